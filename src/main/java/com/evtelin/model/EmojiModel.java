/*
 * Pairs an emoji code string with an int drawable resource id, through plain getters and setters
 * and with no checks on either value.
 */
package com.evtelin.model;

public class EmojiModel {
	int drawableID;
	String emojiCode;
	public int getDrawableID() {
		return drawableID;
	}
	public void setDrawableID(int drawableID) {
		this.drawableID = drawableID;
	}
	public String getEmojiCode() {
		return emojiCode;
	}
	public void setEmojiCode(String emojiCode) {
		this.emojiCode = emojiCode;
	}
	
}
