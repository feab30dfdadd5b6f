package com.obbenor.scc.client.gui.models;

import javax.swing.Icon;

/**
 * The model used in the Partners details view of the Node Partners panel.
 * 
 *
 */
public class NodePartnersCCSortTableModel extends CCSortTableModel
{

    /**
     * Constructor for the NodePartnersCCSortTableModel that takes the table name as a
     * parameter.
     * 
     * @param tableName the name of the table.
     */
    public NodePartnersCCSortTableModel(String tableName)
    {
        super(tableName);
    }

    /**
     * This method returns the class the column holds. Override from
     * CCTableModel. For columns that end with the ICON postfix and for the
     * ENABLED, FROMNETMAP and FROMSTATS columns the class returned will be
     * javax.swing.Icon.
     * 
     * @param col the column 0 based.
     * @return the class for that column.
     */
    @Override
    public Class getColumnClass(int col)
    {
        Object object;
        String colTag;
        Class colClass = String.class;

        try
        {
            // A column outside colTags falls through to String.class.
            if (col >= 0 && col < colTags.length)
            {
                // Bounds are checked against colTags, but the tag is read from colTagsUpper, so
                // the two arrays must have the same length. The endsWith tests are case-sensitive.
                colTag = colTagsUpper[col];
                if (colTag.endsWith("ICON") || colTag.equalsIgnoreCase("ENABLED") || colTag.equalsIgnoreCase("FROMNETMAP") 
                    || colTag.equalsIgnoreCase("FROMSTATS"))
                {
                    colClass = Icon.class;
                }
                // NUM columns are integers
                else if (colTag.endsWith("NUM"))
                {
                    colClass = Integer.class;
                }
                // If column does not use the above definitions, default to value 
                // at row 0.
                else
                {
                    // With no rows, this can throw. The catch then keeps String.class. The result
                    // follows whatever object is currently in row 0.
                    object = getValueAt(0, col);
                    if (object != null)
                        colClass = object.getClass();
                    else
                        colClass = String.class;
                }
            }
        }
        // Keep the class found so far if an exception is caught
        catch (Exception e)
        { /* do nothing */
        }

        return colClass;
    }
    
}
