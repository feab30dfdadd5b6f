package com.obbenor.component.common.gui.build;

import com.obbenor.component.common.gui.util.CCJPanel;

import java.text.MessageFormat;
import java.util.Map;

import javax.swing.JLabel;

/**
 * The last sub-panel of a wizard: it tells what was done. Its message is the resource
 * msgName + ".msgText", filled with the values of the tags that msgName + ".msgParm1" and
 * ".msgParm2" name (the first one defaults to the "id" value).
 */
public class FinishSubPanel extends SubPanel {
    protected String msgName;
    protected String msgText;
    protected String msgParm1;
    protected String msgParm2;
    protected String closeText;

    public FinishSubPanel(PanelManager manager) {
        this(manager, manager.getName() + ".finish");
    }

    public FinishSubPanel(PanelManager manager, String msgName) {
        this(manager, "finish", msgName);
    }

    public FinishSubPanel(PanelManager manager, String managerName, String msgName) {
        super(manager, managerName);
        this.msgName = msgName;
        msgText = rf.getString(msgName + ".msgText");
        msgParm1 = rf.getString(msgName + ".msgParm1");
        msgParm2 = rf.getString(msgName + ".msgParm2");
        closeText = rf.getStringOrNull(msgName + ".closeText");
        if (closeText == null) {
            closeText = rf.getString("wizard.closeText");
        }
    }

    @Override
    public void init() {
        if (rf.getStringOrNull("finish.cols") == null) {
            panel = CCPanelBuilder.buildStandardPanel("finish");
        } else {
            panel = CCPanelBuilder.buildCustomPanel("finish", false);
        }
    }

    @Override
    public CCJPanel getPanel() {
        if (panel == null) {
            init();
        }
        return panel;
    }

    @Override
    public void setValues(Map values) {
        Object[] parms = new Object[2];
        parms[0] = values.get(msgParm1);
        if (parms[0] == null) {
            parms[0] = (values.get("id") != null) ? values.get("id") : "";
        }
        parms[1] = (values.get(msgParm2) != null) ? values.get(msgParm2) : "";
        setComponentValue("_finishMsgText", MessageFormat.format(msgText, parms));
        setComponentValue("_finishCloseText", closeText);
        Object comp = getPanel().getComponentByName("objectName");
        if (comp instanceof JLabel) {
            String[] titleTags = rf.getStrings(name + ".titleTags");
            if (titleTags.length > 0) {
                String text = (String) values.get(titleTags[0]);
                if (text != null) {
                    ((JLabel) comp).setText(text);
                }
                if (titleTags.length > 1) {
                    ((JLabel) comp).setIcon(im.getImageIcon(rf.getString(titleTags[1])));
                }
            }
        }
        setIconAndLabel((String) values.get("id"), (String) values.get("_type"));
    }

    @Override
    public void getValues(Map values) {
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public void setCloseText(String closeText) {
        this.closeText = closeText;
    }
}
