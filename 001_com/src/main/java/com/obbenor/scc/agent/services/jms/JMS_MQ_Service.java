/*
 * Publishes text events to a JMS destination, either through ActiveMQ (optionally with a broker
 * embedded in this process) or through IBM MQ, as configured by JMS_MQ_ServiceAttr.
 * initBasicService reads the settings, starts any embedded broker, registers a durable topic
 * subscription, and then tries repeatedly to open the shared connection, session and producer
 * through establishProducer. send reuses that producer and rebuilds it when it is null. It commits
 * each message in a transacted session. On failure it either retries and finally shuts the agent
 * down, or, when IGNORE_JMS_ERRORS is set, drops and counts events and tries to reconnect at most
 * once per time window. Up and down changes are broadcast as SCCNotifications to the rule service
 * listener.
 */
package com.obbenor.scc.agent.services.jms;

import com.ibm.msg.client.jms.JmsConnectionFactory;
import com.ibm.msg.client.jms.JmsFactoryFactory;
import com.ibm.msg.client.services.Trace;
import com.obbenor.component.common.jmx.NotificationBroadcaster;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.pmslc.SCCEventBroadcaster;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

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
import javax.management.NotificationListener;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.network.NetworkConnector;

public class JMS_MQ_Service extends AbstractServiceImpl implements JMS_MQ_ServiceMBean
{	
	/**
	 * Timestamp in epoch milliseconds before which no reconnect is attempted in no-retry mode; 0
	 * lets the next event try at once.
	 */
	private long jmsErrorTimer = 0;
	/**
	 * Number of events dropped during the current outage; send resets it to 0 after a successful
	 * reconnect.
	 */
	private long jmsErrorCount = 0;
	private int jmsErrorRetryMinutes = 10;
	/**
	 * True means failures are retried and end in shutdown; initBasicService sets it false when
	 * IGNORE_JMS_ERRORS is true.
	 */
	boolean jmsErrorRetry = true;
	/**
	 * Ensures the "down" notification is sent once per outage; each successful establishProducer
	 * call clears it.
	 */
	boolean jmsDownMsg = false;
	
	private NotificationBroadcaster eventBroadCaster = new SCCEventBroadcaster();
	
	private boolean started = false;

	// for embedded broker
	private boolean broker_started = false;
	private BrokerService broker = null; //embedded broker
	
	protected static Logger log = Logger.Factory.getLogger("JMS_MQ_Service");

	private JMS_MQ_ServiceAttr attr  = null;

	private String dataDirectory = null;
	private String user =null;
	private char[] password =null;
	private String ipPort = null;
	private String brokerName = null;
	private int timeToLive;
	private boolean topic = false;
	private String serviceId = null;
	/**
	 * Connection, session and producer are shared by establishProducer, send and stopBasicService;
	 * establishProducer replaces all three.
	 */
	private Connection connection = null;
	private Destination destination = null;
	private Session session = null;
	private MessageProducer producer = null;
	/**
	 * Because the session is transacted, send must commit after each message.
	 */
	private boolean transacted = true;
	private boolean persisted = true;
	private String subject = null;
	private boolean embedBroker = false;
	private boolean enable = false;
	/**
	 * Values below 1 are replaced by 10 attempts and 60 seconds in both initBasicService and send.
	 */
	private int retries;
	private int retryWait;
	private boolean ibmMQ = false;
	private String channel = null;
	private String queueManager = null;
	private boolean trace = false;

	@Override
	public String getName()
	{
		return getServiceId();
	}
	
	@Override
	public String getServiceId()
	{
		return serviceId == null ? "JMS_MQ Service" : serviceId;
	}
	@Override
	public int getState()
	{
		return 0;
	}
	@Override
	public String getStateString()
	{
		return null;
	}
	
	@Override
	public String getServiceDef()
	{
		return null;
	}
	@Override
	public void setServiceDef(String serviceDef)
	{
		this.serviceDef = serviceDef;
	}
	
	@Override
	public String printMemoryUsage()
	{
		return null;
	}
	
	@Override
	public String printMemoryUsageWithNoGC()
	{
		return null;
	}
	
	/**
	 * Order matters: the error policy and the embedded broker must be set up before the first
	 * establishProducer call, which connects to ipPort.
	 */
	@Override
    public void initBasicService(String configDir, String fullPathToConfigFile, String serviceDef) throws Exception
	{
		NotificationListener listener = SCCAgentContext.getRuleService();
		if (listener!=null)
		{
			eventBroadCaster.addNotificationListener(listener, null, null);
		}

		attr = new JMS_MQ_ServiceAttr(serviceDef,false);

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
		
		jmsErrorRetry = true;
		jmsErrorRetryMinutes = 10;
		// Example: IGNORE_JMS_ERRORS_RETRY_MINUTES=0 gives 10 minutes. A non-numeric value leaves
		// the 10 set just above, because the exception is ignored.
		if (System.getProperty("IGNORE_JMS_ERRORS","false").equalsIgnoreCase("true")){
			jmsErrorRetry = false;
			try
			{
				jmsErrorRetryMinutes = Integer.parseInt(System.getProperty("IGNORE_JMS_ERRORS_RETRY_MINUTES", "10"));
				if (jmsErrorRetryMinutes<1) jmsErrorRetryMinutes = 10;
			}
			catch(NumberFormatException nfe) {}
			log.warn("IGNORE_JMS_ERRORS=true - events will be lost on JMS failures, but will not cause the engine to come down.");
			log.warn("IGNORE_JMS_ERRORS_RETRY_MINUTES="+jmsErrorRetryMinutes+" - retry connection on next event after each "+jmsErrorRetryMinutes+" minute"+(jmsErrorRetryMinutes==1?"":"s")+" until successful");
		}

		// The IBM MQ client trace is switched on by the trace attribute or by debug logging, and
		// it writes to up to 20 files.
		if (enable && ibmMQ && (trace || log.isDebug())) {
			Trace.setTraceLimit(10000000);
			Trace.setTraceFileCount(20);
			Trace.setTraceFilename("../log/mqjms.trc");
			Trace.setOn();
		}

		if (enable)
		{
			log.info(
					"JMS_MQ_Settings:  enable="+attr.getEnable()+
					" user="+attr.getUser()+
					" topic="+attr.getTopic()+
					" subject="+attr.getSubject()+
					" dataDirectory="+attr.getDataDirectory()+
					" brokerName="+attr.getBrokerName()+
					" embedBroker="+attr.getEmbedBroker()+
					" retries="+retries+
					" retryWait="+retryWait+
					" ibmMQ="+attr.getIbmMQ()+
					" channel="+attr.getChannel()+
					" queueManager="+attr.getQueueManager()+
					" ipPort="+attr.getIpPort()+
					" trace="+attr.getTrace()
					);
		}
		else
			log.info("JMS_MQ_Settings:  enable="+attr.getEnable());
				
			
		//start embedded broker
		if (enable && !ibmMQ && embedBroker)
		{
			// The embedded broker gets a duplex network connector and a transport connector at the
			// same ipPort that producers connect to. If startup fails, an agent shutdown is
			// requested.
			try 
			{
				broker = new BrokerService();
				broker.setBrokerName(brokerName);
				broker.setUseShutdownHook(false);
				broker.setEnableStatistics(true);
				broker.setPersistent(true);
				broker.setKeepDurableSubsActive(true);
				broker.setDeleteAllMessagesOnStartup(false);
				broker.setDataDirectory(dataDirectory);
				@SuppressWarnings("deprecation")
				NetworkConnector connector = broker.addNetworkConnector("static://" + "tcp://"
						+ ipPort);
				connector.setDuplex(true);
				
				broker.addConnector("tcp://" + ipPort);
				broker.setPersistent(persisted);
				broker.setDeleteAllMessagesOnStartup(false);
				broker.start();
				broker_started = true;

			} 
			catch(Exception e)
			{
				log.warn(e.getMessage());
				broker_started = false;
				SCCAgent.getInstance().shutdownAgent();
			}
		}
		
		// Create durable subscription for topic
		if (enable && !ibmMQ && topic)
		{
          // This local connection shadows the field. The session and destination fields set here
          // are closed at once, and establishProducer replaces them later.
          Connection connection = null;
          try
          {
	          ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory(user, new String(password),"tcp://" + ipPort);
	          connectionFactory.setSendTimeout(1000);
	          connectionFactory.setWarnAboutUnstartedConnectionTimeout(1000L);
	          connection = connectionFactory.createConnection();
	          // A fixed client ID and subscriber name make the broker keep a durable subscription
	          // "SCCConsumer". Messages published to the topic are kept for it while no consumer
	          // is connected.
	          connection.setClientID("SCCConsumer");
	          connection.start();
	          session = connection.createSession(true, Session.AUTO_ACKNOWLEDGE);
	          destination = session.createTopic(subject);
	          MessageConsumer consumer = session.createDurableSubscriber((Topic)destination, "SCCConsumer");
	          consumer.close();
	          session.close();
	          connection.close();
	          log.info("Durable subscription established for topic "+subject);
          } 
          catch (JMSException jmse)
          {
             // A failure here is only logged; startup continues to the producer loop.
             log.warn(jmse.getMessage());
             if (connection != null)
                try { connection.close(); } catch (JMSException e) {}
          }
		}

        // Establish initial producer
		if (enable)
		{
			// Example: with retries=0 and retryWait=0 there are up to 10 attempts with a 60 second
			// sleep after each of the first 9, so about 9 minutes pass before the SCCException is
			// thrown.
			if (retries <1) retries = 10;
			if (retryWait <1) retryWait = 60;
			for(int i=0;i<retries;i++)
			{
		        try
		    	{
		    		establishProducer();
		    		jmsDownMsg = false;
		    		sendNotification(15, "JMS service is up", "CJMS002E",  "JMS Service",  "MQ Producer established",  "Connect");
					log.info(new EngineMessage("CJMS002E"));
		    		break;
		    	}
		        catch(JMSException jmse)
		    	{
		    		// In no-retry mode a failed start is logged once and the producer stays null,
		    		// so a later send tries again.
		    		if (!jmsErrorRetry)
		    		{
		    			jmsErrorNoRetry(false, jmse);
		    			break;
		    		}
		    		else if ( i == retries -1) //final count
		    		{
						log.warn("MQ Server error - shutting down");
			        	throw new SCCException(jmse);
		    		}
		        	try
		        	{
			        	// Stops waiting during agent shutdown and leaves the service without a
			        	// producer.
			        	if (SCCAgent.getInstance().isShuttingDown())
			        		break;
		        		Thread.sleep(retryWait * 1000);
		        	} catch (InterruptedException ie) {}				        
		    	}
			}			
		}		
	}

	/**
	 * With eventError true, a lost event is counted, and the log line and notification are issued
	 * only when the window has expired, which pushes the window forward. With eventError false,
	 * the failure comes from startup and the log reports the count of events lost so far.
	 */
	private void jmsErrorNoRetry(boolean eventError, Exception jmse)
	{
		if (eventError)
		{
			jmsErrorCount++;
			if (System.currentTimeMillis()>jmsErrorTimer) 
			{
			    // Example: with 10 minutes, the next log and reconnect happen no sooner than now
			    // plus 600000 ms.
			    jmsErrorTimer = System.currentTimeMillis()+(jmsErrorRetryMinutes*60000);
			    log.warn("JMSException["+jmse.getLocalizedMessage()+"] - events will be lost.");
				if (!jmsDownMsg)
    			{
		    		jmsDownMsg = true;
		    		sendNotification(15, "JMS service is down", "CJMS001E",  "JMS Service",  "Event failure",  "Connect");
		    		log.warn(new EngineMessage("CJMS001E"));
    			}
			}
		}
		else
		{
			if (jmsErrorCount==0)
				log.warn("JMSException["+jmse.getLocalizedMessage()+"] - cannot establish MQ Producer.");
			else
				log.warn("JMSException["+jmse.getLocalizedMessage()+"] - cannot establish MQ Producer - "+jmsErrorCount+" event"+(jmsErrorCount==1?"":"s")+" lost.");
			if (!jmsDownMsg)
			{
	    		jmsDownMsg = true;
	    		sendNotification(15, "JMS service is down", "CJMS001E",  "JMS Service",  "Event failure",  "Connect");
	    		log.warn(new EngineMessage("CJMS001E"));
			}
		}
	}
	
	/**
	 * The service registers itself in the agent context only when enabled, so a disabled service
	 * is never marked started.
	 */
	@Override
	public void startBasicService(String serviceDef) throws Exception
    {
		if (enable)
		{
			started = true;
			SCCAgentContext.setJmsMQService(this);
		}
	}

	@Override
	public void stopBasicService()
	{
		// Clearing enable turns send into a no-op and makes establishProducer return without
		// connecting.
		started = false;
		enable = false;
		if (connection!=null) 
			try
			{
				// The producer is closed before the connection; any close errors are ignored.
				if (producer!=null) try { producer.close(); } catch (JMSException e) {}
				connection.close(); 
				session.close();
			} catch(JMSException jmse) {}
		SCCAgentContext.setJmsMQService(null);
		
		// stop embedded broker
		if(broker_started)
		{
			try 
			{
				broker.stop();
			} 
			catch (Exception e)
			{
				log.warn(e.getMessage());
			}
			broker_started = false;
		}
	}

	@Override
	public void destroyBasicService()
	{
		stopService();
		try
		{
			// A failure to unregister the MBean is only logged, so destroy always completes.
			getServer().unregisterMBean(jmxObjectName);
		} catch(Exception e)
		{
			log.error(e);
		}
	}
	
	@Override
	public boolean isStarted(){
		return started;
	}
    
	/**
	 * Synchronized so that concurrent callers never share the session, which is not thread-safe
	 * under JMS, or the error counters. Each pass of the loop either sends and commits, or handles
	 * a JMSException according to the error policy.
	 */
	@Override
	public synchronized void send(String text)  throws SCCException 
    {
		if (!enable) return;
		if (retries <1) retries = 10;
		if (retryWait <1) retryWait = 60;		
		for(int i=0;i<retries;i++)
		{
			try 
			{
				if (producer==null) // might be null on startup - producer may have been closed due to errors, etc.
				{
					// No-retry mode: reconnect only after jmsErrorTimer has passed; otherwise the
					// event is dropped.
					if (!jmsErrorRetry) 
					{
						if (System.currentTimeMillis()>jmsErrorTimer) 
						{
							// A window of 0 minutes falls back to 600000 ms, which is 10 minutes.
							jmsErrorTimer = System.currentTimeMillis()+(jmsErrorRetryMinutes==0 ? 600000 : jmsErrorRetryMinutes*60000);
	    					try
	    					{
	    						if (jmsErrorCount!=0) log.warn("[MQ Producer null] - "+jmsErrorCount+" event"+(jmsErrorCount==1?"":"s")+" lost during outage.");
	    				    	establishProducer();
	    				    	if (jmsErrorCount!=0)
	    				    	{
	    				    		log.warn("[MQ Producer established] - "+jmsErrorCount+" event"+(jmsErrorCount==1?"":"s")+" lost in last outage.");
	    				    		jmsErrorCount = 0;
	    				    		jmsErrorTimer = 0;
	    				    	}
								jmsDownMsg = false;
					    		sendNotification(15, "JMS service is up", "CJMS002E",  "JMS Service",  "MQ Producer established",  "Connect");
								log.info(new EngineMessage("CJMS002E"));
	    					}
	    					catch(Exception e)
							{
	    						producer = null;
								jmsErrorTimer--;
								// The event is recorded as lost and the loop ends, so this message
								// is dropped.
								jmsErrorNoRetry(true, e);
								break;
							}
						}
						else
						{
							// Still inside the window: the event is counted as lost without any
							// connection attempt.
							jmsErrorCount++;
							break;
						}
			    	}
					else
						establishProducer(); 
		        	// During shutdown establishProducer returns with no producer, so the loop ends
		        	// here before producer is used.
		        	if (SCCAgent.getInstance().isShuttingDown())
		        		break;
				}
				
		    	// Characters that are not valid in XML are removed before the text becomes a
		    	// message body.
		    	text = XMLUtil.stripNonValidXMLCharacters(text);
		        producer.send(session.createTextMessage(text));
		        log.debug("Sending: " +  text);
		        // In a transacted session the message is delivered only on commit.
		        session.commit();
		        break;
			} 
		    catch(JMSException jmse)
		    {
	    		if (!jmsErrorRetry) 
	    		{
	    			jmsErrorNoRetry(true, jmse);
	    			producer = null;
	    			break;
	    		}
	    		else if ( i == retries -1) //final count
	    		{
					log.warn("MQ Server error - shutting down");
					System.out.println("MQ Server error - shutting down");
					log.info(jmse);
					SCCAgent.getInstance().shutdownAgent();
					break;
	    		}

	    		// Nulling the producer makes the next iteration rebuild the connection.
	    		producer = null;
	        	try
	        	{
		        	if (SCCAgent.getInstance().isShuttingDown())
		        		break;
	        		Thread.sleep(retryWait * 1000);
	        	} catch (InterruptedException ie) {
	        		// The interrupt flag is restored and the send is abandoned.
	        		Thread.currentThread().interrupt();
	        		break;
	        	}
		    }
		}
	}
	
	/**
	 * Any existing connection is closed first, so each call starts fresh. The method returns
	 * normally with a null producer when the agent is shutting down or the service is disabled.
	 */
	private void establishProducer() throws JMSException
	{
		producer = null;
		if (connection != null)
		{
			try { connection.close(); } catch (JMSException e) {}
			connection = null;
		}
		if (SCCAgent.getInstance().isShuttingDown() || !enable)
			return;
		try
		{
			String temp = "tcp://" + ipPort;
			URI url = new URI(temp);
				
			int i = temp.lastIndexOf(":");
			int j = temp.lastIndexOf("/");
			String portText = temp.substring(i + 1);
			String host = temp.substring(j + 1, i);
			int port = Integer.parseInt(portText);
			if (jmsErrorRetry) {log.info("Establishing MQ Producer");}
			ActiveMQConnectionFactory connectionFactory = null;
			JmsFactoryFactory ff = null;
			JmsConnectionFactory cf = null;
			
			// IBM MQ is configured through client properties for host, port, channel and queue
			// manager, not through a URI.
			if (ibmMQ)
			{
				// Create an IBM MQ ConnectionFactory ff using JmsFactoryFactory.
				ff = JmsFactoryFactory.getInstance("com.ibm.msg.client.wmq");
			     cf = ff.createConnectionFactory();
				cf.setStringProperty("XMSC_WMQ_HOST_NAME",host);
				cf.setIntProperty("XMSC_WMQ_PORT",port);           
				cf.setStringProperty("XMSC_WMQ_CHANNEL",channel);
				cf.setIntProperty("XMSC_WMQ_CONNECTION_MODE", 1);
				cf.setStringProperty("XMSC_WMQ_QUEUE_MANAGER", queueManager);
				connection = cf.createConnection();
			}
			else
			{
				connectionFactory = new ActiveMQConnectionFactory(user, new String(password), url);
				connectionFactory.setSendTimeout(1000);
				connectionFactory.setWarnAboutUnstartedConnectionTimeout(1000L);
				connection = connectionFactory.createConnection();
			}
			
	        connection.start();
	        session = connection.createSession(transacted, Session.AUTO_ACKNOWLEDGE);
			if (topic)
				destination = session.createTopic(ibmMQ ? "topic://" + subject : subject);
			else
				destination = session.createQueue(ibmMQ ? "queue://" + subject : subject);
		    producer = session.createProducer(destination);
			// Messages are persistent and expire after timeToLive milliseconds; under JMS rules, 0
			// means they never expire.
			producer.setDeliveryMode(DeliveryMode.PERSISTENT);
			producer.setTimeToLive(timeToLive);
			log.info("MQ Producer established.");
		}
		catch(JMSException jmse)
		{
			producer = null;
			throw jmse;
		}
		catch(URISyntaxException use)
		{
			// A bad URI is turned into a JMSException so that callers apply their usual retry or
			// no-retry handling.
			producer = null;
			log.info(use);
			throw new JMSException("URISyntaxException");
		}
	}

	/**
	 * A notification is built with the given fields and passed through visibility-group and
	 * metadata processing. It is then broadcast to the registered listeners, or logged as XML if
	 * there is no broadcaster.
	 */
	void sendNotification(int eventType, String aMessageText, String aMsgID,  String objectType,  String action,  String objectId)
	{
		SCCNotification notif = new SCCNotification(this);
		notif.setDateTime();
		notif.setEventType(eventType+"");
		notif.setMsgId(aMsgID);
		notif.setShortText(aMessageText);
		notif.setObjectType(objectType);
		notif.setAction(action);
		notif.setObjectId(objectId);			
		ServiceUtil.doVisibilityGroupProcessing(notif);

		ServiceUtil.doMetadataProcessing(notif);
		if (eventBroadCaster!=null)
			eventBroadCaster.sendNotification(notif);
		else
			log.info(notif.toXml());
	}
	
}
