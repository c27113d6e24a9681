// Stand-in for the SAP SDK's ODataReturnTypeEntry: a function import result as an entry; a complex
// result's child elements are its properties, a simple result's text is its single value.
package com.sap.mobile.lib.parser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ODataReturnTypeEntry extends ODataEntry
{
    private final IODataFunctionImport functionImport;
    private final boolean complex;

    public ODataReturnTypeEntry(ParserDocument document, IODataFunctionImport functionImport, IODataSchema schema, boolean complex)
    {
        super(document);
        this.functionImport = functionImport;
        this.complex = complex;
        setSchema(schema);
    }

    @Override
    protected List<IODataProperty> readProperties()
    {
        if (complex)
        {
            return readChildren(document, new Hashtable<String, String>());
        }
        List<IODataProperty> list = new ArrayList<IODataProperty>();
        list.add(new ODataProperty(document.getLocalName(), functionImport.getReturnType(), document.getValue()));
        return list;
    }
}
