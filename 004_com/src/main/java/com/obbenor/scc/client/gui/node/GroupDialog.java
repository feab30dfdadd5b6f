/*
 * A modal dialog that either creates a new node group or edits which nodes belong to an existing
 * one; passing a null group selects create mode. The constructor sets the mode and builds the
 * content through buildPanel, which assembles a name header, a node pick list and a three-button
 * bar. OK runs validateHeader, then doAction, then closes the dialog. A CCException leaves the
 * dialog open and shows the error. doAction reads the name through getGroupName, which
 * validateHeader fills in create mode and the constructor fills in edit mode, so validation must
 * come first.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.gui.util.GuiTools;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.XMLProcessor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GroupDialog extends CCDialog
{
    /**
     * Holds the group name; it is editable only in create mode.
     */
    private JTextField textGroupName;

    
    /**
     * In create mode this is null until validateHeader succeeds. It is reset to null when
     * validation fails.
     */
    private String groupName = null;
    private CCGroup group;
    private FilterPickListPanel pickListPanel;

    private static ResourcesFactory rf = ResourcesFactory.getInstance();
    private static ControlCenterProxy cc = ControlCenterProxy.getInstance();
    /**
     * Is true only when no group was passed in. getHeader, buildPanel and validateHeader branch on
     * it or on group being null.
     */
    boolean createDialog = false;

    public GroupDialog(Frame owner,String[] nodesInGroup,String groupName, CCGroup group)
    {
        super(owner, true);
        setSize(400,350);
        setLocationRelativeTo(owner);
        // The dialog name also serves as a resource key prefix. getButtonBox looks up
        // "<name>.buttons", and onOk looks up "<name>.errorTitle", so each mode gets its own
        // buttons and error title.
        setName(group == null ? "createNodeGroup" : "groupProperties");
        if (group == null)
        {
            createDialog = true;
        }
        setTitle(createDialog ? rf.getString("createNodeGroup.title") : rf.getString("groupProperties.title"));
        this.group = group;
        this.groupName = group != null ? group.getId() : null;

        getContentPane().setLayout(new BorderLayout());

        // buildPanel reads createDialog and group, so it has to run after both are assigned above.
        getContentPane().add(buildPanel(), BorderLayout.CENTER);
        getContentPane().add(new JPanel(), BorderLayout.EAST);
        getContentPane().add(new JPanel(), BorderLayout.WEST);

    }

    public JPanel getHeader()
    {
        ResourcesFactory rf = ResourcesFactory.getInstance();
        JPanel panel = new JPanel();

        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        // The label key depends on the mode: "createNodeGroup.defaultName" when creating,
        // "groupProperties.groupName" when editing.
        panel.add(new CCJLabel(rf.getString( group == null ? "createNodeGroup.defaultName" : "groupProperties.groupName")));
        panel.add(Box.createHorizontalStrut(10));
        textGroupName = new JTextField();
        if(!createDialog )
        {
            textGroupName.setText(groupName);
        }
        // An existing group's id is shown read-only, so its name cannot change here.
        textGroupName.setEditable(createDialog);
        panel.add(textGroupName);
        panel.add(Box.createHorizontalStrut(10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 5));
        return panel;
    }

    public JPanel buildPanel()
    {
        JPanel panel = new JPanel(new BorderLayout());

        pickListPanel = new FilterPickListPanel("nodes");
        if(!createDialog )
        {
            // Pre-selects the group's current nodes. This runs only in edit mode because group is
            // null when creating.
            pickListPanel.setUserSelection( group.getNodesM() ); 
        }

        panel.add(getHeader(), BorderLayout.NORTH);
        panel.add(pickListPanel, BorderLayout.CENTER);
        panel.add(getButtonBox(), BorderLayout.SOUTH);
        return panel;
    }

    public Box getButtonBox()
    {

        String buttonBoxName = rf.getString(getName() + ".buttons");
        // The bar is built from the "<name>.buttons" resource, for example
        // "createNodeGroup.buttons". The code below wires buttons 0, 1 and 2 to OK, Cancel and
        // Help, so that resource must yield exactly three buttons in that order.
        Box buttonBox = GuiTools.createHorizontalButtonBar(getName()+".buttons");
        buttonBox.setBorder(BorderFactory.createEmptyBorder(17, 10, 10, 10));
        final JButton[] buttons = GuiTools.getButtons(buttonBox);
        assert buttons.length == 3;
        buttons[0].addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onOk(e);
            }
        });
        buttons[1].addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCancel(e);
            }
        });
        buttons[2].addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onHelp(e);
            }
        });
        return buttonBox;
    } // getButtonBox()

    public void onOk(ActionEvent e)
    {
        try
        {
            // validateHeader already shows its own error, so a failure just returns and keeps the
            // dialog open.
            if (!validateHeader())
            {
                return;
            }

            doAction();
            // This is reached only if doAction did not throw, so the dialog closes only after the
            // agent call succeeds.
            dispose();
        }
        catch (CCException ccex)
        {
            ResourcesFactory resources = ResourcesFactory.getInstance();
            CCJOptionPane.showMessageDialog(this,
                                            ccex,
                                            resources.getString(getName() + ".errorTitle"),
                                            JOptionPane.ERROR_MESSAGE);
        }
    } // onOk()

    public void onCancel(ActionEvent e)
    {
        dispose();
    }

    public void onHelp(ActionEvent e)
    {

        // The help topic follows the mode: "servergroupproperties" when editing,
        // "createservergroup" when creating.
        String helpTopicId = group != null ? "servergroupproperties" : "createservergroup";

        ControlCenterMainApp.getMainApp().displayHelp(helpTopicId,e);
    }

        /**
     * Validates the create group information.
     *
     * @return        Returns true if the information is successfully validated.
     */
    public boolean validateHeader()
    {
        boolean bValid = true;

        // In edit mode nothing is checked and the result is true, since the name field is not
        // editable.
        if (group == null)
        {
            try
            {
                // Surrounding spaces are dropped before checking, for example "  Web  " becomes
                // "Web".
                groupName = textGroupName.getText().trim();

                // Validate the group name...
                HashMap attribs = new HashMap();
                attribs.put("name", groupName);


                Validator validator = new Validator(attribs);
                validator.checkRequired("name");
                validator.checkName("name");

                ControlCenterProxy cc = ControlCenterProxy.getInstance();
                // Rejects a name that the proxy already knows as a group. The thrown exception is
                // handled by the catch below like any other validation error.
                if (cc.getGroup(groupName) != null)
                {
                    throw new CCException("msg.duplicateGroupName", groupName);
                }
            }
            catch (CCException ccex)
            {
                showErrorMessage("createNodeGroup.errorTitle", ccex);
                textGroupName.requestFocus();
                // Clears the name so a failed validation leaves no half-accepted value behind.
                groupName = null;
                bValid = false;
            }

        }
        return bValid;
    }

    public String getGroupName()
    {
        return groupName;
    }

    /**
     * Creates the group with the selected nodes, or updates the node list of the
     * existing group. Called when the user confirms the dialog.
     * 
     * @throws CCException
     */
    public void doAction() throws CCException
    {
        // In create mode this value comes from validateHeader. In edit mode it is the existing
        // group's id.
        String groupName = getGroupName().trim();

        // create the node list of nodes assigned to the group
        String stringNodeIds = pickListPanel.getUserSelectionString();

        if ( this.group == null )
        {
                CCGroup group = new CCGroup(groupName);
                ControlCenterProxy cc = ControlCenterProxy.getInstance();
        
                //
                // add the nodes to the group..
                //
                if ( stringNodeIds != null )
                {
                        // The selection is one string of node ids separated by '|'. The bar is
                        // escaped because split takes a regex, so "n1|n2" gives ["n1", "n2"].
                        String[] nodeNames = stringNodeIds.split("\\|");
                    for (int i=0; i<nodeNames.length; i++)
                {
                    CCNode node= cc.getNode(nodeNames[i]);
                    // Ids that the proxy cannot resolve to a node are left out of the new group.
                    if ( node != null )
                    {
                        group.addNode(node);
                    }
                }
            }
            // The new group is sent to the agent as XML built from the CCGroup.
            ControlCenterProxy.getAgent().createGroup(group.getXMLString());
        }
        else
        {

            if ( stringNodeIds == null ) { stringNodeIds = ""; }
            // A null or blank selection becomes an empty array, for example "" gives no nodes. In
            // this path the ids are not looked up in the proxy.
            String nodeNames[] = !stringNodeIds.trim().equals("") ? stringNodeIds.split("\\|") : CCObject.EMPTY_STRING_ARRAY;

            // create the XML string used to update the group
            HashMap attribs = new HashMap();
            // Builds the update attributes: an empty description, version "1" and the group name
            // as id.
            attribs.put("desc", "");
            attribs.put("ver","1");
            attribs.put("id", groupName);
            // The "nodes" attribute is added only when at least one node is selected.
            if (nodeNames.length > 0 )
            {
                CCObject.setAttributeArray(attribs, "nodes", "node", nodeNames);
            }
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            // The map is rendered as a "group" element and sent to the agent's updateGroup.
            String xml = XMLProcessor.buildXML("group", attribs);
            ControlCenterProxy.getAgent().updateGroup(xml);


        }
    } // doAction()



}
