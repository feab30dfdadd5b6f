/*
 * Base for the JMS topic clients: subclasses supply only the connection factory and topic name,
 * and this class builds the connection, the session, and a persistent publisher or a durable
 * subscriber from them. publish and receive create their endpoint lazily on first use, and publish
 * rebuilds the connection after each failed send. The producer and consumer paths share the
 * topicConnection and session fields, so each establish call replaces the connection held, and
 * stopProducer or stopConsumer closes the current one. getString and getInt read and check
 * configuration Properties.
 */
package com.obbenor.scc.agent.services.jms;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public abstract class VisibilityCommon {
	/**
	 * Number of send attempts in publish; zero or less makes publish return without sending.
	 */
	protected int retries = 10;
	/**
	 * Delay between attempts in milliseconds; the default is 1 ms, while setRetryWait takes
	 * seconds, so setRetryWait(2) stores 2000.
	 */
	protected int retryWait = 1;
	protected int timeToLive = 86400000; // 24 hours in milliseconds

	protected TopicPublisher topicPublisher = null;
	protected TopicSubscriber topicSubscriber = null;
	protected TopicConnection topicConnection = null;
	protected TopicSession session = null;

	protected String host;
	protected int port;
	protected String userID;
	protected String password;

	protected String channel;
	protected String queueManager;

	protected String topicName = null;
	protected String subscriber;

	// Methods that must be implemented by MQ specific subclasses

	protected abstract String getJMSTopicName();

	/**
	 * Called for every connection setup, including each retry.
	 */
	protected abstract TopicConnectionFactory getTopicConnectionFactory()
			throws JMSException;

	// common code
	protected void setCommonMQParms(String topicName, String host, int port,
			String userID, String password) {
		this.topicName = topicName;
		this.host = host;
		this.port = port;
		this.userID = userID;
		this.password = password;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public int getRetries() {
		return retries;
	}

	public void setRetryWait(int retryWait) {
		this.retryWait = retryWait * 1000;
	}

	public int getRetryWait() {
		return retryWait / 1000;
	}

	/**
	 * Takes hours: setTimeToLive(24) stores 86400000, any value above 596 overflows int, and 0
	 * leaves the publisher default; the getter returns whole hours.
	 */
	public void setTimeToLive(int timeToLive) {
		this.timeToLive = timeToLive * 3600000;
	}
	
	public int getTimeToLive() {
		return this.timeToLive / 3600000;
	}
  
	public synchronized void publish(String msg) throws Exception {
		// Synchronized so that concurrent callers do not interleave setup and sends on the shared
		// publisher. Only JMSException is retried; other exceptions propagate at once, and after
		// the last failure the JMS and linked exceptions are folded into the message of a plain
		// Exception.
		for (int i = 0; i < retries; i++) {
			try {
				if (topicPublisher == null) {
					establishProducer();
				}
				// A failed send drops the connection and publisher, so the next attempt sets them
				// up again.
				this.topicPublisher.send(this.session.createTextMessage(msg));
				return;
			} catch (JMSException jmse) {
				closeConnectionQuietly();
				this.topicPublisher = null;
				if (i == retries - 1) {
					Exception jmsle = jmse.getLinkedException();
					String errmsg = getClass().getName()
							+ ": After "
							+ retries
							+ " retries, unable to send message: "
							+ msg + ", jmse = " + jmse + ", jmsle = " + jmsle;
					throw new Exception(errmsg);
				}
				try {
					Thread.sleep(retryWait);
				} catch (InterruptedException e) {
					// Restores the interrupt flag before rethrowing so that callers still see it.
					Thread.currentThread().interrupt();
					throw e;
				}
			}
		}
	}

	public void establishProducer() throws Exception {
		this.topicConnection = null;

		try {
		   TopicConnectionFactory cf = getTopicConnectionFactory();
	
		   establishTopicConnection(cf);
		   // Non-transacted session with mode 1, Session.AUTO_ACKNOWLEDGE; delivery mode 2 below
		   // is DeliveryMode.PERSISTENT.
		   this.session = topicConnection.createTopicSession(false, 1);
		   Topic topic = this.session.createTopic(getJMSTopicName());
		   this.topicPublisher = this.session.createPublisher(topic);
		   this.topicPublisher.setDeliveryMode(2);
		   if (this.timeToLive != 0) {  // zero leaves the publisher's default
			   this.topicPublisher.setTimeToLive( this.timeToLive);
		   }
		
		   // The connection is started only after the publisher is fully configured.
		   this.topicConnection.start();
		} catch (JMSException e) {
			// Clearing the publisher makes publish's null check trigger a fresh setup on the next
			// attempt.
			this.topicPublisher = null;
			closeConnectionQuietly();
			throw e;
		}
	}

	private void closeConnectionQuietly() {
		if (this.topicConnection != null) {
			try {
				this.topicConnection.close();
			} catch (JMSException e) {
				// Do nothing.
			}
			this.topicConnection = null;
		}
	}

	public void stopProducer() {
		// Closes the publisher, the connection, then the session; a JMSException at any step skips
		// the remaining closes, and only the publisher reference is cleared.
		if (this.topicPublisher != null) {
			try {
				this.topicPublisher.close();
				this.topicConnection.close();
				this.session.close();
			} catch (JMSException e) {
				// Do nothing.
			}
			this.topicPublisher = null;
		}
	}

	// Subscribes durably under the subscriber name
	public void establishConsumer() throws Exception {
		this.topicConnection = null;
		
		try {
			TopicConnectionFactory cf = getTopicConnectionFactory();
			establishTopicConnection(cf);
			// JMS identifies a durable subscription by client ID plus name, and both are the
			// subscriber value, so a later connection with that name resumes the same
			// subscription; the ID is set before the session is created.
			topicConnection.setClientID(this.subscriber);
			this.session = topicConnection.createTopicSession(false, 1);
			Topic topic = this.session.createTopic(getJMSTopicName());
			this.topicSubscriber = this.session.createDurableSubscriber(topic, this.subscriber);
			topicConnection.start();
		}
		catch (JMSException e) {
			this.topicSubscriber = null;
			closeConnectionQuietly();
			throw e;
		}
	}

	/**
	 * Collects text messages until a 2 ms receive finds nothing or limit messages are held; other
	 * message types are logged and not counted. The do-while always tries once, so a limit of 0
	 * can return one message, and a negative limit fails in the ArrayList constructor.
	 */
	public synchronized List<String> receive(int limit) throws Exception {
		if (this.topicSubscriber == null) {
			establishConsumer();
		}
		
		List<String> messages = new ArrayList<String>(limit);
		Message message = null;
        do {
        	message = topicSubscriber.receive(2); // wait for up to 2 milliseconds if there isn't a message
            if (message != null) {
                if (message instanceof TextMessage) {
                	messages.add(((TextMessage) message).getText());
                }
                else {
                	System.out.println("Non TextMessage type message received.  Type received: " + message.getClass().getName());
                }
            }
        } while (message != null && messages.size() < limit);

    	return messages;
  }

	public void stopConsumer() {
		if (this.topicSubscriber != null) {
			try {
				this.topicSubscriber.close();
				this.topicConnection.close();
				this.session.close();
			} catch (JMSException e) {
				// Do nothing.
			}
			this.topicSubscriber = null;
		}
	}

	public void unSubscribe() throws Exception {
		// Closes any live subscriber first, since a durable subscription cannot be removed while
		// one is active, then uses a fresh connection with the same client ID; an error closing it
		// in finally replaces any earlier error.
		stopConsumer();
		topicConnection = null;
		
		try {
			TopicConnectionFactory cf = getTopicConnectionFactory();
			establishTopicConnection(cf);
			topicConnection.setClientID(this.subscriber);
			this.session = topicConnection.createTopicSession(false, 1);
			this.session.unsubscribe(this.subscriber);
			this.session.close();
		}
		catch (JMSException e) {
			Exception jmsle = e.getLinkedException();
			String errmsg = getClass().getName() + " had error unsubscribing for: "
					+ this.subscriber + ", jmse = " + e + ", jmsle = " + jmsle;
			throw new Exception(errmsg);
		} finally {
			if (topicConnection != null) {
				try {
					topicConnection.close();
				}
				catch (JMSException e) {
					Exception jmsle = e.getLinkedException();
					String errmsg = getClass().getName() + " had error closing connection after unsubscribing for: "
							+ this.subscriber + ", jmse = " + e + ", jmsle = " + jmsle;
					throw new Exception(errmsg);
				}
			}
		}
	}
	
	protected void establishTopicConnection(TopicConnectionFactory cf) throws JMSException {
		// A null userID uses the factory's default identity; otherwise the password, possibly
		// null, is passed with it.
		if (this.userID == null)
			this.topicConnection = cf.createTopicConnection();
		else
			this.topicConnection = cf.createTopicConnection(this.userID, this.password);
	}
	
	/**
	 * Returns -1 for a missing key and throws IllegalArgumentException naming the key for a
	 * non-numeric value such as PORT=abc.
	 */
	static public int getInt( Properties props, String key ) {
		int value = -1;
		String s = getString( props, key, false );
		if ( s != null ) {
			try {
				value = Integer.parseInt( s );
			}
			catch ( NumberFormatException e ) {
				throw new IllegalArgumentException( "Invalid value specified for " + key + ": " + s );
			}
		}
		return value;
	}

	/**
	 * Returns null for a missing optional key, and a missing required key throws
	 * IllegalArgumentException; an empty value counts as present.
	 */
	static public String getString( Properties props, String key, boolean required ) {
		String s = props.getProperty( key );

		if ((s == null) && required ) {
			throw new IllegalArgumentException( "No value specified for: " + key );
		}
		
		return s;
	}
}
