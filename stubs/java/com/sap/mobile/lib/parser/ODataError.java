// Stand-in for the SAP SDK's ODataError: reads the m:code and m:message direct children of an
// OData error document; absent ones stay null.
package com.sap.mobile.lib.parser;

public class ODataError implements IODataError
{
    private final String code;
    private final String message;

    public ODataError(ParserDocument document)
    {
        String m = ParserDocument.getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata") + ":";
        ParserDocument c = document.getDocument(m + "code");
        ParserDocument msg = document.getDocument(m + "message");
        code = c == null ? null : c.getValue();
        message = msg == null ? null : msg.getValue();
    }

    @Override
    public String getErrorCode()
    {
        return code;
    }

    @Override
    public String getMessage()
    {
        return message;
    }

    @Override
    public String toString()
    {
        return "ODataError [code=" + code + ", message=" + message + "]";
    }
}
