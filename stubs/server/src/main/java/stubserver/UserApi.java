/*
 * Stand-in for the user service: phone login against the seeded users of stubs/server/data/users.json,
 * search by phone, base info by user id, verification codes (kept in sentCodes instead of being texted),
 * password reset, and the help guides of stubs/server/data/guides.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserApi {
    /** The last code sent to each phone: what the user would read in the text message. */
    public static final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    final JsonArray users;
    final JsonObject guides;

    UserApi(StubServer server) {
        users = server.seed("users.json").getAsJsonArray();
        guides = server.seed("guides.json").getAsJsonObject();
    }

    static void register(StubServer server) {
        UserApi api = new UserApi(server);
        server.route("/v1/users/loginByPhone", api::loginByPhone);
        server.route("/v1/users/searchByPhone", api::searchByPhone);
        server.route("/v1/users/getUserBaseInfo", api::getUserBaseInfo);
        server.route("/v1/users/sendCode", api::sendCode);
        server.route("/v1/users/verifyPhoneCode", api::verifyPhoneCode);
        server.route("/v1/users/forgetPwd", api::forgetPwd);
        server.route("/v1/guide/userGuide", r -> StubServer.Reply.ok(api.guides.get("userGuide")));
        server.route("/v1/guide/dicomGuide", r -> StubServer.Reply.ok(api.guides.get("dicomGuide")));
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
        if (user == null || r.param("password") == null || !passwordHash(user).equals(r.param("password"))) {
            return StubServer.Reply.fail("LOGIN_FAILED", "wrong phone or password");
        }
        JsonObject data = new JsonObject();
        data.add("userBaseInfo", baseInfo(user));
        return StubServer.Reply.ok(data);
    }

    /** The hash the app sends: of the seeded password, or the one a reset stored. */
    static String passwordHash(JsonObject user) throws Exception {
        return user.has("passwordHash") ? user.get("passwordHash").getAsString()
                : encode(user.get("password").getAsString());
    }

    static JsonObject baseInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.remove("passwordHash");
        return info;
    }

    /** The user with this phone, or null data when there is none. */
    synchronized StubServer.Reply searchByPhone(StubServer.Request r) {
        JsonObject user = byPhone(String.valueOf(r.param("phone")));
        return StubServer.Reply.ok(user == null ? null : baseInfo(user));
    }

    /** The base info of the user with this id. */
    synchronized StubServer.Reply getUserBaseInfo(StubServer.Request r) {
        for (JsonElement e : users) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(r.param("userId"))) {
                return StubServer.Reply.ok(baseInfo(e.getAsJsonObject()));
            }
        }
        return StubServer.Reply.fail("USER_NOT_EXIST", "该用户不存在");
    }

    /** Makes a 6-digit code for a known phone and keeps it in sentCodes. */
    synchronized StubServer.Reply sendCode(StubServer.Request r) {
        String phone = String.valueOf(r.param("phone"));
        if (byPhone(phone) == null) {
            return StubServer.Reply.fail("USER_NOT_EXIST", "该用户不存在");
        }
        sentCodes.put(phone, String.format("%06d", RANDOM.nextInt(1_000_000)));
        return StubServer.Reply.ok("验证码已发送");
    }

    StubServer.Reply verifyPhoneCode(StubServer.Request r) {
        String code = sentCodes.get(String.valueOf(r.param("phone")));
        if (code == null || !code.equals(r.param("securityCode"))) {
            return StubServer.Reply.fail("CODE_ERROR", "验证码错误");
        }
        return StubServer.Reply.ok(null);
    }

    /** Sets a new password (sent as its hash) for a phone whose code was verified; the code is then used up. */
    synchronized StubServer.Reply forgetPwd(StubServer.Request r) {
        String phone = String.valueOf(r.param("phone"));
        JsonObject user = byPhone(phone);
        String password = r.param("password");
        if (user == null || password == null || password.isEmpty() || sentCodes.remove(phone) == null) {
            return StubServer.Reply.fail("RESET_FAILED", "密码修改失败");
        }
        user.addProperty("passwordHash", password);
        return StubServer.Reply.ok(null);
    }
}
