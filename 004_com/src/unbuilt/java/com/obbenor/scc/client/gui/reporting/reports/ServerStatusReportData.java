/*
 * Builds the CSV rows for the Server Status report. generateCSVData resolves the selected server
 * names to nodes, or takes every node when none are selected, and sorts them by id. It then
 * narrows them with any extra search criteria whose title is mapped in criteriaTagColumns, and
 * writes one line per node from its health data. initialize must run first, because
 * criteriaTagColumns starts empty and any criterion with an unmapped title is dropped.
 * createCCSearchCriteria turns the kept criteria into one search that runs over the node list.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.gui.util.ListItem;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCObjectSearch;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCServerHealth;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * ServerStatusReportData is the jrxml data provider for 
 * the report Server Status
 */
public class ServerStatusReportData extends CCReportData implements Constants {
    /**
     * Maps the display titles of the ten server metadata fields, taken from tierBehavior, to the
     * column names serverMetaData1 to serverMetaData10. It is filled by initialize and read when
     * criterion titles are rewritten.
     */
    HashMap criteriaTagColumns = new HashMap();

    public String getJustFName() {
        return "ServerStatusReport.jrxml";
    }

    /**
     * Each line holds ten comma-separated fields: id, alert counts, version, license expiry,
     * license type, expiry warning, sessions, watermark, executing processes and non-executing
     * processes. There is no header row, and the result is an empty string if the search leaves no
     * nodes.
     */
    public String generateCSVData(Map values) throws CCException {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        List nodeNames = new ArrayList(getSelectedServers(values));
        CCNode[] nodes = new CCNode[nodeNames.size()];

        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = ControlCenterProxy.getInstance().getNode((String) nodeNames.get(i));
        }
        // An empty selection means reporting on every node the proxy returns.
        if (nodes.length == 0)
            nodes = cc.getNodes();
        // Sorting by CCObject.compareById puts the rows in id order.
        Arrays.sort(nodes, CCObject.compareById);
        // get other search criteria and convert string to arraylist
        ArrayList criteria = new ArrayList();
        Set vals = values.keySet();
        Iterator iter = vals.iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            Object val = values.get(key);
            if (val instanceof ArrayList) {
                // Only list-valued entries can be criteria, and the servers-equals and
                // servergroups-equals keys, compared in lower case, are skipped because the node
                // list above already comes from the server selection.
                if (!key.toString().toLowerCase().equals("servers-equals")
                        && !key.toString().toLowerCase().equals("servergroups-equals")) {
                    String listKey = (String) ((ArrayList) val).get(0);
                    if (listKey != null) {
                        // The title in slot 0 is replaced in place by its column name, so the
                        // caller's list is changed. Lists whose title is null or unmapped never
                        // reach the search.
                        if (criteriaTagColumns.containsKey(listKey)) {
                            ((ArrayList) val).set(0, criteriaTagColumns.get(listKey));
                            criteria.add(val);
                        }
                    }
                }
            }
        }
        // filter the nodes by the remaining search criteria
        try {
            // Passing null asks createCCSearchCriteria to create a fresh search instead of reusing
            // one.
            CCSearch search = createCCSearchCriteria(criteria, null);
            if (search != null) {
                search.setInputList(Arrays.asList(nodes));
                List l = search.executeSearch();
                nodes = (CCNode[]) (CCNode[]) l.toArray(CCNode.EMPTY_NODE_ARRAY);
            }

        } catch (InvalidSearchCriteriaException e) {
            // Invalid criteria only print a stack trace, so the report goes on with the unfiltered
            // nodes.
            e.printStackTrace();
        }

        CCServerHealth[] status = new CCServerHealth[nodes.length];
        StringBuffer buffer = new StringBuffer();
        // the system user reports on behalf of the web user, if one is given
        CCUser ccUser = cc.getUser();
        // When the current user is systemUser and a _webuser value is given, alerts are counted
        // for that named web user instead.
        if (ccUser != null && ccUser.getId().equals("systemUser")) {
            if (values.get("_webuser") != null) {
                ccUser = cc.getUser((String) values.get("_webuser"));
            }
        }
        boolean isDvgRestricted = ccUser.isDvgRestricted();
        String[] tempDvgs = ccUser.getDataVisibilityGroupIds();
        String[] dvgs = null;
        if (tempDvgs != null) {
            // An unrestricted user gets a null entry placed before their own group ids, so ids
            // {g1, g2} become {null, g1, g2]. A restricted user passes only their ids, and a null
            // id array leaves dvgs null.
            if (isDvgRestricted == false) {
                dvgs = new String[tempDvgs.length + 1];
                dvgs[0] = null;
                for (int ii = 0; ii < tempDvgs.length; ii++) {
                    dvgs[ii + 1] = tempDvgs[ii];
                }
            } else {
                dvgs = tempDvgs;
            }
        }
        for (int i = 0; i < nodes.length; i++) {
            status[i] = nodes[i].getServerHealth();
            buffer.append(nodes[i].getId());
            buffer.append(",");
            // high, medium, low alert counts
            buffer.append(status[i].getHighAlert(dvgs) + " " + status[i].getMediumAlert(dvgs) + " "
                    + status[i].getLowAlert(dvgs));
            buffer.append(",");
            // Server version
            buffer.append(status[i].getAttribute("systemVersion") != null ? status[i].getAttribute("systemVersion")
                    : "");
            buffer.append(",");
            // license expiry date from health
            buffer.append(status[i].getAttribute("_licenseExpiryDate") != null ? status[i].getAttribute(
                    "_licenseExpiryDate").replaceAll(",", " ") : "");
            buffer.append(",");
            // license type
            buffer.append(nodes[i].getLicense() != null ? nodes[i].getLicense().getLicenseType() : "");
            buffer.append(",");
            // license expiry warning
            buffer.append(nodes[i].getAttribute("licenseExpiryWarning") != null ? nodes[i]
                    .getAttribute("licenseExpiryWarning") : "");
            buffer.append(",");
            // sessions needs to come from health
            buffer.append(status[i].getAttribute("_sessionsAccts") != null ? status[i]
                    .getAttribute("_sessionsAccts") : "");
            buffer.append(",");
            // high watermark needs to come from health
            String hwMark = status[i].getAttribute("_watermarkHigh");
            // The high watermark and, when it is non-empty, its number are joined as "high /
            // number". With neither value present, the field is empty.
            if (hwMark != null)
                buffer.append(hwMark);
            String hwMarkNo = status[i].getAttribute("_watermarkNumber");
            if (hwMarkNo != null && hwMarkNo.length() > 0) {
                buffer.append(" / ");
                buffer.append(hwMarkNo);
            }
            buffer.append(",");
            // executing and non-executing processes from health
            String execProcesses = status[i].getAttribute("_execProcesses") != null ? status[i]
                    .getAttribute("_execProcesses") : "";
            String nonExecProcesses = status[i].getAttribute("_nonExecProcesses") != null ? status[i]
                    .getAttribute("_nonExecProcesses") : "";
            // The comma here makes the two process values separate fields, so every line ends with
            // them.
            String processes = execProcesses + "," + nonExecProcesses;
            buffer.append(processes);

            buffer.append("\n");
        }

        return buffer.toString();
    }

    /**
     * Reuses the given search or creates one. For non-null criteria, it clears earlier criteria
     * and then adds one condition for each list of exactly three items: column, operation name and
     * value. Lists of any other size are ignored. With null criteria, the search is returned
     * unchanged.
     */
    protected CCSearch createCCSearchCriteria(List criteria, CCSearch search) throws InvalidSearchCriteriaException {
        if (search == null) {
            search = CCSearchFactory.createSearch();
        }

        if (criteria != null) {
            search.clearAllCriteria();
            // add each criteria, delimited list needs to handled special
            Iterator it = criteria.iterator();
            while (it.hasNext()) {
                ArrayList crit = (ArrayList) it.next();
                if (crit.size() == 3) {
                    // determine if parms is a delimited string(string) or need to re-cast from ListItem
                    Object paramVal = crit.get(2);
                    String[] params = null;
                    // A string value is split on "|", so "a|b" gives {"a", "b"}. An empty string,
                    // or one made only of delimiters, yields {""}, so the condition still has one
                    // empty parameter.
                    if (paramVal instanceof String) {
                        // delimited list args
                        StringTokenizer st = new StringTokenizer((String) paramVal, "|");
                        params = new String[st.countTokens()];
                        if (st.countTokens() == 0) {
                            // no elements means an empty string
                            params = new String[1];
                            params[0] = "";
                        }
                        int i = 0;
                        while (st.hasMoreTokens()) {
                            params[i] = st.nextToken();
                            i++;
                        }
                    } else if (paramVal instanceof ListItem) {
                        // delimited list args
                        StringTokenizer st = new StringTokenizer(((ListItem) paramVal).getId(), "|");
                        // A ListItem id is split the same way but has no empty fallback, so an
                        // empty id gives a zero-length array.
                        params = new String[st.countTokens()];
                        int i = 0;
                        while (st.hasMoreTokens()) {
                            params[i] = st.nextToken();
                            i++;
                        }
                    }
                    // create CCCriteria using the criteria and operation from search criteria list
                    search.setCriteria(CCObjectSearch.getOperation((String) crit.get(1)), (String) crit.get(0), params);
                }
            }
        }
        return search;
    }

    /**
     * If two metadata fields share a title, the later put wins. For example, a title shared by
     * fields 3 and 7 maps to serverMetaData7.
     */
    public void initialize() {
        criteriaTagColumns.put(tierBehavior.getServerData1Title(), "serverMetaData1");
        criteriaTagColumns.put(tierBehavior.getServerData2Title(), "serverMetaData2");
        criteriaTagColumns.put(tierBehavior.getServerData3Title(), "serverMetaData3");
        criteriaTagColumns.put(tierBehavior.getServerData4Title(), "serverMetaData4");
        criteriaTagColumns.put(tierBehavior.getServerData5Title(), "serverMetaData5");
        criteriaTagColumns.put(tierBehavior.getServerData6Title(), "serverMetaData6");
        criteriaTagColumns.put(tierBehavior.getServerData7Title(), "serverMetaData7");
        criteriaTagColumns.put(tierBehavior.getServerData8Title(), "serverMetaData8");
        criteriaTagColumns.put(tierBehavior.getServerData9Title(), "serverMetaData9");
        criteriaTagColumns.put(tierBehavior.getServerData10Title(), "serverMetaData10");
    }
}
