/*
 * A base class for the client's sub-panels that builds the Swing panel from resource settings and
 * renders assorted values into text areas. init picks a standard layout unless the resources
 * define a "<name>.cols" entry, in which case it builds a custom layout. It then links the panel
 * back to this sub-panel and switches to read-only when the manager asks for it.
 */
package com.obbenor.hadrian.client.gui.build;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.build.SubPanel;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.util.CCFormatUtil;
import com.obbenor.hadrian.client.gui.proxy.Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JTextArea;

public abstract class EASubPanel extends SubPanel implements Constants {
    public EASubPanel() {

    }

    public EASubPanel(PanelManager manager, String name) {
        super(manager, name);
    }

    public EASubPanel(PanelManager manager, String name, String commonName) {
        super(manager, name, commonName);
    }

    public void init() {
        // commonName, when set, replaces name as the resource prefix. For example, name "x" with
        // commonName "y" looks up "y.cols" and builds panel "y".
        String panelname = name;
        if (commonName != null) {
            panelname = commonName;
        }
        String cols = rf.getStringOrNull(panelname + ".cols");
        if (cols == null)
            panel = EAPanelBuilder.buildStandardPanel(panelname, false, false);
        else {
            panel = EAPanelBuilder.buildCustomPanel(panelname, false);
        }
        panel.setSubPanel(this);
        if (manager.isReadOnly()) {
            setReadOnly();
        }
    }

    /**
     * setTextArea shows a String as it is and joins an array with ", ", so {"a", "b"} becomes "a,
     * b". A Date is formatted by CCFormatUtil. For a List or OrderedList, a GUIObject element adds
     * its "name" attribute and a String element adds itself. An element of any other type adds no
     * text, but the separator after it is still written. Any other value, including null, leaves
     * the text unchanged.
     */
    protected void setTextArea(JTextArea comp, Object value) {
        if (value instanceof String) {
            comp.setText((value).toString());
        } else if (value instanceof Object[]) {
            Object[] values = (Object[]) value;
            StringBuffer b = new StringBuffer();
            for (int i = 0; i < values.length; i++) {
                b.append(values[i]);
                if (i < values.length - 1) {
                    b.append(", ");
                }
            }
            comp.setText(b.toString());
        } else if (value instanceof Date) {
            comp.setText(CCFormatUtil.formatDateToString((Date) value));
        } else if (value instanceof List || value instanceof OrderedList) {
            List list = new ArrayList();
            if (value instanceof List) {
                list = (List) value;
            } else if (value instanceof OrderedList) {
                list = ((OrderedList) value).getChildren();
            }
            StringBuffer buf = new StringBuffer("");
            for (int i = 0; i < list.size(); i++) {
                Object o = list.get(i);
                if (o instanceof GUIObject) {
                    buf.append(((GUIObject) o).getAttribute("name"));
                } else if (o instanceof String) {
                    buf.append(o.toString());
                }
                if (i < list.size() - 1) {
                    buf.append(", ");
                }
            }
            comp.setText(buf.toString());
        }
    }

    /**
     * This default returns no help id; subclasses override it to name their help topic.
     */
    public String getHelpId() {
        return null;
    }
}
