/*
 * Holds the provider-independent JMS topic logic. Subclasses supply the topic name and the
 * connection factory; this class opens connections, publishes text with retries, and drains a
 * durable subscription in committed batches. A producer path (establishProducer, publish,
 * stopProducer) and a consumer path (establishConsumer, receive, stopConsumer, unSubscribe) share
 * the single topicConnection and session fields, so opening one path replaces the other's
 * references. A null publisher or subscriber means the next publish or receive reconnects first. A
 * static initializer looks once for a host agent whose shutdown flag receive polls.
 */
package com.ibm.sterling.cvf.events.common;

import com.ibm.commerce.cache.OperationMetric;
import com.ibm.service.entry.scc.JmsLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public abstract class VisibilityCommon {

	/**
	 * Number of send attempts publish makes before it throws. A value of zero or less makes
	 * publish return without sending or throwing.
	 */
	protected int retries = 10;
	/**
	 * Pause between publish attempts, in milliseconds. The setter and getter convert from and to
	 * seconds, e.g. setRetryWait(5) stores 5000.
	 */
	protected int retryWait = 1;
	/**
	 * Message lifetime in milliseconds; 86400000 is 24 hours. The setter takes hours, e.g.
	 * setTimeToLive(2) stores 7200000. A value of zero skips setting a lifetime on the publisher.
	 */
	protected int timeToLive = 86400000;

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
	
	/**
	 * Refreshed from the agent during receive. Because it is static, one instance's reading is
	 * seen by all instances.
	 */
	protected static boolean shuttingDown = false;
	/**
	 * Stays null unless the agent class loads, its instance is non-null and isShuttingDown returns
	 * a Boolean. receive polls the agent only when this method is non-null.
	 */
	protected static Method isShuttingDown = null;
	protected static Object sccAgent = null;
	static {
		System.out.println("VisibilityCommon.establishConsumer() will use transacted sessions.");
		try {
			// Look up the SCC agent reflectively so its shutdown state can be polled when it is present
			Class sccagent = Class.forName("com.obbenor.scc.agent.SCCAgent");
			if (sccagent != null) {
				Method getInstance = sccagent.getMethod("getInstance", null);
				Object sccagenti = getInstance.invoke(null, null);
				if (sccagenti != null) {
					isShuttingDown = sccagent.getMethod("isShuttingDown", null);
					Object bool = isShuttingDown.invoke(sccagenti, null);
					// Keeps the agent only when the probe call returns a Boolean, so the later
					// invoke in receive has a working target. Otherwise the method reference is
					// dropped and polling is disabled.
					if (bool instanceof Boolean) sccAgent = sccagenti;
					else isShuttingDown = null;
				}
			}
		}
		catch (ClassNotFoundException cnfe) {
			//An expected result if not in SCC
		}
		catch (NoSuchMethodException nsme) {
			//An expected result if not in SCC
		}
		catch (IllegalAccessException iae) {
			//Ignored
		}
		catch (InvocationTargetException ite) {
			//Ignored
		}
	}

	protected abstract String getJMSTopicName();

	/**
	 * Builds a new factory on each call; the setup methods call it every time they connect.
	 */
	protected abstract TopicConnectionFactory getTopicConnectionFactory() throws JMSException;

	/**
	 * Stores the settings later read by getTopicConnectionFactory and establishTopicConnection. A
	 * null userID later selects a connection without credentials.
	 */
	protected void setCommonMQParms(String topicName, String host, int port, String userID, String password) {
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

	public void setTimeToLive(int timeToLive) {
		this.timeToLive = timeToLive * 3600000;
	}

	public int getTimeToLive() {
		return timeToLive / 3600000;
	}

	/**
	 * Synchronized so concurrent callers never share a half-built publisher. Each attempt connects
	 * if needed, sends one text message and returns. On JMSException the producer is torn down, so
	 * the next attempt starts fresh. E.g. with retries 3, two failures each sleep retryWait and
	 * the third throws with the message text and the linked exception. Exceptions other than
	 * JMSException propagate with no retry.
	 */
	public synchronized void publish(String msg) throws Exception {
		for (int i = 0; i < retries; i++) {// Retry until the message is sent or the retries run out
			try {
				// A failed establishProducer leaves topicPublisher null so the next attempt
				// reconnects; a failed send closes the publisher so the next attempt reconnects too.
				if (topicPublisher == null)
					establishProducer();
				topicPublisher.send(session.createTextMessage(msg));
				return; // If we get this far, no failure
			} catch (JMSException jmse) {
				stopProducer();
				if (i == (retries - 1)) { // On last failure, we need to throw error
					Exception jmsle = jmse.getLinkedException();
					String errmsg = this.getClass().getName() + ": After " + retries
						+ " retries, unable to send message: " + msg + ", jmse = " + jmse + ", jmsle = " + jmsle;
					throw new Exception(errmsg);
				}
			}
			// An interrupt ends the retrying and keeps the thread's interrupt status.
			try {
				Thread.sleep((long)retryWait);
			} catch (InterruptedException ie) {
				Thread.currentThread().interrupt();
				throw new Exception(this.getClass().getName() + ": interrupted, unable to send message: " + msg);
			}
		}

	}

	/**
	 * Opens a non-transacted, auto-acknowledge session and a persistent publisher, then starts the
	 * connection. On JMSException it clears the publisher and closes the half-open connection
	 * before rethrowing.
	 */
	public void establishProducer() throws Exception {

		// Dropped, not closed, so that on failure closeTopicConnection closes only a connection
		// created by this call.
		topicConnection = null;

		try {
			TopicConnectionFactory cf = getTopicConnectionFactory();
			establishTopicConnection(cf);
			session = topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			getJMSTopicName();
			Topic topic = session.createTopic(getJMSTopicName());
			topicPublisher = session.createPublisher(topic);
			// PERSISTENT asks the provider to keep each message through a broker restart.
			topicPublisher.setDeliveryMode(DeliveryMode.PERSISTENT);
			if (timeToLive != 0)
				topicPublisher.setTimeToLive(timeToLive);
			topicConnection.start();
		}

		catch (JMSException jmse) {
			topicPublisher = null;
			closeTopicConnection();
			throw jmse;
		}

	}

	/**
	 * Closes the publisher, connection and session, and ignores JMSException while closing. The
	 * publisher is nulled even if closing failed, so the next publish reconnects. Does nothing
	 * when no publisher exists.
	 */
	public void stopProducer() {
		if (topicPublisher != null) {
			try {
				topicPublisher.close();
				topicConnection.close();
				session.close();
			} catch (JMSException jmse) {
			}
			topicPublisher = null;
		}
	}

	/**
	 * This method sets up the durable Subscriber.
	 * 
	 * @throws Exception
	 */
	public void establishConsumer() throws Exception {
		
		// Timing is recorded only when the gatherer is loggable. The finally block completes the
		// metric whether setup succeeds or fails.
		OperationMetric metric = null;
		if(JmsLogger.GATHERER.isLoggable()) {
			metric = new OperationMetric();
			metric.startOperation("JMS : establishConsumer", false);
			JmsLogger.GATHERER.gatherMetricEntryLog(metric);
		}
		
		topicConnection = null;

		try {
			TopicConnectionFactory cf = getTopicConnectionFactory();
			establishTopicConnection(cf);
			// The client ID together with the subscription name identifies a durable subscription,
			// so reconnecting with the same subscriber value resumes it. JMS accepts the client ID
			// only before the connection is otherwise used, which is why it is set first.
			topicConnection.setClientID(subscriber);
			//Transacted session; receive() commits after each batch
			session = topicConnection.createTopicSession(true, Session.AUTO_ACKNOWLEDGE);
			getJMSTopicName();
			Topic topic = session.createTopic(getJMSTopicName());
			// Durable, so messages published while this subscriber is disconnected are kept until
			// unSubscribe removes the subscription.
			topicSubscriber = session.createDurableSubscriber(topic, subscriber);
			topicConnection.start();
		}

		catch (JMSException jmse) {
			topicSubscriber = null;
			closeTopicConnection();
			throw jmse;
		}
		
		finally {
			if(metric != null) {
				metric.stopOperation(0, false);
				JmsLogger.GATHERER.gatherMetric(metric);
			}
		}
	}
	
	/**
	 * Reads up to limit messages from the durable subscription, connecting first if no subscriber
	 * exists, then commits the transacted session to acknowledge the batch. The loop stops at the
	 * first 2 ms poll that returns nothing, when limit is reached, or when the agent reports
	 * shutdown. E.g. limit 1000 with 3 queued messages makes 4 polls and returns 3. Synchronized
	 * so one batch is received and committed before the next starts.
	 */
	public synchronized List<String> receive(int limit) throws Exception {
		if (topicSubscriber == null) establishConsumer();
		
		OperationMetric metric = null;
		boolean successful = true;
		List<String> data = null;
		if(JmsLogger.GATHERER.isLoggable()) {
			metric = new OperationMetric();
			metric.startOperation("JMS : receive batch", false, "limit", Integer.toString(limit));
			JmsLogger.GATHERER.gatherMetricEntryLog(metric);
		}
		
		List<String> messages = new ArrayList<String>(limit);
		Message message = null;
		try {
			do {
				if (isShuttingDown != null) {
					Object bool = isShuttingDown.invoke(sccAgent, null);
					// Re-read on every pass, so a shutdown that begins mid-batch stops the loop
					// before the next poll.
					if (bool instanceof Boolean) shuttingDown = (boolean) (Boolean) bool;
				}
				
				if (shuttingDown) {
					// Returns before reaching the commit, so messages taken in this batch stay
					// uncommitted.
					return messages;
				}
				
				OperationMetric metricReceive = null;
				if(JmsLogger.GATHERER.isLoggable()) {
					metricReceive = new OperationMetric();
					metricReceive.startOperation("JMS : receive", false);
					JmsLogger.GATHERER.gatherMetricEntryLog(metricReceive);
				}
				
				try {
					// Wait no more than 2 milliseconds for a message
					message = topicSubscriber.receive(2L);
					if (message != null) {
						if (message instanceof TextMessage) {
							messages.add(((TextMessage) message).getText());
						}
						else {
							// BytesMessage bodies are read as UTF-8 text
							try {
								if (message instanceof BytesMessage) {
									BytesMessage bm = (BytesMessage) message;
									// The body length is cast to int, and the whole body is read
									// into one array by a single readBytes call.
									int bodyLength = (int) bm.getBodyLength();
									byte[] bytes = new byte[bodyLength];
									long bytesRead = bm.readBytes(bytes, bodyLength);
									String s = new String(bytes, "UTF-8");
									messages.add(s);
								}
							}
							catch (Exception e) {
								// A conversion failure is only logged. Other non-text types are
								// skipped without a log. Neither ends the batch, because message
								// is still non-null.
								System.out.println(
									"Non TextMessage type message received.  Type received: " + message.getClass().getName() + "  Unable to convert it to a String: " + e.getMessage());
							}
						}
					}
				}
				
				finally {
					if(metricReceive != null) {
						metricReceive.stopOperation(0, false);						
						JmsLogger.GATHERER.gatherMetric(metricReceive);
					}
				}
			} while (message != null && messages.size() < limit);
			
		}
		
		catch (Exception e) {
			// Marks the batch metric as failed before rethrowing; the commit is skipped.
			successful = false;
			throw e;
		}
		
		finally {
			if(metric != null) {
				// The batch metric records how many messages were taken.
				metric.stopOperation(messages.size(), false, successful);
				JmsLogger.GATHERER.gatherMetric(metric);
			}
		}
		
		OperationMetric metricCommit = null;
		if(JmsLogger.GATHERER.isLoggable()) {
			metricCommit = new OperationMetric();
			metricCommit.startOperation("JMS : session commit", false);
			JmsLogger.GATHERER.gatherMetricEntryLog(metricCommit);
		}
		
		// A commit failure propagates to the caller after its metric is recorded.
		try {
			//The consumer session is transacted, so the received batch is committed here
			session.commit();
		}
		
		finally {
			if(metricCommit != null) {
				metricCommit.stopOperation(0, false);
				JmsLogger.GATHERER.gatherMetric(metricCommit);
			}
		}
			
		return messages;
	}
	
	/**
	 * This method stops the durable Subscriber.
	 */
	public void stopConsumer() {
		// Does nothing when no subscriber exists; close failures are swallowed and the subscriber
		// is cleared.
		OperationMetric metric = null;
		if(JmsLogger.GATHERER.isLoggable()) {
			metric = new OperationMetric();
			metric.startOperation("JMS : stopConsumer", false);
			JmsLogger.GATHERER.gatherMetricEntryLog(metric);
		}
		
		try {
			if (topicSubscriber != null) {
				try {
					topicSubscriber.close();
					topicConnection.close();
					session.close();
				} catch (JMSException jmse) {
				}
				topicSubscriber = null;
			}
		}
		
		finally {
			if(metric != null) {
				metric.stopOperation(0, false);
				JmsLogger.GATHERER.gatherMetric(metric);
			}
		}
	}

	/**
	 * Removes the durable subscription named by subscriber. It closes any open consumer, connects
	 * under the same client ID, which JMS requires to match the subscription's, opens a
	 * non-transacted session and calls unsubscribe. The connection is closed in the finally block.
	 * JMS failures are rethrown as plain Exception carrying the linked exception.
	 */
	public void unSubscribe() throws Exception {
		stopConsumer();
		// Cleared so that if factory or connection creation fails, the finally block finds nothing
		// to close.
		topicConnection = null;
		try {
			TopicConnectionFactory cf = getTopicConnectionFactory();
			establishTopicConnection(cf);
			topicConnection.setClientID(subscriber);
			session = topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			session.unsubscribe(subscriber);
			session.close();
		}

		catch (JMSException jmse) {
			Exception jmsle = jmse.getLinkedException();
			String errmsg = this.getClass().getName() + " had error unsubscribing for: " + subscriber
				+ ", jmse = " + jmse + ", jmsle = " + jmsle;
			throw new Exception(errmsg);
		}

		finally {
			// Close the connection whether or not unsubscribing succeeded
			if (topicConnection != null) {
				try {
					topicConnection.close();
				} catch (JMSException jmse) {
					Exception jmsle = jmse.getLinkedException();
					String errmsg = this.getClass().getName()
						+ " had error closing connection after unsubscribing for: " + subscriber + ", jmse = "
						+ jmse + ", jmsle = " + jmsle;
					throw new Exception(errmsg);
				}
			}
		}
	}

	/**
	 * Overridable hook. A null userID creates the connection with the factory's default identity.
	 * Otherwise userID and password are both passed.
	 */
	protected void establishTopicConnection(TopicConnectionFactory cf) throws JMSException {
		if (userID == null) {
			topicConnection = cf.createTopicConnection();
		}
		else {
			topicConnection = cf.createTopicConnection(userID, password);
		}
	}

	/**
	 * Used only when setup fails. Close errors are ignored and the field is nulled so a later
	 * setup starts clean.
	 */
	private void closeTopicConnection() {
		if (topicConnection != null) {
			try {
				topicConnection.close();
			} catch (JMSException ce) {
			}
			topicConnection = null;
		}
	}

	// Properties management
	public static int getInt(Properties props, String key) {
		// -1 marks an absent key. Surrounding whitespace is trimmed before parsing, e.g. " 1414 "
		// gives 1414. Non-numeric text throws IllegalArgumentException.
		int value = -1;
		String s = getString(props, key, false);
		if (s != null) {
			try {
				value = Integer.parseInt(s.trim());
			} catch (NumberFormatException nfe) {
				throw new IllegalArgumentException("Invalid value specified for " + key + ": [" + s.trim() + "]");
			}
		}
		return value;
	}

	public static String getString(Properties props, String key, boolean required) {
		// A missing key returns null, or throws IllegalArgumentException when required is true. A
		// found value is returned trimmed.
		String s = props.getProperty(key);
		if (s == null && required)
			throw new IllegalArgumentException("No value specified for: " + key);
		return s == null ? null : s.trim();
	}
}
