/*
 * An OrderedList whose three object-factory methods all return null, so it builds no children from
 * XML or map data. The definition objects fill it by calling add with children they create
 * themselves.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;

import java.util.ArrayList;
import java.util.Map;

public class GUIOrderedList extends OrderedList
{
    public GUIOrderedList(String name) {

        super(name);
    }

    @Override
    public GUIObject createObject(String prefix, String xml)
        throws GUIException
    {
        return null;
    }

    @Override
    public ArrayList createObjects(String prefix, ArrayList xmlStrings)
        throws GUIException
    {
        return null;
    }

    @Override
    public GUIObject createObject(String prefix, Map data, String xml)
    {
        return null;
    }
}
