/*
 * Reloads the notifications stored as incomplete for this agent's name and re-sends each one to
 * the rule service through a private broadcaster. The constructor registers the listener, so
 * retriveEvents has to run on a constructed instance. Each event passes through broadcastEvent,
 * and the total is logged at the end.
 */
package com.obbenor.scc.agent.services.recovery;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.Iterator;
import java.util.List;

import javax.management.NotificationBroadcasterSupport;

public class RecoveryHelper
{
  private static final Logger logger = Logger.Factory.getLogger(RecoveryHelper.class);
  private NotificationBroadcasterSupport eventBroadCaster = null;

  public RecoveryHelper()
  {
    this.eventBroadCaster = new NotificationBroadcasterSupport();
    // A null filter and a null handback mean that every notification sent here reaches the rule
    // service.
    this.eventBroadCaster.addNotificationListener(SCCAgentContext.getRuleService(), null, null);
  }

  void retriveEvents()
  {
    System.out.println("Recovery Service - Running ...");
    if (logger.isDebug()) logger.debug("Entering retrieve events");
    try {
      SCCNotificationDAO sccNotificationDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
      String ccName = SCCAgentContext.getSCCAgent().getName();
      List notifications = (List)sccNotificationDAO.retrieveIncompleteEventsByCCName(ccName);
      long incompleteEventsCounter = 0L;
      Iterator notifIter = notifications.iterator();
      while (notifIter.hasNext()) {
        SCCNotification notif = (SCCNotification)notifIter.next();
        broadcastEvent(notif);
        incompleteEventsCounter += 1L;
      }
      // For example, three stored notifications log the count string "3".
      logger.info(new EngineMessage("CREC004E", String.valueOf(incompleteEventsCounter)));
    }
    catch (Exception sqle) {
      // Any failure, including one partway through the loop, lands here: events already sent stay
      // sent, and the count is not logged.
      logger.error(new EngineMessage("CREC001E"), sqle);
    }
  }

  private void broadcastEvent(SCCNotification notif)
  {
    if (logger.isDebug()) logger.debug("Broadcasting SCCNotification for incompelete event ");
    this.eventBroadCaster.sendNotification(notif);
  }
}
