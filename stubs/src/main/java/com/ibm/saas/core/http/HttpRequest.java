// Stand-in for the com.ibm.saas framework's HttpRequest (not served by any registry): one HTTP call made
// with java.net.HttpURLConnection.
package com.ibm.saas.core.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpRequest {

    /** How the call authenticates; only NONE (no credentials sent) is used. */
    public enum AuthenticationMethod {
        NONE
    }

    private final RequestMethod method;
    private final String url;
    private String accept;
    private String contentType;
    private String body;
    private AuthenticationMethod authenticationMethod = AuthenticationMethod.NONE;

    public HttpRequest(RequestMethod method, String url) {
        this.method = method;
        this.url = url;
    }

    public void setAccept(String accept) {
        this.accept = accept;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setAuthenticationMethod(AuthenticationMethod authenticationMethod) {
        this.authenticationMethod = authenticationMethod;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** Makes the call; a failure to connect is reported in the response, not thrown. */
    public HttpResponse send() {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod(method.name());
            if (accept != null) {
                con.setRequestProperty("Accept", accept);
            }
            if (contentType != null) {
                con.setRequestProperty("Content-Type", contentType);
            }
            if (body != null) {
                con.setDoOutput(true);
                try (OutputStream out = con.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = con.getResponseCode();
            InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
            String text = in == null ? "" : read(in);
            String error = status >= 200 && status < 300 ? null : status + " " + con.getResponseMessage() + ": " + text;
            return new HttpResponse(status, text, error);
        } catch (IOException e) {
            return new HttpResponse(-1, null, e.toString());
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = i.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
