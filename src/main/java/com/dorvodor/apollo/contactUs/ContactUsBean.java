package com.dorvodor.apollo.contactUs;

/**
 * One company contact row: name, position and telephone number as stored.
 */
public class ContactUsBean {

	public String name;
	public String position;
	public String teleNo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getTeleNo() {
		return teleNo;
	}

	public void setTeleNo(String teleNo) {
		this.teleNo = teleNo;
	}
}
