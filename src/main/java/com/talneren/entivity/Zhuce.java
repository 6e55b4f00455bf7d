/*
 * Plain bean for the details entered at registration: mobile, email, nickname, password and its
 * confirmation.
 */
package com.talneren.entivity;

/**
 * 注册的用户信息
 */
public class Zhuce {
	private String mobile;
	private String email;
	private String nickname;
	private String userPassword;
	/**
	 * confirmPwd is only stored next to userPassword and nothing here compares the two, so any
	 * match check happens wherever the bean is filled or read.
	 */
	private String confirmPwd;
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUserPassword() {
		return userPassword;
	}
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	public String getConfirmPwd() {
		return confirmPwd;
	}
	public void setConfirmPwd(String confirmPwd) {
		this.confirmPwd = confirmPwd;
	}
}
