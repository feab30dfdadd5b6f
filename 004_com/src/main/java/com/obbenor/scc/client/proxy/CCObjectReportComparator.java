package com.obbenor.scc.client.proxy;

import java.util.Comparator;

/**
 * Compares CCObjects field by field, and the first field that differs decides.
 */
public class CCObjectReportComparator implements Comparator
{
    String[] compareFields; // an array of fieldnames which is used to compare records
    String[] orderFields; // so is this array where the two array has the same array size
    public static final String ASC_SORT = "ASC";
    public static final String DESC_SORT = "DESC";

    public CCObjectReportComparator(String[] compareFields, String[] orderFields)
    {
        this.compareFields = compareFields;
        this.orderFields = orderFields;
    }

    public int compare(Object obj1, Object obj2)
    {
        int compareInt = 0;
        // Pairs that are not both CCObjects compare equal.
        if (obj1 instanceof CCObject && obj2 instanceof CCObject)
        {
            CCObject ccObj1 = (CCObject) obj1;
            CCObject ccObj2 = (CCObject) obj2;
            for (int i = 0; i < compareFields.length && compareInt == 0; i++)
            {
                String field = compareFields[i];
                // orderFields must be at least as long as compareFields. Any order other than
                // exactly "DESC" sorts ascending.
                String orderField = orderFields[i];
                String mapObj1 = ccObj1.getAttribute(field);
                String mapObj2 = ccObj2.getAttribute(field);
                // Missing values count as "" and sort before any value in ascending order.
                // Comparison is by string, so "10" sorts before "9".
                if (mapObj1 == null)
                    mapObj1 = "";
                if (mapObj2 == null)
                    mapObj2 = "";
                compareInt = mapObj1.compareTo(mapObj2);
                // Since ascending sort order is the default, posivie value means 
                // obj1 is large, negative value means obj2 is large
                // descending order is reverse to ascending order
                if (orderField.equals(DESC_SORT))
                    compareInt = -compareInt;
            }
        }
        return compareInt;
    }
}
