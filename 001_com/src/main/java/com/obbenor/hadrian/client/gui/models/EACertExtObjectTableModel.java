package com.obbenor.hadrian.client.gui.models;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.models.GUIObjectTableModel;
import com.obbenor.hadrian.client.gui.data.GUIExtensionDefObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Table of the certificate extension definitions (GUIExtensionDefObject) of an ordered list; the table's columns come from its resources.
 * A table named for custom extensions ("...cus...") shows the rows whose OID is not a supported one, any other the supported rows.
 */
public class EACertExtObjectTableModel extends GUIObjectTableModel {

    public EACertExtObjectTableModel(String tableName) {
        super(tableName);
    }

    public void setObjectList(GUIObject[] objects) {
        boolean custom = getName() != null && getName().indexOf("cus") >= 0;
        List supported = Arrays.asList(GUIExtensionDefObject.supExtOids);
        List shown = new ArrayList();
        for (int i = 0; i < objects.length; i++) {
            if (supported.contains(objects[i].getAttribute("oid")) != custom) {
                shown.add(objects[i]);
            }
        }
        super.setObjectList((GUIObject[]) shown.toArray(new GUIObject[shown.size()]));
    }
}
