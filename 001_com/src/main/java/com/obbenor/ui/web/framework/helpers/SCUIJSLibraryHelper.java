package com.obbenor.ui.web.framework.helpers;

import com.obbenor.baseutil.SCXmlUtil;

import org.w3c.dom.Document;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * Reads the descriptions of the web application's script libraries (which script files a page
 * loads) from the application's files, once, and keeps them by path.
 */
public class SCUIJSLibraryHelper {

    private static final Map libraries = new HashMap();

    public static Document loadJSLibraryXml(String path, ServletContext ctx) {
        synchronized (libraries) {
            Document doc = (Document) libraries.get(path);
            if (doc != null) {
                return doc;
            }
            InputStream in = ctx.getResourceAsStream(path);
            if (in == null) {
                ctx.log("Script library description not found: " + path);
                return null;
            }
            try {
                doc = SCXmlUtil.createFromStream(in);
            } finally {
                try {
                    in.close();
                } catch (java.io.IOException e) {
                    ctx.log("Cannot close " + path, e);
                }
            }
            libraries.put(path, doc);
            return doc;
        }
    }

}
