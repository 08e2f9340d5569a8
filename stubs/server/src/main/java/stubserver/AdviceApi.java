/* Stand-in for the doctor-advice service: the dosing frequencies of stubs/server/data/frequencies.json. */
package stubserver;

import com.google.gson.JsonElement;

class AdviceApi {
    static void register(StubServer server) {
        JsonElement frequencies = server.seed("frequencies.json");
        server.route("/v1/doctorAdvice/findAllFrequency", r -> StubServer.Reply.ok(frequencies));
    }
}
