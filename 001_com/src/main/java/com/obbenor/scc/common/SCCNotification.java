/*
 * Holds one event as the inherited attribute map plus per-DVG values, built either from a
 * key/value map or from an event XML payload that is read with a DOM parse (init) or a StAX stream
 * (initFast). In the XML path the dvg element lists the DVG names, and each element in
 * DVG_ELEMENTS carries pipe-separated values: the first for the global DVG, then one for each DVG
 * name in sorted order. The completion setters for e-mail, user operation, trap, SLA and actions
 * store a millisecond time in a field or a per-DVG flag attribute, and their no-argument forms
 * then call updateEvent, which inserts the event through logEvent if it is not yet logged and
 * otherwise updates the stored row. Several setters and checks that take no DVG name switch to the
 * DVG form while setCurrentDvg holds a name. createXmlString and createXmlStringForMQ render the
 * attributes back to XML and retry when the map changes during iteration.
 */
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
import java.util.Collections;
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
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.agent.services.node.NodeService;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.xml.transform.stream.StreamSource;
import com.obbenor.scc.CCLauncher;
import com.obbenor.scc.agent.services.jdbc.dao.MQMFTStatistic.MQMFTStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cxStatistic.CXStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.AFTStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.BPStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.SFGStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.qfStatistic.QFStatisticJdbcDAO;
import java.io.IOException;
import com.obbenor.component.common.DvgDataManager;
import com.obbenor.component.common.EventList;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jms.JMS_MQ_Service;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpVarBindList;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Event notification built from an XML payload or a key/value map, carrying per-DVG
 * alert, flag and attribute values.
 */
// Event notification with XML serialisation and per-DVG alert, severity, e-mail and
// user-operation completion state.
public class SCCNotification extends EventNotification {

    /**
     * Attribute keys under which the per-DVG rule-matching flags are stored; the per-DVG setters
     * and getters further down use the same literal text, so the two must stay equal.
     */
    private static final String TRIED_MATCHING_RULES = "*triedMatchingRules";
    private static final String MATCHES_RULE = "*matchesRule";
	private static final String MATCHES_LINKED_RULE = "*matchesLinkedRule";
	
    private static final Logger logger = Logger.Factory.getLogger(SCCNotification.class);

    static final long serialVersionUID = 634009023964412349L;

    /**
     * Two spaces separate the date from the time; getDateFormat applies this pattern in UTC, both
     * to parse flag values in init and initFast and to format dateTime in setDateTime, so stored
     * date strings must follow the same layout.
     */
    public static final transient String DATE_FORMAT_STRING = "yyyy/MM/dd  HH:mm:ss.SSS";

	/**
	 * Starts as unknown and is replaced in a static block by the cc.server.name system property
	 * when that property is set; getControlCenterName returns it.
	 */
	protected static transient String controlCenterName	= "unknown";

    /**
     * Global alert flag only; per-DVG alerts are kept as a Boolean under the *isAlert attribute
     * instead, and setAlert chooses between the two.
     */
    private transient boolean isAlert;
    private transient boolean isNoDbUpdate;
    /**
     * Global severity, kept by setSeverity both here and in the alert attribute; getServerity
     * reads this field, not the attribute.
     */
    private String alertValue = null;

	private static transient String		EventTypeDesc	= "SCC.Notif";
    private transient boolean recoveredEvent = false;

    /**
     * Global completion times in milliseconds since the epoch, 0 meaning not completed; the
     * is...Completed checks test for a value above 0, and the setters that take a time also write
     * the matching flag attribute as decimal text.
     */
    protected long eMailCompletionTime = 0;
    protected long userOpCompletionTime = 0;
    protected long trapCompletionTime = 0;
    protected long actionsCompletionTime = 0;
    protected long slaCompletionTime = 0;
	/**
	 * Set once by setMetadataApplied and read by hasMetadataApplied; being transient, it reads
	 * false again after deserialisation.
	 */
	protected transient boolean metadataApplied = false;

    private transient DateFormat tsDateFormat;
    /**
     * Holds the last source that getXsltSource built; each call replaces it.
     */
    private transient Source streamSource = null;
     
    private long dateTimeAsLong;

	/**
	 * Shared by every format that getDateFormat returns, so parsed flag times and formatted
	 * dateTime values are read and written in UTC.
	 */
	private static final TimeZone utcTimeZone = CCTimeZones.getTimeZone("UTC");

    /**
     * Boxed so it can start null; every constructor sets it through setStatSequenceNumber, which
     * also stores it as the seqNum attribute, and getStatSequenceNumber unboxes it.
     */
    private Long statSequenceNumber = null;

    /**
     * Filled by a static block with element names that createTrimmedXmlString leaves out,
     * including the column element names of the statistic DAOs.
     */
    public static transient Set<String> excludedXmlElements;

    /**
     * Global rule-matching flags; the per-DVG versions live as Boolean attributes under the * keys
     * above. The setters only ever set them to true.
     */
    private boolean matchesLinkedRule = false;
    private boolean matchesRule = false;
    private boolean triedMatchingRules = false;

    /**
     * When not null, setters and checks that test it, such as setAlert, setSeverity and the
     * completion setters, act on this DVG instead of the global fields.
     */
    private String currentDvg = null;
    /**
     * Only stored by setCountDvg and returned by getCountDvg.
     */
    private String countDvg = null;

    /**
     * Filled from SCCNotificationAttr.validXSDElements; createXmlStringForMQ writes names in this
     * set as plain elements and all others as simpleContent entries.
     */
    static Set<String> validXSDElementsList;
	
	/**
	 * Elements whose values are split across DVGs by init and initFast and are written with their
	 * per-DVG values by the XML builders.
	 */
	public static Set<String> DVG_ELEMENTS = new HashSet<String>();
	
	/**
	 * Elements whose values are completion timestamps; init and initFast parse them to
	 * milliseconds, but only inside the per-DVG branch, that is for names also in DVG_ELEMENTS
	 * when a dvg element is present.
	 */
	protected static Set<String> FLAG_ELEMENTS = new HashSet<String>();

    private static final int MYTHREADS = 1;

	/**
	 * Shared across threads; each MyRunnable run adds its construction time here.
	 */
	public static Metrics metrics = new Metrics();

    public static final String X_BEGIN_DVG = "<dvg>";
    public static final String X_END_DVG = "</dvg>";

    /**
     * Returns a new SimpleDateFormat on every call because SimpleDateFormat keeps parse state and
     * is not thread-safe, so each caller can use its result without sharing it.
     */
    public static DateFormat getDateFormat() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STRING);
        dateFormat.setTimeZone(utcTimeZone);
        return dateFormat;
    }

    /**
     * Copies the sequence number the superclass assigned into statSequenceNumber and the seqNum
     * attribute.
     */
    public SCCNotification(Object source) {
        super(source);
        setStatSequenceNumber(getSequenceNumber());
    }
    
    public SCCNotification(Object source, long sequenceNumber) {
        super(source, sequenceNumber);
        setStatSequenceNumber(getSequenceNumber());
    }

    /**
     * The number is read before init runs and written back after it, so the seqNum attribute ends
     * up holding the number assigned at construction, whatever init stored under that key.
     */
    public SCCNotification(Object source, Map keyValues) {
        super(source);
        long seqNumber = getSequenceNumber();
        init(keyValues);
        setStatSequenceNumber(seqNumber);
    }

    /**
     * eventId and seqNum are pulled out by plain text extraction before any parse; if eventId
     * yields null, Long.parseLong throws NumberFormatException, while a null seqNum becomes 0. The
     * chained private constructor uses the StAX path.
     */
    public SCCNotification(Object source, String xml) throws Exception {
        this(source, 
             Long.parseLong(XMLUtil.extractElement("eventId", xml)),
             Long.parseLong(XMLUtil.extractElement("seqNum", xml) == null ? "0" : XMLUtil.extractElement("seqNum", xml)),
             xml);
    }

    /**
     * Same as the constructor above, except that fast picks initFast when true and the DOM-based
     * init when false.
     */
    public SCCNotification(Object source, String xml, boolean fast) throws Exception {
        this(source, 
             Long.parseLong(XMLUtil.extractElement("eventId", xml)),
             Long.parseLong(XMLUtil.extractElement("seqNum", xml) == null ? "0" : XMLUtil.extractElement("seqNum", xml)),
             xml,
             fast);
    }

    private SCCNotification(Object source, long eventID, long seqNum, String xml) throws Exception {
        this(source, eventID, seqNum, xml, true);
    }

    /**
     * Passes eventID to the superclass in the position the two-argument superclass constructor
     * uses for a sequence number, and keeps seqNum separately as statSequenceNumber and the seqNum
     * attribute.
     */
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
                String s = XMLUtil.extractElement("dvg", xml);    // Iterate only if there are DVGs defined
                boolean hasNonGlobalDvg = s != null;
 
                // This is the set of DVG names to loop through
                Set<String> dvgNames = new TreeSet<String>();
                if (hasNonGlobalDvg) {
                    // Splits on a literal pipe; the TreeSet sorts the names and drops duplicates,
                    // and this order decides which value position each DVG takes below. Example:
                    // dvg b|a with alert x|y|z gives global x, a gets y and b gets z.
                    dvgNames.addAll(Arrays.asList(s.split("\\|")));
                }

                // Marks the event as already logged, so a later updateEvent updates the stored row
                // instead of inserting a new one.
                setLogCompleted();
    
                NodeList nodes = doc.getChildNodes();
                if (null != nodes && null != nodes.item(0)) {
                    // Moves from the document's first child, the root element, to its children;
                    // only direct children of the root are read, and each takes the value of its
                    // own first child node.
                    nodes = nodes.item(0).getChildNodes();
                    if (null != nodes) {
                        for (int i = 0; i < nodes.getLength(); i++) {
                            Node node = nodes.item(i);
                            if (null != node) {
                                String nodeName = node.getNodeName();
                                // An element with no child node, such as an empty one, is skipped
                                // and sets no attribute.
                                if (null != node.getFirstChild()) {
                                    String nodeValue = node.getFirstChild().getNodeValue();

                                    // If there are DVGs and this element holds per-DVG values, split them across the DVGs
                                    if (hasNonGlobalDvg && DVG_ELEMENTS.contains(nodeName)) {


                                        int index = 0;  // Index into value array
                                        String[] values = nodeValue.split("\\|");
                                        // The dvg and allDvg elements pass each listed name to
                                        // setDvgID or setAllDvgID rather than to setAttribute.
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
                                                // The first value is the global flag; when it is
                                                // missing it becomes an empty string, which fails to
                                                // parse and leaves completionTime at 0. A flag of 0
                                                // fails the date pattern in the same way and also
                                                // gives 0.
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
                                                // Stores the parsed milliseconds as text, so a
                                                // global flag in date form is kept as its epoch
                                                // value rather than as the original string, and as 0
                                                // when it could not be parsed.
                                                setAttribute(nodeName, completionTime + "");
                                            } else {
                                                // For elements that are not flags the first value is
                                                // the global one; a non-null alert value turns on
                                                // the global alert flag and becomes the severity.
                                                String value = (index >= values.length) ? null : values[index++];
                                                if ("alert".equals(nodeName)) {
                                                    setAlert(value != null);
                                                    setSeverity(value);
                                                }
                                                setAttribute(nodeName, value);
                                            }

                                        	// Now add the rest of the values in any DVG
                                            for (String dvgName : dvgNames) {
                                                // Each sorted DVG name takes the next value, and a
                                                // DVG gets null once the values run out.
                                                // String.split drops trailing empty fields, so x||
                                                // yields one value and both DVGs then get null.
                                                // Per-DVG flag values are stored as raw text,
                                                // unparsed, and a per-DVG alert is set only for a
                                                // non-empty value.
                                                String value = (index >= values.length) ? null : values[index++];
                                                if ("alert".equals(nodeName)) {
                                                    setAlert((value != null) && (value.length() > 0), dvgName);
                                                }
                                                setAttribute(nodeName, value, dvgName);
                                            }
                                        }

                                    } else {  // Otherwise put value onto global DVG
                                        // Without a dvg element, or for names outside
                                        // DVG_ELEMENTS, the whole text, pipes included, becomes
                                        // the global value.
                                        if ("alert".equals(nodeName)) {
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

        // As in init, a null payload returns before setLogCompleted, so the event still counts as
        // not logged.
        if (xml == null) {
            return;
        }
        
    	Reader reader = new StringReader(xml);
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // Turns off resolution of external entities for this factory before the stream reader is
        // created from it.
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        XMLStreamReader streamReader = factory.createXMLStreamReader(reader);

        // Move to the root element, then to its first child element
        streamReader.nextTag();
        streamReader.nextTag();

        String s = XMLUtil.extractElement("dvg", xml);    // Iterate only if there are DVGs defined
        boolean hasNonGlobalDvg = s != null;
 
        // This is the set of DVG names to loop through
        Set<String> dvgNames = new TreeSet<String>();
        if (hasNonGlobalDvg) {
            // Same sorted, de-duplicated name order as init, which keeps value positions identical
            // between the two parsers.
            dvgNames.addAll(Arrays.asList(s.split("\\|")));
        }

        // As in init, marks the event logged so later updates change the stored row instead of
        // inserting one.
        setLogCompleted();

        while(streamReader.hasNext()) {
        
        	// Only start elements are handled; getElementText reads up to the matching end tag and
        	// leaves the reader on it, and the next call at the bottom moves past it.
        	// getElementText throws if an element contains child elements, so payload elements
        	// must hold text only.
        	if (streamReader.isStartElement()) {
            String nodeName = streamReader.getLocalName();          
            // Unlike init, an empty element yields an empty string here rather than being skipped,
            // so it is stored as an empty attribute value.
            String nodeValue = streamReader.getElementText();

            // If there are DVGs and this element holds per-DVG values, split them across the DVGs
            if (hasNonGlobalDvg && DVG_ELEMENTS.contains(nodeName)) {


                int index = 0;  // Index into value array
                // Value positions follow init: index 0 is the global value, then one value for
                // each DVG name in sorted order.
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
                        // Same flag handling as init: a missing or unparseable global flag becomes
                        // completion time 0, and a parsed date becomes its epoch milliseconds.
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
                        // Per-DVG values are stored unparsed, and a DVG past the end of the values
                        // gets null; the alert is set only when the value is non-empty.
                        String value = (index >= values.length) ? null : values[index++];
                        if ("alert".equals(nodeName)) {
                            setAlert((value != null) && (value.length() > 0), dvgName);
                        }
                        setAttribute(nodeName, value, dvgName);
                    }
                }

            } else {  // Otherwise put value onto global DVG
                // Names outside DVG_ELEMENTS, or any name when no dvg element exists, keep the
                // full text as the global value.
                if ("alert".equals(nodeName)) {
                    setAlert(nodeValue != null);
                    setSeverity(nodeValue);
                }
                setAttribute(nodeName, nodeValue);
            }
        	}
            // Advances the cursor; this is also how end tags, whitespace and the root's own end
            // tag are passed over, since the loop acts only on start elements.
            streamReader.next();
        }
    
    }

	/** The workflow SLC event that main and constructNotifs parse. */
	private static final String SAMPLE_EVENT_XML = "<event><dateTime>2012/07/02  13:27:48.406</dateTime><slcInstanceId>87899195884504033</slcInstanceId><eventType>6</eventType><trapFlag>0</trapFlag><actionsFlag>2012/07/02  13:27:48.406</actionsFlag><fileSize>-1</fileSize><slcSource1>testwfslc.0-10 seconds.1300133963</slcSource1><eventId>87899195884504144</eventId><userOpFlag>0</userOpFlag><slaFlag>0</slaFlag><slcId>testwfslc.0-10 seconds.1300133963.87899195884504033</slcId><eMailFlag>0</eMailFlag><nodeType>UNKNOWN</nodeType><sourceEventTime>1341235667000</sourceEventTime><seqNum>87899195884504144</seqNum><percentComplete>-1</percentComplete><returnCode>0</returnCode><alert>1</alert><slcSourceEventId>87899195884504143</slcSourceEventId><groupId>testwfslc</groupId><ruleId>Alert on all SLC events</ruleId><shortText>CSLC033I Workflow started.  SLC: testwfslc.0-10 seconds.1300133963.87899195884504033</shortText><actionId>[alert1]</actionId><messageId>CSLC033I</messageId><activityType>WF</activityType></event>";

	/**
	 * The sample event parsed once, with the fast (StAX) or the original parser.
	 */
	static List<SCCNotification> getNotifications(boolean fast) {
		try {
			// The XML text is also passed as the event source; any parse failure is rethrown
			// unchecked, so callers need no throws clause.
			return Collections.singletonList(new SCCNotification(SAMPLE_EVENT_XML, SAMPLE_EVENT_XML, fast));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Parses the sample 14 times on the calling thread, prints the count and elapsed time, and
	 * returns the elapsed wall-clock milliseconds.
	 */
	public static long constructNotifs(boolean fast) {
		System.out.println("Thread " + Thread.currentThread().getName() + " Starting...");
		long startt = System.currentTimeMillis();
		List<SCCNotification> notifs = new ArrayList<SCCNotification>();
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
		long duration = System.currentTimeMillis() - startt;
		System.out.println("Thread " + Thread.currentThread().getName() + " - Time to construct " + notifs.size() + " SCCNotifications = "
				+ duration + " ms");
		return duration;

	}

	/**
	 * Runs one constructNotifs pass with the chosen parser and adds its duration to the shared
	 * metrics.
	 */
	public static class MyRunnable implements Runnable {

		boolean fast;

		MyRunnable(boolean fast) {
			this.fast = fast;
		}

		public void run() {
			long duration = constructNotifs(fast);
			metrics.addValue("Time to construct events", duration);
		}
	}

	/**
	 * Runs one MyRunnable on a single-thread pool, shuts the pool down so it takes no more work,
	 * then waits by polling isTerminated before printing that all threads finished.
	 */
	public static void test(boolean fast) throws Exception {
		System.out.println("Running in " + (fast ? "fast" : "original") + " mode.");
		int threads = 1;
		ExecutorService executor = Executors.newFixedThreadPool(threads);
		for (int i = 0; i < threads; i++) {
			Runnable worker = new MyRunnable(fast);
			executor.execute(worker);
		}
		// This will make the executor accept no new threads
		// and finish all existing threads in the queue
		executor.shutdown();
		// Wait until all threads are finish
		while (!executor.isTerminated()) {

		}
		System.out.println("Finished all threads");
	}


	/**
	 * Parses the sample with the default StAX constructor and prints the input next to the XML
	 * that toString renders back from the attributes.
	 */
	public static void main(String[] args) {
		
		System.out.println("Runtime.getRuntime().availableProcessors() = " + Runtime.getRuntime().availableProcessors());

		String xml = SAMPLE_EVENT_XML;
		try {
			SCCNotification n = new SCCNotification(xml, xml);
			System.out.println("Input : " + xml);
			System.out.println("Output: " + n);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Full rendering: with a null exclude list every attribute is written and DVG elements carry
	 * their per-DVG values.
	 */
	protected String createXmlString() {
		return createXmlString(null);
	}

	/**
	 * Builds the rendering without excludedXmlElements on the first call and then returns the
	 * cached string held in trimmedXmlString.
	 */
	public String createTrimmedXmlString() {
		if (null == trimmedXmlString) {
			trimmedXmlString = createXmlString(excludedXmlElements);
		}
		return trimmedXmlString;
	}
	
	

	/**
	 * Writes each attribute as an element named by its key inside event, in the map's iteration
	 * order, with values passed through replaceEntityChars. With a null excludeList, DVG elements
	 * get their global value followed by getAttributes(key), a dvg element lists the DVG names
	 * joined by pipes, and DVG elements with no global attribute are written from their per-DVG
	 * values alone. With an exclude list, listed keys are dropped and per-DVG values are left out,
	 * though the dvg name list is still written.
	 */
	protected String createXmlString(Set<String> excludeList) {
		StringBuilder localXmlString;
		boolean concurrentModificationException;
		int failures = 0;

		do {
			// Reset inside the loop so that a retry starts from an empty buffer and an empty set
			// of handled elements.
			Set<String> handledDvgElements = new HashSet<String>();
			localXmlString = new StringBuilder();
			concurrentModificationException = false;
			try {
				localXmlString.append("<event>");

				if (null != this.attributes.keySet()) {
					Iterator it = this.attributes.keySet().iterator();
					String key = null;

					while (it.hasNext()) {
						key = (String) it.next();

						if (excludeList != null && excludeList.contains(key)) {
							continue;
						}

						localXmlString.append("<");

						localXmlString.append(key);

						localXmlString.append(">");

						// The global value and the text from getAttributes(key) are concatenated
						// before escaping, and the key is recorded so the later pass does not
						// write it a second time.
						if (excludeList == null && DVG_ELEMENTS.contains(key)) {
							localXmlString.append(replaceEntityChars(getAttr(key) + getAttributes(key)));
							handledDvgElements.add(key);
						} else {
							localXmlString.append(replaceEntityChars(getAttr(key)));
						}

						localXmlString.append("</");

						localXmlString.append(key);

						localXmlString.append(">");
					}

					// The DVG name list is written whenever there is at least one DVG, with or
					// without an exclude list.
					List<String> dvgList = getDvgValues();
					if (dvgList.size() > 0) {
						localXmlString.append("<dvg>");
						boolean addedOne = false;
						for (String dvg : dvgList) {
							if (addedOne) {
								localXmlString.append("|");
							} else {
								addedOne = true;
							}
							localXmlString.append(dvg);
						}
						localXmlString.append("</dvg>");

						if (excludeList == null) {
							for (String dvgElement : DVG_ELEMENTS) {
								// dvg and allDvg are skipped because their names were written just
								// above; handledDvgElements keeps an element already written with
								// its global value from appearing twice.
								if (!handledDvgElements.contains(dvgElement) && !dvgElement.equals("dvg") && !dvgElement.equals("allDvg")) {
									localXmlString.append("<");
									localXmlString.append(dvgElement);
									localXmlString.append(">");
									localXmlString.append(replaceEntityChars(getAttributes(dvgElement)));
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
				if (failures++ > 100) {
					throw e;
				}
				concurrentModificationException = true;
			}
		} while (concurrentModificationException);

		// An event with no attributes and no DVGs renders as only the event start and end tags, 7
		// plus 8 characters, and is returned as an empty string.
		if (localXmlString.length() == ("<event>".length() + "</event>".length())) {
			return "";
		}

		return localXmlString.toString();
	}

	
	/**
	 * Renders the same content as createXmlString with every element prefixed scc: and a namespace
	 * declaration on the root, with keys sorted case-insensitively. Names in validXSDElementsList
	 * become ordinary elements, and others become simpleContent entries with the key in a name
	 * attribute and the value in a value attribute.
	 */
	protected String createXmlStringForMQ(List excludeList) {
		StringBuilder localXmlString;
		boolean concurrentModificationException;
		int failures = 0;
		String ns = "scc:";

		do {
			Set<String> handledDvgElements = new HashSet<String>();
			localXmlString = new StringBuilder();
			concurrentModificationException = false;
			try {
				localXmlString.append("<");
				localXmlString.append(ns);
				localXmlString.append("event xmlns:");
				// Drops the trailing colon from the prefix so the namespace declaration names it
				// as scc.
				localXmlString.append(ns.substring(0, ns.length() - 1));
				localXmlString.append("=\"http:///www.ibm.com/SCC/SCCEvents.xsd\">");
				
				
				
				if (null != this.attributes.keySet()) {
					
					// Copying into a TreeMap with the case-insensitive comparator sorts the keys,
					// and keys that differ only in case collapse into one entry. putAll iterates
					// the live map, so a concurrent change there is also caught and retried below.
					TreeMap tm = new TreeMap(XMLTAGCOMPARATOR);
					tm.putAll(this.attributes);
					
					
					Iterator it =  tm.keySet().iterator();
					
					String key = null;

					while (it.hasNext()) {
						key = (String) it.next();
						
						

						if (!validXSDElementsList.contains(key)){
							// we need to send in a non-orthodox fashion....
							if (excludeList != null && excludeList.contains(key)) {
								continue;
							}
							
							localXmlString.append("<");
							localXmlString.append(ns);
							localXmlString.append("simpleContent name=\"");
							localXmlString.append(key);
							localXmlString.append("\" value=\"");
						
							// As in createXmlString, DVG values are appended only when no exclude
							// list is given, and the key is remembered so it is not written again
							// from DVG_ELEMENTS.
							if (excludeList == null && DVG_ELEMENTS.contains(key)) {
								localXmlString.append(replaceEntityChars(getAttr(key) + getAttributes(key)));
								handledDvgElements.add(key);
							} else {
								localXmlString.append(replaceEntityChars(getAttr(key)));
							}

							localXmlString.append("\"/>");
						}else {
							// we are good, send in the regular way..
							if (excludeList != null && excludeList.contains(key)) {
								continue;
							}
							
							
						localXmlString.append("<");

						localXmlString.append(ns);
						localXmlString.append(key);

						localXmlString.append(">");

						if (excludeList == null && DVG_ELEMENTS.contains(key)) {
							localXmlString.append(replaceEntityChars(getAttr(key) + getAttributes(key)));
							handledDvgElements.add(key);
						} else {
							localXmlString.append(replaceEntityChars(getAttr(key)));
						}

						localXmlString.append("</");

						localXmlString.append(ns);
						localXmlString.append(key);

						localXmlString.append(">");
					
						}
					}

					
					List<String> dvgList = getDvgValues();
					if (dvgList.size() > 0) {
						localXmlString.append("<" + ns + "dvg" + ">");

						// With an exclude list the dvg element holds the text true instead of the
						// joined DVG names.
						if (excludeList != null) {
							localXmlString.append(Boolean.toString(Boolean.TRUE.booleanValue()));
						} else {
							boolean addedOne = false;
							for (String dvg : dvgList) {
								if (addedOne) {
									localXmlString.append("|");
								} else {
									addedOne = true;
								}
								localXmlString.append(dvg);
							}
						}
						localXmlString.append("</");
						localXmlString.append(ns);
						localXmlString.append("dvg");
						localXmlString.append(">");

						if (excludeList == null) {
							for (String dvgElement : DVG_ELEMENTS) {
								if (!handledDvgElements.contains(dvgElement) && !dvgElement.equals("dvg") && !dvgElement.equals("allDvg")) {
									localXmlString.append("<");
									localXmlString.append(ns);
									localXmlString.append(dvgElement);
									localXmlString.append(">");
									localXmlString.append(replaceEntityChars(getAttributes(dvgElement)));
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
				// Same retry limit as createXmlString: the 102nd consecutive
				// ConcurrentModificationException is rethrown.
				if (failures++ > 100) {
					throw e;
				}
				concurrentModificationException = true;
			}
		} while (concurrentModificationException);

		if (localXmlString.length() == ("<event>".length() + "</event>".length())) {
			return "";
		}
		logger.debug(localXmlString.toString());
		return localXmlString.toString();
	}
	
	/**
	 * Case-insensitive ordering used to sort the keys of the MQ rendering; a null key would make
	 * compareToIgnoreCase throw NullPointerException.
	 */
	public static Comparator<String> XMLTAGCOMPARATOR = new XMLTagComparator();
	

	/**
	 * Builds a new StreamSource over the toXml rendering on every call and keeps the latest one in
	 * streamSource.
	 */
	public Source getXsltSource() {
		streamSource = new StreamSource(new StringReader(toXml()));
		return streamSource;
	}

	public final String getZosJobname() {
		return getString("SJOB");
	}

	public final String getZosJobid() {
		return getString("SJID");
	}

	public String getEventXml() {
		return toXml();
	}

	/**
	 * Renders the event as XML, so logging or printing a notification shows its XML form.
	 */
	public String toString() {
		return toXml();
	}

	/**
	 * @return the File agent ID
	 */
	public final String getFileAgentID() {
		return getString("fileAgent");
	}

	/**
	 * Writes the same value under fileAgent and submitterId, so getSubmitter also returns the file
	 * agent ID.
	 */
	public final void setFileAgentID(String fileAgentID) {
		setAttribute("fileAgent", fileAgentID);
		setAttribute("submitterId", fileAgentID);
	}

	public final String getFileAgentRule() {
		return getString("fileAgentRule");
	}

	/**
	 * Also copied into stepName, so getStepName returns the rule after this call.
	 */
	public final void setFileAgentRule(String fileAgentRule) {
		setAttribute("fileAgentRule", fileAgentRule);
		setAttribute("stepName", fileAgentRule);
	}

	public final String getFileAgentTriggerFile() {
		return getString("fileAgentTrigger");
	}

	/**
	 * Also copied into sourceFile, so getSourceFile returns the trigger file after this call.
	 */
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

	public final boolean isAlert() {
		return isAlert;
	}

	/**
	 * Only the exact string Y counts; N, null and any other text give false, and the cast throws
	 * if xfer holds something other than a String.
	 */
	public final boolean isTransfer() {
		String xfer = (String) getAttribute("xfer");

		return (null == xfer) ? false : ("Y".equals(xfer));
	}

	public final void setTransfer(boolean val) {
		setAttribute("xfer", val ? "Y" : "N");
	}

	/**
	 * Returns true as soon as one listed DVG has its *isAlert attribute set true; the global alert
	 * flag is not consulted, and with no DVGs the result is false.
	 */
	public final boolean isDvgAlerts() {
		List<String> allDvgs = getDvgValues();
		if (allDvgs.size() > 0) {
			for (String dvg : allDvgs) {
				if (isAlert(dvg)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A null name falls back to the global field, and a DVG whose *isAlert attribute was never set
	 * reads as false.
	 */
	public final boolean isAlert(String dvgName) {
		if (dvgName == null)
			return isAlert();
		Boolean isAlert = (Boolean) getAttribute("*isAlert", dvgName);
		return (isAlert == null) ? false : isAlert;
	}

	/**
	 * Redirects to the current DVG when one is set, so the global field changes only while
	 * currentDvg is null.
	 */
	public final void setAlert(boolean val) {
		if (currentDvg != null){
			setAlert(val, currentDvg);
			return;
		}
		this.isAlert = val;
	}

	/**
	 * A null DVG name goes to the global form, which may redirect again to currentDvg; otherwise
	 * the flag is stored as a Boolean under *isAlert.
	 */
	public final void setAlert(boolean val, String dvgName) {
		if (dvgName == null) {
			setAlert(val);
			return;
		}
		setAttribute("*isAlert", Boolean.valueOf(val), dvgName);
	}

	public final boolean isNoDbUpdate() {
		return isNoDbUpdate;
	}

	public final void setNoDbUpdate(boolean val) {
		this.isNoDbUpdate = val;
	}

	/**
	 * Keeps the global severity both in alertValue and in the alert attribute, so getServerity and
	 * the XML output agree.
	 */
	public final void setSeverity(String val) {
		if (currentDvg != null){
			setSeverity(val, currentDvg);
			return;
		}
		this.alertValue = val;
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
		return this.alertValue;
	}

	/**
	 * A null name returns the global field; otherwise the DVG's alert attribute, which init stores
	 * as the raw split text.
	 */
	public final String getServerity(String dvgName) {
		if (dvgName == null)
			return getServerity();
		return (String) getAttribute("alert", dvgName);
	}
	
	/**
	 * With no DVG name, gathers the severity of every DVG plus the global one, by appending null
	 * to the name list, and picks one through getViewableSeverityForGlobalDVG.
	 */
	public final String getViewableSeverity(String dvgName) {
		String value = null;
		if (dvgName == null) {
			List<String> dvgNames = getDvgValues();
			dvgNames.add(null);
			value = getViewableSeverityForGlobalDVG(this, dvgNames);
		} else {
			value = (String) getAttribute("alert", dvgName);
		}
		return value;
	}
	
	/**
	 * Picks the lowest non-zero severity by string comparison, and keeps 0 only when nothing else
	 * appears. Trace: 3, 0, 1 gives 3, then 0 is ignored, then 1 replaces 3; 0 then 2 gives 0,
	 * then 2 replaces it. Null severities are skipped, and the comparison is lexicographic, so 10
	 * sorts before 9.
	 */
	public static String getViewableSeverityForGlobalDVG(SCCNotification notif, List<String>dvgNames){
		String value = null;
		for(String dvg : dvgNames){
			String severity = (String)notif.getAttribute("alert", dvg);
			if(severity == null) {
				continue;
			}
			if ((value == null) || "0".equals(value) || (!"0".equals(severity) && severity.compareTo(value) < 0)){
				value = severity;
			}
		}
		return value;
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
	 * Set by logEvent or setLogCompleted and never cleared here; updateEvent uses it to choose
	 * between update and insert. It is not transient, so it is written and read back with the
	 * default fields.
	 */
	private boolean logCompleted = false;

	public final void logEvent() throws SQLException, NodeServiceException {
		logEvent(false, null);
	}

	public final void logEvent(boolean ignoreDuplicateError, NodeService node) throws SQLException, NodeServiceException {
		logEvent(ignoreDuplicateError, node, null);
	}

	/**
	 * Inserts through the default DAO factory's notification DAO, and marks the event logged only
	 * if insertNotification returns without throwing.
	 */
	public final void logEvent(boolean ignoreDuplicateError, NodeService node,
			com.obbenor.scc.agent.services.node.Metrics metric) throws SQLException, NodeServiceException {
		SCCNotificationDAO cdNotificationDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
		cdNotificationDAO.insertNotification(this, ignoreDuplicateError, node, metric);
		logCompleted = true;
	}

	/**
	 * Only the String true matches; a Boolean stored under fromDB reads as false because
	 * String.equals compares only with Strings.
	 */
	public boolean isFromDB() {
		return "true".equals(getAttribute("fromDB"));
	}

	/**
	 * Leaves the check of the SQL error to the DAO in use, so duplicate detection follows that
	 * DAO's rules.
	 */
	public static boolean isDuplicateException(SQLException sqle) {
		SCCNotificationDAO dao = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
		return dao.isDuplicateException(sqle);
	}

	public boolean isLogCompleted() {
		return (logCompleted);
	}

	public void setLogCompleted() {
		logCompleted = true;
	}
	
	
	/**
	 * Marks e-mail as completed (for the current DVG if one is set), keeping an
	 * already recorded completion time, and updates the stored event.
	 * @throws SQLException 
	 * @throws NodeServiceException 
	 */
	
	public void setEmailCompleted() throws SQLException, NodeServiceException {
		if(currentDvg != null){
			setEmailCompleted(currentDvg);
			return ;
		}
		if(eMailCompletionTime <= 0)
			setEmailCompletd(System.currentTimeMillis());
		
		// The update runs even when the time was already set, so every call writes the event
		// again.
		updateEvent();
	}
	
	public void setEmailCompleted(String dvgName) throws SQLException, NodeServiceException {
		if (dvgName == null) {
			setEmailCompleted();
			return;
		}
		// The per-DVG time is read from the eMailFlag attribute as a Long, and an unset flag reads
		// as 0, so it counts as not completed.
		if (getEMailCompletionTime(dvgName) <= 0)
			setEmailCompletd(System.currentTimeMillis(), dvgName);

		// Per-DVG updates go through updateEvent(dvgName), which, unlike the global path, sends
		// nothing over MQ.
		updateEvent(dvgName);
	}
	

	/**
	 * Set email completion time
	 *
	 * @param completion
	 *            true to set the current time, false to clear it
	 */
	public void setEmailCompleted(boolean completion) {
		// Clearing resets only the field; the eMailFlag attribute keeps its previous text, and
		// neither branch updates the database.
		if(currentDvg != null){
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
		if (completion)
			setEmailCompletd(System.currentTimeMillis(), dvgName);
		else
			setEmailCompletd(0, dvgName);
	}

	/**
	 * @param completionTime
	 *            the time when the email completion occured
	 */
	public void setEmailCompletd(long completionTime) {
		if(currentDvg != null){
			setEmailCompletd(completionTime,currentDvg);
			return;
		}
		// Keeps the field and the attribute in step, the attribute holding the milliseconds as
		// decimal text.
		eMailCompletionTime = completionTime;
		setAttribute("eMailFlag", completionTime + "");
	}

	/**
	 * Set email completion time for a DVG name
	 *
	 * @param completionTime
	 *            the time when the email completion occured
	 * @param dvgName
	 *            Name of the DVG.
	 *
	 */
	public synchronized void setEmailCompletd(long completionTime, String dvgName) {
		if (dvgName == null) {
			setEmailCompletd(completionTime);
			return;
		}
		setAttribute("eMailFlag", completionTime + "", dvgName);
	}

	/**
	 * Get whether or not a notification has had Email completion set
	 */
	public boolean isEmailCompleted() {
		// Follows currentDvg like the setters, so while a DVG is current this reports that DVG's
		// state, not the global field.
		if (currentDvg != null){
			return isEmailCompleted(currentDvg);
		}
		return eMailCompletionTime > 0;
	}

	/**
	 * Get whether or not a notification has had Email completion set for a DVG
	 * name
	 *
	 * @param dvgName
	 *            The DVG name.
	 *
	 */
	public synchronized boolean isEmailCompleted(String dvgName) {
		if (dvgName == null)
			return isEmailCompleted();
		String value = (String) getAttribute("eMailFlag", dvgName);
		// An unset, empty or 0 flag reads as not completed; any other text, including a date
		// string left by init, counts as completed.
		return ((value != null) && (value.length() != 0) && !value.equals("0"));
	}
	
	public void setUserOpCompleted() throws SQLException, NodeServiceException {
		if (currentDvg != null) {
			setUserOpCompleted(currentDvg);
			return;
		}
		// As with e-mail, an existing time is kept and only the database update runs again.
		if(userOpCompletionTime <= 0)
			setUserOpCompleted(System.currentTimeMillis());
		
		updateEvent();
	}
	
	public void setUserOpCompleted(String dvgName) throws SQLException, NodeServiceException {
		if(dvgName == null ) {
			setUserOpCompleted();
			return;
		}
		// The DVG time is read from the userOpFlag attribute, 0 when unset, before deciding
		// whether to stamp the current time.
		if(getUserOpCompletionTime(dvgName) <= 0)
			setUserOpCompleted(System.currentTimeMillis(), dvgName);
		
		
		updateEvent(dvgName);
		
	}

	/**
	 * Set User Operation completion time
	 *
	 * @param completion
	 *            true to set the current time, false to clear it
	 */

	public  void setUserOpCompleted(boolean completion) {
		// Clearing resets only the global field; the userOpFlag attribute is left as it was and no
		// database update is made.
		if(currentDvg != null){
			setUserOpCompleted(completion, currentDvg);
			return;
		}
		if (completion)
			setUserOpCompleted(System.currentTimeMillis());
		else
			userOpCompletionTime = 0;
	}

	static {
		// Runs once when the class loads, so a later change to the property does not reach
		// controlCenterName.
		if (null != System.getProperty("cc.server.name"))
			controlCenterName = System.getProperty("cc.server.name");
	}

	static {
		// Element names left out of createTrimmedXmlString; adding a name here drops that element
		// from the trimmed rendering only.
		excludedXmlElements = new HashSet<String>();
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
		excludedXmlElements.add("userData1");
		excludedXmlElements.add("userData2");
		excludedXmlElements.add("userData3");
		excludedXmlElements.add("userData4");
		excludedXmlElements.add("processIds");
		excludedXmlElements.add("processNames");
		excludedXmlElements.add("processQueues");
		excludedXmlElements.add("remoteNodes");
		excludedXmlElements.add("submitterIds");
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
		excludedXmlElements.add("xfer");
		excludedXmlElements.add("componentId");
		excludedXmlElements.add("bytesRead");
		excludedXmlElements.add("bytesSent");
		excludedXmlElements.add("recordId");
		excludedXmlElements.add("applAgentType");
		excludedXmlElements.add("batchId");
		excludedXmlElements.add("batchNumber");
		excludedXmlElements.add("ceJobId");
		excludedXmlElements.add("jobName");
		excludedXmlElements.add("lineName");
		excludedXmlElements.add("listName");
		excludedXmlElements.add("mailboxFlags");
		excludedXmlElements.add("mailBoxId");
		excludedXmlElements.add("oid");
		excludedXmlElements.add("recipientMailboxId");
		excludedXmlElements.add("recCat");
		excludedXmlElements.add("relativeSelectStmt");
		excludedXmlElements.add("remoteName");
		excludedXmlElements.add("ruleMemberName");
		excludedXmlElements.add("ruleName");
		excludedXmlElements.add("session");
		excludedXmlElements.add("timeUp");
		excludedXmlElements.add("wkFlow");
		excludedXmlElements.add("url");
		excludedXmlElements.add("MEMA");
		excludedXmlElements.add("DBYX");
		excludedXmlElements.add("DBYW");
		excludedXmlElements.add("CBEA");
		excludedXmlElements.add("CERI");
		excludedXmlElements.add("CERT");
		excludedXmlElements.add("CKPT");
		excludedXmlElements.add("CSPS");
		excludedXmlElements.add("CLAS");
		excludedXmlElements.add("CSIN");
		excludedXmlElements.add("DBUG");
		excludedXmlElements.add("DDS1");
		excludedXmlElements.add("DDS2");
		excludedXmlElements.add("DDS3");
		excludedXmlElements.add("EPRT");
		excludedXmlElements.add("ECMP");
		excludedXmlElements.add("FDBK");
		excludedXmlElements.add("FUNC");
		excludedXmlElements.add("HOLD");
		excludedXmlElements.add("LKFL");
		excludedXmlElements.add("LCCD");
		excludedXmlElements.add("LMSG");
		excludedXmlElements.add("LNOD");
		excludedXmlElements.add("SMEM");
		excludedXmlElements.add("MPEA");
		excludedXmlElements.add("MCSI");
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
		excludedXmlElements.add("recCat");
		excludedXmlElements.add("SRCR");
		excludedXmlElements.add("DRCW");
		excludedXmlElements.add("RSTR");
		excludedXmlElements.add("RETN");
		excludedXmlElements.add("RUSZ");
		excludedXmlElements.add("DRUX");
		excludedXmlElements.add("SRUX");
		excludedXmlElements.add("SCHD");
		excludedXmlElements.add("CSPE");
		excludedXmlElements.add("CSPP");
		excludedXmlElements.add("SRVR");
		excludedXmlElements.add("SACC");
		excludedXmlElements.add("SEAL");
		excludedXmlElements.add("SPEA");
		excludedXmlElements.add("SPLX");
		excludedXmlElements.add("SCSI");
		excludedXmlElements.add("SMEM");
		excludedXmlElements.add("SDS1");
		excludedXmlElements.add("SDS2");
		excludedXmlElements.add("SDS3");
		excludedXmlElements.add("STRT");
		excludedXmlElements.add("SCMP");
		excludedXmlElements.add("STPT");
		excludedXmlElements.add("TDSB");
		excludedXmlElements.add("SBND");
		excludedXmlElements.add("SUBI");
		excludedXmlElements.add("SOPT");
		excludedXmlElements.add("MEMB");
		excludedXmlElements.add("XLAT");
		excludedXmlElements.add("fasp");
		excludedXmlElements.add("faspPolicy");
		excludedXmlElements.add("faspFileSizeThreshold");
		excludedXmlElements.add("faspBandwidth");
		// Adds the element name of every column of each statistics DAO, so statistic values are
		// also left out of the trimmed form.
		for (CXStatisticJdbcDAO.COLUMN_NAMES column_name : CXStatisticJdbcDAO.COLUMN_NAMES.values()) {
			excludedXmlElements.add(column_name.getElementName());
		}
		for (QFStatisticJdbcDAO.COLUMN_NAMES column_name : QFStatisticJdbcDAO.COLUMN_NAMES.values()) {
			excludedXmlElements.add(column_name.getElementName());
		}
		for (AFTStatisticJdbcDAO.COLUMN_NAMES column_name : AFTStatisticJdbcDAO.COLUMN_NAMES.values()) {
			excludedXmlElements.add(column_name.getElementName());
		}
		for (BPStatisticJdbcDAO.COLUMN_NAMES column_name : BPStatisticJdbcDAO.COLUMN_NAMES.values()) {
			excludedXmlElements.add(column_name.getElementName());
		}
		for (SFGStatisticJdbcDAO.COLUMN_NAMES column_name : SFGStatisticJdbcDAO.COLUMN_NAMES.values()) {
			excludedXmlElements.add(column_name.getElementName());
		}
		for (MQMFTStatisticJdbcDAO.COLUMN_NAMES column_name : MQMFTStatisticJdbcDAO.COLUMN_NAMES.values()) {
			excludedXmlElements.add(column_name.getElementName());
		}
		// The XML input factory has to be set up before any instance is created
		CCLauncher.setXMLInputFactory();
	}

	static public class XMLTagComparator implements Comparator<String> {
		public int compare(String o1, String o2) {
			return o1.compareToIgnoreCase(o2);
		}
	}
	
	/**
	 * Clearing writes 0 to the DVG's userOpFlag, which isUserOpCompleted(dvgName) reads as not
	 * completed.
	 */
	public void setUserOpCompleted(boolean completion, String dvgName) {
		if (dvgName == null) {
			this.setUserOpCompleted(completion);
			return;
		}
		if (completion)
			setUserOpCompleted(System.currentTimeMillis(), dvgName);
		else
			setUserOpCompleted(0, dvgName);
	}
	
	public void setUserOpCompleted(long completionTime) {
		
		// Redirects to the current DVG, so the global field and attribute change only while
		// currentDvg is null.
		if (currentDvg != null) {
			setUserOpCompleted(completionTime, currentDvg);
			return;
		}
		
		userOpCompletionTime = completionTime;
		setAttribute("userOpFlag", completionTime + "");
	}

	public synchronized void setUserOpCompleted(long completionTime, String dvgName) {
		if (dvgName == null) {
			this.setUserOpCompleted(completionTime);
			return;
		}
		setAttribute("userOpFlag", completionTime + "", dvgName);
	}

	/**
	 * Reads only the global field, even while currentDvg is set, unlike isEmailCompleted.
	 */
	public boolean isUserOpCompleted() {
		return userOpCompletionTime > 0;
	}

	public boolean isUserOpCompleted(String dvgName) {
		if (dvgName == null)
			return isUserOpCompleted();

		String userOpCompletionTimeValue = (String)this.getAttribute("userOpFlag", dvgName);
		// Same rule as the e-mail flag: null, empty or 0 means not completed, and any other text
		// counts as completed.
		if (userOpCompletionTimeValue == null || userOpCompletionTimeValue.length() == 0 || userOpCompletionTimeValue.equals("0"))
			return false;
		return true;
	}

	public void setTrapCompleted() throws NodeServiceException, SQLException {
		
		if (currentDvg != null) {
			setTrapCompleted(currentDvg);
			return;
		}
		
		// An existing trap time is kept, and the event is still written again through updateEvent.
		if (trapCompletionTime <= 0)
			setTrapCompleted(System.currentTimeMillis());
		updateEvent();
	}
	
	public void setTrapCompleted(String dvgName) throws NodeServiceException, SQLException {
		if (dvgName == null) {
			this.setTrapCompleted();
			return;
		}

		if (this.getTrapCompletionTime(dvgName) <= 0)
			setTrapCompleted(System.currentTimeMillis(), dvgName);
		updateEvent(dvgName);
	}

	public void setTrapCompleted(boolean completion) {

		if (currentDvg != null) {
			setTrapCompleted(completion, currentDvg);
			return;
		}
		
		// Clearing resets only the field and leaves the trapFlag attribute unchanged.
		if (completion)
			setTrapCompleted(System.currentTimeMillis());
		else
			trapCompletionTime = 0;
	}

	public void setTrapCompleted(boolean completion, String dvgName) {
		if (dvgName == null) {
			this.setTrapCompleted(completion);
			return;
		}

		if (completion)
			setTrapCompleted(System.currentTimeMillis(), dvgName);
		else
			setTrapCompleted(0, dvgName);
	}

	public boolean isTrapCompleted() {
		// Reads only the global field and does not follow currentDvg.
		boolean completed = trapCompletionTime > 0;
		return completed;
	}

	public boolean isTrapCompleted(String dvgName) {
		if (dvgName == null)
			return this.isTrapCompleted();

		String trapCompletionTimeValue = (String) this.getAttribute("trapFlag", dvgName);
		
		// null, empty or 0 means not completed; any other text, including a date string, counts as
		// completed.
		if (trapCompletionTimeValue == null || trapCompletionTimeValue.length() == 0 || trapCompletionTimeValue.equals("0"))
			return false;
		return true;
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

	/**
	 * Has no DVG form and does not test currentDvg, so the SLA time is always global; an existing
	 * time is kept and the event is still written again.
	 */
	public void setSlaCompleted()
	throws NodeServiceException, SQLException {
		if (slaCompletionTime <= 0)
			setSlaCompleted(System.currentTimeMillis());
		updateEvent();
	}

	public void setSlaCompleted(long completionTime) {
		slaCompletionTime = completionTime;
		setAttribute("slaFlag", String.valueOf(slaCompletionTime));
	}

	// Event types 9 and 16 never count as SLA completed
	public boolean isSlaCompleted() {
		if(9 == getEventType() || 16 == getEventType())
			return false;
		else
			return slaCompletionTime > 0;
	}

	/**
	 * Unlike the other completion setters, this overwrites any earlier time. When isNeeded reports
	 * the event as not needed it is discarded if already logged and otherwise left alone; discard
	 * calls back here only when a rule id exists, which isNeeded rules out, so no loop forms.
	 */
	public void setActionsCompleted()
	throws SQLException, NodeServiceException {
		
		if (currentDvg != null) {
			setActionsCompleted(currentDvg);
			return;
		}
		
		actionsCompletionTime = System.currentTimeMillis();
		setAttribute("actionsFlag", actionsCompletionTime + "");
		if (!isNeeded()) {
			if (isLogCompleted())
				discard();
			return;
		}
		updateEvent();
	}

	public void setActionsCompleted(String dvgName)
	throws SQLException, NodeServiceException {
		if (dvgName == null) {
			this.setActionsCompleted();
			return;
		}

		// The per-DVG form still decides through the global isNeeded before updating only this
		// DVG's information.
		setAttribute("actionsFlag", System.currentTimeMillis() + "", dvgName);
		if (!isNeeded()) {
			if (isLogCompleted())
				discard();
			return;
		}
		updateEvent(dvgName);
	}

	public void setActionsCompleted(Date calTime)
	throws SQLException, NodeServiceException {
		
		if (currentDvg != null) {
			setActionsCompleted(calTime, currentDvg);
			return;
		}
		
		// Stores the given time instead of the current one; the needed check and discard follow
		// the same rule as the no-argument form.
		actionsCompletionTime = calTime.getTime();
		setAttribute("actionsFlag", actionsCompletionTime + "");
		if (!isNeeded()) {
			if (isLogCompleted())
				discard();
			return;
		}
		updateEvent();
	}
	
	public void setActionsCompleted(Date calTime, String dvgName)
	throws SQLException, NodeServiceException {
		if (dvgName == null) {
			this.setActionsCompleted(calTime);
			return;
		}
		setAttribute("actionsFlag", calTime.getTime() + "", dvgName);
		if (!isNeeded()) {
			if (isLogCompleted())
				discard();
			return;
		}
		updateEvent(dvgName);
	}

	public boolean isActionsCompleted() {
		return actionsCompletionTime > 0;
	}

	/**
	 * null, empty or 0 means not completed; any other text counts as completed, so a date-form
	 * value from init also counts.
	 */
	public boolean isActionsCompleted(String dvgName) {
		if (dvgName == null)
			return this.isActionsCompleted();

		String actionsCompletionValue = (String) this.getAttribute("actionsFlag", dvgName);
		
		if (actionsCompletionValue == null || actionsCompletionValue.length() == 0 || actionsCompletionValue.equals("0"))
			return false;
		
		return true;
	}

	/**
	 * Forces isNeeded() to return true for the event types and GUI-only events that it would
	 * otherwise test; set through setIsNeeded.
	 */
	boolean isNeeded  = false;
	public void setIsNeeded(boolean val)
	{
		isNeeded = val;
	}

	boolean justToNotifyGUI = false;
	public void setJustToNotifyGUI (Boolean val)
	{
		// Unboxes the argument, so passing null throws NullPointerException.
		justToNotifyGUI = val.booleanValue();
	}
	public boolean isJustToNotifyGUI()
	{
		return justToNotifyGUI;
	}
	
	/**
	 * Events of other types are always needed. For the listed cases the event is needed when the
	 * isNeeded flag is set, a global rule id exists, a global e-mail, trap or user-op time is
	 * recorded, or any DVG passes the same test. Example: type 9, no rule, no completions and no
	 * DVGs gives false.
	 */
	public boolean isNeeded() {
		// Only event types 9 and 16, or GUI-only notifications, can turn out not to be needed
		if (9 == getEventType() || 16 == getEventType() || isJustToNotifyGUI())
		{
			if(isNeeded)
				return true;
			
			String ruleId = getRuleId();
			if (null == ruleId && 0 >= getEMailCompletionTime() && 0 >= getTrapCompletionTime() && 0 >= getUserOpCompletionTime())
			{
				List<String> dvgs = getDvgValues();
				for (String dvgName : dvgs ) {
					if (isNeeded(dvgName)) {
						return true;
					}
				}
				return false;
			}
			return true;
		}
		
        return true;
	}

	/**
	 * Applies the same test with the DVG's own rule id and flag times; actions and SLA times are
	 * not part of it.
	 */
	private boolean isNeeded(String dvgName) {
		
		String ruleId = getRuleId(dvgName);
		if (null == ruleId && 0 >= getEMailCompletionTime(dvgName) && 0 >= getTrapCompletionTime(dvgName) && 0 >= getUserOpCompletionTime(dvgName))
		{
			// No rule and no completed action for this dvg
			return false; 
		}
		
		return true;
	}

	/**
	 * Dispatches on the flag element name to the matching no-argument setter, which records the
	 * time if unset and writes the event; a null name is ignored and any other name throws
	 * NodeServiceException. The current-DVG redirect is checked before the null test.
	 */
	public void setCompleted(String attribute)
	throws NodeServiceException, SQLException, IOException {

		if (currentDvg != null) {
			setCompleted(attribute, currentDvg);
			return;
		}
		
		if (null == attribute)
			return;

		if (attribute.equals("eMailFlag"))
			setEmailCompleted();
		else if (attribute.equals("trapFlag"))
			setTrapCompleted();
		else if (attribute.equals("userOpFlag"))
			setUserOpCompleted();
		else if (attribute.equals("slaFlag"))
			setSlaCompleted();
		else if (attribute.equals("actionsFlag"))
			setActionsCompleted();
		else
			throw new NodeServiceException("Unsupported attribute value passed to setCompleted() - " + attribute);
	}

	/**
	 * slaFlag has no per-DVG form, so this branch prints a stack trace and completes the global
	 * SLA instead.
	 */
	public void setCompleted(String attribute, String dvgName)
	throws NodeServiceException, SQLException, IOException {

		if (dvgName == null) {
			this.setCompleted(attribute);
			return;
		}
		
		if (null == attribute)
			return;

		if (attribute.equals("eMailFlag"))
			setEmailCompleted(dvgName);
		else if (attribute.equals("trapFlag"))
			setTrapCompleted(dvgName);
		else if (attribute.equals("userOpFlag"))
			setUserOpCompleted(dvgName);
		else if (attribute.equals("slaFlag"))
		{
			System.out.println(Util.stackTrace("UhOh!!! Someone invoked setCompleted with an attr of SCCNotification.SLA_FLAG with a dvgName of " + dvgName));
			setSlaCompleted();
		}
		else if (attribute.equals("actionsFlag"))
			setActionsCompleted(dvgName);
		else
			throw new NodeServiceException("Unsupported attribute value passed to setCompleted() - " + attribute);
	}

	/**
	 * Matches the message id CJDB026E exactly; updateEvent skips all database work for such an
	 * event.
	 */
	public boolean isDBOutageEvent() {
		String msgId = getMessageId();
		if (msgId != null && msgId.equals("CJDB026E")){
			return true;
		}
		return false;
	}
	static{
		// Copied into a set once at class load so createXmlStringForMQ can test names in constant
		// time.
		validXSDElementsList = new HashSet<String>();
		for(int d=0; d < SCCNotificationAttr.validXSDElements.length; d++) {
			validXSDElementsList.add(SCCNotificationAttr.validXSDElements[d]);
		}
	}	

	static {
		// Adding a name here makes init and initFast split its value per DVG and makes
		// createXmlString write its per-DVG values.
		DVG_ELEMENTS.add("hasComment");
		DVG_ELEMENTS.add("alert");
		DVG_ELEMENTS.add("activeAlert");
		DVG_ELEMENTS.add("eMailFlag");
		DVG_ELEMENTS.add("userOpFlag");
		DVG_ELEMENTS.add("trapFlag");
		DVG_ELEMENTS.add("actionsFlag");
		DVG_ELEMENTS.add("actionId");
		DVG_ELEMENTS.add("ruleId");
		DVG_ELEMENTS.add("ruleInstanceId");
		DVG_ELEMENTS.add("dvg");
		DVG_ELEMENTS.add("allDvg");
	}
	
	static {
		// Each name here needs a branch in both init and initFast that stores the parsed time in a
		// field; a name without one makes them print a stack trace.
		FLAG_ELEMENTS.add("eMailFlag");
		FLAG_ELEMENTS.add("userOpFlag");
		FLAG_ELEMENTS.add("trapFlag");
		FLAG_ELEMENTS.add("actionsFlag");
		FLAG_ELEMENTS.add("slaFlag");
	}

	/**
	 * Discard the notification.<br>
	 * If no rule id is associated with this notification,
	 * event information is removed from the database.  Otherwise
	 * a call to {@link #setActionsCompleted() setActionsCompleted()}
	 * is made.
	 *
	 * @throws SQLException
	 * thrown by underlying calls to handle database access.
	 * @throws NodeServiceException
	 * thrown when completing the actions of the event.
	 * @see #logEvent()
	 */
	public void discard() throws NodeServiceException, SQLException
	{
		// Event with no rules.  Remove event information.
		if(getRuleId() == null)
		{
			SCCNotificationDAO sccNotificationDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
			// Removes the stored event through the DAO; the object in memory is not changed.
			sccNotificationDAO.deleteNotification(this);
		}
		else
			setActionsCompleted();
	}

	/**
	 *
	 * @return the SNMP OID of this notification's event type
	 */
	public final SnmpOid getEventTypeOid()
	{
		// Looks up the OID for the numeric event type through EventList and wraps it as an
		// SnmpOid.
		return new SnmpOid(EventList.getOidForEvent(getEventType()));
	}

	/**
	 *
	 * @return the SnmpVarBindList for this SCCNotification
	 */
	public final SnmpVarBindList getSnmpVarBindList()
	{
		// Builds the variable bindings through the agent's SNMP adaptor wrapper.
		return SCCAgentContext.getSnmpAdaptorWrapper().getSnmpVarBindList(this);
	}

	public void setMsgId(String msgId)
	{
		setAttribute("messageId", msgId);
	}

	public void setShortText(String shortText)
	{
		setAttribute("shortText", shortText);
	}

	public void setDateTime(Date dateTime)
	{
		// Formats with the UTC pattern from getDateFormat and passes the text to
		// setDateTime(String).
		setDateTime(getDateFormat().format(dateTime));
	}

	public void setDateTime()
	{
		setDateTime(getDateFormat().format(new Date()));
	}

	public void setNodeId(String nodeId)
	{
		setAttribute("nodeId", nodeId);
	}

	public void setNodeType(String nodeType)
	{
		setAttribute("nodeType", nodeType);
	}

	public void setAction(String action)
	{
		setAttribute("action", action);
	}

	public void setObjectId(String objectId)
	{
		setAttribute("objectId", objectId);
	}

	public void setObjectVersion(String objectVersion)
	{
		setAttribute("objectVersion", objectVersion);
	}

	public void setUserID(String userID)
	{
		setAttribute("userId", userID);
	}

	public void setObjectType(String objectType)
	{
		setAttribute("objectType", objectType);
	}

	public void setReturnCode(String returnCode)
	{
		setAttribute("returnCode", returnCode);
	}

	public void setRuleInstanceId(long id)
	{
	    // Follows currentDvg like the other DVG-aware setters; the global value is stored as a
	    // Long, which getRuleInstanceId reads through getLong.
	    if (currentDvg != null)
	    {
	        setRuleInstanceId(id,currentDvg);
	        return;
	    }
		setAttribute("ruleInstanceId", Long.valueOf(id));
	}

	public void setRuleInstanceId(long id, String dvgName)
	{
	    // A null DVG name while currentDvg is set prints a stack trace and clears currentDvg
	    // before storing the global value, so later calls on this object also act globally.
	    if (dvgName == null)
	    {
	        if (currentDvg != null)
	        {
	            System.out.println(Util.stackTrace(
	                "BIG TIME UH OH - setRuleInstanceId() invoked with null dvgName even though currentDvg set to " + currentDvg));
	            currentDvg = null;
	        }
            setRuleInstanceId(id);
            return;
	    }
        setAttribute("ruleInstanceId", Long.valueOf(id),dvgName);
	}

	public void setConfigJobId(String id)
	{
		setAttribute("jobId", id);
	}

	public void setConfigVersionId(String id)
	{
		setAttribute("versionId", id);
	}

	public void setConfigJobName(String name)
	{
		setAttribute("jobName", name);
	}

	public void setProcessId(String processId)
	{
		setAttribute("processId", processId);
	}

	public void setRemoteNode(String remoteNode)
	{
		setAttribute("remoteNode", remoteNode);
	}

	public void setOrigNode(String origNode)
	{
		setAttribute("origNode", origNode);
	}

	public void setStepName(String stepName)
	{
		setAttribute("stepName", stepName);
	}

	public void setSubmitterId(String submitterId)
	{
		setAttribute("submitterId", submitterId);
	}

	public void setSourceFile(String sourceFile)
	{
		setAttribute("sourceFile", sourceFile);
	}

	public void setDestFile(String destFile)
	{
		setAttribute("destFile", destFile);
	}

	public void setSlaId(String slaId)
	{
		setAttribute("slcId", slaId);
	}

	public void setSlaId(Long slaId)
	{
		// Stores slcId as a Long rather than text; getSlaId reads it back through getString.
		setAttribute("slcId", slaId);
	}

	public void setSlaSource1(String slaSource1)
	{
		setAttribute("slcSource1", slaSource1);
	}

	public void setSlaSource2(String slaSource2)
	{
		setAttribute("slcSource2", slaSource2);
	}

	public void setSlaMonitorId(String slaMonitorId)
	{
		setAttribute("slcInstanceId", slaMonitorId);
	}

	public void setSlaMonitorId(Long slaMonitorId)
	{
		// Long overload of setSlaMonitorId; getSlaInstanceIdAsLong reads the same key through
		// getLong.
		setAttribute("slcInstanceId", slaMonitorId);
	}

	public void setSourceEventTime(String sourceEventTime)
	{
		setAttribute("sourceEventTime", sourceEventTime);
	}

	public void setSourceEventTime(Long sourceEventTime)
	{
		setAttribute("sourceEventTime", sourceEventTime);
	}

	public void setSlaSourceEventId(String slaSourceEventId)
	{
		setAttribute("slcSourceEventId", slaSourceEventId);
	}

	public void setSlaSourceEventId(Long slaSourceEventId)
	{
		setAttribute("slcSourceEventId", slaSourceEventId);
	}

	public void setUserData1(String data)
	{
		setAttribute("userData1", data);
	}

	public void setUserData2(String data)
	{
		setAttribute("userData2", data);
	}

	public void setUserData3(String data)
	{
		setAttribute("userData3", data);
	}

	public void setUserData4(String data)
	{
		setAttribute("userData4", data);
	}

	public final String getDateTimeAsString()
	{
		return (getString("dateTime"));
	}

	/**
	 * Parses dateTime with the same pattern in the JVM default time zone, and returns null when
	 * parsing fails for any reason, including a missing dateTime.
	 */
	public final java.sql.Date getLogDate() {
		java.sql.Date part_key = null;
		// Change the Date as String into date format and get the Long value in the type java.sql.Date
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
		try
		{
			// Parse the Date As String into java.util.Date
			long dateTimeAsLong = (dateFormat.parse(getDateTimeAsString())).getTime();

			// Convert it to java.sql.Date
			part_key = new java.sql.Date (dateTimeAsLong);

		}
		catch (Throwable e)
		{
			System.out.println("Error while parsing the Date time "+e.getMessage());
		}
		return part_key;
	}

	public final String getNodeType()
	{
		return (getString("nodeType"));
	}

	public final String getNodeID()
	{
		return (getString("nodeId"));
	}

	public final String getNodeName()
	{
		return (getString("nodeName"));
	}

	public final String getShortTxt()
	{
		return (getString("shortText"));
	}

	public final String getConditionCode()
	{
		return (getString("returnCode"));
	}

	public final Integer getPercentComplete()
	{
		return getInteger("percentComplete");
	}

	/**
	 * Primitive form of getPercentComplete; the boxed form can return null when the attribute is
	 * unset.
	 */
	public final int getPercentCompleteValue()
	{
		return getIntVal("percentComplete");
	}

	public final String getProcessIDs()
	{
		return (getString("processIds"));
	}

	public final String getMsgIDs()
	{
		return (getString("messageIds"));
	}

	public final String getMessageTexts()
	{
		return (getString("shortTexts"));
	}

	public final String getProcessQueues()
	{
		return (getString("processQueues"));
	}

	public final String getRemoteNode()
	{
		return (getString("remoteNode"));
	}

	public final String getObjectId()
	{
		return (getString("objectId"));
	}

	public final String getObjectVersion()
	{
		return (getString("objectVersion"));
	}

	public final String getUserID()
	{
		return (getString("userId"));
	}

	public final String getOrigNode()
	{
		return (getString("origNode"));
	}

	public final String getStepName()
	{
		return (getString("stepName"));
	}

	public final String getSubmitter()
	{
		return (getString("submitterId"));
	}

	/**
	 * Primitive form of getFileSize, which returns a boxed Long.
	 */
	public final long getFileSizeValue()
	{
		return getLongVal("fileSize");
	}

	public final Long getFileSize()
	{
		return getLong("fileSize");
	}

	public final String getSlaId()
	{
		return (getString("slcId"));
	}

	public final String getSlaSource1()
	{
		return (getString("slcSource1"));
	}

	public final String getSlaSource2()
	{
		return (getString("slcSource2"));
	}

	public final String getSlaInstanceId()
	{
		return (getString("slcInstanceId"));
	}

	public final Long getSlaInstanceIdAsLong()
	{
		return (getLong("slcInstanceId"));
	}

	public final String getSlaSourceEventId()
	{
		return (getString("slcSourceEventId"));
	}

	public final Long getSlaSourceEventIdAsLong()
	{
		return (getLong("slcSourceEventId"));
	}

	public final String getSourceEventTime()
	{
		return (getString("sourceEventTime"));
	}

	public final Long getSourceEventTimeAsLong()
	{
		return (getLong("sourceEventTime"));
	}

	public final String getSourceFile()
	{
		return (getString("sourceFile"));
	}

	public final String getFromNode()
	{
		return (getString("fromNode"));
	}

	public final String getLocalNode()
	{
		return (getString("localNode"));
	}

	public final String getDestFile()
	{
		return (getString("destFile"));
	}

	public String getUserData1()
	{
		return (getString("userData1"));
	}

	public String getUserData2()
	{
		return (getString("userData2"));
	}

	public String getUserData3()
	{
		return (getString("userData3"));
	}

	public String getUserData4()
	{
		return (getString("userData4"));
	}

	/**
	 * @return Returns the bytesSent.
	 */
	public final String getBytesSent()
	{
		return (getString("bytesSent"));
	}

	public final String getBytesRead()
	{
		return (getString("bytesRead"));
	}

	/**
	* Writes the attribute map and the DVG data manager after the default fields.
	*/
	private synchronized void writeObject(ObjectOutputStream s) throws IOException
	{
		try
		{
			// Default fields go first, then the attribute map and the DVG data manager.
			s.defaultWriteObject ();
			s.writeObject (attributes);
			s.writeObject (dvgDataMgr);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			// Any failure is printed; an IOException is rethrown as is, and anything else is
			// wrapped in a new IOException with the original as its cause.
			if (e instanceof IOException)
				throw (IOException) e;
			IOException ioe = new IOException(String.valueOf(e));
			ioe.initCause(e);
			throw ioe;
		}
	}

	/**
	* Reads the attribute map and the DVG data manager after the default fields.
	*/
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
	{
		try
		{
			// Restores the non-transient fields, including the completion times, logCompleted and
			// the rule-matching flags; transient ones such as isAlert read back as defaults.
			s.defaultReadObject ();
			// Reads must follow the order used by writeObject: default fields, then attributes,
			// then dvgDataMgr. Any failure is printed and then rethrown.
			attributes = (Map)s.readObject ();
			dvgDataMgr = (DvgDataManager)s.readObject ();
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			if (e instanceof IOException)
				throw (IOException) e;
			// Keeps ClassNotFoundException as its own type and wraps any other non-IO failure in
			// an IOException with the original as cause.
			if (e instanceof ClassNotFoundException)
				throw (ClassNotFoundException) e;
			IOException ioe = new IOException(String.valueOf(e));
			ioe.initCause(e);
			throw ioe;
		}
	}

	/**
	 * @return Returns the actionsCompletionTime.
	 */
	public long getActionsCompletionTime()
	{
		return actionsCompletionTime;
	}

	/**
	 * Tries the flag as a long first and falls back to a date read when getLong throws; per-DVG
	 * flags come from init as raw text, so either form can be present. An unset flag gives 0.
	 */
	public long getActionsCompletionTime(String dvgName)
	{
    	if (dvgName == null)
    	{
    		return getActionsCompletionTime();
    	}
    	Long l = null;
    	try
    	{
    		l = getLong("actionsFlag", dvgName);
    	}
    	catch (Exception e)
    	{
    		// The flag may be stored as a date value
    		l = getDateLongVal("actionsFlag", dvgName);
    	}
		return (l == null ? 0 : l.longValue());
	}

	/**
	 * @return Returns the eMailCompletionTime.
	 */
	public long getEMailCompletionTime()
	{
		return eMailCompletionTime;
	}

	/**
	 * A null name returns the global field; otherwise the DVG's eMailFlag read as a Long, with
	 * unset giving 0.
	 */
	public long getEMailCompletionTime(String dvgName)
	{
    	if (dvgName == null)
    	{
    		return getEMailCompletionTime();
    	}
		Long l = getLong("eMailFlag", dvgName);
		return (l == null ? 0 : l.longValue());
	}

	/**
	 * @return Returns the slaCompletionTime.
	 */
	public long getSlaCompletionTime()
	{
		return slaCompletionTime;
	}

	/**
	 * @return Returns the trapCompletionTime.
	 */
	public long getTrapCompletionTime()
	{
		return trapCompletionTime;
	}

	/**
	 * A null name returns the global field; otherwise the DVG's trapFlag read as a Long, with
	 * unset giving 0.
	 */
	public long getTrapCompletionTime(String dvgName)
	{
    	if (dvgName == null)
    	{
    		return getTrapCompletionTime();
    	}
		Long l = getLong("trapFlag", dvgName);
		return (l == null ? 0 : l.longValue());
	}

	/**
	 * @return Returns the userOpCompletionTime.
	 */
	public long getUserOpCompletionTime()
	{
		return userOpCompletionTime;
	}

	/**
	 * A null name returns the global field; otherwise the DVG's userOpFlag read as a Long, with
	 * unset giving 0.
	 */
	public long getUserOpCompletionTime(String dvgName)
	{
    	if (dvgName == null)
    	{
    		return getUserOpCompletionTime();
    	}
		Long l = getLong("userOpFlag", dvgName);
		return (l == null ? 0 : l.longValue());
	}

	/**
	 * @return Returns the controlCenterName.
	 */
	public static String getControlCenterName()
	{
		return controlCenterName;
	}

	/**
	 * Unboxes statSequenceNumber, which every constructor sets and the default fields restore
	 * after deserialisation.
	 */
	public long getStatSequenceNumber()
	{
		return statSequenceNumber;
	}

	/**
	 * Stores the number both in the field and as the seqNum attribute, held as a Long.
	 */
	public void setStatSequenceNumber(long sequenceNumber)
	{
		this.statSequenceNumber = sequenceNumber;
		setAttribute("seqNum", statSequenceNumber);
	}

	public boolean hasMetadataApplied()
	{
		return metadataApplied;
	}

	public void setMetadataApplied()
	{
		metadataApplied = true;
	}

	public String getAdapterName()
	{
		return getString("SESSION.ADAPTER_NAME");
	}

	public void setAdapterName(String name)
	{
		setAttribute("SESSION.ADAPTER_NAME", name);
	}

	public String getAdapterType()
	{
		return getString("SESSION.ADAPTER_TYPE");
	}

	public void setAdapterType(String type)
	{
		setAttribute("SESSION.ADAPTER_TYPE", type);
	}

	public String getDaemonName()
	{
		return getString("daemonName");
	}

	public String getDaemonState()
	{
		return getString("daemonState");
	}

	public String getQueueId()
	{
		return getString("queueId");
	}

	public void setQueueId(String queueId)
	{
		setAttribute("queueId", queueId);
	}

	public String getCertIssuer()
	{
		return getString("CERI");
	}

	public void setCertIssuer(String name)
	{
		setAttribute("CERI", name);
	}

	public String getCertSubject()
	{
		return getString("CERT");
	}

	public void setCertSubject(String certSubject)
	{
		setAttribute("CERT", certSubject);
	}

	public String getCipherSuite()
	{
		return getString("CSPS");
	}

	public void setCipherSuite(String name)
	{
		setAttribute("CSPS", name);
	}

	public String getSecureProtocol()
	{
		return getString("CSPP");
	}

	public void setSecureProtocol(String name)
	{
		setAttribute("CSPP", name);
	}

	public String getSecureEnabled()
	{
		return getString("CSPE");
	}

	public void setSecureEnabled(boolean isSecureEnabled)
	{
		// Stores the boolean as the text true or false.
		setAttribute("CSPE", Boolean.toString(isSecureEnabled));
	}

	public void setDirection(boolean isInBound)
	{
		// Stores inBound for true and outBound for false.
		setAttribute("direction", isInBound?"inBound":"outBound");
	}

	public String getDirection()
	{
		return getString("direction");
	}

	public void setServerData1(String data)
	{
		setAttribute("serverMetaData1", data);
	}

	public void setServerData2(String data)
	{
		setAttribute("serverMetaData2", data);
	}

	public void setServerData3(String data)
	{
		setAttribute("serverMetaData3", data);
	}

	public void setServerData4(String data)
	{
		setAttribute("serverMetaData4", data);
	}

	public void setServerData5(String data)
	{
		setAttribute("serverMetaData5", data);
	}

	public void setServerData6(String data)
	{
		setAttribute("serverMetaData6", data);
	}

	public void setServerData7(String data)
	{
		setAttribute("serverMetaData7", data);
	}

	public void setServerData8(String data)
	{
		setAttribute("serverMetaData8", data);
	}

	public void setServerData9(String data)
	{
		setAttribute("serverMetaData9", data);
	}

	public void setServerData10(String data)
	{
		setAttribute("serverMetaData10", data);
	}

	public String getServerData1()
	{
		return getString("serverMetaData1");
	}

	public String getServerData2()
	{
		return getString("serverMetaData2");
	}

	public String getServerData3()
	{
		return getString("serverMetaData3");
	}

	public String getServerData4()
	{
		return getString("serverMetaData4");
	}

	public String getServerData5()
	{
		return getString("serverMetaData5");
	}

	public String getServerData6()
	{
		return getString("serverMetaData6");
	}

	public String getServerData7()
	{
		return getString("serverMetaData7");
	}

	public String getServerData8()
	{
		return getString("serverMetaData8");
	}

	public String getServerData9()
	{
		return getString("serverMetaData9");
	}

	public String getServerData10()
	{
		return getString("serverMetaData10");
	}

	public void setControlCenterName(String name)
	{
		setAttribute("controlCenterName", name);
	}

	public String getFgActivityType()
	{
		return getString("fgActivityType");
	}

	public String getFgFileName()
	{
		return getString("FG.FILE_NAME");
	}

	public String getFgState()
	{
		return getString("FG.STATE");
	}

	public String getFgProdOrgKey()
	{
		return getString("FG.PROD_ORG_KEY");
	}

	public String getFgConsOrgKey()
	{
		return getString("FG.CONS_ORG_KEY");
	}

	public String getFgEventCode()
	{
		return getString("FG.EVENT_CODE");
	}

	public String getFgDataFlowId()
	{
		return getString("FG.DATA_FLOW_ID");
	}

	public String getSiMsgId()
	{
		return getString("SI.MESSAGE_ID");
	}

	public void setMatchesLinkedRule()
	{
		matchesLinkedRule = true;
	}

	public void setMatchesLinkedRule(String dvgName)
	{
		if (dvgName == null)
		{
			setMatchesLinkedRule();
			return;
		}
		// Stored as a Boolean under *matchesLinkedRule; the getter reads an unset attribute as
		// false.
		setAttribute("*matchesLinkedRule", Boolean.valueOf(true),dvgName);
	}

	public void setMatchesRule()
	{
		matchesRule = true;
	}

	public void setMatchesRule(String dvgName)
	{
		if (dvgName == null)
		{
			setMatchesRule();
			return;
		}
		// Stored as a Boolean under *matchesRule; nothing here clears it once set.
		setAttribute("*matchesRule", Boolean.valueOf(true),dvgName);
	}

	public boolean isMatchesLinkedRule()
	{
		return matchesLinkedRule;
	}

	public boolean isMatchesLinkedRule(String dvgName)
	{
		if (dvgName == null)
		{
			return isMatchesLinkedRule();
		}
		Boolean b = (Boolean)getAttribute("*matchesLinkedRule",dvgName);
		boolean res = b == null ? false : b == null ? false : b.booleanValue();
		return res;
	}

	public void setSiSource(String siSource)
	{
		setAttribute("siSrc", siSource);
	}

	public boolean isMatchesRule()
	{
		return matchesRule;
	}

	public boolean isMatchesRule(String dvgName)
	{
		if (dvgName == null)
		{
			return isMatchesRule();
		}
		// An unset attribute reads as false, and a value other than a Boolean makes the cast
		// throw.
		Boolean b = (Boolean)getAttribute("*matchesRule",dvgName);
		boolean res = b == null ? false : b == null ? false : b.booleanValue();
		return res;
	}

	public String getSiSource()
	{
		return getString("siSrc");
	}

	public void setTriedMatchingRules()
	{
		triedMatchingRules = true;
	}

	public void setTriedMatchingRules(String dvgName)
	{
		if (dvgName == null)
		{
			setTriedMatchingRules();
			return;
		}
		// Stored as a Boolean under *triedMatchingRules; a null name sets the global field
		// instead.
		setAttribute("*triedMatchingRules", Boolean.valueOf(true),dvgName);
	}

	public boolean isTriedMatchingRules()
	{
		return triedMatchingRules;
	}

	public boolean isTriedMatchingRules(String dvgName)
	{
		if (dvgName == null)
		{
			return isTriedMatchingRules();
		}
		Boolean b = (Boolean)getAttribute("*triedMatchingRules",dvgName);
		boolean res = b == null ? false : b == null ? false : b.booleanValue();
		return res;
	}

	public void setDaysBeforeExpiry(String expiryDays)
	{
		setAttribute("daysBeforeExpiry", expiryDays);
	}

    /**
     * Makes the DVG-aware setters and checks act on the named DVG until it is set back to null;
     * setRuleInstanceId with a null name also clears it.
     */
    public void setCurrentDvg(String dvgName)
    {
        currentDvg = dvgName;
    }

    public String getCurrentDvg()
    {
        return currentDvg;
    }

    private void sendMQ()
    {
        JMS_MQ_Service jmss = SCCAgentContext.getJmsMQService();
        try
        {
            // With no JMS service configured nothing is sent. An SCCException from building or
            // sending is logged, and the database update that follows still runs.
            if (jmss != null)
            {
                // Sends the full MQ rendering, built with no exclude list so per-DVG values are
                // included.
                String xml = createXmlStringForMQ(null);
                jmss.send(xml);
            }
        }
        catch (SCCException e)
        {
            logger.error("Error while sending the event over MQ", e);
        }
    }

	public void setCountDvg(String dvg)
	{
	    countDvg = dvg;
	}

    public String getCountDvg()
    {
        return countDvg;
    }

    /**
     * A logged event has only this DVG's stored information updated; an event not yet logged is
     * inserted whole through logEvent.
     */
    private void updateEvent(String dvgName) throws NodeServiceException, SQLException
    {
        if (dvgName == null)
        {
            updateEvent();
            return;
        }
        // Nothing is written while the database is unavailable.
        if(isDBOutageEvent())
            return ;

        if (logCompleted)
        {
            SCCNotificationDAO sccNotificationDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
            sccNotificationDAO.updateEventInformationDB(this, dvgName);
        }
        else
            logEvent();
    }

    /**
     * For a logged event this first sends it over MQ and then updates its stored row; an event not
     * yet logged is inserted instead and nothing is sent.
     */
    private void updateEvent() throws NodeServiceException, SQLException
    {
            // Nothing is written while the database is unavailable.
            if(isDBOutageEvent())
                return ;

            if (logCompleted)
            {
            	sendMQ();
                SCCNotificationDAO sccNotificationDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
                sccNotificationDAO.updateEventInformationDB(this);
            }
            else
                logEvent();
    }

	public String getFaspEnabled()
	{
		return getString("fasp");
	}

	/**
	 * The fasp keys are in excludedXmlElements, so these values appear in the full XML but not in
	 * the trimmed form.
	 */
	public void setFaspEnabled(String faspEnabled)
	{
		setAttribute("fasp", faspEnabled);
	}

	public String getFaspPolicy()
	{
		return getString("faspPolicy");
	}

	public void setFaspPolicy(String faspPolicy)
	{
		setAttribute("faspPolicy", faspPolicy);
	}

	public String getFaspFileSizeThreshold()
	{
		return getString("faspFileSizeThreshold");
	}

	public void setFaspFileSizeThreshold(String faspFileSizeThreshold)
	{
		setAttribute("faspFileSizeThreshold", faspFileSizeThreshold);
	}

	public String getFaspBandwidth()
	{
		return getString("faspBandwidth");
	}

	public void setFaspBandwidth(String faspBandwidth)
	{
		setAttribute("faspBandwidth", faspBandwidth);
	}

	public String getComponentId()
	{
		return getString("componentId");
	}

	public void setComponentId(String componentId)
	{
		setAttribute("componentId", componentId);
	}


}
