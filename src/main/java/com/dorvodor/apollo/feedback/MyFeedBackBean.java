/*
 * Holds one feedback record as six public strings, each paired with a getter and setter that only
 * read or write it, with no validation.
 */
package com.dorvodor.apollo.feedback;

public class MyFeedBackBean {
	
	/**
	 * The fields are public, so callers can use them directly as well as through the accessors;
	 * each stays null until set.
	 */
	public String feedBackNo,feedBackdate,feedBackCategory,feedBackCategoryDesc,feedBackDealerCom,feedBackHoComment; 
	
	public String getfeedBackNo() {
		return feedBackNo;
	}

	public void setfeedBackNo(String feedBackNo) {
		this.feedBackNo = feedBackNo;
	}

	public String getfeedBackdate() {
		return feedBackdate;
	}

	public void setfeedBackdate(String feedBackdate) {
		this.feedBackdate = feedBackdate;
	}

	public String getfeedBackCategory() {
		return feedBackCategory;
	}

	public void setfeedBackCategory(String feedBackCategory) {
		this.feedBackCategory = feedBackCategory;
	}
	
	public String getfeedBackCategoryDesc() {
		return feedBackCategoryDesc;
	}

	public void setfeedBackCategoryDesc(String feedBackCategoryDesc) {
		this.feedBackCategoryDesc = feedBackCategoryDesc;
	}

	public String getfeedBackDealerCom() {
		return feedBackDealerCom;
	}

	public void setfeedBackDealerCom(String feedBackDealerCom) {
		this.feedBackDealerCom = feedBackDealerCom;
	}

	public String getfeedBackHoComment() {
		return feedBackHoComment;
	}

	public void setfeedBackHoComment(String feedBackHoComment) {
		this.feedBackHoComment = feedBackHoComment;
	}


}
