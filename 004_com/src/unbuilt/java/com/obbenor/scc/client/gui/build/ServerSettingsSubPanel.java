/*
 * Builds and runs the server settings sub-panel, picking one of several layouts by service type
 * and OS and moving values between a value map and the panel's controls. getPanel works out the
 * layout name, sets the matching XML tag list and calls init to rebuild the panel when that name
 * changes. init wires the time zone combo box, the certificate expiry radio buttons, the heartbeat
 * spinner limits, a GIS protocol table with an all-select header checkbox, and a business-process
 * exclusion dialog. setValues fills the controls from a map and getValues reads them back,
 * converting units and joining selections into comma-separated strings. The field cl is shared by
 * the protocol table model, its header renderer, setValues and getValues.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.common.util.GUITask;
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
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;

import info.clearthought.layout.TableLayout;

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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class ServerSettingsSubPanel extends SubPanel {
    /**
     * Protocol rows shown in the GIS protocol table, one CCObject per id with an "isSelected"
     * attribute; it stays null when the panel has no protocolList component.
     */
    private CCOrderedList cl;
    /**
     * Header renderer for the protocol table's checkbox column; it is created after the table
     * model, so the model's setValueAt checks it for null.
     */
    private CheckBoxRenderer checkBoxHeaderRenderer;
    /**
     * The "system default" certificate expiry radio button; getValues stores "SYSTEM" when it is
     * selected instead of reading the spinner.
     */
    private JRadioButton expiryDaysSystem;

    /**
     * XML tag names used for the default settings layout; the constructors and getPanel assign one
     * of these three arrays to addXmltags to match the layout being built.
     */
    public static final String[] CD_TAGNAMES = {
		"_pollingRateText",
		"_serverTimeZoneIdText",
		"ignoreServerProvidedTZ",
		"_licenseExpiryWarningText",
		"applyMetadataRules",
		"maxCompletedProcs",
		"_graphicalSettings",
	    "connectionTimeout",
		"tracingEnabled",
		"certificateExpiry"
    };

    /**
     * Tag names for the "ce" layouts, which getPanel also uses for the OS/390 choice and which
     * leave out polling rate, tracing and the other settings of the default list.
     */
    public static final String[] CE_TAGNAMES = {
		"_heartbeatExpiredSecText",
		"_serverTimeZoneIdText",
    	"_licenseExpiryWarningText"
    };
    
    /**
     * Tag names for the "gis" layouts, adding status polling, business-process and file-gateway
     * monitoring, excluded business processes and the protocol list.
     */
    public static final String[] GIS_TAGNAMES = {
		"_pollingRateText",
		"_statusPollingRateText",
		"_serverTimeZoneIdText",
		"ignoreServerProvidedTZ",
		"_licenseExpiryWarningText",
		"applyMetadataRules",
		"maxCompletedProcs",
		"tracingEnabled",
		"monitorBPs",
		"monitorFG",
		"excludedBPs",
		"protocolList",
		"_graphicalSettings",
	    "connectionTimeout"
    };
    
    public ServerSettingsSubPanel(PanelManager manager) {
        // Delegates with the default layout name, then sets the default tag list again.
        this(manager, "cdSettings");
		addXmltags = CD_TAGNAMES;
    }

    public ServerSettingsSubPanel(PanelManager manager, String name) {
        super(manager, name);
		// The layout name's prefix picks the tag list: for example "ceUnixSettings" gives
		// CE_TAGNAMES, "gisSettings" gives GIS_TAGNAMES, and any other name gives CD_TAGNAMES.
		if (name.startsWith("ce")) {
	    	addXmltags = CE_TAGNAMES;
		} else if (name.startsWith("gis")) {
		    addXmltags = GIS_TAGNAMES;
        } else {
		    addXmltags = CD_TAGNAMES;
		}
    } // ServerSettingsSubPanel

    public void init() {
		String cols = rf.getStringOrNull(name + ".cols");
		// A resource entry "<name>.cols" makes the builder lay out a custom panel; without it the
		// standard layout for the name is used.
		if (cols == null) {
		    this.panel = CCPanelBuilder.buildStandardPanel(name);
		} else {
		    this.panel = CCPanelBuilder.buildCustomPanel(name);
		} // else        

		// get server time zone
		int index = 0;
		String timeZones[] = CCTimeZones.getTimeZoneIds();
		String timeZone = (String)manager.getValue("serverTimeZoneId");
		if (timeZone == null) {
		    // With no stored server time zone, the time zone from the user's date-time preference
		    // is used instead.
		    timeZone = DateTimePreference.getInstance().getTimeZone().getID();
		}
		// Searches for the zone's position in the id list and stops once index is non-zero; for
		// example a match at position 5 gives 5, and no match leaves 0 so the first zone is
		// selected.
		for (int i=0; timeZone != null && i<timeZones.length && index==0; i++) {
		    if (timeZones[i].equals(timeZone)) {
				index = i;
		    }
		}

		// setup the time zone combobox
		Object o = panel.getComponentByName("serverTimeZoneId");
		if (o instanceof CCJComboBox) {
		    CCJComboBox utc = (CCJComboBox)o;
		    // The combo box shows the available zone names while setIds supplies the matching ids,
		    // so the index found above applies to both.
		    utc.setModel(new DefaultComboBoxModel(CCTimeZones.getAvailableTimeZones()));
		    utc.setIds(CCTimeZones.getTimeZoneIds());

		    // select correct index
		    utc.setSelectedIndex(index);
		}        
		
		// setup the certificate expiry radio buttons
		Object expiryObj = panel.getComponentByName("certificateExpiry");
		Object expiryDaysRadio = panel.getComponentByName("certificateExpiryR");
		Object systemRadio = panel.getComponentByName("certificateExpirySystem");
		// The expiry controls are set up only when the panel has the days radio button; the system
		// button and the spinner are then cast without their own checks.
		if (expiryDaysRadio instanceof JRadioButton) {
			expiryDaysSystem = (JRadioButton)systemRadio;
			JRadioButton expiryDays = (JRadioButton)expiryDaysRadio;
			JSpinner expirySpinner = (JSpinner)expiryObj;

			// update value in system panel
			try {
				// The system radio label is built from the server's default expiry inserted into a
				// message pattern; if fetching that default throws, the label keeps its text.
				String defaultValue = String.valueOf(cc.getCertificateExpiry());
				String[] parms = { defaultValue };
				String msgText = rf.getString("addserver.cdSettings.controls.certificateExpirySystem.rlabel");
				String text = MessageFormat.format(msgText, (Object[])parms);		
				expiryDaysSystem.setText(text);
			} catch (CCException cce) {}

			// if no value or system value then reset the value and select the system radio button
			String x = (String) manager.getValue("certificateExpiry");
			// A missing or "SYSTEM" stored value clears the client property and selects the system
			// option; any other value selects the explicit days option.
			if (x == null || x.equals("SYSTEM")) {
				manager.putClientProperty("certificateExpiry", "");
				expiryDaysSystem.setSelected(true);
			} else {
				expiryDays.setSelected(true);
			}
		}

		// setup the advanced settings dialog button action
		Object object = panel.getComponentByName("_advancedSettingsButton");
		if (object instanceof JButton) {
			JButton button = (JButton)object;

			// When user clicks the advanced settings button, create the advanced settings dialog
			button.addActionListener(new ActionListener() {
				// The dialog is built anew on every click from the manager's current values.
				public void actionPerformed(ActionEvent event) {
					// create advanced settings dialog
					createAdvancedSettingsDialog(manager.getValues());
				}
			});
		}

		// set default value of heartbeatExpiredSec based on os type
		Object spin = panel.getComponentByName("heartbeatExpiredSec") ;
        if ( spin != null && spin instanceof JSpinner ){
        	JSpinner jspin = ( JSpinner )spin ;
   			String cdOsType = (String)manager.getValue("cdosType");
   			String osType = (String)manager.getValue("osType");
   			String serviceType = (String)manager.getValue("serviceType");
   			if(serviceType != null) {
   				// The 330 to 3600 second range with a step of 60 applies only to service type "1"
   				// when the OS type is the resource "SELECT" entry or the cd OS type is the
   				// cd-select label.
   				if (serviceType.equals("1")) { // cd server
   					if((null != osType && osType.equals(rf.getString("SELECT"))) ||
   							(cdOsType != null && cdOsType.equals(rf.getString("addserver.newOsType.controls.cattype_cdselect.rlabel")))){
   						// When adding a server the spinner starts at the minimum of 330; when
   						// editing, the current value is kept, which the model constructor requires
   						// to lie between 330 and 3600.
   						if ( manager.getName().equals("addserver")  ) {
   							// minimum heartbeat value is 330
   							SpinnerNumberModel model = new SpinnerNumberModel(
   									330, // value
   									330, // minimum
   									3600, // maximum
   									60); // increment
   							jspin.setModel(model);
   						} else {
   							Object val = jspin.getValue();
   							if ( val instanceof Integer ) {
   								Integer integerVal = ( Integer )val;
   								SpinnerNumberModel model = new SpinnerNumberModel(
   										integerVal.intValue(), // value
   										330, // minimum
   										3600, // maximum
   										60); // increment
   								jspin.setModel(model);
   								// Repainting shows the new model's value without waiting for
   								// another event.
   								jspin.repaint() ;
   							}
   						}
   					}
   				}
   			}
		}

		// setup protocol list for gis
		Object protList = panel.getComponentByName("protocolList");
		// The protocol list component is cast to CCScrollPane, so it must be one when it is a
		// JComponent; its table is replaced below.
		if (protList instanceof JComponent) {
			CCScrollPane comp = (CCScrollPane) protList;
			JTable table = (JTable) comp.getComp();
			Map gisConf = cc.getGisConf();
            Set keys = gisConf.keySet();
            List list = new ArrayList(keys);
            String[] l = (String[])list.toArray(new String[0]);
			this.cl = new CCOrderedList("protocolList");

			// Each key of the GIS configuration map becomes an unselected row; null or empty keys
			// are skipped.
			for(int i=0;i < l.length;i++){
				String pid = l[i];
				if(pid != null && pid.length() > 0){
					Map m = new HashMap();
					m.put("id", pid);
                    m.put("isSelected", new Boolean(false));
					CCObject co = new CCObject(null,m);
					this.cl.add(co);
				}
			}
						
            // Rows are sorted by id in ascending order so the table order does not depend on the
            // map's key order.
            Collections.sort(cl.getChildren(), CCObject.compareByIdASC);
             
            CCSortTableModel model = new CCSortTableModel("table.gisProtocolTable", this.cl) {
                // The new value is written into the row object's attributes and the header
                // checkbox is recomputed, so toggling one row can check or clear the all-select
                // box.
                public void setValueAt(Object aValue, int row, int col) {
                    objects[row].getAttributes().put(colTags[col], aValue);
                    if (checkBoxHeaderRenderer != null) {
                        checkBoxHeaderRenderer.setCheckBoxState();
                    }
                    super.setValueAt(aValue, row, col);
                }

                public boolean isCellEditable(int row, int col) {
                    // Only the first column, the selection checkbox, can be edited.
                    if (col == 0) {
                        return true;
                    } else {
                        return false;
                    } // else
                } // isCellEditable

                public Class getColumnClass(int col) {
                    Class colClass = String.class;
                    try {
                        if (col >= 0 && col < colTags.length) {
                            String colTag = colTagsUpper[col];
                            // The column class follows the tag's upper-case suffix: for example
                            // "isSelected" ends with "ISSELECTED" and gives Boolean, so the table
                            // draws and edits a checkbox, while "id" ends with "ID" and gives
                            // String.
                            if (colTag.endsWith("ICON") || colTag.equalsIgnoreCase("ENABLED") || colTag.equalsIgnoreCase("FROMNETMAP") || colTag.equalsIgnoreCase("FROMSTATS")) {
                                colClass = Icon.class;
                            } else if (colTag.endsWith("NUM")) {
                                colClass = Integer.class;
                            } else if (colTag.endsWith("ISSELECTED")) {
                                colClass = Boolean.class;
                            } else if (colTag.endsWith("ID")) {
                                colClass = String.class;
                            } else {
                                colClass = Object.class;
                            } // else
                        } // if
                    } catch (Exception ex) {}
                    return colClass;
                } // getColumnClass
            };
            
            table = new CCJTable("table.gisProtocolTable",model);
            // The checkbox column is capped at 25 pixels wide.
            table.getColumnModel().getColumn(0).setMaxWidth(25);
            // The header renderer shares cl with the model, so header clicks and row edits change
            // the same row objects.
            checkBoxHeaderRenderer = new CheckBoxRenderer(table, true, this.cl);   
            table.getColumnModel().getColumn(0).setHeaderRenderer(checkBoxHeaderRenderer);
    
			comp.setComp(table);
            this.panel.repaint();
		}
		o = panel.getComponentByName("bpList");
		// The business-process list button exists only on layouts that have a "bpList" component;
		// its enabled state follows the monitorBPs control.
		if(o instanceof JButton){
			final JButton b = (JButton)o;
			Object co = panel.getComponentByName("monitorBPs");
			if(co instanceof JCheckBox){
				final JCheckBox c = (JCheckBox)co;
				c.addItemListener(new ItemListener(){
				    public void itemStateChanged(ItemEvent e){
				    	// The button is enabled exactly when the monitorBPs checkbox is checked.
				    	b.setEnabled(c.isSelected());
				        }
				    });				    	
				// Sets the starting state, since the listener only reacts to later changes.
				b.setEnabled(c.isSelected());
			}
			if(co instanceof ButtonGroup){
				final ButtonGroup bg = (ButtonGroup)co;
				Enumeration e = bg.getElements();
				while (e.hasMoreElements()) {
				    final AbstractButton element = (AbstractButton) e.nextElement();
				    if (element instanceof JToggleButton) {
				        ((JToggleButton) element).addItemListener(new ItemListener() {
				            public void itemStateChanged(ItemEvent e) {
				            	// Each toggle in the group re-evaluates the button: a change on
				            	// the button labelled "Yes" enables it, and a change on any other
				            	// button disables it.
				            	if(((JToggleButton) element).getText().equals("Yes")){
				                    b.setEnabled(true);
				            	}else{
				                    b.setEnabled(false);
				            	}
				            }
				        });
				    }
				}				    	
			}
			
		    b.addActionListener(new ActionListener(){
		        public void actionPerformed(ActionEvent e){
		            try{
	                    // The node is looked up by the service id in the manager's values, and the
	                    // business-process list and its last refresh time are fetched for it
	                    // before the dialog is built.
	                    String serviceId = (String)manager.values.get("serviceId");
	                    final CCNode node = cc.getNode(serviceId);
	                    final Object bpo = ControlCenterProxy.getAgent().getGISBusProcesses(node);
	                    final Object bpt = ControlCenterProxy.getAgent().getBpListLastRefreshDate(node);
	                    final CCDialog dialog = new CCDialog(manager.dialog,rf.getString("busprocsel.title"),true);
	                    dialog.setTitle(rf.getString("busprocsel.title"));
	                    final JPanel main = new JPanel();
	                    double p = TableLayout.PREFERRED;
	                    double f = TableLayout.FILL;
	            		double rows[] = { 10, f, 10, p, 17 }; 
	                    double cols[] = { 10, p, 10, f, 10 }; 
	                    double sizes[][] = { cols, rows };
	            		main.setLayout(new TableLayout(sizes));
	            		final FilterPickListPanel pl = new FilterPickListPanel("busprocesses");
	                    Object eo;            		
	                    // The business-process names are sorted before they fill the pick list,
	                    // but only when the agent returned a String array.
	                    if(bpo instanceof String[]){
	                    	Arrays.sort((String[])bpo);
	                    	pl.populatePanel((String[])bpo);
	                    }
	                    // The excluded list already in the manager's values wins; when it is
	                    // missing or empty the agent's stored exclusion list for the node is used.
	                    eo = manager.values.get("excludedBPs");
	                    if ( eo == null || eo.toString().length() < 1){
		                   eo = ControlCenterProxy.getAgent().getBpExclusionList(node) ;
	                    }	 
	                    if(eo == null) { eo = ""; }             		
	            		if(eo != null){
	            			// The exclusion string is split on commas into the preselected
	            			// entries; for example "bpA,bpB" preselects two entries.
	            			String[] s = eo.toString().split(",");
	            			pl.setUserSelection(s);
	            		}
	            		JPanel bttnPanel = new JPanel();
	            		final JButton ok = new JButton(rf.getString("button.ok"));
	            		final JButton cancel = new JButton(rf.getString("button.cancel"));
	            		final JButton help = new JButton(rf.getString("button.help"));
	            		final JButton refresh = new JButton(rf.getString("button.refresh"));
	            		final JLabel l = new JLabel(rf.getString("refreshtime.label"));
	            		final JLabel t = new JLabel();
	            		// The refresh time is shown only when the agent returned a positive Long;
	            		// otherwise the label stays blank.
	            		if(bpt instanceof Long){
	            			if(((Long)bpt).longValue() > 0){
	            				t.setText(""+new Date(((Long)bpt).longValue()));
	            			}
	            		}	            		
	                    ok.addActionListener( new ActionListener() {
	                        public void actionPerformed(ActionEvent e) {
	                            if( dialog != null) {
	                                // The selected entries are joined with commas into
	                                // excludedBPs, so selections a, b and c give "a,b,c" and no
	                                // selection gives an empty string.
	                                Object[] sels = (Object[])pl.getUserSelection();
	                                StringBuffer sb = new StringBuffer();
	                                for(int i=0;i < sels.length;i++){
	                                    sb.append(sels[i]);
	                                    if(i < (sels.length-1)){
	                                    	sb.append(",");
	                                    }
	                                }
	                                manager.values.put("excludedBPs",sb.toString());
	                                dialog.dispose();
	                            } //if
	                        } //actionPerformed
	                    }); 

	                    cancel.addActionListener( new ActionListener() {
	                    	public void actionPerformed(ActionEvent e) {
	                    		if (dialog != null) {
	                                dialog.dispose();
	                    		} // if
	                    	} // actionPerformed
	                    });
	                    
	                    refresh.addActionListener( new ActionListener(){
	                        public void actionPerformed(ActionEvent e){
	                            // The node, pick list and time label go to the background task in
	                            // a parameter map so it can reload the list and update the shown
	                            // time.
	                            HashMap param = new HashMap();
	                            param.put("node",node);
	                            param.put("pl",pl);
	                            param.put("t",t);
	                            String title = rf.getString("getBPList.title");
	                            new GUITask();
			    		        GUITaskManager m = new GUITaskManager(0);
	                            m.runProgressBarTask(ControlCenterMain.getMainApp(), 20, param, title);
	                        }
	                    });
	                    
	                    help.addActionListener(new ActionListener(){
	                        public void actionPerformed(ActionEvent e) {
	                            ControlCenterMainApp.getMainApp().displayHelp("bpList",e);
	                        } // actionPerformed
	                    });
	                    
	                    BoxLayout box = new BoxLayout(bttnPanel,BoxLayout.X_AXIS);
	                    bttnPanel.setLayout(box);
	                    bttnPanel.add(Box.createHorizontalGlue());
	                    bttnPanel.add(refresh);
	                    bttnPanel.add(Box.createHorizontalGlue());
	                    bttnPanel.add(ok);
	                    bttnPanel.add(Box.createHorizontalStrut(10));
	                    bttnPanel.add(cancel);
	                    bttnPanel.add(Box.createHorizontalStrut(10));
	                    bttnPanel.add(help);
	                    bttnPanel.add(Box.createHorizontalStrut(10));	                    
	        			main.add(pl,"1,1,3,1");
	        			main.add(l,"1,3");
	        			main.add(t,"3,3");	      
		                // The selection panel gets the same business-process array and exclusion
		                // entries plus the manager's value map, and it is what the dialog's
		                // content pane shows.
		                GISBPSelectionPanel listScreen = new GISBPSelectionPanel(dialog, node,
		                    (String[])bpo, eo.toString().split(","), manager.values);
	                    dialog.getContentPane().add(listScreen, BorderLayout.CENTER);
	                    Dimension d = dialog.getSize();	                    
	            		// The dialog is enlarged to 700 by 500 when either its height or its width
	            		// is below those values.
	            		if(d.height < 500 || d.width < 700){
	            			dialog.setSize(new Dimension(700,500));
	            		}
	    		        dialog.setLocationRelativeTo(manager.dialog);
	                    dialog.setVisible(true);
		            } catch (CCException e1) {
						CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(),
								e1.getMessage(), e1.getFullMsg(), rf.getString("error.title"),
								JOptionPane.ERROR_MESSAGE);
		            }
		        }
		    });
		}
        // Read-only managers get the controls disabled after all wiring is in place.
        if (manager.isReadOnly()) {
            setReadOnly();
        } // if
    } // init

    public CCJPanel getPanel() {
        // Resets to the default tag list first, so a tag list set for an earlier layout does not
        // carry over.
        addXmltags = CD_TAGNAMES;
        String serviceType = (String)manager.getValue("serviceType");
        String osType = (String)manager.getValue("osType");
        String newName;
		// Service type "1" with the SELECT OS type or the cd-select OS type uses the OS/390 "ce"
		// layout and CE tags; any other OS with type "1" uses the default layout.
		if (serviceType != null && serviceType.equals("1")) {
		    String cdOsType = (String)manager.getValue("cdosType");
		    if((null != osType && osType.equals(rf.getString("SELECT"))) ||
		    		(cdOsType != null && cdOsType.equals(rf.getString("addserver.newOsType.controls.cattype_cdselect.rlabel")))){
				newName = manager.getName() + "." + "ceOS390Settings";
		    	addXmltags = CE_TAGNAMES;
		    } else {
		    	newName = manager.getName() + "." + "cdSettings";
		    }
		} else if (serviceType != null && serviceType.equals("3")) {
		    newName = manager.getName() + "." + "gisSettings";	
		    addXmltags = GIS_TAGNAMES;		    
		} else if (serviceType != null && serviceType.equals("4")) {
		    boolean isZOS = false;

			// check cattype
			String type = (String)manager.getValue("cattype");
			if (type != null && type.length() > 0) {
				if ("ftpsnmp".equals(type)) {
					isZOS = true;
				}
			} else {
				// check for logfile
				String logfile = (String)manager.getValue("logFilename");
				if (logfile == null) {
					isZOS = true;
				}
			}
			if (isZOS) {
				newName = manager.getName() + "." + "ftpOS390Settings";
			} else {
				newName = manager.getName() + "." + "ftpSettings";
			}
		} else {
		    // For other service types, no OS gives the default layout, a UNIX OS gives the ce UNIX
		    // layout with the default tags, and any other OS gives the ce OS/390 layout with CE
		    // tags.
		    if(osType == null){
		    	newName = manager.getName() + "." + "cdSettings";
		    } else {
		    	if(osType.equalsIgnoreCase(rf.getString("UNIX"))){
		    		newName = manager.getName() + "." + "ceUnixSettings";
		    	}else{
		    		newName = manager.getName() + "." + "ceOS390Settings";
			    	addXmltags = CE_TAGNAMES;		    		
		    	}
		    }
		} // else

        // The panel is rebuilt only on first use or when the layout name changes; for example
        // switching from type "1" to type "3" moves the name to "<manager>.gisSettings" and calls
        // init again.
        if (panel == null || !newName.equals(name)) {
            name = newName;
            init();
        } // if
        return panel;
    }
    
    public void setValues(Map values) {
        setComponentValue("heartbeatExpiredSec", values);
        setComponentValue("pollingRate", values);
        
        // The status polling rate is stored in seconds but shown in minutes, using integer
        // division: 300 shows as 5 and 90 shows as 1.
        if ( values.get( "statusPollingRate" ) != null && values.get( "statusPollingRate" ).toString().trim().length() > 0 )
          setComponentValue( "statusPollingRate", ""+ Integer.parseInt( values.get( "statusPollingRate" ).toString() ) / 60 );
        
        Object tz = values.get("serverTimeZoneId");
        setComponentValue("serverTimeZoneId", values);
        setComponentValue("licenseExpiryWarning", values);
   		setComponentValue("ignoreServerProvidedTZ", values);  
   		setComponentValue("certificateExpiry", values);     		
	    String serviceId = (String)values.get("serviceId");
	    String nodeType = (String)values.get("_type");
        // determine if the cdosType is a 400 or other...
        // This section adds the "Not Available" to the GMT Delta value..
        String serviceType = manager.getValue("serviceType");
        String osType = (String) manager.getValue("osType");
	    if (serviceType != null) {
            // The OS type comes from cattype, falling back to the node's "_type"; a "cd400" type
            // or no type at all shows "not available" for the GMT delta.
            String cdOsType = (String)manager.getValue("cattype");
            if (cdOsType == null) { 
            	cdOsType = (String) values.get("_type");
            }
            if (cdOsType != null && !cdOsType.equals("cd400")) {
	            String s = (String)values.get("gmtDelta");
	            if (s != null) {
	                try {
	                    // A stored delta is parsed as a long and formatted as hours and minutes; a
	                    // value that fails to parse or format shows as empty.
	                    long l = Long.parseLong(s);
	                    String dt = CCFormatUtil.formatLongtoHrsMin(l);
	                    setComponentValue("gmtDelta", dt);
	                } catch (Exception e) {
	                    setComponentValue("gmtDelta", "");
	                } // catch
	            } else {
	                setComponentValue("gmtDelta", rf.getString("notavailable"));
	            } // else
	        } else {
	            setComponentValue("gmtDelta", rf.getString("notavailable"));
	        } // else
	    } else {
	        setComponentValue("gmtDelta", rf.getString("notavailable"));
	    } // else
        
		// GIS settings
        if (name.contains("gis")) {
        	Object monBps = values.get("monitorBPs");
        	if(monBps == null){
        		values.put("monitorBPs","false");
        	}        	
            setRadioButton("monitorBPs", values.get("monitorBPs"));   
            if(values.get("monitorFG") == null){
            	values.put("monitorFG", "false");
            }
            setRadioButton("monitorFG", values.get("monitorFG"));
        }

		Object s = values.get("protocolList");
		// Each comma-separated id in the stored protocol list marks the matching table row as
		// selected; ids with no row are ignored.
		if(s instanceof String){
			String[] s1 = s.toString().split(",");
			for(int i=0;i < s1.length;i++){
				String id = s1[i];
					CCObject co = cl.get(id);
					if(co != null){
						co.getAttributes().put("isSelected", new Boolean(true));	
					}
			}
		}
    		    
		// process graphical settings values
		ServerAdvancedSettingsSubPanel.setValuesForGraphicalSettings(manager, values);

	    // The icon and label are set from the service id and the node's "_type" taken from the
	    // map.
	    setIconAndLabel(serviceId, nodeType);    
    }

    public void getValues(Map values) {
        getComponentValue("heartbeatExpiredSec", values);
        getComponentValue("pollingRate", values);
        Object o = getComponentValue("statusPollingRate", values);
        if ( o != null && o.toString().trim().length() > 0 ) {
            // Converts the minutes shown back to seconds for storage, for example 5 becomes "300",
            // and keeps the minutes as the confirm text.
            values.put( "statusPollingRate", ""+ Integer.parseInt( o.toString() ) * 60 );
            values.put( "_statusPollingRateText",""+ Integer.parseInt(o.toString()) ) ;
        }
        Object utc = getComponentValue("serverTimeZoneId", values);
        getComponentValue("licenseExpiryWarning", values);
   		getComponentValue("ignoreServerProvidedTZ", values); 
   		// Confirm texts are set after the raw values are read so they describe the values just
   		// stored.
   		setConfirmText("heartbeatExpiredSec", values);
        setConfirmPollingRateText("pollingRate", values); 
        setConfirmText("licenseExpiryWarning", values);   		
        setConfirmTimeZoneText("serverTimeZoneId", values); 
        
    	getRadioButton("monitorBPs",values);
    	getRadioButton("monitorFG",values);
    	List l;
    	// The selected row ids are joined with commas in table order, so rows A, B and C with B
    	// and C checked give "B,C"; with nothing checked the entry is an empty string.
    	if(this.cl != null){
    		l = this.cl.getChildren();
    		List s = new ArrayList();
    		Iterator iter = l.iterator();
    	    while (iter.hasNext()) {
    	        CCObject element = (CCObject) iter.next();
    	        Object so = element.getAttributes().get("isSelected");
    	        if(so != null && so.toString().equals("true")){
    	        	s.add(element.getId());
    	        }
    	    }
	        StringBuffer sb = new StringBuffer();
	        Iterator iter1 = s.iterator();
	        while (iter1.hasNext()){
	        	Object element = iter1.next();
	        	sb.append(element.toString());
	        	if(iter1.hasNext()){
	        		sb.append(",");
	        	}
	        }
	        values.put("protocolList", sb.toString());      		        
    	}

    	// The system option stores the marker "SYSTEM", which init recognises to reselect that
    	// option; otherwise the spinner's value is read.
    	if (expiryDaysSystem != null && expiryDaysSystem.isSelected()) {
			values.put("certificateExpiry", "SYSTEM");
		} else {
			getComponentValue("certificateExpiry", values);
		}
    }

    public void validate(Map values) throws CCException {
        Validator v = new Validator((HashMap)values);
        // An exclusion string splitting into more than 254 entries is rejected, and the count is
        // passed with the message; for example 255 names raise the exception with "255".
        Object o = values.get("excludedBPs");
        if(o instanceof String){
        	String s = (String)o;
        	String[] sp = s.split(",");
        	if(sp.length > 254){
        		throw new CCException("msg.excludedbpslimit",""+sp.length);
        	}
        }
    } // validate

    /**
     * Draws checkboxes for the protocol table; as a header renderer it shows whether every row is
     * selected and toggles all rows on a header click.
     */
    class CheckBoxRenderer extends DefaultTableCellRenderer implements MouseListener {

        /**
         * One checkbox instance is returned for every cell this renderer paints, so its state is
         * set on each call.
         */
        JCheckBox checkBox = new JCheckBox();
        boolean  headerRend = false;
        CCOrderedList data = null;
        JTable table = null;

        public CheckBoxRenderer(JTable table) {
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        }

        /**
         * Checks every row and stops at the first unselected one; a missing flag counts as
         * unselected, and an empty list leaves the box checked.
         */
        public void setCheckBoxState() {
            boolean allChecked = true;
            for (int i = 0; i < data.getList().size(); i++) {
                Boolean sel = (Boolean)(data.get(i).getAttributes().get("isSelected"));
                if (sel == null) {
                    sel = new Boolean(false);
                }
                if (!sel.booleanValue()) {
                    allChecked = false;
                    break;
                } // if
            } // for

            checkBox.setSelected(allChecked);
            table.getTableHeader().repaint();
        } // setCheckBoxState

        /**
         * Copies the header's background onto the checkbox so it blends in, and registers for
         * mouse events on the whole header.
         */
        public CheckBoxRenderer(JTable table, boolean headerRend, CCOrderedList data) {
            this.headerRend = headerRend;
            this.data = data;
            this.table = table;

            JTableHeader header = table.getTableHeader();
            checkBox.setOpaque(true);
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
            checkBox.setBackground(header.getBackground());
            header.addMouseListener(this);
        } // CheckBoxRenderer

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            String selection = "";
            CCObject obj = null;
            // For the header the cell value is used; for rows the "isSelected" attribute of the
            // row object is read, and a missing or empty value counts as "false".
            if (headerRend) {
                if (value !=null) {
                    selection = value.toString();
                }
            } else {
                obj = ((CCObjectTableModel)table.getModel()).getObject(row);
                selection = obj.getAttribute("isSelected");
            } // if
            if ((selection == null) || (selection.length() == 0)) {
                selection = "false";
            } // if
            if (selection != null) {
                if (!headerRend) {
                    boolean b = Boolean.parseBoolean(selection.toString());
                    checkBox.setSelected(b);
                } else {
                    // The header box's state always comes from the rows, not from the header
                    // value.
                    setCheckBoxState();
                } // else
            } // if
            return checkBox;
        } // getTableCellRendererComponent

        /**
         * Any click on the header, in any column, flips the box and writes the new state to every
         * row, then repaints the table and header.
         */
        public void mouseClicked(MouseEvent e) {
            checkBox.setSelected(!checkBox.isSelected());
            boolean b = checkBox.isSelected();
            for (int i = 0; i < data.getList().size(); i++) {
                data.get(i).getAttributes().put("isSelected", b);
            }
            table.repaint();
            table.getTableHeader().repaint();
        } // mouseClicked

        public void mousePressed(MouseEvent e) {}
        public void mouseReleased(MouseEvent e) {}
        public void mouseEntered(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}
    } // CheckBoxRenderer
    
	private void createAdvancedSettingsDialog(Map values) {
		// create advanced settings dialog
		CCNode node = null;
		// The node is available only when the manager is a ServerPropertiesManager; otherwise the
		// settings controller receives null.
		if (manager instanceof ServerPropertiesManager) {
			ServerPropertiesManager spm = (ServerPropertiesManager)manager;
			node = spm.getNode();
		}
		CCDialog settingsDialog = new CCDialog(manager.getDialog(), true);
		// The controller gets the manager's name, the new dialog, the node and the manager's value
		// map, which must be a HashMap for this cast to succeed.
		ServerSettingsPropertiesManager controller = new ServerSettingsPropertiesManager(manager.getName(), settingsDialog, node, (HashMap)manager.getValues());
		
		// display the advanced settings dialog
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		settingsDialog.setVisible(true);
	}    
} // ServerSettingsSubPanel
