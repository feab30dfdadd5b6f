package com.obbenor.scc.client.gui.models;

import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableColumnModel;

/**
 * This class is the model for the license management jtable on the node 
 * management panel.
  *
 */
public class CCSortNodeTableModel extends CCSortTableModel
{
  /** Member constant for the column number of the name column. */
  public static final int NAME_COLUMN = 0;
  /** Member constant for the column number for the value column. */
  public static final int VALUE_COLUMN = 2;

  /** Member constant to indicate a string value. */
  public static final int TYPE_STRING = 0;
  /** Member constant to indicate an integer value. */
  public static final int TYPE_INTEGER = 1;
  /** Member constant to indicate a combobox value. */
  public static final int TYPE_COMBO = 5;
  /** Member variable that contains the string array of label names. */
  protected String[] labelNames;

  /** Member variable that contains the cmi name. */
  protected String name;

  /** Member variable that contains the map of tags for which the param names are
      used for combo fields. */
  protected Map comboTagNames;
  /** Member variable that contains the map of param names to their labels. */
  protected Map lookupLabelName;

  /**
   * Field initializers run after super() returns. rf is therefore set when the constructor body
   * reads it, but not while the superclass constructor runs.
   */
  protected ResourcesFactory rf = ResourcesFactory.getInstance();

  /**
   * Constructor for the CCSortNodeTableModel that takes the table name as a parameter.
   * 
   * @param tableName the name of the table.
   */
  public CCSortNodeTableModel(String tableName)
  {
    super(tableName);
      // Get the combo box tags
      String[] combotags = rf.getStrings(tableName+".param.comboTags");
      // Each tag maps to itself, so the map acts as a set and duplicate tags collapse. getStrings
      // must not return null here.
      comboTagNames = new HashMap();
      for ( int ii = 0; ii < combotags.length; ii++ )
      {
          comboTagNames.put(combotags[ii], combotags[ii]);
      } 
  }

  /**
   * Constructor for the CCSortNodeTableModel that takes the table name and 
   * CCOrderedList as parameters.
   * 
   * @param tableName the name of the table.
   * @param orderedList the CCOrderedList object
   */
  public CCSortNodeTableModel(String tableName, CCOrderedList orderedList)
  {
    super(tableName, orderedList);
    // Get the combo box tags
    String[] combotags = rf.getStrings(tableName+".param.comboTags");
    // Same setup as in the other constructor.
    comboTagNames = new HashMap();
    for ( int ii = 0; ii < combotags.length; ii++ )
    {
        comboTagNames.put(combotags[ii], combotags[ii]);
    } 
  }

    @Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        boolean retVal = false;
        // Without a table or column model, no cell is editable.
        if ( table != null )
        {
            TableColumnModel colModel = table.getColumnModel(); 
            if ( colModel != null )
            {
                try
                {
                    // getColumnIndex throws when no column has the "_licenseId" identifier. The
                    // catch then leaves every cell read-only.
                    int colIndex = colModel.getColumnIndex("_licenseId");
                    // The position comes from the table's column model; only that one column can
                    // be edited.
                    if ( columnIndex == colIndex )
                    {
                        retVal = true;    
                    }
                }
                catch (Exception ex)
                {
                    // No column searched for
                } 
            }
        }
        return retVal;  
    }
    
  /**
   * Returns the string array of label names.
   * 
   * @return string array containing the list of label names.
   */
  public String[] getLabelNames()
  {
    return labelNames;
  }

  /**
   * Returns the name assigned to this cmi name.
   * 
   * @return the cmi name.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Returns the name of this model; the label text is not used.
   * 
   * @return the name of this model.
   */
  public String getName(String labelText)
  {
    return name;
  }

  /**
   * Function to return tag type of a tag. 
   * Tag parameter is the tagname or label.
   * @param tagOrLabel the id (tag name) or label (descriptive name)provided.
   * 
   * @return TYPE_STRING for every tag.
   **/
  public int getTagType(String tagOrLabel)
  {
    int type = TYPE_STRING;
    Object tagName = comboTagNames.get(tagOrLabel);
    if ( tagName != null )
    {
        type = TYPE_STRING;
    }
    return type;
  }

  /**
   * Notifies listeners that the given row was deleted, if the row exists.
   */
  public void removeRow(int row)
  {
    // A row at or beyond getRowCount is ignored. Otherwise listeners are told of a deletion, but
    // the stored objects are not changed here.
    if (row >= getRowCount())
      return;
    fireTableRowsDeleted(row, row);
  }

    /**
 * Returns true if the passed object is of type com.obbenor.scc.client.proxy.CCNode
 * and isLicenseManagementSupported is true.
 * Returns false if the object has no matching type
 * @param object object to be checked.
 * @return true if object is added else false.
 */
  @Override
public boolean shouldAdd(CCObject object)
  {
      // Only the type and the license flag decide; super.shouldAdd is never consulted.
      if ( (object instanceof CCNode) && ((CCNode) object).isLicenseManagementSupported() )
      {
          return true;
      }
      else
      {
          return false;
      }
  }

  /**
   * onChanged for the passed parent object CCNode.
   * @param parent the parent node.
   * @param child the object thats been changed.
   * @return the row number of the parent.
   */
      @Override
	public int onChanged(CCObject parent, CCObject child)
      {
          // A parent that is not a node gives -1, and child is never used.
          int row = -1;
          
          if ( parent instanceof CCNode)
          {
              // The row is looked up before any deletion, so the returned number may refer to a
              // row that was just removed.
              row = getRowNumber(parent);
      
              // A node that stops supporting license management is removed here. A node that
              // starts supporting it is not added here.
              if ( !shouldAdd(parent) )
              {
                  deleteRow(parent);
              }
            }
            
            return row;
      }

}
