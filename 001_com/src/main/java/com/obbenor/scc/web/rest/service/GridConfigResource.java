/*
 * Returns a fixed grid layout to the web client and answers layout updates with a fixed
 * acknowledgement. Neither method reads the connection for lookups, and the config key is used
 * only to echo it back in the update reply.
 */
package com.obbenor.scc.web.rest.service;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.web.client.WebEngineConnection;

public class GridConfigResource {

	ResourcesFactory swingUIrf = ResourcesFactory.getInstance();

	private GridConfigResource() {

	}

	public static GridConfigResource getInstance() {

		return new GridConfigResource();

	}

	@SuppressWarnings("unchecked")
	public void getGridConfig(WebEngineConnection engConn, WebResult wr, String configkey) throws Exception {

		JSONArray allConfig = new JSONArray();
		JSONArray colOrder = new JSONArray();
		JSONArray colOrderF = new JSONArray();
		JSONArray colOrderNF = new JSONArray();
		JSONArray colWidth = new JSONArray();
		JSONArray colHidden = new JSONArray();

		JSONObject jo = new JSONObject();
		jo.put("field", null);
		jo.put("name", " ");
		colOrderF.add(jo);

		jo = new JSONObject();
		jo.put("field", "groupIcon");
		jo.put("name", " ");
		colOrderF.add(jo);

		jo = new JSONObject();
		jo.put("field", "id");
		jo.put("name", "Id");
		colOrderF.add(jo);

		jo = new JSONObject();
		jo.put("field", "nodes");
		jo.put("name", "Server");
		colOrderNF.add(jo);

		jo = new JSONObject();
		jo.put("field", "serverGroups");
		jo.put("name", "Server Group");
		colOrderNF.add(jo);

		// Each column list goes into its own one-element array before being added, so colOrder has
		// the shape [[colOrderF], [colOrderNF]].
		JSONArray colWrapperF = new JSONArray();
		colWrapperF.add(colOrderF);
		JSONArray colWrapperNF = new JSONArray();
		colWrapperNF.add(colOrderNF);
		colOrder.add(colWrapperF);
		colOrder.add(colWrapperNF);

		colWidth.add(28);
		colWidth.add(28);
		colWidth.add(77);
		colWidth.add(301);
		colWidth.add(728);

		jo = new JSONObject();
		jo.put("columnOrder", colOrder);
		jo.put("columnWidth", colWidth);

		allConfig.add(jo);

		wr.setContentData(allConfig);

	}

	@SuppressWarnings("unchecked")
	public void updateGridConfig(WebEngineConnection engConn, WebResult wr, String configkey, String gridConfig)
			throws Exception {

		JSONArray ja = new JSONArray();
		JSONObject jo = new JSONObject();
		jo.put("gridConfigKey", configkey);
		jo.put("configUpdated", true);
		ja.add(jo);
		wr.setContentData(ja);
		wr.setTotalItems(1);

	}

}
