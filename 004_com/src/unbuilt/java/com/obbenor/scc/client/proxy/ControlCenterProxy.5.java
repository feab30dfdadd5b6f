package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.common.nodeconfig.VersionID;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Client side proxy for Control Center. This class represents Control Center
 * and functions as the root node of the object graph.
 */
public class ControlCenterProxy extends CCObject {

	/** Map of ordered lists */
	protected static HashMap orderedLists = new HashMap();

	/** Map from object id to graph cell */
	protected Map ccGraphCellMap = new HashMap();

	/** Map from node id to CCNode */
	private Map serversMap = new HashMap();

	/**
	 * Static, so it applies to every proxy. When set, the ordered lists are reloaded on each
	 * access instead of returned as stored.
	 */
	public static boolean quickLogon;

	/**
	 * Ids of uninitialized nodes are added here under the proxy lock and consumed by the server
	 * info task.
	 */
	BroadcastWorkQueue queue = new BroadcastWorkQueue();
	ServerInfoTask task;

	//// Methods to manage and return objects

	/**
	 * Get the graph node for the given ID
	 * 
	 * @param id
	 *            the ID
	 * @return the Object graph node
	 */
	public Object getGraphNode(String id) {
		// Lookup uses the upper-cased id, so cells must be stored under upper-case keys to be
		// found. A null id throws NullPointerException.
		return ccGraphCellMap.get(id.toUpperCase());
	}

	/**
	 * Get all CCNodes in the tree.
	 * 
	 * @return all the CCNodes
	 */
	public CCNode[] getNodes() {
		// An empty child list returns the shared empty array itself. Otherwise toArray allocates a
		// new array of the right size.
		return (CCNode[]) (CCNode[]) getChildren().toArray(CCNode.EMPTY_NODE_ARRAY);
	}
	
	public CCNode[] getNetmapNodes(int manage_type) {
		return (CCNode[]) (CCNode[]) getNetmapNodesList(manage_type).toArray(CCNode.EMPTY_NODE_ARRAY);
	}
	
	public List getNetmapNodesList(int manage_type) {
		ArrayList nodes = getChildren();
		ArrayList netmapNodes = new ArrayList();
		
		Iterator iter = nodes.iterator();
		while (iter.hasNext()) {
			CCNode n = (CCNode) iter.next();
			// Nodes without the netmap function are never listed, whatever manage_type is.
			if (!n.hasNetmapFunction()) continue;
			
			switch(manage_type) {
			
				// Type 0 and any unlisted type list every netmap node.
				case 0: 
						netmapNodes.add(n);
						break;
						
				// types 1 and 2 are only listed for Windows nodes
				case 1: 
				case 2: 
						if (n.isWindows()) {
							netmapNodes.add(n);
						}
						break;
						
				default:
						netmapNodes.add(n);
						break;
			}
		}
		
		return netmapNodes;
	}
	
	
	

	public List getValidNodesForConfigType(int manage_type) {
		// The server info task is created once, on the first call made outside the browser agent,
		// and is fed from this proxy's queue.
		if(!isBrowserAgent() && task==null)
			task = ServerInfoTask.getInstance(queue);
		
		ArrayList nodes = getChildren();
		ArrayList configNodes = new ArrayList();
		try {
			// A limit of zero, or a failure reading the limit, returns an empty list before any
			// node is queued.
			if (getConfigurationNodeLimit() == 0)
				return configNodes;
		} catch (CCException e) {
			// allow an empty list to be returned
			return configNodes;
		}
		Iterator iter = nodes.iterator();
		while (iter.hasNext()) {
			CCNode n = (CCNode) iter.next();
			// Nodes not yet initialized are queued for a server info refresh. The filter below
			// does not wait for that refresh, so such a node only appears in a later call, once
			// its status is known.
			if (!n.isInit()) {
				// Queue additions are made under the proxy lock.
				synchronized (getLock()) {
					queue.add(n.getId());
				}
			}
		}
		iter = nodes.iterator();
		while (iter.hasNext()) {
			CCNode n = (CCNode) iter.next();
			// Keeps only nodes with status "Running" that offer the requested configuration type.
			if ("Running".equals(n.getStatus()) && n.hasNodeConfigFunction(manage_type)) {
				configNodes.add(n);
			}
		}
		
		return configNodes;
	}
	
	public CCNode[] getValidNodesArrayForConfigType(int manage_type) {
		return (CCNode[]) (CCNode[]) getValidNodesForConfigType(manage_type).toArray(CCNode.EMPTY_NODE_ARRAY);
	}

	/**
	 * Get all CCNodes in the tree for the given role.
	 * 
	 * @param roleId
	 *            the ID of the role for which the nodes are being restricted
	 * @return all CCNodes in the tree that the role is permitted to see
	 */
	public CCNode[] getNodes(String roleId) {
		CCRole role = getRole(roleId);
		// An unknown role sees no nodes, and an unrestricted role sees all of them.
		if (role == null) {
			return new CCNode[0];
		} else if (!role.isRestricted()) {
			return getNodes();
		} else {
			// A set is used so that a node in several groups of the role is listed once. The
			// result has no fixed order.
			Set list = new HashSet();
			String[] groupIds = role.getServerGroupIds();
			for (int i = 0; i < groupIds.length; i++) {
				// Unknown group ids and null node entries are skipped.
				CCGroup grp = getGroup(groupIds[i]);
				if (grp != null) {
					CCNode[] gNodes = grp.getNodes();
					if (gNodes != null) {
						for (int j = 0; j < gNodes.length; j++) {
							if (gNodes[j] != null) {
								list.add(gNodes[j]);
							}
						}
					}
				}
			}
			return (CCNode[]) (CCNode[]) list.toArray(CCNode.EMPTY_NODE_ARRAY);
		}
	}

	/**
	 * Get all CCNode Ids in the tree.
	 * 
	 * @return String arrays of CCNode Ids in the tree
	 */
	public String[] getNodeIds() {
		CCNode[] nodes = getNodes();
		String[] nodeIds = new String[nodes.length];
		// Ids follow the order of getNodes().
		for (int i = 0; i < nodeIds.length; i++) {
			nodeIds[i] = nodes[i].getId();
		}
		return nodeIds;
	}

	/**
	 * Get all CCNode Ids in the tree of specified node type, including OS/400
	 * 
	 * @return String arrays of CCNode Ids of type 'nodeType' in the tree
	 * @param nodeType
	 */
	public String[] getNodeIds(String nodeType) {
		return getNodeIds(nodeType, true);
	}

	/**
	 * Get all CCNode Ids in the tree.
	 * 
	 * @return String arrays of CCNode Ids of type 'nodeType' in the tree
	 * @param nodeType
	 * @param includeOS400
	 */
	public String[] getNodeIds(String nodeType, boolean includeOS400) {
		ArrayList list = new ArrayList();

		CCNode[] nodes = getNodes();

		// if "ANY" node type specified, return ALL nodes
		if (nodeType != null && nodeType.equals("ANY")) {
			// return String of ALL Ids
			return getNodeIds();
		} else {
			for (int i = 0; i < nodes.length; i++) {
				CCNode node = nodes[i];
				if ((nodeType == null || node.getType().equals(nodeType))
						&& (includeOS400 || !includeOS400 && node.getAttribute("dbOS400Host") == null)) {
					list.add(node.getId());
				}
			}
			return (String[]) (String[]) list.toArray(EMPTY_STRING_ARRAY);
		}
	}

	/**
	 * Get all CCNode Ids in the tree for license management support (ie. only
	 * the nodes that support license management)
	 * 
	 * @return String arrays of CCNode Ids in the tree that supports license
	 *         managements
	 */
	public String[] getNodeIdsWithLicenseMgmtSupport() {
		ArrayList list = new ArrayList();

		CCNode[] nodes = getNodes();

		for (int i = 0; i < nodes.length; i++) {
			CCNode node = nodes[i];
			if (node.isLicenseManagementSupported()) {
				list.add(node.getId());
			}
		}
		return (String[]) (String[]) list.toArray(EMPTY_STRING_ARRAY);
	}

	/**
	 * Get all the CCNodes of the specified type in the tree.
	 * 
	 * @param nodeType
	 *            the node type, if null, capture ALL
	 * @return array of CCNodes
	 */
	public CCNode[] getNodesByType(String nodeType) {
		ArrayList list = new ArrayList();

		CCNode[] nodes = getNodes();

		for (int i = 0; i < nodes.length; i++) {
			CCNode node = nodes[i];
			if (nodeType == null || node.getType().equals(nodeType)) {
				list.add(node);
			}
		}
		return (CCNode[]) (CCNode[]) list.toArray(CCNode.EMPTY_NODE_ARRAY);

	}

	/**
	 * Get all the CCNodes in the tree for license management support (ie. only
	 * the nodes that support license management)
	 * 
	 * @return array of CCNodes in the tree that supports license managements
	 */
	public CCNode[] getNodesWithLicenseManagementSupport() {
		ArrayList list = new ArrayList();

		CCNode[] nodes = getNodes();

		for (int i = 0; i < nodes.length; i++) {
			CCNode node = nodes[i];
			if (node.isLicenseManagementSupported()) {
				list.add(node);
			}
		}
		return (CCNode[]) (CCNode[]) list.toArray(CCNode.EMPTY_NODE_ARRAY);
	}

	public CCNode getNode(String nodeId) {
		assert nodeId != null;
		CCObject node = null;
		// This lookup is case-sensitive: "node1" and "NODE1" are different keys.
		return (CCNode) serversMap.get(nodeId);
	}

	public CCNode getNode(String nodeType, String nodeId) {
		assert nodeType != null && nodeId != null;
		return (CCNode) serversMap.get(nodeId);
	}

	/**
	 * Get a CCNode by key
	 * 
	 * @param key
	 *            the key
	 * @return the node (if it exists)
	 */
	public CCNode getNodeByKey(String key) {
		assert key != null;
		// The child key is upper-cased here, so this lookup ignores case. getNode(String) looks up
		// serversMap with the id exactly as given.
		CCObject node = getChild(key.toUpperCase());
		assert node == null || node instanceof CCNode;
		return (CCNode) node;
	}

	/**
	 * Synchronize the management objects by getting data from Agent.
	 * 
	 * @param node to synch
	 * @param type to synch
	 * @throws CCException
	 */
	public synchronized JobID populateManagementObjects(
		CCNode node,
		int type) throws CCException {
		Version config = null;
		// Holds the id of the last synch job started in this call, including any from the nested
		// calls below. It stays null when every area already had a synch time.
		JobID jobId = null;
		
		// Synch for netmap
		if (node != null && type == 0) {
			config = getAgent().getVersion(node.getId(), 0);
			CCNetmap ccnetmap = node.getNetmap();
			
	        Date d = getAgent().getLastSynch(node.getId(), 0);
	        // A null last synch time starts a synch job on the agent. Any version already on the
	        // agent is still applied below.
	        if (d == null) {
	        	jobId = getAgent().synch(node.getId(), 0);
	        }
	        
			if (config != null) {
				ccnetmap.setConfigVersion(config);
				List<ConfigObject> configObjects = config.getObjects();
				ArrayList ccobjects = new ArrayList(); 
				Iterator iter = configObjects.iterator();
				while(iter.hasNext()) {
					ConfigObject co = (ConfigObject)iter.next();
					CCNetmapNode netmap = new CCNetmapNode(node, co);
					ccobjects.add(netmap);
				}
				// Replaces the current object list wholesale, so entries missing from the new
				// version are dropped.
				ccnetmap.getNetmapNodes().replaceList(ccobjects);
				// The version history is reloaded after the current list has been replaced.
				getVersions(node, type);
				
				if (node.isWindows()) {
					// Empty comm path or mode lists on a Windows node trigger their own refresh.
					// Comm paths run first, then modes. A nested call replaces jobId only when it
					// started a job.
					int numCommPaths = node.getNetmap_commpath().getNodeCommpaths().getList().size();
					int numModes = node.getNetmap_mode().getNodeModes().getList().size();
					if (numCommPaths == 0) {
						JobID subJobId = populateManagementObjects(node, 2);
						if (subJobId != null) jobId = subJobId;
					}
					if (numModes == 0) {
						JobID subJobId = populateManagementObjects(node, 1);
						if (subJobId != null) jobId = subJobId;
					}
				}
			}
			// The synch time is stored even when it is null or no version was found.
			ccnetmap.setLastSynchTime(d);
		}

		// Synch for mode
		if (node != null && node.isWindows() && type == 1) {
			config = getAgent().getVersion(node.getId(), 1);
			CCMode ccmode = node.getNetmap_mode();
			Date d = getAgent().getLastSynch(node.getId(), 1);
			
	        if (d == null) {
	        	jobId = getAgent().synch(node.getId(), 1);
	        }
	        
			if (config != null) {
				ccmode.setConfigVersion(config);
				List<ConfigObject> configObjects = config.getObjects();
				ArrayList ccobjects = new ArrayList(); 
				Iterator iter = configObjects.iterator();
				while(iter.hasNext()) {
					ConfigObject co = (ConfigObject)iter.next();
					CCNetmapMode netmap_mode = new CCNetmapMode(node, co);
					netmap_mode.setId(co.getID());
					ccobjects.add(netmap_mode);
				}
				ccmode.getNodeModes().replaceList(ccobjects);
				getVersions(node, type);
			}
			ccmode.setLastSynchTime(d);
		}

		// Synch for communication paths
		if (node != null && node.isWindows() && type == 2) {
			config = getAgent().getVersion(node.getId(), 2);
			CCCommPath cccommpath = node.getNetmap_commpath();
	        Date d = getAgent().getLastSynch(node.getId(), 2);
			if (d == null) {
				jobId = getAgent().synch(node.getId(), 2);
			}
			if (config != null) {
				cccommpath.setConfigVersion(config);
				List<ConfigObject> configObjects = config.getObjects();
				ArrayList ccobjects = new ArrayList(); 
				Iterator iter = configObjects.iterator();
				while(iter.hasNext()) {
					ConfigObject co = (ConfigObject)iter.next();
					CCNetmapCommPath netmap_commpath = new CCNetmapCommPath(node, co);
					netmap_commpath.setId(co.getID());
					ccobjects.add(netmap_commpath);
				}
				cccommpath.getNodeCommpaths().replaceList(ccobjects);
				getVersions(node, type);
			}
			cccommpath.setLastSynchTime(d);
		}
		
		// Synch for init parms
		if (node != null && type == 3) {
			config = getAgent().getVersion(node.getId(), 3);
			CCInitParms ccIP = node.getInitparm();
			Date d = getAgent().getLastSynch(node.getId(), 3);

	        if (d == null)
	        	jobId = getAgent().synch(node.getId(), 3);
			
			if (config != null) {
				ccIP.setConfigVersion(config);
				List<ConfigObject> configObjects = config.getObjects();
				// Init parms are applied only when the version holds exactly one object. The
				// version is still recorded otherwise.
				if (configObjects != null && configObjects.size() == 1) {
					// A parent is set only when missing, so an existing parent is kept.
					if (ccIP.getParent() == null) {
						ccIP.setParent(node);
					}
					ccIP.init(configObjects.get(0));
				}				
				getVersions(node, type);
			}
			ccIP.setLastSynchTime(d);
		}
		
		// Synch for secure plus
		if (node != null && type == 10) {
			config = getAgent().getVersion(node.getId(), 10);
			CCSecurePlus sp = node.getSecurePlus();
			Date d = getAgent().getLastSynch(node.getId(), 10);
			
	        if (d == null) {
	        	jobId = getAgent().synch(node.getId(), 10);
	        }
			
			if (config != null) {
				sp.setConfigVersion(config);
				List<ConfigObject> configObjects = config.getObjects();
				ArrayList ccobjects = new ArrayList();
				Iterator iter = configObjects.iterator();
				while(iter.hasNext()) {
					ConfigObject co = (ConfigObject)iter.next();
					CCSecurePlusNode spNode = new CCSecurePlusNode(node, co);
					spNode.setId(co.getID());
					ccobjects.add(spNode);
				}
				sp.getSecurePlusNodes().replaceList(ccobjects);
				getVersions(node, type);
			}
			sp.setLastSynchTime(d);
		}
		// Synch for secure plus: Sync Key cert folder
		if (node != null && type == 7) {
			config = getAgent().getVersion(node.getId(), 7);
			CCSecurePlusKeyCerts ccKeyCerts = node.getSecurePlusKeyCerts();
			Date d = getAgent().getLastSynch(node.getId(), 7);
			
	        if (d == null) {
	        	jobId = getAgent().synch(node.getId(), 7);
	        }
			
			if (config != null) {
				ccKeyCerts.setConfigVersion(config);
				List<ConfigObject> configObjects = config.getObjects();
				ArrayList ccobjects = new ArrayList();
				Iterator iter = configObjects.iterator();
				while(iter.hasNext()) {
					ConfigObject co = (ConfigObject)iter.next();
					CCSecurePlusKeyCert keyCert = new CCSecurePlusKeyCert(node, co);
					keyCert.setId(co.getID());
					ccobjects.add(keyCert);
				}
				ccKeyCerts.getKeyCerts().replaceList(ccobjects);
				getVersions(node, type);
			}
			ccKeyCerts.setLastSynchTime(d);
		}

		// Synch for secure plus: Trusted cert folder
		if (node != null && type == 8) {
			config = getAgent().getVersion(node.getId(), 8);
			CCSecurePlusTrustedCerts ccTrustedCerts = node.getSecurePlusTrustedCerts();
			Date d = getAgent().getLastSynch(node.getId(), 8);
			
	        if (d == null) {
	        	jobId = getAgent().synch(node.getId(), 8);
	        }
			
			if (config != null) {
				ccTrustedCerts.setConfigVersion(config);
				List<ConfigObject> configObjects = config.getObjects();
				ArrayList ccobjects = new ArrayList();
				Iterator iter = configObjects.iterator();
				while(iter.hasNext()) {
					ConfigObject co = (ConfigObject)iter.next();
					CCSecurePlusTrustedCert trustedCert = new CCSecurePlusTrustedCert(node, co);
					trustedCert.setId(co.getID());
					ccobjects.add(trustedCert);
				}
				ccTrustedCerts.getTrustedCerts().replaceList(ccobjects);
				getVersions(node, type);
			}
			ccTrustedCerts.setLastSynchTime(d);
		}
		
		// Synch for secure plus: Cipher suites
		if (node != null && type == 9) {
			config = getAgent().getVersion(node.getId(), 9);
			CCSecurePlusCipherSuites ccCipherSuites = node.getSecurePlusCipherSuites();
			Date d = getAgent().getLastSynch(node.getId(), 9);
			
	        if (d == null) {
	        	jobId = getAgent().synch(node.getId(), 9);
	        }
	        
			if (config != null) {
				ccCipherSuites.setConfigVersion(config);
				List<ConfigObject> configObjects = config.getObjects();
				ArrayList ccobjects = new ArrayList();
				Iterator iter = configObjects.iterator();
				while (iter.hasNext()) {
					ConfigObject co = (ConfigObject)iter.next();
					CCSecurePlusCipherSuite cipherSuite = new CCSecurePlusCipherSuite(node, co);
					cipherSuite.setId(co.getID());
					ccobjects.add(cipherSuite);
				}
				ccCipherSuites.getCipherSuites().replaceList(ccobjects);
				getVersions(node, type);
			}
			ccCipherSuites.setLastSynchTime(d);
		}
		
		// Synch for authorities
		if (node != null && type == 4) {
			config = getAgent().getVersion(node.getId(), 4);
			CCAuth ccauth = node.getAuth();
			Date d = getAgent().getLastSynch(node.getId(), 4);
			
	        if (d == null) {
	        	jobId = getAgent().synch(node.getId(), 4);
	        }
	        
			if (config != null) {
				ccauth.setConfigVersion(config);
				List<ConfigObject> configObjects = config.getObjects();
				ArrayList ccobjects = new ArrayList(); 
				Iterator iter = configObjects.iterator();
				while(iter.hasNext()) {
					ConfigObject co = (ConfigObject)iter.next();
					CCNodeAuth nodeAuth = new CCNodeAuth(node, co);
					ccobjects.add(nodeAuth);
				}
				ccauth.getAuthorities().replaceList(ccobjects);
				getVersions(node, type);
			}
			ccauth.setLastSynchTime(d);
		}
		
		// Synch for user proxies
		if (node != null && type == 5) {
			config = getAgent().getVersion(node.getId(), 5);
			CCUserProxy ccproxy = node.getUserProxies();
			Date d = getAgent().getLastSynch(node.getId(), 5);
			
	        if (d == null) {
	        	jobId = getAgent().synch(node.getId(), 5);
	        }
	        
			if (config != null) {
				ccproxy.setConfigVersion(config);
				List<ConfigObject> configObjects = config.getObjects();
				ArrayList ccobjects = new ArrayList(); 
				Iterator iter = configObjects.iterator();
				while(iter.hasNext()) {
					ConfigObject co = (ConfigObject)iter.next();
					CCUserProxies proxies = new CCUserProxies(node, co);
					ccobjects.add(proxies);
				}
				ccproxy.getUserProxies().replaceList(ccobjects);
				getVersions(node, type);
			}
			ccproxy.setLastSynchTime(d);
		}
		return jobId;
	}
 	
	/**
	 * Get all the versions of a configuration object for a node of a server type
	 * 
	 * @param node the node for which the configuration object is retrieved.
	 * @param type the server type
	 * @throws CCException
	 */
	public void getVersions(CCNode node, int type) throws CCException {
		// Rebuilds the node's version history for one type. type must be one of the values handled
		// below, because ccConfig is dereferenced after the branches.
		List<VersionID> versions = null;
		if (node != null) {
	        versions = getAgent().getVersions(node.getId(), type);
	        ArrayList allVersions = new ArrayList();
	        Iterator iterator = versions.iterator();
	        while (iterator.hasNext()) {
	            VersionID versionID = (VersionID) iterator.next();
	            // Versions the agent cannot return are skipped and left out of the history.
	            Version version = getAgent().getVersion(versionID);
	            if (version != null) {
	                List<ConfigObject> configObjects = version.getObjects();
	                CCConfig ccConfig = null;
	                if (type == 0) {
	                    ccConfig = new CCNetmap(node, version);
	                } else if (type == 1) {
	                    ccConfig = new CCMode(node, version);
	                } else if (type == 2) {
	                    ccConfig = new CCCommPath(node, version);
	                } else if (type == 3) {
	                    ccConfig = new CCInitParms(node, version);
	                } else if (type == 10) {
	                	ccConfig = new CCSecurePlus(node, version);
	                } else if (type == 9) {
	                	ccConfig = new CCSecurePlusCipherSuites(node, version);
	                } else if (type == 7) {
	                    ccConfig = new CCSecurePlusKeyCerts(node, version);
	                } else if (type == 8) {
	                    ccConfig = new CCSecurePlusTrustedCerts(node, version);
	                } else if (type == 4) {
	                    ccConfig = new CCAuth(node, version);
	                } else if (type == 5) {
	                    ccConfig = new CCUserProxy(node, version);
	                }
	                ArrayList configObjectList = new ArrayList();
	                Iterator iter = configObjects.iterator();
	                while (iter.hasNext()) {
	                    ConfigObject co = (ConfigObject)iter.next();
	                    CCObject ccObj = null;
						// Type 3 creates no per-object children; its single object is applied to
						// the CCInitParms below.
						if (type == 0) {
							ccObj = new CCNetmapNode(ccConfig, co);
						} else if (type == 1) {
							ccObj = new CCNetmapMode(ccConfig, co);
						} else if (type == 2) {
							ccObj = new CCNetmapCommPath(ccConfig, co);
						} else if (type == 10) {
							ccObj = new CCSecurePlusNode(ccConfig, co);
						} else if (type == 9) {
							ccObj = new CCSecurePlusCipherSuite(ccConfig, co);
						} else if (type == 7) {
							ccObj = new CCSecurePlusKeyCert(ccConfig, co);
						} else if (type == 8) {
							ccObj = new CCSecurePlusTrustedCert(ccConfig, co);
	                    } else if (type == 4) {
	                        ccObj = new CCNodeAuth(ccConfig, co);
	                    } else if (type == 5) {
	                        ccObj = new CCUserProxies(ccConfig, co);
	                    }
						if (ccObj != null) {
							// Each child takes the id of its configuration object.
							ccObj.setId(co.getID());
							configObjectList.add(ccObj);
						}
					}
					
                    if (type == 0) {
                        ((CCNetmap)ccConfig).getNetmapNodes().replaceList(configObjectList);
                    } else if (type == 1) {
                        ((CCMode)ccConfig).getNodeModes().replaceList(configObjectList);
                    } else if (type == 2) {
                        ((CCCommPath)ccConfig).getNodeCommpaths().replaceList(configObjectList);
                    } else if (type == 10) {
                        ((CCSecurePlus)ccConfig).getSecurePlusNodes().replaceList(configObjectList);
                    } else if (type == 9) {
                        ((CCSecurePlusCipherSuites)ccConfig).getCipherSuites().replaceList(configObjectList);
                    } else if (type == 7) {
                        ((CCSecurePlusKeyCerts)ccConfig).getKeyCerts().replaceList(configObjectList);
					} else if (type == 8) {
						((CCSecurePlusTrustedCerts)ccConfig).getTrustedCerts().replaceList(configObjectList);
                    } else if (type == 4) {
                        ((CCAuth)ccConfig).getAuthorities().replaceList(configObjectList);
					} else if (type == 5) {
						((CCUserProxy)ccConfig).getUserProxies().replaceList(configObjectList);
					} else if (type == 3 && configObjects != null && configObjects.size() == 1) {
						// Init parms get the node as parent only if they have none, and only when
						// the version holds exactly one object.
						if (ccConfig.getParent() == null) {
							ccConfig.setParent(node);
						}
						((CCInitParms) ccConfig).init(configObjects.get(0));
                    }

                    ccConfig.setConfigVersion(version);
                    ccConfig.setAddedTime(version.getAddedTime());
                    ccConfig.setDescription(version.getDescription());
                    // The version's id string becomes the id of the config entry, so entries are
                    // keyed by version.
                    ccConfig.setId(version.getVersionID().toString());
                    allVersions.add(ccConfig);
       
                }
            }
            // The whole history list is replaced. Versions the agent no longer reports disappear.
            node.getConfigVersionsList(type).replaceList(allVersions);
        }
    }

	public CCOrderedList getExplorerNodeList() {
		CCOrderedList list = (CCOrderedList) orderedLists.get("explorer");
		// On quick logon, the list is filled on every access. Otherwise it is returned as stored,
		// possibly null.
		if (quickLogon)
			loadObjects("explorer", list);
		return list;
	}

	public CCOrderedList getDiscoveredNodeList() {
		CCOrderedList list = (CCOrderedList) orderedLists.get("discovered");
		if (quickLogon)
			loadObjects("discovered", list);
		return list;
	}

	public CCOrderedList getMyNodeList() {
		CCOrderedList list = (CCOrderedList) orderedLists.get("my");
		if (quickLogon)
			loadObjects("my", list);
		return list;
	}
}
