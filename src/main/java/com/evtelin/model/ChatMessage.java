/*
 * Holds one chat message for display: a side flag, text, an attached image file or gallery path, a
 * map link, emoji and date-header flags, and send time and date. The constructor fills every field
 * except senderReceiverIndicator in one call, and the rest is plain getters and setters. The only
 * logic is the int overload of setEmojiFlag.
 */
package com.evtelin.model;

import android.util.Log;

import java.io.File;

public class ChatMessage 
{
	public boolean left;
	public String message;
	public File imageFile;
	public String galleryImagePath;
	public String date;
	public String mapLocationUrl;
	public boolean showMapFlag=false;
	public boolean emojiFlag=false;
	String timeSent;
	String dateSent;
	/**
	 * Kept as an int rather than a boolean, and the constructor stores whatever it is given
	 * without a range check.
	 */
	int showDateHeaderFlag;
	/**
	 * Not set by the constructor, so it stays 0 until setSenderReceiverIndicator is called.
	 */
	int senderReceiverIndicator;
	public int getSenderReceiverIndicator() {
		return senderReceiverIndicator;
	}


	public void setSenderReceiverIndicator(int senderReceiverIndicator) {
		this.senderReceiverIndicator = senderReceiverIndicator;
	}


	public String getMapLocationUrl() {
		return mapLocationUrl;
	}


	public void setMapLocationUrl(String mapLocationUrl) {
		this.mapLocationUrl = mapLocationUrl;
	}


	public ChatMessage(boolean pleft, String pmessage, File pimage, String pGalleryImagePath,String pdate, String pMapLocationUrl,boolean pshowMapFlag,
			String ptimeSent,int pShowDateHeaderFlag, boolean pEmojiFlag)
	{
		left=pleft;
		message=pmessage;
		imageFile=pimage;
		galleryImagePath=pGalleryImagePath;
		date=pdate;
		mapLocationUrl=pMapLocationUrl;
		showMapFlag=pshowMapFlag;
		timeSent=ptimeSent;
		// dateSent is taken from pdate, so date and dateSent start equal; they can diverge later
		// only through their separate setters.
		dateSent=pdate;
		showDateHeaderFlag=pShowDateHeaderFlag;
		emojiFlag=pEmojiFlag;
		// Logs pdate at info level under the tag "checkAddHeaderToUI" for every message built.
		Log.i("checkAddHeaderToUI", pdate);
	}
    public boolean isLeft() {
        return left;
    }

    public boolean getShowMapFlag() {
        return showMapFlag;
    }
    
    public void setShowMapFlag(boolean pshowMapFlag) {
         showMapFlag = pshowMapFlag;
    }
    public boolean getEmojiFlag() {
        return emojiFlag;
    }
    
    public void setEmojiFlag(boolean pEmojiFlag) {
         emojiFlag = pEmojiFlag;
    }
    /**
     * Only exactly 1 turns the flag on; 0, 2 or -1 all turn it off.
     */
    public void setEmojiFlag(int pEmojiFlag) {
        
        if(pEmojiFlag==1)
        {
        	emojiFlag = true;	
	        
        }
        else
        {
	        emojiFlag = false;
        }
   }

    public void setLeft(boolean left) {
        this.left = left;
    }

	public String getMessage() {
		return message;
	}


	public void setMessage(String message) {
		this.message = message;
	}


	public File getImageFile() {
		return imageFile;
	}


	public void setImageFile(File imageFile) {
		this.imageFile = imageFile;
	}


	public String getGalleryImagePath() {
		return galleryImagePath;
	}


	public void setGalleryImagePath(String galleryImagePath) {
		this.galleryImagePath = galleryImagePath;
	}


	public String getDate() {
		return date;
	}


	public void setDate(String date) {
		this.date = date;
	}

	public String getTimeSent() {
		return timeSent;
	}


	public void setTimeSent(String timeSent) {
		this.timeSent = timeSent;
	}
	public String getDateSent() {
		return dateSent;
	}


	public void setDateSent(String dateSent) {
		this.dateSent = dateSent;
	}
	public int getShowDateHeaderFlag() {
		return showDateHeaderFlag;
	}


	public void setShowDateHeaderFlag(int showDateHeaderFlag) {
		this.showDateHeaderFlag = showDateHeaderFlag;
	}
	
}
