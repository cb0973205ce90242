/*
 * Sends error and info messages to the Android log under tag KCSDK.
 */
package com.valbelia.sdk.util;

import android.util.Log;

public class KCLog {
	private static final String TAG = "KCSDK";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
