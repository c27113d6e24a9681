// Stand-in for the SAP SDK's IODataLink: an atom:link of an entry.
package com.sap.mobile.lib.parser;

public interface IODataLink
{
    String getHref();

    String getTitle();
}
