/*
 * A sub-panel for a report's process filter fields. setValues only refreshes the panel's icon and
 * label from the map's id and _type entries. getValues copies each field into the map and merges
 * the return-code operator and value into one returnCodeText entry.
 */
package com.obbenor.scc.client.gui.build;

import java.util.Map;

/**
 * SubPanel holding the process criteria fields of a report.
 */

public class ReportsProcessCriteriaSubPanel extends SubPanel{

    public ReportsProcessCriteriaSubPanel(PanelManager manager) {
        super(manager,"pcriteria");
        // These tags are added to the sub-panel's XML output. returnCodeText is included because
        // getValues builds it from the two return-code fields.
        addXmltags = new String[]{"processName", "processId", "submitter", "returnCodeText", "messageId", "recordId"};
    }

    @Override
    public void setValues(Map values) {

        String id = (String) values.get("id");
        String icon = (String) values.get("_type");
        setIconAndLabel(id, icon);

    }

    @Override
    public void getValues(Map values){

        getComponentValue("processName", values);
        getComponentValue("processId", values);
        getComponentValue("submitter", values);
        getComponentValue("returnCode", values);
        getComponentValue("returnCodeValue", values);

        // A blank or missing value drops the operator as well, so no return-code condition is
        // sent; returnCodeValue itself stays in the map.
        if ((values.get("returnCodeValue") == null) || (values.get("returnCodeValue").toString().trim().length() == 0)) {
            values.remove("returnCode");
        } else {
            // The operator and value are joined with two spaces; for example, operator "eq" and
            // value "8" give "eq  8".
            values.put("returnCodeText", values.get("returnCode").toString() + "  " + values.get("returnCodeValue").toString());
        }

        getComponentValue("messageId", values);
        getComponentValue("recordId", values);

    }
}
