// Stand-in for the SAP SDK's IODataError: code and message of an OData error document.
package com.sap.mobile.lib.parser;

public interface IODataError
{
    String getErrorCode();

    String getMessage();
}
