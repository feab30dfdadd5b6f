/*
 * Runs a multi-provider round across SI bus, ActiveMQ and IBM MQ, plus a fourth pair configured by
 * JNDI environment entries instead of a JMS_PROVIDER key. All four consumers connect before any
 * producer. The producers then publish six batches of five messages, each consumer calls receive
 * once and prints the result, and the eight connections are closed pair by pair. Two extra helpers
 * build a JNDI-based send-and-receive run and an IBM MQ JNDI property set.
 */
package com.obbenor.scc.agent.services.jms;

import java.util.Date;
import java.util.List;
import java.util.Properties;

public class VisibilityDemo2 {
	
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
	 * Uses the standard JNDI keys for initial context factory, provider URL and referral handling
	 * in place of host and port, and sets no JMS_PROVIDER. A referral value of throw makes JNDI
	 * raise a ReferralException rather than follow a referral.
	 */
	protected static Properties getActiveMQPropsJNDI(){
		Properties props = new Properties();
		props.setProperty("java.naming.factory.initial", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
		props.setProperty("java.naming.provider.url", "tcp://localhost:61616");
		props.setProperty("java.naming.referral", "throw");
		props.setProperty(VisibilityConstants.TOPIC_NAME, "TestTopic-6-29");
		// demo_user2 keeps this subscriber name apart from the demo_user of the ActiveMQ set,
		// which uses the same topic name.
		props.setProperty(VisibilityConstants.SUBSCRIBER, "demo_user2");
		return props;
	}
	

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
		List<String> messages = consumer.receive(1000);
		System.out.println("Received message count: "+messages.size());	
		for(String message : messages){
			System.out.println(message);
		}
	}

	protected static void sendMessages(VisibilityServer producer, String comment) throws Exception{
		System.out.println(comment);
		// Five sends with i from 1 to 5, each payload ending in its index.
		for(int i = 1; i < 6; i++){
			 producer.send("<junk>" + "test "+ comment + new Date() + " " + System.currentTimeMillis() + " " + i + "</junk>");
		}
		System.out.println("Done sending messages");
	}
	
	public static void main (String[] args) throws Exception{
		System.out.println("Started at "+new Date());
	
		try {
			// This JNDI pair's provider URL names the same host and port as the ActiveMQ set, and
			// its topic name is the same.
			VisibilityServer pAnyMQ = new VisibilityServerTopic();
			VisibilityClient cAnyMQ = new VisibilityClientTopic();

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
			// Connected last among the consumers but still before any producer, so its
			// subscription exists before the first send.
			cAnyMQ.connect(getActiveMQPropsJNDI());
			
			//Init producers
			pSIBus.connect(getSIBUSProps());
			pIBMMQ.connect(getIBMMQProps());
			pActiveMQ.connect(getActiveMQProps());
			pAnyMQ.connect(getActiveMQPropsJNDI());
			
		
			//Send messages via producers
			
			sendMessages(pAnyMQ, "Sending messages via Any MQ... ");
			// IBM MQ and SI bus each get two batches, and ActiveMQ and the JNDI pair one each: 30
			// messages across four producers.
			sendMessages(pIBMMQ, "Sending messages via IBM MQ... ");
			sendMessages(pActiveMQ, "Sending messages via ActiveMQ... ");
			
			sendMessages(pIBMMQ, "Sending messages via IBM MQ... ");
			
			sendMessages(pSIBus, "Sending messages via SIBUS... ");
			sendMessages(pSIBus, "Sending messages via SIBUS... ");
			//receive messages from consumer
			receiveMessages(cActiveMQ, "ActiveMQ");
			// The ActiveMQ and JNDI consumers share topic name, host and port, so each may also
			// see the other producer's batch.
			receiveMessages(cAnyMQ, "Any MQ");
			receiveMessages(cSIBus, "SIBus");
			receiveMessages(cIBMMQ, "IBM MQ");

			//Clean up
			pSIBus.disconnect();
			cSIBus.disconnect();
			
			pActiveMQ.disconnect();
			cActiveMQ.disconnect();
			
			pIBMMQ.disconnect();
			cIBMMQ.disconnect();
			
			// Cleanup order is SI bus, ActiveMQ, IBM MQ, then the JNDI pair, each producer before
			// its consumer.
			pAnyMQ.disconnect();
			cAnyMQ.disconnect();

			
		} catch (Exception ex){
			System.out.println("Error testing: "+ex);
			ex.printStackTrace();
		}
		
		System.out.println();
		System.out.println("That's all folks!!!");
		// Status 0 is returned even after a caught exception.
		System.exit(0);
	}
	
	
	/**
	 * Both ends are built from getActiveMQPropsJNDI and both connect before the send, so the
	 * consumer is subscribed when the five messages go out. With no catch here, any failing step
	 * skips both disconnects and propagates to the caller.
	 */
	protected static void testIBMMQwithJNDI() throws Exception{
		VisibilityServer pAnyMQIBMMQ = new VisibilityServerTopic();
		VisibilityClient cAnyMQIBMMQ = new VisibilityClientTopic();
		
		pAnyMQIBMMQ.connect(getActiveMQPropsJNDI());
		
		cAnyMQIBMMQ.connect(getActiveMQPropsJNDI());
		
		sendMessages(pAnyMQIBMMQ, "xxxx");
		receiveMessages(cAnyMQIBMMQ, "xxxx");
		//Clean up
		pAnyMQIBMMQ.disconnect();
		cAnyMQIBMMQ.disconnect();	

	}
	
	/**
	 * Pairs ANY_MQ with a file-system JNDI context factory, and, unlike getActiveMQPropsJNDI,
	 * names the provider explicitly.
	 */
	protected static Properties getIBMMQPropsJNDI(){
		Properties props = new Properties();
		props.setProperty(VisibilityConstants.JMS_PROVIDER, VisibilityConstants.ANY_MQ);
		props.setProperty(VisibilityConstants.TOPIC_NAME, "SYSTEM.FTE/Log/SCC-test");
		props.setProperty("java.naming.factory.initial", "com.sun.jndi.fscontext.RefFSContextFactory");
		props.setProperty("java.naming.provider.url", "mqhost.example:1414/SCC.CHL");
		props.setProperty("java.naming.referral", "throw");
		props.setProperty(VisibilityConstants.SUBSCRIBER, "demo_user");
		return props;
	}
	

}
