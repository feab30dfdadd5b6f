/*
 * Sub panel that shows a definition's supported extensions in a single-selection table and checks
 * them before saving. init binds the "suptable" table to an EACertExtObjectTableModel backed by
 * the GUIOrderedList stored under "extensiondef" in the manager's shared values, creating an empty
 * list if needed. It also points the "prop" button at an action that edits the selected row.
 * getValues copies each row's name into "_supExtensionDef". validate walks the same ordered list,
 * checking the required and allowed flags and the properties of every non-custom extension.
 */
package com.obbenor.hadrian.client.gui.cvd;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.action.ExtensionDefPropertiesAction;
import com.obbenor.hadrian.client.gui.build.EASubPanel;
import com.obbenor.hadrian.client.gui.data.GUIExtensionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIOrderedList;
import com.obbenor.hadrian.client.gui.models.EACertExtObjectTableModel;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.common.util.CvdExtensionValidator;
import com.obbenor.hadrian.common.util.ValidationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.ListSelectionModel;

public class CertValidationDefSupExtSubPanel extends EASubPanel implements Constants
{

    public CertValidationDefSupExtSubPanel(PanelManager manager)
    {
        super(manager,"supextdefs");
        //add as array model
        addXmltags= new String[]{"_supExtensionDef"};
    }

    public void init()
    {
        super.init();
        //get cj table
        Object o = panel.getComponentByName("suptable");
        CJTable t = null;
        if(o instanceof CCScrollPane)
        {
            t = (CJTable)((CCScrollPane)o).getComp();
            t.setRowHeight(22);
            t.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Makes sure the key holds a GUIOrderedList, replacing any other value, so the casts
            // below and in the button action cannot fail.
            if(!(manager.getValues().get("extensiondef") instanceof GUIOrderedList))
                manager.getValues().put("extensiondef",new GUIOrderedList("extensiondef"));
            EACertExtObjectTableModel m = new EACertExtObjectTableModel(t.getTableName());
            m.setName(t.getName());
            m.setOrderedList((GUIOrderedList)manager.getValues().get("extensiondef"));
            t.setModel(m);
            t.setParentFrame(EAGUIMainApp.getMainApp());
            // A row is selected only when the list has objects, because
            // setRowSelectionInterval(0,0) on an empty table throws IllegalArgumentException.
            if(m.getObjects().length > 0)
                t.setRowSelectionInterval(0,0);
        }
        // If "suptable" was not a CCScrollPane, t is still null here and the action is built with
        // a null table.
        o = panel.getComponentByName("prop");
        if(o instanceof JButton)
        {
            ((JButton)o).setAction(new ExtensionDefPropertiesAction((GUIOrderedList)manager.values.get("extensiondef"),t,"supported"));
            ((JButton)o).setToolTipText(rf.getString("properties.label"));
        }
    }
    public void setValues(Map values)
    {
        // Only the icon and label change; the table contents come from the shared ordered list
        // bound in init.
        String labelId = (String)values.get("id");
        setIconAndLabel(labelId,"crt");

    }
    public void getValues(Map values)
    {
        Object o = panel.getComponentByName("suptable");
        CJTable t = null;
        if(o instanceof CCScrollPane)
        {
            t = (CJTable)((CCScrollPane)o).getComp();
            EACertExtObjectTableModel model = (EACertExtObjectTableModel)t.getModel();
            // Row order is kept: rows named A then B give the list [A, B].
            GUIObject[] objects = model.getObjects();
            ArrayList l = new ArrayList();
            for(int i=0;i<objects.length;i++)
            {
                l.add(objects[i].getAttribute("name"));
            }
            values.put("_supExtensionDef",l);
        }
    }

    public void validate(Map values) throws GUIException
    {

        // Checks run against the shared "extensiondef" list rather than the table model; a missing
        // or differently typed value skips all checks.
        Object o = values.get("extensiondef");
        if(o instanceof GUIOrderedList)
        {
            List c = ((GUIOrderedList)o).getChildren();
            for(int i=0;i<c.size();i++)
            {
                Object eo = c.get(i);
                if(eo instanceof GUIExtensionDefObject)
                {
                    GUIExtensionDefObject go = (GUIExtensionDefObject)eo;
                    //if its a custom one then dont validate
                    if(go.getAttribute("_custom") == null || go.getAttribute("_custom").equals("false"))
                    {
                        // A "required" value of true in any case, combined with "allowed" that is
                        // missing or false, throws msg.extRequiredCheck; the first such extension
                        // stops the whole check.
                        if(go.getAttribute("required") != null && go.getAttribute("required").toString().equalsIgnoreCase("true"))
                        {
                            if(go.getAttribute("allowed") == null || go.getAttribute("allowed").toString().equalsIgnoreCase("false"))
                                throw GUIException.create(rf.getMessageString("msg.extRequiredCheck"));
                        }
                        validateData(go);
                    }
                }
            }
        }

    }

    protected void validateData(GUIExtensionDefObject go) throws GUIException
    {

        // Builds one [key, value] pair per entry of the "properties" Properties, in the table's
        // hash iteration order; a value of another type under that key throws ClassCastException.
        List d = new ArrayList();

        Properties p = (Properties)go.getAttributes().get("properties");
        if(p != null)
        {
            Iterator iter = p.keySet().iterator();
            while(iter.hasNext())
            {
                Object element = iter.next();
                List row = new ArrayList();
                row.add(element);
                row.add(p.get(element));
                d.add(row);
            }
        }

        if(d != null)
        {
            Iterator iter = d.iterator();
            while(iter.hasNext())
            {
                Object element = iter.next();
                if(element instanceof List)
                {
                    if(((List)element).size() == 2)
                    {
                        Object o = ((List)element).get(1);
                        // A new validator checks each key and value pair on its own.
                        CvdExtensionValidator validator = new CvdExtensionValidator();
                        try
                        {

                            // Only a ValidationException becomes a GUIException; any other
                            // RuntimeException, such as a ClassCastException from these String
                            // casts, is caught, dropped, and checking goes on.
                            validator.validate((String)((List)element).get(0), (String)o);
                        }
                        catch (RuntimeException e)
                        {
                            if(e instanceof ValidationException)
                            {
                                ValidationException ve = (ValidationException)e;
                                throw GUIException.create(ve.getMessage());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * CertValidationDefProperties.onHelp shows this id while this panel is current.
     */
    public String getHelpId()
    {
        return "SupportExt_Basic";
    }
}
