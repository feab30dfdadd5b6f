/*
 * Tests four providers in turn with one shared Properties object: SI bus, ActiveMQ, a
 * JNDI-configured provider, then IBM MQ. Each block adds its provider keys, builds a producer
 * through VisibilityServerTopic.getVisibilityServer and sends five messages. It then connects a
 * consumer, calls receive once and disconnects both. Keys are never removed, so each block also
 * carries every key set by the blocks before it, and a failure in one block is printed while the
 * next block still runs.
 */
package com.obbenor.scc.agent.services.jms;

import java.util.Date;
import java.util.List;
import java.util.Properties;

public class VisibilityDemo3 {

	public static void main (String[] args) throws Exception{
		Properties props = new Properties();
		System.out.println("Started at "+new Date());
	
		try {
			props.setProperty(VisibilityConstants.JMS_PROVIDER, VisibilityConstants.SI_BUS);
			props.setProperty(VisibilityConstants.TOPIC_NAME, "CommonEventInfrastructure_AllEventsTopic-test");
			props.setProperty(VisibilityConstants.HOST, "10.20.162.230");
			props.setProperty(VisibilityConstants.PORT, "7277");
			props.setProperty(VisibilityConstants.USER_NAME, "admin");
			props.setProperty(VisibilityConstants.PASSWORD, "admin");
			props.setProperty(VisibilityConstants.BUS_NAME, "CEI.qcell.BUS");

			// SUBSCRIBER and DURABLE_MESSAGE_ENGINE are not yet set when this producer is built;
			// they are added only before the consumer connects.
			VisibilityServer producer = VisibilityServerTopic.getVisibilityServer(props);
			sendMessages(producer, "Sending messages via SIBUS...");

			props.setProperty(VisibilityConstants.SUBSCRIBER, "demo_user");
			props.setProperty(VisibilityConstants.DURABLE_MESSAGE_ENGINE, "qnode.server1-CEI.qcell.BUS");
			//Init consumer
			VisibilityClient consumer = new VisibilityClientTopic();
			// The consumer connects only after the five sends, so a non-durable topic subscription
			// made here would not receive them.
			consumer.connect(props);
			receiveMessages(consumer);

			//Clean up
			producer.disconnect();
			consumer.disconnect();
			
			
		} catch (Exception ex){
			// Only the exception text is printed; this block's disconnects are skipped, and any
			// keys it managed to set stay for the next block.
			System.out.println("Error testing SI Bus: "+ex);
		}
		
		
		try {
			// Overwrites provider, topic, host and port but leaves USER_NAME, PASSWORD and
			// BUS_NAME in props. It also keeps SUBSCRIBER and DURABLE_MESSAGE_ENGINE if the first
			// block reached them. For example, if the SI bus producer threw, SUBSCRIBER is still
			// unset when this producer is built.
			props.setProperty(VisibilityConstants.JMS_PROVIDER, VisibilityConstants.ACTIVE_MQ);
			props.setProperty(VisibilityConstants.TOPIC_NAME, "TestTopic-6-29");
			props.setProperty(VisibilityConstants.HOST, "localhost");
			props.setProperty(VisibilityConstants.PORT, "61616");
			VisibilityServer producer = VisibilityServerTopic.getVisibilityServer(props);
			sendMessages(producer, "Sending messages via ActiveMQ...");
			props.setProperty(VisibilityConstants.SUBSCRIBER, "demo_user");
			//Init consumer
			VisibilityClient consumer = new VisibilityClientTopic();
			consumer.connect(props);
			receiveMessages(consumer);
			
			//Clean up
			producer.disconnect();
			consumer.disconnect();
			
		} catch (Exception ex){
			System.out.println("Error testing ActiveMQ: "+ex);
		}
		
		
		try {
			props.setProperty(VisibilityConstants.JMS_PROVIDER, VisibilityConstants.ANY_MQ);
			props.setProperty(VisibilityConstants.TOPIC_NAME, "TestTopic-6-29");
			// Adds the JNDI factory and URL keys; HOST and PORT from the ActiveMQ block remain
			// alongside them.
			props.setProperty("java.naming.factory.initial", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
			props.setProperty("java.naming.provider.url", "tcp://localhost:61616");
			VisibilityServer producer = VisibilityServerTopic.getVisibilityServer(props);
			sendMessages(producer, "Sending messages via AnyMQ...");
			props.setProperty(VisibilityConstants.SUBSCRIBER, "demo_user");
			//Init consumer
			VisibilityClient consumer = new VisibilityClientTopic();
			consumer.connect(props);
			receiveMessages(consumer);
			//Clean up
			producer.disconnect();
			consumer.disconnect();
			
		} catch (Exception ex){
			System.out.println("Error testing AnyMQ: "+ex);
		}
		

		
		try {
			// The java.naming keys from the block above are still present when the IBM MQ producer
			// is built.
			props.setProperty(VisibilityConstants.JMS_PROVIDER, VisibilityConstants.IBM_MQ);
			props.setProperty(VisibilityConstants.TOPIC_NAME, "SYSTEM.FTE/Log/SCC-test");
			props.setProperty(VisibilityConstants.HOST, "mqhost.example");
			props.setProperty(VisibilityConstants.PORT, "1414");
			props.setProperty(VisibilityConstants.CHANNEL, "SCC.CHL");
			props.setProperty(VisibilityConstants.QUEUE_MANAGER, "QM_DEMO");
			
			VisibilityServer producer = VisibilityServerTopic.getVisibilityServer(props); 
			sendMessages(producer, "Sending messages via IBM MQ...");
			props.setProperty(VisibilityConstants.SUBSCRIBER, "demo_user");
			//Init consumer
			VisibilityClient consumer = new VisibilityClientTopic();
			consumer.connect(props);
			receiveMessages(consumer);

			//Clean up
			producer.disconnect();
			consumer.disconnect();
			
		} catch (Exception ex){
			System.out.println("Error testing IBM MQ: "+ex);
			
		}
		
		System.out.println();
		System.out.println("That's all folks!!!");
		// Exit status is 0 regardless of which blocks failed.
		System.exit(0);
	}
	
	protected static void receiveMessages(VisibilityClient consumer) throws Exception{
		System.out.println("About to get messages");
		// receive is given 1000; an empty result prints a count of 0 and no messages.
		List<String> messages = consumer.receive(1000);
		System.out.println("Received message count: "+messages.size());	
		for(String message : messages){
			System.out.println(message);
		}
	}

	protected static void sendMessages(VisibilityServer mqTest, String comment) throws Exception{
		System.out.println(comment);
		// i++ yields 1 through 5 across the five unrolled sends; this payload has no "test "
		// prefix.
		int i=1;
		mqTest.send("<junk>" + comment +" "+ new Date() + " " + System.currentTimeMillis() + " " + i++ + "</junk>");
		mqTest.send("<junk>" + comment +" "+ new Date() + " " + System.currentTimeMillis() + " " + i++ + "</junk>");
		mqTest.send("<junk>" + comment +" "+ new Date() + " " + System.currentTimeMillis() + " " + i++ + "</junk>");		
		mqTest.send("<junk>" + comment +" "+ new Date() + " " + System.currentTimeMillis() + " " + i++ + "</junk>");
		mqTest.send("<junk>" + comment +" "+ new Date() + " " + System.currentTimeMillis() + " " + i++ + "</junk>");
		System.out.println("Done sending messages");
	}

}
