// Stand-in for the SAP SDK's property implementation behind IODataProperty.
package com.sap.mobile.lib.parser;

import java.util.ArrayList;
import java.util.List;

class ODataProperty implements IODataProperty
{
    private final String name;
    private final String type;
    private final String value;
    private final List<IODataProperty> children = new ArrayList<IODataProperty>();

    ODataProperty(String name, String type, String value)
    {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getType()
    {
        return type;
    }

    @Override
    public String getValue()
    {
        return value;
    }

    @Override
    public boolean isComplex()
    {
        return !children.isEmpty();
    }

    @Override
    public List<IODataProperty> getChildPropertiesData()
    {
        return children;
    }
}
