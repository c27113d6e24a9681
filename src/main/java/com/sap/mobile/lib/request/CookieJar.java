/*
 * Implements CookieStore over a map of cookies keyed by name. The map sits in static fields, so
 * all instances share it, and each constructor call replaces it with an empty one. addCookie keeps
 * the last cookie for each name, and getCookies returns a new list of the stored cookies.
 * setCookie loads a given list into a new BasicCookieStore on an HttpClient.
 */
package com.sap.mobile.lib.request;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 *class stores session cookies 
 *by implementing the 
 *CookieStore interface
 */
public class CookieJar implements CookieStore 
{
    ArrayList<SUPRoute.HttpCookie> httpcookies;

   protected static Map<String, Map> cookieArray;

    protected static transient Map<String, Cookie> httpCookieList;

    public CookieJar()
    {
        cookieArray = new HashMap<String, Map>();
        httpCookieList = new HashMap<String, Cookie>();
    }
    /**
     * method responsible for setting the session cookie
     * back if present to each and every request that is
     * performed
     * @param httpClient
     */
    protected void setCookie(DefaultHttpClient httpClient, Object jar)
    {
        List<Cookie> cookieList = new ArrayList<Cookie>();

        // jar must be a List of Cookie; anything else fails here or in the loop with
        // ClassCastException.
        cookieList = (List)jar;
        CookieStore cookieStore;

        cookieStore = new BasicCookieStore();

        for(Cookie cookie : cookieList)
        {
            cookieStore.addCookie(cookie);
        }
        // Replaces the client's store rather than merging into it, so cookies already on the
        // client are dropped.
        httpClient.setCookieStore(cookieStore);
    }

    @Override
    public void addCookie(Cookie cookie) 
    {
        // Cookies are keyed by name alone, so a later cookie with the same name but another domain
        // or path replaces the earlier one.
        if (cookie.getValue() != "")
            httpCookieList.put(cookie.getName(), cookie);
    }

    @Override
    public void clear()
    {
        httpCookieList.clear();
    }

    @Override
    public boolean clearExpired(Date date) 
    {
        // Expired cookies are never removed; false reports that nothing was purged.
        return false;
    }

    @Override
    public List<Cookie> getCookies()
    {
        List<Cookie> listOfCookies = new ArrayList<Cookie>(); // List of cookies

        Iterator<Entry<String, Cookie>> it = httpCookieList.entrySet().iterator();
        while(it.hasNext())
        {
            Entry<String, Cookie> cap = (Entry<String, Cookie>)it.next();
            listOfCookies.add(cap.getValue());
        }

        return listOfCookies;
    }
}
