/*
 * Filters lists of CCObject items against a growing list of search criteria, each a parameter
 * name, an integer operator code and a value or array of values. Callers add criteria through the
 * setCriteria variants, then either run executeSearch over the list given to setInputList or test
 * one item with isObjectEligible. Both paths split the criteria into parallel lists for
 * getFilteredList, which keeps an item only when every criterion passes. performOperation sends
 * each check to a match method by operator code, and each match method reads the item's values
 * through createObjectFields and compares them with compareObjects or with patterns. Class-wide
 * static tables loaded at class init hold the parameter names treated as numbers, dates or
 * regex-capable, plus the operation label and id maps that getOperation uses.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.WCRegexTransformer;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.DateTimePreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CCObjectSearch implements Constants,CCSearch{
    /**
     * Criteria objects in the order they were added; every entry must be a Criteria, because
     * executeSearch, isObjectEligible and getKey cast each element.
     */
    private List criteriaList;
    /**
     * Source list for executeSearch; it stays null until setInputList is called.
     */
    private List inputList;
    /**
     * Only stored and returned by the accessors; no search writes to it.
     */
    private List outputList;
    /**
     * Passed through to getFilteredList on every search.
     */
    protected List keysToSearch;
    /**
     * When true, an actionId search on a CCRule also looks at the linked rule's resolution and
     * non-resolution action ids; see createObjectFields.
     */
    private boolean searchSubElements = true;
    /**
     * Maps a column name to the attribute that tells whether a CCSlaWildCardGroup stores that
     * column as a regex ("true") or as a wildcard (anything else).
     */
    private static Map regExColMap = new HashMap();
    /**
     * Parameter names whose String[] criteria isObjectEligible turns into Integer, so that
     * compareObjects compares them as numbers.
     */
    private static List intParameters = new ArrayList();
    /**
     * Attribute names whose String values createObjectFields converts from UTC to the user's
     * date-time preference before comparing.
     */
    public static List dateParameters = new ArrayList();
    /**
     * Operation id to display label, and the reverse; both are filled together in the static block
     * and read by getOperation and the two lookup methods at the end.
     */
    private static Map opIdToValueMap = new HashMap();
    private static Map opValueToIdMap = new HashMap();
    /**
     * Captured once at class load and shared by all instances for converting dates.
     */
    private static DateTimePreference pref = DateTimePreference.getInstance();


    static {
        // Keys are the columns that can carry wildcard or regex values on a CCSlaWildCardGroup;
        // values name the flag attribute checked by isRegExOrWildCardColumn.
        regExColMap.put("process","processRegex");
        regExColMap.put("submitter","submitterRegex");
        regExColMap.put("node","nodeRegex");
        regExColMap.put("fileName","fileNameRegex");
        regExColMap.put("remoteNode","remoteNodeRegex");

        // Only isObjectEligible consults this list; executeSearch passes criteria through
        // unchanged.
        intParameters.add ("returnCode");
        intParameters.add ("processId");
        intParameters.add ("bytesXferreds");
        intParameters.add ("fileSize");
        intParameters.add ("port");
        intParameters.add ("apiPort");
        intParameters.add ("connectionTimeout");
        intParameters.add ("max_pnode_sess");
        intParameters.add ("max_snode_sess");
        intParameters.add ("ltretry_attempts");
        intParameters.add ("stretry_attempts");
        intParameters.add ("pacing_send_count");
        intParameters.add ("pacing_send_delay");
        intParameters.add ("max_ru_size");
        intParameters.add ("max_sessions");
        intParameters.add ("runstep_max_time");
        intParameters.add ("class");
        intParameters.add ("tcp_max_time");
        intParameters.add ("percentComplete");
        intParameters.add ("pollingRate");

        // Matched by exact, case-sensitive name against the column passed to createObjectFields.
        dateParameters.add("dateTime");
        dateParameters.add("startedTime");
        dateParameters.add("submitTime");
        dateParameters.add("schedule");
        dateParameters.add("completedTime");
        dateParameters.add("LOG_DATE_TIME");

        ResourcesFactory rf = ResourcesFactory.getInstance();
        // Labels and ids come from two parallel resource arrays; when either is missing, both
        // operation maps stay empty and getOperation accepts only raw ids.
        String[] opLabels = (String[])rf.getStrings("filter.default.operation.labels");
        String[] opIds = (String[])rf.getStrings("filter.default.operation.ids");
        if( (opLabels!=null) && (opIds!=null))
        {
            // Pairs the arrays by index and bounds the loop by the id array, so the label array
            // must be at least as long as the id array.
            for( int i=0; i<opIds.length; i++ )
            {
                opIdToValueMap.put( opIds[i], opLabels[i] );
                opValueToIdMap.put( opLabels[i], opIds[i]);
            }
        }

    }

   /**
    * Only the criteria list is created here; the input list, output list and keys stay null until
    * their setters run.
    */
   public CCObjectSearch ()
    {
        criteriaList = new ArrayList();
    }

    public void setKeysToSearch(List keysToSearch){
        this.keysToSearch=keysToSearch;
    }

    /**
     * Returns data itself, not a copy, when there is nothing to filter; otherwise builds a new
     * list of the CCObject items that pass every criterion (logical AND). cols, operators and
     * criteria are parallel lists: index i of each describes one criterion, and operators must
     * hold Integer values.
     */
    protected List getFilteredList (List data, List cols, List operators, List criteria, List keysToSearch)
    {
        // A null or empty column or criteria list means no filtering, so every input element,
        // CCObject or not, is returned.
        if ( data == null ||
             cols == null ||
             criteria == null ||
             cols.size ( ) == 0    ||
             criteria.size ( ) == 0 )
        {
            return data;
        }
        else
        {
            List newList = new ArrayList ( );
            Iterator itor = data.iterator ( );
            while ( itor.hasNext ( )  )
            {
                Object obj = itor.next ( );
                // Elements that are not CCObject are dropped whenever there is at least one
                // criterion.
                if (obj instanceof CCObject) {
                        CCObject ccObj = (CCObject) obj;
                        boolean matched = true;
                        for ( int i = 0; i < cols.size ( ); i++ ) {
                            // Because of the short-circuit &&, performOperation is not called for
                            // later criteria once one fails.
                            matched = matched && performOperation ( ccObj, (String) cols.get ( i ),
                                ( (Integer) operators.get ( i ) ).intValue ( ),
                                criteria.get ( i ) );
                        }
                        if ( matched ) {
                            newList.add ( obj );
                        }
                }
            }
            return newList;
        }
    }

    public void setSearchSubElements (boolean search)
    {
        this.searchSubElements = search;
    }

    /**
     * Returns false for a null item, column or criteria value, before any operator runs, so the
     * negated operators (6, 8, 11) also return false in that case. An operator code outside 0 to
     * 12, such as the -1 that getOperation returns for an unknown string, leaves retVal false.
     */
    protected boolean performOperation (CCObject obj, String col, int operator,
                                      Object criteria)
    {
        if ( ( obj == null) || ( col == null) || (criteria == null))
            return false;

        boolean retVal = false;
        // operator codes are the ones returned by getOperation
        switch (operator)
        {
            // The codes match those produced by getOperation: 0 matches, 6 does not match, 7
            // contains, 8 does not contain, 10 equals, 11 not equals, 2 to 5 are the ordered
            // comparisons, 9 wildcard, 1 regex, 12 rule-could-match.
            case 0:
                retVal = performColMatch (obj, col, criteria);
                break;
            case 1:
                retVal = performColRegExMatch (obj, col, criteria);
                break;
            case 2:
                retVal = performColLessThanMatch (obj, col, criteria);
                break;
            case 3:
                retVal = performColGreaterThanMatch (obj, col, criteria);
                break;
            case 4:
                retVal = performColLessThanEqualToMatch (obj, col, criteria);
                break;
            case 5:
                retVal =
                        performColGreaterThanEqualToMatch (obj, col, criteria);
                break;
            case 6:
                retVal = performColNotMatch (obj, col, criteria);
                break;
            case 7 :
              retVal = performColContainsMatch (obj,col,criteria);
              break;
            case 8 :
               retVal = performColNotContainsMatch (obj,col,criteria);
               break;
            case 9:
                retVal = performColWildcardMatch (obj, col, criteria);
                break;
            case 10 :
               retVal = performColEquals (obj,col,criteria);
               break;
            case 11 :
               retVal = performColNotEquals (obj,col,criteria);
               break;
            case 12:
                retVal = performRuleCouldMatch (obj, col, criteria);
                break;
        }
        return retVal;
    }

    /**
     * Decides whether a rule could apply to the nodes or groups named in the criterion. It
     * collects the node ids the rule covers: the nodes of every group in its serverGroups,
     * expanded to subgroups by createObjectFields, plus its directly listed nodes. Example: the
     * rule has group G1 with nodes A and B, and node C, so the list is {A, B, C}; criterion "C" on
     * column "nodes" passes, and on "serverGroups" a group G2 with nodes {B, D} passes because B
     * is shared.
     */
    private boolean performRuleCouldMatch (CCObject obj, String col,
                                           Object criteriaParam)
    {
        Object criteria = criteriaParam;
        ArrayList list = new ArrayList ();
        ArrayList list1 = new ArrayList ();
        ControlCenterProxy cc = ControlCenterProxy.getInstance ();
        Object[] groupIds = createObjectFields ("serverGroups", obj);
        for ( int i = 0; i < groupIds.length; i++ )
        {
            // Group ids that ControlCenterProxy cannot resolve add no nodes and are otherwise
            // ignored.
            CCGroup grp = cc.getGroup ( (String) groupIds[i]);
            if ( grp == null )
            {
            } else
            {
                CCNode[] gNodes = grp.getNodes ( );
                if ( gNodes != null )
                {
                    for ( int j = 0; j < gNodes.length; j++ )
                    {
                        if ( gNodes[j] != null )
                            list.add (gNodes[j].getId());
                    }
                }
            }
        }
        // Directly listed node ids are added after the group nodes, so the list can hold
        // duplicates; only membership is tested later.
        Object[] nodes = createObjectFields("nodes",obj);
        for (int i=0;i<nodes.length;i++){
        	list.add((String)nodes[i]);
		}
        // A rule that covers no nodes at all is treated as able to match any criterion.
        if ( list.size ( ) == 0 )
            return true;
        if ( col.equals ("serverGroups") )
        {
            if ( list.size ( ) == 0 )
                return true;
            Object[] cv = null;
            // A single criterion value is wrapped in a one-element array so that the same loop
            // handles single values and arrays.
            if ( !(criteria instanceof Object[]))
            {
                cv = new Object[1];
                cv[0] = criteria;
            } else
                cv = (Object[])criteria;

            for ( int i = 0; i < cv.length; i++ )
            {
                // Criterion groups are looked up through the proxy and contribute only their
                // getNodes() ids; unknown groups are skipped.
                CCGroup grp = cc.getGroup ( (String)cv[i]);
                if ( grp == null )
                    continue;
                CCNode[] gNodes = grp.getNodes ( );
                if ( gNodes != null )
                {
                    for ( int j = 0; j < gNodes.length; j++ )
                    {
                        if ( gNodes[j] != null )
                            list1.add (gNodes[j].getId());
                    }
                }
            }
            // One shared node id between the rule and the criterion groups is enough to pass.
            for ( int i = 0; i < list1.size ( ); i++ )
            {
                if ( list.contains (list1.get(i)) )
                    return true;
            }
            return false;
        }
        else
        {
            // For any other column the criterion values are taken as node ids and compared
            // directly with the collected list by equals.
            Object[] critVals = null;
            if ( !(criteria instanceof Object[]))
            {
                critVals = new Object[1];
                critVals[0] = criteria;
            } else
                critVals = (Object[])criteria;
            for ( int i = 0; i < critVals.length; i++ )
            {
                if ( list.contains (critVals[i]) )
                    return true;
            }
            return false;
        }
    }

    /**
     * Passes when any non-null field value matches any criterion value, and stops at the first
     * hit. The mode comes from isRegExOrWildCardColumn: 0 compares the toString forms without
     * regard to case, 1 runs a wildcard match and 2 runs a regex match.
     */
    private boolean performColMatch (CCObject obj, String col, Object criteria)
    {
        boolean retVal = false;
        Object[] objFields = createObjectFields (col, obj);
        Object[] critVals = null;
        if ( !(criteria instanceof Object[]))
        {
            critVals = new Object[1];
            critVals[0] = criteria;
        } else
            critVals = (Object[])criteria;
        for ( int i = 0; (i < objFields.length) && (!retVal); i++ )
        {
            if ( objFields[i] != null )
            {
                for ( int j = 0; (j < critVals.length) && (!retVal); j++ )
                {
                   // In modes 1 and 2 the called method reads all the item's values for the column
                   // again and tests them against the single criterion value, so the outer field
                   // loop adds nothing after that first pass.
                   int regExCheck = isRegExOrWildCardColumn(obj,col);
                   if ( regExCheck == 0 ){
                     // Example: field "Node1" and criterion "NODE1" match; "Node1" and "Node" do
                     // not, because this is equality, not containment.
                     retVal = objFields[i].toString().equalsIgnoreCase (critVals[j].toString());
                   }
                    else if ( regExCheck == 1 ){
                        retVal = performColWildcardMatch (obj,col,critVals[j].toString());
                    } else if ( regExCheck == 2 ){
                        retVal = performColRegExMatch (obj,col,critVals[j].toString());
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Negation of performColMatch: on a multi-valued column it passes only when no value matches
     * any criterion value.
     */
    private boolean performColNotMatch (CCObject obj, String col,
                                        Object criteria)
    {
        return (!performColMatch (obj, col, criteria));
    }

    /**
     * Matches in both directions after upper-casing both sides: the criterion as a pattern
     * searched in the field, then the field as a pattern searched in the criterion. Example: field
     * "node1", criterion "node12": pattern "NODE12" is not found in "NODE1", but pattern "NODE1"
     * is found in "NODE12", so the check passes.
     */
    private boolean performColRegExMatch (CCObject obj, String col,
                                          Object criteria)
    {
        boolean retVal = false;
        Object[] objFields = createObjectFields (col, obj);
        Object[] critVals = null;
        if ( !(criteria instanceof Object[]))
        {
            critVals = new Object[1];
            critVals[0] = criteria;
        } else
            critVals = (Object[])criteria;
        for ( int i = 0; (i < objFields.length) && (!retVal); i++ )
        {
            if ( objFields[i] != null )
            {
                // Field values must be Strings here, because each non-null value is cast;
                // criterion values that are not Strings are skipped.
                String field = ( (String)objFields[i]).toUpperCase ( );
                for ( int j = 0; (j < critVals.length) && (!retVal); j++ )
                {
                    if ( critVals[j] instanceof String )
                    {
                        String critVal = ( (String)critVals[j]).toUpperCase();
                        // The patterns are compiled only when both sides are non-empty or both are
                        // empty, so an empty criterion can match only an empty field.
                        if ( ( (critVal.length ( ) > 0) &&
                               (field.length ( ) > 0) ) ||
                             ( (critVal.length ( ) == 0) &&
                               (field.length ( ) == 0) ) )
                        {
                            // A criterion or field that is not a valid regex makes Pattern.compile
                            // throw PatternSyntaxException, which is not caught in this class.
                            Pattern pattern = Pattern.compile (critVal);
                            if ( field != null )
                            {
                                Matcher matcher = pattern.matcher (field);
                                retVal = retVal || matcher.find ( );
                            }
                            // The reverse test lets a field that itself holds a pattern, or a
                            // shorter value, match a longer criterion.
                            if ( !retVal )
                            {
                                pattern = Pattern.compile (field);
                                if ( field != null )
                                {
                                    Matcher matcher = pattern.matcher (critVal);
                                    retVal = retVal || matcher.find ( );
                                }
                            }
                        }
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Same two-way, upper-cased, both-empty-or-both-non-empty scheme as performColRegExMatch, but
     * each side is first converted with WCRegexTransformer.transform before it is compiled as a
     * pattern.
     */
    private boolean performColWildcardMatch (CCObject obj, String col,
                                             Object criteria)
    {
        boolean retVal = false;
        Object[] objFields = createObjectFields (col, obj);
        Object[] critVals = null;
        if ( !(criteria instanceof Object[]))
        {
            critVals = new Object[1];
            critVals[0] = criteria;
        } else
            critVals = (Object[])criteria;

        for ( int i = 0; (i < objFields.length) && (!retVal); i++ )
        {
            if ( objFields[i] != null )
            {
                String field = ( (String)objFields[i]).toUpperCase ( );
                for ( int j = 0; (j < critVals.length) && (!retVal); j++ )
                {
                    if ( critVals[j] instanceof String )
                    {
                        String critVal = ( (String)critVals[j]).toUpperCase();
                        if ( ( (critVal.length ( ) > 0) &&
                               (field.length ( ) > 0) ) ||
                             ( (critVal.length ( ) == 0) &&
                               (field.length ( ) == 0) ) )
                        {
                            // The criterion is transformed, and the result is searched for with
                            // find(), so a hit anywhere in the field counts.
                            String regExpression = WCRegexTransformer.transform (critVal);
                            Pattern pattern = Pattern.compile (regExpression);
                            if ( field != null )
                            {
                                Matcher matcher = pattern.matcher (field);
                                retVal = retVal || matcher.find ( );
                            }
                            if ( !retVal )
                            {
                                // The field value is transformed in turn and searched for in the
                                // criterion, so a wildcard stored on the item can also match.
                                regExpression = WCRegexTransformer.transform (field);
                                pattern = Pattern.compile (regExpression);
                                if ( field != null )
                                {
                                    Matcher matcher = pattern.matcher (critVal);
                                    retVal = retVal || matcher.find ( );
                                }
                            }
                        }
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Passes when any field value compares below any criterion value under compareObjects. Null
     * fields are not skipped: with a non-blank criterion, compareObjects returns -1 for them, so
     * they count as less.
     */
    private boolean performColLessThanMatch (CCObject obj, String col,
                                             Object criteria)
    {
        boolean retVal = false;
        Object[] objFields = createObjectFields (col, obj);
        Object[] critVals = null;
        if ( !(criteria instanceof Object[]))
        {
            critVals = new Object[1];
            critVals[0] = criteria;
        } else
            critVals = (Object[])criteria;
        // The outer loop has no early exit, but the inner loop stops once retVal is true, so the
        // remaining pairs are not compared.
        for ( int i = 0; i < objFields.length; i++ )
        {
            for ( int j = 0; (j < critVals.length) && (!retVal); j++ )
            {
                int val = compareObjects (objFields[i], critVals[j]);
                if ( val < 0 )
                    retVal = true;
            }
        }
        return retVal;
    }

    /**
     * Same any-pair scheme as the less-than check, passing on a positive compareObjects result.
     */
    private boolean performColGreaterThanMatch (CCObject obj, String col,
                                                Object criteria)
    {
        boolean retVal = false;
            Object[] objFields = createObjectFields (col, obj);
        Object[] critVals = null;
        if ( !(criteria instanceof Object[]))
        {
            critVals = new Object[1];
            critVals[0] = criteria;
        } else
            critVals = (Object[])criteria;
        for ( int i = 0; i < objFields.length; i++ )
        {
            for ( int j = 0; (j < critVals.length) && (!retVal); j++ )
            {
                int val = compareObjects (objFields[i], critVals[j]);
                if ( val > 0 )
                    retVal = true;
            }
        }
        return retVal;
    }

    /**
     * Passes on any pair that compareObjects rates zero or negative, which includes its -1 result
     * for mixed or unparsable types.
     */
    private boolean performColLessThanEqualToMatch (CCObject obj, String col,
                                                    Object criteria)
    {
        boolean retVal = false;
        Object[] objFields = createObjectFields (col, obj);
        Object[] critVals = null;
        if ( !(criteria instanceof Object[]))
        {
            critVals = new Object[1];
            critVals[0] = criteria;
        } else
            critVals = (Object[])criteria;
        for ( int i = 0; i < objFields.length; i++ )
        {
            for ( int j = 0; (j < critVals.length) && (!retVal); j++ )
            {
                int val = compareObjects (objFields[i], critVals[j]);
                if ( val <= 0 )
                    retVal = true;
            }
        }
        return retVal;
    }

    /**
     * Passes on any pair that compareObjects rates zero or positive.
     */
    private boolean performColGreaterThanEqualToMatch (CCObject obj, String col,
                                                       Object criteria)
    {
        boolean retVal = false;
        Object[] objFields = createObjectFields (col, obj);
        Object[] critVals = null;
        if ( !(criteria instanceof Object[]))
        {
            critVals = new Object[1];
            critVals[0] = criteria;
        } else
            critVals = (Object[])criteria;
        for ( int i = 0; i < objFields.length; i++ )
        {
            for ( int j = 0; (j < critVals.length) && (!retVal); j++ )
            {
                int val = compareObjects (objFields[i], critVals[j]);
                if ( val >= 0 )
                    retVal = true;
            }
        }
        return retVal;
    }

    /**
     * In mode 0 it is a case-insensitive substring test; modes 1 and 2 defer to the wildcard and
     * regex matches, as in performColMatch. Both field and criterion values are cast to String, so
     * non-String values cannot be used here.
     */
    private boolean performColContainsMatch (CCObject obj, String col,
                                             Object criteria)
    {
        boolean retVal = false;
        Object[] objFields = createObjectFields (col, obj);
        Object[] critVals = null;
        if ( !(criteria instanceof Object[]))
        {
            critVals = new Object[1];
            critVals[0] = criteria;
        } else
            critVals = (Object[])criteria;
        for ( int i = 0; (i < objFields.length) && (!retVal); i++ )
        {
            if ( objFields[i] != null )
            {
                 for ( int j = 0; (j < critVals.length) && (!retVal); j++ )
                {
                   int regExCheck = isRegExOrWildCardColumn(obj,col);
                   if ( regExCheck == 0 ){
                    // An exact equals result is kept, and the substring test below can only raise
                    // retVal to true, never lower it.
                    retVal = objFields[i].equals (critVals[j]);
                    String objFieldLower = ((String)objFields[i]).toLowerCase();
                    String critValLower = ((String)critVals[j]).toLowerCase();
                    int loc = objFieldLower.indexOf(critValLower);
                    // Example: field "PayrollJob" with criterion "ROLL" gives indexOf 3, so it
                    // passes. An empty criterion skips the substring test and passes only when the
                    // field is also empty.
                    if(((loc > -1)&&(!critValLower.equals("")))||(objFieldLower.equals(critValLower)))
                        retVal = true;
                    }
                   else if ( regExCheck == 1 ){
                        retVal = performColWildcardMatch (obj,col,critVals[j].toString());
                    } else if ( regExCheck == 2 ){
                        retVal = performColRegExMatch (obj,col,critVals[j].toString());
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Negation of performColContainsMatch: it passes only when no field value contains any
     * criterion value.
     */
    private boolean performColNotContainsMatch (CCObject obj, String col,
                                                Object criteria)
    {
        return (!performColContainsMatch (obj, col, criteria));
    }

    /**
     * Equality through compareObjects, so a String field and an Integer criterion are compared as
     * numbers; example: "007" and 7 give 0, so they are equal.
     */
    private boolean performColEquals (CCObject obj, String col,
                                      Object criteria)
    {
        boolean retVal = false;
        Object[] objFields = createObjectFields (col, obj);
        Object[] critVals = null;
        if ( !(criteria instanceof Object[]))
        {
            critVals = new Object[1];
            critVals[0] = criteria;
        } else
            critVals = (Object[])criteria;
        for ( int i = 0; i < objFields.length; i++ )
        {
            for ( int j = 0; (j < critVals.length) && (!retVal); j++ )
            {
                int val = compareObjects (objFields[i], critVals[j]);
                if ( val == 0 )
                    retVal = true;
            }
        }
        return retVal;
    }

    /**
     * Negation of performColEquals: it passes only when no pair compares as zero.
     */
    private boolean performColNotEquals (CCObject obj, String col,
                                         Object criteria)
    {
        return (!performColEquals (obj, col, criteria));
    }

    /**
     * Turns a column name into the array of values to test for this item. List-style names
     * (schedules, nodes, roles and so on) read container and element pairs through
     * CCObject.getAttributeArray. A few names build values of their own, and every other name
     * reads the single attribute of that name. Returns null for a null name or item.
     */
    public Object[] createObjectFields (String objectField, CCObject obj)
    {
        if ( ( objectField == null) || (obj == null ) )
        {
            return null;
        }
        else
        {
            // The item's attribute map is read directly; the returned values are not copied.
            Map attribs = obj.attributes;
            Object[] objFields = null;
            if ( objectField.equals ("ruleSchedules") )
            {
                objFields = CCObject.getAttributeArray (attribs,
                "ruleSchedules",
                "ruleSchedule");
            }else if ( objectField.equals ("schedules") )
            {
                objFields = CCObject.getAttributeArray (attribs, "schedules",
                "schedule");
            }
            else if ( objectField.equals ("nodes") )
            {
                objFields = CCObject.getAttributeArray (attribs, "nodes",
                                                        "node");
            }
            else if ( objectField.equals ("serverGroups") )
            {
                // Each listed group id is replaced by the group itself plus all its unique
                // subgroup ids, so a search on a parent group also reaches its subgroups.
                objFields = CCObject.getAttributeArray (attribs, "serverGroups",
                "serverGroup");
                ControlCenterProxy cc = ControlCenterProxy.getInstance();
                if (cc!=null){
                    // A HashSet removes duplicates between overlapping groups, but the result
                    // order is not defined, and ids that the proxy cannot resolve are dropped.
                    Set allGroups = new HashSet();
                	for (int i=0;i<objFields.length;i++){
                		CCGroup group = cc.getGroup((String)objFields[i].toString());
                		if (group!=null){
                			allGroups.add(group.getId());
                			allGroups.addAll(group.getAllUniqueSubGroupsIds());
                		}
                	}
                	// When ControlCenterProxy.getInstance() returns null, the raw group ids from
                	// the attribute are kept.
                	objFields = (Object[])allGroups.toArray(new Object[0]);
                }

            }
            else if ( objectField.equals ("roles") )
            {
                objFields = CCObject.getAttributeArray (attribs, "roles", "role");
            }
            else if (objectField.equals("processes")){
                objFields=CCObject.getAttributeArray(attribs,"processes","process");
            }
            else if (objectField.equals("fileNames")){
                objFields =CCObject.getAttributeArray(attribs,"fileNames","fileName");
            }
            else if (objectField.equals("submitters")){
                objFields =CCObject.getAttributeArray(attribs,"submitters","submitter");
            }
            else if (objectField.equals("remoteNodes")){
                objFields=CCObject.getAttributeArray(attribs,"remoteNodes","remoteNode");
            }
            else if (objectField.equals("messageIds")){
                objFields=CCObject.getAttributeArray(attribs,"messageIds","messageId");
            }
            else if (objectField.equals("processes")){
                objFields=CCObject.getAttributeArray(attribs,"processes","process");
            }
            else if (objectField.equals("hostName|apiPort")){
                // Builds one composite value by string concatenation; example: hostName "hostA"
                // and apiPort "1363" give "hostA_1363", and a missing attribute shows up as the
                // text "null".
                objFields = new Object[1];
                objFields[0]=(attribs.get("hostName"))+"_"+(attribs.get("apiPort"));
            }
            else if (objectField.equals("messageList")){
                // Always two slots, either of which may be null; the match methods that check for
                // null skip such slots.
                objFields = new Object[2];
                objFields[0]=(attribs.get("jeopardyList"));
                objFields[1]=(attribs.get("fireOnceList"));
            }
            else if ( (obj instanceof CCRule) &&
                      objectField.equals ("actionId") )
            {
                // Slot 0 holds the rule's own actionId. When sub-elements are searched, the array
                // grows to three so that slots 1 and 2 can hold the first resolution and first
                // non-resolution action id of the linked rule.
                objFields = new Object[1];
                Object attr = attribs.get (objectField);
                if ( searchSubElements )
                {
                    String[] resActionIds = CCObject.getAttributeArray (attribs,
                        "linkedRule",
                        "resolutionActionId");
                    if ( (resActionIds != null) && (resActionIds.length > 0) )
                    {
                        // Replacing the array here discards earlier contents, which is why slot 0
                        // is filled only after both replacements.
                        objFields = new Object[3];
                        objFields[1] = resActionIds[0];
                    }
                    String[] nonResActionIds = CCObject.getAttributeArray (
                            attribs,
                            "linkedRule",
                            "nonResolutionActionId");
                    if ( (nonResActionIds != null) &&
                         (nonResActionIds.length > 0) )
                    {
                        // The array is reallocated only if the resolution branch has not already
                        // made it three long, so slot 1 survives.
                        if ( objFields.length < 3 )
                            objFields = new Object[3];
                        objFields[2] = nonResActionIds[0];
                    }
                }
                objFields[0] = attr;

            }
            else if ( objectField.equals ("reportSchedules") )
            {
                objFields = CCObject.getAttributeArray (attribs,
                        "reportSchedules",
                        "reportSchedule");
            }else if ( objectField.equals ("emailLists") )
            {
                objFields = CCObject.getAttributeArray (attribs,
                        "emailLists",
                        "emailList");
            }else if ( objectField.equals ("reports") )
            {
                objFields = CCObject.getAttributeArray (attribs,
                        "reports",
                        "report");
            }
            else if ( objectField.equals ("eventType") )
            {
                // Prefers the eventTypes list and falls back to the single eventType attribute
                // when the list is null or empty.
                objFields = CCObject.getAttributeArray (attribs,
                        "eventTypes",
                        "eventType");
                if ((objFields==null)||(objFields.length==0)){
                    objFields = new Object[1];
                    objFields[0] = attribs.get (objectField);
                }
            }
            else
            {
                // Single-valued columns yield a one-element array, which may hold null when the
                // attribute is absent.
                objFields = new Object[1];
                objFields[0] = attribs.get (objectField);
                // For nodes shown with group info, the id column is matched against getPathid()
                // instead of the stored id attribute.
                if (obj instanceof CCNode.CCNodeWithGroupInfo){
                    if (objectField.equals("id")){
                    	// nodes shown with group info are matched by their path id
                    	objFields[0] = ((CCNode.CCNodeWithGroupInfo)obj).getPathid();
                    }
                }
                // Date strings are converted from UTC into the preference format, so comparisons
                // run against the converted text; if conversion throws, the raw value is kept.
                if( objFields[0] instanceof String && dateParameters.contains(objectField) )
                {
                    try
                    {
                        objFields[0] = pref.utc2preference( (String)objFields[0] );
                    }
                    catch( Exception e )
                    {
                        //ignore;
                    }
                }
            }
            // If a list-style lookup produced nothing, a CCNodeObject falls back to the plain
            // attribute of that name; other items keep the null or empty result.
            if ( (objectField != null) &&
                 ( (objFields == null) || (objFields.length == 0) ))
            {
                if ( obj instanceof CCNodeObject )
                {
                    objFields = new Object[1];
                    objFields[0] = attribs.get (objectField);
                }
            }
            return objFields;
        }
     }

    /**
     * Returns a signed comparison of field value and criterion. It handles String against Integer
     * by parsing the String, String against String in lexicographic order, and Integer or Long
     * pairs numerically. Any other pairing gives -1 when either side is non-blank and 0 when both
     * are null or blank, and any exception also gives -1.
     */
    private static int compareObjects (Object obj1, Object obj2)
    {
        int val = 0;
        try
        {
            // Example: "10" against Integer 9 parses to 10 and gives 1, while "abc" against 9
            // throws NumberFormatException, so the result is -1.
            if ( ( (obj1 instanceof String) && (obj2 instanceof Integer)))
            {
                val = (new Integer ( (String)obj1)).compareTo ( (Integer)obj2);
            }
            else if ( ( (obj1 instanceof String) && (obj2 instanceof String)))
            {
                // Lexicographic order: "10" against "9" is negative because '1' sorts before '9',
                // which is why isObjectEligible turns numeric criteria into Integer.
                val = ( (String)obj1).compareTo ( (String)obj2);
            }
            else if ( ( (obj1 instanceof Integer) &&
                        (obj2 instanceof Integer) ) )
            {
                val = ( (Integer)obj1).compareTo ( (Integer)obj2);
            }
            else if ( ( (obj1 instanceof Long) &&
                        (obj2 instanceof Long) ) )
            {
                val = ( (Long)obj1).compareTo ( (Long)obj2);
            }
            else if ( (obj1 != null) &&
                      (obj1.toString ( ).trim ( ).length ( ) != 0) ||
                      (obj2 != null) && (obj2.toString ( ).trim ( ).length ( ) !=
                                         0))
                val = -1;
            else
                val = 0;
        }
        catch (Exception e)
        {
            val = -1;
        }
        return val;
    }

    /**
     * Runs all criteria over inputList and returns the result without storing it in outputList.
     * Criteria values are passed as stored, with no Integer conversion, so a numeric parameter
     * with a String criterion is compared as text.
     */
    public List executeSearch ()
    {
        List cols = new ArrayList ( );
        List opers = new ArrayList ( );
        List crit = new ArrayList ( );
        Iterator itor = criteriaList.iterator ( );
        while ( itor.hasNext ( ) )
        {
            Criteria criteria = (Criteria)itor.next ( );
            cols.add (criteria.parameterName);
            opers.add (new Integer (criteria.operator));
            crit.add (criteria.criteria);
        }
        // With no criteria, or with a null inputList, getFilteredList hands back inputList itself.
        List searchList = inputList;
        return getFilteredList (searchList, cols, opers, crit,keysToSearch);
    }

    /**
     * Tests one item by filtering a one-element list; it is eligible only when that item survives.
     * With no criteria the list comes back unchanged, so any item is eligible.
     */
    public boolean isObjectEligible(CCObject object){
        boolean eligible = false;
        ArrayList list = new ArrayList ();
        list.add (object);
        List cols = new ArrayList ( );
        List opers = new ArrayList ( );
        List crit = new ArrayList ( );
        Iterator itor = criteriaList.iterator ( );
        while ( itor.hasNext ( ) )
        {
            Criteria criteria = (Criteria)itor.next ( );
            cols.add (criteria.parameterName);
            opers.add (new Integer (criteria.operator));

            // Some of the search criteria need to be an Integer,
            // so lets check each of those parameters next
            if ( intParameters.indexOf( criteria.parameterName ) != -1 )
            {
                try
                {
                    // Only the first element of a String[] criterion is parsed. If the criterion
                    // is not a String[], for example an Integer from setIntCriteria, the cast
                    // fails and the catch keeps it as is. Example: returnCode "10" with criterion
                    // "9" becomes 10 against Integer 9, so less-than is false, whereas a String
                    // comparison would give true.
                    int tempInt = Integer.parseInt( ((String[])criteria.criteria)[0] );  // parse the String to make sure
                    crit.add ( new Integer( tempInt ) );               // it is really an int, if it is, add it as an Integer
                }
                catch (Exception ex)
                {
                    crit.add (criteria.criteria);                        // if it failed, send the criteria unchanged
                }
            }
            else                                                        // otherwise send the criteria unchanged
                crit.add( criteria.criteria );
        }
        List output = getFilteredList(list,cols,opers,crit,keysToSearch);
        // A null item is dropped by getFilteredList when criteria exist, so it is not eligible.
        if (output.size()==1)
            eligible=true;
        return eligible;
    }

    /**
     * Criteria are appended, never replaced, and all of them must pass; calling this twice for the
     * same parameter therefore ANDs both values.
     */
    public void setCriteria (int operator, String parameterName, String criteria)
        throws InvalidSearchCriteriaException
    {
         criteriaList.add (new Criteria (operator, parameterName, criteria));
    }
    /**
     * An array criterion passes a check when any of its elements passes, which gives OR within one
     * criterion.
     */
    public void setCriteria (int operator, String parameterName, Object[] criteria)
    {
         criteriaList.add (new Criteria (operator, parameterName, criteria));
    }

    /**
     * Checks that the text parses as an int and stores it as an Integer; example: "42" is stored
     * as 42, and "4x" throws InvalidSearchCriteriaException wrapping the NumberFormatException.
     */
    public void setIntCriteria(int operator, String parameterName, String criteria)
        throws InvalidSearchCriteriaException
    {
        try
        {
            Integer.parseInt (criteria);
        }
        catch (NumberFormatException ex)
        {
            throw new InvalidSearchCriteriaException (ex);

        }

        criteriaList.add (new Criteria (operator, parameterName, new Integer (criteria)));
    }

    /**
     * The date text is stored as a String without validation; it is later compared with the
     * preference-formatted attribute produced by createObjectFields.
     */
    public void setDateCriteria(int operator, String parameterName, String criteria)
        throws InvalidSearchCriteriaException
    {
        criteriaList.add (new Criteria (operator, parameterName, criteria));
    }

    /**
     * Each Long element becomes a separate criterion, so all of them must pass (AND), unlike an
     * array passed to setCriteria. Non-Long elements are skipped, and a null array adds nothing.
     */
    public void setLongCriteria(int operator, String parameterName, Object[] criteria)
    throws InvalidSearchCriteriaException
    {
        if(criteria!=null){
        for(int i=0;i<criteria.length;i++){
            if (criteria[i] instanceof Long){
            criteriaList.add (new Criteria (operator, parameterName, criteria[i]));
            }
        }
        }
    }

    /**
     * Lets one instance be reused for another search; the static tables are unaffected.
     */
    public void clearAllCriteria ()
    {
        criteriaList.clear ( );
    }

    /**
     * Returns the internal list itself, so changes made by the caller change later searches and
     * keys.
     */
    public List getCriteria ()
    {
        return criteriaList;
    }

    /**
     * The list is kept by reference and filtered each time executeSearch runs.
     */
    public void setInputList (List list)
    {
        inputList = list;
    }

    public List getInputList ()
    {
        return inputList;
    }

    public void setOutputList (List list)
    {
        outputList = list;
    }

    public List getOutputList ()
    {
        return outputList;
    }

    /**
     * Accepts either a display label or an operation id: a known label is first translated to its
     * id through opValueToIdMap. The id is then compared without regard to case with the known
     * names. Unknown strings give -1, which performOperation treats as never matching.
     */
    public static int getOperation(String operStr){

        int operation = -1;

                    // Determine the operational id
                    String tempOper = CCObjectSearch.opValueToIdMap(operStr);
                    if (tempOper!=null) {
                        operStr = tempOper;
                    }

                    // Both "doesnotequalid" and "notequalsid" map to 11.
                    if (operStr.equalsIgnoreCase("matchesid")){
                        operation = 0;
                    }else if (operStr.equalsIgnoreCase("doesnotmatchid")){
                        operation = 6;
                    }
                    else if (operStr.equalsIgnoreCase("containsid")){
                        operation = 7;
                    }
                    else if (operStr.equalsIgnoreCase("doesnotcontainid")){
                        operation = 8;
                    }
                    else if (operStr.equalsIgnoreCase("equalsid")){
                        operation = 10;
                    }
                    else if (operStr.equalsIgnoreCase("doesnotequalid")){
                        operation = 11;
                    }
                    else if (operStr.equalsIgnoreCase("notequalsid")){
                        operation = 11;
                    }
                    else if (operStr.equalsIgnoreCase("lessthanid")){
                        operation = 2;
                    }
                    else if (operStr.equalsIgnoreCase("greaterthanid")){
                        operation = 3;
                    }
                    else if (operStr.equalsIgnoreCase("greaterthanequalid")){
                        operation = 5;
                    }
                    else if (operStr.equalsIgnoreCase("lessthanequalid")){
                        operation = 4;
                    }
                    else if (operStr.equalsIgnoreCase("wildcard")){
                        operation = 9;
                    }
                    else if (operStr.equalsIgnoreCase("regex")){
                        operation = 1;
                    }
                    else if (operStr.equalsIgnoreCase("rulecouldmatchid")){
                        operation = 12;
                    }

        return operation;
    }

    /**
     * Returns the identity hash from Object, so it does not depend on the criteria.
     */
    public int hashcode() {
        return super.hashCode();
    }


    /**
     * Builds a text key by concatenating, for each criterion in order, the parameter name, the
     * operator code and the criterion text. Example: node, 0, "A" followed by port, 10, 1364 gives
     * "node0Aport101364". Array elements are appended with toString.
     */
    public String getKey() {
        String key = "";

        Iterator it = criteriaList.iterator();
        while (it.hasNext()) {
              String crit = "";
              Criteria criteria = (Criteria)it.next();
              if (criteria.criteria instanceof Object[]){
                  Object[] objs = (Object[])criteria.criteria;
                  for (int i=0;i<objs.length;i++){
                      crit = crit+objs[i].toString();
                  }
              }else{
                  crit = criteria.criteria.toString();
              }
              key = key + criteria.parameterName + criteria.operator + crit;
          }

       return key;
    }

    /**
     * Returns null when the index is past the end; a negative index makes ArrayList.get throw
     * IndexOutOfBoundsException.
     */
    public String getCriteriaParameterName(int i){
		String paramName = null;
		if( i < criteriaList.size()){
			Criteria crit = (Criteria) criteriaList.get(i);
			paramName = crit.parameterName;
		}

		return paramName;
	}

	/**
	 * Returns -1 for an index past the end, the same value getOperation uses for an unknown
	 * operation.
	 */
	public int getCriteriaOperator(int i){
		int operator = -1;
		if( i < criteriaList.size()){
			Criteria crit = (Criteria) criteriaList.get(i);
			operator = crit.operator;
		}

		return operator;
	}

	/**
	 * Returns the criterion exactly as stored: a String, an Integer, a Long or an Object[].
	 */
	public Object getCriteriaValue(int i){
		Object value = null;
		if( i < criteriaList.size()){
			Criteria crit = (Criteria) criteriaList.get(i);
			value = crit.criteria;
		}

		return value;
	}

    /**
     * Returns 0 for plain comparison, 1 for wildcard or 2 for regex. Only a CCSlaWildCardGroup and
     * a column listed in regExColMap can give a non-zero result; example: column "node" with
     * attribute nodeRegex "TRUE" gives 2, and any other value, or a missing one, gives 1.
     */
    private int isRegExOrWildCardColumn( Object obj, String col ){

        int retVal = 0;
        if (obj instanceof CCSlaWildCardGroup){
            String regExCol = (String)regExColMap.get(col);
            CCObject ccObj = (CCObject)obj;
            if (regExCol!=null){
                String regExVal = (String)ccObj.attributes.get(regExCol);
                if (regExVal!=null && regExVal.equalsIgnoreCase ("true"))
                    retVal = 2;
                else
                    retVal = 1;
            }
        }
        return retVal;
    }


    /**
     * Translates an operation id into its display label, or null when the id is unknown or the
     * resources were missing.
     */
    public static String getIdToValue( Object key )
    {
       return (String)opIdToValueMap.get( key );
    }


  /**
         *
         * @param key : value to search the key ( Operation Id ) for
         * @return key for the initial passed value ( Operation Id ) from OpIdToValueMap
         */
        public static String opValueToIdMap( Object key )
        {
            // Reverse lookup used by getOperation; returns null for a label not loaded from the
            // resources.
            return (String)opValueToIdMap.get( key );
        }

}
