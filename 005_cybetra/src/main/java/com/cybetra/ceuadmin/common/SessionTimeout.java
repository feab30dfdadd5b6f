/*
 * A background thread that, every eight seconds, walks AdminServlet.sessionList and expires each
 * session idle longer than the configured minutes. For each such session it removes the entry,
 * sends a logoff message, logs the timeout and invalidates it. Building the object starts the
 * thread at once.
 */
package com.cybetra.ceuadmin.common;

import com.cybetra.ceuadmin.servlet.AdminLogger;
import com.cybetra.ceuadmin.servlet.AdminServlet;

import java.util.Date;
import java.util.Enumeration;

import javax.servlet.http.HttpSession;

/**
  * This is the main class for timeout, and it will run as a
  * separate thread.
 */

public class SessionTimeout
   extends Thread
   implements CommonAttributes
{
  private HttpSession  session     = null;
  private Enumeration  sessionEnum = null;
  private int          timeoutValue;


  public SessionTimeout(int tm)
  {
    timeoutValue = tm;
    start();
  }

  public void run()
  {
   while (true)
   {

     long lastAccessedTime = 0;
     // The time is read once per pass, so every session in this scan is measured against the same
     // instant.
     long curTime          = (new java.util.Date()).getTime();
     // Minutes are converted to milliseconds, so 30 becomes 1,800,000.
     long timeout          = (timeoutValue * 60000);

     AdminLogger.trace("#########in timeout run, timeoutValue="+timeoutValue);
     
     synchronized (AdminServlet.sessionList)
     {
        sessionEnum = AdminServlet.sessionList.elements();

        while (sessionEnum.hasMoreElements() ==  true)
        {
            session = (HttpSession) sessionEnum.nextElement();
            lastAccessedTime = session.getLastAccessedTime();
            AdminLogger.trace("#########in in while timeout run, timeoutValue="+timeoutValue);

            // the session has been idle longer than the timeout
            if ((lastAccessedTime + timeout) < curTime)
            {
                // The session is removed by id and the logoff is sent while it is still valid;
                // invalidate comes last.
                AdminServlet.sessionList.remove(session.getId());

                // send the logoff message for this session
                CommonUtils.sendLogoffMessage(session);

                AdminLogger.trace("AdminServlet has timed-out due to inactivity by user");
                AdminLogger.log("AdminServlet has timed-out due to inactivity by user", 1);

                session.invalidate();
            }

        }// end while
     }
     try
     {
        // The thread sleeps outside the lock, so the list is not held while it waits.
        this.sleep(8000);
     }
     catch (Exception ex) { }
   }
  }
}
