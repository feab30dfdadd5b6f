/*
 * Tabbed panel holding a MetadataTypeMappingPanel and a ServerMetadataTypeMapping, each on its own
 * tab and built with the same dialog, and saving both from updateAll.
 */
package com.obbenor.scc.client.gui.rule;

import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import javax.swing.JTabbedPane;

/******************************************************************
 * Modify Metadata Type Field Mapping.
 *
 ******************************************************************/
public class MetadataTypeMappingAdminPanel extends JTabbedPane {

   private ResourcesFactory rf = ResourcesFactory.getInstance();
   protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
   CCDialog dialog;
   MetadataTypeMappingPanel fieldMapper;
   ServerMetadataTypeMapping fieldMapper1;

   public MetadataTypeMappingAdminPanel(CCDialog dialog) {
      this.dialog = dialog;
      init();
   }

   private void init(){

      fieldMapper = new MetadataTypeMappingPanel(dialog);
      fieldMapper1 = new ServerMetadataTypeMapping(dialog);
      addTab(rf.getString("metadataFieldMappingRulesAction.title"), fieldMapper);
      addTab(rf.getString("metadataFieldMappingServerDef.title"), fieldMapper1);
   }

   /**
    * Saves the first panel and then the second, stopping at the first one that reports an error so
    * the dialog stays open. The dialog is disposed only when both succeed.
    */
   public void updateAll() {
      fieldMapper.updateFields();
      if (fieldMapper.isError()) { return; }
      fieldMapper1.updateFields();
      if (fieldMapper1.isError()) { return; }
      dialog.dispose();
   }
 
}
