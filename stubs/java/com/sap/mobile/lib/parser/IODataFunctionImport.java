// Stand-in for the SAP SDK's IODataFunctionImport: the return type description of a FunctionImport.
package com.sap.mobile.lib.parser;

public interface IODataFunctionImport
{
    enum RETURNTYPE_ENUM
    {
        RETURNTYPE_FEED, RETURNTYPE_ENTRY, RETURNTYPE_COMPLEX, RETURNTYPE_COMPLEX_COLLECTION, RETURNTYPE_SIMPLE, RETURNTYPE_INVALID
    }

    RETURNTYPE_ENUM getReturnTypeEnum();

    String getReturnType();

    String getEntitySet();

    String getName();
}
