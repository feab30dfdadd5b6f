package com.ibm.sterling.cvf.events.common;

import com.ibm.msg.client.jms.JmsFactoryFactory;
import com.ibm.msg.client.jms.JmsTopicConnectionFactory;
import com.ibm.msg.client.wmq.WMQConstants;

import javax.jms.ConnectionMetaData;
import javax.jms.JMSException;
import javax.jms.TopicConnectionFactory;

public class VisibilityIBMMQ extends VisibilityCommon {

	public VisibilityIBMMQ(String topicName,String host,int port, String userID,String password,String channel,String queueManager) {
		super();
		setCommonMQParms(topicName,host,port,userID,password);
		this.channel = channel;
		this.queueManager = queueManager;	
	}
	
	public VisibilityIBMMQ(String topicName,String host,int port, String userID,String password,String channel,String queueManager,String subscriber) {
		super();
		setCommonMQParms(topicName,host,port,userID,password);
		this.channel = channel;
		this.queueManager = queueManager;
		this.subscriber = subscriber;
	}
	
	protected String getJMSTopicName() {
		return "topic://" + topicName;
	}
	
	protected TopicConnectionFactory getTopicConnectionFactory() throws JMSException {
	    JmsFactoryFactory ff = JmsFactoryFactory.getInstance(WMQConstants.WMQ_PROVIDER);
	    JmsTopicConnectionFactory cf = ff.createTopicConnectionFactory();
	    cf.setStringProperty(WMQConstants.WMQ_HOST_NAME, host);
	    cf.setIntProperty(WMQConstants.WMQ_PORT, port);
	    cf.setStringProperty(WMQConstants.WMQ_CHANNEL, channel);
	    // Client mode connects over the network through the named channel rather than binding to a
	    // local queue manager.
	    cf.setIntProperty(WMQConstants.WMQ_CONNECTION_MODE, WMQConstants.WMQ_CM_CLIENT);
	    cf.setStringProperty(WMQConstants.WMQ_QUEUE_MANAGER, queueManager);	
		return cf;
	}
	
	
	@Override
	protected void establishTopicConnection(TopicConnectionFactory cf) throws JMSException {
		super.establishTopicConnection(cf);
		// The check runs after the base call has assigned topicConnection. When it throws, the
		// calling setup method's error handling closes that connection.
		ConnectionMetaData metaData = topicConnection.getMetaData();
		int providerVersion = metaData.getProviderMajorVersion();
		if (providerVersion < 7) {
			throw new JMSException("ERROR: Provider version less than 7, unable to connect to MFT coordination queue manager. Please check the SHARECNV setting of "+channel+"\u00a0on the queue manager to ensure it is set to 1 or higher");
		}
	}
	
}
