package com.obbenor.scc.common.nodeconfig;

import com.obbenor.component.common.util.XMLUtil;

import java.util.List;

/**
 * User store configuration object with object type 32 and parameter prefix "userstore". Each user
 * becomes a group of sub-parameters keyed by the user's name, SSP.userstore.user.<name>.SSP.userstore.<field>,
 * with its properties as SSP.userstore.user.<name>.SSP.userstore.property.<propertyName>.
 */
public class SSPUserStore extends SSPConfigObject {
	public final static String ELEMENTS = "elements";
	public final static String USER = "user";

	public final static String PREFIX = "userstore";

	private static final long serialVersionUID = 3170841921620482236L;

	public SSPUserStore(String id) {
		super(id, 32);
	}

	public SSPUserStore(String id, String xml) {
		super(id, 32, xml);
	}

	@Override
	protected void addParms() {
		String elements = XMLUtil.extractElement(ELEMENTS, xml);
		String storeXML = XMLUtil.deleteElement(xml, ELEMENTS, elements);

		List<String> users = XMLUtil.extractElements(USER, elements);
		for (String user : users) {
			String name = XMLUtil.extractElement(NAME, user);
			// the property lookup reads xml, so it is pointed at this user's block
			xml = user;
			addParmProperties(USER, name);
			addSubParm(USER, name, PASSWORD, xml);
			addSubParm(USER, name, DESCRIPTION, xml);
		}

		xml = storeXML;
		addParm(TYPE);
		addParmProperties();
	}

	@Override
	protected String getParmPrefix() {
		return PREFIX;
	}

	@Override
	public String getCreatedObjectMessageID() {
		return "CSSP166I";
	}

	@Override
	public String getUpdatedObjectMessageID() {
		return "CSSP167I";
	}

	@Override
	public String getDeletedObjectMessageID() {
		return "CSSP168I";
	}
}
