// Stand-in for the SAP SDK's JSONParser (OData JSON format). The app never asks for JSON, so the
// JSON branches of Parser are not reached; each method reports that JSON is not supported here.
package com.sap.mobile.lib.parser;

import java.util.List;

public class JSONParser
{
    public static final String JSON_TAG_D = "d";
    public static final String JSON_TAG_METADATA = "__metadata";
    public static final String JSON_TAG_URI = "uri";
    public static final String JSON_TAG_DEFERRED = "__deferred";
    public static final String JSON_TAG_TYPE = "type";

    private static ParserException unsupported()
    {
        return new ParserException(254012, "JSON documents are not supported");
    }

    public IODataServiceDocument parseODataServiceDocument(String json) throws ParserException
    {
        throw unsupported();
    }

    public List<IODataEntry> parseODataEntries(String json, String collectionId, IODataSchema schema, Object unused) throws ParserException
    {
        throw unsupported();
    }

    public List<IODataEntry> parseODataEntry(String json, String collectionId, IODataSchema schema) throws ParserException
    {
        throw unsupported();
    }

    public IODataFeed parseODataFeed(String json, String collectionId, IODataSchema schema) throws ParserException
    {
        throw unsupported();
    }

    public List<IODataEntry> parseFunctionImportComplexType(String json, String name, IODataSchema schema, String typeName) throws ParserException
    {
        throw unsupported();
    }

    public List<IODataEntry> parseComplexEntry(String json, String name, IODataSchema schema, String typeName) throws ParserException
    {
        throw unsupported();
    }
}
