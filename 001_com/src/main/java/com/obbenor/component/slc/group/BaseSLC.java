/*
 * Abstract base for an SLC that has an id, a schedule and a correlator source, and that ties its
 * meta monitor to the schedule. setMetaMonitor registers the monitor with the schedule and
 * deleteMetaMonitor removes it again. Equality and hash code use only the id, so two SLCs with the
 * same id are equal whatever their schedules. Subclasses supply enablement, the event matcher, the
 * owning group and toHtmlString.
 */
package com.obbenor.component.slc.group;

import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.monitor.MetaMonitor;
import com.obbenor.component.slc.schedule.SlcSchedule;

import org.jdom2.Element;

/**
 * Purpose: The base SLC
 */
public abstract class BaseSLC implements HtmlPrintable {
    protected MetaMonitor metaMonitor;
    protected SlcSchedule schedule;
    protected String id;
    protected SlcCollection slcSet;
    protected String correlatorSource;

    public BaseSLC(String id, SlcSchedule schedule, String correlatorSource) {
        this.id = id;
        this.schedule = schedule;
        this.correlatorSource = correlatorSource;
    }

    /**
     * The copy shares the schedule object and starts with no meta monitor and no SLC set.
     */
    public BaseSLC(BaseSLC other) {
	    this.id = other.id;
	    this.schedule = other.schedule;
	    this.correlatorSource = other.correlatorSource;
    }

    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof BaseSLC)) return false;
        BaseSLC other = (BaseSLC)obj;
        return this.id.equals(other.id);
    }


    public void deleteMetaMonitor() {
        schedule.removeMetaMonitor(metaMonitor);
        metaMonitor = null;
    }

    public void deactivate() throws SlcException {
        MetaMonitor mm = getMetaMonitor();
        mm.delete();
    }

    public void setMetaMonitor(MetaMonitor mm) {
    	 this.metaMonitor = mm;
       schedule.addMetaMonitor(mm);
    }

    public MetaMonitor getMetaMonitor() {
    	 return metaMonitor;
    }

    public abstract boolean isEnabled();

    public abstract EventMatcher buildEventMatcher() throws SlcException;
    
    public abstract SlcGroup getGroup();

    public SlcSchedule getSchedule() {
    	 return schedule;
    }

    public String getId() {
    	 return  id;
    }

    public String getCorrelatorSource() {
    	 return correlatorSource;
    }

    /**
     * Changing the id changes equals and hashCode, so an SLC should not be renamed while it is
     * held in a hash-based collection.
     */
    public void setId(String _id) {
    	 this.id = _id;
    }

    public Object clone() {
        return null;
    }

  public int hashCode() { return id.hashCode(); }
  
  public SlcCollection getSlcSet() {
    return slcSet;
  }
  
  public void setSlcSet(SlcCollection slcSet) {
    this.slcSet = slcSet;
    }
  
	public Element produceXml() {

		Element element = new Element("BaseSLC");

        element.setAttribute("slcId", id);
		// produceXml needs a non-null schedule, and it records only the id and the schedule name.
		element.setAttribute("schedule", schedule.getName());
		
		return element;
	}  
}
