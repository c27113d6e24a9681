// Stand-in for the SAP SDK's ODataFeed: holds the entries Parser.parseODataFeed read from a feed.
package com.sap.mobile.lib.parser;

import java.util.ArrayList;
import java.util.List;

public class ODataFeed implements IODataFeed
{
    private List<IODataEntry> entries = new ArrayList<IODataEntry>();
    private ParserDocument document;
    private IODataSchema schema;

    @Override
    public List<IODataEntry> getEntries()
    {
        return entries;
    }

    public void setEntries(List<IODataEntry> entries)
    {
        this.entries = entries;
    }

    public void setParsedDocument(ParserDocument document)
    {
        this.document = document;
    }

    public void setSchema(IODataSchema schema)
    {
        this.schema = schema;
    }
}
