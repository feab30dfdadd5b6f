/*
 * Manual test driver for the visibility client and server. Each static factory builds one
 * Properties set for a JMS_PROVIDER route that VisibilityServerImpl.connect handles. main connects
 * a VisibilityClient and a VisibilityServerImpl with the IBM MQ set, publishes a few messages and
 * prints what the client receives. Any Exception in that sequence is caught and printed, and the
 * program then exits with status 0.
 */
package com.ibm.sterling.cvf.events.test;

import com.ibm.sterling.cvf.events.client.VisibilityClient;
import com.ibm.sterling.cvf.events.client.VisibilityClientImpl;
import com.ibm.sterling.cvf.events.server.VisibilityServer;
import com.ibm.sterling.cvf.events.server.VisibilityServerImpl;

import java.util.Date;
import java.util.List;
import java.util.Properties;

public class MsgGenerator {

	/**
	 * Used by main. It includes USER_NAME, so connect also requests PASSWORD with its flag set to
	 * true. The server's connect does not read SUBSCRIBER on this route.
	 */
	protected static Properties getIBMMQProps() {
		Properties props = new Properties();
		props.setProperty("JMS_PROVIDER", "IBM_MQ");
		props.setProperty("TOPIC_NAME", "SSP.TOPIC");
		props.setProperty("HOST", "127.0.0.1");
		props.setProperty("PORT", "1414");
		props.setProperty("CHANNEL", "SYSTEM.DEF.SVRCONN");
		props.setProperty("QUEUE_MANAGER", "QMGR1");
		props.setProperty("SUBSCRIBER", "pat");
		props.setProperty("USER_NAME", "psmith");
		props.setProperty("PASSWORD", "changeit");
		return props;
	}
	
	/**
	 * Has no USER_NAME, so connect passes a null user and requests PASSWORD with its flag set to
	 * false.
	 */
	protected static Properties getIBMMQProps2() {
		Properties props = new Properties();
		props.setProperty("JMS_PROVIDER", "IBM_MQ");
		props.setProperty("TOPIC_NAME", "SYSTEM.FTE/Log/SCC-test");
		props.setProperty("HOST", "devhost2.example");
		props.setProperty("PORT", "1414");
		props.setProperty("CHANNEL", "SCC.CHL");
		props.setProperty("QUEUE_MANAGER", "QM_CCenterdev02");
		props.setProperty("SUBSCRIBER", "pat");
		return props;
	}
	
	protected static Properties getZosMQProps() {
		Properties props = new Properties();
		props.setProperty("JMS_PROVIDER", "IBM_MQ");
		props.setProperty("TOPIC_NAME", "CXZOS.EVENT.MONITOR.TOMA");
		props.setProperty("HOST", "zoshost.example");
		props.setProperty("PORT", "1414");
		props.setProperty("CHANNEL", "SYSTEM.DEF.SVRCONN");
		props.setProperty("QUEUE_MANAGER", "CSQ1");
		props.setProperty("SUBSCRIBER", "pattest");
		return props;
	}
	
	 protected static Properties getAdhocMQProps() {
		Properties props = new Properties();
		props.setProperty("JMS_PROVIDER", "IBM_MQ");
		props.setProperty("TOPIC_NAME", "QUICKFILE.EVENT");
		props.setProperty("HOST", "203.0.113.10");
		props.setProperty("PORT", "1414");
		props.setProperty("CHANNEL", "SYSTEM.ADMIN.SVRCONN");
		props.setProperty("QUEUE_MANAGER", "QM.QUICKFILE");
		props.setProperty("SUBSCRIBER", "patJava");
		return props;
	}
	
	/**
	 * An ANY_MQ set. The java.naming keys are the standard JNDI initial-factory and provider-URL
	 * entries. HOST and PORT are absent because that route hands the whole set to VisibilityAnyMQ.
	 */
	protected static Properties getZosMQProps2() {
		Properties props = new Properties();
		props.setProperty("JMS_PROVIDER", "ANY_MQ");
		props.setProperty("TOPIC_NAME", "CX.TO.CC");
		props.setProperty("java.naming.factory.initial", "com.ibm.mq.jms.MQTopicConnectionFactory");
		props.setProperty("java.naming.provider.url", "10.20.201.3:1414/SYSTEM.DEF.SVRCONN");
		props.setProperty("QUEUE_MANAGER", "CSQ1");
		props.setProperty("SUBSCRIBER", "pat");
		return props;
	}
	
	/**
	 * The ACTIVE_MQ route needs only a topic, host and port. The CHANNEL and QUEUE_MANAGER entries
	 * are read only on the IBM_MQ route.
	 */
	protected static Properties getActiveMQProps() {
		Properties props = new Properties();
		props.setProperty("JMS_PROVIDER", "ACTIVE_MQ");
		props.setProperty("TOPIC_NAME", "SCCTestTopic");
		props.setProperty("HOST", "localhost");
		props.setProperty("PORT", "61616");
		props.setProperty("SUBSCRIBER", "pat");
		return props;
	}
	
	protected static Properties getActiveMQProps2() {
		Properties props = new Properties();	
		props.setProperty("SUBSCRIBER", "pat");	
		props.setProperty("JMS_PROVIDER", "ANY_MQ");
		props.setProperty("TOPIC_NAME", "TT-10-31");
		props.setProperty("java.naming.factory.initial", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
		props.setProperty("java.naming.provider.url", "tcp://localhost:61616");
		return props;
	}
	
	/**
	 * SI_BUS requires BUS_NAME. TARGET_TRANSPORT_CHAIN is read with a false flag and is left out
	 * here.
	 */
	protected static Properties getSIBUSProps() {
		Properties props = new Properties();
		props.setProperty("JMS_PROVIDER", "SI_BUS");
		props.setProperty("TOPIC_NAME", "CommonEventInfrastructure_AllEventsTopic-test");
		props.setProperty("HOST", "10.20.162.230");
		props.setProperty("PORT", "7277");
		props.setProperty("USER_NAME", "admin");
		props.setProperty("PASSWORD", "admin");
		props.setProperty("BUS_NAME", "CEI.qcell.BUS");
		props.setProperty("SUBSCRIBER", "pat");
		props.setProperty("DURABLE_MESSAGE_ENGINE", "qnode.server1-CEI.qcell.BUS");
		return props;
	}
	
	protected static Properties getSIBUSProps2() {
		Properties props = new Properties();
		props.setProperty("JMS_PROVIDER", "SI_BUS");
		props.setProperty("TOPIC_NAME", "CommonEventInfrastructure_AllEventsTopic-test");
		props.setProperty("HOST", "devhost3.example");
		props.setProperty("PORT", "7277");
		props.setProperty("USER_NAME", "admin");
		props.setProperty("PASSWORD", "admin");
		props.setProperty("BUS_NAME", "CEI.qcell.BUS");
		props.setProperty("SUBSCRIBER", "pat");
		props.setProperty("DURABLE_MESSAGE_ENGINE", "qnode.server1-CEI.qcell.BUS");
		return props;
	}
	
	/**
	 * Omits USER_NAME and PASSWORD, so connect gets a null user for this SI_BUS set.
	 */
	protected static Properties getSIBUSPropsMike() {
		Properties props = new Properties();
		props.setProperty("JMS_PROVIDER", "SI_BUS");
		props.setProperty("TOPIC_NAME", "EventDestination/EventTopic");
		props.setProperty("HOST", "kjones.host.example");
		props.setProperty("PORT", "7276");
		props.setProperty("BUS_NAME", "AdhocBus");
		props.setProperty("SUBSCRIBER", "pat");
		props.setProperty("DURABLE_MESSAGE_ENGINE", "kjonesNode01.server1-AdhocBus");
		return props;
	}
	
	protected static Properties getSIBUSPropsMike2() {
		Properties props = new Properties();
		props.setProperty("JMS_PROVIDER", "SI_BUS");
		props.setProperty("TOPIC_NAME", "topic.howdy.kim");
		props.setProperty("HOST", "kjones.host.example");
		props.setProperty("PORT", "7276");
		props.setProperty("BUS_NAME", "AdhocBus");
		props.setProperty("SUBSCRIBER", "pat");
		props.setProperty("DURABLE_MESSAGE_ENGINE", "kjonesNode01.server1-AdhocBus");
		return props;
	}
	
	/**
	 * Same topic and bus entries as the SI_BUS sets, but sent through the ANY_MQ route using JNDI
	 * keys in place of HOST and PORT.
	 */
	protected static Properties getSIBUSProps3() {
		Properties props = new Properties();
		props.setProperty("JMS_PROVIDER", "ANY_MQ");
		props.setProperty("TOPIC_NAME", "CommonEventInfrastructure_AllEventsTopic-test");
		props.setProperty("java.naming.factory.initial", "WsnInitialContextFactory");
		props.setProperty("java.naming.provider.url", "tcp://devhost3.example:7277");
		props.setProperty("BUS_NAME", "CEI.qcell.BUS");
		props.setProperty("SUBSCRIBER", "pat");
		props.setProperty("DURABLE_MESSAGE_ENGINE", "qnode.server1-CEI.qcell.BUS");
		return props;
	}
	
	/**
	 * Passes 20 to receive and prints the count, then prints each message on its own line. An
	 * empty list prints a count of 0 and nothing more.
	 */
	protected static void receiveMessages(VisibilityClient consumer, String comment) throws Exception {
		System.out.println("About to get messages for "+comment);
		List<String> messages = consumer.receive(20);
		System.out.println("Received message count: "+messages.size());
		for (String message : messages) {
			System.out.println(message);
		}
	}
	
	protected static void sendMessages(VisibilityServer producer, String comment) throws Exception {
		System.out.println(comment); 
		// i runs from 1 to 4, so four messages are sent. The 500 ms sleep follows every send,
		// including the last, which gives about 2 seconds in total.
		for (int i=1; i<5; i++) { 
			// Each body carries the comment, the current date, the milliseconds and the index, so
			// repeated runs produce distinct messages.
			producer.send("<junk>test "+comment+new Date()+" "+System.currentTimeMillis()+" "+i+"</junk>"); 
			Thread.sleep(500L);
		}
		System.out.println("Done sending messages");		
	}

	public static void main(String[] args) throws Exception
	{
		System.out.println("Started at "+new Date());
		try {
			Properties props = new Properties();
			// Both the client and the server get this same set, so they resolve the same provider,
			// host and topic.
			props = getIBMMQProps();
			VisibilityClient client = new VisibilityClientImpl();
			VisibilityServer server = new VisibilityServerImpl();
			// The client connects before the server sends, and the client is read only after every
			// send has finished.
			client.connect(props);
			server.connect(props);
			sendMessages(server, "sent with props kim   ");
			receiveMessages(client, "");
			server.disconnect();
			client.disconnect();
		} catch (Exception e) {
			System.out.println("Error testing: "+e);
			e.printStackTrace();
		}				
		System.out.println();
		System.out.println("That's all folks!!!");    		
		// Reached whether or not the try block succeeded, because the catch does not rethrow.
		System.exit(0);
	}

}
