package com.obbenor.scc.client.gui.build;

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
import java.io.BufferedReader;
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
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

/**
 * Sub-panel that edits one list attribute (key, subkey) as comma separated text in a scroll pane.
 * It can import and export .txt files, toggle the sort order, and optionally drop duplicate
 * entries.
 */
public class LargeListSubPanel extends SubPanel
{
    /**
     * Shared zero-length result for null or blank input, also used as the array type for toArray.
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * Static, so the icons are loaded once by the first instance and shared by every later one.
     */
    public static ImageIcon ascendingIcon  = null;
    public static ImageIcon descendingIcon = null;

    // map used between SubPanel and attribute in CCListObject
    String key;
    String subkey;

    // sort order
    boolean sortAscending;

    // allow duplicates
    boolean allowDuplicates;
    String  duplicatesTagName;
    
    /**
     * This constructor is called when the <tt>LargeListSubPanel</tt> is
     * instantiated.
     *
     * @param mgr     Instance of {@link PanelManager PanelManager}.
     * @param id      SubPanel Id string.
     * @param subkey  SubPanel subkey.
     */
    public LargeListSubPanel(
        PanelManager mgr,
        String       id,
        String       subkey)
    {
        super(mgr,id);

        // A single tag formed as id + "." + subkey, e.g. id "list" and subkey "item" give
        // "list.item".
        this.addXmltags = new String[] {
            id+"."+subkey
        };

        key    = id;
        this.subkey = subkey;

        // initially sort ascending and allow duplicates
        sortAscending = true;
        allowDuplicates = true;
        duplicatesTagName = null;

        // load sort ascending icon
        if(ascendingIcon == null)
        {
            ImageLoader      loader = ImageLoader.getInstance();
            ResourcesFactory rf     = ResourcesFactory.getInstance();
            String           name   = rf.getString("icon.sortAscending");

            ascendingIcon = loader.getImageIcon(name);
        }

        // Checked only when assertions are enabled; otherwise a missing icon just leaves the sort
        // button without one.
        assert ascendingIcon != null
            : "Could not load sort ascending indicator icon.";

        // load sort descending icon
        if(descendingIcon == null)
        {
            ImageLoader      loader = ImageLoader.getInstance();
            ResourcesFactory rf     = ResourcesFactory.getInstance();
            String           name   = rf.getString("icon.sortDescending");

            descendingIcon = loader.getImageIcon(name);
        }

        assert descendingIcon != null
            : "Could not load sort descending indicator icon.";
    }

    public void setDuplicateTagName(
        String tagName)
    {
        duplicatesTagName = tagName;
    }

    /**
     * This method is required to initialize the sub-panel.
     */
    public void init()
    {
        // local storage
        Object  object  = null;
        JButton button1 = null;

        // build the panel
        panel = CCPanelBuilder.buildCustomPanel(name);

        // set import button action listener
        object = panel.getComponentByName("import");
        if(object instanceof JButton)
        {
            button1 = (JButton) object;
            button1.addActionListener(
                new ActionListener() {
                    public void actionPerformed(
                        ActionEvent event)
                    {
                        onImport();
                    }
                }
            );
        }

        // set export button action listener
        object = panel.getComponentByName("export");
        if(object instanceof JButton)
        {
            button1 = (JButton) object;
            button1.addActionListener(
                new ActionListener() {
                    public void actionPerformed(
                        ActionEvent event)
                    {
                        onExport();
                    }
                }
            );
        }

        // set sort button action listener
        object = panel.getComponentByName("sort");
        if(object instanceof JButton)
        {
            button1 = (JButton) object;

            // need to re-place the underscore, and set the icon
            button1.setText(button1.getText().replaceAll("_",""));
            button1.setHorizontalTextPosition(SwingConstants.LEFT);
            button1.setIcon(ascendingIcon);
            button1.addActionListener(
                new ActionListener() {
                    public void actionPerformed(
                        ActionEvent event)
                    {
                        onSort();
                    }
                }
            );
        }

        // initially include duplicates
        if(duplicatesTagName != null)
        {
            String value;

            // The stored tag value decides the initial setting, and a missing value means "true".
            // The comparison is case-sensitive, so "TRUE" disables duplicates. The value is also
            // put under the checkbox's component name "_allowDuplicates".
            value = manager.getValue(duplicatesTagName);
            if(value == null)
            {
                value = "true";
            }

            manager.getValues().put("_allowDuplicates",value);
            allowDuplicates = value.equals("true");
        }
        else
        {
            // Without a tag name, duplicates are always allowed and the checkbox is hidden.
            allowDuplicates = true;

            JCheckBox check = (JCheckBox)
                getPanel().getComponentByName("_allowDuplicates");

            if(check != null)
            {
                check.setVisible(false);
            }
        }

        // read only
        if(manager.isReadOnly())
        {
            setReadOnly();
        }
    }

    /**
     * This method gets the values from the controls in the sub-panel.
     * <p><b>Note:</b> The control value needs to be a comma separated list
     *    that is transformed into a string array in the map.</p>
     *
     * @param  map The tree path values map to update.
     */
    public void getValues(Map map)
    {
        // local variables
        Object  object = null;

        // set whether or not to allow duplicates
        JCheckBox check = (JCheckBox)
            getPanel().getComponentByName("_allowDuplicates");

        // The checkbox, when present, overrides the field; a missing checkbox means duplicates are
        // allowed.
        allowDuplicates = check != null ? check.isSelected() : true;

        // set whether or not to allow duplicates
        if(duplicatesTagName != null)
        {
            map.put(duplicatesTagName,allowDuplicates ? "true" : "false");
        }

        // set the key into the map
        object = getPanel().getComponentByName("list");
        if(object instanceof CCScrollPane)
        {
            String  displayString;
            String[] array = EMPTY_STRING_ARRAY;

            // display string
            displayString = ((CCScrollPane) object).getText();

            // transform to string array
            if(!displayString.trim().equals(""))
            {
                array = displayString.split(",");
            }

            // duplicates
            if(!allowDuplicates)
            {
                // Duplicates are matched by exact string, so "a" and " a" are both kept.
                array = removeDuplicates(array);
            }

            CCObject.setAttributeArray(
                map,
                key,
                subkey,
                array);
        }
    }

    /**
     * This method sets the values for the controls in the sub-panel.
     *
     * @param  map A map containing the list.
     */
    public void setValues(Map map)
    {
        Object object;
        String value;

        // duplicates
        JCheckBox check = (JCheckBox)
            getPanel().getComponentByName("_allowDuplicates");
        if(check != null)
        {
            // Pushes the field, as last set by init or getValues, back onto the checkbox.
            check.setSelected(allowDuplicates);
        }

        // duplicates into map
        if(duplicatesTagName != null)
        {
            map.put(duplicatesTagName,allowDuplicates ? "true" : "false");
        }

        // list to control
        object  = getPanel().getComponentByName("list");
        if(object instanceof CCScrollPane)
        {
            // set value by XML key
            value = CCObject.getAttributeArrayAsString(
                map,
                key,
                subkey);

            ((CCScrollPane) object).setText(value);
        }

        // set labels
        String managerName = manager.getName();
        String nameId      = (String) map.get("id");
        String nameType    = (String) map.get("_type");
        
        // These two managers label the panel by "serviceId" instead of "id".
        if((managerName.equals("addserver"))
            || (managerName.equals("updateServer")))
        {
            nameId = (String) map.get("serviceId");
        }
        
        setIconAndLabel(nameId,nameType);
    }

    /**
     * This method is called upon the user pressing the "import" button. 
     * 
     * <p>The list of items in the imported file replaces the current list
     * of items in the map.</p>
     * 
     * <p><b>Note:</b> If the user elects to not allow duplicates then
     * duplicates are removed from the imported list.</p>
     */
    public void onImport()
    {
        // get fc and display the dialog
        JFileChooser fc = getFileChooser();
        int          rc = fc.showDialog(panel,"Import");

        if(rc == JFileChooser.APPROVE_OPTION)
        {
            File     dir = fc.getCurrentDirectory();
            String[] list;

            // save the current directory
            UserProfile.setFileChooserDirectory(dir.getPath());

            // get the file and read the list of items
            fc.getSelectedFile();
            list = readStrings(fc.getSelectedFile());
            if(list == null)
            {
                return;
            }

            // duplicates
            JCheckBox dups = (JCheckBox)
                getPanel().getComponentByName("_allowDuplicates");

            // Import reads the checkbox directly rather than the allowDuplicates field.
            if((dups != null) && !dups.isSelected())
            {
                list = removeDuplicates(list);
            }

            // set the list in the properties object
            Map map = manager.getValues();
            // The imported list replaces the current list; it is not appended.
            CCObject.setAttributeArray(map,key,subkey,list);

            // set the new list into the control
            setValues(map);
        }
    }

    /**
     * This method is called upon the user pressing the "export" button.
     */
    public void onExport()
    {
        // get the list
        Map      map  = manager.getValues();
        // Reads the control first, so unsaved text edits are what gets exported.
        getValues(map);
        
        String[] list = CCObject.getAttributeArray(map,key,subkey);
        
        // get fc and display the dialog
        JFileChooser fc = getFileChooser();

        int          rc = fc.showDialog(panel,"Export");

        if(rc == JFileChooser.APPROVE_OPTION)
        {
            File   dir = fc.getCurrentDirectory();

            // save the current directory
            UserProfile.setFileChooserDirectory(dir.getPath());

            // duplicates
            JCheckBox dups = (JCheckBox)
                getPanel().getComponentByName("_allowDuplicates");

            if((dups != null) && !dups.isSelected())
            {
                list = removeDuplicates(list);
            }

            // verify what file to export to
            File selFile = fc.getSelectedFile();
            selFile.exists();
            // Also checks the name with ".txt" added, because a name without that suffix is
            // written to the suffixed file. Choosing "hosts" therefore warns when "hosts.txt"
            // exists.
            if(selFile.exists() || (new File(selFile.getPath()+".txt")).exists())
            {
                CCMessageDialog msgDialog = null;
                int userAns;
                
                msgDialog = new CCMessageDialog(
                    ControlCenterMain.getMainApp(),
                    "msg.confirmOverwriteExportFile",
                    2);
                
                msgDialog.setMessage("msg.confirmOverwriteExportFile.text",selFile.getName());
                
                userAns = msgDialog.show();
                
                // Any answer but 0 reopens the chooser. Cancelling that chooser ends the export
                // without writing.
                if(userAns != 0)
                {
                    // ask for another file
                    onExport();
                    return;
                } 
                
                try
                {
                    // Make sure it ends with .txt.
                    // If it doesn't, then remove the file, add '.txt' and write it.
                    if(!selFile.getName().endsWith(".txt"))
                    {
                        // An existing file under the bare name is deleted, so confirming "hosts"
                        // leaves only "hosts.txt".
                        String fName = selFile.getPath();
                        
                        selFile.delete();
                        selFile = new File(fName+".txt");
                    }             
                    
                    // write it out and set the values    
                    writeStrings(selFile,list);
                    // The written list, possibly de-duplicated, is put back into the control so it
                    // matches the file.
                    CCObject.setAttributeArray(map,key,subkey,list);
                    setValues(map);
                    return;
                }
                catch(Exception ex)
                {
                    CCJOptionPane.showMessageDialog(
                        ControlCenterMain.getMainApp(),
                        ex.getMessage(),
                        rf.getString("error.title"), 
                        0);
                }
            }
            
            // make sure it ends with .txt
            if(!selFile.getName().endsWith(".txt"))
            {
                String fName = selFile.getPath();
                
                selFile.delete();
                selFile = new File(fName+".txt");
            }
            
            // write the list out to the file
            try
            {
                writeStrings(selFile,list);
            }
            catch(RuntimeException ex)
            {
                CCJOptionPane.showMessageDialog(
                    ControlCenterMain.getMainApp(),
                    ex.getMessage(),
                    rf.getString("error.title"),
                    0);
                return;
            }

            // set the new list into the control
            CCObject.setAttributeArray(map,key,subkey,list);
            setValues(map);
        }
    }

    /**
     * This method is called upon the user pressing the "sort" button.
     */
    public void onSort()
    {
        // get the list
        Map      map    = manager.getValues();
        // Reads the control first, so the sort applies to the current text.
        getValues(map);

        String[] list   = CCObject.getAttributeArray(map,key,subkey);
        JButton  button = (JButton) getPanel().getComponentByName("sort");

        // duplicates
        JCheckBox dups = (JCheckBox)
            getPanel().getComponentByName("_allowDuplicates");

        if((dups != null) && !dups.isSelected())
        {
            list = removeDuplicates(list);
        }

        // sort direction
        if(sortAscending)
        {
            // Natural String order, which is case-sensitive: "B" sorts before "a". The icon then
            // shows the direction the next press will apply.
            Arrays.sort(list);
            button.setIcon(descendingIcon);
            sortAscending = false;
        }
        else
        {
            // Descending is done as an ascending sort then a reversed copy, e.g. [b,c,a] becomes
            // [a,b,c], then [c,b,a].
            Arrays.sort(list);

            String[] array = new String[list.length];

            for(int i = 0; i < list.length ; i++)
            {
                array[list.length-1-i] = list[i];
            }

            list = array;

            button.setIcon(ascendingIcon);
            sortAscending = true;
        }

        // set the new list into the control
        CCObject.setAttributeArray(map,key,subkey,list);
        setValues(map);
    }

    /**
     * This method returns a file chooser object.
     *
     * @return The <tt>JFileChooser</tt> object.
     */
    protected JFileChooser getFileChooser()
    {
        JFileChooser chooser;

        // load the last directory
        String dir = UserProfile.getFileChooserDirectory();

        // get the chooser
        if(!dir.equals(""))
        {
            chooser = new JFileChooser(dir);
        }
        else
        {
            chooser = new JFileChooser();
        }

        // Shows directories and names ending in lowercase ".txt". It is added as a choosable
        // filter, so the accept-all filter remains selectable.
        FileFilter chooserFilter = new FileFilter()
        {
            public boolean accept(
                File file)
            {
                return(file.isDirectory()
                       || (file.getName().endsWith(".txt")));
            }

            public String getDescription()
            {
                return ("Text Files");
            }
        };

        // add the filters
        chooser.addChoosableFileFilter(chooserFilter);

        // return the chooser
        return(chooser);
    }

    /**
     * Reads a comma and/or line separated list of strings from a file.
     *
     * @param  file The file to read.
     *
     * @return The trimmed strings, or null if the file cannot be read.
     */
    protected String[] readStrings(
        File file)
    {
        // local variables
        BufferedReader  reader = null;
        StringBuffer    buffer = new StringBuffer();
        String          str1;
        boolean         commaa;
        boolean         commab;

        // read the lines
        try
        {
            // open the reader
            reader = new BufferedReader(new FileReader(file));

            // get the first line
            str1 = reader.readLine();

            // Joins the lines into one comma separated string. A comma is inserted between two
            // lines only when neither the end of the first nor the start of the next has one. For
            // example, "a,b" + "c" gives "a,b,c" and "a," + "b" gives "a,b". A blank line between
            // "a" and "b" gives "a,,b", which yields an empty item.
            while(str1 != null)
            {
                // have full line
                str1   = str1.trim();
                commaa = str1.endsWith(",");

                buffer.append(str1);

                // check second line
                str1 = reader.readLine();

                if(str1 != null)
                {
                    str1   = str1.trim();
                    commab = str1.startsWith(",");

                    if(!commaa && !commab)
                    {
                        buffer.append(",");
                    }
                }
            }
        }
        catch(Exception exception)
        {
            CCJOptionPane.showMessageDialog(
                ControlCenterMain.getMainApp(),
                exception.getMessage(),
                rf.getString("error.title"),
                0);
            return(null);
        }
        finally
        {
            try
            {
                if(reader != null)
                {
                    reader.close();
                }
            }
            catch(IOException ex)
            {
                // do nothing
            }
        }

        // transform to string array
        String[] list = buffer.toString().split(",");

        // trim strings in list
        for(int i = 0; i < list.length ; i++)
        {
            list[i] = list[i].trim();
        }

        // return the list
        return(list);
    }

    /**
     * Writes the non-null strings, trimmed, to a file as a comma separated list.
     *
     * @param file The file to write.
     * @param list The strings to write.
     */
    protected void writeStrings(
        File     file,
        String[] list)
    {
        // local variables
        ArrayList<String> buffer = new ArrayList<String>();
        BufferedWriter    writer = null;

        // build trimmed string list
        for(int i = 0; (list != null) && (i < list.length) ; i++)
        {
            if(list[i] != null)
            {
                buffer.add(list[i].trim());
            }
        }

        list = (String[]) buffer.toArray(EMPTY_STRING_ARRAY);

        // write the list out
        try
        {
            // open the writer
            writer = new BufferedWriter(new FileWriter(file));

            // write the strings
            for(int i = 0; i < list.length ; i++)
            {
                if(i > 0)
                {
                    writer.write(",");
                }

                writer.write(list[i]);
            }

            writer.close();
        }
        catch(Exception exception)
        {
            throw new RuntimeException(exception.getMessage(), exception);
        }
        finally
        {
            try
            {
                if(writer != null)
                {
                    writer.close();
                }
            }
            catch(IOException ex)
            {
                // do nothing
            }
        }
    }

    /**
     * Removes duplicate strings, keeping the first occurrence of each.
     *
     * @param  strings The input strings.
     *
     * @return The unique strings in their original order.
     */
    protected String[] removeDuplicates(
        String[] strings)
    {
        // null input
        if(strings == null)
        {
            return(EMPTY_STRING_ARRAY);
        }

        // local variables
        HashMap<String,String> map   = new HashMap<String,String>();
        String[]               array = null;
        int                    index = 0;

        // put strings into hash map
        for(int i = 0; i < strings.length ; i++)
        {
            // The map serves as a set of the distinct strings.
            map.put(strings[i],strings[i]);
        }

        // write out unique strings
        array = new String[map.size()];
        for(int i = 0; i < strings.length; i++)
        {
            // Removing each string on its first hit makes later copies fail the check. For
            // example, [a,b,a,c,b] gives [a,b,c], which fills the array sized to the distinct
            // count.
            if(map.get(strings[i]) != null)
            {
                map.remove(strings[i]);
                array[index++] = strings[i];
            }
        }

        // return the array
        return(array);
    }
}
