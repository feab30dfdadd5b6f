/*
 * Clears the mapping of the lookup definition selected in one table by setting its attribute to an
 * empty string. It then rebuilds the selected object's attributes from that definition and marks
 * the object changed.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.hadrian.client.gui.data.GUILookupDefObject;
import com.obbenor.hadrian.client.gui.data.util.LookupDef;
import com.obbenor.hadrian.client.gui.models.EALookupObjectTableModel;

import java.awt.event.ActionEvent;
import java.util.Map;

@SuppressWarnings("serial")
public class LookupDefUnmapAction extends BaseAction {
    OrderedList l = null;
    CJTable t = null;

    public LookupDefUnmapAction(OrderedList _l, CJTable _t) {
        super("unmaplookdef");
        t=_t;
        l=_l;
    }

    public void actionPerformed(ActionEvent e) {
        if( t != null) {
            // With no object at the selected row, nothing changes.
            GUILookupDefObject goo=(GUILookupDefObject)((EALookupObjectTableModel)t.getModel()).getObject(t.getSelectedRow());
            if( goo != null) {
                LookupDef lo = goo.getLookupDef();

                // clear the mapping
                lo.setAttribute("");

                // create a new lookup object
                GUILookupDefObject ngo=new GUILookupDefObject(lo,"");

                // replace the attributes of the selected object
                Map m = ngo.getAttributes();
                // The new object serves only as a source of attributes; the selected object itself
                // stays in place and takes them over.
                goo.replaceAttributes(m);

                goo.changed();
            }
        } 
    }
}
