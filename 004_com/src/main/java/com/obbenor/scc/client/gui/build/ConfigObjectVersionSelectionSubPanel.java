/*
 * Lets the user pick, for each server chosen earlier in the wizard, which stored configuration
 * version a report should use. setValues derives the object type from the report type and builds
 * one row per known server through getVersionList. It then installs a table whose third column
 * draws and edits the choice with combo boxes. The cell editor writes the user's pick back into
 * the row object's ver_sel attribute, and getValues later turns those rows into a
 * server-to-version map plus a readable summary under "_verServer". init must run before
 * setValues, because each cell editor wraps the combo created there.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.reporting.CCReport;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJParamTable;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.proxy.CCConfig;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;

import java.awt.Component;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * subpanel for choosing object versions
 */
public class ConfigObjectVersionSelectionSubPanel extends SubPanel
{
  /**
   * Selection value meaning whatever version the node reports as current; it is used in place of a
   * concrete version id so that the choice follows the node.
   */
  public static final String CUR_VER_VAL = "currentVersion";
  public static final String OBJ_VER_COL = "ver";
  public static final String OBJ_VER_SEL = "ver_sel";
  public static final String OBJ_SERVER  = "verServer";

  public final DateTimePreference pref = DateTimePreference.getInstance();
  /**
   * Object type names with spaces turned into underscores. An entry's index is the numeric object
   * type, so the order must match NodeConfigConstants.OBJECT_NAMES.
   */
  public static final List OBJECT_NAME_TO_TYPE = new ArrayList();
  static
  {
    for (int i=0; i < NodeConfigConstants.OBJECT_NAMES.length; i++)
      OBJECT_NAME_TO_TYPE.add(NodeConfigConstants.OBJECT_NAMES[i].replace(" ", "_"));
  }

  private CCJParamTable paramTable;
  private CCJComboBox versionCombo;
  private CCOrderedList serversVersions;
  /**
   * Index into OBJECT_NAME_TO_TYPE, set by getVersionList and -1 when the report type maps to no
   * known name. The renderer, the editor and getValues all read it.
   */
  private int objectType;

  public ConfigObjectVersionSelectionSubPanel(PanelManager manager)
  {
    super(manager, "versions");
    // The confirm panel collects this tag, so the "_verServer" summary built in getValues is what
    // it shows.
    addXmltags = new String[]{ "_" + OBJ_SERVER };
  }

  @Override
  public void init()
  {
    super.init();
    // Shared by every ComboBoxCellEditor created in setValues, and read back in
    // getCellEditorValue.
    versionCombo = new CCJComboBox();

    JLabel specifyLabel = (JLabel)panel.getComponentByName("versions_label");
    String specifyText = specifyLabel.getText();
    specifyLabel.setText(specifyText);
  }

  @Override
  public void getValues(Map values)
  {
    // Maps server id to the selected value, which is either a version id or CUR_VER_VAL.
    Map selVersions = new HashMap();
    StringBuilder verStr = new StringBuilder();
    if (serversVersions != null)
    {
      String time;
      for (Iterator iterator = serversVersions.getList().iterator(); iterator.hasNext();)
      {
        CCObject obj = (CCObject) iterator.next();
        selVersions.put(obj.getAttribute(OBJ_SERVER), obj.getAttribute(OBJ_VER_SEL));

        CCNode node = cc.getNode(obj.getAttribute(OBJ_SERVER));
        if (node != null)
        {
          CCOrderedList versions = node.getConfigVersionsList(objectType);
          // When the selection resolves to no config in this list, the summary shows the
          // current-version label instead of a time.
          CCConfig config  = (CCConfig)versions.get(obj.getAttribute(OBJ_VER_SEL));

          verStr.append(rf.getString("nodeconfigcomparedetails.server.label")).append(" ");
          verStr.append(node.getId()).append("  ");
          verStr.append(rf.getString("nodeconfigcomparedetails.version.label")).append(" ");
          time = rf.getString("nodeconfig.currentVersion.label");
          if (config != null)
          {
            time = config.getAddedTime();
            try
            {
              // On a parse failure the raw stored time is kept.
              time = pref.utc2PrefGUIShortFormat(time);
            }
            catch (java.text.ParseException ignore)
            {
            }
          }
          verStr.append(time).append("\n");
        }
      }
    }
    // Both keys are always written, even when there are no rows, so earlier values under them are
    // replaced.
    values.put(OBJ_SERVER, selVersions);
    values.put("_" + OBJ_SERVER, verStr.toString());
  }
  
  @Override
  public void setValues(Map values)
  {
    String reporttype = (String)values.get("reporttype");
    JLabel specifyLabel = (JLabel)panel.getComponentByName("versions_label");
    // Null when the report type has no object type; the label then keeps its text and objLabel
    // stays empty.
    String repType = CCReport.REPORT_TYPE_TO_OBJECT_TYPE.get(reporttype);
    String objLabel = "";
    String specifyText = specifyLabel.getText();
    if (repType != null)
    {
      specifyText = rf.getString("reports.versions.labels.versions.text");
      objLabel = rf.getString("objType." + repType + ".name");
      specifyText = specifyText.replace("%configType%", objLabel);
    }

    specifyLabel.setText(specifyText);

    // Earlier selections stored under verServer in values are carried into the new rows.
    serversVersions = getVersionList(values, objLabel);
    Object tableObj = panel.getComponentByName("versions");
    if (tableObj instanceof CCScrollPane)
    {
      CCJTable table = (CCJTable) ((CCScrollPane) tableObj).getComp();

      CCObjectTableModel model = new CCObjectTableModel("table.reports.versionsSelection", serversVersions)
      {
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
          // Only the version column is editable, and its renderer and editor are installed below.
          if (columnIndex == 2) return true;
          return false;
        }
      };
      // Rows sort by their id attribute, which holds the server id.
      model.setComparator(CCObject.compareById);
      table.setModel(model);
      table.setRowHeight(20);
      table.getColumnModel().getColumn(2).setCellRenderer(new ComboBoxCellRenderer());

      table.getColumnModel().getColumn(2).setCellEditor(new ComboBoxCellEditor(table));
    }

    String id = (String) values.get("reporttypevalue");

    String icon = (String)values.get("_type");
    setIconAndLabel(id, icon);
  }

  /**
   * get cclist of all chosen servers and their versions
   *
   * @param values - gui data
   * @return a cclist of type CCObject
   *   containing a map like:<pre>
   * verServer = aServerId
   * id        = aServerId
   * ver       = list of versions
   * ver_sel   = selectedVersion
   * verObjType= the objtype currently being used (from the reporttype)</pre>
   */
  private CCOrderedList getVersionList(Map values, String objLabel)
  {
    CCOrderedList list = new CCOrderedList("versions");
    Map map;

    String reporttype = (String)values.get("reporttype");
    String repType = CCReport.REPORT_TYPE_TO_OBJECT_TYPE.get(reporttype);
    // indexOf yields -1 for a null or unknown name.
    objectType = OBJECT_NAME_TO_TYPE.indexOf(repType);

    List<String> servers = NodeConfigUtils.getSelectedServers(objectType, values);
    
    Map selVersions = (Map)values.get(OBJ_SERVER);
    String nodeId;
    for (Iterator iterator = servers.iterator(); iterator.hasNext();)
    {
      String selVal;
      nodeId = (String) iterator.next();
      CCNode node = cc.getNode(nodeId);
      if (node != null)
      {
        CCOrderedList versions = node.getConfigVersionsList(objectType);
        // An empty list triggers a fetch from the engine for this node and type.
        if (versions.getList().size() == 0)
          NodeConfigUtils.getConfigObjectsFromEngine(node, objectType);
        
        selVal = null;
        if( selVersions != null )
          selVal = (String)selVersions.get(nodeId);
        // A remembered version that this node no longer lists falls back to CUR_VER_VAL.
        if (selVal != null && versions.get(selVal) == null)
          selVal = CUR_VER_VAL;
        
        List verList = new ArrayList();
        // Walking backwards stores the versions in reverse of the node's list order. With no
        // remembered selection, reaching the node's current version sets CUR_VER_VAL; if no
        // version is current, selVal stays null.
        for (int i = versions.getList().size() - 1; i >= 0; i--)
        {
          CCConfig version = (CCConfig) versions.getList().get(i);
          verList.add(version);
          String versionId = version.getConfigVersion().getVersionID().toString();
          if (selVal == null && node.isThisCurrentVersion(objectType, versionId))
            selVal = CUR_VER_VAL;
        }

        map = new HashMap();
        map.put(OBJ_SERVER, nodeId);
        map.put("id", nodeId);
        map.put("verObjType", objLabel); // just for display convenience
        map.put(OBJ_VER_COL, verList);
        map.put(OBJ_VER_SEL, selVal);

        // Nodes that cc does not know are skipped, so the list can be shorter than servers.
        CCObject ccObj = new CCObject(null, map);
        list.add(ccObj);
      }
    }

    return list;
  }


  /**
   * Draws the version cell as a one-item combo showing the selected version's added time,
   * formatted with the user's date preference.
   */
  class ComboBoxCellRenderer extends CCJComboBox implements TableCellRenderer
	{
		@Override 
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus, int row, int col)
		{
      CCObjectTableModel model = (CCObjectTableModel)table.getModel();
			CCObject obj = model.getObject(row);

      if (obj != null)
      {
        List versions = (List)obj.getAttributes().get(OBJ_VER_COL);
        String selLabel = null;

        String serverId = obj.getAttribute(OBJ_SERVER);
        CCNode node = cc.getNode(serverId);
        String versionId;
        CCConfig config;
        String selVal = obj.getAttribute(OBJ_VER_SEL);
        for (int i = 0; i < versions.size(); i++)
        {
          config = (CCConfig)versions.get(i);
          versionId = config.getConfigVersion().getVersionID().toString();
          // The last match wins. With CUR_VER_VAL, the version the node marks as current supplies
          // the time.
          if (versionId.equals(selVal) || (CUR_VER_VAL.equals(selVal) && node.isThisCurrentVersion(objectType, versionId)))
            selLabel = config.getAddedTime();
        }
        // With no match, it shows the last entry of the row's list (the first in the node's order)
        // or a no-version message, and treats the row as current.
        if (selLabel == null)
        {
          if (versions.size() > 0)
            selLabel = ((CCConfig)versions.get(versions.size()-1)).getAddedTime();
          else
            selLabel = rf.getString("msg.noVersionAvailable");

          selVal = CUR_VER_VAL;
        }
        try
        {
          selLabel = pref.utc2PrefGUIShortFormat(selLabel);
        }
        catch (java.text.ParseException ignore)
        {
        }
        // An asterisk marks a current-version selection, the same marker the editor uses.
        if (selVal.equals(CUR_VER_VAL)) selLabel = NodeConfigUtils.ASTRICK + selLabel;

        ComboBoxModel comboModel = new DefaultComboBoxModel(new String[]{ selLabel });
        setModel(comboModel);
        setSelectedIndex(0);
        // The ids run parallel to the model, so the single item carries the row's selection value.
        setIds(new String[]{ selVal });

      }
      return this;
		}
	}


  /**
   * Edits the version cell with the shared versionCombo, refilled for each row with every version
   * of that row's server.
   */
  class ComboBoxCellEditor extends DefaultCellEditor implements TableCellEditor
	{
    private CCJTable table;

    public ComboBoxCellEditor(CCJTable table)
		{
			super(versionCombo);
      this.table = table;
		}

		@Override 
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int col)
		{
			CCJComboBox combo = (CCJComboBox)editorComponent;

      CCObjectTableModel model = (CCObjectTableModel)table.getModel();
			CCObject obj = model.getObject(row);

      if (obj != null)
      {
        List versions = (List)obj.getAttributes().get(OBJ_VER_COL);
        String serverId = obj.getAttribute(OBJ_SERVER);
        CCNode node = cc.getNode(serverId);
        String versionId;
        CCConfig config;
        String selVal = obj.getAttribute(OBJ_VER_SEL);

        DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
        String[] ids = new String[versions.size()];
        boolean isCurrent;
        for (int i = 0; i < versions.size(); i++)
        {
          config = (CCConfig)versions.get(i);
          String time = config.getAddedTime();
          try
          {
            time = pref.utc2PrefGUIShortFormat(time);
          }
          catch (java.text.ParseException ignore)
          {
          }

          versionId = config.getConfigVersion().getVersionID().toString();
          isCurrent = node.isThisCurrentVersion(objectType, versionId);
          // The current version is stored under CUR_VER_VAL rather than its own id, so a row whose
          // selection is CUR_VER_VAL preselects it. For example, ids 7, 8 and 9 with 8 current
          // give [7, CUR_VER_VAL, 9], and 8's time gets an asterisk.
          ids[i] = isCurrent ? CUR_VER_VAL : versionId;
          if (node != null && isCurrent)
            time = NodeConfigUtils.ASTRICK + time;
          comboModel.addElement(time);
        }

				combo.setModel(comboModel);
        combo.setIds(ids);

        // With no selection, the combo keeps its default choice.
        if (selVal != null)
        {
          combo.setValue(selVal);
          obj.setAttribute(OBJ_VER_SEL, selVal);
        }
      }
		
      return super.getTableCellEditorComponent(table, value, isSelected,
																				 row, col);
		}

    @Override
    public boolean stopCellEditing()
    {
      return delegate.stopCellEditing();
    }

    /**
     * sync selected value with the selection object
     * @return the selected version
     */
    @Override 
    public Object getCellEditorValue()
		{
			Object val = delegate.getCellEditorValue();

      CCObjectTableModel model = (CCObjectTableModel)table.getModel();
			CCObject sel = model.getObject(table.getSelectedRow());
			// This is the only place a user's pick reaches a row object, which getValues later
			// reads. The row used is the table's selected row.
			sel.setAttribute(OBJ_VER_SEL, versionCombo.getValue()); // update selection object

      return val;
		}

    // DefaultTableCellEditors don't generally seem to react to mouse events...
    @Override
    public boolean isCellEditable(EventObject anEvent)
    {
      return true;
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent)
    {
      return true;
    }
  }

}
