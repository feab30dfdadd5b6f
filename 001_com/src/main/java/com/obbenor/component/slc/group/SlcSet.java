package com.obbenor.component.slc.group;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.module.AbstractSlcModule;
import com.obbenor.component.slc.module.Module;
import com.obbenor.component.slc.monitor.MetaMonitor;
import com.obbenor.component.slc.schedule.SlcSchedule;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A group of SLCs. Every SLC that is part of a SLC Group is activated 
 * (and is starts actively monitoring an event type.)
 *
 */        
public class SlcSet extends SlcCollection
{
    /**
     * Shared by every SlcSet; the debug messages name the set or SLC id, so several sets can be
     * told apart in one log.
     */
    final static Logger logger = Logger.Factory.getLogger(SlcSet.class);

    /**
     * Constructor
     * @param slcGroup 
     */
    public SlcSet(SlcGroup slcGroup)
    {        
        super(slcGroup);    
    }
    
    /**
     * Adds an SLC to the set.
     */
    public void add(SLC slc) throws SlcException
    {
        // Set before the id check, so an SLC is attached to this set even if it ends up renamed.
        slc.setSlcSet(this);
        // Suffixes start at 2, so the first duplicate of "x" becomes "x_2", the next "x_3", and so
        // on.
        int i = 2;
        String slcId = slc.getId();
        
        // Sanity Check, in case the same SLC is added twice with the same ID.
        // We are assuming that two SLCs could only have the same SLC if they 
        //  are being added twice unintentionally. 
        while (setMembers.contains(slc))
        {    
            // Each try is built from the original id, giving "x_3" rather than "x_2_3". The loop
            // only ends once the renamed SLC no longer matches a member, so it relies on the id
            // taking part in that match.
            String newSlcId = slcId.concat("_").concat(Integer.toString(i++));
            slc.setId(newSlcId);
        } 
        
        setMembers.add(slc);
    }

    /**
     * Updates this with the contents of the given set.
     * If a SLC in the given set is already in this, then the state of the current (the one in this) is
     * not touched (except of course, if "needToUpdate" is true, then we could be updating each SLC)
     * if the SLC is from the given set and not already in this and it is turned
     * on, then it is added to this. If one of the SLCs in this is not in the
     * given set, then it is deactivated and removed from this. 
     * 
     */
    public synchronized void update(SlcSet newSet, SlcContext slcContext, boolean needToUpdate) throws SlcException
    {
        // Preconditions: a non-null set, and every current member active. Nothing has been changed
        // yet if either check throws.
        if (newSet ==null)
        {
            throw new SlcException("newSet is null");
        }        
        
        if (!allActive(setMembers))
        {
            throw new SlcException(new ComponentMessage("CSLC161E"));
        }
        
        // Sets to hold SLCs 
        Set common = new HashSet();   // Sets for SLCs in both this and "newSet".
        Set inNewButNotInThis = new HashSet();
        
        // Calculate "common" and "inNewButNotInThis"
        Iterator iter = newSet.setMembers.iterator();
        while (iter.hasNext())
        {
            // Each member of this can match at most one SLC from newSet, because a match is
            // removed from setMembers below.
            SLC otherSlc = (SLC) iter.next();
            boolean found = false;
            Iterator iter2 = setMembers.iterator();
            while (iter2.hasNext())
            {
                SLC thisSlc = (SLC) iter2.next();
                if (otherSlc.equals(thisSlc))
                {
                    // The existing instance is kept, not the one from newSet, so its running state
                    // and monitor carry over.
                    common.add(thisSlc);
                    
                    // No need to check this one again.
                    iter2.remove();
                    
                    found = true;
                    break;
                }                
            }
            if (!found)
            {
                // A clone keeps newSet's own SLCs out of this set; the clone is re-pointed at this
                // set before it is activated.
                SLC newSlc = (SLC) otherSlc.clone();       // Create a clone of these for uniform treatment.                
                newSlc.setSlcSet(this);   // Point to this.                
                inNewButNotInThis.add(newSlc);
            }           
        }
        
        // What's left in this.setMembers is the set of SLCs that are NOT in both this and "newSet"
        Set inThisButNotInNew = setMembers;
        
        // Deactivate the SLCs that we need to drop (those in this, but not in "newSet")
        deactivateSet(inThisButNotInNew);
                
        // Now we have these sets:        
        //   "common" -- the ones that stay in, but we don't update their state. (cause we don't know what to set)
        //   "inThisButNotInNew" -- We deactivate and remove these SLCs from this. 
        //   "inNewButNotInThis" -- We add these new ones to the Set (activating them if they are on)
        
        this.setMembers = common;
        
        // Now, bounce each one if necessary
        if (needToUpdate)
        {    
            // Runs before the new SLCs are added, so only the SLCs kept from before are bounced.
            bounceSet(common);
        }
        
        // Now, add in the new ones
        setMembers.addAll(inNewButNotInThis);
        // Runs after addAll, so the new SLCs are already members when they are activated.
        activateSet(inNewButNotInThis, slcContext);

        // Post-condition: Check that all the SLCs in this are active
        if (!allActive(setMembers))
        {
            // This MUST mean programmer error b/c we processed whole set above.
            throw new RuntimeException(new ComponentMessage("CSLC164E").getMessage());
        }
    }

    /**
     * Removes the SLC from this set, but does not deactivate it.
     * Use this when you are bouncing SLCs and removing them from the "old" SlcSet
     * 
     */
    protected synchronized void remove(SLC slc)
    {
        // Does not deactivate; the caller stays responsible for the SLC's monitor.
        setMembers.remove(slc);
    }
    
    /** 
     * @return A list of all the SLCs that make up the set. 
     */
    public synchronized String getSlcList()
    {
        StringBuffer list = new StringBuffer("<b>List of SLCs for group: " + slcGroup.getName() + "</b>:<br/>");

        // Entries are numbered from 1 in the iteration order of setMembers. After update() that is
        // a HashSet, so the order is not the order the SLCs were added.
        String prefix = "<i> Group: " + slcGroup.getName() + " - SLA# ";
        
        int count = 1;
        Iterator iter = setMembers.iterator();
        while (iter.hasNext())
        {
            list.append(prefix.concat(count++ + "</i><br/>"));
            SLC slc = (SLC) iter.next();
            list.append(slc.toHtmlString());
            
            list.append("<hr/>"); 
        }

        return list.toString();
    }

    /**
     * @return The number of SLCs that this group contains.
     */
    public synchronized int getSlcCount()
    {
        return setMembers.size();
    }
    
    /**
     * Activates all the SLCs in the set. 
     * Builds a metamonitor for each SLC.
     * This is called when the SLCs need to be turned back on, for example 
     *   when they change from one schedule type to another, or if a 
     *   new SLC is added to an existing group.
     *   
     */
    @Override
    protected void activateSet(Set setToActivate, SlcContext slcContext) throws SlcException
    {
        // FOr every SLC in the set...
        if (logger.isDebug())
        {
            logger.debug("Activating SLC Set: " + this.id);
        }
        Iterator iter = setToActivate.iterator();
        while (iter.hasNext())
        {
            SLC slc = (SLC) iter.next();                
            if (logger.isDebug())
            {
                logger.debug("Activating SLC:" + slc.getId());
            }

            // Read again for each SLC and passed to the module as the last poll time.
            long referenceTime = getReferenceTime();
            // ... Activate it / construct the monitor for this one SLC
            buildMetaMonitor(slc, slcContext, referenceTime);
        }     
        if (logger.isDebug())
        {
            logger.debug("Activating SLC Set - Done: " + this.id);
        }
     }

    /**
     * Builds the appropriate metamonitor for the given SLC
     * 
     */
    protected MetaMonitor buildMetaMonitor(SLC slc, SlcContext slcContext, long lastPollTime) throws SlcException
    {
        // The module is chosen by the SLC's group, not by the SLC itself.
        String moduleName = slc.getGroup().getModuleName();
        
        // This module's identity is going to come from the SLC GROUP, not the Slc. 
        Module module = slcContext.lookupModule(moduleName);
        
        if (module == null)
        {
            throw new SlcException("Internal Error; Lookup on module returns null: " + slc.getGroup().getModuleName());
        }
        if (!(module instanceof AbstractSlcModule))
        {
            throw new SlcException("Internal Error; module must be instanceof AbstractSlcModule: " + slc.getGroup().getModuleName());
        }
        
        // The monitor is returned, but activateSet does not keep it.
        return module.selectMetaMonitor(slc, lastPollTime);
    }
    
    /** 
    * @return The number of SLCs in this set 
    */
    public int size()
    {
        return setMembers.size();
    }

    /**
     * Deletes the monitors of all SLCs using the given schedule and removes
     *  those SLCs from this set.
     */
    synchronized void deleteSlcsWithSchedule(SlcSchedule schedule) throws SlcException 
    {
        if (logger.isDebug())
        {
            logger.debug("Deleting SLCs for schedule: " + schedule.getName());
        }
        
        // Removal goes through the iterator so the set can shrink while it is being walked.
        Iterator slcIter = setMembers.iterator();
        while (slcIter.hasNext())
        {   
            SLC slc = (SLC)slcIter.next();
            
            if (slc.getSchedule().equals(schedule))
            {                
                if (logger.isDebug())
                {
                    logger.debug("Deleting SLC:" + slc.getId());
                }
            
                // Monitor needs to be told
                MetaMonitor metaMon = slc.getMetaMonitor();
                
                // Delete the monitor
                metaMon.delete();   // Completely remove it.
                
                // The monitor is deleted before the SLC leaves the set, so no SLC removed here
                // still has a live monitor.
                slcIter.remove();
            }
        }
        
        if (logger.isDebug())
        {
            logger.debug("Deleting schedule SLCs - Done.");
        }
    }
}
