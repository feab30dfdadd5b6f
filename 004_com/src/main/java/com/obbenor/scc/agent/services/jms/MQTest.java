/*
 * Publishes and drains JMS topic messages, using ActiveMQ at a fixed URL for the standalone test
 * methods and either ActiveMQ or IBM MQ, chosen by a flag, for the retrying send path and
 * getResultsMQ. main only runs topicProducer, which builds a connection, session and persistent
 * publisher and hands them to sendMessages. topicConsumer reads a durable subscription through
 * receiveMessages, and unsubscribe removes it; both take one subscriber id that serves as the
 * client ID and as the subscription name. send shares the producer, connection and session fields
 * with establishProducer and stopProducer: it creates them on first use and tears them down after
 * a JMSException before retrying. getResultsMQ builds its own connection from the same host, port
 * and provider settings and drains a durable subscription named by clientID.
 */
package com.obbenor.scc.agent.services.jms;

import com.ibm.msg.client.jms.JmsFactoryFactory;
import com.ibm.msg.client.jms.JmsTopicConnectionFactory;
import com.obbenor.scc.common.SCCException;

import java.util.Date;
import java.util.Enumeration;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import org.apache.activemq.ActiveMQConnectionFactory;

public class MQTest {

    /**
     * Broker address for unsubscribe, topicConsumer and topicProducer only; send and getResultsMQ
     * build theirs from host and port instead.
     */
    String url = "tcp://localhost:61616";
    /**
     * Message lifetime in milliseconds, so 30000 is 30 seconds. topicProducer applies it only when
     * nonzero, while establishProducer always applies it.
     */
    public long timeToLive = 30000L;
    /**
     * Topic name used by the test methods; it also seeds subject when an instance is built.
     */
    public static String name = "Stuff-for-SCC";

    public static void main(String[] args) throws Exception {

        System.out.println( "Started at " + new Date() );

        MQTest t = new MQTest();

        t.topicProducer();
        
        System.out.println();
        System.out.println( "That's all folks!!!" );
    }

    /**
     * The wait ends early without notice if the thread is interrupted.
     */
    private static void sleep( int seconds )
    {
        try
        {
            Thread.sleep( seconds * 1000 );
        }
        catch ( InterruptedException e ) { }
    }


    /**
     * Must be given the same id that topicConsumer used, because the durable subscription is found
     * by client ID plus subscription name. The connection is never started, since removing a
     * subscription delivers no messages.
     */
    public void unsubscribe( String subscriberId )
    {
        System.out.println( subscriberId + " Unsubscribing from messages from topic" );
        System.out.println( "URL: " + url );
        System.out.println( "Source: " + name );

        TopicConnection topicConnection = null;

        try
        {
            TopicConnectionFactory topicConnectionFactory = new ActiveMQConnectionFactory( url );
            topicConnection = topicConnectionFactory.createTopicConnection();
            // JMS requires the client ID to be set before anything else is done on the connection.
            topicConnection.setClientID( subscriberId );

            TopicSession session;
            session = topicConnection.createTopicSession( false, Session.AUTO_ACKNOWLEDGE );

            //
            // Remove the durable subscription for this subscriber
            //
            
            session.unsubscribe( subscriberId );
            
            // Only the session is closed here; the finally block closes the connection whether or
            // not unsubscribe succeeded.
            session.close();
        }

        catch ( Exception e )
        {
            // Failures are only printed, so the caller cannot tell whether the subscription was
            // removed.
            System.out.println( "Exception occurred - " + e.getMessage() );
            e.printStackTrace();
        }
        
        finally {
            if ( topicConnection != null ) {
                try {
                    topicConnection.close();
                }
                catch ( JMSException e ) {
                    System.out.println( "Unable to close connection - " + e.getMessage() );
                }
            }
            System.out.println();
        }
    }
    

    /**
     * Consume the pending messages from the topic through a durable subscriber
     */
    public void topicConsumer( String subscriberId )
    {
        System.out.println( subscriberId + " Consuming messages from topic" );
        System.out.println( "URL: " + url );
        System.out.println( "Source: " + name );

        TopicConnection topicConnection = null;
        TopicSession topicSession = null;

        try
        {
            TopicConnectionFactory topicConnectionFactory = new ActiveMQConnectionFactory( url );
    
            //
            // connect
            //

            topicConnection = topicConnectionFactory.createTopicConnection();
            topicConnection.setClientID( subscriberId );
            
            //
            // make session
            //

            topicSession = topicConnection.createTopicSession( false, Session.AUTO_ACKNOWLEDGE );
            Topic myTopic = topicSession.createTopic( name );
            // A durable subscriber keeps messages published while it is disconnected, but only
            // once it has been created at least once.
            TopicSubscriber topicSubscriber = topicSession.createDurableSubscriber( myTopic, subscriberId );

            // Without start, receive on this connection would deliver nothing.
            topicConnection.start();
            

            receiveMessages( topicSession, topicSubscriber );
        }

        catch ( Exception e )
        {
            System.out.println( "Exception occurred - " + e.getMessage() );
            e.printStackTrace();
        }
        
        finally {
            if ( topicSession != null ) {
                try {
                    topicSession.close();
                }
                catch ( JMSException e ) {
                    System.out.println( "Unable to close session - " + e.getMessage() );
                }
            }
            if ( topicConnection != null ) {
                try {
                    // Delivery is stopped before the connection is closed; the session was already
                    // closed above.
                    topicConnection.stop();
                    topicConnection.close();
                }
                catch ( JMSException e ) {
                    System.out.println( "Unable to close connection - " + e.getMessage() );
                }
            }
        }
        
    }
    /**
     * Prints text messages until a receive returns null, then reports the count and elapsed time.
     */
    protected void receiveMessages( Session session, MessageConsumer consumer ) throws JMSException
    {
        long start = System.currentTimeMillis();

        TextMessage receivedMessage = null;
        // Starts at -1 because the counter also rises on the last pass, the one that gets null.
        // For example, with 3 messages there are 4 passes and the count ends at 3.
        int messageCount = -1;

        do
        {
            messageCount++;
            // Waits at most 2 ms, so the loop ends at the first gap longer than that, even if more
            // messages arrive later. A message that is not a TextMessage fails the cast, and the
            // exception reaches topicConsumer's catch.
            receivedMessage = (TextMessage) consumer.receive( 2 );

            if (receivedMessage != null ) {
                System.out.println( "Got message: " + receivedMessage.getText() );
            }
        }
        while ( receivedMessage != null );

        System.out.println( "Just finished receiving " + messageCount + " messages in " + (System.currentTimeMillis() - start) + " ms" );
        System.out.println();
    }

    public void topicProducer()
    {
        System.out.println( "Producing messages to topic" );
        System.out.println( "URL: " + url );
        System.out.println( "Destination: " + name );

        TopicConnection topicConnection = null;
        
        try
        {
            // Builds a new connection on each call; nothing is kept in fields.
            TopicConnectionFactory topicConnectionFactory = new ActiveMQConnectionFactory( url );
    
            topicConnection = topicConnectionFactory.createTopicConnection();
            TopicSession session = topicConnection.createTopicSession( false, Session.AUTO_ACKNOWLEDGE );
                        
            Topic myTopic = session.createTopic( name );
            TopicPublisher topicPublisher = session.createPublisher( myTopic );
            // Persistent delivery lets the broker keep messages for durable subscribers that are
            // offline.
            topicPublisher.setDeliveryMode( DeliveryMode.PERSISTENT );
            if (timeToLive != 0) {
                topicPublisher.setTimeToLive( timeToLive );
            }
            // Prints the value actually in effect, which is the publisher's default when
            // timeToLive is 0.
            System.out.println( "TimeToLive for messages: " + topicPublisher.getTimeToLive() );
            
            topicConnection.start();

            // Sends exactly two messages; passing 0 would make sendMessages loop without end.
            sendMessages( session, topicPublisher, 2 );

        }
        catch ( Exception e )
        {
            System.out.println( "Exception occurred - " + e.getMessage() );
            e.printStackTrace();
        }

        finally {
            // Closing the connection also closes the session and publisher created from it.
            if ( topicConnection != null ) {
                try {
                    topicConnection.close();
                }
                catch ( JMSException e ) {
                    System.out.println( "Unable to close connection - " + e.getMessage() );
                }
            }
        }
        
    }
        
    protected void sendMessages( Session session, MessageProducer producer, int messages ) throws JMSException
    {
        long start = System.currentTimeMillis();
        String message;

        // When messages is 0 the condition is always true, so sending never stops. With 2,
        // messages #0 and #1 are sent.
        for (int i=0; i< messages || messages == 0; i++) {
            message = new Date() + " Howdy folks #" + i;
            System.out.println( "Sending message: " + message );
        	TextMessage m = session.createTextMessage(message);
            producer.send( m );
        }
        
        // Reports the requested count, not one counted while sending.
        System.out.println( "Just finished sending " + messages + " messages in " + (System.currentTimeMillis() - start) + " ms" );
        System.out.println();
    }

	/**
	 * Shared by send, establishProducer and stopProducer. A null producer means the next send must
	 * rebuild all three.
	 */
	private TopicPublisher producer = null;
	private TopicConnection topicConnection = null;
	private TopicSession session = null;

	/**
	 * Both start at 0 and are replaced with defaults on the first send. retryWait is in seconds.
	 */
	private int retries;
	private int retryWait;

    /**
     * Selects the IBM MQ factory when true and the ActiveMQ factory otherwise, in both
     * establishProducer and getResultsMQ.
     */
    private boolean ibmMQ = false;
	private String channel = null;
	private String queueManager = null;
	private String host = "localhost";
	private int port = 61616;
	/**
	 * Copied from the static name once, when the instance is built; later changes to name do not
	 * reach it.
	 */
	private String subject = name;
	/**
	 * getResultsMQ uses this as both the connection client ID and the durable subscription name.
	 */
	private String clientID = "sccuser";

	/**
	 * When mqUserID is null the connection is opened without credentials, and mqUserPassword is
	 * ignored.
	 */
	private String mqUserID = null;
	private String mqUserPassword = null;

	/**
	 * Synchronized because every call reads and replaces the shared producer, connection and
	 * session fields.
	 */
	public synchronized void send(String msg)
            throws SCCException
	{
		//
		// If the max retries or retry wait time property is zero, set it to something reasonable
		//

        if ( retries < 1 )
            retries = 10;
        if ( retryWait < 1 )
            retryWait = 1;

        // Each pass is one attempt. With the defaults, that is up to 10 attempts and 9 waits of 1
        // second.
        for ( int i = 0; i < retries; i++ )
        {
            try
            {
                // Builds the connection lazily. If establishProducer throws, control goes to the
                // catch below just as a failed send does.
                if ( producer == null )
                    establishProducer();
                producer.send( session.createTextMessage( msg ) );
                // Stops retrying after the first successful send.
                break;
            }

            catch ( JMSException jmse )
            {
                // Tears down the broken connection so the next attempt starts fresh. If
                // establishProducer had failed, the producer is already null and this does
                // nothing.
                stopProducer();
                producer = null;
                // After the last attempt the message is dropped and only printed; no SCCException
                // is thrown to the caller.
                if ( i == (retries-1) ) {
                    System.out.println( "After " + (i+1) + " retries, giving up on attempt to send the following message: " + msg );
                    break;
                }
                try
                {
                    // An interrupt cuts the wait short and is swallowed, so the retries go on.
                    Thread.sleep( retryWait * 1000 );
                }
                catch ( InterruptedException ie )
                {
                }
            }
        }
	}

	/**
	 * Closes the publisher, connection and session in that order. The first JMSException skips the
	 * remaining closes without notice.
	 */
	private void stopProducer()
	{
        if (producer != null) {
            try
            {
                producer.close();
                topicConnection.close();
                session.close();
            }
            catch ( JMSException jmse2 )
            {
            }
        }
	}

	private void establishProducer()
            throws JMSException
    {
	    TopicConnectionFactory topicConnectionFactory = null;
	    try
	    {
	        if (ibmMQ) {
                // Obtains the IBM MQ JMS provider and configures a client-mode connection to the
                // named queue manager over the given channel.
                JmsFactoryFactory ff = JmsFactoryFactory.getInstance( "com.ibm.msg.client.wmq" );
                JmsTopicConnectionFactory cf = ff.createTopicConnectionFactory();
                topicConnectionFactory = cf;
                cf.setStringProperty( "XMSC_WMQ_HOST_NAME", host );
                cf.setIntProperty( "XMSC_WMQ_PORT", port );
                cf.setStringProperty( "XMSC_WMQ_CHANNEL", channel );
                // connection mode 1: client
                cf.setIntProperty( "XMSC_WMQ_CONNECTION_MODE", 1 );
                cf.setStringProperty( "XMSC_WMQ_QUEUE_MANAGER", queueManager );
      
	        }
	        else {
	            ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory( "tcp://" + host + ":" + port );
	            topicConnectionFactory = connectionFactory;
	            // A 1000 ms send timeout makes a stalled broker fail the send with an exception,
	            // which feeds the retry loop in send, rather than blocking.
	            connectionFactory.setSendTimeout( 1000 );
	            connectionFactory.setWarnAboutUnstartedConnectionTimeout( 1000 );
	        }

	        if (mqUserID == null) {
	            topicConnection = topicConnectionFactory.createTopicConnection();
	        }
	        else {
	            topicConnection = topicConnectionFactory.createTopicConnection( mqUserID, mqUserPassword );
	        }
	        session = topicConnection.createTopicSession( false, Session.AUTO_ACKNOWLEDGE );
	        Topic topic = session.createTopic( ibmMQ ? ( "topic://" + subject ) : subject );
	        producer = session.createPublisher( topic );
	        producer.setDeliveryMode( DeliveryMode.PERSISTENT );
            // Always applied here, so a timeToLive of 0 passes 0 to the publisher.
            producer.setTimeToLive( timeToLive );
	        topicConnection.start();
	    }

	    catch ( JMSException jmse )
	    {
	        // Clears producer so the next call to send rebuilds everything, then rethrows so send
	        // counts this as a failed attempt.
	        producer = null;
	        if ( topicConnection != null ) {
	            try { topicConnection.close(); } catch ( JMSException e2 ) { }
	        }
	        throw jmse;
	    }
        
    }

    /**
     * Synchronized like send, though it builds and closes its own connection and session in local
     * variables.
     */
    protected synchronized void getResultsMQ() {
        TopicConnection topicConnection = null;
        TopicSession topicSession = null;

        try {

            //
            // connect
            //
            TopicConnectionFactory topicConnectionFactory = null;

            if ( ibmMQ ) {
                JmsFactoryFactory ff = JmsFactoryFactory.getInstance( "com.ibm.msg.client.wmq" );
                JmsTopicConnectionFactory cf = ff.createTopicConnectionFactory();
                topicConnectionFactory = cf;
                cf.setStringProperty( "XMSC_WMQ_HOST_NAME", host );
                cf.setIntProperty( "XMSC_WMQ_PORT", port );
                cf.setStringProperty( "XMSC_WMQ_CHANNEL", channel );
                // connection mode 1: client
                cf.setIntProperty( "XMSC_WMQ_CONNECTION_MODE", 1 );
                cf.setStringProperty( "XMSC_WMQ_QUEUE_MANAGER", queueManager );
            }
            else
            {
                // Unlike establishProducer, no send timeout is set here, since this method only
                // receives.
                topicConnectionFactory = new ActiveMQConnectionFactory( "tcp://" + host + ":" + port );
            }
            if (mqUserID == null) {
                topicConnection = topicConnectionFactory.createTopicConnection();
            }
            else {
                topicConnection = topicConnectionFactory.createTopicConnection( mqUserID, mqUserPassword );
            }
            topicConnection.setClientID( clientID );

            //
            // make session
            //

            topicSession = topicConnection.createTopicSession( false, Session.AUTO_ACKNOWLEDGE );
            Topic myTopic = topicSession.createTopic( ibmMQ ? ( "topic://" + subject ) : subject );
            TopicSubscriber topicSubscriber = topicSession.createDurableSubscriber( myTopic, clientID );

            topicConnection.start();

            //
            // Consume
            //
            Message message = null;
            int recordsReceived = 0;
            
            do
            {
                // Waits at most 1 ms per receive, so the loop ends at the first empty poll.
                message = topicSubscriber.receive(1);
                if ( message != null )
                {
                	if (message instanceof TextMessage) {
                		String text = ((TextMessage) message).getText();
                        System.out.println( "Received TextMessage: " + text );
                	}
                	else if ( message instanceof MapMessage )
                    {
                        MapMessage mapMessage = (MapMessage)message;
                        System.out.println( "Received MapMessage: " );
                        // Every map entry is read with getString; the local variable name hides
                        // the static field of the same name inside this loop.
                        for (Enumeration names = mapMessage.getMapNames(); names.hasMoreElements();)
                        {
                        	String name = (String) names.nextElement();
                            String value = mapMessage.getString( name );
                            System.out.println( "  name=|" + name + "|  value=|" + value + "|" );
                        }
                    }
                    else
                    {
                        System.out.println( "Received a message, but it wasn't a text or map message: " + message.getClass().toString() );
                    }
                }

            }
            while ( message != null );
        }
        catch ( Exception e ) {
            // Only the message is printed. With AUTO_ACKNOWLEDGE, messages received before the
            // failure are already acknowledged and will not be delivered again.
            System.out.println( "Problem detected in getResultsMQ() - " + e.getMessage() );
        }
        finally {
            if ( topicSession != null ) {
                try {
                    topicSession.close();
                }
                catch ( JMSException e ) {
                    System.out.println( "Problem detected in getResultsMQ() trying to close session - " + e.getMessage() );
                }
            }       
            if ( topicConnection != null ) { 
                try {
                    // Delivery is stopped before close, as in topicConsumer.
                    topicConnection.stop();
                    topicConnection.close();
                }
                catch ( JMSException e ) {
                    System.out.println( "Problem detected in getResultsMQ() trying to close connection - " + e.getMessage() );
                }
            }
        }
        
    }


}
