/*
 * Edits one list-valued attribute, stored under the name/subkey pair, as comma-separated text in a
 * scroll pane, with buttons to import it from a text file, export it to one and sort it. setValues
 * copies the list from a values map into the text and getValues parses it back. Import, export and
 * sort each get the strings, remove duplicates when the "_allowDuplicates" check box exists and is
 * unchecked, and store them in the manager's values with CCObject.setAttributeArray. They then
 * call setValues to redisplay. The duplicates setting is kept under an optional tag name, which
 * must be set before init reads it.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.UserProfile;
import com.obbenor.scc.client.proxy.CCObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

public class LargeListSubPanel extends SubPanel {

	/**
	 * Shared zero-length result for a blank list, a null input to removeDuplicates and the toArray
	 * call in writeStrings.
	 */
	public static final String[] EMPTY_STRING_ARRAY = new String[0];

	/**
	 * Static, so the icons are loaded once and shared by every instance; the constructor fills
	 * them only while they are still null.
	 */
	public static ImageIcon ascendingIcon = null;
	public static ImageIcon descendingIcon = null;

	/**
	 * Same as the panel name; together with subkey it addresses the list through CCObject's
	 * attribute-array helpers.
	 */
	String key;
	String subkey;
	/**
	 * Direction the next click on the sort button applies; it starts true and flips on each sort.
	 */
	boolean sortAscending;
	boolean allowDuplicates;
	String duplicatesTagName;

	/**
	 * The one added XML tag is the name and subkey joined by a dot, so "servers" and "list" give
	 * "servers.list".
	 */
	public LargeListSubPanel(PanelManager manager, String name, String subkey) {
		super(manager, name);
		addXmltags = new String[] { name + "." + subkey };
		key = name;
		this.subkey = subkey;
		sortAscending = true;
		allowDuplicates = true;
		duplicatesTagName = null;
		
		if (ascendingIcon == null)
		{
			ImageLoader loader = ImageLoader.getInstance();
			ResourcesFactory rf = ResourcesFactory.getInstance();
			String iconName = rf.getString("icon.sortAscending");
			ascendingIcon = loader.getImageIcon(iconName);
		}
		assert ascendingIcon != null : "Could not load sort ascending indicator icon.";

		if (descendingIcon == null)
		{
			ImageLoader loader = ImageLoader.getInstance();
			ResourcesFactory rf = ResourcesFactory.getInstance();
			String iconName = rf.getString("icon.sortDescending");
			descendingIcon = loader.getImageIcon(iconName);
		}
		assert descendingIcon != null : "Could not load sort descending indicator icon.";
	}

	/**
	 * Only takes effect if called before init, which decides from this field whether the check box
	 * is shown and seeded.
	 */
	public void setDuplicateTagName(String tagName) {
		duplicatesTagName = tagName;
	}

	/**
	 * Each button is wired only if the built panel has a JButton under that name, so a layout may
	 * leave any of them out.
	 */
	public void init() {

		Object object = null;
		JButton button = null;
		
		panel = CCPanelBuilder.buildCustomPanel(name);

		object = panel.getComponentByName("import");
		if (object instanceof JButton) {
			button = (JButton)object;
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onImport();
				}});
		}
		
		object = panel.getComponentByName("export");
		if (object instanceof JButton) {
			button = (JButton)object;
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onExport();
				}});
		}
		
		object = panel.getComponentByName("sort");
		if (object instanceof JButton) {
			button = (JButton)object;
			// Underscores are stripped from the sort label, and the label goes left of the icon so
			// the icon follows the text.
			button.setText(button.getText().replaceAll("_", ""));
			button.setHorizontalTextPosition(SwingConstants.LEFT);
			button.setIcon(ascendingIcon);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onSort();
				}});
		}

		// With a tag name, the stored setting (default "true" when absent) is copied into the
		// manager's values under the check box's name "_allowDuplicates". Only the exact text
		// "true" allows duplicates.
		if (duplicatesTagName != null) {
			String value = manager.getValue(duplicatesTagName);
			if (value == null) value = "true";
			manager.getValues().put("_allowDuplicates", value);
			allowDuplicates = value.equals("true");
		} else {
			allowDuplicates = true;
			JCheckBox allowDuplicatesCheckBox = (JCheckBox)getPanel().getComponentByName("_allowDuplicates");
			if (allowDuplicatesCheckBox != null) {
				allowDuplicatesCheckBox.setVisible(false);
			}
		}

		if (manager.isReadOnly()) {
			setReadOnly();
		}
	}

	/**
	 * Takes the duplicates flag from the check box, or true if the panel has none, and writes it
	 * back under the tag name when one is set.
	 */
	public void getValues(Map values) {
		JCheckBox allowDuplicatesCheckBox = (JCheckBox)getPanel().getComponentByName("_allowDuplicates");
		allowDuplicates = allowDuplicatesCheckBox != null ? allowDuplicatesCheckBox.isSelected() : true;
		if (duplicatesTagName != null) {
			values.put(duplicatesTagName, allowDuplicates ? "true" : "false");
		}
		
		Object object = getPanel().getComponentByName("list");
		if (object instanceof CCScrollPane) {
			String[] strings = EMPTY_STRING_ARRAY;
			String text = ((CCScrollPane)object).getText();
			// Blank text gives an empty array rather than one empty entry; otherwise it is split
			// on commas with no trimming, so "a, b" keeps " b".
			if (!text.trim().equals("")) {
				strings = text.split(",");
			}
			if (!allowDuplicates) {
				strings = removeDuplicates(strings);
			}
			CCObject.setAttributeArray(values, key, subkey, strings);
		}
	}

	/**
	 * Pushes the cached duplicates flag into the check box and the map, then shows the list as
	 * text.
	 */
	@Override
	public void setValues(Map values) {
		JCheckBox allowDuplicatesCheckBox = (JCheckBox)getPanel().getComponentByName("_allowDuplicates");
		if (allowDuplicatesCheckBox != null) {
			allowDuplicatesCheckBox.setSelected(allowDuplicates);
		}
		
		if (duplicatesTagName != null) {
			values.put(duplicatesTagName, allowDuplicates ? "true" : "false");
		}

		Object object = getPanel().getComponentByName("list");

		if (object instanceof CCScrollPane) {
			String text = CCObject.getAttributeArrayAsString(values, key, subkey);
			((CCScrollPane)object).setText(text);
		}
		
		// The header label normally comes from "id", but for the "addserver" and "updateServer"
		// managers it comes from "serviceId".
		String managerName = manager.getName();
		String labelId = (String) values.get("id");
		String iconId = (String) values.get("_type");
		if ( managerName.equals("addserver") || managerName.equals("updateServer") )
		{
			labelId = (String) values.get("serviceId");
		}
		setIconAndLabel(labelId, iconId);
	}
	
	/**
	 * A read failure arrives as a RuntimeException, is shown as an error dialog and leaves the
	 * list unchanged. The chosen directory is remembered for the next chooser.
	 */
	public void onImport() {
		JFileChooser chooser = getFileChooser();
		int rc = chooser.showDialog(panel, "Import");
		if (rc == JFileChooser.APPROVE_OPTION) {
			File dir = chooser.getCurrentDirectory();
			UserProfile.setFileChooserDirectory(dir.getPath());
			chooser.getSelectedFile();
			String[] strings;
			try {
				strings = readStrings(chooser.getSelectedFile());
			} catch (RuntimeException ex) {
				CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(), ex.getMessage(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			JCheckBox allowDuplicates = (JCheckBox)getPanel().getComponentByName("_allowDuplicates");
			if (allowDuplicates != null && !allowDuplicates.isSelected()) {
				strings = removeDuplicates(strings);
			}
			Map values = manager.getValues();
			CCObject.setAttributeArray(values, key, subkey, strings);
			setValues(values);
		}
	}

	/**
	 * getValues runs first so the exported strings match what is on screen, including any edits
	 * not yet saved.
	 */
	public void onExport() {
		Map values = manager.getValues();
		getValues(values);
		String[] strings = CCObject.getAttributeArray(values, key, subkey);
		JFileChooser chooser = getFileChooser();
		int rc = chooser.showDialog(panel, "Export");
		if (rc == JFileChooser.APPROVE_OPTION) {
			File dir = chooser.getCurrentDirectory();
			UserProfile.setFileChooserDirectory(dir.getPath());
			JCheckBox allowDuplicates = (JCheckBox)getPanel().getComponentByName("_allowDuplicates");
			if (allowDuplicates != null && !allowDuplicates.isSelected()) {
				strings = removeDuplicates(strings);
			}
			File file = chooser.getSelectedFile();
			file.exists();
			// The check looks at both the chosen path and the path with ".txt" added, because the
			// file actually written gets that suffix when its name lacks it.
			if (file.exists() || new File(file.getPath() + ".txt").exists()) {
				CCMessageDialog msg = new CCMessageDialog(ControlCenterMain.getMainApp(), "msg.confirmOverwriteExportFile", 2);
				msg.setMessage("msg.confirmOverwriteExportFile.text", file.getName());
				// Declining the overwrite opens the export dialog again through a recursive call
				// instead of cancelling.
				if (msg.show() != JOptionPane.YES_OPTION) {
					onExport();
					return;
				} else {
					try {
						if (!file.getName().endsWith(".txt")) {
							String path = file.getPath();
							file.delete();
							file = new File(path + ".txt");
						}
						writeStrings(file, strings);
						CCObject.setAttributeArray(values, key, subkey, strings);
						setValues(values);
						return;
					} catch (Exception ex) {
						CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(), ex.getMessage(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
			}
			// A name without the ".txt" suffix gets it added, so "hosts" is written as
			// "hosts.txt".
			if (!file.getName().endsWith(".txt")) {
				String path = file.getPath();
				file.delete();
				file = new File(path + ".txt");
			}
			try {
				writeStrings(file, strings);
			} catch (RuntimeException ex) {
				CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(), ex.getMessage(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			CCObject.setAttributeArray(values, key, subkey, strings);
			setValues(values);
		}
	}

	/**
	 * Sorting is lexicographic by String order, so "B" comes before "a" and "10" before "9".
	 */
	public void onSort() {
		Map values = manager.getValues();
		getValues(values);
		String[] strings = CCObject.getAttributeArray(values, key, subkey);
		JButton button = (JButton)getPanel().getComponentByName("sort");
		JCheckBox allowDuplicates = (JCheckBox)getPanel().getComponentByName("_allowDuplicates");
		if (allowDuplicates != null && !allowDuplicates.isSelected()) {
			strings = removeDuplicates(strings);
		}
		if (sortAscending) {
			Arrays.sort(strings);
			button.setIcon(descendingIcon);
			sortAscending = false;
		} else {
			Arrays.sort(strings);
			String[] temp = new String[strings.length];
			for (int i=0; i<strings.length; i++) {
				temp[strings.length - 1 - i] = strings[i];
			}
			strings = temp;
			button.setIcon(ascendingIcon);
			sortAscending = true;
		}
		CCObject.setAttributeArray(values, key, subkey, strings);
		setValues(values);
	}

	/**
	 * Starts in the directory saved in the user profile unless that is an empty string. The added
	 * filter lists directories and ".txt" files only.
	 */
	protected JFileChooser getFileChooser() {
		String path = UserProfile.getFileChooserDirectory();
		JFileChooser chooser = !path.equals("") ? new JFileChooser(path) : new JFileChooser();
		FileFilter fileFilter = new FileFilter() {
			public boolean accept(File file) {
				return file.isDirectory() || file.getName().endsWith(".txt");
			}
			public String getDescription() {
				return "Text Files";
			}
		};
		chooser.addChoosableFileFilter(fileFilter);
		return chooser;
	}

	/**
	 * Joins all lines into one comma-separated string, then splits and trims it.
	 */
	protected String[] readStrings(File file) {
		StringBuffer buffer = new StringBuffer();
		SCCBufferedReader reader = null;
		try {
			reader = new SCCBufferedReader(new FileReader(file));
			String line = reader.readLine();
			while (line != null) {
				line = line.trim();
				// A comma is inserted between two lines only when neither supplies one: lines "a"
				// and "b" give "a,b", and "a," and "b" also give "a,b", not "a,,b".
				boolean haveCommaAtEnd = line.endsWith(",");
				buffer.append(line);
				line = reader.readLine();
				if (line != null) {
					line = line.trim();
					boolean haveCommaAtStart = line.startsWith(",");
					if (!haveCommaAtEnd && !haveCommaAtStart) {
						buffer.append(",");
					}
				}
			}
		} catch (Exception e) {
			// Any read error is rethrown unchecked with its message, which onImport shows to the
			// user.
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
			}
		}
		String[] strings = buffer.toString().split(",");
		for (int i=0; i<strings.length; i++) {
			strings[i] = strings[i].trim();
		}
		return strings;
	}

	/**
	 * Null entries are skipped and the others trimmed, then all are written on one line separated
	 * by commas; a null array writes an empty file. Errors are rethrown as RuntimeException.
	 */
	protected void writeStrings(File file, String[] input) {
		// Remove whitespace from values
		ArrayList list = new ArrayList();
		for (int i=0; input != null && i<input.length; i++) {
			if (input[i] != null) {
				list.add(input[i].trim());
			}
		}
		String[] strings = (String[])list.toArray(EMPTY_STRING_ARRAY);
		
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(file));
			for (int i=0; i<strings.length; i++) {
				if (i > 0) {
					writer.write(",");
				}
				writer.write(strings[i]);
			}
			writer.close();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Keeps the first occurrence of each string in its original order: {"b","a","b"} gives
	 * {"b","a"}.
	 */
	protected String[] removeDuplicates(String[] input) {
		if (input == null) return EMPTY_STRING_ARRAY;
		HashMap map = new HashMap();
		for (int i=0; i<input.length; i++) {
			map.put(input[i], input[i]);
		}
		int index = 0;
		String[] strings = new String[map.size()];
		// Removing a key once it has been copied makes later equal strings miss in the map, so
		// each one is copied at most once.
		for (int i=0; i<input.length; i++) {
			if (map.get(input[i]) != null) {
				map.remove(input[i]);
				strings[index++] = input[i];
			}
		}
		return strings;
	}
}
