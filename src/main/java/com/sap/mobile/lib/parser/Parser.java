/*
 * Turns OData payloads (service documents, metadata schemas, entries, feeds, open search
 * descriptions, errors and function import results) into document objects, and turns entries back
 * into XML or JSON request bodies. Every XML path ends in parse(InputStream), which runs this
 * instance's SAX parser while holding the static lockObject. Strings starting with "{" go to
 * JSONParser instead. ParserDocument keeps a static name map: the constructor loads it from a
 * file, and it is rewritten after any parse that grows it, or directly after JSON entry and feed
 * parsing. Logging and optional timing depend on logLevel and performanceLogEnabled.
 */
package com.sap.mobile.lib.parser;

import android.content.Context;

import com.google.gson.Gson;
import com.sap.mobile.lib.configuration.IPreferenceChangeListener;
import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.performance.android.lib.PerformanceAgent;
import com.sap.performance.android.lib.PerformanceAgentImpl;
import com.sap.performance.android.lib.intervals.IntervalsType;

import org.xml.sax.XMLReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * <p>
 * Class {@code Parser} used to parse XML documents in OData specific structure.
 */
public class Parser implements IParser
{
    /**
     * Tag passed to every logger call, and the key under which the preference change listener is
     * registered.
     */
    private static final String PARSER = "Parser";

    /**
     * Folder that holds the name map file. The constructor takes it from the PARSER_FOLDER_PATH
     * preference and creates it if it is absent.
     */
    protected File defaultFolder;

    /**
     * File name of the persisted name map inside defaultFolder; readNameMap and writeNameMap both
     * resolve the same file from it.
     */
    protected static final String NAMEMAP_FILENAME = "nameMap";

    /**
     * Lower values log more: 1 or below adds timing output in parse, 3 or below debug, 4 or below
     * info, and 6 or below errors. The default 0 passes every threshold, so with no readable
     * LOG_LEVEL preference everything is logged.
     */
    protected int logLevel = 0;

    protected IPreferences preferences;

    protected ILogger logger;

    /**
     * Created once per instance by init and reused for every parse. All use of it happens inside
     * the lockObject block in parse.
     */
    protected SAXParser parser;

    /**
     * Static, so it serializes parsing and name map file access across all Parser instances, in
     * step with the static name map held by ParserDocument.
     */
    static Object lockObject = new Object();

    /**
     * Set by enableParserPerformanceLog. When true, each parseOData* method and parseODataFeed
     * starts and stops a named interval on the performance agent.
     */
    private boolean performanceLogEnabled = false;
    
    /**
     * Android context handed to the performance agent each time a timed interval starts.
     */
    private Context con = null;
    
    /**
     * Held as Object and cast to PerformanceAgent at each use. Every timed method reassigns it to
     * the shared instance before starting its interval.
     */
    Object performanceAgent = null;
    
    /**
     * <p>
     * Creates new instance of class {@code Parser}.
     * 
     * @param preferences
     *            {@link IPreferences} object to preserve preferences.
     * 
     * @param logger
     *            {@link ILogger} object to provide Parser class with logging mechanism.
     * 
     * 
     * @throws ParserException
     */
    public Parser(IPreferences preferences, ILogger logger) throws ParserException
    {
        // init runs before the argument checks and its ParserException is dropped, so a failed
        // factory leaves the parser field null. A later parse then fails inside its try block and
        // comes out as ParserException 254012.
        try
        {
            this.init();
        }
        catch (ParserException e1)
        {
            // ignored
        }

        // Both checks throw before any field is assigned, so a rejected instance never registers
        // its preference listener.
        if (logger == null)
        {
            throw new IllegalArgumentException("Argument 'logger' must not be null");
        }

        if (preferences == null)
        {
            throw new IllegalArgumentException("Argument 'preferences' must not be null");
        }

        this.preferences = preferences;
        this.logger = logger;
        String parserFolderPath;
        // If the folder preference cannot be read, a warning is logged and the path falls back to
        // the empty string, so construction continues rather than failing here.
        try
        {
            parserFolderPath = preferences.getStringPreference("PARSER_FOLDER_PATH");
        }
        catch (PreferencesException e1)
        {
            logger.w(PARSER, "Preference error!");
            parserFolderPath = "";
        }

        // If LOG_LEVEL cannot be read, logLevel keeps its default of 0.
        try
        {
            this.logLevel = preferences.getIntPreference("LOG_LEVEL");
        }
        catch (PreferencesException e1)
        {
            logger.w(PARSER, "Preference error!");
        }

        /*
         * Follow changes of the LogLevel preference, so that the Parser logs with the current LogLevel.
         */
        preferences.registerPreferenceChangeListener(PARSER, new IPreferenceChangeListener()
        {
            @Override
            public void onPreferenceChanged(String key, Object value)
            {
                // Only an Integer value for LOG_LEVEL is applied; other keys and value types leave
                // logLevel unchanged. Every log call rereads the field, so a change applies to the
                // next check.
                if ("LOG_LEVEL".equals(key) && (value instanceof Integer))
                {
                    Parser.this.logLevel = (Integer) value;
                }
            }
        });

        if (this.logLevel <= 3)
        {
            logger.d(PARSER, "Processing constructor: Parser(IPreferences preferences,ILogger logger).");
        }

        // The folder path is resolved once here. Later name map reads and writes all use this
        // File, even if the preference changes.
        this.defaultFolder = new File(parserFolderPath);

        // Only a thrown exception, such as a SecurityException, leads to ParserException 254010.
        // mkdirs reports an ordinary failure through its boolean result, which this code does not
        // read.
        if (!this.defaultFolder.exists())
        {
            try
            {
                if (this.logLevel <= 3)
                {
                    logger.d(PARSER, "NameMap folder not exists; needs to be created.");
                }
                this.defaultFolder.mkdirs();
            }
            catch (Exception e)
            {
                if (this.logLevel <= 6)
                {
                    logger.e(PARSER, "NameMap folder could not be created.", e);
                }
                throw new ParserException(254010, "Folder for Persistence could not be created", e);
            }
        }

        try
        {
            // Loads the persisted name map into ParserDocument before any parsing. A missing file
            // is not an error, but an IOException while reading becomes ParserException 254011.
            this.readNameMap();
        }
        catch (IOException e)
        {
            if (logLevel <= 6)
            {
                logger.e(PARSER, "NameMap could not be readed.", e);
            }
            throw new ParserException(254011, "Parser initialization failed, invalid source folder");
        }

    }

    /**
     * Builds the namespace-aware SAX parser that parse reuses, so SAX events carry namespace URIs.
     * Any failure from the factory becomes ParserException 254009.
     */
    void init() throws ParserException
    {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(true);
        try
        {
            this.parser = spf.newSAXParser();
        }
        catch (Exception e)
        {
            throw new ParserException(254009, "Parser initialization failed", e);
        }
        // Do not resolve external entities where the parser allows to switch them off.
        try
        {
            // Each setFeature call may throw if the reader does not recognise the feature. The
            // catch lets setup continue with whatever was set before the failure; if the first
            // call throws, the second is never tried.
            XMLReader reader = this.parser.getXMLReader();
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (Exception e)
        {
            // features not supported by this parser
        }
    }

    /**
     * <p>
     * Parses specified XML data {@link InputStream}.
     * 
     * @param stream
     *            {@link InputStream}.
     */
    @Override
    public IParserDocument parse(InputStream stream) throws ParserException
    {
        if (this.logLevel <= 3)
        {
            this.logger.d(PARSER, "Entering method: parse(InputStream stream)");
        }

        if (stream == null)
        {
            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER, "Argument 'stream' must not be null for method: parse(InputStream stream)");
            }

            throw new IllegalArgumentException("Argument 'stream' must not be null");
        }

        // Each call gets a fresh handler that collects the document tree. No other call shares it,
        // so it can be read after the lock is released.
        ParserHandler handler = new ParserHandler();

        synchronized (lockObject)
        {

            // Size of the static name map before parsing; growth after the parse triggers
            // persistence below. For example, 40 entries before and 43 after means the map is
            // rewritten.
            int hash = ParserDocument.getNameMap().size();

            try
            {
                // Start time in milliseconds, recorded only at logLevel 1 or below. The value -1
                // marks that no timing was started, so the finish log falls back to the plain
                // debug message.
                long consuming = -1;

                if (this.logLevel <= 1)
                {
                    this.logger.p(PARSER, "XML parsing has started.");
                    consuming = System.currentTimeMillis();
                }

                else if (this.logLevel <= 3)
                {
                    this.logger.d(PARSER, "XML parsing has started.");
                }

                // Any exception from the SAX parser, such as malformed XML or an I/O error on the
                // stream, is wrapped as ParserException 254012. In that case the name map check
                // below is skipped.
                this.parser.parse(stream, handler);

                if (this.logLevel <= 1 && consuming > -1)
                {
                    this.logger.p(PARSER, "XML parsing has finished in " + Long.toString(System.currentTimeMillis() - consuming));
                }
                else if (this.logLevel <= 3)
                {
                    this.logger.d(PARSER, "XML parsing has finished.");
                }
            }
            catch (Exception e)
            {
                throw new ParserException(254012, "Parsing xml failed", e);
            }

            // Growth is the only trigger: a parse that adds nothing to the map writes nothing.
            if (ParserDocument.getNameMap().size() > hash)
            {
                // the nameMap has grown, persist it asynchronously
                if (this.logLevel <= 3)
                {
                    logger.d(PARSER, "NameMap needs to be updated.");
                }
                // Copied into a final local so that the anonymous Runnable can capture it.
                final int value = hash;
                (new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // The writer thread blocks on lockObject, which this thread still
                            // holds, so the write begins only after this block exits. parse does
                            // not wait for the write to finish. An IOException is dropped, and the
                            // map is written again only when a later parse grows it.
                            Parser.this.writeNameMap(value);
                        }
                        catch (IOException e)
                        {
                            // nothing to do
                        }
                    }
                })).start();
            }
        }

        // Returned outside the lock; the synchronous parse call above has already filled the
        // handler completely.
        return handler.getDocument();
    }

    /**
     * <p>
     * Parses specified XML data {@link String}.
     * 
     * @param xml
     *            {@link String} type parameter.
     */
    @Override
    public IParserDocument parse(String xml) throws ParserException
    {
        if (this.logLevel <= 3)
        {
            this.logger.d(PARSER, "Entering method: parse(String xml)");
        }

        if (xml == null)
        {
            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER, "Argument 'xml' must not be null for method: parse(String xml)");
            }
            throw new IllegalArgumentException("Argument 'xml' must not be null");
        }
        // String.getBytes() encodes the text with the platform default charset before it reaches
        // the stream overload.
        return this.parse(new ByteArrayInputStream(xml.getBytes()));
    }

    /**
     * <p>
     * Parses specified data {@link String} representing an OData service document. A JSON document is handed to the {@link JSONParser}. An XML
     * OData service document (OSD) must have a root element with the fully qualified name (http://www.w3.org/2007/app:service). Otherwise, an
     * exception is thrown.
     * 
     * @param serviceDocument
     *            {@link String} an OData service document.
     */
    @Override
    public IODataServiceDocument parseODataServiceDocument(String serviceDocument) throws ParserException, IllegalArgumentException
    {
        if (this.logLevel <= 3)
        {
            this.logger.d(PARSER, "Entering method: parseODataServiceDocument(String serviceDocument)");
        }

        if (serviceDocument == null)
        {
            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER, "Argument 'serviceDocument' must not be null for method: parseODataServiceDocument(String serviceDocument)");
            }
            throw new IllegalArgumentException("Argument 'serviceDocument' must not be null");
        }
        
        // Timing uses the shared agent instance. The interval name started here must match the
        // stopInterval and getInterval calls below, which log the interval's description and data
        // through logger.p.
        if(performanceLogEnabled)
        {
            performanceAgent = PerformanceAgentImpl.getInstance();
            ((PerformanceAgent)performanceAgent).setContext(con);
            ((PerformanceAgent)performanceAgent).enableMemoryTrace();
            ((PerformanceAgent)performanceAgent).startInterval("parseODataServiceDocument",IntervalsType.Parsing);
        }
        // Return parser specific OData service document implementation
        ParserDocument document = null;
        // JSON is recognised only by a leading "{"; text with leading whitespace goes to the XML
        // branch.
        if (serviceDocument.startsWith("{"))
        {
            // The JSON result is returned directly, without the root element check that XML input
            // gets.
            IODataServiceDocument jsonServiceDocument = new JSONParser().parseODataServiceDocument(serviceDocument);
            if(performanceLogEnabled)
            {
                ((PerformanceAgent)performanceAgent).stopInterval("parseODataServiceDocument");
                logger.p("Parser", "Parsing Time -Headers:"+((PerformanceAgent)performanceAgent).getInterval("parseODataServiceDocument").getIntervalDescriptionAsString());
                logger.p("Parser", "Parsing Time -Readings:"+((PerformanceAgent)performanceAgent).getInterval("parseODataServiceDocument").getIntervalDataAsString());
            }
            return jsonServiceDocument;
        }
        else
        {
            document = (ParserDocument) parse(serviceDocument);
            // The expected root name is built from the prefix ParserDocument maps to the app
            // namespace, because the parsed element names are compared in prefix:local form. For
            // example, if the map gives prefix P, only a root named P:service is accepted.
            String serviceDocumentQ = ParserDocument.getPrefix("http://www.w3.org/2007/app") + ":service";
            String elementName = document.getElementName();
            if (!serviceDocumentQ.equals(elementName))
            {
                if (this.logLevel <= 6)
                {
                    this.logger.e(PARSER, "Service Document  can not be parsed, argument 'serviceDocument' with root element '" + elementName
                                    + "' is not a valid Service Document ");
                }
                // A well-formed document with the wrong root raises IllegalArgumentException
                // rather than ParserException.
                throw new IllegalArgumentException("Argument 'serviceDocument' with root element '" + elementName + "' is not a valid Service Document ");
            }
        }
        if(performanceLogEnabled)
        {
            ((PerformanceAgent)performanceAgent).stopInterval("parseODataServiceDocument");            
            logger.p("Parser", "Parsing Time -Headers:"+((PerformanceAgent)performanceAgent).getInterval("parseODataServiceDocument").getIntervalDescriptionAsString());
            logger.p("Parser", "Parsing Time -Readings:"+((PerformanceAgent)performanceAgent).getInterval("parseODataServiceDocument").getIntervalDataAsString());
        }
        // Reached only for XML input, because JSON input returned earlier.
        return new ODataServiceDocument(document);
    }

    /**
     * <p>
     * Parses specified data {@link InputStream} representing an OData service document. An XML OData service document (OSD) must have a root
     * element with the fully qualified name (http://www.w3.org/2007/app:service). Otherwise, an exception is thrown.
     * 
     * @param stream
     *            {@link InputStream} stream with an OData service document
     */
    @Override
    public IODataServiceDocument parseODataServiceDocument(InputStream stream) throws ParserException, IllegalArgumentException
    {
        if (this.logLevel <= 3)
        {
            this.logger.d(PARSER, "Entering method: parseODataServiceDocument(InputStream stream)");
        }

        if (stream == null)
        {
            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER, "Argument 'stream' must not be null for method: parseODataServiceDocument(InputStream stream)");
            }
            throw new IllegalArgumentException("Argument 'stream' must not be null");
        }

        // Stays empty if reading fails: the IOException is only printed, and the empty text is
        // still passed to the string overload.
        String serviceDocumentXML = new String();

        try
        {
            // The whole stream is read into a string so the string overload can check the first
            // character for JSON; the helper closes the stream.
            serviceDocumentXML = Parser.convertStreamToString(stream);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return parseODataServiceDocument(serviceDocumentXML);
    }

    /**
     * <p>
     * Parses specified XML data {@link String} representing an OData metadata document. An OData Schema (OS) must have a root element with the
     * fully qualified name (http://schemas.microsoft.com/ado/2007/06/edmx:Edmx). Otherwise, an exception is thrown.
     * <p>
     * The parsed schema is set to the specified Service Document and the Service Document is set to the schema.
     * 
     * @param schemaXml
     *            {@link String} an OData schema
     * @param serviceDocument
     *            {@link IODataServiceDocument} corresponding Service Document object
     */
    @Override
    public IODataSchema parseODataSchema(String schemaXml, IODataServiceDocument serviceDocument) throws ParserException, IllegalArgumentException
    {
        if (this.logLevel <= 3)
        {
            this.logger.d(PARSER, "Entering method: parseODataSchema(String schema, IODataServiceDocument serviceDocument)");
        }

        if (schemaXml == null)
        {
            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER,
                                "Argument 'schema' must not be null for method: parseODataSchema(String schema, IODataServiceDocument serviceDocument)");
            }

            throw new IllegalArgumentException("Argument 'schema' must not be null for method");
        }
        
        if(performanceLogEnabled)
        {
            performanceAgent = PerformanceAgentImpl.getInstance();
            ((PerformanceAgent)performanceAgent).setContext(con);
            ((PerformanceAgent)performanceAgent).enableMemoryTrace();
            ((PerformanceAgent)performanceAgent).startInterval("parseODataSchema",IntervalsType.Parsing);
        }

        // There is no JSON branch here; the schema text always goes to the XML parser.
        final ParserDocument parserDocument = (ParserDocument) parse(schemaXml);
        String elementName = parserDocument.getElementName();
        // Same prefix-based root check as for service documents, against the edmx namespace. For
        // example, with prefix E the root must be E:Edmx.
        final String EDMX = ParserDocument.getPrefix("http://schemas.microsoft.com/ado/2007/06/edmx") + ":Edmx";
        if (!EDMX.equals(elementName))
        {
            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER, "Schema  can not be parsed, argument 'schema' with root element '" + elementName + "' is not a valid Schema ");
            }

            throw new IllegalArgumentException("Argument 'schemat' with root element '" + elementName + "' is not a valid Schema ");
        }

        IODataSchema schema = new ODataSchema(parserDocument);
        // Links schema and service document in both directions. serviceDocument is dereferenced
        // here without a null check, so callers must pass one.
        schema.setServiceDocument(serviceDocument);
        serviceDocument.setSchema(schema);
        if(performanceLogEnabled)
        {
            ((PerformanceAgent)performanceAgent).stopInterval("parseODataSchema");            
            logger.p("Parser", "Parsing Time -Headers:"+((PerformanceAgent)performanceAgent).getInterval("parseODataSchema").getIntervalDescriptionAsString());
            logger.p("Parser", "Parsing Time -Readings:"+((PerformanceAgent)performanceAgent).getInterval("parseODataSchema").getIntervalDataAsString());
        }
        return schema;
    }

    /**
     * <p>
     * Parses specified XML data {@link InputStream} representing an OData metadata document. An OData Schema (OS) must have a root element with the
     * fully qualified name (http://schemas.microsoft.com/ado/2007/06/edmx:Edmx). Otherwise, an exception is thrown.
     * <p>
     * The parsed schema is set to the specified Service Document and the Service Document is set to the schema.
     * 
     * @param stream
     *            {@link InputStream} stream with the OData schema
     * @param serviceDocument
     *            {@link IODataServiceDocument} corresponding Service Document object
     */
    @Override
    public IODataSchema parseODataSchema(InputStream stream, IODataServiceDocument serviceDocument) throws ParserException, IllegalArgumentException
    {
        if (this.logLevel <= 3)
        {
            this.logger.d(PARSER, "Entering method: parseODataSchema(InputStream stream, IODataServiceDocument serviceDocument)");
        }

        if (stream == null)
        {
            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER,
                                "Argument 'stream' must not be null for method: parseODataSchema(InputStream stream, IODataServiceDocument serviceDocument)");
            }
            throw new IllegalArgumentException("Argument 'stream' must not be null");
        }
        
        if(performanceLogEnabled)
        {
            performanceAgent = PerformanceAgentImpl.getInstance();
            ((PerformanceAgent)performanceAgent).setContext(con);
            ((PerformanceAgent)performanceAgent).enableMemoryTrace();
            ((PerformanceAgent)performanceAgent).startInterval("parseODataSchema",IntervalsType.Parsing);
        }

        // The stream goes straight to the SAX parser without first being copied into a string.
        ParserDocument parserDocument = (ParserDocument) parse(stream);
        String elementName = parserDocument.getElementName();
        final String EDMX = ParserDocument.getPrefix("http://schemas.microsoft.com/ado/2007/06/edmx") + ":Edmx";
        if (!EDMX.equals(elementName))
        {
            if (this.logLevel <= 6)
            {
                this.logger
                                .e(PARSER, "Schema  can not be parsed, argument 'stream' with root element '" + elementName + "' is not a valid Schema stream");
            }

            throw new IllegalArgumentException("Argument 'stream' with root element '" + elementName + "' is not a valid Schema stream");
        }
        IODataSchema schema = new ODataSchema(parserDocument);
        schema.setServiceDocument(serviceDocument);
        // Same two-way link as the string overload; a schema parsed earlier for this service
        // document is replaced.
        serviceDocument.setSchema(schema);
        if(performanceLogEnabled)
        {
            ((PerformanceAgent)performanceAgent).stopInterval("parseODataSchema");            
            logger.p("Parser", "Parsing Time -Headers:"+((PerformanceAgent)performanceAgent).getInterval("parseODataSchema").getIntervalDescriptionAsString());
            logger.p("Parser", "Parsing Time -Readings:"+((PerformanceAgent)performanceAgent).getInterval("parseODataSchema").getIntervalDataAsString());
        }
        return schema;
    }

    /**
     * <p>
     * Parses specified data {@link String} as {@link IODataEntry} list.
     * 
     * @param entriesXML
     *            contains the entry xml or the xml containing feed with atom:entry collections, or the JSON representation
     * @param collectionId
     *            is the id of the collection, where the entries are belonging to; it is mandatory.
     * @param oDataSchema
     *            {@link IODataSchema} object containing schema.
     */
    @Override
    public List<IODataEntry> parseODataEntries(String entriesXML, String collectionId, IODataSchema oDataSchema) throws ParserException, IllegalArgumentException
    {
        // On the JSON path this list is replaced by the one the JSON parser returns. On the XML
        // path, entries are appended to it.
        List<IODataEntry> list = new ArrayList<IODataEntry>();
        if (this.logLevel <= 3)
        {
            this.logger.d(PARSER, "Entering method: parseODataEntries(String entries,String collectionId,IODataSchema schema)");
        }

        if (entriesXML == null)
        {
            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER,
                                "Argument 'entries' must not be null for method: parseODataEntries(String entries,String collectionId,IODataSchema schema)");
            }
            throw new IllegalArgumentException("Argument 'entries' must not be null");
        }

        if (collectionId == null)
        {
            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER,
                                "Argument 'collectionId' must not be null for method: parseODataEntries(String entries,String collectionId,IODataSchema schema)");
            }
            throw new IllegalArgumentException("Argument 'collectionId' must not be null");
        }

        if (oDataSchema == null)
        {
            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER,
                                "Argument 'schema' must not be null for method: parseODataEntries(String entries,String collectionId,IODataSchema schema)");
            }
            throw new IllegalArgumentException("Argument 'schema' must not be null");
        }
        
            if(performanceLogEnabled)
    		{
    			performanceAgent = PerformanceAgentImpl.getInstance();
    			((PerformanceAgent)performanceAgent).setContext(con);
    			((PerformanceAgent)performanceAgent).enableMemoryTrace();
    			((PerformanceAgent)performanceAgent).startInterval("parseODataEntries",IntervalsType.Parsing);
    		}
        ParserDocument parserDocument = null;
        if (entriesXML.startsWith("{"))
        {
            // The JSON path returns the parser's list as it is; no root element check is made.
            list = new JSONParser().parseODataEntries(entriesXML, collectionId, oDataSchema,null);
            if (!list.isEmpty())
            {
                list.get(0).getId();
            }
            try
            {
                // The JSON path bypasses parse(InputStream) and its growth check, so the name map
                // is written here on the caller's thread after every JSON parse. lockObject orders
                // this write against background writes, and a failure is only printed.
                this.writeNameMap(0);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {

            parserDocument = (ParserDocument) parse(entriesXML);
            // Both expected root names use the prefix assigned to the Atom namespace, for example
            // A:entry and A:feed for prefix A.
            String elementNameQ =  ParserDocument.getPrefix("http://www.w3.org/2005/Atom") + ":entry";
            String feedQ =  ParserDocument.getPrefix("http://www.w3.org/2005/Atom") + ":feed";
            List<IParserDocument> entryDocuments = null;
            String elementName = parserDocument.getElementName();
            if (feedQ.equals(elementName))
            { // the feed root element
                // Each document returned for the qualified entry name becomes one ODataEntry, in
                // the order getDocuments gives.
                entryDocuments = parserDocument.getDocuments(elementNameQ);
                for (IParserDocument doc : entryDocuments)
                {
                    // Every entry gets the same collection id and schema; both were checked above
                    // for null.
                    IODataEntry entry = new ODataEntry((ParserDocument) doc);
                    entry.setCollectionId(collectionId);
                    entry.setSchema(oDataSchema);
                    list.add(entry);
                }
            }
            else if (elementNameQ.equals(elementName))
            { // the entry root element

                // A document whose root is a single entry becomes a one-element list.
                IODataEntry entry = new ODataEntry(parserDocument);
                entry.setCollectionId(collectionId);
                entry.setSchema(oDataSchema);
                list.add(entry);

            }
            else
            {
                if (this.logLevel <= 6)
                {
                    this.logger.e(PARSER, "Entriy or Feed  can not be parsed, argument 'entries' with root element '" + elementName + "' is not a valid Entry or Feed ");
                }
                // Any other root, even in well-formed XML, is rejected here with
                // IllegalArgumentException.
                throw new IllegalArgumentException("Argument 'entries' with root element '" + elementName + "' is not a valid Entry or Feed ");
            }
        
        }
          if(performanceLogEnabled)
        	{
        		((PerformanceAgent)performanceAgent).stopInterval("parseODataEntries");            
        		logger.p("Parser", "Parsing Time -Headers:"+((PerformanceAgent)performanceAgent).getInterval("parseODataEntries").getIntervalDescriptionAsString());
        		logger.p("Parser", "Parsing Time -Readings:"+((PerformanceAgent)performanceAgent).getInterval("parseODataEntries").getIntervalDataAsString());
        	}
        return list;
    }

    /**
     * <p>
     * Parses specified data {@link InputStream} as {@link IODataEntry} list.
     * 
     * @param stream
     *            {@link InputStream} stream that contains the entry xml or the xml containing feed atom:entry collections
     * @param collectionId
     *            is the id of the collection, where the entries are belonging to; it is mandatory.
     * @param oDataSchema
     *            {@link IODataSchema} object containing schema.
     */
    @Override
    public List<IODataEntry> parseODataEntries(InputStream stream, String collectionId, IODataSchema oDataSchema) throws ParserException,
                    IllegalArgumentException
    {
        if (this.logLevel <= 3)
        {
            this.logger.d(PARSER, "Entering method: parseODataEntries(InputStream stream)");
        }
        if (stream == null)
        {
            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER,
                                "Argument 'stream' must not be null for method: parseODataEntries(InputStream stream,String collectionId,IODataSchema)");
            }
            throw new IllegalArgumentException("Argument 'stream' must not be null");
        }

        if (collectionId == null)
        {
            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER,
                                "Argument 'collectionId' must not be null for method: parseODataEntries(InputStream stream,String collectionId,IODataSchema schema)");
            }
            throw new IllegalArgumentException("Argument 'collectionId' must not be null");
        }

        if (oDataSchema == null)
        {
            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER,
                                "Argument 'schema' must not be null for method: parseODataEntries(InputStream stream,String collectionId,IODataSchema schema)");
            }
            throw new IllegalArgumentException("Argument 'schema' must not be null");
        }

        String schemaStreamXML = new String();

        try
        {
            // Buffered into a string so the string overload can check for JSON.
            schemaStreamXML = Parser.convertStreamToString(stream);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // All validation of content and root elements happens in the string overload.
        return parseODataEntries(schemaStreamXML, collectionId, oDataSchema);
    }

    /**
     * <p>
     * Parses specified XML data {@link String} representing an Open Search Description
     * 
     * @param openSearchDescription
     * @param link
     * @param serviceDocument
     * @throws ParserException
     * @throws IllegalArgumentException
     */
    @Override
    public IODataOpenSearchDescription parseODataOpenSearchDescription(String openSearchDescription, String link, IODataServiceDocument serviceDocument)
                    throws ParserException, IllegalArgumentException
    {

        if (this.logLevel <= 3)
        {
            this.logger.d(PARSER, "Entering method: " + " parseODataOpenSearchDescription");
        }

        if (openSearchDescription == null)
        {
            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER, "Argument 'openSearchDescription' must not be null for method " + "parseODataOpenSearchDescription");
            }

            throw new IllegalArgumentException("Argument 'openSearchDescription' must not be null");
        }
        
        if(performanceLogEnabled)
        {
            performanceAgent = PerformanceAgentImpl.getInstance();
            ((PerformanceAgent)performanceAgent).setContext(con);
            ((PerformanceAgent)performanceAgent).enableMemoryTrace();
            ((PerformanceAgent)performanceAgent).startInterval("parseODataOpenSearchDescription",IntervalsType.Parsing);
        }
        // The XML parser is used unconditionally; there is no JSON branch for open search
        // descriptions.
        final ParserDocument parserDocument = (ParserDocument) parse(openSearchDescription);
        String elementName = parserDocument.getElementName();
        // Compared as a bare element name, with no namespace prefix lookup, unlike the OData root
        // checks.
        final String OSD = "OpenSearchDescription";
        if (!OSD.equals(elementName))
        {
            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER, "Open Search Description  could not be parsed" + " as argument 'openSearchDescription' with root element '"
                                + elementName + "' is not a valid Open Search Description ");
            }

            throw new IllegalArgumentException("Argument 'openSearchDescription' with root element '" + elementName
                            + "' is not a valid Open Search Description ");
        }

        ODataOpenSearchDescription openSearch = new ODataOpenSearchDescription(parserDocument);

        // The service document is optional. Without it, the description has no base URL and is not
        // registered. With it but with a null link, only the base URL is set.
        if (serviceDocument != null)
        {
            openSearch.setBaseUrl(serviceDocument.getBaseUrl());
            if (link != null)
            {
                // Registered on the service document under the link, which lets the service
                // document return this description for that link.
                serviceDocument.setOpenSearchDescription(link, openSearch);
            }

        }
        if(performanceLogEnabled)
        {
            ((PerformanceAgent)performanceAgent).stopInterval("parseODataOpenSearchDescription");            
            logger.p("Parser", "Parsing Time -Headers:"+((PerformanceAgent)performanceAgent).getInterval("parseODataOpenSearchDescription").getIntervalDescriptionAsString());
            logger.p("Parser", "Parsing Time -Readings:"+((PerformanceAgent)performanceAgent).getInterval("parseODataOpenSearchDescription").getIntervalDataAsString());
        }
        return openSearch;

    }


    /**
     * <p>
     * Parses specified XML data {@link String} representing an OData error.
     * 
     * @param errorXml
     *            {@link String} an OData error document
     */
    @Override
    public IODataError parseODataError(String errorXml) throws ParserException
    {

        if (this.logLevel <= 3)
        {
            this.logger.d(PARSER, "Entering method: " + " parseODataError");
        }

        if (errorXml == null)
        {
            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER, "Argument 'error' must not be null for method " + "parseODataError");
            }

            throw new IllegalArgumentException("Argument 'error' must not be null");
        }
        if(performanceLogEnabled)
        {
            performanceAgent = PerformanceAgentImpl.getInstance();
            ((PerformanceAgent)performanceAgent).setContext(con);
            ((PerformanceAgent)performanceAgent).enableMemoryTrace();
            ((PerformanceAgent)performanceAgent).startInterval("parseODataError",IntervalsType.Parsing);
        }
        // No root element check is made, so any well-formed XML document is returned as an
        // ODataError.
        ParserDocument doc = (ParserDocument) parse(errorXml);

        doc.getElementName();

        ParserDocument.getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
        if (performanceLogEnabled)
        {
            ((PerformanceAgent) performanceAgent).stopInterval("parseODataError");
            logger.p("Parser", "Parsing Time -Headers:"
                            + ((PerformanceAgent) performanceAgent).getInterval("parseODataError").getIntervalDescriptionAsString());
            logger.p("Parser", "Parsing Time -Readings:"
                            + ((PerformanceAgent) performanceAgent).getInterval("parseODataError").getIntervalDataAsString());

        }

        return new ODataError(doc);

    }
    /**
     * <p>
     * Parses specified XML data {@link InputStream} representing an Open Search Description
     * 
     * @param stream
     * @param link
     * @param serviceDocument
     * @throws ParserException
     * @throws IllegalArgumentException
     */
    @Override
    public IODataOpenSearchDescription parseODataOpenSearchDescription(InputStream stream, String link, IODataServiceDocument serviceDocument)
                    throws ParserException, IllegalArgumentException
    {

        if (this.logLevel <= 3)
        {
            this.logger.d(PARSER, "Entering method: " + "parseODataOpenSearchDescription");
        }

        if (stream == null)
        {
            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER, "Argument 'stream' must not be null for method " + "parseODataOpenSearchDescription");
            }

            throw new IllegalArgumentException("Argument 'stream' must not be null");
        }
        
        if(performanceLogEnabled)
        {
            performanceAgent = PerformanceAgentImpl.getInstance();
            ((PerformanceAgent)performanceAgent).setContext(con);
            ((PerformanceAgent)performanceAgent).enableMemoryTrace();
            ((PerformanceAgent)performanceAgent).startInterval("parseODataOpenSearchDescription",IntervalsType.Parsing);
        }
        // Same as the string overload, except that the stream is parsed directly instead of
        // through a string.
        final ParserDocument parserDocument = (ParserDocument) parse(stream);
        String elementName = parserDocument.getElementName();
        final String OSD = "OpenSearchDescription";
        if (!OSD.equals(elementName))
        {
            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER, "Open Search Description  could not be parsed" + " as argument 'stream' with root element '" + elementName
                                + "' is not a valid Open Search Description stream");
            }

            throw new IllegalArgumentException("Argument 'stream' with root element '" + elementName
                            + "' is not a valid Open Search Description stream");
        }

        ODataOpenSearchDescription openSearch = new ODataOpenSearchDescription(parserDocument);

        if (serviceDocument != null)
        {
            // Base URL and registration follow the same rules as in the string overload.
            openSearch.setBaseUrl(serviceDocument.getBaseUrl());
            if (link != null)
            {
                serviceDocument.setOpenSearchDescription(link, openSearch);
            }

        }
        if(performanceLogEnabled)
        {
            ((PerformanceAgent)performanceAgent).stopInterval("parseODataOpenSearchDescription");            
            logger.p("Parser", "Parsing Time -Headers:"+((PerformanceAgent)performanceAgent).getInterval("parseODataOpenSearchDescription").getIntervalDescriptionAsString());
            logger.p("Parser", "Parsing Time -Readings:"+((PerformanceAgent)performanceAgent).getInterval("parseODataOpenSearchDescription").getIntervalDataAsString());
        }
        return openSearch;

    }

    /**
     * <p>
     * Parses specified XML data {@link InputStream} representing an OData error.
     * 
     * @param stream
     *            {@link InputStream} stream with an OData error document
     */
    @Override
    public IODataError parseODataError(InputStream stream) throws ParserException
    {

        if (this.logLevel <= 3)
        {
            this.logger.d(PARSER, "Entering method: " + "parseODataError");
        }

        if (stream == null)
        {
            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER, "Argument 'stream' must not be null for method " + "parseODataError");
            }

            throw new IllegalArgumentException("Argument 'stream' must not be null");
        }
        if(performanceLogEnabled)
        {
            performanceAgent = PerformanceAgentImpl.getInstance();
            ((PerformanceAgent)performanceAgent).setContext(con);
            ((PerformanceAgent)performanceAgent).enableMemoryTrace();
            ((PerformanceAgent)performanceAgent).startInterval("parseODataError",IntervalsType.Parsing);
        }
        // As in the string overload, any well-formed XML becomes an ODataError without a root
        // check.
        ParserDocument doc = (ParserDocument) parse(stream);

        doc.getElementName();

        ParserDocument.getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
        if(performanceLogEnabled)
        {
            ((PerformanceAgent)performanceAgent).stopInterval("parseODataError");            
            logger.p("Parser", "Parsing Time -Headers:"+((PerformanceAgent)performanceAgent).getInterval("parseODataError").getIntervalDescriptionAsString());
            logger.p("Parser", "Parsing Time -Readings:"+((PerformanceAgent)performanceAgent).getInterval("parseODataError").getIntervalDataAsString());
        }
        return new ODataError(doc);

    }

    /**
     * <p>
     * Builds XML representation of specified {@link IODataEntry}.
     * 
     * @param entry
     *            object to be converted to {@link String}.
     */
    private String buildODataEntryXML(IODataEntry entry, String collectionId, IODataSchema oDataSchema) throws ParserException
    {

        if (this.logLevel <= 3)
        {
            this.logger.d(PARSER, "Entering method: buildODataEntry");
        }

        if (entry == null)
        {

            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER, "Argument 'document' must not be null for method buildODataEntry");
            }

            throw new IllegalArgumentException("Argument 'entry' must not be null");
        }
        // The entry receives the target collection and schema, then is materialized before
        // serialization. The cast requires an ODataEntry; any other IODataEntry implementation
        // causes a ClassCastException.
        entry.setCollectionId(collectionId);
        entry.setSchema(oDataSchema);
        ((ODataEntry) entry).materialize();
        return entry.toXMLString();

    }

    /**
     * <p>
     * Builds XML representation of specified {@link IParserDocument}.
     * 
     * @param document
     *            object to be converted to {@link String}.
     */
    @Override
    public String buildODataDocument(IParserDocument document) throws ParserException
    {

        if (this.logLevel <= 3)
        {
            this.logger.d(PARSER, "Entering method: buildODataDocument");
        }

        if (document == null)
        {

            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER, "Argument 'document' must not be null for method  buildODataDocument");
            }

            throw new IllegalArgumentException("Argument 'document' must not be null");
        }

        // Serialization is left entirely to the document's own toXMLString.
        return document.toXMLString();
    }

    /**
     * <p>
     * Reads nameMap from persistence.
     */
    protected synchronized void readNameMap() throws IOException
    {
        // The method is synchronized on the instance and also takes the static lockObject, so
        // reads are ordered against parses and writes from every Parser instance.
        if (this.logLevel <= 3)
        {
            this.logger.d(PARSER, "Entering method: readNameMap");
        }
        // The buffer defaults to 16384 characters and is replaced by PERSISTENCE_BYTE_BUFFER_SIZE
        // when that preference can be read.
        Integer size = 16384;

        synchronized (Parser.lockObject)
        {
            if (this.logLevel <= 3)
            {
                this.logger.d(PARSER, "Lock object gained.");
            }

            FileReader fr = null;
            try
            {
                File nameMapFile = new File(this.defaultFolder, NAMEMAP_FILENAME);
                // With no file present, the in-memory name map is left as it is and the method
                // returns without error.
                if (!nameMapFile.exists())
                {
                    if (this.logLevel <= 3)
                    {
                        this.logger.d(PARSER, "NameMap file not exists");
                    }

                    return;
                }

                fr = new FileReader(nameMapFile);

                // Try to get the buffer size from settings. If we do not succeed set 16k as default.
                try
                {
                    size = this.preferences.getIntPreference("PERSISTENCE_BYTE_BUFFER_SIZE");
                }
                catch (PreferencesException e)
                {
                    size = 16384;
                }

                // BufferedReader rejects a size of zero or less with IllegalArgumentException, so
                // the preference must be positive.
                BufferedReader buffer = new BufferedReader(fr, size);
                // ParserDocument fills its static map from the reader. Closing fr in the finally
                // block releases the file underneath the buffer.
                ParserDocument.readNameMap(buffer);

                if (this.logLevel <= 4)
                {
                    this.logger.i(PARSER, "NameMap is readed from file system.");
                }
            }
            finally
            {
                if (fr != null)
                {
                    fr.close();
                    fr = null;
                }
            }
        }
    }

    /**
     * <p>
     * Writes nameMap into persistence, creating the nameMap file if it does not exist yet.
     * 
     * @param previousSize
     *            The size of nameMap before change; not used.
     */
    protected void writeNameMap(int previousSize) throws IOException
    {
        if (this.logLevel <= 3)
        {
            this.logger.d(PARSER, "Entering method: writeNameMap");
        }

        // Holding the static lock keeps a write from overlapping a parse that may be growing the
        // map, and keeps two writes from interleaving in the same file.
        synchronized (Parser.lockObject)
        {
            if (this.logLevel <= 3)
            {
                this.logger.d(PARSER, "Lock object gained.");
            }

            Integer size = 16384;
            FileWriter writer = null;
            try
            {
                File nameMapFile = new File(this.defaultFolder, NAMEMAP_FILENAME);
                if (!nameMapFile.exists())
                {
                    if (!nameMapFile.exists())
                    {
                        // Creates the empty file when it is missing, so the debug message below
                        // reports the creation.
                        nameMapFile.createNewFile();
                    }

                    if (this.logLevel <= 3)
                    {
                        this.logger.d(PARSER, "NameMap file created.");
                    }
                }

                // FileWriter opens without append, so each call truncates the file and stores the
                // full map again.
                writer = new FileWriter(nameMapFile);

                // Try to get the buffer size from settings. If we do not succeed set 16k as default.
                try
                {
                    // Uses the same buffer size preference and 16384 fallback as readNameMap; a
                    // non-positive value makes BufferedWriter throw IllegalArgumentException.
                    size = this.preferences.getIntPreference("PERSISTENCE_BYTE_BUFFER_SIZE");
                }
                catch (PreferencesException e)
                {
                    size = 16384;
                }

                BufferedWriter buffer = new BufferedWriter(writer, size);
                ParserDocument.writeNameMap(buffer);

                if (this.logLevel <= 3)
                {
                    this.logger.d(PARSER, "NameMap is written into buffered writter.");
                }

                // The finally block closes only the FileWriter, not this BufferedWriter. This
                // flush is therefore what moves the buffered text into the file; without it, text
                // still in the buffer would be lost.
                buffer.flush();

                if (this.logLevel <= 4)
                {
                    this.logger.i(PARSER, "NameMap is written onto file system.");
                }
            }
            finally
            {

                if (writer != null)
                {
                    writer.close();
                    writer = null;

                }
            }
        }
    }

	/**
	 * Dispatches on the function import's declared return type. Feed and entry results reuse entry
	 * parsing with the entity set as collection id; complex and simple results become
	 * ODataReturnTypeEntry objects. All kinds except simple have a JSON branch, chosen by a
	 * leading "{".
	 */
	@Override
	public List<IODataEntry> parseFunctionImportResult(String content,
			IODataFunctionImport functionImport, IODataSchema schema) throws ParserException, IllegalArgumentException {

		if (content == null)
		{
			if (this.logLevel <= 6)
			{
				this.logger.e(PARSER,
						"Argument 'document' must not be null for method parseFunctionImportResult");
			}

			throw new IllegalArgumentException("Argument '' must not be null");
		}
		if (functionImport == null)
		{
			if (this.logLevel <= 6)
			{
				this.logger.e(PARSER,
						"Argument 'functionImport' must not be null for method parseFunctionImportResult");
			}

			throw new IllegalArgumentException("Argument 'functionImport' must not be null");
		}
		if (schema == null)
		{
			if (this.logLevel <= 6)
			{
				this.logger.e(PARSER,
						"Argument 'schema' must not be null for method parseFunctionImportResult");
			}

			throw new IllegalArgumentException("Argument 'schema' must not be null");
		}

		List<IODataEntry> list = new ArrayList<IODataEntry>();

		IODataFunctionImport.RETURNTYPE_ENUM type = functionImport.getReturnTypeEnum();
		String returnTypeName = functionImport.getReturnType();
		// A null return type name is rejected before the Collection( test, which would otherwise
		// dereference it.
		if(returnTypeName == null) throw new IllegalArgumentException("Argument 'functionImport' must contain the valid Return Type description");
		// Strip the Collection(...) wrapper from the return type name
		if(returnTypeName.toUpperCase().startsWith("COLLECTION("))
		{
			// Keeps the text between the first "(" and the first ")". For example,
			// "Collection(NS.Address)" becomes "NS.Address". The prefix test compares in upper
			// case, so "collection(" is stripped too.
			returnTypeName = returnTypeName.substring(returnTypeName.indexOf("(") + 1, returnTypeName.indexOf(")"));
		}
		if(this.logLevel <= 3)
		{
			this.logger.e(PARSER, "Function Import result is with type: " + type);

		}

		if (type == IODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_FEED)
		{
			// The entity set serves as the collection id. A feed result goes through
			// parseODataEntries, so that method's JSON handling and root checks apply, and the
			// list is returned at the end.
			String collectionId = functionImport.getEntitySet();
			list = parseODataEntries(content, collectionId, schema);
		}
		else if (type == IODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_ENTRY)
		{
			String collectionId = functionImport.getEntitySet();

			if (content.startsWith("{"))
			{
				// A JSON single-entry result is returned as the JSON parser's list. XML content
				// goes through parseODataEntries and is returned at the end.
				return new JSONParser().parseODataEntry(content, collectionId, schema);
			}
			list = parseODataEntries(content, collectionId, schema);

		}
		else if (type == IODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_COMPLEX)
		{

			if (content.startsWith("{"))
			{
				// JSON complex results are built from the function name and the unwrapped return
				// type name.
				list = new JSONParser().parseFunctionImportComplexType(content, functionImport.getName(), schema, returnTypeName);
			}
			else
			{
				ParserDocument document = (ParserDocument) parse(content);
				// The whole XML document becomes one return-type entry. The last argument is true
				// in both complex branches and false in the simple branch.
				ODataReturnTypeEntry entry = new ODataReturnTypeEntry(document,
						functionImport,schema,true);
				list.add(entry);
			}
			return list;
		}
		else if (type == IODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_COMPLEX_COLLECTION)
		{
			if (content.startsWith("{"))
			{
				// The JSON collection of complex values uses the same function name and unwrapped
				// type as the single complex case.
				list = new JSONParser().parseComplexEntry(content, functionImport.getName(), schema, returnTypeName);
			}
			else
			{	ParserDocument parserDocument = (ParserDocument)parse(content);
			// Matched by the bare name "element" with no namespace prefix; each match becomes one
			// entry, so no matches give an empty list.
			List<IParserDocument> childDocs = parserDocument.getDocuments("element"); // search for all with name "element"
			for(IParserDocument doc : childDocs)
			{
				ODataReturnTypeEntry entry = new ODataReturnTypeEntry((ParserDocument)doc,
						functionImport,schema,true);
				list.add(entry);
			}
			}
			return list;

		}
		else if (type == IODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_SIMPLE)
		{

			// This branch has no JSON check; the content always goes to the XML parser.
			ParserDocument document = (ParserDocument) parse(content);
			ODataReturnTypeEntry entry = new ODataReturnTypeEntry(document,
					functionImport, schema, false);
			list.add(entry);
			return list;
		}
		else
		{   if (this.logLevel <= 6)
		{
			this.logger.e(PARSER,
					"Argument 'fuctionImport' is not a valid OData Function Import document. Return type is invalid or Entity Set is missing.");
		}

		// Reached when the return type is none of the five handled kinds.
		throw new IllegalArgumentException("Argument 'fuctionImport' is not a valid OData Function Import document");
		}
		// Reached only from the feed branch and the XML entry branch; every other branch returns
		// or throws earlier.
		return list;
	}

	@Override
	public List<IODataEntry> parseFunctionImportResult(InputStream stream,
			IODataFunctionImport functionImport, IODataSchema schema) throws ParserException,
			IllegalArgumentException 
	{

		if (stream == null)
		{
			if (this.logLevel <= 6)
			{
				this.logger.e(PARSER,
						"Argument 'stream' must not be null for method parseFunctionImportResult");
			}

			throw new IllegalArgumentException("Argument 'stream' must not be null");
		}
		if (functionImport == null)
		{
			if (this.logLevel <= 6)
			{
				this.logger.e(PARSER,
						"Argument 'functionImport' must not be null for method parseFunctionImportResult");
			}

			throw new IllegalArgumentException("Argument 'functionImport' must not be null");
		}
		if (schema == null)
		{
			if (this.logLevel <= 6)
			{
				this.logger.e(PARSER,
						"Argument 'schema' must not be null for method parseFunctionImportResult");
			}

			throw new IllegalArgumentException("Argument 'schema' must not be null");
		}

		String object = new String();

		try
		{
			// Buffered into a string so the string overload can check the first character for
			// JSON; on an IOException the text stays empty and is still passed on.
			object = Parser.convertStreamToString(stream);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return parseFunctionImportResult(object, functionImport, schema);
	}

    /**
     * Uses the same root handling as parseODataEntries, but wraps the entries in an ODataFeed that
     * also keeps the parsed document and schema.
     */
    @Override
    public IODataFeed parseODataFeed(String entriesXML, String collectionId, IODataSchema oDataSchema) throws ParserException
    {
        List<IODataEntry> list = new ArrayList<IODataEntry>();
        // The default feed is used only on the XML path; the JSON branch replaces it with the JSON
        // parser's feed.
        ODataFeed feed = new ODataFeed();
        if (this.logLevel <= 3)
        {
            this.logger.d(PARSER, "Entering method: parseODataEntriesXML(String entriesXML,String collectionId,IODataSchema schema)");
        }

        if (entriesXML == null)
        {
            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER,
                                "Argument 'entriesXML' must not be null for method: parseODataEntriesXML(String entriesXML,String collectionId,IODataSchema schema)");
            }
            throw new IllegalArgumentException("Argument 'entriesXML' must not be null");
        }

        if (collectionId == null)
        {
            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER,
                                "Argument 'collectionId' must not be null for method: parseODataEntriesXML(String entriesXML,String collectionId,IODataSchema schema)");
            }
            throw new IllegalArgumentException("Argument 'collectionId' must not be null");
        }

        if (oDataSchema == null)
        {
            if (this.logLevel <= 6)
            {
                this.logger.e(PARSER,
                                "Argument 'schema' must not be null for method: parseODataEntriesXML(String entriesXML,String collectionId,IODataSchema schema)");
            }
            throw new IllegalArgumentException("Argument 'schema' must not be null");
        }
        
        if(performanceLogEnabled)
        {
            performanceAgent = PerformanceAgentImpl.getInstance();
            ((PerformanceAgent)performanceAgent).setContext(con);
            ((PerformanceAgent)performanceAgent).enableMemoryTrace();
            ((PerformanceAgent)performanceAgent).startInterval("parseODataEntriesXML",IntervalsType.Parsing);        
        }
        ParserDocument parserDocument = null;
        if (entriesXML.startsWith("{"))
        {
            JSONParser parser = new JSONParser();
            // The JSON result is cast to ODataFeed, so the JSON parser must return that type. As
            // with JSON entries, parse(InputStream) was bypassed, so the name map is written
            // directly afterwards.
            try
            {
                // A ParserException from the JSON parser is passed on to the caller.
                feed = (ODataFeed) parser.parseODataFeed(entriesXML, collectionId, oDataSchema);
                if (!feed.getEntries().isEmpty())
                {
                    ((IODataEntry) feed.getEntries().get(0)).getId();
                }
                this.writeNameMap(0);
            }
            catch (ParserException e)
            {
                // A ParserException from the JSON parser is passed on unchanged; only the
                // IOException from the name map write is printed.
                throw e;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {

            parserDocument = (ParserDocument) parse(entriesXML);
            String elementNameQ =  ParserDocument.getPrefix("http://www.w3.org/2005/Atom") + ":entry";
            String feedQ =  ParserDocument.getPrefix("http://www.w3.org/2005/Atom") + ":feed";
            List<IParserDocument> entryDocuments = null;
            String elementName = parserDocument.getElementName();
            if (feedQ.equals(elementName))
            { // the feed root element
                // Each document found under the qualified Atom entry name becomes one ODataEntry,
                // as in parseODataEntries.
                entryDocuments = parserDocument.getDocuments(elementNameQ);
                for (IParserDocument doc : entryDocuments)
                {
                    IODataEntry entry = new ODataEntry((ParserDocument) doc);
                    entry.setCollectionId(collectionId);
                    entry.setSchema(oDataSchema);
                    list.add(entry);
                }
            }
            else if (elementNameQ.equals(elementName))
            { // the entry root element

                IODataEntry entry = new ODataEntry(parserDocument);
                entry.setCollectionId(collectionId);
                entry.setSchema(oDataSchema);
                list.add(entry);

            }
            else
            {
                if (this.logLevel <= 6)
                {
                    this.logger.e(PARSER, "Entriy or Feed XML can not be parsed, argument 'entriesXML' with root element '" + elementName
                                    + "' is not a valid Entry or Feed XML");
                }
                throw new IllegalArgumentException("Argument 'entriesXML' with root element '" + elementName + "' is not a valid Entry or Feed XML");
            }
            // The feed is filled here only on the XML path. On the JSON path the feed is returned
            // as the JSON parser built it.
            feed.setEntries(list);
            feed.setParsedDocument(parserDocument);
            feed.setSchema(oDataSchema);
        }
        if(performanceLogEnabled)
        {
            ((PerformanceAgent)performanceAgent).stopInterval("parseODataEntriesXML");            
            logger.p("Parser", "Parsing Time -Headers:"+((PerformanceAgent)performanceAgent).getInterval("parseODataEntriesXML").getIntervalDescriptionAsString());
            logger.p("Parser", "Parsing Time -Readings:"+((PerformanceAgent)performanceAgent).getInterval("parseODataEntriesXML").getIntervalDataAsString());
        }
        return feed;
    }

	@Override
	public IODataFeed parseODataFeed(InputStream stream, String collectionId,
			IODataSchema oDataSchema) throws ParserException {
		 if (this.logLevel <= 3)
	        {
	            this.logger.d(PARSER, "Entering method: parseODataEntriesXML(String entriesXML,String collectionId,IODataSchema schema)");
	        }
	        if (stream == null)
	        {
	            if (this.logLevel <= 6)
	            {
	                this.logger.e(PARSER,
	                                "Argument 'entriesXML' must not be null for method: parseODataEntriesXML(String entriesXML,String collectionId,IODataSchema schema)");
	            }
	            throw new IllegalArgumentException("Argument 'entriesXML' must not be null");
	        }

	        if (collectionId == null)
	        {
	            if (this.logLevel <= 6)
	            {
	                this.logger.e(PARSER,
	                                "Argument 'collectionId' must not be null for method: parseODataEntriesXML(String entriesXML,String collectionId,IODataSchema schema)");
	            }
	            throw new IllegalArgumentException("Argument 'collectionId' must not be null");
	        }

	        if (oDataSchema == null)
	        {
	            if (this.logLevel <= 6)
	            {
	                this.logger.e(PARSER,
	                                "Argument 'schema' must not be null for method: parseODataEntriesXML(String entriesXML,String collectionId,IODataSchema schema)");
	            }
	            throw new IllegalArgumentException("Argument 'schema' must not be null");
	        }

	        String schemaStreamXML = new String();

	        try
	        {
	            // Buffered into a string so that the string overload can check for JSON.
	            schemaStreamXML = Parser.convertStreamToString(stream);
	        }
	        catch (IOException e)
	        {
	            e.printStackTrace();
	        }

	        return parseODataFeed(schemaStreamXML, collectionId, oDataSchema);
	}
	@Override
	public void enableParserPerformanceLog(boolean enable, Context con) {
	    // Both values are read at the start of the next timed call, so the change applies from
	    // then on; passing false stops all use of the agent.
	    performanceLogEnabled  = enable;
	    this.con = con;
	}
	
	/**
	 * Builds an outer map with a single key, JSONParser.JSON_TAG_D, wrapping one object: an empty
	 * metadata map, then the entry's properties, then its links. LinkedHashMap keeps that
	 * insertion order in Gson's output. A property or link whose name matches an earlier key
	 * replaces the earlier value.
	 */
	private String buildODataEntryJson(IODataEntry entry, String collectionId, IODataSchema oDataSchema)
    {
        // Schema and collection are set and the entry materialized, as on the XML path. The cast
        // requires an ODataEntry.
        entry.setSchema(oDataSchema);
        entry.setCollectionId(collectionId);
        ((ODataEntry) entry).materialize();
        Map<Object, Object> map= new LinkedHashMap<Object, Object>();
        Map<Object, Object> dMap= new LinkedHashMap<Object, Object>();
        // Left empty, so the output contains the metadata key with an empty object.
        HashMap<Object, Object> metadataMap = new HashMap<Object, Object>();
        map.put(JSONParser.JSON_TAG_METADATA,metadataMap);
        buildProperties(map,entry);
        buildLinks(map, entry);
        dMap.put(JSONParser.JSON_TAG_D,map);
        // A new Gson serializes the nested maps; values are written as Gson renders their runtime
        // types.
        return new Gson().toJson(dMap);
    }
	
	/**
	 * Each link is written under its title as a deferred object that holds the href under the URI
	 * tag. Two links with the same title keep only the later one.
	 */
	private void buildLinks(Map<Object, Object>map, IODataEntry entry)
    {

        for(IODataLink link: entry.getLinks())
        {
            HashMap<Object, Object> uriMap = new HashMap<Object, Object>();
            uriMap.put(JSONParser.JSON_TAG_URI,link.getHref());
            HashMap<Object, Object> linkMap = new HashMap<Object, Object>();
            linkMap.put(JSONParser.JSON_TAG_DEFERRED,uriMap);
            map.put(link.getTitle(),linkMap);
        }
    }
    /**
     * Simple properties map each name straight to its value. A complex property becomes a nested
     * map holding a metadata entry with its type plus one key per child property.
     */
    private void buildProperties(Map<Object, Object>map, IODataEntry entry)
    {
       

        for(IODataProperty property: entry.getPropertiesData())
        {
            if(property.isComplex())
            {
                List<IODataProperty> properties = property.getChildPropertiesData();
                HashMap<Object, Object> complextMap = new HashMap<Object, Object>();
                HashMap<Object, Object> metadataMap = new HashMap<Object, Object>();
                metadataMap.put(JSONParser.JSON_TAG_TYPE, property.getType());
                complextMap.put(JSONParser.JSON_TAG_METADATA, metadataMap);
                for(IODataProperty subProperty : properties)
                {       
                    // Child values are taken with getValue as they are, without a further
                    // isComplex check, so nesting goes one level deep.
                    complextMap.put(subProperty.getName(),subProperty.getValue());
                }
                map.put(property.getName(), complextMap);
            }
            else
            {
                map.put(property.getName(),property.getValue());
            }
           
        }
    }
    
    @Override
	public String buildODataEntryRequestBody(IODataEntry entry, String collectionId, IODataSchema oDataSchema, int dataFormat) throws ParserException
    {
        // data format 1 is XML, anything else is JSON
        if(1 == dataFormat)
        {
            // Only this XML path checks the entry for null and throws IllegalArgumentException.
            return buildODataEntryXML(entry, collectionId, oDataSchema);
        }
        else
        {
            // Any dataFormat other than 1, such as 0 or 2, produces JSON.
            return buildODataEntryJson(entry, collectionId, oDataSchema);
        }
        
    }
    /**
     * Reads line by line with the platform default charset and appends "\n" after every line. For
     * example, "a\r\nb" comes back as "a\nb\n": line endings are normalized and a trailing newline
     * is added, while an empty stream gives "".
     */
    private static String convertStreamToString(InputStream is) throws IOException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try
        {
            while((line = reader.readLine()) != null)
            {
                sb.append(line).append("\n");
            }
        }
        finally
        {
            // Closing the reader also closes the caller's stream, even when reading fails partway.
            reader.close();
        }
        return sb.toString();
    }

}
