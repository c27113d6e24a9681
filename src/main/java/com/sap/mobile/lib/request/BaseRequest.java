/*
 * Holds one request's URL, method, body, priority, listener and tracking ids, while static fields
 * share the XSRF token, cookie list and streaming flag across every instance. getHeaders lazily
 * creates the header map and, on each call, merges in any ETag condition and the X-CSRF headers
 * before returning that same map.
 */
package com.sap.mobile.lib.request;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseRequest implements IRequest {
	private static final long serialVersionUID = -6469934579888130717L;
	protected static String HostURL = "";
	protected String mUrl;
	protected int mRequestMethod = GET;
	protected byte[] mData;
	protected int mPriority = 2;
	/**
	 * Transient, so a deserialized request has no listener until one is set again.
	 */
	protected transient INetListener mListener;
	protected Map<String, String> mHeaders;
	/**
	 * Holds at most one conditional header, because setETag clears it before adding.
	 */
	protected HashMap<String,String>eTagMap=new HashMap<String,String>();
	/**
	 * Static, so the token and cookies apply to every request instance.
	 */
	protected static String xsrfToken = "";
	protected static ArrayList<String> setCookie = new ArrayList<String>();
	/**
	 * Static, so enabling streaming on one request enables it for all.
	 */
	protected static boolean isStreamEnabled = false;
	private String passport = "";
	private String transId = "";
	private String blobId;
	private boolean isCoreServiceRequest = false;
	private transient InputStream iStream;

	private String cacheUrlKey = null;
	private String requestTAG = null;
	private String cacheEntryId = null;
	private boolean disableDeltaHandling = false;
	
	public String getRequestTAG() {
		return requestTAG;
	}

	public void setRequestTAG(String requestTAG) {
		this.requestTAG = requestTAG;
	}

	public String getCacheUrlKey() {
		return cacheUrlKey;
	}

	public void setCacheUrlKey(String key) {
		cacheUrlKey = key;
	}

	public String getCacheEntryId() {
		return cacheEntryId;
	}

	public void setCacheEntryId(String id) {
		cacheEntryId = id;
	}

	@Override
	public String getRequestUrl() {
		return mUrl;
	}
	
	@Override
	public int getRequestMethod() {
		return mRequestMethod;
	}
	
	@Override
	public byte[] getData() {
		return mData;
	}

	@Override
	public int getPriority() {
		return mPriority;
	}
	
	@Override
	public void setPriority(int priority) {
		mPriority = priority;
	}
	
	@Override
	public void setListener(INetListener listener) {
		mListener = listener;
	}

	@Override
	public INetListener getListener() {
		return mListener;
	}
	
	@Override
	public void setRequestMethod(int method) {
		this.mRequestMethod = method;
	}

	@Override
	public void setData(byte[] _data) {
		mData = _data;
	}
	
	@Override
	public void setHeaders(Map<String, String> headers) {
		this.mHeaders = headers;
	}
	
	/**
	 * GET requests ask for a new token with "Fetch". Other methods send the stored token and join
	 * the cookies with "; ", so ["a=1", "b=2"] becomes "a=1; b=2". The map is kept between calls,
	 * so headers added here remain in it.
	 */
	@Override
	public Map<String, String> getHeaders()	{
		if (null == mHeaders) 
			mHeaders = new HashMap<String, String>();
		
		if(!eTagMap.isEmpty()){
			for (Map.Entry<String, String> entry : eTagMap.entrySet())
			{
				mHeaders.put(entry.getKey(),entry.getValue());
			}
		}

		if(true == ConnectivityParameters.isXcsrfEnabled) {
			if(mRequestMethod == IRequest.GET) {
				mHeaders.put("x-csrf-token", "Fetch");
			} else {
				//Fetch X-CSRF Token only for GET & not for POST,DELETE,PUT etc
				if(xsrfToken != "") {
					mHeaders.put("x-csrf-token", xsrfToken);
					//forming cookie here
					if(!setCookie.isEmpty()) {
						String cookieValue = setCookie.get(0);
						for (int i=1; i<setCookie.size(); i++) {
							cookieValue = cookieValue + "; "+ setCookie.get(i);
						}
						mHeaders.put("cookie", cookieValue);
					}
				}
			}
		}
				
		return mHeaders;
	}
	
	@Override
	public void setRequestUrl(String url) {
		this.mUrl = url;
	}
		
	/**
	 * The map is cleared before the method code is checked, so an unknown code leaves no ETag
	 * header and then throws.
	 */
	public void setETag(String value, int method) throws IllegalArgumentException	{

		if (null != eTagMap)
			eTagMap.clear();

		switch (method) {
		case 1: 
			eTagMap.put("If-Match", value);
			break;
		case 2:
			eTagMap.put("If-None-Match", value);
			break; 
		case 3:
			eTagMap.put("If-Range", value);
			break;
		default:
			throw new IllegalArgumentException("Unidentified header");
		}

	}
	
	@Override
	public boolean useCookies() {
		return false;
	}

	@Override
	public void setStreamEnabled(boolean enable) {
		isStreamEnabled = enable;
	}

	@Override
	public boolean isStreamEnabled() {
		return isStreamEnabled;
	}

	@Override
	public void setDataStream(InputStream iStream) {
		this.iStream = iStream;
	}

	@Override
	public InputStream getDataStream() {
		return this.iStream;
	}
	
	@Override
	public String getPassport() {
		return passport;
	}

	@Override
	public void setPassport(String passport) {
		this.passport = passport;
	}

	@Override
	public void setTransId(String transId) {
		this.transId = transId;
	}
	
	@Override
	public String getTransId() {
		return transId;
	}
	
	@Override
	public String getBlobId() {
		return blobId;
	}
	
	@Override
	public void setBlobId(String blobId) {
		this.blobId = blobId;
	}
	
	@Override
	public boolean isCoreServiceRequest() {
		return isCoreServiceRequest;
	}
	
	@Override
	public void setCoreServiceRequest(boolean isCoreRequest) {
		isCoreServiceRequest = isCoreRequest;
	}

	@Override
	public void disableDeltaHandling(boolean disable) {
		disableDeltaHandling = disable;
	}
	
	@Override
	public boolean isDeltaHandlingDisabled() {
		return disableDeltaHandling;
	}
}
