/*
 * Builds and sends one HTTP request per call through Apache HttpClient, using a per-instance
 * header table, a numeric request method and proxy settings cached from preferences. A caller sets
 * the method with setRequestMethod and headers with setConnectionHeader before calling
 * makeRequest. makeRequest builds the request, gets a fresh client from the static getHttpClient,
 * applies the proxy and route headers, executes, and saves the resulting cookies on the route for
 * BaseRequest.HostURL. The logger and request manager are static and are overwritten by every
 * constructor call, so getHttpClient uses whichever instance was constructed last and needs at
 * least one to exist. onPreferenceChanged keeps the proxy host and port current.
 */
package com.sap.mobile.lib.request;

import android.os.Build;

import com.sap.mobile.lib.configuration.IPreferenceChangeListener;
import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.performance.android.lib.PerformanceAgent;
import com.sap.performance.android.lib.PerformanceAgentImpl;
import com.sap.performance.android.lib.intervals.IntervalsType;
import com.sap.smd.e2e.trace.bustrans.BusTransXmlWriter;

import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Implements the actual connectivity to web servers. This is done using the Httpclient
 * API, provided by the Android SDK.
 */
public class ConnectionFactory implements IPreferenceChangeListener 
{
    private static final String TAG = "Connectivity";

    // HTTP headers of the request
    private Hashtable<String, String> request_headers = new Hashtable<String, String>();

    // The HTTP request method (1 = GET, 2 = POST, 3 = PUT, 4 = DELETE)
    private int requestMethod = -1;

    // Logger object
    private static ILogger mLogger = null;

    // RequestManager object
    private static IRequestManager mRequestManager = null;

    // Proxy parameters
    private String mProxyHost = "";

    /**
     * A port of 0 turns the proxy off in makeRequest, as does a null or empty host.
     */
    private int mProxyPort = 0;

    // Cached preferences object
    private IPreferences mPreferences = null;
    
    //Bypass Proxy Parameter
    private String BypassProxy = "bypass";

    /**
     * Stores the logger and request manager in the static fields shared by all instances, then
     * registers for changes and reads the initial proxy host, port and bypass list.
     */
    public ConnectionFactory(ILogger logger, IRequestManager requestManager, IPreferences preferences) 
    {
        if (logger == null)
        {
            throw new IllegalArgumentException("Argument 'logger' must not be null.");
        }

        if (requestManager == null)
        {
            throw new IllegalArgumentException("Argument 'requestManager' must not be null.");
        }

        mLogger = logger;

        mRequestManager = requestManager;

        // verify if performance logging is enabled
        isPerformanceLoggingEnabled = mRequestManager.isPerformanceLoggingEnabled();

        // The static logger and request manager are already replaced at this point, so a null
        // preferences still overwrites them before the exception is thrown.
        mPreferences = preferences;

        if (mPreferences == null)
        {
            throw new IllegalArgumentException("Argument 'preferences' must not be null.");
        }
        
        // Registering for changes to preferences/properties
        mPreferences.registerPreferenceChangeListener("CONNECTIVITY_PROXY_HOST", this);
        mPreferences.registerPreferenceChangeListener("CONNECTIVITY_PROXY_PORT", this);
        mPreferences.registerPreferenceChangeListener("LOG_LEVEL", this);

        // Initialize parameter from preference
        try
        {
            // The three reads run in order. If the host read throws, the port and bypass list are
            // not read: mProxyPort stays 0 and BypassProxy keeps the literal "bypass".
            mProxyHost = mPreferences.getStringPreference("CONNECTIVITY_PROXY_HOST");
            mProxyPort = mPreferences.getIntPreference("CONNECTIVITY_PROXY_PORT");
            BypassProxy = mPreferences.getStringPreference("BYPASS_PROXY");
        }
        catch (PreferencesException exception)
        {
            mLogger.e(TAG, "Preferences error!", exception);
        }
        catch (Exception exception)
        {
            mLogger.w(TAG, "Error regarding getting preferences!", exception);
        }
    }

    /**
     * Null keys are ignored. A repeated key replaces the earlier value, so each header name is
     * sent once. Headers stay set across requests until clearHeaders is called.
     */
    public void setConnectionHeader(String key, String value) 
    {
        if (key == null)
            return;
        // Hashtable rejects null values, so a null value throws NullPointerException here.
        request_headers.put(key, value);
    }

    public void clearHeaders() 
    {
        request_headers.clear();
    }

    /**
     * Holds the performance agent between the start and stop of the network interval. It is
     * assigned only when performance logging is enabled.
     */
    PerformanceAgent pa;

    /**
     * Creates a default HttpClient.
     * 
     * @param url
     *            The URL the client is created for.
     * @return A default HttpClient Object
     */
    public static DefaultHttpClient getHttpClient(String url)
    {
        // A null URL returns null. Failing to build the HTTPS socket factory further down also
        // returns null.
        if(url == null)
            return null;
        // The start time is taken only at log level 1 or lower, the same condition that gates the
        // elapsed-time log at the end.
        long lastcallTime=0L;
        if (mLogger.getLogLevel() <= 1)
            lastcallTime=System.currentTimeMillis() ;
        
        // Both casts require the request manager to be a concrete RequestManager. Any other
        // IRequestManager implementation throws ClassCastException.
        ILogger logger = ((RequestManager)mRequestManager).getLogger();
        
        IConnectivityParameters params = mRequestManager.getConnectivityParameters();
        
        BasicHttpParams httpParameters = new BasicHttpParams();

        Preferences preferences=(Preferences) ((RequestManager)mRequestManager).getPreferences();
                
        try 
        {
            // If the connection timeout read throws, the socket timeout is not set either. Only
            // the error is logged, and the client keeps its defaults for both.
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    preferences.getIntPreference("CONNECTIVITY_CONNECTION_TIMEOUT"));
            HttpConnectionParams.setSoTimeout(httpParameters,
                    preferences.getIntPreference("CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT"));
        } 
        catch (PreferencesException e1) 
        {
            mLogger.e(TAG,"Error getting timeout preferences",e1);
        }
        
        // Use HTTP 1.1 without expect-continue
        HttpProtocolParams.setUseExpectContinue(httpParameters, false);
        HttpProtocolParams.setHttpElementCharset(httpParameters, "ISO-8859-1");
        HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUserAgent(httpParameters, System.getProperty("http.agent"));

        // Disable automatic redirects unless they are enabled in the parameters
        if (!params.isAutoRedirectEnabled())
        {
            HttpClientParams.setRedirecting(httpParameters, false);
        }
        
        // create a HTTPClient, depending on whether we're using SSL or not
        int port = 0;
        ConnectionProtocolEnum protocol;

        // A URL starting with "https" (case-sensitive) selects HTTPS. Every other URL, whatever
        // its scheme, is treated as HTTP.
        if (url.startsWith("https")) 
        {
            protocol = ConnectionProtocolEnum.HTTPS;
        }
        else 
        {
            protocol = ConnectionProtocolEnum.HTTP;
        }

        // port number specified in the url takes precedence over user
        // preferences
        int portNumIndex = url.indexOf(":", 9);
        int portPathIndex = url.indexOf("/", portNumIndex);

        String portNum = "";
        try 
        {
            portNum = url.substring((portNumIndex + 1), portPathIndex);
        }
        catch (IndexOutOfBoundsException e) 
        {
            // doNothing
        }

        if (portNum != "")
        {
            try 
            {
                // A candidate that is not a number, such as "https:", fails to parse and leaves
                // port at 0.
                port = (new Integer(portNum)).intValue();
            }
            catch (NumberFormatException e) 
            {
                // doNothing
            }
        }
        // Only get port number from user preferences if the url
        // didn't contain one
        if (port == 0)
        {
            // Port 0 means the URL had no usable port, so the preference for the chosen scheme
            // supplies it.
            try
            {
                if (protocol == ConnectionProtocolEnum.HTTPS)
                {
                    port = ((RequestManager)mRequestManager).getPreferences().
                        getIntPreference("CONNECTIVITY_HTTPS_PORT");
                }
                else
                {
                    port = ((RequestManager)mRequestManager).getPreferences().
                        getIntPreference("CONNECTIVITY_HTTP_PORT");
                }
            } 
            catch (PreferencesException e) 
            {
                logger.w(TAG, ((protocol == ConnectionProtocolEnum.HTTPS) ? "1080" : "443")
                    + " should always be an Integer value", e);
                port = (protocol == ConnectionProtocolEnum.HTTPS) ? 1080 : 443;
            }
        }

        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

        // Set certificates
        if (protocol == ConnectionProtocolEnum.HTTPS)
        {
            mLogger.d(TAG, "HTTPS protocol.");

            try 
            {
                // The custom socket factory is installed when the connectivity parameters carry
                // trust managers, when HttpsTrustManager has an app listener, or when the device
                // API level is 14 or higher. In every other case the client's default https scheme
                // stays in place.
                if((((RequestManager)mRequestManager).getConnectivityParameters().getTrustManagers() != null ) ||
                   (HttpsTrustManager.s_oAppListener != null ) || (Integer.valueOf(Build.VERSION.SDK).intValue() >= 14))
                {
                    mLogger.i(TAG,"Initializing socket factory, server certificate not provided in the application");
                    TrustSAPSSLSocketFactory sf = new TrustSAPSSLSocketFactory(null,null,mRequestManager);
                    // The scheme is registered with the resolved port, which is then the default
                    // for https URLs that name no port.
                    Scheme httpsScheme = new Scheme(protocol.toString(), sf, port);
                    httpClient.getConnectionManager().getSchemeRegistry().register(httpsScheme);
                }
            }
            catch (Exception e)
            {
                logger.e("ConnectionFactory","SAPSSLSocketFactory error",e);
                // Any failure while building or registering the factory yields null instead of a
                // partly configured client.
                return null;
            }
        }

   		// set username and password if it was specified in the parameter object.
   		if (params.getUserName() != null && params.getUserPassword() != null)
   		{
   			// The credentials apply to any host, realm and auth scheme. They are set only when
   			// both the name and the password are non-null.
   			httpClient.getCredentialsProvider().setCredentials(new AuthScope(
            		AuthScope.ANY),
            		new UsernamePasswordCredentials(params.getUserName(), params.getUserPassword()));
   		}

        
        if ( mLogger.getLogLevel() <= 1)
        {
            long executionTime = System.currentTimeMillis() - lastcallTime;
            mLogger.p(TAG,"ConnectionFactory.getHttpClient() was done in " + executionTime + "ms");
        }

        return httpClient;
    }


    protected boolean isPerformanceLoggingEnabled = false;

    private String PERFORMANCE_TAG = "PERF";
    
    /**
     * Uses HTTPClient to make the request.
     * 
     * @param url
     *            URL
     * @param payload
     *            byte array to be sent
     * @return HttpResponse The response from the server
     * @throws Exception
     */
    public HttpResponse makeRequest(String url, byte payload[]) throws Exception 
    {
        // A null URL returns null and nothing is sent.
        if(url == null)
            return null;

        long lastcallTime=0L;
        if (mLogger.getLogLevel() <= 1)
            lastcallTime=System.currentTimeMillis() ;

        HttpResponse httpResponse = null;
        HttpUriRequest httpRequest = null;

        // Only POST and PUT attach the payload as the body; GET and DELETE ignore it. A method
        // still at -1, or any value outside 1 to 4, throws HttpException.
        switch (this.requestMethod)
        {
            case 1:
                httpRequest = new HttpGet(url);
                break;

            case 2:
                httpRequest=new HttpPost(url) ;
                ((HttpPost) httpRequest).setEntity(new ByteArrayEntity(payload));
                break;

            case 3:
                httpRequest=new HttpPut(url);
                ((HttpPut) httpRequest).setEntity(new ByteArrayEntity(payload));
                break;

            case 4:
                httpRequest=new HttpDelete(url);
                break;

            default:
                mLogger.e(TAG,"Unknown method: " + this.requestMethod);
                throw new HttpException("Unknown method: " + this.requestMethod);
        }

        synchronized (httpRequest)
        {
            // add request_headers
            boolean isWithRequestHeaderSet = false;

            Set<Entry<String,String>> set=request_headers.entrySet();
            Iterator<Entry<String, String>> i=set.iterator();
            while(i.hasNext())
            {
                Entry me=(Entry)i.next();
                // Header names are compared case-sensitively, so only the exact spelling
                // "X-Request-With" stops the automatic header below.
                isWithRequestHeaderSet = isWithRequestHeaderSet || me.getKey().equals("X-Request-With");

                httpRequest.addHeader((String) me.getKey(), (String) me.getValue());
            }


            // POST and PUT that have no caller-supplied X-Request-With header get the value "X"
            // added.
            if ((this.requestMethod == 2 ||
                    this.requestMethod == 3) && !isWithRequestHeaderSet)
            {
                mLogger.d(TAG, "Automatically adding HTTP header 'X-Request-With:X'");

                httpRequest.addHeader("X-Request-With", "X");
            }

            // create the HttpClient
            DefaultHttpClient httpClient = getHttpClient(url);
            // The URL is parsed here only to get the host for the bypass check. A malformed URL
            // throws MalformedURLException out of makeRequest.
            URL lUrl = new URL(url);

            // set proxy port if specified
            if (mProxyHost != null && !mProxyHost.equals("") && mProxyPort != 0 &&
                !((BypassProxy != null) && (BypassProxy.contains(lUrl.getHost()))))
            {
                 // The proxy applies only when the host is non-empty, the port is nonzero, and the
                 // bypass string does not contain this URL's host. The bypass check is a plain
                 // substring test on the whole string.
                 mLogger.d(TAG, "Setting proxy to '" + mProxyHost + ":" + mProxyPort + "'");
                 HttpHost proxy = new HttpHost(mProxyHost, mProxyPort);
                 httpClient.getParams().setParameter("http.route.default-proxy", proxy);
            }
            
            // add the headers stored for this route
            RouteManager.addHeaders(httpRequest, httpClient);

            // The times before and after execute feed the business transaction tracing headers
            // below.
            long firstByteSent = System.currentTimeMillis();

            // The same interval name is started and stopped around execute. If execute throws,
            // stopInterval is not reached.
            if(isPerformanceLoggingEnabled) {
                pa = PerformanceAgentImpl.getInstance();
                pa.startInterval("makeRequest-N/W", IntervalsType.HttpRequest);
            }
            // Sends the actual request
            httpResponse = httpClient.execute(httpRequest);
            if(isPerformanceLoggingEnabled){
                pa = PerformanceAgentImpl.getInstance();
                pa.stopInterval("makeRequest-N/W");
                mLogger.p(PERFORMANCE_TAG,"N/W-Headers:"+pa.getInterval("makeRequest-N/W").getIntervalDescriptionAsString());
                mLogger.p(PERFORMANCE_TAG,"N/W-Readings:"+pa.getInterval("makeRequest-N/W").getIntervalDataAsString());

            }

            long lastByteReceived = System.currentTimeMillis();

            
           BusTransXmlWriter busTransXmlWriter = BusTransXmlWriter.getInstance();
          //if business transaction tracing is running, pass the timings on through the http headers.
           if(busTransXmlWriter.isBusinessTransactionTracingStarted())
           {
        	   // The timings are added to the local response object, not sent to the server, so
        	   // code that reads the response can pick them up.
        	   httpResponse.addHeader("BTXW_firstByteSent",new Long(firstByteSent).toString());
        	   httpResponse.addHeader("BTXW_lastByteReceived",new Long(lastByteReceived).toString());        	   
           }
           

            if ( mLogger.getLogLevel() <= 1)
            {
                long executionTime = System.currentTimeMillis() - lastcallTime;
                mLogger.p(TAG,"ConnectionFactory.makeRequest() was done in " + executionTime + "ms");
            }

            // Store Cookiejar
            CookieStore cookieStore = httpClient.getCookieStore();
            // Whatever cookies the client holds after execute are stored on the route keyed by
            // BaseRequest.HostURL.
            List<Cookie> ori = cookieStore.getCookies();
            
            // Save the jar
            SUPRoute lRoute = RouteManager.getRoute(BaseRequest.HostURL);
            lRoute.storeCookie(ori);
        }

        return httpResponse;
    }

    /**
     * Sets HTTP REQUEST type GET/POST/PUT/DELETE
     * 
     * @param requestMethod
     */
    public void setRequestMethod(int requestMethod) 
    {
        // Accepts 1 for GET, 2 for POST, 3 for PUT and 4 for DELETE. The value stays in effect for
        // every later makeRequest on this instance.
        this.requestMethod = requestMethod;
    }

    /**
     *  (Non-Javadoc)
     *  @see com.sap.mobile.lib.configuration.IPreferenceChangeListener#onPreferenceChanged(java.lang.String, java.lang.Object)
     */
    @Override
    public void onPreferenceChanged(String name, Object value)
    {
        // Make sure preference is valid
        if ((name != null) && (value != null))
        {
            // Save cached preference
            mLogger.d(TAG, "Got preference change notification: '" + name + "' to value '" + value + "'");

            // Only the proxy host and port update cached state. Other registered names, such as
            // LOG_LEVEL, are only logged.
            if (name == "CONNECTIVITY_PROXY_HOST")
            {
                mProxyHost = (String)value;
            }
            else if (name == "CONNECTIVITY_PROXY_PORT")
            {
                // The port value must be an Integer; any other type throws ClassCastException on
                // this cast.
                mProxyPort = (int)(Integer)value;
            }
        }
    }

	/**
	 * Does nothing; each request creates its own client in getHttpClient.
	 */
	public void close() 
    {
	}
}
