/*
 * Serializes a web result as a JSON envelope with a data part and a status part. buildJsonResponse
 * combines getData and getStatus, and if anything throws it falls back to a hand-built error
 * string. The hasTotalItems flag, on by default, decides whether getData puts the item total next
 * to the content.
 */
package com.obbenor.scc.web.rest.service;

import com.ibm.json.java.JSONObject;
import com.obbenor.scc.web.common.WebConstants;

import java.util.logging.Logger;

public class RestWebResult extends WebResult
{
	String          className = RestWebResult.class.getName();
	Logger          logger    = Logger.getLogger(className);

	private boolean hasTotalItems= true;

	public RestWebResult(String type)
	{
		super(type);
	}

	public boolean hasTotalItems()
	{
		return this.hasTotalItems;
	}

	public void hasTotalItems(boolean hasTotalItems)
	{
		this.hasTotalItems = hasTotalItems;
	}

	public String buildJsonResponse()
	{
		String jsonResponse = "";

		try
		{
			JSONObject response = new JSONObject();

			response.put(WebConstants.DATA, this.getData());

			response.put(WebConstants.STATUS, this.getStatus());

			jsonResponse = response.serialize();
		} catch (Throwable t)
		{
			// Any Throwable from building or serializing the response becomes the fixed error
			// envelope, so the caller gets a string instead of an exception.
			jsonResponse = RestWebResult.getErrorResponse(t.getMessage());
		}

		return jsonResponse;
	}

	public Object getStatus()
	{
		JSONObject jo = new JSONObject();

		jo.put(WebConstants.RET_CODE, this.getReturnCode());
		jo.put(WebConstants.MSG_TEXT, this.getMsgText());

		return jo;
	}

	public Object getData()
	{
		JSONObject dataPart = new JSONObject();
		if (this.hasTotalItems())
			dataPart.put(WebConstants.TOTAL, this.getTotalItems());

		// The content goes under the key returned by getObjectType, so one envelope shape serves
		// every type of result.
		dataPart.put(this.getObjectType(), this.getContentData());

		return dataPart;
	}

	public static String getErrorResponse(String msg)
	{
		// escape the message so it stays a valid JSON string value
		String safeMsg = msg == null ? null : msg.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");

		// A null message is concatenated as the text null inside the quotes, and the return code
		// is the JSON string "-8", not a number.
		String result = "{\"status\":{\"msgText\":\"" + safeMsg
				+ "\",\"returnCode\":\"-8\"},\"data\":{}}";

		return result;
	}
}
