// Stand-in for the com.ibm.saas framework's HttpResponse (not served by any registry): the status and
// body of an HTTP call that HttpRequest made.
package com.ibm.saas.core.http;

public class HttpResponse {

    private final int status;
    private final String body;
    private final String error;

    HttpResponse(int status, String body, String error) {
        this.status = status;
        this.body = body;
        this.error = error;
    }

    /** True for a 2xx status. */
    public boolean isOkay() {
        return status >= 200 && status < 300;
    }

    /** What went wrong: the failure, or the status line and body of an unsuccessful answer; null when okay. */
    public String getError() {
        return error;
    }
}
