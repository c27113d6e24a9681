// Stand-in for the SAP SDK's IODataEntityType: key names and properties of an EDM EntityType.
package com.sap.mobile.lib.parser;

import java.util.List;

public interface IODataEntityType
{
    List<String> getKeyPropertyNames();

    List<IODataProperty> getProperties();
}
