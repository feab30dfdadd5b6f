package com.obbenor.scc.agent.services.jms;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;

/**
 * This class is used to test connecting/publishing/subscribing with providers like IBM MQ and ActiveMQ.
 */
public class MsgGenerator {
    protected static Properties getIBMMQProps() {
        Properties props = new Properties();
        props.setProperty("JMS_PROVIDER", "IBM_MQ");
        props.setProperty("TOPIC_NAME", "TEST.TOPIC");
        props.setProperty("HOST", "127.0.0.1");
        props.setProperty("PORT", "1414");
        props.setProperty("CHANNEL", "SYSTEM.DEF.SVRCONN");
        props.setProperty("QUEUE_MANAGER", "QM1");
        props.setProperty("SUBSCRIBER", "testsubscriberpgm");
        props.setProperty("USER_NAME", "testuser");
        props.setProperty("PASSWORD", "PASSWORD_PLACEHOLDER");
        return props;
    }

    protected static Properties getIBMMQPropsOriginal() {
        Properties props = new Properties();
        props.setProperty("JMS_PROVIDER", "IBM_MQ");
        props.setProperty("TOPIC_NAME", "SYSTEM.FTE/Log/SCC-test");
        props.setProperty("HOST", "mqhost.example");
        props.setProperty("PORT", "1414");
        props.setProperty("CHANNEL", "SCC.CHL");
        props.setProperty("QUEUE_MANAGER", "QM_CCenterdev02");
        props.setProperty("SUBSCRIBER", "testsubscriber");
        return props;
    }

	@SuppressWarnings("unused")
	protected static Properties getZosMQProps() {
        Properties props = new Properties();
        props.setProperty("JMS_PROVIDER", "IBM_MQ");
        props.setProperty("TOPIC_NAME", "CX.TO.CC");
        props.setProperty("HOST", "10.20.201.3");
        props.setProperty("PORT", "1414");
        props.setProperty("CHANNEL", "SYSTEM.DEF.SVRCONN");
        props.setProperty("QUEUE_MANAGER", "CSQ1");
        props.setProperty("SUBSCRIBER", "testsubscriber");
        return props;
    }

    protected static Properties getZosMQProps2() {
        Properties props = new Properties();
        props.setProperty("JMS_PROVIDER", "ANY_MQ");
        props.setProperty("TOPIC_NAME", "CX.TO.CC");
        props.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.mq.jms.MQTopicConnectionFactory");
        props.setProperty(Context.PROVIDER_URL, "10.20.201.3:1414/SYSTEM.DEF.SVRCONN");
        props.setProperty("QUEUE_MANAGER", "CSQ1");
        props.setProperty("SUBSCRIBER", "testsubscriber");
        return props;
    }

    protected static Properties getActiveMQProps() {
        Properties props = new Properties();
        props.setProperty("JMS_PROVIDER", "ACTIVE_MQ");
        props.setProperty("TOPIC_NAME", "SCCTestTopic");
        props.setProperty("HOST", "localhost");
        props.setProperty("PORT", "61616");
        props.setProperty("SUBSCRIBER", "testsubscriber");
        return props;
    }

    protected static Properties getActiveMQProps2() {
        Properties props = new Properties();
        props.setProperty("SUBSCRIBER", "testsubscriber");
        props.setProperty("JMS_PROVIDER", "ANY_MQ");
        props.setProperty("TOPIC_NAME", "TT-10-31");
        props.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
        props.setProperty(Context.PROVIDER_URL, "tcp://localhost:61616");
        return props;
    }

    protected static Properties getSIBUSProps() {
        Properties props = new Properties();
        props.setProperty("JMS_PROVIDER", "SI_BUS");
        props.setProperty("TOPIC_NAME", "CommonEventInfrastructure_AllEventsTopic-test");
        props.setProperty("HOST", "10.20.162.230");
        props.setProperty("PORT", "7277");
        props.setProperty("USER_NAME", "admin");
        props.setProperty("PASSWORD", "PASSWORD_PLACEHOLDER");
        props.setProperty("BUS_NAME", "CEI.qcell.BUS");
        props.setProperty("SUBSCRIBER", "testsubscriber");
        props.setProperty("DURABLE_MESSAGE_ENGINE", "qnode.server1-CEI.qcell.BUS");
        return props;
    }

    protected static Properties getAdhocProps() {
        Properties props = new Properties();
        props.setProperty("SUBSCRIBER", "Subscriber123456");
        props.setProperty("HOST", "203.0.113.31");
        props.setProperty("PORT", "1414");
        props.setProperty("USER_NAME", "eventmon");
        props.setProperty("PASSWORD", "PASSWORD_PLACEHOLDER");
        props.setProperty("TOPIC_NAME", "QUICKFILE.EVENT");
        props.setProperty("JMS_PROVIDER", "IBM_MQ");
        props.setProperty("CHANNEL", "SYSTEM.ADMIN.SVRCONN");
        props.setProperty("QUEUE_MANAGER", "QM.QUICKFILE");
        return props;
    }

    protected static void receiveMessages(VisibilityClient consumer, String comment) throws Exception {

        System.out.println("About to get messages for " + comment);
        long startTime = System.currentTimeMillis();
        List<String> messages = consumer.receive(1000); // ms
        long endTime = System.currentTimeMillis();
        System.out.println("Received message count: " + messages.size());

        // calc some stats
        long duration = endTime - startTime;
        long totalChars = 0;
        long totalWhiteSpace = 0;
        long totalNewlines = 0;
        long totalTabs = 0;
        long totalCarriageReturns = 0;

        if (messages.size() > 0)
            System.out.println("Time to receive messages: " + duration + "  Avg time per message: " + (duration / messages.size()));

        for (String message : messages) {
            totalChars += message.length();
            StringCharacterIterator it = new StringCharacterIterator(message);
            for (char ch = it.first(); ch != CharacterIterator.DONE; ch = it.next()) {

                if (ch == '\n')
                    totalNewlines++;
                else if (ch == '\r')
                    totalCarriageReturns++;
                else if (ch == '\t')
                    totalTabs++;

                if (ch >= '\u0000' && ch < '\u0020')
                    totalWhiteSpace++;
            }
        }

        System.out.println("Total messages received: " + messages.size());
        System.out.println("Total characters received: " + totalChars);
        if (totalChars > 0) {
            System.out.println("Total new lines: " + totalNewlines + "  Percent = " + ((totalNewlines * 100) / totalChars));
            System.out.println("Total carriage returns: " + totalCarriageReturns + "  Percent = " + ((totalCarriageReturns * 100) / totalChars));
            System.out.println("Total tabs: " + totalTabs + "  Percent = " + ((totalTabs * 100) / totalChars));
            System.out.println("Total white space: " + totalWhiteSpace + "  Percent = " + ((totalWhiteSpace * 100) / totalChars));
        }
    }


    protected static void sendMessages(VisibilityServer producer, String comment) throws Exception {
        System.out.println(comment);

        for (int i = 1; i < 4; i++) {
            producer.send("<junk>test " + comment + new Date() + " " + System.currentTimeMillis() + " " + i + "</junk>");
            Thread.sleep(500);
        }
        System.out.println("Done sending messages 3 messages");
    }

    public static void main(String[] args) throws Exception {
        System.out.println("Started at " + new Date());
        try {
            Properties props = new Properties();

            VisibilityClient client = new VisibilityClientTopic();
            VisibilityServer server = new VisibilityServerTopic();

            client.connect(getIBMMQProps());
            try {
                server.connect(getIBMMQProps());  // MQ we have to have a server publish it. This would be simulating that.
                try {
                    sendMessages(server, "MS");
                    receiveMessages(client, "me");
                } finally {
                    server.disconnect();
                }
            } finally {
                client.disconnect();
            }

        } catch (Exception e) {
            System.out.println("Error testing: " + e);
            e.printStackTrace();
        }
        System.out.println();
        System.out.println("That's all folks!!!");
        System.exit(0);
    }

}
