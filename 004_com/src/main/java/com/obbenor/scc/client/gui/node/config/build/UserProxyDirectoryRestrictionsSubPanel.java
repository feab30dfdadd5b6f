/*
 * Panel for a user proxy's four directory settings: download, process, program and upload.
 * getValues copies them from their components into the shared values map, and setValues copies
 * them back the other way. The same four keys are listed as the panel's XML tags.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

public class UserProxyDirectoryRestrictionsSubPanel extends SubPanel {
    public UserProxyDirectoryRestrictionsSubPanel(PanelManager manager) {
        super(manager, "dirrestrict"); //$NON-NLS-1$
        addXmltags = new String[] { "dir_download", "dir_process",
                "dir_program", "dir_upload" };
    }

    public void getValues(Map values) {
        getComponentValue("dir_download", values);
        getComponentValue("dir_process", values);
        getComponentValue("dir_program", values);
        getComponentValue("dir_upload", values);

    }

    public void setValues(Map values) {
        setComponentValue("dir_download", values);
        setComponentValue("dir_process", values);
        setComponentValue("dir_program", values);
        setComponentValue("dir_upload", values);
        // always set the icon
        setIconAndLabel(((String) values.get("id")), null); //$NON-NLS-1$
    }

    /**
     * Never throws, so any combination of empty or filled directory fields passes validation.
     */
    public void validate(Map values) throws CCException {
        Validator validator = new Validator(values);
        boolean isTemplate = false;
        if (values.get("_isTemplate") != null) {
            isTemplate = true;
        }
        // no required fields
    }
}
