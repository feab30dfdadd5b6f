/*
 * Parses a metadataAction XML string into a MetadataAction by reading its id, desc, roles/role
 * values and userData1 to userData4 through XPaths under "/metadataAction/". The user data values
 * go into a Metadata object, and the original XML text is passed to the action along with them.
 * Blank input is rejected before any parsing.
 */
package com.obbenor.scc.agent.services.rule_v3.metadataService;

import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.rule.Action;
import com.obbenor.scc.agent.services.rule_v3.ActionBuilder;
import com.obbenor.scc.agent.services.rule_v3.MetadataAction;
import com.obbenor.scc.common.Metadata;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.List;

import org.w3c.dom.Document;

class MetadataActionBuilder extends ActionBuilder {
	// XPaths
	protected final static String ACTION_PREFIX = "/metadataAction/";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obbenor.scc.agent.services.rule_v3.ActionBuilder#build(java.lang.String)
	 */
	public Action build(String actionDefXml) throws RuleException {

		// Runs outside the try, so its CMDR002E reaches the caller unwrapped.
		validateActionDef(actionDefXml);
		try {

			Document actionDefDoc = XMLUtil.getDocument(actionDefXml);
			CachedXPathHelper xpathHelper = new CachedXPathHelper(actionDefDoc);

			// Get the actionId from the xml
			String actionId = xpathHelper.getStringVal(ACTION_PREFIX + "id");
			// This RuleException is thrown inside the try, so the catch below rewraps it as
			// CACT005E with it as the cause.
			if (actionId == null) {
				throw new RuleException(new EngineMessage("CACT001E", "id",
						"NA"));
			}

			// Get the description from the xml
			String description = xpathHelper.getStringVal(ACTION_PREFIX
					+ "desc");
			// unescape html
			description = StringUtil.unescapeHtml(description);

			// Now get the roles
			List roles = xpathHelper.getListStringValues(ACTION_PREFIX
					+ "roles/role");

			// Get user data
			String data1 = xpathHelper.getStringVal(ACTION_PREFIX + "userData1");
			String data2 = xpathHelper.getStringVal(ACTION_PREFIX + "userData2");
			String data3 = xpathHelper.getStringVal(ACTION_PREFIX + "userData3");
			String data4 = xpathHelper.getStringVal(ACTION_PREFIX + "userData4");

			Metadata metadata = new Metadata();
			metadata.setData1(data1);
			metadata.setData2(data2);
			metadata.setData3(data3);
			metadata.setData4(data4);

			Action action = new MetadataAction(actionId, description, roles,
					metadata, actionDefXml);
			return action;

		} catch (Exception ioe) {
			throw new RuleException(new EngineMessage("CACT005E", actionDefXml),
					ioe);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obbenor.scc.agent.services.rule_v3.ActionBuilder#validateActionDef
	 * (java.lang.String)
	 */
	protected void validateActionDef(String actionDefXml) throws RuleException {
		// Whitespace-only input counts as empty, e.g. "  " is rejected just like null.
		if ((actionDefXml == null) || (actionDefXml.trim().length() == 0)) {
			throw new RuleException(new EngineMessage("CMDR002E"));
		}
	}
}
