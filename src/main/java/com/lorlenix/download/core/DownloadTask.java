package com.lorlenix.download.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The live state of one download and its HTTP transfer. DownloadMgr owns these; everyone else sees
 * DownloadInfo copies. All state is read and written under the task's own lock.
 */
public class DownloadTask {
    /** Progress is reported at most this often (ms). */
    private static final long PROGRESS_PERIOD_MS = 500;

    public interface ProgressListener {
        /** Called on the transfer thread while bytes arrive. */
        void onProgress(DownloadTask task);
    }

    final int id;
    final String url;
    final String localPath;
    final String title;
    long total = -1;
    long progress;
    int status = DownloadInfo.STATUS_PENDING;
    int reason;
    long speed;
    boolean allowByMobileNet;
    long createTime;
    final Map<String, String> extras;

    public DownloadTask(int id, String url, String localPath, String title, boolean allowByMobileNet,
                        Map<String, String> extras) {
        this.id = id;
        this.url = url;
        this.localPath = localPath;
        this.title = title;
        this.allowByMobileNet = allowByMobileNet;
        this.extras = extras == null ? new HashMap<String, String>() : new HashMap<>(extras);
        this.createTime = System.currentTimeMillis();
    }

    public int getId() {
        return id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public synchronized int getStatus() {
        return status;
    }

    public synchronized boolean isAllowByMobileNet() {
        return allowByMobileNet;
    }

    public synchronized void setAllowByMobileNet(boolean allow) {
        allowByMobileNet = allow;
    }

    public synchronized void setState(int status, int reason) {
        this.status = status;
        this.reason = reason;
        if (status != DownloadInfo.STATUS_RUNNING) {
            speed = 0;
        }
    }

    public synchronized DownloadInfo snapshot() {
        return new DownloadInfo(this);
    }

    /**
     * Downloads the URL into localPath on the calling thread. A file already there is continued
     * with a Range request; a server that answers 200 instead of 206 sends it all again.
     *
     * @return 8 when the whole file is on disk, 16 on an HTTP or I/O error (the reason is then the
     * HTTP code or 0), or 0 when stop was set; the caller sets the status.
     */
    public int transfer(AtomicBoolean stop, ProgressListener listener) {
        File file = new File(localPath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long offset = file.isFile() ? file.length() : 0;
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        int httpCode = 0;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            httpCode = conn.getResponseCode();
            boolean append;
            if (httpCode == HttpURLConnection.HTTP_PARTIAL && offset > 0) {
                append = true;
            } else if (httpCode == HttpURLConnection.HTTP_OK) {
                append = false;
                offset = 0;
            } else if (httpCode == 416 && offset > 0 && offset == getTotalLocked()) {
                // The file was already complete.
                return DownloadInfo.STATUS_SUCCESS;
            } else {
                return fail(httpCode);
            }
            long length = conn.getContentLengthLong();
            synchronized (this) {
                total = length < 0 ? -1 : offset + length;
                progress = offset;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file, append);
            byte[] buf = new byte[8192];
            long done = offset;
            long lastTime = System.nanoTime();
            long lastDone = done;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (stop.get()) {
                    out.flush();
                    synchronized (this) {
                        progress = done;
                    }
                    return 0;
                }
                long now = System.nanoTime();
                if (now - lastTime >= PROGRESS_PERIOD_MS * 1000000L) {
                    synchronized (this) {
                        progress = done;
                        speed = (done - lastDone) * 1000000000L / (now - lastTime);
                    }
                    lastTime = now;
                    lastDone = done;
                    listener.onProgress(this);
                }
            }
            out.flush();
            synchronized (this) {
                progress = done;
                if (total < 0) {
                    total = done;
                }
                if (done != total) {
                    // The body ended early: keep what came, a restart continues it.
                    reason = 0;
                    return DownloadInfo.STATUS_FAILED;
                }
            }
            return DownloadInfo.STATUS_SUCCESS;
        } catch (IOException e) {
            synchronized (this) {
                progress = file.isFile() ? file.length() : 0;
            }
            return stop.get() ? 0 : fail(0);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private synchronized long getTotalLocked() {
        return total;
    }

    private synchronized int fail(int code) {
        reason = code;
        return DownloadInfo.STATUS_FAILED;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
