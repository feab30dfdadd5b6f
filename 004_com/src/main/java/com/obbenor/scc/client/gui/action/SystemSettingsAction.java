/*
 * Shows the system settings in a modal dialog over the main window. Users who can view settings
 * may open it. Only users who can also manage settings get an editable form. Others get a form
 * built with the "_readOnly" flag, and every sub panel is switched to read-only.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.SystemSettingPropertiesManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.util.HashMap;

public class SystemSettingsAction extends BaseAction {

    private ResourcesFactory rf = ResourcesFactory.getInstance();
    /**
     * Captured once when the action is constructed, so both permission checks use the user current
     * at that time.
     */
    CCUser user = ControlCenterProxy.getInstance().getUser();
    private Object[] params;

    public SystemSettingsAction() {
        super("systemSettings"); //$NON-NLS-1$
    }
    
    public boolean isAllowed() {
        return user.canView("systemSettings"); //$NON-NLS-1$
    }
    
    @SuppressWarnings("unchecked") //$NON-NLS-1$
    @Override
    public void actionPerformed(ActionEvent e) {
        
        if (!isAllowed() || !canDoAction()) return;
        
        CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(),true);
        // The manager is built only for its effect on the dialog; the returned object is not kept.
        if(user.canManage("systemSettings"))
            new SystemSettingPropertiesManager(dialog,new HashMap());
        else{
            HashMap values = new HashMap();
            values.put("_readOnly","true");
            SystemSettingPropertiesManager settings = new SystemSettingPropertiesManager(dialog,values);//read-only settings for users who may only view them
            SubPanel[] panels = settings.getSubPanels();
            for(int i=0;i<panels.length;i++)
                panels[i].setReadOnly();
        }
          
        dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        dialog.pack();
        dialog.setVisible(true);
    }

    public void setParams(Object[] params) {
        this.params = params;
    }
}
