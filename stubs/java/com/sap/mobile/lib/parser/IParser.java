// Stand-in for the SAP SDK's IParser: the operations that Parser implements.
package com.sap.mobile.lib.parser;

import android.content.Context;

import java.io.InputStream;
import java.util.List;

public interface IParser
{
    IParserDocument parse(InputStream stream) throws ParserException;

    IParserDocument parse(String xml) throws ParserException;

    IODataServiceDocument parseODataServiceDocument(String serviceDocument) throws ParserException, IllegalArgumentException;

    IODataServiceDocument parseODataServiceDocument(InputStream stream) throws ParserException, IllegalArgumentException;

    IODataSchema parseODataSchema(String schemaXml, IODataServiceDocument serviceDocument) throws ParserException, IllegalArgumentException;

    IODataSchema parseODataSchema(InputStream stream, IODataServiceDocument serviceDocument) throws ParserException, IllegalArgumentException;

    List<IODataEntry> parseODataEntries(String entriesXML, String collectionId, IODataSchema schema) throws ParserException, IllegalArgumentException;

    List<IODataEntry> parseODataEntries(InputStream stream, String collectionId, IODataSchema schema) throws ParserException, IllegalArgumentException;

    IODataOpenSearchDescription parseODataOpenSearchDescription(String openSearchDescription, String link, IODataServiceDocument serviceDocument)
                    throws ParserException, IllegalArgumentException;

    IODataOpenSearchDescription parseODataOpenSearchDescription(InputStream stream, String link, IODataServiceDocument serviceDocument)
                    throws ParserException, IllegalArgumentException;

    IODataError parseODataError(String errorXml) throws ParserException;

    IODataError parseODataError(InputStream stream) throws ParserException;

    String buildODataDocument(IParserDocument document) throws ParserException;

    List<IODataEntry> parseFunctionImportResult(String content, IODataFunctionImport functionImport, IODataSchema schema)
                    throws ParserException, IllegalArgumentException;

    List<IODataEntry> parseFunctionImportResult(InputStream stream, IODataFunctionImport functionImport, IODataSchema schema)
                    throws ParserException, IllegalArgumentException;

    IODataFeed parseODataFeed(String entriesXML, String collectionId, IODataSchema schema) throws ParserException;

    IODataFeed parseODataFeed(InputStream stream, String collectionId, IODataSchema schema) throws ParserException;

    void enableParserPerformanceLog(boolean enable, Context con);

    String buildODataEntryRequestBody(IODataEntry entry, String collectionId, IODataSchema schema, int dataFormat) throws ParserException;
}
