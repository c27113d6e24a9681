// Stand-in for the SAP SDK's ODataEntry: reads an Atom entry's m:properties (in atom:content, or
// directly under the entry) into properties named by local name with raw text values; an empty
// element gives "", m:null="true" gives null.
package com.sap.mobile.lib.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ODataEntry implements IODataEntry
{
    protected static final String ATOM = "http://www.w3.org/2005/Atom";
    protected static final String METADATA = "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata";

    protected final ParserDocument document;
    private String collectionId;
    protected IODataSchema schema;
    private List<IODataProperty> properties;

    public ODataEntry(ParserDocument document)
    {
        this.document = document;
    }

    @Override
    public void setCollectionId(String collectionId)
    {
        this.collectionId = collectionId;
        properties = null;
    }

    @Override
    public String getCollectionId()
    {
        return collectionId;
    }

    @Override
    public void setSchema(IODataSchema schema)
    {
        this.schema = schema;
        properties = null;
    }

    @Override
    public String getId()
    {
        ParserDocument id = document.getDocument(ParserDocument.getPrefix(ATOM) + ":id");
        return id == null ? null : id.getValue();
    }

    void materialize()
    {
        if (properties == null)
        {
            properties = readProperties();
        }
    }

    protected List<IODataProperty> readProperties()
    {
        String m = ParserDocument.getPrefix(METADATA) + ":properties";
        ParserDocument content = document.getDocument(ParserDocument.getPrefix(ATOM) + ":content");
        ParserDocument props = content == null ? null : content.getDocument(m);
        return readChildren(props != null ? props : document.getDocument(m), typeOf(collectionId));
    }

    /** Types declared in $metadata for the collection's entity type, by property name. */
    private Map<String, String> typeOf(String collection)
    {
        Map<String, String> types = new HashMap<String, String>();
        IODataEntityType type = schema == null || collection == null ? null : schema.getEntityTypeForCollection(collection);
        for (IODataProperty p : type == null ? new ArrayList<IODataProperty>() : type.getProperties())
        {
            types.put(p.getName(), p.getType());
        }
        return types;
    }

    static List<IODataProperty> readChildren(ParserDocument parent, Map<String, String> types)
    {
        List<IODataProperty> list = new ArrayList<IODataProperty>();
        String m = ParserDocument.getPrefix(METADATA) + ":";
        for (ParserDocument child : parent == null ? new ArrayList<ParserDocument>() : parent.getChildren())
        {
            String type = child.getAttribute(m + "type");
            if (type == null)
            {
                type = types.containsKey(child.getLocalName()) ? types.get(child.getLocalName()) : "Edm.String";
            }
            boolean isNull = "true".equals(child.getAttribute(m + "null"));
            ODataProperty property = new ODataProperty(child.getLocalName(), type,
                            isNull || !child.getChildren().isEmpty() ? null : child.getValue());
            property.getChildPropertiesData().addAll(readChildren(child.getChildren().isEmpty() ? null : child, new Hashtable<String, String>()));
            list.add(property);
        }
        return list;
    }

    @Override
    public List<IODataProperty> getPropertiesData()
    {
        materialize();
        return properties;
    }

    @Override
    public Map<String, String> getPropertyValues()
    {
        Map<String, String> values = new Hashtable<String, String>();
        for (IODataProperty p : getPropertiesData())
        {
            if (p.getValue() != null)
            {
                values.put(p.getName(), p.getValue());
            }
        }
        return values;
    }

    @Override
    public List<IODataLink> getLinks()
    {
        List<IODataLink> links = new ArrayList<IODataLink>();
        for (final IParserDocument link : document.getDocuments(ParserDocument.getPrefix(ATOM) + ":link"))
        {
            links.add(new IODataLink()
            {
                @Override
                public String getHref()
                {
                    return link.getAttribute("href");
                }

                @Override
                public String getTitle()
                {
                    return link.getAttribute("title");
                }
            });
        }
        return links;
    }

    @Override
    public String toXMLString()
    {
        return document.toXMLString();
    }
}
