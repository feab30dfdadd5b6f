/*
 * Loads the engine's HTTP and HTTPS connection settings from the control center proxy during init
 * and puts their "port" attributes into the "engineHttp" and "engineHttps" components. getValues
 * reads nothing back, so the panel only displays these ports.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCService;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.HashMap;
import java.util.Map;

public class SystemSettingEngineConnectionSubPanel extends SubPanel {

	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
	protected CCService http;
	protected CCService https;
	
	/**
	 * Starts empty so that setValues can call get even when a service is absent or init failed; a
	 * missing port then arrives as null.
	 */
	protected Map attribs = new HashMap();
	protected Map attribs_s = new HashMap();

	/**
	 * @param manager the parent <code>PanelManager</code> of this panel.
	 */
	public SystemSettingEngineConnectionSubPanel(PanelManager manager) {
		super(manager, "engine");
	}

	/**
	 * Initialize data for this panel.
	 */
	public void init() {
		super.init();
		// A CCException from either lookup ends the block silently, so a failed HTTP lookup also
		// skips the HTTPS lookup and both maps keep their previous contents.
		try {
			http = cc.getHttpConf();
			if (http != null)
				attribs = http.getAttributes();

			https = ControlCenterProxy.getAgent().getHttpsConf();
			if (https != null)
				attribs_s = https.getAttributes();
		} catch (CCException ex) { }
	}

	public void setValues(Map values) {
		setComponentValue("engineHttp", attribs.get("port"));
		setComponentValue("engineHttps", attribs_s.get("port"));
	}
	
	public void getValues(Map values) {
		
	}
}
