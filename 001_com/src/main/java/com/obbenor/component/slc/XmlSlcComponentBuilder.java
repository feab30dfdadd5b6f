/*
 * Turns XML definition strings into SLC runtime objects: pattern-matching, wildcard and workflow
 * groups, duration and calendar schedules, message lists and firing calendars. Each public build
 * method trims and parses the string, checks the root element with a CachedXPathHelper and
 * dispatches to a protected builder. That builder parses the same string again and reads fixed
 * paths under that root. The SlcContext supplied at construction is shared by every group and
 * calendar schedule built here, while workflow groups are parsed by a separate
 * XmlSlcWorkflowBuilder. Static helpers read single values or schedule IDs from a raw group
 * definition without building objects, and convert jdom2 trees to and from strings.
 */
package com.obbenor.component.slc;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.DailyRecurrence;
import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.common.time.MonthlyRecurrence;
import com.obbenor.component.common.time.MonthlyWeekdayRecurrence;
import com.obbenor.component.common.time.WeekdayRecurrence;
import com.obbenor.component.common.time.WeeklyRecurrence;
import com.obbenor.component.common.time.YearlyRecurrence;
import com.obbenor.component.common.time.YearlyWeekdayRecurrence;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.slc.group.SlcGroup;
import com.obbenor.component.slc.group.SlcProperty;
import com.obbenor.component.slc.group.StandardSlcGroup;
import com.obbenor.component.slc.group.WildcardSlcGroup;
import com.obbenor.component.slc.group.WorkflowDomainObject;
import com.obbenor.component.slc.group.WorkflowSlcGroup;
import com.obbenor.component.slc.schedule.CalendarSchedule;
import com.obbenor.component.slc.schedule.DurationSchedule;
import com.obbenor.component.slc.schedule.SlcSchedule;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.jdom2.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML parsing factory for building various SLC components
 */
public class XmlSlcComponentBuilder
  extends XmlBuilder
  implements SlcComponentBuilder
{
  /**
   * Shared by getProperties and getEntry, which log any exception here and then return null
   * instead of rethrowing.
   */
  static final Logger     logger = Logger.Factory.getLogger(XmlSlcComponentBuilder.class);
  /**
   * Passed unchanged into every StandardSlcGroup, WildcardSlcGroup, WorkflowSlcGroup and
   * CalendarSchedule this builder creates, so all of them share one context.
   */
  protected SlcContext slcContext;
  
  public XmlSlcComponentBuilder(SlcContext slcContext)
  throws SlcException
  {
    // Rejecting null here means the later null check in buildCalendarSchedule can only trip if a
    // subclass reassigns this protected field.
    if (slcContext == null)
      throw new SlcException("Provided SlcContext can not be null");

    this.slcContext = slcContext;
  }
  /**
   * Reads the visibilityGroup element directly from the raw definition string through
   * XMLUtil.extractElement, without building a DOM or a group object.
   */
  public static String getVisibilityGroup(String groupDefXml)
  {
    String visibilityGroup =  XMLUtil.extractElement("visibilityGroup", groupDefXml);
    return visibilityGroup;
  }
  /**
   * Returns the jeopardy message list ID by the same raw-string lookup as getVisibilityGroup, so
   * the string need not be a complete group definition.
   */
  public static String getJeopardyMessageListID(String groupDefXml)
  {
    String messageListID =  XMLUtil.extractElement("jeopardyList", groupDefXml);
    return messageListID;
  }
  public static String getFireOnceMessageListID(String groupDefXml)
  {
    String messageListID =  XMLUtil.extractElement("fireOnceList", groupDefXml);
    return messageListID;
  }
  /**
   * The "//" path matches schedule elements under a schedules element at any depth, so it works
   * for both slcPmGroup and slcPmWcGroup roots. If parsing throws a ComponentException, the
   * exception is ignored and the empty list created first is returned. Callers therefore see a
   * malformed definition the same way as one with no schedules.
   */
  public static List<String> getScheduleIDs(String groupDefXml)
  {
    List<String> scheduleIDs = new ArrayList();
    try
    {
      Document groupDefDoc = XMLUtil.getDocument(groupDefXml);
      CachedXPathHelper xpathHelper = new CachedXPathHelper(groupDefDoc);
      scheduleIDs = xpathHelper.getListStringValues("//schedules/schedule");
    }
    catch (ComponentException ignored)
    {
    }
    return scheduleIDs;
  }

  /**
   * Parses an SLC Group XML definition and returns an initialized object
   *
   * @param groupDefXml The XML definition
   * @return The initialized SlcGroup object
   * @throws IOException  XML parsing error
   * @throws ParseException  XML parsing error
   * @throws SlcException  Invalid SLC definition
   * @throws ComponentException Any other wrapper exception
   */
  public com.obbenor.component.slc.group.SlcGroup buildSlcGroup(String groupDefXml)
  throws IOException, ParseException, SlcException, ComponentException
  {
    // Trimming first removes leading whitespace, because XML forbids anything before an XML
    // declaration. The trimmed string, not the original, is what the sub-builders parse again.
    groupDefXml = groupDefXml.trim();

    Document doc = XMLUtil.getDocument(groupDefXml);
    CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);

    // Each test checks the document root, so at most one branch can match. The chosen sub-builder
    // parses the string a second time. An unknown root raises CSLC134E, and the message carries
    // the whole definition.
    if (xpathHelper.isNode("/slcPmGroup", doc))
        return getPatternMatchingSlcGroup(groupDefXml);
    else if (xpathHelper.isNode("/slcPmWcGroup", doc))
        return getPatternMatchingWcSlcGroup(groupDefXml);
    else if (xpathHelper.isNode("/workflowSlcGroup", doc))
        return getWorkflowSlcGroup(groupDefXml);
    else
        throw new SlcException(new ComponentMessage("CSLC134E", groupDefXml));
  }
  
  /**
   * Builds a StandardSlcGroup from an slcPmGroup root, reading id, description, module name,
   * enabled flag, schedule names, visibility groups, tolerances and properties from fixed child
   * paths.
   */
  protected StandardSlcGroup getPatternMatchingSlcGroup(String groupDefXml) throws IOException, ParseException, SlcException, ComponentException
  {
    Document groupDefDoc = XMLUtil.getDocument(groupDefXml);
    CachedXPathHelper xpathHelper = new CachedXPathHelper(groupDefDoc);

    String groupName = xpathHelper.getStringVal("/slcPmGroup/id");
    String desc = xpathHelper.getStringVal("/slcPmGroup/desc");

    String moduleName = xpathHelper.getStringVal("/slcPmGroup/moduleName");

    boolean enabled = getBooleanValue("/slcPmGroup/enabled", groupDefDoc, xpathHelper);

    List scheduleNames = xpathHelper.getListStringValues("/slcPmGroup/schedules/schedule");
    List dvgNames = xpathHelper.getListStringValues("/slcPmGroup/visibilityGroups/visibilityGroup");

    // a missing missingEvent element means true
    boolean missingEvents;

    // Only the element's presence is tested here. When the element is present, its value decides
    // the flag, so an explicit false is respected and an absent element gives true.
    if ( !(xpathHelper.isNode("/slcPmGroup/missingEvent", groupDefDoc)) )
      missingEvents = true;  // default
    else
      missingEvents = getBooleanValue("/slcPmGroup/missingEvent", groupDefDoc, xpathHelper);

    // The prefix already ends in a slash, so getMonTolerance is given "/slcPmGroup/" and
    // "monitorToleranceStart" separately and can join them into a full path.
    long monToleranceStartMS = getMonTolerance(xpathHelper, "/slcPmGroup/", "monitorToleranceStart");
    long monToleranceEndMS = getMonTolerance(xpathHelper, "/slcPmGroup/", "monitorToleranceEnd");
    NodeList propertiesList = xpathHelper.getNodeList("/slcPmGroup/properties/property", groupDefDoc);
    // getProperties returns null if any property is malformed, and that null is passed straight
    // into the group constructor.
    List properties = getProperties(xpathHelper, propertiesList);

    StandardSlcGroup result = new StandardSlcGroup(groupName, desc, enabled, scheduleNames,
      monToleranceStartMS, monToleranceEndMS, missingEvents, slcContext, moduleName, properties, dvgNames);

    return result;
  }


  /**
   * Mirrors getPatternMatchingSlcGroup for an slcPmWcGroup root. It also reads a concurrence count
   * and uses getWcProperties instead of getProperties for the property list.
   */
  protected WildcardSlcGroup getPatternMatchingWcSlcGroup(String groupDefXml) throws IOException, ParseException, SlcException, ComponentException
  {
    Document groupDefDoc = XMLUtil.getDocument(groupDefXml);
    CachedXPathHelper xpathHelper = new CachedXPathHelper(groupDefDoc);

    String groupName = xpathHelper.getStringVal("/slcPmWcGroup/id");
    String desc = xpathHelper.getStringVal("/slcPmWcGroup/desc");

    String moduleName = xpathHelper.getStringVal("/slcPmWcGroup/moduleName");

    boolean enabled = getBooleanValue("/slcPmWcGroup/enabled", groupDefDoc, xpathHelper);

    List scheduleNames = xpathHelper.getListStringValues("/slcPmWcGroup/schedules/schedule");
    List dvgNames = xpathHelper.getListStringValues("/slcPmWcGroup/visibilityGroups/visibilityGroup");

    // a missing missingEvent element means true
    boolean missingEvents;

    if ( !(xpathHelper.isNode("/slcPmWcGroup/missingEvent", groupDefDoc)) )
      missingEvents = true;  // default
    else
      missingEvents = getBooleanValue("/slcPmWcGroup/missingEvent", groupDefDoc, xpathHelper);

    long monToleranceStartMS = getMonTolerance(xpathHelper, "/slcPmWcGroup/", "monitorToleranceStart");

    long monToleranceEndMS   = getMonTolerance(xpathHelper, "/slcPmWcGroup/", "monitorToleranceEnd");

    // A missing or empty concurrenceCount element gives 1.
    int concurrenceCount = getConcurrenceCount("/slcPmWcGroup/", xpathHelper);

    NodeList propertiesList = xpathHelper.getNodeList("/slcPmWcGroup/properties/property", groupDefDoc);
    List properties = getWcProperties(xpathHelper, propertiesList);

    WildcardSlcGroup result = new WildcardSlcGroup(groupName, desc, enabled, scheduleNames, 
      monToleranceStartMS, monToleranceEndMS, concurrenceCount, missingEvents, slcContext, moduleName, properties, dvgNames);

    return result;
  }

  /**
   * Public, unlike the other group builders, and takes the raw definition. A new
   * XmlSlcWorkflowBuilder does all the XML reading, and only afterwards is this builder's
   * slcContext attached to the resulting group.
   */
  public WorkflowSlcGroup getWorkflowSlcGroup(String workflowDefXml) throws ComponentException, SlcException, ParseException, IOException
  {
    XmlSlcWorkflowBuilder wfBuilder = new XmlSlcWorkflowBuilder();

    WorkflowDomainObject workflowDomainObject = wfBuilder.buildWorkflowSlcGroup(workflowDefXml);

    WorkflowSlcGroup workflow = new WorkflowSlcGroup(workflowDomainObject, slcContext);
    return workflow;
  }

  /**
   * Example: a concurrenceCount element holding "3" gives 3, while a null or empty string keeps
   * the default of 1. Non-numeric text makes Integer.parseInt throw NumberFormatException, which
   * is not caught here and reaches the caller.
   */
  protected int getConcurrenceCount(String prefix, CachedXPathHelper xpathHelper)
  {
    int concurrenceCount = 1;

    String count = xpathHelper.getStringVal(prefix + "concurrenceCount");

    if (null != count && !count.equals(""))
      concurrenceCount = Integer.parseInt(count);

    return concurrenceCount;
  }

  /**
   * Parses an SLC schedule XML definition and returns an initialized object
   *
   * @param scheduleDefXml The XML definition
   * @return The initialized SlcSchedule object
   * @throws IOException  XML parsing error
   * @throws ParseException  XML parsing error
   * @throws SlcException  Invalid SLC definition
   * @throws ComponentException Any other wrapper exception
   */
  public SlcSchedule buildSchedule(String scheduleDefXml)
  throws ComponentException, SlcException, ParseException, IOException
  {
    // Same trim-then-dispatch pattern as buildSlcGroup. The trimmed string is what
    // buildDurationSchedule or buildCalendarSchedule parses again.
    scheduleDefXml = scheduleDefXml.trim();

    Document schedDefDoc       = null;
    CachedXPathHelper xpathHelper = null;

    schedDefDoc = XMLUtil.getDocument(scheduleDefXml);
    xpathHelper = new CachedXPathHelper(schedDefDoc);

    // A root other than durationSchedule or calendarSchedule raises CSLC133E, and the message
    // carries the full definition.
    if (xpathHelper.isNode("/durationSchedule", schedDefDoc))
        return buildDurationSchedule(scheduleDefXml);
    else if (xpathHelper.isNode("/calendarSchedule", schedDefDoc))
        return buildCalendarSchedule(scheduleDefXml);
    else
      throw new SlcException(new ComponentMessage("CSLC133E", scheduleDefXml));
  }

  protected CalendarSchedule buildCalendarSchedule(String scheduleDefXml)
  throws IOException, ParseException, SlcException, ComponentException
  {
    // A calendar schedule needs the context, unlike a duration schedule, so the check happens
    // before any parsing.
    if (this.slcContext == null)
      throw new SlcException("XmlSlcComponentBuilder must be initialized with a SlcContext when building CalendarSchedule");

    Document schedDefDoc       = null;
    CachedXPathHelper xpathHelper = null;

    schedDefDoc = XMLUtil.getDocument(scheduleDefXml);
    xpathHelper = new CachedXPathHelper(schedDefDoc);
    
    String name        = xpathHelper.getStringVal("/calendarSchedule/id");
    String desc        = xpathHelper.getStringVal("/calendarSchedule/desc");
    
    boolean enabled = getBooleanValue("/calendarSchedule/enabled", schedDefDoc, xpathHelper);
    
    // The normal start and end windows stay raw strings here. CalendarSchedule interprets them
    // together with the day offset and time zone.
    String nsrS        = xpathHelper.getStringVal("/calendarSchedule/nsr/start");
    String nsrE        = xpathHelper.getStringVal("/calendarSchedule/nsr/end");

    String nerDayDelta = xpathHelper.getStringVal("/calendarSchedule/ner/day");
    String nerS        = xpathHelper.getStringVal("/calendarSchedule/ner/start");
    String nerE        = xpathHelper.getStringVal("/calendarSchedule/ner/end");

    String calName     = xpathHelper.getStringVal("/calendarSchedule/calendarId");

    String vistype = xpathHelper.getStringVal("/calendarSchedule/vistype");

    // a missing vistype element means public visibility
    boolean isPublic = true;

    // Only the exact string "public" keeps visibility public. A value such as "private" or
    // "Public", or an empty string instead of null, makes the schedule non-public.
    if ( vistype != null )
      isPublic = vistype.equals("public");

    String tzId = xpathHelper.getStringVal("/calendarSchedule/timeZone");

    // A null timeZone is an error. TimeZone.getTimeZone returns GMT for an ID it does not
    // recognise, so a misspelled zone is accepted as GMT rather than rejected.
    if (tzId == null)
      throw new SlcException("Invalid SLC Defination: Missing 'timeZone' element.");

    TimeZone tz =  TimeZone.getTimeZone(tzId);

    // The ner/day element shifts the end window by whole days. For example, "1" gives dayDelta 1,
    // a missing or empty element gives 0, and non-numeric text throws NumberFormatException.
    int dayDelta = 0;
    if (null != nerDayDelta && !nerDayDelta.equals(""))
      dayDelta = Integer.parseInt(nerDayDelta);
    
    boolean isSimpleSlc = getBooleanValue("/calendarSchedule/simpleSlc", schedDefDoc, xpathHelper);

    CalendarSchedule cs = new CalendarSchedule(name, desc, enabled, nsrS, nsrE,
      nerS, nerE, calName, tz, dayDelta, slcContext, isPublic, isSimpleSlc);
    
    return cs;    
  }

  /**
   * Unlike buildCalendarSchedule, this method needs no SlcContext or time zone. The minimum and
   * maximum durations are passed on as raw strings for DurationSchedule to interpret.
   */
  protected DurationSchedule buildDurationSchedule(String scheduleDefXml)
  throws IOException, ParseException, SlcException, ComponentException
  {
    Document schedDefDoc       = null;
    CachedXPathHelper xpathHelper = null;

    schedDefDoc = XMLUtil.getDocument(scheduleDefXml);
    xpathHelper = new CachedXPathHelper(schedDefDoc);

    String name  = xpathHelper.getStringVal("/durationSchedule/id");
    String desc  = xpathHelper.getStringVal("/durationSchedule/desc");
    
    boolean enabled = getBooleanValue("/durationSchedule/enabled", schedDefDoc, xpathHelper);
    
    String dMin  = xpathHelper.getStringVal("/durationSchedule/dMin");
    String dMax  = xpathHelper.getStringVal("/durationSchedule/dMax");
    
    String vistype = xpathHelper.getStringVal("/durationSchedule/vistype");
    // a missing vistype element means public visibility
    boolean isPublic = true;

    if ( vistype != null )
      isPublic = vistype.equals("public");
    
    boolean isSimpleSlc = getBooleanValue("/durationSchedule/simpleSlc", schedDefDoc, xpathHelper);

    DurationSchedule ds = new DurationSchedule(name, desc, enabled, dMin, dMax, isPublic, isSimpleSlc);
    return ds;
  }


  /**
   * Builds one SlcProperty per property node. The name comes from the propertyName node, and each
   * propertyValue's first child text is trimmed and added in document order. If any step throws,
   * for example a propertyValue with no child, the exception is logged and null is returned
   * instead of a partial list.
   */
  protected List getProperties(CachedXPathHelper xpathHelper, NodeList propertiesList)
  throws SlcException
  {
    List result = new ArrayList();

    try
    {
      for (int idx=0; idx<propertiesList.getLength(); idx++)
      {
        Node propertyNode = propertiesList.item(idx);

        Node propNameNode  = xpathHelper.getNode("propertyName", propertyNode);
        String propName    = propNameNode.getNodeValue().trim();

        List propertyValues = new ArrayList();

        NodeList propertyValuesNL = xpathHelper.getNodeList("propertyValue", propertyNode);
        for (int y=0; y<propertyValuesNL.getLength(); y++)
        {
          Node propValueNode = propertyValuesNL.item(y);
          String propValue = propValueNode.getFirstChild().getNodeValue().trim();
          propertyValues.add(propValue);
        }

        SlcProperty prop = new SlcProperty(propName, propertyValues);
        result.add(prop);
      }
      return result;
    }
    catch (Exception ex)
    {
      logger.error(ex);
      return null;
    }
  }

  /**
   * Builds a name-to-value map from each node's name and value children through the inherited
   * getString. A repeated name overwrites the earlier value, because HashMap.put replaces it. Any
   * exception is logged and null is returned.
   */
  protected Map getEntry(CachedXPathHelper xpathHelper, NodeList propertiesList)
  throws SlcException
  {
    Map result = new HashMap();

    try
    {
      for (int idx=0; idx<propertiesList.getLength(); idx++)
      {
        Node propertyNode = propertiesList.item(idx);

        String propName = getString(xpathHelper.getNode("name", propertyNode));
        String propValue = getString(xpathHelper.getNode("value", propertyNode));

        result.put(propName, propValue);
      }
      return result;
    }
    catch (Exception ex)
    {
      logger.error(ex);
      return null;
    }
  }

  /**
   * Removes the first exact occurrence of the text opening tag, value, closing tag. For example,
   * with name "a" and value "y", the text "<g><a>x</a><a>y</a></g>" becomes "<g><a>x</a></g>". A
   * tag with attributes or whitespace around the value does not match. A null or empty value, or
   * no match, returns the input unchanged.
   */
  protected String deleteElement(String objectDef, String elementName, String elementValue)
  {
    String ELEMENT_BEGIN = "<" + elementName + ">";
    String ELEMENT_END   = "</" + elementName + ">";

    if (null == elementValue || elementValue.equals(""))
      return objectDef;

    String element = ELEMENT_BEGIN + elementValue + ELEMENT_END;

    int i = 0;
    try
    {
      i = objectDef.indexOf(element);
    }
    catch (Exception ex1)
    {
    }
    if (i < 0)
      return objectDef;

    String saveObjectDefString = new String(objectDef);

    StringBuffer sb = new StringBuffer(objectDef.substring(0, i));

    sb.append(objectDef.substring(i + element.length())); 

    objectDef = sb.toString();

    // keep the original definition if removing the element breaks the XML
    try
    {
      // The shortened text is parsed only to check that it is still valid XML. If parsing fails,
      // the saved copy of the input is returned so the caller never receives a broken definition.
      XMLUtil.getDocument(objectDef);
    }
    catch (Exception ex)
    {
      return saveObjectDefString;
    }

    return objectDef;
  }

  /**
   * Reads id, description, the ordered messageId values and visibility from a messageList root.
   * The vistype rule is the same as for schedules: only "public" or an absent element gives a
   * public list.
   */
  public MessageList buildMessageList(String messageListDefXml)
  throws ComponentException
  {
    messageListDefXml = messageListDefXml.trim();

    Document messageListDefDoc = null;
    CachedXPathHelper xpathHelper = null;

    messageListDefDoc = XMLUtil.getDocument(messageListDefXml);

    xpathHelper = new CachedXPathHelper(messageListDefDoc);

    String name = xpathHelper.getStringVal("/messageList/id");
    String desc = xpathHelper.getStringVal("/messageList/desc");
    List messages = xpathHelper.getListStringValues("/messageList/messageIds/messageId");
    
    String vistype = xpathHelper.getStringVal("/messageList/vistype");
    // a missing vistype element means public visibility
    boolean isPublic = true;

    if ( vistype != null )
      isPublic = vistype.equals("public");

    MessageList messageList = new MessageList(name, desc, messages, isPublic);
    return messageList;
  }

  public FiringCalendar buildFiringCalendar(String calDefXml)
  throws IOException, ParseException, ComponentException
  {
    // Every date is parsed with " UTC" appended, so it becomes midnight UTC whatever the JVM
    // default zone is. A date in any other layout than year/month/day with slashes throws
    // ParseException.
    SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd z");

    Document groupDefDoc = null;
    CachedXPathHelper xpathHelper = null;

    groupDefDoc = XMLUtil.getDocument(calDefXml);
    xpathHelper = new CachedXPathHelper(groupDefDoc);

    String name = xpathHelper.getStringVal("/slaCalendar/id");
    String desc = xpathHelper.getStringVal("/slaCalendar/desc");
    
    List inclList = xpathHelper.getListStringValues("/slaCalendar/inclusionList/date");
    List exclList = xpathHelper.getListStringValues("/slaCalendar/exclusionList/date");

    String recStart = xpathHelper.getStringVal("/slaCalendar/recurrencePattern/startDate");
    // A missing start date stops the build, and the message text then ends in "null".
    if ( recStart == null ) {
       throw new ComponentException("Start date missing from XML configuration: " + recStart);
    }
    Date startDate = df.parse(recStart + " UTC");

    String recEnd = xpathHelper.getStringVal("/slaCalendar/recurrencePattern/endDate");
    Date endDate = null;
    // A missing or blank end date becomes Date(Long.MAX_VALUE), which leaves the recurrence with
    // no practical end.
    if (null != recEnd && !recEnd.trim().equals(""))
      endDate = df.parse(recEnd + " UTC");
    else
      endDate = new Date(Long.MAX_VALUE);

    String sFreq = xpathHelper.getStringVal("/slaCalendar/recurrencePattern/frequency");
    // The frequency is parsed for every type, so a missing or non-numeric value throws before the
    // type is checked, including for the yearly types, which do not pass it on.
    int freq = Integer.parseInt( sFreq );
    String type  = xpathHelper.getStringVal("/slaCalendar/recurrencePattern/type");

    FiringCalendar fCal = null;

    if (type.equals("monthly"))
    {
      String sDay = xpathHelper.getStringVal("/slaCalendar/recurrencePattern/monthly/day");
      int day = Integer.parseInt( sDay );
      MonthlyRecurrence mp = new MonthlyRecurrence(startDate, endDate, freq, day);
      fCal = FiringCalendar.getCalendar(name, mp);
    }
    else if (type.equals("daily"))
    {
      DailyRecurrence dp = new DailyRecurrence(startDate, endDate, freq);
      fCal = FiringCalendar.getCalendar(name, dp);
    }
    else if (type.equals("dailyWeekday"))
    {
      WeekdayRecurrence wp = new WeekdayRecurrence(startDate, endDate, freq);
      fCal = FiringCalendar.getCalendar(name, wp);
    }
    else if (type.equals("weekly"))
    {
      // Weekday numbers are collected into an array and sorted ascending before use. For example,
      // "5", "1", "3" become {1, 3, 5}, whatever order they had in the XML.
      List weekDays = xpathHelper.getListStringValues("/slaCalendar/recurrencePattern/weekly/weekday");
      int[] days = new int[weekDays.size()];
      int i = 0;
      for (Iterator iter = weekDays.iterator(); iter.hasNext(); )
      {
        String sDate = (String)iter.next();
        int day = Integer.parseInt(sDate);
        days[i++] = day;
      }
      Arrays.sort(days);

      WeeklyRecurrence wp = new WeeklyRecurrence(startDate, endDate, freq, days);
      fCal = FiringCalendar.getCalendar(name, wp);
    }
    else if (type.equals("monthlyWeekday"))
    {
      String sDay = xpathHelper.getStringVal("/slaCalendar/recurrencePattern/monthlyWeekday/weekday");
      int day = Integer.parseInt( sDay );
      String sN = xpathHelper.getStringVal("/slaCalendar/recurrencePattern/monthlyWeekday/occurrence");
      int n =  Integer.parseInt( sN );
      MonthlyWeekdayRecurrence mwp = new MonthlyWeekdayRecurrence(startDate, endDate, freq, day, n);
      fCal = FiringCalendar.getCalendar(name, mwp);
    }
    else if (type.equals("yearly"))
    {
      String sDay = xpathHelper.getStringVal("/slaCalendar/recurrencePattern/yearly/day");
      int day = Integer.parseInt( sDay );
      String sMonth = xpathHelper.getStringVal("/slaCalendar/recurrencePattern/yearly/month");
      int month =  Integer.parseInt( sMonth );
      // The XML gives day before month, but YearlyRecurrence takes month before day.
      YearlyRecurrence yp = new YearlyRecurrence(startDate, endDate, month, day);
      fCal = FiringCalendar.getCalendar(name, yp);
    }
    else if (type.equals("yearlyWeekday"))
    {
      String sDay = xpathHelper.getStringVal("/slaCalendar/recurrencePattern/yearlyWeekday/weekday");
      int day = Integer.parseInt( sDay );
      String sMonth = xpathHelper.getStringVal("/slaCalendar/recurrencePattern/yearlyWeekday/month");
      int month =  Integer.parseInt( sMonth );
      String sN = xpathHelper.getStringVal("/slaCalendar/recurrencePattern/yearlyWeekday/occurrence");
      int n =  Integer.parseInt( sN );
      YearlyWeekdayRecurrence ywp = new YearlyWeekdayRecurrence(startDate, endDate, month, day, n);
      fCal = FiringCalendar.getCalendar(name, ywp);
    }
    else
    {
      // An unknown type raises CSLC135E naming that type, before any inclusion or exclusion dates
      // are read.
      throw new ComponentException(new ComponentMessage("CSLC135E", type));
    }

    // Explicit inclusion and exclusion dates are added only after the recurrence calendar exists.
    // They are parsed as UTC midnight in the same way as the start and end dates.
    for (Iterator iter = inclList.iterator(); iter.hasNext(); )
    {
      String sDate = (String)iter.next();
      Date inclDate = df.parse(sDate + " UTC");
      fCal.addToInclusionSeq(inclDate);
    }
    for (Iterator iter = exclList.iterator(); iter.hasNext(); )
    {
      String sDate = (String)iter.next();
      Date excDate = df.parse(sDate + " UTC");
      fCal.addToExclusionSeq(excDate);
    }

    fCal.setDescription(desc);
    return fCal;
  }
  
  /**
   * Pads only zero. For example, 0 gives "00", 5 gives "5" and 12 gives "12".
   */
  static String getTimeUnitString(int timeUnit){
    String ret = Integer.toString(timeUnit);
    
    if(ret.equals("0"))
      ret = "00";    
    
    return ret;
  }
  
  /**
   * A null property gives an empty list, so the root has no children. A value that is not a
   * Collection is wrapped as a one-element list, so a single value "x" produces one child element.
   */
  public static Element buildTree(String rootName, String childName, SlcProperty slcProperty)
  {
    Object value = slcProperty == null ? new ArrayList() : slcProperty.value;
    Collection childValues = value instanceof Collection ? (Collection)value : Arrays.asList(value);
    return XMLUtil.buildTree(rootName, childName, childValues);
  }

  /**
   * Wraps any ComponentException from serialization in an SlcException, so callers only need to
   * handle the SLC exception type.
   */
  public static String buildString(org.jdom2.Document doc) throws SlcException
  {
    try
    {
      return XMLUtil.buildString(doc);
    }
    catch (ComponentException ex)
    {
      throw new SlcException(ex);
    }
  }
  
}
