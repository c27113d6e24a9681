// Stand-in for the SAP SDK's ODataOpenSearchDescription: keeps the parsed OpenSearchDescription
// document and the service's base URL.
package com.sap.mobile.lib.parser;

public class ODataOpenSearchDescription implements IODataOpenSearchDescription
{
    private final ParserDocument document;
    private String baseUrl;

    public ODataOpenSearchDescription(ParserDocument document)
    {
        this.document = document;
    }

    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    @Override
    public String getBaseUrl()
    {
        return baseUrl;
    }
}
