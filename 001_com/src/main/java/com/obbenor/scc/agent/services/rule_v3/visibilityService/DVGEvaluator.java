/*
 * Runs one notification through a rule engine's match on its own thread and, on a match, tags the
 * notification with this group's id. The tag write is synchronized on the notification. If several
 * evaluators that share a notification all match it, the value set last remains.
 */
package com.obbenor.scc.agent.services.rule_v3.visibilityService;

import com.obbenor.component.rule.RuleEngine;
import com.obbenor.component.rule.RuleException;
import com.obbenor.component.rule.util.RuleSession;
import com.obbenor.scc.common.SCCNotification;

class DVGEvaluator extends Thread {

   private String dvgID;
   RuleEngine ruleEngine;
   SCCNotification notif;

   public DVGEvaluator(String dvg, RuleEngine re, SCCNotification sccNotif) {
      this.dvgID = dvg;
      this.ruleEngine = re;
      this.notif = sccNotif;
   }

   @Override
   public void run() {

      RuleSession ruleSession = null;
      try {
         ruleSession = ruleEngine.getRuleSession();
         String ruleID = ruleSession.performRuleMatch(notif);
         if (ruleID != null) {
            synchronized (notif) {
               notif.setDvgID(dvgID);
            }
         }
      } catch (RuleException ex) {
         throw new RuntimeException(ex);
      } finally {
         // This runs in finally, even when getRuleSession threw, so in that case ruleSession is
         // still null here.
         ruleEngine.freeRuleSession(ruleSession);
      }
   }
}
