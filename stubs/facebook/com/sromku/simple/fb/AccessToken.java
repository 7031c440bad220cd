/*
 * Stand-in for the sign-in library's access token: only the token text the app reads.
 */
package com.sromku.simple.fb;

public class AccessToken {
	private final String token;

	public AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
