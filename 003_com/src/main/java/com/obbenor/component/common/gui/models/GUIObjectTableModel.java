/*
 * A Swing table model that shows a cached array of GUIObjects, with columns taken from resource
 * strings keyed by the table name. It registers with an OrderedList as a listener and moves each
 * list event onto the event dispatch thread. There it updates the array and restores the JTable
 * selection by object, not by index. The column tag decides each cell's value and class: row
 * numbers, icons, integers, raw return codes, and true/false strings shown as icons or Booleans.
 * An optional comparator keeps rows sorted, and selection handling and row moves work only after
 * setTable has been called.
 */
package com.obbenor.component.common.gui.models;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.gui.data.GUIEvent;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.Listener;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.hadrian.client.gui.util.ImageLoader;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.logging.Logger;

import java.awt.EventQueue;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * TableModel for displaying <CODE>GUIObject</CODE>s in a <CODE>javax.swing.JTable</CODE>.
 * This class implements the <CODE>Listener</CODE> interface to listen
 * to an <CODE>OrderedList</CODE> of <CODE>GUIObject</CODE>s.
 */
public class GUIObjectTableModel extends AbstractTableModel implements CCUserPrefTable, Listener, Constants {

    private static final Logger logger = Logger.Factory.getLogger(GUIObjectTableModel.class);

    // line separator
    public static final String NEWLINE = System.getProperty("line.separator");

    // variable controls notifications
    protected boolean bNotifications = true;

    // resources for this component
    static ResourcesFactory factory = ResourcesFactory.getInstance();

    // rows and cols in table
    // colTagsUpper are uppercase
    int maxRows = Integer.MAX_VALUE;
    String tableName;
    String name;
    /**
     * colTags, colTagsUpper and colHeadings are parallel arrays of the same length, filled once in
     * the constructor; the upper-case copy drives tag matching, while the original case is used
     * for attribute names and resource keys.
     */
    String[] colTags = new String[0];
    String[] colTagsUpper = new String[0];
    String[] colHeadings = new String[0];
    protected OrderedList orderedList = null;

    // icons for cells
    protected ImageLoader imLoader = ImageLoader.getInstance();

    // row data
    // updated by listener
    protected GUIObject[] objects = GUIObject.EMPTY_OBJECT_ARRAY;

    /**
     * Stays null until setTable is called; sort, moveRow and event handling then skip every
     * selection step.
     */
    JTable table = null;

    Comparator comparator = null;

    public static String[] dateFormats = { "yyyy/MM/dd  HH:mm:ss.SSS" };

    private String dateFormat = "yyyy/MM/dd";

    private SimpleDateFormat disformat = new SimpleDateFormat(dateFormat);

    /**
     * Columns are built by the other constructor first, so the model is registered as a listener
     * before the list's current objects are loaded.
     */
    public GUIObjectTableModel(String tableName, OrderedList orderedList) {
        this(tableName);

        this.orderedList = orderedList;
        orderedList.addListener(this);

        setObjectList(orderedList.getObjectArray());
    }

    /**
     * Column tags come from the resource "<tableName>.columns"; for example, with table "jobs" and
     * tag "name", the heading is the resource "jobs.columnHeading.name", and the tag keeps its
     * original case in that key.
     */
    public GUIObjectTableModel(String tableName) {
        this.tableName = tableName;

        // get tag names
        String key = tableName + ".columns";

        colTags = factory.getStrings(key);

        colTagsUpper = new String[colTags.length];

        // get column headings
        colHeadings = new String[colTags.length];

        for (int i = 0; i < colTags.length; i++) {
            colHeadings[i] = null;

            String colTag = colTags[i].toUpperCase();

            colTagsUpper[i] = colTag;

            if (colTag.equals("")) {
                colHeadings[i] = "";
            }

            if (colTag.equals("ROWNUM")) {
                colHeadings[i] = "#";
            }

            // ensures that blank icons are switched off.
            if (colTag.endsWith("ICON") && !colTag.equals("ENABLEDICON")) {
                colHeadings[i] = "";
            }

            if (colHeadings[i] == null) {
                colHeadings[i] = factory.getString(tableName + ".columnHeading." + colTags[i]);
            }
        }
    }

    /**
     * Listens to this list instead of the earlier one and shows its objects.
     */
    public void setOrderedList(OrderedList orderedList) {
        // The old list is detached first so the model does not keep receiving events from two
        // lists.
        if (this.orderedList != null) {
            this.orderedList.removeListener(this);
        }
        this.orderedList = orderedList;
        orderedList.addListener(this);
        setObjectList(orderedList.getObjectArray());
    }

    /**
     * This method can be used to set an existing table after construction.
     */
    public void setTable(JTable table) {
        this.table = table;
    }

    /**
     * Setting null only stores it, and the current row order is kept as it is.
     */
    public void setComparator(Comparator comparator) {
        this.comparator = comparator;

        if (comparator == null) {
            return;
        }

        sort();
    }

    /**
     * Selected rows are saved as objects before sorting, because their indexes change; after the
     * full table change they are selected again at their new rows.
     */
    public void sort() {
        if (comparator == null) {
            return;
        }

        int selectedRow = -1;

        GUIObject selectedObject = null;

        int[] selectedRows = new int[0];

        GUIObject[] selectedObjects = null;

        if (table != null) {
            selectedRows = table.getSelectedRows();

            if (selectedRows != null) {
                selectedObjects = new GUIObject[selectedRows.length];

                for (int i = 0; i < selectedRows.length; i++) {
                    selectedObjects[i] = getObject(selectedRows[i]);
                }
            }
        }

        ArrayList list = new ArrayList();

        for (int i = 0; i < objects.length; i++) {
            list.add(objects[i]);
        }

        // Sorting the whole-list view sorts the list itself in place.
        Collections.sort(list.subList(0, list.size()), comparator);

        objects = (GUIObject[]) list.toArray(GUIObject.EMPTY_OBJECT_ARRAY);

        fireTableChanged(new TableModelEvent(this));

        if (table != null && selectedObjects != null) {
            for (int i = 0; i < selectedObjects.length; i++) {
                int selection = getRowNumber(selectedObjects[i]);

                if (selection != -1) {
                    table.addRowSelectionInterval(selection, selection);
                }
            }
        }
    }

    /**
     * Out-of-range rows, including the -1 a JTable reports for no selection, give null instead of
     * throwing.
     */
    public GUIObject getObject(int row) {
        if (row < 0 || row >= objects.length) {
            return null;
        }

        return objects[row];
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    /**
     * Filter hook consulted by setObjectList and onChildAdded; a subclass can override it to keep
     * objects out of the table.
     */
    public boolean shouldAdd(GUIObject object) {
        return true;
    }

    /**
     * Sets the list of <CODE>GUIObject</CODE>s to cache.
     */
    public void setObjectList(GUIObject[] objects) {
        // A null array gives an empty table, and null elements are skipped; addRow also drops
        // repeated instances and applies maxRows. The finally block restores notifications and
        // fires one full change even if loading throws.
        try {
            // temporarily disables firing table changes
            bNotifications = false;

            // clear the arrays
            this.objects = GUIObject.EMPTY_OBJECT_ARRAY;

            ArrayList list = new ArrayList();

            // adds to list
            for (int i = 0; objects != null && i < objects.length; i++) {
                GUIObject object = objects[i];

                if (object != null && shouldAdd(object)) {
                    addRow(object);
                }
            }

            sort();
        } finally {
            bNotifications = true;
            fireTableChanged(new TableModelEvent(this));
        }
    }

    public void onChildAdded(GUIObject parent, GUIObject child) {
        if (shouldAdd(child)) {
            addRow(child);
        }
    }

    /**
     * An unknown child gives -1, which deleteRow ignores.
     */
    public void onChildDeleted(GUIObject parent, GUIObject child) {
        deleteRow(getRowNumber(child));
    }

    /**
     * Returns the row number of the changed object.
     */
    public int onChanged(GUIObject parent, GUIObject child) {
        // Looks up the event's parent, not the child; a -1 result makes executeEventNotify re-sort
        // instead of repainting one row.
        return getRowNumber(parent);
    }

    public Icon getIconValueAt(int row, int col) {
        // The name is used as a resource key whose value is passed to the image loader; names of
        // length 0 or 1 give null.
        String iconName = getIconNameAt(row, col);

        if (iconName != null && iconName.length() > 1) {
            ImageIcon icon = imLoader.getImageIcon(factory.getString(iconName));

            return icon;
        }

        return null;
    }

    public String getIconNameAt(int row, int col) {
        // Returns an empty name here, so getIconValueAt returns null unless a subclass overrides
        // this method.
        String iconName = "";

        String colTag = (col < colTags.length) ? colTags[col] : "";

        return iconName;
    }

    /**
     * getValueAt calls this only for true/false strings in cells that are not editable; a null
     * value throws.
     */
    public Icon getBooleanIcon(String value) {
        ImageIcon icon = null;

        // Only "true", in any case, gives the enabled icon. Any other string gives the blank
        // icon.
        if (value.equalsIgnoreCase("true")) {
            icon = imLoader.getImageIcon(factory.getString("enabledIcon"));
        } else {
            icon = imLoader.getImageIcon(factory.getString("blankIcon"));
        }

        return icon;
    }

    /**
     * Returns the raw attribute named by the column tag, with no bounds check on row or col.
     */
    public String getDateValueAt(int row, int col) {
        return objects[row].getAttribute(colTags[col]);
    }

    /**
     * For example, with maxRows 3 and rows A,B,C and no comparator, adding D deletes C and then
     * appends D, giving A,B,D. With maxRows 0 the deleteRow(-1) call is ignored and the row is
     * still added.
     */
    public void addRow(GUIObject object) {

        // if the the object already exist, no need to add it again.
        if (getRowNumber(object) != -1) {
            return;
        }

        // deletes last row if maxlength exceeded
        if (objects.length >= maxRows) {
            deleteRow(objects.length - 1);
        }

        // adds row according to sort
        if (comparator == null) {
            // allocates new aray of objects with one more element
            GUIObject[] newObjects = new GUIObject[objects.length + 1];

            // allocates the element to add
            newObjects[newObjects.length - 1] = object;

            // copies objects to array
            for (int i = 0; i < objects.length; i++) {
                newObjects[i] = objects[i];
            }

            objects = newObjects;

            // sends notifications
            if (bNotifications) {
                // With no comparator the new object always goes at the end, so one INSERT event
                // for the last index is enough.
                TableModelEvent tme = new TableModelEvent(this, objects.length - 1, objects.length - 1,
                        TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT);

                fireTableChanged(tme);
            }
        } else {
            ArrayList list = new ArrayList();

            for (int i = 0; i < objects.length; i++) {
                list.add(objects[i]);
            }

            // Both duplicate checks apply: the earlier one tests identity, and contains tests
            // equals, so an equal but distinct instance is not added in sorted mode.
            if (!list.contains(object)) {
                list.add(object);
            }

            Collections.sort(list.subList(0, list.size()), comparator);

            objects = (GUIObject[]) list.toArray(GUIObject.EMPTY_OBJECT_ARRAY);

            // sends notifications
            if (bNotifications) {
                // After sorting, the new row may sit anywhere and later rows shift, so a full
                // change is fired.
                fireTableChanged(new TableModelEvent(this));
            }
        }
    }

    /**
     * This does same thing as <CODE>onChildDeleted</CODE>.
     */
    public void deleteRow(GUIObject object) {
        deleteRow(getRowNumber(object));
    }

    /**
     * Deletes a row by index.
     */
    public void deleteRow(int row) {
        // This check also covers an empty array, which would otherwise try to allocate a length of
        // -1.
        if (row < 0 || row >= objects.length) {
            return;
        }

        int rowNum = 0;

        // allocates new array with one less element
        GUIObject[] newObjects = new GUIObject[objects.length - 1];

        // copies objects to array
        for (int i = 0; i < objects.length; i++) {
            if (i == row) {
                continue;
            }

            newObjects[rowNum++] = objects[i];
        }

        objects = newObjects;

        // sends notifications
        if (bNotifications) {
            // The DELETE event uses the removed row's old index.
            TableModelEvent tme = new TableModelEvent(this, row, row, TableModelEvent.ALL_COLUMNS,
                    TableModelEvent.DELETE);

            fireTableChanged(tme);
        }
    }

    /**
     * Modifies the properties of the GUIObjects in the table.
     */
    public void changeRow(GUIObject object) {
        if (object == null) {
            return;
        }

        GUIObject curObject = getObject(getRowNumber(object));

        if (curObject != null) {
            curObject.setAttributes(object.getAttributes());
        }
    }

    /**
     * Moves row in table.
     */
    public void moveRow(boolean up) {
        // With no selection, getSelectedRow gives -1, which the bounds check rejects.
        if (table != null) {
            moveRow(up, table.getSelectedRow());
        }
    }

    /**
     * Moves row in table.
     * 
     * @param row row of <CODE>GUIObject</CODE>.
     */
    public void moveRow(boolean up, int row) {
        if (row < 0 || row > objects.length - 1) {
            return;
        }

        GUIObject[] newobjects = new GUIObject[objects.length];

        GUIObject g1 = objects[row];

        // The two entries are swapped in place, and the same move is applied to the ordered list.
        // The selection is set after the data-change event so the moved row stays selected; moves
        // past the first or last row do nothing.
        if (up) {
            // only moves up if row greater than 0.
            if (row > 0) {
                GUIObject g2 = objects[row - 1];

                objects[row - 1] = g1;
                objects[row] = g2;

                if (orderedList != null) {
                    orderedList.move(row, up);
                }

                fireTableDataChanged();

                if (table != null) {
                    table.setRowSelectionInterval(row - 1, row - 1);
                }
            }
        } else {
            // only moves down if row less than last row.
            if (row < objects.length - 1) {
                GUIObject g2 = objects[row + 1];

                objects[row + 1] = g1;
                objects[row] = g2;

                if (orderedList != null) {
                    orderedList.move(row, up);
                }

                fireTableDataChanged();

                if (table != null) {
                    table.setRowSelectionInterval(row + 1, row + 1);
                }
            }
        }
    }

    // AbstractTableModel interface

    /**
     * Returns the columnName that cooreponds to <CODE>col</CODE>.
     */
    public String getColumnName(int col) {
        // Out-of-range columns give an empty heading.
        return (col >= 0 && col < colHeadings.length) ? colHeadings[col] : "";
    }

    public int getColumnCount() {
        return colTags.length;
    }

    public int getRowCount() {
        return objects.length;
    }

    /**
     * ROWNUM also ends in NUM and so is Integer. For other tags the first non-null cell value
     * decides the class, so an editable true/false column is Boolean and a read-only one is Icon.
     * Any exception falls back to String.
     */
    public Class getColumnClass(int col) {
        Class colClass = String.class;

        try {
            if (col < 0 || col >= colTags.length) {
                return colClass;
            }

            String colTag = colTagsUpper[col];

            if (colTag.endsWith("ICON") || colTag.equals("ENABLED") || colTag.equals("FROMNETMAP")
                    || colTag.equals("FROMSTATS")) {
                colClass = Icon.class;

                return colClass;
            }

            if (colTag.endsWith("NUM")) {
                colClass = Integer.class;

                return colClass;
            }

            // Other columns take their class from the first row that has a value. A column
            // without values falls back to String.
            Object object = null;
            for (int row = 0; object == null && row < objects.length; row++) {
                object = getValueAt(row, col);
            }

            if (!(object instanceof ImageIcon)) {
                colClass = (object != null) ? object.getClass() : String.class;

                return colClass;
            } else {
                return Icon.class;
            }
        } catch (Exception ex) {
        }

        return colClass;
    }

    /**
     * The order of the checks matters: ROWNUM must come before the NUM suffix check, or it would
     * read an attribute. For example, row 0 shows 1.
     */
    public Object getValueAt(int row, int col) {
        Object object = "";

        try {
            if (col < 0 || col >= colTags.length) {
                return null;
            }

            if (row < 0 || row >= objects.length) {
                return null;
            }

            String colTag = colTagsUpper[col];

            if (colTag.equals("ROWNUM")) {
                return new Integer(row + 1);
            }

            // if ENABLEDICON or ENABLED
            if (colTag.endsWith("ICON") || colTag.equals("ENABLED")) {
                return getIconValueAt(row, col);
            }

            if (colTag.endsWith("NUM")) {
                int value = objects[row].getIntAttribute(colTags[col]);

                return new Integer(value);
            }

            // returns the raw attribute value
            if (colTag.endsWith("RETURNCODE")) {
                // Returns the map value without converting it to a string.
                return objects[row].getAttributes().get(colTags[col]);
            }

            // gets GUIObject value
            if (row < objects.length) {
                object = objects[row].getAttribute(colTags[col]);
            }

            // if object is null, returns object back
            if (object == null) {
                return object;
            }

            String value = object.toString();

            // AbstractTableModel reports cells as not editable by default, so true/false values
            // show as icons unless isCellEditable is overridden; editable cells get a Boolean for
            // a checkbox.
            if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
                if (!isCellEditable(row, col)) {
                    return getBooleanIcon(value);
                }

                return new Boolean(value);
            }

            return object;
        } catch (Exception ex) {
            // Errors are printed, and the value read so far is returned, either "" or the
            // attribute.
            ex.printStackTrace();
        }

        return object;
    }

    // returns row number of GUIObject
    public int getRowNumber(GUIObject object) {
        if (object == null) {
            return -1;
        }

        int row = -1;

        for (int i = 0; i < objects.length && (row == -1); i++) {
            if (objects[i] == object) {
                row = i;
            }
        }

        return row;
    }

    // returns row number of GUIObject
    public int getRowNumber(String key) {
        if (key == null) {
            return -1;
        }

        int row = -1;

        key = key.toUpperCase();

        for (int i = 0; i < objects.length && row == -1; i++) {
            String testKey = null;
            testKey = objects[i].getKey();

            if (testKey.equals(key)) {
                row = i;
            }
        }

        return row;
    }

    /**
     * Listens to events on a list of GUIObjects.
     */
    public void eventNotify(final GUIEvent event) {
        boolean isDispatchThread = false;

        if (EventQueue.isDispatchThread()) {
            isDispatchThread = true;
        }

        // if not in dispatch thread, handles the event later on the dispatch thread
        if (isDispatchThread == false) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    executeEventNotify(event);
                }
            });
        } else {
            executeEventNotify(event);
        }
    }

    /**
     * For example, with rows 2 and 4 (X and Y) selected, deleting row 0 clears the selection and
     * then reselects X at 1 and Y at 3. Objects no longer present are simply left unselected, and
     * event types other than 1, 2 and 3 only trigger the reselect and repaint.
     */
    private void executeEventNotify(final GUIEvent event) {

        int selectedRow = -1;

        GUIObject selectedObject = null;

        int[] selectedRows = new int[0];

        GUIObject[] selectedObjects = null;

        // saves selections
        if (table != null) {
            selectedRows = table.getSelectedRows();

            if (selectedRows != null) {
                selectedObjects = new GUIObject[selectedRows.length];

                for (int i = 0; i < selectedRows.length; i++) {
                    selectedObjects[i] = getObject(selectedRows[i]);
                }
            }
        }

        // go thru all events except load
        GUIObject source = event.getSource();
        GUIObject child = event.getChild();

        switch (event.getType()) {
            // changed
            case 1:
                int row = onChanged(source, child);

                if (row != -1) {
                    TableModelEvent tme = new TableModelEvent(this, row);

                    fireTableChanged(tme);
                } else {
                    sort();
                }

                break;
            // deleted
            case 3:
                onChildDeleted(source, child);

                break;
            // added
            case 2:
                onChildAdded(source, child);

                break;
        }

        // re-selects selections
        if (table != null && selectedObjects != null) {
            table.getSelectionModel().clearSelection();

            for (int i = 0; i < selectedObjects.length; i++) {
                int selection = getRowNumber(selectedObjects[i]);

                // if object is still in the table, selects it
                if (selection != -1) {
                    table.addRowSelectionInterval(selection, selection);
                }
            }
        }

        // validates table so scrollbar appears
        if (table != null) {
            table.validate();
            table.repaint();
        }
    }

    /**
     * Returns the model's own array, not a copy.
     */
    public String[] getColTags() {
        return colTags;
    }

    public Comparator getComparator() {
        return comparator;
    }

    public String getTableName() {
        return tableName;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the current array itself; adds and deletes later replace it, but moveRow changes it
     * in place.
     */
    public GUIObject[] getObjects() {
        return objects;
    }
}
