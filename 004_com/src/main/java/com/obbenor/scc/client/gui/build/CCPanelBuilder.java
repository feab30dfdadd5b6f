/*
 * Builds Swing panels from layout definitions looked up by key in the ResourcesFactory resources,
 * and gives back CCJPanel containers. Standard panels turn a list of component tags into a
 * two-column grid of labels and controls. Custom sub panels read explicit row and column sizes
 * plus labels and controls, each with its own TableLayout location. Confirmation panels stack
 * standard sub panels under a titled header inside a scroll pane. Every builder gets its controls
 * from getControl, which turns a type code and a map of string settings into a configured
 * component. The static radio group fields are shared across calls, and buildCustomSubPanel clears
 * radioGroup once it has placed its controls.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.common.constants.GUIConstants;
import com.obbenor.component.common.gui.util.worker.AWTFocusListener;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.BrowserControl;
import com.obbenor.scc.client.gui.util.CCCrudComboBox;
import com.obbenor.scc.client.gui.util.CCCrudFilterListPanel;
import com.obbenor.scc.client.gui.util.CCEditorPane;
import com.obbenor.scc.client.gui.util.CCEmailEditorPane;
import com.obbenor.scc.client.gui.util.CCHelpUtil;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJList;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.CCJParamKeyTable;
import com.obbenor.scc.client.gui.util.CCJParamTable;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.CalendarPanel;
import com.obbenor.scc.client.gui.util.DateButton;
import com.obbenor.scc.client.gui.util.FileTextComponent;
import com.obbenor.scc.client.gui.util.FilterListPanel;
import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.PanelBuilderUtil;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.gui.util.RecurrencePanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.TextFilterListPanel;
import com.obbenor.scc.common.CCTimeZones;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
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
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.text.MaskFormatter;

/**
 * A CCPanelBuilder can parse a given string representing a JPanel
 * definition and add the defined controls and labels to a JPanel. The returned JPanel is a CCJPanel instance.
 * 
 */

public class CCPanelBuilder {
	
	/**
	 * Shared singletons. Every resource lookup and every icon load in the builders goes through
	 * these two instances.
	 */
	private static ResourcesFactory resourcesFactory = ResourcesFactory.getInstance();
	private static ImageLoader imageLoader = ImageLoader.getInstance();
	private static final Logger logger = Logger.Factory.getLogger(CCPanelBuilder.class);

	/**
	 * Short aliases for the TableLayout size constants. "p" and "f" in resource size lists map to
	 * them.
	 */
	private static final double preferredSize = TableLayout.PREFERRED;
	private static final double fillSize = TableLayout.FILL;
	/**
	 * Type names as they appear in the ".type" resource values. They are compared with equals
	 * after trimming, so matching is case-sensitive.
	 */
	private static final String TEXTFIELD = "textfield";
	private static final String FORMATTED_TEXTFIELD = "formattedtextfield";
	private static final String COMBOBOX = "combobox";
	private static final String CRUDCOMBOBOX = "crudcombobox";
	private static final String CHECKBOX = "checkbox";
	private static final String PASSWORDFIELD = "passwordfield";
	private static final String TEXTAREA = "textarea";
	private static final String TEXTPANE = "textpane";
	private static final String BUTTON = "button";
	private static final String SPINBOX = "spinbox";
	private static final String RADIO = "radio";
	private static final String LABEL = "label";
	private static final String PICKLIST = "picklist";
	private static final String RECURRENCE = "recurrence";
	private static final String CALENDARPANEL = "calendarpanel";
	private static final String DATEBUTTON = "datebutton";
	private static final String LIST = "list";
	private static final String CCJTABLE = "ccjtable";
	private static final String TABLE = "table";
	private static final String FILETEXT = "filetext";
	private static final String PARAMTABLE = "paramtable";
	private static final String TIMEZONE = "timezone";
	private static final String PROGRESSBAR = "progressbar";
	private static final String FILTERPICKLIST = "filterpicklist";
	private static final String CRUDFILTERLIST = "crudfilterlist";
	private static final String TEXTFILTERLIST = "filterlist";
	private static final String KEYPARAMTABLE = "keyparamtable";
	private static final String TABBEDPANE = "tabbedpane";
	private static final String CCJLIST = "ccjlist";
	private static final String EMAILFIELD = "emailfield";

	/**
	 * Internal type codes that getControl switches on. Both builders map the type names above onto
	 * these before they call getControl.
	 */
	private static final int TYPE_TEXTFIELD = 1;
	private static final int TYPE_COMBOBOX = 2;	
	private static final int TYPE_CHECKBOX = 3;
	private static final int TYPE_PASSWORDFIELD = 4;
	private static final int TYPE_TEXTAREA = 5;
	private static final int TYPE_BUTTON = 6;
	private static final int TYPE_SPINBOX = 7;
	private static final int TYPE_RADIO = 8;
	private static final int TYPE_LABEL = 9;
	private static final int TYPE_PICKLIST = 10;
	private static final int TYPE_RECURRENCE = 11;
	private static final int TYPE_CALENDARPANEL = 12;
	private static final int TYPE_DATEBUTTON = 13;
	private static final int TYPE_LIST = 14;
	private static final int TYPE_TABLE = 15;
	private static final int TYPE_FILE_TEXT = 16;
	private static final int TYPE_PARAM_TABLE = 17;
	private static final int TYPE_TIMEZONE = 18;
	private static final int TYPE_FORMATTED_TEXTFIELD = 19;
	private static final int TYPE_CRUD_COMBOBOX = 20;
	private static final int TYPE_PROGRESSBAR = 21;
	private static final int TYPE_FILTERPICKLIST = 22;
	private static final int TYPE_CRUD_FILTERLIST= 23;
	private static final int TYPE_TEXTFILTERLIST= 24;
	private static final int TYPE_KEYPARAM_TABLE = 25;
	private static final int TYPE_TABBEDPANE = 26;
	private static final int TYPE_CCJTABLE = 27;
	private static final int TYPE_CCJLIST = 28;
	private static final int TYPE_TEXTPANE = 29;
	private static final int TYPE_EMAILFIELD = 30;

		
	private static final String MATTE = "matte";
	private static final String LINE = "line";
	
	private static final int BORDER_MATTE = 1;
	private static final int BORDER_LINE = 2;
	
	/**
	 * Gap in pixels between grid rows and columns in the confirmation and title layouts.
	 */
	private static final double rowGap = 10;
	private static final double colGap = 10;	
	
	//controls within a given panel can be added to a radio button group (swing JRadioButton)
	private static ButtonGroup radioGroup = null;
	/**
	 * Name of the group that radioGroup belongs to. A radio button with a different group name
	 * starts a new ButtonGroup in getControl.
	 */
	private static String radioGroupName = "";
	
	/**
	 * protected default constructor
	 */
	protected CCPanelBuilder(){
	}
	
	/**
	 * Builds an editable standard panel without field help. The tag list comes from the panelName
	 * + ".rows" resource in the three-argument overload.
	 */
	public static final CCJPanel buildStandardPanel(String panelName){
		return buildStandardPanel(panelName, false);
	}
	protected static final CCJPanel buildStandardPanel(String panelName, boolean confirmPanel){
		return buildStandardPanel(panelName, confirmPanel, false);
	}
	/**
	 * Reads the ordered component tags from panelName + ".rows" and passes them on to the full
	 * builder.
	 */
	public static final CCJPanel buildStandardPanel(String panelName, boolean confirmPanel, boolean fieldHelp){
		String[] compTagNames = resourcesFactory.getStrings(panelName + ".rows");
		return buildStandardPanel(panelName, compTagNames, confirmPanel, fieldHelp);
	}
	/**
	 * builds a CCJPanel from the following fields defined in the document: panelTitle, rows, type and label
	 * @param panelName - name of the panelTitle as defined in the XML/Properties document
	 * @param compTagNames - array of component names defined in the XML/Properties document
	 * @param confirmPanel - the CCJPanel will be used within a confirmation panel
	 */
	protected static final CCJPanel buildStandardPanel(String panelName, String[] compTagNames, boolean confirmPanel){
		return buildStandardPanel(panelName, compTagNames, confirmPanel, false);
	}
	
	
	/**
	 * Lays out one label and one control per tag in a TableLayout grid, adds a title panel above
	 * it and, when asked, a field help panel below it. With confirmPanel set, each control becomes
	 * a non-editable text area and labels come from confirmation keys.
	 */
	protected static final CCJPanel buildStandardPanel(String panelName, String[] compTagNames, boolean confirmPanel, boolean fieldHelp){
		CCJPanel mainPanel = new CCJPanel(new BorderLayout());
		CCJPanel centerPanel = new CCJPanel();
		// With no tags, drops a leading "add" from panelName, or else as many leading characters
		// as "props" has, then rereads the rows. For example, "addUser" and "propsUser" both
		// become "User". The shortened name is also used later for the title and the help lookup.
		if(compTagNames == null || compTagNames.length == 0){
			if(panelName.startsWith("add")){
				String add = "add";
				panelName = panelName.substring(add.length());
			} else {
				String props = "props";
				panelName = panelName.substring(props.length());
			}
			
			compTagNames = resourcesFactory.getStrings(panelName + ".rows");
		}
		// Each tag gets a gap row and a content row, plus one trailing gap row, so n tags need
		// 2n+1 rows. For example, 3 tags need 7 rows.
		double[] rows = new double[compTagNames.length * 2 + 1];
		// Explicit row sizes are used only when their count matches 2n+1 exactly. "p" means
		// preferred, "f" means fill, and anything else is parsed as whole pixels.
		String[] rowsStrs = resourcesFactory.getStrings(panelName + ".rows.sizes");
		
		if(rowsStrs != null && rowsStrs.length == (compTagNames.length * 2 + 1)){
			for(int i=0; i<rowsStrs.length; i++){
				if(rowsStrs[i].equals("p"))
					rows[i] = preferredSize; 
				else if(rowsStrs[i].equals("f"))
					rows[i] = fillSize;
				else rows[i] = Integer.parseInt(rowsStrs[i]);
			}
		} else {
			// Default sizing: even indices are 10-pixel gaps and odd indices hold the content
			// rows. For 3 tags this gives {10,P,10,P,10,P,10}.
			double rowGap = 10;
			for(int i=0; i<rows.length; i++){
				if(i % 2 == 0)
					rows[i] = rowGap;
				else{
					if(i == rows.length - 1)
						rows[i] = TableLayout.FILL;
					else rows[i] = TableLayout.PREFERRED;
				}
			}
		}
		
		double colGap = 10;
		// Column 1 holds the labels at their preferred width and column 3 fills the remaining
		// width with controls, with 10-pixel gutters around both.
		double[] cols = new double[]{colGap, TableLayout.PREFERRED, colGap, TableLayout.FILL, colGap};
		double[][] sizes = new double[][]{cols,rows};
		TableLayout layout = new TableLayout(sizes);
		centerPanel.setLayout(layout);

		CCJLabel label = null;
		JComponent comp = null;
		Map settings = new HashMap();
		
		
		// j walks the tags while i walks the odd content rows, so tag j sits in row 2j+1. For
		// example, the third tag (j=2) goes in row 5.
		for(int j=0, i=1; j<compTagNames.length; j++, i+=2){
			// A fresh settings map for each tag keeps keys read for one control out of the next
			// control.
			settings = new HashMap();
			comp = null;
			// The label text defaults to the tag's ".label" value. Confirmation panels replace it
			// below.
			String labelText = resourcesFactory.getStringOrNull(compTagNames[j] + ".label");
			// Confirmation label lookup order: panelName.labels.<tag>.text, then <tag>.clabel,
			// then <tag>.label. A colon is appended only to text from the first two keys, and only
			// when it does not already end in ":" or ":*". For example, "Name" becomes "Name:".
			if(confirmPanel) {
				if(panelName != null) {
					String confirmLabel = panelName+".labels."+compTagNames[j]+".text";
					labelText = resourcesFactory.getStringOrNull(confirmLabel);
				}
				if(labelText == null){ 
					labelText = resourcesFactory.getStringOrNull(compTagNames[j] + ".clabel");
				}
				if(labelText == null)
					labelText = resourcesFactory.getStringOrNull(compTagNames[j] + ".label");
				else if(labelText != null && !labelText.endsWith(":") && !labelText.endsWith(":*"))
					labelText += ":";
			}
			// A missing label becomes an empty CCJLabel, so every row still has a label cell.
			if(labelText == null)labelText="";
			label = new CCJLabel(labelText);
			
			String compType;
			// In confirmation mode every control is a text area marked editable "false". The
			// textarea branch below skips its own resource reads in this mode, so that setting is
			// not overwritten.
			if(confirmPanel){
				compType = "textarea";
				settings.put("editable", "false");
			} else {
				compType = resourcesFactory.getStringOrNull(compTagNames[j] + ".type");
				if(compType != null)
					compType = compType.trim();
			}
			
			// A tag without a ".type" entry gets a plain text field.
			if(compType == null)
				compType = "textfield";
			
			// Each branch copies only the resource keys that its control type reads in getControl.
			// Missing keys are stored as null, and getControl ignores them. A type name that
			// matches no branch leaves comp null, so that row gets only its label.
			if(compType.equals(COMBOBOX)){
				settings.put("options", resourcesFactory.getStringOrNull(compTagNames[j] + ".options"));
				settings.put("ids", resourcesFactory.getStringOrNull(compTagNames[j] + ".ids"));
				settings.put("width", resourcesFactory.getStringOrNull(compTagNames[j] + ".width"));

				comp = getControl(TYPE_COMBOBOX, settings);
			} 
			
			else if(compType.equals(BUTTON)){
				settings.put("blabel", resourcesFactory.getStringOrNull(compTagNames[j] + ".blabel"));
				comp = getControl(TYPE_BUTTON, settings);
			}
			
			else if(compType.equals(DATEBUTTON)){	
				comp = getControl(TYPE_DATEBUTTON, settings);
			}
			else if(compType.equals(LIST)){
				settings.put("rows", resourcesFactory.getStringOrNull(compTagNames[j] + ".rows"));
				comp = getControl(TYPE_LIST, settings);
			}
			
			else if(compType.equals(TEXTFIELD)){
				settings.put("editable", resourcesFactory.getStringOrNull(compTagNames[j] + ".editable"));
				comp = getControl(TYPE_TEXTFIELD, settings);
			}
			else if(compType.equals(FORMATTED_TEXTFIELD)){
				settings.put("editable", resourcesFactory.getStringOrNull(compTagNames[j] + ".editable"));
				settings.put("mask", resourcesFactory.getStringOrNull(compTagNames[j] + ".mask"));
				settings.put("placeholder", resourcesFactory.getStringOrNull(compTagNames[j] + ".placeholder"));
				settings.put("validcharacters", resourcesFactory.getStringOrNull(compTagNames[j] + ".validcharacters"));
				settings.put("allowsinvalid", resourcesFactory.getStringOrNull(compTagNames[j] + ".allowsinvalid"));
				comp = getControl(TYPE_FORMATTED_TEXTFIELD, settings);
			}
			
			else if(compType.equals(PASSWORDFIELD)){
				settings.put("editable", resourcesFactory.getStringOrNull(compTagNames[j] + ".editable"));
				comp = getControl(TYPE_PASSWORDFIELD, settings);
			}
			else if(compType.equals(CHECKBOX)){
				settings.put("clabel", resourcesFactory.getStringOrNull(compTagNames[j] + ".clabel"));
				settings.put("enabled", resourcesFactory.getStringOrNull(compTagNames[j] + ".enabled"));
				settings.put("selected", resourcesFactory.getStringOrNull(compTagNames[j] + ".selected"));
				comp = getControl(TYPE_CHECKBOX, settings);
			}
			else if(compType.equals(SPINBOX)){
				settings.put("value", resourcesFactory.getStringOrNull(compTagNames[j] + ".value"));
				settings.put("min", resourcesFactory.getStringOrNull(compTagNames[j] + ".min"));
				settings.put("max", resourcesFactory.getStringOrNull(compTagNames[j] + ".max"));
				settings.put("step", resourcesFactory.getStringOrNull(compTagNames[j] + ".step"));
				// The spinner gets the tag itself as its name, which getControl applies to the
				// spinner's editor text field.
				settings.put("name", compTagNames[j]);
				comp = getControl(TYPE_SPINBOX, settings);
			}
			else if(compType.equals(LABEL)){
				settings.put("text", resourcesFactory.getStringOrNull(compTagNames[j] + ".text"));
				comp = getControl(TYPE_LABEL, settings);
			}
					else if(compType.equals(TEXTAREA)){
						// This check keeps the forced editable "false" of confirmation panels from
						// being overwritten by the tag's own resources.
						if(!confirmPanel) {
							settings.put("rows", resourcesFactory.getStringOrNull(compTagNames[j] + ".rows"));
							settings.put("scroll", resourcesFactory.getStringOrNull(compTagNames[j] + ".scroll"));
							settings.put("editable", resourcesFactory.getStringOrNull(compTagNames[j] + ".editable"));
						}
						comp = getControl(TYPE_TEXTAREA, settings);
					}
					else if(compType.equals(TEXTPANE)) {
						settings.put("rows", resourcesFactory.getStringOrNull(compTagNames[j] + ".rows"));
						comp = getControl(TYPE_TEXTPANE,settings);
					}
					else if(compType.equals(EMAILFIELD)) {
						comp = getControl(TYPE_EMAILFIELD, settings);
					}
			else if(compType.equals(PICKLIST)){
				settings.put("name", resourcesFactory.getStringOrNull(compTagNames[j] + ".name"));
				comp = getControl(TYPE_PICKLIST, settings);
			}
			else if(compType.equals(FILTERPICKLIST)){
				settings.put("name", resourcesFactory.getStringOrNull(compTagNames[j] + ".name"));
				settings.put("fromlabel", resourcesFactory.getStringOrNull(compTagNames[j] + ".fromlabel"));
				settings.put("tolabel", resourcesFactory.getStringOrNull(compTagNames[j] + ".tolabel"));				
				comp = getControl(TYPE_FILTERPICKLIST, settings);
			}
			else if(compType.equals(RECURRENCE)){
				comp = getControl(TYPE_RECURRENCE, settings);
			}
			else if(compType.equals(CALENDARPANEL)) {
				comp = getControl(TYPE_CALENDARPANEL, settings);
			}
			else if(compType.equals(FILETEXT)) {
				comp = getControl(TYPE_FILE_TEXT, settings);
			}
			else if(compType.equals(PARAMTABLE)) {
				comp = getControl(TYPE_PARAM_TABLE, settings);
			}
			else if(compType.equals(KEYPARAMTABLE)) {
				comp = getControl(TYPE_KEYPARAM_TABLE, settings);
			}
			else if(compType.equals(TIMEZONE)){
				comp = getControl(TYPE_TIMEZONE, settings);
			}			
			else if(compType.equals(CRUDCOMBOBOX)){
				settings.put("name", compTagNames[j]);					
				settings.put("options", resourcesFactory.getStringOrNull(compTagNames[j] + ".options"));
				settings.put("ids", resourcesFactory.getStringOrNull(compTagNames[j] + ".ids"));
				comp = getControl(TYPE_CRUD_COMBOBOX, settings);
			}
			else if(compType.equals(CRUDFILTERLIST)){
				settings.put("name", compTagNames[j]);					
				settings.put("options", resourcesFactory.getStringOrNull(compTagNames[j] + ".options"));
				settings.put("ids", resourcesFactory.getStringOrNull(compTagNames[j] + ".ids"));
				comp = getControl(TYPE_CRUD_FILTERLIST, settings);
			}
			else if(compType.equals(TEXTFILTERLIST)){
				settings.put("options", resourcesFactory.getStringOrNull(compTagNames[j] + ".options"));
				settings.put("ids", resourcesFactory.getStringOrNull(compTagNames[j] + ".ids"));
				settings.put("usetooltip", resourcesFactory.getStringOrNull(compTagNames[j] + ".usetooltip"));				
				settings.put("name", compTagNames[j]);					
				comp = getControl(TYPE_TEXTFILTERLIST, settings);
			}
			else if(compType.equals(PROGRESSBAR)){				
				comp = getControl(TYPE_PROGRESSBAR, settings);
			}
			else if(compType.equals(TABBEDPANE)){				
				comp = getControl(TYPE_TABBEDPANE, settings);
			}
			else if(compType.equals(CCJLIST)){
				settings.put("rows", resourcesFactory.getStringOrNull(compTagNames[j] + ".rows"));
				comp = getControl(TYPE_CCJLIST, settings);
			}
			
			// The component name is set to the tag here, which replaces any name getControl gave
			// it.
			if(comp != null)
				comp.setName(compTagNames[j]);
			// The label goes in column 1 of the tag's row, aligned left and top. The control goes
			// in column 3 of the same row and is keyed by the tag.
			centerPanel.add(label,"1,"+i+",l,t", compTagNames[j] + ".label");
			if(comp != null)
				centerPanel.add(comp, "3,"+i, compTagNames[j]);
		}
		
		// The help panel's parent name is what PanelBuilderUtil.getFirstValueWithDelim returns for
		// panelName with '.'. It is built even when it is not attached.
		CCJPanel northMainPanel = buildStandardTitlePanel(panelName);
		CCJPanel helpPanel = buildStandardHelpPanel(PanelBuilderUtil.getFirstValueWithDelim(panelName, '.'), fieldHelp);
		mainPanel.add(centerPanel, BorderLayout.CENTER, BorderLayout.CENTER);
		mainPanel.add(northMainPanel, BorderLayout.NORTH, BorderLayout.NORTH);
		// Help is attached only to editable panels that ask for it. The "parentlink" entry lets
		// the help panel reach the panel that holds it.
		if(!confirmPanel && fieldHelp) {
			mainPanel.add(helpPanel, BorderLayout.SOUTH);
			if(mainPanel != null && helpPanel != null){
				helpPanel.putComponent("parentlink", mainPanel);
			}
		}
		return mainPanel;
	}
	
	
	/**
	 * Builds the heading strip: the ".title" text on the left and an empty "objectName" label on
	 * the right, in a 3x3 grid whose middle row holds the content.
	 */
	public static final CCJPanel buildStandardTitlePanel(String titlePanelName){
		CCJPanel northPanel = new CCJPanel();
		CCJPanel northMainPanel = new CCJPanel();
		String title = resourcesFactory.getString(titlePanelName + ".title");
		double[] rowsN = {10,TableLayout.PREFERRED,5};
		double[] colsN = {TableLayout.PREFERRED,TableLayout.FILL,TableLayout.PREFERRED};
		double[][] sizesN = {colsN,rowsN};
		TableLayout layoutN = new TableLayout(sizesN);
		northPanel.setLayout(layoutN);
		
		northPanel.add(new CCJLabel(title), "0,1", "panelTitle");
		northPanel.add(new CCJLabel(), "2,1", "objectName");
		// The black 1-pixel bottom rule is drawn only when the title is non-empty.
		if(title != null && title.length()>0) {
			northPanel.setBorder(new MatteBorder(0,0,1,0, Color.black));
		}
		double[] rowsNM = {TableLayout.PREFERRED};
		// Wrapping the heading in a fill column with 10-pixel gutters lines it up with the
		// 10-pixel gutters of the content grid.
		double[] colsNM = {colGap,TableLayout.FILL,colGap};
		double[][] sizesNM = {colsNM,rowsNM};
		TableLayout layoutNM = new TableLayout(sizesNM);
		northMainPanel.setLayout(layoutNM);	
		northMainPanel.add(northPanel, "1,0", "north");
		return northMainPanel;
		
	}
	
	/**
	 * Builds a help panel with field-level help turned on.
	 */
	protected static final CCJPanel buildStandardHelpPanel(String parentName){
		return buildStandardHelpPanel(parentName, true);		
	}
	
	/**
	 * Builds a 70-pixel-high strip holding a disabled HTML text pane that takes the panel's
	 * background. When useFieldLevelHelp is set, the panel is registered with AWTFocusListener
	 * under parentName.
	 */
	public static final CCJPanel buildStandardHelpPanel(String parentName, boolean useFieldLevelHelp){
		CCJPanel helpPanel = new CCJPanel();
		double[] rows = { TableLayout.FILL };
		double[] cols = { 10, TableLayout.FILL, 10 };

		TableLayout layout = new TableLayout(new double[][] {cols, rows});
		helpPanel.setLayout(layout);
		helpPanel.setPreferredSize(new Dimension(100, 70));
		JTextPane helpPane = new JTextPane();
		helpPane.setContentType("text/html");
		helpPane.setEnabled(false);
		helpPane.setBackground(helpPanel.getBackground());
		CCScrollPane scrollPane = new CCScrollPane(helpPane);
		helpPanel.add(scrollPane, "1,0", "help");
		
		if(useFieldLevelHelp){
			AWTFocusListener.getInstance().addObserver(helpPanel, parentName);
		}
		
		return helpPanel;
	}
		
	/**
	 * Builds a confirmation panel containing components that cannot be edited.
	 * This method should be used when you have a custom array of subpanels to insert into the main CCJPanel
	 * @param confirmPanel - name of the confirmation panel as defined in the properties document
	 * @param panelTitles - titles of subpanels to add to the main panel
	 * @param xmltags - array of component xmltags for the subpanels 
	 * @return CCJPanel
	 */
	public static final CCJPanel buildConfirmChoicesPanel(String confirmPanel, String[] panelTitles, String[][] xmltags){
		return buildConfirmChoicesPanel(null, confirmPanel, panelTitles, xmltags);
	}
	
	/**
	 * Stacks one confirmation sub panel per title, each built from its own tag array, under a
	 * titled header. When _panel is given it is emptied and reused in place of a new panel.
	 */
	public static final CCJPanel buildConfirmChoicesPanel(CCJPanel _panel, String confirmPanel, String panelTitles[], String[][] xmltags){
		CCJPanel panel = _panel;
		CCJPanel mainPanel = new CCJPanel();
		
		// Two rows per title: a 10-pixel gap at even indices and a preferred-height sub panel at
		// odd ones. For example, 2 titles give {10,P,10,P}.
		double[] rows = new double[panelTitles.length * 2];
		for(int i=0; i<rows.length; i++){
			if(i % 2 == 0)
				rows[i] = rowGap;
			else
				rows[i] = preferredSize;
		}
		
		double[] cols = new double[]{fillSize};
		double[][] sizes = new double[][]{cols,rows};
		TableLayout layout = new TableLayout(sizes);
		mainPanel.setLayout(layout);
		
		// panelTitles[i] and xmltags[i] must line up. Sub panel i goes in row 2i+1 under its title
		// as key.
		for(int i=0, j=1; i<panelTitles.length;i++, j=j+2){
			CCJPanel subPanel = buildStandardPanel(panelTitles[i], xmltags[i], true);
			
			mainPanel.add(subPanel, "0,"+j, panelTitles[i]);
		}
		
		// A disabled empty text area is placed in the first gap cell and registered as "scrollTo".
		JTextArea scrollTo = new JTextArea();
		scrollTo.setEnabled(false);
		mainPanel.add(scrollTo, "0,0", "scrollTo");
		
		CCJPanel north = new CCJPanel(new BorderLayout());
		CCJPanel titlePanel = new CCJPanel();
		String title = resourcesFactory.getString(confirmPanel + ".title");
                double[] rowsN = {10,TableLayout.PREFERRED,5};
                double[] colsN = {TableLayout.PREFERRED,TableLayout.FILL,TableLayout.PREFERRED};
                double[][] sizesN = {colsN,rowsN};
                TableLayout layoutN = new TableLayout(sizesN);
		titlePanel.setLayout(layoutN);
		// Unlike buildStandardTitlePanel, this header puts the title in the fill column (1) and
		// always draws the bottom rule.
		titlePanel.add(new CCJLabel(title), "1,1", "titleLabel");
		titlePanel.add(new CCJLabel(), "2,1", "cObjectName");
		titlePanel.setBorder(new MatteBorder(0,0,1,0, Color.black));
		CCJPanel descPanel = new CCJPanel();
		

		north.add(titlePanel, BorderLayout.NORTH, BorderLayout.NORTH);
		north.add(descPanel, BorderLayout.CENTER, BorderLayout.CENTER);
		
		//northmainpanel
		CCJPanel northMainPanel = new CCJPanel();
		double[] rowsNM = {TableLayout.PREFERRED};
		double[] colsNM = {colGap,TableLayout.FILL,colGap};
		double[][] sizesNM = {colsNM,rowsNM};
		TableLayout layoutNM = new TableLayout(sizesNM);
		northMainPanel.setLayout(layoutNM);
		
		northMainPanel.add(north, "1,0", "northpanel");
		// A reused panel has its children and its component map cleared and gets a fresh
		// BorderLayout, so nothing from an earlier build remains.
		if( panel == null) {
			panel = new CCJPanel(new BorderLayout());
		} else {
			panel.removeAll();
			panel.getCompMap().clear();
			panel.setLayout(new BorderLayout());
		}
		panel.add(northMainPanel, BorderLayout.NORTH, BorderLayout.NORTH);
		// Only the stacked grid scrolls. The header stays fixed at the top.
		JScrollPane scrollpane = new JScrollPane(mainPanel);
		panel.add(scrollpane, BorderLayout.CENTER, "confirmScroll"); 		
		// The grid is registered as "Center" so callers get the grid itself rather than the scroll
		// pane around it.
		panel.putComponent("Center", mainPanel);
		// The preferred size is fixed at 100x350, and the scroll pane takes up any overflow.
		panel.setPreferredSize(new Dimension(100, 350));
		
		return panel;
	}
	
	/**
	 * Builds a confirmation panel containing components that cannot be edited.
	 * @param confirmPanelName - name of the confirmation panel as defined in the properties document
	 * @return CCJPanel
	 */
	public static final CCJPanel buildConfirmChoicesPanel(String confirmPanelName){
		// Builds the same stacked layout from resources alone: the sub panel names come from
		// confirmPanelName + ".panels". Each sub panel is built as a standard panel under the key
		// confirmPanelName.<name>. This variant always creates a new panel and has no "scrollTo"
		// cell.
		CCJPanel panel = null;
		CCJPanel mainPanel = null;
		
		String[] panelTitles = resourcesFactory.getStrings(confirmPanelName+".panels");
		
		mainPanel = new CCJPanel();
		
		double[] rows = new double[panelTitles.length * 2];
		for(int i=0; i<rows.length; i++){
			if(i % 2 == 0)
				rows[i] = rowGap;
			else
				rows[i] = preferredSize;
		}
		
		double[] cols = new double[]{fillSize};
		double[][] sizes = new double[][]{cols,rows};
		TableLayout layout = new TableLayout(sizes);
		mainPanel.setLayout(layout);
		
		for(int i=0, j=1; i<panelTitles.length;i++, j=j+2){
			// The sub panel name is both the resource prefix and the grid key. For example,
			// "confirm" with "general" gives "confirm.general".
			String panelName = confirmPanelName+"."+panelTitles[i];
			// These sub panels are built with confirmPanel false, so their controls follow their
			// ".type" resources rather than being forced to read-only text areas.
			CCJPanel subPanel = buildStandardPanel(panelName, false);

			mainPanel.add(subPanel, "0,"+j, panelName);
		}
		
		
		CCJPanel north = new CCJPanel(new BorderLayout());
		CCJPanel titlePanel = new CCJPanel();
		String title = resourcesFactory.getString(confirmPanelName + ".title");
                double[] rowsN = {10,TableLayout.PREFERRED,5};
                double[] colsN = {TableLayout.PREFERRED,TableLayout.FILL,TableLayout.PREFERRED};
                double[][] sizesN = {colsN,rowsN};
                TableLayout layoutN = new TableLayout(sizesN);
		titlePanel.setLayout(layoutN);
		// This title label is added without a key, unlike "titleLabel" in the other overload.
		titlePanel.add(new CCJLabel(title), "1,1");
		titlePanel.add(new CCJLabel(), "2,1", "cObjectName");
		titlePanel.setBorder(new MatteBorder(0,0,1,0, Color.black));
		CCJPanel descPanel = new CCJPanel();
		

		north.add(titlePanel, BorderLayout.NORTH, BorderLayout.NORTH);
		north.add(descPanel, BorderLayout.CENTER, BorderLayout.CENTER);
		
		//northmainpanel
		CCJPanel northMainPanel = new CCJPanel();
		double[] rowsNM = {TableLayout.PREFERRED};
		double[] colsNM = {colGap,TableLayout.FILL,colGap};
		double[][] sizesNM = {colsNM,rowsNM};
		TableLayout layoutNM = new TableLayout(sizesNM);
		northMainPanel.setLayout(layoutNM);
		
		northMainPanel.add(north, "1,0", "northpanel");
		panel = new CCJPanel(new BorderLayout());
		panel.add(northMainPanel, BorderLayout.NORTH, BorderLayout.NORTH);
		JScrollPane scrollpane = new JScrollPane(mainPanel);
		panel.add(scrollpane, BorderLayout.CENTER, "confirmScroll"); 		
		panel.putComponent("Center", mainPanel);
		panel.setPreferredSize(new Dimension(100, 350));
		
		return panel;
	}
	
	/**
	 * Builds a custom panel without field help.
	 */
	public static final CCJPanel buildCustomPanel(String panelName){
		return buildCustomPanel(panelName, false);
	}
	
	/**
	 * Puts a custom sub panel in the center with a standard title above it, and adds the help
	 * strip below only when fieldHelp is set.
	 */
	public static final CCJPanel buildCustomPanel(String panelName, boolean fieldHelp){
		CCJPanel mainPanel = null;
		CCJPanel centerPanel = null;

		centerPanel = buildCustomSubPanel(panelName);
		CCJPanel titlePanel = buildStandardTitlePanel(panelName);
		CCJPanel helpPanel = buildStandardHelpPanel(PanelBuilderUtil.getFirstValueWithDelim(panelName, '.'), fieldHelp);
		mainPanel = new CCJPanel(new BorderLayout());
		mainPanel.add(centerPanel, BorderLayout.CENTER, BorderLayout.CENTER);
		mainPanel.add(titlePanel, BorderLayout.NORTH, BorderLayout.NORTH);
		if(fieldHelp) {
			mainPanel.add(helpPanel, BorderLayout.SOUTH);
			if(mainPanel != null && helpPanel != null){
				helpPanel.putComponent("parentlink", mainPanel);
			}
		}
		
		
		return mainPanel;
	}
	
	/**
	 * builds a subpanel from the following fields defined in the properties/xml document: rows, cols, labels, controls, type, border, 
	 * border.constructor
	 * @param panelName - name of the panel as defined in the properties/xml document
	 */
	public static final CCJPanel buildCustomSubPanel(String panelName){
		// Builds a free-form TableLayout panel. The ".rows" and ".cols" size lists define the
		// grid, and the ".labels" and ".controls" lists give item names, each with its own
		// ".location" cell constraint.
		CCJPanel subPanel = null;
		
		String[] rowsStr = resourcesFactory.getStrings(panelName + ".rows");
		String[] colsStr = resourcesFactory.getStrings(panelName + ".cols");

		
		// Unlike the standard builder, each prefix is removed only when panelName really starts
		// with it, and the shortened name is used for every later lookup.
		if(rowsStr == null || rowsStr.length == 0){
			String add = "add";
			if(panelName.startsWith(add)) {
				panelName = panelName.substring(add.length());
			} else {
				String props = "props";
				if(panelName.startsWith(props)) {
					panelName = panelName.substring(props.length());
				}
			}
			rowsStr = resourcesFactory.getStrings(panelName + ".rows");
			colsStr = resourcesFactory.getStrings(panelName + ".cols");
		}

		double[] rows = new double[rowsStr.length];
		double[] cols = new double[colsStr.length];
		
		// Sizes: "p" or "f" in either case map to preferred or fill, other text is parsed as a
		// double, and text that cannot be parsed becomes 0. For example, {"10","P","abc"} gives
		// {10, PREFERRED, 0}.
		for(int i=0; i<rowsStr.length; i++){
			String row = rowsStr[i];
			
			if(row.equalsIgnoreCase("p")) rows[i] = preferredSize;
			else if(row.equalsIgnoreCase("f")) rows[i] = fillSize;
			else try{
				rows[i] = Double.parseDouble(row);
			}catch(NumberFormatException ex){
				rows[i] = 0;
		}
		}
		
		for(int i=0; i<colsStr.length; i++){
			String col = colsStr[i];
			
			if(col.equalsIgnoreCase("p")) cols[i] = preferredSize;
			else if(col.equalsIgnoreCase("f")) cols[i] = fillSize;
			else try{
				cols[i] = Double.parseDouble(col);
			}catch(NumberFormatException ex){
				cols[i] = 0;
			}
		}
		
		
		double[][] sizes = new double[][]{cols,rows};
		subPanel = new CCJPanel();
		TableLayout layout = new TableLayout(sizes);
		subPanel.setLayout(layout);

		// Each label is read from panelName.labels.<name>.text and .location. The arrays keep
		// index alignment with the names for the placement loop below.
		String[] labels = resourcesFactory.getStrings(panelName+".labels");		
		
		String[] labelPositions = new String[labels.length];
		JLabel[] jlabels = new JLabel[labels.length];
		
		for(int i=0; i<labels.length; i++){
			String labelIcon = resourcesFactory.getStringOrNull(panelName+".labels."+labels[i]+".icon");
			// An icon key longer than one character gives a plain JLabel with the text and icon
			// centered. Any other value gives a text-only CCJLabel.
			if(labelIcon != null && labelIcon.length()>1){
				Icon icon = imageLoader.getImageIcon(labelIcon);
				jlabels[i] = new JLabel(resourcesFactory.getStringOrNull(panelName+".labels."+labels[i]+".text"),icon,SwingConstants.CENTER);
			} else {
				jlabels[i] = new CCJLabel(resourcesFactory.getStringOrNull(panelName+".labels."+labels[i]+".text"));
			}
			labelPositions[i] = resourcesFactory.getStringOrNull(panelName+".labels."+labels[i]+".location");
		}
		
		// Each control name maps through .location, .type and .settings keys under
		// panelName.controls.<name>.
		String[] controls = resourcesFactory.getStrings(panelName+".controls");
		
		String[] controlPositions = new String[controls.length];
		JComponent[] jcontrols = new JComponent[controls.length];
		
		for(int i=0; i<controls.length; i++){
			controlPositions[i] = resourcesFactory.getStringOrNull(panelName+".controls."+controls[i]+".location");
			
			//control type
			int type = 0;
			// A missing type defaults to textfield. A type name that matches nothing leaves type
			// at 0.
			String typeStr = resourcesFactory.getStringOrNull(panelName+".controls."+controls[i]+".type");
			
			if(typeStr == null){
				typeStr = "textfield";
			}
			else{
				typeStr = typeStr.trim();
			}

			Map settingsMap = new HashMap();
						
			assert(typeStr != null):"Control type not specified in properties file. name=" + controls[i];
			if(typeStr.equals(TEXTFIELD)){type = TYPE_TEXTFIELD;}
			else if(typeStr.equals(FORMATTED_TEXTFIELD)){type = TYPE_FORMATTED_TEXTFIELD;}
			else if(typeStr.equals(LABEL)){
				type = TYPE_LABEL;
			}
			else if(typeStr.equals(COMBOBOX)){
				type = TYPE_COMBOBOX;
			}
			else if(typeStr.equals(BUTTON)){
				type = TYPE_BUTTON;
			}
			else if(typeStr.equals(DATEBUTTON)){
				type = TYPE_DATEBUTTON;
			}
			else if (typeStr.equals(SPINBOX)){
				// The spinner name is preset to the control name before the listed settings are
				// copied, so a listed "name" setting replaces it.
				settingsMap.put("name", controls[i]);
				type = TYPE_SPINBOX;
			}
			else if(typeStr.equals(CHECKBOX)){type = TYPE_CHECKBOX;}
			else if(typeStr.equals(PASSWORDFIELD)){type = TYPE_PASSWORDFIELD;}
			else if(typeStr.equals(LIST)){type = TYPE_LIST;}
			else if(typeStr.equals(TEXTAREA)){type = TYPE_TEXTAREA;}
			else if(typeStr.equals(TEXTPANE)){type = TYPE_TEXTPANE;}
			else if(typeStr.equals(EMAILFIELD)){ type = TYPE_EMAILFIELD;}
			else if(typeStr.equals(RADIO)){
				type = TYPE_RADIO;
				// This registers whatever group is current before the radio button is built: a
				// group left by an earlier radio in this pass is stored in the panel under its
				// group name.
				if(radioGroupName != null && radioGroup != null){
					subPanel.putComponent(radioGroupName, radioGroup);
				}
			}
			else if(typeStr.equals(PICKLIST)){type = TYPE_PICKLIST;}	
			else if(typeStr.equals(FILTERPICKLIST)){type = TYPE_FILTERPICKLIST;}	
			else if(typeStr.equals(RECURRENCE)){type = TYPE_RECURRENCE;}
			else if(typeStr.equals(CALENDARPANEL)) {type = TYPE_CALENDARPANEL;}
			else if(typeStr.equals(TABLE)) {type = TYPE_TABLE;}
			else if(typeStr.equals(CCJTABLE)){type = TYPE_CCJTABLE;}
			else if(typeStr.equals(FILETEXT)) {type = TYPE_FILE_TEXT;}
			else if(typeStr.equals(PARAMTABLE)) {type = TYPE_PARAM_TABLE;}
			else if(typeStr.equals(KEYPARAMTABLE)) {type = TYPE_KEYPARAM_TABLE;}
			else if(typeStr.equals(TIMEZONE)){type = TYPE_TIMEZONE;}
			else if(typeStr.equals(CRUDCOMBOBOX)){type = TYPE_CRUD_COMBOBOX;}
			else if(typeStr.equals(CRUDFILTERLIST)){type = TYPE_CRUD_FILTERLIST;}
			else if(typeStr.equals(TEXTFILTERLIST)){type = TYPE_TEXTFILTERLIST;}
			else if(typeStr.equals(PROGRESSBAR)){type = TYPE_PROGRESSBAR;}
			else if(typeStr.equals(TABBEDPANE)){type = TYPE_TABBEDPANE;}
			else if(typeStr.equals(CCJLIST)){type = TYPE_CCJLIST;}
			
			// The ".settings" list names which keys to copy. For example, listing "rows" copies
			// panelName.controls.<name>.rows into the map as "rows". Keys with no value are left
			// out.
			String[] controlSettings = resourcesFactory.getStrings(panelName+".controls."+controls[i]+".settings");
			if(controlSettings != null && controlSettings.length > 0){
				for(int j=0; j<controlSettings.length; j++){
					Object value = resourcesFactory.getStringOrNull(panelName+".controls."+controls[i]+"."+controlSettings[j]);					
					if(value != null){
						settingsMap.put(controlSettings[j], value);
					}
				}
			}
			
 			// getControl builds and configures the component, then it is named after the control
 			// entry.
 			JComponent jcontrol = getControl(type, settingsMap);
 			jcontrol.setName(controls[i]);
 			jcontrols[i] = jcontrol;
 		}
		
		// Labels without a location are skipped. Placed labels get ",l,t" appended so they align
		// left and top in their cell, and are keyed as <name>_label.
		for(int i=0; i<jlabels.length; i++){
			if(jlabels[i] != null && labelPositions[i]!=null){
				subPanel.add(jlabels[i], labelPositions[i]+",l,t", labels[i]+"_label");
			}
		}
		
		// Controls are placed at their own location string as given, keyed by their name. Controls
		// without a location are not added.
		for(int i=0; i<jcontrols.length; i++){
			if(jcontrols[i]!=null && controlPositions[i]!=null){
				subPanel.add(jcontrols[i], controlPositions[i], jcontrols[i].getName());
			}
		}

		// reset radiogroup variables
		radioGroup = null;
		// The ".border" value is case-sensitive: "Matte" reads four numbers from
		// ".border.constructor", and "Line" needs none. Any exception while building the border
		// leaves the panel without a border.
		String borderStr = resourcesFactory.getStringOrNull(panelName+".border");
		if (borderStr != null){
			try {
				if(borderStr.equals("Matte")) {
					String[] borderConstrParams = resourcesFactory.getStrings(panelName+".border"+".constructor");
					Border border = getBorder(BORDER_MATTE, borderConstrParams);			
					subPanel.setBorder(border);
				}
				if(borderStr.equals("Line")) {
					Border border = getBorder(BORDER_LINE, null);			
					subPanel.setBorder(border);
				}
			} catch(Exception ex) {
				
			}
		}
		
		return subPanel;
	}
	
	/**
	 * Central control factory: builds the component for TYPE and applies each setting found in the
	 * map, with all values given as strings. Several types come back wrapped in a CCScrollPane. An
	 * unmatched TYPE returns null.
	 */
	private static final JComponent getControl(int TYPE, Map settings){
		JComponent comp = null;
		
		switch(TYPE){
		
			// Only the exact value "false" makes the field read-only. "columns" is applied only
			// when it parses to a positive number.
			case TYPE_TEXTFIELD:
				comp = new JTextField();
				if(settings != null){
					if(settings.containsKey("editable") && settings.get("editable") != null){
						String editable = (String)settings.get("editable");
						 if(editable.equals("false")){
							 ((JTextField)comp).setEditable(false);
						 }
					}
					if(settings.containsKey("columns") && settings.get("columns") != null){
						String columns = (String)settings.get("columns");
						int intCol = 0;
						try{
							intCol = Integer.parseInt(columns);
						}catch(Exception e){}
						if(intCol > 0) ((JTextField)comp).setColumns(Integer.parseInt(columns));
					}
				}
				break;

			// A mask setting builds a MaskFormatter and then applies placeholder, valid characters
			// and allowsinvalid "false". An invalid mask throws ParseException and leaves the
			// field without a formatter.
			case TYPE_FORMATTED_TEXTFIELD:
				MaskFormatter formatter = null;
				if(settings != null){
					if(settings.containsKey("mask") && settings.get("mask") != null){
						String maskValue = (String)settings.get("mask");
						try{
							formatter = new MaskFormatter(maskValue);
							if(settings.containsKey("placeholder") && settings.get("placeholder") != null){
								formatter.setPlaceholder((String)settings.get("placeholder"));
							}
							if(settings.containsKey("validcharacters") && settings.get("validcharacters") != null){
								formatter.setValidCharacters((String)settings.get("validcharacters"));
							}
							if(settings.containsKey("allowsinvalid") && settings.get("allowsinvalid") != null){
								String allowsvalid = (String)settings.get("allowsinvalid");
								if(allowsvalid.equals("false")){
									 formatter.setAllowsInvalid(false);
								}
							}							
						}catch(ParseException ex){

						}
					}
				}
				if(null != formatter){
					comp = new JFormattedTextField(formatter);	
				}
				else{
					comp = new JFormattedTextField();
				}
				((JFormattedTextField)comp).setFocusLostBehavior(JFormattedTextField.COMMIT);
				if(settings != null){										
					if(settings.containsKey("editable") && settings.get("editable") != null){
						String editable = (String)settings.get("editable");
						 if(editable.equals("false")){
							 ((JFormattedTextField)comp).setEditable(false);
						 }
					}				
					if(settings.containsKey("defaultvalue") && settings.get("defaultvalue") != null){
						((JFormattedTextField)comp).setValue((String)settings.get("defaultvalue"));
					}
					//reset the caret position to beggining
					((JFormattedTextField)comp).setCaretPosition(0);
				}
				break;
			// Label text may be null, which gives an empty label. The bold font is applied only
			// for "true".
			case TYPE_LABEL:
				String text = (String)settings.get("text");
				if(text == null) comp = new CCJLabel();
				else comp= new CCJLabel(text);
				
				if(settings.containsKey("bold") && settings.get("bold")!=null && settings.get("bold").equals("true")){
					comp.setFont(GUIConstants.LABEL_FONT_RC);
				}
				break;
			// An options list split on commas replaces the empty combo box. For example,
			// "Low,High" gives two items. Ids are split the same way, and the two lists are
			// expected to match by position.
			case TYPE_COMBOBOX:
				comp = new CCJComboBox();
				if(settings != null){
					if(settings.containsKey("options") && settings.get("options") != null){
						String[] optionsStr = ((String)settings.get("options")).split(",");
						comp = null;
						comp = new CCJComboBox(optionsStr);
					}
					if(settings.containsKey("ids") && settings.get("ids") != null){
						String[] ids = ((String)settings.get("ids")).split(",");
						((CCJComboBox)comp).setIds(ids);						
					}
					// editable "false" disables the whole combo box, "true" lets the user type a
					// value, and any other value changes nothing.
					if(settings.containsKey("editable") && settings.get("editable") != null) {
						String editable = (String)settings.get("editable");
						if(editable.equals("false")) {
							 ((CCJComboBox)comp).setEnabled(false);
						}
						if(editable.equals("true")) {
							((CCJComboBox)comp).setEditable(true);
						}
					}
					if(settings.containsKey("width") && settings.get("width") != null) {
						String width = (String)settings.get("width");
						((CCJComboBox)comp).setWidth(Integer.parseInt(width));
					}
	
				}					
				break;
			// enabled and selected go through new Boolean, so only "true" in any case gives true
			// and every other value gives false.
			case TYPE_CHECKBOX:
				comp = new JCheckBox();				
				if(settings != null){
					if(settings.containsKey("clabel") && settings.get("clabel") != null){
						String label = (String)settings.get("clabel");
						comp = null;
						comp = new JCheckBox(label);
					}
					if(settings.containsKey("enabled") && settings.get("enabled") != null){
						String enabled = (String)settings.get("enabled");
						((JCheckBox)comp).setEnabled(new Boolean(enabled));
					}
					if(settings.containsKey("selected") && settings.get("selected") != null){
						String selected = (String)settings.get("selected");
						((JCheckBox)comp).setSelected(new Boolean(selected));
					}
				}
				break;
			case TYPE_PASSWORDFIELD:
				comp = new JPasswordField();
				
				if(settings != null  && settings.containsKey("editable") && settings.get("editable") != null){					
					String editable = (String)settings.get("editable");
					if(editable.equals("false")){
						((JTextField)comp).setEditable(false);
					}
				}
				break;
			// rows replaces the area with one that has that many visible rows, so line and word
			// wrapping are switched on again for the new instance.
			case TYPE_TEXTAREA:
				comp = new JTextArea();
				((JTextArea)comp).setLineWrap(true);
				((JTextArea)comp).setWrapStyleWord(true);
				
				if(settings != null){
					if(settings.containsKey("rows") && settings.get("rows") != null){
						int rows = Integer.parseInt(settings.get("rows").toString());
						comp = new JTextArea(rows, 0);
						((JTextArea)comp).setLineWrap(true);
						((JTextArea)comp).setWrapStyleWord(true);
					}
					// editable and enabled are applied before any scroll wrapping, because after
					// wrapping comp is a CCScrollPane and the JTextArea casts would fail.
					if(settings.containsKey("editable") && settings.get("editable") != null){
						boolean editable = new Boolean (settings.get("editable").toString()).booleanValue();
						((JTextArea)comp).setEditable(editable);
					}
					if(settings.containsKey("enabled") && settings.get("enabled") != null){
						boolean enabled = new Boolean (settings.get("enabled").toString()).booleanValue();
						((JTextArea)comp).setEnabled(enabled);
					}
					if(settings.containsKey("scroll") && settings.get("scroll") != null){
						boolean scroll = new Boolean (settings.get("scroll").toString()).booleanValue();
						if(scroll)
							comp = new CCScrollPane(comp);
					}
					// wrap works after optional scroll wrapping by reaching the inner text area
					// through getComp when comp is a scroll pane.
					if(settings.containsKey("wrap")&& settings.get("wrap") != null) {
						boolean wrap = new Boolean (settings.get("wrap").toString()).booleanValue();
						if(comp instanceof JTextArea) {
							((JTextArea)comp).setLineWrap(wrap);
							((JTextArea)comp).setWrapStyleWord(wrap);
						} else {
							((JTextArea)((CCScrollPane)comp).getComp()).setLineWrap(wrap);
							((JTextArea)((CCScrollPane)comp).getComp()).setWrapStyleWord(wrap);							
						}
					}
				}
				break;
				// The editor pane's action command is treated as a URL and opened through
				// BrowserControl.displayURL. A malformed URL is logged. The pane scrolls
				// vertically only.
				case TYPE_TEXTPANE:
					comp = new CCEditorPane();
					((CCEditorPane)comp).addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {
							try {
								BrowserControl.displayURL(new URL(e.getActionCommand()), false);
							} catch (MalformedURLException e1) {
								logger.error(e1);
							}
						}
						
					});
					comp = new CCScrollPane(comp);
					((CCScrollPane)comp).setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
					break;
					// Same handling as the text pane: action commands open as URLs, malformed ones
					// are logged, and the field scrolls vertically only.
					case TYPE_EMAILFIELD:
						comp = new CCEmailEditorPane();
						((CCEmailEditorPane)comp).addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent e) {
								try {
									BrowserControl.displayURL(new URL(e.getActionCommand()), false);
								} catch (MalformedURLException e1) {
									logger.error(e1);
								}
							}
							
						});
						
						comp = new CCScrollPane(comp);
						((CCScrollPane)comp).setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
						
						break;
			
			case TYPE_BUTTON:
				comp = new JButton();
				
				// With a label, a plain button is first used to measure the preferred width of the
				// text. The replacement button overrides setBounds to keep that width whatever
				// width the layout assigns, while keeping the height. This stops a fill column
				// from stretching the button.
				if(settings.containsKey("blabel") && settings.get("blabel") != null){
					((JButton)comp).setText((String)settings.get("blabel"));
					final int pw = ((JButton) comp).getPreferredSize().width;
					comp = new JButton() {
						@Override
						public void setBounds(int x, int y, int width, int height) {
							super.setBounds(x, y, pw, height);
						};
					};
					((JButton)comp).setText((String)settings.get("blabel"));
				}
				// The icon setting is a resource key. It is resolved through
				// resourcesFactory.getString before the image is loaded.
				if(settings.containsKey("icon") && settings.get("icon") != null){
					((JButton)comp).setIcon(imageLoader.getImageIcon
							(resourcesFactory.getString(settings.get("icon").toString())));
				}
				break;
			case TYPE_SPINBOX:				
				comp = new JSpinner();
				if(settings != null){
					// Unset values default to 0. A bad number leaves only that value at 0.
					int value = 0;
					int min = 0;
					int max = 0;
					int step = 0;
					String name = "";
					try{
						
						if(settings.containsKey("value") && settings.get("value") != null){
							// Each bound is parsed on its own. For example, value "5", min "x",
							// max "10", step "1" gives a model of (5, 0, 10, 1).
							value = parseSpinnerValue(settings.get("value"), value);
						}
						if(settings.containsKey("min") && settings.get("min") != null){
							min = parseSpinnerValue(settings.get("min"), min);
						}
						if(settings.containsKey("max") && settings.get("max") != null){
							max = parseSpinnerValue(settings.get("max"), max);
						}
						if(settings.containsKey("step") && settings.get("step") != null){
							step = parseSpinnerValue(settings.get("step"), step);
						}
						if(settings.containsKey("name") && settings.get("name") != null){
							name = settings.get("name").toString();
						}
					} catch (NumberFormatException ex){
					}
					
					// SpinnerNumberModel requires min <= value <= max.
					SpinnerNumberModel model = 	new SpinnerNumberModel(value, min, max, step);			
					((JSpinner)comp).setModel(model);
					// The name and CCSpinboxInputVerifier go on the editor's text field, and only
					// when the editor is a JSpinner.DefaultEditor.
					JComponent editor = ((JSpinner)comp).getEditor();
					if(editor instanceof JSpinner.DefaultEditor) {
						((JSpinner.DefaultEditor)editor).getTextField().setName(name);
						JFormattedTextField tf = ((JSpinner.DefaultEditor)editor).getTextField();
						tf.setInputVerifier(new CCSpinboxInputVerifier());
				}
				}
				break;			
				
			case TYPE_RADIO:
				comp = new JRadioButton();
				if(settings != null) {
					if (settings.containsKey("rlabel") && settings.get("rlabel") != null){
						comp = new JRadioButton(settings.get("rlabel").toString());
					}
					// Buttons with the same group name in a row share one ButtonGroup, and a
					// different name starts a new one. For example, group names "a","a","b" give
					// two groups.
					if (settings.containsKey("group") && settings.get("group") != null){
						String group = settings.get("group").toString();
						if (radioGroup == null || !group.equals(radioGroupName)){
							radioGroup = new ButtonGroup();
							radioGroupName = group;
						}
						radioGroup.add((JRadioButton)comp);
					}
				}
				break;
			
			case TYPE_PICKLIST:
				if (settings.containsKey("name") && settings.get("name") != null){
					comp = new PickListPanel((String)settings.get("name"));
					break;
				}
				// without a name, falls through to the filter pick list and then to the list control
			case TYPE_FILTERPICKLIST:
				if (settings.containsKey("name") && settings.get("name") != null){
					
					String fromLabel = (String)settings.get("fromlabel");
					String toLabel = (String)settings.get("tolabel");
					
					// The pick list type stays -1 when no picklisttype setting is present.
					// Otherwise it is the result of NodeConfigUtils.CONFIG_OBJECT_TYPES.indexOf
					// for that value.
					int type = -1;
					if (settings.containsKey("picklisttype") ){
						type = NodeConfigUtils.CONFIG_OBJECT_TYPES.indexOf(settings.get("picklisttype").toString());
					}
					// The custom from and to labels are used only when both are given.
					if(fromLabel != null && toLabel != null){
						comp = new FilterPickListPanel((String)settings.get("name"), fromLabel, toLabel, type);
					} else {
						comp = new FilterPickListPanel((String)settings.get("name"), type);
					}		
					
					// chooseone follows Boolean parsing: "true" in any case turns on single-item
					// selection, and anything else turns it off.
					if( settings != null && settings.containsKey("chooseone") && settings.get("chooseone") != null )
					{
						boolean selectOneValue = new Boolean( settings.get("chooseone").toString() ).booleanValue();
						if( comp instanceof FilterPickListPanel ) 
						{
							FilterPickListPanel panel = (FilterPickListPanel)comp;
							if( panel != null )
								panel.setChooseOneItem( selectOneValue );
						}
					}
					break;
				}
				// without a name, falls through to the list control
			case TYPE_LIST:
				// The list allows a single selection, rows sets its visible row count, and it
				// comes back inside a scroll pane.
				comp = new JList();
				((JList)comp).setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				
				if(settings.containsKey("rows") && settings.get("rows") != null){
					int rows = Integer.parseInt(settings.get("rows").toString());
					((JList)comp).setVisibleRowCount(rows);
				}				
				comp = new CCScrollPane(comp);
				break;
			case TYPE_RECURRENCE:
				comp = new RecurrencePanel();
				break;
			case TYPE_CALENDARPANEL:
				comp = new CalendarPanel();
				break;	
			case TYPE_DATEBUTTON:
				comp = new DateButton();
				break;
			case TYPE_TABLE:
				comp = new JTable();
				((JTable)comp).setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				
				// prefscroll is "width,height" in pixels. For example, "300,120" sets a 300x120
				// viewport.
				if(settings.containsKey("prefscroll") && settings.get("prefscroll") != null){
					String[] d = ((String)settings.get("prefscroll")).split(",");
					int w = Integer.parseInt(d[0]);
					int h = Integer.parseInt(d[1]);
					Dimension dim = new Dimension(w,h);
					((JTable)comp).setPreferredScrollableViewportSize(dim);
				}				
				comp = new CCScrollPane(comp);
				break;
				
			case TYPE_CCJTABLE:
				comp = new CCJTable("");
				((JTable)comp).setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				
				if(settings.containsKey("prefscroll") && settings.get("prefscroll") != null){
					String[] d = ((String)settings.get("prefscroll")).split(",");
					int w = Integer.parseInt(d[0]);
					int h = Integer.parseInt(d[1]);
					Dimension dim = new Dimension(w,h);
					((JTable)comp).setPreferredScrollableViewportSize(dim);
				}		
				
				// A name rebuilds the table under that name, carrying over the viewport size
				// already set and the single-selection mode.
				if(settings.containsKey("name") && settings.get("name") != null){
					Dimension prefDim = ((JTable)comp).getPreferredScrollableViewportSize();
					comp = new CCJTable((String)settings.get("name"));
					((JTable)comp).setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					((JTable)comp).setPreferredScrollableViewportSize(prefDim);
				}
				
				comp = new CCScrollPane(comp);
				break;

			// The name defaults to "filetext" when no name setting is given.
			case TYPE_FILE_TEXT:
				String tempName = "filetext";
				if(settings.containsKey("name") && settings.get("name") != null){
					tempName = (String)settings.get("name");
				}	
				comp = new FileTextComponent(tempName);
				break;
			// Both parameter tables come back inside a scroll pane.
			case TYPE_PARAM_TABLE:
				comp = new CCJParamTable();
				comp = new CCScrollPane(comp);
				break;
			case TYPE_KEYPARAM_TABLE:
				comp = new CCJParamKeyTable();
				comp = new CCScrollPane(comp);
				break;
			// The time zone names and ids both come from CCTimeZones. Only editable "false" has an
			// effect, and it disables the combo box.
			case TYPE_TIMEZONE:
				comp = new CCJComboBox(CCTimeZones.getAvailableTimeZones());
				((CCJComboBox)comp).setIds(CCTimeZones.getTimeZoneIds());
				if(settings != null && settings.containsKey("editable") && settings.get("editable") != null){
					String editable = (String)settings.get("editable");
					 if(editable.equals("false")){
						 ((CCJComboBox)comp).setEnabled(false);
					 }
				}
				break;
			// The name defaults to "crudCombo" and is passed to the constructor. An options list
			// rebuilds the combo box with those items under the same name.
			case TYPE_CRUD_COMBOBOX:
				String comboName = "crudCombo";
				if(settings.containsKey("name") && settings.get("name") != null){
					comboName = (String)settings.get("name");
				}
				comp = new CCCrudComboBox(comboName);
				if(settings != null){
					if(settings.containsKey("options") && settings.get("options") != null){
						String[] optionsStr = ((String)settings.get("options")).split(",");
						comp = null;
						comp = new CCCrudComboBox(optionsStr, comboName);
					}
					if(settings.containsKey("name") && settings.get("name") != null){
						comboName = (String)settings.get("name");	
						((CCCrudComboBox)comp).setName(comboName);
					}
					if(settings.containsKey("ids") && settings.get("ids") != null){
						String[] ids = ((String)settings.get("ids")).split(",");
						((CCCrudComboBox)comp).setIds(ids);						
					}
					if(settings.containsKey("editable") && settings.get("editable") != null) {
						String editable = (String)settings.get("editable");
						if(editable.equals("false")) {
							 ((CCCrudComboBox)comp).setEnabled(false);
						}
					}
				}
				break;
				case TYPE_PROGRESSBAR:
					comp = new JProgressBar();
					break;
				// The name defaults to "crudFilter" and is also applied with setName when present.
				case TYPE_CRUD_FILTERLIST:
					String filterName = "crudFilter";
					if(settings.containsKey("name") && settings.get("name") != null){						
						filterName = (String)settings.get("name");
					}					
					comp = new CCCrudFilterListPanel(filterName);
					if(settings != null ){
						if(settings.containsKey("name") && settings.get("name") != null){
							filterName = (String)settings.get("name");	
							((CCCrudFilterListPanel)comp).setName(filterName);
						}					
					}
					break;
				// An empty text filter list. The name is set first because the tooltip lookup
				// below reads it back with getName.
				case TYPE_TEXTFILTERLIST:
					comp = new TextFilterListPanel();
					
					if(settings.containsKey("name") && settings.get("name") != null){						
						comp.setName((String)settings.get("name"));
					}
					
					// Options plus ids fill both lists. Any non-null "usetooltip" setting, whatever its value,
					// adds a tooltip renderer keyed by the component name, so the name must be set
					// first.
					if(settings.containsKey("options") && settings.get("options") != null && settings.containsKey("ids") && settings.get("ids") != null ){
						String[] elements = ((String)settings.get("options")).split(",");
						String[] ids = ((String)settings.get("ids")).split(",");
						((FilterListPanel)comp).reInitList(elements, ids);	
						if(settings.containsKey("usetooltip") && settings.get("usetooltip") != null && ids !=null) {
							String[] toolTipIds = CCHelpUtil.getTooltipIds(comp.getName(),ids);
							((FilterListPanel)comp).getList().setCellRenderer(CCHelpUtil.getCCListCellRenderer(toolTipIds));
						}
					} else if(settings.containsKey("options") && settings.get("options") != null) {						
						String[] elements = ((String)settings.get("options")).split(",");
						((FilterListPanel)comp).reInitList(elements);						
					} 
					
					break;
				// Tabs come from settings tab0, tab1 and so on, and reading stops at the first
				// missing index. For example, tab0 and tab1 present with no tab2 gives two tabs,
				// each holding an empty CCJPanel.
				case TYPE_TABBEDPANE:
					List tabNames = new ArrayList();
					comp = new JTabbedPane();
					if(settings != null){						
						for(int i=0;;i++) {
							String tabKey = "tab" + i;
							String tabName = (String)settings.get(tabKey);
							if(tabName == null) {
								break;
					}
							tabNames.add(tabName);
						}						
					}
					
					Iterator iterator = tabNames.iterator();
					while(iterator.hasNext()) {
						String tabName = (String)iterator.next();
						((JTabbedPane)comp).add(tabName,new CCJPanel());
						
					}
					break;	
				// Same single-selection, visible-row and scroll handling as the list control, but
				// built on CCJList.
				case TYPE_CCJLIST:
					comp = new CCJList();
					((JList)comp).setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					
					if(settings.containsKey("rows") && settings.get("rows") != null){
						int rows = Integer.parseInt(settings.get("rows").toString());
						((JList)comp).setVisibleRowCount(rows);
					}		
					comp = new CCScrollPane(comp);
					break;
		}
		// comp is null here when TYPE matched no case.
		return comp;
	}
	
	/**
	 * Parses a spinner setting from its string form and returns defaultValue when the text is not
	 * an integer. For example, "7" gives 7 and "seven" gives the default.
	 */
	private static int parseSpinnerValue(Object setting, int defaultValue){
		try{
			return Integer.parseInt(setting.toString());
		}catch(NumberFormatException ex){
			return defaultValue;
		}
	}
	
	/**
	 * Builds a black border. For matte, arguments holds top, left, bottom and right widths in that
	 * order; for example, {"0","0","1","0"} draws a single 1-pixel bottom line. An unmatched TYPE
	 * returns null.
	 */
	private static final Border getBorder(int TYPE, String[]arguments){
		
		Border border = null;
		
		switch(TYPE){
		
			case BORDER_MATTE:
				
				int t = Integer.parseInt(arguments[0]);
				int l = Integer.parseInt(arguments[1]);
				int b = Integer.parseInt(arguments[2]);
				int r = Integer.parseInt(arguments[3]);
				border = new MatteBorder(t,l,b,r,Color.black);
				break;
			
			case BORDER_LINE:
				
				// A black LineBorder of the default thickness, which is one pixel.
				border = new LineBorder(Color.black);
				break;
				
		}
		return border;
	}
	

	
	
}
