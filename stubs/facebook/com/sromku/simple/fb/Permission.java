/*
 * Stand-in for the Simple Facebook sign-in library (com.sromku.simple.fb), which is not served
 * here: only the members the app calls. Sign-in services are not rebuilt.
 */
package com.sromku.simple.fb;

public enum Permission {
	EMAIL
}
