/*
 * Stand-in for the Simple Facebook sign-in library: no sign-in service is reached. login() hands
 * the listener a fresh token at once, with the configured permissions accepted; logout() drops
 * the token and calls onLogout.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class SimpleFacebook {
	private static SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration();
	private static final SimpleFacebook instance = new SimpleFacebook();
	private AccessToken accessToken;

	public static void setConfiguration(SimpleFacebookConfiguration value) {
		configuration = value;
	}

	public static SimpleFacebook getInstance(Activity activity) {
		return instance;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public void login(OnLoginListener listener) {
		accessToken = new AccessToken(UUID.randomUUID().toString());
		listener.onLogin(accessToken.getToken(),
				new ArrayList<Permission>(Arrays.asList(configuration.permissions)),
				new ArrayList<Permission>());
	}

	public void logout(OnLogoutListener listener) {
		accessToken = null;
		listener.onLogout();
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
