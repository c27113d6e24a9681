// Stand-in for the SAP SDK's IODataSchema: entity sets and entity types of an EDMX $metadata document.
package com.sap.mobile.lib.parser;

public interface IODataSchema
{
    void setServiceDocument(IODataServiceDocument serviceDocument);

    IODataEntityType getEntityTypeForCollection(String entitySetName);

    IODataEntityType getEntityType(String name);

    IParserDocument getEntitySet(String name);
}
