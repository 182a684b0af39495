/*
 * Holds integer codes that mark a message as sent or received and as text, image or map location,
 * plus the "#" separator string.
 */
package com.evtelin.constants;

public class YotaMacros {

	public static final int MESSAGE_SEND_ACTION_FLAG = 0;
	public static final int MESSAGE_RECEIVE_ACTION_FLAG = 1;

	public static final String HASH_SEPERATOR_KEY = "#";

	public static final int MESSAGE_TYPE_TEXT = 0;
	public static final int MESSAGE_TYPE_IMAGE = 1;
	public static final int MESSAGE_TYPE_MAPLOCATION = 2;
}
