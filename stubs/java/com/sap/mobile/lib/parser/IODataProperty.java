// Stand-in for the SAP SDK's IODataProperty: a named, typed property, with its raw value in an entry.
package com.sap.mobile.lib.parser;

import java.util.List;

public interface IODataProperty
{
    String getName();

    String getType();

    String getValue();

    boolean isComplex();

    List<IODataProperty> getChildPropertiesData();
}
