// Stand-in for the SAP SDK's ODataSchema: reads edmx:DataServices/Schema of a $metadata document,
// resolving EntitySet/@EntityType through the schema's Namespace or Alias.
package com.sap.mobile.lib.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ODataSchema implements IODataSchema
{
    private final Map<String, IODataEntityType> entityTypes = new HashMap<String, IODataEntityType>();
    private final Map<String, IParserDocument> entitySets = new HashMap<String, IParserDocument>();
    private IODataServiceDocument serviceDocument;

    public ODataSchema(ParserDocument document)
    {
        ParserDocument services = document.getDocument(ParserDocument.getPrefix("http://schemas.microsoft.com/ado/2007/06/edmx") + ":DataServices");
        for (ParserDocument schema : services == null ? new ArrayList<ParserDocument>() : services.getChildren())
        {
            if (!"Schema".equals(schema.getLocalName()))
            {
                continue;
            }
            for (ParserDocument child : schema.getChildren())
            {
                if ("EntityType".equals(child.getLocalName()))
                {
                    IODataEntityType type = new EntityType(child);
                    String name = child.getAttribute("Name");
                    entityTypes.put(schema.getAttribute("Namespace") + "." + name, type);
                    if (schema.getAttribute("Alias") != null)
                    {
                        entityTypes.put(schema.getAttribute("Alias") + "." + name, type);
                    }
                    entityTypes.put(name, type);
                }
                else if ("EntityContainer".equals(child.getLocalName()))
                {
                    for (ParserDocument set : child.getChildren())
                    {
                        if ("EntitySet".equals(set.getLocalName()))
                        {
                            entitySets.put(set.getAttribute("Name"), set);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setServiceDocument(IODataServiceDocument serviceDocument)
    {
        this.serviceDocument = serviceDocument;
    }

    @Override
    public IODataEntityType getEntityTypeForCollection(String entitySetName)
    {
        IParserDocument set = entitySets.get(entitySetName);
        return set == null ? null : getEntityType(set.getAttribute("EntityType"));
    }

    @Override
    public IODataEntityType getEntityType(String name)
    {
        IODataEntityType type = entityTypes.get(name);
        return type != null || name == null ? type : entityTypes.get(name.substring(name.lastIndexOf('.') + 1));
    }

    @Override
    public IParserDocument getEntitySet(String name)
    {
        return entitySets.get(name);
    }

    private static class EntityType implements IODataEntityType
    {
        private final List<String> keys = new ArrayList<String>();
        private final List<IODataProperty> properties = new ArrayList<IODataProperty>();

        EntityType(ParserDocument type)
        {
            for (ParserDocument child : type.getChildren())
            {
                if ("Key".equals(child.getLocalName()))
                {
                    for (ParserDocument ref : child.getChildren())
                    {
                        keys.add(ref.getAttribute("Name"));
                    }
                }
                else if ("Property".equals(child.getLocalName()))
                {
                    properties.add(new ODataProperty(child.getAttribute("Name"), child.getAttribute("Type"), null));
                }
            }
        }

        @Override
        public List<String> getKeyPropertyNames()
        {
            return keys;
        }

        @Override
        public List<IODataProperty> getProperties()
        {
            return properties;
        }
    }
}
