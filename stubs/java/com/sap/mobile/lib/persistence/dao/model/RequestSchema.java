// Stand-in for the SAP SDK's RequestSchema: one row of an offline request table.
package com.sap.mobile.lib.persistence.dao.model;

public class RequestSchema implements IDbSchema {
	private String mTableName, mState, mBlobId;
	private byte[] mBlob;

	public RequestSchema() {
	}

	public RequestSchema(String tableName, String state, String blobId, byte[] blob) {
		mTableName = tableName;
		mState = state;
		mBlobId = blobId;
		mBlob = blob;
	}

	public void setTableName(String tableName) { mTableName = tableName; }
	public void setStateColumn(String state) { mState = state; }
	public void setBlobIdColumn(String blobId) { mBlobId = blobId; }
	public void setBlobCloumn(byte[] blob) { mBlob = blob; }
	public byte[] getBlobCloumn() { return mBlob; }
	public String getTableName() { return mTableName; }
	public String getStateColumn() { return mState; }
	public String getBlobIdColumn() { return mBlobId; }
}
