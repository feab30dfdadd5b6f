/*
 * Shows the shared rules list from ControlCenterProxy as a single-selection table inside a parent
 * dialog, with buttons to create, view, duplicate, remove and reorder rules. The constructor
 * builds the table first, then the button panels, then the table panel that embeds them, then the
 * outer layout. Each selection change calls enableButtons, which sets the buttons from the user's
 * rights and the selected rule's priority. Viewing and creating open modal dialogs, while removing
 * and reordering call the agent. The move paths then call refreshTable, which replaces the shared
 * list that the table model listens to.
 */
package com.obbenor.scc.client.gui.rule;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.action.CopyCellAction;
import com.obbenor.scc.client.gui.build.rule.AddRuleWizard;
import com.obbenor.scc.client.gui.build.rule.RulePropertiesManager;
import com.obbenor.scc.client.gui.models.RuleListingTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCRule;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Main display for rules listing
 */

public class RulesListingView extends JPanel implements Constants  {
    /**
     * Parent for every modal dialog and message box opened here; the Close button disposes it.
     */
    protected CCDialog dialog; // Main dialog which displays this listing
    /**
     * The proxy's shared list object; refreshTable refills this same object through
     * cc.getRulesList(), so the model registered on it sees the change.
     */
    protected CCOrderedList ruleList; // List of rules
    protected CCJTable ruleTable; // Table of rules
    protected RuleListingTableModel model; // Table model for rules
    /**
     * Written only by the View/Edit and Duplicate handlers; it is not updated on other selection
     * changes, so read the table selection instead when the current rule is needed.
     */
    protected CCObject selObject; // Currently selected rule
    protected Vector columns; // Columns of rules table to display
    protected Vector data;
    protected Vector rowData;

    protected JPanel ruleTablePanel; // Rules table panel
    protected JPanel actionBttnPanel; // Rules action buttons panel
    protected Box vertBttnBox; // Button box
    protected JButton createRule; // Create button
    protected JButton viewEdit; // View/Edit button
    protected JButton duplicate; // Duplicate button
    protected JButton remove; // Remove button
    protected JButton moveUpBtn; // Move up button
    protected JButton moveDownBtn; // Move down button
    protected JButton moveBtn; // Move button
    protected JPanel ruleNavPanel; // Navigation panel
    protected JPanel ruleMovePanel; // Move panel
    protected JPanel bttnPanel; // Button panel

    private ResourcesFactory rf = ResourcesFactory.getInstance();
    private ControlCenterProxy cc = ControlCenterProxy.getInstance();


    /**
     * Constructor
     *
     * @param _dialog  parent dialog
     */
    public RulesListingView(CCDialog _dialog) {
        dialog = _dialog;
        // The order matters: setupRuleTablePanel needs ruleTable, ruleMovePanel and
        // actionBttnPanel to exist already, and setupPanel needs ruleTablePanel.
        buildRuleListing();
        setupActionBttnPanel();
        setupRuleNavPanel();
        setupRuleMovePanel();
        setupRuleTablePanel();
        setBttnPanel();
        setupPanel();
    }

    /** Builds the main rule listing table */
    protected final void buildRuleListing() {
        ruleList = cc.getRulesList();
        model = new RuleListingTableModel(ruleList);
        // Rows are compared on the priority attribute by an integer comparator; the move buttons
        // and enableButtons rely on table order following priority.
        model.setComparator(CCObject.getIntegerComparator("priority"));
        // Registering the model as a listener lets list changes, such as replaceList in
        // refreshTable, reach the table without direct calls here.
        ruleList.addListener(model);
        // The table key is built from the list id, e.g. an id of "rules" gives "table.rules".
        ruleTable = new CCJTable("table." + ruleList.getId(), model);
        model.setTable(ruleTable);
        ruleTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        ruleTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ruleTable.setFocusable(false);
        ruleTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // The row under the pointer is selected for any mouse button before the button is
                // checked. A click below the last row gives -1 and leaves the selection as it was.
                int rowNum = ruleTable.rowAtPoint(new Point(e.getX(),e.getY()));
                if (rowNum >= 0 && rowNum < ruleTable.getRowCount()) {
                    ruleTable.setRowSelectionInterval(rowNum,rowNum);
                }
                // Only left-button double-clicks go on to open the properties dialog.
                if(e.getButton() != MouseEvent.BUTTON1) {
                    return;
                }
                if(e.getClickCount()==2) {
                    // Reads the selection again rather than using rowNum, so a click below the
                    // rows with an earlier selection still opens that earlier rule.
                    int ruleRow = ruleTable.getSelectedRow();
                    if (ruleRow > -1) {
                        CCUser user = ControlCenterProxy.getInstance().getUser();
                        CCRule rule = getSelectedRule();
                        boolean canManage = user.canManage("rules",rule);
                        // Restricted users may only manage rules restricted to their groups
                        boolean resUserManage=true;
                        if (user.isRestricted()) {
                          if (!rule.isRuleRestricted()) {
                            resUserManage=false;
                          }
                        }
                        // Example: a restricted user for whom canManage is true, on a rule whose
                        // isRuleRestricted is false, gets resUserManage false and so a read-only
                        // rule.
                        rule.setReadOnly(!canManage || !resUserManage);
                        // The dialog is modal and a child of the listing dialog. pack runs before
                        // setVisible so it opens at its content size, and setVisible blocks until
                        // it is closed.
                        CCDialog ccdialog = new CCDialog(dialog,true);
                        new RulePropertiesManager(ccdialog,rule.getAttributes());
                        ccdialog.setLocationRelativeTo(dialog);
                        ccdialog.pack();
                        ccdialog.setVisible(true);
                    } else {
                        CCJOptionPane.showMessageDialog(dialog,
                                            rf.getMessageString("rulelisting.selection.error"),
                                            rf.getString("error.title"),
                                            JOptionPane.ERROR_MESSAGE);
                    }
                }
            }

            public void mouseReleased(MouseEvent e) {
                // The popup is checked only on release; the press event is not handled here.
                if(e.isPopupTrigger()) {
                    doPopupMenu(e);
                }
            }
        });

        ruleTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Every selection change, including one caused by reselection after a move,
                    // recomputes the button states.
                    enableButtons();
                }
            });
    }


    /**
     * Invoked if a popup menu is triggered.
     *
     * @param e  mouse action
     */
    public void doPopupMenu(MouseEvent e) {
        // With no selected row no menu is shown, since the copy item works on the table's
        // selection.
        if(ruleTable.getSelectedRow() < 0) {
            return;
        }

        JPopupMenu popup = new JPopupMenu();
        popup.add(new JMenuItem(new CopyCellAction(ruleTable)));

        popup.show(ruleTable, e.getX(), e.getY());
    }


    /**
     * Called after agent-side reorders with the moved rule's visibility group name. The catch
     * rethrows the same object, which compiles under the CCException clause because the try body
     * throws no other checked type.
     */
    public void refreshTable(String dvgName) throws CCException {
        try {
            // This fetches this visibility group's rules from the agent and replaces the shared
            // rules list. The model listens to that list and updates the table. On failure the
            // trace is printed, the table keeps its old contents and the error goes to the
            // caller, which shows it and skips the reselection.
            ArrayList ruleList = cc.getAgent().getRulesList(dvgName);
            cc.getRulesList().replaceList(ruleList); //TODO : Get full list instead?
        } catch(Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }


    /** Enables/Disables buttons based on selected rule and user's privileges*/
    public void enableButtons() {
        // Both flags stay false when no rule is selected, which disables Move Up and Move Down.
        boolean canMoveUp   = false;
        boolean canMoveDown = false;
        // General rights to manage rules, not checked against any particular rule.
        boolean canManage   = cc.getUser().canManage("rules");
        // Defaults to true so Remove stays disabled when nothing is selected.
        boolean readOnly    = true;

        // getSelectedRule also resets the rule's read-only flag, so the readOnly value read below
        // is current.
        CCRule rule = getSelectedRule();
        if(rule != null) {
            readOnly = rule.getReadOnly();
            // A priority that does not parse as an int throws NumberFormatException here, and the
            // buttons keep their previous states.
            int priority = Integer.parseInt(rule.getPriority());

            // The typed empty array makes toArray return CCRule[], so the cast holds.
            CCRule[] rules = (CCRule[])cc.getRulesList().getList().toArray(CCRule.EMPTY_RULE_ARRAY);
            // Compares against every rule in the list and stops once both flags are set. Example:
            // priorities 1, 2 and 3 with 2 selected give both flags; with 1 selected only
            // canMoveDown is set. The rule never counts against itself, since equal priorities set
            // neither flag.
            for(int i = 0; i < rules.length && (!canMoveUp || !canMoveDown); i++) {
                int test = Integer.parseInt(rules[i].getPriority());
                if(priority > test) {
                    canMoveUp = true;
                }
                if(priority < test) {
                    canMoveDown = true;
                }
            }
        }

        // Create, Duplicate and Move depend only on the general right, not on the selection;
        // View/Edit needs only a selection.
        createRule.setEnabled(canManage);
        viewEdit.setEnabled(rule != null);
        duplicate.setEnabled(canManage);
        remove.setEnabled(!readOnly);
        moveUpBtn.setEnabled(canManage && canMoveUp);
        moveDownBtn.setEnabled(canManage && canMoveDown);
        moveBtn.setEnabled(canManage);
    }

    /**
     * move is a signed count of single steps: positive calls moveUp that many times, negative
     * calls moveDown. Zero takes the else branch, makes no agent calls, and still refreshes.
     * Example: move 3 calls moveUp three times, then refreshes once.
     */
    protected void ruleMove(int move, CCRule rule) {
        // The cursor is read from this panel but set on the parent, so the finally blocks put this
        // panel's cursor onto the parent.
        Cursor currentCursor = getCursor();
        Cursor busyCursor = new Cursor(Cursor.WAIT_CURSOR);

        if(move > 0) {
            try {
                // The busy cursor is shown for the whole sequence of agent calls and restored in
                // finally, even when a call fails.
                getParent().setCursor(busyCursor);
                for(int i = 0; i < move; i++) {
                    // One agent call per step. If one throws, the calls already made are not
                    // undone here, refreshTable is skipped and the error is shown.
                    cc.getAgent().moveUp(rule.getId(), rule.getVisibilityGroup());
                }

                refreshTable(rule.getVisibilityGroup());
            } catch(CCException ex) {
                // Shows both the short and the full exception message under the localized error
                // title.
                CCJOptionPane.showMessageDialog(dialog,
                                                ex.getMessage(),
                                                ex.getFullMsg(),
                                                rf.getString("error.title"),
                                                JOptionPane.ERROR_MESSAGE);
            } finally {
                getParent().setCursor(currentCursor);
            }
        } else {
            try {
                getParent().setCursor(busyCursor);
                for(int i = 0; i > move; i--) {
                    cc.getAgent().moveDown(rule.getId(), rule.getVisibilityGroup());
                }

                refreshTable(rule.getVisibilityGroup());
            } catch(CCException ex) {
                CCJOptionPane.showMessageDialog(dialog,
                                                ex.getMessage(),
                                                ex.getFullMsg(),
                                                rf.getString("error.title"),
                                                JOptionPane.ERROR_MESSAGE);
            } finally {
                getParent().setCursor(currentCursor);
            }
        }
    }

    /** Moves the selected rule up and selects it at its new row */
    protected void ruleMoveUp() {
         // this method assumes the moveUpButton is only enabled when the row
        // to be moved is not already at the first row ( i.e index > 0 )
        int selRow = ruleTable.getSelectedRow();
        // Row 0 is already first, so only the scrolling and focus steps below run.
        if(selRow > 0) {
            // The rule is read before the move because its row changes once the table refreshes.
            CCRule moveUpRule = (CCRule)( (RuleListingTableModel) ruleTable.getModel()).getObject(selRow);
            try {
                cc.getAgent().moveUp(moveUpRule.getId(), moveUpRule.getVisibilityGroup());
                refreshTable(moveUpRule.getVisibilityGroup());
                // After the refresh the rule is expected one row higher, e.g. from row 4 to row 3,
                // so the selection follows it.
                ruleTable.setRowSelectionInterval(selRow-1, selRow-1);
            } catch(CCException ex) {
                CCJOptionPane.showMessageDialog(dialog,
                                                ex.getMessage(),
                                                ex.getFullMsg(),
                                                rf.getString("error.title"),
                                                JOptionPane.ERROR_MESSAGE);
            }
        } else if(selRow == -1) {
            CCJOptionPane.showMessageDialog(dialog,
                                            rf.getMessageString("rulelisting.selection.error"),
                                            rf.getString("error.title"),
                                            JOptionPane.ERROR_MESSAGE);
        }
        // scrollRectToVisible on a JViewport takes coordinates relative to the viewport, so the
        // cell rectangle is shifted from table coordinates by the current view position.
        if(ruleTable.getParent() instanceof JViewport) {
            JViewport viewport = (JViewport) ruleTable.getParent();
            Rectangle rect = ruleTable.getCellRect(selRow-1, 0, true);
            Point pos = viewport.getViewPosition();
            rect.translate(-pos.x, -pos.y);
            viewport.scrollRectToVisible(rect);
        }
        // Focus returns to the button so repeated presses keep moving the same rule.
        moveUpBtn.requestFocusInWindow();
    }

    /** Moves the selected rule down and selects it at its new row */
    protected void ruleMoveDown() {
        // this method assumes the moveDownButton is only enabled when the row
        // to be moved is not already at the last row ( i.e index < rowcount-1 )
        int selRow = ruleTable.getSelectedRow();
        // Valid rows are 0 to rowCount-2; with 5 rows, selecting row 4 does nothing except the
        // scroll and focus steps.
        if(selRow > -1 && selRow < (ruleTable.getRowCount()-1)) {
            CCRule moveDownRule = (CCRule)((RuleListingTableModel) ruleTable.getModel()).getObject(selRow);
            try {
                cc.getAgent().moveDown(moveDownRule.getId(), moveDownRule.getVisibilityGroup());
                refreshTable(moveDownRule.getVisibilityGroup());
                // The rule is expected one row lower after the refresh, e.g. from row 2 to row 3.
                ruleTable.setRowSelectionInterval(selRow+1, selRow+1);
            } catch(CCException ex) {
                ex.printStackTrace();
                CCJOptionPane.showMessageDialog(dialog,
                                                ex.getMessage(),
                                                ex.getFullMsg(),
                                                rf.getString("error.title"),
                                                JOptionPane.ERROR_MESSAGE);
            }
        } else if(selRow == -1) {
            CCJOptionPane.showMessageDialog(dialog,
                                            rf.getMessageString("rulelisting.selection.error"),
                                            rf.getString("error.title"),
                                            JOptionPane.ERROR_MESSAGE);
        }
        if(ruleTable.getParent() instanceof JViewport) {
            JViewport viewport = (JViewport) ruleTable.getParent();
            // Same coordinate shift as in ruleMoveUp, aimed at the row below the old selection.
            Rectangle rect = ruleTable.getCellRect(selRow+1, 0, true);
            Point pos = viewport.getViewPosition();
            rect.translate(-pos.x, -pos.y);
            viewport.scrollRectToVisible(rect);
        }
        moveDownBtn.requestFocusInWindow();
    }

    /** Sets up the action buttons for this view (create, view/edit, duplicate, remove). */
    protected final void setupActionBttnPanel() {
        createRule = new JButton(rf.getString("bttnlabel.create"));
        createRule.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Local variable with the same singleton as the field cc.
                ControlCenterProxy cc = ControlCenterProxy.getInstance();
                CCUser user = cc.getUser();
                // Rights are checked again at click time; if they are gone, the buttons are
                // refreshed and nothing opens.
                if (!user.canManage("rules")) {
                    enableButtons();
                    return;
                }
                String[] groupIds = user.getGroupIds();
                // A restricted user must belong to at least one group to create a rule.
                if (user.isRestricted() && groupIds.length == 0) {
                    // restricted user not assigned to any group
                    CCJOptionPane.showMessageDialog(dialog,
                                        rf.getMessageString("rulelisting.nogroups.error"),
                                        rf.getString("error.title"),
                                        JOptionPane.ERROR_MESSAGE);
                } else if (cc.getActionsList().getChildren().size()>0) {
                  // Initial attributes for the new rule: enabled and editable.
                  HashMap attribs = new HashMap();
                  attribs.put("enabled", "true");
                  attribs.put("_readOnly","false");
                  CCDialog ccdialog = new CCDialog(dialog,true);
                  // The wizard fills the modal dialog, which is then sized, centred on the listing
                  // dialog and shown.
                  new AddRuleWizard(ccdialog,attribs);
                  ccdialog.setLocationRelativeTo(dialog);
                  ccdialog.pack();
                  ccdialog.setVisible(true);
                } else {
                    // if there are no actions to use, show an error message
                    CCJOptionPane.showMessageDialog(dialog,
                                        rf.getMessageString("rulelisting.create.error"),
                                        rf.getString("error.title"),
                                        JOptionPane.ERROR_MESSAGE);

                }
            }
        });
        // Starting state; enableButtons updates it on every selection change.
        createRule.setEnabled(cc.getUser().canManage("rules"));

        viewEdit = new JButton(rf.getString("bttnlabel.properties"));
        viewEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int ruleRow = ruleTable.getSelectedRow();
                if (ruleRow > -1) {
                  CCUser user = ControlCenterProxy.getInstance().getUser();
                  selObject = getSelectedRule();
                  boolean canManage = user.canManage("rules",selObject);
                  // Restricted users may only manage rules restricted to their groups
                  boolean resUserManage=true;
                  if (user.isRestricted()) {
                    if (!((com.obbenor.scc.client.proxy.CCRule)selObject).isRuleRestricted()) {
                      resUserManage=false;
                    }
                  }
                  // The rule is read-only if the user cannot manage it, or if the user is
                  // restricted and the rule is not. The properties manager then gets the rule's
                  // attributes.
                  selObject.setReadOnly(!canManage || !resUserManage);
                  CCDialog ccdialog = new CCDialog(dialog,true);
                  new RulePropertiesManager(ccdialog,selObject.getAttributes());
                  ccdialog.setLocationRelativeTo(dialog);
                  ccdialog.pack();
                  ccdialog.setVisible(true);
                } else {
                  CCJOptionPane.showMessageDialog(dialog,
                                        rf.getMessageString("rulelisting.selection.error"),
                                        rf.getString("error.title"),
                                        JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        // Enabled by enableButtons once a row is selected.
        viewEdit.setEnabled(false);

        duplicate = new JButton(rf.getString("bttnlabel.duplicate"));
        duplicate.setEnabled(false);
        duplicate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int ruleRow = ruleTable.getSelectedRow();
                if (ruleRow > -1) {
                  selObject = ((RuleListingTableModel)ruleTable.getModel()).getObject(ruleTable.getSelectedRow());
                  CCUser user = ControlCenterProxy.getInstance().getUser();
                  selObject = ((RuleListingTableModel)ruleTable.getModel()).getObject(ruleTable.getSelectedRow());
                  user.canManage("rules",selObject);
                  CCDialog ccdialog = new CCDialog(dialog,true);
                  // Marks the selected rule editable so the wizard starts from its attributes. The
                  // flag stays so until getSelectedRule next resets it, which enableButtons does
                  // on each selection change.
                  selObject.setReadOnly(false);
                  new AddRuleWizard(ccdialog,selObject.getAttributes());
                  ccdialog.setLocationRelativeTo(dialog);
                  ccdialog.pack();
                  ccdialog.setVisible(true);
                } else {
                  CCJOptionPane.showMessageDialog(dialog,
                                        rf.getMessageString("rulelisting.selection.error"),
                                        rf.getString("error.title"),
                                        JOptionPane.ERROR_MESSAGE);
                }

            }
        });

        remove = new JButton(rf.getString("bttnlabel.remove"));
        remove.setEnabled(false);
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int ruleRow = ruleTable.getSelectedRow();
                if(ruleRow > -1) {
                    // The rule is taken from the model at the selected row so its id and
                    // visibility group can be passed to the agent.
                    CCRule delRule = (CCRule)((RuleListingTableModel) ruleTable.getModel()).getObject(ruleRow);
                    CCMessageDialog msg = new CCMessageDialog(dialog, "msg.confirmRemoveRule", 2);
                    msg.setMessage("msg.confirmRemoveRule.text", delRule.getId());
                    // Deletion happens only on an explicit Yes; any other answer leaves the rule
                    // in place.
                    if(msg.show() == JOptionPane.YES_OPTION) {
                        try {
                            // Unlike the move handlers, this does not call refreshTable
                            // afterwards.
                            cc.getAgent().deleteRule(delRule.getId(), delRule.getVisibilityGroup());
                        } catch(CCException ex) {
                            CCJOptionPane.showMessageDialog(dialog,
                                                            ex.getMessage(),
                                                            ex.getFullMsg(),
                                                            rf.getString("error.title"),
                                                            JOptionPane.ERROR_MESSAGE);
                        }
                    }
                } else {
                    CCJOptionPane.showMessageDialog(dialog,
                                        rf.getMessageString("rulelisting.selection.error"),
                                        rf.getString("error.title"),
                                        JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        actionBttnPanel = new JPanel();
        actionBttnPanel.setLayout(new BorderLayout());

        // One column with as many rows as needed and 4-pixel gaps. Placing it NORTH in a
        // BorderLayout keeps the buttons at their preferred height at the top.
        JPanel vertBttnPanel = new JPanel(new GridLayout(0, 1, 0, 4));
        vertBttnPanel.add(createRule);
        vertBttnPanel.add(viewEdit);
        vertBttnPanel.add(duplicate);
        vertBttnPanel.add(remove);
        actionBttnPanel.add(vertBttnPanel, BorderLayout.NORTH);
    }

    /** Sets up the navigation panel */
    public void setupRuleNavPanel() {
        ruleNavPanel = new JPanel();
        BoxLayout box = new BoxLayout(ruleNavPanel, BoxLayout.X_AXIS);
        ruleNavPanel.setLayout(box);

        moveUpBtn = new JButton(rf.getString("ruleslisting.bttnlabel.moveup"));
        moveUpBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ruleMoveUp();
                }
            });
        moveUpBtn.setEnabled(false);

        moveDownBtn = new JButton(rf.getString("ruleslisting.bttnlabel.movedown"));
        moveDownBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ruleMoveDown();
            }
        });
        // Move Up gets Move Down's preferred size so both buttons match.
        moveUpBtn.setPreferredSize(moveDownBtn.getPreferredSize());
        moveDownBtn.setEnabled(false);

        // The glue pushes the buttons to the right, and the final 108-pixel strut holds them that
        // far from the right edge.
        ruleNavPanel.add(Box.createHorizontalGlue());
        ruleNavPanel.add(moveUpBtn);
        ruleNavPanel.add(Box.createHorizontalStrut(4));
        ruleNavPanel.add(moveDownBtn);
        ruleNavPanel.add(Box.createHorizontalStrut(108));
    }

    /** Sets up the move panel */
    public void setupRuleMovePanel() {
        ruleMovePanel = new JPanel();
        BoxLayout box = new BoxLayout(ruleMovePanel, BoxLayout.X_AXIS);
        ruleMovePanel.setLayout(box);
        ruleMovePanel.setAlignmentX(LEFT_ALIGNMENT);

        JLabel moveLbl = new JLabel(rf.getString("ruleListing.label.move"));
        moveLbl.setAlignmentX(LEFT_ALIGNMENT);

        // Starts at position 1 with room for two columns of text.
        final JTextField positionTextField = new JTextField("1",2);
        positionTextField.setPreferredSize(new Dimension(65,25));
        positionTextField.setMinimumSize(new Dimension(50,25));
        // This second setPreferredSize replaces the 65x25 above, so minimum, preferred and maximum
        // are all 50x25 and BoxLayout does not stretch the field.
        positionTextField.setPreferredSize(new Dimension(50,25));
        positionTextField.setMaximumSize(new Dimension(50,25));


        moveBtn = new JButton(rf.getString("rulesListing.bttnLabel.move"));
        moveBtn.setEnabled(false);
        moveBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {

                int moveTo;
                try {
                    // Surrounding spaces are trimmed before parsing.
                    moveTo = Integer.parseInt(positionTextField.getText().trim());
                } catch(NumberFormatException ex) {
                    // non-numeric input is reported as out of range
                    moveTo = 0;
                }
                // Positions are 1-based and must lie between 1 and the row count; a failed parse
                // gives 0 and lands here.
                if(moveTo > ruleTable.getRowCount() || moveTo < 1) {
                    CCJOptionPane.showMessageDialog(dialog,
                                                    rf.getMessageString("msg.moveTo.invalidRange"),
                                                    rf.getString("error.title"),
                                                    JOptionPane.ERROR_MESSAGE);
                } else if(ruleTable.getSelectedRow() < 0) {
                    CCJOptionPane.showMessageDialog(dialog,
                                                    rf.getMessageString("rulelisting.selection.error"),
                                                    rf.getString("error.title"),
                                                    JOptionPane.ERROR_MESSAGE);
                } else {
                    // Converts the selected row to a 1-based position. The difference is the step
                    // count ruleMove expects: selected row index 4 (position 5) with target 2
                    // gives 3 moves up; target 7 gives -2, so two moves down.
                    int selRow = ruleTable.getSelectedRow() + 1;
                    ruleMove(selRow - moveTo,
                             (CCRule)model.getObject(ruleTable.getSelectedRow()));
                }
          }
        });

        ruleMovePanel.add(Box.createHorizontalStrut(5));
        ruleMovePanel.add(moveLbl, null);
        ruleMovePanel.add(positionTextField, null);
        ruleMovePanel.add(Box.createHorizontalStrut(2));
        moveBtn.setAlignmentX(LEFT_ALIGNMENT);
        ruleMovePanel.add(moveBtn);
        ruleMovePanel.add(Box.createHorizontalStrut(4));
    }

    /** Sets up the rules table panel, including the title panel, scroll pane,
     *  move panel and action buttons panel
     */
    protected final void setupRuleTablePanel() {
        // The two title lines are stacked in a two-row grid above the table.
        CCJLabel title1 = new CCJLabel(rf.getString("ruleslisting.label.title1"));
        CCJLabel title2 = new CCJLabel(rf.getString("ruleslisting.label.title2"));

        JPanel titlePanel = new JPanel(new GridLayout(2,0));
        titlePanel.add(title1);
        titlePanel.add(title2);

        JPanel mainTitlePanel = new JPanel();
        mainTitlePanel.setLayout(new BorderLayout());
        JPanel north = new JPanel();
        JPanel south = new JPanel();
        JPanel titleWest = new JPanel();
        titleWest.setPreferredSize(new Dimension(10,10));

        north.setPreferredSize(new Dimension(0,10));
        south.setPreferredSize(new Dimension(0,10));


        mainTitlePanel.add(titlePanel, BorderLayout.CENTER);
        mainTitlePanel.add(north, BorderLayout.NORTH);
        mainTitlePanel.add(titleWest,BorderLayout.WEST);

        // 10-pixel gaps separate the table from the title, move panel and action buttons.
        ruleTablePanel = new JPanel(new BorderLayout(10,10));

        // Replaces the AUTO_RESIZE_LAST_COLUMN mode set in buildRuleListing. Columns keep their
        // widths, and the scroll pane shows a horizontal bar when they overflow.
        ruleTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        JScrollPane tableScroll = new JScrollPane(ruleTable,
                                                  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                  JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        ruleTablePanel.add(tableScroll, BorderLayout.CENTER);
        ruleTablePanel.add(mainTitlePanel, BorderLayout.NORTH);
        ruleTablePanel.add(ruleMovePanel, BorderLayout.SOUTH);
       ruleTablePanel.add(actionBttnPanel, BorderLayout.EAST);
    }

    /** Sets up the bottom panel with the Close and Help buttons */
    public void setBttnPanel() {
        bttnPanel = new JPanel();
        JButton close  = new JButton(rf.getString("button.close"));
        JButton cancel = new JButton(rf.getString("button.cancel"));

        close.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Closing disposes the whole parent dialog, not just this panel.
                    dialog.dispose();
                }
            });

        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });

        JButton help = new JButton(rf.getString("button.help"));

        help.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Opens help for the "rules" topic.
                    ControlCenterMainApp.getMainApp().displayHelp("rules", e);
                }
            });

        BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
        bttnPanel.setLayout(box);
        // The glue right-aligns Close and Help, with 10-pixel struts between and after them.
        bttnPanel.add(Box.createHorizontalGlue());
        bttnPanel.add(close);
        bttnPanel.add(Box.createHorizontalStrut(10));
        bttnPanel.add(help);
        bttnPanel.add(Box.createHorizontalStrut(10));
    }

    protected final void setupPanel() {
        // The table panel fills the centre, with fixed spacer panels on the east, south and west.
        this.setLayout(new BorderLayout());
        this.add(ruleTablePanel,  BorderLayout.CENTER);
        JPanel east = new JPanel();
        east.setPreferredSize(new Dimension(10,10));
        this.add(east, BorderLayout.EAST);

        JPanel south = new JPanel();
        south.setPreferredSize(new Dimension(10,10));
        this.add(south, BorderLayout.SOUTH);

        JPanel west = new JPanel();
        west.setPreferredSize(new Dimension(0,10));
        this.add(west,BorderLayout.WEST);
    }

    /**
     * Gets currently selected rule
     *
     * @return  selected rule
     */
   protected CCRule getSelectedRule() {
        // Returns null when no row is selected or the model has no object at that row.
        CCRule rule = null;
        CCUser user = ControlCenterProxy.getInstance().getUser();
        int row = ruleTable.getSelectedRow();
        if(row >= 0) {
            rule = (CCRule)( (RuleListingTableModel) ruleTable.getModel()).getObject(row);
            if (rule != null) {
              // Each call resets the rule's read-only flag: editable only if the user can manage
              // it and is either unrestricted or the rule is restricted. Callers like
              // enableButtons depend on this side effect.
              boolean canManage = user.canManage("rules", rule);
              boolean resUserManage=true;
              if (user.isRestricted()) {
                if (!rule.isRuleRestricted()) {
                  resUserManage=false;
                }
              }
              if ((canManage) && (resUserManage)) {
                  rule.setReadOnly(false);
              } else {
                  rule.setReadOnly(true);
              }
            }
        }
        return rule;
    }

}
