/*
 * Holds a user's profile as plain fields: first and last name, e-mail, phone number, home and work
 * entries, and an image path. Every field starts null and changes only through its setter, which
 * stores the value unchecked.
 */
package com.evtelin.model;

public class UserDetailModel {
	String firstName;
	String lastName;
	String emailId;
	String phNumber;
	String home;
	String work;
	/**
	 * A path to an image file, not the image itself; loading the picture is left to the caller.
	 */
	String imagePath;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getPhNumber() {
		return phNumber;
	}

	public void setPhNumber(String phNumber) {
		this.phNumber = phNumber;
	}

	public String getHome() {
		return home;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
