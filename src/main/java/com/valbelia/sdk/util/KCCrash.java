/*
 * A singleton that Init installs once as the default handler, remembering the previous default.
 * Each uncaught exception is logged with its stack trace, then passed on to that previous handler,
 * if there was one.
 */
package com.valbelia.sdk.util;

import android.util.Log;

/**
 * Logs an uncaught exception, then hands it on to the handler that was installed before.
 */
public class KCCrash implements Thread.UncaughtExceptionHandler {
	private static final KCCrash INSTANCE = new KCCrash();
	private Thread.UncaughtExceptionHandler mDefaultHandler = null;

	public static KCCrash getInstance() {
		return INSTANCE;
	}

	public void Init() {
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		KCLog.e("crash in " + thread.getName() + ": " + Log.getStackTraceString(ex));
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
