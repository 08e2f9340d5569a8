/* Stand-in for the user service: phone login against the seeded users of stubs/server/data/users.json. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

class UserApi {
    final JsonArray users;

    UserApi(StubServer server) {
        users = server.seed("users.json").getAsJsonArray();
    }

    static void register(StubServer server) {
        UserApi api = new UserApi(server);
        server.route("/v1/users/loginByPhone", api::loginByPhone);
    }

    JsonObject byPhone(String phone) {
        for (JsonElement e : users) {
            if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The app sends the password as the hex MD5 of its text. */
    static String encode(String password) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    StubServer.Reply loginByPhone(StubServer.Request r) throws Exception {
        JsonObject user = byPhone(r.param("phone"));
        if (user == null || r.param("password") == null
                || !encode(user.get("password").getAsString()).equals(r.param("password"))) {
            return StubServer.Reply.fail("LOGIN_FAILED", "wrong phone or password");
        }
        JsonObject info = user.deepCopy();
        info.remove("password");
        JsonObject data = new JsonObject();
        data.add("userBaseInfo", info);
        return StubServer.Reply.ok(data);
    }
}
