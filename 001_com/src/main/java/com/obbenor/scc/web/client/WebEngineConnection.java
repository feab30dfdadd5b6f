/*
 * Opens a remote management connection for a web user and keeps the handles needed to call the
 * engine's services. connect first creates and tunes the HTTP connector and registers this object
 * as a listener on the rule service. Only if that succeeded does it fill the service ObjectName
 * fields inherited from CommonAgent and look up the user's role through WebAppCCAgent. It reports
 * the failures it catches in the returned ConnectionMessage, so callers must check isSuccess
 * before using the getters. disconnect and unRegisterListeners undo the listener registrations and
 * drop the caller's entry from the shared static sessionMap.
 */
package com.obbenor.scc.web.client;

import com.obbenor.scc.common.ClientContext;
import com.obbenor.scc.common.CommonAgent;
import com.obbenor.scc.common.SCCNotificationFilterForServers;
import com.obbenor.scc.utility.batch.BatchRemoteServer;
import com.obbenor.scc.web.rest.service.WebAppCCAgent;
import com.sun.jdmk.comm.CommunicationException;
import com.sun.jdmk.comm.GenericHttpConnectorAddress;
import com.sun.jdmk.comm.GenericHttpConnectorClient;
import com.sun.jdmk.comm.UnauthorizedSecurityException;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.InstanceNotFoundException;
import javax.management.JMRuntimeException;
import javax.management.ListenerNotFoundException;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;

/**
 * The instance is its own NotificationListener, so the same reference is passed when listeners are
 * added in connect and removed in unRegisterListeners.
 */
public class WebEngineConnection extends CommonAgent implements NotificationListener {

    static final String className = LoginServlet.class.getName();
    public static Logger logger = Logger.getLogger(className);

    /**
     * Shared by every instance and thread and keyed by HTTP session id; removal below locks on the
     * map itself, so any other access needs the same lock.
     */
    public static HashMap sessionMap = new HashMap();

    public static String SCC_CONN ="SCCConnection";
    String user;
    String port;
    /**
     * connect does not fill this; it holds only what setPassword stores, and toString never prints
     * it.
     */
    String password;
    String roleId;
    boolean isRestrictedUser=false;
    List dvgsList=null;

    private GenericHttpConnectorClient connectorClient;
    private GenericHttpConnectorAddress httpAddress;

    /**
     * Delegates with no client context and no request, keeping the same secure or plain choice.
     */
    public ConnectionMessage connect(String hostName, String port, String userId,
                                     String password, boolean secure) {

        return connect(hostName, port, userId,password, null , secure);
    }

    public ConnectionMessage connect(String hostName, String port, String userId,
                                     String password, ClientContext clientContext , boolean secure) {
        return connect(hostName, port, userId,password, clientContext , secure, null);

    }

    /**
     * Errors map to codes as follows: 503 for communication failure (with the target exception
     * kept), 403 for rejected credentials, 400 for a malformed service name, and 500 for any other
     * Throwable or a failed role lookup. A non-numeric port or a JMRuntimeException in phase one
     * sets success false but no error code.
     */
    public ConnectionMessage connect(String hostName, String port, String userId,
                                     String password, ClientContext clientContext , boolean secure, HttpServletRequest request) {
        String methodName = "connect";
        this.user = userId;
        this.port = port;
        String myHostName = "";
        String myIp = "";
        InetAddress myAddress = null;
        ConnectionMessage cm = new ConnectionMessage();
        // Starts out successful so each later step can test isSuccess to learn whether an earlier
        // step failed.
        cm.setSuccess(true);
        try {
            myAddress = InetAddress.getLocalHost();
            myHostName = myAddress.getHostName();
            myIp = myAddress.getHostAddress();
        } catch (Exception e) {
            myHostName = e.toString();
        }
         
    	try {
            if(secure) {
               // Integer.parseInt runs before any connection attempt, so a port such as "80a" ends
               // up in the NumberFormatException handler with no connector created.
               connectorClient = (GenericHttpConnectorClient)BatchRemoteServer.makeSecureConnection( hostName, Integer.parseInt(port), userId,  password , clientContext);
            } else {
               connectorClient = (GenericHttpConnectorClient)BatchRemoteServer.makeConnection( hostName, Integer.parseInt(port), userId,  password , clientContext);
            }
            // 60000/2 evaluates to 30000; it is passed with 6 retries to the connector's heartbeat
            // settings.
            connectorClient.setHeartBeatPeriod(60000/2);
            connectorClient.setHeartBeatRetries(6);

            connectorClient.setCacheSize(50000, true); // 50 thousand notifications

            // first: construct a list of servers for the notifications

            List list = new ArrayList();

            // a non existing server name, so that no server notification matches
            list.add("'~[DO_NOT_MATCH_ANY_SERVER]'");

            SCCNotificationFilterForServers sccffs = new SCCNotificationFilterForServers(list, true);

            // Failures here are only printed, so the connection still counts as successful even if
            // the rule listener was never registered.
            try {
            	javax.management.ObjectName ruleMBean =
            		new javax.management.ObjectName("System:Name=RuleService,Type=Rule");
            	// Registers handleNotification as the callback behind the filter; the handback is
            	// a fresh Object that nothing compares against.
            	connectorClient.addNotificationListener(ruleMBean, this, sccffs, new Object());
            	connectorClient.setMode(0);
            } catch (javax.management.MalformedObjectNameException e) {
            	e.printStackTrace();
            } catch (java.lang.NullPointerException e) {       		
            	e.printStackTrace();
			} catch (javax.management.InstanceNotFoundException e) {
				e.printStackTrace();
			}
            
            connectorClient.setOverflowMode(10);
        } catch (CommunicationException ex) {
            logger.logp(Level.FINER, className, methodName, "userId =" +userId, ex);
            // Kept on the message so the caller can see the underlying cause of the communication
            // failure.
            Object targetException  = ex.getTargetException();
            cm.setTargetException(targetException);
            cm.setErrorCode(503);
            cm.setSuccess(false);
            cm.setMessage(ex.getMessage());
        } catch (UnauthorizedSecurityException ex) {
            logger.logp(Level.FINER, className, methodName, "userId =" +userId, ex);
            cm.setSuccess(false);
            cm.setMessage(ex.getMessage());
            cm.setErrorCode(403);
        } catch (NumberFormatException ex) {
            logger.logp(Level.FINER, className, methodName, "userId =" +userId, ex);
            cm.setSuccess(false);
            cm.setMessage(ex.getMessage());
        } catch (JMRuntimeException ex){
            logger.logp(Level.FINER, className, methodName, "userId =" +userId, ex);
            cm.setSuccess(false);
            cm.setMessage(ex.getMessage());
       } catch (Throwable ex) {
        	cm.setErrorCode(500);
              logger.logp(Level.FINER, className, methodName, "userId =" +userId, ex);
              cm.setSuccess(false);
              cm.setMessage(ex.getMessage());
        }


	// Phase two assigns the inherited service names that the getters return and that the role
	// lookup below relies on.
	if(cm.isSuccess()) {
        try {
              this.sccMBean       = new ObjectName("Agent:Name=CCEngineService,Type=0") ;
              this.ruleMBean      = new ObjectName("System:Name=RuleService,Type=Rule"); 
              this.accessMBean    = new ObjectName("System:Name=AccessControlService,Type=Security");                                    
              this.slaMBean       = new ObjectName("System:Name=SLAService,Type=SLA");
              this.jdbcMBean      = new ObjectName("System:Name=JDBCService,Type=JDBC");
              this.discMBean      = new ObjectName("System:Name=DiscoveryService,Type=Discovery");
              this.reportMBean    = new ObjectName("System:Name=ReportService,Type=Report");
              this.schedulerMBean = new ObjectName("System:Name=SchedulerService,Type=Scheduler"); 
              this.calendarMBean  = new ObjectName("System:Name=CalendarService,Type=Calendar");
              this.licenseMBean   = new ObjectName("System:Name=LicenseService,Type=LicenseManagement");
              this.fileAgentMBean = new ObjectName("System:Name=FileAgentService,Type=FileAgent"); 
              this.metadataRuleService = new ObjectName("System:Name=MetadataService,Type=Metadata"); 
              this.emailService = new ObjectName("System:Name=EMailService,Type=Action"); 
              this.emailListService = new ObjectName("System:Name=EmailListService,Type=EmailList");
              this.scheduledReportService = new ObjectName("System:Name=ScheduledReportService,Type=ScheduledReport");
              this.nodeConfigService = new ObjectName("System:Name=NodeConfigService,Type=NodeConfig");
              this.visibilityService = new ObjectName("System:Name=VisibilityService,Type=Visibility");
              this.auditLogService = new ObjectName("System:Name=AuditLogService,Type=Audit");
              this.cognosReportServiceMBean = new ObjectName("System:Name=CognosReportService,Type=Cognos");
              // Added before the rest service name is built, so if that name fails, the catch
              // disconnects a connector that already has this listener.
              connectorClient.addHeartBeatNotificationListener(this, null, null);
              this.restClientService = new ObjectName("System:Name=RestClientService,Type=rest");

        } catch (javax.management.MalformedObjectNameException ex) {
             // Closes the connector opened in phase one and marks the attempt failed with code
             // 400.
             if(cm.isSuccess()) {
               connectorClient.disconnect();}
               cm.setSuccess(false);
               cm.setMessage(ex.getMessage());
               cm.setErrorCode(400);
        }
        
      
          // Runs even when the name block failed, and needs this connection's connector and names,
          // so it must come after them.
          try {
	      WebAppCCAgent webAgent = new WebAppCCAgent();
              roleId = webAgent.getUserRoleName(this, userId);
	  
        } catch (Throwable e) {
           // The isSuccess guard keeps a connector already closed by the 400 path from being
           // disconnected a second time.
           if(cm.isSuccess()) {
             connectorClient.disconnect();}
           cm.setErrorCode(500);
           cm.setSuccess(false);
           cm.setMessage(e.getMessage());
        }
       }
    
     return cm;
    }
  
 
    @Override
    public String toString() {
       return "SCC Connection{" +
           "User='" + user + '\'' +
           "Password=********" + 
           '}';
    }    

    /**
     * Only logs at FINER. It receives both the filtered rule-service notifications and the
     * heartbeat notifications, since this same instance was registered for both.
     */
    public void handleNotification(Notification notification, Object handback) {
       String methodName = "handleNotification";
       logger.logp(Level.FINER, className, methodName, notification.toString());
    }
 
	public ObjectName getSccMBean() {
		return sccMBean;
	}

	public ObjectName getRuleMBean() {
		return ruleMBean;
	}

	public ObjectName getMetadataRuleService() {
		return metadataRuleService;
	}

	public ObjectName getJdbcMBean() {
		return jdbcMBean;
	}

	public ObjectName getAccessMBean() {
		return accessMBean;
	}

	public ObjectName getSlaMBean() {
		return slaMBean;
	}

	public ObjectName getCalendarMBean() {
		return calendarMBean;
	}

        public ObjectName getDiscMBean() {
		return discMBean;
	}

        public ObjectName getReportMBean() {
		return reportMBean;
	}

	public ObjectName getScheduledReportService(){
		return scheduledReportService;
	}


    public ObjectName getSchedulerMBean() {
		return schedulerMBean;
	}

    public ObjectName getLicenseMBean() {
		return licenseMBean;
	}

    public ObjectName getFileAgentMBean() {
		return fileAgentMBean;
	}

    public ObjectName getEmailService() {
		return emailService;
	}


    public ObjectName getEmailListService() {
        return emailListService;
    }
    
    public ObjectName getNodeConfigService() {
    	return nodeConfigService;
    }
    
    public ObjectName getAuditLogService() {
    	return auditLogService;
    }


    public ObjectName getVisibilityService() {
          return visibilityService;
    }

    public ObjectName getCognosReportServiceMBean() {
    	return cognosReportServiceMBean;
    }

  

    /**
     * Null before connect, and also when connector creation threw before assignment.
     */
    public GenericHttpConnectorClient getConnectorClient() {
        return connectorClient;
    }

    public ObjectName getRestClientService() { return restClientService; }

	public String getRoleId() {
		return roleId;
	}

    public String getUser() {
        return user;
    }

    public boolean isRestrictedUser() {
		return isRestrictedUser;
	}

    public List<String> getDvgsList() {
		return dvgsList;
	}
    
    public void setUser(String user) {
        this.user = user;
    }

   
    public String getPort() {
        return port;
    }

 
    public void setPort(String port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
  
    /**
     * Leaves the listener registrations and any sessionMap entry in place; the request overload
     * cleans those up first.
     */
    public void disconnect() {   	
        //disconnect the client
        if(connectorClient != null) {
           connectorClient.disconnect();
        }  
    }
    
    /**
     * request.getSession() creates a session if none exists, so a session id is always obtained
     * when a request is given. Listeners are removed before disconnecting because removal goes
     * through the live connector.
     */
    public void disconnect(HttpServletRequest request) {    	
        //disconnect the client
        if(connectorClient != null) {
          String sessionID = null ;
          if(request != null ) {
             sessionID = request.getSession().getId();
           }
          unRegisterListeners(sessionID);
           connectorClient.disconnect();
        }
    }
    
    /**
     * Rebuilds the same rule ObjectName used in connect so the removal matches that registration.
     * Each exception is printed and swallowed, so the sessionMap entry is still removed. A null
     * sessionID skips the map step.
     */
    public void unRegisterListeners(String sessionID) {
    	try {    		
    		if(connectorClient != null) {             	
    				javax.management.ObjectName ruleMBean = new javax.management.ObjectName("System:Name=RuleService,Type=Rule");
    				connectorClient.removeNotificationListener(ruleMBean, this);
    				connectorClient.removeHeartBeatNotificationListener(this);	
    			}
		} catch (MalformedObjectNameException e) {
			
			e.printStackTrace();
		} catch (NullPointerException e) {
			
			e.printStackTrace();
		} catch (InstanceNotFoundException e) {
			
			e.printStackTrace();
		} catch (ListenerNotFoundException e) {
			
			e.printStackTrace();
		} catch (JMRuntimeException e) {
			// an engine that has restarted no longer knows this connection or its listeners
			e.printStackTrace();
		}
    	
    	if(sessionID != null ) {
		  synchronized (sessionMap) {
	             sessionMap.remove(sessionID);
	          }
    	}
    }
}
