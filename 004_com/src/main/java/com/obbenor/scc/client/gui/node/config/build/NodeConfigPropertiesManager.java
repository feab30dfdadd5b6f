/*
 * Base properties-panel manager for node configuration dialogs. When help is requested, it builds
 * the help id from the current CRUD mode and the object type instead of using the sub-panel's own
 * id.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;

import java.awt.event.ActionEvent;
import java.util.Map;

public abstract class NodeConfigPropertiesManager extends PropertiesPanelManager {
    /**
     * Only the four-argument constructor sets this; with the three-argument constructor it stays
     * 0.
     */
    int objectType;

    public NodeConfigPropertiesManager( String name, CCDialog parent, Map values, int type ) {
        super( name, parent, values, type );
        objectType = type;
    }
    public NodeConfigPropertiesManager( String name, CCDialog parent, Map values ) {
        super( name, parent, values );
    }

    @Override
    public void onHelp( ActionEvent e ) {
        if ( currentSubPanel != null ) {
            String helpId = currentSubPanel.getHelpId();

            // The values map must hold an Integer under "_crudMode" whenever a sub-panel is
            // showing. The key joins the operation help prefix for that mode with the help suffix
            // for the object type.
            int mode = (Integer)values.get("_crudMode" );
            String key = NodeConfigUtils.getConfigOpHelp(mode) + "" + NodeConfigUtils.getConfigHelp(objectType);
            helpId = key;

            ControlCenterMainApp.getMainApp().displayHelp(helpId, e);
        }
    }
}
