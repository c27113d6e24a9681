// Stand-in for the SAP SDK's ParserHandler: a SAX handler that builds a ParserDocument tree.
package com.sap.mobile.lib.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayDeque;
import java.util.Deque;

public class ParserHandler extends DefaultHandler
{
    private final Deque<ParserDocument> open = new ArrayDeque<ParserDocument>();
    private ParserDocument root;

    public ParserHandler()
    {
    }

    public ParserDocument getDocument()
    {
        return root;
    }

    @Override
    public void startPrefixMapping(String prefix, String uri)
    {
        ParserDocument.register(uri, prefix);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        ParserDocument doc = new ParserDocument(uri, localName);
        for (int i = 0; i < attributes.getLength(); i++)
        {
            doc.setAttribute(ParserDocument.qualify(attributes.getURI(i), attributes.getLocalName(i)), attributes.getValue(i));
        }
        if (open.isEmpty())
        {
            root = doc;
        }
        else
        {
            open.peek().addChild(doc);
        }
        open.push(doc);
    }

    @Override
    public void characters(char[] ch, int start, int length)
    {
        if (!open.isEmpty())
        {
            open.peek().appendText(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
    {
        open.pop().finish();
    }
}
