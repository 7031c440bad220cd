/*
 * Writes info-level messages to the Android log under the tag LOGS.
 */
package net.quarerio.walkietalkie.data;

import android.util.Log;

public class Logs {
	public static void i(String value) {
		Log.i("LOGS", value);
	}
}
