/*
 * Holds one user's account, contact and agency details as public fields.
 */
package com.norrelor.classbar.model;

public class UserInfo {

	public String AgencyLogo, AgencyName;
	public int UID;
	public String UserName, TitleImg, Phone, QQ, WeChat, Skype;
	public int AID;
	public String Name, AgencyFooter;

	/**
	 * Sets only eight fields; WeChat, Skype, Name and AgencyFooter stay null until assigned
	 * directly.
	 */
	public UserInfo(String agencyLogo, String agencyName, int uID,
			int aID, String userName, String titleImg, String phone, String qq) {
		super();
		AgencyLogo = agencyLogo;
		AgencyName = agencyName;
		UID = uID;
		AID = aID;
		UserName = userName;
		TitleImg = titleImg;
		Phone = phone;
		QQ = qq;
	}

}
