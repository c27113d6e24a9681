// Stand-in for the SAP SDK's IRequest: one HTTP request as the request manager queues it.
package com.sap.mobile.lib.request;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Map;

public interface IRequest extends Serializable {
	int GET = 1;
	int POST = 2;
	int PUT = 3;
	int DELETE = 4;

	String getRequestUrl();
	void setRequestUrl(String url);
	int getRequestMethod();
	void setRequestMethod(int method);
	byte[] getData();
	void setData(byte[] data);
	int getPriority();
	void setPriority(int priority);
	void setListener(INetListener listener);
	INetListener getListener();
	void setHeaders(Map<String, String> headers);
	Map<String, String> getHeaders();
	boolean useCookies();
	void setStreamEnabled(boolean enable);
	boolean isStreamEnabled();
	void setDataStream(InputStream stream);
	InputStream getDataStream();
	String getPassport();
	void setPassport(String passport);
	void setTransId(String transId);
	String getTransId();
	String getBlobId();
	void setBlobId(String blobId);
	boolean isCoreServiceRequest();
	void setCoreServiceRequest(boolean isCoreRequest);
	void disableDeltaHandling(boolean disable);
	boolean isDeltaHandlingDisabled();
	void setRequestTAG(String tag);
	String getRequestTAG();
}
