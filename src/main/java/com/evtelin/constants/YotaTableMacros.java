/*
 * Names the message table and its six columns, and builds the create statement from those same
 * constants. Renaming a column constant therefore changes both the schema of newly created
 * databases and the keys used by the insert and read code. It also defines integer message-type
 * codes.
 */
package com.evtelin.constants;

public class YotaTableMacros {

	/**
	 * Table List
	 */
	public static final String TABLE_MESSAGE = "table_message";

	/**
	 * Table Field Table Message: Field
	 */
	public static final String MESSAGE_ID = "message_id";
	/**
	 * message_id has no primary key or unique constraint, so inserting the same id twice stores
	 * two rows.
	 */
	public static final String MESSAGE_TYPE = "message_type";
	public static final String MESSAGE_ACTION_FLAG = "message_action_flag";
	public static final String MESSAGE_TEXT = "message_text";
	public static final String MESSAGE_DATE = "message_date";
	/**
	 * Date and time are stored as varchar text, exactly as the model supplies them.
	 */
	public static final String MESSAGE_TIME = "message_time";

	/**
	 * Table Create Statement Table Message: Create
	 */
	public static final String CREATE_TABLE_MESSAGE = "" + "create table if not exists " + TABLE_MESSAGE + "(" + MESSAGE_ID + " integer, "
			+ MESSAGE_TYPE + " integer, " + MESSAGE_ACTION_FLAG + " integer, " + MESSAGE_TEXT + " varchar, " + MESSAGE_DATE + " varchar, "
			+ MESSAGE_TIME + " varchar);";

	/**
	 * Message Type
	 */
	public static final int MESSAGE_TYPE_TEXT = 0;
	/**
	 * These codes give map 1 and image 2, while YotaMacros gives image 1 and map 2, so a stored
	 * type must be read with the same set of codes that wrote it.
	 */
	public static final int MESSAGE_TYPE_MAP = 1;
	public static final int MESSAGE_TYPE_IMAGE = 2;

}
