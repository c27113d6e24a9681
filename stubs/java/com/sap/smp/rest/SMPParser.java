// Stand-in for the SAP SMP client SDK's SMPParser: reads an OData Atom entry into a map of
// qualified element name (as written, e.g. "d:ApplicationConnectionId") to its trimmed text.
package com.sap.smp.rest;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SMPParser {

	/** Elements marked m:null="true" map to null. A parse error keeps what was read so far. */
	public void parseXmlFile(String xml, HashMap<String, String> out) {
		try {
			XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
			p.setInput(new StringReader(xml));
			String name = null;
			String text = null;
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e == XmlPullParser.START_TAG) {
					name = p.getName();
					text = "true".equals(p.getAttributeValue(null, "m:null")) ? null : "";
				} else if (e == XmlPullParser.TEXT && name != null && text != null) {
					text += p.getText();
				} else if (e == XmlPullParser.END_TAG) {
					if (name != null && name.equals(p.getName())) {
						out.put(name, text == null ? null : text.trim());
					}
					name = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
