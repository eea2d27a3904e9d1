/*
 * Decodes images from byte arrays and files into bitmaps, shrinking icon-sized images to fit
 * limits that follow the screen size. The history, bookmark and online-app decoders each pass a
 * reference edge length to getScaleOptions. That method reads only the image bounds, scales the
 * length from a 1280 by 1920 reference screen and picks a sample size. decodeByteArray then does
 * the real decode, falling back to RGB_565 defaults when no options were built. Files are decoded
 * whole, using RGB_565 only beyond banner size, and bitmaps can be written out as PNG files.
 */
package com.lorlenix.browser.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.lorlenix.browser.support.PlatformUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LYBitmapHelper
{
        
        private static final String TAG = "LYBitmapHelper";
        
        /**
         * Created lazily on the first getInstance call.
         */
        private static LYBitmapHelper sInstance;
        
        /**
         * Reference screen dimensions: each default size is multiplied by the real screen
         * dimension and divided by these values.
         */
        private static final int WIDTH_SCREEN_DEFAULT = 1280;
        
        private static final int HEIGHT_SCREEN_DEFAULT = 1920;
        
        /**
         * Reference edge lengths in pixels for each icon kind at the reference screen size.
         */
        private static final int SIZE_HISTORY_DEFAULT = 78;
        
        private static final int SIZE_BOOKMAR_DEFAULT = 78;
        
        private static final int SIZE_ONLINEAPP_DEFAULT = 168;
        
        /**
         * In decodeFile, a file larger than this in either dimension is decoded with RGB_565.
         */
        private static final int SIZE_BANNER_DEFAULT_WIDTH = 720;
        
        private static final int SIZE_BANNER_DEFAULT_HEIGHT = 60;
        
        public static LYBitmapHelper getInstance()
        {
                if (sInstance == null)
                {
                        sInstance = new LYBitmapHelper();
                }
                
                return sInstance;
        }
        
        /**
         * A failure while building options, including null bytes, leaves opts null, so
         * decodeByteArray uses the default options; null or empty bytes end with a null bitmap.
         */
        public Bitmap decodeHistoryBitmap(byte[] bytes)
        {
                BitmapFactory.Options opts = null;
                try
                {
                        opts = getScaleOptions(bytes, SIZE_HISTORY_DEFAULT, SIZE_HISTORY_DEFAULT);
                }
                catch (Exception e)
                {
                        e.printStackTrace();
                }
                
                return decodeByteArray(bytes, opts);
        }
        
        /**
         * Same flow as decodeHistoryBitmap, with the bookmark size.
         */
        public Bitmap decodeBookmarkBitmap(byte[] bytes)
        {
                BitmapFactory.Options opts = null;
                try
                {
                        opts = getScaleOptions(bytes, SIZE_BOOKMAR_DEFAULT, SIZE_BOOKMAR_DEFAULT);
                }
                catch (Exception e)
                {
                        e.printStackTrace();
                }
                
                return decodeByteArray(bytes, opts);
        }
        
        /**
         * Same flow, with the larger online-app size, so these images keep more resolution.
         */
        public Bitmap decodeOnlineAppBitmap(byte[] bytes)
        {
                BitmapFactory.Options opts = null;
                try
                {
                        opts = getScaleOptions(bytes, SIZE_ONLINEAPP_DEFAULT, SIZE_ONLINEAPP_DEFAULT);
                }
                catch (Exception e)
                {
                        e.printStackTrace();
                }
                
                return decodeByteArray(bytes, opts);
        }
        
        /**
         * The first decode only fills outWidth and outHeight because inJustDecodeBounds is set;
         * the flag is cleared at the end so the returned options perform a real decode.
         */
        private BitmapFactory.Options getScaleOptions(byte[] bytes, int defaultWidth, int defaultHeight) throws Exception
        {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                opts.inJustDecodeBounds = true;
                
                DisplayMetrics dm = PlatformUtils.getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                int screenHeidth = dm.heightPixels;
                
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                int outWidth = opts.outWidth;
                int outHeight = opts.outHeight;
                
                // Example: a 1080 by 1920 screen with size 78 gives maxWidth 78*1080/1280 = 65
                // (integer division) and maxHeight 78.
                int maxWidth = defaultWidth * screenWidth / WIDTH_SCREEN_DEFAULT;
                int maxHeight = defaultHeight * screenHeidth / HEIGHT_SCREEN_DEFAULT;
                
                float scale = 1f;
                // Continuing the example, a 200 by 200 image gives a width scale of 0.325 and a
                // height scale of 0.39; the smaller one is kept so both dimensions fit.
                if (outWidth > maxWidth || outHeight > maxHeight)
                {
                        float widthScale = (float)maxWidth / outWidth;
                        float heightScale = (float)maxHeight / outHeight;
                        scale = widthScale < heightScale ? widthScale : heightScale;
                }
                
                // 1/0.325 is about 3.08, which rounds to 3. An image already within limits keeps
                // scale 1 and sample size 1, so small images are never enlarged.
                opts.inSampleSize = Math.round(1 / scale);
                opts.inJustDecodeBounds = false;
                
                Log.d(TAG, "getScaleOptions" + 
                                " outWidth = " + outWidth + 
                                " , outHeight = " + outHeight + 
                                " , maxWidth = " + maxWidth + 
                                " , maxHeight = " + maxHeight +
                                " , scale = " + scale +
                                " , screenWidth = " + screenWidth +
                                " , screenHeidth = " + screenHeidth +
                                " ,opts.inSampleSize = " + opts.inSampleSize);
                
                return opts;
        }
        
        public Bitmap decodeByteArray(byte[] bytes)
        {
                
                // Decodes at full size with RGB_565.
                return decodeByteArray(bytes, getDefaultOptions());
        }
        
        /**
         * Null bytes throw inside the try, empty bytes are skipped and decode exceptions are
         * printed. The result is null in all of these cases, and also when BitmapFactory cannot
         * decode the data.
         */
        public Bitmap decodeByteArray(byte[] bytes, BitmapFactory.Options opts)
        {
                if (opts == null)
                {
                        opts = getDefaultOptions();
                }
                
                Bitmap bitmap = null;
                try
                {
                        if (bytes.length != 0)
                        {
                                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                        }
                }
                catch (Exception e)
                {
                        e.printStackTrace();
                }
                return bitmap;
        }
        
        /**
         * 根据文件路径解析出Bitmap对象，如果文件尺寸超过横幅默认尺寸，则以RGB_565格式解码
         * 
         * @param path
         * @return
         */
        public Bitmap decodeFile(String path)
        {
                Bitmap bitmap = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the bounds first, so the size check costs no pixel memory.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int width = options.outWidth;
                int height = options.outHeight;

                // Either dimension above 720 by 60 switches to RGB_565 through getDefaultOptions;
                // smaller images keep the decoder's default config.
                if (width > SIZE_BANNER_DEFAULT_WIDTH || height > SIZE_BANNER_DEFAULT_HEIGHT)
                {
                        bitmap = BitmapFactory.decodeFile(path, getDefaultOptions());
                }
                else
                {
                        bitmap = BitmapFactory.decodeFile(path);
                }
                return bitmap;
        }
        
        private BitmapFactory.Options getDefaultOptions()
        {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                return opts;
        }
        
        /**
         * Null and already-recycled bitmaps are ignored, so repeated calls are harmless.
         */
        public static void recycleBitmap(Bitmap bitmap)
        {
                if (bitmap != null && !bitmap.isRecycled())
                {
                        bitmap.recycle();
                }
        }
        
        /**
         * 将Bitmap以PNG格式保存到指定路径，已存在的文件会被覆盖
         * @param bm
         * @param IMAGE_PATH
         * @return 保存的文件
         */
        public static File saveBitmap (Bitmap bm,String IMAGE_PATH) {  
                File file = null;
                           file = new File(IMAGE_PATH);  
                        // Any existing file is deleted first, so the new PNG replaces it.
                        if (file.exists()) {  
                                file.delete();  
                        }  
                        FileOutputStream out;  
                        try {  
                          out = new FileOutputStream(file);  
                          try {
                          // The stream is closed in finally even if compress or flush throws. Open
                          // and write errors are printed, not thrown, and the File for the path is
                          // returned in every case.
                          bm.compress(Bitmap.CompressFormat.PNG, 90, out);  
                          out.flush(); 
                          } finally {
                          out.close(); 
                          }
                        } catch (FileNotFoundException e) {  
                                e.printStackTrace();  
                        } catch (IOException e) {  
                                e.printStackTrace();  
                        }  
               return file;
        }

}
