// Stand-in for the SAP SDK's ParserException: a checked parser failure carrying a numeric code.
package com.sap.mobile.lib.parser;

public class ParserException extends Exception
{
    private final int errorCode;

    public ParserException(int errorCode, String message)
    {
        this(errorCode, message, null);
    }

    public ParserException(int errorCode, String message, Throwable cause)
    {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return errorCode;
    }
}
