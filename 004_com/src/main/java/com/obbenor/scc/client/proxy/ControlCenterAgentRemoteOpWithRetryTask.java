/*
 * Runs one remote operation on a management bean through the HTTP connector on its own thread,
 * retrying while the connection appears lost. run calls doWork repeatedly; doWork clears the
 * previous outcome, makes the call under a lock shared by every task, and on failure turns the
 * exception into a readable CCException, marking connection failures in connEx. When connEx is
 * set, run sleeps 30 seconds and tries again, giving up after the fifth failed attempt. Callers
 * read the outcome through getResult and getEx after the thread ends.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.ExceptionIterator;
import com.obbenor.scc.client.gui.util.GUIConnectionUtils;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.ClientMessage;
import com.sun.jdmk.comm.CommunicationException;
import com.sun.jdmk.comm.GenericHttpConnectorClient;
import com.sun.jdmk.comm.UnauthorizedSecurityException;

import java.net.ConnectException;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;
import javax.management.RuntimeOperationsException;

public class ControlCenterAgentRemoteOpWithRetryTask extends Thread
{
  ObjectName bean;
  /**
   * Static, so invocations from all tasks in the process are serialized, not just those of one
   * instance.
   */
  static Object lock = new Object();
  String name;
  Object[] objects;
  String[] types;
  Object result;
  Exception ex;
  /**
   * Non-null only when the last attempt failed in a way treated as a lost connection; run uses it
   * to decide whether to retry.
   */
  Exception connEx;
  /**
   * Starts at 1 and is incremented on each connection failure, so the limit of 6 in run is reached
   * on the fifth failed attempt.
   */
  int retries = 1;

  private GenericHttpConnectorClient connectorClient;
  private final static Logger logger = Logger.Factory.getLogger(ControlCenterAgentRemoteOpWithRetryTask.class);
  
  CCStatus status = CCStatus.getCCStatus();
  
  public ControlCenterAgentRemoteOpWithRetryTask(GenericHttpConnectorClient connectorClient, ObjectName bean, String name, Object[] objects,
    String[] types)
  {
    this.connectorClient = connectorClient;

    this.bean = bean;
    this.name = name;
    this.objects = objects;
    this.types = types;
  }

  public void doWork()
  {
    // Clears the previous attempt's outcome so a retry that succeeds does not keep an old error.
    connEx = null;
    setEx(null);
    try
    {
      synchronized (lock)
      {
        Object object = this.connectorClient.invoke(this.bean, this.name, this.objects, this.types);
        setResult(object);
      }
    }
    catch (Exception ex)
    {
      String msg = ex.getMessage();
      String fullMsg = msg;

      if (ex instanceof InstanceNotFoundException)
      {
        msg = new ClientMessage("msg.serviceNotFound", ex.getMessage()).getMessage();
      }
      if (ex instanceof MBeanException)
      {
        MBeanException mbex = (MBeanException) ex;
        if (mbex.getTargetException() instanceof SCCException)
        {
          msg = ((SCCException) mbex.getTargetException()).getMessage();
          Throwable t = ExceptionIterator.getRootCause(ex);
          fullMsg = CCException.stackTraceToString(t);

          // Message is getting duplicated in some cases so lets check
          // and remove duplicates
          String msg1 = t.getMessage();
          if (msg == null)
            msg = "";
          if (msg1 == null)
            msg1 = "";
          // Appends the root cause message on a new line only when it differs from the target's
          // message, so identical text is not shown twice.
          if (! msg.equals(msg1))
            msg = msg + "\n" + msg1;
        }

        if (mbex.getTargetException() instanceof java.lang.Exception)
        {
          msg = mbex.getTargetException().getMessage();
          Throwable t = ExceptionIterator.getRootCause(ex);
          fullMsg = CCException.stackTraceToString(t);

          // Message is getting duplicated in some cases so lets check
          // and remove duplicates
          String msg1 = t.getMessage();
          if (msg == null)
            msg = "";
          if (msg1 == null)
            msg1 = "";
          if (! msg.equals(msg1))
            msg = msg + "\n" + msg1;
        }
      }
      if (ex instanceof RuntimeMBeanException)
      {
        RuntimeMBeanException rmbex = (RuntimeMBeanException) ex;
        msg = rmbex.getTargetException().getMessage();
        Throwable t = ExceptionIterator.getRootCause(ex);
        fullMsg = CCException.stackTraceToString(t);

        // Message is getting duplicated in some cases so lets check
        // and remove duplicates
        String msg1 = t.getMessage();
        if (msg == null)
          msg = "";
        if (msg1 == null)
          msg1 = "";
        if (! msg.equals(msg1))
          msg = msg + "\n" + msg1;
      }
      if (ex instanceof RuntimeOperationsException)
      {
        RuntimeOperationsException roex = (RuntimeOperationsException) ex;
        msg = roex.getTargetException().getMessage();
      }
      // A communication failure whose message mentions SOAP is reported as an error but not
      // retried; one with no message is retried.
      if (ex instanceof CommunicationException && (ex.getMessage() == null || ex.getMessage().indexOf("SOAP") == - 1))
      {
        logger.info("connection lost1:" + ex.getMessage());
        connEx = ex;
      }
      if (ex instanceof UnauthorizedSecurityException)
      {
      }
      if (ex instanceof ConnectException)
      {
        logger.info("connection lost2:" + ex.getMessage());
        connEx = ex;
      }
      logger.error(ex);

      // Wraps long messages: each pass keeps 100 characters and turns the first space of the rest
      // into a line break. For 250 characters: 100 kept, 150 left; 100 more kept, 50 left; the
      // result is all three pieces joined.
      if (msg != null && msg.length() > 100)
      {
        String x = "";
        while (msg.length() > 100)
        {
          x = x + msg.substring(0, 100);
          msg = msg.substring(100);
          msg = msg.replaceFirst(" ", "\n");
        }
        msg = x + msg;

        // Drops any XML document text embedded after the start of the wrapped message; this only
        // happens for messages over 100 characters.
        int i = msg.indexOf("<?xml version");
        if (i > 0)
          msg = msg.substring(0, i);
      }

      setEx(CCException.create(msg, fullMsg));
    }
    catch (java.lang.Throwable th)
    {
      // Catches throwables that are not Exceptions, such as Errors, substituting a generic message
      // when theirs is empty.
      String msg = th.getMessage();
      if (msg == null || msg.equals(""))
        msg = "Remote server error.";
      setEx(CCException.create(msg));
    }
  }

  public void finished()
  {
  }

  public Exception getEx()
  {
    return ex;
  }

  public void setEx(Exception ex)
  {
    this.ex = ex;
  }

  @Override
  public void run()
  {
    boolean retryWork = false;
    int i = 1;
    do
    {
      doWork();

      retryWork = false;
      if (connEx != null)
      {
        // When a reconnect is already running, this task stops at once and keeps the error from
        // its last attempt.
        if (GUIConnectionUtils.getRunningReconnect())
          return;
        logger.info("retrying " + name + " " + (++i));
        {
          retryWork = true;
          try
          {
            // give up after a limited number of retries
            {
              retries++;
              if (retries == 6)
              {
                CCException ccex = new CCException("connection.error");
                String s = ccex.getMessage();
                // Publishes the give-up message through the shared status object as well as
                // through getEx.
                status.setAttribute("_ccMessage", s);
                setEx(ccex);
                return;
              }
            }

            // An interrupt only cuts the wait short; the loop still makes the next attempt.
            Thread.sleep(30 * 1000);
          }
          catch (InterruptedException iex)
          {
          }
        }
      }
    } while (retryWork);
  }

  public Object getResult()
  {
    return result;
  }

  public void setResult(Object result)
  {
    this.result = result;
  }
}
