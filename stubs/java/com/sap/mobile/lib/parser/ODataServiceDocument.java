// Stand-in for the SAP SDK's ODataServiceDocument: reads the app:collection elements of every
// app:workspace of a parsed AtomPub service document.
package com.sap.mobile.lib.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ODataServiceDocument implements IODataServiceDocument
{
    private final ParserDocument document;
    private final List<IODataCollection> collections = new ArrayList<IODataCollection>();
    private final Map<String, IODataOpenSearchDescription> openSearch = new HashMap<String, IODataOpenSearchDescription>();
    private IODataSchema schema;

    public ODataServiceDocument(ParserDocument document)
    {
        this.document = document;
        String app = ParserDocument.getPrefix("http://www.w3.org/2007/app") + ":";
        String atom = ParserDocument.getPrefix("http://www.w3.org/2005/Atom") + ":";
        for (IParserDocument workspace : document.getDocuments(app + "workspace"))
        {
            for (IParserDocument c : workspace.getDocuments(app + "collection"))
            {
                ParserDocument title = ((ParserDocument) c).getDocument(atom + "title");
                collections.add(new Collection(c.getAttribute("href"), title == null ? null : title.getValue()));
            }
        }
    }

    @Override
    public List<IODataCollection> getAllCollections()
    {
        return collections;
    }

    @Override
    public String getBaseUrl()
    {
        return document.getAttribute("xml:base");
    }

    @Override
    public void setSchema(IODataSchema schema)
    {
        this.schema = schema;
    }

    @Override
    public void setOpenSearchDescription(String link, IODataOpenSearchDescription openSearchDescription)
    {
        openSearch.put(link, openSearchDescription);
    }

    private static class Collection implements IODataCollection
    {
        private final String href;
        private final String title;

        Collection(String href, String title)
        {
            this.href = href;
            this.title = title;
        }

        @Override
        public String getHref()
        {
            return href;
        }

        @Override
        public String getTitle()
        {
            return title;
        }
    }
}
