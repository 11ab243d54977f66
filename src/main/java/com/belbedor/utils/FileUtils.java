/*
 * Helpers that locate or create a file in a storage folder and turn a byte count into a short K or
 * M label.
 */
package com.belbedor.utils;

import android.os.Environment;

import com.belbedor.zfitapp.BelbedorApplication;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public final class FileUtils {
	public static long size;

	static
	{
		size = 0L;
	}

	public static File getOrCreateFile(String dirName, String fileName)
	{
		File dir;
		// When storage is not mounted, dirName is ignored and the file goes straight into the app
		// cache directory.
		if (Environment.getExternalStorageState().equals("mounted"))
			dir = new File(Environment.getExternalStorageDirectory(), "/" + dirName);
		else
			dir = BelbedorApplication.getContext().getCacheDir();
		if (!dir.exists())
			dir.mkdirs();
		File file = new File(dir, fileName);
		try
		{
			// If createNewFile throws, the trace is printed and the File is still returned,
			// possibly naming nothing on disk.
			if (!file.exists())
				file.createNewFile();
			return file;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return file;
	}

	public static String formatSize(long bytes)
	{
		String str = "0.0K";
		if (bytes > 0L)
		{
			DecimalFormat format = new DecimalFormat("##.##");
			// E.g. 1536 bytes gives "1.5K" and 3145728 gives "3M"; zero or negative gives "0.0K".
			float f = (float)bytes / 1024.0F;
			if (f >= 1024.0F)
			{
				float g = f / 1024.0F;
				str = String.valueOf(format.format(g)) + "M";
				return str;
			}
			str = String.valueOf(format.format(f)) + "K";
		}
		return str;
	}
}
