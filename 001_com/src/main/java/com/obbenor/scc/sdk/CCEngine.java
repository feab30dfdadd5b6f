package com.obbenor.scc.sdk;

import com.ibm.commerce.cache.OperationMetric;
import com.ibm.service.entry.scc.ServiceLogger;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.utility.batch.BatchRemoteServer;
import com.sun.jdmk.OperationContext;
import com.sun.jdmk.comm.RemoteMBeanServer;

import java.io.IOException;
import java.util.Arrays;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnector;

import org.apache.commons.lang3.ObjectUtils;

/**
 * This class provides connection support into SCC. After creation, the connected status will be set false. The
 * connect() method should then be used follwed later by the disconnect() method when finished.
 * 
 */
public class CCEngine
{
    protected Logger logger;

    private static boolean debug = false;

    private boolean connected = false;

    public Object serverLock = new Object();

    private RemoteMBeanServer server = null;

    private JMXConnector jmxc;

    private String id;

    private char[] password;

    private String ipAddress;

    private int port;

    private boolean secure;

    private String domain;

    private String userIpAddr;

    private OperationContext opCtxt;

    /**
     * 
     * @param id
     *            the SCC user ID
     * @param password
     *            the SCC passord
     * @param ipAddress
     *            the SCC IP address
     * @param port
     *            the port on which a JMX server is running in the SCC instance
     * @param secure
     *            if <code>true</code>, creates a secure connection.
     * @throws Exception
     */
    public CCEngine(Logger logger, String id, char[] password, String ipAddress, int port, boolean secure) throws Exception
    {
        this.logger = logger;
        this.id = id;
        // The array is cloned, so later changes to the caller's array do not alter the stored
        // password.
        this.password = password.clone();
        this.ipAddress = ipAddress;
        this.port = port;
        this.secure = secure;
    }

    /**
     * 
     * @param id
     *            the SCC user ID
     * @param password
     *            the SCC passord
     * @param ipAddress
     *            the SCC IP address
     * @param port
     *            the port on which a JMX server is running in the SCC instance
     * @param secure
     *            if <code>true</code>, creates a secure connection.
     * @param domain
     *            Set domain for User
     * @param userIpAddr
     *            IP address of the user
     * @throws Exception
     */
    public CCEngine(Logger logger, String id, char[] password, String ipAddress, int port, boolean secure, String domain, String userIpAddr) throws Exception
    {
        // Delegating keeps the clone in one place. With the shorter constructors, domain,
        // userIpAddr and opCtxt stay null and are passed as null to the connection calls.
        this(logger, id, password, ipAddress, port, secure);
        this.domain = domain;
        this.userIpAddr = userIpAddr;
    }

    /**
     * 
     * @param id
     *            the SCC user ID
     * @param password
     *            the SCC passord
     * @param ipAddress
     *            the SCC IP address
     * @param port
     *            the port on which a JMX server is running in the SCC instance
     * @param secure
     *            if <code>true</code>, creates a secure connection.
     * @param domain
     *            Set domain for User
     * @param userIpAddr
     *            IP address of the user
     * @param opCtxt
     *            Operation context passed on to the connection
     * @throws Exception
     */
    public CCEngine(Logger logger, String id, char[] password, String ipAddress, int port, boolean secure, String domain, String userIpAddr, OperationContext opCtxt) throws Exception
    {
        this(logger, id, password, ipAddress, port, secure);
        this.domain = domain;
        this.userIpAddr = userIpAddr;
        this.opCtxt = opCtxt;
    }

    /**
     * Returns null until connect() succeeds.
     */
    public RemoteMBeanServer getRemoteMBeanServer()
    {
        return server;
    }

    public void debug(String message)
    {
        if (logger.isDebug())
        {
            logger.debug(message);
        }
    }

    public void error(String message)
    {
        logger.error(message);
    }

    public void error(String message, Throwable t)
    {
        // The stack trace is logged only when debug logging is on. Otherwise only the message is
        // logged.
        if (logger.isDebug())
        {
            logger.error(message, t);
        }
        else
        {
            logger.error(message);
        }
    }

    /**
     * Creates a JMX connection to the instance at the specified address.
     * 
     * @throws Exception
     * 
     */
    public void connect() throws Exception
    {
        debug("connect() invoked with id=" + this.id + "  secure=" + this.secure);

        // A second call while connected is a no-op. connected becomes true only after the
        // connection call returns, so a failed attempt can be retried.
        if (!connected)
        {
            debug("Signing on ....");

            OperationMetric metric = null;

            if (ServiceLogger.GATHERER.isLoggable())
            {
                metric = new OperationMetric();
                metric.startOperation("MBean remote connect", false, new String[] { "ipAddress", ipAddress, "port", Integer.toString(port), "id", id });
                ServiceLogger.GATHERER.gatherMetricEntryLog(metric);
            }

            try
            {
                if (debug && !id.equals("admin"))
                {
                    System.out.println(id);
                }
                // The secure flag selects the connection call. The same credentials, domain, user
                // address and operation context go to either one.
                server = secure ? BatchRemoteServer.makeSecureConnection(ipAddress, port, id, new String(password), domain, userIpAddr, opCtxt)
                        : BatchRemoteServer.makeConnection(ipAddress, port, id, new String(password), domain, userIpAddr, opCtxt);
                debug("Connected successfully!");
                connected = true;
            }
            catch (Exception ex)
            {
                throw ex;
            }
            finally
            {
                // The metric's success flag is taken from connected, so a thrown connection
                // attempt is recorded as a failure.
                if (metric != null)
                {
                    metric.stopOperation(1, false, connected);
                    ServiceLogger.GATHERER.gatherMetric(metric);
                }
            }
        }
        else
        {
            debug("Already connected");
        }
    }

    /**
     * Performs normal JMX cleanup of allocated resources.
     */
    public void disconnect()
    {
        // Work is done only when connected. A close failure on the JMX connector is logged, not
        // thrown.
        debug("disconnect() invoked - connected=" + connected);

        if (connected)
        {
            OperationMetric metric = null;

            if (ServiceLogger.GATHERER.isLoggable())
            {
                metric = new OperationMetric();
                metric.startOperation("MBean remote disconnect", false, new String[] { "ipAddress", ipAddress, "port", Integer.toString(port), "id", id });
                ServiceLogger.GATHERER.gatherMetricEntryLog(metric);
            }

            try
            {
                if (jmxc != null)
                {
                    debug("JMXConnector not null, initiating close()");
                    try
                    {
                        jmxc.close();
                        debug("close() complete");
                    }
                    catch (IOException e)
                    {
                        error("Unable to close JMXConnector connection.  " + e.getMessage(), e);
                    }
                    finally
                    {
                        debug("JMXConnector set null");
                        // Set in finally so the connector reference is cleared even when close()
                        // fails.
                        jmxc = null;
                    }
                }

                if (server != null)
                {
                    debug("RemoteMBeanServer not null, initiating disconnect()");

                    server.disconnect();
                    debug("disconnect() complete");
                    debug("server set null");
                }
            }
            finally
            {
                if (metric != null)
                {
                    metric.stopOperation(1, false, connected);
                    ServiceLogger.GATHERER.gatherMetric(metric);
                }
            }
        }

        // Reached only if the cleanup above did not throw.
        connected = false;
    }

    /**
     * Requires a prior successful connect(), since server is null before that. Exceptions from the
     * remote call propagate to the caller.
     */
    public Object invoke(ObjectName service, String method, Object[] parameters, String[] parmTypes) throws InstanceNotFoundException, ReflectionException, MBeanException
    {
        Object invoke = null;
        OperationMetric metric = null;

        boolean success = false;
        if (ServiceLogger.GATHERER.isLoggable())
        {
            metric = new OperationMetric();

            // deepToString renders nested parameter arrays. ObjectUtils.toString turns a null
            // service into an empty string.
            metric.startOperation("MBean invoke remote : " + method, false,
                    new String[] { "nodeName", ipAddress, "port", Integer.toString(port), "beanName", ObjectUtils.toString(service), "params", Arrays.deepToString(parameters),
                            "signature", Arrays.deepToString(parmTypes), "user", id });
            ServiceLogger.GATHERER.gatherMetricEntryLog(metric);
        }
        try
        {
            invoke = server.invoke(service, method, parameters, parmTypes);
            // Set only when the remote call returns, so a thrown call is recorded as a failure in
            // the metric.
            success = true;
        }
        finally
        {

            if (metric != null)
            {
                metric.stopOperation(1, false, success);
                ServiceLogger.GATHERER.gatherMetric(metric);
            }
        }

        return invoke;
    }
}
