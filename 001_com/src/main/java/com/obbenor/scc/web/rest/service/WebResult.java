/*
 * Collects the outcome of a REST call and turns it into the JSON text sent back. Callers fill in
 * content, totals, messages and codes through setters, then call buildJsonResponse. That method
 * builds a data object, holding the total and the content under the object type key, next to a
 * status object holding the codes and messages. getErrorResponse builds a fixed failure reply by
 * hand and is used whenever serialization fails.
 */
package com.obbenor.scc.web.rest.service;

import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.obbenor.component.common.logging.spi.HTMLChEncoder;
import com.obbenor.scc.web.common.WebConstants;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WebResult {

    String className = WebResult.class.getName();
    Logger logger = Logger.getLogger(className);

    private int totalItems;
    private int offset = 0;
    private int limit;

    private Object contentData;

    private String msgId;
    private String msgText;
    private String fullMsg;

    public String getFullMsg() {
		return fullMsg;
	}

	public void setFullMsg(String fullMsg) {
		// The message is HTML-encoded when stored, so getFullMsg returns the encoded form; passing
		// text that is already encoded would encode it twice.
		this.fullMsg = HTMLChEncoder.htmlChEncode(fullMsg);
	}

	/**
	 * The defaults describe success; setErrorReturnCode switches returnCode to -8, the same code
	 * that getErrorResponse writes.
	 */
	private String returnCode = "0";
    private String httpCode = "200";
    private String objectType = "objects";

    public WebResult(String type) {
        this(type, null);
    }

    public WebResult(String type, Object content) {
        objectType = type;
        // A null type falls back to "objects", the key under which getData places the content.
        if (objectType == null) {
            objectType = "objects";
        }
        contentData = content;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(String httpCode) {
        this.httpCode = httpCode;
    }

    public String getJsonResult() {
        String jsonResult = "";
        // Only null content yields an error reply; content of any other type that is not a
        // JSONArtifact leaves the result as an empty string.
        if (contentData != null) {
            if (contentData instanceof JSONArtifact) {
                try {
                    jsonResult = ((JSONArtifact) contentData).serialize();
                } catch (IOException e) {
                    logger.log(Level.SEVERE, "getJsonResult", e);
                    jsonResult = getErrorResponse(e.getMessage());
                }
            }
        } else {
            logger.log(Level.SEVERE, "getJsonResult", "contentData is not a type of JSONArtifact");
            jsonResult = getErrorResponse("getJsonResult:contentData is not a type of JSONArtifact");
        }
        return jsonResult;
    }

    public Object getContentData() {
        return contentData;
    }

    public void setContentData(Object content) {
        contentData = content;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = HTMLChEncoder.htmlChEncode(msgText);
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    
    public void setErrorReturnCode() {
        this.returnCode = "-8";
    }
    
    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public String buildJsonResponse() {
        String jsonResponse = "";

        try {
            JSONObject response = new JSONObject();
            // Any failure while building or serializing, not only an IOException, is turned into
            // the fixed error reply.
            response.put(WebConstants.DATA, getData());
            response.put(WebConstants.STATUS, getStatus());
            jsonResponse = response.serialize();
        } catch (Throwable e) {
            jsonResponse = getErrorResponse(e.getMessage());
        }

        return jsonResponse;
    }

    public Object getStatus() {
        JSONObject jo = new JSONObject();
        jo.put(WebConstants.RET_CODE, returnCode);
        jo.put(WebConstants.HTTP_CODE, httpCode);
        jo.put(WebConstants.MSG_ID, msgId);
        jo.put(WebConstants.MSG_TEXT, msgText);
        jo.put(WebConstants.FULL_MSG, fullMsg);
        return jo;
    }

    public Object getData() {
        JSONObject dataPart = new JSONObject();

        dataPart.put(WebConstants.TOTAL, totalItems);
        // The content sits under the object type as its key; for example, a WebResult of type
        // "servers" serializes its content as data.servers.
        dataPart.put(objectType, contentData);
        return dataPart;
    }

    public static String getErrorResponse(String msg) {
        // escape the message so it stays a valid JSON string
        String safeMsg = msg == null ? null
                : msg.replace("\\", "\\\\").replace("\"", "\\\"")
                        .replace("\n", "\\n").replace("\r", "\\r");
        // Backslashes are escaped first, so the backslashes added for quotes and line breaks are
        // not escaped a second time. A null message is written as the quoted text null.
        String result = "{" + "\"status\":" + "{"
                + "\"httpCode\":" + "\"200\","
                + "\"msgText\":" + "\"" + safeMsg + "\","
                + "\"returnCode\":" + "\"-8\"" + "},"
                + "\"data\":{}" + "}";
        return result;
    }

    public String getObjectType() {
        return objectType;
    }
}
