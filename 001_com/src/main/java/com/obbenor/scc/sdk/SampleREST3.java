/*
 * Sends XML commands to an HTTPS REST API with Apache Commons HttpClient and prints each response
 * body. The constructor sets JVM-wide trust store properties so the HTTPS connections can check
 * the server certificate. Each test method appends a command path to TEM_URL_PREFIX, builds a GET,
 * POST or PUT with a file or a string as its XML body, and passes it to performMethod with a fresh
 * authenticated client from getHttpClient. performMethod runs the request and releases the
 * connection. The static get methods return fixed XML payloads, and main fetches one analysis by
 * path.
 */
package com.obbenor.scc.sdk;

import java.io.File;
import java.io.IOException;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.FileRequestEntity;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.util.URIUtil;

public class SampleREST3 {
	
	/**
	 * These values build the URL prefix and also scope the credentials in getHttpClient. Host and
	 * port must match between the two, or the credentials are not offered for these requests.
	 */
	static final String TEM_USER_ID = "temuser";
	static final String TEM_PASSWORD = "<password>";
	static final String TEM_HOST = "cdhost.example";
	static final int TEM_PORT = 52311;
	/**
	 * Commands are appended directly after the trailing slash, so they are given without a leading
	 * slash. For example, "api/analysis/master/419" becomes the prefix followed by that path.
	 */
	static final String TEM_URL_PREFIX = "https://" + TEM_HOST + ":" + TEM_PORT + "/";	
	/**
	 * Trust store file and its password, which the constructor installs as system properties.
	 */
	static final String TRUST_STORE = "c:\\cacerts";
	static final String TRUST_STORE_PASSWORD = "changeit";

	public SampleREST3() {
		// These are system properties, so they affect every SSL connection in the JVM, not just
		// this instance. The default SSL context reads them when it is first created, so the
		// constructor has to run before the first HTTPS request.
		System.setProperty("javax.net.ssl.trustStore", TRUST_STORE);
		System.setProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "jks");
	}

	/**
	 * The file body is streamed from disk when the request is sent, so the file must exist by
	 * then. Its content type is fixed to XML in ISO-8859-1 whatever the file holds.
	 */
	public void testPostCommandFile(String cmd, String fileName) throws Exception {
		System.out.println("testPostCommand: " + cmd + "  Filename: " + fileName);
		String url = TEM_URL_PREFIX + cmd;
		PostMethod method = new PostMethod(url);
		File input = new File(fileName);
		RequestEntity entity = new FileRequestEntity(input, "text/xml; charset=ISO-8859-1");
		method.setRequestEntity(entity);
		String contentDispositionText = "attachment; filename=\"" + fileName + "\"";
		// The header carries the name percent-escaped by URIUtil.encodeAll rather than quoted. The
		// full fileName, including any path, is sent in that escaped form.
		contentDispositionText = "attachment; filename=" + URIUtil.encodeAll(fileName);
		System.out.println("contentDisposition: " + contentDispositionText);
		method.setRequestHeader("Content-Disposition", contentDispositionText);
		HttpClient client = getHttpClient();
		performMethod(method, client);
	}
	
	/**
	 * PUT counterpart of testPostCommandFile. The body, content type and Content-Disposition
	 * header are built the same way.
	 */
	public void testPutCommandFile(String cmd, String fileName) throws Exception {
		System.out.println("testPutCommand: " + cmd + "  Filename: " + fileName);
		String url = TEM_URL_PREFIX + cmd;
		PutMethod method = new PutMethod(url);
		File input = new File(fileName);
		RequestEntity entity = new FileRequestEntity(input, "text/xml; charset=ISO-8859-1");
		method.setRequestEntity(entity);
		String contentDispositionText = "attachment; filename=\"" + fileName + "\"";
		contentDispositionText = "attachment; filename=" + URIUtil.encodeAll(fileName);
		System.out.println("contentDisposition: " + contentDispositionText);
		method.setRequestHeader("Content-Disposition", contentDispositionText);
		HttpClient client = getHttpClient();
		performMethod(method, client);
	}
	
	
	/**
	 * StringRequestEntity encodes data in ISO-8859-1, so characters outside that charset are not
	 * preserved. Its constructor can throw for an unsupported charset name, which is why these
	 * string methods declare Exception.
	 */
	public void testPostCommandString(String cmd, String data) throws Exception {
		System.out.println("testPostCommand: " + cmd + "  Data: " + data);
		String url = TEM_URL_PREFIX + cmd;
		PostMethod method = new PostMethod(url);
		RequestEntity entity = new StringRequestEntity(data, "text/xml", "ISO-8859-1");
		method.setRequestEntity(entity);

		HttpClient client = getHttpClient();
		performMethod(method, client);
	}
	
	/**
	 * PUT counterpart of testPostCommandString, with the same body handling.
	 */
	public void testPutCommandString(String cmd, String data) throws Exception {
		System.out.println("testPutCommand: " + cmd + "  Data: " + data);
		String url = TEM_URL_PREFIX + cmd;
		PutMethod method = new PutMethod(url);
		RequestEntity entity = new StringRequestEntity(data, "text/xml", "ISO-8859-1");
		method.setRequestEntity(entity);

		HttpClient client = getHttpClient();
		performMethod(method, client);
	}
	
	/**
	 * Unlike the other test methods, this one declares no checked exception, since nothing before
	 * performMethod throws one and performMethod catches its own.
	 */
	public void testGetCommand(String cmd) {
		System.out.println("testGetCommand: " + cmd);
		String url = TEM_URL_PREFIX + cmd;
		GetMethod method = new GetMethod(url);
		// Retries up to 3 times on recoverable I/O errors. The false flag means a request that was
		// already fully sent is not retried. Only this GET sets a retry handler explicitly.
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(3, false));
		HttpClient client = getHttpClient();
		performMethod(method, client);
	}
	
	/**
	 * A new client is built for every request, so no connection or authentication state is shared
	 * between calls.
	 */
	private HttpClient getHttpClient() {
		HttpClient client = new HttpClient();
		Credentials defaultcreds = new UsernamePasswordCredentials(TEM_USER_ID, TEM_PASSWORD); 
		// The credentials apply to any realm, but only to this host and port. The client presents
		// them when the server asks for authentication.
		client.getState().setCredentials(new AuthScope(TEM_HOST, 
				TEM_PORT, AuthScope.ANY_REALM), defaultcreds); 
		return client;
	}
	
	/**
	 * Failures never reach the caller. A non-200 status is only logged, and protocol or transport
	 * errors are printed and swallowed, so callers cannot tell success from failure.
	 */
	private void performMethod(HttpMethod method, HttpClient client) {
		try {
			int statusCode = client.executeMethod(method);
			// A non-200 status still falls through to reading and printing the body, so the
			// server's error body is shown as well.
			if (statusCode != HttpStatus.SC_OK) {
				System.err.println("Method failed: " + method.getStatusLine());
			}
			// getResponseBody reads the whole body into memory, and new String decodes it with the
			// platform default charset.
			byte[] responseBody = method.getResponseBody();
			System.out.println(new String(responseBody));

		} catch (HttpException e) {
			System.err.println("Fatal protocol violation: " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			System.err.println("Fatal transport error: " + e.getMessage());
			e.printStackTrace();
		} finally {
			// Runs on every path, including after a caught exception, so the connection is always
			// released.
			method.releaseConnection();
		}
	}
	
	/**
	 * Returns a fixed system-options document that sets MinimumRefreshSeconds to 16 and
	 * DefaultFixletVisibility to Hidden. Its Resource attribute names the options endpoint on the
	 * same host and port as TEM_URL_PREFIX.
	 */
	public static String getSetMinRefreshSecondsXML() {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
				"<BESAPI xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
				"xsi:noNamespaceSchemaLocation=\"BESAPI.xsd\">" +
				"<SystemOptions Resource=\"https://cdhost.example:52311/api/admin/options\">" +
				"<MinimumRefreshSeconds>16</MinimumRefreshSeconds>" +
				"<DefaultFixletVisibility>Hidden</DefaultFixletVisibility>" +
				"</SystemOptions>" +
				"</BESAPI>";
		return xml;
	}
	
	
	/**
	 * Returns an analysis definition limited to systems whose OS name, in lowercase, starts with
	 * "win". Its three properties read registry keys for one version: whether the version key
	 * exists, the names of its subkeys or "n/a", and the tcp.api.port value from a subkey path
	 * built from the first subkey's name.
	 */
	public static String getAnalysiscd46() {
		// Each \\ in the Java source is one backslash in the XML. The sequence \\\" ends a key
		// path with a backslash and closes the quoted string, so the subkey name can be joined
		// with &. The third property is wrapped in CDATA because raw & is not allowed in XML text.
		// EvaluationPeriod PT5M is an ISO 8601 duration of five minutes.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
				"<BES xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"BES.xsd\">" +
					"<Analysis>" +
						"<Title>Connect:Direct Status</Title>" +
						"<Description>Connect:Direct Status</Description>" +
						"<GroupRelevance JoinByIntersection=\"false\">" +
							"<SearchComponentRelevance Comparison=\"IsTrue\">" +
								"<Relevance>name of operating system as lowercase starts with \"win\"</Relevance>" +
							"</SearchComponentRelevance>" +
						"</GroupRelevance>" +
						"<Source>Internal</Source>" +
						"<SourceReleaseDate>2013-02-14</SourceReleaseDate>" +
						"<Domain>BESC</Domain>" +
						"<Property Name=\"Installed v4.6.00\" ID=\"1\">exists key \"HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\V4.6.00\" of native registry</Property>" +
						"<Property Name=\"Node name\" ID=\"2\">if (exists key \"HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\V4.6.00\" of native registry) then names of keys of " +
								"key \"HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\V4.6.00\" of native registry else \"n/a\"</Property>" +
						"<Property Name=\"tcp.api\" ID=\"3\" EvaluationPeriod=\"PT5M\"><![CDATA[if (exists key \"HKLM\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\V4.6.00\" of native registry) then " +
								"value \"tcp.api.port\" of key (\"HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\v4.6.00\\\" & (name of key of key " +
								"\"HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\V4.6.00\" of native registry) & \"\\Initialization Parameters\\Local Node Characteristics\") of " +
								"native registry as string else \"n/a\"" +
						"]]></Property>" +
					"</Analysis>" +
				"</BES>";
		return xml;
	}
	
	/**
	 * Same structure as getAnalysiscd46, with key paths for the 4.1.00 version and its own title
	 * and description.
	 */
	public static String getAnalysiscd41() {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
				"<BES xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"BES.xsd\">" +
				"<Analysis>" +
					"<Title>Connect:Direct Status 4100</Title>" +
					"<Description>Connect:Direct Status 4100</Description>" +
					"<GroupRelevance JoinByIntersection=\"false\">" +
						"<SearchComponentRelevance Comparison=\"IsTrue\">" +
							"<Relevance>name of operating system as lowercase starts with \"win\"</Relevance>" +
						"</SearchComponentRelevance>" +
					"</GroupRelevance>" +
					"<Source>Internal</Source>" +
					"<SourceReleaseDate>2013-02-14</SourceReleaseDate>" +
					"<Domain>BESC</Domain>" +
					"<Property Name=\"Installed v4.1.00\" ID=\"1\">exists key \"HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\V4.1.00\" of native registry</Property>" +
					"<Property Name=\"Node name\" ID=\"2\">if (exists key \"HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\V4.1.00\" of native registry) then names of keys of " +
							"key \"HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\V4.1.00\" of native registry else \"n/a\"</Property>" +
					"<Property Name=\"tcp.api\" ID=\"3\" EvaluationPeriod=\"PT5M\"><![CDATA[if (exists key \"HKLM\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\V4.1.00\" of native registry) then " +
							"value \"tcp.api.port\" of key (\"HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\v4.1.00\\\" & (name of key of key " +
							"\"HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\V4.1.00\" of native registry) & \"\\Initialization Parameters\\Local Node Characteristics\") of " +
							"native registry as string else \"n/a\"" +
					"]]></Property>" +
				"</Analysis>" +
			"</BES>";
		return xml;
	}	

	/**
	 * Same structure again, with key paths for the 4.2.00 version and its own title and
	 * description.
	 */
	public static String getAnalysiscd42() {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
				"<BES xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"BES.xsd\">" +
					"<Analysis>" +
							"<Title>Connect:Direct Status 4100 Title</Title>" +
							"<Description>Connect:Direct Status 4100 Description</Description>" +
							"<GroupRelevance JoinByIntersection=\"false\">" +
								"<SearchComponentRelevance Comparison=\"IsTrue\">" +
									"<Relevance>name of operating system as lowercase starts with \"win\"</Relevance>" +
								"</SearchComponentRelevance>" +
							"</GroupRelevance>" +
							"<Source>Internal</Source>" +
							"<SourceReleaseDate>2013-02-16</SourceReleaseDate>" +
							"<Domain>BESC</Domain>" +
							"<Property Name=\"Installed v4.2.00\" ID=\"1\">exists key \"HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\v4.2.00\" of native registry</Property>" +
							"<Property Name=\"Node name\" ID=\"2\">if (exists key \"HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\v4.2.00\" of native registry) then names of keys of " +
									"key \"HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\v4.2.00\" of native registry else \"n/a\"</Property>" +
							"<Property Name=\"tcp.api\" ID=\"3\" EvaluationPeriod=\"PT5M\"><![CDATA[if (exists key \"HKLM\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\v4.2.00\" of native registry) then " +
									"value \"tcp.api.port\" of key (\"HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\v4.2.00\\\" & (name of key of key " +
									"\"HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\v4.2.00\" of native registry) & \"\\Initialization Parameters\\Local Node Characteristics\") of " +
									"native registry as string else \"n/a\"" +
							"]]></Property>" +
						"</Analysis>" +
				"</BES>";
		return xml;
	}
	
	/**
	 * Building SampleREST3 first installs the trust store properties, which the GET below needs
	 * for its HTTPS connection.
	 */
	public static void main(String [] args) throws Exception {

		SampleREST3 pgm = new SampleREST3();
		String x = " of fixlet 398 of bes site whose (name of it is \"ActionSite\") ";
		String y = " of fixlet 398 of current bes site ";
		// The command is a relative path appended to TEM_URL_PREFIX. Any failure is printed inside
		// performMethod, and main still returns normally.
		pgm.testGetCommand("api/analysis/master/419");
	}
}
