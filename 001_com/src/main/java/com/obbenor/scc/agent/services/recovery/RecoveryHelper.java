/*
 * Resends stored incomplete notifications for this agent to the rule service. The constructor
 * registers the rule service as the only listener on a private broadcaster. retriveEvents then
 * loads this agent's incomplete events, marks each as log-completed, sends it and counts it.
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

public class RecoveryHelper {

    private static final Logger logger = Logger.Factory.getLogger(RecoveryHelper.class);

    private NotificationBroadcasterSupport eventBroadCaster = null;

    public RecoveryHelper()
    {
        // Built with no executor, so sendNotification calls the listener in the calling thread,
        // and each event is handled before the next is sent.
        eventBroadCaster = new NotificationBroadcasterSupport();
        eventBroadCaster.addNotificationListener(
                SCCAgentContext.getRuleService(), null, null);
    }

    void retriveEvents(){
        System.out.println("Recovery Service - Running ...");
        if (logger.isDebug())
        {
            logger.debug("Entering retrieve events");
        }
        try {

            SCCNotificationDAO sccNotificationDAO =DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
            String ccName = SCCAgentContext.getSCCAgent().getName();

            // Events are looked up by the agent's name, so only events stored for this agent are
            // resent.
            List notifications = (List)sccNotificationDAO.retrieveIncompleteEventsByCCName(ccName);

            long incompleteEventsCounter = 0;
            for (Iterator iter = notifications.iterator(); iter.hasNext();) {
                SCCNotification notif = (SCCNotification) iter.next();
                // Each event is marked completed before it is sent.
                notif.setLogCompleted();
                broadcastEvent(notif);
                incompleteEventsCounter++;
            }
            // The count is logged only after every event has been sent. Any exception stops the
            // loop and logs CREC001E instead, and events already sent stay sent.
            logger.info(new EngineMessage("CREC004E", String.valueOf(incompleteEventsCounter)));
        } catch (Exception sqle) {
            logger.error(new EngineMessage("CREC001E"), sqle);
        }
    }

    private void broadcastEvent(SCCNotification notif)
    {
        if (logger.isDebug())
        {
            logger.debug("Broadcasting SCCNotification for incompelete event ");
        }
        eventBroadCaster.sendNotification(notif);
    }
}
