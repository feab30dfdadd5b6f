/*
 * Sends text messages to a JMS topic or queue, either on an ActiveMQ broker (optionally embedded
 * in this process) or on IBM MQ. initBasicService copies settings from a JMS_MQ_ServiceAttr and
 * turns on IBM MQ tracing when asked. For ActiveMQ it may start the embedded broker, and in topic
 * mode it registers a durable subscription. It then builds the producer, retrying on failure.
 * startBasicService publishes the instance through SCCAgentContext. send reuses the shared
 * connection, session and producer fields, and rebuilds them through establishProducer after a
 * failure. stopBasicService closes them and stops the broker.
 */
package com.obbenor.scc.agent.services.jms;

import com.ibm.msg.client.jms.JmsConnectionFactory;
import com.ibm.msg.client.jms.JmsFactoryFactory;
import com.ibm.msg.client.services.Trace;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.common.SCCException;

import java.net.URI;
import java.net.URISyntaxException;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.Topic;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.network.NetworkConnector;

public class JMS_MQ_Service extends AbstractServiceImpl implements
		JMS_MQ_ServiceMBean {

	/**
	 * <code>started</code> whether the service has been started - managed by
	 * start/stop methods
	 */
	private boolean started = false;

	/**
	 * Set only after broker.start() succeeds, and read by stopBasicService to decide whether the
	 * broker must be stopped.
	 */
	private boolean broker_started = false;
	
	/**
	 * <code>broker</code> the embedded ActiveMQ broker instance
	 */
	private BrokerService broker = null;

	/**
	 * <code>log</code> for logging and tracing
	 */
	protected static Logger log = Logger.Factory
			.getLogger("JMS_MQ_Service");

	// *********************************************************************
	// Local variables, filled from the Service Configuration Resource.
	// *********************************************************************
	private JMS_MQ_ServiceAttr attr = null;

	// *********************************************************************
	// Set default values for all of my attributes.
	// *********************************************************************	
	private String dataDirectory = null;
	private String user = null;
	/**
	 * Passed to new String(char[]) whenever ActiveMQ is used, so it must be non-null in that mode.
	 */
	private char[] password = null;
	private String ipPort = null;
	private String brokerName = null;
	/**
	 * Handed to producer.setTimeToLive, which JMS reads as milliseconds.
	 */
	private int timeToLive;
	private boolean topic = false;
	private String serviceId = null;
	private Connection connection = null;
	private Destination destination = null;
	private Session session = null;
	private MessageProducer producer = null;
	/**
	 * Always true, so every message sent must be followed by session.commit() to be delivered.
	 */
	private boolean transacted = true;
	/**
	 * Only feeds broker.setPersistent; the producer always uses persistent delivery.
	 */
	private boolean persisted = true;
	private String subject = null;
	private boolean embedBroker = false;
	private boolean enable = false;
	/**
	 * Values below 1 are replaced by 10 (retries) and 60 (retryWait) before each retry loop;
	 * retryWait is in seconds.
	 */
	private int retries;
	private int retryWait;
	private boolean ibmMQ = false;
	private String channel = null;
	private String queueManager = null;
	private boolean trace = false;

	/**
	 * Retrieve the service's name.
	 *
	 * @return The service's name. Return <code>serviceId == null ? 
	 * "JMS_MQ Service" : serviceId</code>.
	 */
	public String getName() {
		return getServiceId();
	}

	/**
	 * Retrieve the service's ID.
	 *
	 * @return The service's ID, or "JMS_MQ Service" if none is set.
	 */
	public String getServiceId() {
		return serviceId == null ? "JMS_MQ Service" : serviceId;
	}

	/**
	 * Retrieve the running state of the service.
	 *
	 * @return The running state of the service. Return 0.
	 */
	public int getState() {
		return 0;
	}

	/**
	 * Retrieve the running state of the service as a string.
	 *
	 * @return The running state of the service as a string. 
	 * Return <code>null</code>.
	 */
	public String getStateString() {
		return null;
	}

	/**
	 * Retrieve the service definition in XML format.
	 *
	 * @return The service definition in XML format. Return <code>null</code>.
	 */
	public String getServiceDef() {
		return null;
	}

	/**
	 * Set the service definition in XML format.
	 *
	 * @param serviceDef
	 *            The service definition in XML format.
	 */
	public void setServiceDef(String serviceDef) {
		this.serviceDef = serviceDef;
	}

	/**
	 * Print the service memory usage. This method is for testing and debugging 
	 * only.
	 *
	 * @return Memory usage of the service.
	 */
	public String printMemoryUsage() {
		return null;
	}

	/**
	 * Print the service memory usage without garbage collection.
	 *
	 * @return Memory usage of the service.
	 */
	public String printMemoryUsageWithNoGC() {
		return null;
	}

	@Override
	public void initBasicService(String configDir, String fullPathToConfigFile,
			String serviceDef) throws Exception {

		attr = new JMS_MQ_ServiceAttr(serviceDef, false);

		user = attr.getUser();
		dataDirectory = attr.getDataDirectory();
		brokerName = attr.getBrokerName();
		ipPort = attr.getIpPort();
		user = attr.getUser();
		password = attr.getPassword();
		subject = attr.getSubject();
		timeToLive = attr.getTimeToLive();
		topic = attr.getTopic();
		embedBroker = attr.getEmbedBroker();
		enable = attr.getEnable();
		retries = attr.getRetries();
		retryWait = attr.getRetryWait();
		ibmMQ = attr.getIbmMQ();
		channel = attr.getChannel();
		queueManager = attr.getQueueManager();
		trace = attr.getTrace();

		if (enable && ibmMQ) {
			// The empty branch means tracing is switched on when either the trace flag or debug
			// logging is on.
			if ((!trace) && (!log.isDebug())) { }
			else {
				Trace.setTraceLimit(10000000);
				Trace.setTraceFileCount(20);
				Trace.setTraceFilename("../log/mqjms.trc");
			    Trace.setOn();
			}
		}
		
		if (enable) {
			log.info("JMS_MQ_Settings:  enable=" + attr.getEnable() + 
					" user=" + attr.getUser() + 
					" topic=" + attr.getTopic() + 
					" subject=" + attr.getSubject() +
					" dataDirectory=" + attr.getDataDirectory() +
					" brokerName=" + attr.getBrokerName() + 
					" embedBroker=" + attr.getEmbedBroker() +
					" retries=" + retries + "" +
					" retryWait=" + retryWait + "" +
					" ibmMQ=" + attr.getIbmMQ() + 
					" channel=" + attr.getChannel() + 
					" queueManager=" + attr.getQueueManager() +
					" ipPort=" + attr.getIpPort() +
					" trace=" + attr.getTrace());
		} else {
			log.info("JMS_MQ_Settings:  enable=" + attr.getEnable());
		}
		
		// The embedded broker and the durable subscription are set up only for ActiveMQ, never for
		// IBM MQ.
		if (enable && !ibmMQ) {
			if (embedBroker) {
				try {
			    	broker = new BrokerService();
			    	broker.setBrokerName(brokerName);
			    	// With no shutdown hook, the broker stops only through stopBasicService.
			    	broker.setUseShutdownHook(false);
			    	broker.setEnableStatistics(true);
			    	broker.setPersistent(true);
			    	broker.setKeepDurableSubsActive(true);
			    	broker.setDeleteAllMessagesOnStartup(false);
			    	broker.setDataDirectory(dataDirectory);
			    	// Links the embedded broker to the broker at ipPort; duplex lets messages flow
			    	// in both directions over this one link.
			    	NetworkConnector connector = broker.addNetworkConnector("static://tcp://" + ipPort);		
			    	connector.setDuplex(true);	    
			    	// Overrides the earlier setPersistent(true) with the persisted field, which is
			    	// true by default.
			    	broker.setPersistent(persisted);
			    	broker.setDeleteAllMessagesOnStartup(false);
			    	broker.start();
			    	broker_started = true;
				} catch(Exception e) {
					log.warn(e.getMessage());
					broker_started = false;
					// A broker start failure shuts the agent down, but this method carries on to
					// the subscription and producer steps.
					SCCAgent.getInstance().shutdownAgent();					
				}   						
			}
			
			if (topic) {
				// This local hides the connection field, so the field is not touched; the local is
				// closed before leaving the block.
				Connection connection = null;
				try {
			        ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory(user, new String(password), "tcp://"+ipPort); 
			    	connectionFactory.setSendTimeout(1000);
					connectionFactory.setWarnAboutUnstartedConnectionTimeout(1000);
			        connection = connectionFactory.createConnection();
			        // The client ID together with the subscriber name "SCCConsumer" identifies the
			        // durable subscription. The broker keeps topic messages for it while no
			        // consumer is connected.
			        connection.setClientID("SCCConsumer");
			        connection.start();
	
			        // Overwrites the session field, which is closed a few lines below and later
			        // replaced by establishProducer.
			        session = connection.createSession(true, Session.AUTO_ACKNOWLEDGE);        
			        destination = session.createTopic(subject);
	
			        // create the durable subscription so messages are kept while no consumer is connected
			        MessageConsumer consumer = session.createDurableSubscriber((Topic) destination, "SCCConsumer");
			    	consumer.close();
			    	session.close();
			        connection.close(); 
			    	log.info("Durable subscription established for topic "+subject);
				} 
				catch(JMSException jmse) {
					log.warn(jmse.getMessage());
					if (connection != null) {
						try {
							connection.close();
						} catch(JMSException e) {}
					}
				}
			}
		}

		// Example: retries 0 and retryWait 0 become 10 and 60. That allows up to 10 attempts with
		// 60-second pauses, and an SCCException is thrown on the tenth failure. If the agent is
		// shutting down, the loop exits without a producer and without an error.
		if (enable) {			
			 if (retries < 1)
				retries = 10;
			 if (retryWait < 1)
				retryWait = 60;

			 int i = 0;
			 while (i < retries) {
				 try {
					establishProducer();	
					break;
				 } catch(JMSException jmse) {
					 if (i ==retries-1) {
							log.warn("MQ Server error - shutting down");
							throw new SCCException(jmse);							 
					 }
					 try {
						if (SCCAgent.getInstance().isShuttingDown()) {
							break;
						}
					    Thread.sleep(retryWait*1000);
					 } catch(InterruptedException e) {}
					 i++;
				 } 				 
			 } 
		}
	}

	@Override
	public void startBasicService(String serviceDef) throws Exception {
		if (enable) {
			started = true;
			// Registration happens only when enabled, so callers reaching the service through
			// SCCAgentContext find it only in that case.
			SCCAgentContext.setJmsMQService(this);
		}
	}

	@Override
	public void stopBasicService() {
		started = false;
		// Clearing enable makes later send calls return at once and stops establishProducer from
		// reconnecting.
		enable = false;
		if (producer != null) {
			try {
				producer.close();
			} catch(JMSException jmse) {
				log.warn(jmse.getMessage());
			}
			try {
		        // The connection and session are closed only when a producer exists.
		        connection.close(); 
		        session.close();
			} catch(JMSException jmse) {
				log.warn(jmse.getMessage());
			}
		}
		
		SCCAgentContext.setJmsMQService(null);		
		
		if (broker_started) {
			try {
				broker.stop();
			} catch(Exception e) {
				log.warn(e.getMessage());
			}
			broker_started = false;
		}
	}

	@Override
	public void destroyBasicService() {
		this.stopService();
		try {
			getServer().unregisterMBean(jmxObjectName);
		} catch (Exception e) {
			log.error(e);
		}
	}

	@Override
	public boolean isStarted() {
		return started;
	}

	@Override
	public synchronized void send(String msg_text) throws SCCException {
		if (!enable)
			return;
	
		// Undoes three XML entities before sending; e.g. "&lt;a&gt;" becomes "<a>". &amp; and
		// other entities stay as they are.
		String text = msg_text.replaceAll("&lt;", "<");
		text = text.replaceAll("&gt;", ">");
		text = text.replaceAll("&quot;", "\"");
		
		 // The same defaults as initBasicService, so they also hold if the configured values are
		 // below 1.
		 if (retries < 1)
			retries = 10;
		 if (retryWait < 1)
			retryWait = 60;

		 int i = 0;
		 while (i < retries) {
			 try {
				if (producer == null)
					establishProducer();	
				// establishProducer returns without a producer and without throwing when the agent
				// is shutting down or the service is disabled; the message is then dropped
				// quietly.
				if (producer == null)
					break;
		    	producer.send(session.createTextMessage(text));
				log.debug("Sending: " + text);
				session.commit();  
				break;
			 } catch(JMSException jmse) {
				// Forces establishProducer to build a fresh connection on the next attempt.
				producer = null;
				// Example: with retries 3, attempts 0 and 1 pause retryWait seconds each, and a
				// failure on attempt 2 shuts the agent down. send still returns normally, because
				// no exception is rethrown.
				if (i ==retries-1) {
					log.warn("MQ Server error - shutting down");
					System.out.println("MQ Server error - shutting down");
					log.info(jmse);
					SCCAgent.getInstance().shutdownAgent();															
					break;
				 }
				 try {
					if (SCCAgent.getInstance().isShuttingDown()) {
						break;
					}
				    Thread.sleep(retryWait*1000);
				 } catch(InterruptedException e) {
					// Restores the interrupt flag so callers can see it, and stops retrying.
					Thread.currentThread().interrupt();
					break;
				 }
				 i++;
			 }       	
		 }     
	}
	
	private void closeConnection() {
		if (connection != null) {
			try {
				connection.close();
			} catch (JMSException e) {
				log.warn(e.getMessage());
			}
			connection = null;
		}
	}

	private void establishProducer() throws JMSException {
		// The old producer is cleared and the old connection closed first, so a failed rebuild
		// never leaves a stale producer in use.
		producer = null;
		closeConnection();
		if (!SCCAgent.getInstance().isShuttingDown() && enable) {			
	    	try { 
				String temp = "tcp://"+ipPort;
				// Only checks that the address parses; a URISyntaxException is rethrown as
				// JMSException, so the callers' retry loops treat it like a connection error.
				URI url = new URI(temp);
				int i = temp.lastIndexOf(":");
				int j = temp.lastIndexOf("/");
				String p = temp.substring(i+1);
				String host = temp.substring(j+1, i);
				int port = Integer.parseInt(p); 
				
				log.info("Establishing MQ Producer");
				ActiveMQConnectionFactory connectionFactory = null;
				
				JmsFactoryFactory ff = null;
				JmsConnectionFactory cf = null;
				if (ibmMQ) {
				    // connect to IBM MQ in client mode
				    ff = JmsFactoryFactory.getInstance("com.ibm.msg.client.wmq");			
				    cf = ff.createConnectionFactory();
				    cf.setStringProperty("XMSC_WMQ_HOST_NAME", host);
				    cf.setIntProperty("XMSC_WMQ_PORT", port);
				    cf.setStringProperty("XMSC_WMQ_CHANNEL", channel);
				    cf.setIntProperty("XMSC_WMQ_CONNECTION_MODE", 1);
				    cf.setStringProperty("XMSC_WMQ_QUEUE_MANAGER", queueManager);
				    
				    connection = cf.createConnection();
				} else {
			        connectionFactory = new ActiveMQConnectionFactory(user, new String(password), url); 
			        	connectionFactory.setSendTimeout(1000);
			    		connectionFactory.setWarnAboutUnstartedConnectionTimeout(1000);
			        connection = connectionFactory.createConnection();
				} 

	    		connection.start();         
	    		session = connection.createSession(transacted, Session.AUTO_ACKNOWLEDGE);

	    		if (topic) {
    				destination = session.createTopic(ibmMQ?("topic://"+subject) : subject);
	    		} else {
        			destination = session.createQueue(ibmMQ?("queue://"+subject) : subject);
	    		}
	    		producer = session.createProducer(destination);
	    		// Persistent delivery is used in both modes, regardless of the persisted field.
	    		producer.setDeliveryMode(DeliveryMode.PERSISTENT);
			    producer.setTimeToLive(timeToLive);	        	
				log.info("MQ Producer established.");
		    } catch (JMSException jmse) {
		    	// On failure the producer is cleared and the connection closed, so the next
		    	// attempt starts from nothing.
		    	producer = null;
		    	closeConnection();
		       	throw jmse;
	        } catch (URISyntaxException use) {
	        	producer = null;
	        	log.info(use);
	        	throw new JMSException("URISyntaxException");
	        }		
		}
	}
}
