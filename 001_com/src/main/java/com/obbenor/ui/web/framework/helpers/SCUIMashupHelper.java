package com.obbenor.ui.web.framework.helpers;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the web application's mashup files, each a list of {@code <mashup id="ID" class="CLASS"/>}
 * elements (the class implements ISCUIMashup), keeps the mashups in the servlet context, and
 * invokes them by id.
 */
public class SCUIMashupHelper {

    public static final String MASHUPS = "scui-mashups";

    public static void loadMashupXml(String path, ServletContext ctx) {
        Logger logger = SCUILoggerHelper.getLogger(SCUIMashupHelper.class.getName());
        InputStream in = ctx.getResourceAsStream(path);
        if (in == null) {
            logger.error("Mashup file not found: " + path);
            return;
        }
        Element root;
        try {
            root = SCXmlUtil.createFromStream(in).getDocumentElement();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                logger.warn("Cannot close " + path, e);
            }
        }
        Map mashups = getMashups(ctx);
        NodeList list = root.getElementsByTagName("mashup");
        for (int i = 0; i < list.getLength(); i++) {
            Element el = (Element) list.item(i);
            String id = el.getAttribute("id");
            mashups.put(id, new SCUIMashupMetaData(id, el.getAttribute("class")));
            logger.info("Mashup " + id + " loaded from " + path);
        }
    }

    public static Object invokeMashup(String mashupId, Object input, SCUIContext uiContext) {
        SCUIMashupMetaData metaData = (SCUIMashupMetaData) getMashups(uiContext.getServletContext()).get(mashupId);
        if (metaData == null) {
            throw new SCUIMashupException("No mashup " + mashupId + " is loaded.");
        }
        return metaData.getMashup().execute(input, metaData, uiContext);
    }

    private static synchronized Map getMashups(ServletContext ctx) {
        Map mashups = (Map) ctx.getAttribute(MASHUPS);
        if (mashups == null) {
            mashups = new HashMap();
            ctx.setAttribute(MASHUPS, mashups);
        }
        return mashups;
    }

}
