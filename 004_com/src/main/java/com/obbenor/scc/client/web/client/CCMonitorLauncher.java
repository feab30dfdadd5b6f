/*
 * Lets the user pick servers and then opens a monitor frame for them. Building a launcher
 * immediately shows a pick-list dialog of node ids gathered from the typed groups and sorted. On
 * OK, the comma-separated selection is split into node ids. It is also appended to a title chosen
 * by the type code. A new CCMonitor is added to the main panel only when the panel has no frame
 * for that title. An empty selection shows an alert and keeps the dialog open.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.data.CCWGroup;
import com.obbenor.scc.client.web.client.data.CCWNode;
import com.obbenor.scc.client.web.client.data.CCWOrderedList;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CCMonitorLauncher {

	public static SCCWebClientProperties cp = SCCWebClientProperties
			.getInstance();

	// Messages
	public final static String SELECT_SERVER_MSG = cp
			.getLabel("SELECT_SERVER_MSG");

	SCCWebPickListDialog dialog;

	/**
	 * Type code 1 to 4 selects the title label on OK; code 1 also filters FTP and CE nodes out of
	 * the candidate list.
	 */
	int type;

	public CCMonitorLauncher(int type) {
		this.type = type;

		// The dialog opens from the constructor, so creating the object is enough to start the
		// flow.
		launchServerDialog();

	}

	protected void launchServerDialog() {

		// get list of all nodes

		List allObjects = getAllServerObjects();
		// An empty list means the dialog opens with nothing preselected.
		List selectedValues = new ArrayList();

		// launch dialog box with list of nodes
		dialog = new SCCWebPickListDialog(1, allObjects, selectedValues, null,
				null, null) {

			protected Button getOkButton() {
				Button ok = new Button(OK);
				ok.addClickListener(new ClickListener() {
					// When the user press the ok button it will open the
					// Monitor
					public void onClick(Widget sender) {
						String selectedValues = pickListPanel
								.getSelectedValuesCommaSeperated();
						if (selectedValues != null
								&& selectedValues.length() > 0) {
							// A selection of "n1,n2" yields ids ["n1","n2"] and a title like the
							// alertview label, the dash label, then "n1,n2".
							String nodeIds[] = selectedValues.split(",");
							if (nodeIds.length > 0) {
								// Type codes outside 1 to 4 leave the title empty.
								String title = "";
								if (CCMonitorLauncher.this.type == 3)
									title = cp.getLabel("alertview") + " "
											+ cp.getLabel("dash") + " "
											+ selectedValues;
								else if (CCMonitorLauncher.this.type == 4)
									title = cp.getLabel("handledalertview") + " "
											+ cp.getLabel("dash") + " "
											+ selectedValues;
								else if (CCMonitorLauncher.this.type == 1)
									title = cp
											.getLabel("queuedProcessViewer.title")
											+ " "
											+ cp.getLabel("dash")
											+ " "
											+ selectedValues;
								else if (CCMonitorLauncher.this.type == 2)
									title = cp
											.getLabel("completedProcessViewer.title")
											+ " "
											+ cp.getLabel("dash")
											+ " "
											+ selectedValues;
								else if (CCMonitorLauncher.this.type == 4)
									title = cp
											.getLabel("completedProcessViewer.title")
											+ " "
											+ cp.getLabel("dash")
											+ " "
											+ selectedValues;
								SCCWebMainPanel panel = SCCWebMainPanel
										.getPanelInstance();
								// The title acts as the frame key. If the panel finds a frame with
								// this title, no new monitor is created; otherwise a fresh one is
								// added.
								if (!panel.checkFrameAndShow(title)) {
									CCMonitor table = new CCMonitor(title,
											nodeIds, CCMonitorLauncher.this.type);
									panel.addInternalFrame(table);
								}
							}
							// The dialog closes only after a non-empty selection; the else branch
							// alerts and leaves it open for another try.
							CCMonitorLauncher.this.dialog.hide();

						} else {
							Window.alert(SELECT_SERVER_MSG);
						}
					}
				});
				return ok;
			}

		};
		dialog.show();
		// Centering happens after show so that the dialog's offset size is known.
		int frameLeft = (Window.getClientWidth() - dialog.getOffsetWidth()) / 2;
		int frameTop = (Window.getClientHeight() - dialog.getOffsetHeight()) / 2;
		dialog.setPopupPosition(frameLeft, frameTop);
	}

	public void launchMonitor() {
		
	}

	/**
	 * Null groups and null node arrays are skipped; for type 1, nodes with a null type are skipped
	 * too.
	 */
	private List getAllServerObjects() {
		List allObjects = new ArrayList();
		CCWOrderedList typedGroups = SCCWebClient.getWebClient()
				.getTypedGroupsList();
		ArrayList l = typedGroups.getChildren();
		for (int i = 0; i < l.size(); i++) {
			CCWGroup group = (CCWGroup) l.get(i);
			if (group != null) {
				CCWNode[] nodes = group.getNodes();
				if (nodes != null) {
					for (int j = 0; j < nodes.length; j++) {
						if (type == 1) {
							String nodeType = nodes[j].getType();
							if (nodeType != null && !nodeType.equals("FTP") && !nodeType.equals("CE")) 
									allObjects.add(nodes[j].getId());
							
						} else {
							allObjects.add(nodes[j].getId());
						}
					}
				}
			}
		}
		// Ids are sorted in natural order, so the dialog lists servers alphabetically when the ids
		// are strings.
		Collections.sort(allObjects);
		return allObjects;
	}

}
