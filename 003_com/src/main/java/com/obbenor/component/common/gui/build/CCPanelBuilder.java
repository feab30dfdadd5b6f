/*
 * Builds Swing form panels whose layout and controls are described by string entries looked up in
 * ResourcesFactory under keys derived from a panel name. A standard panel places one label and one
 * control per row in a fixed two-column TableLayout. A custom panel reads its own row and column
 * sizes, label and control positions, and per-control settings. A confirmation panel stacks
 * several read-only standard panels in a scroll pane under a title strip. Every path maps a type
 * name to a TYPE_ code plus a map of string settings and calls getControl, so a new control kind
 * needs an entry in each name-to-code mapping and a case in getControl.
 */
package com.obbenor.component.common.gui.build;

import com.obbenor.component.common.gui.util.CCJComboBox;
import com.obbenor.component.common.gui.util.CCJLabel;
import com.obbenor.component.common.gui.util.CCJPanel;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.component.common.gui.util.CalendarPanel;
import com.obbenor.component.common.gui.util.DateButton;
import com.obbenor.component.common.gui.util.FileTextComponent;
import com.obbenor.hadrian.client.gui.util.EAPickListPanel;
import com.obbenor.hadrian.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.PanelBuilderUtil;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.gui.util.worker.AWTFocusListener;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.text.MaskFormatter;

/**
 * Every member is static, so the radio group state below is shared by all callers of the class and
 * of any subclass.
 */
public class CCPanelBuilder { 

    /**
     * Shared instances from getInstance: rf supplies every string and string list the builders
     * read, and im turns icon names into icons for labels and buttons.
     */
    protected static ResourcesFactory rf = ResourcesFactory.getInstance();
    protected static ImageLoader im = ImageLoader.getInstance();   

    // TableLayout size constants: preferred and fill
    protected static final double p = -2;
    protected static final double f = -1;

    /**
     * Type names accepted in a control's .type entry; each is mapped to the TYPE_ code of the same
     * kind before getControl is called. Matching is exact and case-sensitive after trimming, so
     * "TextField" is not recognised.
     */
    protected static final String TEXTFIELD = "textfield";
    protected static final String FORMATTED_TEXTFIELD = "formattedtextfield";
    protected static final String COMBOBOX = "combobox";
    protected static final String CRUDCOMBOBOX = "crudcombobox";
    protected static final String CHECKBOX = "checkbox";
    protected static final String PASSWORDFIELD = "passwordfield";
    protected static final String TEXTAREA = "textarea";
    protected static final String BUTTON = "button";
    protected static final String SPINBOX = "spinbox";
    protected static final String RADIO = "radio";
    protected static final String LABEL = "label";
    protected static final String PICKLIST = "picklist";
    protected static final String RECURRENCE = "recurrence";
    protected static final String CALENDARPANEL = "calendarpanel";
    protected static final String DATEBUTTON = "datebutton";
    protected static final String LIST = "list";
    protected static final String TABLE = "table";
    protected static final String CTABLE = "ctable";
    protected static final String FILETEXT = "filetext";
    protected static final String PARAMTABLE = "paramtable";
    protected static final String TIMEZONE = "timezone";
    protected static final String PROGRESSBAR = "progressbar";

    /**
     * Codes that select the branch in getControl; only that switch gives them meaning, and 0 is
     * what an unrecognised name in buildCustomSubPanel leaves behind.
     */
    protected static final int TYPE_TEXTFIELD = 1;
    protected static final int TYPE_COMBOBOX = 2;
    protected static final int TYPE_CHECKBOX = 3;
    protected static final int TYPE_PASSWORDFIELD = 4;
    protected static final int TYPE_TEXTAREA = 5;
    protected static final int TYPE_BUTTON = 6;
    protected static final int TYPE_SPINBOX = 7;
    protected static final int TYPE_RADIO = 8;
    protected static final int TYPE_LABEL = 9;
    protected static final int TYPE_PICKLIST = 10;
    protected static final int TYPE_RECURRENCE = 11;
    protected static final int TYPE_CALENDARPANEL = 12;
    protected static final int TYPE_DATEBUTTON = 13;
    protected static final int TYPE_LIST = 14;
    protected static final int TYPE_TABLE = 15;
    protected static final int TYPE_FILE_TEXT = 16;
    protected static final int TYPE_PARAM_TABLE = 17;
    protected static final int TYPE_TIMEZONE = 18;
    protected static final int TYPE_FORMATTED_TEXTFIELD = 19;
    protected static final int TYPE_CRUD_COMBOBOX = 20;
    protected static final int TYPE_PROGRESSBAR = 21;
    protected static final int TYPE_CTABLE = 22;

    protected static final String MATTE = "matte";

    protected static final String LINE = "line";

    /**
     * Codes for getBorder: BORDER_MATTE needs four integer widths, and BORDER_LINE needs no
     * arguments.
     */
    protected static final int BORDER_MATTE = 1;
    protected static final int BORDER_LINE = 2;

    /**
     * Gap in pixels used as leading and trailing padding in the title, help and confirmation
     * layouts.
     */
    protected static final double rowGap = 10;
    protected static final double colGap = 10;

    /**
     * Carried between getControl calls so that consecutive radio controls naming the same group
     * join one ButtonGroup. buildCustomSubPanel sets radioGroup back to null when it finishes, so
     * a group does not reach into the next custom panel; radioGroupName is left as it was.
     */
    protected static ButtonGroup radioGroup = null;
    protected static String radioGroupName = "";

    protected CCPanelBuilder() {
	// protected to prevent direct instantiation
    }

    /**
     * Non-confirmation panel with the help panel attached.
     */
    public static CCJPanel buildStandardPanel(String panelName) {
	return buildStandardPanel(panelName, false);
    }
    
    /**
     * Keeps field-level help on; when confirmPanel is true no help panel is added anyway.
     */
    protected static CCJPanel buildStandardPanel(String panelName, boolean confirmPanel) {
    	return buildStandardPanel(panelName, confirmPanel, true);
    }

    /**
     * The panel's .rows entry lists the tag of every row in order, and each tag is the prefix for
     * that row's .label, .type and setting keys.
     */
    public static CCJPanel buildStandardPanel(String panelName, boolean confirmPanel, boolean fieldHelp) {
	String[] compTagNames = rf.getStrings(panelName + ".rows");
	return buildStandardPanel(panelName, compTagNames, confirmPanel, fieldHelp);
    }
    
    /**
     * Used by the confirmation builders, which pass their own tag list instead of reading the
     * panel's .rows entry.
     */
    protected static CCJPanel buildStandardPanel(String panelName, String[] compTagNames, boolean confirmPanel) {
    	return buildStandardPanel(panelName, compTagNames, confirmPanel, true);
    }

    /**
     * Builds one row per tag, with the label in column 1 and, when the type yields a component,
     * the control in column 3 of the same TableLayout row. The grid goes in the center of a
     * BorderLayout panel, with the title panel north and, for non-confirmation panels with
     * fieldHelp, the help panel south.
     */
    protected static CCJPanel buildStandardPanel(String panelName, String[] compTagNames, boolean confirmPanel, boolean fieldHelp) {
	CCJPanel mainPanel = new CCJPanel(new BorderLayout());
	CCJPanel centerPanel = new CCJPanel();

	// this holds the positions of the component
	// rows
	double[] rows = new double[(compTagNames.length * 2 + 1)];
	double rowGap = 10;

	// using rows: rowGap PREFERRED rowGap PREFERRED ...
	// use this for the standard panel layout
	for (int i = 0; i < rows.length; i++) {
	    // With 2n+1 entries the first and last indices are even, so the grid starts and ends with
	    // a gap. For example, three tags give 10,p,10,p,10,p,10, and tag j lands in row 2j+1 (rows
	    // 1, 3 and 5).
	    if (i % 2 == 0) {
		rows[i] = rowGap;
	    } else {
		if (i == rows.length - 1) {
		    rows[i] = f;
		} else {
		    rows[i] = p;
		}

	    }
	}
	// columns: colGap PREFERRED colGap FILL colGap
	// std panel layout
	double colGap = 10;
	// Labels go in column 1 at their preferred width, and controls go in column 3, which takes the
	// remaining width.
	double[] cols = { colGap, p, colGap, f, colGap };
	// TableLayout takes the column sizes first, then the row sizes.
	double[][] sizes = { cols, rows };
	TableLayout layout = new TableLayout(sizes);
	centerPanel.setLayout(layout);

	// look for panel components and build controls
	// get all the values from rf
	// right now, this is limited to one control per row/column cell

	// holds the settings that we need to pass into the getControl
	// method.
	CCJLabel label = null;
	JComponent comp = null;
	// One map serves every row. It is cleared at the start of each row, so a key set for an
	// earlier row is never present when a later row's control is built.
	Map settings = new HashMap();

	// i walks the odd grid rows in step with the tag index j, so i is always 2j+1.
	for (int i = 1, j = 0; j < (compTagNames.length); j++, i += 2) {
	    settings.clear();
	    // Reset so that a row whose type matches no branch below adds only its label and does not
	    // add the previous row's control again.
	    comp = null;

	    String labelText = rf.getStringOrNull(compTagNames[j] + ".label");
	    // Confirmation panels prefer .clabel and append a colon, so "Name" becomes "Name:".
	    // Without .clabel they fall back to the plain .label text, unchanged.
	    if (confirmPanel) {
		labelText = rf.getStringOrNull(compTagNames[j] + ".clabel");
		if (labelText == null) {
		    labelText = rf.getStringOrNull(compTagNames[j] + ".label");
		} else if (labelText != null) {
		    labelText = labelText + ":";
		}
	    }
	     // A missing label still yields an empty CCJLabel, so every row has a label component.
	     if (labelText == null) {labelText = "";}

	    label = new CCJLabel(labelText);

	    // look up the type if it is available for the current
	    // control, create it with getControl
	    String compType;
	    if (confirmPanel) {
		// no type for confirmation panel, so set this one to
		// textarea
		compType = TEXTAREA;
		// confirmation panel textareas should be non-editable
		settings.put("editable", "false");
	    } else {
		// get the type
		compType = rf.getStringOrNull(compTagNames[j] + ".type");
		// Trimmed so that a value such as "combobox " still matches the exact comparisons below.
		if (compType != null)
		    compType = compType.trim();
	    }
	    if (compType == null) {
		compType = TEXTFIELD;
	    }
	    // Each branch copies into settings only the keys its control reads. A value is null when
	    // its key is absent, and getControl checks each key for null before using it.
	    if (compType.equals(COMBOBOX)) {
		// now get all of the settings for the combo box
		settings.put("options", rf.getStringOrNull(compTagNames[j] + ".options"));
		settings.put("ids", rf.getStringOrNull(compTagNames[j] + ".ids"));
		comp = getControl(TYPE_COMBOBOX, settings);
	    } else if (compType.equals(BUTTON)) {
		// now get all of the settings for the button
		settings.put("blabel", rf.getStringOrNull(compTagNames[j] + ".blabel"));
		comp = getControl(TYPE_BUTTON, settings);
	    } else if (compType.equals(DATEBUTTON)) {
		comp = getControl(TYPE_DATEBUTTON, settings);
	    } else if (compType.equals(LIST)) {
		// now get all of the settings for the list
		settings.put("rows", rf.getStringOrNull(compTagNames[j] + ".rows"));
		comp = getControl(TYPE_LIST, settings);
	    } else if (compType.equals(TEXTFIELD)) {
		// now get all of the settings for the textfield
		settings.put("editable", rf.getStringOrNull(compTagNames[j] + ".editable"));
		comp = getControl(TYPE_TEXTFIELD, settings);
	    } else if (compType.equals(FORMATTED_TEXTFIELD)) {
		// now get all of the settings for the textfield
		settings.put("editable", rf.getStringOrNull(compTagNames[j] + ".editable"));
		settings.put("mask", rf.getStringOrNull(compTagNames[j] + ".mask"));
		settings.put("placeholder", rf.getStringOrNull(compTagNames[j] + ".placeholder"));
		settings.put("validcharacters", rf.getStringOrNull(compTagNames[j] + ".validcharacters"));
		settings.put("allowsinvalid", rf.getStringOrNull(compTagNames[j] + ".allowsinvalid"));
		comp = getControl(TYPE_FORMATTED_TEXTFIELD, settings);
	    } else if (compType.equals(PASSWORDFIELD)) {
		settings.put("editable", rf.getStringOrNull(compTagNames[j] + ".editable"));
		comp = getControl(TYPE_PASSWORDFIELD, settings);
	    } else if (compType.equals(CHECKBOX)) {
		// now get all of the settings for the checkbox
		settings.put("clabel", rf.getStringOrNull(compTagNames[j] + ".clabel"));
		settings.put("enabled", rf.getStringOrNull(compTagNames[j] + ".enabled"));
		settings.put("selected", rf.getStringOrNull(compTagNames[j] + ".selected"));
		comp = getControl(TYPE_CHECKBOX, settings);
	    } else if (compType.equals(SPINBOX)) {
		settings.put("value", rf.getStringOrNull(compTagNames[j] + ".value"));
		settings.put("min", rf.getStringOrNull(compTagNames[j] + ".min"));
		settings.put("max", rf.getStringOrNull(compTagNames[j] + ".max"));
		settings.put("step", rf.getStringOrNull(compTagNames[j] + ".step"));
		// The row tag becomes the name that getControl sets on the spinner's text field.
		settings.put("name", compTagNames[j]);
		comp = getControl(TYPE_SPINBOX, settings);
	    } else if (compType.equals(LABEL)) {
		settings.put("text", rf.getStringOrNull(compTagNames[j] + ".text"));
		comp = getControl(TYPE_LABEL, settings);
	    } else if (compType.equals(TEXTAREA)) {
		// now get all of the settings for the textarea
		// if confirm panel, do not use these
		if (!confirmPanel) {
		    settings.put("rows", rf.getStringOrNull(compTagNames[j] + ".rows"));
		    settings.put("scroll", rf.getStringOrNull(compTagNames[j] + ".scroll"));
		    settings.put("editable", rf.getStringOrNull(compTagNames[j] + ".editable"));
		}
		// For a confirmation panel the map holds only editable=false from above, so the area is
		// read-only, word-wrapped and not placed in a scroll pane.
		comp = getControl(TYPE_TEXTAREA, settings);
	    } else if (compType.equals(PICKLIST)) {
		// Without a .name value, getControl builds a plain scrolling list instead of a pick list
		// panel.
		settings.put("name", rf.getStringOrNull(compTagNames[j] + ".name"));
		comp = getControl(TYPE_PICKLIST, settings);
	    } else if (compType.equals(RECURRENCE)) {
		comp = getControl(TYPE_RECURRENCE, settings);
	    } else if (compType.equals(CALENDARPANEL)) {
		comp = getControl(TYPE_CALENDARPANEL, settings);
	    } else if (compType.equals(FILETEXT)) {
		comp = getControl(TYPE_FILE_TEXT, settings);
	    } else if (compType.equals(PARAMTABLE)) {
		comp = getControl(TYPE_PARAM_TABLE, settings);
	    } else if (compType.equals(TIMEZONE)) {
		comp = getControl(TYPE_TIMEZONE, settings);
	    } else if (compType.equals(CRUDCOMBOBOX)) {
		settings.put("name", compTagNames[j]);
		settings.put("options", rf.getStringOrNull(compTagNames[j] + ".options"));
		settings.put("ids", rf.getStringOrNull(compTagNames[j] + ".ids"));
		comp = getControl(TYPE_CRUD_COMBOBOX, settings);
	    } else if ((compType.equals(PROGRESSBAR))) {
	    	comp = getControl(TYPE_PROGRESSBAR, settings);
	    }

	    // comp is null when the type matched no branch or getControl built nothing for that code;
	    // the row then keeps only its label.
	    if (comp != null) {
		// The tag becomes the component's Swing name, matching the name it is added under below.
		comp.setName(compTagNames[j]);
	    }

	    // The TableLayout constraint is "column,row,hAlign,vAlign", so the second tag's label goes
	    // left and top at "1,3,l,t". The third argument is the name the label is added under.
	    centerPanel.add(label, "1," + i + ",l,t", compTagNames[j] + ".label");
	    // The control takes the default alignment in column 3 of the same row.
	    if (comp != null)
		centerPanel.add(comp, "3," + i, compTagNames[j]);

	} // end for...

	// The title text comes from panelName + ".title".
	CCJPanel northMainPanel = buildStandardTitlePanel(panelName);

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Help panel
	CCJPanel helpPanel = buildStandardHelpPanel(PanelBuilderUtil.getFirstValueWithDelim(panelName, '.'));
	// /////////////////////////////////////////////////////////////////////////////////////////////

	mainPanel.add(centerPanel, BorderLayout.CENTER, BorderLayout.CENTER);
	// These adds pass a BorderLayout position as the constraint and the same position string as
	// the third argument.
	mainPanel.add(northMainPanel, BorderLayout.NORTH, BorderLayout.NORTH);

	// only add help to non-confirmation panels
	if (!confirmPanel) {
		if (fieldHelp) {
			mainPanel.add(helpPanel, BorderLayout.SOUTH);
			if (mainPanel != null && helpPanel != null) {
				// Stores mainPanel in the help panel under "parentlink", giving the help panel a
				// link back to the panel that shows it.
				helpPanel.putComponent("parentlink", mainPanel);
			}
		}
	}

	return mainPanel;
    }

    /**
     * Uses two nested TableLayout panels. The inner one holds the title at column 0 of row 1,
     * between a 10-pixel top gap and a 5-pixel bottom row, with an empty label named objectName in
     * the right-hand cell. The outer one pads the inner one by 10 pixels on the left and right.
     */
    public static CCJPanel buildStandardTitlePanel(String titlePanelName) {
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Title panel
	CCJPanel northPanel = new CCJPanel();
	CCJPanel northMainPanel = new CCJPanel();
	String title = rf.getString(titlePanelName + ".title");
	double[] rowsN = { rowGap, p, 5 };
	double[] colsN = { p, f, p };
	double[][] sizesN = { colsN, rowsN };
	TableLayout layoutN = new TableLayout(sizesN);
	northPanel.setLayout(layoutN);
	northPanel.add(new CCJLabel(title), "0,1");
	// The objectName label starts with no text and holds the right-hand preferred-width cell of
	// the title row.
	northPanel.add(new CCJLabel(), "2,1", "objectName");
	// Only a non-empty title draws the one-pixel black rule along the bottom; an empty or missing
	// title leaves the strip without a border.
	if (title != null && title.length() > 0)
	    northPanel.setBorder(new MatteBorder(0, 0, 1, 0, Color.black));

	double[] rowsNM = { p };
	double[] colsNM = { 10, f, 10 };
	double[][] sizesNM = { colsNM, rowsNM };
	TableLayout layoutNM = new TableLayout(sizesNM);
	northMainPanel.setLayout(layoutNM);
	northMainPanel.add(northPanel, "1,0", "north");
	return northMainPanel;
    }

    protected static CCJPanel buildStandardHelpPanel(String parentName) {
    	return buildStandardHelpPanel(parentName, true);
    }
    
    /**
     * Lays out one fill row and a fill column between gaps. The preferred size fixes the strip at
     * 70 pixels high; as a south component, BorderLayout stretches its width and keeps that
     * height.
     */
    public static CCJPanel buildStandardHelpPanel(String parentName, boolean useFieldLevelHelp) {
	CCJPanel helpPanel = new CCJPanel();
	double[] rows = new double[] { f };
	double[] cols = new double[] { rowGap, f, colGap };
	TableLayout layout = new TableLayout(new double[][] { cols, rows });
	helpPanel.setLayout(layout);
	helpPanel.setPreferredSize(new Dimension(100, 70));

	// The HTML pane is disabled and given the panel's background, so its text is shown but cannot
	// be edited.
	JTextPane helpPane = new JTextPane();
	helpPane.setContentType("text/html");
	helpPane.setEnabled(false);
	helpPane.setBackground(helpPanel.getBackground());

	CCScrollPane scrollPane = new CCScrollPane(helpPane);

	helpPanel.add(scrollPane, "1,0", "help");
	if (useFieldLevelHelp) {
		// attach help panel to AWTFocusListener
		AWTFocusListener.getInstance().addObserver(helpPanel, parentName);
	}
	return helpPanel;
    }

    public static CCJPanel buildConfirmChoicesPanel(String confirmPanel, String[] panelTitles, String[][] xmltags) {
    	return buildConfirmChoicesPanel(null, confirmPanel, panelTitles, xmltags);
    }
    
    /**
     * Stacks one read-only standard panel per title in a scrolling column under a title strip.
     * xmltags[i] is the tag list for panelTitles[i], so xmltags needs at least as many entries as
     * panelTitles. When _panel is given it is emptied and rebuilt in place, so existing references
     * to it stay valid; otherwise a new panel is created.
     */
    public static CCJPanel buildConfirmChoicesPanel(CCJPanel _panel, String confirmPanel, String[] panelTitles, String[][] xmltags) {
	CCJPanel panel = _panel;
	CCJPanel mainPanel = new CCJPanel();

	double[] rows = new double[panelTitles.length * 2];
	// a mainPanel holds each confirm panel so scrolling works
	for (int i = 0; i < rows.length; i++) {
	    // The 2n rows alternate gap and preferred. For example, two titles give 10,p,10,p with
	    // sub-panels in rows 1 and 3, and unlike the standard panel there is no trailing gap.
	    if (i % 2 == 0) {
		rows[i] = rowGap;
	    } else {
		rows[i] = p;
	    }
	}
	double[] cols = { f };
	double[][] sizes = { cols, rows };
	TableLayout layout = new TableLayout(sizes);
	mainPanel.setLayout(layout);
	for (int i = 0, j = 1; i < panelTitles.length; i++, j += 2) {
	    // With confirmPanel set to true, every row becomes a non-editable text area labelled from
	    // .clabel where one exists.
	    CCJPanel subPanel = buildStandardPanel(panelTitles[i], xmltags[i], true);
	    mainPanel.add(subPanel, "0," + j, panelTitles[i]);
	}

	// add a non-editable area at the top of the panels so that we can
	// scroll to the beginning
	JTextArea scrollTo = new JTextArea();
	// Disabled so it takes no input; it sits in gap row 0, above the first sub-panel.
	scrollTo.setEnabled(false);
	mainPanel.add(scrollTo, "0,0", "scrollTo");

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Title Panel
	CCJPanel north = new CCJPanel(new BorderLayout());
	CCJPanel titlePanel = new CCJPanel();
	// Unlike buildStandardTitlePanel, the title sits in fill column 1 and the bottom rule is drawn
	// even when the title is empty.
	String title = rf.getString(confirmPanel + ".title");
	double[] rowsN = { rowGap, p, 5 };
	double[] colsN = { p, f, p };
	double[][] sizesN = { colsN, rowsN };
	TableLayout layoutN = new TableLayout(sizesN);
	titlePanel.setLayout(layoutN);
	titlePanel.add(new CCJLabel(title), "1,1");
	titlePanel.add(new CCJLabel(), "2,1", "objectName");
	titlePanel.setBorder(new MatteBorder(0, 0, 1, 0, Color.black));

	// //////////////////////////////////////////////////////////////////////
	// Description Panel
	CCJPanel descPanel = new CCJPanel();

	// The description panel is added empty in the center, under the title strip.
	north.add(titlePanel, BorderLayout.NORTH, BorderLayout.NORTH);
	north.add(descPanel, BorderLayout.CENTER, BorderLayout.CENTER);

	CCJPanel northMainPanel = new CCJPanel();

	double[] rowsNM = { p };
	// Adds 10-pixel margins on either side, as in buildStandardTitlePanel.
	double[] colsNM = { 10, f, 10 };
	double[][] sizesNM = { colsNM, rowsNM };

	TableLayout layoutNM = new TableLayout(sizesNM);
	northMainPanel.setLayout(layoutNM);
	northMainPanel.add(north, "1,0", "northpanel");

	// /////////////////////////////////////////////////////////////////////////////////////////

	if (panel == null) {
	    panel = new CCJPanel(new BorderLayout());
	} else {
	    // The children and the panel's component map are cleared together, so entries from the
	    // earlier build do not remain alongside the new content.
	    panel.removeAll();
	    panel.getCompMap().clear();
	    // The layout is set again because the passed panel may have been given a different one.
	    panel.setLayout(new BorderLayout());
	}

	panel.add(northMainPanel, BorderLayout.NORTH, BorderLayout.NORTH);
	JScrollPane scrollpane = new JScrollPane(mainPanel);
	// The scroll pane is added at CENTER under the name confirmScroll.
	panel.add(scrollpane, BorderLayout.CENTER, "confirmScroll");
	// The inner mainPanel is stored under CENTER, so the sub-panels can be reached without going
	// through the scroll pane.
	panel.putComponent(BorderLayout.CENTER, mainPanel);
	// Fixed preferred size of 100 by 350; content taller than this scrolls inside confirmScroll.
	panel.setPreferredSize(new Dimension(100, 350));
	return panel;
    }
    
    /**
     * Driven wholly by resources. confirmPanelName + ".panels" lists the sections, and each
     * section's tags come from its own .rows entry through buildStandardPanel. This variant always
     * returns a new panel and, unlike the array variant, adds no scrollTo area in row 0.
     */
    public static CCJPanel buildConfirmChoicesPanel(String confirmPanelName) {
    	CCJPanel panel = null;
    	CCJPanel mainPanel = null;

    	String[] panelTitles = rf.getStrings(confirmPanelName + ".panels");

    	mainPanel = new CCJPanel();

    	// setup layout
    	double[] rows = new double[panelTitles.length * 2];
    	for (int i = 0; i < rows.length; i++) {
    		if (i % 2 == 0) {
    			rows[i] = rowGap;
    		} else {
    			rows[i] = p;
    		}
    	}
    	double[] cols = { f };
    	double[][] sizes = { cols, rows };
    	TableLayout layout = new TableLayout(sizes);
    	mainPanel.setLayout(layout);

    	// add each individual panel to main panel, in order specified for this local
    	for (int i = 0, j = 1; i < panelTitles.length; i++, j += 2) {
    		// For confirmPanelName "order" and section "ship", the sub-panel is built from keys
    		// under "order.ship" and added under that name.
    		String panelName = confirmPanelName + "." + panelTitles[i]; 
    		CCJPanel subPanel = buildStandardPanel(panelName, true);
    		mainPanel.add(subPanel, "0," + j, panelName);
    	}

    	
    	// /////////////////////////////////////////////////////////////////////////////////////////////
    	// Title Panel
    	
    	CCJPanel north = new CCJPanel(new BorderLayout());
    	CCJPanel titlePanel = new CCJPanel();
    	String title = rf.getString(confirmPanelName + ".title");
    	double[] rowsN = { rowGap, p, 5 };
    	double[] colsN = { p, f, p };
    	double[][] sizesN = { colsN, rowsN };
    	TableLayout layoutN = new TableLayout(sizesN);
    	titlePanel.setLayout(layoutN);
    	titlePanel.add(new CCJLabel(title), "1,1");
    	titlePanel.add(new CCJLabel(), "2,1", "objectName");
    	titlePanel.setBorder(new MatteBorder(0, 0, 1, 0, Color.black));

    	// //////////////////////////////////////////////////////////////////////
    	// Description Panel
    	CCJPanel descPanel = new CCJPanel();

    	north.add(titlePanel, BorderLayout.NORTH, BorderLayout.NORTH);
    	north.add(descPanel, BorderLayout.CENTER, BorderLayout.CENTER);

    	CCJPanel northMainPanel = new CCJPanel();

    	double[] rowsNM = { p };
    	double[] colsNM = { 10, f, 10 };
    	double[][] sizesNM = { colsNM, rowsNM };

    	TableLayout layoutNM = new TableLayout(sizesNM);
    	northMainPanel.setLayout(layoutNM);
    	northMainPanel.add(north, "1,0", "northpanel");
    	
    	
    	panel = new CCJPanel(new BorderLayout());

    	panel.add(northMainPanel, BorderLayout.NORTH, BorderLayout.NORTH);
    	JScrollPane scrollpane = new JScrollPane(mainPanel);
    	panel.add(scrollpane, BorderLayout.CENTER, "confirmScroll");
    	panel.putComponent(BorderLayout.CENTER, mainPanel);
    	panel.setPreferredSize(new Dimension(100, 350));
    	return panel;
    	
    }
    
    public static CCJPanel buildCustomPanel(String panelName) {
	return buildCustomPanel(panelName, true);
    }
    
    /**
     * The help panel is always built, but it is registered with AWTFocusListener and added south
     * only when fieldHelp is true.
     */
    public static CCJPanel buildCustomPanel(String panelName, boolean fieldHelp) {
	CCJPanel mainPanel = null;
	CCJPanel centerPanel = null;

	// get the center panel
	centerPanel = buildCustomSubPanel(panelName);

	// get the title panel
	CCJPanel titlePanel = buildStandardTitlePanel(panelName);

	CCJPanel helpPanel = buildStandardHelpPanel(PanelBuilderUtil.getFirstValueWithDelim(panelName, '.'), fieldHelp);

	// finally put the content into a larger panel, then return it
	mainPanel = new CCJPanel(new BorderLayout());
	mainPanel.add(centerPanel, BorderLayout.CENTER, BorderLayout.CENTER);
	mainPanel.add(titlePanel, BorderLayout.NORTH, BorderLayout.NORTH);
	if (fieldHelp) {
		mainPanel.add(helpPanel, BorderLayout.SOUTH);
		if (mainPanel != null && helpPanel != null) {
			helpPanel.putComponent("parentlink", mainPanel);
		}
	}

	return mainPanel;
    }

    /**
     * Everything comes from keys under panelName. .rows and .cols give the grid sizes, and .labels
     * and .controls list item names whose .location gives their TableLayout cell. Each control's
     * .type and .settings then drive getControl. Items without a location, and controls that
     * getControl returns as null, are left out of the panel.
     */
    public static CCJPanel buildCustomSubPanel(String panelName) {
	CCJPanel subPanel = null;

	// Get the rows and columns from the properties file and place them
	// in double[] arrays to pass into the TableLayout constructor.
	// "p" means preferred, "f" means fill, anything else is parsed as
	// a number (0 if it cannot be parsed).

	String[] rowsStr = rf.getStrings(panelName + ".rows");
	String[] colsStr = rf.getStrings(panelName + ".cols");

	// convert string values to double values for the table layout maps
	double[] rows = new double[rowsStr.length];
	double[] cols = new double[colsStr.length];
	// For example, the entries "10", "p", "F" and "x" become 10, -2 (preferred), -1 (fill) and 0;
	// the letters match in either case.
	for (int i = 0; i < rowsStr.length; i++) {
	    String row = rowsStr[i];
	    if (row.equalsIgnoreCase("p")) {
		rows[i] = -2;
	    } else if (row.equalsIgnoreCase("f")) {
		rows[i] = -1;
	    } else {
		try {
		    rows[i] = Double.parseDouble(row);
		} catch (NumberFormatException ex) {
		    rows[i] = 0;
		}
	    }
	}

	for (int i = 0; i < colsStr.length; i++) {
	    String col = colsStr[i];
	    if (col.equalsIgnoreCase("p")) {
		cols[i] = -2;
	    } else if (col.equalsIgnoreCase("f")) {
		cols[i] = -1;
	    } else {
		try {
		    cols[i] = Double.parseDouble(col);
		} catch (NumberFormatException ex) {
		    cols[i] = 0;
		}
	    }
	}

	double[][] sizes = { cols, rows };
	subPanel = new CCJPanel();
	TableLayout layout = new TableLayout(sizes);
	subPanel.setLayout(layout);

	// Get the labels and their positions. Labels are always
	// aligned l,t for left top alignment.
	String[] labels = rf.getStrings(panelName + ".labels");
	String[] labelPositions = new String[labels.length];
	JLabel[] jlabels = new JLabel[labels.length];

	for (int i = 0; i < labels.length; i++) {
	    // An icon value longer than one character is taken as an icon name, giving a JLabel with
	    // the text and image centred; otherwise the label is a plain CCJLabel.
	    String labelIcon = rf.getStringOrNull(panelName + ".labels." + labels[i] + ".icon");
	    if (labelIcon != null && labelIcon.length() > 1) {
		Icon icon = im.getImageIcon(labelIcon);
		jlabels[i] = new JLabel(rf.getStringOrNull(panelName + ".labels." + labels[i] + ".text"), icon,
			SwingConstants.CENTER);
	    } else {
		jlabels[i] = new CCJLabel(rf.getStringOrNull(panelName + ".labels." + labels[i] + ".text"));
	    }
	    // A null location means the label is built but never added.
	    labelPositions[i] = rf.getStringOrNull(panelName + ".labels." + labels[i] + ".location");
	}

	// get the other components
	// currently, the default is a simple text field
	String[] controls = rf.getStrings(panelName + ".controls");
	String[] controlPositions = new String[controls.length];
	JComponent[] jcontrols = new JComponent[controls.length];
	for (int i = 0; i < controls.length; i++) {
	    // As with labels, a control without a location is built but not placed.
	    controlPositions[i] = rf.getStringOrNull(panelName + ".controls." + controls[i] + ".location");
	    // get the type of control
	    String typeStr = rf.getStringOrNull(panelName + ".controls." + controls[i] + ".type");

	    // default to a text field
	    if (typeStr == null) {
		typeStr = TEXTFIELD;
	    } else {
		// Trimmed so that surrounding spaces do not defeat the exact matches below.
		typeStr = typeStr.trim();
	    }

	    // Stays 0 for an unrecognised name; getControl has no case for 0 and returns null, so the
	    // control is skipped.
	    int type = 0;
	    // A fresh map for each control, so no setting carries over from one control to the next.
	    Map settingsMap = new HashMap();

	    assert (typeStr != null) : "Control type not specified in properties file. name=" + controls[i];
	    if (typeStr.equals(TEXTFIELD)) {
		type = TYPE_TEXTFIELD;
	    } else if (typeStr.equals(FORMATTED_TEXTFIELD)) {
		type = TYPE_FORMATTED_TEXTFIELD;
	    } else if (typeStr.equals(LABEL)) {
		type = TYPE_LABEL;
	    } else if (typeStr.equals(COMBOBOX)) {
		type = TYPE_COMBOBOX;
	    } else if (typeStr.equals(BUTTON)) {
		type = TYPE_BUTTON;
	    } else if (typeStr.equals(DATEBUTTON)) {
		type = TYPE_DATEBUTTON;
	    } else if (typeStr.equals(SPINBOX)) {
		// Put before the listed settings are copied, so a "name" entry in .settings replaces the
		// control name.
		settingsMap.put("name", controls[i]);
		type = TYPE_SPINBOX;
	    } else if (typeStr.equals(CHECKBOX)) {
		type = TYPE_CHECKBOX;
	    } else if (typeStr.equals(PASSWORDFIELD)) {
		type = TYPE_PASSWORDFIELD;
	    } else if (typeStr.equals(LIST)) {
		type = TYPE_LIST;
	    } else if (typeStr.equals(TEXTAREA)) {
		type = TYPE_TEXTAREA;
	    } else if (typeStr.equals(RADIO)) {
		// Before this radio control is built, the group left by earlier radio controls is stored
		// in the panel under the current group name. getControl then runs and may start a new
		// group for this control.
		type = TYPE_RADIO;

		// this logic just remembers which radio group
		// was most recently created
		if (radioGroupName != null)
		    if (radioGroup != null)
			subPanel.putComponent(radioGroupName, radioGroup);
	    } else if (typeStr.equals(PICKLIST)) {
		type = TYPE_PICKLIST;
	    } else if (typeStr.equals(RECURRENCE)) {
		type = TYPE_RECURRENCE;
	    } else if (typeStr.equals(CALENDARPANEL)) {
		type = TYPE_CALENDARPANEL;
	    } else if (typeStr.equals(TABLE)) {
		type = TYPE_TABLE;
	    } else if (typeStr.equals(CTABLE)) {
		type = TYPE_CTABLE;
	    } else if (typeStr.equals(FILETEXT)) {
		type = TYPE_FILE_TEXT;
	    } else if (typeStr.equals(PARAMTABLE)) {
		type = TYPE_PARAM_TABLE;
	    } else if (typeStr.equals(TIMEZONE)) {
		type = TYPE_TIMEZONE;
	    } else if (typeStr.equals(CRUDCOMBOBOX)) {
		type = TYPE_CRUD_COMBOBOX;
	    } else if (typeStr.equals(PROGRESSBAR)) {
	    	type = TYPE_PROGRESSBAR;
	    }
	    // now get all of the settings for the control
	    String[] controlSettings = rf.getStrings(panelName + ".controls." + controls[i] + ".settings");
	    if (controlSettings != null && controlSettings.length > 0) {
		for (int j = 0; j < controlSettings.length; j++) {
		    Object value = rf.getStringOrNull(panelName + ".controls." + controls[i] + "." + controlSettings[j]);
		    if (value != null)
			settingsMap.put(controlSettings[j], value);
		}
	    }

	    JComponent jcontrol = getControl(type, settingsMap);
	    if (jcontrol != null)
		jcontrol.setName(controls[i]);

	    jcontrols[i] = jcontrol;
	}

	// now place labels and controls
	for (int i = 0; i < jlabels.length; i++) {
	    // Labels get ",l,t" appended to their location and are added under their name plus
	    // "_label".
	    if (jlabels[i] != null && labelPositions[i] != null)
		subPanel.add(jlabels[i], (labelPositions[i] + ",l,t"), labels[i] + "_label");
	}
	for (int i = 0; i < jcontrols.length; i++) {
	    // Controls use their location unchanged, so a location may carry its own alignment, and
	    // they are added under their Swing name.
	    if (jcontrols[i] != null && controlPositions[i] != null)
		subPanel.add(jcontrols[i], controlPositions[i], jcontrols[i].getName());
	}
	// Clears the shared group so that radios in the next panel start a new ButtonGroup; a null
	// radioGroup forces a new group even when the next name matches radioGroupName.
	radioGroup = null;

	// / custom border ///////////
	String borderStr = rf.getStringOrNull(panelName + ".border");
	if (borderStr != null) {
	    // Any exception from a short or non-numeric constructor list is swallowed, and the panel
	    // is left without a custom border.
	    try {
		// The comparison is case-sensitive: "Matte" reads four integers for the top, left, bottom
		// and right widths, while "matte" sets no border.
		if (borderStr.equals("Matte")) {
		    String[] borderConstrParams = rf.getStrings(panelName + ".border.constructor");
		    Border border = getBorder(BORDER_MATTE, borderConstrParams);
		    subPanel.setBorder(border);
		}
		if (borderStr.equals("Line")) {
		    Border border = getBorder(BORDER_LINE, null);
		    subPanel.setBorder(border);
		}
	    } catch (Exception e) {
		// Ignore exception
	    }
	}

	return subPanel;
    }

    /**
     * Builds one control from string settings. Several types return a wrapper instead of the bare
     * control: text areas with "scroll", lists, unnamed picklists and tables come back inside a
     * CCScrollPane.
     */
    protected static JComponent getControl(int TYPE, Map settings) {
	// comp stays null for any TYPE with no case in the switch below, and the callers then skip the
	// control.
	JComponent comp = null;
	switch (TYPE) {
	case TYPE_FORMATTED_TEXTFIELD:
		// The placeholder, validcharacters and allowsinvalid options apply only when a mask is
		// given and parses; otherwise they are ignored.
		MaskFormatter formatter = null;
		// get mask if exists
		if (settings != null) {
			if (settings.containsKey("mask") && settings.get("mask") != null) {
				// construct mask formatter
				String maskValue = (String) settings.get("mask");
				try {
					formatter = new MaskFormatter(maskValue);

					// non required mask settings
					if (settings.containsKey("placeholder") && settings.get("placeholder") != null) {
						// Only the first character of the placeholder value is used; for example,
						// "_x" sets "_".
						formatter.setPlaceholderCharacter(((String) settings.get("placeholder")).toCharArray()[0]);
					}
					if (settings.containsKey("validcharacters") && settings.get("validcharacters") != null) {
						formatter.setValidCharacters((String) settings.get("validcharacters"));
					}
					if (settings.containsKey("allowsinvalid") && settings.get("allowsinvalid") != null) {
						String allowsvalid = (String) settings.get("allowsinvalid");
						// Only the exact string "false" changes the formatter; any other value
						// keeps the MaskFormatter default.
						if (allowsvalid.equals("false")) {
							formatter.setAllowsInvalid(false);
						}
					}

				} catch (ParseException e) {
					// invalid mask: fall back to a plain formatted text field
				}
			}
		}
		if (null != formatter) {
			comp = new JFormattedTextField(formatter);
		} else {
			comp = new JFormattedTextField();
		}
		
		((JFormattedTextField) comp).setFocusLostBehavior(JFormattedTextField.COMMIT);
		if (settings != null) {
			if (settings.containsKey("editable") && settings.get("editable") != null) {
				String editable = (String) settings.get("editable");
				if (editable.equals("false")) { // if not editable -> setEditable(false)
					((JFormattedTextField) comp).setEditable(false);
				}
			}
			// The default value is set before the caret moves back to 0, so a long value shows its
			// beginning.
			if (settings.containsKey("defaultvalue") && settings.get("defaultvalue") != null) {
				((JFormattedTextField) comp).setValue((String) settings.get("defaultvalue"));
			}
			((JFormattedTextField) comp).setCaretPosition(0);
		}
		break;
	
	case TYPE_TEXTFIELD:
	    comp = new JTextField();
	    if (settings != null) {
		if (settings.containsKey("editable") && settings.get("editable") != null) {
		    String editable = (String) settings.get("editable");
		    // if not editable -> setEditable(false)
		    if (editable.equals("false")) {
			((JTextField) comp).setEditable(false);
		    }
		}
		if (settings.containsKey("columns") && settings.get("columns") != null) {
		    String columns = (String) settings.get("columns");
		    int intCol = 0;
		    try {
			intCol = Integer.parseInt(columns);
		    } catch (Exception e) {
			// do nothing if parse column error
		    }
		    // Only a positive column count is applied, so "0" or a non-number leaves the field at
		    // its default width.
		    if (intCol > 0) {
			((JTextField) comp).setColumns(Integer.parseInt(columns));
		    }
		}

	    }
	    break;
	case TYPE_COMBOBOX:
	    comp = new CCJComboBox();
	    if (settings != null) {
		if (settings.containsKey("options") && settings.get("options") != null) {
		    // Options are split on commas, so "Red,Green,Blue" gives three items, and the new
		    // combo replaces the empty one created above. The ids value is split in the same way
		    // and handed to whichever combo is current.
		    String[] optionsStr = ((String) settings.get("options")).split(",");
		    comp = null;
		    comp = new CCJComboBox(optionsStr);
		}
		if (settings.containsKey("ids") && settings.get("ids") != null) {
		    String[] ids = ((String) settings.get("ids")).split(",");
		    ((CCJComboBox) comp).setIds(ids);
		}
		// editable=false disables the whole combo rather than only its text editing.
		if (settings.containsKey("editable") && settings.get("editable") != null) {
		    String editable = (String) settings.get("editable");
		    // if not editable -> setEnabled(false)
		    if (editable.equals("false")) {
			((CCJComboBox) comp).setEnabled(false);
		    }
		}

	    }
	    break;
	case TYPE_CHECKBOX:
	    comp = new JCheckBox();
	    if (settings != null) {
		if (settings.containsKey("clabel") && settings.get("clabel") != null) {
		    String label = (String) settings.get("clabel");
		    comp = null;
		    comp = new JCheckBox(label);
		}

		// new Boolean is true only for "true" in any case, so "yes" or "1" turns the checkbox off
		// here, and does the same for selected below.
		if (settings.containsKey("enabled") && settings.get("enabled") != null) {
		    String enabled = (String) settings.get("enabled");
		    ((JCheckBox) comp).setEnabled((new Boolean(enabled)).booleanValue());
		}

		if (settings.containsKey("selected") && settings.get("selected") != null) {
		    String selected = (String) settings.get("selected");
		    ((JCheckBox) comp).setSelected((new Boolean(selected)).booleanValue());
		}

	    }
	    break;
	case TYPE_PASSWORDFIELD:
	    comp = new JPasswordField();
	    // Same editable rule as the text field; JPasswordField extends JTextField, so the cast
	    // below holds.
	    if (settings != null && settings.containsKey("editable") && settings.get("editable") != null) {
		String editable = (String) settings.get("editable");
		// if not editable -> setEditable(false)
		if (editable.equals("false")) {
		    ((JTextField) comp).setEditable(false);
		}
	    }

	    break;
	case TYPE_TEXTAREA:
	    // Word wrapping is on by default. A rows value replaces this area with one of that many
	    // rows, which is why the wrap flags are set again.
	    comp = new JTextArea();
	    ((JTextArea) comp).setLineWrap(true);
	    ((JTextArea) comp).setWrapStyleWord(true);

	    if (settings != null) {
		if (settings.containsKey("rows") && settings.get("rows") != null) {
		    // A non-numeric rows value throws NumberFormatException out of getControl, because
		    // nothing here catches it.
		    int rows = Integer.parseInt(settings.get("rows").toString());

		    comp = new JTextArea(rows, 0);
		    ((JTextArea) comp).setLineWrap(true);
		    ((JTextArea) comp).setWrapStyleWord(true);
		}

		if (settings.containsKey("editable") && settings.get("editable") != null) {
		    // editable and enabled use Boolean parsing: any value other than "true" in any case
		    // turns the flag off.
		    boolean editable = new Boolean(settings.get("editable").toString());
		    ((JTextArea) comp).setEditable(editable);
		}

		if (settings.containsKey("enabled") && settings.get("enabled") != null) {
		    boolean enabled = new Boolean(settings.get("enabled").toString());
		    ((JTextArea) comp).setEnabled(enabled);
		}

		// This must come after rows, editable and enabled, because those casts need the bare
		// JTextArea. After this step comp may be a CCScrollPane, which the wrap step below handles.
		if (settings.containsKey("scroll") && settings.get("scroll") != null) {
		    boolean scroll = new Boolean(settings.get("scroll").toString()).booleanValue();
		    if (scroll) {
			comp = new CCScrollPane(comp);
		    }
		}

		// Once scroll has wrapped comp, the text area is reached through the scroll pane's
		// getComp.
		if (settings.containsKey("wrap") && settings.get("wrap") != null) {
		    boolean wrap = new Boolean(settings.get("wrap").toString());
		    if (comp instanceof JTextArea) {
			((JTextArea) comp).setLineWrap(wrap);
			((JTextArea) comp).setWrapStyleWord(wrap);
		    } else {
			((JTextArea) ((CCScrollPane) comp).getComp()).setLineWrap(wrap);
			((JTextArea) ((CCScrollPane) comp).getComp()).setWrapStyleWord(wrap);
		    }
		}
	    }
	    break;
	case TYPE_BUTTON:
	    comp = new JButton();
	    // Unlike the text controls, this case reads settings without a null check, so settings
	    // must be non-null.
	    if (settings.containsKey("blabel") && settings.get("blabel") != null) {
		((JButton) comp).setText((String) settings.get("blabel"));
	    }
	    // The icon setting is a resource key: the string that rf returns for it names the image
	    // that im loads.
	    if (settings.containsKey("icon") && settings.get("icon") != null) {
		((JButton) comp).setIcon(im.getImageIcon(rf.getString(settings.get("icon").toString())));
	    }
	    break;
	case TYPE_DATEBUTTON:
	    comp = new DateButton();
	    break;
	case TYPE_SPINBOX:
	    comp = new JSpinner();
	    if (settings != null) {
		// Missing keys stay at 0, and the name defaults to empty.
		int value = 0, min = 0, max = 0, step = 0;
		boolean hasMax = false;
		String name = "";
		// Parsing stops at the first non-number. With value=5, min=x and max=10, the value is 5,
		// min stays 0, max is never read so there is no upper bound, and step stays 0.
		try {
		    if (settings.containsKey("value") && settings.get("value") != null) {
			value = Integer.parseInt(settings.get("value").toString());
		    }
		    if (settings.containsKey("min") && settings.get("min") != null) {
			min = Integer.parseInt(settings.get("min").toString());
		    }
		    if (settings.containsKey("max") && settings.get("max") != null) {
			max = Integer.parseInt(settings.get("max").toString());
			hasMax = true;
		    }
		    if (settings.containsKey("step") && settings.get("step") != null) {
			step = Integer.parseInt(settings.get("step").toString());
		    }
		    if (settings.containsKey("name") && settings.get("name") != null) {
			name = settings.get("name").toString();
		    }
		} catch (NumberFormatException e) {
		    // keep the values parsed so far
		}

		// SpinnerNumberModel throws IllegalArgumentException unless min <= value <= max. Without a
		// max the model has no upper bound; other keys left out default to 0.
		SpinnerNumberModel model = new SpinnerNumberModel(Integer.valueOf(value), Integer.valueOf(min),
			hasMax ? Integer.valueOf(max) : null, Integer.valueOf(step));
		((JSpinner) comp).setModel(model);

		// Only a DefaultEditor exposes a text field; the name set on it matches the control's
		// name.
		JComponent editor = ((JSpinner) comp).getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
		    ((JSpinner.DefaultEditor) editor).getTextField().setName(name);
		}

	    }
	    break;
	case TYPE_LABEL:
	    // settings must be non-null; a missing text setting gives an empty label.
	    String text = (String) settings.get("text");
	    if (text == null) {
		comp = new JLabel();
	    } else {
		comp = new JLabel(text);
	    }
	    break;
	case TYPE_RADIO:
	    comp = new JRadioButton();
	    if (settings != null) {
		// rlabel replaces the unlabelled button created above.
		if (settings.containsKey("rlabel") && settings.get("rlabel") != null) {
		    comp = new JRadioButton(settings.get("rlabel").toString());
		}
		// Consecutive radios naming the same group share one ButtonGroup, and a different name
		// starts a new one. For example, groups a, a, b, a give three groups, and the last a is
		// not joined to the first.
		if (settings.containsKey("group") && settings.get("group") != null) {
		    String group = settings.get("group").toString();
		    // reset the radioGroup on any group change
		    if (radioGroup == null || !group.equals(radioGroupName)) {
			radioGroup = new ButtonGroup();
			radioGroupName = group;
		    }
		    // add it to the group
		    radioGroup.add((JRadioButton) comp);
		}
	    }
	    break;
	case TYPE_PICKLIST:
	    // a named pick list is the admin client's, which fills itself by its name; without a
	    // name it is a plain list
	    if (settings.get("name") != null) {
		comp = new EAPickListPanel((String) settings.get("name"));
		break;
	    }
	case TYPE_LIST:
	    comp = new JList();
	    ((JList) comp).setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    // rows sets the visible row count; a non-numeric value throws NumberFormatException.
	    if (settings.containsKey("rows") && settings.get("rows") != null) {
		int rows = Integer.parseInt(settings.get("rows").toString());
		((JList) comp).setVisibleRowCount(rows);
	    }
	    comp = new CCScrollPane(comp);
	    break;
	case TYPE_TABLE:
	    comp = new JTable();
	    ((JTable) comp).setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    // prefscroll is "width,height" in pixels, such as "300,120", and sets the viewport size
	    // the scroll pane asks for. Fewer than two parts, or parts that are not integers, throw an
	    // exception.
	    if (settings.containsKey("prefscroll") && settings.get("prefscroll") != null) {
		String[] d = ((String) settings.get("prefscroll")).split(",");
		int w = Integer.parseInt(d[0]);
		int h = Integer.parseInt(d[1]);
		Dimension dim = new Dimension(w, h);
		((JTable) comp).setPreferredScrollableViewportSize(dim);
	    }
	    comp = new CCScrollPane(comp);
	    break;
	case TYPE_CTABLE:
	    comp = new JTable();
	    // A name replaces the plain JTable with a CJTable built from that name. Both get single
	    // selection and the same prefscroll handling as TYPE_TABLE.
	    if (settings.containsKey("name") && settings.get("name") != null) {
		String n = (String) settings.get("name");
		comp = new CJTable(n);
	    }
	    ((JTable) comp).setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    if (settings.containsKey("prefscroll") && settings.get("prefscroll") != null) {
		String[] d = ((String) settings.get("prefscroll")).split(",");
		int w = Integer.parseInt(d[0]);
		int h = Integer.parseInt(d[1]);
		Dimension dim = new Dimension(w, h);
		((JTable) comp).setPreferredScrollableViewportSize(dim);
	    }
	    comp = new CCScrollPane(comp);
	    break;
	case TYPE_RECURRENCE:
	    /* Daily, Weekly, Monthly, Yearly */

	    break;
	case TYPE_CALENDARPANEL:
	    comp = new CalendarPanel();
	    break;
	case TYPE_FILE_TEXT:
	    // Without a name setting, the component is created with the name "filetext".
	    String tempName = "filetext";
	    if (settings.containsKey("name") && settings.get("name") != null) {
		tempName = (String) settings.get("name");
	    }
	    comp = new FileTextComponent(tempName);
	    break;
	case TYPE_PROGRESSBAR:
		comp = new JProgressBar();
		break;
	
	}
	return comp;
    }

    /**
     * Matte reads the arguments as top, left, bottom and right, so {"0","0","1","0"} gives a
     * one-pixel black line at the bottom. Fewer than four entries, or a non-integer, throws out of
     * here, and buildCustomSubPanel catches that. Line ignores the arguments, so null is accepted,
     * and any other TYPE returns null.
     */
    protected static Border getBorder(int TYPE, String[] arguments) {
	Border border = null;
	switch (TYPE) {
	case BORDER_MATTE: {
	    int t = Integer.parseInt(arguments[0]);
	    int l = Integer.parseInt(arguments[1]);
	    int b = Integer.parseInt(arguments[2]);
	    int r = Integer.parseInt(arguments[3]);
	    border = new MatteBorder(t, l, b, r, Color.black);
	    break;
	}
	case BORDER_LINE:
	    border = new LineBorder(Color.black);
	    break;
	}
	return border;
    }

}
