/*
 * Keeps one PNG snapshot per HTTP session. A POST stores the data parameter, exactly as sent, in
 * the snapshotData attribute, but only if it decodes as base64. A GET then decodes that attribute
 * and returns it as image/png, optionally as a download.
 */
package com.obbenor.scc.web.client;

import com.ibm.xml.enc.dom.Base64;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class for Servlet: ImageServlet.
 * Stores a base64 encoded PNG snapshot in the session and serves it back as an image.
 */
public class ImageServlet extends HttpServlet {

    private static final String DATA_PREFIX = "data:image/png;base64,";
    private static final long serialVersionUID = 1L;
    private static final String CACHE_CONTROL = "Cache-Control";
    private static final String PRAGMA = "Pragma";
    private static final String NO_STORE = "no-store";
    private static final String NO_CACHE = "no-cache";
    
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String download = request.getParameter("download");
        // The data URL prefix is stripped here because doPost stores the value with it; if there
        // is no stored snapshot the reply is 404.
        String img = (String) request.getSession().getAttribute("snapshotData");
        if (img != null) img = img.replace("data:image/png;base64,", "");
        if (img == null) { response.sendError(HttpServletResponse.SC_NOT_FOUND); return; }
        
        response.setContentType("image/png");
        // Any download parameter, even an empty one, makes the reply an attachment named
        // snapshot.png.
        if (download != null) {
            response.setHeader("Content-Disposition", "attachment;filename=snapshot.png");
        }

        try {
            byte[] decodedBytes = com.ibm.xml.enc.dom.Base64.decode(img);
            
            // Now expire the Image cache
            response.addHeader(CACHE_CONTROL, NO_STORE);
            response.addHeader(PRAGMA, NO_CACHE);
            
            // The headers are added before the body is written, since headers set after the
            // response is committed are ignored.
            response.getOutputStream().write(decodedBytes);

        } catch (IOException ioe) {
            // A failed decode or write is only printed to standard out, and part of the response
            // may already have been sent.
            System.out.println("Exception while reading the Image " + ioe);
        }
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        String data = request.getParameter("data");
        // Missing or undecodable data is silently ignored and leaves any earlier snapshot in
        // place; no body is written either way.
        if(isValidData(data )) {
            request.getSession().setAttribute("snapshotData", data);
        }
    }

    private boolean isValidData(String data) {
        if (data != null) {
            // Strip the "data:image/png;base64," prefix, if present, before decoding.
            if(data.startsWith("data:image/png;base64,")) {
                data = data.replace("data:image/png;base64,", "");
            }
            try {
                // The decoded bytes are thrown away; decoding serves only as a check, and any
                // exception it throws makes the result false.
                com.ibm.xml.enc.dom.Base64.decode(data);
            }
            catch (Exception e) {
                return false; 
            }
            return true;
        }
        return false;
    }
}
