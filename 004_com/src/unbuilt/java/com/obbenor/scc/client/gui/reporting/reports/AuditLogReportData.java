/*
 * Builds the audit-log report's CSV data. The filter map from the report dialog is turned into
 * search parameters and sort lists, which are passed with a record limit and the user's time zone
 * to tierBehavior. generateCSVData drives the flow: processCriteria maps each three-element
 * criterion from its display label to a column key, and AuditLogUtils turns the result into
 * SearchParm objects. getOrderByLists then pairs each chosen sort column with its direction. The
 * resource-based lookups below are built once, at class load, and shared by all instances.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.agent.services.audit.AuditLogColumns;
import com.obbenor.scc.client.gui.util.AuditLogUtils;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObjectDelta;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.nodeconfig.SearchParm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class AuditLogReportData extends DBReportData
{

    private final static ResourcesFactory resourceFactory = ResourcesFactory.getInstance();
    /**
     * Must stay below resourceFactory: static fields are set in textual order, and
     * translateLabelsToKeys reads resourceFactory, which would still be null if this line came
     * first.
     */
    private final static Map LABELS_TO_KEYS_MAP = translateLabelsToKeys();
    /**
     * colLabels and colIds are parallel lists. The label at index i stands for the id at index i,
     * and getOrderByLists relies on that pairing.
     */
    private final static List<String> colLabels = Arrays.asList(resourceFactory.getStrings("auditlog.sort.columns"));
    private final static List<String> colIds = Arrays.asList(resourceFactory.getStrings("auditlog.sort.columns.ids"));

    public AuditLogReportData()
    {
        reportElements = new ArrayList<String>();
    }

    @Override
    public String getJustFName()
    {
        return "AuditLogReport.jrxml";
    }

    @Override
    public String getQuery(Map values)
    {
        return null;
    }

    @Override
    public String generateCSVData(Map values) throws CCException
    {
        String repType = (String)values.get("reporttype");
        List critList = processCriteria(values);
        List<SearchParm> searchParms = AuditLogUtils.createSearchParmsFromCriteriaList(critList);
        List compareFields = new ArrayList();
        List orderFields = new ArrayList();

        getOrderByLists(values, compareFields, orderFields);

        // limit stays 500 when "maxrecords" is missing or not an integer, because parseInt throws
        // for null or for text such as "abc". "2000" gives 2000.
        String limitStr = (String) values.get("maxrecords");
        int limit = 500;
        try
        {
            limit = Integer.parseInt(limitStr);
        } catch (Exception ignore)
        {
        }

        // The user's preferred time zone goes to tierBehavior together with the criteria, limit
        // and sort lists.
        TimeZone tz = DateTimePreference.getInstance().getTimeZone();
        String result = tierBehavior.getAuditLogReportData(searchParms, limit, tz, compareFields, orderFields);
        return result;
    }

    /**
     * Only map values that are Lists of exactly three elements [label, operator, value] become
     * criteria. Strings, arrays and lists of other sizes are skipped. An unknown label gives a
     * null key, because HashMap.get returns null.
     */
    private List processCriteria(Map values)
    {
        List critList = new ArrayList();
        Collection vals = values.values();
        Iterator it = vals.iterator();
        List newList = new ArrayList();
        while (it.hasNext())
        {
            Object o = it.next();
            if (o instanceof List)
            {
                List list = (List)o;
                if (list.size() == 3)
                {
                    // A new list for each criterion keeps the entries in critList from sharing one
                    // list object.
                    newList = new ArrayList();
                    Object key = LABELS_TO_KEYS_MAP.get(list.get(0));
                    Object value = list.get(2);
                    // Object-type values hold several labels joined by "|", and each label is
                    // replaced by its type name. For example, "LabelA|LabelB" becomes type(LabelA)
                    // + "|" + type(LabelB). The separator is added only between entries, never
                    // after the last one.
                    if (value instanceof String && AuditLogColumns.OBJECT_TYPE.equals(key))
                    {
                        String[] newVals = ((String)value).split("\\|");
                        value = "";
                        for (int i = 0; i < newVals.length; i++)
                        {
                            value = (String)value + AuditLogUtils.OBJECT_TYPE_LABEL_TO_TYPE.get(newVals[i]);
                            if (newVals.length > i+1)
                            {
                                value = (String)value + "|";
                            }
                        }
                    }
                    // The output keeps the input order: the translated key, the unchanged
                    // operator, then the possibly translated value.
                    newList.add(key);
                    newList.add(list.get(1));
                    newList.add(value);

                    critList.add(newList);
                }
            }
        }
        return critList;
    }

    @Override
    protected void getOrderByLists(Map values, List compareFields, List orderFields)
    {
        Object[] cols = (Object[]) values.get("usercolumns");
        Object[] sort = (Object[]) values.get("usersort");

        // "usercolumns" and "usersort" are parallel arrays. If either is missing or empty, or
        // their lengths differ, both output lists stay empty and no ordering is applied.
        if (cols == null || sort == null || cols.length <= 0 || cols.length != sort.length)
        {
            return; // nothing to order by
        }

        for (int i = 0; i < cols.length; i++)
        {
            String col = null, order = null;
            // A label found in colLabels maps to the id at the same index. For example, if cols[i]
            // equals colLabels.get(2), the column used is colIds.get(2). Other labels fall back to
            // the inherited orderByColumns lookup.
            if (colLabels.contains(cols[i]))
            {
                col = colIds.get(colLabels.indexOf(cols[i]));
            } else
            {
                col = orderByColumns.get(cols[i]).toString();
            }
            // The direction is the usersort entry at the same index, so compareFields and
            // orderFields stay aligned entry for entry.
            order = sort[i].toString();
            compareFields.add(col);
            orderFields.add(order);
        }
    }

    /**
     * Pairs labels[i] with tags[i]. The loop runs over the labels array, so the tags array needs
     * at least as many entries. A repeated label keeps the last tag given for it.
     */
    private static Map translateLabelsToKeys()
    {
        String[] tags = resourceFactory.getStrings("auditlog.param.tagNames");
        String[] labels = resourceFactory.getStrings("auditlog.param.labelNames");
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < labels.length; i++)
        {
            map.put(labels[i], tags[i]);
        }
        return map;
    }
    
    /**
	 * Converts the list of object fields to the list of corresponding database field names.
	 */
	private static void processCompareFields(List compareFields) {
		List newList = new ArrayList();
		
		for(Iterator iterator = compareFields.iterator(); iterator.hasNext();) {
			Object field = iterator.next();
			String updatedField = (String)CCObjectDelta.CC_OBJECT_FIELD_TO_DB_FIELD.get(field);
			newList.add(updatedField);
		}
		
		 // The caller's list is changed in place, so a reference held by the caller sees the
		 // database field names afterwards.
		 compareFields.clear();
		 compareFields.addAll(newList);
	}
}
