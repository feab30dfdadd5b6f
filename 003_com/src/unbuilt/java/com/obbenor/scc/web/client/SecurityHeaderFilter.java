/*
 * Servlet filter that adds browser security headers and no-cache headers to every response, adds a
 * Strict-Transport-Security header when the installation setting enables it, and rejects any HTTP
 * method other than POST, GET, PUT or DELETE with 400 before the request reaches the rest of the
 * chain. The headers are written before the method check, so rejected responses carry them too.
 */
package com.obbenor.scc.web.client;

import com.ibm.cc.CognosUtil;
import com.ibm.saas.core.http.HttpHeader;
import com.obbenor.scc.agent.install.InstallationInfo;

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
	public SecurityHeaderFilter() {
	}

	@Override
	public void destroy() {
		//no-op
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws java.io.IOException, javax.servlet.ServletException {
		// The casts assume an HTTP container; a non-HTTP request would throw ClassCastException
		// here.
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResp = (HttpServletResponse) response;
		
		// addHeader appends, so a header of the same name set earlier stays alongside this one,
		// while the setHeader calls below replace earlier values.
		httpResp.addHeader("X-XSS-Protection", "1; mode=block");
		httpResp.addHeader("X-Content-Type-Options", "nosniff");
		httpResp.addHeader("Content-Security-Policy", "default-src 'self' " + CognosUtil.getCognosUrl() + " 'unsafe-inline' 'unsafe-eval' ");
		httpResp.addHeader("X-Frame-Options", "SAMEORIGIN");
		//disable caching of responses
		httpResp.setHeader(HttpHeader.CACHE_CONTROL.getName(), "private,no-cache, no-store, must-revalidate");
		httpResp.setHeader(HttpHeader.PRAGMA.getName(), "no-cache");

		//add strict transport security header when configured
		if (InstallationInfo.isTrue(InstallationInfo.HTTPS_STRICT_TRANSPORT_SECURITY)) {
			httpResp.setHeader(HttpHeader.STRICT_TRANSPORT_SECURITY.getName(), "max-age=31536000; includeSubDomains");
		}
		
		//only allow post, get, put and delete requests
		if (!httpRequest.getMethod().equalsIgnoreCase("post") &&
			  !httpRequest.getMethod().equalsIgnoreCase("get") &&
			  !httpRequest.getMethod().equalsIgnoreCase("put") &&
			  !httpRequest.getMethod().equalsIgnoreCase("delete")) {
			// Returning without calling the chain means no later filter or servlet sees the
			// request.
			httpResp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
	  }

		filterChain.doFilter(httpRequest, httpResp);
	}

	@Override
	public void init(FilterConfig arg0) throws ServletException {
		//no-op
	}

}
