package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.common.constants.GUIConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Simple class to reduce the complexity of using GridBagLayout and instead allow for components to be positioned by
 * column and row cells. The number of columns is derived from the number of label:component pairs per row.
 */
public class LayoutAssistant {

	/**
	 * Number of cols allowed for the gridbagLayout on the current JPanel.
	 */
	private int cols;

	/**
	 * Number of rows allowed for the gridbagLayout on the current JPanel.
	 */
	private int rows;

	/**
	 * Current Jpanel that the class is manipulating.
	 */
	private JPanel jp;

	/**
	 * Determines if components default to left-alighning or right aligning.
	 */
	private boolean leftAlign;

	/**
	 * GridBagConstraint we use for every componet that is added to the layout.
	 */
	public GridBagConstraints gbc;

	/**
	 * Current cell dimension.
	 */
	protected Dimension d;

	/**
	 * Constructor
	 * 
	 * @param panel
	 *            Current JPanel we are manipualting
	 * @param labelCompCols
	 *            Number of columns (per each label:control pair)
	 * @param rowCount
	 *            Number of rows
	 * @param labelAlignLeft
	 *            true if left aligning or right aligning labels
	 */
	public LayoutAssistant(JPanel panel, int labelCompCols, int rowCount, boolean labelAlignLeft) {
		// Each label:component pair takes three grid columns (label, component, gap) and the
		// trailing gap is dropped, e.g. 2 pairs give 2*3-1 = 5 columns.
		cols = labelCompCols * 3 - 1;
		rows = rowCount;
		jp = panel;
		leftAlign = labelAlignLeft;
		// This layout has no column or row weights; layoutSetup replaces it with a weighted one.
		GridBagLayout gbl = new GridBagLayout();
		jp.setLayout(gbl);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(3, 3, 2, 2);
		// In right-aligned mode the anchor stays CENTER here; the layout methods then set EAST for
		// labels and WEST for components.
		if (leftAlign) {
			gbc.anchor = GridBagConstraints.WEST;
		}
	}

	/**
	 * Installs a fresh weighted GridBagLayout and resets the cursor to 0,0. Call it before adding
	 * components, because constraints recorded by the earlier layout are not carried over.
	 */
	public void layoutSetup() {
		GridBagLayout gbl = new GridBagLayout();
		double[] columnWeights = new double[cols];
		int switcher = 0;
		for (int i = 0; i < cols; i++) {
			// Columns repeat label, component, gap. Labels get no spare width, and components and
			// gaps share it, e.g. 5 columns give {0, .5, .5, 0, .5}.
			switcher = i % 3;
			switch (switcher) {
			case 0:
				columnWeights[i] = 0;
				break;
			case 1:
				columnWeights[i] = .5;
				break;
			case 2:
				columnWeights[i] = .5;
				break;
			}
		}

		gbl.columnWeights = columnWeights;

		double[] rowWeights = new double[rows];
		for (int i = 0; i < rows; i++) {
			// Only the last row takes spare height, which keeps the earlier rows packed at the
			// top. A rows value of 0 gives no row weights.
			if (i == (rows - 1)) {
				rowWeights[i] = 1;
			} else {
				rowWeights[i] = 0;
			}
		}
		gbl.rowWeights = rowWeights;
		jp.setLayout(gbl);
		// This drops any weight, span, height or insets set before the call.
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		if (leftAlign) {
			gbc.anchor = GridBagConstraints.WEST;
		}
		gbc.insets = new java.awt.Insets(3, 3, 2, 2);
		gbc.gridx = 0;
		gbc.gridy = 0;
	}

	/**
	 * Layout a single component in one cell.
	 * 
	 * @param jc
	 *            Component to layout.
	 */
	public void layoutSingleComponent(JComponent jc) {
		layoutSingleComponent(jc, false);
	}

	/**
	 * Layout a single component in one cell and pass the fill.
	 * 
	 * @param jc
	 *            Component to layout.
	 * @param fill
	 *            pass true to fill, otherwise use natural sizes
	 */
	public void layoutSingleComponent(JComponent jc, boolean fill) {
		layoutSingleComponent(jc, fill, 1);
	}

	/**
	 * Layout a single component across multiple cells and pass in fill and amount of cells.
	 * 
	 * @param jc
	 *            Component to layout.
	 * @param fill
	 *            pass true to fill, otherwise use natural sizes
	 * @param cellSpacing
	 *            the number of cells to span accross
	 */
	public void layoutSingleComponent(JComponent jc, boolean fill, int cellSpacing) {
		if (fill) {
			gbc.fill = GridBagConstraints.HORIZONTAL;
			// Filling also overrides the caller's preferred size.
			jc.setPreferredSize(GUIConstants.DIM_SMALL_MEDIUM);
		} else {
			gbc.fill = GridBagConstraints.NONE;
		}

		gbc.gridwidth = cellSpacing;
		jp.add(jc, gbc);
		// The cursor moves one column even when cellSpacing is larger.
		gbc.gridx++;
		// Weight and span are reset, so setWeightX and setGridWidth reach only this one component.
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
	}

	/**
	 * Layots a label and component with the default sizes.
	 * 
	 * @param jl
	 *            JLabel for the component
	 * @param jc
	 *            Component to layout
	 */
	public void layoutComponent(JLabel jl, JComponent jc)
	{
		// These sizes replace any sizes the caller set.
		jc.setMinimumSize(GUIConstants.DIM_SMALL_MEDIUM);
		jc.setPreferredSize(GUIConstants.DIM_SMALL_MEDIUM);

		// In right-aligned mode the label hugs its component from the left side.
		if (!leftAlign) {
			gbc.anchor = GridBagConstraints.EAST;
		}
		jp.add(jl, gbc);
		// The label is added at the cursor column and the component at the next one. The cursor
		// ends two columns on, e.g. from 0 to 2, which is the gap column.
		gbc.gridx++;

		if (!leftAlign) {
			gbc.anchor = GridBagConstraints.WEST;
		}
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// GridBagLayout stores a copy of the constraints, so the shared gbc can be changed after
		// each add.
		jp.add(jc, gbc);
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx++;
	}

	/**
	 * Layots a label and component with the default sizes, and alligns components on the left, then moves to the
	 * next row
	 * 
	 * @param jl
	 *            JLabel for the component
	 * @param jc
	 *            Component to layout
	 */
	public void layoutComponentOnY(JLabel jl, JComponent jc)
	{
		// Unlike layoutComponent, the label is anchored WEST in both modes, and the preferred size
		// is DIM_SMALL.
		jc.setMinimumSize(GUIConstants.DIM_SMALL_MEDIUM);
		jc.setPreferredSize(GUIConstants.DIM_SMALL);

		if (!leftAlign) {
			gbc.anchor = GridBagConstraints.WEST;
		}
		jp.add(jl, gbc);
		gbc.gridx++;

		if (!leftAlign) {
			gbc.anchor = GridBagConstraints.WEST;
		}
		gbc.fill = GridBagConstraints.HORIZONTAL;
		jp.add(jc, gbc);
		gbc.fill = GridBagConstraints.NONE;
		// The cursor moves to column 0 of the next row instead of staying on this row.
		gbc.gridy++;
		gbc.gridx = 0; // reset to far left
	}

	/**
	 * Layots a label and component with the default sizes.
	 * 
	 * @param jl
	 *            JLabel for the component
	 * @param jc
	 *            Component to layout
	 */
	public void layoutComponent(JLabel jl, JComponent jc, boolean stretchX) {
		// Only the minimum size is set here; the preferred size stays as the caller left it.
		jc.setMinimumSize(GUIConstants.DIM_BIG);
		if (!leftAlign) {
			gbc.anchor = GridBagConstraints.EAST;
		}
		jp.add(jl, gbc);
		gbc.gridx++;

		if (!leftAlign) {
			gbc.anchor = GridBagConstraints.WEST;
		}
		if (stretchX) {
			gbc.fill = GridBagConstraints.HORIZONTAL;
		} else {
			gbc.fill = GridBagConstraints.NONE;
		}
		jp.add(jc, gbc);
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx++;
	}

	/**
	 * Layout for a single component that will fill out the rest of the row; will also check to see if we are at the end
	 * of the layout and if so will stick to the top.
	 * 
	 * @param jc
	 *            Component to layout
	 * @param stretchX
	 *            Stretch in the X direction
	 * @param stretchY
	 *            Stretch in the Y direction.
	 */
	public void layoutComponentFillRow(JComponent jc, boolean stretchX, boolean stretchY) {
		// The component spans from the cursor to the last column, e.g. cols 5 and gridx 2 span 3
		// columns.
		gbc.gridwidth = cols - gbc.gridx;
		// The last row takes all spare height, so NORTH keeps the component at its top.
		if ((gbc.gridy + 1) == rows) {
			gbc.anchor = GridBagConstraints.NORTH;
		}
		gbc.fill = stretchY ? (stretchX ? GridBagConstraints.BOTH : GridBagConstraints.VERTICAL) : (stretchX ? GridBagConstraints.HORIZONTAL
				: GridBagConstraints.NONE);
		// With no fill the component is centred, which also overrides the NORTH anchor set for the
		// last row.
		if (gbc.fill == GridBagConstraints.NONE) {
			gbc.anchor = GridBagConstraints.CENTER;
		}
		jp.add(jc, gbc);
		// Anchor becomes WEST afterwards even in right-aligned mode. The cursor does not move, so
		// callers follow with layoutNewLine.
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
	}

	/**
	 * Sets the gridx and gridy to the start of the next row.
	 */
	public void layoutNewLine() {
		gbc.gridx = 0;
		gbc.gridy++;
	}

	/**
	 * Skips one column and leaves that cell empty, e.g. the gap column after a pair.
	 */
	public void layoutSpace() {
		gbc.gridx++;
	}

	/**
	 * Set a specific grid weight for the following components
	 * 
	 * @param weightx
	 *            - double GridBagConstraints weightx
	 */
	public void setWeightX(double weightx) {
		// Persists for later components until layoutSingleComponent or layoutSetup resets it; the
		// label:component methods keep it.
		gbc.weightx = weightx;
	}

	/**
	 * Set a specific grid weight for the following components
	 * 
	 * @param weighty
	 *            - double GridBagConstraints weighty
	 */
	public void setWeightY(double weighty) {
		gbc.weighty = weighty;
	}

	/**
	 * Set a specific grid width for the following components
	 * 
	 * @param gridW
	 *            GridBagConstraints gridwidth
	 */
	public void setGridWidth(int gridW) {
		// The label:component methods keep this width for both label and component.
		// layoutSingleComponent and layoutComponentFillRow overwrite it.
		gbc.gridwidth = gridW;
	}

	/**
	 * Set a specific grid height for the following components
	 * 
	 * @param gridH
	 *            GridBagConstraints gridheight
	 */
	public void setGridHeight(int gridH) {
		// Only layoutSetup resets this.
		gbc.gridheight = gridH;
	}

	/**
	 * Set a specific anchor type for the following components different directions
	 * 
	 * @param anchor
	 *            GridBagConstraints anchor
	 */
	public void setAnchor(int anchor) {
		gbc.anchor = anchor;
	}

	/**
	 * Change the insets to add a filler gap of a certain size to the top of the following components
	 */
	public void layoutTopFillerGap(int gap) {
		// Each gap method replaces all four insets, so gaps do not combine, and the other sides go
		// back to 3,3,2,2.
		gbc.insets = new Insets(gap, 3, 2, 2);
	}

	/**
	 * Change the insets to add a filler gap of a certain size to the bottom of the following components
	 */
	public void layoutBottomFillerGap(int gap) {
		gbc.insets = new Insets(3, 3, gap, 2);
	}

	/**
	 * Change the insets to add a filler gap of a certain size to the left side of the following components
	 */
	public void layoutLeftFillerGap(int gap) {
		gbc.insets = new Insets(3, gap, 2, 2);
	}

	/**
	 * Change the insets to add a filler gap of a certain size to the right side of the following components
	 */
	public void layoutRightFillerGap(int gap) {
		gbc.insets = new Insets(3, 3, 2, gap);
	}

	/**
	 * Change the insets to add a filler gap of a certain insets value to the following components
	 */
	public void layoutFillerGap(Insets ins) {
		gbc.insets = ins;
	}

	/**
	 * Change the insets to rest a filler gap to the following components
	 */
	public void layoutResetFillerGap() {
		gbc.insets = new Insets(3, 3, 2, 2);
	}

	/**
	 * Change the insets to add a zero gap to all around the following components
	 */
	public void layoutResetZeroGap() {
		gbc.insets = new Insets(0, 0, 0, 0);
	}

	/**
	 * mainLabel is not added to the panel; only its text and colour are used for the border title.
	 * The row is mainComp, subLabel, subComp, and all three share spare width equally.
	 */
	public static JPanel layoutBorderedComponents1(JLabel mainLabel, JComponent mainComp, JLabel subLabel,
			JComponent subComp) {
		mainComp.setMinimumSize(GUIConstants.DIM_SMALL);
		mainComp.setPreferredSize(GUIConstants.DIM_SMALL);
		subComp.setMinimumSize(GUIConstants.DIM_SMALL);
		subComp.setPreferredSize(GUIConstants.DIM_SMALL);
		GridBagConstraints subGbc = new GridBagConstraints();
		JPanel pnl = new JPanel();
		TitledBorder brd = new TitledBorder(mainLabel.getText());
		brd.setTitleColor(mainLabel.getForeground());
		brd.setBorder(new LineBorder(Color.black, 1));
		pnl.setBorder(brd);
		pnl.setLayout(new GridBagLayout());
		subGbc.gridx = 0;
		subGbc.gridy = 0;
		subGbc.insets = new Insets(0, 5, 5, 0);
		subGbc.weightx = 1.0;
		subGbc.fill = GridBagConstraints.HORIZONTAL;
		pnl.add(mainComp, subGbc);
		subGbc.gridx = 1;
		subGbc.insets = new Insets(0, 10, 5, 0);
		subGbc.weightx = 1.0;
		subGbc.fill = GridBagConstraints.NONE;
		subGbc.anchor = GridBagConstraints.EAST;
		pnl.add(subLabel, subGbc);
		subGbc.anchor = GridBagConstraints.CENTER;
		subGbc.gridx = 2;
		subGbc.insets = new Insets(0, 5, 5, 5);
		subGbc.weightx = 1.0;
		subGbc.fill = GridBagConstraints.HORIZONTAL;
		pnl.add(subComp, subGbc);
		subGbc.fill = GridBagConstraints.NONE;

		return pnl;
	}

	/**
	 * Defaults to equal sizes.
	 */
	public static JPanel layoutBorderedComponents2(JLabel lblOne, JComponent compOne, JLabel lblTwo,
			JComponent compTwo, JLabel lblThree, JComponent compThree) {
		return layoutBorderedComponents2(lblOne, compOne, lblTwo, compTwo, lblThree, compThree, true);
	}

	public static JPanel layoutBorderedComponents2(JLabel lblOne, JComponent compOne, JLabel lblTwo,
			JComponent compTwo, JLabel lblThree, JComponent compThree, boolean equalSize) {
		// With equalSize false, compOne prefers DIM_HUGE and the other two shrink to DIM_SMALL.
		if (equalSize) {
			compOne.setMinimumSize(GUIConstants.DIM_BIG);
			compOne.setPreferredSize(GUIConstants.DIM_BIG);
			compTwo.setMinimumSize(GUIConstants.DIM_BIG);
			compTwo.setPreferredSize(GUIConstants.DIM_BIG);
			compThree.setMinimumSize(GUIConstants.DIM_BIG);
			compThree.setPreferredSize(GUIConstants.DIM_BIG);
		} else {
			compOne.setMinimumSize(GUIConstants.DIM_BIG);
			compOne.setPreferredSize(GUIConstants.DIM_HUGE);
			compTwo.setMinimumSize(GUIConstants.DIM_SMALL);
			compTwo.setPreferredSize(GUIConstants.DIM_SMALL);
			compThree.setMinimumSize(GUIConstants.DIM_SMALL);
			compThree.setPreferredSize(GUIConstants.DIM_SMALL);
		}
		GridBagConstraints subGbc = new GridBagConstraints();
		JPanel pnl = new JPanel();
		TitledBorder trd = new TitledBorder(lblOne.getText());
		trd.setTitleColor(lblOne.getForeground());
		trd.setBorder(new LineBorder(Color.black, 2));
		trd.setTitleFont(new Font("Dialog", Font.BOLD, 11));
		pnl.setBorder(trd);
		pnl.setLayout(new GridBagLayout());
		subGbc.gridx = 0;
		subGbc.gridy = 0;
		subGbc.insets = new Insets(0, 5, 5, 0);
		// Spare width splits 3:2:3:2:3 across the five columns, e.g. 130 extra pixels give 30, 20,
		// 30, 20, 30.
		subGbc.weightx = 3.0;
		subGbc.fill = GridBagConstraints.HORIZONTAL;
		pnl.add(compOne, subGbc);
		subGbc.fill = GridBagConstraints.NONE;
		subGbc.gridx = 1;
		subGbc.insets = new Insets(0, 10, 5, 0);
		subGbc.weightx = 2.0;
		subGbc.anchor = GridBagConstraints.EAST;
		pnl.add(lblTwo, subGbc);
		subGbc.anchor = GridBagConstraints.CENTER;
		subGbc.gridx = 2;
		subGbc.fill = GridBagConstraints.HORIZONTAL;
		subGbc.insets = new Insets(0, 5, 5, 0);
		subGbc.weightx = 3.0;
		pnl.add(compTwo, subGbc);
		subGbc.fill = GridBagConstraints.NONE;
		subGbc.gridx = 3;
		subGbc.insets = new Insets(0, 10, 5, 0);
		subGbc.weightx = 2.0;
		subGbc.anchor = GridBagConstraints.EAST;
		pnl.add(lblThree, subGbc);
		subGbc.anchor = GridBagConstraints.CENTER;
		subGbc.gridx = 4;
		subGbc.insets = new Insets(0, 5, 5, 5);
		subGbc.weightx = 3.0;
		subGbc.fill = GridBagConstraints.HORIZONTAL;
		pnl.add(compThree, subGbc);
		subGbc.fill = GridBagConstraints.NONE;
		return pnl;
	}

	public static JPanel layoutBorderedComponents3(JLabel lblOne, JComponent compOne, JLabel lblTwo,
			JComponent compTwo, JLabel lblThree, JComponent compThree, JLabel lblFour, JComponent compFour,
			boolean equalSize) {
		// Sizes are set for the first three components only; compFour keeps its own.
		if (equalSize) {
			compOne.setMinimumSize(GUIConstants.DIM_BIG);
			compOne.setPreferredSize(GUIConstants.DIM_BIG);
			compTwo.setMinimumSize(GUIConstants.DIM_BIG);
			compTwo.setPreferredSize(GUIConstants.DIM_BIG);
			compThree.setMinimumSize(GUIConstants.DIM_BIG);
			compThree.setPreferredSize(GUIConstants.DIM_BIG);
		} else {
			compOne.setMinimumSize(GUIConstants.DIM_BIG);
			compOne.setPreferredSize(GUIConstants.DIM_HUGE);
			compTwo.setMinimumSize(GUIConstants.DIM_SMALL);
			compTwo.setPreferredSize(GUIConstants.DIM_SMALL);
			compThree.setMinimumSize(GUIConstants.DIM_SMALL);
			compThree.setPreferredSize(GUIConstants.DIM_SMALL);
		}
		GridBagConstraints subGbc = new GridBagConstraints();
		JPanel pnl = new JPanel();
		TitledBorder trd = new TitledBorder(lblOne.getText());
		trd.setTitleColor(lblOne.getForeground());
		trd.setBorder(new LineBorder(Color.black, 2));
		trd.setTitleFont(new Font("Dialog", Font.BOLD, 11));
		pnl.setBorder(trd);
		pnl.setLayout(new GridBagLayout());
		subGbc.gridx = 0;
		subGbc.gridy = 0;
		subGbc.insets = new Insets(0, 5, 5, 0);
		// Seven columns weighted 3,2,3,2,3,2,3 share spare width out of a total of 18.
		subGbc.weightx = 3.0;
		subGbc.fill = GridBagConstraints.HORIZONTAL;
		pnl.add(compOne, subGbc);
		subGbc.fill = GridBagConstraints.NONE;
		subGbc.gridx = 1;
		subGbc.insets = new Insets(0, 10, 5, 0);
		subGbc.weightx = 2.0;
		subGbc.anchor = GridBagConstraints.EAST;
		pnl.add(lblTwo, subGbc);
		subGbc.anchor = GridBagConstraints.CENTER;
		subGbc.gridx = 2;
		subGbc.fill = GridBagConstraints.HORIZONTAL;
		subGbc.insets = new Insets(0, 5, 5, 0);
		subGbc.weightx = 3.0;
		pnl.add(compTwo, subGbc);
		subGbc.fill = GridBagConstraints.NONE;
		subGbc.gridx = 3;
		subGbc.insets = new Insets(0, 10, 5, 0);
		subGbc.weightx = 2.0;
		subGbc.anchor = GridBagConstraints.EAST;
		pnl.add(lblThree, subGbc);
		subGbc.anchor = GridBagConstraints.CENTER;
		subGbc.gridx = 4;
		subGbc.insets = new Insets(0, 5, 5, 5);
		subGbc.weightx = 3.0;
		subGbc.fill = GridBagConstraints.HORIZONTAL;
		pnl.add(compThree, subGbc);
		subGbc.fill = GridBagConstraints.NONE;
		subGbc.gridx = 5;
		subGbc.insets = new Insets(0, 10, 5, 0);
		subGbc.weightx = 2.0;
		subGbc.anchor = GridBagConstraints.EAST;
		pnl.add(lblFour, subGbc);
		subGbc.anchor = GridBagConstraints.CENTER;
		subGbc.gridx = 6;
		subGbc.insets = new Insets(0, 5, 5, 5);
		subGbc.weightx = 3.0;
		subGbc.fill = GridBagConstraints.HORIZONTAL;
		pnl.add(compFour, subGbc);
		subGbc.fill = GridBagConstraints.NONE;
		return pnl;
	}

}
