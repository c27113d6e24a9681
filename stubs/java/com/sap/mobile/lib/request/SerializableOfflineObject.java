// Stand-in for the SAP SDK's SerializableOfflineObject: a request stored in the offline queue.
package com.sap.mobile.lib.request;

import java.io.Serializable;

public interface SerializableOfflineObject extends Serializable {
	IRequest getRequest();
}
