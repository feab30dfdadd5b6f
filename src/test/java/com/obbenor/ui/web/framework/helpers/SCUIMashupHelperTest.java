package com.obbenor.ui.web.framework.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

class SCUIMashupHelperTest {

    /** The custom application's mashup file is loaded and its XAPI mashup invoked by id, as its action does. */
    @Test
    void loadedMashupIsInvokedById() {
        Map<String, Object> attributes = new HashMap<>();
        String xml = "<mashups><mashup id=\"stk_getAvailableFlightList\" class=\"com.custom.CustomXAPIMashup\"/></mashups>";
        ServletContext ctx = proxy(ServletContext.class, (name, args) -> {
            switch (name) {
            case "getResourceAsStream": return "/myApp/custom_mashup.xml".equals(args[0]) ? new ByteArrayInputStream(xml.getBytes()) : null;
            case "getAttribute": return attributes.get(args[0]);
            case "setAttribute": return attributes.put((String) args[0], args[1]);
            default: return null;
            }
        });
        HttpSession session = proxy(HttpSession.class, (name, args) -> ctx);
        SCUIContext uiContext = new SCUIContext(proxy(HttpServletRequest.class, (name, args) -> session), null);

        SCUIMashupHelper.loadMashupXml("/myApp/custom_mashup.xml", ctx);
        assertNull(SCUIMashupHelper.invokeMashup("stk_getAvailableFlightList",
                SCXmlUtil.createFromString("<Input/>").getDocumentElement(), uiContext));
        SCUIMashupException wrongInput = assertThrows(SCUIMashupException.class,
                () -> SCUIMashupHelper.invokeMashup("stk_getAvailableFlightList", "text", uiContext));
        assertEquals("Input to a XAPI Mashup should be of type Element.", wrongInput.getMessage());
        assertThrows(SCUIMashupException.class, () -> SCUIMashupHelper.invokeMashup("other", null, uiContext));
    }

    interface Answer {
        Object answer(String method, Object[] args);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Answer answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (p, m, args) -> answer.answer(m.getName(), args));
    }

}
