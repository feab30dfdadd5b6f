/*
 * Builds the about-box payload for the web client in one JSONObject and sets it as the WebResult
 * content. The payload combines engine JRE properties and clock values, fetched through a new
 * WebAppCCAgent, with texts from the shared ResourcesFactory. Each getInstance call returns a
 * fresh instance. The license text comes from numbered resource keys read until one is missing.
 */
package com.obbenor.scc.web.rest.service;

import com.ibm.json.java.JSONObject;
import com.obbenor.scc.Version;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.EngineSystemInfo;
import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.common.JSONUtil;

public class GeneralInfoResource {
	
	ResourcesFactory swingUIrf = ResourcesFactory.getInstance();

	private GeneralInfoResource() {

	}

	public static GeneralInfoResource getInstance() {

		return new GeneralInfoResource();

	}

	@SuppressWarnings("unchecked")
	public void getAboutInfo(WebEngineConnection engConn, WebResult wr) throws Exception {
		WebAppCCAgent agent = new WebAppCCAgent();
		EngineSystemInfo engineInfo = agent.getEngineJREProperties(engConn);
		JSONObject jo = new JSONObject();
		jo.put("ccText", swingUIrf.getString("aboutBox.text.controlCenter"));
		jo.put("versionText", Version.getFullVersion());
		jo.put("licenseText", getLicenseText());
		jo.put("copyRightText", swingUIrf.getString("aboutBox.text.copyright"));
		jo.put("engineProperties", JSONUtil.buildJSONObject(engineInfo.getJreProps()));
		jo.put("engineTimeInUTC", engineInfo.getUtcTime());
		jo.put("engineTime", engineInfo.getEngineTime());
		wr.setContentData(jo);
	}

	private String getLicenseText() {
		int lineNum = 1;
		StringBuffer buffer = new StringBuffer();
		String key = "aboutBox.copyright.line" + lineNum;
		String line = swingUIrf.getString(key);
		while (!line.equals(key)) {
			buffer.append(line);
			buffer.append('\n');
			lineNum++;
			key = "aboutBox.copyright.line" + lineNum;
			line = swingUIrf.getString(key);
		}
		return buffer.toString();
	}

}
