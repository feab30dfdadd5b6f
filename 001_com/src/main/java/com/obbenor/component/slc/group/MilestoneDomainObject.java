/*
 * MilestoneDomainObject holds a milestone definition (name, description, match criteria, time
 * bounds, duration schedule and correlator source), validates it, and serialises it into a JDOM
 * "milestone" element tree or an XML string. setMatchCriteria also recomputes procMilestone, which
 * is true when no property names a process-step attribute. isValid requires three things: a
 * non-blank name, criteria with at least one processName or step-attribute property, and at least
 * one schedule. getTimeAsString formats the millisecond durations written to the XML.
 */
package com.obbenor.component.slc.group;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.schedule.CalendarTimeRange;
import com.obbenor.component.slc.schedule.DurationSchedule;
import com.obbenor.component.slc.schedule.TimeBounds;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

public class MilestoneDomainObject {
  private static final Logger logger = Logger.Factory.getLogger( MilestoneDomainObject.class );

  protected String name;
  protected String description;
  protected SlcPropertyCollection matchCriteria;
  protected TimeBounds scheduledTime;
  protected DurationSchedule scheduledDuration;
  /**
   * Derived from matchCriteria by setMatchCriteria rather than set directly. It is true when no
   * property names an entry of procStepAttributes, including when the criteria are null or empty.
   */
  protected boolean procMilestone;
  protected String correlatorSource;
  /**
   * Property names that mark a process-step milestone. Arrays.asList gives a list view backed by
   * this public array, so changing an array element also changes procStepAttributesList.
   */
  public static final String[] procStepAttributes =
          {"destFile", "sourceFile",
           "stepName", "SESSION.ADAPTER_NAME",
           "SESSION.ADAPTER_TYPE", "XFER.MBOX_PATH",
           "XFER.MESSAGE_NAME", "XFER.DOC_NAME",
           "SESSION.PROTOCOL", "QF.file",
          "TransactionSetID" };

  /**
   * Used for contains lookups, both in validation and in the proc-only check.
   */
  static List<String> procStepAttributesList = Arrays.asList(procStepAttributes);

  public MilestoneDomainObject(String name,
    String description,
    SlcPropertyCollection matchCriteria,
    TimeBounds scheduledTime,
    DurationSchedule scheduledDuration,
    String correlatorSource) {
    setName(name);
    setDescription(description);
    setMatchCriteria(matchCriteria);
    setScheduledTime(scheduledTime);
    setScheduledDuration(scheduledDuration);
    setCorrelatorSource(correlatorSource);
  }

  /**
   * Leaves every field null and procMilestone false. By contrast, calling setMatchCriteria(null)
   * would set procMilestone to true.
   */
  public MilestoneDomainObject() {

  }

  /**
   * The checks run in order and the first failure throws. Each failure uses message CSLC244E,
   * naming the failing item and the milestone name.
   */
  public void isValid() throws SlcException {
    if ( name == null )
      throw new SlcException(new ComponentMessage("CSLC244E", "id", name));
    // A name made only of whitespace trims to length zero, so it is rejected just like null.
    if ( name.trim().length() < 1 )
      throw new SlcException(new ComponentMessage("CSLC244E", "id", name));

    //Validate all the properties...
    if ( matchCriteria == null ) {
      throw new SlcException( new ComponentMessage( "CSLC244E", "properties", name));
    }

    // The loop stops at the first accepted name. Example: properties [serverGroup, stepName] are
    // accepted once stepName is reached.
    boolean foundRequiredProperty = false;
    List properties = matchCriteria.getProperties();
    if (properties != null && properties.size() > 0) {
      Iterator propertiesIter = properties.iterator();

      while ( propertiesIter.hasNext() && !foundRequiredProperty ) {
        SlcProperty property = (SlcProperty) propertiesIter.next();
        String propertyName = property.getName();
        if ("processName".equals(propertyName) ||
          procStepAttributesList.contains(propertyName)) {
          foundRequiredProperty = true;
        }
      }
    }

    // The message lists every accepted name joined by slashes, as in
    // "processName/destFile/sourceFile/...". The loop variable hides the field only inside the
    // loop, so the final message argument is still the milestone name.
    if (!foundRequiredProperty) {
      StringBuilder requiredElements = new StringBuilder("processName");
      for (String name : procStepAttributesList) {
        requiredElements.append("/").append(name);
      }
      throw new SlcException( new ComponentMessage( "CSLC244E", requiredElements.toString(), name));
    }


    // Either schedule on its own is enough.
    if ( scheduledTime == null && scheduledDuration == null ) {
      throw new SlcException( new ComponentMessage( "CSLC244E", "schedule", name));
    }
  }

  public boolean isMonitoringProcess() {
    return procMilestone;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public SlcPropertyCollection getMatchCriteria() {
    return matchCriteria;
  }

  public TimeBounds getScheduledTime() {
    return scheduledTime;
  }

  public DurationSchedule getScheduledDuration() {
    return scheduledDuration;
  }

  public String getCorrelatorSource() {
    return correlatorSource;
  }

  /**
   * The id, desc and correlatorSource elements are always added. The properties element appears
   * only when criteria are set, and each property gives its name, value and isRegex flag. The
   * duration and calendar sections appear only when their schedule is non-null.
   */
  public Element buildElementTree() {
    Element root = new Element("milestone");
    Element child = new Element("id");
    child.addContent(name);
    root.addContent(child);
    child = new Element("desc");
    child.addContent(description);
    root.addContent(child);
    child = new Element("correlatorSource");
    child.addContent(correlatorSource);
    root.addContent(child);
    if (matchCriteria != null) {
      List properties = matchCriteria.getProperties();
      child = new Element("properties");
      root.addContent(child);
      // Every property is cast to WildcardProperty, so criteria serialised here must hold only
      // that type.
      Iterator itor = properties.iterator();
      while (itor.hasNext()) {
        WildcardProperty p = (WildcardProperty) itor.next();
        Element property = new Element("property");
        child.addContent(property);
        Element subChild = new Element("propertyName");
        subChild.addContent(p.getName());
        property.addContent(subChild);
        subChild = new Element("propertyValue");
        subChild.addContent(p.valueAsString());
        property.addContent(subChild);
        subChild = new Element("isRegex");
        subChild.addContent(p.isRegex ? "true" : "false");
        property.addContent(subChild);
      }
    }

    if (scheduledDuration != null) {
      child = new Element("durationSchedule");
      Element subChild = new Element("dMin");
      subChild.addContent(getTimeAsString(scheduledDuration.getDMinMS()));
      child.addContent(subChild);
      subChild = new Element("dMax");
      subChild.addContent(getTimeAsString(scheduledDuration.getDMaxMS()));
      child.addContent(subChild);
      root.addContent(child);
    }

    if (scheduledTime != null) {
      child = new Element("calendarSchedule");
      // Each range is written only when present, so calendarSchedule may end up with no children.
      CalendarTimeRange nsr = scheduledTime.getNsr();
      if (nsr != null) {
        Element subChild = new Element("nsr");
        Element time = new Element("start");
        time.addContent(nsr.getRangeStart());
        subChild.addContent(time);
        time = new Element("end");
        time.addContent(nsr.getRangeEnd());
        subChild.addContent(time);
        child.addContent(subChild);
      }
      CalendarTimeRange ner = scheduledTime.getNer();
      if (ner != null) {
        Element subChild = new Element("ner");
        Element time = new Element("start");
        time.addContent(ner.getRangeStart());
        subChild.addContent(time);
        time = new Element("end");
        time.addContent(ner.getRangeEnd());
        subChild.addContent(time);
        child.addContent(subChild);
      }
      root.addContent(child);
    }
    return root;
  }

  /**
   * Wraps the tree in a Document and renders it through XMLUtil; toString relies on this.
   */
  public String getXmlDefinition() throws ComponentException {
    return XMLUtil.buildString(new Document(buildElementTree()));
  }

  public String toString() {
    try {
      return getXmlDefinition();
    }
    catch (ComponentException ex) {
      return ex.toString();
    }
  }

  /**
   * Hours are padded to at least three digits, and sub-second parts are dropped by integer
   * division. Example: 3723000 ms gives hours 1 and remainder 123000, then minutes 2 and seconds
   * (123000-120000)/1000 = 3, so the result is "001:02:03".
   */
  public static String getTimeAsString(long time) {
    int hours = (int) (time / 3600000);
    long remainder = time % 3600000;
    int minutes = (int) (remainder / 60000);
    int seconds = (int) (remainder -
      (minutes * 60 * 1000)) / 1000;
    StringBuffer s = new StringBuffer();
    if (hours < 100) {
      s.append("0");
    }
    if (hours < 10) {
      s.append("0");
    }
    s.append(String.valueOf(hours));
    s.append(":");

    if (minutes < 10) {
      s.append("0");
    }
    s.append(String.valueOf(minutes));
    s.append(":");

    if (seconds < 10) {
      s.append("0");
    }
    s.append(String.valueOf(seconds));
    return s.toString();
  }

  // mutators
  public void setDescription(String description) {
    this.description = description;
  }

  public void setCorrelatorSource(String correlatorSource) {
    this.correlatorSource = correlatorSource;
  }

  /**
   * This is the only setter that keeps procMilestone in step. Assigning the protected
   * matchCriteria field directly would leave the flag stale.
   */
  public void setMatchCriteria(SlcPropertyCollection matchCriteria) {
    this.matchCriteria = matchCriteria;
    procMilestone = isProcOnlyMatchCriteria(matchCriteria);
  }

  /**
   * Stops at the first step attribute and reads the property's name field directly. Example:
   * [processName] gives true, while [processName, destFile] gives false.
   */
  private boolean isProcOnlyMatchCriteria(SlcPropertyCollection theMatchCriteria) {
    boolean procOnly = true;
    if (theMatchCriteria != null && theMatchCriteria.getProperties() != null) {
      Iterator propIter = theMatchCriteria.getProperties().iterator();
      SlcProperty property;
      while (propIter.hasNext() && procOnly) {
        property = (SlcProperty) propIter.next();
        procOnly = !procStepAttributesList.contains(property.name);
      }
    }
    return procOnly;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setScheduledDuration(DurationSchedule scheduledDuration) {
    this.scheduledDuration = scheduledDuration;
  }

  public void setScheduledTime(TimeBounds scheduledTime) {
    this.scheduledTime = scheduledTime;
  }
}
