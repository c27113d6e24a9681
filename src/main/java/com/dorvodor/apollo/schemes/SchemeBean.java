/*
 * Holds one scheme's text, description, value, sequence number and id as strings, with getters and
 * setters that only read or assign a field.
 */
package com.dorvodor.apollo.schemes;

public class SchemeBean {

	/**
	 * All five fields are package-private and null until set; the sequence number and value are
	 * text, so any ordering or arithmetic on them needs parsing first.
	 */
	String schemeText,schemeDescription;

	String schemeValue;

	String schemeSeqNo;

	String schemeId;

	public String getSchemeText() {
		return schemeText;
	}

	public void setSchemeText(String schemeText) {
		this.schemeText = schemeText;
	}

	public String getSchemeDescription() {
		return schemeDescription;
	}

	public void setSchemeDescription(String schemeDescription) {
		this.schemeDescription = schemeDescription;
	}

	public String getSchemeValue() {
		return schemeValue;
	}

	public void setSchemeValue(String schemeValue) {
		this.schemeValue = schemeValue;
	}

	public String getSchemeSeqNo() {
		return schemeSeqNo;
	}

	public void setSchemeSeqNo(String schemeSeqNo) {
		this.schemeSeqNo = schemeSeqNo;
	}

	public String getSchemeId() {
		return schemeId;
	}

	public void setSchemeId(String schemeId) {
		this.schemeId = schemeId;
	}
}
