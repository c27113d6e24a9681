package com.sap.mobile.lib.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.supportability.Logger;

/** Service document, $metadata, a feed and an error, parsed as Registration, Constants.getDocs and the sync screens do. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	private static final String SERVICE = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<app:service xml:base=\"https://127.0.0.1/sap/opu/odata/sap/ZSRV/\" xmlns:app=\"http://www.w3.org/2007/app\""
			+ " xmlns:atom=\"http://www.w3.org/2005/Atom\" xmlns:sap=\"http://www.sap.com/Protocols/SAPData\"><app:workspace><atom:title>Data</atom:title>"
			+ "<app:collection href=\"CreditLimits\" sap:creatable=\"false\"><atom:title>CreditLimits</atom:title></app:collection>"
			+ "<app:collection href=\"SalesReqs\"><atom:title>SalesReqs</atom:title></app:collection>"
			+ "</app:workspace><atom:link rel=\"self\" href=\"https://127.0.0.1/sap/opu/odata/sap/ZSRV/\"/></app:service>";

	private static final String METADATA = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<edmx:Edmx Version=\"1.0\" xmlns:edmx=\"http://schemas.microsoft.com/ado/2007/06/edmx\""
			+ " xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\" xmlns:sap=\"http://www.sap.com/Protocols/SAPData\">"
			+ "<edmx:Reference Uri=\"x\" xmlns:edmx=\"http://docs.oasis-open.org/odata/ns/edmx\"/>"
			+ "<edmx:DataServices m:DataServiceVersion=\"2.0\"><Schema Namespace=\"ZSRV\" xmlns=\"http://schemas.microsoft.com/ado/2008/09/edm\">"
			+ "<EntityType Name=\"CreditLimit\"><Key><PropertyRef Name=\"DealerNo\"/></Key>"
			+ "<Property Name=\"DealerNo\" Type=\"Edm.String\" Nullable=\"false\"/><Property Name=\"Date\" Type=\"Edm.DateTime\"/>"
			+ "<Property Name=\"Remark\" Type=\"Edm.String\"/></EntityType>"
			+ "<EntityType Name=\"SalesReq\"><Key><PropertyRef Name=\"SalesReqNo\"/></Key><Property Name=\"SalesReqNo\" Type=\"Edm.String\"/>"
			+ "<NavigationProperty Name=\"SalesReqItemDetails\" Relationship=\"ZSRV.R\" FromRole=\"A\" ToRole=\"B\"/></EntityType>"
			+ "<EntityContainer Name=\"ZSRV_Entities\" m:IsDefaultEntityContainer=\"true\">"
			+ "<EntitySet Name=\"CreditLimits\" EntityType=\"ZSRV.CreditLimit\"/><EntitySet Name=\"SalesReqs\" EntityType=\"ZSRV.SalesReq\"/>"
			+ "</EntityContainer></Schema></edmx:DataServices></edmx:Edmx>";

	private static String entry(String id, String props, String inline) {
		return "<entry><id>https://127.0.0.1/CreditLimits('" + id + "')</id><link href=\"CreditLimits('" + id + "')\" rel=\"self\">"
				+ inline + "</link><content type=\"application/xml\"><m:properties>" + props + "</m:properties></content></entry>";
	}

	private static final String FEED = "<?xml version=\"1.0\" encoding=\"utf-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\""
			+ " xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\" xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\">"
			+ "<id>x</id><title>CreditLimits</title>"
			+ entry("1", "<d:DealerNo>0000012345</d:DealerNo><d:Date>2020-07-14T00:00:00</d:Date><d:Remark>A &amp; B</d:Remark>",
					"<m:inline><feed><entry><id>nested</id></entry></feed></m:inline>")
			+ entry("2", "<d:DealerNo>0000012346</d:DealerNo><d:Date m:null=\"true\"/><d:Remark/>", "")
			+ entry("3", "<d:DealerNo>0000012347</d:DealerNo><d:Date m:null=\"true\"/><d:Remark>  </d:Remark>", "")
			+ "</feed>";

	private static final String ERROR = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<error xmlns=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\"><code>ZSD/012</code>"
			+ "<message xml:lang=\"en\">No Records Found</message><innererror><errordetails><errordetail><code>X</code>"
			+ "<message>inner</message></errordetail></errordetails></innererror></error>";

	@Test
	public void parsesServiceDocumentMetadataFeedAndError() throws Exception {
		Logger logger = new Logger();
		Parser parser = new Parser(new Preferences(RuntimeEnvironment.getApplication(), logger), logger);

		IODataServiceDocument service = parser.parseODataServiceDocument(SERVICE);
		IODataSchema schema = parser.parseODataSchema(METADATA, service);
		assertEquals(2, service.getAllCollections().size());
		assertEquals("SalesReqs", service.getAllCollections().get(1).getHref());
		IODataEntityType type = schema.getEntityTypeForCollection("CreditLimits");
		assertEquals(Arrays.asList("DealerNo"), type.getKeyPropertyNames());
		assertEquals("Date", type.getProperties().get(1).getName());
		assertEquals("Edm.DateTime", type.getProperties().get(1).getType());
		assertEquals(1, schema.getEntityTypeForCollection("SalesReqs").getProperties().size());

		List<IODataEntry> entries = parser.parseODataEntries(FEED, "CreditLimits", schema);
		assertEquals(3, entries.size());
		assertEquals("CreditLimits", entries.get(0).getCollectionId());
		List<IODataProperty> first = entries.get(0).getPropertiesData();
		assertEquals(3, first.size());
		assertEquals("DealerNo", first.get(0).getName());
		assertEquals("2020-07-14T00:00:00", first.get(1).getValue());
		assertEquals("Edm.DateTime", first.get(1).getType());
		assertEquals("A & B", first.get(2).getValue());
		assertNull(entries.get(1).getPropertiesData().get(1).getValue());
		assertEquals("", entries.get(1).getPropertiesData().get(2).getValue());
		assertEquals("  ", entries.get(2).getPropertiesData().get(2).getValue());

		IODataError error = parser.parseODataError(ERROR);
		assertEquals("ZSD/012", error.getErrorCode());
		assertEquals("No Records Found", error.getMessage());
	}
}
