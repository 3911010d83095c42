/*
 * Sends a GET to localhost on the given port and returns the body as UTF-8 text, and the timeouts
 * make an unanswering server fail the test instead of hanging it.
 */
package com.evvetro.externalui;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

class Http {

    static String get(int port, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try (InputStream stream = connection.getInputStream()) {
            return IOUtils.toString(stream, StandardCharsets.UTF_8);
        }
    }
}
