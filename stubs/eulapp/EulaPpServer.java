package eulapp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the EULA and privacy-policy server: serves the files under stubs/eulapp/www (the
 * region maps, each region's EULA and privacy-policy pages, the supported-speaker pages) at their
 * paths on the host and port of the given URL, and answers 404 for any other path.
 */
public final class EulaPpServer extends NanoHTTPD {

    private final File root;

    public EulaPpServer(String url, File root) throws IOException {
        this(new URL(url), root);
    }

    private EulaPpServer(URL url, File root) {
        super(url.getHost(), url.getPort());
        this.root = root;
    }

    @Override
    public Response serve(IHTTPSession session) {
        File file = new File(root, session.getUri());
        if (session.getMethod() != Method.GET || session.getUri().contains("..") || !file.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
        }
        try {
            String mime = file.getName().endsWith(".json") ? "application/json" : MIME_HTML;
            return newFixedLengthResponse(Response.Status.OK, mime, new FileInputStream(file), file.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
        }
    }
}
