package com.meltezo.adsdkgroup.utils;

import java.io.File;

/**
 * File helpers of the APK downloads.
 */
public class FileUtils {

    /** A finished download: the file exists and is not empty (unfinished ones carry a prefix). */
    public static boolean isComplete(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    /** Renames the file within its folder; the old file is returned if that fails. */
    public static File renameFile(File file, String newName) {
        File target = new File(file.getParentFile(), newName);
        if (target.equals(file)) {
            return file;
        }
        if (target.exists()) {
            target.delete();
        }
        return file.renameTo(target) ? target : file;
    }

    public static void delete(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
