package com.obbenor.scc.agent.services.cognos;

import com.cognos.developer.schemas.bibus._3.CognosServerPort;
import com.cognos.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.cognos.developer.schemas.bibus._3.Dispatcher_PortType;
import com.cognos.developer.schemas.bibus._3.MetadataService_PortType;
import com.cognos.developer.schemas.bibus._3.MonitorService_PortType;
import com.cognos.developer.schemas.bibus._3.ReportService_PortType;
import com.obbenor.component.common.logging.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.Cookie;

/**
 * One session with a Cognos dispatcher: the service ports bound to its URL and the cookies that
 * the logon returned (see CognosServerConnectionMgr).
 */
public class CognosConnector {
	private static final Logger logger = Logger.Factory.getLogger("CognosReportService");
	private static final String PASSPORT_COOKIE = "cam_passport";
	private static final int PING_TIMEOUT = 30 * 1000;

	public String CM_URL = null;
	private CognosServerPort port = null;
	private Cookie[] cookies = null;
	private boolean connectedToLocalCognos = true;
	private boolean pingFailed = false;

	/**
	 * Connects to the dispatcher that CognosURLBuilder names; null when it does not answer.
	 */
	public ContentManagerService_PortType connectToCognosServer() {
		return connectToCognosServer(CognosURLBuilder.buildURL());
	}

	public ContentManagerService_PortType connectToCognosServer(String dispatcherURL) {
		CM_URL = dispatcherURL;
		cookies = null;
		try {
			port = new CognosServerPort(new URL(dispatcherURL));
		} catch (IOException e) {
			logger.error("Invalid Cognos dispatcher URL " + dispatcherURL);
			port = null;
			return null;
		}
		return pingCognosServer() == null ? null : port;
	}

	/**
	 * Returns the dispatcher URL when the dispatcher answers over HTTP, null otherwise.
	 */
	public String pingCognosServer() {
		pingFailed = true;
		if (CM_URL == null)
			return null;
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(CM_URL).openConnection();
			http.setConnectTimeout(PING_TIMEOUT);
			http.setReadTimeout(PING_TIMEOUT);
			http.getResponseCode();
			http.disconnect();
			pingFailed = false;
			return CM_URL;
		} catch (IOException e) {
			logger.info("Cognos dispatcher " + CM_URL + " does not answer: " + e.getMessage());
			return null;
		}
	}

	public boolean isPingFailed() {
		return pingFailed;
	}

	public ContentManagerService_PortType getCMService() {
		return port;
	}

	public ReportService_PortType getReportService() {
		return port;
	}

	public MonitorService_PortType getMonitorService() {
		return port;
	}

	public Dispatcher_PortType getDispatcherService() {
		return port;
	}

	public MetadataService_PortType getMetadataService() {
		return port;
	}

	public Cookie[] getCookies() {
		return cookies;
	}

	public void setCookies(Cookie[] cookies) {
		this.cookies = cookies;
	}

	/**
	 * The CAM passport that the logon set as a cookie; null before a logon.
	 */
	public String getPassportID() {
		if (cookies != null)
			for (Cookie cookie : cookies)
				if (cookie != null && PASSPORT_COOKIE.equalsIgnoreCase(cookie.getName()))
					return cookie.getValue();
		return null;
	}

	public boolean isLoggedOn() {
		return getPassportID() != null;
	}

	public boolean isConnectedToLocalCognos() {
		return connectedToLocalCognos;
	}

	public void setConnectedToLocalCognos(boolean connectedToLocalCognos) {
		this.connectedToLocalCognos = connectedToLocalCognos;
	}
}
