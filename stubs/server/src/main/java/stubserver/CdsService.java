/*
 * Stand-in for the hospital's CDS XML service (/cds). A request is
 * <root><interface_name>PROC</interface_name><record>params</record></root>; the reply is
 * <root><record>row</record>...</root> with the rows of the proc's seed table in stubs/server/data/cds.json
 * that match the parameters. Each table names its filters: PARAM -> "COL" (equal) or "~COL|COL" (contains,
 * any case); an empty or "$" parameter matches all. A table may name its row element ("element", default
 * record), the columns written as the row's attributes ("attributes") and the columns never sent ("hidden");
 * a seed value "{today}" reads as today's date (yyyy-MM-dd). A table with "boundAccount" refuses an account
 * whose row in PROC_ANNET_BINDACCOUNT has BOUND "0" (<root><error>..</error></root>); binding with the
 * account's password sets it to "1"; PROC_ANNET_IDENTIFY checks an account and password against the same rows. What PROC_ANNET_FIN_OPB_FEEDETAIL submits is stored
 * (unpaid) and read back with GET /cds?interface_name=PROC_ANNET_FIN_OPB_FEEDETAIL&Clinic_Code=...
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

class CdsService {
    static final String FEE_DETAIL = "PROC_ANNET_FIN_OPB_FEEDETAIL";
    static final String BIND = "PROC_ANNET_BINDACCOUNT";
    static final String IDENTIFY = "PROC_ANNET_IDENTIFY";

    final JsonObject tables;

    CdsService(StubServer server) {
        tables = server.seed("cds.json").getAsJsonObject();
    }

    static void register(StubServer server) {
        server.route("/cds", new CdsService(server)::handle);
    }

    synchronized StubServer.Reply handle(StubServer.Request r) throws Exception {
        String proc;
        Map<String, String> params = new LinkedHashMap<>();
        if ("GET".equals(r.method)) {
            params.putAll(r.params);
            proc = params.remove("interface_name");
        } else {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(r.body)).getDocumentElement();
            proc = text(root, "interface_name");
            for (Node n = first(root, "record"); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    params.put(n.getNodeName(), n.getTextContent().trim());
                }
            }
            if (FEE_DETAIL.equals(proc)) {
                return xml(store(params));
            }
        }
        JsonObject table = proc == null ? null : tables.getAsJsonObject(IDENTIFY.equals(proc) ? BIND : proc);
        if (table != null && table.has("boundAccount") && !bound(params.get(table.get("boundAccount").getAsString()))) {
            return StubServer.Reply.text("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><error>当前账号已经被解绑</error></root>",
                    "text/xml; charset=utf-8");
        }
        List<Map<String, String>> rows = new ArrayList<>();
        if (table != null) {
            for (JsonElement e : table.getAsJsonArray("rows")) {
                Map<String, String> row = row(e.getAsJsonObject());
                if (matches(table.getAsJsonObject("filter"), params, row)) {
                    rows.add(row);
                    if (BIND.equals(proc)) {
                        e.getAsJsonObject().addProperty("BOUND", "1");
                    }
                }
            }
        }
        return xml(rows, table == null ? new JsonObject() : table);
    }

    /** Whether the data account is bound: an account of the bind table whose BOUND is "0" is not. */
    private boolean bound(String account) {
        for (JsonElement e : tables.getAsJsonObject(BIND).getAsJsonArray("rows")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("ACCOUNT").getAsString().equals(account)) {
                return !"0".equals(row.get("BOUND").getAsString());
            }
        }
        return true;
    }

    /** Stores a submitted fee line; a fee it reports is unpaid. */
    private List<Map<String, String>> store(Map<String, String> params) {
        JsonObject row = new JsonObject();
        params.forEach(row::addProperty);
        row.addProperty("Pay_Flag", "0");
        tables.getAsJsonObject(FEE_DETAIL).getAsJsonArray("rows").add(row);
        List<Map<String, String>> stored = new ArrayList<>();
        stored.add(row(row));
        return stored;
    }

    private static boolean matches(JsonObject filter, Map<String, String> params, Map<String, String> row) {
        if (filter == null) {
            return true;
        }
        for (Map.Entry<String, String> p : params.entrySet()) {
            String value = p.getValue();
            if (!filter.has(p.getKey()) || value == null || value.isEmpty() || "$".equals(value)) {
                continue;
            }
            String rule = filter.get(p.getKey()).getAsString();
            boolean contains = rule.startsWith("~");
            boolean any = false;
            for (String col : (contains ? rule.substring(1) : rule).split("\\|")) {
                String cell = row.getOrDefault(col, "");
                any |= contains ? cell.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))
                        : cell.equals(value);
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> row(JsonObject o) {
        Map<String, String> row = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            row.put(e.getKey(), e.getValue().getAsString().replace("{today}", java.time.LocalDate.now().toString()));
        }
        return row;
    }

    private static StubServer.Reply xml(List<Map<String, String>> rows) {
        return xml(rows, new JsonObject());
    }

    private static StubServer.Reply xml(List<Map<String, String>> rows, JsonObject table) {
        String element = table.has("element") ? table.get("element").getAsString() : "record";
        String attrs = table.has("attributes") ? table.get("attributes").toString() : "[]";
        String hidden = table.has("hidden") ? table.get("hidden").toString() : "[]";
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
        for (Map<String, String> row : rows) {
            StringBuilder inner = new StringBuilder();
            sb.append('<').append(element);
            row.forEach((k, v) -> {
                if (attrs.contains('"' + k + '"')) {
                    sb.append(' ').append(k).append("=\"").append(escape(v).replace("\"", "&quot;")).append('"');
                } else if (!hidden.contains('"' + k + '"')) {
                    inner.append('<').append(k).append('>').append(escape(v)).append("</").append(k).append('>');
                }
            });
            sb.append('>').append(inner).append("</").append(element).append('>');
        }
        return StubServer.Reply.text(sb.append("</root>").toString(), "text/xml; charset=utf-8");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Node first(Element root, String name) {
        Node n = root.getElementsByTagName(name).item(0);
        return n == null ? null : n.getFirstChild();
    }

    private static String text(Element root, String name) {
        Node n = root.getElementsByTagName(name).item(0);
        return n == null ? null : n.getTextContent().trim();
    }
}
