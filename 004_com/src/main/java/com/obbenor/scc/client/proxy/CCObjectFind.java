/*
 * Turns a list of objects into find-in-view hits. getFilteredList tests every search key of each
 * CCObject against the first operator and criterion. Each object with at least one matching key
 * yields a map of its identifier, the matched column names and, per column, the positions where
 * the criterion text occurs. getAttribute supplies a column's text, converting date columns with
 * the preference formatter, and getAllMatchedIndexes scans that text for every occurrence.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.DateTimePreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Decorator that will return a map containing all data needed for the UI to locate the user defined text
 */

public class CCObjectFind extends CCObjectSearch
{
    public static final String OBJECT_ID = "ID";
    public static final String COLS = "COLS";
    public static final String COLS_INDEXES = "COLS_INDEXES";
    /**
     * Shared formatter used by getAttribute, so match positions are computed on the converted date
     * text rather than the raw stored value.
     */
    private static DateTimePreference pref = DateTimePreference.getInstance();

    /**
     * Returns one map per matching object, holding its id, the matched columns and the match positions
     */
    protected List getFilteredList (List data,
                                    List cols,
                                    List operators,
                                    List criteria,
                                    List keysToSearch)
    {
        // Missing or empty inputs return the original data unchanged, so in that case the caller
        // receives the objects themselves rather than result maps.
        if (data == null || cols == null || criteria == null || keysToSearch == null || cols.size() == 0 || criteria.size() == 0 || keysToSearch.size() == 0)
        {
            return (data);
           }

        // Only the first operator and the first criterion are used; any further entries are
        // ignored.
        int operator = ((Integer)operators.get (0)).intValue ();
        Object criteriaValue = criteria.get (0);

        List newList = new ArrayList ();
        Iterator itor = data.iterator ();
        while (itor.hasNext ())
        {
            Object obj = itor.next ();
            // Entries that are not CCObjects are dropped from the result.
            if (obj instanceof CCObject)
            {
                CCObject ccObj = (CCObject)obj;
                boolean matched = false;
                List matchedColumns = new ArrayList();
                List colMatchedIndexes = new ArrayList();
                Iterator iterator = keysToSearch.iterator();
                
                while (iterator.hasNext()) {
                    String key = (String)iterator.next();
                    matched = performOperation (ccObj, key, operator, criteriaValue);
                    if (matched) {
                        matchedColumns.add(key);
                        String attr = getAttribute(key, ccObj);
                        // Index lists are added in the same order as columns go into
                        // matchedColumns, so the nth index list belongs to the nth matched column.
                        List<Integer> matchedIndexes = getAllMatchedIndexes(attr, criteriaValue.toString());
                        colMatchedIndexes.add(matchedIndexes);
                }
                }            
                            
                if (matchedColumns.size() > 0)
                {
                    Map matchedMap = new HashMap();
                    String key = ccObj.getKey();
                    // Stats objects are identified by their sequence number
                    if (ccObj instanceof CCStatRecord) {
                        key = ccObj.getAttribute("_seqNum");
                    }
                    matchedMap.put(OBJECT_ID, key);
                    matchedMap.put(COLS, matchedColumns);
                    // all matched cells in this ccObject
                    matchedMap.put(COLS_INDEXES, colMatchedIndexes);
                    newList.add(matchedMap);
                }            
            }
        }
        
        return (newList);
    }
    
    public static String getAttribute(String colName, CCObject obj) {
        String attr = obj.getAttribute(colName);
        if(dateParameters.contains(colName)) {
            if(attr != null) {
                // A conversion failure leaves the raw stored value in place.
                try {
                    attr = pref.utc2preference(attr);
        } catch (Exception ignore) {
                }
            }
        }   
        return attr;
    }

    public static List<Integer> getAllMatchedIndexes(String str, String valToMatch) {
        List<Integer> list = new ArrayList<Integer>();
        // Null text or a null criterion yields an empty list.
        if (str == null || valToMatch == null) return list;
        str = str.toLowerCase();
        valToMatch = valToMatch.toLowerCase();
        // After each hit, i++ restarts the search one character later, so overlapping hits are all
        // found. For example, "Abcab" with "ab" lowercases to "abcab", finds 0, then 3 searching
        // from index 1, then -1 from index 4, giving [0, 3]; "aaa" with "aa" gives [0, 1].
        for (int i=0;i<str.length();i++) {
            i = str.indexOf(valToMatch, i);
            if (i == -1) {
                break;
            }
            list.add(i);
        }
        return list;
    }
    
}
