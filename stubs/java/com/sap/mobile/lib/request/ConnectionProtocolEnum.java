// Stand-in for the SAP SDK's ConnectionProtocolEnum.
package com.sap.mobile.lib.request;

public enum ConnectionProtocolEnum {
	HTTP, HTTPS
}
