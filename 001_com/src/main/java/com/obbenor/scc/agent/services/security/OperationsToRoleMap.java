package com.obbenor.scc.agent.services.security;

import com.ibm.cc.model.Files;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The external mapping protected EXECUTE operations to ACL protected
 * RESOURCE/ACTION.
 * 
 */
public class OperationsToRoleMap {

	/** Configuration operationToRole file. */
	static String OPS_TO_ROLE_MAP_FILE = "operationsToRoleMap.xml";

	/** Configuration directory root. */
	private String configDirRoot = null;

	/**
	 * Construct an OperationsToRoleMap
	 * 
	 * @param aConfigDirRoot is the directory root
	 */
	public OperationsToRoleMap(String aConfigDirRoot) {
		configDirRoot = aConfigDirRoot;
	}

	/**
	 * Read and process the EXECUTEs to ROLE/ACTION map xml doc passed in String
	 * format.
	 * 
	 * @return HashMap of EXECUTE service+operation to an ACL resource action
	 *         and it's required authorization.
	 * @throws AclException
	 */
	Map processOperationsToRoleMap() throws AclException {
		// Keys are serviceId followed directly by operation, so a later map element with the same
		// pair replaces the earlier entry.
		final HashMap opsToRoleMap = new HashMap();

		final String X_MAP = "/operationsToRoleMap/map";
		final String X_SERVICE = "serviceId";
		final String X_OPERATION = "operation";
		final String X_AUTH = "requiredAuth";
		XObject xobject;
		NodeList nodeList;
		NodeList subNodeList;
		Node node;
		String serviceId;
		String operation;
		String auth;

		String opsToRoleMapXml = null;
		Document opsToRoleDoc = null;
		try {
			opsToRoleMapXml = loadOperationsToRoleMap();
			opsToRoleDoc = XMLUtil.getDocument(opsToRoleMapXml);
			CachedXPathHelper xpathHelper = new CachedXPathHelper(opsToRoleDoc);

			// Every map element must carry serviceId, operation, requiredAuth and
			// requiredAuthValue children. A missing child fails with CROL013E or CROL014E, naming
			// the element and including the whole XML.
			nodeList = xpathHelper.getNodeList(X_MAP, opsToRoleDoc);
			for (int x = 0; x < nodeList.getLength(); x++) {
				node = nodeList.item(x);

				// get the service ID value
				xobject = (null == node) ? null : xpathHelper.executeXPath(
						X_SERVICE, node);
				if (null == xobject || null == xobject.nodelist())
					throw new AclException(new EngineMessage("CROL013E",
							X_SERVICE, opsToRoleMapXml));
				subNodeList = xobject.nodelist();
				if (subNodeList.getLength() <= 0)
					throw new AclException(new EngineMessage("CROL014E",
							X_SERVICE, opsToRoleMapXml));
				// Only the first matching child is read, and its first child node supplies the
				// text.
				Node subnode = subNodeList.item(0).getFirstChild();
				serviceId = XMLUtil.getValue(subnode).trim();
				// Only serviceId is rejected when blank. An empty operation or auth value is
				// accepted, and only a failed read of it is reported.
				if (null == serviceId || serviceId.trim().equals(""))
					throw new AclException(new EngineMessage("CROL014E",
							X_SERVICE, opsToRoleMapXml));

				// get the operation value
				xobject = xpathHelper.executeXPath(X_OPERATION, node);
				if (null == xobject || null == xobject.nodelist())
					throw new AclException(new EngineMessage("CROL013E",
							X_OPERATION, opsToRoleMapXml));
				subNodeList = xobject.nodelist();
				if (subNodeList.getLength() <= 0)
					throw new AclException(new EngineMessage("CROL014E",
							X_OPERATION, opsToRoleMapXml));
				subnode = subNodeList.item(0).getFirstChild();
				operation = null;
				try {
					operation = XMLUtil.getValue(subnode).trim();
				} catch (Exception pe) {
					throw new AclException(new EngineMessage("CROL014E",
							X_OPERATION, opsToRoleMapXml), pe);
				}

				// get the required authorization for this operation
				xobject = xpathHelper.executeXPath(X_AUTH, node);
				if (null == xobject || null == xobject.nodelist())
					throw new AclException(new EngineMessage("CROL013E",
							X_AUTH, opsToRoleMapXml));
				subNodeList = xobject.nodelist();
				if (subNodeList.getLength() <= 0)
					throw new AclException(new EngineMessage("CROL014E",
							X_AUTH, opsToRoleMapXml));
				subnode = subNodeList.item(0).getFirstChild();
				auth = null;
				try {
					auth = XMLUtil.getValue(subnode).trim();
				} catch (Exception pe) {
					throw new AclException(new EngineMessage("CROL014E",
							X_AUTH, opsToRoleMapXml), pe);
				}

				// get the required authorization value for this operation
				xobject = xpathHelper.executeXPath("requiredAuthValue", node);
				if (null == xobject || null == xobject.nodelist())
					throw new AclException(new EngineMessage("CROL013E",
							"requiredAuthValue", opsToRoleMapXml));
				subNodeList = xobject.nodelist();
				if (subNodeList.getLength() <= 0)
					throw new AclException(new EngineMessage("CROL014E",
							"requiredAuthValue", opsToRoleMapXml));
				subnode = subNodeList.item(0).getFirstChild();
				String authValue = null;
				try {
					authValue = XMLUtil.getValue(subnode).trim();
				} catch (Exception pe) {
					throw new AclException(new EngineMessage("CROL014E",
							"requiredAuthValue", opsToRoleMapXml), pe);
				}

				// Entries are keyed by the trimmed values, so whitespace around the text in the
				// XML does not change the lookup key.
				OpsToRoleMapEntry opsToRoleMapEntry = new OpsToRoleMapEntry(
						auth, authValue, operation, serviceId);
				opsToRoleMap.put(serviceId + operation, opsToRoleMapEntry);
			} // end operationsToRoleMap map

		} catch (TransformerException te) {
			// Errors from evaluating the XPath expressions are reported as CROL015E. Any other
			// failure while loading or parsing becomes CROL016E.
			throw new AclException(new EngineMessage("CROL015E",
					opsToRoleMapXml), te);
		} catch (AclException ae) {
			throw ae;
		} catch (Exception ioe) {
			throw new AclException(new EngineMessage("CROL016E",
					opsToRoleMapXml), ioe);
		}

		return opsToRoleMap;
	}

	/**
	 * Read the XML content of the operations to role map, from MUMS or
	 * from the file system.
	 */
	private String loadOperationsToRoleMap() {
		// if the operation to role map is not in MUMS load from file system
		String opsToRoleMapXml = null;
		// load from MUMS
		String configDir = configDirRoot + File.separator
				+ RoleMgr.SECURITY_DIR;
		Files file = FilesTableAdapter.getInstance().findByPathAndName(
				configDir, OPS_TO_ROLE_MAP_FILE);
		// The stored copy is tried first, and the file system is read only when no stored entry
		// exists for this directory and name.
		if (file == null) {
			opsToRoleMapXml = loadOperationsToRoleMapFromFileSystem();
		}
		try {
			// When a stored entry exists, its content is returned. When there is none, this call
			// fails and the result of the file system read is kept.
			opsToRoleMapXml = file.getContent();
		} catch (Exception e) {
			// not found in MUMS; keep the content read from the file system
		}

		return opsToRoleMapXml;
	}

	/**
	 * Read the XML file containing the operations to role map.
	 */
	private String loadOperationsToRoleMapFromFileSystem() {
		// A missing or unreadable file throws, and processOperationsToRoleMap reports it as
		// CROL016E with this cause.
		String opsToRoleMapXml = null;
		// load from file system
		File opsToRoleMapFile = new File(configDirRoot + File.separator
				+ RoleMgr.SECURITY_DIR + File.separator + OPS_TO_ROLE_MAP_FILE);
		if (!opsToRoleMapFile.exists()) {
			throw new IllegalStateException("File not found: " + opsToRoleMapFile.getPath());
		}
		try {
			StringBuffer sbufData = new StringBuffer();
			sbufData = FileUtil.readFile(opsToRoleMapFile);
			opsToRoleMapXml = sbufData.toString();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read file: " + opsToRoleMapFile.getPath(), e);
		}
		return opsToRoleMapXml;
	}
}
