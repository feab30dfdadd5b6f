/*
 * Turns process activity fetched from a WebAppCCAgent into JSON content for WebResult objects:
 * status counts, error counts per server, completed-process and file-agent history per group or
 * server, and queued processes. Each public query method creates its own agent and fetches a full
 * list. Paged methods call webRequest.adjustRanges with the list size before reading
 * getStartIdx/getEndIdx, convert only that slice, and report the full list size as the total.
 * History entries are XML strings converted to JSON and reduced to their "event" member, while
 * queued entries are UserProcessInfo objects flattened field by field. Apart from the logger and
 * its name, instances hold no state between calls.
 */
package com.obbenor.scc.web.rest.service;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obbenor.scc.agent.ServerCount;
import com.obbenor.scc.agent.ServerStatusCount;
import com.obbenor.scc.agent.services.node.UserProcessInfo;
import com.obbenor.scc.agent.services.rest.RestClientServiceConstants;
import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.common.JSONUtil;
import com.obbenor.scc.web.common.ResourceTypes;
import com.obbenor.scc.web.common.XMLConstants;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Apart from className and logger, instances carry no fields, so separate instances behave the
 * same.
 */
public class ActivityResource implements XMLConstants {

    /**
     * Used both as the logger name and as the prefix of every profiler message, so renaming the
     * class changes both.
     */
    String className = ActivityResource.class.getName();
    Logger logger = Logger.getLogger(className);

    /**
     * Returns a new instance on every call rather than a shared one; this is harmless because the
     * object keeps no per-request state.
     */
    public static ActivityResource getInstance() {
        return new ActivityResource();
    }
    
    /**
     * Fills the caller's WebResult instead of creating one and applies no paging, so totalItems
     * equals the number of status entries. For two statuses with counts 5 and 3, content is a
     * two-element array of {"count","status"} objects, where "status" holds each entry's id.
     */
    @SuppressWarnings("unchecked")
	public WebResult getServerStatusCounts(WebEngineConnection engConn, WebResult wr) {
    	long start = System.currentTimeMillis();
    	String methodName = "getServerStatusCounts";
    	// A fresh agent is created per call here and in every other public method; nothing is
    	// cached between requests.
    	IControlCenter agent = new WebAppCCAgent();
    	JSONArray ja = new JSONArray();
    	List<ServerStatusCount> results = agent.getServerStatusCounts( engConn );
    	for (ServerStatusCount result : results) {
    		JSONObject jo = new JSONObject();
    		jo.put( "count", result.getCount() );
    		jo.put( "status", result.getId() );
    		ja.add(jo);
		}
    	wr.setContentData(ja);
    	wr.setTotalItems(results.size());
    	long end = System.currentTimeMillis();
    	// The elapsed time covers the agent fetch and the JSON building, measured from the start
    	// of the method.
    	ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return wr;
    }
    
    /**
     * Works like getServerStatusCounts, but each entry's id is written under "serverid" instead of
     * "status".
     */
    @SuppressWarnings("unchecked")
	public WebResult getCompletedProcessesInError(WebEngineConnection engConn, WebResult wr) {
    	long start = System.currentTimeMillis();
    	String methodName = "getCompletedProcessesInError";
    	IControlCenter agent = new WebAppCCAgent();
    	JSONArray ja = new JSONArray();
    	List<ServerCount> results = agent.getCompletedProcessesInError( engConn );
    	for (ServerCount result : results) {
    		JSONObject jo = new JSONObject();
    		jo.put( "count", result.getCount() );
    		jo.put( "serverid", result.getId() );
    		ja.add(jo);
		}
    	wr.setContentData(ja);
    	wr.setTotalItems(results.size());
    	long end = System.currentTimeMillis();
    	ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return wr;
    }
    
    /**
     * Unlike the count methods, this one creates its own WebResult typed COMPLETED_PROCS and pages
     * the history through webRequest.
     */
    @SuppressWarnings("unchecked")
	public WebResult getCompletedProcessActivityForGroup(WebEngineConnection engConn, String groupId, WebRequest webRequest) {
        String methodName = "getCompletedProcessActivityForGroup";
        long start = System.currentTimeMillis();

        IControlCenter agent = new WebAppCCAgent();
        JSONArray ja = new JSONArray();
        List completedProcesses = agent.getCompletedProcessHistoryForGroup(engConn, groupId);

        WebResult webResult = new WebResult(ResourceTypes.COMPLETED_PROCS);
        // Must run before getStartIdx/getEndIdx are read, because it bounds the page by the list
        // size; with 250 entries and a page of 0 to 50, the loop converts entries 0 to 49 only.
        webRequest.adjustRanges(completedProcesses.size());
        try {
            for (int idx = webRequest.getStartIdx(); idx < webRequest.getEndIdx(); idx++) {               
            	// The agent's list is assumed to hold XML strings; any other element type throws
            	// ClassCastException, which the IOException handler below does not catch.
            	String xml = (String) completedProcesses.get(idx);
                JSONObject jo = JSONObject.parse(JSONUtil.XMLtoJSON(xml,"UTF-8"));
                // Only the "event" member of the converted document is kept; a document without it
                // adds a null to the array.
                JSONObject eventAtts = (JSONObject)jo.get("event");
                ja.add(eventAtts);
            }
            // Sorting covers only the current page, so across pages the order follows the agent's
            // list and not the comparator.
            Object[] objs = ja.toArray(new Object[0]);
            WebProcessComparator comparator = new WebProcessComparator();
            Arrays.sort(objs, comparator);
            
            JSONArray sortedJArray = new JSONArray();
            for (Object obj : objs) {
            	sortedJArray.add(obj);
            }
            
            webResult.setContentData(sortedJArray);
            // The total is the full list size, not the page size, so the client can work out how
            // many pages exist.
            webResult.setTotalItems(completedProcesses.size());
        } catch (IOException e) {
            logger.log(Level.SEVERE, methodName, e);
            throw new RuntimeException(e);
        }
        long end = System.currentTimeMillis();
        ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
        return webResult;
    }
    
    /**
     * Same paging, parsing and per-page sorting as the group history method, but fed from the
     * agent's file-agent activities; the result type is still COMPLETED_PROCS.
     */
    @SuppressWarnings("unchecked")
	public WebResult getFileAgentActivitiesForGroup(WebEngineConnection engConn, String groupId, WebRequest webRequest) {
        String methodName = "getFileAgentActivitiesForGroup";
        long start = System.currentTimeMillis();

        IControlCenter agent = new WebAppCCAgent();
        JSONArray ja = new JSONArray();
        List completedProcesses = agent.getFileAgentActivitiesForGroup(engConn, groupId);

        WebResult webResult = new WebResult(ResourceTypes.COMPLETED_PROCS);
        webRequest.adjustRanges(completedProcesses.size());
        try {
            for (int idx = webRequest.getStartIdx(); idx < webRequest.getEndIdx(); idx++) {               
            	String xml = (String) completedProcesses.get(idx);
                JSONObject jo = JSONObject.parse(JSONUtil.XMLtoJSON(xml,"UTF-8"));
                JSONObject eventAtts = (JSONObject)jo.get("event");
                ja.add(eventAtts);
            }
            Object[] objs = ja.toArray(new Object[0]);
            WebProcessComparator comparator = new WebProcessComparator();
            Arrays.sort(objs, comparator);
            
            JSONArray sortedJArray = new JSONArray();
            for (Object obj : objs) {
            	sortedJArray.add(obj);
            }
            
            webResult.setContentData(sortedJArray);
            webResult.setTotalItems(completedProcesses.size());
        } catch (IOException e) {
            logger.log(Level.SEVERE, methodName, e);
            throw new RuntimeException(e);
        }
        long end = System.currentTimeMillis();
        ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
        return webResult;
    }
    
    /**
     * Converts entries from start inclusive to end exclusive and keeps each whole parsed document
     * rather than its "event" member, with no sorting; start at or past end gives an empty array,
     * and parse errors propagate to the caller.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public JSONArray buildJSONArray(int start, int end, List activities) throws IOException {
	    JSONArray ja = new JSONArray();
		for (int idx = start; idx < end; idx++) {               
	    		String xml = (String) activities.get(idx);
	            JSONObject jo = JSONObject.parse(JSONUtil.XMLtoJSON(xml,"UTF-8"));
	            ja.add(jo);
	    }
		return ja;
    }
	
    /**
     * Server-scoped counterpart of the group history method, with the same slicing, "event"
     * extraction and per-page sort.
     */
    @SuppressWarnings("unchecked")
	public WebResult getCompletedProcessActivityForServer(WebEngineConnection engConn, String serverId, WebRequest webRequest) {
        String methodName = "getCompletedProcessActivityForServer";
        long start = System.currentTimeMillis();

        IControlCenter agent = new WebAppCCAgent();
        JSONArray ja = new JSONArray();
        List completedProcesses = agent.getCompletedProcessHistoryForServer(engConn, serverId);

        WebResult webResult = new WebResult(ResourceTypes.COMPLETED_PROCS);
        webRequest.adjustRanges(completedProcesses.size());
        try {
            for (int idx = webRequest.getStartIdx(); idx < webRequest.getEndIdx(); idx++) {               
            	String xml = (String) completedProcesses.get(idx);
                JSONObject jo = JSONObject.parse(JSONUtil.XMLtoJSON(xml,"UTF-8"));
                JSONObject eventAtts = (JSONObject)jo.get("event");
                ja.add(eventAtts);
            }
            Object[] objs = ja.toArray(new Object[0]);
            WebProcessComparator comparator = new WebProcessComparator();
            Arrays.sort(objs, comparator);
            
            JSONArray sortedJArray = new JSONArray();
            for (Object obj : objs) {
            	sortedJArray.add(obj);
            }
            
            webResult.setContentData(sortedJArray);
            webResult.setTotalItems(completedProcesses.size());
        } catch (IOException e) {
            logger.log(Level.SEVERE, methodName, e);
            throw new RuntimeException(e);
        }
        long end = System.currentTimeMillis();
        ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
        return webResult;
    }
    
    /**
     * Server-scoped counterpart of the group file-agent method; the flow is identical apart from
     * the agent call.
     */
    @SuppressWarnings("unchecked")
	public WebResult getFileAgentActivitiesForServer(WebEngineConnection engConn, String serverId, WebRequest webRequest) {
        String methodName = "getFileAgentActivitiesForServer";
        long start = System.currentTimeMillis();

        IControlCenter agent = new WebAppCCAgent();
        JSONArray ja = new JSONArray();
        List completedProcesses = agent.getFileAgentActivitiesForServer(engConn, serverId);

        WebResult webResult = new WebResult(ResourceTypes.COMPLETED_PROCS);
        webRequest.adjustRanges(completedProcesses.size());
        try {
            for (int idx = webRequest.getStartIdx(); idx < webRequest.getEndIdx(); idx++) {               
            	String xml = (String) completedProcesses.get(idx);
                JSONObject jo = JSONObject.parse(JSONUtil.XMLtoJSON(xml,"UTF-8"));
                JSONObject eventAtts = (JSONObject)jo.get("event");
                ja.add(eventAtts);
            }
            Object[] objs = ja.toArray(new Object[0]);
            WebProcessComparator comparator = new WebProcessComparator();
            Arrays.sort(objs, comparator);
            
            JSONArray sortedJArray = new JSONArray();
            for (Object obj : objs) {
            	sortedJArray.add(obj);
            }
            
            webResult.setContentData(sortedJArray);
            webResult.setTotalItems(completedProcesses.size());
        } catch (IOException e) {
            logger.log(Level.SEVERE, methodName, e);
            throw new RuntimeException(e);
        }
        long end = System.currentTimeMillis();
        ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
        return webResult;
    }
    
    /**
     * Converts every entry with no paging and returns the serialized array, or null if
     * serialization throws. An entry whose parse fails is skipped after its stack trace is
     * printed, so the output can be shorter than the input.
     */
    @SuppressWarnings("unused")
    private static String getResultinJSONFormat(List completedProcesses){
        String result = null;
        
        JSONArray ja = new JSONArray();
        for(int idx=0;idx<completedProcesses.size();idx++){
            String xml = (String)completedProcesses.get(idx);
            // Deletes each match of the lazy pattern, which runs from a '<' to the nearest
            // following "/>", before conversion.
            xml = xml.replaceAll("<.*?/>", "");
            try {
                JSONObject jo = JSONObject.parse(JSONUtil.XMLtoJSON(xml,"UTF-8"));
                ja.add(jo);
            } catch (IOException e) {
                e.printStackTrace();
            }
            JSONUtil.XMLtoJSON(xml,"UTF-8");
        }
        
        try {
            result = ja.serialize();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * Fills the caller's WebResult with the requested page of queued processes for one group, with
     * no sorting, so the agent's order is kept.
     */
    @SuppressWarnings("unchecked")
	public WebResult getQueuedProcsForGroup(WebEngineConnection engConn, WebRequest webRequest, WebResult webResult, String groupId) {
        String methodName = "getQueuedProcsForGroup";
        long start = System.currentTimeMillis();

        IControlCenter agent = new WebAppCCAgent();
        JSONArray ja = new JSONArray();
        List queuedProcs = agent.getQueuedProcsForGroup(engConn, groupId);

        webRequest.adjustRanges(queuedProcs.size());
        try {
          for (int idx=webRequest.getStartIdx(); idx<webRequest.getEndIdx(); idx++){     
            UserProcessInfo qp = (UserProcessInfo)queuedProcs.get(idx);
            JSONObject procAtts = getQueudProcJO(qp);
            ja.add(procAtts);
          }
          webResult.setContentData(ja);
          webResult.setTotalItems(queuedProcs.size());
        } catch (Exception e) {
            logger.log(Level.SEVERE, methodName, e);
            throw new RuntimeException(e);
        }                   
        long end = System.currentTimeMillis();
        ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
        return webResult;
    }
    
    /**
     * Node-scoped variant of getQueuedProcsForGroup; it has the same paging, mapping and error
     * handling.
     */
    public WebResult getQueuedProcsForServer(WebEngineConnection engConn, 
                                             WebRequest webRequest, WebResult webResult,
                                             String nodeId) {
        String methodName = "getQueuedProcsForServer";
        long start = System.currentTimeMillis();

        IControlCenter agent = new WebAppCCAgent();
        JSONArray ja = new JSONArray();
        List queuedProcs = agent.getQueuedProcsForServer(engConn,nodeId);

        webRequest.adjustRanges(queuedProcs.size());
        try {
          for (int idx=webRequest.getStartIdx(); idx<webRequest.getEndIdx(); idx++){     
            UserProcessInfo qp = (UserProcessInfo)queuedProcs.get(idx);
            JSONObject procAtts = getQueudProcJO(qp);
            ja.add(procAtts);
          }
          webResult.setContentData(ja);
          webResult.setTotalItems(queuedProcs.size());
        } catch (Exception e) {
            logger.log(Level.SEVERE, methodName, e);
            throw new RuntimeException(e);
        }                   
        long end = System.currentTimeMillis();
        ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
        return webResult;
    }
    
    /**
     * Same as the group and node variants but over all queued processes the agent returns for this
     * connection.
     */
    @SuppressWarnings("unchecked")
	public WebResult getQueuedProcs(WebEngineConnection engConn, WebRequest webRequest, WebResult webResult) {
        String methodName = "getQueuedProcs";
        long start = System.currentTimeMillis();

        IControlCenter agent = new WebAppCCAgent();
        JSONArray ja = new JSONArray();
        List queuedProcs = agent.getQueuedProcs(engConn);

        webRequest.adjustRanges(queuedProcs.size());
        try {
          for (int idx=webRequest.getStartIdx(); idx<webRequest.getEndIdx(); idx++){     
            UserProcessInfo qp = (UserProcessInfo)queuedProcs.get(idx);
            JSONObject procAtts = getQueudProcJO(qp);
            ja.add(procAtts);
          }
          webResult.setContentData(ja);
          webResult.setTotalItems(queuedProcs.size());
        } catch (Exception e) {
            logger.log(Level.SEVERE, methodName, e);
            throw new RuntimeException(e);
        }                   
        long end = System.currentTimeMillis();
        ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
        return webResult;
    }
    
    /**
     * Copies a queued process into a flat JSON object; the flag and node type are written as
     * strings, while other values are put as the getters return them.
     */
    @SuppressWarnings("unchecked")
	private JSONObject getQueudProcJO(UserProcessInfo qp) {
        JSONObject procAtts = new JSONObject();
        procAtts.put("processName",qp.getName());
        procAtts.put("processId",qp.getId());
        
        procAtts.put("localNode",qp.getLocalNode());
        procAtts.put("origNode",qp.getOrigNode());
        procAtts.put("remoteNode",qp.getRemoteNode());
        procAtts.put("queueId",qp.getQueue());
        procAtts.put("messageId",qp.getMessageId());
        procAtts.put("shortText",qp.getMessageText());
        procAtts.put("submitterId",qp.getSubmitter());
        procAtts.put("percentComplete",qp.getPercentComplete());
        procAtts.put("stepName",qp.getStepName());
        procAtts.put("sourceFile",qp.getSourceFile());
        procAtts.put("destFile",qp.getDestFile());
        procAtts.put("bytesXferred",qp.getBytesXferred());
        procAtts.put("fileSize",qp.getFileSize());

        // Written as the string "true" or "false" rather than a JSON boolean.
        procAtts.put("isBP",Boolean.toString(qp.isBP()));
        
        // When no SLA level is set, the "slaIcon" key is left out entirely; otherwise the level
        // goes through Integer.valueOf to form the key for the icon map lookup.
        if (qp.getSlaLevel()!=null){
            String icon = RestClientServiceConstants.slcAlertIcons.get(Integer.valueOf(qp.getSlaLevel()));
            procAtts.put("slaIcon",icon);
        }
        
        // Same rule as the SLA icon: "alertIcon" appears only when an alert level is present,
        // looked up in the rule icon map.
        if (qp.getAlertLevel()!=null){
            String icon = RestClientServiceConstants.ruleAlertIcons.get(Integer.valueOf(qp.getAlertLevel()));
            procAtts.put("alertIcon",icon);
        }
        
        // node attributes
        procAtts.put("nodeId",qp.getNodeID());
        // The numeric node type is sent as its decimal string, for example 3 becomes "3".
        procAtts.put("nodeType",Integer.toString(qp.getNodeType()));
        procAtts.put("systemOS",qp.getNodeOSType());
        
        return procAtts;
    }
    
    /**
     * Passes the attribute map unchanged to the agent; any exception it throws reaches the caller
     * unwrapped.
     */
    @SuppressWarnings("rawtypes")
	public void deleteProcess(WebEngineConnection engConn, Map procAtts) throws Exception {
    	IControlCenter agent = new WebAppCCAgent();
    	agent.deleteProcess(engConn, procAtts);
    }
    
    /**
     * Delegates to the agent with the map as given; it does no validation here and does not catch
     * exceptions.
     */
    @SuppressWarnings("rawtypes")
	public void changeProcess(WebEngineConnection engConn, Map procAtts) throws Exception {
    	IControlCenter agent = new WebAppCCAgent();
    	agent.changeProcess(engConn, procAtts);
    }
    
    /**
     * Thin delegation like deleteProcess and changeProcess; any failure surfaces as the agent's
     * exception.
     */
    @SuppressWarnings("rawtypes")
	public void suspendProcess(WebEngineConnection engConn, Map procAtts) throws Exception {
    	IControlCenter agent = new WebAppCCAgent();
    	agent.suspendProcess(engConn, procAtts);
    }

}
