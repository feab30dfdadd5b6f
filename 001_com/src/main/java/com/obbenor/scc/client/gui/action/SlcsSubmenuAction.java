/*
 * Gates a submenu entry: isAllowed requires a managed node limit other than zero and view rights
 * on "slcs", while canDoAction always accepts.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class SlcsSubmenuAction extends BaseAction
{
    private static final Logger logger = Logger.Factory.getLogger(SlcsSubmenuAction.class);

    public SlcsSubmenuAction()
    {
        super("slcsSubmenu");
    }
    
    @Override
    public boolean isAllowed()
    {
        // Not available when the managed node limit is zero
        try
        {
            // A CCException from the limit lookup is ignored, so the decision then rests on the
            // permission check alone.
            if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0) return false;
        }
        catch (CCException ccex)
        {
        }
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("slcs");
    }

    public boolean canDoAction()
    {
        return true;
    }
    
    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction())
            return;
    }
}
