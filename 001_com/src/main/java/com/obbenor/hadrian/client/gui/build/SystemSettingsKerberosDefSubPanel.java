/*
 * Edits the Kerberos system settings: a table of realm definitions and a default-realm combo box,
 * both fed from one GUIOrderedList stored under "kerberosDef" in the shared attribute map. init
 * binds the table model and the add, properties, remove, duplicate and move buttons to that list.
 * setValues rebuilds the list from the loaded KerberosDef bean and refills the combo, and
 * getValues turns the list back into RealmInfo beans under "realms". validate requires those
 * realms and a default realm, and doSave sends a changed bean through the manager's progress task,
 * then reloads it from the agent. setValues relies on the table model created in init, so init has
 * to run first.
 */
package com.obbenor.hadrian.client.gui.build;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.models.GUIObjectTableModel;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.hadrian.api.KerberosDef;
import com.obbenor.hadrian.api.RealmInfo;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.action.AddKerberosRealmDefAction;
import com.obbenor.hadrian.client.gui.action.DuplicateKerberosRealmDefAction;
import com.obbenor.hadrian.client.gui.action.KerberosRealmDefPropertiesAction;
import com.obbenor.hadrian.client.gui.action.RemoveKerberosRealmDefAction;
import com.obbenor.hadrian.client.gui.data.GUIKerberosRealmDefObject;
import com.obbenor.hadrian.client.gui.data.GUIOrderedList;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.models.EAKerberosRealmObjectTableModel;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.proxy.IGUIAgent;
import com.obbenor.hadrian.client.gui.util.ImageLoader;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SystemSettingsKerberosDefSubPanel extends EASubPanel implements Constants
{

    /**
     * Component name used to look up the scroll pane that holds the realm table.
     */
    public static final String KERBEROS_TABLE = "kbtable";

    CJTable kerberosTable = null;

    JButton propButton;

    JButton removeButton;

    JButton duplicateButton;

    JButton moveUpButton;

    JButton moveDownButton;

    // for table
    EAKerberosRealmObjectTableModel kerberosTableModel = null;

    protected GUIProxy gp = GUIProxy.getInstance();

    /**
     * Shared settings map; its "kerberosDef" entry is the one list that the table model, the
     * button actions and the realm combo all work on.
     */
    protected Map attribs = null;

    /**
     * Bean read from the map at construction; it is the source the table is rebuilt from and the
     * baseline doSave compares against.
     */
    protected KerberosDef kerberosDef = null;

    public SystemSettingsKerberosDefSubPanel(PanelManager manager, Map attribs)
    {
        super(manager, "kerberos");
        addXmltags = new String[] { "_kerberos" };
        // A null map is swapped for an empty one, so kerberosDef is then null and setValues has no
        // realms to load.
        if (attribs == null) attribs = new HashMap();
        this.attribs = attribs;
        kerberosDef = (KerberosDef) attribs.get("kerberos");
        enableFieldHelp = false;
    }

    public void init()
    {
        super.init();
        addXmltags = new String[] { "_kerberos" };
        Object comp = null;
        Object realmCombo = panel.getComponentByName("defaultRealm");
        // Any value under "kerberosDef" that is not a GUIOrderedList is replaced, so the casts
        // below always get a list.
        if (!(attribs.get("kerberosDef") instanceof GUIOrderedList))
        {
            attribs.put("kerberosDef", new GUIOrderedList("kerberosDef"));
        }
        comp = panel.getComponentByName("add");
        if (comp instanceof JButton)
        {
            Object listObj = attribs.get("kerberosDef");
            if (listObj == null)
            {
                attribs.put("kerberosDef", new GUIOrderedList("kerberosDef"));
            }
            ((JButton) comp).setAction(new AddKerberosRealmDefAction(
                    (GUIOrderedList) attribs.get("kerberosDef"), realmCombo));
            ((JButton) comp).setToolTipText(rf.getString("create.label"));
        }
        // The table is set up only when the named component is a scroll pane. It allows single
        // selection and uses a model bound to the shared list. Later code uses kerberosTable and
        // kerberosTableModel without checks.
        comp = panel.getComponentByName(KERBEROS_TABLE);
        if (comp instanceof CCScrollPane)
        {
            kerberosTable = (CJTable) ((CCScrollPane) comp).getComp();
            kerberosTable.setRowHeight(20);
            kerberosTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            kerberosTableModel = new EAKerberosRealmObjectTableModel(kerberosTable.getTableName());
            kerberosTableModel.setName(kerberosTable.getName());
            kerberosTableModel.setOrderedList((GUIOrderedList) attribs.get("kerberosDef"));
            kerberosTable.setModel(kerberosTableModel);
            kerberosTable.setParentFrame(EAGUIMainApp.getMainApp());
            kerberosTable.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    // A double click opens the properties dialog for the selected realm.
                    if (e.getClickCount() == 2)
                    {
                        showRealmInfoProperties();
                    }
                }
            });
        }
        comp = panel.getComponentByName("prop");
        if (comp instanceof JButton)
        {
            propButton = (JButton) comp;
            ((JButton) comp).setAction(new KerberosRealmDefPropertiesAction(
                    (GUIOrderedList) attribs.get("kerberosDef"), kerberosTable));
            propButton.setToolTipText(rf.getString("properties.label"));
        }
        comp = panel.getComponentByName("rem");
        if (comp instanceof JButton)
        {
            removeButton = (JButton) comp;
            ((JButton) comp).setAction(new RemoveKerberosRealmDefAction(
                    (GUIOrderedList) attribs.get("kerberosDef"), kerberosTable, realmCombo));
            removeButton.setToolTipText(rf.getString("delete.label"));
        }
        comp = panel.getComponentByName("dup");
        if (comp instanceof JButton)
        {
            duplicateButton = (JButton) comp;
            ((JButton) comp).setAction(new DuplicateKerberosRealmDefAction(
                    (GUIOrderedList) attribs.get("kerberosDef"), kerberosTable, realmCombo));
            duplicateButton.setToolTipText(rf.getString("duplicate.label"));
        }
        comp = panel.getComponentByName("moveup");
        if (comp instanceof JButton)
        {
            moveUpButton = (JButton) comp;
            moveUpButton.setToolTipText(rf.getString("moveup.label"));
            ((JButton) comp).setIcon(ImageLoader.getInstance().getImageIcon("move_up.gif"));
            ((JButton) comp).addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    move(true);
                }
            });
        }
        comp = panel.getComponentByName("movedown");
        if (comp instanceof JButton)
        {
            moveDownButton = (JButton) comp;
            moveDownButton.setToolTipText(rf.getString("movedown.label"));
            ((JButton) comp).setIcon(ImageLoader.getInstance().getImageIcon("move_down.gif"));
            ((JButton) comp).addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    move(false);
                }
            });
        }
        // set disabled the removeButton and propButton initially
        // in fact, when the table is empty, it is not possible to push
        // the removeButton and propButton, since both of them can only
        // be pushed after links are selected.
        if (kerberosTableModel.getObjects().length > 0)
        {
            // When the list already holds realms, the first row is selected and the row actions
            // are enabled; the prop, rem and dup buttons must exist in the layout because they are
            // used here without checks.
            kerberosTable.setRowSelectionInterval(0, 0);
            propButton.setEnabled(true);
            removeButton.setEnabled(true);
            duplicateButton.setEnabled(true);
        }
        else
        {
            propButton.setEnabled(false);
            removeButton.setEnabled(false);
            duplicateButton.setEnabled(false);
        }
        // add one selection listener
        kerberosTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // The row actions stay enabled only while a row is selected and the table has
                // rows, e.g. after the last realm is removed the three buttons turn off.
                if ((kerberosTable.getSelectedRow() > -1) && (kerberosTable.getRowCount() > 0))
                {
                    propButton.setEnabled(true);
                    removeButton.setEnabled(true);
                    duplicateButton.setEnabled(true);
                }
                else
                {
                    propButton.setEnabled(false);
                    removeButton.setEnabled(false);
                    duplicateButton.setEnabled(false);
                }
            }
        });
        setDefaultKerberosRow();
    }

    /**
     * Moves the selected row one place up or down through the table model, which works on the
     * shared ordered list.
     */
    protected void move(boolean up)
    {
        OrderedList l = (GUIOrderedList) attribs.get("kerberosDef");
        Object comp = panel.getComponentByName(KERBEROS_TABLE);
        CJTable t = null;
        if (comp instanceof CCScrollPane)
        {
            t = (CJTable) ((CCScrollPane) comp).getComp();
            GUIObjectTableModel model = (GUIObjectTableModel) t.getModel();
            model.moveRow(up, t.getSelectedRow());
            return;
        }
    }

    /**
     * Opens a KerberosRealmDefSubPanel in "update" mode for the selected realm and hands it the
     * shared list. The cancel flag is read after setVisible returns. If the dialog was not
     * canceled, the realm object is marked changed.
     */
    public void showRealmInfoProperties()
    {
        Object comp = panel.getComponentByName(KERBEROS_TABLE);
        CJTable t = null;
        if (comp instanceof CCScrollPane)
        {
            t = (CJTable) ((CCScrollPane) comp).getComp();
            GUIObject go = ((GUIObjectTableModel) t.getModel()).getObject(t.getSelectedRow());
            if (go != null)
            {
                CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
                // This local panel shadows the panel field for the rest of the block.
                KerberosRealmDefSubPanel panel = new KerberosRealmDefSubPanel(dialog, go,
                        "update");
                dialog.getContentPane().add(panel, BorderLayout.CENTER);
                dialog.setTitle(rf.getString("systemsettings.realminfo.title"));
                dialog.pack();
                dialog.setResizable(false);
                dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
                panel.setDialog(dialog);
                panel.setOl((GUIOrderedList) attribs.get("kerberosDef"));
                dialog.setVisible(true);
                if (!panel.isCanceled())
                {
                    panel.getRealmObject().changed();
                }
            }
        }
    }

    /**
     * initKerberosTable has to run before populateRealms, because the combo is filled from the
     * list it rebuilds.
     */
    public void setValues(Map values)
    {
        addXmltags = new String[] { "_kerberosConfig" };
        initKerberosTable();
        // The saved default realm is read before the combo is cleared and refilled, then selected
        // again.
        String realm = (String) this.attribs.get("defaultRealm");
        populateRealms(realm);
        setComponentValue("defaultRealm", attribs);

        String labelId = (String) attribs.get("name");
        setIconAndLabel(labelId, "ldap");
    }

    /**
     * Reads the combo into attribs and converts the shared list into plain RealmInfo beans under
     * "realms", which validate then checks.
     */
    public void getValues(Map values)
    {
        addXmltags = new String[] { "_kerberosConfig" };
        getComponentValue("defaultRealm", attribs);
        GUIOrderedList outlo = (GUIOrderedList) attribs.get("kerberosDef");
        if (outlo != null)
        {
            // collect the beans, not the GUI objects
            List<RealmInfo> realms = new ArrayList<RealmInfo>();
            GUIObject[] realmObjs = outlo.getObjectArray();

            for (int i = 0; i < realmObjs.length; i++)
            {
                GUIKerberosRealmDefObject realm = (GUIKerberosRealmDefObject) realmObjs[i];
                realms.add((RealmInfo) realm.getBean());
            }
            // Stored only when the list exists; otherwise any earlier "realms" value stays in the
            // map.
            attribs.put("realms", realms);
        }
    }

    private void populateRealms(String realm)
    {
        populateRealms(); // Load any realms from the kerberosDef list
        if (realm != null)
        {
            Object comp = null;
            comp = panel.getComponentByName("defaultRealm");
            if (comp != null && comp instanceof JComboBox)
            {
                JComboBox jcb = (JComboBox) comp;
                jcb.setSelectedItem(realm);
            }
        }
    }

    /**
     * Rebuilds the combo from the shared list, creating an empty list in the map when none exists.
     */
    private void populateRealms()
    {
        Object comp = null;
        comp = panel.getComponentByName("defaultRealm");
        if (comp != null && comp instanceof JComboBox)
        {
            JComboBox jcb = (JComboBox) comp;
            // remove all items.
            jcb.removeAllItems();
            // The leading empty item lets the combo show no default, which validate then rejects
            // as a missing default realm.
            jcb.addItem("");
            GUIOrderedList ol = null;
            ol = (GUIOrderedList) attribs.get("kerberosDef");
            if (ol == null)
            {
                ol = new GUIOrderedList("kerberosDef");
                attribs.put("kerberosDef", ol);
            }
            if (ol != null && ol.getObjectArray().length > 0)
            {
                GUIObject[] realms = ol.getObjectArray();
                // Realms are sorted with GUIObject.compareById before their names are added, so
                // the combo order does not depend on table order.
                Arrays.sort(realms, GUIObject.compareById);
                for (int i = 0; i < realms.length; i++)
                {
                    GUIKerberosRealmDefObject realm = (GUIKerberosRealmDefObject) realms[i];
                    RealmInfo ri = (RealmInfo) realm.getBean();
                    // The instanceof check also skips objects whose bean is null.
                    if (ri instanceof RealmInfo)
                    {
                        jcb.addItem(ri.getName());
                    }
                }
            }
        }
    }

    public void doSave(Map values) throws GUIException
    {
        IGUIAgent agent = gp.getAgent();
        KerberosDef defBean = null;
        // The bean is built from the whole map, including the realms list and default realm that
        // getValues stored.
        defBean = (KerberosDef) GUIDataConverter.createBean(attribs, KerberosDef.class);
        if ((kerberosDef == null) || !kerberosDef.equals(defBean))
        {
            Throwable origThrow = ((SystemSettingPropertiesManager) manager).getT();
            Map parameters = new HashMap();
            parameters.put("bean", defBean);
            parameters.put("gui", (SystemSettingPropertiesManager) manager);
            ((SystemSettingPropertiesManager) manager).TM = new GUITaskManager(0);
            ((SystemSettingPropertiesManager) manager).TM.runProgressBarTask(
                    manager.getDialog(), 3,
                    (HashMap) parameters, rf.getMessageString("msg.update"));
            ((SystemSettingPropertiesManager) manager).task = ((SystemSettingPropertiesManager) manager).TM
                    .getTask();
            // The throwable reference is unchanged only if the task recorded no new error; only
            // then is the definition reloaded from the agent and merged back into attribs.
            if (((SystemSettingPropertiesManager) manager).getT() == origThrow)
            {
                kerberosDef = agent.getKerberosDef();
                attribs.putAll(GUIDataConverter.createMap(kerberosDef, new HashMap()));
            }
        }
    }

    /**
     * Validate the system config pane. The two required fields are the default
     * kerberos realm and a collection of the kerberos realms.
     */
    public void validate(Map values) throws GUIException
    {
        // Realms are checked first, so an empty list is reported before a missing default. For
        // example, two realms with defaultRealm "" fail with "msg.defaultRealm" tagged
        // "defaultRealm".
        List<RealmInfo> realms = (List<RealmInfo>) attribs.get("realms");
        if (realms == null || realms.size() <= 0)
        {
            GUIException ex = new GUIException("msg.realms");
            ex.setTagName("realms");
            throw ex;
        }
        else
        {
            String defaultRealm = (String) attribs.get("defaultRealm");
            if (defaultRealm == null || defaultRealm.length() <= 0)
            {
                GUIException ex = new GUIException("msg.defaultRealm");
                ex.setTagName("defaultRealm");
                throw ex;
            }
        }
    }

    /*
     * Set the first kerberos realm row to be selected.
     */
    private void setDefaultKerberosRow()
    {
        // A row is selected only when the model holds at least one realm.
        if (kerberosTableModel.getObjects().length > 0)
            kerberosTable.setRowSelectionInterval(0, 0);
    }

    /**
     * Wraps one realm bean, with its name as the second argument, and appends it to the list; null
     * realms are skipped.
     */
    private void setRealmIntoKerberosTable(RealmInfo ri, GUIOrderedList ol)
    {
        if (ri == null) return;
        ol.add(new GUIKerberosRealmDefObject(ri, ri.getName()));
    }

    /**
     * Rebuilds the shared list from the loaded bean whenever the table component is present, then
     * selects the first row.
     */
    private void initKerberosTable()
    {
        Object comp = panel.getComponentByName(KERBEROS_TABLE);
        if (comp instanceof CCScrollPane)
        {
            GUIOrderedList inlo = null;
            inlo = (GUIOrderedList) attribs.get("kerberosDef");
            if (inlo == null)
            {
                inlo = new GUIOrderedList("kerberosDef");
                attribs.put("kerberosDef", inlo);
            }
            // Clearing first drops any entries added in the GUI, so the list matches the bean
            // exactly rather than gaining duplicates.
            inlo.removeAll();
            // kerberosDef is used without a null check here, so the map must have held a
            // KerberosDef under "kerberos".
            Iterator iter = kerberosDef.getRealms().iterator();
            while (iter.hasNext())
            {
                RealmInfo ri = (RealmInfo) iter.next();
                setRealmIntoKerberosTable(ri, inlo);
            }
        }
        setDefaultKerberosRow();
    }

    /**
     * Builds a required-field error whose argument is the localized field label, e.g.
     * "defaultRealm" looks up "tagName.defaultRealm", and tags the exception with that field.
     */
    private GUIException getGUIException(String tagName)
    {
        GUIException ex = new GUIException("msg.RequiredField", rf
                .getMessageString("tagName." + tagName));
        ex.setTagName(tagName);
        return ex;
    }

    /**
     * Builds an error from a message key and tags it with the given field name.
     */
    private GUIException getGUIException(String msgTag, String fieldTag)
    {
        GUIException ex = new GUIException(msgTag);
        ex.setTagName(fieldTag);
        return ex;
    }

    /**
     * @see SubPanel
     */
    public String getHelpId()
    {
        return "Kerberos";
    }
}
