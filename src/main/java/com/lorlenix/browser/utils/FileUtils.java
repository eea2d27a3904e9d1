package com.lorlenix.browser.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files on external storage: existence, deletion, and writing a stream into a folder under the
 * storage root.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    private final String mSDPath;

    public FileUtils() {
        mSDPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    public boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file, or a folder with everything in it. */
    public void DeleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    DeleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Writes the stream to <storage root>/dir/fileName, creating the folder; the written file, or
     * null when nothing could be written.
     */
    public File write2SDFromInput(String dir, String fileName, InputStream input) {
        if (input == null) {
            return null;
        }
        File folder = new File(mSDPath + dir);
        if (!folder.exists() && !folder.mkdirs()) {
            Log.e(TAG, "cannot create " + folder);
            return null;
        }
        File file = new File(folder, fileName);
        OutputStream output = null;
        try {
            output = new FileOutputStream(file);
            byte[] buffer = new byte[8 * 1024];
            int n;
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            output.flush();
            return file;
        } catch (IOException e) {
            Log.e(TAG, "write " + file + " failed: " + e);
            file.delete();
            return null;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
