/*
 * Raw Comparator that orders File objects by lastModified, oldest first, with equal times giving
 * 0. A non-File argument throws ClassCastException.
 */
package com.belbedor.files;

import java.io.File;
import java.util.Comparator;

public final class FileModifiedComparator implements Comparator {
	@Override
	public final int compare(Object obj, Object objResult) {
		File file1 = (File)obj;
		File file2 = (File)objResult;
		int result;
		if (file1.lastModified() > file2.lastModified())
			result = 1;
		else
			if (file1.lastModified() == file2.lastModified())
				result = 0;
			else
				result = -1;
		return result;
	}
}
