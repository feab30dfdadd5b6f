/*
 * Builds a dialog that shows the values collected by the add-SLC-group wizard, grouped into
 * titled, read-only sections. The constructor stores the wizard's values map and the manager, then
 * createDialog runs gatherInfo, buildPanel and setupPanel in that order. gatherInfo must come
 * first, because buildSummaryPanel reads each section's map from panelList by the keys listed in
 * the "simpleSlcGroup.summary.titles" resource. Each non-empty section is turned into a
 * label/text-area grid by buildStandardPanel, and the sections are stacked in one scrolled column.
 * OK runs doAction, which does nothing here, and closes the dialog unless doAction throws.
 */
package com.obbenor.scc.client.gui.build.slc.simple;

import com.obbenor.scc.client.gui.build.CCPanelBuilder;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;

public class SimpleSlcGroupSummaryDialog extends CCDialog {
	private static ResourcesFactory rf = ResourcesFactory.getInstance();
	private CCJPanel panel;
	protected Map values;
	boolean okPressed = false;
	AddSimpleSlcGroupWizard manager;
	/**
	 * Maps a section key to that section's field-name-to-text map. Every title in the titles
	 * resource needs an entry here, because buildSummaryPanel calls isEmpty on the looked-up map
	 * without a null check.
	 */
	Map<String, Map> panelList = new HashMap<String, Map>();
	private static final double preferredSize = TableLayout.PREFERRED;
	private static final double fillSize = TableLayout.FILL;
	private static final double rowGap = 10;
	private static final double colGap = 10;
	private static final String TEXTAREA = "textarea";
	private static final int TYPE_TEXTAREA = 5;

	public SimpleSlcGroupSummaryDialog(JDialog dialog, Map values, PanelManager manager) throws CCException {
		super(dialog);
		this.values = values;
		// The cast fails with ClassCastException unless the manager passed in is an
		// AddSimpleSlcGroupWizard.
		this.manager = (AddSimpleSlcGroupWizard) manager;
		createDialog();
	}

	private void createDialog() throws CCException {
		gatherInfo();
		buildPanel();
		setupPanel();
	}

	/**
	 * @throws CCException
	 */
	private void gatherInfo() throws CCException {
		// The wizard must return at least two maps: the first is shown as the applied rules and
		// the second as the ignored rules.
		ArrayList<Map> rules = manager.getRules(values);
		panelList.put("Rule", rules.get(0));
		panelList.put("RuleIgnored", rules.get(1));
		panelList.put("Calendar", manager.getCalendarValues(values));
		panelList.put("Schedule", manager.mapScheduleValues(values));
		panelList.put("Action", manager.mapActionValues(values));
		panelList.put("Milestone", manager.mapMilestoneValues(values));
		panelList.put("SLC", manager.mapSlcValues(values));
	}

	private void buildPanel() {
		panel = buildSummaryPanel();
		// This 500x360 size replaces the 100x350 preferred size set inside buildSummaryPanel, so
		// pack sizes the dialog from 500x360.
		panel.setPreferredSize(new Dimension(500, 360));

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(panel, BorderLayout.CENTER);
		JButton ok = new JButton(rf.getString("button.ok"));
		JButton cancel = new JButton(rf.getString("button.cancel"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOk(e);
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onCancel(e);
			}
		});
		JPanel bp = new JPanel();
		BoxLayout bl = new BoxLayout(bp, BoxLayout.X_AXIS);
		bp.setLayout(bl);
		// The glue comes first and takes up the free width, so the buttons sit at the right edge,
		// with 10-pixel struts between and after them.
		bp.add(Box.createHorizontalGlue());
		bp.add(Box.createHorizontalStrut(10));
		bp.add(ok);
		bp.add(Box.createHorizontalStrut(10));
		bp.add(cancel);
		bp.add(Box.createHorizontalStrut(10));
		// The content pane uses BorderLayout: the summary goes in the centre and the button row
		// goes along the bottom.
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(bp, BorderLayout.SOUTH);
		pack();

	}

	private CCJPanel buildSummaryPanel() {
		String[] panelTitles = rf.getStrings("simpleSlcGroup.summary.titles");
		CCJPanel panel = null;

		CCJPanel mainPanel = null;
		mainPanel = new CCJPanel();

		// Rows alternate between a 10-pixel gap and a preferred-height row. With 3 titles the rows
		// are {10, P, 10, P, 10, P}, so section i goes in row 2i+1.
		double[] rows = new double[panelTitles.length * 2];
		for (int i = 0; i < rows.length; i++) {
			if (i % 2 == 0)
				rows[i] = rowGap;
			else
				rows[i] = preferredSize;
		}

		double[] cols = { fillSize };
		double[][] sizes = { cols, rows };

		TableLayout layout = new TableLayout(sizes);
		mainPanel.setLayout(layout);

		// j follows the odd rows only. A section whose map is empty is skipped, which leaves its
		// preferred row empty while its gap row above it stays.
		for (int i = 0, j = 1; i < panelTitles.length; i++, j += 2) {
			String title = rf.getString("simpleSlcGroup.summary." + panelTitles[i] + ".title");
			// The labels key is built from the resolved title text, not the raw key, and that same
			// text is passed on as panelName for the per-field label keys.
			String[] compTagNames = rf.getStrings("simpleSlcGroup.summary." + title + ".labels");
			String panelName = title;
			Map values = panelList.get(panelTitles[i]);
			if (!values.isEmpty()) {
				CCJPanel subPanel = buildStandardPanel(panelName, compTagNames, values, false);
				mainPanel.add(subPanel, "0," + j, panelName);
			}
		}

		CCJPanel north = new CCJPanel(new BorderLayout());
		CCJPanel titlePanel = new CCJPanel();
		String title = rf.getString("simpleSlcGroup.summary.title");

		// The heading strip is a 10-pixel top gap, one preferred-height row and a 5-pixel bottom
		// gap. The title goes in the middle fill column and an empty label named "cObjectName"
		// goes on the right.
		double[] rowsN = { rowGap, preferredSize, (rowGap / 2) };
		double[] colsN = { preferredSize, fillSize, preferredSize };
		double[][] sizesN = { colsN, rowsN };
		TableLayout layoutN = new TableLayout(sizesN);
		titlePanel.setLayout(layoutN);
		titlePanel.add(new CCJLabel(title), "1,1");
		titlePanel.add(new CCJLabel(), "2,1", "cObjectName");
		titlePanel.setBorder(new MatteBorder(0, 0, 1, 0, Color.black));
		CCJPanel descPanel = new CCJPanel();
		north.add(titlePanel, BorderLayout.NORTH, BorderLayout.NORTH);
		north.add(descPanel, BorderLayout.CENTER, BorderLayout.CENTER);

		CCJPanel northMainPanel = new CCJPanel();
		double[] rowsNM = { preferredSize };
		// The heading gets 10-pixel margins on its left and right.
		double[] colsNM = { rowGap, fillSize, rowGap };
		double[][] sizesNM = { colsNM, rowsNM };
		TableLayout layoutNM = new TableLayout(sizesNM);
		northMainPanel.setLayout(layoutNM);
		northMainPanel.add(north, "1,0", "northpanel");

		panel = new CCJPanel(new BorderLayout());
		panel.add(northMainPanel, BorderLayout.NORTH, BorderLayout.NORTH);
		final JScrollPane scrollpane = new JScrollPane(mainPanel);
		// Resetting the viewport is deferred to the event queue, so it runs after the pending
		// layout work and the summary opens scrolled to the top.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				scrollpane.getViewport().setViewPosition(new Point(0, 0));
			}
		});
		JScrollBar verticalScrollBar = scrollpane.getVerticalScrollBar();
		verticalScrollBar.setValue(verticalScrollBar.getMinimum());
		panel.add(scrollpane, BorderLayout.CENTER, "confirmScroll");
		// Registers the inner section column, not the scroll pane, under the name "Center".
		panel.putComponent("Center", mainPanel);
		panel.setPreferredSize(new Dimension(100, 350));
		return panel;
	}

	private void setupPanel() {

	}

	/**
	 * If doAction throws a CCException, the dialog stays open and shows the exception's short and
	 * full messages. The error title comes from the resource key getName() + ".errorTitle".
	 */
	public void onOk(ActionEvent e) {
		try {
			doAction();
			dispose();
		} catch (CCException ccex) {
			ResourcesFactory resources = ResourcesFactory.getInstance();
			CCJOptionPane.showMessageDialog(this, ccex.getMessage(), ccex.getFullMsg(), resources.getString(getName() + ".errorTitle"),
					JOptionPane.ERROR_MESSAGE);
		}

	}

	public void onCancel(ActionEvent e) {
		dispose();
	}

	/**
	 * Performs the dialog's action; does nothing by default.
	 * 
	 * @throws CCException
	 */
	public void doAction() throws CCException {
	}

	/**
	 * Lays out one section: the label for each tag goes in column 1 and a wrapped, non-editable
	 * text area holding values.get(tag) goes in column 3, under a title strip keyed by panelName.
	 */
	private CCJPanel buildStandardPanel(String panelName, String[] compTagNames, Map values, boolean confirmPanel) {

		CCJPanel mainPanel = new CCJPanel(new BorderLayout());
		CCJPanel centerPanel = new CCJPanel();

		// There are 2n+1 rows, with gaps at every even index. For 2 tags the rows are {10, P, 10,
		// P, 10}, and the pairs land in rows 1 and 3.
		double[] rows = new double[compTagNames.length * 2 + 1];
		String[] rowsStrs = null;
		double rowGap = 10;
		if (rowsStrs == null) {
			for (int i = 0; i < rows.length; i++) {
				if (i % 2 == 0)
					rows[i] = rowGap;
				else if (i == rows.length - 1)
					rows[i] = TableLayout.FILL;
				else
					rows[i] = TableLayout.PREFERRED;
			}
		}

		double colGap = 10;
		// The columns are a margin, a label column as wide as the widest label, a gap, a value
		// column that takes the remaining width, and a margin.
		double[] cols = { colGap, TableLayout.PREFERRED, colGap, TableLayout.FILL, colGap };
		double[][] sizes = { cols, rows };
		TableLayout layout = new TableLayout(sizes);

		centerPanel.setLayout(layout);
		CCJLabel label = null;
		JTextArea comp = null;
		for (int i = 1, j = 0; j < compTagNames.length; i += 2, j++) {
			String labelText = rf.getString("simpleSlcGroup.summary." + panelName + ".label." + compTagNames[j]);
			label = new CCJLabel(labelText);
			comp = new JTextArea();
			comp.setLineWrap(true);
			comp.setWrapStyleWord(true);
			comp.setEditable(false);
			comp.setName(compTagNames[j]);
			// Each value must be a String or absent. An absent key leaves the area empty, while
			// any other type fails the cast.
			comp.setText((String) values.get(compTagNames[j]));
			// The "l,t" alignment keeps each label at the top-left of its cell, so it lines up
			// with the first line of a value that wraps onto several lines.
			centerPanel.add(label, "1," + i + ",l,t", rf.getString(compTagNames[j] + ".label"));
			centerPanel.add(comp, "3," + i, compTagNames[j]);
		}

		CCJPanel northMainPanel = CCPanelBuilder.buildStandardTitlePanel("simpleSlcGroup.summary." + panelName);
		mainPanel.add(centerPanel, BorderLayout.CENTER, BorderLayout.CENTER);
		mainPanel.add(northMainPanel, BorderLayout.NORTH, BorderLayout.NORTH);
		return mainPanel;
	}
}
