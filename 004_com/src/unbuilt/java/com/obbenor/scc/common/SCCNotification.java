/*
 * Holds one event as named attributes plus per-DVG copies of selected ones, and moves it between
 * XML text, a database row and a JMS message. The XML constructor parses a document through init,
 * splitting '|'-joined values of DVG_ELEMENTS into a global value and one value per DVG name;
 * createXmlString and createXmlStringForMQ write XML back out. Completion setters stamp a time,
 * then updateEvent inserts the row through logEvent or, once logCompleted is set, sends the MQ
 * form and updates the row; setActionsCompleted may instead delete it through discard. While
 * currentDvg is non-null, many global setters redirect to that DVG's copy.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.DvgDataManager;
import com.obbenor.component.common.EventList;
import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.util.EventID;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.agent.services.jms.JMS_MQ_Service;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpVarBindList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Event notification holding an attribute list, with support for per-DVG
 * copies of its member data.
 */
public class SCCNotification extends EventNotification {
    
    /**
     * Attribute keys that start with '*' hold per-DVG copies of the rule-matching flags, and
     * '*isAlert' follows the same scheme; the global values live in the boolean fields of the same
     * names instead of in attributes.
     */
    private static final String TRIED_MATCHING_RULES          = "*triedMatchingRules";

    private static final String MATCHES_RULE                  = "*matchesRule";

    private static final String MATCHES_LINKED_RULE           = "*matchesLinkedRule";
   
    /**
     * Fixed so that serialized instances stay readable as long as the class changes compatibly;
     * writeObject and readObject below add the attribute map and dvgDataMgr to the stream after
     * the default fields.
     */
    static final long           serialVersionUID              = 634009023964412349L;
    
    /**
     * Pattern used by getDateFormat, getLogDate and the flag parsing in init; it has two spaces
     * between the date part and the time part.
     */
    public static final transient String DATE_FORMAT_STRING = "yyyy/MM/dd  HH:mm:ss.SSS";
    
    /**
     * Static default, replaced in the static block by the CONTROL_CENTER_NAME system property when
     * that is set; setControlCenterName writes an attribute and leaves this field unchanged.
     */
    protected static transient String  controlCenterName = "unknown";
    /**
     * Global alert flag; transient, so it comes back false after deserialization. Alerts for DVG
     * copies are kept in '*isAlert' attributes instead.
     */
    private transient boolean          isAlert;
    
    private transient boolean          isNoDbUpdate;
    
    /**
     * Global severity as last passed to the global path of setSeverity; init and other direct
     * writes of the 'alert' attribute do not touch it, so getServerity can differ from that
     * attribute.
     */
    private String                     alertValue        = null;
    private static transient String    EventTypeDesc     = "SCC.Notif";

    private transient boolean          recoveredEvent    = false;

    /**
     * Global completion times in epoch milliseconds, where 0 means not completed and each global
     * completion check tests for a value above 0. Times for DVG copies are kept as text attributes
     * and read back with getLong.
     */
    protected long                     eMailCompletionTime     = 0;
    protected long                     userOpCompletionTime    = 0;
    protected long                     trapCompletionTime      = 0;
    protected long                     actionsCompletionTime   = 0;
    protected long                     slaCompletionTime       = 0;
    /**
     * One-way flag: setMetadataApplied only ever sets it to true. Transient, so a deserialized
     * event reports false.
     */
    protected transient boolean        metadataApplied = false;
    private transient DateFormat       tsDateFormat;

    private transient Source           streamSource      = null;

    private long                       dateTimeAsLong;
    
    private static final TimeZone      utcTimeZone       = CCTimeZones.getTimeZone("UTC");

    /**
     * Boxed so it starts as null; each constructor fills it from the sequence number, and
     * setStatSequenceNumber also mirrors it into the 'seqNum' attribute.
     */
    private Long                       statSequenceNumber = null;

    /**
     * @return a new DateFormat for DATE_FORMAT_STRING in UTC
     */
    public static DateFormat getDateFormat() {
	// A new SimpleDateFormat is built on each call because that class keeps mutable parse state
	// and is not safe to share between threads; the UTC zone applies to both formatting and
	// parsing.
	SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STRING);
	dateFormat.setTimeZone(utcTimeZone);
	return dateFormat;
    }
    
    /**
     * Filled once in the static block; createTrimmedXmlString passes it as the exclude list, which
     * drops these keys and also reduces the dvg element to 'true'.
     */
    protected static transient List<String> excludedXmlElements;
    
    /**
     * This is set to true if this event matches rules in any of the 
     * child dvgs that have been copied to this event
     */
    private boolean                    matchesLinkedRule = false;
    
    /**
     * This is set to true if this event matches rules in The Primary Event
     */
    private boolean                    matchesRule       = false;
    
    
    /**
     * This is set to true if Event Notification has tried matching rules
     */
    private boolean                    triedMatchingRules = false;
    
    /**
     * This is the name of the dvg that we are currently setting attributes of, 
     * or null if we aren't in the middle of setting up a dvg's attributes
     */
    private String                     currentDvg = null;
    
    /**
     * Initialize a SCCNotification with an event source
     * 
     * @param source
     *            the event source
     */
    public SCCNotification(Object source) {
	// The superclass assigns the sequence number; copying it here stores it in statSequenceNumber
	// and records it as the 'seqNum' attribute.
	super(source);
	setStatSequenceNumber(getSequenceNumber());
    }    
    
    /**
     * Initialize a SCCNotification with an event source
     * 
     * @param source
     *            the event source
     */
    public SCCNotification(Object source, long sequenceNumber) {
	// Same as the one-argument constructor, but with the sequence number given by the caller and
	// handed to the superclass before it is mirrored.
	super(source, sequenceNumber);
	setStatSequenceNumber(getSequenceNumber());
    }

    /**
     * Initialize a SCCNotification with an event source
     * 
     * @param source
     *            the event source
     * @param xml
     *            String containing XML of an event which will be parsed and
     *            placed into this instance of the SCCNotification
     */
    public SCCNotification(Object source, String xml) throws Exception {
	// A new ID is taken from EventID before parsing, so the sequence number exists even if init
	// throws partway. A 'seqNum' element in the XML is stored by init as an ordinary attribute and
	// replaces the one set here, while statSequenceNumber keeps the new ID.
	super(source, EventID.getNextID());
	setStatSequenceNumber(getSequenceNumber());
	init(xml);
    }
    
    /**
     * Elements whose XML values are '|'-joined lists: for data elements the first entry is the
     * global value and the rest belong to the DVG names in sorted order, while 'dvg' and 'allDvg'
     * list the names themselves. Arrays.asList gives a fixed-size list, so new entries must be
     * added to this literal.
     */
    public static List<String> DVG_ELEMENTS = Arrays.asList("alert",
    	"eMailFlag", "userOpFlag", "trapFlag", "actionsFlag", "actionId",
    	"ruleId", "ruleInstanceId", "dvg", "allDvg");

    /**
     * Completion flags whose first entry init parses with DATE_FORMAT_STRING. Each one needs its
     * own branch in init's if-chain, and only names also present in DVG_ELEMENTS reach that chain;
     * 'slaFlag' is not in DVG_ELEMENTS, so init stores its text unparsed.
     */
    protected static List<String> FLAG_ELEMENTS = Arrays.asList("eMailFlag",
    	"userOpFlag", "trapFlag", "actionsFlag", "slaFlag");

    /**
     * Does nothing for null XML or when XMLUtil returns no document. The 'dvg' element is
     * extracted first because splitting any DVG element needs the complete list of DVG names,
     * whatever order the elements appear in.
     */
    private void init(String xml) throws Exception {
	if (xml != null) {
	    Document doc = XMLUtil.getDocument(xml);
	    if (null != doc) {
		String s = XMLUtil.extractElement("dvg", xml);
		boolean hasNonGlobalDvg = s != null;
		// The TreeSet sorts the names, and that sorted order decides which '|' position belongs to
		// which DVG. Example: dvg 'B|A' gives {A, B}; an alert element 'HIGH|LOW|MID' then gives
		// the global value HIGH, LOW for A and MID for B.
		Set<String> dvgNames = new TreeSet<String>();
		if (hasNonGlobalDvg) {
		    // The bar is escaped because split takes a regular expression, in which a bare '|'
		    // means alternation.
		    dvgNames.addAll(Arrays.asList(s.split("\\|")));
		}

		// Only the direct children of the root element are visited; each child is read through its
		// first child node alone.
		NodeList nodes = doc.getChildNodes();
		if (null != nodes && null != nodes.item(0)) {
		    nodes = nodes.item(0).getChildNodes();
		    if (null != nodes) {
			for (int i = 0; i < nodes.getLength(); i++) {
			    Node node = nodes.item(i);
			    if (null != node) {
				String nodeName = node.getNodeName();
				// Elements with no content, and the text or whitespace nodes between elements,
				// have no first child and are skipped, so an empty element leaves the attribute
				// unset rather than set to an empty string.
				if (null != node.getFirstChild()) {
				    // Only the first child's value is used, so an element whose text is split over
				    // several nodes, such as text next to a CDATA section, keeps just the first
				    // piece.
				    String nodeValue = node.getFirstChild().getNodeValue();
				    // Without a 'dvg' element every value, including '|'-joined ones, is stored
				    // whole as a global attribute.
				    if (hasNonGlobalDvg
					    && DVG_ELEMENTS.contains(nodeName)) {
					String[] values = nodeValue
						.split("\\|");
					int index = 0;
					// The names are registered one at a time through setDvgID and setAllDvgID; the
					// sorted dvgNames set used for the other elements was built separately from
					// the same 'dvg' text.
					if ("dvg".equals(nodeName)) {
					    for (String dvgName : values) {
						setDvgID(dvgName);
					    }
					} else if ("allDvg".equals(nodeName)) {
					    for (String dvgName : values) {
						setAllDvgID(dvgName);
					    }
					} else {

					    if (FLAG_ELEMENTS
						    .contains(nodeName)) {
						// Consumes the flag's first entry, so index now points at the first
						// per-DVG entry for the loop below.
						String flag = values[index++];
						long completionTime = 0;
						// Text that does not parse with DATE_FORMAT_STRING leaves completionTime
						// at 0, which every completion check and isNeeded treat as not completed.
						try {
						    Date d = getDateFormat().parse(flag);
						    completionTime = d.getTime();
						} catch (ParseException ignored) {

						}
						// Copies the parsed time into the matching global field so that the global
						// completion checks and isNeeded see it.
						if ("eMailFlag".equals(nodeName))
						    eMailCompletionTime = completionTime;
						else if ("userOpFlag"
							.equals(nodeName))
						    userOpCompletionTime = completionTime;
						else if ("trapFlag"
							.equals(nodeName))
						    trapCompletionTime = completionTime;
						else if ("actionsFlag"
							.equals(nodeName))
						    actionsCompletionTime = completionTime;
						else if ("slaFlag"
							.equals(nodeName))
						    slaCompletionTime = completionTime;
						else
						    System.out
							    .println(Util
								    .stackTrace("UhOh!!! Someone added a value to FLAG_ELEMENTS without updating this block"));

						// The attribute is rewritten as the decimal millisecond count rather than
						// the original date text, the same form the completion setters write.
						setAttribute(nodeName,
							completionTime
								+ "");
					    } else
						setAttribute(
							nodeName,
							index >= values.length ? null
								: values[index++]);

					    // The remaining entries go to the DVG names in sorted order. Names beyond
					    // the supplied entries get null and surplus entries are ignored; for flags
					    // these per-DVG entries are stored as raw text, not parsed.
					    for (String dvgName : dvgNames) {
						String value = index >= values.length ? null
							: values[index++];
						setAttribute(nodeName, value,
							dvgName);
					    }

					}
				    } else {
					setAttribute(nodeName, nodeValue);
				    }
				}
			    }
			}
		    }

		}
	    }
	}
    }

    /**
     * Full form: nothing excluded, DVG elements carry their per-DVG values and the dvg element
     * lists every name.
     */
    protected String createXmlString() {
	return createXmlString(null);
    }

    /**
     * Built on the first call and kept in trimmedXmlString; later calls return that text without
     * rebuilding for as long as the field stays non-null, so attribute changes made afterwards do
     * not show up in it.
     */
    public String createTrimmedXmlString() {
	if (null == trimmedXmlString) {
	    trimmedXmlString = createXmlString(excludedXmlElements);
	}	
	return trimmedXmlString;
    }

    /**
     * Builds an event element with one child per attribute key, in the map's iteration order. A
     * non-null excludeList gives the trimmed form: listed keys are dropped, DVG elements carry
     * only their global value and the dvg element holds just 'true'. With null, DVG elements carry
     * the global value followed by getAttributes(key) and the dvg element lists the names joined
     * by '|'.
     */
    protected String createXmlString(List excludeList) {
	int failures = 0;
	StringBuilder localXmlString;
	boolean concurrentModificationException;
        // Attributes can change while the map is iterated; a ConcurrentModificationException
        // restarts the whole build with fresh buffers, so no half-written text survives. The 102nd
        // failure within one call is rethrown.
        do {
            Set<String> handledDvgElements = new HashSet<String>();
            localXmlString = new StringBuilder();
            concurrentModificationException = false;
            try {            
		localXmlString.append("<event>");
                if (null != attributes.keySet()) {
                    Iterator it = attributes.keySet().iterator();
                    String key = null;
                    while (it.hasNext()) {
                        key = (String) it.next();
                        if (excludeList != null
                                && excludeList.contains(key)) {
                            continue;
                        }
                        localXmlString.append("<");
                        localXmlString.append(key);
                        localXmlString.append(">");
                        if (excludeList == null
                                && DVG_ELEMENTS.contains(key)) {
                            // getAttr and getAttributes are joined with nothing in between, so any
                            // separator before the copies must come from getAttributes. The key is
                            // recorded so the loop after the dvg element does not write it a
                            // second time.
                            localXmlString.append(replaceEntityChars(getAttr(key)
                                    + getAttributes(key)));
                            handledDvgElements.add(key);
                        } else {
                            localXmlString.append(replaceEntityChars(getAttr(key)));
                        }
                        localXmlString.append("</");
                        localXmlString.append(key);
                        localXmlString.append(">");
                    }

                    // The dvg element and the copy-only elements are written only when at least
                    // one DVG name exists.
                    List<String> dvgList = getDvgValues();
                    if (dvgList.size() > 0) {
                        localXmlString.append("<dvg>");
                        // The trimmed form states only that DVG copies exist, not which names they
                        // have.
                        if (excludeList != null) {
                            localXmlString.append(Boolean.toString(true));
                        } else {
                            boolean addedOne = false;
                            for (String dvg : dvgList) {
                                if (addedOne)
                                    localXmlString.append("|");
                                else
                                    addedOne = true;
                                localXmlString.append(dvg);
                            }
                        }
                        localXmlString.append("</dvg>");

                        // DVG elements that have copies but no global attribute are still written,
                        // carrying only getAttributes output; 'dvg' and 'allDvg' are skipped
                        // because the names were already written above.
                        if (excludeList == null) {
                            for (String dvgElement : DVG_ELEMENTS) {
                                if (!handledDvgElements.contains(dvgElement)
                                        && !dvgElement.equals("dvg")
                                        && !dvgElement.equals("allDvg")) {
                                    localXmlString.append("<");
                                    localXmlString.append(dvgElement);
                                    localXmlString.append(">");
                                    localXmlString.append(getAttributes(dvgElement));
                                    localXmlString.append("</");
                                    localXmlString.append(dvgElement);
                                    localXmlString.append(">");
                                }
                            }
                        }
                    }
                }
                localXmlString.append("</event>");
            } catch (ConcurrentModificationException e) {
                if (failures++ > 100) { // when the collection keeps changing after an Iterator has started working on it this causes the failure
                    throw e;
                }
                concurrentModificationException = true;
            }
            
        } while (concurrentModificationException);        

	// The two empty tags add up to 15 characters, so an event with nothing written inside the root
	// returns the empty string instead of an empty element.
	if (localXmlString.length() == "<event>".length() + "</event>".length()) {
	    return "";
	} else {
	    return localXmlString.toString();
	}
    }
    
    
    /**
     * Same layout and retry loop as createXmlString, but every element carries the 'scc:' prefix,
     * the root element declares that namespace, and keys are written in case-insensitive
     * alphabetical order.
     */
    protected String createXmlStringForMQ(List excludeList) {
	String ns = "scc:";
	int failures = 0;
	StringBuilder localXmlString;
	boolean concurrentModificationException;
        do {
            Set<String> handledDvgElements = new HashSet<String>();
            localXmlString = new StringBuilder();
            concurrentModificationException = false;
            try {            
		localXmlString.append("<");
		localXmlString.append(ns);
		localXmlString.append("event xmlns:");
		// Drops the trailing colon, so the declared prefix name is 'scc'.
		localXmlString.append(ns.substring(0, ns.length() - 1));
		localXmlString.append("=\"http:///www.ibm.com/SCC/SCCEvents.xsd\">");
                if (null != attributes.keySet()) {
                    // Copying into a TreeMap ordered by XMLTAGCOMPARATOR merges keys that differ
                    // only in case into one entry, keeping the key put in first; the value is
                    // still read from attributes with that key. putAll iterates attributes, so it
                    // too can raise the exception that restarts the build.
                    TreeMap tm = new TreeMap(SCCNotification.XMLTAGCOMPARATOR);
                    tm.putAll(attributes);
                    Iterator it = tm.keySet().iterator(); // keys in case-insensitive alphabetical order
                    String key = null;
                    while (it.hasNext()) {
                        key = (String) it.next();
                        if (excludeList != null
                                && excludeList.contains(key)) {
                            continue;
                        }
                        localXmlString.append("<");
                        localXmlString.append(ns);
                        localXmlString.append(key);
                        localXmlString.append(">");
                        if (excludeList == null
                                && DVG_ELEMENTS.contains(key)) {
                            localXmlString.append(replaceEntityChars(getAttr(key)
                                    + getAttributes(key)));
                            handledDvgElements.add(key);
                        } else {
                            localXmlString.append(replaceEntityChars(getAttr(key)));
                        }
                        localXmlString.append("</");
                        localXmlString.append(ns);
                        localXmlString.append(key);
                        localXmlString.append(">");
                    }

                    List<String> dvgList = getDvgValues();
                    if (dvgList.size() > 0) {
                        localXmlString.append("<" + ns + "dvg" + ">");
                        if (excludeList != null) {
                            localXmlString.append(Boolean.toString(true));
                        } else {
                            boolean addedOne = false;
                            for (String dvg : dvgList) {
                                if (addedOne)
                                    localXmlString.append("|");
                                else
                                    addedOne = true;
                                localXmlString.append(dvg);
                            }
                        }
                        localXmlString.append("</");
            		localXmlString.append(ns);
            		localXmlString.append("dvg");
            		localXmlString.append(">");

                        if (excludeList == null) {
                            for (String dvgElement : DVG_ELEMENTS) {
                                if (!handledDvgElements.contains(dvgElement)
                                        && !dvgElement.equals("dvg")
                                        && !dvgElement.equals("allDvg")) {
                                    localXmlString.append("<");
                        	    localXmlString.append(ns);
                        	    localXmlString.append(dvgElement);
                        	    localXmlString.append(">");
                        	    localXmlString.append(getAttributes(dvgElement));
                        	    localXmlString.append("</");
                        	    localXmlString.append(ns);
                        	    localXmlString.append(dvgElement);
                        	    localXmlString.append(">");
                                }
                            }
                        }
                    }
                }
                localXmlString.append("</");
                localXmlString.append(ns);
                localXmlString.append("event>");
            } catch (ConcurrentModificationException e) {
                if (failures++ > 100) { // when the collection keeps changing after an Iterator has started working on it this causes the failure
                    throw e;
                }
                concurrentModificationException = true;
            }
            
        } while (concurrentModificationException);        

	if (localXmlString.length() == "<event>".length() + "</event>".length()) {
	    return "";
	} else {
	    return localXmlString.toString();
	}
    }

    @Override
    public Source getXsltSource() {
	// A new StreamSource is built on every call because a source over a reader can be read only
	// once; each transform therefore needs a fresh one.
	streamSource = new StreamSource(new StringReader(toXml()));
	return streamSource;
    }

    public String getEventXml() {
	return toXml();
    }

    @Override
    public String toString() {
	// Returns the full event XML, so printing or logging an event serializes all of its
	// attributes.
	return toXml();
    }

    public final String getFileAgentID() {
	return getString("fileAgent");
    }

    /**
     * Writes the same value to two attributes, fileAgent and submitterId; the two setters below
     * likewise mirror the rule into stepName and the trigger file into sourceFile.
     */
    public final void setFileAgentID(String fileAgentID) {
	setAttribute("fileAgent", fileAgentID);
	setAttribute("submitterId",fileAgentID);
    }

    public final String getFileAgentRule() {
	return getString("fileAgentRule");
    }

    public final void setFileAgentRule(String fileAgentRule) {
	setAttribute("fileAgentRule", fileAgentRule);
	setAttribute("stepName",fileAgentRule);
    }

    public final String getFileAgentTriggerFile() {
	return getString("fileAgentTrigger");
    }

    public final void setFileAgentTriggerFile(String fileAgentTriggerFile) {
	setAttribute("fileAgentTrigger", fileAgentTriggerFile);
	setAttribute("sourceFile", fileAgentTriggerFile);
    }

    public final String getActionID() {
	return getString("actionId");
    }

    public final String getActionID(String dvg) {
	return getString("actionId", dvg);
    }

    public final void setActionID(String actionID) {
	setAttribute("actionId", actionID);
    }

    public final void setActionID(String actionID, String dvgName) {
	setAttribute("actionId", actionID, dvgName);
    }

    /**
     * Reads only the global field, even while currentDvg is set; isAlert(dvgName) reads a copy.
     */
    public final boolean isAlert() {
	return isAlert;
    }

    /**
     * @return true when any of the child dvg roots of the primary event
     *         has an alert
     */
    public final boolean isDvgAlerts() {
	// Checks the DVG copies only; the primary event's own alert flag is not part of the result,
	// and an empty name list gives false.
	List<String> allDvgs = getDvgValues();
	if (allDvgs.size() > 0) {
	    for (String dvg : allDvgs) {
		if (isAlert(dvg))
		    return true;
	    }
	}
	return false;
    }

    public final boolean isAlert(String dvgName) {
	if (dvgName == null)
	    return isAlert();
	// A missing attribute means no alert was ever set for that DVG and is reported as false.
	Boolean isAlert = (Boolean) getAttribute("*isAlert", dvgName);
	return isAlert == null ? false : isAlert;
    }

    /**
     * While currentDvg is set, the flag goes to that DVG's '*isAlert' attribute and the global
     * field stays unchanged.
     */
    public final void setAlert(boolean val) {
    	if (currentDvg != null) {
    	    setAlert(val, currentDvg);
    	    return;
    	}
    	isAlert = val;
    }

    public final void setAlert(boolean val, String dvgName) {
	// A null name falls back to setAlert(val), which itself redirects to currentDvg when one is
	// set, so null does not always mean global; the other per-DVG setters share this fallback.
	if (dvgName == null) {
	    setAlert(val);
	    return;
	}
	setAttribute("*isAlert", Boolean.valueOf(val), dvgName);
    }
    
    public final boolean isNoDbUpdate(){
    	return isNoDbUpdate;
    }
    
    
    public final void setNoDbUpdate(boolean val){
    	isNoDbUpdate = val;
    }

    /**
     * The global path updates both alertValue and the 'alert' attribute; the per-DVG path writes
     * only the attribute copy.
     */
    public final void setSeverity(String val) {
    	if (currentDvg != null) {
    	    setSeverity(val, currentDvg);
    	    return;
    	}

    	alertValue = val;
    	setAttribute("alert", val);
    }

    public final void setSeverity(String val, String dvgName) {
	if (dvgName == null) {
	    setSeverity(val);
	    return;
	}
	setAttribute("alert", val, dvgName);
    }

    public final String getServerity() {
	// Returns only what the global setSeverity path stored, not the current 'alert' attribute.
	return alertValue;
    }

    public final String getServerity(String dvgName) {
	if (dvgName == null)
	    return getServerity();
	return (String) getAttribute("alert", dvgName);
    }

    public final String getRuleId() {
	return getString("ruleId");
    }
    
    public final String getRuleId(String dvg) {
	return getString("ruleId", dvg);
    }    

    public final Long getRuleInstanceId() {
	return getLong("ruleInstanceId");
    }

    public final Long getRuleInstanceId(String dvg) {
	return getLong("ruleInstanceId", dvg);
    }    

    public final void setRuleId(String ruleId) {
	setAttribute("ruleId", ruleId);
    }

    public final void setRuleId(String ruleId, String dvgName) {
	setAttribute("ruleId", ruleId, dvgName);
    }

    /**
     * Set only after insertNotification returns, so a failed insert leaves it false and the next
     * updateEvent tries to insert again. Not transient, so a deserialized event keeps it.
     */
    private boolean logCompleted = false;
    
    public final void logEvent() throws SQLException, NodeServiceException{
    	logEvent(false);
    }

    public final void logEvent(boolean ignoreDuplicateError) throws SQLException, NodeServiceException {
	SCCNotificationDAO cdNotificationDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
	// The flag is passed through unchanged; how duplicates are detected and skipped is up to the
	// DAO.
	cdNotificationDAO.insertNotification(this, ignoreDuplicateError);
	logCompleted = true;
    }    
    
    public static boolean isDuplicateException(SQLException sqle) {
	// Whether sqle counts as a duplicate is decided by the default DAO, matching the check used by
	// the insert.
	SCCNotificationDAO dao = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
	return dao.isDuplicateException(sqle);
    }

    public boolean isFromDB(){
    	// Only the String 'true' matches; a Boolean TRUE stored under 'fromDB' would not.
    	return "true".equals(getAttribute("fromDB"));
    	
    }
    
    public boolean isLogCompleted() {
	return logCompleted;
    }

    public void setLogCompleted() {
	// Marks the event as stored without inserting it, so the next updateEvent updates the row
	// instead of inserting one.
	logCompleted = true;
    }
    public void setEmailCompleted() throws SQLException, NodeServiceException {
    	if (currentDvg != null) {
    	    setEmailCompleted(currentDvg);
    	    return;
    	}

	// Keeps the first completion time: a time already above 0 is not overwritten. updateEvent runs
	// on every call, so a repeated call still resends the MQ message and rewrites the row.
	if (eMailCompletionTime <= 0)
	    setEmailCompletd(System.currentTimeMillis());
	updateEvent();

    }

    public void setEmailCompleted(String dvgName) throws SQLException, NodeServiceException {
	if (dvgName == null) {
	    setEmailCompleted();
	    return;
	}
	
	// Same keep-first rule for the DVG copy, followed by the DVG-specific update.
	if (getEMailCompletionTime(dvgName) <= 0)
	    setEmailCompletd(System.currentTimeMillis(), dvgName);
	updateEvent(dvgName);
    }

    /**
     * Changes only in-memory state and never calls updateEvent. True stamps the current time,
     * overwriting any earlier one; false zeroes the field but leaves the 'eMailFlag' attribute at
     * its last value.
     */
    public void setEmailCompleted(boolean completion) {
    	    	
    	if (currentDvg != null) {
        	    setEmailCompleted(completion, currentDvg);
        	    return;
        	}

    	if (completion)
    	    setEmailCompletd(System.currentTimeMillis());
    	else
    	    eMailCompletionTime = 0;
    }

    public void setEmailCompleted(boolean completion, String dvgName) {
	if (dvgName == null) {
	    setEmailCompleted(completion);
	    return;
	}
	
	// For a copy, false writes '0' into the attribute, which isEmailCompleted(dvgName) reads as
	// not completed.
	if (completion)
	    setEmailCompletd(System.currentTimeMillis(), dvgName);
	else
	    setEmailCompletd(0, dvgName);

    }

    public void setEmailCompletd(long completionTime) {
	if (currentDvg != null) {
	    setEmailCompletd(completionTime, currentDvg);
	    return;
	}

	// The field and the 'eMailFlag' attribute are updated together, the attribute as decimal
	// milliseconds; 0 means not completed.
	eMailCompletionTime = completionTime;
	setAttribute("eMailFlag", completionTime + "");
    }

    /**
     * If dvgName is null uses the global setter
     * 
     * @param completionTime
     * @param dvgName
     */
    public synchronized void setEmailCompletd(long completionTime, String dvgName) {
	if (dvgName == null) {
	    setEmailCompletd(completionTime);
	    return;
	}
	
	setAttribute("eMailFlag", completionTime + "", dvgName);
    }

    public boolean isEmailCompleted() {
    	if (currentDvg != null) {
    	    return isEmailCompleted(currentDvg);
    	}
    	
    	return eMailCompletionTime > 0;
    }

    public synchronized boolean isEmailCompleted(String dvgName) {
	if (dvgName == null)
	    return isEmailCompleted();
	
	String value = (String) getAttribute("eMailFlag", dvgName);
	// A missing, empty or '0' value means not completed; any other text counts as completed.
	return value != null && value.length() != 0 && !value.equals("0");
    }

    public void setUserOpCompleted() throws SQLException, NodeServiceException {
    	if (currentDvg != null) {
    	    setUserOpCompleted(currentDvg);
    	    return;
    	}

    	// Same keep-first stamping and unconditional updateEvent as setEmailCompleted.
    	if (userOpCompletionTime <= 0)
    	    setUserOpCompleted(System.currentTimeMillis());
    	updateEvent();
    }

    public void setUserOpCompleted(String dvgName) throws SQLException, NodeServiceException {
	if (dvgName == null) {
	    setUserOpCompleted();
	    return;
	}
	
	if (getUserOpCompletionTime(dvgName) <= 0)
	    setUserOpCompleted(System.currentTimeMillis(), dvgName);
	updateEvent(dvgName);
    }

    public void setUserOpCompleted(boolean completion) {
    	if (currentDvg != null) {
    	    setUserOpCompleted(completion, currentDvg);
    	    return;
    	}

    	// As with the e-mail form, false zeroes the field only and the 'userOpFlag' attribute
    	// keeps its value.
    	if (completion)
    	    setUserOpCompleted(System.currentTimeMillis());
    	else
    	    userOpCompletionTime = 0;
    }

    public void setUserOpCompleted(boolean completion, String dvgName) {
	if (dvgName == null) {
	    setUserOpCompleted(completion);
	    return;
	}
	
	if (completion)
	    setUserOpCompleted(System.currentTimeMillis(), dvgName);
	else
	    setUserOpCompleted(0, dvgName);
    }

    public void setUserOpCompleted(long completionTime) {
	if (currentDvg != null) {
	    setUserOpCompleted(completionTime, currentDvg);
	    return;
	}

	userOpCompletionTime = completionTime;
	setAttribute("userOpFlag", completionTime + "");
    }

    public synchronized void setUserOpCompleted(long completionTime, String dvgName) {
    	if (dvgName == null) {
    	    setUserOpCompleted(completionTime);
    	    return;
    	}
    	
    	setAttribute("userOpFlag", completionTime + "", dvgName);
    }

    public boolean isUserOpCompleted() {
	// Unlike isEmailCompleted, this reads the global field even when currentDvg is set; the trap
	// and actions checks behave the same way.
	return  userOpCompletionTime > 0;
	
    }

    public boolean isUserOpCompleted(String dvgName) {
	if (dvgName == null)
	    return isUserOpCompleted();
	
	String value = (String) getAttribute("userOpFlag", dvgName);
	return value != null && value.length() != 0 && !value.equals("0");
    }

    public void setTrapCompleted() throws NodeServiceException, SQLException {
	if (currentDvg != null) {
	    setTrapCompleted(currentDvg);
	    return;
	}

	// Same keep-first stamping and unconditional updateEvent as setEmailCompleted.
	if (trapCompletionTime <= 0)
	    setTrapCompleted(System.currentTimeMillis());
	updateEvent();
    }

    public void setTrapCompleted(String dvgName) throws NodeServiceException, SQLException {
	if (dvgName == null) {
	    setTrapCompleted();
	    return;
	}
	
	if (getTrapCompletionTime(dvgName) <= 0)
	    setTrapCompleted(System.currentTimeMillis(), dvgName);
	updateEvent(dvgName);
    }

    public void setTrapCompleted(boolean completion) {
	if (currentDvg != null) {
	    setTrapCompleted(completion, currentDvg);
	    return;
	}

	// False zeroes the field only; the 'trapFlag' attribute keeps its last value.
	if (completion)
	    setTrapCompleted(System.currentTimeMillis());
	else
	    trapCompletionTime = 0;
    }

    public void setTrapCompleted(boolean completion, String dvgName) {
	if (dvgName == null) {
	    setTrapCompleted(completion);
	    return;
	}

	if (completion)
	    setTrapCompleted(System.currentTimeMillis(), dvgName);
	else
	    setTrapCompleted(0, dvgName);
    }

    public boolean isTrapCompleted() {
	return  trapCompletionTime > 0;
    }
    
    public boolean isTrapCompleted(String dvgName) {
	if (dvgName == null)
	    return isTrapCompleted();
	String value = (String) getAttribute("trapFlag", dvgName);
	return value != null && value.length() != 0 && !value.equals("0");
    }

    public void setTrapCompleted(long completionTime) {
	if (currentDvg != null) {
	    setTrapCompleted(completionTime, currentDvg);
	    return;
	}

	trapCompletionTime = completionTime;
	setAttribute("trapFlag", completionTime + "");
    }

    public void setTrapCompleted(long completionTime, String dvgName) {
    	if (dvgName == null) {
    	    setTrapCompleted(completionTime);
    	    return;
    	}

    	setAttribute("trapFlag", completionTime + "", dvgName);
    }

    public void setSlaCompleted() throws NodeServiceException, SQLException {
	// No per-DVG form and no currentDvg redirect: SLA completion is always recorded on the global
	// field, with the same keep-first rule.
	if (slaCompletionTime <= 0)
	    setSlaCompleted(System.currentTimeMillis());
	updateEvent();
    }

    public void setSlaCompleted(long completionTime) {
	slaCompletionTime = completionTime;
	setAttribute("slaFlag", String.valueOf(slaCompletionTime));
    }

    public boolean isSlaCompleted() {
	// Event types 9 and 16 always report false here, whatever slaCompletionTime holds.
	if (9 == getEventType() || 16 == getEventType()) {
	    return false;
	}
	return slaCompletionTime > 0;
    }

    public void setActionsCompleted() throws SQLException, NodeServiceException {
    	if (currentDvg != null) {
    	    setActionsCompleted(currentDvg);
    	    return;
    	}

    	// Unlike the e-mail, user-op and trap setters, this overwrites any earlier time with the
    	// current one. When isNeeded() is false the row is deleted through discard if it was
    	// logged, and otherwise nothing is inserted or sent; only a needed event goes on to
    	// updateEvent.
    	actionsCompletionTime = System.currentTimeMillis();
    	setAttribute("actionsFlag", actionsCompletionTime + "");

    	if (!isNeeded()) {
    	    if (isLogCompleted()) {
    		discard();
    	    }
    	    return;
    	}

    	updateEvent();
    }

    public void setActionsCompleted(String dvgName) throws SQLException, NodeServiceException {
    	if (dvgName == null) {
    	    setActionsCompleted();
    	    return;
    	}

    	// Stores the time on the DVG copy only, but the keep-or-discard test below uses the whole
    	// event's isNeeded().
    	setAttribute("actionsFlag", System.currentTimeMillis() + "", dvgName);

    	if (!isNeeded()) {
    	    if (isLogCompleted()) {
    		discard();
    	    }
    	    return;
    	}

    	updateEvent(dvgName);
    }

    public void setActionsCompleted(Date calTime) throws SQLException, NodeServiceException {
    	if (currentDvg != null) {
    	    setActionsCompleted(calTime, currentDvg);
    	    return;
    	}

    	// The Date forms behave like the no-argument forms but take the time from calTime; a null
    	// calTime throws NullPointerException before anything changes.
    	actionsCompletionTime = calTime.getTime();
    	setAttribute("actionsFlag", actionsCompletionTime + "");
    	if (!isNeeded()) {
    	    if (isLogCompleted()) {
    		discard();
    	    }
    	    return;
    	}
    	updateEvent();
    }

    public void setActionsCompleted(Date calTime, String dvgName) throws SQLException, NodeServiceException {
    	if (dvgName == null) {
    	    setActionsCompleted(calTime);
    	    return;
    	}

    	setAttribute("actionsFlag", calTime.getTime() + "", dvgName);
    	if (!isNeeded()) {
    	    if (isLogCompleted()) {
    		discard();
    	    }
    	    return;
    	}
    	updateEvent(dvgName);
    }

    public boolean isActionsCompleted() {
	return  actionsCompletionTime > 0;
    }
    
    public boolean isActionsCompleted(String dvgName) {
	if (dvgName == null)
	    return isActionsCompleted();
	String value = (String) getAttribute("actionsFlag", dvgName);
	return value != null && value.length() != 0 && !value.equals("0");
    }

    /**
     * Caller override for isNeeded(); package-private and not transient, so it is kept through
     * serialization.
     */
    boolean isNeeded = false;

    public static Comparator<String> XMLTAGCOMPARATOR = new XMLTagComparator();

    /**
     * Marks this notification as still needed, so that it is not discarded
     * once its actions are completed.
     */
    public void setIsNeeded(boolean val) {
    	// Setting true keeps types 9 and 16 alive through setActionsCompleted; other event types
    	// are always needed regardless.
    	isNeeded = val;
    }

    public boolean isNeeded() {
    	if (9 != getEventType() && 16 != getEventType()) { //  not one our events where we have to manage DB rows
    	    return true;
    	}
    	// For event types 9 and 16, the event stays needed while this flag is set, a ruleId
    	// exists, or any e-mail, trap or user-op time is above 0, on the event or on any DVG copy.
    	// Actions and SLA times are not counted, so finishing actions alone can get such an event
    	// discarded.
    	if (isNeeded) {
    		return true;
    	}
    	
    	String ruleId = getRuleId();
    	if (null != ruleId || getEMailCompletionTime() > 0 || getTrapCompletionTime() > 0 || getUserOpCompletionTime() > 0) {
    	    return true;
    	}
    	
    	// Now, we know we have no rule involved, so we need to check to see if any DVG children are 'not ready for delete'
    	List<String> dvgs = getDvgValues();
    	for (String dvgName : dvgs) {
    	    if (this.isNeeded(dvgName)) {
    		    return true;
    		}
    	}
    	return false;
    }    
    
    /**
     * The same test as the global one, applied to one DVG copy's rule ID and completion
     * attributes.
     */
    private boolean isNeeded(String dvgName) {
	String ruleId = getRuleId(dvgName);
	if (null != ruleId || getEMailCompletionTime(dvgName) > 0
		|| getTrapCompletionTime(dvgName) > 0
		|| getUserOpCompletionTime(dvgName) > 0) {
	    return true;
	}
	return false;
    }

    public void setCompleted(String attribute) throws NodeServiceException,
	    SQLException, IOException {
		// Dispatches by flag name to the matching completion setter, each of which stamps a time
		// and persists the event. With currentDvg set the per-DVG form is used instead; null
		// returns without effect and any other name throws NodeServiceException.
		if (currentDvg != null) {
		    setCompleted(attribute, currentDvg);
		    return;
		}
		
		if (null == attribute) {
		    return;
		}
		// look for some well known values
		if (attribute.equals("eMailFlag")) {
		    setEmailCompleted();
		} else if (attribute.equals("trapFlag")) {
		    setTrapCompleted();
		} else if (attribute.equals("userOpFlag")) {
		    setUserOpCompleted();
		} else if (attribute.equals("slaFlag")) {
		    setSlaCompleted();
		} else if (attribute.equals("actionsFlag")) {
		    setActionsCompleted();
		} else {
		    throw new NodeServiceException(
			    "Unsupported attribute value passed to setCompleted() - "
				    + attribute);
		}
    }

    public void setCompleted(String attribute, String dvgName)
	    throws NodeServiceException, SQLException, IOException {
	if (dvgName == null) {
	    setCompleted(attribute);
	    return;
	}
	if (null == attribute) {
	    return;
	}
	// look for some well known values
	if (attribute.equals("eMailFlag")) {
	    setEmailCompleted(dvgName);
	} else if (attribute.equals("trapFlag")) {
	    setTrapCompleted(dvgName);
	} else if (attribute.equals("userOpFlag")) {
	    setUserOpCompleted(dvgName);
	} else if (attribute.equals("slaFlag")) {
	    // SLA has no per-DVG completion, so the global completion is applied after a stack trace
	    // is printed to standard output.
	    System.out.println(Util.stackTrace("UhOh!!! Someone invoked setCompleted with an attr of SCCNotification.SLA_FLAG with a dvgName of "
		    + dvgName));
	    setSlaCompleted();
	} else if (attribute.equals("actionsFlag")) {
	    setActionsCompleted(dvgName);
	} else {
	    throw new NodeServiceException(
		    "Unsupported attribute value passed to setCompleted() - "
			    + attribute);
	}
    }

    public boolean isDBOutageEvent() {
	// Events carrying this message ID are never inserted or updated by updateEvent.
	String msgId = getMessageId();
	return (msgId != null && msgId.equals("CJDB026E"));
    }

    private void updateEvent() throws NodeServiceException, SQLException {
	if (isDBOutageEvent()) {
	    return;
	}
	// The first call on an unlogged event inserts it, without an MQ message; later calls send the
	// full MQ XML and then update the row. sendMQ drops SCCException, so a failed send does not
	// stop the update.
	if (logCompleted) {
	    sendMQ();
	    SCCNotificationDAO sccNotificationDAO = DaoFactory
		    .getDefaultDaoFactory().getSCCNotificationDAO();
	    sccNotificationDAO.updateEventInformationDB(this);
	} else {
	    logEvent();
	}
    }
    
    
    /**
     * Same as updateEvent, but the update goes through the DAO's DVG-specific method; an unlogged
     * event is still inserted whole.
     */
    private void updateEvent(String dvgName) throws NodeServiceException, SQLException {
	if (dvgName == null) {
	    updateEvent();
	    return;
	}
	if (isDBOutageEvent()) {
	    return;
	}
	if (logCompleted) {
	    sendMQ();
	    SCCNotificationDAO sccNotificationDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
	    sccNotificationDAO.updateEventInformationDB(this, dvgName);
	} else {
	    logEvent();
	}
    }

    public void discard() throws NodeServiceException, SQLException {
	// Without a rule ID the row is deleted. With one, setActionsCompleted runs instead, where the
	// rule ID makes isNeeded() true, so it updates the row rather than calling back into discard.
	if (getRuleId() == null) {
	    SCCNotificationDAO sccNotificationDAO = DaoFactory
		    .getDefaultDaoFactory().getSCCNotificationDAO();
	    sccNotificationDAO.deleteNotification(this);
	} else {
	    setActionsCompleted();
	}
    }

    public final SnmpOid getEventTypeOid() {
	// The OID comes from EventList's mapping for this event's type number.
	return new SnmpOid(EventList.getOidForEvent(getEventType()));
    }

    public final SnmpVarBindList getSnmpVarBindList() {
	// The variable bindings are built by the agent context's SNMP adaptor wrapper from this event.
	return SCCAgentContext.getSnmpAdaptorWrapper().getSnmpVarBindList(this);
    }

    public void setMsgId(String msgId) {
	setAttribute("messageId", msgId);
    }

    public void setShortText(String shortText) {
	setAttribute("shortText", shortText);
    }

    
    public void setDateTime(Date dateTime) {
    	// Formats in UTC with DATE_FORMAT_STRING and stores the text through setDateTime(String),
    	// so these overloads always keep dateTime as text.
    	setDateTime(getDateFormat().format(dateTime));
        }

    public void setDateTime() {
    	setDateTime(getDateFormat().format(new Date()));
        }

    public void setNodeId(String nodeId) {
    	setAttribute("nodeId", nodeId);
        }

    public void setNodeType(String nodeType) {
    	setAttribute("nodeType", nodeType);
        }

    public void setAction(String action) {
    	setAttribute("action", action);
    }

    public void setObjectId(String objectId) {
    	setAttribute("objectId", objectId);
    }

    public void setObjectVersion(String objectVersion) {
    	setAttribute("objectVersion", objectVersion);
    }

    public void setUserID(String userID) {
    	setAttribute("userId", userID);
    }

    public void setObjectType(String objectType) {
    	setAttribute("objectType", objectType);
    }

    public void setReturnCode(String returnCode) {
    	setAttribute("returnCode", returnCode);
    }

    public void setRuleInstanceId(long id) {
    	// While currentDvg is set, the ID goes to that DVG's copy and the global attribute is left
    	// alone.
    	if (currentDvg != null) {
    	    setRuleInstanceId(id, currentDvg);
    	    return;
    	}

    	setAttribute("ruleInstanceId", Long.valueOf(id));
    }

    public void setRuleInstanceId(long id, String dvgName) {
	if (dvgName == null) {
	    // Unlike the other per-DVG setters, a null name with currentDvg set prints a stack trace
	    // and clears currentDvg, so the value is written globally and later calls are no longer
	    // redirected.
	    if (currentDvg != null) {
		System.out.println(Util.stackTrace("BIG TIME UH OH - setRuleInstanceId() invoked with null dvgName even though currentDvg set to " + currentDvg));
		currentDvg = null;
	    }
	    setRuleInstanceId(id);
	    return;
	}
	setAttribute("ruleInstanceId", Long.valueOf(id), dvgName);
    }

    public void setConfigJobId(String id) {
	setAttribute("jobId", id);
    }

    public void setProcessId(String processId) {
	setAttribute("processId", processId);
    }

    public void setRemoteNode(String remoteNode) {
	setAttribute("remoteNode", remoteNode);
    }

    public void setOrigNode(String origNode) {
	setAttribute("origNode", origNode);
    }

    public void setStepName(String stepName) {
	setAttribute("stepName", stepName);
    }

    public void setSubmitterId(String submitterId) {
	setAttribute("submitterId", submitterId);
    }

    public void setSourceFile(String sourceFile) {
	setAttribute("sourceFile", sourceFile);
    }

    public void setDestFile(String destFile) {
	setAttribute("destFile", destFile);
    }

    public void setSlaId(String slaId) {
	// The SLA setters write keys with the 'slc' prefix, which the SLA getters below read back.
	setAttribute("slcId", slaId);
    }

    public void setSlaId(Long slaId) {
	setAttribute("slcId", slaId);
    }

    public void setSlaSource1(String slaSource1) {
	setAttribute("slcSource1", slaSource1);
    }

    public void setSlaSource2(String slaSource2) {
	setAttribute("slcSource2", slaSource2);
    }

    public void setSlaMonitorId(String slaMonitorId) {
	setAttribute("slcInstanceId", slaMonitorId);
    }

    public void setSlaMonitorId(Long slaMonitorId) {
	setAttribute("slcInstanceId", slaMonitorId);
    }

    public void setSourceEventTime(String sourceEventTime) {
	setAttribute("sourceEventTime", sourceEventTime);
    }

    public void setSourceEventTime(Long sourceEventTime) {
	setAttribute("sourceEventTime", sourceEventTime);
    }

    public void setSlaSourceEventId(String slaSourceEventId) {
	setAttribute("slcSourceEventId", slaSourceEventId);
    }

    public void setSlaSourceEventId(Long slaSourceEventId) {
	setAttribute("slcSourceEventId", slaSourceEventId);
    }

    public void setUserData1(String data) {
	setAttribute("userData1", data);
    }

    public void setUserData2(String data) {
	setAttribute("userData2", data);
    }

    public void setUserData3(String data) {
	setAttribute("userData3", data);
    }

    public void setUserData4(String data) {
	setAttribute("userData4", data);
    }

    public final String getDateTimeAsString() {
	return getString("dateTime");
    }

    /**
     * @return the event's dateTime as a java.sql.Date, or null if it cannot
     *         be parsed
     */
    public final java.sql.Date getLogDate() {
	java.sql.Date part_key = null;
	// This parser has no time zone set, so it reads the text in the JVM default zone, unlike
	// getDateFormat, which uses UTC.
	SimpleDateFormat dateFormat = new SimpleDateFormat(
		SCCNotification.DATE_FORMAT_STRING);

	try {
	    long dateTimeAsLong = dateFormat.parse(getDateTimeAsString()).getTime();
	    part_key = new java.sql.Date(dateTimeAsLong);
	} catch (Throwable e) {
	    System.out.println("Error while parsing the Date time "
		    + e.getMessage());

	}

	return part_key;
    }

    /**
     * Get Node Type of the Event.
     * 
     * @return nodeType
     */
    public final String getNodeType() {
	return getString("nodeType");
    }

    /**
     * Get Node Id of the Event.
     * 
     * @return nodeId
     */
    public final String getNodeID() {
	return getString("nodeId");
    }

    /**
     * Get Node Name of the Event.
     * 
     * @return nodeName
     */
    public final String getNodeName() {
	return getString("nodeName");
    }

    /**
     * Get ShortText of the Event.
     * 
     * @return shortText - For a process Event the program name for a connect
     *         event the remote node name
     */
    public final String getShortTxt() {
	return getString("shortText");
    }

    /**
     * Get ReturnCode Text of the Event.
     * 
     * @return returnCode - the Return code for this event
     */
    public final String getConditionCode() {
	return getString("returnCode");
    }

    /**
     * Get PercentComplete for the Event.
     * 
     * @return The percentage completion for the process
     */
    public final Integer getPercentComplete() {
	return getInteger("percentComplete");
    }

    public final int getPercentCompleteValue() {
	return getIntVal("percentComplete");
    }
    
    /**
     * Get process IDs for the Event.
     * 
     * @return The process IDs for this event
     */
    public final String getProcessIDs() {
	return getString("processIds");
    }

    /**
     * Get Message IDs for the Event.
     * 
     * @return The Message IDs for this event
     */
    public final String getMsgIDs() {
	return getString("messageIds");
    }

    /**
     * Get ShortTexts for the Event.
     * 
     * @return The message texts of the event
     */
    public final String getMessageTexts() {
	return getString("shortTexts");
    }

    /**
     * Get ProcessQueues of the Event.
     * 
     * @return processQueues
     */

    public final String getProcessQueues() {
	return getString("processQueues");
    }

    /**
     * Get RemoteNode of the Event.
     * 
     * @return remoteNode - name of communications partner for this event
     */
    public final String getRemoteNode() {
	return getString("remoteNode");
    }

    /**
     * Get ObjectID of the Event.
     * 
     * @return The Object Id
     */
    public final String getObjectId() {
	return getString("objectId");
    }

    /**
     * Get ObjectVersion of the Event.
     * 
     * @return The Object Version
     */
    public final String getObjectVersion() {
	return getString("objectVersion");
    }

    /**
     * Get UserID of the Event.
     * 
     * @return The userId
     */
    public final String getUserID() {
	return getString("userId");
    }

    /**
     * Get OrigNode of the Event.
     * 
     * @return The Orig Node
     */
    public final String getOrigNode() {
	return getString("origNode");
    }

    /**
     * Get StepName of the Event.
     * 
     * @return The step name
     */
    public final String getStepName() {
	return getString("stepName");
    }

    /**
     * Get Submitter of the Event.
     * 
     * @return submitterId
     */
    public final String getSubmitter() {
	return getString("submitterId");
    }

    /**
     * Get FileSize of the Event.
     * 
     * @return fileSize
     */
    public final long getFileSizeValue() {
	return getLongVal("fileSize");
    }
    
    public final Long getFileSize() {
	return getLong("fileSize");
    }

    /**
     * Get slcId of the Event.
     * 
     * @return slcId - SLA rule Id
     */
    public final String getSlaId() {
	return getString("slcId");
    }

    /**
     * Get slcSource1 of the Event.
     * 
     * @return slcSource1 - Source 1 section of the SLA source definition
     */
    public final String getSlaSource1() {
	return getString("slcSource1");
    }

    /**
     * Get slcSource2 of the Event.
     * 
     * @return slcSource2 - Source 2 section of the SLA source definition
     */
    public final String getSlaSource2() {
	return getString("slcSource2");
    }

    /**
     * Get slcInstanceId of the Event.
     * 
     * @return slcInstanceId - SLA Monitor attached to this rule
     */
    public final String getSlaInstanceId() {
	return getString("slcInstanceId");
    }

    public final Long getSlaInstanceIdAsLong() {
	return getLong("slcInstanceId");
    }
    
    /**
     * Get slcSourceEventId of the Event.
     * 
     * @return slcSourceEventId
     */
    public final String getSlaSourceEventId() {
	return getString("slcSourceEventId");
    }

    public final Long getSlaSourceEventIdAsLong() {
	return getLong("slcSourceEventId");
    }
    
    /**
     * Get sourceEventTime of the Event.
     * 
     * @return sourceEventTime
     */
    public final String getSourceEventTime() {
	return getString("sourceEventTime");
    }
    
    public final Long getSourceEventTimeAsLong() {
	return getLong("sourceEventTime");
    }    

    public final String getSourceFile() {
    	return getString("sourceFile");
        }

    public final String getFromNode() {
	return getString("fromNode");
    }
    
    public final String getLocalNode() {
	return getString("localNode");
    }

    public final String getDestFile() {
	return getString("destFile");
    }

    public String getUserData1() {
	return getString("userData1");
    }

    public String getUserData2() {
	return getString("userData2");
    }

    public String getUserData3() {
	return getString("userData3");
    }

    public String getUserData4() {
	return getString("userData4");
    }
    
    public final String getBytesSent() {
        return getString("bytesSent");
    }
    
    public final String getBytesRead() {
        return getString("bytesRead");
    }

    /**
     * Writes attributes and dvgDataMgr explicitly after the default fields. readObject must read
     * them in the same order. Failures are printed and then rethrown.
     */
    private synchronized void writeObject(ObjectOutputStream s) throws IOException {
	try {
	    // Writes this class's non-transient fields first, among them the completion times,
	    // alertValue, logCompleted, isNeeded, currentDvg and the rule-matching flags; isAlert,
	    // isNoDbUpdate and metadataApplied are transient and are not written.
	    s.defaultWriteObject();
	    
	    s.writeObject(attributes);
	    s.writeObject(dvgDataMgr);
	} catch (Throwable e) {
	    e.printStackTrace();
	    // IOException is rethrown as is; any other failure is wrapped in an IOException carrying
	    // the original as cause, since writeObject may throw only IOException.
	    if (e instanceof IOException)
		throw (IOException) e;
	    IOException ioe = new IOException(String.valueOf(e));
	    ioe.initCause(e);
	    throw ioe;
	}
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream s) throws IOException,
	    ClassNotFoundException {
	try {
	    // Reads back in the same order writeObject wrote; a wrong object type fails the cast with
	    // ClassCastException, which ends up wrapped as an IOException.
	    s.defaultReadObject();
	    
	    attributes = (Map) s.readObject();
	    dvgDataMgr = (DvgDataManager) s.readObject();
	} catch (Throwable e) {
	    e.printStackTrace();
	    if (e instanceof IOException)
		throw (IOException) e;
	    if (e instanceof ClassNotFoundException)
		throw (ClassNotFoundException) e;
	    IOException ioe = new IOException(String.valueOf(e));
	    ioe.initCause(e);
	    throw ioe;
	}

    }

    /**
     * Returns the actionsCompletionTime.
     * 
     * @return Returns the actionsCompletionTime.
     */
    public long getActionsCompletionTime() {
	return actionsCompletionTime;
    }

    public long getActionsCompletionTime(String dvg) {
	if (dvg == null) {
	    return getActionsCompletionTime();
	}
	Long value = null;
	try {
	    // If getLong throws on the stored text, getDateLongVal reads it instead; a missing value
	    // returns 0, so 0 means not completed, as for the global field.
	    value = getLong("actionsFlag", dvg);
	} catch (Exception e) {
	    value = getDateLongVal("actionsFlag", dvg);
	}
	return value == null ? 0 : value;
    }

    /**
     * Returns the eMailCompletionTime.
     * 
     * @return Returns the eMailCompletionTime.
     */
    public long getEMailCompletionTime() {
	return eMailCompletionTime;
    }

    public long getEMailCompletionTime(String dvg) {
	if (dvg == null) {
	    return getEMailCompletionTime();
	}
	// A missing attribute returns 0; unlike the actions getter, there is no fallback if getLong
	// throws, and the trap and user-op getters below share this behaviour.
	Long value = getLong("eMailFlag", dvg);
	return value == null ? 0 : value;
    }

    /**
     * @return Returns the slaCompletionTime.
     */
    public long getSlaCompletionTime() {
	return slaCompletionTime;
    }

    /**
     * Returns the trapCompletionTime.
     * 
     * @return Returns the trapCompletionTime.
     */
    public long getTrapCompletionTime() {
	return trapCompletionTime;
    }

    public long getTrapCompletionTime(String dvg) {
	if (dvg == null) {
	    return getTrapCompletionTime();
	}
	Long value = getLong("trapFlag", dvg);
	return value == null ? 0 : value;
    }

    /**
     * Returns the userOpCompletionTime.
     * 
     * @return Returns the userOpCompletionTime.
     */
    public long getUserOpCompletionTime() {
	return userOpCompletionTime;
    }

    public long getUserOpCompletionTime(String dvg) {
	if (dvg == null) {
	    return getUserOpCompletionTime();
	}
	Long value = getLong("userOpFlag", dvg);
	return value == null ? 0 : value;
    }
    
    /**
     * @return the controlCenterName
     */
    public static String getControlCenterName() {
	return controlCenterName;
    }

    
    public long getStatSequenceNumber() {
        // Unboxes the Long; every constructor sets it and it is serialized with the object.
        return statSequenceNumber;
    }

    
    public void setStatSequenceNumber(long sequenceNumber) {
        // Keeps the field and the 'seqNum' attribute in step on each call.
        statSequenceNumber = sequenceNumber;
        setAttribute("seqNum", statSequenceNumber);
    }

    
    public boolean hasMetadataApplied() {
        return metadataApplied;
    }
    
    public void setMetadataApplied() {
        this.metadataApplied = true;
    }

    public String getAdapterName() {
	return getString("SESSION.ADAPTER_NAME");
    }
    
    public void setAdapterName(String name) {
	setAttribute("SESSION.ADAPTER_NAME", name);
    }

    public String getAdapterType() {
	return getString("SESSION.ADAPTER_TYPE");
    }
    
    public void setAdapterType(String type) {
	setAttribute("SESSION.ADAPTER_TYPE", type);
    }
    
    public String getDaemonName() {
	return getString("daemonName");
    }
    
    public String getDaemonState() {
	return getString("daemonState");
    }

    public String getQueueId() {
	return getString("queueId");
    }
    
    public void setQueueId(String queueId) {
	setAttribute("queueId", queueId);
    }

    public String getCertIssuer() {
	return getString("certIssuer");
    }
    
    public void setCertIssuer(String name) {
	setAttribute("certIssuer", name);
    }

    public String getCertSubject() {
	return getString("certSubject");
    }
    
    public void setCertSubject(String certSubject) {
	setAttribute("certSubject", certSubject);
    }
    
    
    public String getCipherSuite() {
	return getString("cipherSuite");
    }
    
    public void setCipherSuite(String name) {
	setAttribute("cipherSuite", name);
    }

    public String getSecureProtocol() {
	return getString("secureProtocol");
    }
    
    public void setSecureProtocol(String name) {
	setAttribute("secureProtocol", name);
    }

    public String getSecureEnabled() {
	return getString("secureEnabled");
    }
    
    public void setSecureEnabled(boolean isSecureEnabled) {
	// Stored as the text 'true' or 'false', which getSecureEnabled returns as it is.
	setAttribute("secureEnabled", Boolean.toString(isSecureEnabled));
    }

    public void setDirection(boolean isInBound){
	// True is stored as 'inBound' and false as 'outBound'.
	setAttribute("direction", isInBound?"inBound":"outBound");
	
    }
    
    public String getDirection(){
	return getString("direction");
    }

    /**
     * The ten slots map to serverMetaData1 to serverMetaData10; all ten are in
     * excludedXmlElements, so they appear only in the full XML, not in the trimmed form.
     */
    public void setServerData1(String data) { setAttribute("serverMetaData1", data); }
    public void setServerData2(String data) { setAttribute("serverMetaData2", data); }
    public void setServerData3(String data) { setAttribute("serverMetaData3", data); }
    public void setServerData4(String data) { setAttribute("serverMetaData4", data); }
    public void setServerData5(String data) { setAttribute("serverMetaData5", data); }
    public void setServerData6(String data) { setAttribute("serverMetaData6", data); }
    public void setServerData7(String data) { setAttribute("serverMetaData7", data); }
    public void setServerData8(String data) { setAttribute("serverMetaData8", data); }
    public void setServerData9(String data) { setAttribute("serverMetaData9", data); }
    public void setServerData10(String data) { setAttribute("serverMetaData10", data); }
    
    public String getServerData1()  {  return getString("serverMetaData1"); }
    public String getServerData2()  {  return getString("serverMetaData2"); }
    public String getServerData3()  {  return getString("serverMetaData3"); }
    public String getServerData4()  {  return getString("serverMetaData4"); }
    public String getServerData5()  {  return getString("serverMetaData5"); }
    public String getServerData6()  {  return getString("serverMetaData6"); }
    public String getServerData7()  {  return getString("serverMetaData7"); }
    public String getServerData8()  {  return getString("serverMetaData8"); }
    public String getServerData9()  {  return getString("serverMetaData9"); }
    public String getServerData10()  {  return getString("serverMetaData10"); }
    
    
    public void setControlCenterName(String name) {
	// Writes only the event attribute; the static controlCenterName returned by
	// getControlCenterName is not changed.
	setAttribute("controlCenterName", name);
    }

    public String getFgActivityType() {
	return getString("fgActivityType");
    }

    public String getFgFileName() {
	return getString("FG.FILE_NAME");
    }

    public String getFgState() {
	return getString("FG.STATE");
    }

    public String getFgProdOrgKey() {
	return getString("FG.PROD_ORG_KEY");
    }

    public String getFgConsOrgKey() {
	return getString("FG.CONS_ORG_KEY");
    }

    public String getFgEventCode() {
	return getString("FG.EVENT_CODE");
    }

    public String getFgDataFlowId() {
	return getString("FG.DATA_FLOW_ID");
    }

    public String getSiMsgId() {
	return getString("SI.MESSAGE_ID");
    }
    
    /**
     * Marks this event as matching a linked rule.
     */
    public void setMatchesLinkedRule() {
	// Global flag only; the overload below records a match for one DVG in the '*matchesLinkedRule'
	// attribute instead.
	matchesLinkedRule = true;
    }
    
    public void setMatchesLinkedRule(String dvgName) {
	if (dvgName == null) {
	    setMatchesLinkedRule();
	    return;
	}
	setAttribute(MATCHES_LINKED_RULE, Boolean.valueOf(true), dvgName);
    }    

    /**
     * Marks this event as matching a rule.
     */
    public void setMatchesRule() {
	matchesRule = true;
    }
    
    public void setMatchesRule(String dvgName) {
	if (dvgName == null) {
	    setMatchesRule();
	    return;
	}
	setAttribute(MATCHES_RULE, Boolean.valueOf(true), dvgName);
    }    

    /**
     * @return the matchesLinkedRule
     */
    public boolean isMatchesLinkedRule() {
	return matchesLinkedRule;
    }
    
    public boolean isMatchesLinkedRule(String dvgName) {
	if (dvgName == null) {
	    return isMatchesLinkedRule();
	}
	Boolean value = (Boolean) getAttribute(MATCHES_LINKED_RULE, dvgName);
	// A missing attribute reads as false.
	return value == null ? false : value == null ? false : value;
    }
    
    public void setSiSource(String siSource){
	setAttribute("siSrc", siSource);
    }

    /**
     * @return the matchesRule
     */
    public boolean isMatchesRule() {
	return matchesRule;
    }
    
    public boolean isMatchesRule(String dvgName) {
	if (dvgName == null) {
	    return isMatchesRule();
	}
	Boolean value = (Boolean) getAttribute(MATCHES_RULE, dvgName);
	// A missing attribute reads as false.
	return value == null ? false : value == null ? false : value;
    }
    
    public String getSiSource(){
	return getString("siSrc");
    }
    
    /**
     * Marks this event as having tried matching rules.
     */
    public void setTriedMatchingRules() {
	this.triedMatchingRules = true;
    }
    
    public void setTriedMatchingRules(String dvgName) {
	if (dvgName == null) {
	    setTriedMatchingRules();
	    return;
	}
	setAttribute(TRIED_MATCHING_RULES, Boolean.valueOf(true), dvgName);
    }    

    /**
     * @return the triedMatchingRules
     */
    public boolean isTriedMatchingRules() {
	return triedMatchingRules;
    }
    
    public boolean isTriedMatchingRules(String dvgName) {
	if (dvgName == null) {
	    return isTriedMatchingRules();
	}
	Boolean value = (Boolean) getAttribute(TRIED_MATCHING_RULES, dvgName);
	// A missing attribute reads as false.
	return value == null ? false : value == null ? false : value;
    }
    
    public void setDaysBeforeExpiry(String expiryDays) {
	setAttribute("daysBeforeExpiry", expiryDays);
    }

    /**
     * @param dvgName the currentDvg to set
     */
    public void setCurrentDvg(String dvgName) {
	// While non-null, the redirecting setters and isEmailCompleted act on this DVG's copy instead
	// of the global values. Nothing else here resets it except the null-name path of
	// setRuleInstanceId, so callers should set it back to null when they finish with a DVG.
	this.currentDvg = dvgName;
    }

    
    /**
     * @return the currentDvg
     */
    public String getCurrentDvg() {
        return currentDvg;
    }
    
    
    private void sendMQ() {  
	JMS_MQ_Service jmss = SCCAgentContext.getJmsMQService();
	try {
	    // With no service configured no message is sent. An SCCException from send is dropped, so
	    // callers never see a send failure; the unfiltered MQ form carries every attribute and DVG
	    // value.
	    if (jmss != null)  {
		//  For a MQ Message write this this:
	        //  <scc:event ....xsdParms>
                //           <scc:eventId>1234</scc:eventId>
                //           <scc:messagId>MSG1234</scc:messagId>
                //  </scc:event>
		String xml = createXmlStringForMQ(null);
		jmss.send(xml);	
	    }
	} catch (SCCException ignore) {
	} 
    }

    /**
     * Case-insensitive order; names differing only in case compare as equal, which is why the MQ
     * TreeMap merges them. A null name throws NullPointerException.
     */
    public static class XMLTagComparator implements Comparator<String> {
        public int compare(String o1, String o2) {
          return o1.compareToIgnoreCase(o2);
        }
      }
    
    static {
	// Read once at class load; later changes to the system property have no effect on
	// controlCenterName.
	if (null != System.getProperty("CONTROL_CENTER_NAME")) {
	    controlCenterName = System.getProperty("CONTROL_CENTER_NAME");
	}
	
	// Keys left out of the trimmed XML. Because createTrimmedXmlString caches its result per
	// instance, entries must be in place before the first trimmed call on an event.
	excludedXmlElements = new ArrayList<String>();
	/* Server Metadata not applied to event */
	excludedXmlElements.add("serverMetaData1");
	excludedXmlElements.add("serverMetaData2");
	excludedXmlElements.add("serverMetaData3");
	excludedXmlElements.add("serverMetaData4");
	excludedXmlElements.add("serverMetaData5");
	excludedXmlElements.add("serverMetaData6");
	excludedXmlElements.add("serverMetaData7");
	excludedXmlElements.add("serverMetaData8");
	excludedXmlElements.add("serverMetaData9");
	excludedXmlElements.add("serverMetaData10");
	
	/* user Data not applied to event */
	excludedXmlElements.add("userData1");
	excludedXmlElements.add("userData2");
	excludedXmlElements.add("userData3");
	excludedXmlElements.add("userData4");
	
	/* list attributes not applied to event */
	excludedXmlElements.add("processIds");
	excludedXmlElements.add("processNames");
	excludedXmlElements.add("processQueues");
	excludedXmlElements.add("remoteNodes");
	excludedXmlElements.add("submitterIds");
	/* Event level Metadata not applied to event */
	excludedXmlElements.add("actionId");
	excludedXmlElements.add("actionsFlag");
	excludedXmlElements.add("alert");
	excludedXmlElements.add("dateTime");
	excludedXmlElements.add("destFile");
	excludedXmlElements.add("eMailFlag");
	excludedXmlElements.add("eventId");
	excludedXmlElements.add("eventType");
	excludedXmlElements.add("fileSize");
	excludedXmlElements.add("fromNode");
	excludedXmlElements.add("messageId");
	excludedXmlElements.add("nodeId");
	excludedXmlElements.add("nodeType");
	excludedXmlElements.add("origNode");
	excludedXmlElements.add("percentComplete");
	excludedXmlElements.add("processId");
	excludedXmlElements.add("processName");
	excludedXmlElements.add("remoteNode");
	excludedXmlElements.add("returnCode");
	excludedXmlElements.add("ruleId");
	excludedXmlElements.add("ruleInstanceId");
	excludedXmlElements.add("seqNum");
	excludedXmlElements.add("shortText");
	excludedXmlElements.add("slaFlag");
	excludedXmlElements.add("slcId");
	excludedXmlElements.add("slcInstanceId");
	excludedXmlElements.add("slcSource1");
	excludedXmlElements.add("slcSource2");
	excludedXmlElements.add("slcSourceEventId");
	excludedXmlElements.add("sourceFile");
	excludedXmlElements.add("stepName");
	excludedXmlElements.add("submitterId");
	excludedXmlElements.add("trapFlag");
	excludedXmlElements.add("userOpFlag");
	excludedXmlElements.add("bytesRead");
        excludedXmlElements.add("bytesSent");
	excludedXmlElements.add("recordId");
	excludedXmlElements.add("status");
	excludedXmlElements.add("CKPT");
	excludedXmlElements.add("CLAS");
	excludedXmlElements.add("CSIN");
	excludedXmlElements.add("DBUG");
	excludedXmlElements.add("DDS1");
	excludedXmlElements.add("DDS2");
	excludedXmlElements.add("DDS3");
	excludedXmlElements.add("DRCW");
	excludedXmlElements.add("DRUX");
	excludedXmlElements.add("SRUX");
	excludedXmlElements.add("EPRT");
	excludedXmlElements.add("ECMP");
	excludedXmlElements.add("LKFL");
	excludedXmlElements.add("LCCD");
	excludedXmlElements.add("LMSG");
	excludedXmlElements.add("LNOD");
	excludedXmlElements.add("SMEM");
	excludedXmlElements.add("MEMA");
	excludedXmlElements.add("MPEA");
	excludedXmlElements.add("MCSI");
	excludedXmlElements.add("DBYX");
	excludedXmlElements.add("DBYW");
	excludedXmlElements.add("OCCD");
	excludedXmlElements.add("OMSG");
	excludedXmlElements.add("PACC");
	excludedXmlElements.add("PEAL");
	excludedXmlElements.add("PPEA");
	excludedXmlElements.add("PPLX");
	excludedXmlElements.add("PCSI");
	excludedXmlElements.add("PSIN");
	excludedXmlElements.add("PRTY");
	excludedXmlElements.add("QUEU");
	excludedXmlElements.add("SRCR");
	excludedXmlElements.add("RUSZ");
	excludedXmlElements.add("RSTR");
	excludedXmlElements.add("RETN");
	excludedXmlElements.add("SCMP");
	excludedXmlElements.add("STRT");
	excludedXmlElements.add("STPT");
	excludedXmlElements.add("secureEnabled");
	excludedXmlElements.add("secureProtocol");
	excludedXmlElements.add("SRVR");
	excludedXmlElements.add("SACC");
	excludedXmlElements.add("SDS1");
	excludedXmlElements.add("SDS2");
	excludedXmlElements.add("SDS3");
	excludedXmlElements.add("SEAL");
	excludedXmlElements.add("SMEM");
	excludedXmlElements.add("SPEA");
	excludedXmlElements.add("SPLX");
	excludedXmlElements.add("SCSI");
	excludedXmlElements.add("TDSB");
	excludedXmlElements.add("SCHD");
	excludedXmlElements.add("SBND");
	excludedXmlElements.add("SUBI");
	excludedXmlElements.add("SOPT");
	excludedXmlElements.add("CBEA");
	excludedXmlElements.add("FDBK");
	excludedXmlElements.add("HOLD");
	excludedXmlElements.add("FUNC");
	excludedXmlElements.add("recCat");
	excludedXmlElements.add("certSubject");
	excludedXmlElements.add("cipherSuite");
	excludedXmlElements.add("certIssuer");
	excludedXmlElements.add("applAgentType");
	excludedXmlElements.add("batchId");
	excludedXmlElements.add("batchNumber");
	excludedXmlElements.add("ceJobId");
	excludedXmlElements.add("jobName");
	excludedXmlElements.add("lineName");
	excludedXmlElements.add("listName");
	excludedXmlElements.add("mailBoxId");
	excludedXmlElements.add("mailboxFlags");
	excludedXmlElements.add("oid");
	excludedXmlElements.add("recipientMailboxId");
	excludedXmlElements.add("recCat");
	excludedXmlElements.add("relativeSelectStmt");
	excludedXmlElements.add("remoteName");
	excludedXmlElements.add("ruleMemberName");
	excludedXmlElements.add("ruleName");
	excludedXmlElements.add("session");
	excludedXmlElements.add("timeUp");
	excludedXmlElements.add("url");
	excludedXmlElements.add("wkFlow");
	excludedXmlElements.add("MEMB");
	excludedXmlElements.add("XLAT");
    }
    
    /**
     * These tags match the dvg element that createXmlString writes, which has no namespace prefix,
     * unlike the MQ form.
     */
    public static final String X_BEGIN_DVG = "<dvg>";

    public static final String X_END_DVG = "</dvg>";

}
