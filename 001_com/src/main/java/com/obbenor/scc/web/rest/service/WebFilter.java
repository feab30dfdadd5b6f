/*
 * Holds a list of filter rules and turns them into criteria triples of key, operator and value.
 * buildThickUICriteria formats date rules as text in the filter's time zone and marks file-agent
 * message rules as wildcard matches. When one operator appears in more than one date rule, it sums
 * those date rules pairwise into one. buildThickUICriteriaWithServerId adds a node restriction on
 * top. Rules are rewritten in place, so the list passed in, or returned by getRules, has changed
 * after a build.
 */
package com.obbenor.scc.web.rest.service;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class WebFilter {
    /**
     * The list-taking constructor and setRules replace this list with the caller's own list, which
     * later builds then modify.
     */
    private List<WebFilterRule> rules = new ArrayList<WebFilterRule>();
    /**
     * AND and ALL share the value "all", and OR and ANY share the value "any".
     */
    public static String AND = "all";
    public static String OR = "any";
    public static String ANY = "any";
    public static String ALL = "all";
    private String logicOp = null;
    private TimeZone timeZone = null;
    /**
     * Starting value for each pairwise sum of date rules below.
     */
    private static long firstJan1970 = -21600000;

    public WebFilter(List<WebFilterRule> rulesList, String logicOperator) {
        rules = rulesList;
        logicOp = logicOperator;
    }

    public WebFilter() {

    }

    /**
     * Date rules are formatted in this zone and get its ID appended, so a filter that holds date
     * rules needs to be built with this constructor.
     */
    public WebFilter(TimeZone tz) {
        timeZone = tz;
    }

    public void addRule(WebFilterRule rule) {
        rules.add(rule);
    }

    public List<WebFilterRule> getRules() {
        return rules;
    }

    public void setRules(List<WebFilterRule> rules) {
        this.rules = rules;
    }

    public String getLogicOp() {
        return logicOp;
    }

    public void setLogicOp(String logicOp) {
        this.logicOp = logicOp;
    }

    /**
     * Builds the criteria and adds a NODE_ID "equalsto" criterion for the given node
     * unless the criteria already filter on NODE_ID or nodeId.
     */
    public List buildThickUICriteriaWithServerId(String nodeId)
    {
        // The node check scans the built criteria, so only a rule keyed NODE_ID or nodeId prevents
        // the extra triple; for example, nodeId N5 adds [NODE_ID, equalsto, N5] after [[status,
        // equalsto, X]].
        List criteria = buildThickUICriteria();

        if (criteria.size() != 0)
        {
            boolean criteriaHasNodeId = false;
            for (int i=0;i<criteria.size();i++)
            {
                Object o = criteria.get(i);
                // Only three-element lists are inspected, and their first element must be a String
                // or the cast fails.
                if(o instanceof List && ((List)o).size() == 3)
                {
                    List parameter = (List)o;

                    String field = (String)parameter.get(0);
                    if (field.equals("NODE_ID") || field.equals("nodeId"))
                    {
                        criteriaHasNodeId = true;
                        break;
                    }
                }
            }
            if (!criteriaHasNodeId)
            {
                ArrayList criterian = new ArrayList();
                criterian.add("NODE_ID");
                criterian.add("equalsto");
                criterian.add(nodeId);
                criteria.add(criterian);
            }
            return criteria;
        }
        else
        {
            // An empty criteria list gets the node triple as its only entry.
            ArrayList criterian = new ArrayList();
            criterian.add("NODE_ID");
            criterian.add("equalsto");
            criterian.add(nodeId);
            criteria.add(criterian);
            return criteria;
        }
   }
   public List buildThickUICriteria() {
        List criteria = new ArrayList();
        // Date rule values arrive as decimal epoch milliseconds; Long.valueOf rejects anything
        // else with a NumberFormatException.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
        if (timeZone != null) {
            dateFormat.setTimeZone(timeZone);
        }
        List<WebFilterRule> combinedRules = new ArrayList();
        // The counts per operator decide the path: with at most one rule of each, every rule is
        // kept; two or more of any one operator sends all date rules through pairwise combining.
        int numberOfLessEqualRules = 0;
        int numberOfLargerEqualRules = 0;
        int numberOfLargerRules = 0;
        int numberOfLessRules = 0;

        for (WebFilterRule rule : rules) {
            if (rule.isDateRule()) {
                String op = rule.getOpName();
                if (op.equals("lessEqual"))
                    numberOfLessEqualRules++;

                if (op.equals("largerEqual"))
                    numberOfLargerEqualRules++;

                if (op.equals("less"))
                    numberOfLessRules++;

                if (op.equals("larger"))
                    numberOfLargerRules++;

            }
        }

        if (numberOfLessEqualRules <= 1 && numberOfLargerEqualRules <= 1 && numberOfLessRules <=1 && numberOfLargerRules <=1)
        {
            for (WebFilterRule rule : rules) {
                if (rule.isDateRule()) {
                    // dateFormat uses timeZone, so the digits follow the zone whose ID is
                    // appended after them.
                    String formatedDate = dateFormat.format(Long.valueOf(rule.getValue())) + " " + timeZone.getID();
                    rule.setValue(formatedDate);
                    combinedRules.add(rule);
                } else {
                    // A file-agent message rule becomes a prefix match: the value abc turns into
                    // abc* and the operator into Wildcard, while a null value or operator is left
                    // as it is.
                    if (rule.isFileAgentMessageRule()) {
                        if (null!=rule.getValue()) {
                            rule.setValue(rule.getValue()+"*");
                        }
                        if (null!=rule.getOpName()){
                            rule.setOpName("Wildcard");
                        }
                        combinedRules.add(rule);
                    } else {
                        combinedRules.add(rule);
                    }

                }
            }
            // The rules were changed in place above, so the original list already holds the same
            // rules in the same order as combinedRules.
            combinedRules = rules;
        }
        else {
            // pairs of date rules with the same operator are summed into one combined date
            long lessEqualCombinedDate = firstJan1970;
            long largerEqualCombinedDate = firstJan1970;
            long lessCombinedDate = firstJan1970;
            long largerCombinedDate = firstJan1970;
            // Each flag records that the first rule of a pair has been seen. The first rule only
            // feeds the sum and is left out of the result; the second rule receives firstJan1970
            // plus both values, formatted, and the sum resets. A third rule starts a new pair, so
            // an unpaired date rule, including a lone rule of another operator, adds nothing to
            // the criteria.
            boolean firstLessEqualFound = false;
            boolean firstLargerEqualFound = false;
            boolean firstLessFound = false;
            boolean firstLargerFound = false;

            for (WebFilterRule rule : rules) {
                if (rule.isDateRule()) {

                    if (rule.getOpName().equals("lessEqual")) {
                        // Example: the values 1000 and 2000 give firstJan1970 + 3000, formatted
                        // onto the second rule.
                        lessEqualCombinedDate += Long.valueOf(rule.getValue());
                        if (firstLessEqualFound) {
                            firstLessEqualFound = false;
                            String formatedDate = dateFormat.format(Long.valueOf(lessEqualCombinedDate)) + " " + timeZone.getID();
                            rule.setValue(formatedDate);
                            combinedRules.add(rule);
                            lessEqualCombinedDate = firstJan1970;
                        } else {
                            firstLessEqualFound = true;
                        }
                    } else {
                        if (rule.getOpName().equals("largerEqual")) {
                            largerEqualCombinedDate += Long.valueOf(rule.getValue());
                            if (firstLargerEqualFound) {
                                firstLargerEqualFound = false;
                                String formatedDate = dateFormat.format(Long.valueOf(largerEqualCombinedDate)) + " " + timeZone.getID();
                                rule.setValue(formatedDate);
                                combinedRules.add(rule);
                                largerEqualCombinedDate = firstJan1970;
                            } else {
                                firstLargerEqualFound = true;
                            }
                        } else {
                            if (rule.getOpName().equals("less")) {
                                lessCombinedDate += Long.valueOf(rule.getValue());
                                if (firstLessFound) {
                                    firstLessFound = false;
                                    String formatedDate = dateFormat.format(Long.valueOf(lessCombinedDate)) + " " + timeZone.getID();
                                    rule.setValue(formatedDate);
                                    combinedRules.add(rule);
                                    lessCombinedDate = firstJan1970;
                                } else {
                                    firstLessFound = true;
                                }
                            } else {
                                // On this path, a date rule whose operator is none of the four is
                                // not added.
                                if (rule.getOpName().equals("larger")) {
                                    largerCombinedDate += Long.valueOf(rule.getValue());
                                    if (firstLargerFound) {
                                        firstLargerFound = false;
                                        String formatedDate = dateFormat.format(Long.valueOf(largerCombinedDate)) + " " + timeZone.getID();
                                        rule.setValue(formatedDate);
                                        combinedRules.add(rule);
                                        largerCombinedDate = firstJan1970;
                                    } else {
                                        firstLargerFound = true;
                                    }
                                }
                            }

                        }
                    }
                } else {
                    if (rule.isFileAgentMessageRule()) {
                        if (null!=rule.getValue()) {
                            rule.setValue(rule.getValue()+"*");
                        }
                        if (null!=rule.getOpName()){
                            rule.setOpName("Wildcard");
                        }
                        combinedRules.add(rule);
                    } else {
                        combinedRules.add(rule);
                    }

                }
            }
        }
        // Each criterion is a three-element list of key, operator and value, in that order.
        for (WebFilterRule rule : combinedRules) {
            ArrayList criterian = new ArrayList();
            criterian.add(rule.getKeyName());
            criterian.add(rule.getOpName());
            criterian.add(rule.getValue());
            criteria.add(criterian);
        }
        return criteria;
    }
}
