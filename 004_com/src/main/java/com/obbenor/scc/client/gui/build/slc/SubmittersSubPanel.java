/*
 * A large-list panel for submitters stored under submitters.submitter; validate hands the whole
 * list to the Validator's submitter-id check.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.scc.client.gui.build.LargeListSubPanel;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

public class SubmittersSubPanel extends LargeListSubPanel {

    public SubmittersSubPanel(PanelManager manager) {
        super(manager, "submitters", "submitter");
        addXmltags = new String[] {"submitters.submitter"};
    }

    public void validate(Map values) throws CCException {
        Validator v = new Validator(values);
        v.checkSubmitterIds("submitters", "submitter");
    }

}
