package com.news.sdk.bean;

import java.io.Serializable;

/**
 * A user's token from the user centre (login tokenInfo or refreshtoken): the access token sent with
 * later calls, its lifetime and the refresh token. Held by the Serializable UserInfoBean.
 */
public class UserTokenInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String access_token;
	private String expires_in;
	private String refresh_token;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	@Override
	public String toString() {
		return "UserTokenInfo{access_token=" + access_token + ", expires_in=" + expires_in
				+ ", refresh_token=" + refresh_token + "}";
	}
}
