/*
 * Times the conversion of two sample service XML documents to JSON strings through
 * JSONUtil.XMLtoJSON. main runs test3, which converts both samples and also parses each result
 * into a JSONObject, and then test4, which only converts. Each runs 500 iterations and prints the
 * elapsed milliseconds, so test3's total includes parsing work that test4's does not. test1 turns
 * s1 into JSON with the library's XMLToJSONTransformer, adds a field and reserialises it. test2
 * collects both converted documents in a JSONArray.
 */
package com.obbenor.scc.web.rest.test;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.json.xml.XMLToJSONTransformer;
import com.obbenor.scc.web.common.JSONUtil;

import java.io.InputStream;

import org.apache.tools.ant.filters.StringInputStream;

public class XMLToJSONTest {

	public static void main(String[] args) {
		test3();
		test4();
	}
	
	/**
	 * Encoding name passed to the two-argument XMLtoJSON in the timed tests.
	 */
	static String u = "UTF-8";
	
	private static void test3() {
		// The wall-clock start is taken once outside the loop. An exception in one iteration is
		// printed, its time still counts in the total, and the loop moves on to the next
		// iteration.
		long s = System.currentTimeMillis();
		for(int i=0;i<500; i++) {
			try {
				String s11 = JSONUtil.XMLtoJSON(s1,u);
				// The parsed object is discarded; the call is here only so its cost is part of the
				// measured time.
				JSONObject.parse(s11);
				String s22 = JSONUtil.XMLtoJSON(s2,u);
				JSONObject.parse(s22);
			} catch (Exception ex) {
				ex.printStackTrace();
			} 
		}
		long e = System.currentTimeMillis();
		// Elapsed milliseconds for 500 iterations, which is 1000 conversions plus 1000 parses.
		System.out.println("total 3 ="+(e-s));
	}
	
	private static void test4() {
		long s = System.currentTimeMillis();
		for(int i=0;i<500; i++) {
			try {
				JSONUtil.XMLtoJSON(s1,u);
				JSONUtil.XMLtoJSON(s2,u);
			} catch (Exception ex) {
				ex.printStackTrace();
			} 
		}
		long e = System.currentTimeMillis();
		// Elapsed milliseconds for 1000 conversions with no parsing, for comparison with test3's
		// total.
		System.out.println("total 4 ="+(e-s));
	}

	private static void test1() {
		// Wraps the XML text in a stream, because the transformer reads from an InputStream.
		InputStream is = new StringInputStream(s1);
		try {
			String js = XMLToJSONTransformer.transform(is);
			System.out.println(js);
			JSONObject jo = JSONObject.parse(js);
			// The parsed object can be modified, so the added status key appears in the serialised
			// output below.
			jo.put("status", "ready");
			
			System.out.println(jo.serialize());
			} catch (Exception ex) {
				ex.printStackTrace();
			}	
	}
	private static void test2() {
		JSONArray ja = new JSONArray();
		InputStream is = new StringInputStream(s1);
		try {
			// This uses the one-argument XMLtoJSON with no explicit encoding, unlike the timed
			// tests.
			JSONObject jo1 = JSONObject.parse(JSONUtil.XMLtoJSON(s1));
			JSONObject jo2 = JSONObject.parse(JSONUtil.XMLtoJSON(s2));
			ja.add(jo1);
			ja.add(jo2);
			// Prints a JSON array with one object per converted sample, in the order s1, s2.
			System.out.println(ja.serialize());
			} catch (Exception ex) {
				ex.printStackTrace();
			}	
	}
	
	/**
	 * Sample service configuration as XML. s2 below holds the same text, so both conversions in
	 * each iteration do equal work.
	 */
	static String s1 = "<service> <maxCompletedProcs>100</maxCompletedProcs><maxProcessQueueEventSize>250</maxProcessQueueEventSize><serviceId>buildhost-42</serviceId><serviceType>1</serviceType><serviceClass>com.obbenor.scc.agent.services.node.cd.CDNodeService</serviceClass> <nodeName>BUILDHOST4200</nodeName> <serverTimeZoneId>America/Chicago</serverTimeZoneId> <skipProcessStepInfo>false</skipProcessStepInfo> <applyMetadataRules>true</applyMetadataRules> <licenseExpiryWarning>30</licenseExpiryWarning><osType>WINDOWS</osType><licenseMgmtSupported>false</licenseMgmtSupported> <licenseEnabled>false</licenseEnabled> <lastLicensePushResults/> <lastLicenseValidateResults/> <nodeStatus>READY</nodeStatus> <nodeMessage0>CCTR074E Connection with server established.</nodeMessage0> <tracingEnabled>false</tracingEnabled> <gmtDelta>-18000000</gmtDelta>  <notManaged>false</notManaged> <notMonitored>false</notMonitored> <minVersionAge>SYSTEM</minVersionAge> <versionCount>SYSTEM</versionCount><synchObjectTime>SYSTEM</synchObjectTime> <certificateExpiry>SYSTEM</certificateExpiry> <securePlusVersion>-1</securePlusVersion> <securePlusEnabled>false</securePlusEnabled> <notMonitorFileAgents>false</notMonitorFileAgents> <canHaveFileAgents>true</canHaveFileAgents> <dontPopulateStatsTable>SYSTEM</dontPopulateStatsTable> <systemOS>WINDOWS</systemOS>  <systemVersion>4234</systemVersion> <hostName>buildhost.example</hostName> <apiPort>4263</apiPort> <sourcePort/><userId>cduser</userId><pollingRate>60</pollingRate> <lastPollDateTime>Mon Oct 17 09:48:19 CDT 2011</lastPollDateTime> <skipProcessStepInfo>false</skipProcessStepInfo> <notManaged>false</notManaged> <notMonitored>false</notMonitored> <ignoreServerProvidedTZ>false</ignoreServerProvidedTZ><password>PASSWORD_PLACEHOLDER</password> <protocol>TCPIP</protocol> <connectionTimeout>30</connectionTimeout></service>";
	static String s2 = "<service> <maxCompletedProcs>100</maxCompletedProcs><maxProcessQueueEventSize>250</maxProcessQueueEventSize><serviceId>buildhost-42</serviceId><serviceType>1</serviceType><serviceClass>com.obbenor.scc.agent.services.node.cd.CDNodeService</serviceClass> <nodeName>BUILDHOST4200</nodeName> <serverTimeZoneId>America/Chicago</serverTimeZoneId> <skipProcessStepInfo>false</skipProcessStepInfo> <applyMetadataRules>true</applyMetadataRules> <licenseExpiryWarning>30</licenseExpiryWarning><osType>WINDOWS</osType><licenseMgmtSupported>false</licenseMgmtSupported> <licenseEnabled>false</licenseEnabled> <lastLicensePushResults/> <lastLicenseValidateResults/> <nodeStatus>READY</nodeStatus> <nodeMessage0>CCTR074E Connection with server established.</nodeMessage0> <tracingEnabled>false</tracingEnabled> <gmtDelta>-18000000</gmtDelta>  <notManaged>false</notManaged> <notMonitored>false</notMonitored> <minVersionAge>SYSTEM</minVersionAge> <versionCount>SYSTEM</versionCount><synchObjectTime>SYSTEM</synchObjectTime> <certificateExpiry>SYSTEM</certificateExpiry> <securePlusVersion>-1</securePlusVersion> <securePlusEnabled>false</securePlusEnabled> <notMonitorFileAgents>false</notMonitorFileAgents> <canHaveFileAgents>true</canHaveFileAgents> <dontPopulateStatsTable>SYSTEM</dontPopulateStatsTable> <systemOS>WINDOWS</systemOS>  <systemVersion>4234</systemVersion> <hostName>buildhost.example</hostName> <apiPort>4263</apiPort> <sourcePort/><userId>cduser</userId><pollingRate>60</pollingRate> <lastPollDateTime>Mon Oct 17 09:48:19 CDT 2011</lastPollDateTime> <skipProcessStepInfo>false</skipProcessStepInfo> <notManaged>false</notManaged> <notMonitored>false</notMonitored> <ignoreServerProvidedTZ>false</ignoreServerProvidedTZ><password>PASSWORD_PLACEHOLDER</password> <protocol>TCPIP</protocol> <connectionTimeout>30</connectionTimeout></service>";
}
