/*
 * Renders a parameter table's operation column as readable labels. The constructor loads pairs of
 * id and label lists once, from ResourcesFactory, under keys built from the model's name, with one
 * pair per parameter kind. When a cell is painted, the row's key goes to the model's getTagType,
 * that type picks one pair, and the cell value is matched against the ids to show the label at the
 * same index.
 */
package com.obbenor.scc.client.gui.renderer;

import com.obbenor.scc.client.gui.models.ParamTableModel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class OperationCellRenderer extends DefaultTableCellRenderer
{
  protected ResourcesFactory rf = ResourcesFactory.getInstance();
  /**
   * Each ...ids array is read in parallel with its ...labels array: labels[i] is the text shown
   * for ids[i], so each labels array needs at least as many entries as its ids array.
   */
  String[] equalsids;
  String[] stringids;
  String[] intids;
  String[] booleanids;
  String[] comboids;
  String[] string1ids;
  String[] yesNoUnknownids;
  String[] equalslabels;
  String[] stringlabels;
  String[] intlabels;
  String[] booleanlabels;
  String[] combolabels;
  String[] string1labels;
  String[] yesNoUnknownlabels;
  JTable table;
  ParamTableModel model;

  public OperationCellRenderer(JTable t)
  {
    this.table = t;
    if ((t.getModel() instanceof ParamTableModel))
    {
      this.model = ((ParamTableModel)t.getModel());

      this.equalsids = this.rf.getStrings(this.model.getName() + ".param.equals.ids");
      this.equalslabels = this.rf.getStrings(this.model.getName() + ".param.equals.operations");

      this.stringids = this.rf.getStrings(this.model.getName() + ".param.string.ids");
      this.stringlabels = this.rf.getStrings(this.model.getName() + ".param.string.operations");

      this.string1ids = this.rf.getStrings(this.model.getName() + ".param.string1.ids");
      this.string1labels = this.rf.getStrings(this.model.getName() + ".param.string1.operations");

      this.intids = this.rf.getStrings(this.model.getName() + ".param.int.ids");
      this.intlabels = this.rf.getStrings(this.model.getName() + ".param.int.operations");

      this.booleanids = this.rf.getStrings(this.model.getName() + ".param.boolean.ids");
      this.booleanlabels = this.rf.getStrings(this.model.getName() + ".param.boolean.operations");

      this.comboids = this.rf.getStrings(this.model.getName() + ".param.comboTags.ids");
      this.combolabels = this.rf.getStrings(this.model.getName() + ".param.comboTags.operations");

      this.yesNoUnknownids = this.rf.getStrings(this.model.getName() + ".param.yesNoUnknown.ids");
      this.yesNoUnknownlabels = this.rf.getStrings(this.model.getName() + ".param.yesNoUnknown.operations");
    }
  }

  public Component getTableCellRendererComponent(JTable jtable, Object value, boolean isSelected, boolean hasFocus, int row, int col)
  {
    super.getTableCellRendererComponent(jtable, value, isSelected, hasFocus, row, col);

    // Column 0 holds the parameter key whose tag type decides which operation list applies.
    String key = jtable.getValueAt(row, 0).toString();
    int type = this.model.getTagType(key);

    String[] ids, labels;
    if (type == 7) { ids = this.equalsids; labels = this.equalslabels; }
    else if (type == 1) { ids = this.intids; labels = this.intlabels; }
    else if (type == 8) { ids = this.booleanids; labels = this.booleanlabels; }
    else if ((type == 5)&&(this.comboids.length>0)) { ids = this.comboids; labels = this.combolabels; }
    else if ((type == 16)&&(this.yesNoUnknownids.length>0)) { ids = this.yesNoUnknownids; labels = this.yesNoUnknownlabels; }
    else if (type == 11) { ids = this.string1ids; labels = this.string1labels; }
    else { ids = this.stringids; labels = this.stringlabels; }

    for (int i = 0; i < ids.length; i++)
    {
      if ((value != null) && (value.toString().equals(ids[i])))
      {
        setText(labels[i]);
        return this;
      }
      // Cleared on every miss, so a value that matches no id is left blank whenever the list has
      // entries.
      setText("");
    }
    // The raw value is shown as text only when the chosen id list is empty.
    if (ids.length > 0) {
      return this;
    }

    if (value != null) {
      setText(value.toString());
    }
    return this;
  }
}
