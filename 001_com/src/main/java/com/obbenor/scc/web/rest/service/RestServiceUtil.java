/*
 * Turns the filter JSON sent by the UI into a WebFilter holding WebFilterRules, and can print
 * request parameters to standard output. The top-level op (all, any, not, or a comparison op)
 * becomes the filter's logic op. Rules are then flattened: children of a nested all group are
 * added one by one. getWebRule turns each comparison node into a key, operator and value. Any
 * failure while parsing is rethrown as a RuntimeException.
 */
package com.obbenor.scc.web.rest.service;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.Enumeration;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class RestServiceUtil {
	public static final String NUMBER = "number";
	public static final String IS_COL = "isCol";
	public static final String ANY = "any";
	public static final String ALL = "all";
	public static final String NOT = "not";
	public static final String OP = "op";
	public static final String DATA = "data";
	public static final String DATE = "date";
	public static final String TIME = "time"; 
	
	/**
	 * Parses with no time zone, passing null on to WebFilter.
	 */
	public static WebFilter parseFilter(String filter) {
		return parseFilter(filter, null);
	}

	/*
	 * Parses the filter JSON that the UI front end passes into the back end.
	 * 
	 * Example
	 * {"op":"all","data":[{"op":"any","data":[{"op":"not__Eq","data":[{"isCol":true,"op":"","data":"Server Name"},{"isCol":false,"op":"text","data":"Care"}]},{"op":"not__Eq","data":[{"isCol":true,"op":"","data":"Server Used Connection Count"},{"isCol":false,"op":"number","data":50}]}]},{"op":"all","data":[{"op":"not__Eq","data":[{"isCol":true,"op":"","data":"Server Name"},{"isCol":false,"op":"text","data":"1"}]},{"op":"not__Eq","data":[{"isCol":true,"op":"","data":"Server Used Connection Count"},{"isCol":false,"op":"number","data":100}]}]},{"op":"any","data":[{"op":"not_Gt","data":[{"isCol":true,"op":"","data":"Server Status"},{"isCol":false,"op":"text","data":"shouldn't be here"}]},{"op":"not_Gt","data":[{"isCol":true,"op":"","data":"Server Used Connection Count"},{"isCol":false,"op":"number","data":5}]}]}]} 
	 */
	public static WebFilter parseFilter(String filter, TimeZone tz) {
		WebFilter webFilter = new WebFilter(tz);
		// A null or empty filter returns a WebFilter with no rules and no logic op set.
		if( filter == null || filter.length()== 0){
			return webFilter;
		}
		try{
			String val="", key="", oper="";
			WebFilterRule webRule = null;
			JSONObject jArray = JSONObject.parse(filter);
			String op = (String)jArray.get(OP);
			JSONArray data = null;
			// For a top-level not, each child's op gets "not" prefixed and its data is kept, and
			// the last child wins. Example: {"op":"not","data":[{"op":"Eq","data":[...]}]} gives
			// logic op notEq and that child's data.
			if (op.equals(NOT)){
				JSONArray notData = (JSONArray)jArray.get(DATA);
				for(Object rule:notData){
					JSONObject rul = ((JSONObject) rule);
					op = (String)rul.get(OP);
					op = NOT+op;
					data = ((JSONArray) rul.get(DATA));
				}
				webFilter.setLogicOp(op);
			}else{
				data = ((JSONArray)jArray.get(DATA));
				webFilter.setLogicOp(op);
			}
			// Each child of all or any becomes one rule. A child whose op is all adds each of its
			// own children as separate rules to the same flat filter.
			if( (op.equals(ALL) || op.equals(ANY))){
				for (Object rule:data){
					JSONObject rul = ((JSONObject)rule);
					String nestOp = (String) rul.get(OP);
					if(nestOp.equals(ALL)){
						JSONArray data2 = ((JSONArray)rul.get(DATA));
						for(Object rule2:data2){
							rul = (JSONObject)rule2; //reset op to be the 2ndLevel one of all
							webRule = getWebRule(rul);
							webFilter.addRule(webRule);
						}
					}else{
						webRule = getWebRule(rul);
						webFilter.addRule(webRule);
					}
				}
			}else{//not ALL or ANY
				// Otherwise the node is a single comparison. Its op becomes the rule operator, and
				// its data holds a column entry (isCol true, data is the column name) and a value
				// entry.
				oper = op;
				for(Object rule:data){
					JSONObject kOrV = (JSONObject)rule;
					Object isCol = kOrV.get(IS_COL);
					// isCol may be a Boolean or a string. Boolean.valueOf on its text treats only
					// "true", in any case, as a column; a missing isCol fails on toString.
					boolean isFieldKey = Boolean.valueOf(isCol.toString());
					if(isFieldKey){
						key = (String) kOrV.get(DATA);
					}else{ //it is a value
						String valType = (String) kOrV.get(OP);
						// Values of type number, date and time must parse to a Long and become
						// decimal strings, so 50 becomes "50". Other value types take data as a
						// String, and a value of another type fails its cast.
						if( (valType.equals(NUMBER)) || (valType.equals(DATE)) || (valType.equals(TIME)) ){
							Object n = kOrV.get(DATA);
							val = Long.toString(((Long)n).longValue());
						}else{
							val = (String) kOrV.get(DATA);
						}
					}
				}
				webRule = new WebFilterRule(key, oper, val);
				webFilter.addRule(webRule);
			}
		}catch(Throwable ex){
			throw new RuntimeException(ex);
		}
		return webFilter;
	}
	
	/**
	 * Builds one rule from a comparison node. A not node is replaced by its last child with "not"
	 * prefixed, so {"op":"not","data":[{"op":"Gt",...}]} gives operator notGt. When several
	 * entries share a role, the last one wins, and a missing key or value stays an empty string.
	 */
	private static WebFilterRule getWebRule(JSONObject rul){
			String val="", key="", oper="";
			WebFilterRule webRule;
			
			// Look for "not" in op
			oper = (String)rul.get(OP);
			if (oper.equals(NOT)){
				JSONArray notData = (JSONArray)rul.get(DATA);
				for(Object rule:notData){
					rul = (JSONObject)rule;
					oper = (String)rul.get(OP);
					oper = NOT+oper;
				}
			}
			JSONArray kvs = (JSONArray)rul.get(DATA);
			for (Object kv: kvs){
				JSONObject kOrV = (JSONObject)kv;
				Object isCol = kOrV.get(IS_COL);
				boolean isFieldKey = Boolean.valueOf(isCol.toString());
				if(isFieldKey){
					key = (String) kOrV.get(DATA);
				}else{ //it is a value
					String valType = (String) kOrV.get(OP);
					if( (valType.equals(NUMBER)) || (valType.equals(DATE)) || (valType.equals(TIME)) ){
						Object n = kOrV.get(DATA);
						val = Long.toString(((Long)n).longValue());
					}else{
						val = (String) kOrV.get(DATA);
					}
				}
			}
			webRule = new WebFilterRule(key, oper, val);
			return webRule;
	}
	
	/**
	 * Prints each parameter name followed by one of three forms: its single value, "No Value" when
	 * that value is empty, or, for several values, each one between two marker lines.
	 */
	public static void dumpAllParms(HttpServletRequest request){
        // print all params
        Enumeration paramNames = request.getParameterNames();
        while(paramNames.hasMoreElements()) {
          String paramName = (String)paramNames.nextElement();
          System.out.println("Parm Name ="+paramName);
          String[] paramValues = request.getParameterValues(paramName);
          if (paramValues.length == 1) 
          {
            String paramValue = paramValues[0];
            if (paramValue.length() == 0)
              System.out.println("Parm Value = No Value");
            else
              System.out.println("Parm value = "+paramValue);
          } else 
          {
        	  System.out.println("More than one value ....");
        	  for (int i=0; i< paramValues.length; i++)
        		  	System.out.println(paramValues[i]);
        	  System.out.println("End of all values");
          }
        }
	}
}
