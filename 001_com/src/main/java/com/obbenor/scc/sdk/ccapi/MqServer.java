/*
 * Holds the message-queue settings of a monitored server: a primary connection, an optional list
 * of connections, and polling, heartbeat and time-zone options. An instance is built from one
 * connection or from a list, or from XML by calling createMqConnection and then initAttributes.
 * getRebuiltXML writes back the same element names that those two methods read. When a list is set
 * through a constructor or setter, its first element becomes the primary connection. The
 * polling-rate and heartbeat setters put the value into the inherited map, run the inherited
 * validator, and turn a CCException into an IllegalArgumentException.
 */
package com.obbenor.scc.sdk.ccapi;

import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.client.proxy.CCException;

import java.util.ArrayList;
import java.util.List;

public abstract class MqServer extends Server {
	protected MqConnection mqConnection;
	/**
	 * Null when the server was built from one connection, or after
	 * setMqConnection(IBMMqConnection) or a one-element list resets it.
	 */
	protected List<IBMMqConnection> mqConnections ;
	/**
	 * Written as the pollingRate element; stays 60 until XML or the setter changes it.
	 */
	protected int monitorRestTime = 60;
	protected boolean ignoreServerProvidedTZ=false;
	/**
	 * Written as the heartbeatExpiredSec element; stays 900 until XML or the setter changes it.
	 */
	protected int heartBeatInterval = 900;
	
	/**
	 * The constructors set this, but initAttributes overwrites it with the mqNodeType element, so
	 * after loading XML it need not match the list size.
	 */
	protected String mqServerType; // 'single' or 'notsingle' type
	
	
	protected String osType;
	protected String systemVersion;
	protected String lastPollDateTime;
	
	/**
	 * mqConnections stays null here, so getRebuiltXML takes its single-connection branch.
	 */
	protected MqServer(String ID, MqConnection mqConnection) {
		super(ID);
		this.mqConnection = mqConnection;
		setMqServerType("single");
	}

	/**
	 * A null or empty list is rejected before any field is set; element 0 supplies the user,
	 * subscriber, password, topic and provider when XML is rebuilt.
	 */
	protected MqServer(String ID, List<IBMMqConnection> mqConnections) {
		super(ID);
		if(mqConnections==null || mqConnections.size()==0){
			throw new IllegalArgumentException("Must specify one, or more, sets of connection information");
		}
		this.mqConnections = mqConnections;
		this.mqConnection = mqConnections.get(0);
		
				
		// One element counts as single, two or more as notsingle.
		if( mqConnections!=null && mqConnections.size()>1){
			setMqServerType("notsingle");
		}else {
			setMqServerType("single");
		}
		
	}
	
	@Override
	protected void initAttributes(String xml) throws Exception {
		super.initAttributes(xml);
		
		setIgnoreServerProvidedTZ(Boolean.valueOf(XMLUtil.extractElement("ignoreServerProvidedTZ", xml)));
		setMonitorRestTime(Integer.parseInt(XMLUtil.extractElement("pollingRate", xml)));
		setOsType(XMLUtil.extractElement("osType", xml));
		setSystemVersion(XMLUtil.extractElement("systemVersion", xml));
		setLastPollDateTime(XMLUtil.extractElement("lastPollDateTime", xml));
		setHeartBeatInterval(Integer.parseInt(XMLUtil.extractElement("heartbeatExpiredSec", xml)));
		setMqServerType(XMLUtil.extractElement("mqNodeType", xml));
	}

	public String getOsType() {
		return osType;
	}

	private void setOsType(String osType) {
		this.osType = osType;
	}

	
	public int getMonitorRestTime() {
		return monitorRestTime;
	}

	/**
	 * The value is stored as text in the shared map under pollingRate, because the validator looks
	 * it up there by that key, and the check is given the service class. When validation fails,
	 * the exception is thrown before the field changes, so monitorRestTime keeps its old value.
	 */
	public void setMonitorRestTime(int monitorRestTime) {
		
		// validate by Validator class here
		try {
			map.put("pollingRate", monitorRestTime + "");
			validator.checkMonitorRestTime("pollingRate", getServiceClass());
		} catch ( CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		
		this.monitorRestTime = monitorRestTime;
	}

	
	
	public boolean isIgnoreServerProvidedTZ() {
		return ignoreServerProvidedTZ;
	}

	public void setIgnoreServerProvidedTZ(boolean ignoreServerProvidedTZ) {
		this.ignoreServerProvidedTZ = ignoreServerProvidedTZ;
	}

	public int getHeartBeatInterval() {
		return heartBeatInterval;
	}

	/**
	 * Uses the same map-then-validate steps under heartbeatExpiredSec. After a passing check, zero
	 * or a negative value is stored as 330: setHeartBeatInterval(0) leaves 330, and
	 * setHeartBeatInterval(600) stores 600.
	 */
	public void setHeartBeatInterval(int heartBeatInterval) {
		
		int i;
		try {
			map.put("heartbeatExpiredSec", heartBeatInterval + "");
			validator.checkHeartBeatInterval("heartbeatExpiredSec",getServiceClass());
			i = (heartBeatInterval <= 0) ? 330 : heartBeatInterval;
			
		} catch ( CCException e) {
		
			throw new IllegalArgumentException(e.getLocalizedMessage());
		
		}
		
		this.heartBeatInterval = i;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	private void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getLastPollDateTime() {
		return lastPollDateTime;
	}

	private void setLastPollDateTime(String lastPollDateTime) {
		this.lastPollDateTime = lastPollDateTime;
	}
	
	public MqConnection getMqConnection() {
		return mqConnection;
	}
	
	public List<IBMMqConnection> getMqConnections() {
		return mqConnections;
	}

	/**
	 * This replaces the primary connection, clears any connection list and marks the server single.
	 */
	public void setMqConnection( IBMMqConnection mqConnection) {
		this.mqConnection = mqConnection;
		this.mqConnections = null;
		setMqServerType("single");
	}
	
	/**
	 * A null or empty list throws. A one-element list delegates to the single-connection setter,
	 * which then sets mqConnections back to null, so that list is not kept. A longer list is kept,
	 * and its element 0 becomes the primary connection.
	 */
	public void setMqConnection( List< IBMMqConnection> mqConnection) {
		
		//throw validation
		if(mqConnection==null || mqConnection.size()==0){
			throw new IllegalArgumentException("Must specify one, or more, sets of connection information");
		}
		this.mqConnections = mqConnection==null?new ArrayList<IBMMqConnection>():mqConnection;
		if( mqConnection.size() == 1 ){
			setMqConnection(mqConnection.get(0) );
		}else { 
			this.mqConnection = mqConnection.get(0);
			setMqServerType("notsingle");
		}
	}

	public String getMqServerType() {
		return mqServerType;
	}

	private void setMqServerType(String mqServerType) {
		this.mqServerType = mqServerType;
	}

	/**
	 * Chooses the connection class from the provider element: SI_BUS, IBM_MQ or ACTIVE_MQ. Any
	 * other value throws, and apiPort must parse as an int.
	 */
	static protected MqConnection createMqConnection(String xml) throws Exception {		
		MqConnection mqConnection;
		String provider = XMLUtil.extractElement("provider", xml);
		String serverAddress = XMLUtil.extractElement("hostName", xml);
		int port = Integer.parseInt(XMLUtil.extractElement("apiPort", xml));
		String topicName = XMLUtil.extractElement("topic", xml); 
		String subscriber = XMLUtil.extractElement("client", xml);
		if ("SI_BUS".equals(provider)) {
			String topicSpace = null;
			// An SI_BUS topic may carry its topic space as name?key=value, so
			// "prices?topicSpace=ts1" gives topic "prices" and space "ts1". Only the part count of
			// each split is checked: "a?b?c", or a second part without exactly one '=', throws.
			if ( topicName.contains("?")) {
				String[] names = topicName.split("\\?");
				if (names.length!=2) {
					throw new IllegalArgumentException("Invalid topic name: " + topicName);
				}
				topicName = names[0];
				names = names[1].split("=");
				if (names.length!= 2) {
					throw new IllegalArgumentException("Invalid topic name: " + topicName);
				}
				topicSpace = names[1];
			}
			String busName = XMLUtil.extractElement("bus", xml);
			String durableEngineMessageName = XMLUtil.extractElement("durableMessageEngine", xml);
			mqConnection = new SIBusConnection(serverAddress, port, topicName, subscriber, busName, durableEngineMessageName);
			((SIBusConnection)mqConnection).setTopicSpace(topicSpace);
		} else if ("IBM_MQ".equals(provider)) {
			String channelName = XMLUtil.extractElement("channel", xml);
			String queueManagerName = XMLUtil.extractElement("queueManager", xml);
			mqConnection = new IBMMqConnection(serverAddress, port, topicName, subscriber, channelName, queueManagerName);
		} else if ("ACTIVE_MQ".equals(provider)) {
			mqConnection = new ActiveMqConnection(serverAddress, port, topicName, subscriber); 
		} else {
			throw new IllegalArgumentException("Unsupported provider type: " + provider);
		}
		String userID = XMLUtil.extractElement("userId", xml);
		// When an access control MBean is registered, it is asked to decrypt the text; a null
		// result leaves the text as read. With no password element, no password is set.
		String s = XMLUtil.extractElement("password", xml);
		if( s!=null ){
			if( SCCAgentContext.getAccessControlMBean() != null) {
				byte[] bytes = SCCAgentContext.getAccessControlMBean().decryptPassword(s, true);
				if( bytes != null ) {
					s = new String( bytes);
				}
			}
			char[] password = s.toCharArray();
			mqConnection.setPassword(password);
		}
		mqConnection.setUserID(userID);
		return mqConnection;
	}
	   
    @Override
    protected String getRebuiltXML() {
         String xml = super.getRebuiltXML();
         if(mqConnections!=null){
        	 StringBuilder hostNames = new StringBuilder(), port = new StringBuilder();
        	 for (int i=0; i < mqConnections.size(); i++) {
        		 IBMMqConnection c = mqConnections.get(i);
        		 hostNames.append(c.getServerAddress());
        		 port.append(c.getPort());
        		 if( (i+1) < mqConnections.size() ){
        			 hostNames.append(",");
        			 port.append(",");
        		 }
        	 }
        	 xml = addElement(xml, "hostName", hostNames.toString());
        	 xml = addElement(xml, "apiPort", port.toString());
        	 xml = addElement(xml, "mqNodeType", mqConnections.size() > 1 ? "notsingle" : "single");
         }else if (mqConnection != null) {
              xml = addElement(xml, "hostName", mqConnection.getServerAddress());
              xml = addElement(xml, "apiPort", Integer.toString(mqConnection.getPort()));
              xml = addElement(xml, "mqNodeType", "single");
         }
         // From here on mqConnection is used without a null check, so a primary connection must be
         // set.
         xml = addElement(xml, "userId", mqConnection.getUserID());
         xml = addElement(xml, "client", mqConnection.getSubscriber());
         xml = addElement(xml, "pollingRate", Integer.toString(monitorRestTime));
         xml = addElement(xml, "ignoreServerProvidedTZ", Boolean.toString(ignoreServerProvidedTZ));
         if (mqConnection.getPassword() != null) {
              xml = addElement(xml, "password", new String(mqConnection.getPassword()));
         }
         xml = addElement(xml, "heartbeatExpiredSec", Integer.toString(heartBeatInterval));
         // The casts expect each connection's class to match its provider value, as
         // createMqConnection builds them. For SI_BUS, the topic space is appended as
         // ?topicSpace=, the form that createMqConnection splits on.
         switch(mqConnection.getMqProvider()){
         case ACTIVE_MQ: 
        	 xml = addElement(xml, "topic", mqConnection.getTopicName());
        	 break;
         case IBM_MQ: 
        	 xml = addElement(xml, "topic", mqConnection.getTopicName());
        	 xml = addElement(xml, "channel", ((IBMMqConnection)mqConnection).getChannelName());
        	 xml = addElement(xml, "queueManager", ((IBMMqConnection)mqConnection).getQueueManagerName());
        	 break;
         case SI_BUS: 
        	 String topicName = mqConnection.getTopicName();
        	 String topicSpace = ((SIBusConnection)mqConnection).getTopicSpace();
        	 if( topicSpace != null && topicSpace.length() >0) {
        		 topicName = topicName.concat("?topicSpace=" + topicSpace);
        	 }
        	 xml = addElement(xml, "topic", topicName );
        	 xml = addElement(xml, "bus", ((SIBusConnection)mqConnection).getBusName() );
        	 xml = addElement(xml, "durableMessageEngine", ((SIBusConnection)mqConnection).getDurableMessageEngineName());
        	 break;
         default:
        	 throw new IllegalArgumentException("Invalid MQ provider type: " + mqConnection.getMqProvider());
         }
         xml = addElement(xml, "provider", mqConnection.getMqProvider().toString());
         return xml;
    }
   
	@Override
	public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if(!(o instanceof MqServer)) {
            return false;
        }
        MqServer other = (MqServer)o;
        if( !super.equals(other)) {
            return false;
        }
        if (!ApiUtils.objectsMatch(mqConnection, other.mqConnection)) {
            return false;
        }
        if (!ApiUtils.objectsMatch(mqConnections, other.mqConnections)) {
            return false;
        }
        if (monitorRestTime != other.monitorRestTime) {
            return false;
        }
        if (ignoreServerProvidedTZ != other.ignoreServerProvidedTZ) {
            return false;
        }
        if (heartBeatInterval != other.heartBeatInterval ) {
            return false;
        }
        return true;
	}
}
