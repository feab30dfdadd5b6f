/*
 * Exports server definitions from a web service over HTTPS into a timestamped directory of XML
 * files. main accepts only "export" and hands off to exportCCDServer, which prompts for the inputs
 * and then calls two methods in a fixed order. callCCDAuthApi logs in and stores the XSRF token in
 * the static xsrf field. callCCDServerExportApi then sends that token with the bearer string taken
 * from the login response. Host, port, config directory and an OS filter come from system
 * properties read at class load, and the process ends through System.exit on every path.
 */
package com.obbenor.scc.utility;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.ibm.cc.i18n.Messages;
import com.ibm.cc.ui.rule.migration.Constants;
import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.scc.utility.batch.BatchPassword;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.TimeZone;

import javax.net.ssl.SSLContext;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;

public class CCDServerExportImport {
	/**
	 * Filled by the static block from the comma-separated CD_SERVER_OS property, so "a,b" gives
	 * two entries; it stays null when the property is unset or empty, and the export request then
	 * carries no "os" list.
	 */
	private static String[] cdServerArr = null;
	/**
	 * Null until callCCDAuthApi succeeds; the export request sends it both as the X-XSRF-TOKEN
	 * header and as the XSRF-TOKEN cookie.
	 */
	private static String xsrf = null;
	private static String webConfigDir = System.getProperty("WEB_CONFIG_DIR");
	/**
	 * When host or port is null or blank, exportCCDServer fills it at run time: the host from a
	 * prompt, the port from application.properties or a prompt.
	 */
	private static String webHostIp = System.getProperty("WEB_HOST_IP");
	private static String webHostPort = System.getProperty("WEB_PORT");
	private static String slash = "/";
	private static String applicationFileName = "application.properties";
	public static final String MEDIA_TYPE_JSON = "application/json";
	
	/**
	 * Runs once at class load, before main, publishing the start time in milliseconds and the
	 * default time zone ID as the system properties "current.time" and "log.timezone".
	 */
	static
	{
		System.setProperty("current.time", Long.toString(System.currentTimeMillis()));
		Calendar cal = new GregorianCalendar();
		TimeZone tz = cal.getTimeZone();
		System.setProperty("log.timezone", tz.getID() + "");

		String cdServerOs = System.getProperty("CD_SERVER_OS");
		if (null != cdServerOs && cdServerOs.length() > 0) {
			cdServerArr = cdServerOs.split(",");
		}
	}
	
	/**
	 * The argument is lowercased and trimmed first, so " Export " is accepted; a wrong count or
	 * value prints usage and still exits with status 0.
	 */
	public static void main(String[] args) {
		String arg = null;
		
		if (args.length == 1) {
			arg = args[0].toLowerCase().trim();
			if (!"export".equals(arg)) {
				System.out.println("\r\nUsage: Arument should be export , not |" + args[0] + "|");
			}
		} else {
			System.out.println("\r\nUsage: Expected one input argument export ");
		}
		
		boolean doExport = "export".equals(arg);
		if (doExport) {
			exportCCDServer();
		}
		// Reached only when no export ran, because exportCCDServer ends the process itself.
		System.exit(0);
	}

	/**
	 * Builds a new client on the JVM's system default SSL context and the default hostname
	 * verifier; callers close it in try-with-resources, so each request uses a fresh client.
	 */
	public static CloseableHttpClient getHttpClient() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
		SSLContext sslContext = SSLContexts.createSystemDefault();
		SSLConnectionSocketFactory csf = new SSLConnectionSocketFactory(sslContext, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
		return HttpClients.custom().setSSLSocketFactory(csf).build();
	}

	/**
	 * Writes the JSON body by hand, passing each string through gson.toJson so it is quoted and
	 * escaped. With cdServerArr {"a","b"}, passphrase "p" and totalSize 50000 the body is {"os":
	 * ["a","b"],"passphrase" : "p","startIndex": 1, "limit": 50000}.
	 */
	public static ResponseData<ArrayList<LinkedTreeMap<String, String>>> callCCDServerExportApi(String passphrase, long totalSize, String serverListUrl, String bearerString) throws Exception {
		CloseableHttpClient client = getHttpClient();
		Gson gson = new Gson();
		StringBuilder serverListJson = new StringBuilder();
		serverListJson.append("{");
		if (null != cdServerArr && cdServerArr.length > 0) {
			serverListJson.append("\"os\": [");
			// Becomes true after the first element, so every later element gets a leading comma.
			boolean flag = false;
			for (String os: cdServerArr) {
				if (flag) {
					serverListJson.append(",").append(gson.toJson(os));
				} else {
					serverListJson.append(gson.toJson(os));
					flag = true;
				}
			}
			serverListJson.append("],");
		}
		serverListJson.append("\"passphrase\" : ").append(gson.toJson(passphrase)).append(",");
		serverListJson.append("\"startIndex\": ");
		// The start index is fixed at 1 and the limit is totalSize, so all servers come back from
		// this single request.
		serverListJson.append(1);
		serverListJson.append(", \"limit\": ");
		serverListJson.append(totalSize);
		serverListJson.append("}");
		
		
		HttpPost httpServerListPost = new HttpPost(serverListUrl);
		// Depends on xsrf having been set by an earlier callCCDAuthApi call.
		httpServerListPost.setHeader("X-XSRF-TOKEN", xsrf);
		httpServerListPost.setHeader("Cookie", String.format("XSRF-TOKEN=%s", xsrf));
		httpServerListPost.setHeader("Accept", MEDIA_TYPE_JSON);
		httpServerListPost.setHeader("Content-type", MEDIA_TYPE_JSON);
		httpServerListPost.setHeader("Authorization", bearerString);
		httpServerListPost.setEntity(new StringEntity(serverListJson.toString()));

		try (CloseableHttpClient serverListClient = client;
				CloseableHttpResponse serverListRes = client.execute(httpServerListPost)) {
			String serverResponseData = EntityUtils.toString(serverListRes.getEntity());
			// Any status other than 200 throws with the response body as the message, which
			// showException prints.
			if (serverListRes.getStatusLine().getStatusCode() != 200) {
				throw new Exception(serverResponseData);
			}
			ResponseData<ArrayList<LinkedTreeMap<String, String>>> serverData = new ResponseData<ArrayList<LinkedTreeMap<String, String>>>();
			// Parsed against the raw class, so Gson fills data with its default JSON types, a list
			// of LinkedTreeMap, and the declared type arguments are not checked.
			return gson.fromJson(serverResponseData, serverData.getClass());
		}
	}

	/**
	 * Posts {"userId": ..., "password": ...}; on status 200 it saves the XSRF token and returns
	 * the parsed body, whose data map supplies "bearerString".
	 */
	public static ResponseData<LinkedTreeMap<String, String>> callCCDAuthApi(String authUrl, String userId, String pwd) throws Exception {
		CloseableHttpClient client = getHttpClient();
		Gson gson = new Gson();
		HttpPost httpPost = new HttpPost(authUrl);
		
		
		StringBuilder loginJson = new StringBuilder();
		
		loginJson.append("{");
		loginJson.append("\"userId\": ");
		loginJson.append(gson.toJson(userId));
		loginJson.append(",");
		loginJson.append("\"password\":").append(gson.toJson(pwd));
		loginJson.append("}");

		
		httpPost.setHeader("Accept", MEDIA_TYPE_JSON);
		httpPost.setHeader("Content-type", MEDIA_TYPE_JSON);
		httpPost.setEntity(new StringEntity(loginJson.toString()));

		try (CloseableHttpClient authClient = client;
				CloseableHttpResponse response = client.execute(httpPost)) {
			String loginResponseData = EntityUtils.toString(response.getEntity());
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new Exception(loginResponseData);
			}
			ResponseData<LinkedTreeMap<String, String>> loginResponseGson = new ResponseData<LinkedTreeMap<String, String>>();
			// Keeps the first Set-Cookie header up to its first ";" and strips "XSRF-TOKEN=", so
			// "XSRF-TOKEN=abc; Path=/" yields "abc"; it needs that header to be present.
			xsrf = response.getFirstHeader("Set-Cookie").getValue().split(";")[0].replaceAll("XSRF-TOKEN=", "");
			return gson.fromJson(loginResponseData, loginResponseGson.getClass());
		}
	}

	@SuppressWarnings("resource")
	public static void exportCCDServer() {
		try {
			String loginUrl = "/api/auth/login";
			String serverListUrl = "/server/list/export";
			long totalSize = 0;
			
			// TOTAL_SIZE_OF_SERVERS sets the request limit; a non-numeric value throws
			// NumberFormatException, which ends the run with status 1.
			if (System.getProperty("TOTAL_SIZE_OF_SERVERS") != null) {
				totalSize = Long.valueOf(System.getProperty("TOTAL_SIZE_OF_SERVERS"));
			} else {
				totalSize = 50000;
			}
			
			String userId = getUserValue("Enter user ID: ");
			String pwd = getPassword("Enter password: ");
			if (null == webHostIp || webHostIp.trim().length() <=0) {
				webHostIp = getUserValue("Enter hostname or IP address for WEB CCD: ");
			}
			if (null == webHostPort || webHostPort.trim().length() <=0) {
				// Tries server.port from application.properties under WEB_CONFIG_DIR before asking
				// the user.
				setHttpPort();
			}
			String passphrase = getPassword("Enter passphrase: ");
			System.out.println("\r\nExporting servers ...");
			
			
			
			
			String baseUrl = "https://" + webHostIp + ":" + webHostPort;
			
			ResponseData<LinkedTreeMap<String, String>> loginResGson = callCCDAuthApi(baseUrl + loginUrl, userId, pwd);
			
			// The bearer string from the login response's data map is sent unchanged as the
			// Authorization header.
			String bearerString = loginResGson.getData().get("bearerString");

			ResponseData<ArrayList<LinkedTreeMap<String, String>>> serverData = callCCDServerExportApi(passphrase, totalSize, baseUrl + serverListUrl, bearerString);
			
			File effectiveConfDir = createOutputFile();
			

			// Entries missing "properties" or "serverName" are skipped; a repeated serverName
			// overwrites the earlier file.
			for (LinkedTreeMap<String, String> map: serverData.getData()) {
				if (null != map.get("properties") && null != map.get("serverName")) {
					// File name is "1" + serverName + ".xml", so "web1" becomes "1web1.xml"; the
					// bytes use the platform default charset.
					Files.write(Paths.get( effectiveConfDir.getAbsolutePath() + File.separator + "1" + map.get("serverName") +  ".xml"), map.get("properties").getBytes());
				}
			}
			
		} catch (Throwable t) {
			showException(t);
			System.exit(1);
		}
  
		System.exit(0);
	}

	/**
	 * When getWebPort throws, the user is asked only if webHostPort is still null or empty.
	 */
	private static void setHttpPort() {
		try{
			webHostPort = getWebPort();
		} catch (Exception e){
			if(null == webHostPort || webHostPort.length()<=0){
				webHostPort = getUserValue("Enter secure HTTP port for CCD: ");
			}
		}
	}

	/**
	 * Returns a directory under "conf-exportedICCServers", beside CONF_DIR, named by the current
	 * time as 14 digits from year to second; two runs in the same second share it. It throws when
	 * CONF_DIR is unset or missing, and mkdirs creates the parent as needed.
	 */
	private static File createOutputFile() throws Exception {
		String hostDirPath = Constants.CONF_DIR;
		if (hostDirPath == null) {
			throw new Exception(Messages.CONFIGURATION_DIRECTORY_IS_NOT_SET.translate());
		}
		File confDir = new File(Constants.CONF_DIR);

		if (!confDir.exists()) {
			throw new Exception(confDir.getAbsolutePath() + " does not exist");
		}


		File confExportedDir = new File(confDir.getParent(), "conf-exportedICCServers");

		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String exportedDirName = format.format(new Date());


		File effectiveConfDir = new File(confExportedDir, exportedDirName);
		System.out.println("\r\nExporting server configuration data to "+effectiveConfDir+"...");
		if (effectiveConfDir.exists()) {
			effectiveConfDir.delete();
		}
		effectiveConfDir.mkdirs();
		return effectiveConfDir;
	}

	/**
	 * Reads WEB_CONFIG_DIR + "/application.properties" and returns server.port untrimmed; throws
	 * when the directory property is unset, the file is missing or is a folder, or the port is
	 * blank.
	 */
	private static String getWebPort() throws Exception{
		if(null != webConfigDir && webConfigDir.length()>0){
			File appFile = new File(webConfigDir + slash + applicationFileName);
			if(!appFile.exists()){
				throw new Exception(appFile.getAbsolutePath() + " does not exist");
			} else if(appFile.isDirectory()){
				throw new Exception(appFile.getAbsolutePath() + " is a folder");
			}
			
			try (FileReader reader = new FileReader(appFile.getAbsolutePath())) {
				Properties prop = new Properties();
				prop.load(reader);
				String port = prop.getProperty("server.port");
				if (null == port || port.trim().length() <= 0) {
					throw new Exception("server.port is not set in " + appFile.getAbsolutePath());
				}
				return port;
			}
		} else {
			throw new Exception(Messages.CONFIGURATION_DIRECTORY_IS_NOT_SET.translate());
		}
	}
	/**
	 * Prints the message of t and then of each cause in turn, each after a blank line.
	 */
	private static void showException(Throwable t) {
		do {
			System.out.println("\r\n"+ t.getMessage());
			t = t.getCause();
		} while (t != null);
	}

	/**
	 * Repeats the prompt while the input is blank; end of input, or a read error that readString
	 * turns into null, throws IllegalStateException instead of looping forever.
	 */
	private static String getUserValue(String prompt) {
		String value = null;
		while (value == null || value.trim().length() == 0) {
			prompt(prompt);
			value = readString();
			if (value == null) {
				throw new IllegalStateException("No input available");
			}
		}
		return value;
	}
	
	/**
	 * Same blank-input and end-of-input rules as getUserValue, reading through
	 * BatchPassword.getPassword.
	 */
	private static String getPassword(String msg) {
		  String password = null;
		  while (null == password || password.trim().length() == 0) {
		   password = BatchPassword.getPassword(msg);
		   if (password == null) {
		    throw new IllegalStateException("No input available");
		   }
		  }
		  return password;
	}
	
	/**
	 * Target type for Gson, which fills data and totalRows from the JSON keys of the same names;
	 * this class reads only data.
	 */
	static class ResponseData<T> {
	     private T data;
	     private Long totalRows;

		public T getData() {
			return data;
		}
		public void setData(T data) {
			this.data = data;
		}
		public Long getTotalRows() {
			return totalRows;
		}
		public void setTotalRows(Long totalRows) {
			this.totalRows = totalRows;
		}
	     
	}
	public static void prompt(String text) {
		System.out.print(text);
	}

	private static SCCBufferedReader br;

	public static String readString() {
		// One reader is shared so that lines it has buffered are kept for later reads.
		if (br == null) {
			InputStreamReader is = new InputStreamReader(System.in);
			br = new SCCBufferedReader(is);
		}
		String input = null;
		try {
			input = br.readLine();
		} catch (IOException ioe) {
			// Returns null, which getUserValue treats as end of input.
			System.err.println("IO Exception in readString");
			return null;
		}
		return input;
	}
}
