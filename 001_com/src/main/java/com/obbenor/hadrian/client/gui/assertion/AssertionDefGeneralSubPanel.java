/*
 * Builds the dialog content for creating, copying or updating an assertion definition, with name,
 * description and assertion text fields. The constructor fills in defaults and calls init. init
 * picks the form layout, loads the fields from the GUI object, and wires the OK, Cancel and Help
 * buttons. OK runs getValues, which reads and trims the fields, validates them, and writes the
 * result into the ordered list supplied through setList. The dialog closes only when getValues
 * returns a bean. Cancel just disposes the dialog.
 */
package com.obbenor.hadrian.client.gui.assertion;

import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CCJPanel;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.api.AssertionDef;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.EAPanelBuilder;
import com.obbenor.hadrian.client.gui.data.GUIAssertionDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AssertionDefGeneralSubPanel extends JPanel implements Constants {
    /**
     * Form built by EAPanelBuilder; its components are looked up under the names name, description
     * and assertion.
     */
    private CCJPanel panel;
    /**
     * Object being edited. Its attributes fill the form, and its verStamp is carried into the
     * object that getValues builds.
     */
    private GUIObject assertionObject;
    private CCDialog dialog;
    private String operation;
    /**
     * Shared list of definitions. getValues updates or appends to it, and validate checks it for
     * duplicate names.
     */
    private OrderedList ol;
    /**
     * Must stay above the button fields, because field initializers run in order and the button
     * labels are read from this factory.
     */
    private ResourcesFactory rf = ResourcesFactory.getInstance();
    private JButton save = new JButton(rf.getString("button.ok"));
    private JButton cancel = new JButton(rf.getString("button.cancel"));
    private JButton help = new JButton(rf.getString("button.help"));
    /**
     * Operation values are matched case-sensitively everywhere except the layout choice in init,
     * where update is matched ignoring case.
     */
    public static final String OP_CREATE = "create";
    public static final String OP_UPDATE = "update";
    public static final String OP_COPY = "copy";

    /**
     * Delegates with a null object, which the main constructor replaces with an empty assertion
     * definition.
     */
    public AssertionDefGeneralSubPanel(CCDialog dialog, String operation) {
        this(dialog, null, operation);
    }

    public AssertionDefGeneralSubPanel(CCDialog dialog, GUIObject assertionObject, String operation) {
        this.assertionObject = assertionObject;
        this.dialog = dialog;
        // With no object given, a blank definition with an empty name is used, so setValues and
        // the verStamp copy have an object to read.
        if(this.assertionObject==null)
            this.assertionObject = new GUIAssertionDefObject(new AssertionDef(), "");
        this.operation = operation;
        // A null operation defaults to update, which selects the update layout and locks the name
        // field.
        if(this.operation==null)
            this.operation = OP_UPDATE;
        init(this.assertionObject);
    }

    public void init(Object o) {
        // Only update, in any letter case, gets the update layout; create, copy and any other
        // value get the add layout.
        if(operation ==null || operation.equalsIgnoreCase(OP_UPDATE)) {
            panel = EAPanelBuilder.buildCustomPanel("updateassert.general", false);
        } else {
            panel = EAPanelBuilder.buildCustomPanel("addassert.general", false);
        }
        // Locks the name field for update. setValues later also disables it for every operation
        // other than copy and create.
        if(operation.equals(OP_UPDATE)) {
            JTextField text = (JTextField)panel.getComponentByName("name");
            if(text!=null)
                text.setEditable(false);
        }
        // Must run after the panel is built, since it looks the fields up in it.
        setValues();
        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
        add(getButtonBar(), BorderLayout.SOUTH);
        save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // A null result means validation failed and its message was already shown, so
                    // the dialog stays open for correction. A thrown GUIException is shown below
                    // and also leaves the dialog open.
                    Object o = getValues();
                    if(o!=null) {
                        onClose(e);
                    }
                } catch (GUIException e1) {
                    showErrorMessage(e1);
                }
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onClose(e);
            }
        });
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onHelp(e);
            }
        });
    }

    /**
     * Horizontal glue placed first pushes the three buttons to the right edge, with 10-pixel
     * struts between them and after the last.
     */
    public JPanel getButtonBar() {
        JPanel p = new JPanel();
        BoxLayout box = new BoxLayout(p, BoxLayout.X_AXIS);
        p.setLayout(box);
        p.add(Box.createHorizontalGlue());
        p.add(save);
        p.add(Box.createHorizontalStrut(10));
        p.add(cancel);
        p.add(Box.createHorizontalStrut(10));
        p.add(help);
        p.add(Box.createHorizontalStrut(10));
        return p;
    }

    /**
     * The description and assertion components are cast to CCScrollPane without a type check, so
     * the layout must supply them as scroll panes. A scroll pane whose content is not a text area
     * is skipped.
     */
    public void setValues() {
        if(assertionObject==null)
            return;
        HashMap values = assertionObject.getAttributes();
        Object o = panel.getComponentByName("name");
        if(o instanceof JTextField) {
            ((JTextField)o).setText((String)values.get("name"));
            // Only copy and create leave the name editable. For update, or any other value, the
            // field is made read-only and disabled.
            if(!operation.equals(OP_COPY) && !operation.equals(OP_CREATE)){
                ((JTextField)o).setEditable(false);
                ((JTextField)o).setEnabled(false);
            }
        }
        o = panel.getComponentByName("description");
        if(((CCScrollPane)o).getComp() instanceof JTextArea) {
            ((JTextArea)((CCScrollPane)o).getComp()).setText((String)values.get("description"));
        }
        o = panel.getComponentByName("assertion");
        if(((CCScrollPane)o).getComp() instanceof JTextArea) {
            ((JTextArea)((CCScrollPane)o).getComp()).setText((String)values.get("assertion"));
        }
    }

    /**
     * Reads the three fields into a new object, trims them and validates them. It then stores the
     * result in the shared list and returns its bean, or returns null when validation fails.
     */
    public Object getValues() throws GUIException {
        // These empty strings remain when a component is not of the expected type.
        String name = "", description = "", assertion = "";
        Object o = panel.getComponentByName("name");
        if(o instanceof JTextField) {
            name = ((JTextField)o).getText();
        }
        o = panel.getComponentByName("description");
        if(((CCScrollPane)o).getComp() instanceof JTextArea) {
            description = ((JTextArea)((CCScrollPane)o).getComp()).getText();
        }
        o = panel.getComponentByName("assertion");
        if(((CCScrollPane)o).getComp() instanceof JTextArea) {
            assertion = ((JTextArea)((CCScrollPane)o).getComp()).getText();
        }
        GUIAssertionDefObject go = new GUIAssertionDefObject(name);
        go.getAttributes();
        // Trimming comes after the object is constructed with the raw name but before the
        // attributes are set, so the stored attributes are trimmed. For example, " A1 " is
        // validated and stored as "A1".
        if(name!=null) name = name.trim();
        if(description!=null) description = description.trim();
        if(assertion!=null) assertion = assertion.trim();
        go.setAttribute("name", name);
        go.setAttribute("description", description );
        go.setAttribute("assertion", assertion );
        // On failure validate has already shown the message, so returning null only keeps the
        // dialog open.
        if(!validate(go.getAttributes()))
            return null;
        // Carries over the version stamp of the edited object, which is the blank default when no
        // object was passed.
        if(assertionObject!=null)
            go.setAttribute("verStamp", assertionObject.getAttribute("verStamp"));
        // setList must have been called first, since ol is used without a null check. An update
        // replaces the attributes of the entry whose id (the name) matches and marks it changed;
        // if none matches, nothing is stored, but the bean is still returned. Create and copy
        // append the new object.
        if(operation.equals(OP_UPDATE)) {
            GUIObject go1 = ol.get(go.getId());
            if(go1!=null) {
                go1.replaceAttributes(go.getAttributes());
                go1.changed();
            }
        } else {
            ol.add(go);
        }
        Object bean = go.getBean();
        return bean;
    }

    /**
     * Checks, in this order, that a name is present, that it has a valid name format, that an
     * assertion is present, and that the name is not a duplicate. The first GUIException is shown
     * and makes the result false.
     */
    private boolean validate(Map values) {
        if(values==null)
            return false;
        try {
            Validator v = new Validator(values);
            v.checkRequired("name");
            v.checkName("name");
            v.checkRequired("assertion");
            // Duplicates are rejected only when a list is set and the operation is not update,
            // since instanceof is false for a null list. For example, creating A1 while A1 is
            // listed raises msg.duplicateName tagged to the name field.
            if(ol instanceof OrderedList && ol.get((String)values.get("name"))!=null && !operation.equals(OP_UPDATE)) {
                GUIException ex = new GUIException("msg.duplicateName");
                ex.setTagName("name");
                throw ex;
            }
        } catch (GUIException gue) {
            showErrorMessage(gue);
            return false;
        }
        return true;
    }

    public void setDialog(CCDialog dialog) {
        this.dialog = dialog;
    }

    public CCDialog getDialog() {
        return dialog;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOperation() {
        return operation;
    }

    public void setList(OrderedList ol) {
        this.ol = ol;
    }

    /**
     * Does not save by itself; on OK, saving has already happened in getValues before this is
     * called.
     */
    public void onClose(ActionEvent e) {
        dialog.dispose();
    }

    /**
     * Both branches show the AddAttribAssert topic, so every operation gets the same help page.
     */
    public void onHelp(ActionEvent e) {
        if(operation.equals(OP_COPY) || operation.equals(OP_CREATE)){
            EAGUIMainApp.getMainApp().displayHelp("AddAttribAssert", e);
        } else {
            EAGUIMainApp.getMainApp().displayHelp("AddAttribAssert", e);
        }
    }

    /**
     * Shows the exception message in a modal error box over the main application window, titled
     * from the resource bundle.
     */
    public void showErrorMessage(GUIException gue) {
        JOptionPane.showMessageDialog(EAGUIMainApp.getMainApp(), gue.getMessage(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
    }
}
