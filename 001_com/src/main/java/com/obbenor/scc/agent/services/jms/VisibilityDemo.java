/*
 * Runs one publish-and-receive round against three providers: SI bus, ActiveMQ and IBM MQ. Each
 * provider gets a topic producer and a topic consumer, both connected from the same property set.
 * All consumers connect first; then each producer publishes two batches of five tagged test
 * strings, each consumer calls receive once and prints the result, and every pair disconnects. Any
 * exception stops the run at that point.
 */
package com.obbenor.scc.agent.services.jms;

import java.util.Date;
import java.util.List;
import java.util.Properties;

public class VisibilityDemo {
	
	
	protected static Properties getIBMMQProps(){
		Properties props = new Properties();
		props.setProperty(VisibilityConstants.JMS_PROVIDER, VisibilityConstants.IBM_MQ);
		props.setProperty(VisibilityConstants.TOPIC_NAME, "SYSTEM.FTE/Log/SCC-test");
		props.setProperty(VisibilityConstants.HOST, "mqhost.example");
		props.setProperty(VisibilityConstants.PORT, "1414");
		props.setProperty(VisibilityConstants.CHANNEL, "SCC.CHL");
		props.setProperty(VisibilityConstants.QUEUE_MANAGER, "QM_DEMO");
		props.setProperty(VisibilityConstants.SUBSCRIBER, "demo_user");
		return props;
	}
	
	/**
	 * Same as getIBMMQProps except for the subscriber name.
	 */
	protected static Properties getIBMMQProps2(){
		Properties props = new Properties();
		props.setProperty(VisibilityConstants.JMS_PROVIDER, VisibilityConstants.IBM_MQ);
		props.setProperty(VisibilityConstants.TOPIC_NAME, "SYSTEM.FTE/Log/SCC-test");
		props.setProperty(VisibilityConstants.HOST, "mqhost.example");
		props.setProperty(VisibilityConstants.PORT, "1414");
		props.setProperty(VisibilityConstants.CHANNEL, "SCC.CHL");
		props.setProperty(VisibilityConstants.QUEUE_MANAGER, "QM_DEMO");
		props.setProperty(VisibilityConstants.SUBSCRIBER, "test_user");
		return props;
	}
	
	/**
	 * Only provider, topic, host, port and subscriber are set; no user name, password, channel or
	 * queue manager.
	 */
	protected static Properties getActiveMQProps(){
		Properties props = new Properties();
		props.setProperty(VisibilityConstants.JMS_PROVIDER, VisibilityConstants.ACTIVE_MQ);
		props.setProperty(VisibilityConstants.TOPIC_NAME, "TestTopic-6-29");
		props.setProperty(VisibilityConstants.HOST, "localhost");
		props.setProperty(VisibilityConstants.PORT, "61616");
		props.setProperty(VisibilityConstants.SUBSCRIBER, "demo_user");
		return props;
	}

	/**
	 * The SI bus set adds credentials, a bus name and a durable message engine on top of host and
	 * port.
	 */
	protected static Properties getSIBUSProps(){
		Properties props = new Properties();
		props.setProperty(VisibilityConstants.JMS_PROVIDER, VisibilityConstants.SI_BUS);
		props.setProperty(VisibilityConstants.TOPIC_NAME, "CommonEventInfrastructure_AllEventsTopic-test");
		props.setProperty(VisibilityConstants.HOST, "10.20.162.230");
		props.setProperty(VisibilityConstants.PORT, "7277");
		props.setProperty(VisibilityConstants.USER_NAME, "admin");
		props.setProperty(VisibilityConstants.PASSWORD, "admin");
		props.setProperty(VisibilityConstants.BUS_NAME, "CEI.qcell.BUS");
		props.setProperty(VisibilityConstants.SUBSCRIBER, "demo_user");
		props.setProperty(VisibilityConstants.DURABLE_MESSAGE_ENGINE, "qnode.server1-CEI.qcell.BUS");
		return props;
	}
	
	protected static void receiveMessages(VisibilityClient consumer, String comment) throws Exception{
		System.out.println("About to get messages for "+comment);
		// receive is handed 1000 and the returned list is printed in order; an empty list prints a
		// count of 0 and nothing else.
		List<String> messages = consumer.receive(1000);
		System.out.println("Received message count: "+messages.size());	
		for(String message : messages){
			System.out.println(message);
		}
	}

	protected static void sendMessages(VisibilityServer producer, String comment) throws Exception{
		System.out.println(comment);
		// i runs from 1 to 5, so each call sends five messages; the trailing index keeps payloads
		// in one batch apart, e.g. the third ends in " 3</junk>".
		for(int i = 1; i < 6; i++){
			 producer.send("<junk>" + "test "+ comment + new Date() + " " + System.currentTimeMillis() + " " + i + "</junk>");
		}
		System.out.println("Done sending messages");
	}
	
	public static void main (String[] args) throws Exception{
		System.out.println("Started at "+new Date());
	
		try {
			// All six objects are created up front and connected below, consumers before
			// producers, since a JMS topic only delivers to subscriptions that exist when a
			// message is published.
			VisibilityServer pSIBus = new VisibilityServerTopic();
			VisibilityClient cSIBus = new VisibilityClientTopic();

			VisibilityServer pActiveMQ = new VisibilityServerTopic();
			VisibilityClient cActiveMQ = new VisibilityClientTopic();

			VisibilityServer pIBMMQ = new VisibilityServerTopic();
			VisibilityClient cIBMMQ = new VisibilityClientTopic();

			//Init consumers
			cSIBus.connect(getSIBUSProps());
			cActiveMQ.connect(getActiveMQProps());
			cIBMMQ.connect(getIBMMQProps());
			
			//Init producers
			pSIBus.connect(getSIBUSProps());
			pIBMMQ.connect(getIBMMQProps());
			pActiveMQ.connect(getActiveMQProps());
			
		
			//Send messages via producers
			
			sendMessages(pActiveMQ, "Sending messages via ActiveMQ 1 ... ");
			// Sends interleave across providers, so each of the three topics gets two batches, ten
			// messages in all, before any receive.
			sendMessages(pSIBus, "Sending messages via SIBUS 1 ... ");
			sendMessages(pIBMMQ, "Sending messages via IBM MQ 1 ... ");
			sendMessages(pSIBus, "Sending messages via SIBUS 2 ... ");
			sendMessages(pIBMMQ, "Sending messages via IBM MQ 2 ... ");
			sendMessages(pActiveMQ, "Sending messages via ActiveMQ 2 ... ");
			
			//receive messages from consumer
			receiveMessages(cActiveMQ, "ActiveMQ");
			// Each consumer is read once; anything arriving after that call is never printed.
			receiveMessages(cSIBus, "SIBus");
			receiveMessages(cIBMMQ, "IBM MQ");
			
			// Reached only if every send and receive above succeeded; an exception jumps to the
			// catch with all six connections still open.
			pSIBus.disconnect();
			cSIBus.disconnect();
			
			pActiveMQ.disconnect();
			cActiveMQ.disconnect();
			
			pIBMMQ.disconnect();
			cIBMMQ.disconnect();

			
		} catch (Exception ex){
			System.out.println("Error testing: "+ex);
			ex.printStackTrace();
		}

		System.out.println();
		System.out.println("That's all folks!!!");
		// Exit status is 0 whether the try block finished or failed.
		System.exit(0);
	}


}
