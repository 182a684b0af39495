/*
 * Holds a chat entry with more fields than ChatMessage: a user id, chat text, an image path and a
 * gallery path, a timestamp in milliseconds, and a SpannableStringBuilder for styled text. There
 * is no explicit constructor, so every field starts at its Java default (null, 0 or false) until a
 * setter runs. The map and emoji flags can be set from a boolean or from an int, and
 * getShowMapIntFlag turns the map flag back into 1 or 0. An int round trip therefore only keeps 1:
 * any other input comes back as 0.
 */
package com.evtelin.model;

import android.text.SpannableStringBuilder;

import java.io.File;

public class ChatModel 
{
	
	public boolean left;
	public String message;
	public File imageFile;
	public String date;
	public boolean showMapFlag=false;
	public boolean emojiFlag=false;
	String imagePath;
	String yotaUserId;
	String chatText;
	String timeSent;
	String dateSent;
	int showDateHeaderFlag;
	int senderReceiverIndicator;
	/**
	 * Starts null, so getSpanBuilder returns null until setSpanBuilder has been called.
	 */
	SpannableStringBuilder mbuilder = null;
	
    /**
     * Stored exactly as passed and 0 by default; nothing here converts it to or from the dateSent
     * and timeSent strings.
     */
    private long timeInMillis;
   
   
	public String getGalleryImagePath() {
		return galleryImagePath;
	}


	public void setGalleryImagePath(String galleryImagePath) {
		this.galleryImagePath = galleryImagePath;
	}


	public String getImagePath() {
		return imagePath;
	}


	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}


	/**
	 * Separate from imagePath: the two have their own accessors, and no code here copies one into
	 * the other.
	 */
	String galleryImagePath;
	public String mapLocationUrl;
	
	public int getSenderReceiverIndicator() {
		return senderReceiverIndicator;
	}


	public void setSenderReceiverIndicator(int senderReceiverIndicator) {
		this.senderReceiverIndicator = senderReceiverIndicator;
	}


	public int getShowDateHeaderFlag() {
		return showDateHeaderFlag;
	}


	public void setShowDateHeaderFlag(int showDateHeaderFlag) {
		this.showDateHeaderFlag = showDateHeaderFlag;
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

	public String getYotaUserId() {
		return yotaUserId;
	}


	public void setYotaUserId(String yotaUserId) {
		this.yotaUserId = yotaUserId;
	}


	public String getChatText() {
		return chatText;
	}


	public void setChatText(String chatText) {
		this.chatText = chatText;
	}
	
	/**
	 * 
	 * @param l_timeInMillis  time value in milliseconds
	 */
	public void setTimeInMillis(long l_timeInMillis)
	{
		this.timeInMillis = l_timeInMillis;
	}

	/**
	 * 
	 * @return time in milliseconds
	 */
	public long getTimeInMillis()
	{
		return this.timeInMillis;
	}
	/**
	 * 
	 * @param pObjSpannableStringBuilder Chat message with emoji support
	 */
	public void setSpanBuilder(SpannableStringBuilder pObjSpannableStringBuilder)
	{
		this.mbuilder=pObjSpannableStringBuilder;
	}
	/**
	 * 
	 * @return Chat message with emoji support
	 */
	public SpannableStringBuilder getSpanBuilder()
	{
		return this.mbuilder;
	}
    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean pleft) {
         left= pleft;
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

	public String getDate() {
		return date;
	}


	public void setDate(String date) {
		this.date = date;
	}

    public boolean getShowMapFlag() {
        return showMapFlag;
    }
    
    public void setShowMapFlag(boolean pShowMapFlag) {
         showMapFlag = pShowMapFlag;
    }
    /**
     * Only exactly 1 sets the flag; any other int, including 2 or -1, clears it.
     */
    public void setShowMapFlag(int pshowMapFlag) {
        
        if(pshowMapFlag==1)
        {
	        showMapFlag = true;	
	        
        }
        else
        {
	        showMapFlag = false;
        }
   }
    public boolean getEmojiFlag() {
        return emojiFlag;
    }
    
    public void setEmojiFlag(boolean pEmojiFlag) {
         emojiFlag = pEmojiFlag;
    }
    
    /**
     * Same rule as the int form of setShowMapFlag: 1 means true and anything else means false.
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
   


   public String getMapLocationUrl() {
       return mapLocationUrl;
   }


   public void setMapLocationUrl(String pMapLocationUrl) {
       this.mapLocationUrl = pMapLocationUrl;
   }
  
   /**
    * The inverse of setShowMapFlag(int). true gives 1 and false gives 0, so setShowMapFlag(1) then
    * this returns 1, while setShowMapFlag(7) then this returns 0.
    */
   public int getShowMapIntFlag() 
   {
       int lFlag = (showMapFlag)?1:0;
       
       return lFlag;
   }
}
