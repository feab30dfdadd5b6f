/*
 * Shows a dialog with two lists. The left list holds the available choices, sorted by sortOrder,
 * and the right list holds the ones picked. buildWindow preloads the right list from a
 * pipe-separated string. The arrow buttons and double-clicks then move items through the inner
 * PickListModel, which owns both list models and decides where each moved item is inserted. Up and
 * down buttons appear only when a resource named rootName plus ".upIcon" exists, and then the
 * right list keeps the order the user sets. OK passes through the hooks validateHeader and
 * doAction and leaves the right list as a pipe-joined string in getSelectedOptions, while Cancel
 * leaves null there.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCException;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Use this dialog to display a two-column list of choices. The
 * user can select certain values from the left column and move
 * them to the right column. For example, this can be used to
 * display a list of Schedules or Nodes.
 */
public class PickListDialog 
    extends CCDialog
    implements ListSelectionListener, MouseListener {
    /**
     * Used as the target of toArray to turn selected Object values into a String array; because it
     * has length zero, toArray allocates a new array of the right size each time.
     */
    public static final String [] EMPTY_STRING_ARRAY = new String[0];
    /**
     * Minimum, preferred and maximum size are all set to this on the four arrow buttons so the
     * vertical Boxes cannot stretch them.
     */
    public static final Dimension ACTION_BUTTON_DIMENSION = new Dimension(43, 27);
    /**
     * Default order: case-insensitive comparison of toString values, so "Alpha" sorts before
     * "beta". getNewIndex tests for identity with this exact instance, so sorted insertion of
     * moved items happens only when this comparator is in use.
     */
    public static Comparator compareStrings = new Comparator() {
         @Override
         public int compare(Object o1, Object o2) {
            return o1.toString().compareToIgnoreCase(o2.toString()); 
        }

        // In this case, there is only one instance of this comparator, so an instance 
        // is always equal to itself. 
        @Override
         public boolean equals(Object o) {
                return this==o; 
            }
    };
    /**
     * Time in milliseconds of the previous click on either list. Both lists share it, so a click
     * on the left list followed quickly by one on the right still counts as a double-click.
     */
    long lastClickTime = 0;
    /**
     * Stays null until OK succeeds, and onCancel resets it to null, so callers can tell Cancel
     * apart from an empty selection, which gives "".
     */
    String selectedOptions = null;
    JScrollPane leftScroll;
    JScrollPane rightScroll;
    JList leftList;
    JList rightList;
    JButton buttonChoose;
    JButton buttonUnchoose;
    JButton buttonMoveUp;
    JButton buttonMoveDown;
    /**
     * Non-null only when the ".upIcon" resource exists. It decides whether the move buttons are
     * built and makes getNewIndex append to the right list instead of sorting.
     */
    String upIconName = null;
    PickListModel pickListModel;
    /**
     * Must be set before buildWindow creates the PickListModel, because that constructor sorts
     * with it. The comparator constructors assign it first for this reason.
     */
    Comparator sortOrder = compareStrings;

    Dimension actionButtonDim;


    private String helpTopicId;
    /**
     * Maps rootName, ignoring case, to the topic passed to displayHelp. An unknown name gives an
     * empty topic, and a null rootName throws NullPointerException.
     */
    private void setHelpTopicId(String rootName) {

        if (rootName.equalsIgnoreCase("createNodeGroup")) {
           helpTopicId = "createservergroup";
        }
        else if (rootName.equalsIgnoreCase("groupProperties")) {
            helpTopicId = "servergroupproperties";
        }
        else if (rootName.equalsIgnoreCase("schedules.pickList")) {
            helpTopicId = "selectschedule";
        }
        else if (rootName.equalsIgnoreCase("nodes.pickList")) {
            helpTopicId = "selectserver";
        }
        else if (rootName.equalsIgnoreCase("selectColumns")) {
            helpTopicId = "selectcolumns";
        }
        else if (rootName.equalsIgnoreCase("cipher.suites")) {
            helpTopicId = "selectciphersuites";
        }
        else
           helpTopicId = "";
    }
    
    private String getHelpTopicId() {
       return helpTopicId;
    }
    
    /**
     * All constructors make the dialog modal. choices must not be null, and the assert checks this
     * only when assertions are enabled. The array is sorted in place by PickListModel, so the
     * caller's array is reordered.
     */
    public PickListDialog (Frame owner, String rootName, String [] choices, String choosen) {
        super(owner, true);
        assert choices!=null;
        setHelpTopicId(rootName);
        buildWindow (rootName, choices, choosen);
    }

    /**
     * A null c makes Arrays.sort use natural ordering. Any comparator other than compareStrings
     * also means unchosen items return to the end of the left list, not to their sorted place.
     */
    public PickListDialog (Frame owner, String rootName, String [] choices, String choosen, Comparator c) {
        super(owner, true);
        assert choices!=null;
        sortOrder = c;
        setHelpTopicId(rootName);
        buildWindow (rootName, choices, choosen);
    }

    public PickListDialog (Dialog owner, String rootName, String [] choices, String choosen) {
        super(owner, true);
        assert choices!=null;
        setHelpTopicId(rootName);
        buildWindow (rootName, choices, choosen);
    }

    public PickListDialog (Dialog owner, String rootName, String [] choices, String choosen, Comparator c) {
        super(owner, true);
        assert choices!=null;
        sortOrder = c;
        setHelpTopicId(rootName);
        buildWindow (rootName, choices, choosen);
    }

    /**
     * Sets up a 3-column, 5-row grid. Row 0 holds the optional header, row 2 the left list, the
     * arrow column and the right list, and row 4 the button bar spanning all three columns. Rows 1
     * and 3 are fixed gaps of 10 and 17 pixels.
     */
    public void buildWindow (String rootName, String [] choices, String choosen) {
        double rows[] = {
            TableLayout.PREFERRED,
            10,
            TableLayout.FILL,
            17,
            TableLayout.PREFERRED
        };
        double cols[] = {
           TableLayout.FILL,
           TableLayout.PREFERRED,
           TableLayout.FILL
        };
        TableLayout layout = new TableLayout(new double[][] {cols, rows});
        getContentPane().setLayout(layout);
        setName(rootName);
        // Every resource key is built from rootName: .title, .upIcon, .leftList.title,
        // .rightList.title, .downIcon, .buttons and .errorTitle.
        ResourcesFactory rf = ResourcesFactory.getInstance();
        setTitle(rf.getString(rootName+".title"));
        upIconName = rf.getStringOrNull(rootName+".upIcon");

        // The model is created before the JLists exist. choose checks both list fields for null
        // and skips validate and repaint during this preload.
        pickListModel = new PickListModel(choices);

        // choosen must not be null. For example, "a | b||c" splits into "a ", " b", "" and "c";
        // after trimming, a, b and c are chosen and the empty piece is skipped. Names not among
        // the choices are ignored because choose finds no index, and matching is case-sensitive.
        String[] choosenStrings = choosen.split("\\|"); 
        for (int i = 0; i < choosenStrings.length; i++) {
            String choice = choosenStrings[i].trim();
            if (!choice.equals("")) {
                pickListModel.choose(choice);
            }
        }

        //Panel to contain the left list
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        String leftListTitle = rf.getString(rootName+".leftList.title");
        // The label is added only when the returned string differs from the key itself, so a
        // result equal to the key counts as no title.
        if (!leftListTitle.equals(rootName+".leftList.title")) {
            JLabel label = new JLabel(leftListTitle);
            label.setBorder(BorderFactory.createEmptyBorder(10, 10, 2, 10));
            panel.add(label, BorderLayout.NORTH);
        }

        //Scrolled left list
        leftList = new JList();
        leftList.setModel(pickListModel.getLeftListModel());
        // The dialog listens to both lists. Selection events enable the buttons, and clicks feed
        // the double-click detection in mouseClicked.
        leftList.addListSelectionListener(this);
        leftList.addMouseListener(this);
        leftScroll = new JScrollPane(leftList);
        leftScroll.setBorder(BorderFactory.createEmptyBorder(2, 10, 0, 10));
        leftScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        leftScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        panel.add(leftScroll, BorderLayout.CENTER);
        getContentPane().add(panel, "0,2");
        
        
        //Choose and Unchoose buttons
        Box buttonBar = Box.createVerticalBox();
        buttonBar.add(Box.createVerticalStrut(70));
        buttonChoose = new JButton(">");
        buttonChoose.setMinimumSize(ACTION_BUTTON_DIMENSION);
        buttonChoose.setPreferredSize(ACTION_BUTTON_DIMENSION);
        buttonChoose.setMaximumSize(ACTION_BUTTON_DIMENSION);
        // Both arrows start disabled; valueChanged enables the one that matches the list the user
        // selects in.
        buttonChoose.setEnabled(false);
        buttonChoose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onChoose(e);
            }
        });
        buttonBar.add(buttonChoose);
        buttonBar.add(Box.createVerticalStrut(10));
        buttonUnchoose = new JButton("<");
        buttonUnchoose.setMinimumSize(ACTION_BUTTON_DIMENSION);
        buttonUnchoose.setPreferredSize(ACTION_BUTTON_DIMENSION);
        buttonUnchoose.setMaximumSize(ACTION_BUTTON_DIMENSION);
        buttonUnchoose.setEnabled(false);
        buttonUnchoose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onUnchoose(e);
            }
        });
        buttonBar.add(buttonUnchoose);
        getContentPane().add(buttonBar, "1,2");

        // Subclass hook; the default null leaves row 0 empty.
        panel = getHeader();
        if (panel != null) {
            getContentPane().add(panel, "0,0");
        }
        int labelHeight = 0;

        //Panel to contain the right list
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        String rightListTitle = rf.getString(rootName+".rightList.title");
        if (!rightListTitle.equals(rootName+".rightList.title")) {
            JLabel label = new JLabel(rightListTitle);
            label.setBorder(BorderFactory.createEmptyBorder(10, 5, 2, 10));
            panel.add(label, BorderLayout.NORTH);
        }

        ImageLoader loader = ImageLoader.getInstance();
        // The move buttons exist only in this case, and a ".downIcon" resource is then expected as
        // well. Elsewhere they stay null, which enableMoveButtons checks.
        if (upIconName != null) {
            ImageIcon upIcon = loader.getImageIcon(upIconName);
            String downIconName = rf.getString(rootName+".downIcon");
            ImageIcon downIcon = loader.getImageIcon(downIconName);

            buttonMoveUp = new JButton(upIcon);
            buttonMoveUp.setMinimumSize(ACTION_BUTTON_DIMENSION);
            buttonMoveUp.setPreferredSize(ACTION_BUTTON_DIMENSION);
            buttonMoveUp.setMaximumSize(ACTION_BUTTON_DIMENSION);
            buttonMoveUp.setEnabled(false);
            buttonMoveUp.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onMoveUp(e);
                }
            });
            buttonMoveDown = new JButton(downIcon);
            buttonMoveDown.setMinimumSize(ACTION_BUTTON_DIMENSION);
            buttonMoveDown.setPreferredSize(ACTION_BUTTON_DIMENSION);
            buttonMoveDown.setMaximumSize(ACTION_BUTTON_DIMENSION);
            buttonMoveDown.setEnabled(false);
            buttonMoveDown.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onMoveDown(e);
                }
            });

            Box box = Box.createVerticalBox();
            box.add(Box.createVerticalStrut(32));
            box.add(buttonMoveUp);
            box.add(Box.createVerticalStrut(10));
            box.add(buttonMoveDown);
            box.setBorder(BorderFactory.createEmptyBorder(10, 5, 2, 10));
            panel.add(box, BorderLayout.EAST); 
        }

        //Scrolled right list
        rightList = new JList();
        rightList.setModel(pickListModel.getRightListModel());
        rightList.addListSelectionListener(this);
        rightList.addMouseListener(this);
        rightScroll = new JScrollPane(rightList);
        rightScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        rightScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        rightScroll.setBorder(BorderFactory.createEmptyBorder(2, 5, 0, 10));
        panel.add(rightScroll, BorderLayout.CENTER);
        getContentPane().add(panel, "2,2");

        rf.getString(getName() + ".buttons");
        // The bar is built from the ".buttons" resource and is expected to hold exactly three
        // buttons in the order OK, Cancel, Help. The assert runs only with assertions enabled, and
        // fewer buttons would throw ArrayIndexOutOfBoundsException below.
        Box buttonBox = GuiTools.createHorizontalButtonBar(getName() + ".buttons");
        buttonBox.setBorder(BorderFactory.createEmptyBorder(17, 10, 10, 10));
        getContentPane().add(buttonBox, "0,4,2,4");
        JButton [] buttons = GuiTools.getButtons(buttonBox);
        assert buttons.length == 3;
        buttons[0].addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOk(e);
            }
        });
        buttons[1].addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancel(e);
            }
        });
        buttons[2].addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onHelp(e);
            }
        });


        // The second pack, done after both scroll panes are fixed at 175 by 200, sets the final
        // window size and overrides the earlier setSize(400, 250). The dialog is then locked
        // against resizing.
        setResizable(true);
        pack();
        this.setSize(400, 250);
        Dimension dim = new Dimension(175, 200);
        leftScroll.setMinimumSize(dim);
        leftScroll.setPreferredSize(dim);
        leftScroll.setMaximumSize(dim);
        rightScroll.setMinimumSize(dim);
        rightScroll.setPreferredSize(dim);
        rightScroll.setMaximumSize(dim);
        pack();
        setResizable(false);
    }

    /**
     * Subclass hook for a panel placed above the lists.
     */
    public JPanel getHeader() {
        return null;
    }

    /**
     * Subclass hook that onOk calls first; returning false keeps the dialog open with nothing
     * recorded.
     */
    public boolean validateHeader() {
        return true;
    }

    public String getSelectedOptions() {
        return selectedOptions;
    }

    public JPanel createTable(String label) {
        JPanel panel = new JPanel();
        JTable table = new JTable(); 
        DefaultTableModel model = new DefaultTableModel(4, 4);
        table.setModel(model);
        Dimension dim = new Dimension(150, 100);
        table.setPreferredSize(dim);
        panel.add(table);
        panel.add(new JButton(">"), BorderLayout.EAST);
        return panel;
    }
    
    /**
     * Moves every selected left item to the right and selects them there so the user sees where
     * they went. The Choose button is disabled afterwards because the left selection has gone.
     */
    public void onChoose(ActionEvent e) {
        Object [] choosen = leftList.getSelectedValues();
        if ((choosen != null) && (choosen.length > 0)) {
            String [] choosenStrings = 
                Arrays.asList(choosen).toArray(EMPTY_STRING_ARRAY); 
            pickListModel.choose(choosenStrings);
            selectValues(rightList, choosenStrings);
        }
        buttonChoose.setEnabled(false);
        enableMoveButtons();
    }

    /**
     * Mirrors onChoose: the selected right items go back to the left list and are selected there.
     */
    public void onUnchoose(ActionEvent e) {
        Object [] unchoosen = rightList.getSelectedValues();
        if ((unchoosen != null) && (unchoosen.length > 0)) {
            String [] unchoosenStrings = 
                Arrays.asList(unchoosen).toArray(EMPTY_STRING_ARRAY); 
            pickListModel.unchoose(unchoosenStrings);
            selectValues(leftList, unchoosenStrings);
        }
        buttonUnchoose.setEnabled(false);
        enableMoveButtons();
    }

    /**
     * Acts only on a single selection. For example, with [a, b, c] and b at index 1, b is removed
     * to give [a, c], then inserted at 0 to give [b, a, c]. setSelectedValue with true keeps b
     * selected and scrolled into view.
     */
    public void onMoveUp(ActionEvent e) {
        Object [] items = rightList.getSelectedValues();
        if ((items != null) && (items.length == 1)) {
            DefaultListModel model = pickListModel.getRightListModel();
            int index = model.indexOf(items[0]);
            int size = model.getSize();
            if ((index > 0) && (size > 1)) {
                model.removeElement(items[0]);
                model.add(index-1, items[0]);
                rightList.setSelectedValue(items[0], true);
            }
        }
        enableMoveButtons();
    }

    /**
     * With [a, b, c] and b at index 1, removing b gives [a, c] and inserting at 2 gives [a, c, b].
     * The last item, where index equals size minus 1, is left in place.
     */
    public void onMoveDown(ActionEvent e) {
        Object [] items = rightList.getSelectedValues();
        if ((items != null) && (items.length == 1)) {
            DefaultListModel model = pickListModel.getRightListModel();
            int index = model.indexOf(items[0]);
            int size = model.getSize();
            if (index < (size-1)) {
                model.removeElement(items[0]);
                model.add(index+1, items[0]);
                rightList.setSelectedValue(items[0], true);
            }
        }
        enableMoveButtons();
    }

    /**
     * Does nothing when the move buttons were not built. With a single selection, Up is enabled
     * unless the item is first and Down unless it is last; for example, index 2 of 3 gives Up on
     * and Down off. No selection or several selected items disable both.
     */
    public void enableMoveButtons() {
        if ((buttonMoveUp == null) || (buttonMoveDown == null)) {
            return;
        }
        boolean canMoveUp = false;
        boolean canMoveDown = false;
        Object [] items = rightList.getSelectedValues();
        if ((items != null) && (items.length == 1)){
            DefaultListModel model = pickListModel.getRightListModel();
            int index = model.indexOf(items[0]);
            int size = model.getSize();
            canMoveUp = index > 0;
            canMoveDown = index < (size-1);
        }
        buttonMoveUp.setEnabled(canMoveUp);
        buttonMoveDown.setEnabled(canMoveDown);
    }

    public void selectValue(JList list, String value) {
        String[] values = new String[1];
        values[0] = value;
        selectValues(list, values);
    }

    /**
     * Picks the model by list identity, so any list other than leftList uses the right model. Each
     * value is trimmed and looked up to build the indices to select.
     */
    public void selectValues(JList list, String[] values) {
        DefaultListModel model = (list == leftList) ? 
            pickListModel.getLeftListModel() : pickListModel.getRightListModel(); 
        int [] indices = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            String value = values[i].trim();
            indices[i] = model.indexOf(value);
        }
        list.setSelectedIndices(indices);
    }

    /**
     * Runs in order: validateHeader, capture the right list, doAction, dispose. If doAction throws
     * CCException, an error box titled from the ".errorTitle" resource appears and the dialog
     * stays open, but selectedOptions has already been set.
     */
    public void onOk(ActionEvent e) {
        try {
            if (!validateHeader()) {
                return;
            }
            selectedOptions = pickListModel.getContents(pickListModel.getRightListModel());
            doAction();
            dispose();
        }
        catch (CCException ccex) {
            ResourcesFactory resources = ResourcesFactory.getInstance() ;
            CCJOptionPane.showMessageDialog(this, 
            								ccex.getMessage(),
                                            ccex.getFullMsg(),
                                            resources.getString(getName()+".errorTitle"),
                                            JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Subclass hook that acts on selectedOptions before the dialog closes.
     */
    public void doAction() throws CCException {
    }

    public void onCancel(ActionEvent e) {
        selectedOptions = null;
        dispose();
    }
    public void onHelp(ActionEvent e) {
       ControlCenterMainApp.getMainApp().displayHelp(getHelpTopicId(), e);
    }

    /**
     * Keeps the two lists' selections exclusive by clearing the other list when a selection starts
     * adjusting. That clear fires a nested event from the other list, which flips the arrow
     * buttons, so the enabling below must come after it to set the final state.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (e.getSource() == leftList) {
            if (e.getValueIsAdjusting()) {
                rightList.clearSelection();
            }
            buttonChoose.setEnabled(true);
            buttonUnchoose.setEnabled(false);
        }
        else {
            if (e.getValueIsAdjusting()) {
                leftList.clearSelection();
            }
            buttonChoose.setEnabled(false);
            buttonUnchoose.setEnabled(true);
        }
        enableMoveButtons();
    }

    /**
     * Owns the two list models. Items are moved between them rather than copied, and all lookups
     * use exact, case-sensitive equality.
     */
    public class PickListModel {

        String[] choices;
        DefaultListModel leftModel;
        DefaultListModel rightModel;

        /**
         * Sorts the passed array in place with the dialog's sortOrder, then fills the left model
         * in that order; the right model starts empty.
         */
        public PickListModel(String [] choices) {
            this.choices = choices;
            leftModel = new DefaultListModel();
            rightModel = new DefaultListModel();
            
            Arrays.sort(choices, sortOrder);
            for (int i = 0; i < choices.length; i++) {
                leftModel.add(i, choices[i]);
            }
        }
    
        public void choose(String [] choices) {
            if (choices == null) {
                return;
            }
            for (int i = 0; i < choices.length; i++) {
                choose(choices[i]);
            }
        }
    
        /**
         * Does nothing if the item is not in the left model, for example when it was already
         * chosen. Otherwise it takes the item from the left model and inserts it into the right at
         * the place getNewIndex picks.
         */
        public void choose(String choice) {
            int index = getIndex(leftModel, choice);
    
            if (index == -1) {
                return;
            }
    
            assert leftModel.size() > index;
            leftModel.remove(index);
    
            int newIndex = getNewIndex(rightModel, choice);
            rightModel.add(newIndex, choice);
            
            if ((leftList != null) && (rightList != null)) {
                PickListDialog.this.validate();
                PickListDialog.this.repaint();
            }
        }
    
        public void unchoose(String [] unchoices) {
            if (unchoices == null) {
                return;
            }
            for (int i = 0; i < unchoices.length; i++) {
                unchoose(unchoices[i]);
            }
        }
    
        /**
         * Mirror of choose: takes the item from the right model and inserts it into the left one.
         */
        public void unchoose(String unchoice) {
            int index = getIndex(rightModel, unchoice);

            if (index == -1) {
                return;
            }
    
            assert rightModel.size() > index;
            rightModel.remove(index);
    
            int newIndex = getNewIndex(leftModel, unchoice);
            leftModel.add(newIndex, unchoice);

            if ((leftList != null) && (rightList != null)) {
                PickListDialog.this.validate();
                PickListDialog.this.repaint();
            }
        }

        public DefaultListModel getLeftListModel() {
            return leftModel;
        }

        public DefaultListModel getRightListModel() {
            return rightModel;
        }
    
        /**
         * Defaults to appending. Only with compareStrings does it scan for the first element that
         * sorts after value, and the loop stops once index changes. For example, "Banana" into
         * [apple, cherry]: it is after "apple", before "cherry", so index 1 gives [apple, Banana,
         * cherry].
         */
        public int getNewIndex(DefaultListModel model, String value) {
          int index = model.size();
    
          if (model == rightModel && upIconName != null) {
              // when the user has upIcon, the index of element tells which
              // one should precede the rest. So we should not remove the
              // old value and re-add the element to the right listbox.
              // Rather we add it to the end.
              return index;
          }
    
          if (sortOrder == compareStrings) {
              for (int i = 0; (i < model.size()) && (index == model.size()); i++) {
                  String string = (String)model.get(i);
                  if (value.compareToIgnoreCase(string) < 0) {
                      index = i;
                  }
              }
          }
          return index;
      }
    
      /**
       * Joins the elements with "|" and no trailing separator: [a, b] gives "a|b", and an empty
       * model gives "". Elements are cast to String.
       */
      public String getContents(ListModel model) {
          int loopCnt = 0;
          StringBuffer buffer = new StringBuffer();
          for (int i = 0; i < model.getSize(); i++) {
              String option = (String)model.getElementAt(i);
              buffer.append(option);
              if (i+1 < model.getSize()) {
                  buffer.append("|");
              }
          }
          return buffer.toString();
      }

      /**
       * Linear scan that returns the first exact match, or -1 when there is none; a null string
       * throws NullPointerException.
       */
      protected int getIndex(DefaultListModel model, String string) {
          int index = -1;
          for (int i = 0; (i < model.size()) && (index == -1); i++) {
              String curString = (String)model.get(i);
              if (string.equals(curString)) {
                  index = i;
              }
          }
          return index;
      }
      
    }

    /**
     * Detects a double-click as a button-1 click within 300 ms of the previous click of any
     * button. For example, clicks at 0 and 250 ms trigger it, while 0 and 350 ms do not. The
     * timestamp is reset after each click, so clicks at 0, 200 and 400 ms trigger it twice.
     */
    public void mouseClicked(MouseEvent e) {
        if ((e.getButton() == 1) && ((System.currentTimeMillis()-lastClickTime) < 300)) {
            mouseDoubleClicked(e);
            lastClickTime = System.currentTimeMillis();
        }
        else {
            lastClickTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Finds the row under the pointer, and the check below returns on an empty list. The row is
     * selected, its value is moved to the other list and selected there, and that selection event
     * updates the arrow buttons.
     */
    public void mouseDoubleClicked(MouseEvent e) {
        Object object = e.getSource(); 
        if (object instanceof JList) {
            JList list = (JList)object;
            int index = list.locationToIndex(new Point(e.getX(), e.getY()));
            if (index < 0) {
               return;
            }
            list.setSelectedIndex(index);
            String value = (String)list.getSelectedValue();
            if (list == leftList) {
                pickListModel.choose(value);
                selectValue(rightList, value);
            }
            else {
                pickListModel.unchoose(value);
                selectValue(leftList, value);
            }
        }
    }
    
    /**
     * Empty methods that the MouseListener interface requires.
     */
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

}
