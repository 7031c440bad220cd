/*
 * Stand-in for the sign-in library's logout listener, as the app implements it.
 */
package com.sromku.simple.fb.listeners;

public interface OnLogoutListener {
	void onLogout();
}
