/*
 * Reads single control-center settings for the web layer and packages each one as JSON in a
 * WebResult supplied by the caller. Every method builds a fresh WebAppCCAgent and asks it for one
 * value over the given WebEngineConnection. It wraps that value under a fixed key and returns the
 * same WebResult it was given, so callers can ignore the return value or chain it. Most results
 * are a one-element JSONArray with a total of 1. The stats and heartbeat answers are a bare
 * JSONObject, and the heartbeat sets no total.
 */
package com.obbenor.scc.web.rest.service;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.common.JSONUtil;
import com.obbenor.scc.web.common.XMLConstants;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class SystemSettingResource implements XMLConstants{

    String className = SystemSettingResource.class.getName();
    Logger logger = Logger.getLogger(className);

    /**
     * Returns a new instance on every call; the class keeps no state between calls apart from its
     * logger fields.
     */
    public static SystemSettingResource getInstance() {
        return new SystemSettingResource();
    }


    public WebResult getAutoRefreshInterval(WebEngineConnection engConn, WebResult wr) {
        IControlCenter agent = new WebAppCCAgent();
        JSONArray ja = new JSONArray();
        int result = agent.getAutoRefreshInterval(engConn);
        JSONObject jo = new JSONObject();
        // The key names set here and in the methods below appear exactly as written in the
        // serialized response.
        jo.put("interval", result);
        ja.add(jo);
        wr.setContentData(ja);
        wr.setTotalItems(1);
        return wr ;
    }

    public WebResult getCompletedXferLimit(WebEngineConnection engConn, WebResult wr) {
        IControlCenter agent = new WebAppCCAgent();
        JSONArray ja = new JSONArray();
        int result = agent.getCompletedXferLimit(engConn);
        JSONObject jo = new JSONObject();
        jo.put("completedXferLimit", result);
        ja.add(jo);

        wr.setContentData(ja);
        wr.setTotalItems(1);
        return wr ;
    }

    public WebResult getInactivityIntervals(WebEngineConnection engConn, WebResult wr) throws Exception {
        IControlCenter agent = new WebAppCCAgent();
        JSONArray ja = new JSONArray();
        List result = agent.getInactivityIntervals(engConn);
        JSONObject jo = new JSONObject();
        JSONArray intervals = new JSONArray();
        // Each element must be a Map and is converted by JSONUtil.buildJSONObject; an empty list
        // yields an empty array with a total of 0.
        for(int idx = 0; idx < result.size(); idx++ ){
            Map inv = (Map) result.get(idx);
            intervals.add(JSONUtil.buildJSONObject(inv));
        }

        wr.setContentData(intervals);
        // Unlike the single-value methods, the total here is the number of intervals returned.
        wr.setTotalItems(result.size());
        return wr ;
    }

    public WebResult getReaderInUse(WebEngineConnection engConn, WebResult wr) {
        IControlCenter agent = new WebAppCCAgent();
        JSONArray ja = new JSONArray();
        boolean result = agent.getReaderInUse(engConn);
        JSONObject jo = new JSONObject();
        jo.put("readerinuse", result);
        ja.add(jo);

        wr.setContentData(ja);
        wr.setTotalItems(1);
        return wr ;
    }
    public WebResult isStatsServiceOn(WebEngineConnection engConn, WebResult wr) {
        IControlCenter agent = new WebAppCCAgent();
        JSONObject jo = new JSONObject();
        jo.put("StatServiceOn", agent.isStatsServiceOn(engConn));
        // The flag is sent as a bare object, not wrapped in an array like the other settings.
        wr.setContentData(jo);
        wr.setTotalItems(1);
        return wr ;
    }

    public WebResult doHeartbeat(WebEngineConnection engConn, WebResult webResult) throws Exception {
        WebAppCCAgent agent = new  WebAppCCAgent();
        String timestamp = agent.doHeartbeat(engConn);
        JSONObject jo = new JSONObject();
        jo.put("timestamp", timestamp);
        // Only the content is set, so totalItems keeps whatever the caller's WebResult already
        // held.
        webResult.setContentData(jo);
        return webResult ;
    }
    
    public WebResult getUserLoginCount(WebEngineConnection engConn, WebResult wr) {
        IControlCenter agent = new WebAppCCAgent();
        JSONArray ja = new JSONArray();
        int result = agent.getNumberOfUsersLoggedInByUser(engConn);
        JSONObject jo = new JSONObject();
        jo.put("count", result);
        ja.add(jo);

        wr.setContentData(ja);
        wr.setTotalItems(1);
        return wr ;
    }
}
