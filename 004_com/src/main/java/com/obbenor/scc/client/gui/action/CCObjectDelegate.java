package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

/**
 * Base class that forwards action events onto another ActionHandler.
 */
public class CCObjectDelegate extends DelegateAction {

    public CCObjectDelegate(String actionKey) {
        super(actionKey);
    }

    /**
     * Action handler for delegate is based on selected object type, plus root object type.
     */
    @Override
    public String getActionHandlerKey() {
        String handlerKey = null;
        CCObject objects[] = getSelectedObjects();
        // Any selection other than exactly one object yields a null key.
        if (objects.length != 1) {
            return handlerKey;
        }
        String objType = objects[0].getClass().getName();
        // Keeps the class name after the last ".CC". For example, "...proxy.CCNode" becomes
        // "Node", so type "CD" gives "CDNode" followed by getRoot().
        int index = objType.lastIndexOf(".CC");
        if (index > 0) {
            objType = objType.substring(index + 3);
        }

        // Special case for ControlCenterProxy to be "ControlCenter"
        if (objects[0].getClass() == ControlCenterProxy.class) {
            objType = "ControlCenter";
        }

        handlerKey = objects[0].getType() + objType + getRoot();
        return handlerKey;
    }

    public CCObject[] getSelectedObjects() {
        return ControlCenterMainApp.getSelectedTreeObjects();
    }

}
