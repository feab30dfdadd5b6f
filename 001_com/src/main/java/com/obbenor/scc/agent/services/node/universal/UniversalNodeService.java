/*
 * Turns the node's attribute XML into UniversalNodeAttributes and an Agent, schedules the polling
 * tasks, and moves the node status while the agent is signed on and off. The inherited na field
 * and the agent field are set only by startService, so startService must succeed before
 * startTasks, signOn, signOff or the getters, which all dereference one of them. signOn connects
 * through the agent and stores its slot size and license; signOff disconnects and marks the node
 * DOWN.
 */
package com.obbenor.scc.agent.services.node.universal;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.NodeServiceMBean;
import com.obbenor.scc.agent.services.node.Task;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.MessageUtil;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.util.List;
import java.util.Map;

import javax.security.auth.login.FailedLoginException;

/**
 * An instance represents an SI for executing processes on a Universal server.
 * NodeService exposes most of the necessary node service functionality, but getStats
 * is still abstract.
 *
 */
public class UniversalNodeService extends NodeService implements NodeServiceMBean
{
   private static final Logger logger = Logger.Factory.getLogger( UniversalNodeService.class );

   /**
    * Stays null until startService builds it; node name and OS type read through it return null
    * until its connect() has succeeded.
    */
   protected Agent agent;

   /**
    * Constructs a default instance.
    */
   public UniversalNodeService()
   {
   }

   /**
    * {@inheritDoc}
    */
   public void initService( String storagePath, String serviceXML ) throws Exception
   {
      // no-op
   }

   /**
    * {@inheritDoc}
    */
   public void startService( String nodeAttrElement ) throws Exception
   {
      // The superclass start runs first. Any Throwable from parsing or Agent construction, Errors
      // included, tears the service down and is rethrown as CNCD005E, so no half-built agent is
      // left.
      super.startService( nodeAttrElement );
      try
      {
         na = parseConfigXML( nodeAttrElement );
         agent = new Agent( na );
      }
      catch ( Throwable e )
      {
         destroyService();
         throw new NodeServiceException( new EngineMessage( "CNCD005E" ), e );
      }
   }

   /**
    * @param xpathHelper
    * @param xml
    * @param key
    * @param defaultValue null iff a value for key must be in xml.
    * @throws NodeServiceException
    */
   private String getStringValue( CachedXPathHelper xpathHelper, String xml, String key, String defaultValue )
                   throws NodeServiceException
   {
      // A missing value with a null default fails with CNCD001E, and with a default returns that
      // default. A value present but blank, such as "  ", fails with CNCD003E even when a default
      // exists. The xml argument is used only in the error messages.
      String string = xpathHelper.getStringVal( key );
      if ( string == null )
      {
         if ( defaultValue == null )
         {
            throw new NodeServiceException( new EngineMessage( "CNCD001E", key, xml ) );
         }
         else
         {
            return defaultValue;
         }
      }
      else if ( 0 == string.trim().length() )
      {
         throw new NodeServiceException( new EngineMessage( "CNCD003E", key, xml ) );
      }
      return string;
   }

   /**
    * Constructs an instance of Universal Attrs based on info in nodeAttrXml.
    * @param nodeAttrXml
    * @throws NodeServiceException
    * @throws SCCException
    * @throws AclException
    * @throws IllegalArgumentException
    */
   private NodeAttributes parseConfigXML( String nodeAttrXml ) throws AclException, IllegalArgumentException, NodeServiceException, SCCException
   {
      // All validation of the attribute XML happens in the UniversalNodeAttributes constructor,
      // whose exceptions pass straight up to startService.
      NodeAttributes nodeAttrs = new UniversalNodeAttributes( nodeAttrXml );
      return nodeAttrs;
   }

   /**
    * {@inheritDoc}
    */
   public synchronized void startTasks()
   {
      super.startTasks();
      // Statistics polling starts with a period of 20 in catch-up mode; SelectStatisticsTask
      // replaces itself with a poll-rate task once a batch returns fewer records than the record
      // limit. The license task first runs after 3600 * 1000 and repeats at that period.
      scheduleTask( new SelectProcessTask( this ), 0, na.getPollRateMillis() );
      scheduleTask( new SelectStatisticsTask( this ), 0, 20 );
      scheduleTask( new SetServerLicenseTask( this ), 3600 * 1000, 3600 * 1000 );
   }

   @Override
   public List getStats( String processName, String versionId, int pageSize ) throws NodeServiceException
   {
      throw new UnsupportedOperationException( "Method getStats() not yet implemented." );
   }

   public int getNodeType()
   {
      return 1;
   }

   public String getNodeName()
   {
      return agent.getNodeName();
   }

   public String getNodeOSType()
   {
      return agent.getOSType();
   }

   @Override
   public List getStats( String processName, String versionId, String remoteNode, int pageSize ) throws NodeServiceException
   {
      throw new UnsupportedOperationException( "Method getStats() not yet implemented." );
   }

   public String getHostName()
   {
      return na.getHostName();
   }

   public String getApiPort()
   {
      return na.getApiPort();
   }

   public String getSourcePort()
   {
      return na.getSourcePort();
   }

   public String getUserId()
   {
      return na.getUserId();
   }

   public char[] getPassword()
   {
      return na.getPassword();
   }

   public String getProperties() throws NodeServiceException
   {
      return new UniversalNodeProperties( this ).getProperties();
   }

   public ServerLicense refreshServerLicense()
   {
      Task licenseTask = new SetServerLicenseTask( this );
      // Holding the task's monitor before scheduling means a notify from the task cannot be sent
      // before wait begins. wait gives up the monitor and returns after a notify or 30000 ms,
      // whichever is first.
      synchronized ( licenseTask )
      {
         scheduleTask( licenseTask, 0 );
         try
         {
            licenseTask.wait( 30000 );
         }
         catch ( InterruptedException e )
         {
            //just wanted to have 30 seconds for a task to run.
            Thread.currentThread().interrupt();
         }
      }
      // The stored license is read whether or not the task finished, so a timeout returns the
      // previous value.
      ServerLicense license = getServerLicense();
      return license;
   }

   /**
    * {@inheritDoc}
    */
   public void signOn() throws NodeServiceException, FailedLoginException
   {
      // A READY node is not signed on again. connect() returns false when already connected, which
      // skips the slot and license refresh.
      if ( !isNodeStatus( NodeStatus.READY ) )
      {
         try
         {
            metrics.startSignOn();
            if ( agent.connect() )
            {
               setSlotSize( agent.getSlotSize() );
               ServerLicense license = agent.getLicense();
               setServerLicense( license );
               // The license is stored as the agent returns it, which can be null. If the status
               // is SHUNNED after that, sign-on fails as a login failure, and the handler below
               // keeps the node SHUNNED.
               if ( getNodeStatus().equals( NodeStatus.SHUNNED ) )
               {
                  throw new FailedLoginException( MessageUtil.formatMessage( "CCNS007E" ) );
               }
            }
            // Reached only on success; any exception skips the end of the sign-on metric.
            metrics.endSignOn();
         }
         catch ( FailedLoginException badLogin )
         {
            setNodeStatus( NodeStatus.SHUNNED );
            throw badLogin;
         }
         catch ( NodeServiceException ne )
         {
            // NEVER_CONTACTED is kept so that a node never reached is not reported as DOWN.
            if ( !( isNodeStatus( NodeStatus.NEVER_CONTACTED ) ) )
            {
               setNodeStatus( NodeStatus.DOWN );
            }
            throw ne;
         }
         catch ( Exception e )
         {
            // Any other exception is logged and rethrown as a NodeServiceException, with the same
            // status change as above.
            logger.error( new EngineMessage( "CNCD021E", getNodeId() ), e );
            if ( !( isNodeStatus( NodeStatus.NEVER_CONTACTED ) ) )
            {
               setNodeStatus( NodeStatus.DOWN );
            }
            throw new NodeServiceException( new EngineMessage( "CNCD021E", getNodeId() ), e );
         }
      }
   }

   /**
    * {@inheritDoc}
    */
   public void signOff()
   {
      metrics.startSignOff();
      agent.disconnect();
      metrics.endSignOff();
      // Metrics bracket only the disconnect. NEVER_CONTACTED and SHUNNED are left as they are;
      // every other status, READY included, becomes DOWN.
      if ( !( isNodeStatus( NodeStatus.NEVER_CONTACTED ) || isNodeStatus( NodeStatus.SHUNNED ) ) )
      {
         setNodeStatus( NodeStatus.DOWN );
      }
   }

   @Override
   public void stopNode( String cause ) throws NodeServiceException
   {
   }

   @Override
   public void suspendProcess( SCCNotification scm, String reason ) throws NodeServiceException
   {
   }

   @Override
   public void deleteProcess( SCCNotification scm, String reason ) throws NodeServiceException
   {
   }

   @Override
   public void changeProcess( SCCNotification scm, String action ) throws NodeServiceException
   {
   }

   @Override
   public List<Object> executeNodeCommand( String command, boolean showUI ) throws NodeServiceException
   {
      // Returns null rather than an empty list, so callers must check for null.
      return null;
   }

   @Override
   public Map getServerStatusDetails()
   {
      // The superclass details are returned with no node-specific entries added.
      Map details = super.getServerStatusDetails();

      return details;
   }

   @Override
   public void changeProcess( SCCNotification scm, String action, String option ) throws NodeServiceException
   {
   }
}
