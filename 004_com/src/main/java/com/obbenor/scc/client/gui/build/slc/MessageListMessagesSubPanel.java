/*
 * Shows a table of messages backed by a CCOrderedList that is preloaded with the agent's fire-once
 * message list; column 0 holds a boolean tick and column 1 the message id. init wraps that list in
 * a MessageTableModel with custom column classes and swaps a new CCJTable into the "msgTable"
 * scroll pane. The first successful setValues clears every tick, ticks rows whose id matches a map
 * value, adds a right-click popup, and sizes the table. getValues gathers the ids of ticked rows
 * into the messageIds/messageId array. The popup items replace the list with the agent's jeopardy
 * or fire-once list, or tick or untick every row.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.models.MessageTableModel;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

/**
 * Sub panel listing the messages of a message list.
 */
public class MessageListMessagesSubPanel extends SubPanel {

    private static final Logger logger = Logger.Factory.getLogger(MessageListMessagesSubPanel.class);
    /**
     * Reassigned from the scroll pane by several methods, so it holds whichever table was fetched
     * last.
     */
    protected JTable msgTable;
    /**
     * Makes the one-time setup in setValues run once per instance; without it each call would add
     * another mouse listener.
     */
    private boolean modelInitialized = false;
    /**
     * Shared by the table model built in init and the popup actions, which replace its contents.
     */
    CCOrderedList messagesList = new CCOrderedList("MessageList"); //$NON-NLS-1$
    private JPopupMenu popupMenu;

    public MessageListMessagesSubPanel(PanelManager aManager) {
        super(aManager, "messages"); //$NON-NLS-1$

        try {
            // A CCException from the agent is rethrown unchecked, so the panel cannot be
            // constructed without the fire-once list.
            messagesList.replaceList(ControlCenterProxy.getAgent().getFireOnceMessageList());
        } catch (CCException ex) {
            throw new RuntimeException(ex);
        }

        // The tag getValues writes the ticked ids under.
        addXmltags = new String[] { "messageIds.messageId" }; //$NON-NLS-1$
    }

    @Override
    public void init() {
        super.init();

        CCScrollPane scroll = (CCScrollPane) getComponentByName("msgTable"); //$NON-NLS-1$
        if (null != scroll) {
            // Horizontal scrolling matters because column auto-resize is switched off below.
            scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        }


        msgTable = (JTable) scroll.getComp();

        // Column classes pick the renderers: a tag ending in "ICON", or equal to "ENABLED",
        // "FROMNETMAP" or "FROMSTATS", gives Icon; a tag ending in "NUM" gives Integer; any other
        // tag takes the class of its row 0 value, or String when that value is null. For example,
        // tag "MSGNUM" gives Integer.class.
        MessageTableModel model = new MessageTableModel(messagesList) {
            @SuppressWarnings("unchecked")
            @Override
            public Class getColumnClass(int col) {
            	Class colClass = String.class;
            	
            	try {
					if (col >= 0 && col < colTags.length) {
						String colTag = colTagsUpper[col];
						if (colTag.endsWith("ICON") || colTag.equalsIgnoreCase("ENABLED")  //$NON-NLS-1$  //$NON-NLS-2$  
						                || colTag.equalsIgnoreCase("FROMNETMAP") || colTag.equalsIgnoreCase("FROMSTATS")) { //$NON-NLS-1$  //$NON-NLS-2$
						    colClass = Icon.class;
						} else if (colTag.endsWith("NUM")) { //$NON-NLS-1$
							colClass = Integer.class;
						} else {
							// Any exception thrown while resolving the column is swallowed and
							// leaves String.class.
							Object object = getValueAt(0, col);
							colClass = object != null ? object.getClass() :  String.class;
						}
						}
				} catch (Exception ex) {					
				}
                return colClass;
            }
        }; 

       msgTable = new CCJTable("table.messages", model); //$NON-NLS-1$
       // Auto-resize off keeps each column at its own width instead of squeezing columns into the
       // pane.
       msgTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
       scroll.setComp(msgTable);
               
        if (manager.isReadOnly()) {
            getPanel().setReadOnly();
        }

    }

    /**
     * @see com.obbenor.scc.client.gui.build.SubPanel#setValues(java.util.Map)
     */
    @Override
    @SuppressWarnings("unchecked") 
    public void setValues(Map values) {
    
    	// The icon and label are refreshed on every call, even after the table has been set up.
    	String labelId = (String) values.get("id"); //$NON-NLS-1$ 
    	String iconId = (String) values.get("_type"); //$NON-NLS-1$ 
        setIconAndLabel(labelId, iconId);
       
    	try {
            if (!modelInitialized) {
            	
            	CCScrollPane scroll = (CCScrollPane) getComponentByName("msgTable"); //$NON-NLS-1$
                msgTable = (JTable) scroll.getComp();
                                
                // The cast assumes init has already installed the MessageTableModel; if it fails,
                // the exception is logged at debug level, modelInitialized stays false, and the
                // next call retries the setup.
                MessageTableModel model = (MessageTableModel) msgTable.getModel();
                // Clearing first leaves ticked only the rows that merge finds in values.
                deSelectAllRows();
				merge(model, values);
                
                msgTable.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                    }

                    @Override
                    public void mouseReleased(MouseEvent e) {
                        // Either the platform popup trigger or a right-button release opens the
                        // menu.
                        if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
                            doPopupMenu(e);
                        }
                    }
                });

                initTable(msgTable);
                modelInitialized = true;
            }
        } catch (Exception ccex) {
            // Any failure during setup is only logged at debug level, so the panel stays usable
            // but the table may be unticked.
            logger.debug("setValues() failure: ", ccex); //$NON-NLS-1$
        }

    }

    /**
     * The menu is built on first use and reused afterwards; in read-only mode all four items are
     * disabled but the menu still opens.
     */
    private void doPopupMenu(MouseEvent e) {
        if (popupMenu == null) {
            popupMenu = new JPopupMenu();
            JMenuItem jeopardyMenuItem = new JMenuItem(rf.getString("suggestJeopardyList")); //$NON-NLS-1$
            popupMenu.add(jeopardyMenuItem);
            ActionListener jeopardyActionListener = new ActionListener() {

                public void actionPerformed(ActionEvent actionEvent) {
                    // Replaces the contents of messagesList instead of changing the ticks
                    // directly.
                    selectDefaultJeopardyMessageIds();
                }
            };
            jeopardyMenuItem.addActionListener(jeopardyActionListener);

            
            JMenuItem fireOnceMenuItem = new JMenuItem(rf.getString("suggestFireOnceList")); //$NON-NLS-1$
            popupMenu.add(fireOnceMenuItem);

            
            ActionListener fireOnceActionListener = new ActionListener() {

                public void actionPerformed(ActionEvent actionEvent) {
                    selectDefaultFireonceMessageIds();
                }
            };
            fireOnceMenuItem.addActionListener(fireOnceActionListener);

            popupMenu.addSeparator();

            JMenuItem selectAllMenuItem = new JMenuItem(rf.getString("selectAll")); //$NON-NLS-1$
            popupMenu.add(selectAllMenuItem);
            ActionListener selectAllActionListener = new ActionListener() {

                public void actionPerformed(ActionEvent actionEvent) {
                    selectAllRows();
                }
            };
            selectAllMenuItem.addActionListener(selectAllActionListener);

            JMenuItem deSelectAllMenuItem = new JMenuItem(rf.getString("deselectAll")); //$NON-NLS-1$
            popupMenu.add(deSelectAllMenuItem);
            ActionListener deSelectAllActionListener = new ActionListener() {

                public void actionPerformed(ActionEvent actionEvent) {
                    deSelectAllRows();
                }
            };
            deSelectAllMenuItem.addActionListener(deSelectAllActionListener);

            if (manager.isReadOnly()) {
                jeopardyMenuItem.setEnabled(false);
                fireOnceMenuItem.setEnabled(false);
                selectAllMenuItem.setEnabled(false);
                deSelectAllMenuItem.setEnabled(false);
            }

        }
        popupMenu.show(e.getComponent(), e.getX(), e.getY());

    }

    /**
     * Assumes the event source is a JTable and clears its selection.
     */
    public void onEscape(ActionEvent event) {
        JTable paramTable = (JTable) event.getSource();
        paramTable.clearSelection();
    }

    public void initTable(JTable paramTable) {

        // The resource value is replaced by 15. With a row height of 16 and a header height of 20,
        // for example, the height is 15 × 16 + 20 = 260.
        int rows = rf.getInt("rule.param.rows", 10); //$NON-NLS-1$
        rows = 15;

        CCScrollPane scroll = (CCScrollPane) getComponentByName("msgTable"); //$NON-NLS-1$
        
        // The argument is replaced by the table currently in the scroll pane.
        paramTable = (JTable) scroll.getComp();
        
        JTableHeader header = paramTable.getTableHeader();
        Dimension dim = new Dimension(scroll.getWidth(), (rows * paramTable.getRowHeight()) + header.getHeight());
        
        /////////////////////////////////////
        //  Set the Height of the table    //
        ////////////////////////////////////
        scroll.setMinimumSize(dim);
        // Equal minimum, preferred and maximum sizes pin the pane to the computed height.
        scroll.setPreferredSize(dim);
        scroll.setMaximumSize(dim);
        
        paramTable.setSurrendersFocusOnKeystroke(true);

        paramTable.getTableHeader().setReorderingAllowed(false);
        // Row selection is off because column 0's tick carries the selection.
        paramTable.setRowSelectionAllowed(false);

    }


    /**
     * Starts editing the cell under the pointer; outside the table rowAtPoint or columnAtPoint
     * gives -1, and JTable.editCellAt then returns false without editing.
     */
    protected void hover(MouseEvent e) {
        int row = msgTable.rowAtPoint(e.getPoint());
        int col = msgTable.columnAtPoint(e.getPoint());

        msgTable.editCellAt(row, col);
    }

    /**
     * @see com.obbenor.scc.client.gui.build.SubPanel#getValues(java.util.Map)
     */
    @Override
    public void getValues(Map values) {
    	
    	// Reads the table from the pane, not the msgTable field.
    	CCScrollPane scroll = (CCScrollPane) getComponentByName("msgTable"); //$NON-NLS-1$ 
        List  msgIdList = new ArrayList();
        
        if (null != scroll) {            
        	JTable msgIdsTable = (JTable) scroll.getComp();
            CCObjectTableModel myModel = (CCObjectTableModel) msgIdsTable.getModel(); 
            for (int i = 0; i < myModel.getRowCount(); i++) {
                Object val = myModel.getValueAt(i, 0);
                // A row counts as chosen when column 0's string form is "true", which covers both
                // Boolean.TRUE and the string "true". Rows (true,"A"), (false,"B"), (true,"C")
                // yield ["A","C"].
                if (val != null && val.toString().equals("true")) { //$NON-NLS-1$ 
                    msgIdList.add(myModel.getValueAt(i, 1));
                }               
            }
            
        }
        
        // toArray into String[] requires every column 1 value to be a String, otherwise
        // ArrayStoreException is thrown.
        String [] elements = (String[])msgIdList.toArray(new String[0]); 
        // With nothing ticked the attribute is removed rather than written empty.
        if (elements.length >0)
        	CCObject.setAttributeArray((HashMap)values, "messageIds", "messageId", elements); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$ 
        else
        	CCObject.removeAttributeArray(values, "messageIds", "messageId"); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$ 
        
    }
    
    /**
     * @see com.obbenor.scc.client.gui.build.SubPanel#validate(java.util.Map)
     */
    @Override
    public void validate(Map values) throws CCException {
    }

    
    /**
     * Does nothing in this class; subclasses may override it.
     */
    protected void validateRow(MessageTableModel model, int row) throws CCException {
    }

    private void deSelectAllRows() {
        MessageTableModel tblModel = getMessageTableModel();
        if (null != tblModel && tblModel instanceof MessageTableModel) {
            for (int i = 0; i < tblModel.getRowCount(); i++) {
            	tblModel.setValueAt(Boolean.FALSE, i, 0);
            }
            getMessageTable().repaint();
        }
    }

    /**
     * Also refreshes the msgTable field as a side effect.
     */
    private JTable getMessageTable() {
        CCScrollPane scroll = (CCScrollPane) getComponentByName("msgTable"); //$NON-NLS-1$ 
        msgTable = (JTable) scroll.getComp();
        return msgTable;
    }

    /**
     * Returns null when the table's model is not a MessageTableModel, which callers check for.
     */
    private MessageTableModel getMessageTableModel() {
        JTable msgTable = getMessageTable();

        if (msgTable.getModel() instanceof MessageTableModel) {
            MessageTableModel messageTableModel = (MessageTableModel) msgTable.getModel();
            return messageTableModel;
        }

        return null;
    }

    private void selectAllRows() {
        MessageTableModel tblModel = getMessageTableModel();
        if (null != tblModel && tblModel instanceof MessageTableModel) {
            for (int i = 0; i < tblModel.getRowCount(); i++) {
            	tblModel.setValueAt(Boolean.TRUE, i, 0);
            }
            getMessageTable().repaint();
        }
    }

    private void selectDefaultFireonceMessageIds() {
        try {
            // A CCException is rethrown unchecked from within the menu action.
            messagesList.replaceList(ControlCenterProxy.getAgent().getFireOnceMessageList());
        } catch (CCException ex) {
            throw new RuntimeException(ex);
        }
    }



    private void selectDefaultJeopardyMessageIds() {
        try {
        	messagesList.replaceList(ControlCenterProxy.getAgent().getJeopardyMessageList());
        } catch (CCException ex) {
            throw new RuntimeException(ex);
        }
    }

    
    /**
     * containsValue tests every value in the map, not one key, so a row is ticked when its id
     * equals any map value.
     */
    private void merge(MessageTableModel tblModel, Map values) {

        if (null != tblModel && tblModel instanceof MessageTableModel) {
            for (int i = 0; i < tblModel.getRowCount(); i++) {                
                Object object = tblModel.getValueAt(i, 1);
                boolean selected = values.containsValue(object); 
                if( selected) {
                	tblModel.setValueAt(Boolean.TRUE, i, 0);
                }
            }
        }
    }
}
