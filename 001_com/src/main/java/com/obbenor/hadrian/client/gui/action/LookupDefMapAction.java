/*
 * Maps an output lookup definition to an input one, taking the object selected in each of two
 * tables. It then rebuilds the output object's attributes from its updated lookup definition and
 * marks it changed.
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
public class LookupDefMapAction extends BaseAction {
    OrderedList l = null;
    CJTable tout = null;
    CJTable tin = null;

    public LookupDefMapAction(OrderedList _l, CJTable _tout, CJTable _tin) {
        super("maplookdef");
        tout=_tout;
        tin=_tin;
        l=_l;
    }

    public void actionPerformed(ActionEvent e) {
        if( tout != null && tin != null) {
            // Both tables must have an object at their selected row; if either is missing, nothing
            // changes.
            GUILookupDefObject goi=(GUILookupDefObject)((EALookupObjectTableModel)tin.getModel()).getObject(tin.getSelectedRow());
            GUILookupDefObject goo=(GUILookupDefObject)((EALookupObjectTableModel)tout.getModel()).getObject(tout.getSelectedRow());
            if( goi != null && goo != null) {
                LookupDef li = goi.getLookupDef();
                // The output definition is changed in place; for example, an input named uid with
                // attribute cn yields the value {[attr[uid].cn}.
                LookupDef lo = goo.getLookupDef();

                // copy the in info to the out info
                lo.setAttribute("{[attr["+li.getName()+"]."+li.getAttribute()+"}");

                // create a new lookup object
                GUILookupDefObject ngo=new GUILookupDefObject(lo,"");

                // replace the attributes of the selected object
                Map m = ngo.getAttributes();
                goo.replaceAttributes(m);

                // The object is marked changed only after its attributes already hold the new
                // mapping.
                goo.changed();
            }
        } 
    }
}
