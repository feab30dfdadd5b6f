/*
 * Builds the server-settings section of the add and edit server dialogs. It picks a panel layout
 * and an XML tag set from the server's service type and OS, fills the built components from a
 * values map, and reads them back into it. getPanel works out the panel name and calls init only
 * when that name changes, and init builds and wires every control. setValues and getValues then
 * copy data between the components and the map, and validate checks the excluded business-process
 * count. The protocol list cl is shared by the protocol table, its header checkbox, setValues and
 * getValues. The business-process and adapter pickers write their results into the manager's
 * values map.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCFormatUtil;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class ServerSettingsSubPanel extends SubPanel
{
	/**
	 * Protocol rows built by init from the GIS configuration keys, sorted by id. Each row holds an
	 * "id" and an "isSelected" flag. The table model, the header renderer, setValues and getValues
	 * all read and change these same objects.
	 */
	private CCOrderedList cl;
    /**
     * Header checkbox for the protocol table. It stays null until init creates the table, which is
     * why the model's setValueAt checks it before use.
     */
    private CheckBoxRenderer checkBoxHeaderRenderer;
    /**
     * The "use system default" certificate-expiry button. When it is selected, getValues stores
     * "SYSTEM" in place of a day count. It stays null when the panel has no certificate controls,
     * and getValues then reads the component value.
     */
    private JRadioButton expiryDaysSystem;

    /**
     * Each array lists the XML tag names assigned to addXmltags for one kind of settings panel.
     * The constructors pick one by panel-name prefix, and getPanel picks one by service type.
     */
    public static final String[] CD_TAGNAMES = { "_pollingRateText", "_serverTimeZoneIdText", "ignoreServerProvidedTZ", "_licenseExpiryWarningText", "applyMetadataRules", "maxCompletedProcs", "_graphicalSettings", "connectionTimeout", "tracingEnabled", "certificateExpiry" };
    public static final String[] CE_TAGNAMES = { "_heartbeatExpiredSecText", "_serverTimeZoneIdText", "_licenseExpiryWarningText" };
    public static final String[] GIS_TAGNAMES = { "_pollingRateText", "_statusPollingRateText", "_serverTimeZoneIdText","ignoreServerProvidedTZ","_licenseExpiryWarningText", "applyMetadataRules", "tracingEnabled", "monitorBPs", "blackList", "monitorFG", "excludedBPs", "protocolList", "_graphicalSettings", "connectionTimeout" };
    public static final String[] CX_TAGNAMES = { "_pollingRateText", "_serverTimeZoneIdText", "ignoreServerProvidedTZ", "applyMetadataRules", "connectionTimeout", "tracingEnabled" };
    public static final String[] CXMQ_TAGNAMES = { "_heartbeatExpiredSecText", "_pollingRateText", "_serverTimeZoneIdText", "ignoreServerProvidedTZ", "applyMetadataRules", "connectionTimeout", "tracingEnabled" };
    public static final String[] MQMFT_TAGNAMES = { "_heartbeatExpiredSecText", "_pollingRateText", "applyMetadataRules", "connectionTimeout", "tracingEnabled" };
    public static final String[] SSP_TAGNAMES = { "_heartbeatExpiredSecText", "_pollingRateText", "applyMetadataRules", "connectionTimeout", "tracingEnabled" };
    public static final String[] QFMQ_TAGNAMES = { "_heartbeatExpiredSecText", "_pollingRateText", "_serverTimeZoneIdText", "ignoreServerProvidedTZ", "applyMetadataRules", "connectionTimeout", "tracingEnabled" };

    public ServerSettingsSubPanel(PanelManager manager)
    {
        // Delegation already assigns CD_TAGNAMES, because "cdSettings" matches no other prefix, so
        // the next line sets the same array again.
        this(manager, "cdSettings");
        addXmltags = CD_TAGNAMES;
    }

    public ServerSettingsSubPanel(PanelManager manager, String name)
    {
        super(manager, name);
        // The "cxmq" test must come before "cx", since every cxmq name also starts with "cx". For
        // example, "cxmqSettings" gets CXMQ_TAGNAMES and "cxSettings" gets CX_TAGNAMES. Any
        // unmatched name falls through to the CD set.
        if(name.startsWith("ce"))
            addXmltags = CE_TAGNAMES;
        else
        if(name.startsWith("gis"))
            addXmltags = GIS_TAGNAMES;
        else
        if(name.startsWith("cxmq"))
            addXmltags = CXMQ_TAGNAMES;
        else
        if(name.startsWith("cx"))
            addXmltags = CX_TAGNAMES;
        else
        if(name.startsWith("qfmq"))
            addXmltags = CXMQ_TAGNAMES;
        else
        if(name.startsWith("mqmft"))
            addXmltags = MQMFT_TAGNAMES;
        else
        if(name.startsWith("ssp"))
            addXmltags = SSP_TAGNAMES;
        else
            addXmltags = CD_TAGNAMES;
    }

    @Override
	public void init()
    {
        // The presence of a "<name>.cols" resource chooses the custom builder over the standard
        // one. Each call builds a new panel and replaces the old one.
        String cols = rf.getStringOrNull(name + '.' + "cols");
        if(cols == null)
            panel = CCPanelBuilder.buildStandardPanel(name);
        else
            panel = CCPanelBuilder.buildCustomPanel(name);

        // Time zone
        int index = 0;
        String timeZones[] = CCTimeZones.getTimeZoneIds();
        // With no stored server zone, the client's own preferred time zone is used as the starting
        // selection.
        String timeZone = manager.getValue("serverTimeZoneId");
        if(timeZone == null) {
			// Server - use current system default
			timeZone = DateTimePreference.getInstance().getTimeZone().getID();
		}
        // The loop stops at the first match found past position 0. With no match, index stays 0
        // and the first zone is selected. For example, a match at position 5 gives index 5.
        for(int i = 0; (timeZone != null) && (i < timeZones.length) && (index == 0); i++)
           if(timeZones[i].equals(timeZone))
                   index = i;

        Object o = panel.getComponentByName("serverTimeZoneId");
        if((o instanceof CCJComboBox)) {
               CCJComboBox utc = (CCJComboBox)o;
               // Set model
               String[] avails = CCTimeZones.getAvailableTimeZones();
               // The combo shows display names but reports ids. The index found in the id array is
               // applied to the display model, so the two arrays are read as parallel by position.
               utc.setModel(new DefaultComboBoxModel<String>(avails));
               // Set IDs
               String[] ids = CCTimeZones.getTimeZoneIds();
               utc.setIds(ids);
               // Set default selection
               utc.setSelectedIndex(index);
        }

        // Certificate expiry
        Object cer = panel.getComponentByName("certificateExpiryR");
        Object ces = panel.getComponentByName("certificateExpirySystem");
        // Only the custom-days button is type-checked, so the system button is expected to exist
        // whenever it does.
        if(cer instanceof JRadioButton) {
            expiryDaysSystem = (JRadioButton)ces;
            JRadioButton expiryDays = (JRadioButton)cer;

            // The system button's resource label is a MessageFormat pattern whose {0} becomes the
            // server's default expiry. A default of 30 fills in "30". On CCException the label
            // keeps the text the builder gave it.
            try {
                // Update the label of the system button to include the system notification default
                String defaultValue = String.valueOf(cc.getCertificateExpiry());
                String[] parms = {defaultValue};
                String msgText = rf.getString("addserver.cdSettings.controls.certificateExpirySystem.rlabel");
                String text = MessageFormat.format(msgText, (Object[])parms);
                expiryDaysSystem.setText(text);
            }
            catch(CCException e) {}

            // A null or "SYSTEM" stored value selects the system button and clears the client
            // property. Any other value selects the custom-days button.
            String x = manager.getValue("certificateExpiry");
            if((x != null) && !x.equals("SYSTEM"))
                expiryDays.setSelected(true);
            else {
                // Set to default notification value
                manager.putClientProperty("certificateExpiry", "");
                expiryDaysSystem.setSelected(true);
            }
        }

        Object object = panel.getComponentByName("_advancedSettingsButton");
        if(object instanceof JButton) {
            JButton button = (JButton)object;
            // The values map is read at click time, so the advanced dialog sees the latest edits
            // made on this panel.
            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    Map values = manager.getValues();
                    createAdvancedSettingsDialog(values);
                }
            });
        }

        // Setting enable values to heart beat spinner in add server for OS/390
        Object spin = panel.getComponentByName("heartbeatExpiredSec");
        if( (null != spin) && (spin instanceof JSpinner) )
        {
             JSpinner jspin = (JSpinner)spin;

             // for OS390 the heartbeat should be between 330sec and 3600sec
     		 String cdOsType = manager.getValue("cdosType");
    		 String osType = manager.getValue("osType");
    		 String serviceType = manager.getValue("serviceType");
    		 // Applies when serviceType is "1" and either OS field holds its OS/390 choice. &&
    		 // binds tighter than ||, so the osType test is "non-null and equal".
    		 if(serviceType!= null && serviceType.equals("1") && (null != osType && osType.equals(rf.getString("SELECT")) || (cdOsType != null && cdOsType.equals(rf.getString("addserver.newOsType.controls.cattype_cdselect.rlabel")))))
    		 {
    			 // if it is adding a server check the ostype from add server panel
    			 if(manager.getName().equals("addserver"))
    			 {
	                 // When adding a server, the spinner starts at the 330-second minimum, caps at
	                 // 3600 and steps by 60, giving 330, 390, 450 and so on.
	                 SpinnerNumberModel model = new SpinnerNumberModel(330, 330, 3600, 60);
	                 jspin.setModel(model);
    			 }
    			 else
    			 {
    				 // we need to set the spinner to the current value incase of edit server
    				 Object val = jspin.getValue();
    				 // When editing, the current value is kept as the start value, so it must lie
    				 // within 330..3600, because SpinnerNumberModel rejects a start value outside
    				 // its bounds. A non-Integer value leaves the existing model in place.
    				 if(val instanceof Integer)
    				 {
    					 Integer integerVal= (Integer)val;
    					 SpinnerNumberModel model = new SpinnerNumberModel(integerVal.intValue(), 330, 3600, 60);
    					 jspin.setModel(model);
    					 jspin.repaint();
    				 }
    			 }
    		 }
        }

        // protocol list
        Object protList = panel.getComponentByName("protocolList");
        if (protList instanceof JComponent) {
			// Any JComponent found under this name is treated as a CCScrollPane whose inner
			// component is a table.
			CCScrollPane comp = (CCScrollPane) protList;
        	JTable table = (JTable) comp.getComp();

			String gisConf[] = null;
        	// Only the keys of the GIS configuration map become protocol rows. A map has no useful
        	// order, so the rows are sorted by id further down.
        	Map gisConf2 = cc.getGisConf();
			   Set keys = gisConf2.keySet();
			   List list = new ArrayList(keys);
			   gisConf = (String[]) list.toArray(new String[0]);

        	String[] l = gisConf;
        	cl = new CCOrderedList("protocolList");
        	for (int i = 0; i < l.length; i++) {
				String pid = l[i];
				// Null or empty keys are skipped, so they never become rows.
				if ((pid != null) && (pid.length() > 0)) {
					Map m = new HashMap();
					m.put("id", pid);
					// Every row starts unchecked. setValues later checks the ids found in the
					// stored protocolList.
					m.put("isSelected", new Boolean(false));
					CCObject co = new CCObject(null, m);
					cl.add(co);
				}
			}
        	// sort
			Collections.sort(cl.getChildren(), CCObject.compareByIdASC);
			CCSortTableModel model = new CCSortTableModel("table.gisProtocolTable", cl) {

				public void setValueAt(Object aValue, int row, int col) {
					// The attribute is written before the header refresh, so setCheckBoxState
					// already sees the new value.
					objects[row].getAttributes().put(colTags[col], aValue);
					// update the checkbox icon if selection changed
					if (checkBoxHeaderRenderer != null)
						checkBoxHeaderRenderer.setCheckBoxState();
					super.setValueAt(aValue, row, col);
				}

			    public boolean isCellEditable(int row, int col) {
			    	// Only the checkbox column (column 0) can be edited, so ids cannot be changed
			    	// from the table.
			    	if (col == 0)
			    		return true;
			    	else
			    		return false;
				}

				// The class is chosen from the upper-cased column tag, and the icon test runs
				// first. For example, "ENABLED" maps to Icon, "ISSELECTED" to Boolean (which
				// JTable draws and edits as a checkbox), and "PROTOCOLID" to String. Anything else
				// maps to Object, and String is used if the column is out of range.
				public Class getColumnClass(int col) {
		            Class colClass = String.class;

		            try {
		                if((col >= 0) && (col < colTags.length)) {
		                	String colTag = colTagsUpper[col];
		                         if (colTag.endsWith("ICON") || colTag.equalsIgnoreCase("ENABLED") || colTag.equalsIgnoreCase("FROMNETMAP") || colTag.equalsIgnoreCase("FROMSTATS"))
		                    colClass = Icon.class;
		                else if(colTag.endsWith("NUM"))
		                    colClass = Integer.class;
		                else if(colTag.endsWith("ISSELECTED"))
		                    colClass = Boolean.class;
		                else if (colTag.endsWith("ID"))
		                    colClass = String.class;
		                else
		                    colClass = Object.class;
		                }
						} catch (Exception e) {
							// ignore
						}

						return colClass;
					}

				};
				// A new table replaces the one read from the scroll pane, with a 25-pixel checkbox
				// column. The header renderer is created after the table because it attaches
				// itself to that table's header.
				table = new CCJTable("table.gisProtocolTable", model);
				table.getColumnModel().getColumn(0).setMaxWidth(25);
				checkBoxHeaderRenderer = new CheckBoxRenderer(table, true, cl);
				table.getColumnModel().getColumn(0).setHeaderRenderer(checkBoxHeaderRenderer);
				comp.setComp(table);
				panel.repaint();

		}


		// monitored BPs list
        o = panel.getComponentByName("bpList");
        // The bpList button's enabled state follows the monitorBPs control, which may be a
        // checkbox or a radio group.
        if (o instanceof JButton) {
			final JButton b = (JButton) o;
			Object co = panel.getComponentByName("monitorBPs");
			if (co instanceof JCheckBox) {
				final JCheckBox c = (JCheckBox) co;
				c.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						b.setEnabled(c.isSelected());
					}
				});
				// Syncs the button once at startup, since the listener only reacts to later
				// changes.
				b.setEnabled(c.isSelected());
			}

			// In the radio-group case, enabling depends only on whether the button that fired has
			// the text "Yes", whichever way its state changed. No initial sync is done for this
			// case.
			if (co instanceof ButtonGroup) {
				final ButtonGroup bg = (ButtonGroup) co;
				Enumeration elements = bg.getElements();

				while (elements.hasMoreElements()) {
					final AbstractButton element = (AbstractButton) elements
							.nextElement();

					if (element instanceof JToggleButton) {
						((JToggleButton) element)
								.addItemListener(new ItemListener() {
									public void itemStateChanged(
											ItemEvent e) {
										if (((JToggleButton) element)
												.getText().equals("Yes"))
											b.setEnabled(true);
										else
											b.setEnabled(false);
									}
								});
					}

				}
			}

			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// The process list and its last refresh time are fetched from the agent
						// for the node named by serviceId each time the button is clicked.
						String serviceId = (String) manager.values.get("serviceId");
						final CCNode node = cc.getNode(serviceId);
						Object bpo = ControlCenterProxy.getAgent().getGISBusProcesses(node);
						Object bpt = ControlCenterProxy.getAgent().getBpListLastRefreshDate(node);

						final CCDialog dialog = new CCDialog(manager.dialog, rf.getString("busprocsel.title"), true);
						dialog.setTitle(rf.getString("busprocsel.title"));

						// Construct panel
						final JPanel main = new JPanel();
						double p = TableLayoutConstants.PREFERRED;
						double f = TableLayoutConstants.FILL;
						double rows[] = { 10, f, 10, p, 17 };
						double cols[] = { 10, p, 10, f, 10 };
						double[][] sizes = { cols, rows };
						main.setLayout(new TableLayout(sizes));

						FilterPickListPanel pl = new FilterPickListPanel("busprocesses");
						// Populate with all entries
						if (bpo instanceof String[])
						{
							// Arrays.sort reorders the array in place, so the selection panel
							// built further down receives the same sorted array.
							Arrays.sort((String[])bpo);
							pl.populatePanel((String[]) bpo);
						}

						// Set checkboxes
						Object eo = manager.values.get("excludedBPs");
						// A locally edited exclusion list in the values map takes priority. Only
						// when it is missing or empty is the agent's stored list used. A null list
						// becomes "", which splits into one empty entry.
						if((eo == null) || (eo.toString().length() < 1))
							eo = ControlCenterProxy.getAgent().getBpExclusionList(node);

						if (eo == null)
							eo = "";

						if (eo != null) {
							String[] s = eo.toString().split(",");
							pl.setUserSelection(s);
						}
						// Buttons
						final JPanel buttonPanel = new JPanel();
						JButton ok = new JButton(rf.getString("button.ok"));
						JButton cancel = new JButton(rf.getString("button.cancel"));
						JButton help = new JButton(rf.getString("button.help"));
						final JButton refresh = new JButton(rf.getString("button.refresh"));
						JLabel l = new JLabel(rf.getString("refreshtime.label"));
						final JLabel t = new JLabel();
						// Only a positive Long timestamp is shown, as Date.toString in the
						// client's zone. Otherwise the label stays blank.
						if (bpt instanceof Long) {
							long tt = ((Long)bpt).longValue();
							if (tt > 0) {
								Date in = new Date(((Long)bpt).longValue());
								t.setText(""+in);
							}
						}

						ok.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								if (dialog != null) {
									// Joins the picked entries with commas. For example, a, b and
									// c give "a,b,c", and no picks give "".
									Object[] sels = pl.getUserSelection();
									StringBuffer sb = new StringBuffer();
									for (int i = 0; i < sels.length; i++) {
										sb.append(sels[i]);
										if (i < (sels.length - 1))
											sb.append(",");
									}
									manager.values.put("excludedBPs", sb.toString());
									dialog.dispose();
								}
							}
						});

						cancel.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								if (dialog != null) {
									dialog.dispose();
								}
							}
						});

						refresh.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// The map carries the node, pick list and time label so the
								// progress task can refill the list and update the refresh time.
								HashMap param = new HashMap();
								param.put("node", node);
								param.put("pl", pl);
								param.put("t", t);
								String title = rf.getString("getBPList.title");
								GUITaskManager m = new GUITaskManager(0);
								m.runProgressBarTask(ControlCenterMain
										.getMainApp(),
										20,
										param, title);
							}
						});

						help.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								ControlCenterMainApp.getMainApp().displayHelp("bpList",e);
							}
						});

						BoxLayout box = new BoxLayout(buttonPanel,BoxLayout.X_AXIS);
						buttonPanel.setLayout(box);
						buttonPanel.add(Box.createHorizontalGlue());
						buttonPanel.add(refresh);
						buttonPanel.add(Box.createHorizontalGlue());
						buttonPanel.add(ok);
						buttonPanel.add(Box.createHorizontalStrut(10));
						buttonPanel.add(cancel);
						buttonPanel.add(Box.createHorizontalStrut(10));
						buttonPanel.add(help);
						buttonPanel.add(Box.createHorizontalStrut(10));

						main.add(pl, "1,1,3,1");
						main.add(l, "1,3");
						main.add(t, "3,3");

						// Defaults to black-list mode. When the blackList group exists, the
						// selected state of its first button decides the mode passed to the
						// selection panel.
						boolean blackList = true;
						// get the radio button value
						Object radioGroup = panel.getComponentByName("blackList");
						if(radioGroup!= null && radioGroup instanceof ButtonGroup)
						{
							Enumeration buttons = ((ButtonGroup)radioGroup).getElements();
							if(buttons.hasMoreElements())
							{
								AbstractButton button =  (AbstractButton)buttons.nextElement();
								blackList = button.isSelected();
							}
						}

						// The exclusion list is split on commas again here, and the shared values
						// map is passed so the panel can write its result back.
						final GISBPSelectionPanel listScreen= new GISBPSelectionPanel(dialog,node, (String[]) bpo, eo.toString().split(","),blackList, manager.values);
						dialog.getContentPane().add(listScreen, BorderLayout.CENTER);
			   			Dimension d = dialog.getSize();
			   			// Enforces a 700x500 floor. If either side is short, both are reset, so
			   			// 800x400 becomes 700x500.
			   			if (d.height < 500 || d.width < 700) {
			   				dialog.setSize(new Dimension(700,500));
			   			}
						dialog.setLocationRelativeTo(manager.dialog);
						// The dialog is modal, so this call returns only after the dialog is
						// disposed.
						dialog.setVisible(true);
					} catch (CCException e1) {
						// Any CCException from the agent calls is shown in an error box, and no
						// selection dialog opens.
						CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(), e1.getMessage(), e1.getFullMsg(), rf.getString("error.title"), 0);
					}
				}
			});
		}

        // adapter list
        o = panel.getComponentByName("adapterList");
        if (o instanceof JButton) {
			final JButton b = (JButton) o;
			// Unlike bpList, the adapter button is enabled unconditionally.
			b.setEnabled(true);
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						String serviceId = (String) manager.values.get("serviceId");
						final CCNode node = cc.getNode(serviceId);
						Object adaptero = ControlCenterProxy.getAgent().getGISAdapters(node);
						Object adaptert = ControlCenterProxy.getAgent().getAdapterListLastRefreshDate(node);

						final CCDialog dialog = new CCDialog(manager.dialog, rf.getString("adaptersel.title"), true);
						dialog.setTitle(rf.getString("adaptersel.title"));

						// Construct panel
						final JPanel main = new JPanel();
						double p = TableLayoutConstants.PREFERRED;
						double f = TableLayoutConstants.FILL;
						double rows[] = { 10, f, 10, p, 17 };
						double cols[] = { 10, p, 10, f, 10 };
						double[][] sizes = { cols, rows };
						main.setLayout(new TableLayout(sizes));

						FilterPickListPanel pl = new FilterPickListPanel("adapters");
						// Populate with all entries
						if (adaptero instanceof ArrayList) {
							ArrayList adapterArray = (ArrayList) adaptero;
							String[] ids = new String[adapterArray.size()];
							for (int i = 0; i < adapterArray.size(); i++){
								HashMap hm = (HashMap) adapterArray.get(i);
								ids[i] = (String)hm.get("id");
							}
							pl.populatePanel(ids);
						}

						// Set checkboxes
						Object eo = manager.values.get("excludedAdapters");
						// Same rule as for business processes: a stored excludedAdapters value
						// wins, and otherwise the agent's list is used.
						if((eo == null) || (eo.toString().length() < 1))
							eo = ControlCenterProxy.getAgent().getAdapterExclusionList(node);

						if (eo == null)
							eo = "";

						if (eo != null) {
							String[] s = eo.toString().split(",");
							pl.setUserSelection(s);
						}
						// Buttons
						final JPanel buttonPanel = new JPanel();
						JButton ok = new JButton(rf.getString("button.ok"));
						JButton cancel = new JButton(rf.getString("button.cancel"));
						JButton help = new JButton(rf.getString("button.help"));
						final JButton refresh = new JButton(rf.getString("button.refresh"));
						JLabel l = new JLabel(rf.getString("refreshtime.label"));
						final JLabel t = new JLabel();
						if (adaptert instanceof Long) {
							long tt = ((Long)adaptert).longValue();
							if (tt > 0) {
								Date in = new Date(((Long)adaptert).longValue());
								t.setText(""+in);
							}
						}

						ok.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								if (dialog != null) {
									Object[] sels = pl.getUserSelection();
									StringBuffer sb = new StringBuffer();
									for (int i = 0; i < sels.length; i++) {
										sb.append(sels[i]);
										if (i < (sels.length - 1))
											sb.append(",");
									}
									// Stored as a comma-separated list, like excludedBPs.
									manager.values.put("excludedAdapters", sb.toString());
									dialog.dispose();
								}
							}
						});

						cancel.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								if (dialog != null) {
									dialog.dispose();
								}
							}
						});

						refresh.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								HashMap param = new HashMap();
								param.put("node", node);
								param.put("pl", pl);
								param.put("t", t);
								String title = rf.getString("getAdapterList.title");
								GUITaskManager m = new GUITaskManager(0);
								m.runProgressBarTask(ControlCenterMain
										.getMainApp(),
										47,
										param, title);
							}
						});

						help.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								ControlCenterMainApp.getMainApp().displayHelp("adapterList",e);
							}
						});

						BoxLayout box = new BoxLayout(buttonPanel,BoxLayout.X_AXIS);
						buttonPanel.setLayout(box);
						buttonPanel.add(Box.createHorizontalGlue());
						buttonPanel.add(refresh);
						buttonPanel.add(Box.createHorizontalGlue());
						buttonPanel.add(ok);
						buttonPanel.add(Box.createHorizontalStrut(10));
						buttonPanel.add(cancel);
						buttonPanel.add(Box.createHorizontalStrut(10));
						buttonPanel.add(help);
						buttonPanel.add(Box.createHorizontalStrut(10));

						main.add(pl, "1,1,3,1");
						main.add(l, "1,3");
						main.add(t, "3,3");

						// The adapter selection panel gets the full adapter maps, the split
						// exclusion list and the shared values map.
						final GISAdapterSelectionPanel listScreen = new GISAdapterSelectionPanel(dialog, node, (ArrayList) adaptero, eo.toString().split(","), manager.values);
						dialog.getContentPane().add(listScreen, BorderLayout.CENTER);
			   			Dimension d = dialog.getSize();
			   			if (d.height < 500 || d.width < 700) {
			   				dialog.setSize(new Dimension(700,500));
			   			}
						dialog.setLocationRelativeTo(manager.dialog);
						dialog.setVisible(true);
					} catch (CCException e1) {
						CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(), e1.getMessage(), e1.getFullMsg(), rf.getString("error.title"), 0);
					}
				}
			});
		}

		// Read-only mode is applied last so it covers every component built and wired above.
		if(manager.isReadOnly())
            setReadOnly();
    }

    public CCJPanel getPanel()
    {
        // Starts from the CD tag set. Branches that do not assign one (plain CD, both FTP forms
        // and CE UNIX) keep it.
        addXmltags = CD_TAGNAMES;		// Default value
        String newName;

    	String serviceType = manager.getValue("serviceType");
		String osType = manager.getValue("osType");

        if( (serviceType!= null) && serviceType.equals("1") )
        {
    		// CD
    		String cdOsType = manager.getValue("cdosType");
    		// For service type "1", the OS/390 choice in either OS field switches to the CE OS/390
    		// panel and its tags.
    		if(null != osType && osType.equals(rf.getString("SELECT")) || (cdOsType !=null && cdOsType.equals(rf.getString("addserver.newOsType.controls.cattype_cdselect.rlabel"))))
    		{
    			newName = manager.getName() + '.' + "ceOS390Settings";
    			addXmltags = CE_TAGNAMES;
    		}
    		else
    		{
    			newName = manager.getName() + '.' + "cdSettings";
    		}
        }
        else if((serviceType != null) && serviceType.equals("3")) {
			newName = manager.getName() + '.' + "gisSettings";
			addXmltags = GIS_TAGNAMES;
		} else if ((serviceType != null) && serviceType.equals("4")) {
			String type = manager.getValue("cattype");
			boolean isZOS = false;
			// An FTP server is treated as z/OS when cattype is "ftpsnmp", or when cattype is empty
			// and no logFilename is stored. For example, an empty cattype with logFilename "x"
			// gives ftpSettings.
			if ((type != null) && (type.length() > 0)) {
				if ("ftpsnmp".equals(type))
					isZOS = true;
			} else {
				String logfile = manager.getValue("logFilename");
				if (logfile == null)
					isZOS = true;
			}

			if (isZOS)
				newName = manager.getName() + '.' + "ftpOS390Settings";
			else
				newName = manager.getName() + '.' + "ftpSettings";
		} else if ((serviceType != null) && serviceType.equals("5")) {
			String type = manager.getValue("cattype");
			String jmsProvider = manager.getValue("provider");
			// The MQ form of the CX panel is used for cattype "cxzos" or for any non-empty JMS
			// provider. Otherwise the plain CX panel is used.
			if ((type != null) && (type.length() > 0) && type.equals("cxzos")) {
				newName = manager.getName() + '.' + "cxmqSettings";
				addXmltags = CXMQ_TAGNAMES;
			} else if ((jmsProvider != null) && (jmsProvider.length() > 0)) {
				newName = manager.getName() + '.' + "cxmqSettings";
				addXmltags = CXMQ_TAGNAMES;
			} else {
				newName = manager.getName() + '.' + "cxSettings";
				addXmltags = CX_TAGNAMES;
			}
		} else if ((serviceType != null) && serviceType.equals("6")) {
			newName = manager.getName() + '.' + "qfmqSettings";
			addXmltags = QFMQ_TAGNAMES;
		} else if ((serviceType != null) && serviceType.equals("7")) {
			newName = manager.getName() + '.' + "mqmftSettings";
			addXmltags = MQMFT_TAGNAMES;
		} else if ((serviceType != null) && serviceType.equals("8")) {
			newName = manager.getName() + '.' + "sspSettings";
			addXmltags = SSP_TAGNAMES;
		} else {
			// With no recognized service type, the OS type decides: null gives CD, "UNIX"
			// (ignoring case) gives CE UNIX, and any other value gives CE OS/390.
			if (osType == null)
				// CD
				newName = manager.getName() + '.' + "cdSettings";
			else if (osType.equalsIgnoreCase(rf.getString("UNIX")))
				// CE UNIX
				newName = manager.getName() + '.' + "ceUnixSettings";
			else {
				// CE 390
				newName = manager.getName() + '.' + "ceOS390Settings";
				addXmltags = CE_TAGNAMES;
			}
		}

        // The panel is rebuilt only when none exists or the computed name changed. Repeated calls
        // for the same server type reuse the existing panel and its current component values.
        if((panel == null) || !newName.equals(name))
        {
            name = newName;
            init();
        }
        return panel;
    }

    @Override
	public void setValues(Map values)
    {
        // set values  for "Heartbeat Expiry Period (seconds)", "Polling Rate (seconds)",
        // "Server Time Zone" and "Licence Expiry Warning (days)"
        setComponentValue("heartbeatExpiredSec", values);
        setComponentValue("pollingRate", values);
        // The stored rate is in seconds but shown in minutes, using integer division: 300 shows as
        // 5 and 90 shows as 1. A non-numeric value makes parseInt throw NumberFormatException.
        if (values.get("statusPollingRate") != null && values.get("statusPollingRate").toString().trim().length() > 0)
        	setComponentValue("statusPollingRate", "" + (Integer.parseInt(values.get("statusPollingRate").toString())/60));
			values.get("serverTimeZoneId");
			setComponentValue("serverTimeZoneId", values);
			setComponentValue("licenseExpiryWarning", values);
			setComponentValue("ignoreServerProvidedTZ", values);

			setComponentValue("certificateExpiry", values);

			String serviceId = (String) values.get("serviceId");
            String nodeType = (String) values.get("_type");

			String serviceType = manager.getValue("serviceType");
            if(serviceType!= null)
            {
                	// The server type comes from cattype and, failing that, from the node's _type.
                	String cdOsType = manager.getValue("cattype");
					if(cdOsType == null)
                     cdOsType = (String)values.get("_type");

					// A GMT offset is shown only when a type is known and it is not "cd400".
					// Otherwise the not-available text is shown.
					if(cdOsType!= null && !cdOsType.equals("cd400"))
					{

	                String s = (String) values.get("gmtDelta");
					if (s != null) {
	                try {
	                    // The offset is parsed as a long and formatted as hours and minutes. An
	                    // unparseable value leaves the field blank.
	                    long l = Long.parseLong(s);
	                    String dt = CCFormatUtil.formatLongtoHrsMin(l);
	                    setComponentValue("gmtDelta", dt);
	                }
	                catch (Exception ex) {
	                    setComponentValue("gmtDelta", "");
	                }
					}
					else
					{
	                    setComponentValue("gmtDelta", rf.getString("notavailable"));
					}
				}
				else
				{
	                    setComponentValue("gmtDelta", rf.getString("notavailable"));
				}
			}
			else
			{
                    setComponentValue("gmtDelta", rf.getString("notavailable"));
			}

        	// For GIS panels, missing radio values are defaulted (monitorBPs false, blackList
        	// true, monitorFG false) and written into the caller's map, so later reads see them
        	// too.
        	if(name.contains("gis")){
	            // Gis-BPlist and Adapters
				Object monBps = values.get("monitorBPs");
				if(monBps == null)
					values.put("monitorBPs", "false"); // default
				setRadioButton("monitorBPs", values.get("monitorBPs"));

				if(values.get("blackList")== null)
					values.put("blackList", "true");
				// A missing supportsBPWhiteList gives false, since Boolean.valueOf(null) is false.
				boolean whiteListSupport = Boolean.valueOf((String)values.get("supportsBPWhiteList")).booleanValue();
			    setRadioButton("blackList", values.get("blackList"), whiteListSupport);

				if(values.get("monitorFG")== null)
					values.put("monitorFG", "false");
				setRadioButton("monitorFG", values.get("monitorFG"));
        	}

		Object s = values.get("protocolList");
		// Checks each listed id that exists in cl. Unknown ids are ignored, and no row is ever
		// unchecked here. This step relies on cl, which init builds only when the panel has a
		// protocolList component.
		if (s instanceof String) {
			String[] s1 = s.toString().split(",");
			for (int i = 0; i < s1.length; i++) {
				String id = s1[i];

				CCObject co = cl.get(id);
				if (co != null) {
					co.getAttributes().put("isSelected", new Boolean(true));
				}
			}
		}

		ServerAdvancedSettingsSubPanel.setValuesForGraphicalSettings(manager,values);

		setIconAndLabel(serviceId, nodeType);
    }

    @Override
	public void getValues(Map values)
    {
        getComponentValue("heartbeatExpiredSec", values);
        getComponentValue("pollingRate", values);
        // Converts the shown minutes back to seconds. For example, "5" is stored as "300", and "5"
        // also goes into _statusPollingRateText.
        Object o = getComponentValue("statusPollingRate", values);
        if (o != null && o.toString().trim().length() > 0) {
        	values.put("statusPollingRate", "" + (Integer.parseInt(o.toString())*60));
        	values.put("_statusPollingRateText", "" + Integer.parseInt(o.toString()));
        }
        getComponentValue("serverTimeZoneId", values);
        getComponentValue("licenseExpiryWarning", values);
        getComponentValue("ignoreServerProvidedTZ", values);

        // The confirmation texts are built after the raw values are read, since they are derived
        // from them.
        setConfirmText("heartbeatExpiredSec", values);
        setConfirmPollingRateText("pollingRate", values);
        setConfirmText("licenseExpiryWarning", values);
        setConfirmTimeZoneText("serverTimeZoneId", values);

		// Gis-BPlist and Adapters
		getRadioButton("monitorBPs", values);
		getRadioButton("blackList", values);
		getRadioButton("monitorFG", values);

		// Writes the checked protocol ids in list order (sorted by id), joined by commas. No
		// checked rows gives "".
		if (cl != null) {
			List l = cl.getChildren();
			List s = new ArrayList();
			for (Iterator iter = l.iterator(); iter.hasNext();) {
				CCObject element = (CCObject) iter.next();
				Object so = element.getAttributes().get("isSelected");
				// Comparing toString output counts both a Boolean true and the string "true" as
				// checked.
				if ((so != null) && (so.toString().equals("true"))) {
					s.add(element.getId());
				}
			}
			StringBuffer sb = new StringBuffer();
			for (Iterator iter = s.iterator(); iter.hasNext();) {
				Object element = iter.next();
				sb.append(element.toString());
				if (iter.hasNext())
					sb.append(",");
			}
			values.put("protocolList", sb.toString());
		}

        // Certificate expiry
        if((expiryDaysSystem != null) && expiryDaysSystem.isSelected())
             values.put("certificateExpiry", "SYSTEM");
        else
             getComponentValue("certificateExpiry", values);
    }

    /**
     * A missing or non-String value counts as black-list mode. Boolean.valueOf ignores case, so
     * "TRUE" gives true and "yes" gives false.
     */
    private boolean isBlackList(Map values)
    {
        Object o = values.get("blackList");
	        if(o instanceof String)
	            return Boolean.valueOf((String)o).booleanValue();
        return true;
    }

    @Override
	public void validate(Map values) throws CCException
    {
        Object o = values.get("excludedBPs");
        if (o instanceof String) {
            String s = (String)o;
            // Counts comma-separated entries, so 255 names (254 commas) are rejected while 254
            // pass. split drops trailing empty pieces, and "" still counts as one entry.
            String sp[] = s.split(",");
            if(sp.length >= 255) {
				// The message key depends on the mode, so the same limit is reported as either an
				// exclusion or an inclusion limit.
				if(isBlackList(values))
                    throw new CCException("msg.excludedbpslimit", "" + sp.length);
                throw new CCException("msg.includedbpslimit", "" + sp.length);
            }
        }
    }

    private void createAdvancedSettingsDialog(Map values) {

    	CCNode node = null;
		// A node is passed only when this panel edits an existing server through
		// ServerPropertiesManager. Otherwise it is null.
		if(manager instanceof ServerPropertiesManager)
			node = ((ServerPropertiesManager)manager).getNode();

		// Launch advanced settings dialog
        CCDialog settingsDialog = new CCDialog(manager.getDialog(),true);
        // The manager's values must actually be a HashMap for this cast to succeed.
        new ServerSettingsPropertiesManager( manager.getName() ,settingsDialog ,node ,(java.util.HashMap)manager.getValues() );
        settingsDialog.setLocationRelativeTo( ControlCenterMain.getMainApp());
        settingsDialog.setVisible(true);
    }

    /**
     * One JCheckBox instance is returned as the drawing stamp for every cell. In header mode its
     * state mirrors the rows, and a header click sets all rows at once.
     */
    class CheckBoxRenderer extends DefaultTableCellRenderer implements
			MouseListener {
		JCheckBox checkBox;
		boolean headerRend = false;
		CCOrderedList data;
		JTable table;

		/**
		 * Sets up only the box. Table, data and header mode stay at their defaults.
		 */
		public CheckBoxRenderer(JTable table) {
			checkBox = new JCheckBox();
			checkBox.setHorizontalAlignment(JLabel.CENTER);
		}

		/**
		 * The header is checked only when every row is selected, and a missing flag counts as
		 * unchecked. An empty list leaves allChecked true, so the header shows checked.
		 */
		public void setCheckBoxState() {
			boolean allChecked = true;
			for (int i = 0; i < data.getList().size(); i++) {
				Boolean sel = (Boolean) data.get(i).getAttributes().get("isSelected");
				if (sel == null)
					sel = false;
				if (!sel) {
					allChecked = false;
					break;
				}
			}
			// Repainting only on change stops each header paint, which calls this method, from
			// queuing yet another paint.
			if (checkBox.isSelected() != allChecked) {
				checkBox.setSelected(allChecked);
				table.getTableHeader().repaint();
			}
		}

		/**
		 * Registers itself as a mouse listener on the table's header so that header clicks reach
		 * mouseClicked, and matches the header's background.
		 */
		public CheckBoxRenderer(JTable table, boolean headerRend,
				CCOrderedList data) {
			checkBox = new JCheckBox();
			this.headerRend = headerRend;
			this.data = data;
			this.table = table;
			JTableHeader header = table.getTableHeader();
			checkBox.setOpaque(true);
			checkBox.setHorizontalAlignment(JLabel.CENTER);
			checkBox.setBackground(header.getBackground());
			header.addMouseListener(this);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			String selection = "";
			// In header mode the passed value is effectively ignored, since setCheckBoxState
			// recomputes the state from the rows. In row mode the row's "isSelected" attribute is
			// read as a string, and blank means false.
			CCObject obj = headerRend ? null : ((CCObjectTableModel) table.getModel()).getObject(row);
			if (headerRend) {
				if (value != null)
					selection = value.toString();
			} else
				selection = obj.getAttribute("isSelected");

			if (selection == null || selection.length() == 0)
				selection = "false";

			if (selection != null) {
				if (!headerRend) {
					boolean b = (Boolean.parseBoolean(selection.toString()));
					checkBox.setSelected(b);
				} else {
					setCheckBoxState();

				}
			}
			return checkBox;
		}

		public void mouseClicked(MouseEvent e) {
			// A click on the first column's header toggles every row. The value is
			// stored as a Boolean, and both table and header are repainted.
			if (table.convertColumnIndexToModel(table.getTableHeader().columnAtPoint(e.getPoint())) != 0)
				return;
			// Flips the header box and copies the new state to every row. For example, if one row
			// is unchecked the header shows unchecked, and a click checks all rows.
			checkBox.setSelected(!checkBox.isSelected());
			boolean b = checkBox.isSelected();
			for (int i = 0; i < data.getList().size(); i++) {
				// Writing the attribute directly bypasses the model's setValueAt, so no model
				// events fire. The repaints below make the change visible.
				data.get(i).getAttributes().put("isSelected", b);
			}
			table.repaint();
			table.getTableHeader().repaint();
		}

		/**
		 * Only completed clicks toggle the rows. Press, release, enter and exit events are
		 * ignored.
		 */
		public void mousePressed(MouseEvent e) {
			// not needed
		}

		public void mouseReleased(MouseEvent e) {
			// not needed
		}

		public void mouseEntered(MouseEvent e) {
			// not needed
		}

		public void mouseExited(MouseEvent e) {
			// not needed
		}
	}

}
