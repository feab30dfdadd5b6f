/*
 * Shows a modal About dialog with tabs for general product information, the server engine's system
 * properties and the client JVM's system properties, plus OK and Help buttons. The constructor
 * builds the general tab first and records the tabbed pane's preferred size in dim.
 * getPropertiesTab then reuses dim as the size of every property table, so that order must be
 * kept. Property sets are flattened by properties2hashMap, which splits path-like values into one
 * row per entry, and are displayed through PropertiesTableModel. The engine tab also shows the
 * server's active GUI count, and getLicenseTab lays out license fields fetched from the agent in
 * the same grid style.
 */
package com.obbenor.scc.client.gui.tools;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.models.PropertiesTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.ServerLicense;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class AboutDialog extends CCDialog {
	private ResourcesFactory rf = ResourcesFactory.getInstance();
	private JTabbedPane tabbedPane = new JTabbedPane();
	private Dimension dim;
	private ControlCenterProxy cc = ControlCenterProxy.getInstance();
	
	/**
	 * Pattern for the last-read time in getLicenseTab: day name, day, month name and year, then a
	 * 24-hour clock followed by an AM/PM marker.
	 */
	private String D2S_FORMAT_STRING = "EEE, d MMM yyyy HH:mm:ss a";
	private SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);


	public AboutDialog() {
		super(ControlCenterMain.getMainApp(), true);
		setTitle(rf.getString("aboutBox.title"));

		// general tab
		tabbedPane.addTab(rf.getString("aboutBox.generalTab.name"), getGeneralTab());
			// Captured right after the general tab is added and before any properties tab is
			// built. getPropertiesTab sets its scroll pane's preferred size from dim, so building
			// those tabs first would leave them without that size.
			dim = tabbedPane.getPreferredSize();

		// engine properties tab
		Properties prop = cc.getAgent().getSystemProperties();
		// The engine properties come from the agent on the server, while the GUI tab below uses
		// this JVM's own System.getProperties().
		HashMap map = properties2hashMap(prop);
		JPanel panel = getPropertiesTab(map, "table.engineProperties");
		panel.setName("engineTab");
		tabbedPane.addTab(rf.getString("aboutBox.engineTab.name"), panel);

		// gui properties tab
		prop = System.getProperties();
		map = properties2hashMap(prop);
		// The key store and trust store password entries are overwritten with asterisks so the
		// table does not show them. The puts run whether or not those properties were set, so
		// these two rows always appear.
		map.put("javax.net.ssl.keyStorePassword", "*****");
		map.put("javax.net.ssl.trustStorePassword", "****");
		panel = getPropertiesTab(map, "table.guiProperties");
		panel.setName("guiTab");
		tabbedPane.addTab(rf.getString("aboutBox.guiTab.name"), panel);

		// set Main panel
		getContentPane().add(tabbedPane);
		// set OK button
		// ok button
		JButton buttonOk = new JButton(rf.getString("aboutBox.button.ok.name"));
		buttonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AboutDialog.this.dispose();
			}
		});

		// make all buttons same size
		Dimension buttonDim = new Dimension(70,26);
		// OK and Help share a fixed 70 by 26 size, set as minimum, preferred and maximum so the
		// horizontal box does not stretch them; the glue on both sides then centers the pair.
		buttonOk.setMinimumSize(buttonDim);
		buttonOk.setMaximumSize(buttonDim);
		buttonOk.setPreferredSize(buttonDim);

		// help button
		JButton buttonHelp = new JButton(rf.getString("aboutBox.button.help.name"));
		buttonHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String helpId = "aboutBox";
				ControlCenterMainApp.getMainApp().displayHelp(helpId,e);
			}
		});
		buttonHelp.setMinimumSize(buttonDim);
		buttonHelp.setMaximumSize(buttonDim);
		buttonHelp.setPreferredSize(buttonDim);

		// define box for two buttons
		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(Box.createHorizontalGlue());
		buttonBox.add(buttonOk);
		buttonBox.add(Box.createHorizontalStrut(10));
		buttonBox.add(buttonHelp);
		buttonBox.add(Box.createHorizontalGlue());
		buttonBox.setBorder(BorderFactory.createEmptyBorder(17, 10, 10, 10));

		// add to main window
		getContentPane().add(buttonBox, BorderLayout.SOUTH);
		// set the OK button as the default button
		getRootPane().setDefaultButton(buttonOk);
	}

	private JPanel getGeneralTab() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setName("generalTab");
		// add logo
		Box logoBox = Box.createHorizontalBox();
		// The 100-pixel vertical strut gives the logo row a minimum height whatever the size of
		// the logo.
		logoBox.add(Box.createVerticalStrut(100));
		logoBox.add(Box.createHorizontalStrut(20));
		// get logo image
		ImageLoader loader = ImageLoader.getInstance();
		String iconName = rf.getString("icon.about_logo");
		ImageIcon icon = loader.getImageIcon(iconName);
		if(icon != null) {
			logoBox.add(new JLabel(icon));
		} else {
			// When the icon can't be loaded, a 200-pixel horizontal strut takes its place in the
			// row, so the text panel keeps a left offset.
			logoBox.add(Box.createHorizontalStrut(200));
		}
		logoBox.add(Box.createHorizontalStrut(20));
		logoBox.add(getTextPanel());
		logoBox.add(Box.createHorizontalStrut(20));

		// add panel to base panel
		panel.add(logoBox, BorderLayout.NORTH);

		// add copyright notice
		JTextArea text = new JTextArea();
		// The area is disabled rather than only made non-editable, so the text can't be changed or
		// selected. setDisabledTextColor below keeps it black instead of the greyed disabled look.
		text.setEnabled(false);
		int lineNum = 1;
		StringBuffer buffer = new StringBuffer();
		String key   = "aboutBox.copyright.line"+lineNum;
		String line  = rf.getString(key);
		while(!line.equals(key)) {
			buffer.append(line);
			buffer.append('\n');
			lineNum++;
			key   = "aboutBox.copyright.line"+lineNum;
			line  = rf.getString(key);
		}
		text.setText(buffer.toString());
		text.setForeground(Color.BLACK);
		text.setDisabledTextColor(Color.BLACK);

		// enclose test in scroll panel
		Box scrollBox = Box.createHorizontalBox();
		scrollBox.add(Box.createHorizontalStrut(10));
		JScrollPane scroll = new JScrollPane(text, 
							 ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
							 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
							);
		scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		scroll.setWheelScrollingEnabled(true);
		scroll.setAutoscrolls(true);
    	// Setting the caret to 0 after the text is set keeps the scroll pane showing the first
    	// line rather than the last.
    	text.setCaretPosition(0);
		scrollBox.add(scroll);
		scrollBox.add(Box.createHorizontalStrut(10));
		// add size for scroll
		Dimension dim = new Dimension(390,150);
		scrollBox.setMinimumSize(dim);
		scrollBox.setPreferredSize(dim);
		scrollBox.setMaximumSize(dim);
		panel.add(scrollBox, BorderLayout.CENTER);
		return(panel);
	}
	
	private JPanel getPropertiesTab(HashMap map, String name) {
		// The map is wrapped in a CCObject so that PropertiesTableModel can present its entries as
		// table rows.
		CCObject guiProperties = new CCObject(null,map);
		PropertiesTableModel model = new PropertiesTableModel(guiProperties);
		JTable table = new JTable(model);
		table.setName(name);
		JScrollPane scroll = new JScrollPane(table);
		// dim is the tabbed pane size recorded in the constructor, so each properties table
		// matches the size of the general tab.
		scroll.setPreferredSize(dim);
		scroll.setBorder(new CompoundBorder(
						new EmptyBorder(10,10,10,10),
						new EtchedBorder(EtchedBorder.LOWERED)
						));
		JPanel p = new JPanel(new BorderLayout());
		p.add(scroll, BorderLayout.CENTER);

		// Put an item above the table if "table.engineProperties" 
		if (name.equalsIgnoreCase("table.engineProperties")) {
			
			// Only the engine tab gets this extra row, and its count comes from a separate agent
			// call made here.
			String activeGUI="";
			try { 
				activeGUI = cc.getAgent().getActiveGUIs(); 
				// Check if value returned is MAX, if yes set to blank string
				int i = Integer.parseInt(activeGUI);
				// Any failure blanks the field, whether a server error or a non-numeric value that
				// makes parseInt throw, and Integer.MAX_VALUE is blanked too. For example, "3" is
				// shown as 3, while "2147483647" gives an empty field.
				if (i == Integer.MAX_VALUE) activeGUI = "";
			}
			catch(Exception ex) {
				// possible exception is getting the value from the server. If so just set to blank string
				activeGUI = "";
			}
			
			// Create a label/textfield to the panel 
			double p2 = TableLayout.PREFERRED;
			double[] rows = {10, p2};
			// TableLayout takes col,row constraints. The label sits in cell 1,1, which is 120 wide
			// after a 10-pixel margin, and "2,1,3,1" spans the text field over the 10-pixel gap
			// and the 80-pixel column.
			double[] cols = {10, 120, 10, 80 };

			TableLayout grid = new TableLayout(new double[][]{cols, rows});
				JPanel labelPanel = new JPanel(grid);
					labelPanel.add(new JLabel(rf.getString("aboutBox.licenseTab.activeGUI")),"1,1");
					JTextField activeGUIText = new JTextField(activeGUI);
					activeGUIText.setEditable(false);
					labelPanel.add(activeGUIText,"2,1,3,1");
			p.add(labelPanel,BorderLayout.NORTH);
		}
		
		return(p);
	}


	private JPanel getLicenseTab() {
		ServerLicense ccLicense = null;
		// On a CCException the stack trace is printed and ccLicense stays null, so every field
		// below falls back to an empty string.
		try { ccLicense = cc.getAgent().getCCLicense(); }
		catch(CCException ex) { ex.printStackTrace(); }

		JPanel panel = new JPanel(new BorderLayout());
		panel.setName("licenseTab");

		double p2 = TableLayout.PREFERRED;
		double f = TableLayout.FILL;
		// Rows and columns alternate fixed gaps with PREFERRED cells. Labels go in columns 1 and
		// 5, values in columns 3 and 7, and only the odd rows from 1 to 11 hold content.
		double[] rows = {10, p2, 10, p2,10, p2,10, p2, 20, p2, 10, p2};
		double[] cols = {10, p2, 10, p2,20, p2, 10, p2 };

		TableLayout grid = new TableLayout(new double[][]{cols, rows});
			JPanel labelPanel = new JPanel(grid);
				//-----------------------------------------------------------
				// first row: customer name
				labelPanel.add(new JLabel(rf.getString("aboutBox.licenseTab.customer")),"1,1");
				JTextField custName = new JTextField(ccLicense!=null? ccLicense.getCustomerName():"");
					custName.setEditable(false);
					// The span "3,1,7,1" lets the customer name use the whole width from the first
					// value column to the last.
					labelPanel.add(custName,"3,1,7,1");

				//-----------------------------------------------------------
				// second row: product name
				labelPanel.add(new JLabel(rf.getString("aboutBox.licenseTab.product")),"1,3");
				JTextField product = new JTextField(ccLicense!=null? ccLicense.getProduct():"");
					product.setEditable(false);
					labelPanel.add(product,"3,3");
				//-----------------------------------------------------------
				// second row: last read (2nd col)
				labelPanel.add(new JLabel(rf.getString("aboutBox.licenseTab.lastread")),"5,3");
				if(ccLicense != null) {
					Date d = new java.util.Date();
					// getLastUpdated is parsed as milliseconds since the epoch and formatted with
					// df. The else branch adds an empty field so the grid cell is filled either
					// way.
					d.setTime(Long.parseLong(ccLicense.getLastUpdated()));
					JTextField lastRead = new JTextField(df.format(d));
					lastRead.setEditable(false);
					labelPanel.add(lastRead,"7,3");
				} else {
					JTextField lastRead = new JTextField("");
					lastRead.setEditable(false);
					labelPanel.add(lastRead,"7,3");
				}
				//-----------------------------------------------------------
				// third row: operating system (1st col)
				labelPanel.add(new JLabel(rf.getString("aboutBox.licenseTab.os")),"1,5");
				JTextField opSys = new JTextField(ccLicense!=null? ccLicense.getOperatingSystem():"");
					opSys.setEditable(false);
					labelPanel.add(opSys,"3,5");

				String limitGUI="";
				try { 
					limitGUI = cc.getAgent().getLicenseGUIs(); 
					// Check if value returned is MAX, if yes set to blank string
					int i = Integer.parseInt(limitGUI);
					// This uses the same rule as the active count: a server error, non-numeric
					// text or Integer.MAX_VALUE all show as a blank field.
					if (i == Integer.MAX_VALUE) limitGUI = "";
				}
				catch(Exception ex) {
					// possible exception is getting the value from the server. If so just set to blank string
					limitGUI = "";
				}

				labelPanel.add(new JLabel(rf.getString("aboutBox.licenseTab.limitGUI")),"5,5");
				JTextField limitGUIText = new JTextField(limitGUI);
				limitGUIText.setEditable(false);
					labelPanel.add(limitGUIText,"7,5");

				//-----------------------------------------------------------
				// fourth row: expiration date (1st col)
				labelPanel.add(new JLabel(rf.getString("aboutBox.licenseTab.expdate")),"1,7");
				JTextField expDate = new JTextField(ccLicense!=null? ccLicense.getExpirationDateAsString():"");
					expDate.setEditable(false);
					labelPanel.add(expDate,"3,7");

					String activeGUI="";
					try { 
						activeGUI = cc.getAgent().getActiveGUIs(); 
						// Check if value returned is MAX, if yes set to blank string
						int i = Integer.parseInt(activeGUI);
						if (i == Integer.MAX_VALUE) activeGUI = "";
					}
					catch(Exception ex) {
						// possible exception is getting the value from the server. If so just set to blank string
						activeGUI = "";
					}
					labelPanel.add(new JLabel(rf.getString("aboutBox.licenseTab.activeGUI")),"5,7");
					JTextField activeGUIText = new JTextField(activeGUI);
					activeGUIText.setEditable(false);
					labelPanel.add(activeGUIText,"7,7");

				//-----------------------------------------------------------
				// fifth row: license key (1st col) and license text field
				labelPanel.add(new JLabel(rf.getString("aboutBox.licenseTab.licensekey")),"1,9");
				JTextArea text = new JTextArea();
				text.setEnabled(false);
				// The raw key is shown in a disabled text area that stays readable through the
				// black disabled color. The constraint "1,11,7,11" below spans its scroll pane
				// across every column of the last row.
				text.setText(ccLicense!=null? ccLicense.getRawKey():"");
				text.setCaretPosition(0);
				text.setForeground(Color.BLACK);
				text.setDisabledTextColor(Color.BLACK);
				// add it to a scroll panel
				JScrollPane scroll = new JScrollPane(text);
				scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				text.setCaretPosition(0);
				// set min and max sizes
				Dimension dim = new Dimension(390,150);
				scroll.setMinimumSize(dim);
				scroll.setPreferredSize(dim);
				scroll.setMaximumSize(dim);
				labelPanel.add(scroll,"1,11,7,11");

			panel.add(labelPanel, BorderLayout.CENTER);
			return(panel);
	}

	// create the product name, version and then copyright info
	public JPanel getTextPanel() {
		ResourcesFactory rf = ResourcesFactory.getInstance();
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(Box.createVerticalStrut(5));
		Font font = new Font("SansSerif", Font.BOLD, 18);
		panel.add(getCenteredText(font, "aboutBox.text.controlCenter"));
		font = new Font("SansSerif", Font.PLAIN, 14);
		// The version line is built from the tagName.ver message, the version and the build
		// number, separated by spaces.
		panel.add(getCenteredText(font, 
				rf.getMessageString("tagName.ver") + " "
				+ com.obbenor.scc.Version.getVersion() + " "
				+ com.obbenor.scc.Version.getBuildNum()));
		panel.add(Box.createVerticalStrut(10));
		panel.add(getCenteredText(font, "aboutBox.text.copyright"));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		return(panel);
	}


	// create a String centered on the screen
    public Box getCenteredText(Font font, String key) {
		ResourcesFactory rf = ResourcesFactory.getInstance();
		Box box = Box.createHorizontalBox();
		// Glue on both sides of the label splits the free width equally, which centers the label
		// in the box.
		box.add(Box.createHorizontalGlue());
		JLabel label = new JLabel(rf.getString(key));
		label.setFont(font);
		box.add(label);
		box.add(Box.createHorizontalGlue());
		return(box);
	}
	
	public HashMap properties2hashMap(Properties p) {
		HashMap map = new HashMap();

		// handle classpaths spreading them on multiple lines
		Set set = new HashSet();
		// The values of these three keys are lists, so each one is split into separate rows
		// instead of one long line.
		set.add("java.class.path");
		set.add("java.library.path");
		set.add("sun.boot.class.path");

		Enumeration enumerator = p.keys();
		while(enumerator.hasMoreElements()) {
			String key = (String)enumerator.nextElement();
			if(!set.contains(key)) {
				map.put(key,p.getProperty(key));
			} else {
				String PATH_SEP = p.getProperty("path.separator");
				String valueStr = p.getProperty(key);
				// split treats the separator as a regular expression; the usual ":" and ";"
				// separators match literally.
				String[] valueArr = valueStr.split(PATH_SEP);
				for(int i=0; i<valueArr.length; i++) {
					map.put(key,valueArr[i]);
					// Each further piece gets a key with one more trailing space, which keeps the
					// keys distinct in the map. For example, "a.jar:b.jar" gives "java.class.path"
					// -> a.jar and "java.class.path " -> b.jar.
					key += " ";
				}
			}
		}
		return(map);
	}
}
