// Stand-in for the SAP SDK's IODataOpenSearchDescription: a parsed OpenSearch description.
package com.sap.mobile.lib.parser;

public interface IODataOpenSearchDescription
{
    String getBaseUrl();
}
