package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.renderer.CCRenderer;
import com.obbenor.scc.client.gui.renderer.FindValueRenderer;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This class is a generic container for find inputs. Any client can create this panel for its JTable and add it
 * anywhere to their panel. It takes care of the logic of searching for the next occurrence of input string in the
 * relevant table.
 */
public class CCFindPanel extends JPanel {

    /**
     * The logger is keyed to CCInternalFrame rather than to this class, so find errors are logged
     * under that name.
     */
    private static final Logger logger = Logger.Factory.getLogger(CCInternalFrame.class);

    protected static final ResourcesFactory rf = ResourcesFactory.getInstance();

    protected static final ImageLoader im = ImageLoader.getInstance();

    protected static final int TEXT_COL_SIZE = 10;

    /**
     * FIND runs on every edit of the text field and always starts again from the first result.
     * FIND_NEXT and FIND_PREV move from the current match.
     */
    public static final int FIND = 0;
    public static final int FIND_NEXT = 1;
    public static final int FIND_PREV = 2;


    /**
     * These fields hold the current match. A row or cell index of -1 means nothing is selected.
     * They start null, and every reset sets them to empty strings.
     */
    protected String currentId;
    protected String currentCol;
    protected int currentRowNum = -1;
    protected int currentCellIndex = -1;
    protected CCJTable table;
    protected CCObjectTableModel model;
    protected JTextField findText;
    protected JLabel notFoundLabel;
    protected FindValueRenderer renderer;


    /**
     * Constructor.
     * @param aTable           : Actual JTable object in the class to which the find mechanism is needed
     */
    public CCFindPanel(CCJTable aTable) {
        // The renderer is created only after buildPanel. That is enough because the listeners
        // added there fire only when the user edits or clicks.
        super();

        table = aTable;
        model = ((CCObjectTableModel)aTable.getModel());

        buildPanel();

        // add our renderer to the column so we can show highlighted text for found objects
        renderer = new FindValueRenderer();
        // This applies only to columns without a renderer of their own. Columns with a CCRenderer
        // are switched over in processResults when a match first lands on them.
        table.setDefaultRenderer(Object.class, renderer);

    }

    /**
     * This leaves table, model and renderer unset and builds no panel. A subclass must assign its
     * own state and call buildPanel itself.
     */
    public CCFindPanel() {

    }


    /**
     * Method to build the actual panel with all the necessary components.
     */
    protected void buildPanel() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));

        // header panel
        JPanel buttonPanel = new JPanel();

        // close button (x)
        ImageIcon image = im.getImageIcon("btn_close.gif");
        JButton findClose = new JButton(image);
        findClose.setToolTipText(rf.getString("find.close.label"));
        findClose.setMaximumSize(new Dimension(image.getIconWidth(), image.getIconHeight()));
        findClose.setPreferredSize(new Dimension(image.getIconWidth(), image.getIconHeight()));
        findClose.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        setVisible(false);
                        // Clearing the text also fires the document listener, which runs a FIND on
                        // an empty string.
                        resetPanelValues();
                    }
                });

        // text describing the input area
        JLabel findLabel = new JLabel(rf.getString("find.label"));

        // text input area
        findText = new JTextField();
        findText.setColumns(TEXT_COL_SIZE);
        // Every insert or remove triggers a FIND, so matching is incremental as the user types.
        findText.getDocument().addDocumentListener(getFindDocumentListener(findText, FIND));
        findText.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
                // nothing needed here
            }

            @Override
            public void keyPressed(KeyEvent e) {
                // nothing needed here
            }

            @Override
            public void keyReleased(KeyEvent e) {
                // Enter acts like the next button.
                if(e.getKeyChar() == '\n') {
                    performFind(table, model, findText.getText(), FIND_NEXT);
                }

            }

        });

        // next button
        JButton nextButton = new JButton(im.getImageIcon("btn_next.gif"));
        nextButton.setToolTipText(rf.getString("find.next.label"));
        nextButton.addActionListener(getFindActionListener(findText, FIND_NEXT));

        // previous button
        JButton prevButton = new JButton(im.getImageIcon("btn_previous.gif"));
        prevButton.setToolTipText(rf.getString("find.previous.label"));
        prevButton.addActionListener(getFindActionListener(findText, FIND_PREV));

        // not found label
        notFoundLabel = new JLabel(im.getImageIcon("btn_notfound.gif"));
        notFoundLabel.setToolTipText(rf.getString("find.notFound.label"));
        notFoundLabel.setVisible(false);

        BoxLayout layout = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
        buttonPanel.setLayout(layout);
        buttonPanel.add(findLabel);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(findText);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(nextButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(prevButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(notFoundLabel);

        // add the components to the main panel
        add(buttonPanel);

    }


    /**
     * Searches the displayed columns of the table for the given string and selects the match
     * indicated by the find type.
     *
     * @param table
     * @param model
     * @param findString
     * @param findType
     */
    protected void performFind(CCJTable table, CCObjectTableModel model, String findString, int findType) {
        // An empty string clears the position, the highlight and the not-found label, then
        // returns.
        if(findString == null || findString.equals("")) {
            resetInternalPanelValues();
            renderer.setCurrentFindStr("");
            renderer.setRowNum(-1);
            notFoundLabel.setVisible(false);
            table.repaint();
            return;
        }

        renderer.setCurrentFindStr(findString);

        CCSearch search = CCSearchFactory.createFind();
        search.setInputList(Arrays.asList(model.getObjects()));
        try {
            search.setCriteria(7, "doesNotMatter", findString);
            TableColumnModel columnModel = table.getColumnModel();
            // Identifiers are collected in view order. An index into this list is later used as
            // the view column for the renderer and for getCellRect.
            Enumeration cols = columnModel.getColumns();
            java.util.List displayedColumns = new ArrayList();
            while(cols.hasMoreElements()) {
                TableColumn column = (TableColumn)cols.nextElement();
                displayedColumns.add(column.getIdentifier());
            }
            search.setKeysToSearch(displayedColumns);

            List results = search.executeSearch();

            processResults(results, displayedColumns, findType);

            notFoundLabel.setVisible(findString.length() > 0 && results.size() == 0);
        } catch (InvalidSearchCriteriaException e) {
            logger.error("problem running find ", e);
        }
    }


    protected void resetPanelValues() {
        synchronized(findText) {
            findText.setText("");
        }

        resetInternalPanelValues();
    }


    protected void resetInternalPanelValues() {
        currentCol = "";
        currentId = "";
        currentRowNum = -1;
        currentCellIndex = -1;
    }


    /**
     * Each result is a Map with "ID", "COLS" and "COLS_INDEXES". COLS_INDEXES runs parallel to
     * COLS: entry i is the list of Integer cell indexes for column i. The results are walked in
     * list order and there is no wrap-around, so at the last or first match, next or previous
     * leaves the position unchanged.
     */
    protected void processResults(List results, List displayedColumns, int findType) {
        // if there are no found objects, reset everything
        if(results.size() == 0 && findType == FIND) {
            resetInternalPanelValues();
        }

        // a match has been chosen once the search breaks out of resultsLoop
        resultsLoop:
        for(int k = 0; k < results.size(); k++) {
            Map matchedObjectMap = (Map)results.get(k);
            String foundId = (String)matchedObjectMap.get("ID");
            List matchedCols = (List)matchedObjectMap.get("COLS");
            List colsIndexes = (List)matchedObjectMap.get("COLS_INDEXES");

            for(int i = 0; i < matchedCols.size(); i++) {
                String col = (String)matchedCols.get(i);
                List matchedIndexes = (List)colsIndexes.get(i);

                if(findType == FIND_PREV) {
                    // in case the previous button is pressed
                    if(foundId.equals(currentId)) {
                        if(matchedCols.contains(currentCol)) {
                            List colList = getColIndexes(currentCol, matchedCols, colsIndexes);

                            // currentCellIndex is boxed here, so indexOf searches for the value,
                            // not for a position.
                            int curIndexInList = colList.indexOf(currentCellIndex);

                            // For cell indexes [2, 7, 11] with the current one at 7, the new one
                            // is 2. At 2, the search moves to the previous column.
                            if(curIndexInList > 0) {
                                currentCellIndex = (Integer)colList.get(curIndexInList - 1);
                                break resultsLoop;
                            }

                            // check if there are previous columns before the current
                            if(matchedCols.indexOf(currentCol) - 1 >= 0) {
                                currentCol = (String)matchedCols.get(matchedCols.indexOf(currentCol) - 1);

                                // now find the last occurrence of the new column
                                colList = getColIndexes(currentCol, matchedCols, colsIndexes);
                                currentCellIndex = (Integer)colList.get(colList.size() - 1);

                                break resultsLoop;
                            }

                            // set currentIndex to last index of value in new row
                            if(k > 0) {
                                Map prevMap = (Map)results.get(k - 1);
                                List prevCols = (List)prevMap.get("COLS");
                                currentId = (String)prevMap.get("ID");
                                currentCol = (String)prevCols.get(prevCols.size() - 1);
                                currentRowNum = model.getRowNumber(currentId);

                                List prevMatchedCols = (List)prevMap.get("COLS");
                                List prevColsIndexes = (List)prevMap.get("COLS_INDEXES");

                                colList = getColIndexes(currentCol, prevMatchedCols, prevColsIndexes);
                                currentCellIndex = (Integer)colList.get(colList.size() - 1);
                            }

                            break resultsLoop;
                        }

                        // When the current row has no match in currentCol, only the column loop
                        // ends. Later results have other IDs, so nothing changes.
                        break;
                    }


                } else if (findType == FIND_NEXT){
                    // in case next button is pressed
                   if(foundId.equals(currentId)) {
                        if(matchedCols.contains(currentCol)) {
                            List colList = getColIndexes(currentCol, matchedCols, colsIndexes);

                            int curIndexInList = colList.indexOf(currentCellIndex);

                            // check if there are other occurrences of matching value in the existing column
                            if(curIndexInList != -1 && curIndexInList + 1 < colList.size()) {
                                currentCellIndex = (Integer)colList.get(curIndexInList + 1);
                                break resultsLoop;
                            }

                            // check if there are other columns following the current
                            if(matchedCols.indexOf(currentCol) < matchedCols.size() - 1) {
                                currentCol = (String)matchedCols.get(matchedCols.indexOf(currentCol) + 1);

                                // now find the first occurrence of the new column
                                colList = getColIndexes(currentCol, matchedCols, colsIndexes);
                                currentCellIndex = (Integer)colList.get(0);

                                break resultsLoop;
                            }

                            // At the last column of the current row, the search carries on with
                            // later results. The first one whose row number is above currentRowNum
                            // is then taken by the branch below.
                            break;
                        }

                   } else if(model.getRowNumber(foundId) > currentRowNum && (!foundId.equals(currentId) || !col.equals(currentCol))) {
                        currentId = foundId;
                        currentCol = col;
                        currentRowNum = model.getRowNumber(currentId);
                        currentCellIndex = (Integer)matchedIndexes.get(0);

                        break resultsLoop;
                    }
                   
                } else if(findType == FIND) {

                    // in case the panel just started out and is in its initial state, reset all values

                    if(!foundId.equals(currentId) || !col.equals(currentCol)) {
                        currentId = foundId;
                        currentCol = col;
                        currentRowNum = model.getRowNumber(currentId);
                        currentCellIndex = (Integer)matchedIndexes.get(0);

                        break resultsLoop;

                    } else if(foundId.equals(currentId) && col.equals(currentCol)) {
                        currentRowNum = model.getRowNumber(currentId);
                        currentCellIndex = (Integer)matchedIndexes.get(0);
                        break resultsLoop;
                    }

                }
                
                // In case this is at the beginning, this will ensure that there is some value assigned to variables
                if(currentId == null && currentCol == null) {
                    currentId = foundId;
                    currentCol = col;
                    break resultsLoop;
                }
            }

        }
        
        // A currentCol missing from displayedColumns gives -1, which skips the scrolling below.
        renderer.setRowNum(model.getRowNumber(currentId));
        renderer.setColNum(displayedColumns.indexOf(currentCol));
        renderer.setCellIndex(currentCellIndex);

        // now scroll to the current row and col
        if(renderer.getRowNum() != -1 && renderer.getColNum() != -1 && renderer.getCurrentFindStr().length() > 0) {            
            TableColumn tableColumn = table.getColumn(currentCol);

            tableColumn = table.getColumnModel().getColumn(renderer.getColNum());

            // A column's own CCRenderer would bypass the default FindValueRenderer. It is stored
            // in the FindValueRenderer under the column identifier and then removed from the
            // column. This happens once per column and is not undone here. Columns whose renderer
            // is not a CCRenderer keep it.
            if(!renderer.hasCellRenderer(tableColumn.getIdentifier())) {
                if(tableColumn.getCellRenderer() instanceof CCRenderer) {
                    renderer.addTableCellRenderer(tableColumn.getIdentifier(), tableColumn.getCellRenderer());
                    // set this to null so that our renderer is used
                    tableColumn.setCellRenderer(null);
                }
            }

            Rectangle r = table.getCellRect(renderer.getRowNum(), renderer.getColNum(), false);
            table.scrollRectToVisible(r);
        }

        // The table is repainted even when nothing matched, so the highlight follows the latest
        // search string.
        table.repaint();

    }


    protected DocumentListener getFindDocumentListener(final JTextField findText, final int findType) {
        return new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                performFind(table, model, findText.getText(), findType);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                performFind(table, model, findText.getText(), findType);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                performFind(table, model, findText.getText(), findType);
            }

        };
    }

    protected ActionListener getFindActionListener(final JTextField textField, final int findType) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                performFind(table, model, textField.getText(), findType);
            }

        };
    }


    public void setFocusToFindTextField() {
        findText.requestFocus();
    }


    /**
     * COLS and COLS_INDEXES are parallel lists. colName must be in matchedCols, because otherwise
     * get(-1) throws IndexOutOfBoundsException. Every caller passes a name taken from the same
     * list or checked with contains first.
     */
    private static List getColIndexes(String colName, List matchedCols, List colsIndexes) {
        int idx = matchedCols.indexOf(colName);
        return (List)colsIndexes.get(idx);
    }

}
