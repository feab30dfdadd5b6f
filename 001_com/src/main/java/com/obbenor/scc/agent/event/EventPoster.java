/*
 * Sends every .json file in a fixed directory to an event repository in a single bulk POST. The
 * file names are collected and sorted as strings, and each file's JSON object is added under the
 * key docs of one payload. The payload is sent as compact JSON with no authentication. The result
 * is printed and the JVM exits.
 */
package com.obbenor.scc.agent.event;

import com.ibm.saas.core.exception.BaseException;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.core.http.ContentType;
import com.ibm.saas.core.http.HttpRequest;
import com.ibm.saas.core.http.HttpResponse;
import com.ibm.saas.core.http.RequestMethod;
import com.ibm.saas.core.json.JSONObject;
import com.ibm.saas.file.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventPoster {
    public static void main(String[] args) {
        File dir = new File("C:/temp/events-1437598448088");
        String eventRepository = "http://localhost:9080/eventrepository/events";

        // getting the event source file names
        List<String> fileNames = new ArrayList<String>();
        // Only names ending in .json are kept. Other files in the directory are ignored.
        for (File f : dir.listFiles()) {
            if (f.getName().endsWith(".json")) {
                fileNames.add(f.getName());
            }
        }
        // Sorting fixes the order of the docs in the payload, because the directory listing order
        // is not fixed.
        Collections.sort(fileNames);

        // creating the http request
        HttpRequest request = new HttpRequest(RequestMethod.POST, eventRepository + "/_bulk_docs");
        request.setAccept(ContentType.JSON.getType());
        request.setAuthenticationMethod(HttpRequest.AuthenticationMethod.NONE);
        request.setContentType(ContentType.JSON.getType());

        // creating the payload for the http request
        JSONObject payload = new JSONObject();
        for (String fileName : fileNames) {
            File f = new File(dir, fileName);
            try {
                // A file that cannot be read stops the whole run with a runtime exception, before
                // any request is sent.
                payload.add("docs", new JSONObject(FileUtil.getString(f)));
            } catch (BaseException e) {
                throw new BaseRuntimeException(e);
            }
        }
        request.setBody(payload.toCompactString());

        // send the request
        HttpResponse httpResponse = request.send();
        if (!httpResponse.isOkay()) {
            System.out.println("Error: " + httpResponse.getError());
        } else {
            System.out.println("Done!");
        }
        // Exits with status 0 whether the post failed or succeeded, so callers see failure only in
        // the printed text.
        System.exit(0);
    }
}
