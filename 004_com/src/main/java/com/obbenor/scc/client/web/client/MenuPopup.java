/*
 * Popup panel created with auto-hide on, so outside clicks close it.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.ui.PopupPanel;

public class MenuPopup extends PopupPanel {
    
    public MenuPopup() {
        super(true);
    }
    
}
