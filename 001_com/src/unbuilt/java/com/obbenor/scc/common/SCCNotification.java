package com.obbenor.scc.common;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Metrics;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import java.io.Reader;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Event notification built from an XML payload or a key/value map, carrying per-DVG
 * alert, flag and attribute values.
 */
public class SCCNotification extends EventNotification {

    private static final String TRIED_MATCHING_RULES = "*triedMatchingRules";
    private static final String MATCHES_RULE = "*matchesRule";
	private static final String MATCHES_LINKED_RULE = "*matchesLinkedRule";
	
    private static final Logger logger = Logger.Factory.getLogger(SCCNotification.class);

    static final long serialVersionUID = 634009023964412349L;

    public static final transient String DATE_FORMAT_STRING = "yyyy/MM/dd  HH:mm:ss.SSS";
    protected static transient String controlCenterName;

    private transient boolean isAlert;
    private transient boolean isNoDbUpdate;
    private String alertValue = null;
    private static transient String EventTypeDesc;
    private transient boolean recoveredEvent = false;

    protected long eMailCompletionTime = 0;
    protected long userOpCompletionTime = 0;
    protected long trapCompletionTime = 0;
    protected long actionsCompletionTime = 0;
    protected long slaCompletionTime = 0;
	protected transient boolean metadataApplied = false;

    private transient DateFormat tsDateFormat;
    private transient Source streamSource = null;
     
    private long dateTimeAsLong;
    
    private static final TimeZone utcTimeZone;

    private Long statSequenceNumber = null;

    public static transient Set<String> excludedXmlElements;

    private boolean matchesLinkedRule = false;
    private boolean matchesRule = false;
    private boolean triedMatchingRules = false;

    private String currentDvg = null;
    private String countDvg = null;

    static Set<String> validXSDElementsList;
    public static Set<String> DVG_ELEMENTS;
    protected static Set<String> FLAG_ELEMENTS;

    private static final int MYTHREADS = 1;

    public static Metrics metrics;

    public static final String X_BEGIN_DVG = "<dvg>";
    public static final String X_END_DVG = "</dvg>";

    /**
     * A new SimpleDateFormat is built on every call because instances keep mutable parse state and
     * must not be shared across threads. The zone is UTC, so "1970/01/01  00:00:01.000" parses to
     * 1000 ms. The pattern has two spaces between the date and the time.
     */
    public static DateFormat getDateFormat() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STRING);
        dateFormat.setTimeZone(utcTimeZone);
        return dateFormat;
    }

    public SCCNotification(Object source) {
        super(source);
        setStatSequenceNumber(getSequenceNumber());
    }
    
    public SCCNotification(Object source, long sequenceNumber) {
        super(source, sequenceNumber);
        setStatSequenceNumber(getSequenceNumber());
    }

    public SCCNotification(Object source, Map keyValues) {
        super(source);
        // The sequence number is read before init(keyValues) runs, so the stat sequence number
        // keeps the value from construction.
        long seqNumber = getSequenceNumber();
        init(keyValues);
        setStatSequenceNumber(seqNumber);
    }

    /**
     * eventId must be present and numeric, or Long.parseLong throws NumberFormatException. A
     * missing seqNum becomes 0.
     */
    public SCCNotification(Object source, String xml) throws Exception {
        this(source, 
             Long.parseLong(XMLUtil.extractElement("eventId", xml)),
             Long.parseLong(XMLUtil.extractElement("seqNum", xml) == null ? "0" : XMLUtil.extractElement("seqNum", xml)),
             xml);
    }

    public SCCNotification(Object source, String xml, boolean fast) throws Exception {
        this(source, 
             Long.parseLong(XMLUtil.extractElement("eventId", xml)),
             Long.parseLong(XMLUtil.extractElement("seqNum", xml) == null ? "0" : XMLUtil.extractElement("seqNum", xml)),
             xml,
             fast);
    }

    /**
     * Without an explicit flag, the StAX path is used.
     */
    private SCCNotification(Object source, long eventID, long seqNum, String xml) throws Exception {
        this(source, eventID, seqNum, xml, true);
    }

    private SCCNotification(Object source, long eventID, long seqNum, String xml, boolean fast) throws Exception {
        super(source, eventID);
        setStatSequenceNumber(seqNum);
        if (fast) {
            initFast(xml);
        } else {
            init(xml);
        }
    }
    
    // Builds the notification from a DOM parse of the XML, with DVG support
    private void init(String xml) throws Exception {
        if (xml != null) {
            Document doc = XMLUtil.getDocument(xml);
            if (null != doc) {
                // The dvg element lists DVG names separated by "|". The TreeSet sorts them and
                // drops duplicates, which fixes the order in which per-DVG values are handed out
                // below.
                String s = XMLUtil.extractElement("dvg", xml);    // Iterate only if there are DVGs defined
                boolean hasNonGlobalDvg = s != null;
 
                // This is the set of DVG names to loop through
                Set<String> dvgNames = new TreeSet<String>();
                if (hasNonGlobalDvg) {
                    dvgNames.addAll(Arrays.asList(s.split("\\|")));
                }

                setLogCompleted();
    
                NodeList nodes = doc.getChildNodes();
                // Only the children of the document's first child node are read, so the root
                // element must come first.
                if (null != nodes && null != nodes.item(0)) {
                    nodes = nodes.item(0).getChildNodes();
                    if (null != nodes) {
                        for (int i = 0; i < nodes.getLength(); i++) {
                            Node node = nodes.item(i);
                            if (null != node) {
                                String nodeName = node.getNodeName();
                                // Elements with no child node, such as <alert/>, are skipped
                                // entirely. Only the first child's value is used.
                                if (null != node.getFirstChild()) {
                                    String nodeValue = node.getFirstChild().getNodeValue();

                                    // If there are DVGs and this element holds per-DVG values, split them across the DVGs
                                    if (hasNonGlobalDvg && DVG_ELEMENTS.contains(nodeName)) {


                                        int index = 0;  // Index into value array
                                        // Per-DVG values are positional. The first value is
                                        // global, and the rest go to the DVGs in sorted name
                                        // order. For dvg "B|A" and alert "X|Y|Z", the global value
                                        // is X, A gets Y and B gets Z. split drops trailing empty
                                        // strings, so "X||" yields only X, and the missing DVG
                                        // values become null.
                                        String[] values = nodeValue.split("\\|");
                                        if ("dvg".equals(nodeName)) {
                                        	for (String dvgName : values) {
                                        		setDvgID(dvgName);
                                        	}
                                        } else if ("allDvg".equals(nodeName)) {
                                        	for (String dvgName : values) {
                                        		setAllDvgID(dvgName);
                                        	}
                                        } else {
                                            // Only the first value of a flag element is parsed as
                                            // a date. Values for individual DVGs are stored as raw
                                            // strings.
                                            if (FLAG_ELEMENTS.contains(nodeName)) {
                                                // A missing first value becomes "", which fails to
                                                // parse and leaves the completion time at 0.
                                                String flag = (index >= values.length) ? "" : values[index++];

                                                long completionTime = 0;
                                                try {
                                                    Date d = SCCNotification.getDateFormat().parse(flag);
                                                    completionTime = d.getTime();
                                                } catch (ParseException e) {
                                                    // An unparseable flag leaves the completion time at 0
                                                }

                                                if ("eMailFlag".equals(nodeName)) {
                                                    eMailCompletionTime = completionTime;
                                                } else if ("userOpFlag".equals(nodeName)) {
                                                    userOpCompletionTime = completionTime;
                                                } else if ("trapFlag".equals(nodeName)) {
                                                    trapCompletionTime = completionTime;
                                                } else if ("actionsFlag".equals(nodeName)) {
                                                    actionsCompletionTime = completionTime;
                                                } else if ("slaFlag".equals(nodeName)) {
                                                    slaCompletionTime = completionTime;
                                                } else {
                                                    // Any name in FLAG_ELEMENTS that is not handled here
                                                    // still gets its attribute set, but no
                                                    // completion-time field is updated.
                                                    System.out.println(Util.stackTrace("UhOh!!! Someone added a value to FLAG_ELEMENTS without updating this block"));

                                                }
                                                // The completion time is stored as decimal
                                                // milliseconds since the epoch, or "0" when
                                                // unparsed.
                                                setAttribute(nodeName, completionTime + "");
                                            } else {
                                                String value = (index >= values.length) ? null : values[index++];
                                                if ("alert".equals(nodeName)) {
                                                    // For the global alert, any non-null value counts,
                                                    // even an empty one. For a DVG, the value must also
                                                    // be non-empty (see below).
                                                    setAlert(value != null);
                                                    setSeverity(value);
                                                }
                                                setAttribute(nodeName, value);
                                            }

                                        	// Now add the rest of the values in any DVG
                                            for (String dvgName : dvgNames) {
                                                String value = (index >= values.length) ? null : values[index++];
                                                if ("alert".equals(nodeName)) {
                                                    setAlert((value != null) && (value.length() > 0), dvgName);
                                                }
                                                setAttribute(nodeName, value, dvgName);
                                            }
                                        }

                                    } else {  // Otherwise put value onto global DVG
                                        if ("alert".equals(nodeName)) {
                                            // If the first child is not a text node, its value is
                                            // null, so this clears the alert and passes a null
                                            // severity.
                                            setAlert(nodeValue != null);
                                            setSeverity(nodeValue);
                                        }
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

    // Reads the XML with a StAX stream reader
    private void initFast(String xml) throws Exception {

        if (xml == null) {
            return;
        }
        
    	Reader reader = new StringReader(xml);
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // External entities are turned off so the payload cannot pull in outside content while it
        // is parsed.
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        XMLStreamReader streamReader = factory.createXMLStreamReader(reader);

        // Move to the root element, then to its first child element
        streamReader.nextTag();
        // The second nextTag lands on the root's first child element, or on the root's end tag
        // when the root is empty. In that case the loop sets nothing.
        streamReader.nextTag();

        // Matching the DOM path, "|"-separated DVG names are sorted and de-duplicated, so
        // positional values line up the same way in both paths.
        String s = XMLUtil.extractElement("dvg", xml);    // Iterate only if there are DVGs defined
        boolean hasNonGlobalDvg = s != null;
 
        // This is the set of DVG names to loop through
        Set<String> dvgNames = new TreeSet<String>();
        if (hasNonGlobalDvg) {
            dvgNames.addAll(Arrays.asList(s.split("\\|")));
        }

        setLogCompleted();

        while(streamReader.hasNext()) {
        
        	// Any start element is handled, not just direct children of the root. However,
        	// getElementText throws if an element contains child elements, so each element must
        	// hold only text.
        	if (streamReader.isStartElement()) {
            String nodeName = streamReader.getLocalName();          
            // Unlike the DOM path, an empty element yields "" rather than being skipped. An empty
            // alert therefore marks the global alert with severity "". The reader is left on the
            // element's end tag.
            String nodeValue = streamReader.getElementText();

            // If there are DVGs and this element holds per-DVG values, split them across the DVGs
            if (hasNonGlobalDvg && DVG_ELEMENTS.contains(nodeName)) {


                int index = 0;  // Index into value array
                // The first value is global, and the rest map to the sorted DVG names. Missing
                // trailing values become null.
                String[] values = nodeValue.split("\\|");
                if ("dvg".equals(nodeName)) {
                	for (String dvgName : values) {
                		setDvgID(dvgName);
                	}
                } else if ("allDvg".equals(nodeName)) {
                	for (String dvgName : values) {
                		setAllDvgID(dvgName);
                	}
                } else {

                if (FLAG_ELEMENTS.contains(nodeName)) {
                        // A missing or empty first flag value leaves the completion time at 0.
                        String flag = (index >= values.length) ? "" : values[index++];

                        long completionTime = 0;
                        try {
                            Date d = SCCNotification.getDateFormat().parse(flag);
                            completionTime = d.getTime();
                        } catch (ParseException e) {
                            // An unparseable flag leaves the completion time at 0
                        }

                        if ("eMailFlag".equals(nodeName)) {
                            eMailCompletionTime = completionTime;
                        } else if ("userOpFlag".equals(nodeName)) {
                            userOpCompletionTime = completionTime;
                        } else if ("trapFlag".equals(nodeName)) {
                            trapCompletionTime = completionTime;
                        } else if ("actionsFlag".equals(nodeName)) {
                            actionsCompletionTime = completionTime;
                        } else if ("slaFlag".equals(nodeName)) {
                            slaCompletionTime = completionTime;
                        } else {
                            System.out.println(Util.stackTrace("UhOh!!! Someone added a value to FLAG_ELEMENTS without updating this block"));

                        }
                        setAttribute(nodeName, completionTime + "");
                    } else {
                        String value = (index >= values.length) ? null : values[index++];
                        if ("alert".equals(nodeName)) {
                            setAlert(value != null);
                            setSeverity(value);
                        }
                        setAttribute(nodeName, value);
                    }

                	// Now add the rest of the values in any DVG
                    for (String dvgName : dvgNames) {
                        String value = (index >= values.length) ? null : values[index++];
                        if ("alert".equals(nodeName)) {
                            setAlert((value != null) && (value.length() > 0), dvgName);
                        }
                        setAttribute(nodeName, value, dvgName);
                    }
                }

            } else {  // Otherwise put value onto global DVG
                if ("alert".equals(nodeName)) {
                    setAlert(nodeValue != null);
                    setSeverity(nodeValue);
                }
                setAttribute(nodeName, nodeValue);
            }
        	}
            // This moves past the end tag left by getElementText, or past any non-start event.
            streamReader.next();
        }
    
    }


}
