/*
 * Builds the Comparator used to sort table rows by one column, chosen from the column's tag.
 * getComparator matches the tag against the public tag arrays in a fixed order and hands it to one
 * of the protected builders. Each builder returns an anonymous comparator that captures the tag
 * and the sort direction. The date, alphanumeric, integer and string builders read the value with
 * getAttribute on CCObject rows. The icon builder reads icon keys, node type, status or alert
 * severity, and the two attribute builders read the raw attributes map. The string and
 * alphanumeric comparators share the static collator; getStringIgnoreCaseComparator works on its
 * own, without any tag.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.proxy.CCAlert;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCNodeObject;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.Constants;

import java.text.Collator;
import java.util.Comparator;
import java.util.Date;

public class ComparatorFactory implements Constants
{
    /**
     * Created once when the class loads, for the locale ResourceLoader reports at that moment. It
     * is public and mutable, and the string and alphanumeric comparators read this field on every
     * compare, so reassigning it also changes comparators already handed out.
     */
    public static Collator collator = Collator.getInstance(ResourceLoader
            .getLocale());

    /**
     * Never needs an instance, since every member is static.
     */
    private ComparatorFactory () {
        // private empty constructor.
    }

    /**
     * Identifies the type as a String.
     */
    public final static int STRING_COMPARATOR = 1;

    /**
     * Identifies the type as an Integer.
     */
    public final static int INTEGER_COMPARATOR = 2;

    /**
     * Identifies the type as a Date.
     */
    public final static int DATE_COMPARATOR = 3;

    /**
     * Identifies the type as an Integer Element.
     */
    public final static int INTEGER_ATTR_COMPARATOR = 4;

    /**
     * Identifies the type as a Icon.
     */
    public final static int ICON_COMPARATOR = 5;

    /**
     * Identifies the type as Alphanumeric String.
     */
    public final static int ALPHANUMERIC_COMPARATOR = 6;

    /** List of tags that are interpreted as dates. */
    public static String[] dateColumns = { "dateTime", "_engineTime",
            "_localTime" };

    /** List of tags that are interpreted as integers. */
    public static String[] intColumns = { "actionId", "alert",
            "apiPort", "bytesRead", "bytesSent",
            "bytesXferreds", "dtfPort", "eventId",
            "eventType", "eventQueueSize", "fileSize",
            "pollingRate", "priority", "processId",
            "recordId", "_seqNum", "slcInstanceId",
            "slcSourceEventId", "relative_priority",
            "id" };

    /** List of tags that are interpreted as icons. */
    public static String[] iconColumns = { "nodeIcon", "managedIcon",
            "enabledIcon", "alertIcon", "nodeTypeIcon",
            "badge" };

    /**
     * List of tags that are the attributes of the icons which are not the
     * direct member variables of the object, e.g., rowNum. These values are
     * read from the attributes map, so they are listed here separately.
     */
    public static String[] intAttrColumns = { "rowNum" };

    /**
     * List of tags that are the attributes of the icons which are not the
     * direct member variables of the object, e.g., partners, processes. These
     * values are read from the attributes map as Long values, thus they are
     * listed here separately.
     */
    public static String[] longAttrColumns = { "partners", "processes" };

    /** List of tags that should be interpreted as Alphanumerics. */
    public static String[] alphaNumericColumns = { "returnCode" };

    /**
     * Gets the Date comparator.
     */
    protected static Comparator getDateComparator (final String xmlTag,
            final boolean ascending) {
        // Rows that are not CCObject read as an empty string rather than null, so they skip the
        // null ordering below and go through date parsing.
        Comparator dateComparator = new Comparator () {
            public String tag = xmlTag != null ? xmlTag.toString () : "";
            // Holds the same array object as CCObjectTableModel.dateFormats, so changes to that
            // array's elements show up in later comparisons.
            private String[] formats = CCObjectTableModel.dateFormats;

            public int compare (Object o1, Object o2) {
                String s1 = (o1 instanceof CCObject) ? ((CCObject) o1)
                        .getAttribute (tag) : "";
                String s2 = (o2 instanceof CCObject) ? ((CCObject) o2)
                        .getAttribute (tag) : "";
                Date d1 = null;
                Date d2 = null;
                try {
                    // null dates to the beginning in ascending mode,
                    // and
                    // to the end in descending mode
                    if (s1 == null || s2 == null) {
                        if (ascending) {
                            if (s1 == null && s2 != null) {
                                return -1;
                            } else if (s2 == null && s1 != null) {
                                return 1;
                            } else {
                                return 0;
                            }
                        } else {
                            if (s1 == null && s2 != null) {
                                return 1;
                            } else if (s2 == null && s1 != null) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    }
                    // Both strings are parsed against the shared format list. Any exception thrown
                    // by either parse or by compareTo lands in the catch, and the pair then
                    // compares as equal.
                    d1 = CCFormatUtil
                            .formatStringToDate (formats, s1);
                    d2 = CCFormatUtil
                            .formatStringToDate (formats, s2);
                    // Descending swaps the operands, so an earlier date against a later one is
                    // negative ascending and positive descending.
                    if (ascending)
                        return d1.compareTo (d2);
                    else
                        return d2.compareTo (d1);

                } catch (Exception ex) {
                    // Don't report.
                }
                // Reached only after the try threw, so compare never throws for unparseable dates.
                return 0;
            }

            // Identity equality, the same as Object's default, so two comparators built for the
            // same tag and direction never count as equal.
            public boolean equals (Object o) {
                return this == o;
            }
        };
        return dateComparator;
    }

    /**
     * Gets the Alphanumeric comparator.
     */
    protected static Comparator getAlphaNumericComparator (final String xmlTag,
            final boolean ascending) {
        Comparator intComparator = new Comparator () {
            public String tag = xmlTag != null ? xmlTag.toString () : "";

            // Values that parse as int sort numerically and the rest by the collator, with every
            // numeric value ahead of every non-numeric one in ascending order. Example: 12, 7 and
            // E1 sort ascending as 7, 12, E1 and descending as E1, 12, 7.
            public int compare (Object o1, Object o2) {
                // A non-CCObject row or a missing or empty attribute becomes "0", so it sorts as
                // the integer zero, not as text.
                String s1 = (o1 instanceof CCObject) ? ((CCObject) o1).getAttribute (tag) != null && ((CCObject) o1).getAttribute (tag).length () != 0 ? ((CCObject) o1)
                        .getAttribute (tag)
                        : "0"
                        : "0";
                String s2 = (o2 instanceof CCObject) ? ((CCObject) o2).getAttribute (tag) != null && ((CCObject) o2).getAttribute (tag).length () != 0 ? ((CCObject) o2)
                        .getAttribute (tag)
                        : "0"
                        : "0";
                int a = 0;
                int b = 0;
                boolean isS1Int = true;
                boolean isS2Int = true;
                // Each side is parsed on its own. A value parseInt rejects, such as one outside
                // int range, is then treated as text.
                try {
                    a = Integer.parseInt (s1);
                } catch (NumberFormatException ex) {
                    isS1Int = false;
                }
                try {
                    b = Integer.parseInt (s2);
                } catch (NumberFormatException ex) {
                    isS2Int = false;
                }
                if (isS1Int == true && isS2Int == true) {
                    // Descending returns -1 when b < a, so the larger number comes first. Both
                    // branches return only -1, 0 or 1.
                    if (ascending)
                        return (a < b) ? -1 : (a == b) ? 0 : 1;
                    else
                        return (b < a) ? -1 : (a == b) ? 0 : 1;
                } else if (isS1Int == true && isS2Int == false) {
                    // Mixed pair: the numeric side goes first ascending and last descending.
                    if (ascending)
                        return -1;
                    else
                        return 1;
                } else if (isS1Int == false && isS2Int == true) {
                    if (ascending)
                        return 1;
                    else
                        return -1;
                } else {
                    // Neither side parses: locale-aware collation, with the operands swapped for
                    // descending.
                    if (ascending)
                        return collator.compare (s1, s2);
                    else
                        return collator.compare (s2, s1);
                }
            }

            public boolean equals (Object o) {
                return this == o;
            }
        };
        return intComparator;
    }

    /**
     * Gets the integer comparator.
     */
    protected static Comparator getIntegerComparator (final String xmlTag,
            final boolean ascending) {

        // Both priority columns sorted ascending use the comparator CCObject supplies for
        // relative_priority, even for the priority column. Descending falls through to the generic
        // comparator on the column's own tag. xmlTag must not be null here, since equals is called
        // on it.
        if (xmlTag.equals ("relative_priority")
                || xmlTag.equals ("priority")) {
            if (ascending == true)
                return CCObject.getIntegerComparator ("relative_priority");
        }
        Comparator intComparator = new Comparator () {
            public String tag = xmlTag != null ? xmlTag.toString () : "";

            public int compare (Object o1, Object o2) {
                // Missing, empty or non-CCObject values count as "0".
                String s1 = (o1 instanceof CCObject) ? ((CCObject) o1).getAttribute (tag) != null && ((CCObject) o1).getAttribute (tag).length () != 0 ? ((CCObject) o1)
                        .getAttribute (tag)
                        : "0"
                        : "0";
                String s2 = (o2 instanceof CCObject) ? ((CCObject) o2).getAttribute (tag) != null && ((CCObject) o2).getAttribute (tag).length () != 0 ? ((CCObject) o2)
                        .getAttribute (tag)
                        : "0"
                        : "0";
                // If either string is not a valid integer, both fall back to a case-insensitive
                // text compare. Example: "10" against "9" is positive numerically, though as text
                // "10" would sort before "9".
                try {
                    Integer i1 = new Integer (s1);
                    Integer i2 = new Integer (s2);
                    if (ascending)
                        return i1.compareTo (i2);
                    else
                        return i2.compareTo (i1);
                } catch (Exception ex) {
                    if (ascending)
                        return s1.compareToIgnoreCase (s2);
                    else
                        return s2.compareToIgnoreCase (s1);
                }
            }

            public boolean equals (Object o) {
                return this == o;
            }
        };
        return intComparator;
    }

    /**
     * Gets the icon comparator.
     */
    protected static Comparator getIconComparator (final String xmlTag,
            final boolean ascending) {
        // Alert icons get their own comparator. Every other icon tag goes to the node-icon
        // comparator, whose compare picks the value by the tag.
        Comparator iconComparator = null;

        if (xmlTag.equals ("alertIcon")) {
            iconComparator = new Comparator () { // comparator for alert icon
                public String tag = xmlTag != null ? xmlTag.toString () : "";

                // Orders by severity parsed as int, with the higher severity later in ascending
                // order. Ties are broken by eventId with the larger id first in both directions,
                // since that branch ignores ascending. Example ascending: severities 3 and 1
                // return 1; equal severities with event ids 40 and 25 return -1.
                public int compare (Object o1, Object o2) {
                    int retVal = 0;
                    try {
                        // Rows that are not CCAlert, or have no severity, get an empty string.
                        // parseInt rejects it, so such pairs compare as equal through the
                        // NumberFormatException handler.
                        String s1 = (o1 instanceof CCAlert) ? ((CCAlert) o1).getSeverity () != null ? ((CCAlert) o1)
                                .getSeverity () : ""
                                : "";
                        String s2 = (o2 instanceof CCAlert) ? ((CCAlert) o2).getSeverity () != null ? ((CCAlert) o2)
                                .getSeverity () : ""
                                : "";
                        int i1 = Integer.parseInt (s1);
                        int i2 = Integer.parseInt (s2);
                        if (i1 > i2) {
                            retVal = ascending ? 1 : -1;
                        } else if (i1 == i2) {
                            // Rows that are not CCObject fall back to toString for the event id. A
                            // non-numeric id is caught by the same handler and gives 0.
                            String e1 = o1 instanceof CCObject ? ((CCObject) o1)
                                    .getAttribute ("eventId") : o1
                                    .toString ();
                            String e2 = o2 instanceof CCObject ? ((CCObject) o2)
                                    .getAttribute ("eventId") : o2
                                    .toString ();
                            long eid1 = Long.parseLong (e1);
                            long eid2 = Long.parseLong (e2);
                            if (eid1 > eid2) {
                                retVal = -1;
                            } else if (eid1 == eid2) {
                                retVal = 0;
                            } else {
                                retVal = 1;
                            }
                        } else {
                            retVal = ascending ? -1 : 1;
                        }
                    } catch (NumberFormatException ex) {
                        // Don't report.
                        retVal = 0;
                    }
                    return retVal;
                }
            };
        } else {
            iconComparator = new Comparator () { // comparator for node icons
                public String tag = xmlTag != null ? xmlTag.toString () : "";

                public int compare (Object o1, Object o2) {
                    String s1 = null;
                    String s2 = null;
                    // Icon values are compared with String.compareTo, so the order follows
                    // character codes, not the collator. Non-CCNodeObject rows and null keys read
                    // as an empty string and sort first ascending.
                    if (xmlTag.equals ("nodeIcon")) {
                        s1 = (o1 instanceof CCNodeObject) ? ((CCNodeObject) o1)
                                .getIconKey () != null ? ((CCNodeObject) o1)
                                .getIconKey () : ""
                                : "";
                        s2 = (o2 instanceof CCNodeObject) ? ((CCNodeObject) o2)
                                .getIconKey () != null ? ((CCNodeObject) o2)
                                .getIconKey () : ""
                                : "";
                    } else if (xmlTag.equals ("managedIcon")) {
                        s1 = (o1 instanceof CCNodeObject) ? ((CCNodeObject) o1)
                                .getManagedNodeIconKey () != null ? ((CCNodeObject) o1)
                                .getManagedNodeIconKey ()
                                : ""
                                : "";
                        s2 = (o2 instanceof CCNodeObject) ? ((CCNodeObject) o2)
                                .getManagedNodeIconKey () != null ? ((CCNodeObject) o2)
                                .getManagedNodeIconKey ()
                                : ""
                                : "";
                    } else if (xmlTag.equals ("enabledIcon")) {
                        // Enabled rows become "enabled" and the rest an empty string, so ascending
                        // lists disabled rows first.
                        s1 = (o1 instanceof CCNodeObject) ? (((CCNodeObject) o1)
                                .isEnabled ()) ? "enabled" : "" : "";
                        s2 = (o2 instanceof CCNodeObject) ? (((CCNodeObject) o2)
                                .isEnabled ()) ? "enabled" : "" : "";
                    } else if (xmlTag.equals ("nodeTypeIcon")) {
                        // The node type is read only when both rows are CCObject. A CCObject that
                        // is not a CCNodeWithGroupInfo gets an empty string, while a pair with a
                        // non-CCObject leaves both strings null.
                        if (o1 instanceof CCObject && o2 instanceof CCObject) {
                            if (o1 instanceof CCNode.CCNodeWithGroupInfo)
                                s1 = ((CCNode) ((CCNode.CCNodeWithGroupInfo) o1)
                                        .getObject ()).getType ();
                            else
                                s1 = "";

                            if (o2 instanceof CCNode.CCNodeWithGroupInfo)
                                s2 = ((CCNode) ((CCNode.CCNodeWithGroupInfo) o2)
                                        .getObject ()).getType ();
                            else
                                s2 = "";
                        }
                    } else if (xmlTag.equals ("badge")) {
                        if (o1 instanceof CCObject && o2 instanceof CCObject) {
                            // Group-info wrappers report the wrapped node's status as returned,
                            // which can be null. Other CCObject rows map a null status to an empty
                            // string.
                            if (o1 instanceof CCNode.CCNodeWithGroupInfo) {
                                s1 = ((CCNode) ((CCNode.CCNodeWithGroupInfo) o1)
                                        .getObject ()).getStatus ();
                            } else {
                                s1 = ((CCObject) o1).getStatus ();
                                if (s1 == null) {
                                    s1 = "";
                                }
                            }

                            if (o2 instanceof CCNode.CCNodeWithGroupInfo) {
                                s2 = ((CCNode) ((CCNode.CCNodeWithGroupInfo) o2)
                                        .getObject ()).getStatus ();
                            } else {
                                s2 = ((CCObject) o2).getStatus ();
                                if (s2 == null) {
                                    s2 = "";
                                }
                            }
                        }
                    } // s1 and s2 stay null for any other icon
                    // A null on either side, from an unmatched tag or a null type or status,
                    // throws inside the try, and the pair compares as equal.
                    try {
                        if (ascending)
                            return s1.compareTo (s2); // String.compareTo()
                        else
                            return s2.compareTo (s1); // String.compareTo()
                    } catch (Exception ex) {
                        // Don't report.
                        return 0;
                    }
                }

                public boolean equals (Object o) {
                    return this == o;
                }
            };
        }
        return iconComparator;
    }

    /**
     * Gets the integer element comparator when the sorting column is INTEGER
     * and not a direct member variable of the row object, but is actually an
     * element in the object's attribute map.
     */
    protected static Comparator getIntegerAttributeComparator (
            final String xmlTag, final boolean ascending) {
        Comparator intAttrComparator = new Comparator () {
            public String tag = xmlTag != null ? xmlTag.toString () : "";

            public int compare (Object o1, Object o2) {
                int s1 = 0;
                int s2 = 0;
                // Reads the raw attributes map rather than getAttribute. A String value is parsed
                // with parseInt and an Integer is unboxed. A missing value, any other type or a
                // non-CCObject row counts as 0.
                if (o1 instanceof CCObject) {
                    Object val = ((CCObject) o1).getAttributes ().get (tag);
                    if (val instanceof String) {
                        s1 = Integer.parseInt (val.toString ());
                    } else if (val instanceof Integer) {
                        s1 = ((Integer) val).intValue ();
                    }
                }
                if (o2 instanceof CCObject) {
                    Object val = ((CCObject) o2).getAttributes ().get (tag);
                    if (val instanceof String) {
                        s2 = Integer.parseInt (val.toString ());
                    } else if (val instanceof Integer) {
                        s2 = ((Integer) val).intValue ();
                    }
                }
                // Example: rowNum values "3" (a String) and 12 (an Integer) compare as 3 against
                // 12, negative ascending and positive descending.
                try {
                    Integer i1 = new Integer (s1);
                    Integer i2 = new Integer (s2);
                    if (ascending)
                        return i1.compareTo (i2);
                    else
                        return i2.compareTo (i1);
                } catch (Exception ex) {
                    // Don't report.
                    return 0;
                }
            }

            public boolean equals (Object o) {
                return this == o;
            }
        };
        return intAttrComparator;
    }
    
    /**
     * Gets the long element comparator when the sorting column is Long
     * and not a direct member variable of the row object, but is actually an
     * element in the object's attribute map.
     */
    protected static Comparator getLongAttributeComparator (
            final String xmlTag, final boolean ascending) {
        Comparator longAttrComparator = new Comparator () {
            public String tag = xmlTag != null ? xmlTag.toString () : "";

            public int compare (Object o1, Object o2) {
                long s1 = 0;
                long s2 = 0;
                // A present value is cast to Long, while an absent value or a non-CCObject row
                // counts as 0. Example: partners 5 against an absent entry compares 5 with 0,
                // positive ascending.
                s1 = (o1 instanceof CCObject) ? ((CCObject) o1).getAttributes ().get (tag) != null ? ((Long)((CCObject) o1).getAttributes ().get (tag)).longValue ()
                        : 0
                        : 0;
                s2 = (o2 instanceof CCObject) ? ((CCObject) o2).getAttributes ().get (tag) != null ? ((Long)((CCObject) o2).getAttributes ().get (tag)).longValue ()
                        : 0
                        : 0;
                try {
                    Long i1 = new Long (s1);
                    Long i2 = new Long (s2);
                    if (ascending)
                        return i1.compareTo (i2);
                    else
                        return i2.compareTo (i1);
                } catch (Exception ex) {
                    // Don't report.
                    return 0;
                }
            }

            public boolean equals (Object o) {
                return this == o;
            }
        };
        return longAttrComparator;
    }    

    /**
     * Gets the String comparator.
     */
    protected static Comparator getStringComparator (final String xmlTag,
            final boolean ascending) {
        Comparator stringComparator = new Comparator () {
            public String tag = xmlTag != null ? xmlTag.toString () : "";

            public int compare (Object o1, Object o2) {
                // Non-CCObject rows read as an empty string, not null, so they are collated with
                // the other values instead of being moved to the start or end.
                String s1 = (o1 instanceof CCObject) ? ((CCObject) o1)
                        .getAttribute (tag) : "";
                String s2 = (o2 instanceof CCObject) ? ((CCObject) o2)
                        .getAttribute (tag) : "";
                if (s1 == null && s2 != null) {
                    // null to the beginning in ascending mode, and to the end
                    // in descending mode
                    if (ascending)
                        return -1;
                    else
                        return 1;
                } else if (s2 == null && s1 != null) {
                    if (ascending)
                        return 1;
                    else
                        return -1;
                } else if (s2 == null && s1 == null) {
                    return 0;
                }

                // The shared collator orders by the ResourceLoader locale, not raw character
                // codes; descending swaps the operands.
                try {
                    if (ascending)
                        return collator.compare (s1,
                                s2);
                    else
                        return collator.compare (s2,
                                s1);
                } catch (Exception ex) {
                    // Don't report.
                    return 0;
                }
            }

            public boolean equals (Object o) {
                return this == o;
            }
        };
        return stringComparator;
    }

    /**
     * Gets the String comparator that is case insensitive
     */
    public static Comparator getStringIgnoreCaseComparator () {
        Comparator comparator = new Comparator () {
            public int compare (Object o1, Object o2) {
                // Two Strings compare ignoring case, and other non-null pairs compare their
                // toString values the same way. A null sorts before any non-null value, and two
                // nulls are equal. Example: "apple" against "Banana" is negative.
                if (o1 instanceof String && o2 instanceof String) {
                    return ((String) o1)
                            .compareToIgnoreCase (((String) o2));
                } else if (o1 instanceof Object && o2 instanceof Object) {
                    return o1.toString ().compareToIgnoreCase (o2.toString ());
                } else if (o1 instanceof Object && o2 == null) {
                    return 1; // o1 > o2
                } else if (o1 == null && o2 instanceof Object) {
                    return -1; // o1 < o2
                } else {
                    return 0; // o1== o2
                }
            }
        };
        return comparator;
    }

    /**
     * Gets the comparator that handles almost all situations.
     */
    public static Comparator getComparator (String xmlTag, boolean ascending) {
        Comparator comparator = null;
        // The type defaults to string, so a tag in no list sorts as text. xmlTag must not be null,
        // since every lookup calls equals on it.
        int TYPE = STRING_COMPARATOR;
        boolean typeFound = false;
        int i;
        
        // Lists are checked in a fixed order: alphanumeric, date, integer, integer attribute,
        // icon, long attribute. A tag in several lists gets the first match. The arrays are public and mutable, so
        // changing them affects later lookups.
        for (i = 0; i < alphaNumericColumns.length; i++)
        {
            if (xmlTag.equals (alphaNumericColumns[i]))
            {
                TYPE = ALPHANUMERIC_COMPARATOR;
                typeFound = true;
                break;
            }
        }
        if (!typeFound) {
            for (i = 0; i < dateColumns.length; i++)
            {
                if (xmlTag.equals (dateColumns[i]))
                {
                    TYPE = DATE_COMPARATOR;
                    typeFound = true;
                    break;
                }
            }
        }

        if (!typeFound) {
            for (i = 0; i < intColumns.length; i++)
            {
                if (xmlTag.equals (intColumns[i]))
                {
                    TYPE = INTEGER_COMPARATOR;
                    typeFound = true;
                    break;
                }
            }
        }

        if (!typeFound) {
            for (i = 0; i < intAttrColumns.length; i++)
            {
                if (xmlTag.equals (intAttrColumns[i]))
                {
                    TYPE = INTEGER_ATTR_COMPARATOR;
                    typeFound = true;
                    break;
                }
            }
        }

        if (!typeFound) {
            for (i = 0; i < iconColumns.length; i++)
            {
                if (xmlTag.equals (iconColumns[i]))
                {
                    TYPE = ICON_COMPARATOR;
                    typeFound = true;
                    break;
                }
            }
        }

        if (!typeFound) {
            for (i = 0; i < longAttrColumns.length; i++)
            {
                if (xmlTag.equals (longAttrColumns[i]))
                {
                    // Long-attribute tags return straight away; they have no type constant and
                    // never reach the switch.
                    return getLongAttributeComparator (xmlTag, ascending);
                }
            }
        }

        // Example: returnCode selects the alphanumeric comparator, priority the integer one,
        // rowNum the integer-attribute one and nodeIcon the icon one.
        switch (TYPE) {
        case (STRING_COMPARATOR):
            comparator = getStringComparator (xmlTag, ascending);
            break;
        case (INTEGER_COMPARATOR):
            comparator = getIntegerComparator (xmlTag, ascending);
            break;
        case (DATE_COMPARATOR):
            comparator = getDateComparator (xmlTag, ascending);
            break;
        case (INTEGER_ATTR_COMPARATOR):
            comparator = getIntegerAttributeComparator (xmlTag, ascending);
            break;
        case (ICON_COMPARATOR):
            comparator = getIconComparator (xmlTag, ascending);
            break;
        case (ALPHANUMERIC_COMPARATOR):
            comparator = getAlphaNumericComparator (xmlTag, ascending);
            break;
        default:
            comparator = getStringComparator (xmlTag, ascending);
            break;
        }
        return comparator;
    }
}
