package com.obbenor.scc.common.nodeconfig;

import com.obbenor.component.common.util.XMLUtil;

import java.util.List;

/**
 * User store configuration object with object type 32 and parameter prefix "userstore". Each user
 * becomes a group of sub-parameters keyed by the user's name, its properties named
 * SSP.userstore.user.<name>.SSP.userstore.property.<property>.
 */
public class SSPUserStore extends SSPConfigObject {

	public final static String USERS = "users";
	public final static String USER = "user";

	public final static String PREFIX = "userstore";

	private static final long serialVersionUID = 5118390528457129314L;

	public SSPUserStore(String id) {
		// 32 must match the case in SSPConfigObject.getInstance that builds an SSPUserStore.
		super(id, 32);
	}

	public SSPUserStore(String id, String xml) {
		super(id, 32, xml);
	}

	@Override
	protected void addParms() {
		String users = XMLUtil.extractElement(USERS, xml);
		xml = XMLUtil.deleteElement(xml, USERS, users);
		String storeXml = xml;

		List<String> userDefs = XMLUtil.extractElements(USER, users);
		for (String userDef : userDefs) {
			String name = XMLUtil.extractElement(NAME, userDef);
			addSubParm(USER, name, PASSWORD, userDef);
			addSubParm(USER, name, SSPCMUser.PASSWORD_POLICY_ID, userDef);
			addSubParm(USER, name, DESCRIPTION, userDef);
			// The properties are read from the user's own block.
			xml = userDef;
			addParmProperties(USER, name);
		}
		xml = storeXml;

		addParm("type");
		addParmProperties();
	}

	@Override
	protected String getParmPrefix() {
		return PREFIX;
	}

	/**
	 * Created, updated and deleted messages use consecutive IDs CSSP166I to CSSP168I.
	 */
	public String getCreatedObjectMessageID() {
		return "CSSP166I";
	}

	public String getUpdatedObjectMessageID() {
		return "CSSP167I";
	}

	public String getDeletedObjectMessageID() {
		return "CSSP168I";
	}
}
