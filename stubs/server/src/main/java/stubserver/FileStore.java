/*
 * Stand-in for the file servers: GET of a path under /files/ or /Android/Plug-In/ sends the file of the
 * same path under stubs/server/data/www/ (the anesthesia documents, the digital operating room plug-in).
 */
package stubserver;

import java.io.File;
import java.nio.file.Files;

class FileStore {

    static void register(StubServer server) {
        StubServer.Handler handler = r -> {
            File root = new File(server.dataDir, "www").getCanonicalFile();
            File file = new File(root, r.path).getCanonicalFile();
            if (!"GET".equals(r.method) || !file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
                return StubServer.Reply.status(404);
            }
            return StubServer.Reply.bytes(Files.readAllBytes(file.toPath()), "application/octet-stream");
        };
        server.route("/files/", handler);
        server.route("/Android/Plug-In/", handler);
    }
}
