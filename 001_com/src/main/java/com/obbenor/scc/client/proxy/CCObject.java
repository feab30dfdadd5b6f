/*
 * Models a generic configuration object as a string-keyed attribute map with a parent, a keyed
 * child list and a listener list, plus static helpers that the rest of the client shares. Indexed
 * lists live in the map as an empty base key plus dense entries named key.subkey[0], key.subkey[1]
 * and so on; the array helpers read and write that form. The attribute map is guarded by a fair
 * read/write lock, children by childLock and listeners by listenerLock, and broadcast notifies a
 * snapshot of the listeners. Audit records flow through processAuditLogDelta, which parses the
 * previous and current XML into objects and passes them to processWFSLC, processDVG,
 * processReports or computeDelta. Those methods compare the two attribute maps, fold changed
 * indexed lists into comma strings, drop ignored keys, and append one CCObjectDelta per remaining
 * change to a CCOrderedList.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.WCRegexTransformer;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.services.audit.AuditLog;
import com.obbenor.scc.client.gui.build.slc.simple.SimpleSlcGroupConstants;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.LicenseKeyUtils;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.web.client.data.CCWObject;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Delta;
import com.obbenor.scc.common.nodeconfig.DeltaElement;
import com.obbenor.scc.common.nodeconfig.Initparms;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Natural ordering (compareTo) is by id, ignoring case. Identity for lookups is getKey, the
 * upper-cased "type_id" string, which the child methods and several comparators rely on.
 */
public class CCObject implements Constants, SimpleSlcGroupConstants, Serializable, Comparable {

    private static final Logger logger = Logger.Factory.getLogger(CCObject.class);
    /**
     * Shared resource factory; the delta builders use it only to fetch the localized labels that
     * prefix milestone and criteria change rows.
     */
    protected static ResourcesFactory rf = ResourcesFactory.getInstance();

    /**
     * Typed empty arrays handed to toArray so the result has the right runtime element type
     * without allocating a new zero-length array each time.
     */
    public static final CCObject[] EMPTY_OBJECT_ARRAY = new CCObject[0];

    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    public static final CCListener[] EMPTY_LISTENER_ARRAY = new CCListener[0];

    public static final String XML_FIRSTLINE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

    /**
     * dump indents with substring(0, level * 4) of this string, so the nesting depth dump can
     * indent is bounded by its length; a deeper level makes substring throw.
     */
    public static final String BLANKS = "                                                      ";

    /**
     * Codes that pick a branch in CCComparator.compare; a code that matches no branch makes
     * compare return 0 for every pair.
     */
    private static final int COMPARATOR_TYPE_STRING = 1;
    private static final int COMPARATOR_TYPE_INTEGER = 2;
    private static final int COMPARATOR_TYPE_DATE = 3;
    private static final int COMPARATOR_TYPE_ALERT = 4;
    private static final int COMPARATOR_TYPE_DESC_STRING = 5;
    private static final int COMPARATOR_TYPE_DATE_ALERT = 6;
    private static final int COMPARATOR_TYPE_DATE_WALERT = 7;
    private static final int COMPARATOR_TYPE_DATE2 = 8;
    private static final int COMPARATOR_TYPE_VERSION = 9;

    /**
     * Fair lock over the attribute map, so waiting writers are not starved by a steady flow of
     * readers. It covers only the call itself: getAttributes hands out the map, and changes made
     * through that reference take no lock.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);
    /**
     * Marker value that computeDelta treats as an empty string, both when deciding whether a key
     * changed and when it fills in the reported values.
     */
    public static final String NULL_DATA = "'~[DATA]'";

    CCObject parent;
    /**
     * prefix is the element prefix getXMLString passes to XMLProcessor. id caches the "id"
     * attribute for getId and is refreshed only by setId and the constructors.
     */
    String prefix = "PREFIX", id;
    /**
     * Cached result of getKey; setId and setType reset it to null. Changing "id", "_type" or
     * "name" through any other path leaves the cached key stale.
     */
    String key = null;
    /**
     * Attribute names that validate insists on; null means validate checks nothing.
     */
    String[] requiredTags = null;

    protected Map attributes;

    /**
     * Handed to each CCChildren list when it is created. getChild does an exact-key lookup in it
     * and addChild checks it for duplicates, but this class never writes to it directly.
     */
    protected Map childrenMap = new HashMap();

    /**
     * Maps a type code to a display name for the "_typeName" attribute. The constructors and
     * setType fall back differently when a code is missing.
     */
    protected static HashMap typeNameLookup = new HashMap();

    /**
     * Lower-cased attribute names that shouldRemoveKey drops from audit deltas. Only the presence
     * of a key matters; the values are empty strings.
     */
    private static final Map<String, String> KEYS_TO_REMOVE = new HashMap<String, String>();

    // keys whose values are masked with "***" in audit deltas
    private static final Map<String, String> PASSWORD_KEYS;

    static {
        // Both numeric codes and letter codes are registered, so a "_type" in either form resolves
        // to the same display name.
        typeNameLookup.put("0", "Control Center");
        typeNameLookup.put("1", "Connect:Direct");
        typeNameLookup.put("2", "Connect:Enterprise");
        typeNameLookup.put("3", "Sterling B2B Integrator");
        typeNameLookup.put("5", "Connect:Express");
        typeNameLookup.put("6", "IBM QuickFile");
        typeNameLookup.put("7", "MQ MFT");
        typeNameLookup.put("8", "SSP");
        typeNameLookup.put("CC", "Control Center");
        typeNameLookup.put("CD", "Connect:Direct");
        typeNameLookup.put("CE", "Connect:Enterprise");
        typeNameLookup.put("CX", "Connect:Express");
        typeNameLookup.put("SSP", "SSP");
        typeNameLookup.put("MQMFT", "MQMFT");
        typeNameLookup.put("ADHOC", "IBM QuickFile");
        typeNameLookup.put("GIS", "Sterling B2B Integrator");
        typeNameLookup.put("FTP", "File Transfer Protocol");
        typeNameLookup.put("CCP", "Control Center Process");
        typeNameLookup.put("CDP", "Connect:Direct Process");
        typeNameLookup.put("CEP", "Connect:Enterprise Process");
        typeNameLookup.put("SIP", "Sterling B2B Integrator Process");
        typeNameLookup.put("AC", "Action");
        typeNameLookup.put("AL", "Alert");
        typeNameLookup.put("GR", "Group");
        typeNameLookup.put("OL", "List");
        typeNameLookup.put("RO", "Role");
        typeNameLookup.put("RU", "Rule");
        typeNameLookup.put("SL", "SLA");
        typeNameLookup.put("US", "User");

        // Looked up with containsKey on the exact attribute name inside computeDelta, so the match
        // is case-sensitive. A key listed here shows "***" for both the old and the new value.
        PASSWORD_KEYS = new HashMap();
        PASSWORD_KEYS.put("password", "");
        PASSWORD_KEYS.put("local_password", "");
        PASSWORD_KEYS.put("_local_password", "");
        PASSWORD_KEYS.put("passphrase", "");
        PASSWORD_KEYS.put("cert.passphrase", "");
        PASSWORD_KEYS.put("pass", "");
        PASSWORD_KEYS.put("passverify", "");
        PASSWORD_KEYS.put("_securityidpass", "");
        PASSWORD_KEYS.put("_securityidpassverify", "");
        PASSWORD_KEYS.put("emailuserpassword", "");
        PASSWORD_KEYS.put("trapentry.community", "");
        PASSWORD_KEYS.put("aclentry.community", "");

        // Stored in lower case because shouldRemoveKey lower-cases the incoming key before the
        // lookup; mixed-case names are therefore entered through toLowerCase.
        KEYS_TO_REMOVE.put("xml", "");
        KEYS_TO_REMOVE.put("sort", "");
        KEYS_TO_REMOVE.put("columns", "");
        KEYS_TO_REMOVE.put("_readonly", "");
        KEYS_TO_REMOVE.put("effectivematch", "");
        KEYS_TO_REMOVE.put("maxProcessQueueEventSize".toLowerCase(), "");
        KEYS_TO_REMOVE.put("_OS_TYPE".toLowerCase(), "");
        KEYS_TO_REMOVE.put("adjacent_node".toLowerCase(), "");
        KEYS_TO_REMOVE.put("max_sessions".toLowerCase(), "");
        KEYS_TO_REMOVE.put("max_pacing_size".toLowerCase(), "");
        KEYS_TO_REMOVE.put("max_ru_size".toLowerCase(), "");
    }

    // these values are case-insensitive when determining whether a UNIX
    // functional authority
    // has changed
    private static final Map<String, String> UNIX_FUNCTIONAL_AUTH_CASE_INSENSITIVE_VALS = new HashMap<String, String>();

    static {
        // shouldRemoveKey lower-cases both sides and tests the current value against these keys,
        // so a change from "Y" to "y" counts as no change, while "Yes" to "yes" is still reported.
        UNIX_FUNCTIONAL_AUTH_CASE_INSENSITIVE_VALS.put("y", "");
        UNIX_FUNCTIONAL_AUTH_CASE_INSENSITIVE_VALS.put("n", "");
        UNIX_FUNCTIONAL_AUTH_CASE_INSENSITIVE_VALS.put("a", "");
    }

    private static final String USER_ACCOUNT_STATUS_KEY = "accountStatus";
    /**
     * computeDelta swaps the stored one-letter status for a word, for example "s" becomes
     * "suspended". The "" entry keeps an empty status empty; any other unlisted code maps to null.
     */
    private static final Map<String, String> USER_ACCOUNT_STATUS_MAP;

    static {
        USER_ACCOUNT_STATUS_MAP = new HashMap<String, String>();
        USER_ACCOUNT_STATUS_MAP.put("a", "active");
        USER_ACCOUNT_STATUS_MAP.put("i", "inactive");
        USER_ACCOUNT_STATUS_MAP.put("s", "suspended");
        USER_ACCOUNT_STATUS_MAP.put("", "");
    }

    /**
     * Guards the listeners list: every add, remove, clear and snapshot happens inside a block on
     * this object.
     */
    protected Object listenerLock = new Object();

    /**
     * Guards children during lookup, add, remove and lazy creation; getChildren still returns the
     * live list to its caller.
     */
    protected Object childLock = new Object();

    /**
     * Both lists are created lazily on first use, so null means none were ever added.
     */
    protected ArrayList listeners = null;

    protected ArrayList children = null;

    /**
     * Writes an array attribute in one of two forms. With a null subkey the trimmed values are
     * joined by commas into one entry, e.g. {" a", "b "} gives key="a,b". With a subkey, every old
     * entry is removed first, then key is set to "" and each trimmed value is stored under
     * key.subkey[i]; for key "nodes", subkey "node" and {"x","y"} that gives nodes="",
     * nodes.node[0]="x" and nodes.node[1]="y". A null values array, or an empty one, leaves the
     * array removed.
     */
    public static void setAttributeArray(Map map, String key, String subkey, String[] values) {
        // assert map and key are not null
        assert (map != null && key != null);
        if (subkey == null) {
            // concatenate by , and set single tag
            StringBuffer buffer = new StringBuffer();
            // The null test in the loop condition makes a null values array produce an empty
            // string, which then removes the key.
            for (int i = 0; values != null && i < values.length; i++) {
                if (buffer.length() > 0) {
                    buffer.append(",");
                }
                buffer.append(values[i].trim());
            }
            String value = buffer.toString();

            // An empty join removes the key rather than storing "", e.g. values {""}; values
            // {"",""} still join to "," and are stored.
            if (value.equals("")) {
                map.remove(key);
            } else {
                map.put(key, value);
            }
        } else {
            // remove all of the old values
            removeAttributeArray(map, key, subkey);

            // if the values array is empty then there is nothing left to do
            if (values == null || values.length == 0) {
                return;
            }

            // insert an empty tag for the list key itself
            map.put(key, "");

            // iterate over subtags
            String tagPrefix = key + "." + subkey + "[";
            // Indices are written densely from 0, which getAttributeArray relies on because it
            // stops reading at the first missing index.
            if (values != null) {
                for (int i = 0; i < values.length; i++) {
                    assert (values[i] != null) : "'null' values are not allowed in values array";
                    // obtain value from the set
                    String value = values[i].trim();
                    // put item in map, keyed by key.subkey[i]
                    String curKey = tagPrefix + i + "]";
                    map.put(curKey, value);
                }
            }
        }
    }

    /**
     * Reads the indexed array and parses each entry with Integer.parseInt; a non-numeric entry
     * throws NumberFormatException to the caller, and an absent array gives an empty int array.
     */
    public static int[] getAttributeIntArray(Map map, String key, String subkey) {
        // assert map, key and subkey are not null
        assert (map != null && key != null && subkey != null);
        // invoke util method
        String[] strings = getAttributeArray(map, key, subkey);
        int values[] = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            values[i] = Integer.parseInt(strings[i]);
        }
        return values;
    }

    /**
     * Reads either array form. With a null subkey the single value is split on commas and each
     * part trimmed; a missing key gives an empty array, but a key holding "" gives a one-element
     * array {""}, because split keeps that single empty part. With a subkey it probes
     * key.subkey[0], [1], ... and stops at the first missing index, so a gap hides every later
     * entry.
     */
    public static String[] getAttributeArray(Map map, String key, String subkey) {
        // assert map and key are not null
        assert (map != null && key != null);
        if (subkey == null) {
            // obtain single row, split by commas
            String value = (String) map.get(key);
            String[] values = (value != null) ? value.split(",") : EMPTY_STRING_ARRAY;
            // trim each of the strings
            for (int i = 0; values != null && i < values.length; i++) {
                values[i] = values[i].trim();
            }
            return values;
        } else {
            // use a list to collect multiple tags/values
            ArrayList list = new ArrayList();

            // formulate a tag name like 'key.subkey[0]'
            int index = 0;
            String tagPrefix = key + "." + subkey + "[";

            // iterate over all index values until no more are found
            String value = (String) map.get(tagPrefix + index + "]");
            // Each probe is a separate map lookup; for nodes/node the keys tried are
            // "nodes.node[0]", "nodes.node[1]" and so on until one is absent.
            while (value != null) {
                // trim and add the value to the list
                list.add(value.trim());
                // look for next value in array
                index++;
                value = (String) map.get(tagPrefix + index + "]");
            }

            // return the complete array
            return (String[]) list.toArray(EMPTY_STRING_ARRAY);
        }
    }

    /**
     * Flattens an array attribute to text. A null subkey returns the raw stored value or "" when
     * absent; otherwise the entries, already trimmed by getAttributeArray, are joined with "," and
     * no spaces, so {"a","b"} gives "a,b".
     */
    public static String getAttributeArrayAsString(Map map, String key, String subkey) {
        if (subkey == null) {
            String value = (String) map.get(key);
            return (value != null) ? value : "";
        } else {
            String[] array = getAttributeArray(map, key, subkey);
            StringBuffer b = new StringBuffer();
            for (int i = 0; i < array.length; i++) {
                b.append(array[i]);
                if (i < array.length - 1)
                    b.append(",");
            }
            return b.toString();
        }
    }

    /**
     * Removes the base key and, when a subkey is given, every entry whose name starts with
     * "key.subkey[". Both array forms can therefore be cleared with one call. With a null subkey
     * only the single comma-joined entry goes.
     */
    public static void removeAttributeArray(Map map, String key, String subkey) {
        assert (map != null && key != null);
        // remove non-indexed tag
        map.remove(key);
        // remove all the indexed items including this new one
        // must have a subkey to remove
        if (subkey != null) {
            // iterate through the hashmap looking for keys that will start with
            // val
            String tagPrefix = key + "." + subkey + "[";

            // have to build the list of tags to delete separately from the
            // deletes or you get 'concurrent modification' exceptions
            // remove all of the old values
            Object[] keys = map.keySet().toArray(new Object[0]);

            for (int i = 0; i < keys.length; i++) {
                // Matching is a plain prefix test on the key's string form, so entries with any
                // index, including gaps or multi-digit indices, are removed.
                if (keys[i].toString().startsWith(tagPrefix)) {
                    map.remove(keys[i]);
                }
            }
        }
    }

    /**
     * Each factory returns a new CCComparator bound to one attribute name and one type code; see
     * CCComparator.compare for how each code orders values.
     */
    public static final Comparator getIntegerComparator(String tagName) {
        return new CCComparator(tagName, COMPARATOR_TYPE_INTEGER);
    }

    public static final Comparator getStringComparator(String tagName) {
        return new CCComparator(tagName, COMPARATOR_TYPE_STRING);
    }

    /**
     * Builds one string comparator per tag; ties on the first tag are broken by the next, in array
     * order.
     */
    public static final Comparator getStringComparatorForMultipleValues(String[] tagNames) {
        return new CCComparatorForMultipleValues(tagNames, COMPARATOR_TYPE_STRING);
    }

    public static final Comparator getStringDescComparator(String tagName) {
        return new CCComparator(tagName, COMPARATOR_TYPE_DESC_STRING);
    }

    public static final Comparator getDateAlertComparator(String tagName) {
        return new CCComparator(tagName, COMPARATOR_TYPE_DATE_ALERT);
    }

    public static final Comparator getDate2Comparator(String tagName) {
        return new CCComparator(tagName, COMPARATOR_TYPE_DATE2);
    }

    public static final Comparator getWDateAlertComparator(String tagName) {
        return new CCComparator(tagName, COMPARATOR_TYPE_DATE_WALERT);
    }

    public static final Comparator getDateComparator(String tagName) {
        return new CCComparator(tagName, COMPARATOR_TYPE_DATE);
    }

    public static final Comparator getAlertComparator(String tagName) {
        return new CCComparator(tagName, COMPARATOR_TYPE_ALERT);
    }

    public static final Comparator getVersionComparator(String tagName) {
        return new CCComparator(tagName, COMPARATOR_TYPE_VERSION);
    }

    /**
     * Encodes a bean with XMLEncoder into a fixed file in the user's home directory, reads the
     * text back and deletes the file. The method is static synchronized, so two callers never
     * write the same file at once. Any exception is logged and the result is "".
     */
    public static final synchronized String getXMLFromBean(Object bean) {

        try {
            String fileWithFullPath =
                    System.getProperty("user.home") + FileUtil.FILE_SEPARATOR + "repfile.xml";
            File temp = new File(fileWithFullPath);
            XMLEncoder e = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(temp)));
            e.writeObject(bean);
            e.close();

            String repbeanxml = FileUtil.readFile(temp).toString();
            FileUtil.deleteFile(fileWithFullPath);
            return repbeanxml;
        } catch (Exception ex) {
            logger.warn(ex);
        }
        return "";
    }

    /**
     * Writes the XML to a fixed file in the home directory, checks it, then decodes one object
     * with XMLDecoder and deletes the file in the finally block. On any exception, including a
     * failed check, it logs and returns "" rather than null, so callers test the result with
     * instanceof, as processAuditLogDelta does.
     */
    public static final synchronized Object getBeanFromXML(String xml) {

        try {
            String fileWithFullPath =
                    System.getProperty("user.home") + FileUtil.FILE_SEPARATOR + "rep.xml";
            File temp = new File(fileWithFullPath);
            FileUtil.writeToFileWithOutUsingTempFiles(temp, xml);
            // The check must run before the decoder is built and readObject is called; if it
            // throws, control jumps to the outer catch and nothing is decoded.
            checkReportBeanXML(temp);
            XMLDecoder decoder =
                    new XMLDecoder(new BufferedInputStream(new FileInputStream(temp)));
            try {
                decoder.setExceptionListener(new XMLDecoderExceptionListener());
                Object result = decoder.readObject();
                return result;
            } finally {
                decoder.close();
                FileUtil.deleteFile(fileWithFullPath);
            }
        } catch (Exception ex) {
            logger.warn(ex);
        }
        return "";
    }

    /** What the bean XML of a saved report names: the classes it holds and the methods and properties that fill them. */
    private static final List REPORT_BEAN_NAMES = Arrays.asList(new String[] {"class=java.beans.XMLDecoder",
            "class=com.obbenor.scc.client.proxy.CCReportBean", "class=java.lang.Object", "class=java.lang.String",
            "class=java.util.HashMap", "class=java.util.Hashtable", "class=java.util.ArrayList", "class=java.util.Vector",
            "class=java.util.LinkedList", "class=java.util.HashSet", "class=java.util.LinkedHashSet", "class=java.util.Date", "method=put", "method=add",
            "property=id", "property=desc", "property=values", "property=type"});

    /** Throws unless the bean XML in the file names only what a saved report holds, so that decoding it builds and calls nothing else. */
    public static final void checkReportBeanXML(File file) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Turning on this parser feature makes parsing fail on any document that carries a
        // DOCTYPE, so no entity declarations can change the content being checked.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.newSAXParser().parse(file, new DefaultHandler() {
            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                for (int i = 0; i < attributes.getLength(); i++) {
                    // Every attribute of every element is reduced to "name=value"; for example,
                    // class="java.util.HashMap" gives "class=java.util.HashMap", which is listed,
                    // while "class=java.io.File" is not and ends the parse with a SAXException.
                    String name = attributes.getQName(i) + "=" + attributes.getValue(i);
                    // Any value is accepted for the version, id, idref, index and length
                    // attributes. Element names are not checked, only their attributes.
                    if (!name.matches("(version|id|idref|index|length)=.*") && !REPORT_BEAN_NAMES.contains(name)) {
                        throw new SAXException("Not a report bean: " + name);
                    }
                }
            }
        });
    }

    /**
     * Sorts by the integer "_seqNum". Non-CCObject items and objects whose _seqNum is missing or
     * not numeric all count as -1 through getIntAttribute, so they sort first.
     */
    public static Comparator compareBySeqNum = new Comparator() {
        public int compare(Object o1, Object o2) {
            int i1 =
                    (o1 instanceof CCObject) ? ((CCObject) o1).getIntAttribute("_seqNum") : -1;
            int i2 =
                    (o2 instanceof CCObject) ? ((CCObject) o2).getIntAttribute("_seqNum") : -1;
            Integer I1 = new Integer(i1);
            Integer I2 = new Integer(i2);
            return I1.compareTo(I2);
        }

        public boolean equals(Object o) {
            return (this == o);
        }
    };

    /**
     * Sorts by the added-time string for CCConfig items and by toString for anything else. If
     * either string is null the pair counts as equal. The comparison is by characters, so "9"
     * sorts after "10".
     */
    public static Comparator compareByVersionId = new Comparator() {
        public int compare(Object o1, Object o2) {
            String s1 =
                    (o1 instanceof CCConfig) ? ((CCConfig) o1).getAddedTime() : o1.toString();
            String s2 =
                    (o2 instanceof CCConfig) ? ((CCConfig) o2).getAddedTime() : o2.toString();
            if (s1 == null || s2 == null)
                return 0;
            else
                return s1.compareTo(s2);
        }

        public boolean equals(Object o) {
            return (this == o);
        }
    };

    /**
     * Case-insensitive ascending order by id; non-CCObject items use toString, and null items or
     * null ids compare as "".
     */
    public static Comparator compareById = new Comparator() {
        public int compare(Object o1, Object o2) {
            String s1 = (o1 instanceof CCObject) ? ((CCObject) o1).getId() : ((o1 == null) ? null : o1.toString());
            String s2 = (o2 instanceof CCObject) ? ((CCObject) o2).getId() : ((o2 == null) ? null : o2.toString());
            if (s1 == null)
                s1 = "";
            if (s2 == null)
                s2 = "";
            return s1.compareToIgnoreCase(s2);
        }

        public boolean equals(Object o) {
            return (this == o);
        }
    };

    /**
     * Same key extraction as compareById, but the operands are swapped, so the resulting order is
     * descending by id.
     */
    public static Comparator compareByIdASC = new Comparator() {
        public int compare(Object o1, Object o2) {
            String s1 = (o1 instanceof CCObject) ? ((CCObject) o1).getId() : ((o1 == null) ? null : o1.toString());
            String s2 = (o2 instanceof CCObject) ? ((CCObject) o2).getId() : ((o2 == null) ? null : o2.toString());
            if (s1 == null)
                s1 = "";
            if (s2 == null)
                s2 = "";
            return s2.compareToIgnoreCase(s1);
        }

        public boolean equals(Object o) {
            return (this == o);
        }
    };

    /**
     * Case-sensitive variant of compareById; String.compareTo puts upper-case letters before
     * lower-case, so "Zeta" sorts before "alpha".
     */
    public static Comparator compareByIdCaseSensitive = new Comparator() {
        public int compare(Object o1, Object o2) {
            String s1 = (o1 instanceof CCObject) ? ((CCObject) o1).getId() : ((o1 == null) ? null : o1.toString());
            String s2 = (o2 instanceof CCObject) ? ((CCObject) o2).getId() : ((o2 == null) ? null : o2.toString());
            if (s1 == null)
                s1 = "";
            if (s2 == null)
                s2 = "";
            return s1.compareTo(s2);
        }

        public boolean equals(Object o) {
            return (this == o);
        }
    };

    /**
     * Orders health objects by the id of their parent node, ignoring case. A parent that is not a
     * CCNode contributes its toString. A pair that is not both CCServerHealth compares as equal
     * ("" vs "").
     */
    public static Comparator compareByHealthId = new Comparator() {
        public int compare(Object o1, Object o2) {
            String s1 = "";
            String s2 = "";
            if (o1 instanceof CCServerHealth && o2 instanceof CCServerHealth) {
                CCObject parent1 = ((CCServerHealth) o1).getParent();
                CCObject parent2 = ((CCServerHealth) o2).getParent();
                s1 = (parent1 instanceof CCNode) ? ((CCNode) parent1).getId() : parent1.toString();
                s2 = (parent2 instanceof CCNode) ? ((CCNode) parent2).getId() : parent2.toString();
            }
            return s1.compareToIgnoreCase(s2);
        }

        public boolean equals(Object o) {
            return (this == o);
        }
    };

    /**
     * Sorts by the integer "priority" attribute ascending; missing or non-numeric priorities and
     * non-CCObject items count as -1 and sort first.
     */
    public static Comparator compareByPriority = new Comparator() {
        public int compare(Object o1, Object o2) {
            int i1 =
                    (o1 instanceof CCObject) ? ((CCObject) o1).getIntAttribute("priority") : -1;
            int i2 =
                    (o2 instanceof CCObject) ? ((CCObject) o2).getIntAttribute("priority") : -1;
            Integer I1 = new Integer(i1);
            Integer I2 = new Integer(i2);
            return I1.compareTo(I2);
        }

        public boolean equals(Object o) {
            return (this == o);
        }
    };

    public CCObject getParent() {
        return parent;
    }

    /**
     * Builds a resource key from the type, e.g. type "US" gives "icon.US"; an object without a
     * type gives "icon.".
     */
    public String getTypeIconKey() {
        return "icon." + getType();
    }

    public String getSeqNum() {
        return getAttribute("_seqNum");
    }

    /**
     * Reads the "id" attribute once and caches it. While the attribute is absent the field stays
     * null and each call reads the map again. After caching, only setId changes the returned
     * value.
     */
    public String getId() {
        if (this.id == null) {
            this.id = getAttribute("id");
        }
        return id;
    }

    /**
     * Keeps the cached field and the attribute in step; a null id removes the attribute, since
     * setAttribute removes keys for null values. It clears the cached key so getKey rebuilds it
     * with the new id.
     */
    public void setId(String id) {
        this.id = id;
        setAttribute("id", id);
        key = null;
    }

    /**
     * Never returns null; an object without "_type" reports "".
     */
    public String getType() {
        String s = getAttribute("_type");
        if (s == null)
            s = "";
        return s;
    }

    /**
     * Besides storing the type, this clears the cached key and recomputes "_typeName", using
     * "Unknown" for codes missing from typeNameLookup. The protected constructor uses the code
     * itself in that case.
     */
    public void setType(String type) {
        setAttribute("_type", type);
        key = null;
        String typeName = (String) typeNameLookup.get(type);
        if (typeName == null)
            typeName = "Unknown";
        attributes.put("_typeName", typeName);
    }

    public String getTypeName() {
        return getAttribute("_typeName");
    }

    /**
     * Builds and caches (type + "_" + id) in upper case; for example, type "US" with id "admin"
     * gives "US_ADMIN". It falls back to the "name" attribute when there is no id. With neither,
     * it returns "" without caching, and addChild then skips that child.
     */
    public String getKey() {
        if (key != null)
            return key;
        String type = getType();
        String id = getId();
        if (id == null)
            id = getAttribute("name");
        if (id == null)
            return "";
        this.key = (type + "_" + id).toUpperCase();

        return this.key;
    }

    public String getVersion() {
        return getAttribute("ver");
    }

    public String getDescription() {
        return getAttribute("desc");
    }

    /**
     * Wraps "_message" for HTML display. While more than 70 characters remain, it takes the first
     * 70, breaks at the last space among them, drops that space and appends "<BR>"; without a
     * space it cuts hard at 70. A 100-character message without spaces becomes its first 70
     * characters, "<BR>", then the other 30. Null is returned when the message is absent or empty.
     */
    public String getMessage() {
        int lineLength = 70;
        String s = getAttribute("_message");
        StringBuffer sb = new StringBuffer();
        if (s != null && s.length() > lineLength) {
            while (s.length() > lineLength) {
                String temp = s.substring(0, lineLength);
                int x = temp.lastIndexOf(" ");
                if (x > -1) {
                    sb.append(s.substring(0, x));
                    s = s.substring(x + 1);
                } else {
                    sb.append(temp);
                    s = s.substring(lineLength);
                }
                sb.append("<BR>");
            }
            sb.append(s);
        } else if (s != null) {
            sb.append(s);
        }
        String s1 = "<html>" + sb.toString() + "</html>";
        // The emptiness test uses the built text, not the wrapped string, so an absent or ""
        // message returns null instead of "<html></html>".
        if (sb.length() < 1)
            return null;
        return s1;
    }

    /**
     * Uses getBooleanAttribute, so an "enabled" attribute that is present but blank counts as
     * true, while an absent one counts as false.
     */
    public boolean isEnabled() {
        return getBooleanAttribute("enabled");
    }

    public void setDescription(String description) {
        setAttribute("desc", description);
    }

    public String[] getDvgIds() {
        return getAttributeArray(getAttributes(), "visibilityGroups", "visibilityGroup");
    }

    /**
     * getAttributeArray never returns null, so the null result here only means the object has no
     * visibility-group entries; otherwise the first indexed entry is returned.
     */
    public String getVisibilityGroup() {
        String[] dvgs = getAttributeArray(getAttributes(), "visibilityGroups", "visibilityGroup");
        if (dvgs == null || dvgs.length == 0) {
            return null;
        }
        return dvgs[0];
    }

    /**
     * Exact, case-sensitive comparison against each indexed visibility-group entry.
     */
    public boolean hasDvgInRoleDefinition(String dvgId) {
        String[] dvgIds = getDvgIds();
        for (int i = 0; i < dvgIds.length; i++) {
            if (dvgIds[i].equals(dvgId))
                return true;
        }
        return false;
    }

    public String[] getGroupIds() {
        return getAttributeArray(getAttributes(), "serverGroups", "serverGroup");
    }

    /**
     * Exact, case-sensitive comparison against each indexed server-group entry.
     */
    public boolean hasGroupInRoleDefinition(String groupId) {
        String[] groupIds = getGroupIds();
        for (int i = 0; i < groupIds.length; i++) {
            if (groupIds[i].equals(groupId))
                return true;
        }
        return false;
    }

    /**
     * True only if every server group listed on this object appears among the user's groups. An
     * object listing no groups returns false. For needed {a,b} and user groups {b}, the search for
     * "a" fails and the loops stop with false.
     */
    public boolean hasAllGroups(CCUser user) {
        boolean hasGroup = true;
        String neededGroupIds[] = getAttributeArray(getAttributes(), "serverGroups", "serverGroup");
        String haveGroupIds[] = user.getServerGroupIds();
        if (neededGroupIds == null || neededGroupIds.length == 0)
            return false;
        // The outer loop ends as soon as one needed id is not found, because hasGroup stays false;
        // the inner loop ends at the first match.
        for (int i = 0; i < neededGroupIds.length && hasGroup; i++) {
            hasGroup = false;
            for (int j = 0; j < haveGroupIds.length && hasGroup == false; j++) {
                if (neededGroupIds[i].equals(haveGroupIds[j]))
                    hasGroup = true;
            }
        }
        return hasGroup;
    }

    /**
     * Same containment test over the indexed "nodes" list and the user's server ids, but without
     * the empty check: an object listing no nodes leaves hasNode at its initial true.
     */
    public boolean hasAllNodes(CCUser user) {
        boolean hasNode = true;
        String neededNodeIds[] = getAttributeArray(getAttributes(), "nodes", "node");
        String haveNodeIds[] = user.getServerIds();
        for (int i = 0; i < neededNodeIds.length && hasNode; i++) {
            hasNode = false;
            for (int j = 0; j < haveNodeIds.length && hasNode == false; j++) {
                if (neededNodeIds[i].equals(haveNodeIds[j]))
                    hasNode = true;
            }
        }
        return hasNode;
    }

    public void setMessage(String message) {
        setAttribute("_message", message);
    }

    public void setReadOnly(boolean readOnly) {
        setBooleanAttribute("_readOnly", readOnly);
    }

    public boolean getReadOnly() {
        return getBooleanAttribute("_readOnly");
    }

    /**
     * Stores the status and then notifies listeners with OBJECT_CHANGED on the caller's thread, so
     * listeners run before this method returns.
     */
    public void setStatus(String status) {
        setAttribute("_status", status);
        this.broadcast(new CCEvent(this, CCEvent.OBJECT_CHANGED));
    }

    public String getStatus() {
        return getAttribute("_status");
    }

    /**
     * Removes all three message-related attributes together, so getMessage returns null
     * afterwards.
     */
    public void clearMessage() {
        removeAttribute("messageId");
        removeAttribute("shortText");
        removeAttribute("_message");
    }

    /**
     * Assertions guard the non-blank type and id only when they are enabled. The id goes into both
     * the field and the map. "_typeName" falls back to the raw type code, unlike setType's
     * "Unknown". setDefaults runs last, so an override sees id and type but runs before the
     * subclass's own field initializers.
     */
    protected CCObject(CCObject parent, String type, String id) {
        // must have a non-blank type
        assert (type != null && !type.equals(""));
        // must have id but cant be blank
        assert (id != null && !id.equals(""));

        this.id = id;
        this.parent = parent;
        this.attributes = new HashMap();

        attributes.put("id", id);
        attributes.put("_type", type);
        String typeName = (String) typeNameLookup.get(type);
        if (typeName == null)
            typeName = type;
        attributes.put("_typeName", typeName);

        setDefaults();

    }

    /**
     * Constructor
     */
    public CCObject(CCObject parent, Map attributes) {
        assert (attributes != null);

        // initialize attributes
        this.parent = parent;

        // fill in the attributes
        this.attributes = (attributes instanceof HashMap) ? (HashMap) attributes : new HashMap(attributes);

        // "_typeName" is recomputed from "_type", replacing any value in the given map; a code
        // missing from typeNameLookup becomes "Unknown".
        String typeName = (String) typeNameLookup.get(getType());
        if (typeName == null)
            typeName = "Unknown";
        this.attributes.put("_typeName", typeName);

        setDefaults();
    }

    /**
     * Returns an empty string here; the same holds for getSlaAlertIconName below.
     */
    public String getAlertIconName() {
        String iconName = "";
        return iconName;
    }

    public String getSlaAlertIconName() {
        String iconName = "";
        return iconName;
    }

    /**
     * Stores the int as its decimal string, so getIntAttribute can read it back.
     */
    public void setIntAttribute(String name, int value) {
        setAttribute(name, String.valueOf(value));
    }

    /**
     * Assigns an attribute value
     *
     * @param name The attribute name
     * @param value The attribute value
     *
     */
    public void setAttribute(String name, String value) {
        assert (name != null);
        assert (!name.equals(""));
        try {
            this.lock.writeLock().lock();
            if (value != null) {
                this.attributes.put(name, value);
            } else {
                this.attributes.remove(name);
            }
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Stores "true" or "false"; note that getBooleanAttribute also treats a blank value as true.
     */
    public void setBooleanAttribute(String name, boolean value) {
        this.setAttribute(name, value ? "true" : "false");
    }

    /**
     * If an attribute with the given name exists, its value is removed
     */
    public void removeAttribute(String name) {
        assert (name != null);
        assert (!name.equals(""));
        try {
            this.lock.writeLock().lock();
            this.attributes.remove(name);
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Answers if an attribute value exists
     *
     * @param name The attribute name
     * @return True if the attribute exists
     *
     */
    public boolean hasAttribute(String name) {
        assert (name != null);
        try {
            this.lock.readLock().lock();
            return this.attributes.containsKey(name);
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * Answers an accociated attribute value
     *
     * @param name The name of the attribute to reference
     * @return Value The attribute value; null if the attribute does not exist
     *
     */
    public String getAttribute(String name) {
        assert (name != null);
        try {
            this.lock.readLock().lock();
            if ((this instanceof CCRule || this instanceof CCMetadataRule) && (name.equals("nodes") || name.equals("ruleSchedules") || name.equals("serverGroups"))) {
                String s[] = getAttributeArray(name, name.substring(0, name.length() - 1));
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < s.length; i++) {
                    sb.append(s[i]);
                    sb.append("|");
                }
                if (sb.length() > 0)
                    sb = sb.deleteCharAt(sb.length() - 1);
                String xx = sb.toString();
                return xx;
            } else if (this instanceof CCDvg && name.equals("criterias")) {
                String s[] = getAttributeArray(name, name.substring(0, name.length() - 1));
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < s.length; i++) {
                    sb.append(s[i]);
                    sb.append("|");
                }
                if (sb.length() > 0)
                    sb = sb.deleteCharAt(sb.length() - 1);
                String xx = sb.toString();
                return xx;
            }
            Object obj = this.attributes.get(name);
            return (obj instanceof String || obj == null) ? (String) obj : obj.toString();
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * Returns the stored object cast to Date, or null when absent; a stored value of any other
     * type makes the cast throw ClassCastException.
     */
    public Date getDateAttribute(String name) {
        assert (name != null);
        try {
            this.lock.readLock().lock();
            Object obj = this.attributes.get(name);
            return (obj == null || obj instanceof Date) ? (Date) obj : (Date) obj;
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * Obtains and casts the attribute value as a boolean primitive
     */
    public boolean getBooleanAttribute(String tagName) {
        assert (tagName != null);
        boolean bRC = false;

        String value = this.getAttribute(tagName);
        if (value != null) {
            value = value.trim();
            if (value.equals("") || value.equalsIgnoreCase("true")) {
                bRC = true;
            }
        }

        return bRC;
    }

    /**
     * Obtains and casts the attribute value as an int
     */
    public int getIntAttribute(String name) {
        int value = -1;
        try {
            assert (name != null);
            String string = this.getAttribute(name);
            if (string != null)
                value = Integer.valueOf(string).intValue();
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Obtains and casts the attribute value as a long
     */
    public long getLongAttribute(String name) {
        long value = -1;
        try {
            assert (name != null);
            String string = this.getAttribute(name);
            if (string != null)
                value = Long.valueOf(string).longValue();
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Answers an array of strings from the accociated attribute value
     *
     * @param name The name of the attribute to reference
     * @return Value The comma separated values; an empty array if the
     * attribute does not exist
     *
     */
    public String[] getAttributeStrings(String name) {
        String value = this.getAttribute(name);
        if (value == null)
            return new String[0];
        else
            return value.split(",");
    }

    /**
     * Answers an associated attribute array
     */
    public String[] getAttributeArray(String key, String subkey) {
        assert (key != null);
        try {
            this.lock.readLock().lock();
            return getAttributeArray(this.attributes, key, subkey);
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * Answers an associated attribute array
     */
    public int[] getAttributeIntArray(String key, String subkey) {
        assert (key != null && subkey != null);
        try {
            this.lock.readLock().lock();
            return getAttributeIntArray(this.attributes, key, subkey);
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * Assigns a map of attribute names & values associated with this object
     *
     * @param attribs The attribute map to assign
     *
     */
    public void setAttributes(Map attribs) {
        try {
            this.lock.writeLock().lock();
            if (attribs != null) {
                this.attributes.putAll(attribs);
            }
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Assigns an array based attribute value
     *
     * @param key The attribute name
     * @param subkey The name of the indexed sub attribute
     * @param string The attribute values separated by commas
     */
    public void setAttributeArray(String key, String subkey, String string) {
        // split the data based on commas
        String[] values = (string != null) ? string.split(",") : null;
        setAttributeArray(key, subkey, values);
    }

    /**
     * Assigns an array based attribute value
     *
     * @param key The attribute name
     * @param subkey The name of the indexed sub attribute
     * @param values The attribute values
     */
    public void setAttributeArray(String key, String subkey, String[] values) {
        assert (key != null && subkey != null);
        try {
            this.lock.writeLock().lock();
            setAttributeArray(this.attributes, key, subkey, values);
        } finally {
            this.lock.writeLock().unlock();
        }

    }

    /**
     * Replaces a map of attribute names & values associated with this object
     *
     * @param attribs The attribute map to replace
     *
     */
    public void replaceAttributes(Map attribs) {
        try {
            this.lock.writeLock().lock();
            if (attribs != null) {
                this.attributes =
                        (attribs instanceof HashMap) ? (HashMap) attribs : new HashMap(attribs);
            }
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Answers the Map of attribute names & values associated with this object
     *
     * @return attributes The Map of attribute names & values associated with
     * this object
     *
     */
    public Map getAttributes() {
        try {
            this.lock.readLock().lock();
            return this.attributes;
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * Add listener to this object
     *
     * @param listener
     */
    public void addListener(CCListener listener) {
        assert (listener != null);

        synchronized (listenerLock) {
            if (listeners == null)
                listeners = new ArrayList();

            // register the listener
            listeners.add(listener);
        }
    }

    /**
     * Remove listener from this object
     *
     * @param listener
     */
    public void removeListener(CCListener listener) {
        assert (listener != null);

        synchronized (listenerLock) {
            if (listeners != null)
                listeners.remove(listener);
        }
    }

    /**
     * Remove all listeners from this object
     */
    public void removeAllListeners() {
        synchronized (listenerLock) {
            if (listeners != null)
                listeners.clear();
        }
    }

    /**
     * Broadcasts an event to all registered listeners for this class
     *
     * @param event The event to send
     *
     */
    protected void broadcast(CCEvent event) {
        assert (event != null);
        // copy to an array since listeners may change during notification
        CCListener[] curListeners = EMPTY_LISTENER_ARRAY;
        synchronized (listenerLock) {
            if (this.listeners != null)
                curListeners = (CCListener[]) this.listeners.toArray(EMPTY_LISTENER_ARRAY);
        }
        for (int i = 0; i < curListeners.length; i++) {
            if (curListeners[i] != null) {
                curListeners[i].eventNotify(event);
            }
        }
    }

    /**
     * Looks the key up in childrenMap exactly first, then scans children comparing getKey ignoring
     * case, so "us_admin" misses the map but still finds a child keyed "US_ADMIN". Returns null
     * when nothing matches or no children exist.
     */
    protected CCObject getChild(String key) {
        assert (key != null);
        CCObject ccObject = null;

        synchronized (childLock) {
            if (childrenMap != null) {
                Object o = childrenMap.get(key);
                if (o instanceof CCObject)
                    return (CCObject) o;
            }

            if (children != null) {
                int s = children.size();
                for (int i = 0; i < s && ccObject == null; i++) {
                    CCObject test = (CCObject) children.get(i);
                    if (test.getKey().equalsIgnoreCase(key)) {
                        ccObject = test;
                    }
                }
            }
            return ccObject;
        }
    }

    /**
     * Add a child to the list
     *
     * @param child The child object to add
     *
     */
    protected void addChild(CCObject child) {

        synchronized (childLock) {
            assert (child != null);
            if (children == null) {
                children = new CCChildren(childrenMap);
            }
            String key = child.getKey();
            if (key != null && key.length() > 0) {
                if (childrenMap.containsKey(key)) {
                    if (logger.isDebug())
                        logger.debug("Attempted to add child with a duplicate key. key=" + key);
                } else {
                    children.add(child);
                }
            }
        }
    }

    /**
     * Add a child to the list
     *
     * @param child The child object to add
     *
     */
    protected void addChild(CCObject child, int index) {

        synchronized (childLock) {
            assert (child != null);
            if (children == null) {
                children = new CCChildren(childrenMap);
            }
            String key = child.getKey();
            if (key != null && key.length() > 0) {
                if (childrenMap.containsKey(key)) {
                    if (logger.isDebug())
                        logger.debug("Attempted to add child with a duplicate key. key=" + key);
                } else {
                    children.add(index, child);
                }
            }
        }
    }

    /**
     * Test if we have an objet with the specified key.
     *
     * @param key The object key.
     *
     */
    protected boolean haveKey(String key) {
        synchronized (childLock) {
            boolean haveKey = false;
            CCObject[] objects = (CCObject[]) children.toArray(EMPTY_OBJECT_ARRAY);
            for (int i = 0; i < objects.length && !haveKey; i++) {
                if (objects[i].getKey().equals(key)) {
                    haveKey = true;
                }
            }
            return haveKey;
        }
    }

    /**
     * Reads "simpleSlc" through getBooleanAttribute, so a blank value counts as a simple SLC.
     */
    public boolean isSimpleSLC() {
        boolean isSimple = false;

        synchronized (childLock) {
            isSimple = this.getBooleanAttribute("simpleSlc");

        }
        return isSimple;
    }

    /**
     * Removes a child from the list
     *
     * @param child The child object to remove
     *
     */
    protected boolean removeChild(CCObject child) {

        synchronized (childLock) {
            assert (child != null);
            boolean b = false;
            if (children != null) {
                b = children.remove(child);
                if (b == false) {
                    String childKey = child.getKey();
                    if (logger.isDebug())
                        logger.debug("Remove child from arraylist failed to find same object. Trying " + "to delete using key. key=" + childKey);
                    for (int i = 0; i < children.size(); i++) {
                        if ((CCObject) children.get(i) != null) {
                            String key = ((CCObject) children.get(i)).getKey();
                            if (key != null && key.equals(childKey)) {
                                Object o = children.remove(i);
                                if (o != null) {
                                    // b is true if the object is removed.
                                    b = true;
                                }
                            }
                        }
                    }

                }
            }
            return b;
        }
    }

    /**
     * Creates the list on first call and returns the live list; callers that iterate it outside
     * childLock can see concurrent changes.
     */
    public ArrayList getChildren() {
        synchronized (childLock) {
            if (children == null)
                children = new CCChildren(childrenMap);

            return children;
        }
    }

    /**
     * Replaces the list without taking childLock.
     */
    public void setChildren(ArrayList children) {
        this.children = children;
    }

    /**
     * Serializes the attributes under the current prefix through XMLProcessor; the read lock is
     * not taken.
     */
    public String getXMLString() {
        return XMLProcessor.buildXML(prefix, attributes);
    }

    /**
     * Prints the key followed by name='value' pairs in the map's iteration order. A value that is
     * this object itself is skipped so printing does not recurse.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getKey());
        buffer.append(": ");
        Iterator it = attributes.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            Object value = attributes.get(key);
            if (value != this) {
                buffer.append(key);
                buffer.append("='");
                buffer.append(value);
                buffer.append("' ");
            }
        }
        return buffer.toString();
    }

    /**
     * Checks requiredTags in array order and throws for the first failure: "msg.missingId" when
     * the attribute is absent, "msg.emptyId" with the tag name when it is blank. The tag name is
     * also stored on the exception.
     */
    public void validate() throws CCException {
        if (requiredTags == null)
            return;
        for (int i = 0; i < requiredTags.length; i++) {
            String value = this.getAttribute(requiredTags[i]);
            if (value == null) {
                CCException ex = new CCException("msg.missingId");
                ex.setTagName(requiredTags[i]);
                throw ex;
            } else if (value.trim().equals("")) {
                CCException ex = new CCException("msg.emptyId", requiredTags[i]);
                ex.setTagName(requiredTags[i]);
                throw ex;
            }
        }
    }

    public void changed() {
        this.broadcast(new CCEvent(this, CCEvent.OBJECT_CHANGED));
    }

    /**
     * Parses the argument, not an attribute: "42" gives 42, while "4.2" or null give null.
     */
    public Integer getValue(String string) {
        Integer value = null;
        try {
            value = Integer.valueOf(string);
        } catch (Exception ex) {
            value = null;
        }
        return value;

    }

    /**
     * Hook for subclasses to set default attributes
     */
    protected void setDefaults() {
    }

    /**
     * Shallow copy taken under the read lock: a new HashMap whose values are the same objects as
     * in the live map.
     */
    public HashMap cloneAttributes() {
        HashMap newAttribs = new HashMap();
        try {
            this.lock.readLock().lock();
            Map attribs = getAttributes();
            Iterator it = attribs.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                Object value = attribs.get(key);
                newAttribs.put(key, value);
            }
        } finally {
            this.lock.readLock().unlock();
        }
        return newAttribs;
    }

    public void dump() {
        dump(0);
    }

    /**
     * Logs this object at debug level, indenting four spaces per level, then recurses into
     * children one level deeper; children are read without childLock.
     */
    public void dump(int level) {
        String indent = BLANKS.substring(0, level * 4);
        if (logger.isDebug())
            logger.debug(indent + toString());
        for (int i = 0; children != null && i < children.size(); i++) {
            CCObject child = (CCObject) children.get(i);
            child.dump(level + 1);
        }
    }

    /**
     * Compares two items by one attribute, interpreted according to the comparator type code. tag
     * and tagName are both set to the constructor argument, and compare reads tagName.
     */
    public static class CCComparator implements Comparator {
        public String tag = "";
        public String tagName = "";
        public boolean isAscending = true;
        int comparatorType;

        public CCComparator(String _tagName, int _comparatorType) {
            this.tag = _tagName;
            this.tagName = tag;
            comparatorType = _comparatorType;
        }

        /**
         * For a CCObject the value is its attribute; for any other non-null item it is toString.
         * The branches below then decide how to compare the two strings.
         */
        public int compare(Object o1, Object o2) {
            // extract the strings from the CCObject
            String s1 =
                    (o1 instanceof CCObject) ? ((CCObject) o1).getAttribute(tagName)
                            : ((o1 != null) ? o1.toString() : null);
            String s2 =
                    (o2 instanceof CCObject) ? ((CCObject) o2).getAttribute(tagName)
                            : ((o2 != null) ? o2.toString() : null);

            // Missing values become "" and sort first; the comparison is case-sensitive.
            if (comparatorType == COMPARATOR_TYPE_STRING) {
                if (s1 == null)
                    s1 = "";
                if (s2 == null)
                    s2 = "";

                // compare the strings
                return s1.compareTo(s2);
            } else if (comparatorType == COMPARATOR_TYPE_DESC_STRING) {
                if (s1 == null)
                    s1 = "";
                if (s2 == null)
                    s2 = "";

                // compare the strings
                return -s1.compareTo(s2);
            } else if (comparatorType == COMPARATOR_TYPE_DATE_ALERT) {
                try {
                    int intCompare = 0;
                    if (s1 != null && s2 != null) {
                        int i1 = Integer.parseInt(s1);
                        int i2 = Integer.parseInt(s2);
                        intCompare = (i1 > i2) ? 1 : ((i1 == i2) ? 0 : -1);
                    }
                    if (intCompare != 0) {
                        return intCompare;
                    }

                    String d1 =
                            (o1 instanceof CCObject) ? ((CCObject) o1).getAttribute("dateTime")
                                    : o1.toString();
                    String d2 =
                            (o2 instanceof CCObject) ? ((CCObject) o2).getAttribute("dateTime")
                                    : o2.toString();
                    if (d1 == null)
                        d1 = "";
                    if (d2 == null)
                        d2 = "";
                    int dateTime = -d1.compareTo(d2);
                    if (dateTime != 0) {
                        return dateTime;
                    }

                    // If either tag value is null, parseInt throws NumberFormatException here and
                    // the catch returns 0.
                    int i1 = Integer.parseInt(s1);
                    int i2 = Integer.parseInt(s2);
                    if (i1 > i2) {
                        return 1;
                    } else if (i1 == i2) {
                        String e1 =
                                (o1 instanceof CCObject) ? ((CCObject) o1).getAttribute("eventId")
                                        : o1.toString();
                        String e2 =
                                (o2 instanceof CCObject) ? ((CCObject) o2).getAttribute("eventId")
                                        : o2.toString();

                        long eid1 = Long.parseLong(e1);
                        long eid2 = Long.parseLong(e2);

                        if (eid1 > eid2) {
                            return -1;
                        } else if (eid1 == eid2) {
                            return 0;
                        } else {
                            return 1;
                        }
                    } else {
                        return -1;
                    }
                } catch (NumberFormatException ex) {
                    return 0;
                }
            } else if (comparatorType == COMPARATOR_TYPE_DATE2) {
                try {
                    if (s1 == null)
                        s1 = "";
                    if (s2 == null)
                        s2 = "";

                    int intCompare = s1.compareTo(s2);
                    if (intCompare != 0) {
                        return intCompare;
                    }

                    String e1 =
                            (o1 instanceof CCObject) ? ((CCObject) o1).getAttribute("eventId")
                                    : o1.toString();
                    String e2 =
                            (o2 instanceof CCObject) ? ((CCObject) o2).getAttribute("eventId")
                                    : o2.toString();

                    long eid1 = Long.parseLong(e1);
                    long eid2 = Long.parseLong(e2);

                    if (eid1 > eid2) {
                        return 1;
                    } else if (eid1 == eid2) {
                        return 0;
                    } else {
                        return -1;
                    }
                } catch (NumberFormatException ex) {
                    return 0;
                }
            } else if (comparatorType == COMPARATOR_TYPE_DATE_WALERT) {
                try {
                    int intCompare = 0;
                    if (s1 != null && s2 != null) {
                        int i1 = Integer.parseInt(s1);
                        int i2 = Integer.parseInt(s2);
                        intCompare = (i1 > i2) ? 1 : ((i1 == i2) ? 0 : -1);
                    }
                    if (intCompare != 0) {
                        return intCompare;
                    }

                    String d1 =
                            (o1 instanceof CCWObject) ? ((CCWObject) o1).getAttribute("dateTime")
                                    : o1.toString();
                    String d2 =
                            (o2 instanceof CCWObject) ? ((CCWObject) o2).getAttribute("dateTime")
                                    : o2.toString();
                    if (d1 == null)
                        d1 = "";
                    if (d2 == null)
                        d2 = "";
                    int dateTime = -d1.compareTo(d2);
                    if (dateTime != 0) {
                        return dateTime;
                    }

                    int i1 = Integer.parseInt(s1);
                    int i2 = Integer.parseInt(s2);
                    if (i1 > i2) {
                        return 1;
                    } else if (i1 == i2) {
                        String e1 =
                                (o1 instanceof CCWObject) ? ((CCWObject) o1).getAttribute("eventId")
                                        : o1.toString();
                        String e2 =
                                (o2 instanceof CCWObject) ? ((CCWObject) o2).getAttribute("eventId")
                                        : o2.toString();

                        long eid1 = Long.parseLong(e1);
                        long eid2 = Long.parseLong(e2);

                        if (eid1 > eid2) {
                            return -1;
                        } else if (eid1 == eid2) {
                            return 0;
                        } else {
                            return 1;
                        }
                    } else {
                        return -1;
                    }
                } catch (NumberFormatException ex) {
                    return 0;
                }
            } else if (comparatorType == COMPARATOR_TYPE_INTEGER) {
                // convert to ints, compare, and return results
                try {
                    int i1 = Integer.parseInt(s1);
                    int i2 = Integer.parseInt(s2);
                    return (i1 > i2) ? 1 : ((i1 == i2) ? 0 : -1);
                } catch (NumberFormatException ex) {
                    return 0;
                }
            } else if (comparatorType == COMPARATOR_TYPE_DATE) {
                // convert to longs, compare, and return results
                try {
                    long i1 = Long.parseLong(s1);
                    long i2 = Long.parseLong(s2);
                    return (i1 > i2) ? 1 : ((i1 == i2) ? 0 : -1);
                } catch (NumberFormatException ex) {
                    return 0;
                }
            } else if (comparatorType == COMPARATOR_TYPE_VERSION) {
                // convert to longs and compare in descending order
                try {
                    long i1 = Long.parseLong(s1);
                    long i2 = Long.parseLong(s2);

                    return (i1 < i2) ? 1 : ((i1 == i2) ? 0 : -1);
                } catch (NumberFormatException ex) {
                    return 0;
                }
            } else if (comparatorType == COMPARATOR_TYPE_ALERT) {
                try {
                    int i1 = Integer.parseInt(s1);
                    int i2 = Integer.parseInt(s2);
                    if (i1 > i2) {
                        return 1;
                    } else if (i1 == i2) {
                        String e1 =
                                (o1 instanceof CCObject) ? ((CCObject) o1).getAttribute("eventId")
                                        : o1.toString();
                        String e2 =
                                (o2 instanceof CCObject) ? ((CCObject) o2).getAttribute("eventId")
                                        : o2.toString();

                        long eid1 = Long.parseLong(e1);
                        long eid2 = Long.parseLong(e2);

                        if (eid1 > eid2) {
                            return -1;
                        } else if (eid1 == eid2) {
                            return 0;
                        } else {
                            return 1;
                        }
                    } else {
                        return -1;
                    }
                } catch (NumberFormatException ex) {
                    return 0;
                }
            }

            // just return standard equality
            return 0;
        }

        public boolean equals(Object o) {
            return (this == o);
        }
    }

    /**
     * Chains one CCComparator per tag, in array order. compare returns the first non-zero result,
     * so with tags {"name","id"} the id only decides between items with equal names. If every tag
     * ties, the result is 0.
     */
    static class CCComparatorForMultipleValues implements Comparator {
        String[] _tagNames = null;
        int comparatorType;
        List<CCComparator> comparators = new ArrayList<CCComparator>();

        public CCComparatorForMultipleValues(String[] _tagNames, int _comparatorType) {
            this._tagNames = _tagNames;
            comparatorType = _comparatorType;
            for (int i = 0; i < _tagNames.length; i++) {
                comparators.add(new CCComparator(_tagNames[i], comparatorType));
            }
        }

        public int compare(Object arg0, Object arg1) {
            int result = 0;
            Iterator iterator = comparators.iterator();
            while (iterator.hasNext()) {
                CCComparator comparator = (CCComparator) iterator.next();
                result = comparator.compare(arg0, arg1);
                if (result != 0)
                    break;
            }
            return result;
        }

    }

    /**
     * A null roleId, or a current user who is neither restricted nor DVG-restricted, always
     * passes. Otherwise the roleId must exactly match one of this object's indexed roles.role
     * entries. The loop checks every entry without stopping early.
     */
    public boolean hasPermission(String roleId) {
        boolean hasRole = false;

        if (null == roleId) {
            /* No roleId - no restrictions - anyone has permission */
            return true;
        }

        CCUser user = ControlCenterProxy.getInstance().getUser();
        if (!user.isRestricted() && !user.isDvgRestricted()) {
            /* Unrestricted / non-DVG-restricted user - anyone has permission */
            return true;
        }

        String[] roles = getAttributeArray(getAttributes(), "roles", "role");
        for (int i = 0; i < roles.length; i++) {
            if (roles[i].equals(roleId))
                hasRole = true;
        }

        return hasRole;
    }

    /**
     * @return Whether user has permission according to the roleId assigned to
     * each of the subobjects.
     */
    public boolean hasPermissionToSubObjects() {
        return true;
    }

    public void removeNonPermissibleSubObjects() {
        return;
    }

    /*
     * Returns the objects of list whose listField values match one of the
     * values of this object's objectField. For a wildcard SLA group compared
     * against nodes, the values are matched as wildcard patterns.
     */
    public List createReference(String objectField, String listField, List list) {
        Object[] listFields = null;
        List objList = new ArrayList();
        Object[] objFields = createObjectFields(objectField, this);
        if (list != null && objFields != null && objFields.length > 0) {
            Iterator itor = list.iterator();
            while (itor.hasNext()) {
                Object obj = itor.next();
                if (obj instanceof CCObject) {
                    listFields = createObjectFields(listField, (CCObject) obj);
                    if (listFields != null) {
                        fieldLoop: for (int i = 0; i < listFields.length; i++) {
                            for (int j = 0; j < objFields.length; j++) {
                                // For a wildcard SLA group against nodes, each group value is
                                // turned into a regex by WCRegexTransformer and compiled for every
                                // pair tested.
                                if (this instanceof CCSlaWildCardGroup && obj instanceof CCNode) {
                                    String s = (String) objFields[j];
                                    String regExpression = WCRegexTransformer.transform(s);

                                    Pattern pattern = Pattern.compile(regExpression);
                                    Matcher matcher = pattern.matcher((String) listFields[i]);
                                    // find succeeds on a match anywhere in the node value unless
                                    // the produced regex anchors it.
                                    boolean matched = matcher.find();
                                    if (matched) {
                                        objList.add(obj);
                                        break fieldLoop;
                                    }
                                } else if (objFields[j] != null && objFields[j].equals(listFields[i])) {
                                    objList.add(obj);
                                    break fieldLoop;
                                }
                            }
                        }
                    }
                }
            }
        }

        return objList;
    }

    /**
     * @param tagName = license key object attibute
     * @return preferred time to be displayed
     */
    public String getPreferredTime(String tagName) {
        String retVal = "";
        String tagVal = this.getAttribute(tagName);
        if (tagVal != null)
            retVal = LicenseKeyUtils.getPreferredTime(tagVal);

        return retVal;
    }

    /**
     * Known plural list names are read as indexed arrays, with the singular name as subkey (e.g.
     * "roles" reads roles.role[i]). Any other name gives a one-element array with the raw map
     * value, which may be null or not a String. It reads obj.attributes directly without the lock,
     * and returns null only when an argument is null.
     */
    private Object[] createObjectFields(String objectField, CCObject obj) {
        Object[] objFields = null;
        if (objectField != null && obj != null) {
            Map attribs = obj.attributes;
            if (objectField.equals("ruleSchedules")) {
                objFields = getAttributeArray(attribs, "ruleSchedules", "ruleSchedule");
            } else if (objectField.equals("schedules")) {
                objFields = getAttributeArray(attribs, "schedules", "schedule");
            } else if (objectField.equals("nodes")) {
                objFields = getAttributeArray(attribs, "nodes", "node");
            } else if (objectField.equals("serverGroups")) {
                objFields = getAttributeArray(attribs, "serverGroups", "serverGroup");
            } else if (objectField.equals("roles")) {
                objFields = getAttributeArray(attribs, "roles", "role");
            } else if (objectField.equals("nodes")) {
                objFields = getAttributeArray(attribs, "nodes", "node");
            } else if (objectField.equals("messageLists")) {
                objFields = getAttributeArray(attribs, "messageLists", "messageList");
            } else if (objectField.equals("messageIds")) {
                objFields = getAttributeArray(attribs, "messageIds", "messageId");
            } else if (objectField.equals("visibilityCriteriaList")) {
                objFields = getAttributeArray(attribs, "visibilityCriteriaList", "visibilityCriteria");
            } else {
                objFields = new Object[1];
                objFields[0] = attribs.get(objectField);
            }

            return objFields;
        }
        return null;
    }

    /**
     * This and the next two tests search "systemOS" for the given text ignoring case, anywhere in
     * the value; an absent attribute gives false.
     */
    public boolean isWindows() {
        String os = getAttribute("systemOS");
        return os != null && os.toLowerCase().indexOf("windows") > -1;
    }

    public boolean isUnix() {
        String os = getAttribute("systemOS");
        return os != null && os.toLowerCase().indexOf("unix") > -1;
    }

    public boolean isZos() {
        String os = getAttribute("systemOS");
        return os != null && os.toLowerCase().indexOf("os390") > -1;
    }

    /**
     * Returns the same key as getKey here.
     */
    public String getAltKey() {
        return getKey();
    }

    public String getSystemOs() {
        return getAttribute("systemOS");
    }

    public void setParent(CCObject parent) {
        this.parent = parent;
    }

    /**
     * Processes each record in order and appends its rows to the given list, which is also
     * returned.
     */
    public static CCOrderedList processAuditLogDelta(List<AuditLog> alList, CCOrderedList list) {
        Iterator iter = alList.iterator();
        while (iter.hasNext()) {
            AuditLog al = (AuditLog) iter.next();
            processAuditLogDelta(al, list);
        }
        return list;
    }

    /**
     * Same as the overload above, but collects into a new list named "auditLogData".
     */
    public static CCOrderedList processAuditLogDelta(List<AuditLog> alList) {
        CCOrderedList list = new CCOrderedList("auditLogData");
        Iterator iter = alList.iterator();
        while (iter.hasNext()) {
            AuditLog al = (AuditLog) iter.next();
            processAuditLogDelta(al, list);
        }
        return list;
    }

    /**
     * Turns one audit record into change rows. A pair of non-blank strings is parsed as XML and
     * compared attribute by attribute. If one side of a string pair is blank, that side of the
     * record is set to null and one whole-record row with null key and values is added. If either
     * value is null, one whole-record row is added. A pair of ConfigObjects is compared through
     * node config conversion. Any other mix of types adds nothing.
     */
    public static void processAuditLogDelta(AuditLog al, CCOrderedList list) {

        Object prevObj = al.getPrevValue();
        Object currObj = al.getCurValue();

        if ((prevObj != null && currObj != null)) {
            if ((prevObj instanceof String) && (currObj instanceof String)) {
                boolean prevObjEmpty = ((String) prevObj).trim().length() == 0;
                boolean currObjEmpty = ((String) currObj).trim().length() == 0;

                if ((!prevObjEmpty) && (!currObjEmpty)) {
                    try {

                        // Each side is parsed into a flat map, its prefix found and stripped, and
                        // an object created from it; the prefix passed to the handlers below is
                        // the one read from the current value.
                        HashMap attribs = XMLProcessor.process(prevObj.toString());
                        String prefix = XMLProcessor.getPrefix(attribs);
                        attribs = XMLProcessor.removePrefix(prefix, attribs);
                        CCObject prevCCObject =
                                CCOrderedList.createObject(prefix, attribs, prevObj.toString());

                        attribs = XMLProcessor.process(currObj.toString());
                        prefix = XMLProcessor.getPrefix(attribs);
                        attribs = XMLProcessor.removePrefix(prefix, attribs);
                        CCObject currCCObject =
                                CCOrderedList.createObject(prefix, attribs, currObj.toString());

                        if (prevCCObject instanceof CCWorkflowSlcGroup
                                && currCCObject instanceof CCWorkflowSlcGroup) {
                            processWFSLC(al, list, prefix, (CCWorkflowSlcGroup) prevCCObject,
                                    (CCWorkflowSlcGroup) currCCObject);
                        } else if (prevCCObject instanceof CCDvg && currCCObject instanceof CCDvg) {
                            processDVG(al, list, prefix, (CCDvg) prevCCObject,
                                    (CCDvg) currCCObject);
                        } else if (prevObj.toString().indexOf("XMLDecoder") > 0) {
                            Object ro = getBeanFromXML(prevObj.toString());
                            if (ro instanceof CCReportBean)
                                prevCCObject = new CCReportObject((CCReportBean) ro);
                            ro = getBeanFromXML(currObj.toString());
                            if (ro instanceof CCReportBean)
                                currCCObject = new CCReportObject((CCReportBean) ro);
                            if (prevCCObject != null && currCCObject != null)
                                processReports(al, list, prefix, prevCCObject, currCCObject);
                        } else {
                            computeDelta(al, list, prefix, prevCCObject, currCCObject);
                        }

                    } catch (CCException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (prevObjEmpty) {
                        al.setPrevValue(null);
                    }
                    if (currObjEmpty) {
                        al.setCurValue(null);
                    }
                    CCObjectDelta delta = new CCObjectDelta(null, null, null, al);
                    list.add(delta);
                }

            } else if ((prevObj instanceof ConfigObject) && (currObj instanceof ConfigObject)) {
                CCObject obj1 = NodeConfigUtils.getConfigObject((ConfigObject) prevObj);
                CCObject obj2 = NodeConfigUtils.getConfigObject((ConfigObject) currObj);

                // If either config side cannot be converted, nothing is added. Non-Initparms
                // objects are compared with an empty prefix.
                if (obj1 != null && obj2 != null) {
                    if (!(prevObj instanceof Initparms)) {
                        computeDelta(al, list, "", obj1, obj2);
                    } else {
                        // getDelta receives the current object first and the previous one second.
                        // Each added, deleted or updated element with a non-empty ID becomes one
                        // row, with null values shown as "".
                        Delta d =
                                com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigUtils.getDelta(
                                        (ConfigObject) currObj, (ConfigObject) prevObj);

                        List<DeltaElement> added = d.getAdded();

                        Iterator iter = added.iterator();
                        while (iter.hasNext()) {
                            DeltaElement e = (DeltaElement) iter.next();
                            if (e.getID() != null && e.getID().length() > 0) {
                                String key = e.getID();
                                String prVal = "";
                                if (e.getPrevValue() != null)
                                    prVal = e.getPrevValue().toString();
                                String curVal = "";
                                if (e.getCurrValue() != null)
                                    curVal = e.getCurrValue().toString();
                                CCObjectDelta delta = new CCObjectDelta(key, prVal, curVal, al);
                                list.add(delta);
                            }
                        }

                        List<DeltaElement> removed = d.getDeleted();

                        Iterator iter1 = removed.iterator();
                        while (iter1.hasNext()) {
                            DeltaElement e = (DeltaElement) iter1.next();
                            if (e.getID() != null && e.getID().length() > 0) {
                                String key = e.getID();
                                String prVal = "";
                                if (e.getPrevValue() != null)
                                    prVal = e.getPrevValue().toString();
                                String curVal = "";
                                if (e.getCurrValue() != null)
                                    curVal = e.getCurrValue().toString();
                                CCObjectDelta delta = new CCObjectDelta(key, prVal, curVal, al);
                                list.add(delta);
                            }
                        }

                        List<DeltaElement> modified = d.getUpdated();

                        Iterator iter2 = modified.iterator();
                        while (iter2.hasNext()) {
                            DeltaElement e = (DeltaElement) iter2.next();
                            if (e.getID() != null && e.getID().length() > 0) {
                                String key = e.getID();
                                String prVal = "";
                                if (e.getPrevValue() != null)
                                    prVal = e.getPrevValue().toString();
                                String curVal = "";
                                if (e.getCurrValue() != null)
                                    curVal = e.getCurrValue().toString();
                                CCObjectDelta delta = new CCObjectDelta(key, prVal, curVal, al);
                                list.add(delta);
                            }
                        }

                    }
                }

            }

        } else {
            CCObjectDelta delta = new CCObjectDelta(null, null, null, al);
            list.add(delta);
        }

    }

    /**
     * Compares two DVGs. Keys that differ by isValueDiff on either side are collected, then dotted
     * keys and "xml" are dropped unless their base is a known indexed tag. Changed indexed lists
     * are folded into one comma string per list under "key.subKey" in both objects' maps, one row
     * is added per remaining key, and the criteria children are compared pairwise by id.
     */
    private static void processDVG(AuditLog al, CCOrderedList list, String prefix,
                                   CCDvg prevCCObject, CCDvg currCCObject) {
        prevCCObject.getAttributes();
        currCCObject.getAttributes();
        HashMap changedAttributes = new HashMap();

        Set prevObjKeys = prevCCObject.getAttributes().keySet();
        Iterator iter = prevObjKeys.iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String prevValue = prevCCObject.getAttribute(key);
            String currValue = currCCObject.getAttribute(key);
            if (isValueDiff(prevValue, currValue)) {
                changedAttributes.put(key, key);
            }
        }

        // The second pass adds keys that appear only in the current object; keys already found in
        // the first pass are skipped.
        Set currObjKeys = currCCObject.getAttributes().keySet();
        Iterator iter1 = currObjKeys.iterator();
        while (iter1.hasNext()) {
            String key = (String) iter1.next();
            if (!changedAttributes.containsKey(key)) {
                String prevValue = prevCCObject.getAttribute(key);
                String currValue = currCCObject.getAttribute(key);
                if (isValueDiff(prevValue, currValue)) {
                    changedAttributes.put(key, key);
                }
            }
        }

        // now remove the array indexing info (the formatting picked up in the
        // prev and curr objects
        Map indexedTagNames = (Map) XMLProcessor.indexedTagNames;
        Set changeKeys = changedAttributes.keySet();
        HashMap removeKeysMap = new HashMap();
        Iterator iter2 = changeKeys.iterator();
        while (iter2.hasNext()) {
            String key = (String) iter2.next();
            String keyWithPrefix = prefix + "." + key;
            // Builds the lookup name by prefixing the key and cutting the three-character index
            // suffix, e.g. prefix "p" and key "nodes.node[0]" give "p.nodes.node".
            String lookUpKey = keyWithPrefix.substring(0, keyWithPrefix.length() - 3);
            if ((key.indexOf(".") > 0) || key.equals("xml")) {
                if (!indexedTagNames.containsKey(lookUpKey)) {
                    removeKeysMap.put(key, key);
                }
            }
        }

        Set removeKeysMapKeys = removeKeysMap.keySet();
        Iterator iter3 = removeKeysMapKeys.iterator();
        while (iter3.hasNext()) {
            String key = (String) iter3.next();
            changedAttributes.remove(key);
        }

        removeKeysMap = new HashMap();
        Iterator iter4 = changeKeys.iterator();
        while (iter4.hasNext()) {
            String key = (String) iter4.next();
            // changeKeys is a live view of changedAttributes, so keys removed above are no longer
            // seen here.
            if (key.indexOf("[") > 0) {
                String keyWithPrefix = prefix + "." + key;
                String lookUpKey = keyWithPrefix.substring(0, keyWithPrefix.length() - 3);
                if (indexedTagNames.containsKey(lookUpKey)) {
                    String key1 = key.substring(0, key.indexOf("."));
                    String subKey =
                            key.substring(key.indexOf(".") + 1, key.length() - 3);
                    // removeKeysMap is keyed by list name, so a list with several changed indices
                    // is folded only once; for example, nodes.node[0] and nodes.node[2] changing
                    // give one "nodes.node" entry whose values read "a,b,c" and "a,x,c".
                    if (!removeKeysMap.containsKey(key1)) {
                        removeKeysMap.put(key1, subKey);
                        String[] values =
                                getAttributeArray(prevCCObject.getAttributes(), key1, subKey);
                        StringBuffer sb = new StringBuffer();
                        if (values != null) {
                            for (int i = 0; i < values.length; i++) {
                                sb.append(values[i]);
                                if (i < values.length - 1) {
                                    sb.append(",");
                                }
                            }
                        }
                        // The fold rewrites both objects' own maps: the indexed entries are
                        // removed and the joined value is stored under "key1.subKey", so
                        // getAttribute can read it when the rows are built.
                        removeAttributeArray(prevCCObject.getAttributes(), key1, subKey);
                        prevCCObject.getAttributes().put(key1 + "." + subKey, sb.toString());

                        values = getAttributeArray(currCCObject.getAttributes(), key1, subKey);
                        sb = new StringBuffer();
                        if (values != null) {
                            for (int i = 0; i < values.length; i++) {
                                sb.append(values[i]);
                                if (i < values.length - 1) {
                                    sb.append(",");
                                }
                            }
                        }
                        removeAttributeArray(currCCObject.getAttributes(), key1, subKey);
                        currCCObject.getAttributes().put(key1 + "." + subKey, sb.toString());
                    }

                }
            }
        }

        removeKeysMapKeys = removeKeysMap.keySet();
        Iterator iter5 = removeKeysMapKeys.iterator();
        while (iter5.hasNext()) {
            String key = (String) iter5.next();
            String subKey = (String) removeKeysMap.get(key);
            // Replaces the per-index entries in the change set with the single folded name, so
            // each list yields one row.
            removeAttributeArray(changedAttributes, key, subKey);
            changedAttributes.put(key + "." + subKey, key + "." + subKey);
        }

        changeKeys = changedAttributes.keySet();
        Iterator iter6 = changeKeys.iterator();
        while (iter6.hasNext()) {
            String key = (String) iter6.next();
            CCObjectDelta delta =
                    new CCObjectDelta(key, prevCCObject.getAttribute(key),
                            currCCObject.getAttribute(key), al);
            list.add(delta);
        }

        // now compute delta for CCDvgCriteria in CCCriteria list
        CCOrderedList mList1 = prevCCObject.getCriteriasList();
        CCOrderedList mList2 = currCCObject.getCriteriasList();

        // Each previous criteria is compared with the current one that has the same id, or with an
        // empty CCDvgCriteria when it was removed.
        Iterator iter7 = mList1.getChildren().iterator();
        while (iter7.hasNext()) {
            CCDvgCriteria c1 = (CCDvgCriteria) iter7.next();
            CCDvgCriteria c2 = (CCDvgCriteria) mList2.get(c1.getId());
            if (c2 == null) {
                c2 = new CCDvgCriteria(new HashMap());
            }
            computeDelta(al, list, "", c1, c2);
        }
        // This pass handles only criteria that are new in the current object, so pairs present on
        // both sides are not reported twice.
        Iterator iter8 = mList2.getChildren().iterator();
        while (iter8.hasNext()) {
            CCDvgCriteria c1 = (CCDvgCriteria) iter8.next();
            CCDvgCriteria c2 = (CCDvgCriteria) mList1.get(c1.getId());
            if (c2 == null) {
                c2 = new CCDvgCriteria(new HashMap());
                computeDelta(al, list, "", c2, c1);
            }
        }
    }

    /**
     * Same steps as processDVG, applied to a workflow SLC group and its milestones: attribute
     * changes are collected, indexed lists folded, one row added per changed key, and milestones
     * compared pairwise by id.
     */
    private static void processWFSLC(AuditLog al, CCOrderedList list, String prefix,
                                     CCWorkflowSlcGroup prevCCObject, CCWorkflowSlcGroup currCCObject) {
        prevCCObject.getAttributes();
        currCCObject.getAttributes();
        HashMap changedAttributes = new HashMap();

        Set prevObjKeys = prevCCObject.getAttributes().keySet();
        Iterator iter = prevObjKeys.iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String prevValue = prevCCObject.getAttribute(key);
            String currValue = currCCObject.getAttribute(key);
            if (isValueDiff(prevValue, currValue)) {
                changedAttributes.put(key, key);
            }
        }

        Set currObjKeys = currCCObject.getAttributes().keySet();
        Iterator iter1 = currObjKeys.iterator();
        while (iter1.hasNext()) {
            String key = (String) iter1.next();
            if (!changedAttributes.containsKey(key)) {
                String prevValue = prevCCObject.getAttribute(key);
                String currValue = currCCObject.getAttribute(key);
                if (isValueDiff(prevValue, currValue)) {
                    changedAttributes.put(key, key);
                }
            }
        }

        // now remove the array indexing info (the formatting picked up in the
        // prev and curr objects
        Map indexedTagNames = (Map) XMLProcessor.indexedTagNames;
        Set changeKeys = changedAttributes.keySet();
        HashMap removeKeysMap = new HashMap();
        Iterator iter2 = changeKeys.iterator();
        while (iter2.hasNext()) {
            String key = (String) iter2.next();
            String keyWithPrefix = prefix + "." + key;
            String lookUpKey = keyWithPrefix.substring(0, keyWithPrefix.length() - 3);
            if ((key.indexOf(".") > 0) || key.equals("xml")) {
                if (!indexedTagNames.containsKey(lookUpKey)) {
                    removeKeysMap.put(key, key);
                }
            }
        }

        Set removeKeysMapKeys = removeKeysMap.keySet();
        Iterator iter3 = removeKeysMapKeys.iterator();
        while (iter3.hasNext()) {
            String key = (String) iter3.next();
            changedAttributes.remove(key);
        }

        removeKeysMap = new HashMap();
        Iterator iter4 = changeKeys.iterator();
        while (iter4.hasNext()) {
            String key = (String) iter4.next();
            if (key.indexOf("[") > 0) {
                String keyWithPrefix = prefix + "." + key;
                String lookUpKey = keyWithPrefix.substring(0, keyWithPrefix.length() - 3);
                if (indexedTagNames.containsKey(lookUpKey)) {
                    String key1 = key.substring(0, key.indexOf("."));
                    String subKey =
                            key.substring(key.indexOf(".") + 1, key.length() - 3);
                    if (!removeKeysMap.containsKey(key1)) {
                        removeKeysMap.put(key1, subKey);
                        String[] values =
                                getAttributeArray(prevCCObject.getAttributes(), key1, subKey);
                        StringBuffer sb = new StringBuffer();
                        if (values != null) {
                            for (int i = 0; i < values.length; i++) {
                                sb.append(values[i]);
                                if (i < values.length - 1) {
                                    sb.append(",");
                                }
                            }
                        }
                        removeAttributeArray(prevCCObject.getAttributes(), key1, subKey);
                        prevCCObject.getAttributes().put(key1 + "." + subKey, sb.toString());

                        values = getAttributeArray(currCCObject.getAttributes(), key1, subKey);
                        sb = new StringBuffer();
                        if (values != null) {
                            for (int i = 0; i < values.length; i++) {
                                sb.append(values[i]);
                                if (i < values.length - 1) {
                                    sb.append(",");
                                }
                            }
                        }
                        removeAttributeArray(currCCObject.getAttributes(), key1, subKey);
                        currCCObject.getAttributes().put(key1 + "." + subKey, sb.toString());
                    }

                }
            }
        }

        removeKeysMapKeys = removeKeysMap.keySet();
        Iterator iter5 = removeKeysMapKeys.iterator();
        while (iter5.hasNext()) {
            String key = (String) iter5.next();
            String subKey = (String) removeKeysMap.get(key);
            removeAttributeArray(changedAttributes, key, subKey);
            changedAttributes.put(key + "." + subKey, key + "." + subKey);
        }

        changeKeys = changedAttributes.keySet();
        Iterator iter6 = changeKeys.iterator();
        while (iter6.hasNext()) {
            String key = (String) iter6.next();
            CCObjectDelta delta =
                    new CCObjectDelta(key, prevCCObject.getAttribute(key),
                            currCCObject.getAttribute(key), al);
            list.add(delta);
        }

        // now compute delta for milestones list
        CCOrderedList mList1 = prevCCObject.getMilestonesList();
        CCOrderedList mList2 = currCCObject.getMilestonesList();

        // A removed milestone is compared with an empty CCWorkflowMilestone, so each of its
        // attributes appears as cleared.
        Iterator iter7 = mList1.getChildren().iterator();
        while (iter7.hasNext()) {
            CCWorkflowMilestone m1 = (CCWorkflowMilestone) iter7.next();
            CCWorkflowMilestone m2 = (CCWorkflowMilestone) mList2.get(m1.getId());
            if (m2 == null) {
                m2 = new CCWorkflowMilestone(new HashMap());
            }
            computeDelta(al, list, "", m1, m2);

        }

        // Only milestones new in the current object are handled here; matched pairs were already
        // compared above.
        Iterator iter8 = mList2.getChildren().iterator();
        while (iter8.hasNext()) {
            CCWorkflowMilestone m1 = (CCWorkflowMilestone) iter8.next();
            CCWorkflowMilestone m2 = (CCWorkflowMilestone) mList1.get(m1.getId());
            if (m2 == null) {
                m2 = new CCWorkflowMilestone(new HashMap());
                computeDelta(al, list, "", m2, m1);
            }
        }

    }

    /**
     * Compares report objects on raw map values rather than getAttribute strings, because report
     * values may be arrays or lists. Indexed lists are folded and shouldRemoveKey filters the
     * rest. The paired column and sort arrays are merged into one "columnsort" value, and each
     * remaining key becomes a row with arrays shown as comma-joined text.
     */
    private static void processReports(AuditLog al, CCOrderedList list, String prefix,
                                       CCObject prevCCObject, CCObject currCCObject) {
        HashMap changedAttributes = new HashMap();

        Set prevObjKeys = prevCCObject.getAttributes().keySet();
        Iterator iter = prevObjKeys.iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            Object prevValue = prevCCObject.getAttributes().get(key);
            Object currValue = currCCObject.getAttributes().get(key);
            if (isValueDiff(prevValue, currValue)) {
                changedAttributes.put(key, key);
            }
        }

        Set currObjKeys = currCCObject.getAttributes().keySet();
        Iterator iter1 = currObjKeys.iterator();
        while (iter1.hasNext()) {
            String key = (String) iter1.next();
            if (!changedAttributes.containsKey(key)) {
                Object prevValue = prevCCObject.getAttributes().get(key);
                Object currValue = currCCObject.getAttributes().get(key);
                // Keys in the previous map were all checked in the first pass, so this filter
                // matters only for keys missing or null before: such a value is not reported when
                // its text contains "Ascending" or "Descending".
                if (isValueDiff(prevValue, currValue)
                        && (currValue == null || (!currValue.toString().contains("Ascending") && !currValue.toString().contains("Descending")))) {
                    changedAttributes.put(key, key);
                }
            }
        }

        // now remove the array indexing info (the formatting picked up in the
        // prev and curr objects
        Map indexedTagNames = (Map) XMLProcessor.indexedTagNames;
        Set changeKeys = changedAttributes.keySet();
        HashMap removeKeysMap = new HashMap();
        Iterator iter2 = changeKeys.iterator();
        while (iter2.hasNext()) {
            String key = (String) iter2.next();
            if (key.indexOf("[") > 0) {
                String keyWithPrefix = prefix + "." + key;
                String lookUpKey = keyWithPrefix.substring(0, keyWithPrefix.length() - 3);
                if (indexedTagNames.containsKey(lookUpKey)) {
                    String key1 = key.substring(0, key.indexOf("."));
                    String subKey =
                            key.substring(key.indexOf(".") + 1, key.length() - 3);
                    if (!removeKeysMap.containsKey(key1)) {
                        removeKeysMap.put(key1, subKey);
                        String[] values =
                                getAttributeArray(prevCCObject.getAttributes(), key1, subKey);
                        StringBuffer sb = new StringBuffer();
                        if (values != null) {
                            for (int i = 0; i < values.length; i++) {
                                sb.append(values[i]);
                                if (i < values.length - 1) {
                                    sb.append(",");
                                }
                            }
                        }
                        removeAttributeArray(prevCCObject.getAttributes(), key1, subKey);
                        prevCCObject.getAttributes().put(key1 + "." + subKey, sb.toString());

                        values = getAttributeArray(currCCObject.getAttributes(), key1, subKey);
                        sb = new StringBuffer();
                        if (values != null) {
                            for (int i = 0; i < values.length; i++) {
                                sb.append(values[i]);
                                if (i < values.length - 1) {
                                    sb.append(",");
                                }
                            }
                        }
                        removeAttributeArray(currCCObject.getAttributes(), key1, subKey);
                        currCCObject.getAttributes().put(key1 + "." + subKey, sb.toString());
                    }

                }
            } else if (shouldRemoveKey(key, prevCCObject, currCCObject)) {
                removeKeysMap.put(key, key);
            }
        }

        // removeKeysMap mixes folded lists (name to subKey) and dropped keys (name to itself); all
        // of them leave the change set here.
        Set removeKeysMapKeys = removeKeysMap.keySet();
        Iterator iter3 = removeKeysMapKeys.iterator();
        while (iter3.hasNext()) {
            String key = (String) iter3.next();
            changedAttributes.remove(key);
        }

        Iterator iter4 = removeKeysMapKeys.iterator();
        while (iter4.hasNext()) {
            String key = (String) iter4.next();
            String subKey = (String) removeKeysMap.get(key);
            removeAttributeArray(changedAttributes, key, subKey);
            // Only folded lists come back as "key.subKey"; keys that shouldRemoveKey dropped map
            // to themselves and stay out.
            if (!key.equals(subKey)) {
                changedAttributes.put(key + "." + subKey, key + "." + subKey);
            }
        }

        Object[] prevusercolumns =
                (Object[]) prevCCObject.getAttributes().get("usercolumns");
        Object[] prevusersort = (Object[]) prevCCObject.getAttributes().get("usersort");
        // Columns and sort orders are paired by position only when both arrays exist and have the
        // same length, e.g. {"name","size"} with {"Ascending","Descending"} gives
        // "name-Ascending,size-Descending".
        if (prevusercolumns != null && prevusersort != null
                && prevusercolumns.length == prevusersort.length) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < prevusersort.length; i++) {
                sb.append(prevusercolumns[i]);
                sb.append("-");
                sb.append(prevusersort[i]);
                if (i < prevusersort.length - 1)
                    sb.append(",");
            }
            prevCCObject.getAttributes().put("columnsort", sb.toString());
        }
        Object[] currusercolumns =
                (Object[]) currCCObject.getAttributes().get("usercolumns");
        Object[] currusersort = (Object[]) currCCObject.getAttributes().get("usersort");

        if (currusercolumns != null && currusersort != null
                && currusercolumns.length == currusersort.length) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < currusersort.length; i++) {
                sb.append(currusercolumns[i]);
                sb.append("-");
                sb.append(currusersort[i]);
                if (i < currusersort.length - 1)
                    sb.append(",");
            }
            currCCObject.getAttributes().put("columnsort", sb.toString());
        }
        // The separate column and sort keys are replaced by one "columnsort" row, added only when
        // the combined strings differ.
        changedAttributes.remove("usercolumns");
        changedAttributes.remove("usersort");
        String prevValue = prevCCObject.getAttribute("columnsort");
        String currValue = currCCObject.getAttribute("columnsort");
        if (isValueDiff(prevValue, currValue)) {
            changedAttributes.put("columnsort", "columnsort");
        }

        changeKeys = changedAttributes.keySet();
        Iterator iter5 = changeKeys.iterator();
        while (iter5.hasNext()) {
            String key = (String) iter5.next();
            if (prevCCObject instanceof CCWorkflowMilestone
                    && currCCObject instanceof CCWorkflowMilestone) {
                String id = prevCCObject.getId();
                if (id == null || id.length() == 0)
                    id = currCCObject.getId();
                id = "(" + rf.getString("milestoneCriteriaProperty.label") + ": " + id + ") " + key;
                if (id.indexOf("-") > 0)
                    id = id.substring(0, id.indexOf("-"));
                CCObjectDelta delta =
                        new CCObjectDelta(id, prevCCObject.getAttribute(key),
                                currCCObject.getAttribute(key), al);
                list.add(delta);
            } else if (prevCCObject instanceof CCDvgCriteria
                    && currCCObject instanceof CCDvgCriteria) {
                String id = prevCCObject.getId();
                if (id == null || id.length() == 0)
                    id = currCCObject.getId();
                id = "(" + rf.getString("dvgCriteriaProperty.label") + ": " + id + ") " + key;
                if (id.indexOf("-") > 0)
                    id = id.substring(0, id.indexOf("-"));
                CCObjectDelta delta =
                        new CCObjectDelta(id, prevCCObject.getAttribute(key),
                                currCCObject.getAttribute(key), al);
                list.add(delta);
            } else {
                Object prevValObj = prevCCObject.getAttributes().get(key);
                Object currValObj = currCCObject.getAttributes().get(key);
                String prevVal = "";
                String currVal = "";
                if (prevValObj instanceof Object[]) {
                    Object[] pArray = (Object[]) prevValObj;
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < pArray.length; i++) {
                        sb.append(pArray[i]);
                        if (i < pArray.length - 1) {
                            sb.append(",");
                        }
                    }
                    prevVal = sb.toString();
                } else if (prevValObj != null) {
                    prevVal = prevValObj.toString();
                }

                if (currValObj instanceof Object[]) {
                    Object[] pArray = (Object[]) currValObj;
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < pArray.length; i++) {
                        sb.append(pArray[i]);
                        if (i < pArray.length - 1) {
                            sb.append(",");
                        }
                    }
                    currVal = sb.toString();
                } else if (currValObj != null) {
                    currVal = currValObj.toString();
                }

                // The row label is the key cut at its first "-" when that is not at the start. If
                // either value is an ArrayList, its first element becomes the label, preferring
                // the previous value.
                String id = key;
                if (id.indexOf("-") > 0) {
                    id = id.substring(0, id.indexOf("-"));
                }
                if ((prevCCObject.getAttributes().get(key) instanceof ArrayList)
                        || (currCCObject.getAttributes().get(key) instanceof ArrayList)) {

                    if (prevCCObject.getAttributes().get(key) != null) {
                        id = (String) ((ArrayList) prevCCObject.getAttributes().get(key)).get(0);
                    } else if (currCCObject.getAttributes().get(key) != null) {
                        id = (String) ((ArrayList) currCCObject.getAttributes().get(key)).get(0);
                    }

                }
                CCObjectDelta delta = new CCObjectDelta(id, prevVal, currVal, al);
                list.add(delta);
            }

        }

    }

    /**
     * Generic delta: keys differing on either side, with NULL_DATA treated as "", are collected.
     * Indexed lists with known tag names are folded into "key.subKey" comma strings in both maps,
     * and other keys are dropped when shouldRemoveKey says so. Each remaining key becomes a row;
     * milestone and criteria rows get a localized "(label: id) key" name.
     */
    private static void computeDelta(AuditLog al, CCOrderedList list, String prefix,
                                     CCObject prevCCObject, CCObject currCCObject) {

        HashMap changedAttributes = new HashMap();

        Set prevObjKeys = prevCCObject.getAttributes().keySet();
        Iterator iter = prevObjKeys.iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String prevValue = prevCCObject.getAttribute(key);
            String currValue = currCCObject.getAttribute(key);
            if (prevValue != null && prevValue.equals(CCObject.NULL_DATA)) {
                prevValue = "";
            }
            if (currValue != null && currValue.equals(CCObject.NULL_DATA)) {
                currValue = "";
            }

            if (isValueDiff(prevValue, currValue)) {
                changedAttributes.put(key, key);
            }
        }

        Set currObjKeys = currCCObject.getAttributes().keySet();
        Iterator iter1 = currObjKeys.iterator();
        while (iter1.hasNext()) {
            String key = (String) iter1.next();
            if (!changedAttributes.containsKey(key)) {
                String prevValue = prevCCObject.getAttribute(key);
                String currValue = currCCObject.getAttribute(key);
                if (prevValue != null && prevValue.equals(CCObject.NULL_DATA)) {
                    prevValue = "";
                }
                if (currValue != null && currValue.equals(CCObject.NULL_DATA)) {
                    currValue = "";
                }
                if (isValueDiff(prevValue, currValue)) {
                    changedAttributes.put(key, key);
                }
            }
        }

        // now remove the array indexing info (the formatting picked up in the
        // prev and curr objects
        Map indexedTagNames = (Map) XMLProcessor.indexedTagNames;
        Set changeKeys = changedAttributes.keySet();
        HashMap removeKeysMap = new HashMap();
        Iterator iter2 = changeKeys.iterator();
        while (iter2.hasNext()) {
            String key = (String) iter2.next();
            // Only keys with an index suffix take the folding path; keys without "[" are checked
            // by shouldRemoveKey instead.
            if (key.indexOf("[") > 0) {
                String keyWithPrefix = prefix + "." + key;
                String lookUpKey = keyWithPrefix.substring(0, keyWithPrefix.length() - 3);
                if (indexedTagNames.containsKey(lookUpKey)) {
                    String key1 = key.substring(0, key.indexOf("."));
                    String subKey =
                            key.substring(key.indexOf(".") + 1, key.length() - 3);
                    if (!removeKeysMap.containsKey(key1)) {
                        removeKeysMap.put(key1, subKey);
                        String[] values =
                                getAttributeArray(prevCCObject.getAttributes(), key1, subKey);
                        StringBuffer sb = new StringBuffer();
                        if (values != null) {
                            for (int i = 0; i < values.length; i++) {
                                sb.append(values[i]);
                                if (i < values.length - 1) {
                                    sb.append(",");
                                }
                            }
                        }
                        removeAttributeArray(prevCCObject.getAttributes(), key1, subKey);
                        prevCCObject.getAttributes().put(key1 + "." + subKey, sb.toString());

                        values = getAttributeArray(currCCObject.getAttributes(), key1, subKey);
                        sb = new StringBuffer();
                        if (values != null) {
                            for (int i = 0; i < values.length; i++) {
                                sb.append(values[i]);
                                if (i < values.length - 1) {
                                    sb.append(",");
                                }
                            }
                        }
                        removeAttributeArray(currCCObject.getAttributes(), key1, subKey);
                        currCCObject.getAttributes().put(key1 + "." + subKey, sb.toString());
                    }

                }
            } else if (shouldRemoveKey(key, prevCCObject, currCCObject)) {
                removeKeysMap.put(key, key);
            }
        }

        Set removeKeysMapKeys = removeKeysMap.keySet();
        Iterator iter3 = removeKeysMapKeys.iterator();
        while (iter3.hasNext()) {
            String key = (String) iter3.next();
            changedAttributes.remove(key);
        }

        Iterator iter4 = removeKeysMapKeys.iterator();
        while (iter4.hasNext()) {
            String key = (String) iter4.next();
            String subKey = (String) removeKeysMap.get(key);
            removeAttributeArray(changedAttributes, key, subKey);
            if (!key.equals(subKey)) {
                changedAttributes.put(key + "." + subKey, key + "." + subKey);
            }
        }

        changeKeys = changedAttributes.keySet();
        Iterator iter5 = changeKeys.iterator();
        while (iter5.hasNext()) {
            String key = (String) iter5.next();
            if (prevCCObject instanceof CCWorkflowMilestone
                    && currCCObject instanceof CCWorkflowMilestone) {
                String id = prevCCObject.getId();
                if (id == null || id.length() == 0)
                    id = currCCObject.getId();
                // The label joins the localized prefix, the object's id (the current id when the
                // previous one is empty) and the key, then cuts the whole text at its first "-".
                id = "(" + rf.getString("milestoneCriteriaProperty.label") + ": " + id + ") " + key;
                if (id.indexOf("-") > 0)
                    id = id.substring(0, id.indexOf("-"));
                CCObjectDelta delta =
                        new CCObjectDelta(id, prevCCObject.getAttribute(key),
                                currCCObject.getAttribute(key), al);
                list.add(delta);
            } else if (prevCCObject instanceof CCDvgCriteria
                    && currCCObject instanceof CCDvgCriteria) {
                String id = prevCCObject.getId();
                if (id == null || id.length() == 0)
                    id = currCCObject.getId();
                id = "(" + rf.getString("dvgCriteriaProperty.label") + ": " + id + ") " + key;
                if (id.indexOf("-") > 0)
                    id = id.substring(0, id.indexOf("-"));
                CCObjectDelta delta =
                        new CCObjectDelta(id, prevCCObject.getAttribute(key),
                                currCCObject.getAttribute(key), al);
                list.add(delta);
            } else {
                Object prevValObj = prevCCObject.getAttributes().get(key);
                Object currValObj = currCCObject.getAttributes().get(key);
                String prevVal = "";
                String currVal = "";
                if (prevValObj instanceof Object[]) {
                    Object[] pArray = (Object[]) prevValObj;
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < pArray.length; i++) {
                        sb.append(pArray[i]);
                        if (i < pArray.length - 1) {
                            sb.append(",");
                        }
                    }
                    prevVal = sb.toString();
                } else if (prevValObj != null) {
                    prevVal = prevValObj.toString();
                }

                if (currValObj instanceof Object[]) {
                    Object[] pArray = (Object[]) currValObj;
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < pArray.length; i++) {
                        sb.append(pArray[i]);
                        if (i < pArray.length - 1) {
                            sb.append(",");
                        }
                    }
                    currVal = sb.toString();
                } else if (currValObj != null) {
                    currVal = currValObj.toString();
                }

                // mask password values with "***"
                if (PASSWORD_KEYS.containsKey(key)) {
                    prevVal = "***";
                    currVal = "***";
                }
                // The key match ignores case; stored codes are mapped through
                // USER_ACCOUNT_STATUS_MAP, e.g. "a" to "active", and an unlisted code becomes
                // null.
                if (USER_ACCOUNT_STATUS_KEY.equalsIgnoreCase(key)) {
                    prevVal = USER_ACCOUNT_STATUS_MAP.get(prevVal);
                    currVal = USER_ACCOUNT_STATUS_MAP.get(currVal);
                }
                if (prevVal != null && prevVal.equals(CCObject.NULL_DATA)) {
                    prevVal = "";
                }
                if (currVal != null && currVal.equals(CCObject.NULL_DATA)) {
                    currVal = "";
                }
                // Generic rows also carry the current object, unlike the labeled milestone and
                // criteria rows above.
                CCObjectDelta delta = new CCObjectDelta(key, prevVal, currVal, al, currCCObject);
                list.add(delta);
            }

        }

    }

    /**
     * Null and blank are treated as equal: "  " against null is not a change, while "x" against
     * null is. When both are non-null, arrays and ArrayLists are joined with commas. If the second
     * value is a plain String and the first is, or has become, a String, they are compared
     * trimmed, so " a " equals "a" and {"a","b"} equals "a,b" but not "a, b". All other pairs use
     * equals.
     */
    public static boolean isValueDiff(Object val1, Object val2) {
        boolean diff = false;
        if (val1 != null && val1.toString().trim().length() > 0 && val2 == null)
            return true;
        if (val1 == null && val2 != null && val2.toString().trim().length() > 0)
            return true;
        if (val1 != null && val2 != null) {
            if (val1 instanceof Object[]) {
                val1 = convertArray((Object[]) val1);
            } else if (val1 instanceof ArrayList) {
                val1 = convertArrayList((ArrayList) val1);
            }
            if (val2 instanceof Object[]) {
                val2 = convertArray((Object[]) val2);
            } else if (val2 instanceof ArrayList) {
                val2 = convertArrayList((ArrayList) val2);
            } else if ((val1 instanceof String) && (val2 instanceof String)) {
                return (!(val1.toString().trim().equals(val2.toString().trim())));
            }

            return (!(val1.equals(val2)));
        }
        return diff;
    }

    /**
     * Joins with "," and no spaces; null elements appear as "null", because StringBuffer.append
     * prints null that way.
     */
    public static String convertArray(Object[] o) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < o.length; i++) {
            sb.append(o[i]);
            if (i < o.length - 1)
                sb.append(",");
        }
        return sb.toString();
    }

    /**
     * Same joining rule as convertArray, for an ArrayList.
     */
    public static String convertArrayList(ArrayList o) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < o.size(); i++) {
            sb.append(o.get(i));
            if (i < o.size() - 1)
                sb.append(",");
        }
        return sb.toString();
    }

    /**
     * Keys in KEYS_TO_REMOVE are dropped, matched in lower case, except on a CCNetmapMode whose
     * "protocol" is exactly "APPC". For a CCNodeAuth whose OS types include "UNIX", a key is
     * dropped when both values exist, match ignoring case and the current value is y, n or a; for
     * example "Y" to "y" is dropped.
     */
    public static boolean shouldRemoveKey(String key, CCObject prevObj, CCObject curObj) {
        boolean shouldRemove = false;
        if (KEYS_TO_REMOVE.get(key.toLowerCase()) != null) {
            shouldRemove = true;
            if (curObj instanceof CCNetmapMode) {
                String protocol = curObj.getAttribute("protocol");
                if ("APPC".equals(protocol)) {
                    // keep these attributes for the APPC protocol
                    shouldRemove = false;
                }
            }
        } else if (curObj instanceof CCNodeAuth) {
            Set osTypes = NodeConfigUtils.getOSTypes(curObj.getAttributes());
            if (osTypes.contains("WINDOWS")) {
                System.out.println("");
            }

            if (osTypes.contains("UNIX")) {

                if (prevObj != null) {
                    Map prevMap = prevObj.getAttributes();
                    Map curMap = curObj.getAttributes();
                    Object prevVal = prevMap.get(key);
                    Object curVal = curMap.get(key);
                    if (prevVal != null && curVal != null) {
                        String prevValLower = prevVal.toString().toLowerCase();
                        String curValLower = curVal.toString().toLowerCase();

                        if (UNIX_FUNCTIONAL_AUTH_CASE_INSENSITIVE_VALS.keySet()
                                .contains(curValLower) && curValLower.equals(prevValLower)) {
                            // case-insensitive match - not a real change
                            shouldRemove = true;
                        }

                    }
                }
            }
        }

        return shouldRemove;
    }

    /**
     * prefix is what getXMLString passes to XMLProcessor; setPrefix below changes it without
     * touching the attributes.
     */
    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Compares ids ignoring case, matching compareById; any non-CCObject argument compares as
     * equal. Both ids must be non-null, because a null id on this object throws
     * NullPointerException and a null id on the argument makes compareToIgnoreCase throw one.
     */
    public int compareTo(Object o) {

        if (o instanceof CCObject) {
            CCObject oo = (CCObject) o;

            return this.getId().compareToIgnoreCase(oo.getId());

        }

        return 0;
    }
}
