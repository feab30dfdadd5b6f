/*
 * Moves rule data between the web layer and the control center. getUserRules fetches rule XML
 * strings through WebAppCCAgent, checks that each one parses as a Rule, converts it to JSON and
 * keeps only rules that are not built in. createAction and createUserRule build entities from
 * request JSON with RuleEntityFactory, save them with RuleEntityPersistent, and echo the request
 * JSON back. Each method fills in and returns the WebResult it was given.
 */
package com.obbenor.scc.web.rest.service;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obbenor.scc.client.proxy.CCAction;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.XMLProcessor;
import com.obbenor.scc.sdk.ccapi.Rule;
import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.common.JSONUtil;
import com.obbenor.scc.web.common.XMLConstants;
import com.obbenor.scc.web.rest.service.factory.RuleEntityFactory;
import com.obbenor.scc.web.rest.service.factory.RuleEntityPersistent;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

public class RuleResource implements XMLConstants
{
	public WebResult getUserRules(WebEngineConnection engConn, WebResult wr) throws Exception
	{
		IControlCenter agent = new WebAppCCAgent();

		List<?> rules = agent.getUserRules(engConn);

		wr.setContentData(xml2json(rules));

		// The total counts every rule the agent returned, including ones xml2json dropped, so it
		// can be larger than the content array.
		wr.setTotalItems(rules.size());

		return wr;
	}

	public WebResult createAction(JSONObject actionObj, WebEngineConnection engConn, WebResult wr)
			throws Exception
	{
		CCAction action = RuleEntityFactory.getInstance().createAction(actionObj);

		RuleEntityPersistent.getInstance().save(engConn, action);

		// The saved entity is not read back; the content is the original request object.
		wr.setContentData(actionObj);

		return wr;
	}
	
	public WebResult createUserRule(JSONObject ruleObj, WebEngineConnection engConn, WebResult wr)
			throws Exception
	{
		Rule rule = RuleEntityFactory.getInstance().createRule(ruleObj);

		RuleEntityPersistent.getInstance().save(engConn, rule);

		wr.setContentData(ruleObj);

		return wr;
	}

	private JSONArray xml2json(List<?> list) throws CCException, ParseException
	{
		JSONArray array = new JSONArray();

		for (Object obj : list)
		{
			// Every element must be a String, or the cast throws ClassCastException.
			String xml = (String) obj;
		
			// validate the rule XML before converting it
			try {
				Rule.getInstance(xml);
			} catch (Exception e) {
				// One rule that fails to parse stops the whole conversion, and the raw XML goes
				// into the exception message.
				throw new CCException("Rule Parse Error :" + xml, e);
			}
			
			JSONObject object = JSONUtil.buildJSONObject(convertXMLtoMapWithoutPrefix(xml));

			// A rule with no builtIn key is skipped, not added as a user rule.
			if (object == null || !object.containsKey("builtIn"))
				continue;

			Object res = object.get("builtIn");

			// parseBoolean on String.valueOf accepts Boolean true or the text "true" in any case;
			// a null value becomes "null", which reads as false, so that rule is kept.
			if (!Boolean.parseBoolean(String.valueOf(res)))
			{
				array.add(object);
			}
		}


		return array;

	}

	private HashMap convertXMLtoMapWithoutPrefix(String xml) throws CCException, ParseException
	{
		// The map is passed through removePrefix with the prefix getPrefix reports, before
		// xml2json looks up the builtIn key.
		HashMap map = com.obbenor.scc.client.proxy.XMLProcessor.process(xml);

		String prefix = com.obbenor.scc.client.proxy.XMLProcessor.getPrefix(map);
		HashMap noPrefixMap = com.obbenor.scc.client.proxy.XMLProcessor.removePrefix(
				prefix, map);
		return noPrefixMap;
	}
}
