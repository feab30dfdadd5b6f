/*
 * Turns a configuration object's XML into flat name/value parameters named SSP.<prefix>.<field>,
 * with each subclass choosing the prefix and the fields. getInstance maps a numeric type code to
 * the matching subclass. The XML constructor stores the text in the shared xml field, calls the
 * subclass's addParms, and then adds description. Helpers read elements from xml, and some delete
 * the elements they consume so that later reads search the rest; addParmsSSLInfo swaps xml to a
 * fragment and back. Every value ends in addParmLiteral, which trims it, unwraps CDATA and drops
 * empty results before passing it to the parent's addParm.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.component.common.util.XMLUtil;

import java.util.Collections;
import java.util.List;

public abstract class SSPConfigObject extends ConfigObject {

	private static final long serialVersionUID = 1094972819623410623L;
	
	public static final String ROUTING_NAME = "routingName";
	public static final String PASSWORD = "password";
	public static final String USER_ID = "userId";
	public static final String LOG_LEVEL = "logLevel";
	public static final String PROPERTY = "property";
	public static final String PROPERTIES = "properties";
	public static final String NAME = "name";
	public static final String VALUE = "value";
	public static final String KEY_CERT_NAME = "keyCertName";
	public static final String TRUSTED_CERT_NAMES = "trustedCertNames";
	public static final String TRUSTED_CERT_NAME = "trustedCertName";
	public static final String KEY_STORE_NAME = "keyStoreName";
	public static final String TRUST_STORE_NAME = "trustStoreName";
	public static final String PROTOCOL = "protocol";
	public static final String KEY_MANAGER_ALGORITHM = "keyManagerAlgorithm";
	public static final String CIPHER_SUITES = "cipherSuites";
	public static final String CIPHER_SUITE = "cipherSuite";
	public static final String CLIENT_AUTHENTICATION = "clientAuthentication";
	public static final String CLIENT_AUTHENTICATION_CD = "clientAuthenticationCD";
	public static final String CLEAR_COMMAND_CHANNEL = "ccc";
	public static final String VERIFY_COMMON_NAME = "verifyCommonName";
	public static final String CERTIFICATE_COMMON_NAME = "certificateCommonName";
	public static final String DESCRIPTION = "description";
	public static final String HOST = "host";
	public static final String PORT = "port";
	public static final String TYPE = "type";
	public static final String SECURE_CONNECTION = "secureConnection";
	public static final String SERVER_ADDRESS = "serverAddress";
	public static final String SSL_INFO = "sslInfo";
	
	public static final String HTTP = "http";
	public static final String FTP = "ftp";
	public static final String SFTP = "sftp";
	public static final String CD = "cd";
	public static final String PESIT = "pesit";
	
	// parameter names are built as SSP.<parmPrefix>.<name>

	///////////////////////////////////
	// factory method to get object 

	public static SSPConfigObject getInstance(int type, String id, String xml) {
		// Returns null when xml is null or when type falls outside 12..38; each code matches the
		// one its subclass passes to the base constructor, for example 35 for SSPCMUser and 28 for
		// SSPEAServer.
		SSPConfigObject co = null;
		if (xml != null) {
			switch (type) {
			case 12:
				co = new SSPEngine(id, xml);
				break;
			case 13:
				co = new SSPAdapterCD(id, xml);
				break;
			case 14:
				co = new SSPAdapterHTTP(id, xml);
				break;
			case 15:
				co = new SSPAdapterFTP(id, xml);
				break;
			case 16:
				co = new SSPAdapterSFTP(id, xml);
				break;
			case 17:
				co = new SSPAdapterPESIT(id, xml);
				break;
			case 18:
				co = new SSPNetmapCD(id, xml);
				break;
			case 19:
				co = new SSPNetmapHTTP(id, xml);
				break;
			case 20:
				co = new SSPNetmapFTP(id, xml);
				break;
			case 21:
				co = new SSPNetmapSFTP(id, xml);
				break;
			case 22:
				co = new SSPNetmapPESIT(id, xml);
				break;
			case 23:
				co = new SSPPolicyCD(id, xml);
				break;
			case 24:
				co = new SSPPolicyHTTP(id, xml);
				break;
			case 25:
				co = new SSPPolicyFTP(id, xml);
				break;
			case 26:
				co = new SSPPolicySFTP(id, xml);
				break;
			case 27:
				co = new SSPPolicyPESIT(id, xml);
				break;
			case 28:
				co = new SSPEAServer(id, xml);
				break;
			case 29:
				co = new SSPPerimeterServer(id, xml);
				break;
			case 30:
				co = new SSPStepInjection(id, xml);
				break;
			case 31:
				co = new SSPPasswordPolicy(id, xml);
				break;
			case 32:
				co = new SSPUserStore(id, xml);
				break;
			case 33:
				co = new SSPKeyStore(id, xml);
				break;
			case 34:
				co = new SSPSso(id, xml);
				break;
			case 35:
				co = new SSPCMUser(id, xml);
				break;
			case 36:
				co = new SSPSysGlobals(id, xml);
				break;
			case 37:
				co = new SSPAccepter(id, xml);
				break;
			case 38:
				co = new SSPSystemSSLInfo(id, xml);
				break;
			default:
			}
		}
		
		return co;
	}


	///////////////////////////////////
	// extend abstract ConfigObject class
	//

	protected SSPConfigObject(String id, int type) {
		super(id, type);
	}

	/**
	 * The subclass's addParms is called from here, during construction, so it can rely only on xml
	 * and static members; description is added after the subclass's own fields.
	 */
	protected SSPConfigObject(String id, int type, String xml) {
		this(id, type);

		// Set before addParms because every helper reads this field.
		this.xml = xml;

		// subclass parameters first, then the shared description
		addParms();
		addParm(DESCRIPTION);
		
	}

	public abstract String getCreatedObjectMessageID();
	public abstract String getUpdatedObjectMessageID();
	public abstract String getDeletedObjectMessageID();

	
	///////////////////////////////////
	// utility methods
	//

	protected void addParmProperties() {
		// Properties become SSP.<prefix>.property.<name>.
		addParmProperties(null, null);
	}

	/**
	 * Removes the properties element from xml, then adds one parameter per property. Sorting the
	 * raw property strings orders them by name when they are written alike, since each starts with
	 * the same tags. With a sub-object, names take the form
	 * SSP.<prefix>.<subObject>.<subObjectName>.SSP.<prefix>.property.<name>.
	 */
	protected void addParmProperties(String subObject, String subObjectName) {
		String propertiesXML = XMLUtil.extractElement(PROPERTIES, xml);	
		xml = XMLUtil.deleteElement(xml, PROPERTIES, propertiesXML);	
		List<String> properties = XMLUtil.extractElements(PROPERTY, propertiesXML);
		Collections.sort(properties);

		for (String property : properties) {
			String name = XMLUtil.extractElement(NAME, property);
			String value = XMLUtil.extractElement(VALUE, property);
			String parmName = getParmName(PROPERTY)+"."+name;
			if (subObjectName == null)
				addParmLiteral(parmName, value);
			else
				addParmLiteral(getParmName(subObject)+"."+subObjectName+"."+parmName , value);
		}
	}

	/**
	 * Temporarily points xml at the sslInfo fragment so the addParm calls below read from it, then
	 * sets xml to the original with sslInfo deleted, so later reads in the subclass cannot see
	 * sslInfo's children. Names carry no sslInfo level, for example SSP.easerver.protocol.
	 */
	protected void addParmsSSLInfo() {
		String sslInfoXML = XMLUtil.extractElement(SSL_INFO, xml);
		String savedXML = XMLUtil.deleteElement(xml, SSL_INFO, sslInfoXML);
		
		xml = sslInfoXML;
		addParmTrustedCerts();
		addParm(KEY_CERT_NAME);
		addParmCipherSuites();
		addParm(KEY_STORE_NAME);
		addParm(TRUST_STORE_NAME);
		addParm(PROTOCOL);
		addParm(KEY_MANAGER_ALGORITHM);
		addParm(CLIENT_AUTHENTICATION);
		addParm(CLIENT_AUTHENTICATION_CD);
		addParm(CLEAR_COMMAND_CHANNEL);
		addParm(VERIFY_COMMON_NAME);
		addParm(CERTIFICATE_COMMON_NAME);
		
		xml = savedXML;
	}

	/**
	 * Reads from data rather than the xml field, which stays untouched. Each name is built by
	 * addSubParm, so prefix p, type t and name n give SSP.p.t.n.SSP.p.keyCertName.
	 */
	protected void addParmsSSLInfo(String objectType, String objectName, String data) {
		String sslInfoXML = XMLUtil.extractElement(SSL_INFO, data);
		addParmList(objectType, objectName, TRUSTED_CERT_NAMES, TRUSTED_CERT_NAME, sslInfoXML, true);
		addParmList(objectType, objectName, CIPHER_SUITES, CIPHER_SUITE, sslInfoXML, false);
		addSubParm(objectType, objectName, KEY_CERT_NAME, sslInfoXML);
		addSubParm(objectType, objectName, KEY_STORE_NAME, sslInfoXML);
		addSubParm(objectType, objectName, TRUST_STORE_NAME, sslInfoXML);
		addSubParm(objectType, objectName, PROTOCOL, sslInfoXML);
		addSubParm(objectType, objectName, KEY_MANAGER_ALGORITHM, sslInfoXML);
		addSubParm(objectType, objectName, CLIENT_AUTHENTICATION, sslInfoXML);
		addSubParm(objectType, objectName, CLIENT_AUTHENTICATION_CD, sslInfoXML);
		addSubParm(objectType, objectName, CLEAR_COMMAND_CHANNEL, sslInfoXML);
		addSubParm(objectType, objectName, VERIFY_COMMON_NAME, sslInfoXML);
		addSubParm(objectType, objectName, CERTIFICATE_COMMON_NAME, sslInfoXML);
	}

	/**
	 * Trusted cert names are sorted, so the same set gives the same value whatever its document
	 * order.
	 */
	protected void addParmTrustedCerts() {
		addParmList(TRUSTED_CERT_NAMES, TRUSTED_CERT_NAME, true);
	}

	/**
	 * Cipher suites keep document order.
	 */
	protected void addParmCipherSuites() {
		addParmList(CIPHER_SUITES, CIPHER_SUITE, false);
	}

	protected void addParmList(String listName, String listElement, boolean sort) {
		addParmList(listName, listElement, xml, sort);
	}

	/**
	 * Stores the list's toString; for example, elements b and a with sort on give [a, b]. An empty
	 * list adds nothing.
	 */
	protected void addParmList(String listName, String listElement, String data, boolean sort) {
		String listXML = XMLUtil.extractElement(listName, data);	
		List<String> list = XMLUtil.extractElements(listElement, listXML);
		if (list.size() > 0) {
			if (sort) {
				Collections.sort(list);
			}
			addParm(listName, list.toString());
		}
	}

	/**
	 * Same as the method above, but stores the value under a sub-object name through
	 * addSubParmWithSpecificValue.
	 */
	protected void addParmList(String objectType, String objectName, String listName, String listElement, String data, boolean sort) {
		String listXML = XMLUtil.extractElement(listName, data);	
		List<String> list = XMLUtil.extractElements(listElement, listXML);
		if (list.size() > 0) {
			if (sort) {
				Collections.sort(list);
			}
			addSubParmWithSpecificValue(objectType, objectName, listName, list.toString());
		}
	}

	/**
	 * Reads the element of the same name from the current xml, which may be a fragment or may
	 * already have had elements deleted.
	 */
	public void addParm(String name) {
		addParmLiteral(getParmName(name), XMLUtil.extractElement(name, xml));
	}

	public void addParm(String name, String value) {
		addParmLiteral(getParmName(name), value);
	}

	/**
	 * The xml parameter shadows the field, so the value comes from the argument.
	 */
	public void addSubParm(String objectType, String objectName, String subObjectType, String xml) {
		addParmLiteral(getParmName(objectType)+"."+objectName+"."+getParmName(subObjectType), XMLUtil.extractElement(subObjectType, xml));
	}

	public void addSubParmWithSpecificValue(String objectType, String objectName, String subObjectType, String value) {
		addParmLiteral(getParmName(objectType)+"."+objectName+"."+getParmName(subObjectType), value);
	}

	/**
	 * All parameters pass through here. Null is skipped; otherwise the value is trimmed, its
	 * entity characters are restored, and a CDATA wrapper is removed. For example,
	 * <![CDATA[descr]]> becomes descr, and <![CDATA[]]> becomes empty and is dropped.
	 */
	public void addParmLiteral(String name, String value) {
		if (value != null) {
			value = value.trim();
			value = XMLUtil.putBackEntityChars(value);
			// The length test leaves a value that is only the prefix unchanged.
			if (value.length() > CDATA_PREFIX.length()  &&  value.startsWith(CDATA_PREFIX)  &&  value.endsWith(CDATA_SUFFIX)) {
				value = value.substring(CDATA_PREFIX.length(), (value.length() - CDATA_SUFFIX.length()));
			}
			if (value.length() > 0) {
				super.addParm(name, value);
			}
		}
	}


	/**
	 * For example, prefix cmuser and name role give SSP.cmuser.role.
	 */
	private String getParmName(String name) {
		return PARM_PREFIX+getParmPrefix()+"."+name;
	}

	protected abstract void addParms();
	protected abstract String getParmPrefix();

	public static final String PARM_PREFIX = "SSP.";
	/**
	 * Shared parse state: helpers read it and some replace it, so the order of calls in addParms
	 * decides what each later read can see.
	 */
	protected String xml;
	private static final String CDATA_PREFIX = "<![CDATA[";
	private static final String CDATA_SUFFIX = "]]>";

}
