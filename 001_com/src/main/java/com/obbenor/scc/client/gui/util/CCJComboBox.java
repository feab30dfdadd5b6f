package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.gui.laf.CCCombo;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataEvent;

/**
 * An extension to JComboBox that maps list items to IDs, selects the
 * editor text on focus and renders separator entries.
 *
 */
public class CCJComboBox extends JComboBox implements CCCombo
{
    /**
     * Any item whose toString() equals this text is drawn as a separator line; it is still an
     * ordinary model entry.
     */
    final static String SEPARATOR = "SEPARATOR";
    private int comboWidth;
    private int popupWidth;
    private JTextField editor;
    private String[] ids;

    /**
     * This constructor installs no ComboBoxRenderer, so separator items show as plain text here.
     */
    public CCJComboBox ()
    {
        addFocusListener();
        addActionListener();
        setMaximumRowCount(20);
    }

    public CCJComboBox(ComboBoxModel model)
    {
        super(model);
        init1();
    }

    public CCJComboBox(Object[] items)
    {
        super(items);
        init1();
    }

    /**
     * ids parallel the items by index; ids[i] is the ID of item i.
     */
    public CCJComboBox(Object[] items, String[] _ids)
    {
        super(items);
        ids = _ids;
        init1();
    }

    private void init1()
    {
        addFocusListener();
        addActionListener();
        setMaximumRowCount(20);
        // Counted in characters; getPopupWidth turns it into pixels.
        popupWidth = findMaxWidthInChars();
        setRenderer(new ComboBoxRenderer());
    }

    public CCJComboBox(Vector items)
    {
        super(items);
        init1();
    }

    /**
     * JComboBox constructors also call setModel before this class's fields are initialized. The
     * fields have no initializers, so the width set here survives.
     */
    public void setModel(ComboBoxModel aModel)
    {
        super.setModel(aModel);
        setMaximumRowCount(20);
        popupWidth = findMaxWidthInChars();
    }

    /**
     * Called when the contents is modified
     * @param e
     */
    public void contentsChanged(ListDataEvent e)
    {
        super.contentsChanged(e);
        // recalculate the max width of the popup
        popupWidth = findMaxWidthInChars();
    }

    public void intervalAdded(ListDataEvent e)
    {
        super.intervalAdded(e);
        popupWidth = findMaxWidthInChars();
    }

    public void intervalRemoved(ListDataEvent e)
    {
        super.intervalRemoved(e);
        popupWidth = findMaxWidthInChars();
    }

    /**
     * Returns the maximum width of an item in the ComboBox in terms
     * of number of characters
     * @return int
     */
    public int getMaxWidthInChars()
    {
        return popupWidth;
    }

    /**
     * Returns the ideal width for the popup list for this combo box.
     * @return int
     */
    public int getPopupWidth()
    {
        // Assumes about 7 pixels per character: a 20-character longest item gives 140.
        return popupWidth * 7;
    }

    /**
     * Calculates the maximum width of the items in the combo
     * @return int
     */
    public int findMaxWidthInChars()
    {
        ComboBoxModel model = getModel();
        int listCount = model.getSize();

        int max = 0;
        for (int i = 0; i < listCount; i++)
        {
            if (model.getElementAt(i) != null)
            {
                String item = (model.getElementAt(i)).toString();
                max = Math.max(max, item.length());
            }
        }
        return max;
    }

    public int getWidth()
    {
       // A width of 0 means none has been set, and the real component width is returned.
       if (comboWidth == 0) return super.getWidth();
       else return comboWidth;
    }

    public void setWidth(int comboWidth)
    {
       this.comboWidth = comboWidth;
    }

     /**
     * Add Focus Listener to editable list items.
     */
    public void addFocusListener()
    {
        // Attached even when the combo is not editable; selectText checks editability on each
        // call.
        getEditor().getEditorComponent().addFocusListener(new FocusAdapter()
             {
               public void focusGained(FocusEvent e)
               {
                  selectText();
               }
             });
    }

    /**
     * Add Action Listener to editable list items.
     */
    public void addActionListener()
    {
        getEditor().addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e)
          {
              selectText();
          }});
    }

    /**
     * Select all text in editable text.
     */
    public void selectText()
    {
        if (isEditable())
            getEditor().selectAll();
    }

    /**
     * Method to get the ID of a selected item from a CCJComboBox.
     *
     * @return
     */
    public String getValue()
    {
        // Returns the ID only when ids cover the selected index. With no selection that gives "".
        // If ids are null or too short, the selected item's text is returned.
        String id = "";
        int selInd = getSelectedIndex();
        if (ids!=null && ids.length > selInd)
        {
            if (selInd>=0) id = ids[selInd];
        }
        else if (getSelectedItem() != null)
            id = getSelectedItem().toString();

        return id;
    }

    /**
     * Selects the item with the specified ID and returns
     * the selected item.
     *
     * @param id
     *
     * @return
     */
    public String getValue(String id)
    {
        // The last matching ID wins, and no match leaves the selection as it was. The result is
        // the selected item cast to String.
        if (ids != null)
        {
            for (int i = 0; i < ids.length; i++)
            {
                if (ids[i].equals(id)) setSelectedIndex(i);
            }
        }
        return (String) getSelectedItem();
    }

    /**
     * Select the item with the specified ID.
     *
     * @param id
     */
    public void setValue(String id)
    {
        // The first matching ID is selected. An unknown ID, or no IDs at all, falls back to
        // selecting the value itself as an item.
        if (id != null && ids!= null && ids.length > 0)
        {
            for (int i = 0; i < ids.length; i++)
            {
                if (id.equals(ids[i]))
                {
                    setSelectedIndex(i);
                    return;
                }
            }
            setSelectedItem(id);
        }
        else
        {
          setSelectedItem(id);
        }
    }

    /**
     * Select the item with the ID of the specified list item,
     * or the specified item itself.
     *
     * @param val
     */
    public void setValue(Object val)
    {
      // A ListItem whose ID matches nothing leaves the selection unchanged; it is never selected
      // as an item itself.
      if (val instanceof ListItem) {
        String id = ((ListItem)val).getId();
        if (id != null && ids!= null && ids.length > 0)
        {
            for (int i = 0; i < ids.length; i++)
            {
                if (id.equals(ids[i]))
                {
                    setSelectedIndex(i);
                    return;
                }
            }
        }
      } else {
        setSelectedItem(val);
      }
    }

    /**
     * Sets the ID 's of the items in the combo
     *
     * @param ids
     */
    public void setIds(String[] ids)
    {
        this.ids = ids;
    }

    /**
     * Returns the number of IDs in the combobox
     *
     * @return
     */
    public int getNumberofIds()
    {
        // Requires setIds or the ID constructor to have supplied an array.
        return ids.length;
    }

    public String[] getIds()
    {
      return ids;
    }




        /**
     * Renderer for Simple Combo Box
     */
    class ComboBoxRenderer extends JLabel implements ListCellRenderer
    {
        JSeparator separator = null;

        /**
         * Constructor for the ComboBoxRenderer object
         */
        public ComboBoxRenderer()
        {
            setOpaque(true);
            setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            separator = new JSeparator(SwingConstants.HORIZONTAL);
            separator
                .setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        }

        /**
         * Add Rendered Item to list.
         *
         * @param list
         * @param value
         * @param index
         * @param isSelected
         * @param cellHasFocus
         * @return
         */
        public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
        {
            // A null value renders as empty text.
            String str = (value == null) ? "" : value.toString();
            if (SEPARATOR.equals(str))
            {
                // One shared separator instance is returned for every separator row and is never
                // highlighted.
                return separator;
            }

            if (isSelected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else
            {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setFont(list.getFont());
            setText(str);

            return this;
        }
    }
}
