// Stand-in for the SAP SDK's RouteManagerSchema: the stored route table.
package com.sap.mobile.lib.persistence.dao.model;

public class RouteManagerSchema implements IDbSchema {
	private byte[] mBlob;

	public void setBlobCloumn(byte[] blob) { mBlob = blob; }
	public byte[] getBlobCloumn() { return mBlob; }
}
