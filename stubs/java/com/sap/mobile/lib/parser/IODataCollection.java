// Stand-in for the SAP SDK's IODataCollection: one app:collection of a service document.
package com.sap.mobile.lib.parser;

public interface IODataCollection
{
    String getHref();

    String getTitle();
}
