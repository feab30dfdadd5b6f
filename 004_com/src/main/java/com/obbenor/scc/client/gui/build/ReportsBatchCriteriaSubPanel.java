/*
 * Holds the batch report filters: batch ID, batch number, mailbox ID, message ID and function.
 * Each is copied into the wizard's value map under the same key.
 */
package com.obbenor.scc.client.gui.build;

import java.util.Map;

public class ReportsBatchCriteriaSubPanel extends SubPanel {
 public ReportsBatchCriteriaSubPanel(PanelManager manager)
 {
   super(manager, "bcriteria");

   addXmltags = new String[] {
     "batchid", "batchnumber", "mailboxid", "messageId", "function"
   };
 }

 public void setValues(Map values)
 {
  String id = (String) values.get("id");
  String icon = (String) values.get("_type");
  this.setIconAndLabel(id, icon);
 }

 public void getValues(Map values)
 {
     getComponentValue("batchid", values);
     getComponentValue("batchnumber", values);
     getComponentValue("mailboxid", values);
     getComponentValue("messageId", values);
     getComponentValue("function", values);
 }

}
