/*
 * Stand-in for the dean-cockpit server. POST /deanCockpit/mainPage with orgName, userId, dataAccount,
 * token (Base64 of "dataAccount;dataToken;"), ip and port answers the URL of the cockpit page built from
 * them; GET /deanCockpit/page shows that page.
 */
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

class DeanCockpit {

    static void register(StubServer server) {
        server.route("/deanCockpit/mainPage", r -> {
            String account = r.param("dataAccount");
            String token = r.param("token");
            String decoded = token == null ? "" : new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8);
            if (account == null || account.isEmpty() || !decoded.startsWith(account + ";") || r.param("orgName") == null) {
                return StubServer.Reply.fail("INVALID_TOKEN", "token does not match the data account");
            }
            StringBuilder url = new StringBuilder(server.baseUrl()).append("/deanCockpit/page?");
            for (String name : new String[]{"orgName", "userId", "ip", "port"}) {
                url.append(name).append('=').append(URLEncoder.encode(String.valueOf(r.param(name)), "UTF-8")).append('&');
            }
            url.append("dataAccount=").append(URLEncoder.encode(account, "UTF-8"));
            return StubServer.Reply.ok(Collections.singletonMap("url", url.toString()));
        });
        server.route("/deanCockpit/page", r -> StubServer.Reply.text("<html><body><h1>" + r.param("orgName")
                + "</h1><p>" + r.param("dataAccount") + "</p></body></html>", "text/html; charset=utf-8"));
    }
}
