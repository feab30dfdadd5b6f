/*
 * Keeps an in-memory list of the netmap partner entries of one connection's node and lets callers
 * read it a page at a time, search it, and add, update or delete entries through the
 * ControlCenterProxy agent. Every change goes through the agent first and then calls
 * retrievePartnerList, which throws away and rebuilds the list from the node. Paging state
 * (_pageSize, _startPage) affects only getPartner(int) and getCountForPage, never the stored list.
 * On a Windows connection each partner also has a mode and a comm path entry, which are created or
 * deleted next to the netmap entry with one-second pauses between agent calls.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.scc.client.gui.node.config.build.AddNetMapNodeEntryWizard;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.ConfigObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 
 *         Store business objects related to partners.
 * 
 */
public class CddPartnerList {

  /**
   * Both constructors load the partner list at once, so a failing node lookup surfaces here as
   * CCException.
   */
  public CddPartnerList(String connName) throws CCException {
    connection = new CddConnection(connName);
    retrievePartnerList();
  }

  public CddPartnerList(CddConnection conn) throws CCException {
    connection = conn;
    retrievePartnerList();
  }

  public CddPartner getPartner(String netmapName) {
    for (CddPartner partner : _partnerList) {
      if (partner.getPartnerName().equalsIgnoreCase(netmapName)) {
        return partner;
      }
    }
    return (CddPartner) null;
  }

  /**
   * Index is relative to the current page when paging is set; e.g. page size 10, start page 3,
   * index 4 maps to 4 + 10*2 = 24, and returns null if the list holds 24 or fewer entries.
   */
  public CddPartner getPartner(int index) {
    int partnerIndex = index;

    if (_pageSize > 0 && _startPage > 0) {
      partnerIndex = partnerIndex + _pageSize * (_startPage - 1);
    }

    if (partnerIndex + 1 > _partnerList.size()) {
      return null;
    }

    return _partnerList.get(partnerIndex);
  }

  /**
   * Works on a freshly loaded copy with default paging (page size 0), so getPartner(i) there maps
   * straight to list position i; a match is a case-insensitive substring of host name or partner
   * name, and a null searchData searches for the text "null".
   */
  public CddPartnerList searchPartnerList(String searchData) throws CCException {
    CddPartnerList filteredList = new CddPartnerList(connection);
    // Match the search text literally, not as a regular expression
    String quotedSearch = Pattern.quote(String.valueOf(searchData));

    for (int i = 0; i < filteredList.getTotalCount(); i++) {
      CddPartner cddPartner = filteredList.getPartner(i);
      if (!cddPartner.getHostName().matches("(?i).*" + quotedSearch + ".*")
          && !cddPartner.getPartnerName().matches("(?i).*" + quotedSearch + ".*")) {
        // After removing, the next partner has shifted into slot i, so i is stepped back to
        // examine that slot on the next pass.
        filteredList.removePartner(i);
        i--;
      }
    }

    return filteredList;
  }

  public int getTotalCount() {
    return _partnerList.size();
  }

  /**
   * Entries on the current page: e.g. 25 partners, page size 10, start page 3 gives 25 - 20 = 5;
   * start page 2 gives 15, capped to 10.
   */
  public int getCountForPage() {
    int size = _partnerList.size();
    if (_pageSize > 0 && _startPage > 0) {
      size = size - _pageSize * (_startPage - 1);
    }

    if (_pageSize > 0 && size > _pageSize) {
      size = _pageSize;
    }

    return (_pageSize > 0 && size > _pageSize) ? _pageSize : size;
  }

  public void setStartPage(int startPage) {
    _startPage = startPage;
    return;
  }

  public void setPageSize(int count) {
    _pageSize = count;
  }

  public int getPageSize() {
    return _pageSize;
  }

  /**
   * Ceiling of size / page size, e.g. 25 partners with page size 10 gives 2 plus 1 for the
   * remainder 5, so 3; with no paging or an empty list it is 1.
   */
  public int getTotalPages() {
    int totalPages = 1;
    if (_pageSize > 0 && _partnerList.size() > 0) {
      totalPages = _partnerList.size() / _pageSize;
      int remainder = _partnerList.size() % _pageSize;

      if (remainder > 0) {
        totalPages++;
      }
    }

    return totalPages;
  }

  /**
   * Reads the id of the proxy node, while the agent calls below address the node by
   * connection.getName().
   */
  public String getConnectionName() {
    return this.connection.getCCNode().getId();
  }

  public String getConnectionOS() {
    return this.connection.getCCNode().getSystemOs();
  }

  /**
   * OS defaults are added before the partner's own values, and on Windows the mode and comm path
   * entries are created before the netmap entry itself.
   */
  public void addPartner(CddPartner partner) throws CCException {
    List<String> connName = new ArrayList<String>();
    connName.add(connection.getName());

    ConfigObject newNetmap = ConfigObject.getInstance(partner.getPartnerName(), 0);

    setDefaultNetmapValues(newNetmap, connection.getOS());
    newNetmap.addParm("name", partner.getPartnerName());
    // The address parameter carries host and port together, separated by a semicolon.
    newNetmap.addParm("ip_address", partner.getHostName() + ";" + partner.getPort_Server());
    newNetmap.addParm("node_description", partner.getPartnerDesc());
    newNetmap.addParm("operating_system", partner.getOSType());
    newNetmap.addParm("contact_name", partner.getContactName());
    newNetmap.addParm("contact_phone", partner.getContactPhone());
    newNetmap.addParm("alt_comm_outbound", partner.getAltCommOutbound());
    newNetmap.addParm("alternate_comminfo", partner.getAltCommInfo());
    newNetmap.addParm("network_name", partner.getPartnerNetworkName());
    newNetmap.addParm("partner_lu", partner.getPartnerLookup());
    newNetmap.addParm("max_pnode_sess", partner.getMaxPnodeSess());
    newNetmap.addParm("max_snode_sess", partner.getMaxSnodeSess());
    newNetmap.addParm("class", partner.getPartnerClass());
    newNetmap.addParm("stretry_attempts", partner.getStretryAttempts());
    newNetmap.addParm("stretry_interval", partner.getStretryInterval());
    newNetmap.addParm("ltretry_attempts", partner.getLtretryAttempts());
    newNetmap.addParm("ltretry_interval", partner.getLtretryInterval());

    if (connection.getOS().equalsIgnoreCase("WINDOWS")) {
      // In case of Windows operating system, add tcp_mode and path to the netmap
      // and create the matching mode and comm path entries
      newNetmap.addParm("tcp_mode", partner.getMode());
      addMode(partner);
      try {
        // An interrupt during the pause is swallowed and the method carries on.
        Thread.sleep(1000);
      } catch (InterruptedException e) {

      }
      newNetmap.addParm("path", partner.getCommPath());
      addCommPath(partner);
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {

      }
    } else if (connection.getOS().equalsIgnoreCase("UNIX")) {
      // In case of Unix operating system, do nothing
    } else if (connection.getOS().equalsIgnoreCase("ZOS")) {
      // In case of Z/OS operating system, do nothing
    }
    boolean hold = false;
    // Once the agent call returns, the list is reloaded so reads and paging reflect the new entry.
    ControlCenterProxy.getAgent().create(connName, newNetmap, 0, hold);

    // Refresh the NetMap node Entry Array list.
    retrievePartnerList();
  }

  /**
   * Builds the same parameter set as addPartner but sends it with the agent's update call; on
   * Windows it still issues create calls for the mode and comm path.
   */
  public void updatePartner(CddPartner partner) throws CCException {
    List<String> connName = new ArrayList<String>();
    connName.add(connection.getName());

    ConfigObject newNetmap = ConfigObject.getInstance(partner.getPartnerName(), 0);

    setDefaultNetmapValues(newNetmap, connection.getOS());
    newNetmap.addParm("name", partner.getPartnerName());
    newNetmap.addParm("ip_address", partner.getHostName() + ";" + partner.getPort_Server());
    newNetmap.addParm("node_description", partner.getPartnerDesc());
    newNetmap.addParm("operating_system", partner.getOSType());
    newNetmap.addParm("contact_name", partner.getContactName());
    newNetmap.addParm("contact_phone", partner.getContactPhone());
    newNetmap.addParm("alt_comm_outbound", partner.getAltCommOutbound());
    newNetmap.addParm("alternate_comminfo", partner.getAltCommInfo());
    newNetmap.addParm("network_name", partner.getPartnerNetworkName());
    newNetmap.addParm("partner_lu", partner.getPartnerLookup());
    newNetmap.addParm("max_pnode_sess", partner.getMaxPnodeSess());
    newNetmap.addParm("max_snode_sess", partner.getMaxSnodeSess());
    newNetmap.addParm("class", partner.getPartnerClass());
    newNetmap.addParm("stretry_attempts", partner.getStretryAttempts());
    newNetmap.addParm("stretry_interval", partner.getStretryInterval());
    newNetmap.addParm("ltretry_attempts", partner.getLtretryAttempts());
    newNetmap.addParm("ltretry_interval", partner.getLtretryInterval());

    if (connection.getOS().equalsIgnoreCase("WINDOWS")) {
      // In case of Windows operating system, add tcp_mode and path to the netmap
      // and create the matching mode and comm path entries
      newNetmap.addParm("tcp_mode", partner.getMode());
      addMode(partner);
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {

      }
      newNetmap.addParm("path", partner.getCommPath());
      addCommPath(partner);
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {

      }
    } else if (connection.getOS().equalsIgnoreCase("UNIX")) {
      // In case of Unix operating system, do nothing
    } else if (connection.getOS().equalsIgnoreCase("ZOS")) {
      // In case of Z/OS operating system, do nothing
    }
    boolean hold = false;
    ControlCenterProxy.getAgent().update(connName, newNetmap, 2, hold);

    // Refresh the NetMap node Entry array list.
    retrievePartnerList();

  }

  /**
   * Deletes by name; on Windows it then deletes name + "_PATH" and name + "_MODE" using the codes
   * that addCommPath (2) and addMode (1) pass to ConfigObject.getInstance.
   */
  public void deletePartner(String partner) throws CCException {

    ArrayList<String> serverIDs = new ArrayList<String>();
    serverIDs.add(connection.getName());

    ArrayList<String> ids = new ArrayList<String>();
    ids.add(partner);
    boolean hold = false;
    ControlCenterProxy.getAgent().delete(serverIDs, 0, ids, 1, hold);
    if (connection.getOS().equalsIgnoreCase("WINDOWS")) {
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {

      }
      // The same single-element ids list is reused, so the old name is removed before the next id
      // is added.
      ids.remove(0);
      ids.add(partner + "_PATH");
      ControlCenterProxy.getAgent().delete(serverIDs, 2, ids, 1, hold);
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {

      }
      ids.remove(0);
      ids.add(partner + "_MODE");
      ControlCenterProxy.getAgent().delete(serverIDs, 1, ids, 1, hold);
    }
    
    // refresh the NetMap node Entry array list.
    retrievePartnerList();
  }

  public void deletePartner(CddPartner partner) throws CCException {
    deletePartner(partner.getPartnerName());

  }
  
  /**
   * An empty OS string adds nothing; otherwise the shared TCP/IP values are always added, followed
   * by the defaults map for WINDOWS, UNIX or ZOS matched case-insensitively, and any other OS gets
   * only the shared values.
   */
  private void setDefaultNetmapValues(ConfigObject newNetmap, String connOS) {
    
    if(connOS.isEmpty()) {
      return;
    }
    
    newNetmap.addParm("protocol", "TCP/IP");
    newNetmap.addParm("buffer_size", "65535");
    newNetmap.addParm("pacing_send_count", "0");
    newNetmap.addParm("pacing_send_delay", "0");

    Iterator<String> iterator = null;
    String mapKey = "";

    /*
     * Set default values according to the operating system.
     */
    if (connOS.equalsIgnoreCase("WINDOWS")) {
      iterator = AddNetMapNodeEntryWizard.WIN_DEFAULT_VALUES.keySet().iterator();
      while (iterator.hasNext()) {
        mapKey = iterator.next();
        newNetmap.addParm(mapKey,
            (String) AddNetMapNodeEntryWizard.WIN_DEFAULT_VALUES.get(mapKey));
      }
    }

    if (connOS.equalsIgnoreCase("UNIX")) {
      iterator = AddNetMapNodeEntryWizard.UNIX_DEFAULT_VALUES.keySet().iterator();
      while (iterator.hasNext()) {
        mapKey = iterator.next();
        newNetmap.addParm(mapKey,
            (String) AddNetMapNodeEntryWizard.UNIX_DEFAULT_VALUES.get(mapKey));
      }
    }

    if (connOS.equalsIgnoreCase("ZOS")) {
      iterator = AddNetMapNodeEntryWizard.ZOS_DEFAULT_VALUES.keySet().iterator();
      while (iterator.hasNext()) {
        mapKey = iterator.next();
        newNetmap.addParm(mapKey,
            (String) AddNetMapNodeEntryWizard.ZOS_DEFAULT_VALUES.get(mapKey));
      }
    }
  }

  /**
   * Repopulates the node's management objects and reads its netmap nodes, then rebuilds
   * _partnerList, replacing the old content.
   */
  private void retrievePartnerList() throws CCException {
    ControlCenterProxy ccpi = ControlCenterProxy.getInstance();

    CCNode conn = ccpi.getNode(connection.getName());

    ccpi.populateManagementObjects(conn, 0);

    netmapList = conn.getNetmap().getNetmapNodes();
    // Retry to get the data again
    for (int i = 0; i < 5; i++) {
      if (netmapList.getList().size() == 0) {
        try {
          Thread.sleep(1000);
          ccpi.populateManagementObjects(conn, 0);
          netmapList = conn.getNetmap().getNetmapNodes();
        } catch (InterruptedException e) {}
      }
    }

    // create the partner list from the netmap nodes
    _partnerList.clear();
    for (int index = 0; index < netmapList.getList().size(); index++) {
      _partnerList.add(new CddPartner(netmapList.get(index)));
    }
    netmapList = null;
  }

  /**
   * Removes only from the in-memory list, never from the node; the return value is always 0.
   */
  private int removePartner(int index) {

    int nRet = 0;
    _partnerList.remove(index);
    return nRet;
  }

  /**
   * The comm path object is named by the partner's comm path and records the partner's mode.
   */
  private void addCommPath(CddPartner partner) throws CCException {
    List<String> connName = new ArrayList<String>();
    connName.add(connection.getName());

    ConfigObject newCommPath = ConfigObject.getInstance(partner.getCommPath(), 2);
    newCommPath.addParm("name", partner.getCommPath());
    newCommPath.addParm("mode", partner.getMode());
    boolean hold = false;
    setDefaultNetmapValues(newCommPath, connection.getOS());
    ControlCenterProxy.getAgent().create(connName, newCommPath, 0, hold);
  }

  /**
   * Created under the partner name with the mode as both name and tcp_mode.
   */
  private void addMode(CddPartner partner) throws CCException {
    List<String> connName = new ArrayList<String>();
    connName.add(connection.getName());

    ConfigObject newMode = ConfigObject.getInstance(partner.getPartnerName(), 1);
    newMode.addParm("name", partner.getMode());
    newMode.addParm("tcp_mode", partner.getMode());
    setDefaultNetmapValues(newMode, connection.getOS());
    boolean hold = false;
    ControlCenterProxy.getAgent().create(connName, newMode, 0, hold);
  }

  /**
   * Partners in netmap order as last loaded; replaced wholesale by each retrievePartnerList.
   */
  private ArrayList<CddPartner> _partnerList = new ArrayList<CddPartner>();
  private CddConnection connection;
  /**
   * 0 means no paging: getPartner(int) uses raw positions and a page holds all entries.
   */
  private int _pageSize = 0;
  /**
   * One-based page number; values of 0 or below turn off the page offset.
   */
  private int _startPage = 1;
  private CCOrderedList netmapList = null;
}
