package com.obbenor.component.slc.group;

import com.obbenor.component.slc.ProcInfo;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.schedule.SlcSchedule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;

/**
 *
 * Implements a SLC.  A group of SLC objects may be found in a SlcSet.
 * 
 */
public abstract class SLC extends BaseSLC
{
    protected List properties; // of SlcProperty objects
    protected Map properyLookupMap;

    /**
     * @param id is the identifier for this members of this class.
     * @param schedule is the schedule associatied
     * @param properties is the list of properties that must be matched for this entity
     * @param correlatorSource is the source used to derive the correlator
     * @see com.obbenor.component.slc.ProcInfo
     * @see com.obbenor.component.slc.schedule.SlcSchedule
     */
    protected SLC(String id, SlcSchedule schedule, List properties, String correlatorSource) {
        super(id, schedule, correlatorSource);
        // The caller's list is kept as is, not copied.
        this.properties = properties;
        buildProperyLookupMap();
    }

    protected SLC(SLC other) {
        super(other);
        this.slcSet = other.slcSet;
        // Copies the list, but the SlcProperty objects are shared with the other SLC.
        this.properties = new ArrayList(other.properties);
        buildProperyLookupMap();
    }

    /**
     * Keyed by property name. If two properties share a name, the later one wins in the map, while
     * the list keeps both.
     */
    private void buildProperyLookupMap() {
        this.properyLookupMap = new HashMap();
        if (properties != null) {
            Iterator propIter = properties.iterator();
            while(propIter.hasNext()) {
                SlcProperty prop = (SlcProperty) propIter.next();
                properyLookupMap.put(prop.name, prop);
            }
        }
    }

    public SlcProperty getProperty(String name) {
        return (SlcProperty) properyLookupMap.get(name);
    }


    /**
     * @return the ProcInfo object that describes this entity.
     */
    public ProcInfo buildProcInfo()
    {
        ProcInfo procInfo = new ProcInfo();
        // Holds one entry per property name, taken from the lookup map rather than the list.
        procInfo.putAll(properyLookupMap);

        return procInfo;
    }

    /**
     * Returns an EventMatcher object that will be used in event matching and building
     * ProcInfo objects.
     *
     */
    @Override
    public EventMatcher buildEventMatcher() throws SlcException {
        // Needs slcSet to be attached, because the group builds the matcher.
        return getSlcSet().getSlcGroup().buildEventMatcher(this);
    }

    public List getProperties() {
        return new ArrayList(properties);
    }

    public java.util.Map getProperyLookupMap()
    {
        // The live map, so changes made by callers affect getProperty and buildProcInfo.
        return properyLookupMap;
    }

    /**
     * @return the size of the properties collection
     */
    public Integer getPropertiesSize()
    {
        return new Integer(properties.size());
    }

    /**
     * @return an indication if this SCLObject is enabled or disabled.
     */
    @Override
    public boolean isEnabled()
    {
        // Both the owning set and the schedule must be enabled.
        return slcSet.isEnabled() && schedule.isEnabled();
    }

    @Override
    public SlcGroup getGroup()
    {
        return slcSet.getSlcGroup();
    }

    public boolean isMissingNotificationGenerated()
    {
        return getGroup().isMissingNotificationGenerated();
    }
    
    protected String validateAttribute(String name, String value) throws SlcException
    {
        // Any value of at least one character passes, whitespace included.
        if ((value != null) && (value.length() >= 1))
        {
            return value;
        }

        throw new SlcException("Null or empty value provided for SccSlc property: " + name);

    }

    /**
     * @return an HTML formatted String representing this object.
     */
    @Override
    public String toHtmlString()
    {
        StringBuffer b;
        b=new StringBuffer();
        b.append("<BR> WorkflowSlc: "+id);
        b.append("<BR>");
        
        return b.toString();
    }
    
 
    /**
     * @return an XML Element that represents this entity
     */
    @Override
    public Element produceXml()
    {
        Element element = super.produceXml();
        
        element.setName("SLC");
        
        // Iterates the list, so properties with duplicate names are all emitted. Every value must
        // be non-null for toString.
        Iterator propIter = properties.iterator();
        while (propIter.hasNext())
        {
             SlcProperty property = (SlcProperty) propIter.next();
             Element propElement = new Element("property");
             propElement.addContent(new Element("propName").setText(property.name));
             propElement.addContent(new Element("propValue").setText(property.value.toString()));
             element.addContent(propElement);
        }
        
        return element;
        
    }

}
