package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class StandInServerTest {

    private static StandInServer server;
    private static String[] user;
    private String token;
    private String sapMessage;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        List<String> users = Files.readAllLines(Paths.get(System.getProperty("standin.data", "stubs/server/data"), "users.tsv"));
        user = users.get(1).split("\t");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void registersThenReadsAndPostsFeedback() throws Exception {
        String host = "https://127.0.0.1:" + server.port();
        assertEquals(401, call("GET", host + StandInServer.ROOT, null, "nobody:wrong"));

        String atom = "<entry xmlns=\"http://www.w3.org/2005/Atom\" xmlns:m=\"" + StandInServer.NS_M + "\" xmlns:d=\""
                + StandInServer.NS_D + "\"><content type=\"application/xml\"><m:properties>";
        String url = host + "/rs16.5/client/rs.dll/smp.apollo.mSFA/odata/applications/v1/YOUR_APP_ID/Connections";
        String body = read("POST", url, atom + "<d:DeviceType>Android</d:DeviceType></m:properties></content></entry>", 201);
        String endpoint = value(body, "ProxyApplicationEndpoint");
        assertEquals(host + StandInServer.ROOT, endpoint);
        assertTrue(read("GET", url + "('" + value(body, "ApplicationConnectionId") + "')", null, 200).contains(endpoint));

        assertTrue(read("GET", endpoint, null, 200).contains("<collection href=\"FeedBacks\">"));
        assertTrue(read("GET", endpoint + "$metadata", null, 200).contains("Name=\"FeedBacks\""));

        String entry = atom + "<d:DealerNo>" + user[2] + "</d:DealerNo><d:FeedBkNo>1234567</d:FeedBkNo>"
                + "<d:DealerComment>Tyres arrived late</d:DealerComment></m:properties></content></entry>";
        String fetched = token;
        token = null;
        assertEquals(403, call("POST", endpoint + "FeedBacks", entry, user[0] + ":" + user[1]));
        token = fetched;
        String created = read("POST", endpoint + "FeedBacks", entry, 201);
        String number = value(created, "FeedBkNo");
        assertTrue(sapMessage.contains("<message>FeedBacks " + number + " created</message>"));

        String feed = read("GET", endpoint + "FeedBacks?$filter=DealerNo%20eq%20'" + user[2] + "'%20and%20FeedBkNo%20eq%20'"
                + number + "'&sap-language=EN", null, 200);
        assertTrue(feed.contains("<d:DealerComment>Tyres arrived late</d:DealerComment>"));
        assertEquals(400, call("GET", endpoint + "FeedBacks?$filter=FeedBkNo%20eq%20'none'", null, user[0] + ":" + user[1]));
    }

    private static String value(String xml, String name) {
        Matcher m = Pattern.compile("<d:" + name + ">([^<]*)</d:" + name + ">").matcher(xml);
        assertTrue(name, m.find());
        return m.group(1);
    }

    private String read(String method, String url, String body, int status) throws Exception {
        assertEquals(url, status, call(method, url, body, user[0] + ":" + user[1]));
        return last;
    }

    private String last;

    private int call(String method, String url, String body, String credentials) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        c.setRequestProperty("x-csrf-token", token == null ? "fetch" : token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/atom+xml");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        if (status == 200 && c.getHeaderField("x-csrf-token") != null) {
            token = c.getHeaderField("x-csrf-token");
        }
        sapMessage = c.getHeaderField("sap-message");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            if (in != null) {
                in.transferTo(out);
            }
        }
        last = out.toString(StandardCharsets.UTF_8);
        return status;
    }
}
