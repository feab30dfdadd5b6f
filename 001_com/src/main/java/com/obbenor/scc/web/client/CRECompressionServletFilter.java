package com.obbenor.scc.web.client;

import java.io.IOException;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * Servlet filter that sets a 'secret' HTTP response header asking for
 * compression of the response, based on the request's Accept-Encoding header.
 */
public class CRECompressionServletFilter implements Filter {

	private static final String className = CRECompressionServletFilter.class.getName();
	private static final Logger logger = Logger.getLogger(className);

	// use in http header
	public static final String HTTP_HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	/**
	 * 'Secret' response header name requesting compression
	 */
	public static final String WAS_SECRET_RESPONSE_ENCODING_HEADER_NAME =  "$WSZIP";




	/**
	 *
	 *
	 * @param servletRequest  ServletRequest
	 * @param servletResponse ServletResponse
	 * @param filterChain FilterChain
	 * @throws java.io.IOException
	 * @throws javax.servlet.ServletException
	 */
	public void doFilter(ServletRequest servletRequest,
			ServletResponse servletResponse,
			FilterChain filterChain)
	throws IOException, ServletException
	{
		final String methodName = "doFilter";
		logger.entering(className, "doFilter");

		try
		{
			if (logger.isLoggable(Level.FINEST))
			{
				logger.logp(Level.FINEST, className,
						"doFilter", String.format("request URI:  %s", ((HttpServletRequest)servletRequest).getRequestURI()) );
			}
			setResponseCompressionHint(servletRequest, servletResponse);
			filterChain.doFilter(servletRequest, servletResponse);

			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, className,
						"doFilter", "Response contains WAS compression Header:  " +
						((HttpServletResponse)servletResponse).containsHeader(WAS_SECRET_RESPONSE_ENCODING_HEADER_NAME) );
			}

		}
		catch (Throwable t)
		{
			logger.logp(Level.SEVERE, className,
					"doFilter", "Throwable caught for " +
					((HttpServletRequest)servletRequest).getRequestURI() + "   response.isCommitted()" + servletResponse.isCommitted() , t);

			throw new ServletException(t);
		}

		finally
		{
			logger.exiting(className, "doFilter");
		}

	}

	/**
	 *
	 * @see javax.servlet.Filter#destroy()
	 */
	public void destroy()
	{
	}

	/**
	 *
	 * @param filterConfig FilterConfig
	 * @throws javax.servlet.ServletException
	 */
	public void init(FilterConfig filterConfig) throws ServletException
	{
	}


	/**
	 * Returns the first recognized encoding from the Accept-Encoding headers, or NONE.
	 */
	private HttpHeaderAcceptEncodingEnum getAcceptedContentEncoding(HttpServletRequest request) {
		final String methodName = "getAcceptedContentEncoding";
		logger.entering(className, methodName);

		HttpHeaderAcceptEncodingEnum encoding = HttpHeaderAcceptEncodingEnum.NONE;

		try
		{
			if (null != request) {

				if (logger.isLoggable(Level.FINEST)) {
					logger.logp(Level.FINEST, className, methodName, "request is not null");
				}

				Enumeration<String> clientEncodingSpecs = request.getHeaders(HTTP_HEADER_ACCEPT_ENCODING);

				// loop through the possible encoding headers until one is found
				// that we recognize
				// default encoding is already set to NONE
				for ( ; encoding == HttpHeaderAcceptEncodingEnum.NONE && clientEncodingSpecs.hasMoreElements() ; )
				{
					encoding = HttpHeaderAcceptEncodingEnum.fromRequestHeaderText(clientEncodingSpecs.nextElement());
				}
			}

			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, className, methodName, "returning encoding=" + encoding.name());
			}

			return encoding;
		}
		finally
		{
			logger.exiting(className, methodName, encoding);
		}
	}

	/**
	 * Set up the 'secret' Header to tell the client to compress
	 *
	 * @param compressionType
	 * @param servletResponse
	 *
	 */
	private void setHttpResponseCompressionHint(HttpHeaderAcceptEncodingEnum compressionType,
			ServletResponse servletResponse)
	{
		final String methodName = "setHttpResponseCompressionHint";
		logger.entering(className, "setHttpResponseCompressionHint");
		try
		{
			HttpServletResponse tservletResponse = (HttpServletResponse)servletResponse;

			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, className,
						"setHttpResponseCompressionHint",
						"servletResponse:  " + tservletResponse );

				logger.logp(Level.FINEST, className,
						"setHttpResponseCompressionHint",
						"tservletResponse.isCommitted():  " + tservletResponse.isCommitted() );

				logger.logp(Level.FINEST, className,
						"setHttpResponseCompressionHint",
						"servletResponse.containsHeader($WSZIP)=" + tservletResponse.containsHeader(WAS_SECRET_RESPONSE_ENCODING_HEADER_NAME) );


			}

			// set response encoding
			if (null == tservletResponse || tservletResponse.isCommitted() || tservletResponse.containsHeader(WAS_SECRET_RESPONSE_ENCODING_HEADER_NAME)) {
				if (logger.isLoggable(Level.FINEST)) {
					logger.logp(Level.FINEST, className,
							"setHttpResponseCompressionHint",
							"Response encoding set to: " + HttpHeaderAcceptEncodingEnum.NONE );

				}

				return;
			}

			tservletResponse.setHeader(WAS_SECRET_RESPONSE_ENCODING_HEADER_NAME, compressionType.getHeaderValue());

			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, className,
						"setHttpResponseCompressionHint",
						"Response encoding set to: " + compressionType.getHeaderValue() );

			}
		}
		finally
		{
			logger.exiting(className, "setHttpResponseCompressionHint");
		}
	}


	/**
	 * Examine the HTTP client's accepted content encoding and prepare to compress into this format if needed.
	 *
	 * @param servletRequest  original HTTP request
	 * @param servletResponse original HTTP response
	 */
	protected void setResponseCompressionHint(ServletRequest servletRequest, ServletResponse servletResponse)
	{
		final String methodName = "setResponseCompressionHint";

		HttpHeaderAcceptEncodingEnum compressionType = getAcceptedContentEncoding((HttpServletRequest)servletRequest);
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, className, methodName, "compressionType: " + compressionType.name() );
		}
		if (compressionType == HttpHeaderAcceptEncodingEnum.NONE) {
			return;
		}
		setHttpResponseCompressionHint(compressionType, servletResponse);


	}


	public static enum HttpHeaderAcceptEncodingEnum
	{
		NONE(""), GZIP("gzip"), XGZIP("x-gzip"), ZLIB("zlib"), DEFLATE("deflate");

		String headerValue;
		HttpHeaderAcceptEncodingEnum(String headerValue) {
			this.headerValue = headerValue;
		}

		public String getHeaderValue() {
			return this.headerValue;
		}

		/**
		 * Recognize an 'encoding' request value.
		 *
		 * @param headerText String from HTTP request header
		 * @return enum corresponding to this String
		 */
		public static HttpHeaderAcceptEncodingEnum fromRequestHeaderText(String headerText) {
			if (StringUtils.isEmpty(headerText)) {
				return NONE;
			}

			String[] headerEncodings = headerText.split(",\\s*");
			for (String headerEncoding : headerEncodings) {
				if (StringUtils.isEmpty(headerEncoding)) {
					continue;
				}
				for (HttpHeaderAcceptEncodingEnum en : HttpHeaderAcceptEncodingEnum.values()) {
					if (en.getHeaderValue().equalsIgnoreCase(headerEncoding)) {
						return en;
					}
				}
			}
			return NONE;
		}
	}
}
