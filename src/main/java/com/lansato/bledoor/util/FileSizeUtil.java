package com.lansato.bledoor.util;

import java.io.File;

/**
 * Size of a file or of a folder with everything inside it.
 */
public class FileSizeUtil {

	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;

	/**
	 * Size of the path in the unit sizeType (1 B, 2 KB, 3 MB, 4 GB); 0 when it does not exist.
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		long size = getSize(new File(filePath));
		switch (sizeType) {
			case SIZETYPE_KB:
				return size / 1024d;
			case SIZETYPE_MB:
				return size / 1048576d;
			case SIZETYPE_GB:
				return size / 1073741824d;
			default:
				return size;
		}
	}

	private static long getSize(File file) {
		if (file.isDirectory()) {
			long size = 0;
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					size += getSize(child);
				}
			}
			return size;
		}
		return file.length();
	}
}
