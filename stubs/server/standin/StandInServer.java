// Stand-in for the mobile platform (SMP) server and the SAP Gateway OData service ZSRV that the app
// talks to: device registration (Connections), Basic authentication, and an OData v2 (Atom) service
// computed from stubs/server/metadata.xml and the seed data in stubs/server/data/*.tsv. JDK only.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class StandInServer {

    static final String ROOT = "/sap/opu/odata/sap/ZSRV/";
    static final String NS_ATOM = "http://www.w3.org/2005/Atom";
    static final String NS_D = "http://schemas.microsoft.com/ado/2007/08/dataservices";
    static final String NS_M = NS_D + "/metadata";
    /** Document numbers the server gives to every created document (the app keeps its own apart). */
    static final List<String> DOC_NUMBERS = List.of("SalesReqNo", "ClaimNo", "WarrantyNo", "ReferenceNo",
            "LVDNo", "FeedBkNo", "MobileReference");
    static final Pattern CONNECTIONS = Pattern.compile(".*/odata/applications/v1/[^/]+/Connections(?:\\('([^']*)'\\))?/?");

    /** One entity set of $metadata with its rows (property name to raw OData text). */
    static final class EntitySet {
        String name;
        String type;
        List<String> keys = new ArrayList<>();
        Map<String, String> props = new LinkedHashMap<>();
        Map<String, String> navTargets = new HashMap<>();
        List<Map<String, String>> rows = new ArrayList<>();
    }

    /** An answer: status, content type, body and extra headers. */
    static final class Reply {
        int status;
        String type;
        byte[] body;
        Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, String body) {
            this(status, type, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
        }

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    static final class ODataException extends Exception {
        final int status;

        ODataException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final HttpsServer server;
    private final String metadata;
    private final Map<String, EntitySet> sets = new LinkedHashMap<>();
    private final Map<String, String> functionSets = new HashMap<>();
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, String> connections = new HashMap<>();
    private final Map<String, String> csrfTokens = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, Map<String, String>> payments = new HashMap<>();
    private final Map<String, Long> counters = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private StandInServer(int port) throws Exception {
        File data = new File(System.getProperty("standin.data", "stubs/server/data"));
        File meta = new File(System.getProperty("standin.metadata", new File(data.getAbsoluteFile().getParentFile(), "metadata.xml").getPath()));
        metadata = new String(Files.readAllBytes(meta.toPath()), StandardCharsets.UTF_8);
        readMetadata();
        for (Map<String, String> user : readTsv(new File(data, "users.tsv"))) {
            users.put(user.get("LoginId").toUpperCase(Locale.ROOT), user);
        }
        for (EntitySet set : sets.values()) {
            set.rows.addAll(readTsv(new File(data, set.name + ".tsv")));
        }
        KeyStore keyStore = KeyStore.getInstance("JKS");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.jks"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::exchange);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StandInServer start(int port) throws Exception {
        return new StandInServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /**
     * The OTP last sent (an SMS in the real system; also printed): kind "RequestOTP" or
     * "RequestACSMTOTP" with a dealer number, or "Warranty" with a mobile number.
     */
    public synchronized String otp(String kind, String value) {
        return otps.get(otpKey(kind, value));
    }

    /** Whether a device registration (application connection) with this id is kept. */
    public boolean hasConnection(String id) {
        return connections.containsKey(id);
    }

    /** The live rows of an entity set, for a test that needs more data than the seed files hold. */
    public List<Map<String, String>> rows(String set) {
        return sets.get(set).rows;
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("Stand-in server at https://127.0.0.1:" + s.port() + ROOT);
    }

    // ---------------------------------------------------------------- data files

    private void readMetadata() throws Exception {
        Document doc = parse(metadata.getBytes(StandardCharsets.UTF_8));
        Map<String, Element> types = new HashMap<>();
        Map<String, String> assocEnds = new HashMap<>();
        for (Element t : elements(doc.getDocumentElement(), "EntityType")) {
            types.put(t.getAttribute("Name"), t);
        }
        for (Element a : elements(doc.getDocumentElement(), "Association")) {
            for (Element end : elements(a, "End")) {
                assocEnds.put(a.getAttribute("Name") + "/" + end.getAttribute("Role"), local(end.getAttribute("Type")));
            }
        }
        for (Element es : elements(doc.getDocumentElement(), "EntitySet")) {
            EntitySet set = new EntitySet();
            set.name = es.getAttribute("Name");
            set.type = local(es.getAttribute("EntityType"));
            Element type = types.get(set.type);
            if (type != null) {
                for (Element ref : elements(type, "PropertyRef")) {
                    set.keys.add(ref.getAttribute("Name"));
                }
                for (Element p : elements(type, "Property")) {
                    set.props.put(p.getAttribute("Name"), p.getAttribute("Type"));
                }
                for (Element n : elements(type, "NavigationProperty")) {
                    set.navTargets.put(n.getAttribute("Name"),
                            assocEnds.get(local(n.getAttribute("Relationship")) + "/" + n.getAttribute("ToRole")));
                }
            }
            sets.put(set.name, set);
        }
        for (Element f : elements(doc.getDocumentElement(), "FunctionImport")) {
            functionSets.put(f.getAttribute("Name"), f.getAttribute("EntitySet"));
        }
    }

    private static List<Map<String, String>> readTsv(File file) throws Exception {
        List<Map<String, String>> rows = new ArrayList<>();
        if (!file.isFile()) {
            return rows;
        }
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        String[] names = lines.isEmpty() ? new String[0] : lines.get(0).split("\t", -1);
        for (String line : lines.subList(Math.min(1, lines.size()), lines.size())) {
            if (line.isEmpty()) {
                continue;
            }
            String[] values = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < names.length; i++) {
                row.put(names[i].trim(), i < values.length ? values[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) {
        Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                reply = handle(ex, body);
            }
        } catch (ODataException e) {
            reply = error(e.status, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, "Internal error: " + e);
        }
        try {
            byte[] body = reply.body;
            String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
            if (body != null && body.length > 0 && reply.status < 300 && accept != null && accept.contains("gzip")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                    gz.write(body);
                }
                body = out.toByteArray();
                ex.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            if (reply.type != null) {
                ex.getResponseHeaders().set("Content-Type", reply.type);
            }
            reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            boolean empty = body == null || body.length == 0;
            ex.sendResponseHeaders(reply.status, empty ? -1 : body.length);
            if (!empty) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private Reply handle(HttpExchange ex, byte[] body) throws Exception {
        String user = authenticate(ex.getRequestHeaders().getFirst("Authorization"));
        if (user == null) {
            return error(401, "Unauthorized").header("WWW-Authenticate", "Basic realm=\"standin\"");
        }
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "https://" + (host != null ? host : "127.0.0.1:" + port()) + ROOT;
        Matcher reg = CONNECTIONS.matcher(path);
        if (reg.matches()) {
            return connection(method, reg.group(1), user, base);
        }
        if ("GET".equals(method) && path.matches("/[^/]+/?")) {
            // The application's proxy root https://host:port/<appId> (MAF checks a new backend password there).
            return odata(method, "", query, body, user, base);
        }
        int root = path.indexOf(ROOT.substring(0, ROOT.length() - 1));
        if (root < 0) {
            return error(404, "Not found: " + path);
        }
        String resource = path.substring(root + ROOT.length() - 1);
        resource = resource.startsWith("/") ? resource.substring(1) : resource;
        if ("POST".equals(method) || "PUT".equals(method) || "MERGE".equals(method) || "DELETE".equals(method)) {
            String token = ex.getRequestHeaders().getFirst("x-csrf-token");
            if (token == null || !user.equals(csrfTokens.get(token))) {
                return error(403, "CSRF token validation failed").header("x-csrf-token", "Required");
            }
        }
        Reply reply = odata(method, resource, query, body, user, base);
        if ("fetch".equalsIgnoreCase(ex.getRequestHeaders().getFirst("x-csrf-token"))) {
            String token = UUID.randomUUID().toString().replace("-", "");
            csrfTokens.put(token, user);
            reply.header("x-csrf-token", token);
        }
        return reply;
    }

    private String authenticate(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = pair.indexOf(':');
        Map<String, String> user = colon < 0 ? null : users.get(pair.substring(0, colon).toUpperCase(Locale.ROOT));
        return user != null && user.get("Password").equals(pair.substring(colon + 1)) ? user.get("LoginId") : null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                String name = eq < 0 ? part : part.substring(0, eq);
                String value = eq < 0 ? "" : part.substring(eq + 1);
                query.put(decode(name), decode(value));
            }
        }
        return query;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- registration

    private Reply connection(String method, String id, String user, String base) throws ODataException {
        // A POST ignores the request body and always creates a fresh connection, whereas SMP
        // stores the registration properties the client posts, such as DeviceType.
        if ("POST".equals(method) && id == null) {
            id = UUID.randomUUID().toString();
            connections.put(id, user);
            return new Reply(201, "application/atom+xml;type=entry", connectionEntry(id, base))
                    .header("Location", "Connections('" + id + "')");
        }
        if (id == null || !user.equals(connections.get(id))) {
            throw new ODataException(404, "Application connection not found");
        }
        if ("DELETE".equals(method)) {
            connections.remove(id);
            return new Reply(204, null, (byte[]) null);
        }
        // Any method other than POST or DELETE, PUT included, returns the entry unchanged and
        // ignores the body, whereas SMP applies the connection properties sent in an update.
        return new Reply(200, "application/atom+xml;type=entry", connectionEntry(id, base));
    }

    /**
     * The entry always reports DeviceType Android, no push endpoint and PasswordPolicyEnabled
     * false, whatever the client registered, and carries only these few properties, whereas SMP
     * returns the values stored for the connection.
     */
    private static String connectionEntry(String id, String base) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><entry xmlns=\"" + NS_ATOM + "\" xmlns:m=\"" + NS_M
                + "\" xmlns:d=\"" + NS_D + "\"><id>Connections('" + id + "')</id><title type=\"text\"/><updated>"
                + now() + "</updated><author><name/></author><category term=\"applications.Connection\" scheme=\""
                + NS_D + "/scheme\"/><content type=\"application/xml\"><m:properties>"
                + "<d:ApplicationConnectionId>" + id + "</d:ApplicationConnectionId><d:DeviceType>Android</d:DeviceType>"
                + "<d:ProxyApplicationEndpoint>" + esc(base) + "</d:ProxyApplicationEndpoint>"
                + "<d:ProxyPushEndpoint m:null=\"true\"/>"
                + "<d:PasswordPolicyEnabled m:type=\"Edm.Boolean\">false</d:PasswordPolicyEnabled>"
                + "</m:properties></content></entry>";
    }

    // ---------------------------------------------------------------- OData service

    private Reply odata(String method, String resource, Map<String, String> query, byte[] body, String user, String base)
            throws Exception {
        if (resource.isEmpty()) {
            StringBuilder doc = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><service xml:base=\"")
                    .append(esc(base)).append("\" xmlns=\"http://www.w3.org/2007/app\" xmlns:atom=\"").append(NS_ATOM)
                    .append("\"><workspace><atom:title type=\"text\">Data</atom:title>");
            for (String name : sets.keySet()) {
                doc.append("<collection href=\"").append(name).append("\"><atom:title type=\"text\">").append(name)
                        .append("</atom:title></collection>");
            }
            return new Reply(200, "application/atomsvc+xml", doc.append("</workspace></service>").toString());
        }
        if (resource.equals("$metadata")) {
            return new Reply(200, "application/xml", metadata);
        }
        if (resource.equals("$batch")) {
            return batch(new String(body, StandardCharsets.UTF_8).replace("\r\n", "\n"), user, base, "batchresponse_1");
        }
        Matcher m = Pattern.compile("([A-Za-z0-9_]+)(?:\\((.*)\\))?(/\\$count|/\\$value)?/?").matcher(resource);
        if (!m.matches()) {
            throw new ODataException(404, "Resource not found for segment '" + resource + "'");
        }
        String name = m.group(1);
        String keys = m.group(2);
        String suffix = m.group(3);
        Map<String, String> user0 = users.get(user.toUpperCase(Locale.ROOT));
        Reply special = special(method, name, keys, query, body, user0, base);
        if (special != null) {
            return special;
        }
        EntitySet set = sets.get(name);
        if (set == null) {
            return function(name, query, base);
        }
        if ("POST".equals(method)) {
            return create(set, body, user0, base);
        }
        if ("DELETE".equals(method)) {
            set.rows.remove(byKey(set, keys));
            return new Reply(204, null, (byte[]) null);
        }
        // PUT is handled like MERGE, so only the properties sent are overwritten and the others
        // keep their values, whereas OData v2 has PUT replace the whole entity and reset the
        // properties it leaves out.
        if ("PUT".equals(method) || "MERGE".equals(method)) {
            Map<String, String> row = byKey(set, keys);
            Element entry = parse(body).getDocumentElement();
            row.putAll(properties(entry));
            return new Reply(204, null, (byte[]) null);
        }
        if ("/$value".equals(suffix)) {
            throw new ODataException(400, set.name + " has no media content");
        }
        if (keys != null) {
            Map<String, String> row = byKey(set, keys);
            return new Reply(200, "application/atom+xml;type=entry", entry(set, row, base, true));
        }
        List<Map<String, String>> rows = filter(set.rows, query.get("$filter"));
        if ("/$count".equals(suffix)) {
            return new Reply(200, "text/plain", String.valueOf(rows.size()));
        }
        if (rows.isEmpty() && query.containsKey("$filter")) {
            throw new ODataException(400, "No Records Found");
        }
        // Only $filter, $orderby, $skip and $top shape a collection read; $select, $expand,
        // $inlinecount and $format are ignored and the answer is always Atom XML, whereas an OData
        // v2 service such as Gateway honours these options, JSON output through $format=json
        // included.
        return new Reply(200, "application/atom+xml;type=feed", feed(set, page(rows, query), base));
    }

    private Map<String, String> byKey(EntitySet set, String keys) throws ODataException {
        Map<String, String> wanted = new LinkedHashMap<>();
        Matcher kv = Pattern.compile("(?:([A-Za-z0-9_]+)=)?('(?:[^']|'')*'|[^,]+)").matcher(keys == null ? "" : keys);
        while (kv.find()) {
            String key = kv.group(1) != null ? kv.group(1) : set.keys.isEmpty() ? "" : set.keys.get(0);
            wanted.put(key, literal(kv.group(2)));
        }
        for (Map<String, String> row : set.rows) {
            boolean all = !wanted.isEmpty();
            for (Map.Entry<String, String> w : wanted.entrySet()) {
                all &= same(row.get(w.getKey()), w.getValue());
            }
            if (all) {
                return row;
            }
        }
        throw new ODataException(404, "Resource not found for segment '" + set.name + "(" + keys + ")'");
    }

    private static List<Map<String, String>> page(List<Map<String, String>> rows, Map<String, String> query) {
        List<Map<String, String>> list = new ArrayList<>(rows);
        String order = query.get("$orderby");
        if (order != null) {
            String[] parts = order.trim().split("\\s*,\\s*");
            for (int i = parts.length - 1; i >= 0; i--) {
                String[] p = parts[i].split("\\s+");
                boolean desc = p.length > 1 && p[1].equalsIgnoreCase("desc");
                list.sort((a, b) -> (desc ? -1 : 1) * compare(a.getOrDefault(p[0], ""), b.getOrDefault(p[0], "")));
            }
        }
        int skip = query.containsKey("$skip") ? Integer.parseInt(query.get("$skip").trim()) : 0;
        int top = query.containsKey("$top") ? Integer.parseInt(query.get("$top").trim()) : Integer.MAX_VALUE;
        int from = Math.min(skip, list.size());
        return list.subList(from, (int) Math.min((long) from + top, list.size()));
    }

    // ---------------------------------------------------------------- $filter

    /**
     * Evaluates a $filter on the rows: eq ne gt ge lt le, and, or, not, parentheses, string,
     * datetime and number literals. As in the Gateway service, a condition on a property that a row
     * leaves empty is a parameter of the read: XFrom/XTo bound the row's X (or its first date), and
     * "X eq v" next to an XFrom is the upper bound; other such conditions do not narrow the read.
     */
    private static List<Map<String, String>> filter(List<Map<String, String>> rows, String filter) throws ODataException {
        if (filter == null || filter.trim().isEmpty()) {
            return rows;
        }
        List<String> tokens = new ArrayList<>();
        // The tokenizer knows no function calls or arithmetic, so a filter using substringof,
        // startswith, tolower, add and the like fails as an incomplete comparison with 400,
        // whereas OData v2 defines these as part of $filter.
        Matcher t = Pattern.compile("\\s*(\\(|\\)|[A-Za-z]+'(?:[^']|'')*'|'(?:[^']|'')*'|[^\\s()']+)").matcher(filter);
        int at = 0;
        while (at < filter.length() && t.find(at) && t.start() == at) {
            tokens.add(t.group(1));
            at = t.end();
        }
        if (filter.substring(at).trim().length() > 0) {
            throw new ODataException(400, "Invalid filter: " + filter);
        }
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, String> row : rows) {
            Filter f = new Filter(tokens, row);
            boolean keep = f.or();
            if (f.pos != tokens.size()) {
                throw new ODataException(400, "Invalid filter: " + filter);
            }
            if (keep) {
                result.add(row);
            }
        }
        return result;
    }

    static final class Filter {
        final List<String> tokens;
        final Map<String, String> row;
        int pos;

        Filter(List<String> tokens, Map<String, String> row) {
            this.tokens = tokens;
            this.row = row;
        }

        String peek() {
            return pos < tokens.size() ? tokens.get(pos) : "";
        }

        boolean or() throws ODataException {
            boolean v = and();
            while (peek().equals("or")) {
                pos++;
                v |= and();
            }
            return v;
        }

        boolean and() throws ODataException {
            boolean v = unary();
            while (peek().equals("and")) {
                pos++;
                v &= unary();
            }
            return v;
        }

        boolean unary() throws ODataException {
            if (peek().equals("not")) {
                pos++;
                return !unary();
            }
            if (peek().equals("(")) {
                pos++;
                boolean v = or();
                if (!peek().equals(")")) {
                    throw new ODataException(400, "Invalid filter: ')' expected");
                }
                pos++;
                return v;
            }
            if (pos + 3 > tokens.size()) {
                throw new ODataException(400, "Invalid filter: incomplete comparison");
            }
            String name = tokens.get(pos);
            String op = tokens.get(pos + 1);
            String value = literal(tokens.get(pos + 2));
            pos += 3;
            if (op.equals("eq") && value.isEmpty() && tokens.stream().anyMatch(x -> x.endsWith("From"))) {
                return true; // an empty parameter of a ranged read (WarrantyHistory's blank mobile box) is not set
            }
            String own = row.get(name);
            if (own != null && !own.isEmpty()) {
                if (op.equals("eq") && tokens.contains(name + "From")) {
                    op = "le";
                }
                return test(own, op, value);
            }
            String date = row.values().stream().filter(s -> s.matches("\\d{4}-\\d\\d-\\d\\dT.*")).findFirst().orElse(null);
            if (date != null && (name.equals("Month") || name.equals("Year"))) {
                return test(name.equals("Year") ? date.substring(0, 4) : date.substring(5, 7), op, value);
            }
            if (name.endsWith("From") || name.endsWith("To")) {
                String base = name.substring(0, name.length() - (name.endsWith("To") ? 2 : 4));
                String bound = row.get(base);
                if (bound == null || bound.isEmpty()) {
                    bound = date;
                }
                return bound == null || test(bound, name.endsWith("To") ? "le" : "ge", value);
            }
            return true;
        }

        static boolean test(String a, String op, String b) throws ODataException {
            int c = compare(a, b);
            switch (op) {
                case "eq": return c == 0;
                case "ne": return c != 0;
                case "gt": return c > 0;
                case "ge": return c >= 0;
                case "lt": return c < 0;
                case "le": return c <= 0;
                default: throw new ODataException(400, "Invalid filter operator: " + op);
            }
        }
    }

    /** The value of an OData literal: 'text' ('' for '), datetime'...', a number (with M/L/D suffix). */
    static String literal(String token) {
        String s = token.trim();
        int quote = s.indexOf('\'');
        if (quote >= 0 && s.endsWith("'") && s.length() > quote + 1) {
            return s.substring(quote + 1, s.length() - 1).replace("''", "'");
        }
        return s.matches("-?[0-9.]+[MmLlDdFf]") ? s.substring(0, s.length() - 1) : s;
    }

    /** Numbers (and SAP numbers with leading zeros) by value, dates by their first 19 characters, text as text. */
    static int compare(String a, String b) {
        if (a.matches("-?\\d+(\\.\\d+)?") && b.matches("-?\\d+(\\.\\d+)?")) {
            return new BigDecimal(a).compareTo(new BigDecimal(b));
        }
        if (a.matches("\\d{4}-\\d\\d-\\d\\dT.*") && b.matches("\\d{4}-\\d\\d-\\d\\dT.*")) {
            return (a + ":00").substring(0, 19).compareTo((b + ":00").substring(0, 19));
        }
        return a.compareTo(b);
    }

    static boolean same(String a, String b) {
        return a != null && b != null && compare(a.trim(), b.trim()) == 0;
    }

    // ---------------------------------------------------------------- POST

    private Reply create(EntitySet set, byte[] body, Map<String, String> user, String base) throws Exception {
        Element entry = parse(body).getDocumentElement();
        Map<String, String> row = properties(entry);
        Map<String, List<Map<String, String>>> inline = new LinkedHashMap<>();
        for (Element link : children(entry, NS_ATOM, "link")) {
            String rel = link.getAttribute("rel");
            String target = rel.substring(rel.lastIndexOf('/') + 1);
            EntitySet items = sets.get(target);
            if (items == null) {
                String type = set.navTargets.get(target);
                items = sets.values().stream().filter(s -> s.type.equals(type)).findFirst().orElse(null);
            }
            for (Element inl : children(link, NS_M, "inline")) {
                for (Element feed : children(inl, NS_ATOM, "feed")) {
                    for (Element item : children(feed, NS_ATOM, "entry")) {
                        if (items == null) {
                            throw new ODataException(400, "Unknown navigation property " + target);
                        }
                        inline.computeIfAbsent(items.name, k -> new ArrayList<>()).add(properties(item));
                    }
                }
            }
        }
        List<Map<String, String>> allItems = new ArrayList<>();
        inline.values().forEach(allItems::addAll);
        check(set, row, allItems);
        if (set.name.equals("FeedBacks") && sets.containsKey("Configurations")) {
            // The service names the category of a new feedback from its FEEDBK configuration.
            for (Map<String, String> c : sets.get("Configurations").rows) {
                if ("FEEDBK".equals(c.get("Type")) && same(c.get("Value"), row.get("FeedBkCat"))) {
                    row.put("FeedBkCatDes", c.get("Description"));
                }
            }
        }
        // What the service fills in on a new document: a warranty's date, a claim header's copies
        // of its tyre's fields, and the status of a new sales request's items (1, pending).
        if (set.name.equals("Warrantys") && row.getOrDefault("WarrantyDate", "").isEmpty()) {
            row.put("WarrantyDate", new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.US).format(new Date()));
        }
        if (set.name.equals("Claims") && !allItems.isEmpty()) {
            for (String p : set.props.keySet()) {
                if (row.getOrDefault(p, "").isEmpty() && !allItems.get(0).getOrDefault(p, "").isEmpty()) {
                    row.put(p, allItems.get(0).get(p));
                }
            }
        }
        if (set.name.equals("SalesReqs")) {
            allItems.stream().filter(i -> i.getOrDefault("Status", "").isEmpty()).forEach(i -> i.put("Status", "1"));
        }
        String number = null;
        for (String doc : DOC_NUMBERS) {
            // A claim's billing keeps the number of the claim it bills.
            if (set.props.containsKey(doc) && (set.keys.contains(doc) || set.keys.isEmpty()) && !set.name.equals("QuickClaimBillings")) {
                number = next(set, doc);
                row.put(doc, number);
            }
        }
        boolean tyres = set.name.equals("Warrantys") && inline.containsKey("WarrantyItemDetails");
        if (!tyres) {
            row = store(set, row);
        }
        for (Map.Entry<String, List<Map<String, String>>> e : inline.entrySet()) {
            for (Map<String, String> itemRow : e.getValue()) {
                for (String doc : DOC_NUMBERS) {
                    if (number != null && row.containsKey(doc) && itemRow.containsKey(doc)) {
                        itemRow.put(doc, row.get(doc));
                    }
                }
                store(sets.get(e.getKey()), itemRow);
            }
        }
        if (tyres) {
            // The service keeps a warranty as one row per tyre: the header's values and the tyre's.
            for (Map<String, String> item : inline.get("WarrantyItemDetails")) {
                Map<String, String> tyre = new LinkedHashMap<>(row);
                for (String p : set.props.keySet()) {
                    if (sets.get("WarrantyItemDetails").props.containsKey(p)) {
                        tyre.put(p, item.getOrDefault(p, "").isEmpty() ? describe(p, item, row.get("DealerNo")) : item.get(p));
                    }
                }
                store(set, tyre);
            }
        }
        if (number == null) {
            number = next(set, "#");
        }
        return new Reply(201, "application/atom+xml;type=entry", entry(set, row, base, true))
                .header("sap-message", notification(messages(set, row, allItems, number, user)));
    }

    /** Business checks of a new document, as the app's error texts show them. */
    private void check(EntitySet set, Map<String, String> row, List<Map<String, String>> items) throws ODataException {
        if (set.name.equals("LVDStkRequests")) {
            // A new bid waits for approval: status U (A approved, R rejected once decided).
            items.stream().filter(i -> i.getOrDefault("Status", "").isEmpty()).forEach(i -> i.put("Status", "U"));
        }
        if (set.name.equals("DealerProfiles") && !row.getOrDefault("OTP", "").equals(otps.remove(otpKey("RequestOTP", row.get("DealerNo"))))) {
            throw new ODataException(400, "Kindly Enter the valid OTP Number !!");
        }
        // An RHP (extended) warranty needs the customer's OTP; the server issues its RHP card number.
        if (set.name.equals("Warrantys") && items.stream().anyMatch(i -> !i.getOrDefault("RHPCard", "").isEmpty()
                || "YES".equals(i.get("ExtendWarranty")))) {
            if (!row.getOrDefault("OtpNum", "").equals(otps.get(otpKey("Warranty", row.get("MobileNo"))))) {
                throw new ODataException(400, "Kindly Enter the valid OTP Number !!");
            }
            for (Map<String, String> item : items) {
                String card = item.getOrDefault("RHPCard", "");
                for (String name : List.of("Warrantys", "WarrantyItemDetails")) {
                    if (!card.isEmpty() && sets.containsKey(name) && sets.get(name).rows.stream().anyMatch(o -> card.equals(o.get("RHPCard")))) {
                        throw new ODataException(400, "RHP Card Number already Exited");
                    }
                }
            }
            otps.remove(otpKey("Warranty", row.get("MobileNo")));
            String card = "RHP" + next(set, "#RHPCard");
            row.put("RHPCard", card);
            items.stream().filter(i -> "YES".equals(i.get("ExtendWarranty"))).forEach(i -> i.put("RHPCard", card));
        }
    }

    /** The sap-message texts of a new document; the app reads the digits, or the payment shapes below. */
    private List<String> messages(EntitySet set, Map<String, String> row, List<Map<String, String>> items, String number,
                                  Map<String, String> user) {
        List<String> texts = new ArrayList<>();
        Map<String, BigDecimal> byRas = new LinkedHashMap<>();
        for (Map<String, String> item : items) {
            String ras = item.getOrDefault("RASType", "");
            BigDecimal value = num(item.get("UnitPrice")).multiply(num(item.get("Quantity")));
            byRas.merge(ras, value, BigDecimal::add);
        }
        if (set.name.equals("SalesReqs")) {
            texts.add("Sales request " + number + " created");
            for (int i = 1; i < byRas.size(); i++) {
                texts.add("Sales request " + next(set, "SalesReqNo") + " created");
            }
        } else if (set.name.equals("SOManualPayments")) {
            List<String> quotations = new ArrayList<>(List.of(row.getOrDefault("QuotationNo1", ""), row.getOrDefault("QuotationNo2", "")));
            for (Map.Entry<String, BigDecimal> ras : byRas.entrySet()) {
                BigDecimal available = BigDecimal.ZERO;
                EntitySet limits = sets.get("CreditLimits");
                for (Map<String, String> l : limits == null ? List.<Map<String, String>>of() : limits.rows) {
                    if (same(l.get("DealerNo"), user.get("DealerNo")) && ras.getKey().equals(l.get("CreditControlArea"))) {
                        available = num(l.get("CreditLimits"));
                    }
                }
                String quotation = quotations.isEmpty() ? "" : quotations.remove(0);
                BigDecimal pending = ras.getValue().subtract(available).max(BigDecimal.ZERO);
                if (pending.signum() == 0) {
                    texts.add("Quotation " + quotation + " converted to sales order@" + quotation + ","
                            + nextNumber("SalesOrders") + "," + ras.getKey());
                } else {
                    texts.add("Payment pending for " + ras.getKey() + "(" + ras.getValue().toPlainString() + ","
                            + available.toPlainString() + "," + ras.getKey() + "," + pending.toPlainString() + ")@ "
                            + user.getOrDefault("DealerType", ""));
                }
            }
            if (texts.stream().noneMatch(t -> t.startsWith("Payment pending"))) {
                texts.add("There is no pending amount");
            }
        } else if (set.name.equals("QuickClaimBillings")) {
            texts.add("Sales order " + nextNumber("SalesOrders") + " created"); // the app reads the digits
        } else {
            texts.add(set.name.equals("DealerProfiles") ? "Dealer profile saved" : set.name + " " + number + " created");
        }
        return texts;
    }

    /** A tyre's column the item leaves empty: its material's value, or the configuration's description of the code. */
    private String describe(String column, Map<String, String> item, String dealer) {
        Map<String, String> material = sets.get("MaterialF4s").rows.stream().filter(m -> same(m.get("DealerNo"), dealer)
                && same(m.get("Material"), item.get("MaterialNo"))).findFirst().orElse(Map.of());
        java.util.function.UnaryOperator<String> code = c -> !item.getOrDefault(c, "").isEmpty() ? item.get(c)
                : material.getOrDefault(Map.of("ProductCategory", "ProdCategory", "ProductPattern", "Brand", "RimSize", "Width").getOrDefault(c, c), "");
        String[] typeAndCode = Map.of("ProductCategoryDesc", "PRDCAT ProductCategory", "ProductPatternDesc", "BRAND ProductPattern",
                "TyreSizeDesc", "TYRSIZ TyreSize", "RimSizeDesc", "WIDRIM RimSize").getOrDefault(column, "").split(" ");
        if (typeAndCode.length < 2) {
            return code.apply(column);
        }
        for (Map<String, String> c : sets.get("Configurations").rows) {
            if (same(c.get("DealerNo"), dealer) && typeAndCode[0].equals(c.get("Type")) && same(c.get("Value"), code.apply(typeAndCode[1]))) {
                return c.get("Description");
            }
        }
        return "";
    }

    private static BigDecimal num(String s) {
        return s != null && s.trim().matches("-?\\d+(\\.\\d+)?") ? new BigDecimal(s.trim()) : BigDecimal.ZERO;
    }

    private static String otpKey(String kind, String value) {
        return kind + "/" + (value == null ? "" : value.replaceFirst("^0+(?=.)", ""));
    }

    /** Adds the row, or for a key already there fills in the values given; returns the stored row. */
    private static Map<String, String> store(EntitySet set, Map<String, String> row) {
        for (String p : set.props.keySet()) {
            row.putIfAbsent(p, "");
        }
        if (!set.keys.isEmpty()) {
            for (Map<String, String> old : set.rows) {
                boolean all = true;
                for (String k : set.keys) {
                    all &= row.get(k).equals(old.get(k));
                }
                if (all) {
                    row.forEach((k, v) -> {
                        if (!v.isEmpty() || !old.containsKey(k)) {
                            old.put(k, v);
                        }
                    });
                    return old;
                }
            }
        }
        set.rows.add(row);
        return row;
    }

    /** The next document number of a set: one more than the largest in its rows, as wide as those. */
    private String next(EntitySet set, String prop) {
        long max = counters.getOrDefault(set.name + "/" + prop, 0L);
        int width = 10;
        for (Map<String, String> row : set.rows) {
            String v = row.getOrDefault(prop, "");
            if (v.matches("\\d{1,18}") && Long.parseLong(v) >= max) {
                max = Long.parseLong(v);
                width = v.length();
            }
        }
        counters.put(set.name + "/" + prop, max + 1);
        return String.format("%0" + width + "d", max + 1);
    }

    private static Map<String, String> properties(Element entry) throws ODataException {
        List<Element> props = new ArrayList<>(children(entry, NS_M, "properties"));
        for (Element content : children(entry, NS_ATOM, "content")) {
            props.addAll(children(content, NS_M, "properties"));
        }
        if (!NS_ATOM.equals(entry.getNamespaceURI()) || !"entry".equals(entry.getLocalName()) || props.isEmpty()) {
            throw new ODataException(400, "Malformed entry");
        }
        Map<String, String> row = new LinkedHashMap<>();
        for (Element p : children(props.get(0), NS_D, null)) {
            row.put(p.getLocalName(), "true".equals(p.getAttributeNS(NS_M, "null")) ? "" : p.getTextContent().trim());
        }
        return row;
    }

    // ---------------------------------------------------------------- function imports and special reads

    private Reply special(String method, String name, String keys, Map<String, String> q, byte[] body,
                          Map<String, String> user, String base) throws Exception {
        Map<String, String> p = new LinkedHashMap<>();
        q.forEach((k, v) -> p.put(k, literal(v)));
        String dealer = user.get("DealerNo");
        Map<String, String> out = new LinkedHashMap<>();
        switch (name) {
            case "DealerAuthorization": {
                Map<String, String> login = users.get(p.getOrDefault("LoginID", "").toUpperCase(Locale.ROOT));
                if (login == null) {
                    throw new ODataException(400, "No Records Found");
                }
                out.put("LoginID", login.get("LoginId"));
                EntitySet known = sets.get(functionSets.getOrDefault(name, ""));
                for (Map<String, String> row : known == null ? List.<Map<String, String>>of() : known.rows) {
                    if (login.get("LoginId").equalsIgnoreCase(row.get("LoginID"))) {
                        out.putAll(row);
                    }
                }
                login.forEach((k, v) -> {
                    if (!k.equals("LoginId") && !k.equals("Password")) {
                        out.put(k, v);
                    }
                });
                return result(name, List.of(out), base);
            }
            case "ForgetPassword": {
                Map<String, String> login = users.get(p.getOrDefault("LoginID", "").toUpperCase(Locale.ROOT));
                if (login == null) {
                    throw new ODataException(400, "User " + p.get("LoginID") + " does not exist");
                }
                String password = "Pw" + (100000 + random.nextInt(900000)) + "#";
                login.put("Password", password);
                message(out, "Your password has been reset");
                return result(name, List.of(out), base).header("sap-message",
                        notification(List.of("Your password has been reset*New password:" + password)));
            }
            case "ChangePassword": {
                Map<String, String> login = users.get(p.getOrDefault("LoginID", "").toUpperCase(Locale.ROOT));
                String password = p.getOrDefault("NewPassword", "");
                if (login == null || !login.get("LoginId").equals(user.get("LoginId"))) {
                    throw new ODataException(403, "Password of " + p.get("LoginID") + " cannot be changed");
                }
                if (password.isEmpty()) {
                    throw new ODataException(400, "New password is empty");
                }
                login.put("Password", password);
                message(out, "Password changed");
                return result(name, List.of(out), base).header("sap-message", notification(List.of("Password changed")));
            }
            case "RequestOTP":
            case "RequestACSMTOTP": {
                String key = otpKey(name, p.getOrDefault("DealerNo", dealer));
                if (!name.equals("RequestOTP") && p.getOrDefault("OTP_Flag", "").isEmpty()) {
                    if (!p.getOrDefault("OTP", "").equals(otps.get(key))) {
                        throw new ODataException(400, "Kindly Enter the valid OTP Number !!");
                    }
                    otps.put(key, "confirmed");
                    message(out, "OTP confirmed");
                } else {
                    otps.put(key, sendOtp(key));
                    message(out, "OTP sent");
                }
                return result(name, List.of(out), base);
            }
            case "WarrRegOTPCrtSet": {
                Map<String, String> k = keyValues(keys);
                String mobile = k.getOrDefault("MobileNo", "");
                otps.put(otpKey("Warranty", mobile), sendOtp(otpKey("Warranty", mobile)));
                out.putAll(k);
                out.put("ReturnMsg", "OTP sent to mobile XXXXXX" + mobile.substring(Math.max(0, mobile.length() - 4)));
                return result(name, List.of(out), base);
            }
            case "BalanceConfirm": {
                String key = otpKey("RequestACSMTOTP", p.getOrDefault("DealerNo", dealer));
                if (!"confirmed".equals(otps.get(key))) {
                    throw new ODataException(400, "OTP not confirmed");
                }
                EntitySet set = sets.get("AccountStatBalances");
                List<Map<String, String>> month = new ArrayList<>();
                for (Map<String, String> row : set == null ? List.<Map<String, String>>of() : set.rows) {
                    String date = row.getOrDefault("Date", "");
                    if (same(row.get("DealerNo"), p.get("DealerNo")) && (same(row.get("Month"), p.get("Month"))
                            && same(row.get("Year"), p.get("Year")) || date.startsWith(p.get("Year") + "-" + p.get("Month")))) {
                        month.add(row);
                    }
                }
                if (month.isEmpty()) {
                    throw new ODataException(400, "No Records Found");
                }
                month.forEach(row -> row.put("BalConFlag", "X"));
                otps.remove(key);
                message(out, "Balance confirmed for " + p.get("Month") + "/" + p.get("Year"));
                return result(name, List.of(out), base);
            }
            case "DrCrAdjustment": {
                List<String> invoices = List.of(p.getOrDefault("InvoiceNo", "").split(","));
                for (String cleared : List.of("CrDrOpenInvs", "CrDrAdjs")) {
                    EntitySet open = sets.get(cleared);
                    if (open != null) {
                        open.rows.removeIf(row -> same(row.get("KUNNR"), p.get("DealerNo"))
                                && invoices.stream().anyMatch(i -> same(row.get("YYFARINVOICENO"), i)));
                    }
                }
                out.putAll(p);
                out.put("ReferenceNo", nextNumber("DrCrAdjustment"));
                return result(name, List.of(out), base);
            }
            case "PGPreDetail": {
                out.putAll(p);
                out.put("TpslClntCd", System.getProperty("standin.merchant", "T" + dealer));
                out.put("ClntTxnRef", nextNumber("PGPreDetail"));
                out.put("TpslBankCD", System.getProperty("standin.bank", "470"));
                out.put("InvoiceAmount", p.getOrDefault("PayableAmount", ""));
                out.put("CartDetl", "Invoices " + p.getOrDefault("InvoiceNo", ""));
                payments.put(out.get("ClntTxnRef"), new LinkedHashMap<>(out));
                return result(name, List.of(out), base);
            }
            case "PGPostDetail": {
                Map<String, String> pre = payments.remove(p.getOrDefault("ClntTxnRef", ""));
                if (pre == null) {
                    throw new ODataException(400, "Unknown transaction " + p.get("ClntTxnRef"));
                }
                out.putAll(p);
                if ("0300".equals(p.get("TxnStatus"))) {
                    EntitySet open = sets.get("OpenInvoices");
                    List<String> invoices = List.of(pre.getOrDefault("InvoiceNo", "").split(","));
                    if (open != null) {
                        open.rows.removeIf(row -> same(row.get("DealerNo"), pre.get("DealerNo"))
                                && invoices.stream().anyMatch(i -> same(row.get("InvoiceNo"), i)));
                    }
                    out.put("Email", "Payment of INR " + p.get("TxnAmt") + " received for invoices " + pre.get("InvoiceNo"));
                } else {
                    out.put("Email", "Transaction failed: " + p.getOrDefault("TxnMSG", "") + " " + p.getOrDefault("TxnErrMSG", ""));
                }
                return result(name, List.of(out), base);
            }
            case "SalesInvPrints": {
                String invoice = keyValues(keys).getOrDefault("Invoice", "");
                Map<String, String> print = byKey(sets.get(name), keys);
                if (!same(print.getOrDefault("DealerNo", dealer), dealer)) {
                    throw new ODataException(403, "You don't have read access !");
                }
                EntitySet items = sets.get("SalesReqInvItems");
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> row : items == null ? List.<Map<String, String>>of() : items.rows) {
                    if (same(row.get("InvoiceNo"), invoice) && (!row.containsKey("DealerNo") || same(row.get("DealerNo"), dealer))) {
                        rows.add(row);
                    }
                }
                return new Reply(200, print.getOrDefault("MimeType", "application/pdf"), pdf("Invoice " + invoice, rows.isEmpty() ? List.of(print) : rows));
            }
            case "ClaimBillings": {
                if (!"GET".equals(method) || keys != null || !q.getOrDefault("$filter", "").contains("Flag eq 'M'")) {
                    return null;
                }
                EntitySet set = sets.get(name);
                List<Map<String, String>> rows = filter(set.rows, q.get("$filter"));
                List<String> messages = new ArrayList<>();
                for (Map<String, String> row : rows) {
                    messages.add(row.get("StockAvailable") + "@" + row.get("RasType") + "," + row.get("AvailableLimit"));
                }
                return new Reply(200, "application/atom+xml;type=feed", feed(set, rows, base))
                        .header("sap-message", notification(messages));
            }
            default:
                return null;
        }
    }

    /** Other function imports: the rows of their entity set with the key values given, other parameters filled in. */
    private Reply function(String name, Map<String, String> q, String base) throws Exception {
        EntitySet set = sets.get(functionSets.getOrDefault(name, ""));
        if (set == null) {
            throw new ODataException(404, "Resource not found for segment '" + name + "'");
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : set.rows) {
            boolean match = true;
            for (Map.Entry<String, String> e : q.entrySet()) {
                match &= !set.keys.contains(e.getKey()) || same(row.get(e.getKey()), literal(e.getValue()));
            }
            if (match) {
                Map<String, String> copy = new LinkedHashMap<>(row);
                q.forEach((k, v) -> {
                    if (copy.containsKey(k) && !set.keys.contains(k)) {
                        copy.put(k, literal(v));
                    }
                });
                if (copy.containsKey("NetValue") && copy.getOrDefault("UnitPrice", "").matches("-?\\d+(\\.\\d+)?")
                        && literal(q.getOrDefault("Quantity", "")).matches("\\d+(\\.\\d+)?")) {
                    copy.put("NetValue", new BigDecimal(copy.get("UnitPrice"))
                            .multiply(new BigDecimal(literal(q.get("Quantity")))).toPlainString());
                }
                rows.add(copy);
            }
        }
        if (rows.isEmpty()) {
            throw new ODataException(400, "No Records Found");
        }
        return new Reply(200, "application/atom+xml;type=feed", feed(set, rows, base));
    }

    private Reply result(String name, List<Map<String, String>> rows, String base) {
        String setName = functionSets.get(name);
        EntitySet set = sets.get(setName == null || setName.isEmpty() ? name : setName);
        if (set == null) {
            set = new EntitySet();
            set.name = name;
            set.type = name;
        }
        return new Reply(200, "application/atom+xml;type=entry", entry(set, rows.get(0), base, true));
    }

    private static void message(Map<String, String> out, String text) {
        out.put("Type", "S");
        out.put("Message", text);
    }

    private String sendOtp(String key) {
        String otp = String.valueOf(100000 + random.nextInt(900000));
        System.out.println("Stand-in server: OTP for " + key + " is " + otp);
        return otp;
    }

    private String nextNumber(String name) {
        long n = counters.merge(name, 1L, Long::sum);
        return String.format("%010d", n);
    }

    private static Map<String, String> keyValues(String keys) {
        Map<String, String> map = new LinkedHashMap<>();
        Matcher kv = Pattern.compile("([A-Za-z0-9_]+)=('(?:[^']|'')*'|[^,]+)").matcher(keys == null ? "" : keys);
        while (kv.find()) {
            map.put(kv.group(1), literal(kv.group(2)));
        }
        return map;
    }

    // ---------------------------------------------------------------- output

    private static String feed(EntitySet set, List<Map<String, String>> rows, String base) {
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><feed xml:base=\"").append(esc(base))
                .append("\" xmlns=\"").append(NS_ATOM).append("\" xmlns:m=\"").append(NS_M).append("\" xmlns:d=\"")
                .append(NS_D).append("\"><id>").append(esc(base)).append(set.name).append("</id><title type=\"text\">")
                .append(set.name).append("</title><updated>").append(now()).append("</updated><author><name/></author>")
                .append("<link href=\"").append(set.name).append("\" rel=\"self\" title=\"").append(set.name).append("\"/>");
        for (Map<String, String> row : rows) {
            s.append(entry(set, row, base, false));
        }
        return s.append("</feed>").toString();
    }

    private static String entry(EntitySet set, Map<String, String> row, String base, boolean top) {
        StringBuilder key = new StringBuilder();
        for (String k : set.keys) {
            // Every key value is written as a quoted string literal whatever its Edm type, whereas
            // OData v2 writes numeric and other non-string keys in their own literal form without
            // quotes.
            key.append(key.length() > 0 ? "," : "").append(k).append("='")
                    .append(esc(row.getOrDefault(k, "").replace("'", "''"))).append("'");
        }
        String self = set.name + "(" + key + ")";
        StringBuilder s = new StringBuilder(top ? "<?xml version=\"1.0\" encoding=\"utf-8\"?><entry xml:base=\"" + esc(base)
                + "\" xmlns=\"" + NS_ATOM + "\" xmlns:m=\"" + NS_M + "\" xmlns:d=\"" + NS_D + "\">" : "<entry>");
        // No navigation links are written, whereas an OData v2 Atom entry carries a related link
        // for each navigation property, so a client cannot follow an association from an entry
        // this server returns.
        s.append("<id>").append(esc(base)).append(self).append("</id><title type=\"text\">").append(self)
                .append("</title><updated>").append(now()).append("</updated><category term=\"ZSRV.").append(set.type)
                .append("\" scheme=\"").append(NS_D).append("/scheme\"/><link href=\"").append(self)
                .append("\" rel=\"self\" title=\"").append(set.type).append("\"/><content type=\"application/xml\"><m:properties>");
        List<String> names = new ArrayList<>(set.props.keySet());
        row.keySet().stream().filter(k -> !names.contains(k)).forEach(names::add);
        for (String p : names) {
            // Every property is written as plain text with no m:type attribute, and an empty value
            // comes out as an empty element, not m:null="true", whereas OData v2 Atom types
            // non-string properties and marks nulls, so a client sees numbers, dates and nulls
            // here only as strings.
            s.append("<d:").append(p).append('>').append(esc(row.getOrDefault(p, ""))).append("</d:").append(p).append('>');
        }
        return s.append("</m:properties></content></entry>").toString();
    }

    /**
     * OData $batch: the body's parts (boundary read from its first "--" line) are run in order and
     * answered as one 202 multipart/mixed reply, a change set as a nested multipart of its parts.
     */
    private Reply batch(String body, String user, String base, String boundary) throws Exception {
        String mark = body.trim().split("\n", 2)[0];
        StringBuilder out = new StringBuilder();
        for (String piece : body.split(Pattern.quote(mark))) {
            String part = piece.replaceFirst("^\\s+", "");
            if (part.isEmpty() || part.startsWith("--")) {
                continue;
            }
            String[] headAndRest = part.split("\n\n", 2);
            out.append("--").append(boundary).append("\r\n");
            Matcher cs = Pattern.compile("(?i)content-type:\\s*multipart/mixed;\\s*boundary=(\\S+)").matcher(headAndRest[0]);
            if (cs.find()) {
                String inner = "changesetresponse_" + boundary.substring(boundary.indexOf('_') + 1);
                // A change set runs its parts one by one, and each part gets its own answer even
                // after an earlier part has failed and left its changes in place, whereas OData v2
                // treats a change set as a unit that fails as a whole with one error response.
                Reply set = batch(headAndRest.length > 1 ? headAndRest[1] : "", user, base, inner);
                out.append("Content-Type: ").append(set.type).append("\r\n\r\n")
                        .append(new String(set.body, StandardCharsets.UTF_8)).append("\r\n");
                continue;
            }
            String[] http = (headAndRest.length > 1 ? headAndRest[1] : "").replaceFirst("^\\s+", "").split("\n\n", 2);
            String[] line = http[0].split("\n")[0].split(" ");
            String url = line[1];
            int root = url.indexOf(ROOT);
            url = root >= 0 ? url.substring(root + ROOT.length()) : url.replaceFirst("^/", "");
            String[] pathAndQuery = url.split("\\?", 2);
            byte[] data = http.length > 1 ? http[1].trim().getBytes(StandardCharsets.UTF_8) : new byte[0];
            Reply reply;
            try {
                reply = odata(line[0], pathAndQuery[0], query(pathAndQuery.length > 1 ? pathAndQuery[1] : null), data, user, base);
            } catch (ODataException e) {
                reply = error(e.status, e.getMessage());
            }
            out.append("Content-Type: application/http\r\nContent-Transfer-Encoding: binary\r\n\r\nHTTP/1.1 ")
                    .append(reply.status).append(reply.status == 201 ? " Created" : reply.status == 204 ? " No Content"
                            : reply.status < 300 ? " OK" : " Error").append("\r\n");
            if (reply.type != null) {
                out.append("Content-Type: ").append(reply.type).append("\r\n");
            }
            reply.headers.forEach((k, v) -> out.append(k).append(": ").append(v).append("\r\n"));
            out.append("\r\n");
            if (reply.body != null) {
                out.append(new String(reply.body, StandardCharsets.UTF_8).replace("\r\n", "\n")).append("\r\n");
            }
        }
        out.append("--").append(boundary).append("--\r\n");
        return new Reply(202, "multipart/mixed; boundary=" + boundary, out.toString());
    }

    private static Reply error(int status, String message) {
        return new Reply(status, "application/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><error xmlns=\""
                + NS_M + "\"><code>ZSRV/" + status + "</code><message xml:lang=\"en\">" + esc(message)
                + "</message></error>");
    }

    /** The sap-message header: the first text as the message, the others as details. */
    private static String notification(List<String> texts) {
        StringBuilder s = new StringBuilder("<notification><code>ZSRV/000</code><message>")
                .append(esc(texts.isEmpty() ? "" : texts.get(0))).append("</message><severity>info</severity><details>");
        for (String t : texts.subList(Math.min(1, texts.size()), texts.size())) {
            s.append("<detail><code>ZSRV/000</code><message>").append(esc(t)).append("</message><severity>info</severity></detail>");
        }
        return s.append("</details></notification>").toString();
    }

    /** A one-page PDF listing the rows. */
    static byte[] pdf(String title, List<Map<String, String>> rows) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 40 800 Td (").append(pdfText(title)).append(") Tj /F1 8 Tf");
        for (Map<String, String> row : rows) {
            text.append(" 0 -16 Td (").append(pdfText(String.join("  ", row.values()))).append(") Tj");
        }
        text.append(" ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfText(String s) {
        return s.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    // ---------------------------------------------------------------- XML helpers

    private static Document parse(byte[] xml) throws ODataException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        } catch (Exception e) {
            throw new ODataException(400, "Malformed XML: " + e.getMessage());
        }
    }

    private static List<Element> elements(Element root, String localName) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = root.getElementsByTagNameNS("*", localName);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private static List<Element> children(Element parent, String ns, String localName) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ns.equals(n.getNamespaceURI()) && (localName == null || localName.equals(n.getLocalName()))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static String local(String qualified) {
        return qualified.substring(qualified.lastIndexOf('.') + 1);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
