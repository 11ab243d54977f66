/*
 * Writes lines of the form "<yyyy-MM-dd HH:mm:ss>:<message>" into a folder on external storage
 * through one static writer. writeLog is synchronized on the class, so lines do not interleave and
 * only one thread at a time opens or resets the writer.
 */
package com.belbedor.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;

/**
 * appends timestamped lines to device.log; the writer is opened on the first write and then kept
 * open until a write fails
 */
public class FileLogger {

	private static String TAG;
	private static boolean enabled;
	private static OutputStreamWriter writer;

	static
	{
		TAG = FileLogger.class.getName();
		writer = null;
		enabled = true;
	}

	/**
	 * returns a path ending in "/belbedor/", or an empty string when external storage is not mounted
	 */
	private static String getLogDirectory()
	{
		String str = "";
		try
		{
			if (Environment.getExternalStorageState().equals("mounted"))
				str = Environment.getExternalStorageDirectory().toString();
			else
				str = "";
			// The folder is created with mkdir, which does not create missing parents. Any
			// exception is logged, and the path built so far is returned.
			if ((str != null) && (!str.equals("")))
			{
				str = str + "/belbedor/";
				File dir = new File(str);
				if (!dir.exists())
					dir.mkdir();
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage(), e);
		}
		return str;
	}

	public static synchronized void writeLog(String message)
	{
		if (enabled) {
			String d = getLogDirectory() + FormatUtils.formatDate(new Date()
					, "yyyyMMdd");
			StringBuffer line = new StringBuffer().append(FormatUtils.formatDate(new Date()
					, "yyyy-MM-dd HH:mm:ss")).append(":").append(message).append("\n");
			// With an empty directory the file becomes the bare relative path "device.log". If
			// opening fails, writer stays null, this line is dropped and the next call tries
			// again.
			if (writer == null) {
				String logFile = getLogDirectory()+"device.log";
				try {
					FileOutputStream stream = new FileOutputStream(logFile, true);
					writer = new OutputStreamWriter(stream);
				}
				catch (FileNotFoundException e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			try {
				if (writer != null) {
					writer.write(line.toString());
					writer.flush();
				}
			}
			catch (IOException e)
			{
				Log.e(TAG, e.getMessage(), e);
				try {
					// writer cannot be null here, since only the write or flush inside the
					// non-null check throws. Clearing it afterwards makes the next call reopen the
					// file.
					writer.close();
				}
				catch (IOException ce)
				{
					Log.e(TAG, ce.getMessage(), ce);
				}
				writer = null;
			}
		}
	}

}
