// Stand-in for the SAP SDK's IODataEntry: one Atom entry of a collection with its property values.
package com.sap.mobile.lib.parser;

import java.util.List;
import java.util.Map;

public interface IODataEntry
{
    void setCollectionId(String collectionId);

    String getCollectionId();

    void setSchema(IODataSchema schema);

    String getId();

    List<IODataProperty> getPropertiesData();

    Map<String, String> getPropertyValues();

    List<IODataLink> getLinks();

    String toXMLString();
}
