/*
 * One instance serves the whole process: getInstance creates it once, and initialize stores the
 * connection values. Both build methods then share one private builder that makes a GET request
 * with priority 1, the caller's listener and tag, and the application connection id header.
 */
package com.dorvodor.apollo.Common;

import com.sap.mobile.lib.parser.IODataSchema;
import com.sap.mobile.lib.parser.Parser;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the requests for the OData service document and its metadata, addressed to the
 * application end point with the application connection id that registration gave.
 */
public class RequestBuilder {
	private static RequestBuilder instance;
	private IODataSchema schema;
	private Parser parser;
	private String appConnId;
	private String appEndPoint;

	/**
	 * Synchronized so that two threads cannot each create their own instance.
	 */
	public static synchronized RequestBuilder getInstance() {
		if (instance == null) {
			instance = new RequestBuilder();
		}
		return instance;
	}

	/**
	 * Must run before either build method is used; until it does, the end point and the connection
	 * id are null.
	 */
	public void initialize(IODataSchema schema, Parser parser, String appConnId, String appEndPoint) {
		this.schema = schema;
		this.parser = parser;
		this.appConnId = appConnId;
		this.appEndPoint = appEndPoint;
	}

	public void setSchema(IODataSchema schema) {
		this.schema = schema;
	}

	public IRequest buildServiceDocumentRequest(INetListener listener, String tag) {
		return build(appEndPoint, listener, tag);
	}

	public IRequest buildMetaDataRequest(INetListener listener, String tag) {
		// The suffix is added as is, so appEndPoint must already end with its path separator.
		return build(appEndPoint + "$metadata", listener, tag);
	}

	private IRequest build(String url, INetListener listener, String tag) {
		IRequest request = new BaseRequest();
		request.setRequestMethod(IRequest.GET);
		Map<String, String> headers = new HashMap<String, String>();
		// The connection id stored by initialize is sent with every request built here.
		headers.put("X-SMP-APPCID", appConnId);
		request.setHeaders(headers);
		request.setRequestUrl(url);
		request.setListener(listener);
		request.setPriority(1);
		request.setRequestTAG(tag);
		return request;
	}
}
