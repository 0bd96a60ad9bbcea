/*
 * Stores a login reply field by field; loginDetailsAck is the only boolean and starts false, so a
 * bean whose flag was never set reads as an unsuccessful login.
 */
package com.milatro.beans;

import java.io.Serializable;

/**
 * What the login call answers: whether it succeeded (loginDetailsAck), the message, and who logged in.
 */
public class LoginResponseBean implements Serializable {

	/**
	 * Fixed at 1 so serialized replies still read back after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a String, not a boolean, so callers compare its text rather than test a flag.
	 */
	private String isDealerLicenseApprove;
	private boolean loginDetailsAck;
	private String memberId;
	private String message;
	private String user_id;
	private String userType;

	public String getIsDealerLicenseApprove() {
		return isDealerLicenseApprove;
	}

	public void setIsDealerLicenseApprove(String isDealerLicenseApprove) {
		this.isDealerLicenseApprove = isDealerLicenseApprove;
	}

	public boolean getLoginDetailsAck() {
		return loginDetailsAck;
	}

	public void setLoginDetailsAck(boolean loginDetailsAck) {
		this.loginDetailsAck = loginDetailsAck;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
