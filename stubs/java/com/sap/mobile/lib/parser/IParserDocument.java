// Stand-in for the SAP SDK's IParserDocument: one parsed XML element with its children.
package com.sap.mobile.lib.parser;

import java.util.List;

public interface IParserDocument
{
    String getElementName();

    List<IParserDocument> getDocuments(String name);

    String getAttribute(String name);

    String getValue();

    String toXMLString();
}
