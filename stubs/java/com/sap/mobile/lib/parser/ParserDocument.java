// Stand-in for the SAP SDK's ParserDocument: an XML element tree whose element and attribute names
// are built from the namespace URI through one shared, persistable URI-to-prefix name map.
package com.sap.mobile.lib.parser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParserDocument implements IParserDocument
{
    private static final Map<String, String> nameMap = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    static
    {
        nameMap.put("", "");
        nameMap.put("http://www.w3.org/2005/Atom", "atom");
        nameMap.put("http://www.w3.org/2007/app", "app");
        nameMap.put("http://schemas.microsoft.com/ado/2007/06/edmx", "edmx");
        nameMap.put("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata", "m");
        nameMap.put("http://www.sap.com/Protocols/SAPData", "sap");
        nameMap.put("http://www.w3.org/XML/1998/namespace", "xml");
        nameMap.put("http://schemas.microsoft.com/ado/2007/08/dataservices", "");
        for (String edm : new String[] { "2006/04", "2007/05", "2008/01", "2008/09", "2009/11" })
        {
            nameMap.put("http://schemas.microsoft.com/ado/" + edm + "/edm", "");
        }
        nameMap.put("http://a9.com/-/spec/opensearch/1.1/", "");
    }

    private final String name;
    private final String localName;
    private final String uri;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private final List<ParserDocument> children = new ArrayList<ParserDocument>();
    private final StringBuilder text = new StringBuilder();
    private String value;

    ParserDocument(String uri, String localName)
    {
        this.uri = uri == null ? "" : uri;
        this.localName = localName;
        this.name = qualify(this.uri, localName);
    }

    public static Map<String, String> getNameMap()
    {
        return nameMap;
    }

    public static String getPrefix(String uri)
    {
        return nameMap.get(uri);
    }

    /** Adds a namespace URI with its declared prefix, or with a fresh "ns<N>" one if that is empty or taken. */
    static void register(String uri, String declared)
    {
        synchronized (nameMap)
        {
            if (nameMap.containsKey(uri))
            {
                return;
            }
            String prefix = declared;
            for (int n = nameMap.size(); prefix == null || prefix.isEmpty() || nameMap.containsValue(prefix); n++)
            {
                prefix = "ns" + n;
            }
            nameMap.put(uri, prefix);
        }
    }

    static String qualify(String uri, String localName)
    {
        register(uri == null ? "" : uri, null);
        String prefix = nameMap.get(uri == null ? "" : uri);
        return prefix.isEmpty() ? localName : prefix + ":" + localName;
    }

    /** Reads "uri TAB prefix" lines; lines that are malformed or clash with known entries are skipped. */
    public static void readNameMap(BufferedReader reader) throws IOException
    {
        String line;
        while ((line = reader.readLine()) != null)
        {
            int tab = line.indexOf('\t');
            String prefix = tab < 0 ? "" : line.substring(tab + 1);
            synchronized (nameMap)
            {
                if (!prefix.isEmpty() && !nameMap.containsKey(line.substring(0, tab)) && !nameMap.containsValue(prefix))
                {
                    nameMap.put(line.substring(0, tab), prefix);
                }
            }
        }
    }

    /** Writes the whole map; the writer is left open for the caller to flush. */
    public static void writeNameMap(BufferedWriter writer) throws IOException
    {
        Map<String, String> copy;
        synchronized (nameMap)
        {
            copy = new LinkedHashMap<String, String>(nameMap);
        }
        for (Map.Entry<String, String> e : copy.entrySet())
        {
            writer.write(e.getKey() + "\t" + e.getValue());
            writer.newLine();
        }
    }

    void setAttribute(String name, String value)
    {
        attributes.put(name, value);
    }

    void addChild(ParserDocument child)
    {
        children.add(child);
    }

    void appendText(char[] ch, int start, int length)
    {
        text.append(ch, start, length);
    }

    /** Ends the element: its text is kept raw, whitespace between child elements is dropped. */
    void finish()
    {
        value = text.toString();
        if (!children.isEmpty() && value.trim().isEmpty())
        {
            value = "";
        }
    }

    String getLocalName()
    {
        return localName;
    }

    List<ParserDocument> getChildren()
    {
        return children;
    }

    @Override
    public String getElementName()
    {
        return name;
    }

    @Override
    public List<IParserDocument> getDocuments(String name)
    {
        List<IParserDocument> list = new ArrayList<IParserDocument>();
        for (ParserDocument child : children)
        {
            if (child.name.equals(name))
            {
                list.add(child);
            }
        }
        return list;
    }

    ParserDocument getDocument(String name)
    {
        List<IParserDocument> list = getDocuments(name);
        return list.isEmpty() ? null : (ParserDocument) list.get(0);
    }

    @Override
    public String getAttribute(String name)
    {
        return attributes.get(name);
    }

    @Override
    public String getValue()
    {
        return value;
    }

    @Override
    public String toXMLString()
    {
        StringBuilder sb = new StringBuilder();
        write(sb, null);
        return sb.toString();
    }

    private void write(StringBuilder sb, String defaultUri)
    {
        sb.append('<').append(name);
        if (defaultUri == null)
        {
            synchronized (nameMap)
            {
                for (Map.Entry<String, String> e : nameMap.entrySet())
                {
                    if (!e.getValue().isEmpty() && !"xml".equals(e.getValue()))
                    {
                        sb.append(" xmlns:").append(e.getValue()).append("=\"").append(escape(e.getKey())).append('"');
                    }
                }
            }
        }
        if (name.equals(localName) && !uri.equals(defaultUri == null ? "" : defaultUri))
        {
            sb.append(" xmlns=\"").append(escape(uri)).append('"');
            defaultUri = uri;
        }
        for (Map.Entry<String, String> e : attributes.entrySet())
        {
            sb.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue())).append('"');
        }
        sb.append('>').append(escape(value == null ? "" : value));
        for (ParserDocument child : children)
        {
            child.write(sb, defaultUri == null ? "" : defaultUri);
        }
        sb.append("</").append(name).append('>');
    }

    private static String escape(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
