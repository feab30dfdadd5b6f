/*
 * Shared base for the REST resources: execute wraps each request's RestCallback with no-cache
 * headers, connection lookup, error handling, JSON rendering and timing. The flow is
 * createWebResult, then getConnection from the HTTP session, then the callback's execute. Any
 * Throwable from the last two goes to buildResult, which writes the error into the result and, for
 * a RestWebResult, also onto the servlet response. The JAX-RS container injects request and
 * response, which execute and getConnection rely on. Helper methods read the engine connection and
 * user time zone from session attributes and give day-based durations a default.
 */
package com.obbenor.scc.web.rest.resource;

import com.obbenor.scc.agent.services.statistics.StatUnit;
import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.rest.CCWebAppException;
import com.obbenor.scc.web.rest.RestCallback;
import com.obbenor.scc.web.rest.service.IControlCenter;
import com.obbenor.scc.web.rest.service.ProfilerUtil;
import com.obbenor.scc.web.rest.service.RestWebResult;
import com.obbenor.scc.web.rest.service.WebAppCCAgent;
import com.obbenor.scc.web.rest.service.WebResult;

import java.io.IOException;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.core.Context;

public abstract class SCCResourceBase {
	@Context
	protected HttpServletRequest request;
	@Context
	protected HttpServletResponse response;

	protected static final String CACHE_CONTROL = "Cache-Control";
	protected static final String PRAGMA = "Pragma";
	protected static final String NO_STORE = "no-store";
	protected static final String NO_CACHE = "no-cache";

	/**
	 * Set from the base class, so log and profiling entries from every subclass carry this name
	 * unless a subclass replaces it.
	 */
	protected String className = SCCResourceBase.class.getName();
	protected Logger logger = Logger.getLogger(className);

	protected IControlCenter agent = null;

	public SCCResourceBase() {
		agent = new WebAppCCAgent();
	}

	/**
	 * The result is created before the try so that a failure in getConnection or in the callback
	 * still has a result object to record the error into; the JSON is built in both cases.
	 */
	protected String execute(String methodName, RestCallback callback) {
		long start = System.currentTimeMillis();
		WebResult wr = callback.createWebResult();
		logger.logp(Level.FINEST, className, methodName, "invoked");
		// Both headers go on every response, error responses included, so clients and proxies do
		// not store the JSON.
		response.addHeader(CACHE_CONTROL, NO_STORE);
		response.addHeader(PRAGMA, NO_CACHE);
		try {
			WebEngineConnection engConn = getConnection();
			wr = callback.execute(wr, engConn);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName
				+ "- total time in millis =" + (end - start));
		return respString;
	}

	/**
	 * For a RestWebResult the status goes out through response.sendError, using the exception's
	 * code or 500 when it carries -1. Other results instead get the code as a string: a
	 * CCWebAppException with code 404 sets "404", anything else "500", followed by
	 * setErrorReturnCode.
	 */
	protected void buildResult(WebResult result, Throwable e) {
		if (result instanceof RestWebResult) {
			if (e instanceof CCWebAppException) {
				CCWebAppException cwae = (CCWebAppException) e;
				result.setMsgText(cwae.getFullMsg());
				try {
					if (cwae.getHttpStatusCode() ==  -1)
						response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
								cwae.getMessage()); // 500
					else
						response.sendError(cwae.getHttpStatusCode(),
								cwae.getMessage());
				} catch (IOException ioex) {
					// If sending the chosen status fails, a plain 500 with the IOException message
					// is tried once more before the code falls back to only logging.
					logger.log(Level.SEVERE, "buildResult", ioex);
					try {
						response.sendError(
								HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
								ioex.getMessage()); // 500
					} catch (IOException ex) {
						logger.log(Level.SEVERE, "buildResult", ex);
					}
				}
			} else {
				result.setMsgText(e.getMessage());
				try {
					response.sendError(
							HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
							e.getMessage()); // 500
				} catch (IOException ioex) {
					try {
						response.sendError(
								HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
								ioex.getMessage()); // 500
					} catch (IOException ex) {
						logger.log(Level.SEVERE, "buildResult", ex);
					}
				}
			}
		} else {
			result.setHttpCode("500");
			if (e instanceof CCWebAppException) {
				CCWebAppException cwae = (CCWebAppException) e;
				if (cwae.getHttpStatusCode() != -1)
					result.setHttpCode(cwae.getHttpStatusCode()+ "");
				result.setFullMsg(cwae.getFullMsg());
				
			}
			result.setMsgText(e.getMessage());
			result.setErrorReturnCode();
		}
	}

	protected WebEngineConnection getConnection() {
		return getConnection(request, response);
	}

	protected WebEngineConnection getConnection(HttpServletRequest request,
			HttpServletResponse response) {
		// getSession(false) does not create a session; the engine connection must already be
		// stored under "EngineConnection".
		HttpSession sess = request.getSession(false);
		String methodName = "getConnection";
		Object tempObject = sess.getAttribute("EngineConnection");
		logger.logp(Level.FINEST, className, methodName, "getConnection");
		// A missing attribute or one of another type yields null, which execute passes straight to
		// the callback.
		if (tempObject != null && tempObject instanceof WebEngineConnection) {
			logger.logp(Level.FINEST, className, methodName,
					"Found connection in session in " + sess.getId());
			WebEngineConnection conn = (WebEngineConnection) tempObject;
			return conn;
		} else {
			logger.logp(Level.FINEST, className, methodName,
					"Not found connection in session in " + sess.getId());
			return null;
		}
	}

	/**
	 * Reads the user's TimeZone from the "UserTimeZone" session attribute, returning null when it
	 * is absent or of another type.
	 */
	protected TimeZone getTimeZone(HttpServletRequest request) {
		HttpSession sess = request.getSession(false);
		String methodName = "getTimeZone";
		Object tempObject = sess.getAttribute("UserTimeZone");
		logger.logp(Level.FINEST, className, methodName, "getTimeZone");
		if (tempObject != null && tempObject instanceof TimeZone) {
			logger.logp(Level.FINEST, className, methodName,
					"Found timezone in session in " + sess.getId());
			TimeZone tz = (TimeZone) tempObject;
			return tz;
		} else {
			logger.logp(Level.FINEST, className, methodName,
					"Not found timezone in session in " + sess.getId());
			return null;
		}
	}
	
	/**
	 * Only DAY units get a default: (null, DAY) gives 30 and (7, DAY) gives 7, while any other
	 * unit returns the input unchanged, null included.
	 */
	protected Integer handleDurationNumber(Integer durationNumberInput, StatUnit statUnit) {
		if (statUnit.equals(StatUnit.DAY)) {
			// set default value to 30 if no value passed in
			return durationNumberInput == null ? 30 : durationNumberInput.intValue();
		} else {
			return durationNumberInput;
		}
	}
	
}
