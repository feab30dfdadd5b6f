/*
 * A modal dialog where the user picks, in three steps, a node, one of that node's configuration
 * versions for the given manage type, and one entry inside that version, as the other side of a
 * compare. Selecting a node fills the version combo, and each version change calls
 * fillInEntryPicklist, which loads the version's child entries into ccList and the entry list. OK
 * resolves the picked name against ccList into selEntry, which the caller reads through
 * getSelEntry once the dialog is closed. Cancel leaves selEntry as it was passed in.
 * enableControls keeps each later step disabled until the step before it has a value.
 */
package com.obbenor.scc.client.gui.node.config.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.TextFilterListPanel;
import com.obbenor.scc.client.proxy.CCAuth;
import com.obbenor.scc.client.proxy.CCCommPath;
import com.obbenor.scc.client.proxy.CCInitParms;
import com.obbenor.scc.client.proxy.CCMode;
import com.obbenor.scc.client.proxy.CCNetmap;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSecurePlus;
import com.obbenor.scc.client.proxy.CCSecurePlusCipherSuites;
import com.obbenor.scc.client.proxy.CCSecurePlusKeyCerts;
import com.obbenor.scc.client.proxy.CCSecurePlusTrustedCerts;
import com.obbenor.scc.client.proxy.CCUserProxy;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.DateTimePreference;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SpecifyNodeEntryForCompareDialog extends CCDialog {

    private static final Logger logger = Logger.Factory.getLogger(InitParmsViewEditDialog.class);
    private static final ResourcesFactory rf = ResourcesFactory.getInstance();
    private static final String ASTRICK = rf.getString("astrick.label");
    /**
     * Static, so the bold font is built once from the first dialog's label font and then shared by
     * all later instances.
     */
    private static Font BOLD_FONT = null;
    private static final int VISIBLE_ROW_COUNT = 5;

    private static final double PREFERRED = TableLayout.PREFERRED;
    private static final double FILL = TableLayout.FILL;
    /**
     * Spacing in pixels at the outer edges of the table layout, on all four sides.
     */
    private static final double gap = 10.0;

    private DateTimePreference pref = DateTimePreference.getInstance();
    
    private JButton okButton;
    private JButton helpButton;
    private JButton cancelButton;
    
    private int manageType;
    private TextFilterListPanel serverPicklist;
    private CCJComboBox versionCombo;
    private TextFilterListPanel entryPicklist;
    private CCNode selNode;
    /**
     * Starts as the version to preselect. fillInEntryPicklist replaces it with the version found
     * for the combo's current id, or with null when that id is not in the node's version list.
     */
    private CCObject selVersion;
    private CCObject selEntry;
    /**
     * Child entries of the current selVersion, which okAction resolves the picked name against. It
     * is null until a version has been loaded.
     */
    private CCOrderedList ccList;
    
    /**
     * When null, nodes of every OS are offered. Otherwise only nodes whose getSystemOs equals this
     * string are offered.
     */
    private String compareOsType;

    /**
     * All fields are assigned before buildPanel runs, because buildPanel reads selNode,
     * selVersion, selEntry and compareOsType to set up the preselections.
     */
    public SpecifyNodeEntryForCompareDialog(JFrame frame, int manageType, CCNode selNode,
    		                                  CCObject selVersion, CCObject selEntry, String compareOsType)
    {
        super(frame, getTitle(manageType), true);
        this.manageType = manageType;
        this.selNode = selNode;
        this.selVersion = selVersion;
        this.selEntry = selEntry;
        this.compareOsType = compareOsType;
        buildPanel();
    }

    public void buildPanel() {
        JPanel panel = new JPanel();
        okButton = new JButton(rf.getString("button.ok"));
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                okAction(true);
            }
        });

        cancelButton = new JButton(rf.getString("button.cancel"));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelAction();
            }
        });

        helpButton = new JButton(rf.getString("button.help"));
        helpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                helpAction(e);
            }
        });

        // Odd-index rows hold content and use PREFERRED height, while even-index rows are fixed
        // spacers. Row 1 holds the server label, 3 the server list, 5 the version label, 7 the
        // combo, 9 the current-version note, 11 the entry label and 13 the entry list.
        double rows[] = {gap, PREFERRED, 5, PREFERRED, 10, PREFERRED, 5, PREFERRED, 3, PREFERRED, 13, PREFERRED, 5, PREFERRED, gap};
        double cols[] = {gap, FILL, gap};
        double[][] sizes = {cols, rows};
        TableLayout layout = new TableLayout(sizes);
        panel.setLayout(layout);

        JLabel selectLabel = new JLabel(rf.getString("specifynodeentry.selectserver.label"));
        if (BOLD_FONT == null) {
        	Font labelFont = selectLabel.getFont();
        	BOLD_FONT = new Font(labelFont.getName(), Font.BOLD, labelFont.getSize());
        }
        selectLabel.setFont(BOLD_FONT);

        JLabel selectVerLabel = new JLabel(rf.getString("specifynodeentry.selectversion.label"));
        selectVerLabel.setFont(BOLD_FONT);

        JLabel entryLabel = new JLabel(getEntryLabel(manageType));
        entryLabel.setFont(BOLD_FONT);

        panel.add(selectLabel, "1,1");
        panel.add(selectVerLabel, "1,5");
        panel.add(new JLabel(rf.getString("specifynodeentry.indicatescurver.label")), "1,9");
        panel.add(entryLabel, "1,11");

        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCNode[] nodes = cc.getValidNodesArrayForConfigType(manageType);

        List<String> nodesWithOsType = new ArrayList<String>();
        for (int i = 0; i < nodes.length; i++) {
        	// Exact, case-sensitive match. For example, with compareOsType null every valid node
        	// id is kept.
        	if (compareOsType == null || (nodes[i].getSystemOs()).equals(compareOsType)) {
        		nodesWithOsType.add(nodes[i].getId());
        	}
        }
        String[] nodeIds = nodesWithOsType.toArray(new String[0]);
        
        entryPicklist = new TextFilterListPanel();
        entryPicklist.getList().setVisibleRowCount(VISIBLE_ROW_COUNT); 
 
        versionCombo = new CCJComboBox();
        // Stays disabled until a node is selected, at which point enableControls turns it on.
        versionCombo.setEnabled(false);
        // Each item event rebuilds the entry list, so changing the version always refreshes the
        // entries shown.
        versionCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				fillInEntryPicklist(); 
			}
        });

        serverPicklist = new TextFilterListPanel();
        serverPicklist.reInitList(nodeIds);
        serverPicklist.getList().setVisibleRowCount(VISIBLE_ROW_COUNT);

        serverPicklist.getList().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                Object[] selObjs = serverPicklist.getSelectedObjects();
                // Only a single selection is acted on. An empty or multiple selection leaves the
                // combo and the entries unchanged.
                if (selObjs != null && selObjs.length == 1) {
                    String nodeId = selObjs[0].toString();
                    CCNode origSelNode = selNode;
                    // When the id resolves to no node, nothing more is updated and selNode stays
                    // null.
                    selNode = cc.getNode(nodeId);
                    if (selNode != null) {
                        CCOrderedList ccList = selNode.getConfigVersionsList(manageType);
                        // Returns two parallel arrays: index 0 holds version ids and index 1 their
                        // display labels. The combo shows the labels, while setValue and getValue
                        // work in ids.
                        List idsAndLabels = NodeConfigUtils.getVersionIdAndLabel(ccList, selNode, manageType);
                        String[] versionIds = (String[])idsAndLabels.get(0);
                        String[] versionLabels = (String[])idsAndLabels.get(1);
                        
                        //Create the combo box model.
                        DefaultComboBoxModel model = new DefaultComboBoxModel(versionLabels);
                        
                        versionCombo.setIds(versionIds);
                        versionCombo.setModel(model);
                         
                        if (versionIds.length > 0) {
                        	// selVersion is tried first, so after the user switches nodes the id
                        	// of the version loaded last is tried on the new node. When selVersion
                        	// is null, the node's first version is chosen.
                        	if (selVersion == null) {
                        		versionCombo.setValue(versionIds[0]);
                        	}else{
                        		versionCombo.setValue(selVersion.getId());
                        	}
                            // Rebuilds the entries from whatever version the combo now holds.
                            fillInEntryPicklist();
                        }
                        enableControls();
                    }
                }
            }
        });

        // The selection listener is registered first, so if setting the value selects a row, the
        // version combo and entry list are filled from this node as well.
        if (selNode != null) {
            serverPicklist.setValue(selNode.getId());
        }
        
        if (selVersion != null) versionCombo.setValue(selVersion.getId());
        
        if (selEntry != null) {
        	String entryValue = null;
        	// Init parms entries are named by their shorttext attribute rather than their id,
        	// matching the names fillInEntryPicklist puts in the list.
        	if (selEntry instanceof CCInitParms) {
        		entryValue = selEntry.getAttribute("shorttext");	
        	}else{
        		entryValue = selEntry.getId();
        	}
            entryPicklist.setValue(entryValue);
        }

        // Sets the enabled states to match the preselections made above, or the empty state when
        // none were given.
        enableControls();

        panel.add(serverPicklist, "1,3");
        panel.add(versionCombo, "1,7");
        panel.add(entryPicklist, "1,13");

        JPanel bttnPanel = new JPanel();
        BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
        bttnPanel.setLayout(box);
        bttnPanel.add(Box.createHorizontalGlue());
        bttnPanel.add(okButton);
        bttnPanel.add(Box.createHorizontalStrut(4));
        bttnPanel.add(cancelButton);
        bttnPanel.add(Box.createHorizontalStrut(4));
        bttnPanel.add(helpButton);
        bttnPanel.add(Box.createHorizontalStrut(10));

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(panel, BorderLayout.CENTER);
        mainPanel.add(bttnPanel, BorderLayout.SOUTH);

        this.getContentPane().add(mainPanel);
    }

    /**
     * The version combo is enabled when any server row is selected. The entry list is enabled only
     * when the combo holds a non-null, non-empty id.
     */
    private void enableControls() {
    	versionCombo.setEnabled(serverPicklist.getSelectedObjects().length > 0);
    	
    	String ver = versionCombo.getValue();
    	if (ver == null || ver.equals("")) {
    		entryPicklist.setEnabled(false);
    	}else{
    		entryPicklist.setEnabled(true);
    	}
    	
    }

    /**
     * Static because it is evaluated inside the super(...) call, before the instance exists. For
     * example, manageType 3 looks up "OBJTYPE3" and places it between the two title strings.
     */
    private static String getTitle(int manageType) {
        return rf.getString("specifynodeentry.title") + " "
        		+ NodeConfigUtils.get("OBJTYPE" + manageType) + " "
                + rf.getString("specifynodeentry.title2");
    }

    private String getEntryLabel(int manageType) {
        return rf.getString("specifynodeentry.selectentry.label") + " "
        		+ NodeConfigUtils.get("OBJTYPE" + manageType) + " "
                + rf.getString("specifynodeentry.selectentry.label2");
    }

    private void cancelAction()
    {
        this.dispose();
    }

    private void okAction(boolean closeDialog)
    {
        // With nothing picked, an error message is shown and the dialog stays open.
        Object[] selObjs = entryPicklist.getSelectedObjects();
       	if (selObjs.length > 0) {   	
       		// init parms: the list holds only the selected version itself
       		if (manageType == 3) {
            	selEntry = ccList.get(0);
            }else{
                // For the other types, the list names are entry ids, so the picked string is used
                // directly as the lookup key.
                selEntry = ccList.get((String) selObjs[0]);
            }
	        // Closes through cancelAction, and the caller then reads the result through
	        // getSelEntry.
	        cancelAction();
       	}else{
            CCJOptionPane.showMessageDialog(this, rf.getString("entrymustbeselected.label"), null,
            		rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);      		
       	}
    }

    private void helpAction(ActionEvent e) { 
    	ControlCenterMainApp.getMainApp().displayHelp("specifynodeconfigentry", e);
    }

    /**
     * Returns the entry chosen with OK, or the entry given to the constructor if the dialog was
     * cancelled.
     */
    public CCObject getSelEntry() {
    	return this.selEntry;
    }

    /**
     * Looks up the combo's version id in the selected node's version list, then chooses the child
     * list by the version's runtime type. A version matching none of the listed types leaves list
     * null.
     */
    public void fillInEntryPicklist() {
        Object selObj = versionCombo.getValue();
    	CCOrderedList verList = selNode.getConfigVersionsList(manageType);
        selVersion = verList.get(selObj.toString());
        if (selVersion != null) {
        	CCOrderedList list = null;
        	ccList = null;

        	if (selVersion instanceof CCNetmap) { 
               	list = ((CCNetmap) selVersion).getNetmapNodes();
               	ccList = list;
            }else if (selVersion instanceof CCMode) { 
               	list = ((CCMode) selVersion).getNodeModes();
               	ccList = list;
            }else if (selVersion instanceof CCCommPath) { 
               	list = ((CCCommPath) selVersion).getNodeCommpaths();
                ccList = list;
            }else if (selVersion instanceof CCInitParms) {
            	// Init parms have no child list, so a one-element list holding the version itself
            	// is used. okAction relies on this by taking index 0 for manage type 3.
            	list = new CCOrderedList("initparms");
            	list.add(selVersion);
            	ccList = list;
            }else if (selVersion instanceof CCSecurePlusCipherSuites) {
               	list = ((CCSecurePlusCipherSuites) selVersion).getCipherSuites();
               	ccList = list;
            }else if (selVersion instanceof CCSecurePlusKeyCerts) {
               	list = ((CCSecurePlusKeyCerts) selVersion).getKeyCerts();
               	ccList = list;
            }else if (selVersion instanceof CCSecurePlusTrustedCerts) {
               	list = ((CCSecurePlusTrustedCerts) selVersion).getTrustedCerts();
               	ccList = list;
            }else if (selVersion instanceof CCSecurePlus) {
               	list = ((CCSecurePlus) selVersion).getSecurePlusNodes();
               	ccList = list;
            }else if (selVersion instanceof CCUserProxy){
            	list = ((CCUserProxy) selVersion).getUserProxies();
            	ccList = list;
            }else if (selVersion instanceof CCAuth){
            	list = ((CCAuth) selVersion).getAuthorities();
            	ccList = list;
            }                       
            List ml = list.getList();
            String ids[] = new String[ml.size()];
            for (int i = 0; i < ml.size(); ++i) {
                CCObject type = (CCObject) ml.get(i);
                if (type instanceof CCInitParms) {
                	ids[i] = type.getAttribute("shorttext");
                }else{
                	ids[i] = type.getId();
                }
            }
            // The names are sorted alphabetically for display. Order does not matter to okAction,
            // which looks entries up by name rather than by position.
            Arrays.sort(ids);
            entryPicklist.setElements(ids);
            entryPicklist.reInitList(ids);
          }else{
            selVersion = null;
            String[] empty = new String[0];
            entryPicklist.setElements(empty);
            entryPicklist.reInitList(empty);
    	}
    }

}
