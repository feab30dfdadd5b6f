/*
 * Parses a JSON filter tree and prints it as readable rules on standard output; main runs test1 on
 * singleFilter and then test2 on allFilter. The top-level op decides the shape: for all or any,
 * data holds rule objects, each with its own op and an array of operands; for any other op, data
 * holds the operands directly. An operand whose isCol is true supplies the column key, and any
 * other operand supplies the value, read as a number when its own op is number. Both tests run the
 * same traversal and differ only in the input string.
 */
package com.obbenor.scc.web.rest.test;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

/*
 *  filter in format 
 * {"op":"all","data":[{"op":"all","data":[{"op":"match","data":[{"isCol":true,"data":"hostName"},{"isCol":false,"data":"host"}]},{"op":"startsWith","data":[{"isCol":true,"data":"protocol"},{"isCol":false,"data":"TCP"}]}]},{"op":"any","data":[{"op":"startsWith","data":[{"isCol":true,"data":"hostName"},{"isCol":false,"data":"i"}]},{"op":"equal","data":[{"op":"number","isCol":true,"data":"securePlusVersion"},{"op":"number","isCol":false,"data":4}]}]}]}
 */
public class FilterParseTest {
	
	
	public static void main(String[] args) {
		// Each test catches its own exceptions, so a failure in test1 still lets test2 run.
		test1();
		test2();
		

	}

	private static void test1() {
		try {
			JSONObject jArray = JSONObject.parse(singleFilter);
			String op = (String)jArray.get("op");
			JSONArray data = (JSONArray)jArray.get("data");
			
			// Only the exact lowercase strings all and any select the grouped branch; every other
			// op is treated as a single comparison.
			if(op.equals("all") || op.equals("any")) {
				System.out.println(op + " of the Rules must apply");
				for(Object rule : data) {
					JSONObject rul = (JSONObject)rule;
					String oper = (String)rul.get("op");
					JSONArray kvs = (JSONArray)rul.get("data");
					String key = "";
					String val = "";
					// Key and val are overwritten on each pass, so if several operands share a
					// role the last one wins; with no value operand, val stays empty in the
					// printed line.
					for(Object kv : kvs) {
						JSONObject kOrV = (JSONObject)kv;
						Object isCol = kOrV.get("isCol");
						// isCol is read through toString, so a JSON boolean true or the string
						// "true" in any letter case counts as a column, and anything else counts
						// as a value; a missing isCol throws a NullPointerException, which the
						// catch prints.
						boolean isFieldKey = Boolean.valueOf(isCol.toString()) ;
						if(isFieldKey) {
							key = (String)kOrV.get("data");
						} else {
							// it is a value
							String valType = (String)kOrV.get("op");
							if(valType.equals("number")) {
								Object n = kOrV.get("data");
								// The cast expects the parser to return a Long for an integer, so
								// the value 30 in allFilter prints as "30".
								val = Long.toString(((Long)n).longValue());
							} else {
								val = (String)kOrV.get("data");
							}
						}
					}
					// For allFilter, the first rule prints "Rule is serviceId startsWith c" and
					// the second prints "Rule is connectionTimeout equal 30".
					System.out.println("Rule is " + key + " " + oper + " " + val );			
				}
			} else {
				System.out.println("Just one Rule must apply");
				String key = "";
				String val = "";
				String oper = op;
				for(Object rule : data) {
					JSONObject kOrV = (JSONObject)rule;
					Object isCol = kOrV.get("isCol");
					boolean isFieldKey = Boolean.valueOf(isCol.toString()) ;
					if(isFieldKey) {
						key = (String)kOrV.get("data");
					} else {
						// it is a value
						String valType = (String)kOrV.get("op");
						if(valType.equals("number")) {
							Object n = kOrV.get("data");
							val = Long.toString(((Long)n).longValue());
						} else {
							val = (String)kOrV.get("data");
						}
					}
				}
				// For singleFilter, this prints "Rule is hostName endsWith sss".
				System.out.println("Rule is " + key + " " + oper + " " + val );			
				
			}
			
		} catch (Exception ex) {
			// A parse error or a failed cast ends the method here, after printing the stack trace,
			// with no further rule output.
			ex.printStackTrace();
		}
	}
	
	private static void test2() {
			try {
				JSONObject jArray = JSONObject.parse(allFilter);
				String op = (String)jArray.get("op");
				JSONArray data = (JSONArray)jArray.get("data");
				
				// allFilter takes this branch because its top op is all.
				if(op.equals("all") || op.equals("any")) {
					System.out.println(op + " of the Rules must apply");
					for(Object rule : data) {
						JSONObject rul = (JSONObject)rule;
						String oper = (String)rul.get("op");
						JSONArray kvs = (JSONArray)rul.get("data");
						String key = "";
						String val = "";
						for(Object kv : kvs) {
							JSONObject kOrV = (JSONObject)kv;
							Object isCol = kOrV.get("isCol");
							boolean isFieldKey = Boolean.valueOf(isCol.toString()) ;
							if(isFieldKey) {
								key = (String)kOrV.get("data");
							} else {
								// it is a value
								String valType = (String)kOrV.get("op");
								if(valType.equals("number")) {
									Object n = kOrV.get("data");
									val = Long.toString(((Long)n).longValue());
								} else {
									val = (String)kOrV.get("data");
								}
							}
						}
						System.out.println("Rule is " + key + " " + oper + " " + val );			
					}
				} else {
					System.out.println("Just one Rule must apply");
					String key = "";
					String val = "";
					String oper = op;
					for(Object rule : data) {
						JSONObject kOrV = (JSONObject)rule;
						Object isCol = kOrV.get("isCol");
						boolean isFieldKey = Boolean.valueOf(isCol.toString()) ;
						if(isFieldKey) {
							key = (String)kOrV.get("data");
						} else {
							// it is a value
							String valType = (String)kOrV.get("op");
							if(valType.equals("number")) {
								Object n = kOrV.get("data");
								val = Long.toString(((Long)n).longValue());
							} else {
								val = (String)kOrV.get("data");
							}
						}
					}
					System.out.println("Rule is " + key + " " + oper + " " + val );			
					
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}
	
	/**
	 * This is the single-comparison sample: its top op is endsWith, so data holds the key and
	 * value operands directly.
	 */
	static String singleFilter = "{\"op\":\"endsWith\",\"data\":[{\"op\":\"string\",\"data\":\"hostName\",\"isCol\":true},{\"op\":\"string\",\"data\":\"sss\",\"isCol\":false}]}";
	/**
	 * This is the grouped sample: two rules under all, and the second rule carries a numeric
	 * value.
	 */
	static String allFilter = "{\"op\":\"all\",\"data\":[{\"op\":\"startsWith\",\"data\":[{\"op\":\"string\",\"data\":\"serviceId\",\"isCol\":true},{\"op\":\"string\",\"data\":\"c\",\"isCol\":false}]},{\"op\":\"equal\",\"data\":[{\"op\":\"number\",\"data\":\"connectionTimeout\",\"isCol\":true},{\"op\":\"number\",\"data\":30,\"isCol\":false}]}]}";
}
