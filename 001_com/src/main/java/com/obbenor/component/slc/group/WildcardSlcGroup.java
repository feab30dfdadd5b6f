package com.obbenor.component.slc.group;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcEngine;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.XmlSlcComponentBuilder;
import com.obbenor.component.slc.schedule.SlcSchedule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * This is an SLC Group type that is aimed at matching any SLC with the set of
 * properties that are specified on the Group.  This is accomplished by
 * initializing the SLC members of this group in the "slcSet" to have one SLC
 * per schedule on the group, each carrying a property collection that
 * reflects all of the properties on the group.  Events are matched against
 * those properties by a {@link WildcardEventMatcher}.
 */

public class WildcardSlcGroup
   extends SlcGroup
{

   private static final Logger logger = Logger.Factory.getLogger(WildcardSlcGroup.class);
   
   /**
    * This holds a list of properties of the SLCs that make up this set
    */
   protected SlcPropertyCollection properties;

   /**
    * The SLCs that make up this group
    */
   protected SlcSet slcSet;
   
   private String localModuleName;
   
   /**
    * Specifies how many slcs share the same event
    */
   protected int concurrenceCount;

 
   public WildcardSlcGroup(
        String name,
        String description,
        boolean enabled,
        List schedules,
        long monWindowStartMS,
        long monWindowEndMS,
        int concurrenceCount,
        boolean generateMissing,
        SlcContext slcContext,
        String moduleName,
        List properties,
        List visibilityGroups) throws SlcException
    {   
       super(name, description, enabled, schedules, monWindowStartMS, monWindowEndMS, generateMissing, slcContext, moduleName, visibilityGroups);		
 	   setModuleName(moduleName);
 	   initRestOfSlc(new SlcPropertyCollection(properties), concurrenceCount);
    }
   
   
   /**
    * The schedule list and the properties are copied into new collections. slcSet is not copied
    * and stays null until initSlcSet is called on the new group.
    */
   public WildcardSlcGroup(WildcardSlcGroup og) throws SlcException {
      super(og.name,
            og.description,
            og.isEnabled(),
            new ArrayList(og.schedules),
            og.monWindowPaddingStartMS,
            og.monWindowPaddingEndMS,
            og.missingNotificationGenerated,
            og.slcContext,
            og.localModuleName,
            og.visibilityGroups);
      setModuleName(og.localModuleName);
      initRestOfSlc( new SlcPropertyCollection(og.properties), og.getConcurrenceCount());
   }
   
   private void initRestOfSlc( SlcPropertyCollection properties, int concurrenceCount )
   {
      this.properties = properties;
      this.concurrenceCount = concurrenceCount;
   }
   

   /**
    * This method changes this SLC Group to match the attributes of the new
    * group, re-registering this group with its schedules.
    */
   public void update(SlcGroup slcGroup) throws SlcException 
  {
      // instanceof is already false for null. The separate null test only selects the text of the
      // message.
      if (slcGroup == null || !(slcGroup instanceof WildcardSlcGroup)) {
         throw new SlcException("Given SLC Group is null or not a WildcardSlcGroup. Was: " +
               ((slcGroup == null) ? "null" : slcGroup.getClass().toString()));
      }

      // name, module name and slcSet are left as they are. The existing SLCs keep their old
      // properties and schedules until initSlcSet builds a new set.
      WildcardSlcGroup newGroup = (WildcardSlcGroup)slcGroup;

      // update these attributes of the monitor
      this.description = newGroup.getDescription();
      // A new collection, so later changes to newGroup's collection do not reach this group.
      this.properties = new SlcPropertyCollection(newGroup.properties);
      
      // remove this group from the schedules that it currently resides in to avoid duplicate entries from building up
      removeGroupFromSchedules();
      
      // Removal above runs against the old schedule list and re-adding below runs against the new
      // one. Swapping them would leave the group in schedules it no longer lists.
      this.schedules =  newGroup.getSchedules();
      // and now reset the current group into the proper schedules
      addGroupToSchedules();

      this.visibilityGroups = newGroup.getVisibilityGroups();
      this.enabled = newGroup.isEnabled();
      this.missingNotificationGenerated =
            newGroup.missingNotificationGenerated;

      this.monWindowPaddingStartMS =
            newGroup.monWindowPaddingStartMS;
      this.monWindowPaddingEndMS =
            newGroup.monWindowPaddingEndMS;
      
      this.concurrenceCount = newGroup.concurrenceCount;
   }
   
   /**
    * @see SlcGroup#activate() 
    */
   public void activate() throws SlcException {
      // Registers with the schedules first, then activates the SLCs. slcSet must already have been
      // built by initSlcSet, or this throws NullPointerException.
      addGroupToSchedules();
      slcSet.activate(slcContext);
   }

   /**
    * Sets the name of the home module.  This has to be set before
    * the group gets installed
    */
   public void setModuleName( String moduleName ) {
      this.localModuleName = moduleName;
   }
   
   public Set getSet() {
      return slcSet.getSetMembers();
   }
   
   public SlcSet getSlcSet() {
      return this.slcSet;
   }
   
   public int getConcurrenceCount() {
      return concurrenceCount;
   }   
   
   /**
    * Initializes the slcSet in this set class.  In the case of the Wildcard
    * group, there is one SLC per schedule, and the properties are matched
    * via the event matcher.
    */
   public void initSlcSet() throws SlcException {
      // Each call replaces any previous set. The members of the old set are not deactivated here.
      slcSet = new SlcSet(this);
      initWildcardSlcSet(slcSet);      
   }
   
   protected void initWildcardSlcSet( SlcSet slcSet ) throws SlcException
   {
      // in this case, I want to initialize the SLC set to have one SLC per
      // schedule with the name as
      // GROUPNAME.SCHEDNAME.PROPVALUE[...].MISSINGFLAG.PADDINGSTART
      SlcSchedule schedule;
      String slcKey;
      List slcProperties;
      
      for (Iterator iter = schedules.iterator(); iter.hasNext();) {
         String schedName = (String) iter.next();
         // Every listed schedule must resolve. One unknown name aborts with SlcException, and
         // slcSet keeps the SLCs already added for earlier schedules.
         schedule = slcContext.lookupSchedule(schedName);
         if (schedule == null) {
            throw new SlcException("Can not find schedule named: "+schedName);
         }

         slcProperties = properties.getProperties();
         
         // build the SLC Name
         StringBuffer slcName = new StringBuffer();
         slcName.append(name);
         slcName.append(".");
         slcName.append(schedule.getName());
         slcName.append(".");
         
         // append the property values since they are the actual key.
         WildcardProperty wcProperty;
         for (Iterator propIter = slcProperties.iterator(); propIter.hasNext();) {
            wcProperty = (WildcardProperty) propIter.next();
            // Uses the raw wildcard or regex text, not the transformed regex. For example, group
            // "G", schedule "Daily", values "ab*" and "x", with missing notification on, gives
            // "G.Daily.ab*.x.true." followed by the padding start.
            slcName.append(wcProperty.value);
            slcName.append(".");
         }
         
         // in case flags and durations change, I want the SLC name to be unique
         // so we can create a new one if needs be.
         slcName.append(missingNotificationGenerated);
         slcName.append(".");
         slcName.append(this.getMonWindowPaddingStart());
         slcKey = slcName.toString();

         setupNewSlc(slcSet, schedule, slcProperties, slcKey);
      }
   }
   
   private void setupNewSlc(SlcSet slcSet,
                            SlcSchedule schedule,
                            List slcProperties,
                            String slcKey) throws SlcException
   {
      // Each SLC carries the group's property list. buildEventMatcher later builds the SLC's
      // matcher from these properties.
      WildcardSlc wildcardSlc = new WildcardSlc(slcKey, schedule, slcProperties);
      slcSet.add( wildcardSlc );      
   }

   protected List filterProperties(List origProperties) {
      // Keeps a property only if its name is non-null and non-blank after trimming, and its value
      // is a non-blank String. For example, name " region " with value " EU* " is kept as "region"
      // and "EU*", while a value of "  " is dropped.
      List candidateProperties = new ArrayList();
      Iterator propertiesIter = origProperties.iterator();

      WildcardProperty wcProperty;
      while (propertiesIter.hasNext()) {
         wcProperty = (WildcardProperty) propertiesIter.next();
         
         // make sure theres no junk in this property (we dont need to do the
         // regex transformation here, as that check has already been made).
         if (wcProperty.name == null) {
            continue;
         }
         
         // Trims in place on the WildcardProperty object taken from the given list, so that
         // object changes as well.
         wcProperty.name = wcProperty.name.trim();
         if (wcProperty.name.length() < 1) {
            continue;
         }
            
         if (wcProperty.value == null) {
            continue;
         }
            
         // make sure the property is a string
         if( !(wcProperty.value instanceof String) ) {
            continue;
         }
            
         wcProperty.value = ((String)wcProperty.value).trim();
         if (((String) wcProperty.value).length() < 1) {
            continue;
         }
         
         candidateProperties.add(wcProperty);
      }
      return(candidateProperties);
   }
   
   
   /**
    * Passes off to the engine "addSlcGroupInternal" method
    */
   public void installOnEngine(SlcEngine engine) throws SlcException {
      engine.addSlcGroupInternal( this );
   }

   /**
    * Passes off to the engine "loadSlcGroupInternal" method
    */
   public void loadInEngine(SlcEngine engine) throws SlcException {
      engine.loadSlcGroupInternal(this);
   }

   /**
    * Passes off to the engine "updateSlcGroupInternal" method
    */
   public void updateOnEngine(SlcEngine engine) throws SlcException {
      engine.updateSlcGroupInternal(this);
   }

   /**
    * Passes off to the engine "removeSlcGroupInternal" method
    */
   public void removeOnEngine(SlcEngine engine) throws SlcException {
      engine.removeSlcGroupInternal( this );
   }
   
   /**
    * @see SlcGroup#delete()
    */
   public void delete() throws SlcException {
      // first remove this group from each of it's schedules
      this.removeGroupFromSchedules();
      slcSet.deactivateAll();
   }

   public SlcPropertyCollection getProperties()
   {
      // Returns a new collection so callers cannot add or remove this group's properties through
      // it.
      return new SlcPropertyCollection(properties);
   }

   public void setProperties(SlcPropertyCollection properties)
   {
      // Stores a new collection so later changes to the caller's collection do not reach this
      // group.
      this.properties = new SlcPropertyCollection(properties);
   }


   /**
    * Returns a WildcardEventMatcher instance that is pre-initialized from the
    * given object.  This method assumes that the given object is a SLC instance
    * whose properties are instances of SlcProperty derivatives.
    */
   public EventMatcher buildEventMatcher( SLC slc ) throws SlcException {
      // Matches on the given SLC's properties, not on the group's current ones. After update,
      // existing SLCs keep matching their old properties until the set is rebuilt.
      SlcPropertyCollection matchCriteria =
         new SlcPropertyCollection(slc.getProperties());
      return( new WildcardEventMatcher(matchCriteria) );       
   }

   
   public String getGroupDef() throws SlcException {
      Element root = generateXML();
      Document doc = new Document(root);
      return (XmlSlcComponentBuilder.buildString(doc));
   }
   

   /**
    * Padding is written as whole hours and truncated. 5,400,000 ms (1.5 h) is written as 1, and
    * anything under 3,600,000 ms as 0.
    */
   public Element getXMLDefinition() {
      Element root = new Element( "slcPmWcGroup" );
      Element child = new Element( "id" );
      child.addContent( name );
      root.addContent( child );
      child = new Element( "desc" );
      child.addContent( description );
      root.addContent( child );

      /*
       * Add a reference to the home module on this group
       */
      child = new Element("moduleName");
      child.addContent(this.localModuleName);
      root.addContent( child );
         
      child = new Element( "enabled" );
      child.addContent( enabled ? "true" : "false" );
      root.addContent( child );
      // add schedules Children
      child = XMLUtil.buildTree("schedules", "schedule", this.schedules);
      root.addContent( child );

      // add visibilityGroups Children
       child = XMLUtil.buildTree("visibilityGroups", "visibilityGroup", this.visibilityGroups);
       root.addContent( child );

      child = new Element("missingEvent");
      child.addContent( missingNotificationGenerated ? "true" : "false" );
      root.addContent( child );

       // get millisecond duration and convert them to hours
       int monWindowPaddingHours = (int)(monWindowPaddingStartMS / 3600000L);
       // set the elements with the values
       child = new Element("monitorToleranceStart");
       child.addContent( String.valueOf(monWindowPaddingHours) );
       root.addContent( child );
       
       // get millisecond duration and convert them to hours
       monWindowPaddingHours = (int)(monWindowPaddingEndMS / 3600000L);
       // set the elements with the values
       child = new Element("monitorToleranceEnd");
       child.addContent( String.valueOf(monWindowPaddingHours) );
       root.addContent( child );      

         // add the concurrence count
         child = new Element("concurrenceCount");
         child.addContent(String.valueOf(this.concurrenceCount));
         root.addContent( child );
      
      // add the WILDCARD set details
      Element propertiesRoot = new Element("properties");
      root.addContent(propertiesRoot);
         
      // add property Elements to the properties tag
      WildcardProperty wcProperty;
      // Each property element holds, in order, propertyName, isRegex and propertyValue.
      for (Iterator slcPropertieIter = properties.getProperties().iterator(); slcPropertieIter.hasNext();) {
         wcProperty = (WildcardProperty) slcPropertieIter.next();
         Element propertyRoot = new Element("property");
         propertiesRoot.addContent(propertyRoot);
            
         Element propertyName = new Element("propertyName");
         propertyName.addContent(wcProperty.name);
         propertyRoot.addContent(propertyName);
         
         Element isRegex = new Element(WildcardProperty.isRegexNodeName);
         isRegex.addContent(wcProperty.isRegex ? "true" : "false");
         propertyRoot.addContent(isRegex);
         
         Element propertyValue = new Element("propertyValue");
         // Writes the value as configured, not the regex it was transformed into, so isRegex is
         // needed to read it back the same way.
         propertyValue.addContent(wcProperty.value.toString());
         propertyRoot.addContent(propertyValue);
      }
       
      return (root);
   }
   
   /**
    * This override has to account for the fact that multiple SLCs could be
    * matched by this SLC Group.  If there are members of this SLC Group with
    * the given schedule, they are deleted from the group.
    */
   public void deleteSchedule( SlcSchedule schedule ) throws SlcException
   {
      // let the SLC Set lose its members with the given schedule.
      slcSet.deleteSlcsWithSchedule(schedule);
   }
   
   public Element generateXML() {

      SlcSchedule schedule;
      Element slcGroupElem = getXMLDefinition();
      
      // add the schedule definitions
      for (Iterator schedulesIter = schedules.iterator(); schedulesIter.hasNext();) {
         String schedName = (String) schedulesIter.next();
         schedule = slcContext.lookupSchedule(schedName);
         // Unlike initWildcardSlcSet, an unknown schedule is only logged and skipped here. The
         // output can then list a schedule name with no definition for it.
         if (schedule == null) {
             logger.error("SLC Group " + this.name +
                          " is unable to locate schedule with name: "+schedName);
             continue;
         }
         Element scheduleElem = schedule.generateXML();
         slcGroupElem.addContent(scheduleElem);
      }
      
      return (slcGroupElem);
   }
   
   
}
