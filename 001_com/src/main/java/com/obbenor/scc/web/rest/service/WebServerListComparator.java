/*
 * Sorts server list entries by a chosen field in ascending or descending order, comparing text
 * case-insensitively. It accepts two entry shapes. JSONObjects are read directly by field name.
 * Maps hold an XML string under "properties", from which XMLUtil extracts the element named by the
 * field. Mixed or other types compare as equal.
 */
package com.obbenor.scc.web.rest.service;

import com.ibm.json.java.JSONObject;
import com.obbenor.component.common.util.XMLUtil;

import java.util.Comparator;
import java.util.Map;

public class WebServerListComparator implements Comparator {

    public static final String ASC_SORT = "ASC";
    public static final String DESC_SORT = "DESC";

    String compareField;
    /**
     * Only the exact value DESC_SORT reverses the order; any other value sorts ascending.
     */
    String orderField;


    public WebServerListComparator(String compareField, String orderField)
    {
        this.compareField = compareField;
        this.orderField = orderField;
    }
    public int compare(Object obj1, Object obj2)
    {
        int compareInt = 0;

        if (obj1 instanceof JSONObject && obj2 instanceof JSONObject) {

            JSONObject jObj1 = (JSONObject) obj1;
            JSONObject jObj2 = (JSONObject) obj2;

            Object mapObj1 = jObj1.get(compareField);
            Object mapObj2 = jObj2.get(compareField);

            // Missing values count as empty text and so sort first in ascending order.
            if (mapObj1 == null) mapObj1 = "";
            if (mapObj2 == null) mapObj2 = "";

            String stringObj1 = mapObj1.toString();
            String stringObj2 = mapObj2.toString();

            compareInt = stringObj1.toLowerCase().compareTo(stringObj2.toLowerCase());
            if (orderField.equals(DESC_SORT)) {
                compareInt = -compareInt;
            }
        } else if (obj1 instanceof Map && obj2 instanceof Map) {

            String nodeProps1 = null;
            String nodeProps2 = null;

            Map serverPropsandStatus1 = (Map) obj1;
            Map serverPropsandStatus2 = (Map) obj2;

            // The properties value must be a String, or this cast fails.
            nodeProps1 = (String) serverPropsandStatus1.get("properties");
            nodeProps2 = (String) serverPropsandStatus2.get("properties");

            String compareId1 = XMLUtil.extractElement(compareField, nodeProps1);
            String compareId2 = XMLUtil.extractElement(compareField, nodeProps2);

            // A null from extraction is treated like a missing JSON field, as empty text.
            if (compareId1 == null) {
                compareId1 = "";
            }
            if (compareId2 == null) {
                compareId2 = "";
            }

            compareInt = compareId1.toLowerCase().compareTo(compareId2.toLowerCase());
            if (orderField.equals(DESC_SORT)) {
                compareInt = -compareInt;
            }
        }
        return compareInt;
    }
}
