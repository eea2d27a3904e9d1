/*
 * Downloads one splash ad image as raw bytes through Volley and writes them to a file path the
 * caller gives. parseNetworkResponse keeps the body unchanged, and deliverResponse hands it to
 * mOnByteArrayDownloadComplete, which writes the file. The outcome is then reported through
 * deliverSuccess or deliverFailed to an optional DownloadImageListener. Network errors take a
 * separate path: they reach only the static mOnDownloadError, which logs them without notifying
 * the listener.
 */
package com.lorlenix.browser.netinterface.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lorlenix.browser.utils.LYStatistics;
import com.lorlenix.browser.utils.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SplashADDownloadImageRequest extends Request<byte[]>{
	
	
	private final static String TAG = "SplashADDownloadRequest";
	
	/**
	 * A single instance shared by every request as the Volley error listener.
	 */
	private static Response.ErrorListener mOnDownloadError = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			 Log.d(TAG, "onErrorResponse : "+ error.toString());
		}
	};
	
	/**
	 * The parent directory of filePath is not created here, so a missing one makes
	 * FileOutputStream throw and ends in deliverFailed.
	 */
	public SplashADDownloadImageRequest(boolean isLYAd, String url, String filePath, DownloadImageListener fileLoadListener) {
		super(Method.GET, url, mOnDownloadError);
		this.mIsLYAd = isLYAd;
		this.mFilePath = filePath;
		this.mFileLoadListener = fileLoadListener;
	}
	private String mFilePath;

	private DownloadImageListener mFileLoadListener;
	
	/**
	 * When true, a successful save also fires the download-succeeded statistics event.
	 */
	private boolean mIsLYAd;
	
	/**
	 * Called only with save results: onDownloadSuccess receives the written file, and
	 * onDownloadFailed receives the exception text.
	 */
	public interface DownloadImageListener {
		public void onDownloadSuccess(File f);
		public void onDownloadFailed(String msg);
	}
	/**
	 * 保存好文件，并将信息返回给监听对象
	 * @param f
	 */
	private void deliverSuccess(File f) {
		// The listener is optional; without one, the file is still written and logged.
		if(mFileLoadListener!=null) {
			mFileLoadListener.onDownloadSuccess(f);
		}
		if (mIsLYAd) {
			LYStatistics.onEvent("startpagead_download_succeed");
		}
		Log.d(TAG, "save file: " +(f == null ? "null" : f.toString()));
	}
	
	/**
	 * 下载失败的时候，直接将信息返回信息返回给监听对象
	 */
	private void deliverFailed(String msg) {
		if(mFileLoadListener!=null) {
			mFileLoadListener.onDownloadFailed(msg);
		}
		Log.d(TAG, "deliverFailed: " + msg);
	}
	
	
	
	/**
     * 下载图片成功监听对象
     */
    private Response.Listener<byte[]> mOnByteArrayDownloadComplete = new Response.Listener<byte[]>() {

        @Override
        public void onResponse(byte[] response) {
        	try{
        		//在这里保存下载的图片
        		File f = new File(mFilePath);
                // The bytes are copied to the file in 1024-byte chunks. The finally block closes
                // the stream even when a write fails, and that failure then reaches the outer
                // catch.
                InputStream is = new ByteArrayInputStream(response);
                OutputStream output = new FileOutputStream(f);  
                try {
                    byte[] buffer = new byte[1024];
                    int read;  

                    while ((read = is.read(buffer)) != -1) { 
                        output.write(buffer, 0, read);  
                    }  
                    output.flush();  
                } finally {  
                    output.close();  
                }
                //保存文件成功 ，需要将文件信息返回给监听对象那里
                deliverSuccess(f);
        	}catch (Exception e) {
        		 //如果出现异常，返回失败
        		 deliverFailed(e.toString());
			}
        }
    };//end of mOnByteArrayDownloadComplete
	
	
	
	@Override
	protected void deliverResponse(byte[] response) {
		// Saving happens at Volley's delivery step, through the complete listener.
		mOnByteArrayDownloadComplete.onResponse(response);
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // Keeps the body bytes unchanged and builds the cache entry from the response headers.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}

}
