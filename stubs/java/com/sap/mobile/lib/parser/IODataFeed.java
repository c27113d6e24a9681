// Stand-in for the SAP SDK's IODataFeed: the entries of an Atom feed.
package com.sap.mobile.lib.parser;

import java.util.List;

public interface IODataFeed
{
    List<IODataEntry> getEntries();
}
