package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.utilities.logger.MAFLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * MAFImageView is customized for download and persist image in to the cache directory.
 * We can also add proxy host and port
 * 
 *  use MAFColorPalette "images" json to store Url, ProxyHost, ProxyPort in colorpalette
 *  Example : 
 *        "logo": {
 *          "url": "<image url>",
 *          "proxyhost": "<proxy host>",
 *          "proxyport": "<proxy port>"
 *  }
 * 
 * MAFImageView mImgView = new MAFImageView(this, mCacheDir, "logo");
 * 
 */
public class MAFImageView extends ImageView {

	/**
	 * The proxy settings are written to JVM-wide system properties, so they stay in effect for
	 * every later HttpURLConnection in the process, not just this view's download.
	 */
	private static final String LOG_TAG = "MAFImageView";
	private File mCacheDir;
	private String mURL;
	private static final String PARAMETER_PROXY_HOST = "http.proxyHost";
	private static final String PARAMETER_PROXY_PORT = "http.proxyPort";
	private static final String PARAMETER_MD5 = "MD5";

	public MAFImageView(Context context) {
		super(context);
	}
	
	/**
	 * Constructor with CacheDir, and ColorPalette image key
	 * @param context
	 * @param cacheDir
	 * @param imageKey
	 */
	public MAFImageView(Context context, File cacheDir, String imageKey) {
		super(context);
		init(cacheDir, imageKey);
	}

	public MAFImageView(Context context, File cacheDir, String imageKey,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(cacheDir, imageKey);
	}

	public MAFImageView(Context context, File cacheDir, String imageKey,
			AttributeSet attrs) {
		super(context, attrs);
		init(cacheDir, imageKey);
	}

	/**
	 * Nothing is set when the palette has no entry for imageKey: mURL and mCacheDir stay null and
	 * no download starts.
	 */
	private void init(File cacheDir, String imageKey) {
		
		try {
			/*
			 * get the image properties from MAFColorPalette
			 */
			HashMap<String,String> properties = MAFColorPalette.getInstance().getImageProperties(imageKey);
			if (properties != null) {
				String url = properties.get("url");
				String proxyHost = properties.get("proxyhost");
				String proxyPort = properties.get("proxyport");
				// mURL must be assigned before the task starts, because doInBackground reads mURL,
				// not the url it is passed.
				mURL = url;
				mCacheDir = cacheDir;
				if(proxyHost != null) {
					System.getProperties().setProperty(PARAMETER_PROXY_HOST,proxyHost);
				}
				if(proxyPort != null) {
					System.getProperties().setProperty(PARAMETER_PROXY_PORT,proxyPort);
				}
				new DownloadImageTask().execute(url);
			}
		} catch (Exception e) {
			// Any failure, including a malformed palette entry, is only logged; the view is still
			// built, just without an image.
			MAFLogger.e(LOG_TAG, ("init() got an exception = " + e.getMessage()),e);
		}
	}

	/**
	 * Constructor with Bitmap
	 * 
	 * @param context
	 * @param bitmap
	 */
	public MAFImageView(Context context, Bitmap bitmap) {
		super(context);
		setImageBitmap(bitmap);
	}


	/**
	 * DownloadImageTask - downloading the image from a url
	 *
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... urls) {
			Bitmap bmp = null;
			HttpURLConnection conn = null;
			try {
				URL url = new URL(mURL);
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				bmp = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			} catch (IOException e) {
				MAFLogger.e(LOG_TAG, ("IOException"),e);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return bmp;
		}

		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread. A null result clears any image already shown.
			setImageBitmap(result);
			
			// PNG the downloaded image to cache
			if (result != null) {
				new PersistImageTask().execute(result);
			}
		}
	}


	/**
	 * get the hashcode for specified input string
	 * 
	 * @param inputString
	 * @return
	 */
	public static String getHashCode(String inputString) {

		try {
			MessageDigest md = MessageDigest.getInstance(PARAMETER_MD5);
			md.reset();
			md.update(inputString.getBytes());
			byte[] byteData = md.digest();

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < byteData.length; i++) {
				sb.append(Integer.toHexString(0x100 | (0xFF & byteData[i])).substring(1));
			}
			return sb.toString();

		} catch (NoSuchAlgorithmException e) {
			MAFLogger.e(LOG_TAG, ("The preferred algorith doesn't exist: " + PARAMETER_MD5), e);
		}

		return inputString;
	}

	
	/**
	 * PersistImageTask - save the downloaded image to the cache directory
	 *
	 */
	private class PersistImageTask extends AsyncTask<Bitmap, Void, Void> {
		@Override
		protected Void doInBackground(Bitmap... bitmap) {
			Void result = null;
			try {
				FileOutputStream fos = new FileOutputStream(new File(
						mCacheDir.getAbsolutePath(), getHashCode(mURL)));
				bitmap[0].compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.close();
			} catch (FileNotFoundException e) {
				MAFLogger.e(LOG_TAG, ("File not found"), e);
				result = null;
			} catch (IOException e) {
				MAFLogger.e(LOG_TAG, ("IOException"), e);
				result = null;
			}
			return result;
		}

	}

}
