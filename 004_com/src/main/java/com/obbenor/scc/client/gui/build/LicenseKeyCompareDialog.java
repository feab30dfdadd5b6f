/*
 * Shows a modal dialog that puts two license keys side by side and reports whether their texts
 * match. The caller's map names the license id, version and node for each side. setupPanel gathers
 * every license from the control center proxy, plus the current key of each eligible node, into
 * one sorted list shared by both combo boxes, with licenseTextMap holding each entry's key text.
 * Selecting an entry in either combo box reloads that side's text pane and recomputes the match
 * label. The constructor runs buildPanel, setupPanel and createActions in that order, because the
 * later two look up components in the panel the first one creates.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.LicenseKeyUtils;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCServerLicense;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.ServerLicense;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LicenseKeyCompareDialog extends CCDialog
{
    private static ResourcesFactory rf     = ResourcesFactory.getInstance();
    private        CCJPanel         panel;
    /**
     * Caller-supplied settings read in setupPanel under the keys leftLicenseId, leftVersionId,
     * leftNodeId and their right counterparts; any of them may be absent, which yields null.
     */
    private        Map              map;

	/**
	 * Maps each combo box entry string to the license text shown for it, so a selected entry looks
	 * up its text directly.
	 */
	private Map licenseTextMap = new HashMap();

    /**
     * Constructor.
     *
     * @param frame   The parent frame (i.e. main app) for the dialog.
     * @param title   Title of the dialog.
     * @param map	  A Map containing the left and right Info to compare to.
     */
    public LicenseKeyCompareDialog(
        JFrame         frame,
        String         title,
        Map				map)
    {
        super(frame,title,true/*modal*/);

        this.map = map;

        // createDialog runs inside the constructor, so the map must be assigned before it.
        createDialog();
    }

    /**
     * This method creates the dialog contents.
     */
    public void createDialog()
    {
        buildPanel();

        // Must follow buildPanel because it looks up the combo boxes and text panes by name in
        // panel.
        setupPanel();

        createActions();
    }


    /**
     * This method builds the panel and inserts it into the dialog
     * container.
     */
    public void buildPanel()
    {
    	panel = CCPanelBuilder.buildCustomPanel("comparelicensekey.compare", false);
    	
        JPanel contentPanel = new JPanel(new BorderLayout());

        contentPanel.add(panel, BorderLayout.CENTER);
        
        getContentPane().add(panel);
    }

    public void setupPanel(){
    	CCJComboBox leftCombo = (CCJComboBox)panel.getComponentByName("leftcombo");
    	CCJComboBox rightCombo = (CCJComboBox)panel.getComponentByName("rightcombo");
    	CCScrollPane leftText = (CCScrollPane)panel.getComponentByName("lefttext");
    	CCScrollPane rightText = (CCScrollPane)panel.getComponentByName("righttext");

    	String leftLicenseId = (String)map.get("leftLicenseId");
    	String leftVersionId = (String)map.get("leftVersionId");
    	String leftNodeId = (String)map.get("leftNodeId");
    	String rightLicenseId = (String)map.get("rightLicenseId");
    	String rightVersionId = (String)map.get("rightVersionId");
    	String rightNodeId = (String)map.get("rightNodeId");

    	ControlCenterProxy cc = ControlCenterProxy.getInstance();

        // Get licenses and their ids & version information.
    	CCServerLicense lics[] = (CCServerLicense[]) cc.getServerLicenseList().getList().toArray(new CCServerLicense[0]);
    	ArrayList licIds = new ArrayList();
    	for(int i=0;i<lics.length;i++){
    		// Entry key is the license id, a dash, and the version as formatted by
    		// getPreferredTime; if two licenses produce the same string, the list holds it twice
    		// and the later license's text wins in licenseTextMap.
    		String str = lics[i].getAttribute("id") + "-" + LicenseKeyUtils.getPreferredTime(lics[i].getAttribute("version"));
    		licIds.add(str);
    		licenseTextMap.put(str, lics[i].getAttribute("text"));
    	}

        // Need to remove Server License node Ids not in the users ids.
    	String nodeIds[] = cc.getUser().getServerIdsWithLicenseMgmtSupport();
    	// Only nodes whose id appears in the user's license-management server ids get a
    	// current-key entry.
    	List nodeIdsList = Arrays.asList(nodeIds);
    	CCNode node[] = cc.getNodes();
    	for(int i=0;i<node.length;i++){
    		// if no server license for the node, just continue
    		ServerLicense serverLic = node[i].getLicense();
    		if(serverLic == null){
    			continue;
    		}

    		String currSvrLic = node[i].getLicense().getRawKey();

    		// Nodes with no license object or an empty raw key add no entry, so they cannot be
    		// chosen.
    		if(currSvrLic == null || currSvrLic.length()<=0){
    			continue;
    		}

    		if(nodeIdsList.contains(node[i].getId())){
        		// Node entries use a resource-provided prefix plus the node id, the same form
        		// built below for the default selection, so the two must stay in step.
        		String str = rf.getString("licensecompare.currentServerLicense.name") + " " +node[i].getId();
        		licIds.add(str);
        		licenseTextMap.put(str, currSvrLic);
    		}
    	}

    	String licIdArray[] = (String[])licIds.toArray(new String[]{});
    	// Sorting happens after node entries are added, so license and node entries are
    	// interleaved alphabetically, and both combo boxes share this one array.
    	Arrays.sort(licIdArray);

    	// Set default selection values and combobox
    	String leftVerLic = null;
    	// A node id selects that node's current-key entry when it exists; otherwise, or without a
    	// node id, the default is built from license id and version. For example, id L1 with no
    	// version gives L1, and neither value gives an empty string that matches no entry.
    	if(leftNodeId != null){
    		leftVerLic = rf.getString("licensecompare.currentServerLicense.name") + " " +leftNodeId;
    		if(!licIds.contains(leftVerLic)){
    			leftVerLic = (leftLicenseId != null)?leftLicenseId:"";
    			leftVerLic = leftVerLic + ((leftVersionId != null)?"-"+LicenseKeyUtils.getPreferredTime(leftVersionId):"");
    		}
    	}else{
			leftVerLic = (leftLicenseId != null)?leftLicenseId:"";
			leftVerLic = leftVerLic + ((leftVersionId != null)?"-"+LicenseKeyUtils.getPreferredTime(leftVersionId):"");
    	}

    	String rightVerLic = null;
    	if(rightNodeId != null){
    		rightVerLic = rf.getString("licensecompare.currentServerLicense.name") + " " +rightNodeId;
    		if(!licIds.contains(rightVerLic)){
    			rightVerLic = (rightLicenseId != null)?rightLicenseId:"";
    			rightVerLic = rightVerLic + ((rightVersionId != null)?"-"+LicenseKeyUtils.getPreferredTime(rightVersionId):"");
    		}
    	}else{
			rightVerLic = (rightLicenseId != null)?rightLicenseId:"";
			rightVerLic = rightVerLic + ((rightVersionId != null)?"-"+LicenseKeyUtils.getPreferredTime(rightVersionId):"");
    	}

    	// The boolean tells the listener which text pane this combo box drives.
    	setupComboBox(leftCombo, licIdArray, leftVerLic, true);
    	setupComboBox(rightCombo, licIdArray, rightVerLic, false);

    	// Set default text
		String l = (String)licenseTextMap.get(leftCombo.getSelectedItem());
		String r = (String)licenseTextMap.get(rightCombo.getSelectedItem());
		// With an empty list no item is selected, the lookup returns null and the panes keep their
		// text.
		if(l != null) leftText.setText(l);
		if(r != null) rightText.setText(r);

		// Scroll back to top on text.
		leftText.setCaretPosition(0);
		// Caret at 0 scrolls each pane to the top of a long key.
		rightText.setCaretPosition(0);

		//setup match text
		setLicenseMatchText();
    }

    private void setupComboBox(CCJComboBox combo, String vals[], String selectedId, boolean leftText){
    	if(combo == null || vals == null){
    		return;
    	}

    	// A DefaultComboBoxModel built from a non-empty array starts with its first element
    	// selected, which stays the default when selectedId matches no entry.
    	DefaultComboBoxModel defModel = new DefaultComboBoxModel(vals);

    	if(selectedId != null){
	    	for(int i=0;i<defModel.getSize();i++){
	    		if (((String)defModel.getElementAt(i)).equals(selectedId)) defModel.setSelectedItem(defModel.getElementAt(i));
	    	}
    	}

    	combo.setModel(defModel);
		// Swing fires itemStateChanged for both the deselected and the newly selected item; each
		// call reads the current selection, so both produce the same text.
		combo.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				setLicenseText((CCJComboBox)e.getSource(), leftText);
	        }
		});
    }

    private void setLicenseText(CCJComboBox combo, boolean leftText){
    	CCScrollPane text = null;
    	if(combo != null){
    		Object selItem = combo.getSelectedItem();

    		if(leftText){
    			text = (CCScrollPane)panel.getComponentByName("lefttext");
    		}else{
    			text = (CCScrollPane)panel.getComponentByName("righttext");
    		}

    		// The selected entry string is the key into licenseTextMap.
    		text.setText((String)licenseTextMap.get(selItem));
    		text.setCaretPosition(0);

    		// Runs after every change so the label reflects the pair now shown.
    		setLicenseMatchText();
    	}
    }

    private void setLicenseMatchText(){
		CCScrollPane leftText = (CCScrollPane)panel.getComponentByName("lefttext");
		CCScrollPane rightText = (CCScrollPane)panel.getComponentByName("righttext");
	    JLabel matchesLabel = (JLabel)panel.getComponentByName("matches");

	    // Nothing is updated if any of the three components is missing from the panel.
	    if(leftText != null && rightText != null && matchesLabel != null){
	    	String initLabel = rf.getString("comparelicensekey.compare.controls.matches.text");

	    	// Comparison ignores leading and trailing whitespace and every line break but keeps
	    	// inner spaces; for example AB, CR, LF, CD matches ABCD followed by a newline, while
	    	// AB CD with a space does not.
	    	String l = leftText.getText().trim();
	    	l = l.replaceAll("\\n", "");
	    	l = l.replaceAll("\\r", "");
	    	String r = rightText.getText().trim();
	    	r = r.replaceAll("\\n", "");
	    	r = r.replaceAll("\\r", "");
	    	// A match shows the true label in black; any difference shows the false label in red.
	    	if(l.equals(r)){
	    		matchesLabel.setForeground(Color.BLACK);
	    		matchesLabel.setText(initLabel + "  " + rf.getString("comparelicensekey.compare.true.label"));
	    	}else{
	    		matchesLabel.setForeground(Color.RED);
	    		matchesLabel.setText(initLabel + "  " + rf.getString("comparelicensekey.compare.false.label"));
	    	}
	    }
    }

    /**
     * This method creates all the actions for the dialog.
     */
    public void createActions()
    {
        // Buttons are optional in the panel layout; a missing one simply gets no listener.
        JButton closeBtn = (JButton) panel.getComponentByName("closebtn");
        if(closeBtn != null)
        {
            closeBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        closeAction();
                    };
                }
            );
        };


        JButton helpBtn = (JButton) panel.getComponentByName("helpbtn");
        if(helpBtn != null)
        {
            helpBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        helpAction(e);
                    }
                }
                );
        };

    }

    //------------------------------------------------------------
    // button actions
    //------------------------------------------------------------

    private void closeAction()
    {
       dispose();
    }

    private void helpAction(ActionEvent e)
    {
    	// Opens the help topic for this dialog, passing the event through to the main app.
    	ControlCenterMainApp.getMainApp().displayHelp("licensecompare", e);
    }
}
