/*
 * Holds one chat message as plain fields: an id, a type, a send or receive action flag, the text,
 * and its date and time. There are only getters and setters; nothing checks or converts the
 * values.
 */
package com.evtelin.model;

public class ChatMessageModel {
	int messageId;
	int messageType;
	int messageActionFlag;
	String messageContent;
	/**
	 * Date and time are kept as separate preformatted strings, not a timestamp, so sorting them by
	 * time is left to the caller.
	 */
	String messageDate;
	String messageTime;

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public int getMessageActionFlag() {
		return messageActionFlag;
	}

	public void setMessageActionFlag(int messageActionFlag) {
		this.messageActionFlag = messageActionFlag;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getMessageDate() {
		return messageDate;
	}

	public void setMessageDate(String messageDate) {
		this.messageDate = messageDate;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(String messageTime) {
		this.messageTime = messageTime;
	}
}
