package com.sap.mobile.lib.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/*
 * <p>A BatchRequest object is used to send a GET/POST request to the $batch URL<br>
 * It holds a list of GET and List of POST requests(wrapped in a change set). 
 * Add requests to the BatchRequest using <b>addRetrieveRequestToBatch or addRequestToChangeset</b> API.
 * Once all requests are added call <b>closeExistingChangeSet API to close the existing change set.</>
 */
public class BatchRequest extends BaseRequest {
	
	/*<p>BatchRequest URL</p>*/
	protected String batchRequestURL = null;
	
	/*<p>Container to hold a list of requests</p>*/
	protected ArrayList<Object> batchRequestList;
	
	/*<p>Containers to hold a list of change set</p>*/
	private ArrayList<IRequest> currentChangeSet;
	
	/**
	 * Change-set boundaries get a running number appended (…1, …2), so each change set in one body
	 * has its own delimiter.
	 */
	private static String BATCH_BOUNDARY_TEXT = "b0a1c0t1h";
	private static String CHANGESET_BOUNDARY_TEXT = "c0h1a0n1g0e";
	
	/*
	 * <p>Constructor to initialize the batch request</p>
	 * @param batchRequestURL Backend URL to be used for the batch operation
	 * 
	 */
	public BatchRequest(String batchRequestURL) {
		this.batchRequestURL = batchRequestURL;
		this.batchRequestList = new ArrayList<Object>();
		this.setRequestUrl(batchRequestURL);
		this.setRequestMethod(IRequest.POST);
		String batch_bourdary = "";
		
		// The cast holds because getHeaders creates a HashMap when none was set.
		HashMap<String, String> headerMap = (HashMap<String, String>)this.getHeaders();
		batch_bourdary = BATCH_BOUNDARY_TEXT;
				
		headerMap.put("Content-Type", "multipart/mixed; boundary="+ batch_bourdary);
		this.setHeaders(headerMap);
		
	}
	
	/*
	 * <p>Add a GET request to the batch request.<br>
	 * If there are any change sets open, the same is closed and the GET request is appended to the batch request list</p> 
	 * @param requestToAdd Request to be added to the batch
	 * @see BatchRequest#closeExistingChangeSet()
	 * 
	 */
	public void addRetrieveRequestToBatch(IRequest requestToAdd) throws ConnectivityException {
		
		if(this.batchRequestList == null)
			this.batchRequestList = new ArrayList<Object>();
		// Any open change set is closed first, even if this request is then rejected. Parts
		// therefore appear in call order.
		if(this.currentChangeSet != null)
			this.closeExistingChangeSet();	
		
		//Add the GET request to the batch body  but NOT to the changeset
		if(requestToAdd.getRequestMethod() == IRequest.GET)
			this.batchRequestList.add(requestToAdd);
		else
			throw new ConnectivityException("Invalid opertaion: Cannot add a request other than GET request");
	}
	
	/*
	 * <p>Add a POST/PUT/DELETE request to the batch request </p>.<br>
	 * If there are any change sets open, the POST/PUT/DELETE request is added to the change set 
	 * @param requestToAdd Request to be added to the batch change set
	 * @see BatchRequest#closeExistingChangeSet()
	 * 
	 */
	public void addRequestToChangeset(IRequest requestToAdd) throws ConnectivityException {
		
		// The change set is created before validation. A rejected request still leaves an empty
		// change set open, and closing it later emits an empty change-set part.
		if(this.currentChangeSet == null)
			this.currentChangeSet =  new ArrayList<IRequest>();
		
		if(requestToAdd.getRequestMethod() != IRequest.GET){
			if(requestToAdd instanceof BatchRequest)
				throw new ConnectivityException("Invalid opertaion: Cannot add a Batch request to the change set");
			this.currentChangeSet.add(requestToAdd);
		}
		else
			throw new ConnectivityException("Invalid opertaion: Cannot add a GET request to the change set");
	}	
	
	/*
	 * <p>This API is to be invoked when all requests corresponding to a change set are added </p>
	 * @see BatchRequest#addRequestToChangeset()
	 * 
	 */
	public void closeExistingChangeSet() throws ConnectivityException {
		if(this.currentChangeSet == null)
			throw new ConnectivityException("Cannot close change set! Change Set not initialized or closed already");
		// The list goes in as a single element. buildPostBody tells change sets from GETs by that
		// element's type.
		this.batchRequestList.add(this.currentChangeSet);
		this.currentChangeSet = null;
	
	}
	
	
	/*
	 * <p>Creates the multipart post body of the batch request</p> 
	 * @see BatchRequest#closeExistingChangeSet()
	 * 
	 */
	protected void buildPostBody() throws ConnectivityException {
		// Closes any open change set so its requests are written. For a GET followed by one change
		// set of two requests, the output is a GET part, then a nested multipart with boundary
		// "c0h1a0n1g0e1" holding two parts, then "--b0a1c0t1h--".
		StringBuffer postBody =  new StringBuffer();
		if(this.currentChangeSet != null)
			this.closeExistingChangeSet();
		
		if(this.batchRequestList == null)
			throw new ConnectivityException("Cannot build the Batch request! Batch request not initialized or no requests added");
		
		String csBoundary = "";
		int nCount = 1;
		for(int i=0; i< this.batchRequestList.size(); i++){
			Object tempObj = this.batchRequestList.get(i);
			if(tempObj instanceof IRequest){
				IRequest tempRequest = (IRequest)tempObj;
				//If its IRequest object then it cannot belong to a change set. so its a GET request
				postBody.append( "--"+ BATCH_BOUNDARY_TEXT +
								"\n"+
								"Content-Type: application/http\n"+
								"Content-Transfer-Encoding: binary\n");
				postBody.append(getRequestData(tempRequest));
			}
			else{
				ArrayList<IRequest> tempArray = (ArrayList<IRequest>)tempObj;
				csBoundary = CHANGESET_BOUNDARY_TEXT;
				postBody.append("\n--"+ BATCH_BOUNDARY_TEXT +
								"\nContent-Type: multipart/mixed; boundary="+ csBoundary + nCount +
								"\n\n");
				for(int j=0; j< tempArray.size(); j++){
					IRequest tempRequest = tempArray.get(j);
					postBody.append("--"+ csBoundary + nCount +
									"\nContent-Type: application/http\n"+
									"Content-Transfer-Encoding: binary\n");
					postBody.append(getRequestData(tempRequest));
				}
				postBody.append("\r\n\r\n--"+csBoundary + nCount+"--\n");
				nCount++;
				
			}
		}		
		postBody.append("--"+ BATCH_BOUNDARY_TEXT +"--");
		// getBytes() uses the platform default charset.
		this.setData(postBody.toString().getBytes());
	}
	
	/**
	 * Writes the request line and then the part's own getHeaders, which includes its ETag and CSRF
	 * entries. A method code other than GET, POST, PUT or DELETE leaves requestMethod null, so the
	 * equalsIgnoreCase check throws NullPointerException.
	 */
	private String getRequestData(IRequest request){
		
		String requestMethod = null;
		if(request.getRequestMethod() == IRequest.GET){
			requestMethod = "GET";
		}else if(request.getRequestMethod() == IRequest.POST)
		{
			requestMethod = "POST";
		}else if(request.getRequestMethod() == IRequest.PUT)
		{
			requestMethod = "PUT";
		}else if(request.getRequestMethod() == IRequest.DELETE)
		{
			requestMethod = "DELETE";
		}

		StringBuffer buff = new StringBuffer();
		buff.append("\n");
		buff.append(requestMethod + " "); 			// request type
		buff.append(request.getRequestUrl()).append(" HTTP/1.1\r\n"); // Request URL
		
		Map<String, String> headers = request.getHeaders();
		Set<String> keys = headers.keySet();
		
		
		Iterator<String> iter = keys.iterator();
		
		for(;iter.hasNext();) {
			String key = iter.next();
			buff.append(key).append(": ").append(headers.get(key));
			buff.append("\r\n");
		}
		// Only PUT and POST carry a body. Null data makes new String throw NullPointerException.
		if(requestMethod.equalsIgnoreCase("PUT") || requestMethod.equalsIgnoreCase("POST")) {
			buff.append("\r\n");
			buff.append(new String(request.getData()));
			buff.append("\r\n");
			buff.append("\r\n");
			
		} else {
			buff.append("\r\n");
			buff.append("\r\n");
		}
		return buff.toString();
	}
	
}
