/*
 * Downloads an image with a Volley GET, saves its bytes to the path given to the constructor, and
 * reports the saved File or an error to the DownloadImageListener. parseNetworkResponse keeps the
 * raw body with its cache headers. deliverResponse hands it to mOnByteArrayDownloadComplete, which
 * writes the file on Volley's delivery thread and then calls deliverSuccess or deliverFailed. A
 * network error goes through deliverError, which logs through the shared error listener and then
 * calls deliverFailed.
 */
package com.news.sdk.net.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.news.sdk.utils.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SplashADDownloadImageRequest extends Request<byte[]> {

    private static final String TAG = "SplashADDownloadRequest";
    /**
     * May be null; deliverSuccess and deliverFailed then only log.
     */
    private DownloadImageListener mFileLoadListener;
    /**
     * Destination path; an existing file there is overwritten.
     */
    private String mFilePath;

    public interface DownloadImageListener {
        void onDownloadSuccess(File file);

        void onDownloadFailed(String error);
    }

    /**
     * Shared by every instance and the error listener given to Volley: it logs network errors,
     * which deliverError then reports to onDownloadFailed as well.
     */
    private static Response.ErrorListener mOnDownloadError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d(TAG, "onErrorResponse : " + error.toString());
        }
    };

    private Response.Listener<byte[]> mOnByteArrayDownloadComplete = new Response.Listener<byte[]>() {
        @Override
        public void onResponse(byte[] response) {
            try {
                // Copies the body in 1024-byte chunks, and the output stream is closed even when a
                // write fails.
                File file = new File(mFilePath);
                InputStream input = new ByteArrayInputStream(response);
                // FileOutputStream creates or truncates the file, and it throws if the parent
                // directory is missing, which ends in deliverFailed.
                OutputStream output = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[1024];
                    int nRead;
                    while ((nRead = input.read(buffer)) != -1) {
                        output.write(buffer, 0, nRead);
                    }
                    output.flush();
                } finally {
                    output.close();
                }
                // deliverSuccess runs inside the try, so an exception thrown by onDownloadSuccess
                // also reaches onDownloadFailed.
                deliverSuccess(file);
            } catch (Exception e) {
                deliverFailed(e.toString());
            }
        }
    };

    public SplashADDownloadImageRequest(String url, String filePath,
            DownloadImageListener listener) {
        // The static error listener is the one that super.deliverError calls.
        super(Request.Method.GET, url, mOnDownloadError);
        mFilePath = filePath;
        mFileLoadListener = listener;
    }

    private void deliverSuccess(File file) {
        if (mFileLoadListener != null) {
            mFileLoadListener.onDownloadSuccess(file);
        }
        Log.d(TAG, "save file: " + (file == null ? "null" : file.toString()));
    }

    private void deliverFailed(String error) {
        if (mFileLoadListener != null) {
            mFileLoadListener.onDownloadFailed(error);
        }
        Log.d(TAG, "deliverFailed: " + error);
    }

    @Override
    public void deliverError(VolleyError error) {
        // super runs the logging error listener before the DownloadImageListener hears of the
        // failure.
        super.deliverError(error);
        deliverFailed(error.toString());
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mOnByteArrayDownloadComplete.onResponse(response);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        byte[] responseData = response.data;
        // The whole body is held in memory as one array; the parsed cache headers let Volley cache
        // it.
        return Response.success(responseData, HttpHeaderParser.parseCacheHeaders(response));
    }
}
