/*
 * Lets the user reorder a list of node authorities in a single-selection table, then submit the
 * new order to the agent as an update job. Each row carries an "order" attribute. The up and down
 * buttons swap that value with the neighbouring row, re-sort the shared list and keep the moved
 * row selected. OK calls save, which opens a job options dialog. Its OK button checks the timing
 * choice and calls submitJob, which reads the same options panel, builds one config object per row
 * and sends them in one call. save must run before getButtonPanel's listeners or submitJob read
 * the panel field.
 */
package com.obbenor.scc.client.gui.node.config;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.CCPanelBuilder;
import com.obbenor.scc.client.gui.models.CCSearchTableModel;
import com.obbenor.scc.client.gui.node.config.build.StartNodeConfigJobDialog;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJButton;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNodeAuth;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.NodeAuthComparator;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.JobID;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel for reordering the group authorities of a node. The authorities are
 * shown in a table; the selected row can be moved up or down and the new
 * ordering is submitted to the node as a configuration job.
 */
public class FunctionalAuthGroupReorderPanel extends JPanel {

	private static final String TABLE_NAME = "table.functionalauthReordeTbl";

	CCDialog dialog;

	/**
	 * Holds the authorities being reordered; the move buttons call sort() on it after changing
	 * "order" values.
	 */
	CCOrderedList list;

	public CCDialog getDialog() {
		return dialog;
	}

	public CCOrderedList getList() {
		return list;
	}

	public CCSearchTableModel getModel() {
		return model;
	}

	protected CCJSortableTable table;

	protected CCSearchTableModel model;

	private ResourcesFactory rf = ResourcesFactory.getInstance();

	protected transient ImageLoader im = ImageLoader.getInstance();

	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();

	private static final double fillSize = TableLayout.FILL;

	private static final double preferredSize = TableLayout.PREFERRED;

	// Buttons
	JButton upBtn = new JButton(im.getImageIcon("btn_move_up.gif"));
	JButton downBtn = new JButton(im.getImageIcon("btn_move_down.gif"));

	JButton okBtn = new JButton(rf.getString("button.ok"));

	JButton cancelBtn = new JButton(rf.getString("button.cancel"));

	JButton helpBtn = new JButton(rf.getString("button.help"));

	/**
	 * Constructor for the FunctionalAuthGroupReorderPanel.
	 * 
	 * @param dialog
	 *            The containing dialog; its title is used for the job dialog.
	 * 
	 * @param list
	 *            The group authorities to reorder.
	 * 
	 */
	public FunctionalAuthGroupReorderPanel(CCDialog dialog, CCOrderedList list) {
		this.dialog = dialog;
		this.list = list;
		init();
	}

	/**
	 * Initialize all UI components of this panel and wire up the button
	 * actions.
	 */
	private void init() {

		// Create and arrange the components.
		if (list != null) {
			model = new CCSearchTableModel(TABLE_NAME, list);
		}

		table = new CCJSortableTable(TABLE_NAME, model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Every selection change recomputes which move buttons may be used.
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						enableButtons();
					}
				});
		model.setComparator(new NodeAuthComparator(true));

		// Numbers the rows 1..n as strings in the current display order, so a move only has to
		// swap two neighbouring values; three rows get "1", "2" and "3".
		for (int i = 0; i < table.getRowCount(); i++) {
			CCNodeAuth na = (CCNodeAuth) model.getObject(i);
			// number the rows in display order
			na.setAttribute("order", "" + (i + 1));
		}

		// TableLayout takes columns first, then rows; the table goes in column 1, row 1 and the
		// button panel in column 1, row 3, with 10-pixel gaps around them.
		double[] rows = { 10.0, preferredSize, 10.0, preferredSize };
		double[] cols = { 10.0, preferredSize, 10.0 };

		TableLayout tl = new TableLayout(new double[][] { cols, rows });
		JPanel main = new JPanel();
		main.setLayout(tl);

		main.add(new JScrollPane(table), "1,1");

		setLayout(new BorderLayout());
		add(main, BorderLayout.CENTER);

		JPanel btnPanel = new JPanel(new BorderLayout(0, 10));

		// Panel for top button
		JPanel orderBtnPanel = new JPanel();
		JLabel label = new JLabel("Select a row and click to reorder:");

		double[] rows1 = { preferredSize };
		// The label and the up and down buttons sit in columns 1, 3 and 5, and the last column
		// fills any extra width.
		double[] cols1 = { 10.0, preferredSize, 10.0, preferredSize, 5.0, preferredSize,
				fillSize };
		TableLayout tl1 = new TableLayout(new double[][] { cols1, rows1 });
		orderBtnPanel.setLayout(tl1);

		orderBtnPanel.add(label, "1,0");
		orderBtnPanel.add(upBtn, "3,0");
		orderBtnPanel.add(downBtn, "5,0");

		// Add top button panel to content pane
		btnPanel.add(orderBtnPanel, BorderLayout.NORTH);

		// Add button panel below the table
		main.add(btnPanel, "1,3");

		// Set up buttons
		upBtn.setEnabled(false);
		// The move buttons stay disabled until enableButtons sees a selected row, and OK stays
		// disabled until the first move.
		downBtn.setEnabled(false);
		okBtn.setEnabled(false);

		upBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Any move enables OK, so a job can be submitted for the changed order.
				okBtn.setEnabled(true);
				int row = table.getSelectedRow();
				CCNodeAuth lowOrder = (CCNodeAuth) model
						.getObject(row - 1);
				CCNodeAuth currentRow = (CCNodeAuth) model
						.getObject(row);
				// The selected row r holds order r+1 and the row above holds r, so this swaps
				// them; with r = 2, the selected row goes from "3" to "2" and the row above from
				// "2" to "3".
				currentRow.setAttribute("order", "" + row);
				lowOrder.setAttribute("order", "" + (row + 1));
				list.sort();
				// Keeps the moved authority selected at its new index, so repeated clicks keep
				// moving the same row.
				table.setRowSelectionInterval(row - 1, row - 1);

			}
		});

		downBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				okBtn.setEnabled(true);
				int row = table.getSelectedRow();
				CCNodeAuth highOrder = (CCNodeAuth) model
						.getObject(row + 1);
				CCNodeAuth currentRow = (CCNodeAuth) model
						.getObject(row);
				// The selected row r holds order r+1 and the row below holds r+2, so this swaps
				// them; with r = 0, the selected row becomes "2", the next row becomes "1", and
				// the selection moves to index 1.
				currentRow.setAttribute("order", "" + (row + 2));
				highOrder.setAttribute("order", "" + (row + 1));
				list.sort();
				table.setRowSelectionInterval(row + 1, row + 1);

				for (int i = 0; i < table.getRowCount(); i++) {
					CCNodeAuth na = (CCNodeAuth) model.getObject(i);
				}

			}
		});

		// OK, Cancel and Help are right-aligned under the move controls.
		JPanel okBtnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okBtnPanel.add(okBtn);
		okBtnPanel.add(cancelBtn);
		okBtnPanel.add(helpBtn);

		btnPanel.add(okBtnPanel, BorderLayout.SOUTH);

		// Opens the help page for reordering group authorities.
		helpBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ControlCenterMainApp.getMainApp().displayHelp(
						"reorderGroupAuthorities", e);
			}
		});

		// Opens the job options dialog to submit the new ordering.
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});

		// Close without any action.
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closes the reorder dialog without submitting, so the changed order values are
				// never sent.
				dialog.dispose();
			}
		});
	}

	/**
	 * Set by save and read later by the job dialog's OK listener and by submitJob.
	 */
	CCJPanel panel = null;

	/**
	 * Builds the job options dialog from the "addfunctionalauth.otheroptions" panel and shows it
	 * over the reorder dialog.
	 */
	private void save() {
		panel = CCPanelBuilder.buildCustomPanel("addfunctionalauth.otheroptions");
		JRadioButton timingRadio1 = (JRadioButton) panel
				.getComponentByName("timingradio1");
		// Preselects the first timing option, so the OK check in getButtonPanel passes unless the
		// user changes it.
		timingRadio1.setSelected(true);

		JCheckBox checkBox = (JCheckBox) panel.getComponentByName("disposition");
		checkBox.setText(rf.getString("addfunctionalauth.otheroptions.controls.disposition.clabel_update"));
		// The job dialog is owned by the reorder dialog and uses the same title through getTitle,
		// which can be null.
		CCDialog jobDialog = new CCDialog(getDialog());
		jobDialog.getContentPane().setLayout(new BorderLayout());
		jobDialog.getContentPane().add(panel, BorderLayout.CENTER);
		jobDialog.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
		jobDialog.setTitle(getTitle());
		jobDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
		jobDialog.pack();
		jobDialog.setVisible(true);
	}

	/**
	 * Builds the OK, Cancel and Help buttons of the job options dialog.
	 * 
	 * @return the button panel
	 */
	private JPanel getButtonPanel()
	{
		// OK needs one of the two timing options; if neither is selected it shows an error and
		// leaves both dialogs open.
		CCJButton viewer = new CCJButton(rf.getString("button.ok"));
		viewer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				JRadioButton timingRadio1 = (JRadioButton) panel
						.getComponentByName("timingradio1");
				JRadioButton timingRadio2 = (JRadioButton) panel
						.getComponentByName("timingradio2");
				if (!timingRadio1.isSelected() && !timingRadio2.isSelected()) {

					JOptionPane.showMessageDialog(
							dialog,
							rf
									.getMessageString("msg.netmap.otheroptions.error"),
							"Error", JOptionPane.ERROR_MESSAGE);
				} else {
					// Disposes the reorder dialog held in the dialog field, then submits the job.
					dialog.dispose();
					submitJob();
				}
			}
		});

		CCJButton close = new CCJButton(rf.getString("button.cancel"));
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closes only the window that holds this button, which is the job dialog; the
				// reorder dialog stays open.
				SwingUtilities.getWindowAncestor((Component) e.getSource()).dispose();
			}
		});

		CCJButton help = new CCJButton(rf.getString("button.help"));
		help.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ControlCenterMainApp.getMainApp().displayHelp(
						"configobjectsubmitjob", e);
			}
		});

		JPanel buttonPanel = new JPanel();

		// Horizontal glue pushes the three buttons to the right, and 5-pixel struts space them
		// apart.
		BoxLayout l = new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS);
		buttonPanel.setLayout(l);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(viewer);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(close);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(help);
		buttonPanel.add(Box.createHorizontalStrut(5));

		return buttonPanel;

	}

	/**
	 * Submits the reordered group authorities as an update job to the node
	 * and shows the job dialog if a job was started.
	 **/

	protected void submitJob() {

		boolean checked = false;

		JCheckBox checkBox = (JCheckBox) panel.getComponentByName("disposition");
		if (checkBox.isSelected()) {
			checked = true;
		}

		// The disposition checkbox maps to 2 when checked and 1 otherwise.
		int disp = (checked ? 2 : 1);

		JobID jobId;
		// The first timing option leaves hold false and the second sets it to true.
		boolean hold = false;
		JRadioButton timingRadio1 = (JRadioButton) panel
				.getComponentByName("timingradio1");
		JRadioButton timingRadio2 = (JRadioButton) panel
				.getComponentByName("timingradio2");
		if (timingRadio1.isSelected()) {
			hold = false;
		} else if (timingRadio2.isSelected()) {
			hold = true;
		}
		List configObjects = new ArrayList();
		List serverList = new ArrayList();
		boolean serverAdded = false;
		// Builds one config object from each row's attributes in the current display order, so the
		// list sent carries the new ordering.
		for (int i = 0; i < table.getRowCount(); i++) {
			CCNodeAuth na = (CCNodeAuth) model.getObject(i);
			String serverId = null;
			// The server id is the id of the row's grandparent, or null if the row has no parent
			// or grandparent.
			if (na.getParent() == null || na.getParent().getParent() == null) {
				serverId = null;
			} else {
				serverId = na.getParent().getParent().getId();
			}
			ConfigObject co = NodeConfigUtils.getConfigObject(
					4, na.getAttributes(), (CCObject) null);
			configObjects.add(co);

			// Only the first row's server id is put in serverList, so the update goes to a single
			// server.
			if (!serverAdded) {
				serverAdded = true;
				serverList.add(serverId);
			}
		}
		try {
			// A non-null job id opens the start-job dialog. A CCException is shown as an error
			// message and nothing else happens.
			jobId = cc.getAgent().update(serverList, configObjects, disp,
					hold);
			if (jobId != null) {
				StartNodeConfigJobDialog startDialog = new StartNodeConfigJobDialog(
						ControlCenterMainApp.getMainApp(), true,
						jobId);
				startDialog.pack();
				startDialog.setResizable(false);
				startDialog
						.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
				startDialog.setVisible(true);
			}
		} catch (CCException e) {
			JOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(),
					e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Returns null when the panel has no dialog.
	 */
	public String getTitle() {
		String title = null;
		if (dialog != null) {
			title = dialog.getTitle();
		}
		return title;
	}

	/**
	 * This method enables or disables the up and down arrow buttons depending
	 * on the location of the selected Group in the table. If the user selects
	 * the bottom Group then the down arrow button is disabled. If the user
	 * selects the topmost Group then the up arrow button is disabled.
	 */
	private void enableButtons() {
		int[] rows = table.getSelectedRows();
		// The table uses single selection; events that leave no row selected disable both move buttons.
		if (rows.length != 1) {
			upBtn.setEnabled(false);
			downBtn.setEnabled(false);
			return;
		}
		model.getObject(table.getSelectedRow());
		// With three rows, selecting index 2 disables down and enables up, index 0 does the
		// reverse, and index 1 enables both. With a single row no branch matches, so both buttons
		// keep their earlier state.
		if (table.getSelectedRow() == table.getRowCount() - 1
				&& table.getRowCount() > 1) {
			downBtn.setEnabled(false);
			upBtn.setEnabled(true);
		} else if (table.getSelectedRow() == 0 && table.getRowCount() > 1) {
			downBtn.setEnabled(true);
			upBtn.setEnabled(false);
		} else if (table.getSelectedRow() > 0 && table.getRowCount() > 1) {
			downBtn.setEnabled(true);
			upBtn.setEnabled(true);
		}

	}
}
