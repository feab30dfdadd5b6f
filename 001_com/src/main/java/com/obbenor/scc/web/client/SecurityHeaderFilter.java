/*
 * Adds fixed security and no-cache headers to every response, then passes only POST, GET, PUT and
 * DELETE requests down the chain and answers all other methods with 400. init and destroy do
 * nothing, so the filter keeps no state.
 */
package com.obbenor.scc.web.client;

import com.ibm.cc.CognosUtil;
import com.ibm.saas.core.http.HttpHeader;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SecurityHeaderFilter implements Filter {

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResp = (HttpServletResponse) response;
		httpResp.addHeader("X-XSS-Protection", "1; mode=block");
		httpResp.addHeader("X-Content-Type-Options", "nosniff");
		// The policy allows same-origin content, the URL from CognosUtil.getCognosUrl() read again
		// on each request, and inline and eval script.
		httpResp.addHeader("Content-Security-Policy", "default-src 'self' "+ CognosUtil.getCognosUrl() + " 'unsafe-inline' 'unsafe-eval' ");
		httpResp.addHeader("X-Frame-Options", "SAMEORIGIN");
		// setHeader replaces any earlier value of the same name, while the addHeader calls above
		// append and can duplicate headers set elsewhere. The max-age of 31536000 seconds is 365 ×
		// 86400, one year.
		httpResp.setHeader(HttpHeader.CACHE_CONTROL.getName(), "private,no-cache, no-store, must-revalidate");
		httpResp.setHeader(HttpHeader.PRAGMA.getName(), "no-cache");
		httpResp.setHeader(HttpHeader.STRICT_TRANSPORT_SECURITY.getName(),"max-age=31536000; includeSubDomains");

		// The comparison ignores case. HEAD, OPTIONS and TRACE are rejected, and the headers set
		// above are still sent with the 400 response.
		if(!httpRequest.getMethod().equalsIgnoreCase("post") 
				&& !httpRequest.getMethod().equalsIgnoreCase("get")
				&& !httpRequest.getMethod().equalsIgnoreCase("put")
				&& !httpRequest.getMethod().equalsIgnoreCase("delete")) {
			httpResp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}

		filterChain.doFilter(httpRequest, httpResp);
	}

	@Override
	public void destroy() {
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}

}
