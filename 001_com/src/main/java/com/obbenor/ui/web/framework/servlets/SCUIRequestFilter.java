package com.obbenor.ui.web.framework.servlets;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIAuthenticationProvider;
import com.obbenor.ui.web.framework.extensions.ISCUILocalizationProvider;
import com.obbenor.ui.web.framework.extensions.ISCUIPostAuthenticationProvider;
import com.obbenor.ui.web.framework.extensions.ISCUISecureCookieProvider;
import com.obbenor.ui.web.framework.extensions.ISCUITransactionContext;
import com.obbenor.ui.web.framework.extensions.ISCUITransactionContextFactory;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The request path of the web application: it signs the session's user on through the providers that
 * the context parameters name (authentication, then post-authentication when the authentication asks
 * for it, and the secure cookie), sends a request that is not signed on to the page the providers
 * name, and runs the request in a transaction context of the factory. Each provider is created once
 * for the application, initialized and kept in the servlet context under its parameter's name; the
 * localization provider is kept there for the pages and actions.
 */
public class SCUIRequestFilter implements Filter {

    public static final String AUTHENTICATION_PROVIDER = "scui-authentication-provider";
    public static final String POST_AUTHENTICATION_PROVIDER = "scui-post-authentication-provider";
    public static final String SECURE_COOKIE_PROVIDER = "scui-secure-cookie-provider";
    public static final String TRANSACTION_CONTEXT_FACTORY = "scui-transaction-context-factory";
    public static final String LOCALIZATION_PROVIDER = "scui-localization-provider";

    private ServletContext ctx;
    private ISCUIAuthenticationProvider authentication;
    private ISCUIPostAuthenticationProvider postAuthentication;
    private ISCUISecureCookieProvider secureCookie;
    private ISCUITransactionContextFactory transactions;

    public void init(FilterConfig config) {
        ctx = config.getServletContext();
        authentication = (ISCUIAuthenticationProvider) create(AUTHENTICATION_PROVIDER);
        postAuthentication = (ISCUIPostAuthenticationProvider) create(POST_AUTHENTICATION_PROVIDER);
        secureCookie = (ISCUISecureCookieProvider) create(SECURE_COOKIE_PROVIDER);
        transactions = (ISCUITransactionContextFactory) create(TRANSACTION_CONTEXT_FACTORY);
        ISCUILocalizationProvider localization = (ISCUILocalizationProvider) create(LOCALIZATION_PROVIDER);
        if (authentication != null) authentication.init();
        if (postAuthentication != null) postAuthentication.init();
        if (secureCookie != null) secureCookie.init();
        if (transactions != null) transactions.init();
        if (localization != null) localization.init();
    }

    private synchronized Object create(String name) {
        Object provider = ctx.getAttribute(name);
        String className = ctx.getInitParameter(name);
        if (provider == null && !SCUIUtils.isVoid(className)) {
            try {
                provider = Class.forName(className.trim()).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create the provider " + className, e);
            }
            ctx.setAttribute(name, provider);
        }
        return provider;
    }

    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;
        request.getSession(true);
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        SCUISecurityResponse security = signOn(uiContext);
        if (!security.isAuthenticated()) {
            uiContext.setSecurityContext(null);
            if (security.getRedirectUrl() == null) {
                response.sendError(HttpServletResponse.SC_FORBIDDEN);
            } else {
                response.sendRedirect(security.getRedirectUrl());
            }
            return;
        }
        ISCUITransactionContext transaction = transactions == null ? null : transactions.createTransactionContext(uiContext);
        if (transaction == null) {
            chain.doFilter(req, res);
            return;
        }
        transaction.begin();
        try {
            chain.doFilter(req, res);
            transaction.commit();
        } catch (IOException | ServletException | RuntimeException e) {
            transaction.rollback();
            throw e;
        } finally {
            transaction.end();
            transactions.releaseTransactionContext(transaction, uiContext);
        }
    }

    /** A session with a security context whose secure cookie holds is signed on; else the providers sign it on. */
    private SCUISecurityResponse signOn(SCUIContext uiContext) {
        boolean signedOn = uiContext.getSession().getAttribute(SCUIContext.SECURITY_CONTEXT) != null;
        if (authentication == null || signedOn && (secureCookie == null || secureCookie.validateCookie(uiContext))) {
            return new SCUISecurityResponse(true, null);
        }
        SCUISecurityResponse security = authentication.authenticate(uiContext);
        if (security.isAuthenticated() && postAuthentication != null
                && "Y".equals(uiContext.getRequest().getAttribute("SCUI_POST_AUTHENTICATION_NEEDED"))) {
            security = postAuthentication.postAuthenticate(uiContext);
        }
        if (security.isAuthenticated() && secureCookie != null) {
            secureCookie.setSecureCookie(uiContext);
        }
        return security;
    }

    public void destroy() {
    }

}
