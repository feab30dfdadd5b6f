/*
 * Declares the configuration object for a key store. When parameters are registered, it lifts the
 * elements block out of the held XML. It then registers one set of sub-parameters for each keyDef
 * entry, keyed by that entry's name, and finally adds a type parameter and the properties. The
 * constants name the elements read inside each keyDef, and the message IDs cover create, update
 * and delete.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.component.common.util.XMLUtil;

import java.util.List;

public class SSPKeyStore extends SSPConfigObject {
	/**
	 * ELEMENTS wraps the repeated KEY_DEF entries, and the name element inside each keyDef becomes
	 * its key.
	 */
	public final static String ELEMENTS = "elements";
	public final static String KEY_DEF = "keyDef";

	public final static String KEY_TYPE = "keyType";
	public final static String KEY_DATA = "keyData";
	public final static String KEY_STORE_TYPE = "keyStoreType";
	public final static String KEY_STORE_PROVIDER = "keyStoreProvider";
	public final static String KEY_ALIAS = "keyAlias";
	public final static String KEY_STORE_DATA = "keyStoreData";
	public final static String KEY_STORE_PASSWORD = "keyStorePassword";
	public final static String KEY_PASSPHRASE = "keyPassphrase";
	public final static String KEY_IN_HSM = "keyInHSM";
	public final static String ISSUER_RDN = "issuerRDN";
	public final static String SUBJECT_RDN = "subjectRDN";
	public final static String SERIAL_NUM = "serialNum";
	public final static String VERSION_NUM = "versionNum";
	public final static String VALID_FROM = "validFrom";
	public final static String VALID_TO = "validTo";
	public final static String ENABLED = "enabled";

    public final static String PREFIX = "keystore";

	private static final long serialVersionUID = 449070353178096942L;

	/**
	 * Both constructors pass the fixed value 33 to the superclass; the second also passes an XML
	 * string.
	 */
	public SSPKeyStore(String name) {
		super(name, 33);
	}

	public SSPKeyStore(String name, String xml) {
		super(name, 33, xml);
	}

	@Override
	protected void addParms() {
		// Key definitions are taken out of the XML and registered as sub-parameters per key name
		String elements = XMLUtil.extractElement(ELEMENTS, xml);
		// Deleting the block rewrites the inherited xml field, so from here on it no longer holds
		// the elements section, while the local elements keeps the extracted content for the loop.
		xml = XMLUtil.deleteElement(xml, ELEMENTS, elements);

		List<String> keyDefs = XMLUtil.extractElements(KEY_DEF, elements);
		// For a keyDef named k1, nineteen sub-parameters are added under keyDef and k1, each read
		// from that same keyDef fragment; password, description and routingName are passed as
		// literals rather than constants.
		for(String keyDef : keyDefs) {
			String name = XMLUtil.extractElement("name", keyDef);
			addSubParm(KEY_DEF, name, KEY_TYPE, keyDef);
			addSubParm(KEY_DEF, name, KEY_DATA, keyDef);
			addSubParm(KEY_DEF, name, "password", keyDef);
			addSubParm(KEY_DEF, name, KEY_STORE_TYPE, keyDef);
			addSubParm(KEY_DEF, name, KEY_STORE_PROVIDER, keyDef);
			addSubParm(KEY_DEF, name, KEY_ALIAS, keyDef);
			addSubParm(KEY_DEF, name, KEY_STORE_DATA, keyDef);
			addSubParm(KEY_DEF, name, KEY_STORE_PASSWORD, keyDef);
			addSubParm(KEY_DEF, name, KEY_PASSPHRASE, keyDef);
			addSubParm(KEY_DEF, name, KEY_IN_HSM, keyDef);
			addSubParm(KEY_DEF, name, ISSUER_RDN, keyDef);
			addSubParm(KEY_DEF, name, SUBJECT_RDN, keyDef);
			addSubParm(KEY_DEF, name, SERIAL_NUM, keyDef);
			addSubParm(KEY_DEF, name, VERSION_NUM, keyDef);
			addSubParm(KEY_DEF, name, VALID_FROM, keyDef);
			addSubParm(KEY_DEF, name, VALID_TO, keyDef);
			addSubParm(KEY_DEF, name, ENABLED, keyDef);
			addSubParm(KEY_DEF, name, "description", keyDef);
			addSubParm(KEY_DEF, name, "routingName", keyDef);
		}

		// The type parameter and properties are added only after every key definition, once the
		// elements section is already out of xml.
		addParm("type");
		addParmProperties();
	}

	@Override
	protected String getParmPrefix() {
		return PREFIX;
	}

	@Override
	public String getCreatedObjectMessageID() {
		return "CSSP169I";
	}

	@Override
	public String getUpdatedObjectMessageID() {
		return "CSSP170I";
	}

	@Override
	public String getDeletedObjectMessageID() {
		return "CSSP171I";
	}

}
