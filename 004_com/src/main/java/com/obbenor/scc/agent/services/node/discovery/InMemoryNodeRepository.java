/*
 * Keeps discovered and explorer nodes in a map keyed by a generated Long id, plus a list of
 * explorer-to-discovered pair connections, and answers queries over both. Each query scans the
 * whole map, clones the matching nodes, and fills in partner and process counts from the pair list
 * before returning them. Changes go through putNode, which encrypts a non-empty password while
 * storing, and getNode, which decrypts it while reading. Adding, updating and deleting a node each
 * broadcast an EngineMessage through the DiscoveryService. Every public method is synchronized on
 * the repository, so the map, the id counter and the pair list change together.
 */
package com.obbenor.scc.agent.services.node.discovery;

import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.DiscoveryServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.security.provider.SCIUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class implements an in-memory repository for NetworkTopology, Nodes
 * and NodeConnections.
 */
public class InMemoryNodeRepository implements NodeRepository
{
	
	/**
	 * Node id (Long) to stored Node; replaced by a new empty map in clearEverythingOut.
	 */
	private Map nodes;
    /**
     * Next id handed out by addToList; it only grows until clearEverythingOut sets it back to 0.
     */
    private long index;
    /**
     * PairConnection objects in insertion order; the deletes below remove them by position.
     */
    private ArrayList pairConnections;
    private DiscoveryService discoveryService;
    
    public InMemoryNodeRepository(DiscoveryService discoveryService) throws DiscoveryServiceException
    {
        this.discoveryService = discoveryService;
        // Builds the empty map, counter and list, so a new repository starts with no nodes and ids
        // from 0.
        clearEverythingOut();
    }

    public synchronized void clearEverythingOut() throws DiscoveryServiceException {
    	nodes = new HashMap();
        index = 0;
        pairConnections = new ArrayList();
    }

    public String getConnectionsSummaryReport(List ids) throws DiscoveryServiceException {
        return null;
    }
    
    public String getInactiveNetmapEntriesReport(List explorerIds,Date activeSince) throws DiscoveryServiceException {
        return null;
    }
    
    public String getMissingNetmapEntriesReport(List explorerIds) throws DiscoveryServiceException {
        return null;
    }
    
    public String getNetworkTopologyDetailedReport(List explorerIds) throws DiscoveryServiceException {
        return null;
    }
 
  public synchronized Node[] getAll() throws DiscoveryServiceException {
    Collection c = nodeValues();
    List nodeList = new ArrayList(c.size());
    Iterator iter = c.iterator();
    while (iter.hasNext()) {
      Node node = (Node)iter.next();
      node = (Node)node.clone();
      setPartnersAndProcesses(node);
      nodeList.add(node);
    }
    return (Node[])nodeList.toArray(emptyNodeArray);
  }

    /**
     * @return Date of last discovery process, or null
     */
    public synchronized Date getLastDiscoveryAttempt() throws DiscoveryServiceException {
    	// The epoch (time 0) serves as a floor for the scan below, and it also marks that no node
    	// had a later attempt.
    	Date beginningOfTime = new Date();
    	beginningOfTime.setTime(0L);
    	Date lastDiscovery = beginningOfTime;
    	Collection c = nodeValues();
    	Iterator iter = c.iterator();
    	while (iter.hasNext()) {
    		Node node = (Node) iter.next();
    		if ((node.getLastDiscoveryAttempt() != null) && (node.getLastDiscoveryAttempt().after(lastDiscovery))) {
    			lastDiscovery = node.getLastDiscoveryAttempt();
    		}
    	}
    	// Returns null if no node has an attempt after the epoch; for example, attempts of 10:00
    	// and 12:00 give 12:00, and no attempts at all give null.
    	return lastDiscovery.equals(beginningOfTime) ? null : lastDiscovery;
    }

  public synchronized Node[] getByType(String type) throws DiscoveryServiceException {
    if (type == null) {
      throw new DiscoveryServiceException("Null type value specified");
    }
    Collection c = nodeValues();
    List nodeSubset = new ArrayList(c.size());
    Iterator iter = c.iterator();
    while (iter.hasNext()) {
      Node node = (Node)iter.next();
      // Type match is exact and case-sensitive, unlike the name match in getByName.
      if (type.equals(node.getType())) {
        node = (Node)node.clone();
        setPartnersAndProcesses(node);
        nodeSubset.add(node);
      }
    }
    return (Node[])nodeSubset.toArray(emptyNodeArray);
  }

  public synchronized Node[] getByName(String name) throws DiscoveryServiceException {
    if (name == null) {
      throw new DiscoveryServiceException("Null name value specified");
    }
    Collection c = nodeValues();
    List nodeSubset = new ArrayList(c.size());
    Iterator iter = c.iterator();
    while (iter.hasNext()) {
      Node node = (Node)iter.next();
      if (name.equalsIgnoreCase(node.getNodeName())) {
        node = (Node)node.clone();
        setPartnersAndProcesses(node);
        nodeSubset.add(node);
      }
    }
    return (Node[])nodeSubset.toArray(emptyNodeArray);
  }

  /**
   * Counts pairs where an "E" node is the explorer or a "D" node is the discovered side; a node of
   * any other type gets 0 and 0. Example: two pairs with DtoE/EtoD counts 3/1 and 2/0 give
   * partners 2 and processes 6.
   */
  private void setPartnersAndProcesses(Node node) {
    long partners = 0;
    long processes = 0;
    for (int i=0; i<pairConnectionsSize(); i++) {
      PairConnection nc = getPairConnection(i);
      if ((node.getType().equals("E") && node.getId().equals(nc.getExplorerNodeId())) ||
          (node.getType().equals("D") && node.getId().equals(nc.getDiscoveredNodeId()))) {
        partners++;
        processes+=(nc.getTimesConnectedDtoE() + nc.getTimesConnectedEtoD());
      }
    }
    node.setPartners(partners);
    node.setProcesses(processes);
  }

  public synchronized Node[] getByType(String type, boolean enabled) throws DiscoveryServiceException {
    if (type == null) {
      throw new DiscoveryServiceException("Null type value specified");
    }
    Collection c = nodeValues();
    List nodeSubset = new ArrayList(c.size());
    Iterator iter = c.iterator();
    while (iter.hasNext()) {
      Node node = (Node)iter.next();
      if (type.equals(node.getType())) {
        // With && binding tighter than ||, "D" nodes match when their ignored flag equals the
        // argument and "E" nodes when their enabled flag does; other types never match.
        if (type.equals("D") && (node.isIgnored() == enabled) ||
            type.equals("E") && (node.isEnabled() == enabled)) {
          node = (Node)node.clone();
          setPartnersAndProcesses(node);
          nodeSubset.add(node);
        }
      }
    }
    return (Node[])nodeSubset.toArray(emptyNodeArray);
  }
  
  public synchronized Node[] getEnabledByApi(String address, String port)
      throws DiscoveryServiceException {
    if ((address == null) || (port == null)) {
      throw new DiscoveryServiceException(
          "Invalid address or port value specified - nulls not allowed");
    }
    Collection c = nodeValues();
    // The values are copied into a list before the loop, so the loop indexes a snapshot rather
    // than the map's own view.
    ArrayList nodeList = new ArrayList(c);
    ArrayList nodeSubset = new ArrayList();
    for (int i = 0; i < nodeList.size(); i++) {
      Node node = (Node)nodeList.get(i);
      if (node.isEnabled()) {
        if (Util.areSameIgnoreCase(address, node.getHostName()) &&
            Util.areSameIgnoreCase(port, node.getApiPort())) {
          node = (Node)node.clone();
          setPartnersAndProcesses(node);
          nodeSubset.add(node);
        }
      }
    }
    return (Node[])nodeSubset.toArray(emptyNodeArray);
  }
  
  public synchronized Node[] getEnabledByMatchingNode(Node node)
      throws DiscoveryServiceException {
    if (node == null) {
      throw new DiscoveryServiceException("Invalid node specified - null not allowed");
    } else if (node.isAnOS400()) {
      if (node.getHostName() == null || node.getDbLibrary() == null) {
        throw new DiscoveryServiceException(
            "Invalid hostname or dblibrary value specified - nulls not allowed");
      }
    } else if (node.getHostName() == null || node.getApiPort() == null) {
      throw new DiscoveryServiceException(
          "Invalid address or port value specified - nulls not allowed");
    }
    Collection c = nodeValues();
    ArrayList nodeList = new ArrayList(c);
    ArrayList nodeSubset = new ArrayList();
    for (int i = 0; i < nodeList.size(); i++) {
      Node existingNode = (Node) nodeList.get(i);
      if (existingNode.isEnabled()) {
        if (Util.areSameIgnoreCase(node.getHostName(), existingNode.getHostName())) {
          // The host names already match here; OS/400 probes then compare DB library, others
          // compare API port, both ignoring case.
          if ((!node.isAnOS400()
              && Util.areSameIgnoreCase(node.getApiPort(),
                  existingNode.getApiPort())) ||
              (node.isAnOS400()
              && Util.areSameIgnoreCase(node.getDbLibrary(),
                  existingNode.getDbLibrary()))) {
            existingNode = (Node)existingNode.clone();
            setPartnersAndProcesses(existingNode);
            nodeSubset.add(existingNode);
          }
        }
      }
    }
    return (Node[])nodeSubset.toArray(emptyNodeArray);
  }
  /**
   * Only the address is checked for null; port goes straight to Util.areSameIgnoreCase.
   */
  public synchronized Node[] getByDtf(String address, String port) throws DiscoveryServiceException {
    if (address == null) {
      throw new DiscoveryServiceException("Invalid address value specified - null not allowed");
    }
    Collection c = nodeValues();
    ArrayList nodeList = new ArrayList(c);
    ArrayList nodeSubset = new ArrayList();
    for (int i=0; i<nodeList.size(); i++) {
      Node node = (Node) nodeList.get(i);
      if (Util.areSameIgnoreCase(address,node.getDtfAddress()) &&
          Util.areSameIgnoreCase(port, node.getDtfPort())) {
            node = (Node)node.clone();
            setPartnersAndProcesses(node);
            nodeSubset.add(node);
      }
    }
    return (Node[])nodeSubset.toArray(emptyNodeArray);
  }

  public synchronized Node updateList(Long id, Node node) throws DiscoveryServiceException {
    if (null==node) {
      throw new DiscoveryServiceException("Invalid node specified - null not allowed");
    }
    if (!containsNode(id)) {
      throw new DiscoveryServiceException("Invalid node specified - id specified, " + id + ", does not exist");
    }
    // The caller's object is not stored; a clone gets the id and goes into the map, and a second
    // clone is returned, so later edits to either object leave the stored node unchanged.
    node = (Node)node.clone();
    node.setId(id);
    putNode(id,node);
    // Message CDIS015E carries the node's service id and goes out with code 5 and the node id, as
    // do the messages on add and delete.
    EngineMessage engineMessage = new EngineMessage("CDIS015E",node.getServiceId());
    discoveryService.broadcast(5,engineMessage,id);
    return (Node)node.clone();
  }
  
  public synchronized Node setEnable(Node targetNode, boolean enable) throws DiscoveryServiceException {
	  // If another record has the same dtf address and port, merge into it and drop the target record.
	  Long targetNodeId = targetNode.getId();
	  // getByDtf returns clones, so the existing record found here is only written back by
	  // updateList below.
	  Node[] existingNode = getByDtf(targetNode.getDtfAddress(), targetNode.getDtfPort());
	  if (existingNode.length > 0) {
		  for (int i=0; i<existingNode.length; i++) {
			  // Only the first matching record with a different id is merged into; the target's
			  // own entry is skipped.
			  if (!existingNode[i].getId().equals(targetNodeId)) {
				  mergeNodes(targetNode, existingNode[i]);
				  deletePairConnections(targetNodeId);
				  // cleanup can already have deleted the target, if it is a "D" node left without
				  // pairs, so deleteFromList runs only if the id is still there, since it throws
				  // on a missing id.
				  cleanup();
				  if (containsNode(targetNodeId)) {
					  deleteFromList(targetNodeId);
				  }
				  // From here on, the surviving record is the one that gets enabled and saved.
				  // Example: target id 7 and record id 3 share a DTF address and port; 7's fields
				  // are copied onto 3, 7 and its pairs are removed, and 3 is returned.
				  targetNode = existingNode[i];
				  break;
			  }
		  }
	  }
	  // With no other matching record, the target itself is updated; updateList throws if its id
	  // is not in the map.
	  targetNode.setEnabled(enable);
	  targetNode = updateList(targetNode.getId(), targetNode);
	  return targetNode;
  }

  /**
   * Copies the settings and credentials of fromNode over toNode, while toNode keeps its id, DTF
   * address and port, and its flags not listed here.
   */
  private void mergeNodes(Node fromNode, Node toNode) {
      toNode.setServerLicense(fromNode.getServerLicense());
	  toNode.setServerLicenseExpirationDate(fromNode.getServerLicenseExpirationDate());
      toNode.setOperatingSystem(fromNode.getOperatingSystem());
      toNode.setType(fromNode.getType());
      toNode.setServiceId(fromNode.getServiceId());
      toNode.setHostName(fromNode.getHostName());
      toNode.setSourcePort(fromNode.getSourcePort());
      toNode.setApiPort(fromNode.getApiPort());
      toNode.setUserId(fromNode.getUserId());
      toNode.setPassword(fromNode.getPassword());
      toNode.setProtocol(fromNode.getProtocol());
      toNode.setAnOS400(fromNode.isAnOS400());
      toNode.setMessage(fromNode.getMessage());
      toNode.setReturnCode(fromNode.getReturnCode());
	  // Comments are appended, not replaced: "a" merged with "b" gives "a; b"; an empty or null
	  // source leaves toNode's comments as they were.
	  if ((fromNode.getComments() != null) && (fromNode.getComments().length() > 0)) {
		  if ((toNode.getComments() != null) && (toNode.getComments().length() > 0)) {
			  toNode.setComments(toNode.getComments() + "; " + fromNode.getComments());
		  } else {
			  toNode.setComments(fromNode.getComments());
		  }
	  }
  }
  
  public synchronized void deleteFromList(Long id) throws DiscoveryServiceException {
    if (!containsNode(id)) {
      throw new DiscoveryServiceException("Invalid node specified - id specified does not exist");
    }
    // The node is read before removal so its service id can go into the delete message.
    Node node = getNode(id);
    removeNode(id);
    EngineMessage engineMessage = new EngineMessage("CDIS029E",node.getServiceId());
    discoveryService.broadcast(5,engineMessage,id);
  }
  
  public synchronized Node addToList(Node node) throws DiscoveryServiceException {
    if (null==node) {
      throw new DiscoveryServiceException("Invalid node specified - null not allowed");
    }
    // The key and the id both come from index before it is incremented, so the first node after a
    // clear gets id 0 and the next id 1.
    Long key = new Long(index);
    node = (Node)node.clone();
    node.setId(new Long(index++));
    putNode(key,node);
    EngineMessage engineMessage = new EngineMessage("CDIS030E",node.getServiceId());
    discoveryService.broadcast(5,engineMessage,node.getId());
    return (Node)node.clone();
  }

  public synchronized Node getById(Long id) throws DiscoveryServiceException {
    if (!containsNode(id)) {
      // A missing id gives null here, while updateList and deleteFromList throw for the same case.
      return null;
    }
    Node node = getNode(id);
    node = (Node)node.clone();
    setPartnersAndProcesses(node);
    return node;
  }

  public synchronized void deletePairConnections(Long id) throws DiscoveryServiceException {
    // Delete all NodeConnections that include the given node.
    for (int i=pairConnectionsSize()-1; i>=0; i--) {
      PairConnection nc = getPairConnection(i);
      if (id.equals(nc.getExplorerNodeId()) ||
          id.equals(nc.getDiscoveredNodeId())) {
        removePairConnection(i);
      }
    }
  }
  
  public synchronized void deleteExplorerPairConnections(Long id) throws DiscoveryServiceException {
    // Delete all NodeConnections in which the given node is the explorer.
    for (int i=pairConnectionsSize()-1; i>=0; i--) {
      PairConnection nc = getPairConnection(i);
      if (id.equals(nc.getExplorerNodeId())) {
        removePairConnection(i);
      }
    }
  }

  public synchronized void cleanup() throws DiscoveryServiceException {
		// collect the ids of any discovered nodes in pairs
		Set discoveredNodes = new HashSet();
		for (int i = 0; i < pairConnectionsSize(); i++) {
			PairConnection nc = getPairConnection(i);
			discoveredNodes.add(nc.getDiscoveredNodeId());
		}

		// if the discovered node doesn't have a pair and it's not an explorer, delete it
		List copyOfNodes = new ArrayList(nodeValues());
		Iterator iter = copyOfNodes.iterator();
		while (iter.hasNext()) {
			Node node = (Node) iter.next();
			if (node.getType().equals("D")
					&& !discoveredNodes.contains(node.getId())) {
				deleteFromList(node.getId());
			}
		}
	}

  public synchronized PairConnection[] getTopology(Long explorerNodeId) throws DiscoveryServiceException {
	  ArrayList connections = new ArrayList();
	  for (int i = 0; i < pairConnectionsSize(); i++) {
          PairConnection nc = getPairConnection(i);
          if (explorerNodeId.equals(nc.getExplorerNodeId())) {
        	  // Clones are returned, so callers cannot change the stored pairs.
        	  connections.add(nc.clone());
          }
      }
	  return (PairConnection[]) connections.toArray(emptyPairConnectionArray);
  }

  public synchronized PairConnection[] getPairConnections() throws DiscoveryServiceException {
    return pairConnections();
  }

  /**
   * Collects the node on the other side of each pair that includes id; keying by id lists a
   * partner seen in several pairs once.
   */
  public synchronized Node[] getPartners(Long id) throws DiscoveryServiceException {
    Map partners = new HashMap();
    for (int i=0; i<pairConnectionsSize(); i++) {
      PairConnection nc = getPairConnection(i);
      if (id.equals(nc.getExplorerNodeId()) ||
          id.equals(nc.getDiscoveredNodeId())) {
        if (id.equals(nc.getExplorerNodeId())) {
          // getNode returns the stored object itself, so these nodes are neither cloned nor given
          // partner counts.
          partners.put(nc.getDiscoveredNodeId(),getNode(nc.getDiscoveredNodeId()));
        } else {
          partners.put(nc.getExplorerNodeId(),getNode(nc.getExplorerNodeId()));
        }
      }
    }
    return (Node[])partners.values().toArray(emptyNodeArray);
  }

 public synchronized void addPairConnection(PairConnection pairConnection) throws DiscoveryServiceException {
  // Only allow one connection pair between two nodes.
  Long eId = pairConnection.getExplorerNodeId();
  Long dId = pairConnection.getDiscoveredNodeId();
  // The duplicate check is directional: (E=1, D=2) rejects another (1, 2) but allows (2, 1).
  for (int i=0; i<pairConnectionsSize(); i++) {
    PairConnection nc = getPairConnection(i);
    if (eId.equals(nc.getExplorerNodeId()) &&
    dId.equals(nc.getDiscoveredNodeId())) {
      throw new DiscoveryServiceException("This connection pair already exists.");
    }
  }
  // A clone is stored, so the caller's object stays separate from the list.
  putPairConnection(pairConnection);
}
  
  public synchronized Node addNetmapNode(Node node) throws DiscoveryServiceException {
	  // A node whose DTF address and port already exist is not added; the first match is flagged
	  // as coming from the netmap and saved, and the other fields of the passed node are not used.
	  Node[] existingNodes = getByDtf(node.getDtfAddress(), node.getDtfPort());
	  if (existingNodes.length == 0) {
		  return addToList(node);
	  } else {
		  existingNodes[0].setFromNetmap(true);
		  return updateList(existingNodes[0].getId(), existingNodes[0]);
	  }
  }
  
  public synchronized Node addStatisticsNode(Node node) throws DiscoveryServiceException {
	  // Matches by node name ignoring case; the first match is flagged as coming from statistics
	  // instead of adding a new record.
	  Node[] existingNodes = getByName(node.getNodeName());
	  if (existingNodes.length == 0) {
		  return addToList(node);
	  } else {
		  existingNodes[0].setFromStats(true);
		  return updateList(existingNodes[0].getId(), existingNodes[0]);
	  }
  }
  
  private void putNode(Long key, Node node) throws DiscoveryServiceException {
	  // An empty or null password is stored as it is, with no encryption.
	  final char[] pw = node.getPassword();
	  if(pw != null && pw.length > 0){
		  try {
			  final byte[] pwb = new byte[pw.length];
			  for(int i = 0; i < pw.length; i++){
				  // Each char is narrowed to its low 8 bits before encryption.
				  pwb[i] = (byte)pw[i];
			  }
			  byte[] bytes = PasswordHelper.encryptPassword(pwb);
			  String encodedEncrypted = SCIUtil.encode(bytes);
			  node.setPassword(encodedEncrypted.toCharArray());
		  } catch (Exception ex) {
			  // Any failure in encrypting or encoding is wrapped, and the node is then not put
			  // into the map.
			  throw new DiscoveryServiceException(ex);
		  }
	  }
	  nodes.put(key, node);
      // The original char array is set back on the node object after it is put into the map.
      node.setPassword(pw);
  }
  
  private Node getNode(Long key) throws DiscoveryServiceException {
	  // Callers are expected to pass a key that is in the map.
	  Node node = (Node) nodes.get(key);
	  final char[] pw = node.getPassword();
	  if(pw != null && pw.length > 0){
		  try {
			  // Only a password that PasswordHelper does not report as clear text is decrypted,
			  // and the result is set back on the stored node itself.
			  if(!PasswordHelper.isClearText(new String(pw)))
			  {
				  node.setPassword(new String(PasswordHelper.decryptPassword(new String(pw), true)).toCharArray());
			  }

		  } catch (AclException ex) {
			  throw new DiscoveryServiceException(ex);
		  }
	  }
	  return node;
  }
  
  private void removeNode(Long key) {
	  nodes.remove(key);
  }
  
  private boolean containsNode(Long key) {
	  return nodes.containsKey(key);
  }
  
  private Collection nodeValues() {
	  return nodes.values();
  }
  
  private int pairConnectionsSize() {
	  return pairConnections.size();
  }
  
  private PairConnection getPairConnection(int key) {
	  return (PairConnection) pairConnections.get(key);
  }
  
  private void removePairConnection(int key) {
	  pairConnections.remove(key);
  }
  
  private void putPairConnection(PairConnection pairConnection) {
	  pairConnections.add(pairConnection.clone());
  }
  
  private PairConnection[] pairConnections() {
	  return (PairConnection[]) pairConnections.toArray(emptyPairConnectionArray);
  }
  
}
