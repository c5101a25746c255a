package com.lansato.sip.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * File helpers for the cache and leave message screens.
 */
public class FileUtils {

    /** Total size in bytes of the files under dir (0 for a missing dir). */
    public static long getDirSize(File dir) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getDirSize(file) : file.length();
            }
        }
        return size;
    }

    /** Size text in B, KB, MB or GB with two decimals, e.g. 1536 gives "1.50KB". */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * Deletes the files under dir last modified at or before time, and sub folders left empty;
     * dir itself stays. Returns the number of files deleted.
     */
    public static int clearFolder(File dir, long time) {
        int deleted = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleted += clearFolder(file, time);
                    String[] left = file.list();
                    if (left != null && left.length == 0) {
                        file.delete();
                    }
                } else if (file.lastModified() <= time && file.delete()) {
                    deleted++;
                }
            }
        }
        return deleted;
    }

    public static boolean deleteFileWithPath(String path) {
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() && file.delete();
    }
}
