/*
 * Installs itself as the default uncaught-exception handler. It logs the stack trace, writes it
 * with device and thread details to a time-stamped file under the files directory, then hands the
 * exception to the handler that was installed before.
 */
package com.smarthome.service;

import android.content.Context;
import android.os.Build;

import com.smarthome.service.util.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception to a crash log in the app's private storage, then passes it on to
 * the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler instance = new CrashHandler();

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// Keeping the handler seen here lets the crash continue through the previous behaviour
		// after the log is saved.
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Calling init twice would otherwise store this object as its own predecessor, and
		// uncaughtException would call itself without end.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashLog(thread, ex);
		// With no previous handler, nothing runs after the log is written.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashLog(Thread thread, Throwable ex) {
		StringWriter stack = new StringWriter();
		ex.printStackTrace(new PrintWriter(stack));
		// The stack is logged even before init, when there is no context to write a file.
		Logger.error("crash in %s: %s", thread.getName(), stack.toString());
		if (context == null) {
			return;
		}
		// File names have one-second precision, so two crashes in the same second write to the
		// same file name.
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());
		File dir = new File(context.getFilesDir(), "crash");
		// The result of mkdirs is not checked; if the directory is missing, the FileWriter throws
		// and the catch below logs the failure.
		dir.mkdirs();
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(dir, "crash-" + time + ".log"));
			writer.write("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", android " + Build.VERSION.RELEASE + "\n");
			writer.write("thread: " + thread.getName() + "\n");
			writer.write(stack.toString());
		} catch (Exception e) {
			Logger.error("save crash log fail");
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
					// ignored
				}
			}
		}
	}
}
