package jet.net2;

import java.io.IOException;
import java.net.URLConnection;

import jet.client.api.JRClient;

/**
 * A URL whose connections go through the client's proxy and carry its login, like every other
 * request of the client.
 */
public class URL {
    private final java.net.URL url;

    public URL(java.net.URL url) {
        this.url = url;
    }

    public URLConnection openConnection() throws IOException {
        return JRClient.openConnection(url);
    }
}
