/*
 * Key-value object store on disk. getFile turns a key into a file of that name under the beans
 * folder of the app's files directory and creates the folder when it is absent. saveObject
 * serialises to a temporary file and renames it over the key's file, and getObject deserialises
 * that file. Both methods lock on the class object, so within this process a read never overlaps a
 * write.
 */
package com.lorlenix.browser.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Object store under a key: each object is serialised to its own file in the app's files
 * directory, so it survives a restart.
 */
public class BeanUtil {

    private static final String TAG = "BeanUtil";
    private static final String DIR = "beans";

    private static BeanUtil sInstance;

    protected BeanUtil() {
    }

    public static synchronized BeanUtil getInstance() {
        if (sInstance == null) {
            sInstance = new BeanUtil();
        }
        return sInstance;
    }

    private static File getFile(String key) {
        Context context = com.news.BaseApplication.getInstance();
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, key);
    }

    /** Stores the object under the key, replacing what was there; null removes the key. */
    public void saveObject(Object object, String key) {
        synchronized (BeanUtil.class) {
            File file = getFile(key);
            // Deleting a file that does not exist has no effect, so removing a key that is absent
            // does nothing.
            if (object == null) {
                file.delete();
                return;
            }
            if (!(object instanceof Serializable)) {
                Log.e(TAG, "not serializable: " + object.getClass().getName());
                return;
            }
            // Writing to a side file and then renaming it over the target means a write that fails
            // leaves the object stored earlier in place instead of a half-written file.
            File tmp = new File(file.getPath() + ".tmp");
            ObjectOutputStream out = null;
            try {
                out = new ObjectOutputStream(new FileOutputStream(tmp));
                out.writeObject(object);
                // The stream is closed before the rename so that every byte reaches the file; it
                // is then set to null so the finally block does not close it a second time.
                out.close();
                out = null;
                if (!tmp.renameTo(file)) {
                    Log.e(TAG, "cannot store " + key);
                }
            } catch (Exception e) {
                Log.e(TAG, "save " + key + " failed: " + e);
                tmp.delete();
            } finally {
                closeQuietly(out);
            }
        }
    }

    /** The object stored under the key, or null when there is none or it cannot be read. */
    public Object getObject(String key) {
        synchronized (BeanUtil.class) {
            File file = getFile(key);
            if (!file.exists()) {
                return null;
            }
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(new FileInputStream(file));
                // The caller must cast the result. A stored class that has since changed
                // incompatibly fails to read here, and the caller gets null.
                return in.readObject();
            } catch (Exception e) {
                Log.e(TAG, "read " + key + " failed: " + e);
                return null;
            } finally {
                closeQuietly(in);
            }
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
