/*
 * Lists message lists in a sortable single-selection table and wires the buttons that create,
 * remove, duplicate, view or edit them and show help. The constructor fills the fields the
 * ListingFilterView superclass uses before it calls initView. buildObjectListing binds the shared
 * ordered list to a sort model, so changes to the list reach the table. Every selection change
 * calls enableButtons. A double-click and View/Edit open the properties manager with "_duplicate"
 * false, while Duplicate opens the add wizard with it true. Remove checks manage rights, then
 * references, then a confirmation, before it asks the agent to delete by name.
 */
package com.obbenor.scc.client.gui.sla;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.slc.AddMessageListWizard;
import com.obbenor.scc.client.gui.build.slc.MessageListPropertiesManager;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCMessageList;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * View Class for the Message Lists Object Listing and Filter.
 */
public class MessageListListingFilterView extends ListingFilterView implements Constants {	
	
	/** Constructor for MessageListListingFilterView. */
	public MessageListListingFilterView(String title,
			CCOrderedList objects,
			CCSearch search) {
		super(title, objects, search, "messageListlisting");

		role = "slcs";
		tableName = "table.messageList";
		errorMsgString = rf.getMessageString("messageListlisting.selection.error");
		criteriaType = "messageListFilter";
		helpId = "messageLists";
		objectName = "Message Lists";
		// initView is called only after every field above has been set.
		initView();
	}	
	
	protected void buildObjectListing() {
		objectList = objects;
		model = new CCSortTableModel(tableName, objectList);
		model.setObjectList(objectList.getObjectArray());
		// The initial order comes from comparing each object's "id" attribute as a string.
		model.setComparator(CCObject.getStringComparator("id"));
		// The model is registered as a listener on the list, so later changes to the list are
		// passed to it.
		objectList.addListener(model);
		objectTable = new CCJSortableTable(tableName, model);
		model.setTable(objectTable);
		((CCSortTableModel)model).setSortable(true);
		objectTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// With single selection, getSelectedObject refers to at most one row.
		objectTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		objectTable.setFocusable(false);
		objectTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int rowNum = objectTable.rowAtPoint(new Point(e.getX(), e.getY()));
				// The row under the cursor is selected for any button before the button is
				// checked. A right-click therefore selects the row that the popup from
				// mouseReleased then acts on. rowAtPoint gives -1 outside the rows, and then the
				// selection is left unchanged.
				if (rowNum >= 0  &&  rowNum < objectTable.getRowCount())
					objectTable.setRowSelectionInterval(rowNum, rowNum);
				// Only a left-button double-click opens the properties manager. Other buttons only
				// select the row.
				if (e.getButton() != MouseEvent.BUTTON1)
					return;
				if (e.getClickCount() == 2) {
					CCObject obj = getSelectedObject();
					if (obj == null)
						return;
					// Duplicate sets this flag to true on the same object, so it is cleared here
					// before the object is viewed.
					obj.setBooleanAttribute("_duplicate", false);
					CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
					new MessageListPropertiesManager(dialog, obj.getAttributes());
					dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
					dialog.pack();
					dialog.setVisible(true);
				}
			}
			
			public void mouseReleased(MouseEvent e) {
				// Both tests are used because isPopupTrigger depends on the platform and can be
				// false on release. The right-button check still opens the menu in that case.
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
					doPopupMenu(e);
			}
		});
		objectTable.getSelectionModel()
		.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				enableButtons();
			}
		});
	}
	
	protected void setupObjectBttnPanel()  {
		super.setupObjectBttnPanel();
		// createRole, from the superclass, decides whether a new list can be created at all.
		create.setEnabled(createRole);
		create.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// The current row is recorded in selObject, but the wizard below starts from an
				// empty attribute map.
				selObject = ((CCObjectTableModel)objectTable
                        .getModel()).getObject(objectTable.getSelectedRow());
		        HashMap attribs = new HashMap();
		        CCDialog ccdialog = new CCDialog(dialog, true);
		        new AddMessageListWizard(ccdialog, attribs);
		        ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
		        ccdialog.pack();
		        ccdialog.setVisible(true);
		        
			}
		});
		// viewEdit, duplicate and remove start disabled, and enableButtons is called again on each
		// selection change.
		viewEdit.setEnabled(false);
		viewEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ControlCenterProxy.getInstance().getUser();
				CCObject obj = getSelectedObject();
				obj.setBooleanAttribute("_duplicate", false);
				CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
				new MessageListPropertiesManager(dialog, obj.getAttributes());
				dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
				dialog.pack();
				dialog.setVisible(true);
			}
		});
		duplicate.setEnabled(false);
		duplicate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CCObject obj = getSelectedObject();
				if(obj == null){
				    return;
				}
				CCUser user = ControlCenterProxy.getInstance().getUser();
				boolean canManage = user.canManage("slcs", obj);
				// The copy's read-only state follows the user's "slcs" manage right on the source
				// list.
				obj.setReadOnly(!canManage);
				obj.setBooleanAttribute("_duplicate", true);
				CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
				new AddMessageListWizard(dialog, obj.getAttributes());
				dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
				dialog.pack();
				dialog.setVisible(true);
			}
		});
		remove.setEnabled(false);
		remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CCMessageList obj = (CCMessageList)getSelectedObject();
				if (obj == null)
					return;
				CCUser user = ControlCenterProxy.getInstance().getUser();
				boolean canManage = user.canManage("slcs", obj);
				// The checks run in a fixed order: authorization, then references, then
				// confirmation. Each failure shows its own message and stops.
				if (!canManage) {
						CCMessageDialog msg = new CCMessageDialog(
								ControlCenterMainApp.getMainApp(),
								"msg.removeMessageListNotAuthorized",
								JOptionPane.ERROR_MESSAGE);
						msg.setMessage(
										"msg.removeMessageListNotAuthorized.text",
										obj.getName());
						msg.show();
						return;
					}
				String references = obj.getReferences();
				// Any non-empty references string blocks removal, and the string is shown in the
				// error text. An empty string lets removal go on.
				if (!references.equals("")) {
						CCMessageDialog msg = new CCMessageDialog(
								ControlCenterMainApp.getMainApp(),
								"msg.referencedMessageListError",
								JOptionPane.ERROR_MESSAGE);
						msg.setMessage(
										"msg.referencedMessageListError.text",
										obj.getName(), references);
						msg.show();
						return;
					}
				CCMessageDialog msg = new CCMessageDialog(
						dialog,
						"msg.confirmRemoveMessageList",
						JOptionPane.OK_CANCEL_OPTION);
				msg.setMessage("msg.confirmRemoveMessageList.text",obj.getName());
				int action = msg.show();
				// A result of 0 from the OK/Cancel dialog is taken as confirmation. Any other
				// result cancels.
				if (action == 0) {
					try {
						ControlCenterProxy.getInstance();
						ControlCenterProxy.getAgent()
								.deleteMessageList(obj.getName());
						obj = null;
						enableButtons();
					} catch (CCException ex) {
						CCMessageDialog errorMsg = new CCMessageDialog(
								ControlCenterMainApp.getMainApp(),
								"msg.confirmRemoveMessageListError",
								JOptionPane.ERROR_MESSAGE);
						errorMsg.setMessage(ex.getMessage());
						errorMsg.show();
					}
				}
			}
		});
		help.setEnabled(true);
		help.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				ControlCenterMainApp.getMainApp().displayHelp("messageLists", e);
			}
		});
		// The buttons sit in a right-aligned row at the bottom of a new panel, in the order
		// create, remove, duplicate, viewEdit, help.
		objectBttnPanel = new JPanel(new BorderLayout());
		JPanel horizontalBttnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		horizontalBttnPanel.add(create);
		horizontalBttnPanel.add(remove);
		horizontalBttnPanel.add(duplicate);
		horizontalBttnPanel.add(viewEdit);
		horizontalBttnPanel.add(help);
		objectBttnPanel.add(horizontalBttnPanel, BorderLayout.SOUTH);
	}
	
    /**
     * Builds a message-list properties manager bound to the given dialog and attribute map.
     */
    public PropertiesPanelManager createPropertiesManager(CCDialog ccdialog, Map attributes) {
        return new MessageListPropertiesManager(ccdialog, attributes);
    }
}
