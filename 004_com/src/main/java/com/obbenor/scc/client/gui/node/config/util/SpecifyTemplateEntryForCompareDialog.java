/*
 * A modal dialog that picks one template of the given manage type for a compare. buildPanel
 * fetches the template list from the proxy by manageType code, shows the template ids, and
 * preselects the template passed in. OK looks the picked id up in that same list and stores the
 * result in selTemplate, which the caller reads through getSelTemplate after the dialog closes.
 * Cancel keeps the template that was passed in.
 */
package com.obbenor.scc.client.gui.node.config.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.TextFilterListPanel;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.DateTimePreference;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SpecifyTemplateEntryForCompareDialog extends CCDialog {

    private static final Logger logger = Logger.Factory.getLogger(InitParmsViewEditDialog.class);
    private static final ResourcesFactory rf = ResourcesFactory.getInstance();
    private static final String ASTRICK = rf.getString("astrick.label");
    private static Font BOLD_FONT = null;
    private static final int VISIBLE_ROW_COUNT = 5;

    private static final double PREFERRED = TableLayout.PREFERRED;
    private static final double FILL = TableLayout.FILL;
    private static final double gap = 10.0;

    private DateTimePreference pref = DateTimePreference.getInstance();
    
    private JButton okButton;
    private JButton helpButton;
    private JButton cancelButton;
    
    private int manageType;
    /**
     * The template list chosen in buildPanel, kept so okAction can turn the picked id back into a
     * template object.
     */
    private CCOrderedList ccList;
    private TextFilterListPanel templatePicklist;
    private CCObject selTemplate;

    public SpecifyTemplateEntryForCompareDialog(JFrame frame, int manageType, CCObject selTemplate){
        super(frame, getTitle(manageType), true);
        this.manageType = manageType;
        this.selTemplate = selTemplate;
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

        // Only rows 1 and 3 hold content: the label and the template list. They are framed by
        // 10-pixel gaps and 20-pixel side columns.
        double rows[] = {gap, PREFERRED, gap, PREFERRED, gap};
        double cols[] = {20, FILL, 20};
        double[][] sizes = {cols, rows};
        TableLayout layout = new TableLayout(sizes);
        panel.setLayout(layout);

        JLabel selectLabel = new JLabel(rf.getString("specifytemplate.selecttemplate.label"));
        if (BOLD_FONT == null) {
        	Font labelFont = selectLabel.getFont();
        	BOLD_FONT = new Font(labelFont.getName(), Font.BOLD, labelFont.getSize());
        }
        selectLabel.setFont(BOLD_FONT);

        panel.add(selectLabel, "1,1");

        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        
        // pick the template list for the managed object type
        List templateList = null;
        // Manage type codes map to template lists: 0 netmap nodes, 1 modes, 2 comm paths, 3 init
        // parms, 4 functional authorities, 5 user proxies and 10 secure plus nodes.
        if (manageType == 0) {
        	ccList = cc.getNetmapNodeTemplateList(); 
        }else if (manageType == 2) {
        	ccList = cc.getNetmapCommPathTemplateList(); 
        }else if (manageType == 1) {
        	ccList = cc.getNetmapModeTemplateList(); 
        }else if (manageType == 3) {
        	ccList = cc.getInitParmTemplateList(); 
        }else if (manageType == 5) {
        	ccList = cc.getUserProxyTemplateList(); 
    	}else if (manageType == 10) {
        	ccList = cc.getSecurePlusNodeTemplateList(); 
    	}else if (manageType == 4) {
        	ccList = cc.getFunctionalAuthTemplateList();
    	}
        
        templateList = ccList.getList();
        // The array has one slot per template and is filled with each template's id, so ids are
        // both the displayed names and the later lookup keys.
        String[] templates = new String[templateList.size()];

        if (templateList != null) {
            CCNode[] nodes = cc.getValidNodesArrayForConfigType(manageType);
            String[] templateIds = new String[nodes.length];

            for (int i = 0; i < templateList.size(); i++) {
            	templates[i] = ((CCObject)templateList.get(i)).getId();
            }
        }

        templatePicklist = new TextFilterListPanel();
        templatePicklist.reInitList(templates);
        templatePicklist.getList().setVisibleRowCount(VISIBLE_ROW_COUNT);
 
        // Preselects by id, the same key that is shown in the list.
        if (selTemplate != null) templatePicklist.setValue(selTemplate.getId());

        panel.add(templatePicklist, "1,3");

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
     * Static because it is evaluated inside the super(...) call, before the instance exists.
     */
    private static String getTitle(int manageType) {
        return rf.getString("specifytemplate.title") + " "
        		+ NodeConfigUtils.get("OBJTYPE" + manageType) + " "
                + rf.getString("specifytemplate.title2");
    }

    private String getEntryLabel(int manageType) {
        return rf.getString("specifytemplate.selectentry.label") + " "
        		+ NodeConfigUtils.get("OBJTYPE" + manageType) + " "
                + rf.getString("specifytemplate.selectentry.label2");
    }

    private void cancelAction()
    {
        this.dispose();
    }

    /**
     * With nothing picked, an error message is shown and the dialog stays open.
     */
    private void okAction(boolean closeDialog)
    {
        Object[] selObjs = templatePicklist.getSelectedObjects();
       	if (selObjs.length > 0) {   	
	        	// Resolves the first selected id against the list fetched for this manage type
	        	// when the dialog was built.
	        	selTemplate = ccList.get(selObjs[0].toString());
	        	cancelAction();
       	}else{
            CCJOptionPane.showMessageDialog(this, rf.getString("entrymustbeselected.label"), null,
            		rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);      		
       	}
    }

    private void helpAction(ActionEvent e) { 
    	ControlCenterMainApp.getMainApp().displayHelp("specifytemplateconfigentry", e);
    }

    /**
     * Returns the template chosen with OK, or the one given to the constructor if the dialog was
     * cancelled.
     */
    public CCObject getSelTemplate() {
    	return this.selTemplate;
    }
 }
