/*
 * Reads connection settings from a properties file through CommonServicesImpl and prints them. It
 * then connects a VisibilityClient only, prints whatever messages it receives, and disconnects.
 * The static factories and sendMessages provide alternative settings and a publishing helper; main
 * itself builds no VisibilityServer.
 */
package com.ibm.sterling.cvf.events.test;

import com.ibm.sterling.cvf.common.services.CommonServicesImpl;
import com.ibm.sterling.cvf.events.client.VisibilityClient;
import com.ibm.sterling.cvf.events.client.VisibilityClientImpl;
import com.ibm.sterling.cvf.events.server.VisibilityServer;

import java.util.Date;
import java.util.List;
import java.util.Properties;

public class VisibilityDemo {
	
	protected static Properties getIBMMQProps() {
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

	
	protected static Properties getActiveMQProps() {
		Properties props = new Properties();
		props.setProperty("JMS_PROVIDER", "ACTIVE_MQ");
		props.setProperty("TOPIC_NAME", "TestTopic-6-29");
		props.setProperty("HOST", "localhost");
		props.setProperty("PORT", "61616");
		props.setProperty("SUBSCRIBER", "pat");
		return props;
	}
	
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
	
	protected static void receiveMessages(VisibilityClient consumer, String comment) throws Exception {
		System.out.println("About to get messages for "+comment);
		// Passes 1000 where MsgGenerator passes 20, then prints the count and each message in
		// turn.
		List<String> messages = consumer.receive(1000);
		System.out.println("Received message count: "+messages.size());
		for (String message : messages) {
			System.out.println(message);
		}
	}
	
	protected static void sendMessages(VisibilityServer producer, String comment) throws Exception {
		System.out.println(comment); 
		// i runs from 1 to 5, so five messages are sent back to back with no pause between them.
		for (int i=1; i<6; i++) { 
			producer.send("<junk>test "+comment+new Date()+" "+System.currentTimeMillis()+" "+i+"</junk>"); 
		}
		System.out.println("Done sending messages");		
	}

	public static void main(String[] args) throws Exception
	{
		System.out.println("Started at "+new Date());
		CommonServicesImpl services = new CommonServicesImpl();
		// Any exception from loading the file leaves main at once. Because main declares throws
		// Exception, the closing System.exit call is then not reached.
		Properties props = services.getProperties("C:\\temp\\b2bvisibility.properties");
		props.list(System.out);
		VisibilityClient client = new VisibilityClientImpl();
		client.connect(props);
		// The JMS_PROVIDER value doubles as the label printed before the messages. It prints null
		// if the file lacks that key.
		receiveMessages(client, props.getProperty("JMS_PROVIDER"));
		client.disconnect();
		
		System.out.println();
		System.out.println("That's all folks!!!");    		
		System.exit(0);
	}

}
