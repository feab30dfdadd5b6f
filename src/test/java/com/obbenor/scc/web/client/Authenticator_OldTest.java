package com.obbenor.scc.web.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obbenor.scc.web.rest.test.LoginServlet_Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

/** The login servlet's sign-on, which asks Authenticator_Old. */
class Authenticator_OldTest {

    @Test
    void onlyAnActiveUsersSessionSignsOn() throws Exception {
        HttpSession session = proxy(HttpSession.class, (name, args) -> "getId".equals(name) ? "s1" : null);
        // a user and password but no session, then a session that is an active user's
        assertEquals("Login = falsefor user admin, password = ****", signOn(null));
        Authenticator_Old.getActiveUsersMap().put("s1", "admin");
        assertEquals("Login = truefor user admin, password = ****", signOn(session));
    }

    private static String signOn(HttpSession session) throws Exception {
        HttpServletRequest request = proxy(HttpServletRequest.class, (name, args) -> {
            switch (name) {
            case "getParameter": return "un".equals(args[0]) || "pw".equals(args[0]) ? "admin" : null;
            case "getSession": return session;
            default: return null;
            }
        });
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            new LoginServlet_Test().doGet(request, null);
        } finally {
            System.setOut(out);
        }
        return printed.toString().trim();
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
