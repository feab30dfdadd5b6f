/*
 * Settings step that lets the user reorder the "orderby" column list with up and down buttons and
 * enter a maximum record count. The orderByValues array is shared between setValues and the move
 * methods. setValues stores that same array in the values map under the report type and under
 * "orderby", and the move methods swap its elements in place. Reordering therefore changes those
 * map entries without getValues reading the list back.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCScrollPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;

public class ReportsSettingsSubPanel extends SubPanel
{
    /**
     * Empty until setValues loads it.
     */
    protected String[] orderByValues = new String[0];
    String reportType = (String) manager.getValues().get("reporttype");

    public ReportsSettingsSubPanel(PanelManager manager)
    {
        super(manager, "settings");
        addXmltags = new String[] { "orderby", "maxrecords" };
    }

    @Override
    public void init()
    {
        super.init();
        Object o = panel.getComponentByName("orderby");
        if (o instanceof JComponent)
        {
            CCScrollPane comp = (CCScrollPane) o;
            final JList orderby = (JList) comp.getComp();
            Object upo = panel.getComponentByName("up");
            if (upo instanceof JComponent)
            {
                JButton up = (JButton) upo;

                up.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        moveUp(orderby);
                    }
                });
            }

            Object downo = panel.getComponentByName("down");
            if (downo instanceof JComponent)
            {
                JButton down = (JButton) downo;

                down.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        moveDown(orderby);
                    }
                });

            }

            Object maxRecords = panel.getComponentByName("maxrecords");
            if (maxRecords instanceof JComponent)
            {
                JTextField maxRec = (JTextField) maxRecords;
                // The default of 5000 is set only when the orderby list exists, and setValues
                // replaces it when a stored value is present.
                maxRec.setText("5000");
            }
        }
    }

    protected void moveUp(JList orderby)
    {
        int sel = orderby.getSelectedIndex();
        // Nothing moves for the first row or when nothing is selected (index -1). Example: [a, b,
        // c] with c selected becomes [a, c, b], and index 1 is selected.
        if (sel == 0 || sel < 0)
            return;
        String prev = orderByValues[sel - 1];
        String selValue = orderByValues[sel];
        orderByValues[sel] = prev;
        orderByValues[sel - 1] = selValue;
        // The list is reset from the mutated array, and the selection follows the moved item.
        orderby.setListData(orderByValues);
        orderby.setSelectedIndex(sel - 1);
    }

    protected void moveDown(JList orderby)
    {
        int sel = orderby.getSelectedIndex();
        // The last row and the no-selection case are skipped, which keeps sel + 1 inside the
        // array.
        if (sel == (orderByValues.length - 1) || sel < 0)
            return;
        String next = orderByValues[sel + 1];
        String selValue = orderByValues[sel];
        orderByValues[sel] = next;
        orderByValues[sel + 1] = selValue;
        orderby.setListData(orderByValues);
        orderby.setSelectedIndex(sel + 1);
    }

    @Override
    public void setValues(Map values)
    {
        String reportType = (String) values.get("reporttype");

        Object o = panel.getComponentByName("orderby");
        if (o instanceof JComponent)
        {
            CCScrollPane comp = (CCScrollPane) o;
            JList orderby = (JList) comp.getComp();
            if (orderby != null)
            {
                // An order previously stored under the report type key wins. Otherwise the default
                // list comes from the resource strings named "<reporttype>.orderby".
                if (values.get(reportType) == null)
                {
                    orderByValues = rf.getStrings(reportType + ".orderby");
                    orderby.setListData(orderByValues);
                }
                else
                {
                    orderByValues = (String[]) ((String[]) values.get(reportType));
                    orderby.setListData(orderByValues);
                }
                // Both keys hold the same array reference that the move methods mutate.
                values.put(reportType, orderByValues);
                values.put("orderby", orderByValues);
            }
        }
        Object maxRecords = panel.getComponentByName("maxrecords");
        Object storedMax = values.get("maxrecords");
        if (maxRecords instanceof JTextField && storedMax != null)
        {
            ((JTextField) maxRecords).setText(storedMax.toString());
        }
        String id = (String) values.get("id");
        String icon = (String) values.get("_type");
        setIconAndLabel(id, icon);
    }

    @Override
    public void getValues(Map values)
    {
        // Only maxrecords is read back, because the order already lives in the map through the
        // shared array.
        getComponentValue("maxrecords", values);
    }
}
