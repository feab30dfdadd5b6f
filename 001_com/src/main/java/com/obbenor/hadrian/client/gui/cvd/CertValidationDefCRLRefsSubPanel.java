package com.obbenor.hadrian.client.gui.cvd;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.util.PickListPanel;
import com.obbenor.hadrian.client.gui.build.EASubPanel;
import com.obbenor.hadrian.client.gui.proxy.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sub-panel for choosing global CRL definitions by name through a pick list.
 */
public class CertValidationDefCRLRefsSubPanel extends EASubPanel implements Constants {
   public CertValidationDefCRLRefsSubPanel(PanelManager manager) {
      super(manager, "crlrefs");
      this.addXmltags = new String[]{"globalCrlDefNames"};
   }

   public void init() {
      super.init();
      PickListPanel pickListPanel = (PickListPanel)this.panel.getComponentByName("globalCrlDefNames");
      // The pick list is optional. When it is present, it is given the manager's dialog.
      if (null != pickListPanel) {
         pickListPanel.setDialog(this.manager.getDialog());
      }

   }

   public void setValues(Map values) {
      Object oCrlList = values.get("globalCrlDefNames");
      // The stored List is turned into a String[] for the pick list. An empty list gives an empty
      // array, and a non-String element fails the cast.
      if (oCrlList instanceof List) {
         String[] crls = new String[((List)oCrlList).size()];

         for(int i = 0; i < ((List)oCrlList).size(); ++i) {
            crls[i] = (String)((List)oCrlList).get(i);
         }

         this.setComponentValue("globalCrlDefNames", crls);
      }

      String id = (String)values.get("id");
      this.setIconAndLabel(id, "crt");
   }

   public void getValues(Map values) {
      Object selObject = this.getComponentValue("globalCrlDefNames", values);
      // The pick list's selection is converted back into a List under the same key. Any other
      // value leaves the map untouched.
      if (selObject instanceof Object[]) {
         Object[] sels = (Object[])selObject;
         List crlList = new ArrayList();

         for(int i = 0; i < sels.length; ++i) {
            crlList.add(sels[i]);
         }

         values.put("globalCrlDefNames", crlList);
      }

   }

   public String getHelpId() {
      return "CV_RefCRLs";
   }
}
