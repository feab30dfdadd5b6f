/*
 * Provides the general step of an SLC group panel: id, description, monitor tolerances,
 * missing-event and enabled flags, and a concurrence count for non-Standard types. The constructor
 * fixes the tag list from the type, and init seeds defaults into the manager's values and puts
 * size filters on the id and description fields. setValues and getValues move the fields between
 * the Map and the components. validate checks names against existing groups through
 * ControlCenterProxy. getValues copies id into name, which validate requires, so getValues has to
 * run first.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCSlaGroup;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;

public class SlcGeneralSubPanel extends SubPanel
{
    /**
     * Group type given by the manager; it is shown as _typeName and decides whether
     * concurrenceCount is a tag.
     */
    String type;

    public SlcGeneralSubPanel(PanelManager manager, String type)
    {
        super(manager, "general");

        this.type = type;

        addXmltags = new String[] { 
            "_typeName",
            "id",
            "desc",
            "missingEvent",
            "enabled",
            "monitorToleranceStart",
            "monitorToleranceEnd"
        };

        List list = new ArrayList(Arrays.asList(addXmltags));

        // The test ignores case, so "standard" also leaves out concurrenceCount. The array is
        // rebuilt through a List because an array cannot grow.
        if (!"Standard".equalsIgnoreCase(type))
        {
            list.add("concurrenceCount");
        }

        addXmltags = (String[]) list.toArray(new String[0]);
    }

    @Override
    public void init()
    {
        super.init();

        Map values = manager.getValues();

        // _typeName is overwritten on every init, whatever the values held before.
        values.put("_typeName", type);

        String enabledFlag = (String) values.get("enabled");

        // enabled and missingEvent default to "true" only when absent, so stored settings are
        // kept.
        if (enabledFlag == null)
        {
            values.put("enabled", "true");
        }

        String missingEvent = (String) values.get("missingEvent");

        if (missingEvent == null)
        {
            values.put("missingEvent", "true");
        }

        Object on = panel.getComponentByName("id");

        if (on instanceof JTextField)
        {
            JTextField tf = (JTextField) on;
            AbstractDocument doc = (AbstractDocument)tf.getDocument();
            // The id field's document gets a DocumentSizeFilter of 50 and the description's one of
            // 255; a component that is not a JTextField gets no filter.
            doc.setDocumentFilter(new DocumentSizeFilter(50));
        }

        Object od = panel.getComponentByName("desc");

        if (od instanceof JTextField)
        {
            JTextField tf = (JTextField) od;
            AbstractDocument doc = (AbstractDocument)tf.getDocument();
            doc.setDocumentFilter(new DocumentSizeFilter(255));
        }
    }

    @Override
    public void setValues(Map values)
    {
        setComponentValue("id", values);

        setComponentValue("_typeName", values);

        setComponentValue("desc", values);
        setComponentValue("monitorToleranceStart", values);
        setComponentValue("monitorToleranceEnd", values);

        setComponentValue("concurrenceCount", values);
        setComponentValue("missingEvent", values);
        setComponentValue("enabled", values);

        // In update mode the id cannot be edited, since it names the existing group.
        if (manager.getName().startsWith("update"))
        {
            JTextComponent text = (JTextComponent) getComponentByName("id");
            text.setEditable(false);
        }

        String typeName = (String) values.get("_typeName");
        String type = (String) values.get("_type");
        setIconAndLabel(typeName, type);
    }

    @Override
    public void getValues(Map values)
    {
        getComponentValue("id", values);

        getComponentValue("desc", values);
        getComponentValue("monitorToleranceStart", values);
        getComponentValue("monitorToleranceEnd", values);

        getComponentValue("concurrenceCount", values);
        getComponentValue("missingEvent", values);
        getComponentValue("enabled", values);

        // name always mirrors id; validate checks it with checkRequired and checkName.
        values.put("name", values.get("id"));

        setConfirmText("monitorTolerance", values);
    }

    @Override
    public void validate(Map values)
        throws CCException
    {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();

        Validator validator = new Validator((HashMap)values);
        // Trims the group tag values before the required and duplicate checks.
        validator.trimValues(CCSlaGroup.TAGNAMES);

        validator.checkRequired("id");

        // in add mode, verify that the group name does not match
        // the name of an existing slc group.

        String managerName = manager.getName();

        // Only the two add modes check for clashes, using the trimmed id against both plain and
        // wildcard SLA groups.
        if (managerName.equals("addSlcGroup") ||
            managerName.equals("addWildSlcGroup"))
        {
            String groupId = (String) values.get("id");
            String dvg = (String) values.get("dvg");

            // make sure the sla group id
            // does not conflict with a sla group name or
            // a sla group wild card name.

            if (cc.getSlaGroup(groupId.trim()) != null ||
                cc.getSlaWildCardGroup(groupId.trim()) != null)
            {
                CCException ccex = new CCException("msg.duplicateSlcGroupName", groupId.trim());
                ccex.setTagName("id");
                throw ccex;
            }
        }

        validator.checkRequired("name");
        validator.checkName("name");

        validator.checkDescription("desc");

        String id = (String) values.get("id");

        // In every mode the id must not match a workflow SLC group.
        if (cc.getWorkflowSlcGroup(id) != null)
        {
            CCException ccex = new CCException("msg.duplicateWorkflowSlcGroupName", id);
            ccex.setTagName("id");
            throw ccex;
        }
    }

    @Override
    public void setInitialFocus()
    {
        String managerName = manager.getName();
        // New groups put the focus on the id field; every other mode puts it on the description.
        String tagName = (managerName.startsWith("add")) ? "id" : "desc";
        super.setFocus(tagName);
    }
}
