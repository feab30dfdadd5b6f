/*
 * Filters lists of CCObject items against a list of criteria, each naming a field, an operator
 * code and one or more values. Criteria are added through the setCriteria family; executeSearch
 * then runs them over the input list, and isObjectEligible runs them over one object. Both flatten
 * the criteria into parallel column, operator and value lists for getFilteredList, which keeps an
 * object only if every criterion matches it. A criterion matches when any of the object's values
 * for that field matches any of its values. createObjectFields turns a field name into those
 * values, performOperation sends each operator code to one comparison method, and static tables
 * built at class load hold the integer and date fields, the regex-flag columns and the operator
 * label mappings.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.WCRegexTransformer;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.ServerLicense;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Each instance holds its own criteria and input list, while the lookup tables below are static
 * and shared by every instance.
 */
public class CCObjectSearch implements Constants, CCSearch {
    /**
     * Ordered Criteria entries: the order sets the order of evaluation in getFilteredList and the
     * index used by the getCriteria accessors. It starts empty and is emptied by clearAllCriteria.
     */
    private List criteriaList;
    /**
     * The data set executeSearch filters; it is held as given, and while it is null executeSearch
     * returns null.
     */
    private List inputList;
    /**
     * Only stored and returned by its setter and getter; nothing in this class fills it.
     */
    private List outputList;
    protected List keysToSearch;
    /**
     * When true, createObjectFields adds the resolution and non-resolution action ids of a rule's
     * linked rule to the rule's actionId values.
     */
    private boolean searchSubElements = true;

    /**
     * Maps a column to the attribute that flags whether a wildcard group's value for that column
     * is a regular expression; read only for CCSlaWildCardGroup objects.
     */
    private static Map regExColMap = new HashMap();
    /**
     * Field names whose first String[] criterion value isObjectEligible turns into an Integer, so
     * that compareObjects compares numbers rather than text.
     */
    private static List intParameters = new ArrayList();
    /**
     * Field names whose String values createObjectFields converts from UTC to the user's date-time
     * preference before comparing.
     */
    public static List dateParameters = new ArrayList();
    /**
     * Together with opValueToIdMap this gives a two-way mapping between operator ids and their
     * localized labels, filled by the static block.
     */
    private static Map opIdToValueMap = new HashMap();
    private static Map opValueToIdMap = new HashMap();
    private static DateTimePreference pref = DateTimePreference.getInstance();
    /**
     * Used to build the column name "linkedRule.enabled[0]" that createObjectFields recognizes.
     */
    private static String ENABLED_0 = ".enabled[0]";
    private static String ENABLED = "enabled";
    static {
        // Only these five columns can switch to wildcard or regex matching; any other column is
        // matched exactly, even on a wildcard group.
        regExColMap.put("process", "processRegex");
        regExColMap.put("submitter", "submitterRegex");
        regExColMap.put("node", "nodeRegex");
        regExColMap.put("fileName", "fileNameRegex");
        regExColMap.put("remoteNode", "remoteNodeRegex");

        // isObjectEligible looks names up with indexOf, so a column must equal one of these
        // exactly, including case.
        intParameters.add("returnCode");
        intParameters.add("processId");
        intParameters.add("bytesXferreds");
        intParameters.add("fileSize");
        intParameters.add("port");
        intParameters.add("apiPort");
        intParameters.add("connectionTimeout");
        intParameters.add("max_pnode_sess");
        intParameters.add("max_snode_sess");
        intParameters.add("ltretry_attempts");
        intParameters.add("stretry_attempts");
        intParameters.add("pacing_send_count");
        intParameters.add("pacing_send_delay");
        intParameters.add("max_ru_size");
        intParameters.add("max_sessions");
        intParameters.add("runstep_max_time");
        intParameters.add("class");
        intParameters.add("tcp_max_time");
        intParameters.add("percentComplete");
        intParameters.add("pollingRate");
        intParameters.add("jobId");
        intParameters.add("id");

        dateParameters.add("dateTime");
        dateParameters.add("startedTime");
        dateParameters.add("submitTime");
        dateParameters.add("schedule");
        dateParameters.add("completedTime");
        dateParameters.add("LOG_DATE_TIME");
        // Labels and ids are paired by index while the loop walks opIds, so opLabels needs at
        // least as many entries as opIds. If either array is missing, both maps stay empty and
        // getOperation only understands raw ids.
        ResourcesFactory rf = ResourcesFactory.getInstance();
        String[] opLabels = rf.getStrings("filter.default.operation.labels");
        String[] opIds = rf.getStrings("filter.default.operation.ids");
        if ((opLabels != null) && (opIds != null)) {
            for (int i = 0; i < opIds.length; i++) {
                opIdToValueMap.put(opIds[i], opLabels[i]);
                opValueToIdMap.put(opLabels[i], opIds[i]);
            }
        }
    }

    /**
     * Starts with no criteria; inputList stays null until setInputList is called.
     */
    public CCObjectSearch() {
        criteriaList = new ArrayList();
    }

    public void setKeysToSearch(List keysToSearch) {
        this.keysToSearch = keysToSearch;
    }

    /**
     * Keeps each CCObject in data for which the column, operator and criterion at each index all
     * match; other elements are dropped. Operators and criteria are read by the index of cols, so
     * they must be at least as long as cols. With null data, or null or empty cols or criteria,
     * data itself is returned unfiltered. Example: cols [status, returnCode], operators [0, 3],
     * criteria ["done", 5] keeps an object only if its status matches "done" and its returnCode is
     * greater than 5.
     */
    protected List getFilteredList(List data, List cols, List operators, List criteria, List keysToSearch) {
        if (data == null || cols == null || criteria == null || (cols.size() == 0) || (criteria.size() == 0))
            return data;

        List newList = new ArrayList();

        Iterator itor = data.iterator();

        while (itor.hasNext()) {
            Object obj = itor.next();
            if (obj instanceof CCObject) {
                CCObject ccObj = (CCObject) obj;
                boolean matched = true;
                for (int i = 0; i < cols.size(); i++) {
                    // Once matched is false the && short-circuits, so later criteria are not
                    // evaluated for this object. The Integer is unboxed, so a null operator entry
                    // throws NullPointerException.
                    matched = matched && performOperation(ccObj, (String) cols.get(i), (Integer) operators.get(i), criteria
                            .get(i));
                }

                if (matched)
                    newList.add(obj);
            }
        }

        return newList;
    }

    public void setSearchSubElements(boolean search) {
        this.searchSubElements = search;
    }

    /**
     * Dispatches on the operator code that getOperation produces. An unknown code, or a null
     * object, column or criterion, gives false, so the object is dropped.
     */
    protected boolean performOperation(CCObject obj, String col, int operator, Object criteria) {
        if ((obj == null) || (col == null) || (criteria == null))
            return false;

        boolean retVal = false;
        switch (operator) {
            case 0:
                retVal = performColMatch(obj, col, criteria);
                break;
            case 1:
                retVal = performColRegExMatch(obj, col, criteria);
                break;
            case 2:
                retVal = performColLessThanMatch(obj, col, criteria);
                break;
            case 3:
                retVal = performColGreaterThanMatch(obj, col, criteria);
                break;
            case 4:
                retVal = performColLessThanEqualToMatch(obj, col, criteria);
                break;
            case 5:
                retVal = performColGreaterThanEqualToMatch(obj, col, criteria);
                break;
            case 6:
                // The negated operators (6, 8 and 11) return true whenever their positive form is
                // false, including when the object has no value at all for the column.
                retVal = performColNotMatch(obj, col, criteria);
                break;
            case 7:
                retVal = performColContainsMatch(obj, col, criteria);
                break;
            case 8:
                retVal = performColNotContainsMatch(obj, col, criteria);
                break;
            case 9:
                retVal = performColWildcardMatch(obj, col, criteria);
                break;
            case 10:
                retVal = performColEquals(obj, col, criteria);
                break;
            case 11:
                retVal = performColNotEquals(obj, col, criteria);
                break;
            case 12:
                retVal = performRuleCouldMatch(obj, col, criteria);
                break;
            default:
                break;
        }

        return retVal;
    }

    /**
     * Checks whether the nodes of the object (directly or through its server groups) overlap with the criteria nodes or
     * the nodes of the criteria groups. An object without any nodes always matches.
     */
    private boolean performRuleCouldMatch(CCObject obj, String col, Object criteriaParam) {
        Object criteria = criteriaParam;
        ArrayList list = new ArrayList();
        ArrayList list1 = new ArrayList();
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        // First collects the node ids of each server group the object belongs to.
        // createObjectFields expands those groups with their sub groups, so the sub groups' nodes
        // count too.
        Object[] groupIds = createObjectFields("serverGroups", obj);
        CCGroup grp;
        CCNode gNodes[] = null;
        for (int i = 0; i < groupIds.length; i++) {
            grp = cc.getGroup((String) groupIds[i]);
            if (grp != null) {
                gNodes = grp.getNodes();
                if (gNodes != null) {
                    for (int j = 0; j < gNodes.length; j++) {
                        if (gNodes[j] != null)
                            list.add(gNodes[j].getId());
                    }
                }
            }
        }

        // Then adds the object's own node ids. Duplicates do no harm, since list is only searched
        // with contains.
        Object[] nodes = createObjectFields("nodes", obj);
        for (int i = 0; i < nodes.length; i++) {
            list.add((String) nodes[i]);
        }

        // Returning here keeps an object with no nodes, directly or through groups, in every
        // result whatever the criteria.
        if (list.size() == 0)
            return true;

        // For the serverGroups column the criteria are group ids, so they are turned into node ids
        // before the overlap test. Only each criteria group's own getNodes result is used; its sub
        // groups are not expanded, unlike the object's groups. For any other column the criteria
        // are compared with the node ids directly.
        if (col.equals("serverGroups")) {
            if (list.size() == 0)
                return true;
            Object[] cv = null;
            // A single criterion is wrapped in a one-element array so one loop handles both forms;
            // every comparison method below does the same.
            if (!(criteria instanceof Object[])) {
                cv = new Object[1];
                cv[0] = criteria;
            } else
                cv = (Object[]) criteria;
            for (int i = 0; i < cv.length; i++) {
                grp = cc.getGroup((String) cv[i]);
                if (grp != null) {
                    gNodes = grp.getNodes();
                    if (gNodes != null) {
                        for (int j = 0; j < gNodes.length; j++) {
                            if (gNodes[j] != null)
                                list1.add(gNodes[j].getId());
                        }
                    }
                }
            }

            // Example: object nodes {N1, N2} and criterion group G with nodes {N2, N3} give list1
            // {N2, N3}; N2 is in list, so the result is true.
            for (int i = 0; i < list1.size(); i++) {
                if (list.contains(list1.get(i)))
                    return true;
            }
            return false;
        } else {
            Object[] critVals = null;

            if (!(criteria instanceof Object[])) {
                critVals = new Object[1];
                critVals[0] = criteria;
            } else
                critVals = (Object[]) criteria;

            // List.contains uses equals, so a criterion must equal a node id exactly, with the
            // same case and type.
            for (int i = 0; i < critVals.length; i++) {
                if (list.contains(critVals[i]))
                    return true;
            }
            return false;
        }
    }

    /**
     * True as soon as any non-null field value equals any criterion value ignoring case, both
     * compared through toString. For the wildcard-group columns in regExColMap it hands each
     * criterion to the wildcard or regex matcher instead.
     */
    private boolean performColMatch(CCObject obj, String col, Object criteria) {
        boolean retVal = false;

        Object[] objFields = createObjectFields(col, obj);

        Object[] critVals = null;
        if (!(criteria instanceof Object[])) {
            critVals = new Object[1];
            critVals[0] = criteria;
        } else
            critVals = (Object[]) criteria;

        for (int i = 0; i < objFields.length && !retVal; i++) {
            if (objFields[i] != null) {
                for (int j = 0; j < critVals.length && !retVal; j++) {
                    // The mode depends only on obj and col, so it is the same on every pass. The
                    // wildcard and regex calls receive the whole column rather than objFields[i],
                    // so they rescan all the field values themselves.
                    int regExCheckInt = isRegExOrWildCardColumn(obj, col);
                    // Example: field "PNODE_1" with criterion "pnode_1" matches here, while
                    // criterion "pnode" does not.
                    if (regExCheckInt == 0)
                        retVal = objFields[i].toString().equalsIgnoreCase(critVals[j].toString());
                    else if (regExCheckInt == 1)
                        retVal = performColWildcardMatch(obj, col, critVals[j].toString());
                    else if (regExCheckInt == 2)
                        retVal = performColRegExMatch(obj, col, critVals[j].toString());
                }
            }
        }
        return retVal;
    }

    private boolean performColNotMatch(CCObject obj, String col, Object criteria) {
        return !performColMatch(obj, col, criteria);
    }

    /**
     * True when any field value and any String criterion match as regular expressions in either
     * direction; criteria that are not Strings are skipped.
     */
    private boolean performColRegExMatch(CCObject obj, String col, Object criteria) {
        boolean retVal = false;
        Object[] objFields = createObjectFields(col, obj);
        Object[] critVals = null;
        if (!(criteria instanceof Object[])) {
            critVals = new Object[1];
            critVals[0] = criteria;
        } else
            critVals = (Object[]) criteria;

        for (int i = 0; i < objFields.length && !retVal; i++) {
            if (objFields[i] != null) {
                // Field values must be Strings, or this cast throws. Upper-casing does not change
                // the result, because both patterns are compiled case-insensitively.
                String field = ((String) objFields[i]).toUpperCase();
                for (int j = 0; j < critVals.length && !retVal; j++) {
                    if (critVals[j] instanceof String) {
                        String critVal = (String) critVals[j];
                        // do not allow empty criteria. Make sure both are not empty or both are empty.
                        // This is needed to avoid trouble with cases like matches("") or of course something like ProcName not
                        // matches("")
                        if ((critVal.length() > 0 && field.length() > 0) || (critVal.length() == 0 && field.length() == 0)) {
                            // Patterns are compiled case-insensitively, so the match ignores case. The
                            // criterion is tried as the pattern against the field, then the field
                            // as the pattern against the criterion. For example, a field "PNODE_1"
                            // matches the criterion "pnode.*", and a field "P.*" matches the
                            // criterion "pnode".
                            Pattern pattern = Pattern.compile(critVal, Pattern.CASE_INSENSITIVE);
                            // The Pattern.compile above has no try around it, so a criterion that
                            // is not a valid regular expression throws PatternSyntaxException out
                            // through performOperation and getFilteredList.
                            Matcher matcher;
                            if (field != null) {
                                matcher = pattern.matcher(field);
                                // find, not matches, so the pattern may match any part of the
                                // field: "node" matches "PNODE_1".
                                retVal = (retVal || matcher.find());
                            }

                            // if still no match yet, then try it the otherway around
                            if (!retVal) {
                                // Only this reverse compile is guarded, since a field value need
                                // not be a valid pattern.
                                try {
                                    pattern = Pattern.compile(field, Pattern.CASE_INSENSITIVE);
                                    if (field != null) {
                                        matcher = pattern.matcher(critVal);
                                        retVal = (retVal || matcher.find());
                                    }
                                } catch (PatternSyntaxException e) {
                                    // the field is not a valid pattern, so it gives no match this way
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
     * The same two-way test as the regex matcher, but each side is first turned into a regular
     * expression by WCRegexTransformer and compiled case-sensitively. Both sides are upper-cased
     * beforehand, which is what makes the match ignore case.
     */
    private boolean performColWildcardMatch(CCObject obj, String col, Object criteria) {
        boolean retVal = false;
        Object[] objFields = createObjectFields(col, obj);
        Object[] critVals = null;
        if (!(criteria instanceof Object[])) {
            critVals = new Object[1];
            critVals[0] = criteria;
        } else
            critVals = (Object[]) criteria;

        for (int i = 0; i < objFields.length && !retVal; i++) {
            if (objFields[i] != null) {
                String field = ((String) objFields[i]).toUpperCase();
                for (int j = 0; j < critVals.length && !retVal; j++) {
                    if (critVals[j] instanceof String) {
                        String critVal = ((String) critVals[j]).toUpperCase();
                        // do not allow empty criteria. Make sure both are not empty or both are empty.
                        // This is needed to avoid trouble with cases like matches("") or of course something like ProcName not
                        // matches("")
                        if ((critVal.length() > 0 && field.length() > 0) || (critVal.length() == 0 && field.length() == 0)) {
                            String regExpression = WCRegexTransformer.transform(critVal);
                            Pattern pattern = Pattern.compile(regExpression);
                            Matcher matcher;
                            if (field != null) {
                                matcher = pattern.matcher(field);
                                retVal = (retVal || matcher.find());
                            }

                            // if still no match yet, then try it the otherway around
                            if (!retVal) {
                                // The reverse direction lets a wildcard value stored in the field
                                // match a plain criterion. This transform and compile are not
                                // inside a try.
                                regExpression = WCRegexTransformer.transform(field);
                                pattern = Pattern.compile(regExpression);
                                if (field != null) {
                                    matcher = pattern.matcher(critVal);
                                    retVal = (retVal || matcher.find());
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
     * True when some field value is less than some criterion value according to compareObjects.
     * Unlike the match methods, the outer loop does not stop early and null fields are not
     * skipped; compareObjects decides how nulls compare.
     */
    private boolean performColLessThanMatch(CCObject obj, String col, Object criteria) {
        boolean retVal = false;
        Object[] objFields = createObjectFields(col, obj);
        Object[] critVals = null;
        if (!(criteria instanceof Object[])) {
            critVals = new Object[1];
            critVals[0] = criteria;
        } else
            critVals = (Object[]) criteria;

        for (int i = 0; i < objFields.length; i++) {
            for (int j = 0; j < critVals.length && !retVal; j++) {
                // compareObjects returns -1 for values it cannot compare, so these count as less
                // than. Example: field "abc" against Integer 5 fails to parse and gives true here.
                int val = compareObjects(objFields[i], critVals[j]);
                if (val < 0)
                    retVal = true;
            }
        }
        return retVal;
    }

    /**
     * Unparsable or mismatched values give -1, so they never pass this test. Example: field "12"
     * against Integer 5 parses to 12 and gives true.
     */
    private boolean performColGreaterThanMatch(CCObject obj, String col, Object criteria) {
        boolean retVal = false;
        Object[] objFields = createObjectFields(col, obj);
        Object[] critVals = null;
        if (!(criteria instanceof Object[])) {
            critVals = new Object[1];
            critVals[0] = criteria;
        } else
            critVals = (Object[]) criteria;

        for (int i = 0; i < objFields.length; i++) {
            for (int j = 0; j < critVals.length && !retVal; j++) {
                int val = compareObjects(objFields[i], critVals[j]);
                if (val > 0)
                    retVal = true;
            }
        }
        return retVal;
    }

    private boolean performColLessThanEqualToMatch(CCObject obj, String col, Object criteria) {
        boolean retVal = false;
        Object[] objFields = createObjectFields(col, obj);
        Object[] critVals = null;
        if (!(criteria instanceof Object[])) {
            critVals = new Object[1];
            critVals[0] = criteria;
        } else
            critVals = (Object[]) criteria;

        for (int i = 0; i < objFields.length; i++) {
            for (int j = 0; j < critVals.length && !retVal; j++) {
                int val = compareObjects(objFields[i], critVals[j]);
                // Two null or blank values compare as 0, so they pass here, in greater-or-equal
                // and in equals.
                if (val <= 0)
                    retVal = true;
            }
        }
        return retVal;
    }

    /**
     * Example: Long 10 against Long 10 gives 0 and true, while Long 10 against Integer 10 falls
     * through to the last branch of compareObjects, gives -1 and is false.
     */
    private boolean performColGreaterThanEqualToMatch(CCObject obj, String col, Object criteria) {
        boolean retVal = false;
        Object[] objFields = createObjectFields(col, obj);
        Object[] critVals = null;
        if (!(criteria instanceof Object[])) {
            critVals = new Object[1];
            critVals[0] = criteria;
        } else
            critVals = (Object[]) criteria;

        for (int i = 0; i < objFields.length; i++) {
            for (int j = 0; j < critVals.length && !retVal; j++) {
                int val = compareObjects(objFields[i], critVals[j]);
                if (val >= 0)
                    retVal = true;
            }
        }
        return retVal;
    }

    /**
     * contains operator has same code as match (is exact match) except before and after the above if next it once again look for locatin of criticalval within
     * objfield we need to do this to take care for Pnode_1, Pnode_12 ... etc case when user wants to where node contains Pnode_1. Doing straight match case will
     * only give Pnode_1 but we need that plus Pnode_124 in contains search
     */
    private boolean performColContainsMatch(CCObject obj, String col, Object criteria) {
        // Case-insensitive substring match, so "Pnode_124" contains "pnode_1". An empty criterion
        // matches only an empty field. Both values are compared as strings.
        boolean retVal = false;

        Object[] objFields = createObjectFields(col, obj);
        Object[] critVals = null;
        if (!(criteria instanceof Object[])) {
            critVals = new Object[1];
            critVals[0] = criteria;
        } else
            critVals = (Object[]) criteria;

        for (int i = 0; i < objFields.length && !retVal; i++) {
            if (objFields[i] != null) {
                for (int j = 0; j < critVals.length && !retVal; j++) {
                    int regExCheckInt = isRegExOrWildCardColumn(obj, col);
                    if (regExCheckInt == 0) {
                        // The substring test below also passes for any pair that is equal here, so
                        // the result is true whenever the lowered criterion occurs in the lowered
                        // field.
                        retVal = objFields[i].equals(critVals[j]);
                        String objFieldLower = objFields[i].toString().toLowerCase();
                        String critValLower = critVals[j].toString().toLowerCase();
                        int loc = objFieldLower.indexOf(critValLower);
                        // Example: field "Pnode_124" with criterion "PNODE_1" gives loc 0 and
                        // true. Criterion "" against field "x" also gives loc 0, but it is
                        // rejected by the empty check.
                        if ((loc > -1 && !critValLower.equals("")) || (objFieldLower.equals(critValLower)))
                            retVal = true;
                    } else if (regExCheckInt == 1)
                        retVal = performColWildcardMatch(obj, col, critVals[j].toString());
                    else if (regExCheckInt == 2)
                        retVal = performColRegExMatch(obj, col, critVals[j].toString());
                }
            }
        }
        return retVal;
    }

    private boolean performColNotContainsMatch(CCObject obj, String col, Object criteria) {
        return !performColContainsMatch(obj, col, criteria);
    }

    /**
     * Unlike match, which compares text ignoring case, equals goes through compareObjects, so case
     * and type matter: "ABC" does not equal "abc", while String "7" equals Integer 7 after
     * parsing.
     */
    private boolean performColEquals(CCObject obj, String col, Object criteria) {
        boolean retVal = false;
        Object[] objFields = createObjectFields(col, obj);
        Object[] critVals = null;
        if (!(criteria instanceof Object[])) {
            critVals = new Object[1];
            critVals[0] = criteria;
        } else
            critVals = (Object[]) criteria;

        for (int i = 0; i < objFields.length; i++) {
            for (int j = 0; j < critVals.length && !retVal; j++) {
                int val = compareObjects(objFields[i], critVals[j]);
                if (val == 0)
                    retVal = true;
            }
        }
        return retVal;
    }

    private boolean performColNotEquals(CCObject obj, String col, Object criteria) {
        return !performColEquals(obj, col, criteria);
    }

    /*
     * collects the values of the given field; server groups are expanded to include all their sub groups.
     */
    public Object[] createObjectFields(String objectField, CCObject obj) {
        // Returns null for a null field name or object. The comparison methods read length on the
        // result without a check, so they depend on performOperation rejecting nulls first.
        if (objectField == null || obj == null)
            return null;

        Map attribs = obj.attributes;
        Object[] objFields = null;

        // List-valued attributes are read with CCObject.getAttributeArray, given the container key
        // and the element key. Names are tested in order and the first equal one wins.
        if (objectField.equals("ruleSchedules"))
            objFields = CCObject.getAttributeArray(attribs, "ruleSchedules", "ruleSchedule");
        else if (objectField.equals("schedules"))
            objFields = CCObject.getAttributeArray(attribs, "schedules", "schedule");
        else if (objectField.equals("nodes")) {
            objFields = CCObject.getAttributeArray(attribs, "nodes", "node");
        } else if (objectField.equals("serverGroups")) {
            objFields = CCObject.getAttributeArray(attribs, "serverGroups", "serverGroup");
            // If there is no proxy instance, the raw group ids are returned without their sub
            // groups.
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            if (cc != null) {
                // The set removes duplicates when groups share sub groups, and the order of the
                // resulting array is not defined.
                Set allGroups = new HashSet();
                for (int i = 0; i < objFields.length; i++) {
                    // A group id that the proxy does not know is left out of the result.
                    CCGroup group = cc.getGroup(objFields[i].toString());
                    if (group != null) {
                        allGroups.add(group.getId());
                        allGroups.addAll(group.getAllUniqueSubGroupsIds());
                    }
                }

                objFields = allGroups.toArray(new Object[0]);
            }
        } else if (objectField.equals("roles"))
            objFields = CCObject.getAttributeArray(attribs, "roles", "role");
        else if (objectField.equals("processes"))
            objFields = CCObject.getAttributeArray(attribs, "processes", "process");
        else if (objectField.equals("fileNames"))
            objFields = CCObject.getAttributeArray(attribs, "fileNames", "fileName");
        else if (objectField.equals("submitters"))
            objFields = CCObject.getAttributeArray(attribs, "submitters", "submitter");
        else if (objectField.equals("remoteNodes"))
            objFields = CCObject.getAttributeArray(attribs, "remoteNodes", "remoteNode");
        else if (objectField.equals("messageIds"))
            objFields = CCObject.getAttributeArray(attribs, "messageIds", "messageId");
        else if (objectField.equals("processes"))
            objFields = CCObject.getAttributeArray(attribs, "processes", "process");
        else if (objectField.equals("hostName|apiPort")) {
            // A composite value such as "hostA_1363" for hostName hostA and apiPort 1363; a
            // missing attribute shows up as the text null.
            objFields = new Object[1];
            objFields[0] = (attribs.get("hostName") + "_" + attribs.get("apiPort"));
        } else if (objectField.equals("messageList")) {
            // Either value may be null; the match methods skip null fields.
            objFields = new Object[2];
            objFields[0] = attribs.get("jeopardyList");
            objFields[1] = attribs.get("fireOnceList");
        } else if (obj instanceof CCRule && objectField.equals("actionId")) {
            // Slot 0 holds the rule's own actionId. Slots 1 and 2 hold the first resolution and
            // non-resolution action ids of the linked rule, when they are present and
            // searchSubElements is true. Slots left unfilled stay null, and the match methods skip
            // them.
            objFields = new Object[1];
            Object attr = attribs.get(objectField);
            if (searchSubElements) {
                Map subAttribs = (Map) attribs.get("_linkedRule");
                if (subAttribs != null) {
                    String[] resActionIds = CCObject.getAttributeArray(subAttribs, "resolutionActionId", null);
                    if (resActionIds != null && resActionIds.length > 0) {
                        objFields = new Object[3];
                        objFields[1] = resActionIds[0];
                    }

                    String[] nonResActionIds = CCObject.getAttributeArray(subAttribs, "nonResolutionActionId", null);
                    if (nonResActionIds != null && nonResActionIds.length > 0) {
                        if (objFields.length < 3)
                            objFields = new Object[3];
                        objFields[2] = nonResActionIds[0];
                    }
                }
            }

            // Set last because the array may have been replaced by a three-element one above.
            objFields[0] = attr;
        } else if (objectField.equals("linkedRule" + ENABLED_0)) {
            Map subAttribs = (Map) attribs.get("_linkedRule");
            if (subAttribs != null) {
                objFields = CCObject.getAttributeArray(subAttribs, ENABLED, null);
                if (objFields != null && objFields.length == 0) {
                    objFields = new Object[1];
                    // Autoboxed to Boolean.FALSE, whose toString is "false" for the text-based
                    // matchers.
                    objFields[0] = false;
                }
            }
        } else if (objectField.equals("reportSchedules")) {
            objFields = CCObject.getAttributeArray(attribs, "reportSchedules", "reportSchedule");
        } else if (objectField.equals("emailLists")) {
            objFields = CCObject.getAttributeArray(attribs, "emailLists", "emailList");
        } else if (objectField.equals("reports")) {
            objFields = CCObject.getAttributeArray(attribs, "reports", "report");
        } else if (objectField.equals("eventType")) {
            // Reads the eventTypes list first and falls back to the single eventType attribute
            // when the list is absent or empty.
            objFields = CCObject.getAttributeArray(attribs, "eventTypes", "eventType");
            if (objFields == null || objFields.length == 0) {
                objFields = new Object[1];
                objFields[0] = attribs.get(objectField);
            }
        } else if (objectField.equalsIgnoreCase("_licenseExpiryDate")) {
            objFields = new Object[1];
            if (obj instanceof CCNode) {
                ServerLicense license = ((CCNode) obj).getLicense();
                if (license != null)
                    objFields[0] = license.getExpirationDateAsString();
            } else if (obj instanceof CCNode.CCNodeWithGroupInfo) {
                String licenseExpiration = null;
                Object tempObject = (CCNode) ((CCNode.CCNodeWithGroupInfo) obj).getObject();
                if (tempObject != null && tempObject instanceof CCNode && (((CCNode) tempObject).getLicense() != null)) {
                    licenseExpiration = ((CCNode) tempObject).getLicense().getExpirationDateAsString();
                    if (licenseExpiration != null)
                        objFields[0] = licenseExpiration;
                }
            }
        } else if (objectField.equals("SERVER_DATA_1")) {
            // Each SERVER_DATA_n column, for n from 1 to 10, reads the attribute serverMetaDatan.
            objFields = new Object[1];
            objFields[0] = attribs.get("serverMetaData1");
        } else if (objectField.equals("SERVER_DATA_2")) {
            objFields = new Object[1];
            objFields[0] = attribs.get("serverMetaData2");
        } else if (objectField.equals("SERVER_DATA_3")) {
            objFields = new Object[1];
            objFields[0] = attribs.get("serverMetaData3");
        } else if (objectField.equals("SERVER_DATA_4")) {
            objFields = new Object[1];
            objFields[0] = attribs.get("serverMetaData4");
        } else if (objectField.equals("SERVER_DATA_5")) {
            objFields = new Object[1];
            objFields[0] = attribs.get("serverMetaData5");
        } else if (objectField.equals("SERVER_DATA_6")) {
            objFields = new Object[1];
            objFields[0] = attribs.get("serverMetaData6");
        } else if (objectField.equals("SERVER_DATA_7")) {
            objFields = new Object[1];
            objFields[0] = attribs.get("serverMetaData7");
        } else if (objectField.equals("SERVER_DATA_8")) {
            objFields = new Object[1];
            objFields[0] = attribs.get("serverMetaData8");
        } else if (objectField.equals("SERVER_DATA_9")) {
            objFields = new Object[1];
            objFields[0] = attribs.get("serverMetaData9");
        } else if (objectField.equals("SERVER_DATA_10")) {
            objFields = new Object[1];
            objFields[0] = attribs.get("serverMetaData10");
        } else {
            // Default case: the attribute with the same name as the column, which may be null.
            objFields = new Object[1];
            objFields[0] = attribs.get(objectField);
            // For a node wrapped with group info, id is replaced by its path id, so criteria on id
            // are compared with the path.
            if (obj instanceof CCNode.CCNodeWithGroupInfo && objectField.equals("id")) {
                objFields[0] = ((CCNode.CCNodeWithGroupInfo) obj).getPathid();
            }

            // Date strings are converted from UTC to the user's preferred format; if the
            // conversion fails, the raw UTC string is kept. Dates are then ordered by
            // String.compareTo, so ordering follows the characters of the formatted text.
            if (objFields[0] instanceof String && dateParameters.contains(objectField)) {
                try {
                    objFields[0] = (Object) pref.utc2preference((String) objFields[0]);
                } catch (Exception e) {
                    // do nothing and intentionally ignore
                }
            }
        }

        // if we are do not have any valid obj field data and we are dealing with nodeobject
        // tyr to check for attribute value using objectField itself. To cover all product specific attribute cases
        // since product specific attributes are directly in the nodeobject attribute.
        if (objectField != null && (objFields == null || objFields.length == 0) && obj instanceof CCNodeObject) {
            // This fallback also replaces an empty array returned by one of the branches above.
            objFields = new Object[1];
            objFields[0] = attribs.get(objectField);
        }
        return objFields;
    }

    /**
     * compare 2 objects. Two empty values are equal; mismatched or unparsable values compare as less.
     */
    private static int compareObjects(Object obj1, Object obj2) {
        int val = 0;
        try {
            if ((obj1 instanceof String) && (obj2 instanceof Integer)) {
                // A String field against an Integer criterion is parsed as a number, so "10" is
                // greater than 9. Text that does not parse ends in the catch and gives -1.
                val = (new Integer((String) obj1)).compareTo((Integer) obj2);
            } else if ((obj1 instanceof String) && (obj2 instanceof String)) {
                // Two strings compare lexicographically and case-sensitively, so "10" is less than
                // "9" and "B" is less than "a".
                val = ((String) obj1).compareTo((String) obj2);
            } else if ((obj1 instanceof Integer) && (obj2 instanceof Integer)) {
                val = ((Integer) obj1).compareTo((Integer) obj2);
            } else if ((obj1 instanceof Long) && (obj2 instanceof Long)) {
                val = ((Long) obj1).compareTo((Long) obj2);
            } else if ((obj1 == null || obj1.toString().trim().length() == 0)
                    && (obj2 == null || obj2.toString().trim().length() == 0)) {
                val = 0;
            } else {
                val = -1;
            }
        } catch (Exception e) {
            val = -1;
        }

        return val;
    }

    /**
     * @return a List
     * 
     * Executes the search on the specified data set and returns the result of the search.
     */
    public List executeSearch() {
        List cols = new ArrayList();
        List opers = new ArrayList();
        List crit = new ArrayList();

        Iterator itor = criteriaList.iterator();

        while (itor.hasNext()) {
            Criteria criteria = (Criteria) itor.next();
            cols.add(criteria.parameterName);
            // Operators are boxed so they can sit in a List. Criterion values go in unchanged,
            // unlike in isObjectEligible, which converts integer columns.
            opers.add(new Integer(criteria.operator));
            crit.add(criteria.criteria);
        }

        // With no criteria, getFilteredList returns inputList itself rather than a filtered copy.
        List searchList = inputList;

        return getFilteredList(searchList, cols, opers, crit, keysToSearch);
    }

    /**
     * 
     * 
     * @param object
     * @return This method can be used to invoke the search on a specified object and returns true if the given object matches to the search criteria.
     */
    public boolean isObjectEligible(CCObject object) {
        boolean eligible = false;
        // Wraps the object in a one-element list so the same filter can be reused; a null object
        // fails any criterion because it is not a CCObject.
        ArrayList list = new ArrayList();
        list.add(object);
        List cols = new ArrayList();
        List opers = new ArrayList();
        List crit = new ArrayList();

        Iterator itor = criteriaList.iterator();

        while (itor.hasNext()) {
            Criteria criteria = (Criteria) itor.next();
            cols.add(criteria.parameterName);
            opers.add(new Integer(criteria.operator));
            // For integer columns, the first element of a String[] criterion becomes an Integer;
            // if the criterion is not a String[] or the text does not parse, the original value is
            // used. Example: {"42"} becomes Integer 42, which equals a field "42" through
            // compareObjects.
            if (intParameters.indexOf(criteria.parameterName) != -1) {
                try {
                    crit.add(new Integer((((String[]) criteria.criteria)[0])));
                } catch (Exception ex) {
                    crit.add(criteria.criteria);
                }
            } else
                crit.add(criteria.criteria);
        }

        List output = getFilteredList(list, cols, opers, crit, keysToSearch);

        // Also true when there are no criteria, since getFilteredList then returns the one-element
        // list unfiltered.
        if (output.size() == 1)
            eligible = true;

        return eligible;
    }

    /**
     * Adds a criterion as given, without checking it.
     */
    public void setCriteria(int operator, String parameterName, String criteria)
            throws com.obbenor.scc.client.proxy.InvalidSearchCriteriaException {
        criteriaList.add(new Criteria(operator, parameterName, criteria));
    }

    public void setCriteria(int operator, String parameterName, Object[] criteria) {
        criteriaList.add(new Criteria(operator, parameterName, criteria));
    }

    /**
     * Rejects text that is not a decimal int by wrapping the NumberFormatException; for example
     * "12" is stored as Integer 12, while "1.5" throws.
     */
    public void setIntCriteria(int operator, String parameterName, String criteria)
            throws com.obbenor.scc.client.proxy.InvalidSearchCriteriaException {
        try {
            Integer.parseInt(criteria);
        } catch (NumberFormatException ex) {
            throw new InvalidSearchCriteriaException(ex);
        }

        criteriaList.add(new Criteria(operator, parameterName, (Object) (new Integer(criteria))));
    }

    /**
     * The date string is stored unconverted, and later compared with field values that
     * createObjectFields has converted to the user's preference.
     */
    public void setDateCriteria(int operator, String parameterName, String criteria)
            throws com.obbenor.scc.client.proxy.InvalidSearchCriteriaException {
        criteriaList.add(new Criteria(operator, parameterName, criteria));
    }

    /**
     * Adds one criterion for each Long element, so several values become separate criteria that
     * must all match rather than alternatives. Elements that are not Longs, and a null array, are
     * ignored.
     */
    public void setLongCriteria(int operator, String parameterName, Object[] criteria)
            throws com.obbenor.scc.client.proxy.InvalidSearchCriteriaException {
        if (criteria != null) {
            for (int i = 0; i < criteria.length; i++) {
                if ((criteria[i] instanceof Long))
                    criteriaList.add(new Criteria(operator, parameterName, criteria[i]));
            }
        }
    }

    public void clearAllCriteria() {
        criteriaList.clear();
    }

    /**
     * Returns the list held by this search, so changes made by the caller affect later searches.
     */
    public List getCriteria() {
        return criteriaList;
    }

    public void setInputList(List list) {
        inputList = list;
    }

    public List getInputList() {
        return inputList;
    }

    public void setOutputList(List list) {
        outputList = list;
    }

    public List getOutputList() {
        return outputList;
    }

    /**
     * A localized label is first mapped to its id; the id is then matched, ignoring case, to an
     * operator code for performOperation. Unknown input gives -1, which performOperation treats as
     * no match, and a null operStr throws NullPointerException. Both doesnotequalid and
     * notequalsid give 11.
     */
    public static int getOperation(String operStr) {
        int operation = -1;
        String tempOper = opValueToIdMap(operStr);
        if (tempOper != null)
            operStr = tempOper;
        if (operStr.equalsIgnoreCase("matchesid")) {
            operation = 0;
        } else if (operStr.equalsIgnoreCase("doesnotmatchid")) {
            operation = 6;
        } else if (operStr.equalsIgnoreCase("containsid")) {
            operation = 7;
        } else if (operStr.equalsIgnoreCase("doesnotcontainid")) {
            operation = 8;
        } else if (operStr.equalsIgnoreCase("equalsid")) {
            operation = 10;
        } else if (operStr.equalsIgnoreCase("doesnotequalid")) {
            operation = 11;
        } else if (operStr.equalsIgnoreCase("notequalsid")) {
            operation = 11;
        } else if (operStr.equalsIgnoreCase("lessthanid")) {
            operation = 2;
        } else if (operStr.equalsIgnoreCase("greaterthanid")) {
            operation = 3;
        } else if (operStr.equalsIgnoreCase("greaterthanequalid")) {
            operation = 5;
        } else if (operStr.equalsIgnoreCase("lessthanequalid")) {
            operation = 4;
        } else if (operStr.equalsIgnoreCase("wildcard")) {
            operation = 9;
        } else if (operStr.equalsIgnoreCase("regex")) {
            operation = 1;
        } else if (operStr.equalsIgnoreCase("rulecouldmatchid")) {
            operation = 12;
        }
        return operation;
    }

    public int hashcode() {
        return super.hashCode();
    }

    public String getKey() {
        // Concatenates, for each criterion in order, the parameter name, operator code and value
        // text, with array values joined and no separators between any parts. Example: name
        // "node", operator 7 and value "abc" give "node7abc".
        String key = "";
        Iterator it = criteriaList.iterator();
        while (it.hasNext()) {
            String crit = "";
            Criteria criteria = (Criteria) it.next();
            if (criteria.criteria instanceof Object[]) {
                Object[] objs = (Object[]) criteria.criteria;
                for (int i = 0; i < objs.length; i++) {
                    crit += objs[i].toString();
                }
            } else
                crit = criteria.criteria.toString();
            key += criteria.parameterName + criteria.operator + crit;
        }

        return key;
    }

    public String getCriteriaParameterName(int i) {
        String paramName = null;
        // Returns null for an index at or past the end. A negative index is not caught and throws
        // from List.get; the same holds for the two accessors below.
        if (i < criteriaList.size()) {
            Criteria crit = (Criteria) criteriaList.get(i);
            paramName = crit.parameterName;
        }

        return paramName;
    }

    public int getCriteriaOperator(int i) {
        int operator = -1;
        if (i < criteriaList.size()) {
            Criteria crit = (Criteria) criteriaList.get(i);
            operator = crit.operator;
        }

        return operator;
    }

    public Object getCriteriaValue(int i) {
        Object value = null;
        if (i < criteriaList.size()) {
            Criteria crit = (Criteria) criteriaList.get(i);
            value = crit.criteria;
        }

        return value;
    }

    /***********************************************************************
     * check if the column is reg ex or wildcard
     * 
     * @param col
     *            column name or parameter name
     * @return 0 (for regular exact match {default}), 1 (for wildcard match), 2 (for regex match)
     **********************************************************************/
    private int isRegExOrWildCardColumn(Object obj, String col) {
        int retVal = 0;

        // Only wildcard groups switch modes. For them, a column listed in regExColMap uses regex
        // when its flag attribute is the text true in any case, and wildcard otherwise. Example:
        // column process with processRegex "TRUE" gives 2, with the flag absent gives 1, and
        // column status gives 0.
        if (obj instanceof CCSlaWildCardGroup) {
            String regExCol = (String) regExColMap.get(col);
            CCObject ccObj = (CCObject) obj;

            if (regExCol != null) {
                String regExVal = (String) ccObj.attributes.get(regExCol);
                if (regExVal != null && regExVal.equalsIgnoreCase("true")) {
                    retVal = 2;
                } else
                    retVal = 1;
            }
        }

        return retVal;
    }

    /*
     * converts an operator id to an operator value in the user's locale
     */
    public static String getIdToValue(Object key) {
        // Returns null for an id that was not loaded from the resources.
        return (String) opIdToValueMap.get(key);
    }

    /*
     * converts an operator value to a locale independent id
     */
    public static String opValueToIdMap(Object key) {
        // getOperation relies on this null for an unknown label so that it can fall back to
        // treating its input as an id.
        return (String) opValueToIdMap.get(key);
    }

}
