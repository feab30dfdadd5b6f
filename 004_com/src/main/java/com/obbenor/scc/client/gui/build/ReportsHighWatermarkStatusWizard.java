/*
 * A wizard with a single HighWaterMarkStatusPanel sub-panel. createSubPanels must run before
 * initStatus, because initStatus pushes the wizard's current values into that panel.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCDialog;

    public class ReportsHighWatermarkStatusWizard extends ReportsWizard {

        public ReportsHighWatermarkStatusWizard(CCDialog dialog){
            super(dialog);
        }

        protected void createSubPanels(){
            hwStatusPanel = new HighWaterMarkStatusPanel(this);
            addSubPanel(hwStatusPanel);
            allSubPanels = this.getSubPanels();
        }

        public void initStatus(){
            hwStatusPanel.setValues(getValues());
        }
}
