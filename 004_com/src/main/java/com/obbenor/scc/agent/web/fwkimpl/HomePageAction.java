/*
 * Builds XML result trees for a home page of server connections and their processes, with one
 * action method per view. Each do-method gets the UI context from the current request and response
 * and reads user preferences. It then appends XML fragments made of WebConstants markers into a
 * StringBuilder, parses the whole string with SCXmlUtil, stores the root element on the UI context
 * under a result key, and returns "success". The framework fills inputId, procType and procIndex
 * through the setters before a method runs. doDetails and doRandDDetails each run their own
 * process query, so an index that the first one writes is resolved against a fresh list in the
 * second.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.opensymphony.xwork2.ActionSupport;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.cd.sdk.KQVString;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.XMLProcessor;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Each public do-method is an action entry point whose return value is the result name. The String
 * fields are per-request inputs and outputs exposed as JavaBean properties through getter and
 * setter pairs.
 */
public class HomePageAction extends ActionSupport implements Constants {
    
    /**
     * Fixed serialization version for the action; ActionSupport implements Serializable, so the
     * class carries one.
     */
    public static final long serialVersionUID = -8168476287032205925L;
    /**
     * Most property fields start as a single space rather than null until a setter replaces them.
     * When such a default reaches getInt, Integer.parseInt(" ") throws and the value becomes 0.
     */
    private String getServerList_output = " ";
    private String getServerList_input = " ";
    private String recordAndProcessDetails_input = " ";
    private String filter_input = " ";
    private String saveConfigurationList_input = " ";
    /**
     * Connection name chosen by the client. doDetails, doRandDDetails and doHomePageIcon look the
     * connection up by this name, and buildDetailXml and doRandDDetails also write it,
     * entity-escaped, into the XML.
     */
    private String inputId = " ";
    private String inputType = " ";
    private String processNumber = " ";
    private String processName = " ";
    private String submitterId = " ";
    private String procType = " ";
    private String procIndex = " ";
    private String users = "";
    private String selectMinutes = "";
    
    /**
     * Lists every connection not hidden by preferences as one server element holding name, status,
     * OS, version, description, an OS icon path and three counters. It stores the parsed root
     * under SERVER_LIST_RESULTS. The counters here are the literal 0; doHomePageIcon computes real
     * counts for a single server.
     */
    public String doServerList() {

        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        StringBuilder nodeXml = new StringBuilder();

        
        // A new connection list is built from the UI context on each call; every action method
        // here builds its own.
        CddConnectionList nodes = new CddConnectionList(uiContext);
        // Preferences are created with no arguments on each call. They supply the hidden-node
        // list, the user list, the time range and the three status toggles.
        CddUserPreferences userPrefs = new CddUserPreferences();
        // Hidden node names come back from preferences as one list string such as "[A, B]".
        // backToArrayList splits it into "A" and "B", and contains then matches them exactly and
        // case-sensitively against each connection name.
        List<String> falseNodesList = backToArrayList(userPrefs.getFalseNodesList());

        nodeXml.append(WebConstants.SERVERLIST_XML_SERVERLIST_START);
 
        // A skipped connection adds no element at all, so when every node is hidden the result
        // holds only the server-list start and end markers.
        for (int i = 0; i < nodes.getTotalCount(); i++) {
            if (falseNodesList.contains(nodes.getConnection(i).getName())) {
                continue;
            } 
            /* L1 */
            nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_START);
 
            /* L2 */
            /* Server name */
            nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_ID);
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
            nodeXml.append(nodes.getConnection(i).getName());
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
           
            /* Server Status */
            nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_STATUS);
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
            nodeXml.append(nodes.getConnection(i).getServerStatus());
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
            
            /* Server OS */
            nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_OPERATING_SYSTEM);
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
            // An empty status string means no status was obtained. For that case the OS field
            // reports "Unavailable" instead of the connection's OS.
            if (nodes.getConnection(i).getServerStatus().equals("")) {
                 nodeXml.append("Unavailable");
            }
            else {
                 nodeXml.append(nodes.getConnection(i).getOS());
            }
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
           
            /* Server version */
            nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_VERSION);
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
            nodeXml.append(nodes.getConnection(i).getVersionAndBuildFormatted());
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
 
            /* Server description */
            nodeXml.append(WebConstants.SERVERLIST_XML_DESCRIPTION);
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
            nodeXml.append(nodes.getConnection(i).getDescription());
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
 
            /* icon */
            nodeXml.append(WebConstants.SERVERLIST_XML_OSICON);
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
            // The icon path is chosen by an exact, case-sensitive OS match: "WINDOWS" and "UNIX"
            // get their own icons, and anything else, including "Windows", gets the unknown icon.
            // This branch does not look at the status.
            if (nodes.getConnection(i).getOS().equals("WINDOWS")) {
                nodeXml.append("/designer/app/images/icons/icon_64_windows.png");
            } 
            else if (nodes.getConnection(i).getOS().equals("UNIX")) {
                nodeXml.append("/designer/app/images/icons/icon_64_unix.png");
            }
            else { 
                nodeXml.append("/designer/app/images/icons/icon_64_unknown.png");
            }

            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

            /* completed */
            nodeXml.append(WebConstants.SERVERLIST_XML_COMPLETED);
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
            // Completed, active and failed counters are fixed at 0 in this list view.
            nodeXml.append("0");
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

            /* Active */
            nodeXml.append(WebConstants.SERVERLIST_XML_ACTIVE);
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
            nodeXml.append("0");
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

            /* Failed */
            nodeXml.append(WebConstants.SERVERLIST_XML_FAILED);
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
            nodeXml.append("0");
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

            /* L1 */
            nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_END);

        }

        nodeXml.append(WebConstants.SERVERLIST_XML_SERVERLIST_END);

        Document doc = null;
        // The string is parsed only after the loop, so every fragment appended above has to join
        // into well-formed XML for createFromString to build a document.
        doc = SCXmlUtil.createFromString(nodeXml.toString());
        // The root element, not the Document, is what goes onto the UI context under the result
        // key.
        uiContext.setAttribute(WebConstants.SERVER_LIST_RESULTS,
                               doc.getDocumentElement());
        return  "success";
    }

    /**
     * Queries processes on the connection named by inputId, using the preferred users and time
     * range. It then writes three lists, completed, active and failed, each holding only processes
     * whose status matches, case-insensitively, and only when the matching preference is "true".
     * When the query reports a reload, all three list wrappers are written even if a preference is
     * off, so that list appears empty rather than missing.
     */
    public String doDetails() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);

        StringBuilder nodeXml = new StringBuilder();
        StringBuilder errorXml = new StringBuilder(); 
        
        CddConnectionList connList = new CddConnectionList(uiContext);
        CddProcessInfoList processInfo = null;
        CddUserPreferences userPrefs = new CddUserPreferences();
        
        String persistToken = ".homepage.processes";
        boolean infoReloaded = false;
        
        nodeXml.append(WebConstants.SERVERLIST_XML_DETAILSLIST_START);

        try {
            // The connection is looked up by name; the same process list object serves all three
            // passes below.
            processInfo = new CddProcessInfoList(connList.getConnection(inputId));
            // queryProcessesInfo returns whether data was loaded. When it returns false, only the
            // outer details-list markers are written.
            infoReloaded = processInfo.queryProcessesInfo(userPrefs.getUsersList(), userPrefs.getTimeRange());
            if (infoReloaded) {
                // type is a numeric tag written into each entry's proc-type field. It is
                // reassigned to the completed, active and failed constant before each pass.
                int type = WebConstants.SUCCEED_PROC;

                /* List of Completed Processes */
                nodeXml.append(WebConstants.SERVERLIST_XML_PROCESSESCOMPLETEDLIST_START);
               
                // compareToIgnoreCase(...) == 0 accepts "true" in any case, such as "TRUE". Any
                // other value, such as "yes", leaves this list empty.
                if (userPrefs.getCompletedProcesses().compareToIgnoreCase("true") == 0) {
                    // Each pass scans the full list. The index i written into an entry is its
                    // position in the whole process list, not within its status group. If entries
                    // 0 and 2 are failed, the failed list carries procIndex 0 and 2, which
                    // doRandDDetails later uses to fetch the entry.
                    for (int i = 0; i < processInfo.size(); i++) {
                        if (processInfo.get(i).getStatus().equalsIgnoreCase(WebConstants.STATUS_SUCCEED)) {
                            nodeXml.append(WebConstants.SERVERLIST_XML_COMPLETED_START);
                            buildDetailXml(nodeXml, type, i, processInfo.get(i));
                            // Every entry is closed with the shared SERVER_END marker, whichever
                            // start marker opened it.
                            nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_END);
                        }
                    }
                }
                nodeXml.append(WebConstants.SERVERLIST_XML_PROCESSESCOMPLETEDLIST_END);

                type = WebConstants.ACTIVE_PROC;
                nodeXml.append(WebConstants.SERVERLIST_XML_PROCESSESACTIVELIST_START);
                if (userPrefs.getActiveProcesses().compareToIgnoreCase("true") == 0) {
                    for (int i = 0; i < processInfo.size(); i++) {
                        if (processInfo.get(i).getStatus().equalsIgnoreCase(WebConstants.STATUS_ACTIVE)) {
                            nodeXml.append(WebConstants.SERVERLIST_XML_ACTIVE_START);
                            buildDetailXml(nodeXml, type, i, processInfo.get(i));
                            nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_END);
                        }
                    }
                }
                nodeXml.append(WebConstants.SERVERLIST_XML_PROCESSESACTIVELIST_END);


                type = WebConstants.FAILED_PROC;
                nodeXml.append(WebConstants.SERVERLIST_XML_PROCESSESFAILEDLIST_START);
                if (userPrefs.getFailedProcesses().compareToIgnoreCase("true") == 0) {
                    for (int i = 0; i < processInfo.size(); i++) {
                        if (processInfo.get(i).getStatus().equalsIgnoreCase(WebConstants.STATUS_FAILED)) {
                            nodeXml.append(WebConstants.SERVERLIST_XML_FAILED_START);
                            buildDetailXml(nodeXml, type, i, processInfo.get(i));
                            nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_END);
                        }
                    }
                }
                nodeXml.append(WebConstants.SERVERLIST_XML_PROCESSESFAILEDLIST_END);
            } // infoReloaded

        } catch (CCException ccEx) {
            // The opening <ErrorMsg> tag is added only while errorXml is still empty, which means
            // before the first error.
            if (errorXml.toString().length() == 0) errorXml.append("<ErrorMsg>");
            errorXml.append("<Error Msg=\"");
            errorXml.append(ccEx.getMessage());
            errorXml.append("\" />");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Written whatever the outcome, so when the query reports no reload, or fails before any
        // inner list starts, the result is just the details-list start and end pair.
        nodeXml.append(WebConstants.SERVERLIST_XML_DETAILSLIST_END);

        Document doc = null;
        doc = SCXmlUtil.createFromString(nodeXml.toString());
        uiContext.setAttribute(WebConstants.DETAILS_LIST_RESULTS,
                               doc.getDocumentElement());
        return "success";
    }

    /**
     * Appends the field elements of one process entry; the caller writes the opening and closing
     * markers around it. The server id comes from the escaped inputId, not from the process. All
     * other values are written in the order the fields appear here.
     */
    private void buildDetailXml(StringBuilder nodeXml, int type, int i, CddProcessInfo newProcInfo) throws CCException  {
        nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_ID);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
        nodeXml.append(XMLProcessor.substituteEntityValues(inputId));
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

        nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_PROCTYPE);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
        // StringBuilder.append(int) writes decimal text, so both the type constant and the index i
        // appear as digits, for example index 12 as "12".
        nodeXml.append(type);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
           
        nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_PROCINDEX);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
        nodeXml.append(i);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

        nodeXml.append(WebConstants.SERVERLIST_XML_PROCESS_NUMBER);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
        nodeXml.append(newProcInfo.getProcNumber());
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

        nodeXml.append(WebConstants.SERVERLIST_XML_PROCESS_NAME);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
        nodeXml.append(newProcInfo.getProcName());
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

        nodeXml.append(WebConstants.SERVERLIST_XML_SUBMITTER_ID);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
        nodeXml.append(newProcInfo.getSubmitter());
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

        nodeXml.append(WebConstants.SERVERLIST_XML_SNODE_ID);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
        nodeXml.append(newProcInfo.getSnodeName());
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
            
        nodeXml.append(WebConstants.SERVERLIST_XML_STOP_TIME);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
        nodeXml.append(newProcInfo.getStopTime());
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

        nodeXml.append(WebConstants.SERVERLIST_XML_COND_CODE);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
        nodeXml.append(newProcInfo.getConditionCode());
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

        nodeXml.append(WebConstants.SERVERLIST_XML_RETURN_CODE);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
        nodeXml.append(newProcInfo.getReturnCode());
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

        nodeXml.append(WebConstants.SERVERLIST_XML_QUEUE);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
        nodeXml.append(newProcInfo.getQueue());
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

        nodeXml.append(WebConstants.SERVERLIST_XML_MSG_TEXT);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
        nodeXml.append(newProcInfo.getMsgText());
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

        nodeXml.append(WebConstants.SERVERLIST_XML_BYTES_SEND);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
        nodeXml.append(newProcInfo.getByteSent());
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

        nodeXml.append(WebConstants.SERVERLIST_XML_BYTES_RECEIVE);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
        nodeXml.append(newProcInfo.getByteRecv());
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
    }


    /**
     * Returns the record and process details for one process. procType and procIndex are parsed to
     * ints, and the process list for inputId is queried again. The entry at procIndex is written
     * as a record-details block, followed by its per-record statistics from buildRandDDetailXml,
     * all inside the RANDP list markers.
     */
    public String doRandDDetails() {
        // getInt turns non-numeric input, such as the default " ", into 0, so a procIndex that was
        // never set selects the first process.
        int procTypeInt =  getInt(procType);
        int procIndexInt =  getInt(procIndex);

        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);

        StringBuilder nodeXml = new StringBuilder();
        StringBuilder errorXml = new StringBuilder();

        CddConnectionList nodes = new CddConnectionList(uiContext);
        CddProcessInfoList newProcInfo = null;
        CddProcessInfo newProcInfoNode = null;

        CddUserPreferences userPrefs = new CddUserPreferences();
        String persistToken = ".homepage.processes.details";
        boolean infoReloaded = false;

        nodeXml.append(WebConstants.SERVERLIST_XML_RANDPLIST_START);
        try {
            newProcInfo = new CddProcessInfoList(nodes.getConnection(inputId));
            infoReloaded = newProcInfo.queryProcessesInfo(userPrefs.getUsersList(), userPrefs.getTimeRange());
            if (infoReloaded) {
                // The index points into the list just queried. If the processes have changed since
                // doDetails wrote that index, it can refer to a different entry.
                newProcInfoNode = newProcInfo.get(procIndexInt);

                nodeXml.append(WebConstants.SERVERLIST_XML_RECORDDETAILS_START);

                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_QUEUE);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                // The queue field carries a flag, not the queue name: "true" when getQueue()
                // returns null and "false" otherwise.
                if (newProcInfoNode.getQueue() == null) {
                    nodeXml.append("true");
                } else {
                    nodeXml.append("false");
                }
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_PROCINDEX);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(procIndexInt);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

                nodeXml.append(WebConstants.SERVERLIST_XML_PROCESS_NUMBER);        
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(newProcInfoNode.getProcNumber());
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

                nodeXml.append(WebConstants.SERVERLIST_XML_PROCESS_NAME);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(newProcInfoNode.getProcName());
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

                nodeXml.append(WebConstants.SERVERLIST_XML_STOP_TIME);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(newProcInfoNode.getStopTime());
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

                nodeXml.append(WebConstants.SERVERLIST_XML_ELAPSED_TIME);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(newProcInfoNode.getElapsedTime());
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

                nodeXml.append(WebConstants.SERVERLIST_XML_PNODE);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                // The pnode value is the requested connection name, escaped, and is not read from
                // the process entry.
                nodeXml.append(XMLProcessor.substituteEntityValues(inputId));
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

                nodeXml.append(WebConstants.SERVERLIST_XML_SNODE);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(newProcInfoNode.getSnodeName());
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

                nodeXml.append(WebConstants.SERVERLIST_XML_SUBMITTER_ID);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(newProcInfoNode.getSubmitter());
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

                /* SNODEID is a placeholder value */
                nodeXml.append(WebConstants.SERVERLIST_XML_SNODEID);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append("TBD");
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

                nodeXml.append(WebConstants.SERVERLIST_XML_STEPNAME);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(newProcInfoNode.getStepName());
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

                nodeXml.append(WebConstants.SERVERLIST_XML_COMPLETIONCODE);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(newProcInfoNode.getReturnCode());
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

                nodeXml.append(WebConstants.SERVERLIST_XML_BYTES_SEND);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(newProcInfoNode.getByteSent());
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

                nodeXml.append(WebConstants.SERVERLIST_XML_BYTES_RECEIVE);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(newProcInfoNode.getByteRecv());
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

                nodeXml.append(WebConstants.SERVERLIST_XML_SECUREPLUS);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(newProcInfoNode.getSecurePlusInd());
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

                /* PROCESSNOTES is a placeholder value */
                nodeXml.append(WebConstants.SERVERLIST_XML_PROCESSNOTES);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append("To be determined.");
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

                nodeXml.append(WebConstants.SERVERLIST_XML_MESSAGETEXT);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(newProcInfoNode.getMsgText());
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

                // The record-details block is closed before the statistics list is appended, so
                // the two blocks end up as siblings inside the RANDP list.
                nodeXml.append(WebConstants.SERVERLIST_XML_RECORDDETAILS_END);

                // The connection is looked up by inputId again here, because getKQVProcessStat
                // needs the connection object and not only the process entry.
                buildRandDDetailXml(nodeXml, newProcInfoNode, nodes.getConnection(inputId));
            } // infoReloaded

        } catch (CCException ccEx) {
            if (errorXml.toString().length() == 0) errorXml.append("<ErrorMsg>");
            errorXml.append("<Error Msg=\"");
            errorXml.append(ccEx.getMessage());
            errorXml.append("\" />");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Written whatever the outcome, so a failed or empty query still publishes a RANDP list
        // pair under RANDDDETAILS_LIST_RESULTS.
        nodeXml.append(WebConstants.SERVERLIST_XML_RANDPLIST_END);


        Document doc = null;
        doc = SCXmlUtil.createFromString(nodeXml.toString());
        uiContext.setAttribute(WebConstants.RANDDDETAILS_LIST_RESULTS,
                               doc.getDocumentElement());
        return "success";
    }


    /**
     * Refreshes one server tile. It looks up inputId, queries that server's processes only when
     * its status is "Running" in any case, and writes a one-server list with the same fields as
     * doServerList. A counter is real only where the query succeeded and the matching preference
     * is on; otherwise it is 0.
     */
    public String doHomePageIcon() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);

        StringBuilder nodeXml = new StringBuilder();
        StringBuilder errorXml = new StringBuilder(); 

        CddConnectionList connList = new CddConnectionList(uiContext);
        CddConnection inputNode = connList.getConnection(inputId);
        CddProcessInfoList processInfo = null;

        // Uses the same outer markers as doServerList, which gives a list with exactly one server
        // element.
        nodeXml.append(WebConstants.SERVERLIST_XML_SERVERLIST_START);
        
        CddUserPreferences userPrefs = new CddUserPreferences();
        String persistToken = ".homepage.processes";
        boolean countAvailable = false;

        // Only a running server is queried. For any other status countAvailable stays false, and
        // all three counters below become 0.
        if (inputNode.getServerStatus().equalsIgnoreCase("Running")) {
            try {
                processInfo = new CddProcessInfoList(inputNode);
                countAvailable = processInfo.queryProcessesInfo(userPrefs.getUsersList(), userPrefs.getTimeRange());
            } catch (CCException ccEx) {
                if (errorXml.toString().length() == 0) errorXml.append("<ErrorMsg>");
                errorXml.append("<Error Msg=\"");
                errorXml.append(ccEx.getMessage());
                errorXml.append("\" />");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /* Start server xml */
        /* L1 */
        nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_START);



        /* Server name */
        nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_ID);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
        // Name, OS and description are escaped with substituteEntityValues before they are
        // inserted; status and version are appended as returned.
        nodeXml.append(XMLProcessor.substituteEntityValues(inputNode.getName()));
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
           
        /* Server Status */
        nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_STATUS);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
        nodeXml.append(inputNode.getServerStatus());
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
           
        /* Server OS */
        nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_OPERATING_SYSTEM);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
        // A server that is not running reports "Unavailable" as its OS, an empty version and the
        // unknown icon, whatever the connection holds.
        if (!inputNode.getServerStatus().equalsIgnoreCase("Running")) {
                nodeXml.append("Unavailable");
        }
        else {
                nodeXml.append(XMLProcessor.substituteEntityValues(inputNode.getOS()));
        }
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

        /* Server version */
        nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_VERSION);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
        if (!inputNode.getServerStatus().equalsIgnoreCase("Running")) {
                nodeXml.append("");
        }
        else {
                nodeXml.append(inputNode.getVersionAndBuildFormatted());
        }
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

        /* Server description */
        nodeXml.append(WebConstants.SERVERLIST_XML_DESCRIPTION);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
        nodeXml.append(XMLProcessor.substituteEntityValues(inputNode.getDescription()));
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

        /* icon */
        nodeXml.append(WebConstants.SERVERLIST_XML_OSICON);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
        if (!inputNode.getServerStatus().equalsIgnoreCase("Running")) {
                nodeXml.append("/designer/app/images/icons/icon_64_unknown.png");
        }
        else if (inputNode.getOS().equals("WINDOWS")) {
                nodeXml.append("/designer/app/images/icons/icon_64_windows.png");
        } 
        else if (inputNode.getOS().equals("UNIX")) {
                nodeXml.append("/designer/app/images/icons/icon_64_unix.png");
        }
        else { 
                nodeXml.append("/designer/app/images/icons/icon_64_unknown.png");
        }

        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

        /* completed */
        nodeXml.append(WebConstants.SERVERLIST_XML_COMPLETED);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
        // processInfo is non-null whenever countAvailable is true, because countAvailable is only
        // set from a query made on that object. If the completed preference is "false", this
        // counter shows 0 even when completed processes exist.
        if ((countAvailable) &&(userPrefs.getCompletedProcesses().compareToIgnoreCase("true") == 0)) {
                nodeXml.append(processInfo.getCompletedProcessCount());
        } else {
                nodeXml.append("0");
        }
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

        /* Active */
        nodeXml.append(WebConstants.SERVERLIST_XML_ACTIVE);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
        if ((countAvailable) &&(userPrefs.getActiveProcesses().compareToIgnoreCase("true") == 0)) {
                nodeXml.append(processInfo.getActiveProcessCount());
        } else {
                nodeXml.append("0");
        }
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);

        /* Failed */
        nodeXml.append(WebConstants.SERVERLIST_XML_FAILED);
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
        if ((countAvailable) &&(userPrefs.getFailedProcesses().compareToIgnoreCase("true") == 0)) {
                nodeXml.append(processInfo.getFailedProcessCount());
        } else {
                nodeXml.append("0");
        }
        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);


        nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_END);
        nodeXml.append(WebConstants.SERVERLIST_XML_SERVERLIST_END);

        Document doc = null;
        doc = SCXmlUtil.createFromString(nodeXml.toString());
        uiContext.setAttribute(WebConstants.ICON_UPDATE_RESULTS,
                               doc.getDocumentElement());
        return "success";
    }

    /**
     * Takes its input from a JSON request parameter converted to XML, not from the action fields.
     * It finds the process by procIndex on the connection named by pnodeName and writes one array
     * element per raw statistics line under RAWS_STATS_OUTPUT. The local procIndex shadows the
     * field of the same name.
     */
    public String doRawStats() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);

        Element inputEl = getRandDInput(uiContext);
        CddUserPreferences userPrefs = new CddUserPreferences();

        String inputProcessNumber = inputEl.getAttribute("processNumber");
        String inputProcessName = inputEl.getAttribute("processName");
        String inputPnodeName = inputEl.getAttribute("pnodeName");
        String inputSubmitterId = inputEl.getAttribute("submitterId"); 
        // Element.getAttribute returns an empty string for a missing attribute, so a missing
        // procIndex goes through getInt and selects entry 0.
        String procIndex = inputEl.getAttribute("procIndex");
        

        StringBuilder nodeXml = new StringBuilder();
        StringBuilder errorXml = new StringBuilder();

        String path = System.getProperty("line.separator");

        CddConnectionList nodes = new CddConnectionList(uiContext);
        CddProcessInfoList getProcInfo = null;
        CddProcessInfo newProcInfoNode = null;

        ArrayList<String> procStats = null;
       
        nodeXml.append(WebConstants.SERVERLIST_XML_RAWSTATS_START);
        
       
        try { 
                /* get the individual process details */
                getProcInfo = new CddProcessInfoList(nodes.getConnection(inputPnodeName));
                // The process list is queried with the same user and time-range preferences as the
                // other views, so the index is resolved the same way.
                getProcInfo.queryProcessesInfo(userPrefs.getUsersList(), userPrefs.getTimeRange());

                /* get the process information using the processIndex */
                newProcInfoNode = getProcInfo.get(getInt(procIndex));
                // The statistics arrive as a list of strings fetched through the connection, which
                // is looked up by name a second time.
                procStats = newProcInfoNode.getProcessStat(nodes.getConnection(inputPnodeName));
 
                // Each statistics line becomes a RAWSTATARRAY value in its own array element,
                // closed with the shared SERVER_END marker. An empty list leaves only the
                // raw-stats start and end markers.
                for (int i = 0; i < procStats.size(); i++) {
                        nodeXml.append(WebConstants.SERVERLIST_XML_RAWSTATSARRAY_START);
                        nodeXml.append(WebConstants.SERVERLIST_XML_RAWSTATARRAY);
                        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                        nodeXml.append(procStats.get(i));
                        nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                        nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_END);

                }

        } catch (CCException ccEx) {
            if (errorXml.toString().length() == 0) errorXml.append("<ErrorMsg>");
            errorXml.append("<Error Msg=\"");
            errorXml.append(ccEx.getMessage());
            errorXml.append("\" />");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Written even after an exception, so the raw-stats wrapper is always present in the
        // published element.
        nodeXml.append(WebConstants.SERVERLIST_XML_RAWSTATS_END);

        Document doc = null;
        doc = SCXmlUtil.createFromString(nodeXml.toString());
        uiContext.setAttribute(WebConstants.RAWS_STATS_OUTPUT,
                               doc.getDocumentElement());

            
        return "success";
    }

    /**
     * Writes one row element per KQVString record. Within a row, each key from KQVKeys whose value
     * is non-null and non-empty is written as the key, then "=", then the escaped value between
     * the value markers. Rows therefore list only populated keys, in the fixed key order; a row
     * with only PNAM set yields just the PNAM pair.
     */
    private void buildRandDDetailXml(StringBuilder nodeXml, CddProcessInfo newProcInfoNode, CddConnection conn) throws CCException {
        String[] keys = KQVKeys();
        String detailField;
        ArrayList<KQVString> kList = newProcInfoNode.getKQVProcessStat(conn);

        nodeXml.append(WebConstants.SERVERLIST_XML_RECORDANDPROCDETAILSLIST_START);
        for (int i = 0; i < kList.size(); i++) {
                nodeXml.append(WebConstants.SERVERLIST_XML_RANDDLISTROW_START);
                KQVString detailRow = kList.get(i);
                for (int j = 0; j < keys.length; j++) {
                        // stringFromKey may return null or an empty string for an absent key, and
                        // both cases are skipped by the check below.
                        detailField = detailRow.stringFromKey(keys[j]);
                        if ((detailField != null) && (detailField.length() > 0)) {
                                        nodeXml.append(keys[j] + "=");
                                        nodeXml.append(WebConstants.PROCESSDETAILS_XML_VALUE_START);
                                        nodeXml.append(XMLProcessor.substituteEntityValues(detailField));
                                        nodeXml.append(WebConstants.PROCESSDETAILS_XML_VALUE_END);
                        }
                }
                // SBST is checked after the fixed keys, so when it is present it is always the
                // last pair in its row.
                detailField = detailRow.stringFromKey("SBST");
                if ((detailField != null) && (detailField.length() > 0)) {
                        nodeXml.append("SBST=");
                        nodeXml.append(WebConstants.PROCESSDETAILS_XML_VALUE_START);
                        nodeXml.append(XMLProcessor.substituteEntityValues(detailField));
                        nodeXml.append(WebConstants.PROCESSDETAILS_XML_VALUE_END);
                }
                // Each row is closed with RECORDDETAILS_END, the same marker that closes the
                // record-details block in doRandDDetails.
                nodeXml.append(WebConstants.SERVERLIST_XML_RECORDDETAILS_END);
        }
        nodeXml.append(WebConstants.SERVERLIST_XML_RECORDANDPROCDETAILSLIST_END);
    }

   
    /**
     * Builds a new array on every call, giving the order in which keys are tried for each row. A
     * key added here appears in the output wherever a row holds a value for it. SBST is not in
     * this array; buildRandDDetailXml handles it separately.
     */
    private String[] KQVKeys() {
        String[] keys = {
                         "MSGI", "MSST", "MSGT", "PNAM", "PNUM", "CCOD", 
                         "FDBK", "STDL", "STRT", "STPT", "SBID", "RCCT",          
                         "RCID", "STAT", "SNAM", "PNOD", "SNOD", "RETN",           
                         "CLAS", "EPRT", "SCMP", "ECMP", "CKPT", "XLAT",          
                         "TBSD", "SCHD", "LNOD", "FROM", "QUEU", "RSTR",
                         "FUNC", "SFIL", "SDS1", "SDS2", "SDS3", "DFIL",
                         "DDS1", "DDS2", "DDS3", "MEMB", "SYSO", "SBYR", 
                         "SRCR", "SBYX", "SRUX", "DBYW", "DRCW", "DBYX", 
                         "DRUX", "RUSZ", "OMSG", "PACT", "SACT", "HOLD",
                         "PCRC", "CSSE", "SPEP", "CSPS", "TLEC", "sNodeCipher", 
                         "controlBlockCipher", "copyDataCipher", "PSIG", "SSIG",
                         "CSSS", "CSSI", "PSSI"
                        };  
        return keys;
    }



    /**
     * doRawStats reads its input from the request parameter named by
     * WebConstants.RECORD_AND_PROCESS_DETAILS_INPUT, through getRandDInput, and not from this
     * property.
     */
    public String getRecordAndProcessDetails_input() {
      return recordAndProcessDetails_input;
    }

    public void setRecordAndProcessDetails_input(String input) {
        recordAndProcessDetails_input = input;
    }
 
    public void setGetServerList_output(String output) {
        getServerList_output = output;
    }

    public String getGetServerList_output() {
       return getServerList_output;
    }
    
  
    /**
     * Property names follow JavaBean rules, so a parameter named getServerList_input binds through
     * setGetServerList_input, with the "get" kept as part of the property name.
     */
    public void setGetServerList_input(String input) {
        getServerList_input = input;
    }

    public String getGetServerList_input() {
      return getServerList_input;
    }

    public void setFilter_input(String input) {
        filter_input = input;
    }

    public String getFilter_input() {
      return filter_input;
    }

    public String getSaveConfigurationList_input() {
        return saveConfigurationList_input;
    }

    public void setSaveConfigurationList_input(String saveConfigurationListInput) {
        this.saveConfigurationList_input = saveConfigurationListInput;
    }


    public String getInputId() {
        return inputId;
    }

    /**
     * The value is stored as given, with no trimming or checks. It is used as is for connection
     * lookup and escaped only when written into XML.
     */
    public void setInputId(String inputId) {
        this.inputId = inputId;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    /* Parses a list rendered as "[a, b, c]" back into its elements */
    private List<String> backToArrayList(String s) {
        // Brackets are removed everywhere, not only at the ends, and a split needs a comma
        // followed by one space. "[A, B]" gives A and B, but "[A,B]" gives the single element
        // "A,B". "[]" gives a list with one empty string.
        String[] strings = s.replace("[", "").replace("]", "").split(", ");
        List<String> output = new ArrayList<String>(strings.length);
        for(int i = 0; i < strings.length; i++) {
            output.add(strings[i]);
        }
        return output;
    }

    /**
     * Returns null when the parameter is absent or when conversion throws. Any Throwable,
     * including errors, is caught and printed, so failure reaches the caller only as null.
     */
    private Element getRandDInput(SCUIContext uiContext) {
        Object in = uiContext.getRequest().getParameter(WebConstants.RECORD_AND_PROCESS_DETAILS_INPUT);
        if (in == null) {
            return null;
        }

        Document obj = null;
        try {
            // The parameter is JSON text that SCUIJSONUtils turns into a DOM document. Its root
            // element carries the attributes doRawStats reads, such as pnodeName and procIndex.
            obj = SCUIJSONUtils.getXmlFromJSON((String) in);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return obj == null ? null : obj.getDocumentElement();

    }


    /**
     * Any parse failure yields 0, so null, " " and "abc" all become 0 and "12" becomes 12.
     * parseInt accepts a leading sign, so "-1" comes through as -1.
     */
    private int getInt(String convString) {
        int i = 0;
        try {
            i = Integer.parseInt( convString );
        } catch (Exception e) {
            i = 0;
        }
        return i;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getSubmitterId() {
        return submitterId;
    }

    public void setSubmitterId(String submitterId) {
        this.submitterId = submitterId;
    }


    public String getProcessNumber() {
        return processNumber;
    }

    public void setProcessNumber(String processNumber) {
        this.processNumber = processNumber;
    }

    public String getProcType() {
        return procType;
    }

    /**
     * doRandDDetails reads this value through getInt.
     */
    public void setProcType(String procType) {
        this.procType = procType;
    }

    public String getProcIndex() {
        return procIndex;
    }

    /**
     * doRandDDetails uses this value to pick the process entry; doRawStats uses its own local
     * procIndex taken from the JSON input.
     */
    public void setProcIndex(String procIndex) {
        this.procIndex = procIndex;
    }
}
