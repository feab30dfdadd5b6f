/*
 * Shows a table of rules with create, edit, duplicate, remove and move-to-position actions, plus a
 * combo box of data visibility groups that narrows the table to one rule set. refreshList reruns
 * the inherited search and then keeps only the rules of the combo's group, while enableButtons
 * derives button states and title text from the selected rule, the user's "rules" permission and
 * whether the table is sorted by priority. A typed target position becomes a signed offset for
 * ruleMove, which calls the subclass's moveUp or moveDown. After each modal dialog closes,
 * resetRuleSet switches the combo to the edited rule's group. The view listens to the shared group
 * list to rebuild the combo and unregisters in dispose.
 */
package com.obbenor.scc.client.gui.rule;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.AbstractCCRule;
import com.obbenor.scc.client.proxy.CCEvent;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCMetadataRule;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCRule;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/** Base listing view for rules, with rule moving and data visibility group filtering.
 */
public abstract class AbstractRuleListingFilterView extends ListingFilterView implements Constants
{
  ////////////////////////////////************************ATTRIBUTES************///////////////////////////////////////

    protected JButton moveUpBtn, moveDownBtn, moveBtn;
    /**
     * ruleMovePanel is built by setupRuleMovePanel and then placed by both setupRuleTablePanel and
     * setupObjectBttnPanel, so it must exist before either of them runs.
     */
    protected JPanel ruleNavPanel, ruleMovePanel, objectTablePanel, titlePanel, dvgFilterPanel;
    protected JTextField positionTextField;
    protected CCJLabel title1, title2;
    /**
     * Group name last read from the combo. When it is null, refreshList applies no group filter,
     * and eventNotify uses it to restore the selection after rebuilding the combo.
     */
    protected String selectedRuleSet;
    /**
     * Stays null for the "table.metadataRule" table because buildFilterPanel skips the combo
     * there, which is why every reader checks it for null first.
     */
    CCJComboBox dvgset;
    /**
     * Shared group list obtained from the proxy. buildFilterPanel registers this view on it and
     * dispose removes the registration.
     */
    CCOrderedList dvgList;

  ////////////////////////////////************************CONSTRUCTORS************///////////////////////////////////////

    public AbstractRuleListingFilterView(String title, CCOrderedList objects, CCSearch search, String listingName) 
    { 
      super(title, objects, search, listingName);
      // Sub-element searching is turned off on the inherited search before any refresh runs it.
      this.search.setSearchSubElements(false);
    }

  ////////////////////////////////************************ACCESSORS************///////////////////////////////////////

    abstract public CCOrderedList getRulesList();

    /**
     * Recomputes the title text and the button states from the current selection. Moving is
     * offered only when the table comparator's tag is "priority" or "relative_priority", because
     * the move handler turns table row numbers into priority offsets, and those match only in
     * priority order.
     */
    public void enableButtons()
    {
        String tag = "";
        boolean sortedByPriority = false;
        // Any comparator that is not a CCObject.CCComparator leaves the tag empty and
        // sortedByPriority false.
        Comparator comp = ((CCSortTableModel) model).getComparator();
        if (comp instanceof CCObject.CCComparator){
            tag = ((CCObject.CCComparator) comp).tag;
            if (tag.equals("relative_priority") || tag.equals("priority")){
                sortedByPriority = true;
            }
        }
        boolean canMoveUp = false;
        boolean canMoveDown = false;
        boolean canManage = cc.getUser().canManage("rules");
        boolean readOnly = true;      
        AbstractCCRule rule = (AbstractCCRule)getSelectedObject();
        if (rule != null)
        {
            readOnly = rule.getReadOnly();
            // Priorities are held as strings, and parseInt throws NumberFormatException on a
            // non-numeric value. Nothing in this method catches it.
            int priority = Integer.parseInt(rule.getPriority());
     
            AbstractCCRule[] rules = (AbstractCCRule[]) getRulesList().getList().toArray(AbstractCCRule.EMPTY_RULE_ARRAY);
          
            // The loop stops as soon as both flags are set. Example: with priorities 1, 2, 3 and
            // the selected rule at 2, i=0 sets canMoveUp (2>1) and i=2 sets canMoveDown (2<3).
            // With the selected rule at 1, only canMoveDown becomes true.
            for (int i = 0; i < rules.length && (!canMoveUp || !canMoveDown); i++) {              
                int test = Integer.parseInt(rules[i].getPriority());
                if (priority > test){
                    canMoveUp = true;
                }
                if (priority < test){
                    canMoveDown = true;
                }
            }
        }
        // The title is title3 when the table is not sorted by priority. Otherwise it is title1,
        // with title2 appended only for users who may manage rules.
        String title = " ";
        if (!sortedByPriority)
            title+=rf.getString("ruleslisting.label.title3");
        else
        {
            title+=rf.getString("ruleslisting.label.title1");
        if (canManage)
            {
            title+="  ";
            title+=rf.getString("ruleslisting.label.title2");
        }
        }
    title1.setText(title);
        create.setEnabled(canManage);
        viewEdit.setEnabled(rule != null);
        duplicate.setEnabled(canManage && rule != null);
        // Remove depends only on the read-only flag. That flag stays true when nothing is
        // selected, so remove is disabled then.
        remove.setEnabled(!readOnly);

        moveBtn.setEnabled(canManage && sortedByPriority && rule != null);

        positionTextField.setEnabled(canManage && sortedByPriority && rule != null);
    }
  ////////////////////////////////************************METHODS************///////////////////////////////////////

    /** Reloads the objects and keeps only the rules of the selected rule set (data visibility group).
     */
    protected void refreshList() 
    {
        // The list is first replaced by fresh search results, so each refresh filters the complete
        // result rather than a previously filtered list.
        List test = search.executeSearch();
        objects.replaceList(test);
        if (dvgset != null)
        selectedRuleSet = (String)dvgset.getSelectedItem();
        if (selectedRuleSet != null)
        {
            CCObject[] expList = null;
            List rul = new ArrayList();
            expList = objects.getObjectArray();
            for (int i=0; i<expList.length; i++)
            {
                AbstractCCRule expRule = (AbstractCCRule)expList[i];
                String dvg = expRule.getVisibilityGroup();
                // "global", matched case-insensitively, keeps only rules with no visibility group.
                // Any other name keeps rules whose group equals it, ignoring case.
                if (selectedRuleSet.equalsIgnoreCase("global"))
                {
                    if (dvg==null)
                      rul.add(expList[i]);
                }
                else if ((dvg != null) && (dvg.equalsIgnoreCase(selectedRuleSet)))
                {
                  rul.add(expList[i]);
                }
            }
            // An empty search result leaves the list empty and the rule set unrecorded. If results
            // exist but none match, the list becomes empty. Example: 3 rules with one in group
            // "EU" and "EU" selected leaves 1 rule.
            if(expList.length>0)
            {
              objects.setRuleSet(selectedRuleSet);
              objects.replaceList(rul);
            }
        }
    }

    /**
     * Returns null when there is no combo, which resetRuleSet treats as nothing to switch.
     */
    public String getSelectedRuleSet(){
        if (dvgset != null)
            return (String)dvgset.getSelectedItem();
        return null;
    }
    
    private void setSelectedRuleSet(String ruleSet){
        if (dvgset != null){
            // A null or blank group name is mapped to "GLOBAL", the combo entry for rules without
            // a group.
            if (ruleSet == null || (ruleSet != null && ruleSet.trim().equals(""))){
                ruleSet = "GLOBAL";
            }
            if (ruleSet != "????"){
                // Changing a JComboBox selection fires an item event, so the listener's
                // refreshList can run as well as the direct call below.
                dvgset.setSelectedItem(ruleSet);
                refreshList();
            }
        }
    }
    
    /**
     * The move panel is built first because setupRuleTablePanel places it. super then creates the
     * buttons that the listeners below attach to, and each listener forwards to an overridable
     * handler.
     */
    protected void setupObjectBttnPanel()
    {
        setupRuleMovePanel();
        setupRuleTablePanel();
        super.setupObjectBttnPanel();
        create.setEnabled(cc.getUser().canManage("rules"));
        create.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                createActionPerformed(e);
            }
        });

        viewEdit.setEnabled(false);
        viewEdit.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                viewEditActionPerformed(e);
            }
        });

        duplicate.setEnabled(false);
        duplicate.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                duplicateActionPerformed(e);
            }
        });

        remove.setEnabled(false);
        remove.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                removeActionPerformed(e);
            }
        });

        // objectBttnPanel is replaced by a new panel with the action buttons on the east side and
        // the move controls on the west side.
        objectBttnPanel = new JPanel(new BorderLayout());
        JPanel horizontalBttnPanel = new JPanel();
        new BoxLayout(horizontalBttnPanel, BoxLayout.X_AXIS);
        horizontalBttnPanel.add(create);
        horizontalBttnPanel.add(remove);
        horizontalBttnPanel.add(duplicate);
        horizontalBttnPanel.add(viewEdit);        
        horizontalBttnPanel.add(help);
        objectBttnPanel.add(horizontalBttnPanel, BorderLayout.EAST);
        // A Swing component has only one parent, so this add takes ruleMovePanel out of
        // objectTablePanel.
        objectBttnPanel.add(ruleMovePanel, BorderLayout.WEST);
    }

    /**
     * Wraps the inherited filterPanel in dvgFilterPanel and reassigns filterPanel to the wrapper.
     * It therefore must run after super.buildFilterPanel, and later readers of filterPanel get the
     * wrapper.
     */
    public void buildFilterPanel()
    {
      super.buildFilterPanel();
      boolean addComboSet = true;
      // Metadata rule tables get no group combo, which leaves dvgset null.
      if (tableName.equals("table.metadataRule"))
        addComboSet = false;

       // Initial title only. enableButtons overwrites it from the current sort order and
       // permission.
       title1 = new CCJLabel(" "+rf.getString("ruleslisting.label.title1")+" "+rf.getString("ruleslisting.label.title2")+"\n");
       JPanel titlePanel = new JPanel(new GridLayout(1,0,5,5));
       titlePanel.add(title1);

      JPanel east = new JPanel();
      east.setPreferredSize(new Dimension(500,5));
      JPanel west = new JPanel();
      west.setPreferredSize(new Dimension(150,5));
    if (addComboSet)
    {
       title2 = new CCJLabel(" "+rf.getString("ruleslisting.label.combotitle")+"\n");
       JPanel titlePanel2 = new JPanel(new GridLayout(1,0,5,5)); 
       titlePanel2.add(title2);
       titlePanel2.setAlignmentX(JComponent.RIGHT_ALIGNMENT);         
       JComponent comp=null;
       comp = new CCJComboBox();
       ((CCJComboBox)comp).setName("visTypeRadio");
       comp.setEnabled(true);
       comp.setPreferredSize(new Dimension(265,25));
       comp.setAlignmentX(JComponent.LEFT_ALIGNMENT);
       dvgset = (CCJComboBox) comp;
       dvgset.addItemListener(new ItemListener() 
       {
            public void itemStateChanged(ItemEvent e) 
            {
                // Only SELECTED events refresh, so the DESELECTED event that accompanies a
                // selection change does not cause a second reload.
                if (e.getStateChange() == ItemEvent.SELECTED)
                    refreshList();
            }
        });
      dvgList = (ControlCenterProxy.getInstance()).getDvgsList();
      dvgList.addListener(this);
      // Combo contents: groups {A,B} for an unrestricted user give {GLOBAL,A,B}, for a restricted
      // user give {A,B}, and a user with no groups gets {GLOBAL}.
      String[] userdvgs =(cc.getUser()).getDataVisibilityGroupIds();
      String[] listdvgs = null;
      if(userdvgs.length>0)
      {
        if(!(cc.getUser()).isDvgRestricted())
        {
          listdvgs = new String[userdvgs.length+1];
          listdvgs[0] = "GLOBAL";
          for (int i=0; i<userdvgs.length; i++)
            listdvgs[i+1] = userdvgs[i];
        }
        else
        {
          listdvgs = new String[userdvgs.length];
          listdvgs = userdvgs;
        }
      }
      else
      {
        listdvgs = new String[1];
        listdvgs[0] = "GLOBAL";
      }
      DefaultComboBoxModel cmodel = new DefaultComboBoxModel(listdvgs);
      dvgset.setModel(cmodel);
      // The first entry is selected and copied into selectedRuleSet, so the first refreshList
      // filters by it.
      dvgset.setSelectedIndex(0);
      dvgset.setIds(listdvgs);
      selectedRuleSet = (String)dvgset.getSelectedItem();
      dvgFilterPanel = new JPanel(new BorderLayout(10,0));
      dvgFilterPanel.add(title2, BorderLayout.CENTER);
      dvgFilterPanel.add(this.filterPanel, BorderLayout.NORTH);
      dvgFilterPanel.add(east, BorderLayout.EAST);
      dvgFilterPanel.add(west, BorderLayout.WEST);
      dvgFilterPanel.add(dvgset, BorderLayout.EAST);
      dvgFilterPanel.add(titlePanel, BorderLayout.SOUTH);
      // The original filter panel sits at NORTH and the title at SOUTH of the wrapper that now
      // serves as filterPanel.
      this.filterPanel = dvgFilterPanel;
    }
    else{
      // Without a combo, the wrapper keeps the same layout minus the group label and combo.
      dvgFilterPanel = new JPanel(new BorderLayout(10,0));
      dvgFilterPanel.add(this.filterPanel, BorderLayout.NORTH);
      dvgFilterPanel.add(east, BorderLayout.EAST);
      dvgFilterPanel.add(west, BorderLayout.WEST);
      dvgFilterPanel.add(titlePanel, BorderLayout.SOUTH);
      this.filterPanel = dvgFilterPanel;
    }
    }
    
    /**
     * Builds the move label, a position field defaulting to "1" and the move button. Both the
     * field and the button start disabled until enableButtons allows moving.
     */
    public void setupRuleMovePanel()
    {
        ruleMovePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        JLabel moveLbl = new JLabel(rf.getString("ruleListing.label.move"));
        moveLbl.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        
        positionTextField = new JTextField("1", 2);
        positionTextField.setPreferredSize(new Dimension(65, 25));
        positionTextField.setMinimumSize(new Dimension(50, 25));
        positionTextField.setPreferredSize(new Dimension(50, 25));
        positionTextField.setMaximumSize(new Dimension(50, 25));
        positionTextField.setEnabled(false); //by default.

        moveBtn = new JButton(rf.getString("rulesListing.bttnLabel.move"));
        moveBtn.setEnabled(false); //by default.
        moveBtn.addActionListener(new ActionListener() 
        {            
            public void actionPerformed(ActionEvent e) 
            {
                int moveTo;
                try
                {
                    // Non-numeric text throws NumberFormatException, which the catch below reports
                    // with the same invalid-range message.
                    moveTo = Integer.parseInt(positionTextField.getText());
                    AbstractCCRule accr=null;
                    int indexOfItemToMove = 0;
                    CCOrderedList newList = null;
                    // A filtered table shows only some rules, so positions must be translated to
                    // the full list. A second search with no criteria over the same input list is
                    // ordered with modelComparator, and the selected rule's index in that list is
                    // found.
                    if(listFiltered){
                        //do another search to get the entire list
                        CCSearch search1 = CCSearchFactory.createSearch();
                        search1.setInputList(search.getInputList());
                        search1.clearAllCriteria();
                        List emptyList = new ArrayList();
                        cc.setSearchCriteria(String.valueOf(search1.hashCode()), emptyList);
                        List newList1 = search1.executeSearch();
                        newList = new CCOrderedList("rule");
                        newList.setComparator(modelComparator);
                        newList.replaceList((ArrayList)newList1);
                        accr = (AbstractCCRule)getSelectedObject();
                        accr.getKey();
                        indexOfItemToMove=newList.getIndex(accr);
                    }
                    
                    // The target is a 1-based row number checked against the rows actually
                    // visible.
                    if (moveTo > objectTable.getRowCount() || moveTo < 1)
                    {
                        CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getMessageString("msg.moveTo.invalidRange"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }                    
                    // Unfiltered example: with row index 4 selected (position 5), typing 2 gives
                    // an offset of 3, and ruleMove moves the rule up 3. Typing 7 gives -2, which
                    // moves it down 2.
                    int rowPos = objectTable.getSelectedRow() + 1;
                    if(listFiltered){                        
                        // map the filtered positions onto the full list
                        indexOfItemToMove = indexOfItemToMove + 1;
                        rowPos=indexOfItemToMove;
                        accr = (AbstractCCRule)((CCObjectTableModel)objectTable.getModel()).getObject(moveTo-1);
                        moveTo = newList.getIndex(accr)+1;
                    }
                    ruleMove(rowPos-moveTo, (AbstractCCRule)getSelectedObject());
                }
                catch (Exception ex) {
                    CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getMessageString("msg.moveTo.invalidRange"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                }                
                // Runs after a move or a caught error. The invalid-range return above exits before
                // reaching it.
                refreshList();
            }
        });
        ruleMovePanel.add(Box.createHorizontalStrut(5));
        ruleMovePanel.add(moveLbl, null);
        ruleMovePanel.add(positionTextField, null);
        ruleMovePanel.add(Box.createHorizontalStrut(2));
        moveBtn.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        ruleMovePanel.add(moveBtn);
        ruleMovePanel.add(Box.createHorizontalStrut(4));
    }
    
    /**
     * A positive offset calls moveUp with that count, and zero or a negative offset calls moveDown
     * with its absolute value. A CCException is shown in a dialog, and other exceptions propagate
     * to the caller.
     */
    protected void ruleMove(int move, AbstractCCRule rule)
    {
        // The cursor is read from this view but set on the parent. The finally block restores the
        // parent to that saved cursor even when the move fails.
        Cursor currentCursor = getCursor();
        Cursor busyCursor = new Cursor(Cursor.WAIT_CURSOR);
        if (move > 0)
        {
            try
            {
                getParent().setCursor(busyCursor);
                moveUp(rule.getId(), move, rule.getVisibilityGroup());
            }
            catch (CCException ex) 
            {
                ex.printStackTrace();
                CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), ex.getMessage(), ex.getFullMsg(),
                        rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
            }
            finally
            {
                getParent().setCursor(currentCursor);
            }
        }
        else
        {
            try
            {
                getParent().setCursor(busyCursor);
                moveDown(rule.getId(), -move, rule.getVisibilityGroup());
            }
            catch (CCException ex) 
            {
                ex.printStackTrace();
                CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), ex.getMessage(), ex.getFullMsg(),
                        rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
            }
            finally
            {
                getParent().setCursor(currentCursor);
            }          
        }
    }

    /**
     * Subclasses perform the actual move. The count passed in is always non-negative, and the
     * rule's visibility group is passed along.
     */
    abstract public void moveUp(String ruleId, int move, String visibilityGroup) throws CCException;
    
    abstract public void moveDown(String ruleId, int move, String visibilityGroup) throws CCException;

    /**
     * The local title labels shadow the fields of the same names, so the fields are left
     * untouched. ruleMovePanel must already exist, which setupObjectBttnPanel ensures by building
     * it first.
     */
    protected final void setupRuleTablePanel() 
    {
        CCJLabel title1 = new CCJLabel(rf.getString("ruleslisting.label.title1"));
        CCJLabel title2 = new CCJLabel(rf.getString("ruleslisting.label.title2"));
        JPanel titlePanel = new JPanel(new GridLayout(2, 0));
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
        mainTitlePanel.add(titleWest, BorderLayout.WEST);
        objectTablePanel = new JPanel(new BorderLayout(10, 10));
        // Auto-resize is turned off so that wide columns scroll horizontally instead of shrinking
        // to fit.
        objectTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        JScrollPane tableScroll = new JScrollPane(objectTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        objectTablePanel.add(tableScroll, BorderLayout.CENTER);
        objectTablePanel.add(mainTitlePanel, BorderLayout.NORTH);
        objectTablePanel.add(ruleMovePanel, BorderLayout.SOUTH);
    }

    abstract public PropertiesPanelManager createPropertiesManager(CCDialog ccdialog, Map map);

    /**
     * The checks run in order: missing permission only refreshes the buttons, a restricted user
     * with no groups or no visibility groups gets an error, and an empty actions list blocks the
     * wizard.
     */
    public void createActionPerformed(ActionEvent e)
    {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCUser user = cc.getUser();
        if (!user.canManage("rules"))
        {
            enableButtons();
            return;
        }

        String[] groupIds = user.getGroupIds();
        if(user.isRestricted() && groupIds.length == 0)
        {
            CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getMessageString("rulelisting.nogroups.error"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        String visibilityIds[] = user.getDataVisibilityGroupIds();
        if (user.isDvgRestricted() && visibilityIds.length==0)
        {
          CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getMessageString("rulelisting.nodvggroups.error"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
          return;
        }
        if (cc.getActionsList().getChildren().size() > 0)
        {
            // A new rule starts enabled and not read-only.
            HashMap attribs = new HashMap();
            attribs.put("enabled", "true");
            attribs.put("_readOnly", "false");
            CCDialog ccdialog = new CCDialog(dialog, true);
            WizardPanelManager wizard = getAddWizard(ccdialog, attribs);
            
            ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
            ccdialog.pack();
            // The dialog is modal, so this call blocks until it closes, and resetRuleSet then sees
            // the group the wizard ended with.
            ccdialog.setVisible(true);
            
            resetRuleSet(wizard);
        }
        else
        {
            CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getMessageString("rulelisting.create.error"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
        }
    }

   
    
    abstract public WizardPanelManager getAddWizard(CCDialog ccdialog, Map map);

    abstract public PropertiesPanelManager getPropertiesManager(CCDialog ccdialog, Map map);

    /**
     * Opens the subclass's properties manager on the selected rule's attributes in a modal dialog.
     * With no row selected it shows a selection error instead.
     */
    protected void viewEditActionPerformed(ActionEvent e)
    {
        int ruleRow = objectTable.getSelectedRow();

        if (ruleRow > -1)
        {
            ControlCenterProxy.getInstance().getUser();
            selObject = getSelectedObject();
            CCDialog ccdialog = new CCDialog(dialog, true);
            PropertiesPanelManager manager = getPropertiesManager(ccdialog, selObject.getAttributes());
            
            ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
            ccdialog.pack();
            ccdialog.setVisible(true);
            
            resetRuleSet(manager);
        }
        else
        {
            CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getMessageString("rulelisting.selection.error"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    protected void duplicateActionPerformed(ActionEvent e)
    {
        int ruleRow = objectTable.getSelectedRow();
        if (ruleRow > -1)
        {
            CCObject selObject1 = getSelectedObject();

            // The copy starts from cloned attributes with "_readOnly" and "simpleSlc" removed. A
            // metadata rule stays a CCMetadataRule, and any other rule becomes a CCRule.
            HashMap hm = selObject1.cloneAttributes();
            hm.remove("_readOnly");
            hm.remove("simpleSlc");
            CCObject selObject = null;
            if (selObject1 instanceof CCMetadataRule)
            {
                selObject = new CCMetadataRule(hm);
            }
            else
            {
                selObject = new CCRule(hm);

                /* Copy the linked rule (metadata conditions) as well. */
                CCRule rule = (CCRule)selObject1;

                // An enabled linked rule is copied from cloned attributes into a new CCObject, so
                // the duplicate gets its own linked rule object.
                if (rule.isLinkedRuleEnabled()){
                    CCObject lr = rule.getLinkedRule();
                    CCObject newLinkedRule = new CCObject(null, lr.cloneAttributes());
                    ((CCRule) selObject).setLinkedRule(newLinkedRule);
                }
            }

            CCUser user = ControlCenterProxy.getInstance().getUser();
            user.canManage("rules", selObject);
            CCDialog ccdialog = new CCDialog(dialog, true);
            // Before the wizard opens, the copy is made editable and stripped of non-permissible
            // sub-objects.
            selObject.setReadOnly(false);
            selObject.removeNonPermissibleSubObjects();
            WizardPanelManager wizard = getAddWizard(ccdialog, selObject.getAttributes());
            
            ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
            ccdialog.pack();
            ccdialog.setVisible(true);
            
            resetRuleSet(wizard);
        }
        else
        {
            CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getMessageString("rulelisting.selection.error"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    abstract public void deleteRule(String ruleId, String dvgName)throws CCException;

    /**
     * The rule is deleted only when the user answers YES in the confirmation, which names the rule
     * id. A CCException from deleteRule is shown in an error dialog.
     */
    protected void removeActionPerformed(ActionEvent e)    
    {
        int ruleRow = objectTable.getSelectedRow();
        AbstractCCRule delRule = (AbstractCCRule) getSelectedObject();

        if (ruleRow > -1)
        {
            CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmRemoveRule", 2);
            msg.setMessage("msg.confirmRemoveRule.text", delRule.getId());
            int option = msg.show();

            if (option == JOptionPane.YES_OPTION)
            {
                try
                {
                    deleteRule(delRule.getId(), delRule.getDVGName());
                }
                catch (CCException ex)
                {
                    CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), ex.getMessage(), ex.getFullMsg(),
                            rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                }         
            }
        }
        else
        {
            CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getMessageString("rulelisting.selection.error"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
        }
    }


    /**
     * A null group from the manager counts as "GLOBAL". The combo switches only when its current
     * name differs, compared case-sensitively. Example: with "A" selected and a rule saved in "B",
     * "B" is selected and the list refreshes.
     */
    private void resetRuleSet(PanelManager wizard){
      String ruleSet = getSelectedRuleSet();
      String createdRuleDvg=wizard.getObjectDvg ()==null ? "GLOBAL" : wizard.getObjectDvg ();
      
       if (  ruleSet != null && 
             createdRuleDvg != null && 
             !ruleSet.equals(createdRuleDvg)){
            setSelectedRuleSet(createdRuleDvg);
        }
    }
    
    /**
     * Used by the ListingFilterView class to notify it of events. Currently
     * only uses this to know when the list of DVGs change.
     */
    public void eventNotify(CCEvent event)
    {
        // DvgList
        if ((event.getSource() == dvgList) && ((event.getType() == 1) || (event.getType() == 2) || (event.getType() == 3)))

        // dvg Combobox
        if (dvgset != null)
        {
            // Because the preceding if has no braces, its source and type test governs this whole
            // block. The combo is therefore rebuilt only for those dvgList events, from the same
            // group rules as buildFilterPanel.
            String[] userdvgs =(cc.getUser()).getDataVisibilityGroupIds();
            String[] listdvgs = null;
            if(userdvgs.length>0)
            {
              if(!(cc.getUser()).isDvgRestricted())
              {
                listdvgs = new String[userdvgs.length+1];
                listdvgs[0] = "GLOBAL";
                for (int i=0; i<userdvgs.length; i++)
                  listdvgs[i+1] = userdvgs[i];
              }
              else
              {
                listdvgs = new String[userdvgs.length];
                listdvgs = userdvgs;
              }
            }
            else
            {
              listdvgs = new String[1];
              listdvgs[0] = "GLOBAL";
            }
            DefaultComboBoxModel cmodel = new DefaultComboBoxModel(listdvgs);
            dvgset.setModel(cmodel);
            dvgset.setIds(listdvgs);
            // After the model is replaced, the previous selection is restored by name from the
            // value recorded at the last refresh.
            if (selectedRuleSet != null)
            {
                dvgset.setValue(selectedRuleSet);
            }
        }
    }

    /**
     * Unregistering stops group list events from reaching a disposed view. Nulling the field makes
     * a repeated dispose skip the removal.
     */
    public void dispose(){
        super.dispose();

        if (dvgList != null){
            dvgList.removeListener(this);
            dvgList = null;
        }
    }

    /**
     * Any mouse button first selects the row under the pointer. Only a left double-click on a
     * selected row opens the properties dialog, and errorMsg is shown when no row is selected.
     */
    public void launchPropertiesPanel(MouseEvent e, String errorMsg){
        // Determine which row in the table the event occured on.
        //      This ensures that the correct object in the table is selected
        //      when doing a right click since the user may have not selected
        //      the row YET.
        int rowNum = objectTable.rowAtPoint(new Point(e.getX(), e.getY()));
        if (rowNum>=0 && rowNum < objectTable.getRowCount())
            objectTable.setRowSelectionInterval(rowNum,rowNum);

        // The user must only use the left mouse button to change rows.
        if (e.getButton() != MouseEvent.BUTTON1)
        {
            return;
        }

        if (e.getClickCount() == 2)
        {
            int objectRow = objectTable.getSelectedRow();
            if (objectRow > -1)
            {
                CCObject object = getSelectedObject();
                // Create a dialog to show the properties panel in.
                CCDialog ccdialog = new CCDialog(ControlCenterMainApp.getMainApp(), true);
                // "_duplicate" is set false on the object before the manager is built from its
                // attributes.
                object.setBooleanAttribute("_duplicate", false);

                PropertiesPanelManager manager = createPropertiesManager(ccdialog, object.getAttributes());

                // A subclass may return no manager, and then no dialog is shown.
                if(manager==null){
                    return;
                }

                ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
                ccdialog.pack();
                ccdialog.setVisible(true);

                resetRuleSet(manager);
            }
            else
            {
                CCJOptionPane.showMessageDialog(dialog,
                    errorMsg,
                    errorMsg,
                    rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }
 }
