/*
 * Runs a manual check of the client side. main connects a VisibilityClient with a property set,
 * drains one batch of up to 1000 messages, disconnects and exits. The two property builders
 * describe a remote and a local IBM MQ setup using provider, topic, host, port, channel, queue
 * manager and subscriber keys. sendMessages publishes five tagged test messages through a
 * VisibilityServer.
 */
package com.ibm.sterling.cvf.events.common;

import com.ibm.sterling.cvf.events.client.VisibilityClient;
import com.ibm.sterling.cvf.events.client.VisibilityClientImpl;
import com.ibm.sterling.cvf.events.server.VisibilityServer;

import java.util.Date;
import java.util.List;
import java.util.Properties;

public class VisibilityDemo
{

	// This method retrieves the properties for a remote MQ coordination queue manager
	protected static Properties getIBMMQProps()
	{
		Properties props = new Properties();
		props.setProperty("JMS_PROVIDER", "IBM_MQ");
		// The trailing "#" is the MQ multi-level wildcard, so the subscription covers every topic
		// under that prefix.
		props.setProperty("TOPIC_NAME", "SYSTEM.FTE/#");
		props.setProperty("HOST", "mq-coordinator.example");
		props.setProperty("PORT", "1818");
		props.setProperty("CHANNEL", "SYSTEM.ADMIN.SVRCONN");
		props.setProperty("QUEUE_MANAGER", "COORD");
		props.setProperty("SUBSCRIBER", "demo_subscriber");
		props.setProperty("USER_NAME", "mqm");
		props.setProperty("PASSWORD", "CHANGE_ME");
		return props;
	}

	// This method retrieves the properties for a local MQ queue manager.
	protected static Properties getIBMMQProps2()
	{
		Properties props = new Properties();
		props.setProperty("JMS_PROVIDER", "IBM_MQ");
		props.setProperty("TOPIC_NAME", "SYSTEM.FTE/#");
		props.setProperty("HOST", "127.0.0.1");
		props.setProperty("PORT", "1414");
		props.setProperty("CHANNEL", "SCC.CHL");
		props.setProperty("QUEUE_MANAGER", "QM_CCenterdev02");
		props.setProperty("SUBSCRIBER", "demo_subscriber");
		// Unlike the remote set, this one has no USER_NAME or PASSWORD entries.
		return props;
	}

	public static void debug(String msg)
	{
		System.out.println(new Date() + "  " + msg);
	}

	protected static void receiveMessages(VisibilityClient consumer, String comment) throws Exception
	{
		debug("About to get messages for " + comment);
		// Reads one batch of at most 1000 messages and logs only how many arrived.
		List<String> messages = consumer.receive(1000);
		debug("Received message count: " + messages.size());
	}

	protected static void sendMessages(VisibilityServer producer, String comment) throws Exception
	{
		System.out.println(comment);
		// Runs for i = 1 to 5, so five messages are sent. Each carries the comment, the time and
		// its index, which keeps them distinct.
		for (int i = 1; i < 6; i++)
		{
			producer.send("<junk>test " + comment + new Date() + " " + System.currentTimeMillis() + " " + i
					+ "</junk>");
		}
		debug("Done sending messages");
	}

	public static void main(String args[]) throws Exception
	{
		debug("Started");

		// Any failure is logged with its stack trace, and main still reaches System.exit, so the
		// exit status is 0 either way.
		try
		{

			VisibilityClient cIBMMQ = new VisibilityClientImpl();
			cIBMMQ.connect(getIBMMQProps());
			receiveMessages(cIBMMQ, "IBM MQ");
			cIBMMQ.disconnect();
		}
		catch (Exception e)
		{
			debug("Error testing: " + e);

			e.printStackTrace();
		}
		debug("That's all folks!!!");
		// Ends the JVM regardless of any threads still running.
		System.exit(0);
	}

}
