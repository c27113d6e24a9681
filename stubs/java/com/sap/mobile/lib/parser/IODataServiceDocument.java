// Stand-in for the SAP SDK's IODataServiceDocument: the collections of an AtomPub service document.
package com.sap.mobile.lib.parser;

import java.util.List;

public interface IODataServiceDocument
{
    List<IODataCollection> getAllCollections();

    String getBaseUrl();

    void setSchema(IODataSchema schema);

    void setOpenSearchDescription(String link, IODataOpenSearchDescription openSearchDescription);
}
