/*
 * Reads operationsToRoleMap.xml from the security directory under a configuration root and turns
 * it into a map from service ID plus operation name to the authority required to call it.
 * loadOperationsToRoleMap supplies the raw XML, and processOperationsToRoleMap parses it and walks
 * each /operationsToRoleMap/map element. Each element must have serviceId, operation, requiredAuth
 * and requiredAuthValue children; the first match of each is read and trimmed. Each map element
 * then becomes one OpsToRoleMapEntry.
 */
package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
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

public class OperationsToRoleMap {
	static String OPS_TO_ROLE_MAP_FILE = "operationsToRoleMap.xml";

	private String configDirRoot = null;

	public OperationsToRoleMap(String aConfigDirRoot) {
		super();
		configDirRoot = aConfigDirRoot;
	}

	/**
	 * Returns a new HashMap on each call. Nothing is cached, so every call reads and parses the
	 * file again.
	 */
	Map processOperationsToRoleMap() throws AclException {
		HashMap opsToRoleMap = new HashMap();

		String X_MAP = "/operationsToRoleMap/map";
		String X_SERVICE = "serviceId";
		String X_OPERATION = "operation";
		String X_AUTH = "requiredAuth";
		String X_AUTH_VALUE = "requiredAuthValue";

		Node node, subNode;
		NodeList nodeList, subNodeList;
		String serviceId = null;
		String operation = null;
		String auth = null;
		String authValue = null;
		String opsToRoleMapXml = null;
		Document opsToRoleDoc = null;

		// Every exception in this block is caught by the handlers at the end of the method and
		// rethrown with the original as cause: a TransformerException as CROL015E, anything else
		// as CROL016E. This covers the AclExceptions thrown for missing or empty children and the
		// IllegalStateException from loading.
		try {
            opsToRoleMapXml = loadOperationsToRoleMap();
            opsToRoleDoc = XMLUtil.getDocument(opsToRoleMapXml);			
            
			CachedXPathHelper xpathHelper = new CachedXPathHelper (opsToRoleDoc);
			
			nodeList = xpathHelper.getNodeList(X_MAP, opsToRoleDoc);
            
			for (int x = 0; x < nodeList.getLength(); x++) {
				node = nodeList.item(x);
				
				XObject xobject;
				// A null node skips the query and falls into the CROL013E check below.
				if (null == node) {
					xobject = null;
				} else {
					xobject = xpathHelper.executeXPath(X_SERVICE, node);
				}

	            // CROL013E means the XPath query gave no node list; CROL014E means the child is
	            // absent or has no usable value.
	            if (null == xobject || null == xobject.nodelist()) {
						throw new AclException(new EngineMessage("CROL013E", X_SERVICE,
								opsToRoleMapXml));
				}
				

				subNodeList = xobject.nodelist();
				if (subNodeList.getLength() <= 0) {
					throw new AclException(new EngineMessage("CROL014E", X_SERVICE,
							opsToRoleMapXml));
				}

				// Only the first serviceId child is used, and its value is taken from that
				// element's first child node.
				subNode = subNodeList.item(0).getFirstChild();
				serviceId = XMLUtil.getValue(subNode).trim();
				// Only serviceId is rejected when blank after trimming; operation, requiredAuth
				// and requiredAuthValue may be empty strings.
				if (null == serviceId || serviceId.trim().equals("")) {
					throw new AclException(new EngineMessage("CROL014E", X_SERVICE,
							opsToRoleMapXml));
				}
				
				xobject = xpathHelper.executeXPath(X_OPERATION, node);
	            if (null == xobject || null == xobject.nodelist()) {
					throw new AclException(new EngineMessage("CROL013E", X_OPERATION,
							opsToRoleMapXml));
				}				

				subNodeList = xobject.nodelist();
				if (subNodeList.getLength() <= 0) {
					throw new AclException(new EngineMessage("CROL014E", X_OPERATION,
							opsToRoleMapXml));
				}

				subNode = subNodeList.item(0).getFirstChild();
				// Errors reading this value become CROL014E naming the child. An error reading the
				// serviceId value instead reaches the outer handler directly.
				try {
					operation = XMLUtil.getValue(subNode).trim();
				} catch (Exception pe) {
					throw new AclException(new EngineMessage("CROL014E", X_OPERATION,
							opsToRoleMapXml), pe);
				}
								
				xobject = xpathHelper.executeXPath(X_AUTH, node);
	            if (null == xobject || null == xobject.nodelist()) {
					throw new AclException(new EngineMessage("CROL013E", X_AUTH,
							opsToRoleMapXml));
				}
				
				subNodeList = xobject.nodelist();
				if (subNodeList.getLength() <= 0) {
					throw new AclException(new EngineMessage("CROL014E", X_AUTH,
							opsToRoleMapXml));
				}

				subNode = subNodeList.item(0).getFirstChild();
                try {
					auth = XMLUtil.getValue(subNode).trim();
                } catch (Exception pe) {
					throw new AclException(new EngineMessage("CROL014E", X_AUTH,
							opsToRoleMapXml), pe);
				}

				xobject = xpathHelper.executeXPath(X_AUTH_VALUE, node);
	            if (null == xobject || null == xobject.nodelist()) {
					throw new AclException(new EngineMessage("CROL013E", X_AUTH_VALUE,
							opsToRoleMapXml));
				}
				
				subNodeList = xobject.nodelist();
				if (subNodeList.getLength() <= 0) {
					throw new AclException(new EngineMessage("CROL014E",
							X_AUTH_VALUE, opsToRoleMapXml));
				}

				subNode = subNodeList.item(0).getFirstChild();
                try {
					authValue = XMLUtil.getValue(subNode).trim();
                } catch (Exception pe) {
					throw new AclException(new EngineMessage("CROL014E",
							X_AUTH_VALUE, opsToRoleMapXml), pe);
				}
                // The constructor takes auth name, auth value, method and service in that order,
                // which differs from the order in which they are read here.
                OpsToRoleMapEntry opsToRoleMapEntry = new OpsToRoleMapEntry(auth,
						authValue, operation, serviceId);

				// The key joins service ID and operation with no separator: serviceId users with
				// operation get gives usersget. Pairs whose joined text matches share a key, and
				// the later map element replaces the earlier.
				opsToRoleMap.put((serviceId + operation), opsToRoleMapEntry);

			}
			
			return opsToRoleMap;

		} catch (TransformerException te) {
			throw new AclException(new EngineMessage("CROL015E",
					opsToRoleMapXml), te);
		} catch (Exception ioe) {
			throw new AclException(new EngineMessage("CROL016E",
					opsToRoleMapXml), ioe);
		}
	}

	/**
	 * Throws an unchecked exception, carrying the underlying cause, when the file is missing or
	 * cannot be read.
	 */
	private String loadOperationsToRoleMap(){
		String opsToRoleMapXml = null;
		// The path is the root, then RoleMgr.SECURITY_DIR, then operationsToRoleMap.xml. Both
		// IllegalStateException messages carry this path.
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
