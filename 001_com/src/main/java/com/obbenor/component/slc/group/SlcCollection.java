/*
 * SlcCollection is the abstract base for a group's set of SLCs. Members are kept in a HashSet, and
 * the id is taken from the group name at construction. activate delegates to the subclass's
 * activateSet under the object's lock. The deactivate, bounce and active-check helpers walk a
 * given set, treating each member as a BaseSLC.
 */
package com.obbenor.component.slc.group;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.monitor.MetaMonitor;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class SlcCollection
{
  static final Logger logger = Logger.Factory.getLogger(SlcCollection.class);

  /**
   * Members must be BaseSLC instances, because every helper casts them to that type.
   */
  protected Set setMembers;
  /**
   * Copied once at construction, so a later change to the group's name is not reflected here.
   */
  protected String id;
  protected SlcGroup slcGroup;

  protected SlcCollection(SlcGroup slcGroup)
  {
    this.slcGroup = slcGroup;
    id = slcGroup.getName();
    setMembers = new HashSet();
  }

  public SlcGroup getSlcGroup() {
    return slcGroup;
  }

  /**
   * Current wall-clock time in milliseconds; subclasses may override it.
   */
  protected long getReferenceTime() {
    return new Date().getTime();
  }

  /**
   * Synchronized on this collection, whereas deactivateAll is not.
   */
  public synchronized void activate( SlcContext slcContext )
      throws SlcException
  {
    activateSet( setMembers, slcContext );
  }

  protected abstract void activateSet( Set setToActivate, SlcContext slcContext )
    throws SlcException;


  public boolean isEnabled() {
    return slcGroup.isEnabled();
  }


  /**
   * Returns a copy of the members of this collection.
   *
   * @return a new set holding the current members
   */
  public Set getSetMembers() {
    return new HashSet( setMembers );
  }

  /**
   * An SlcException from any member stops the loop and propagates, leaving the remaining members
   * active.
   */
  protected void deactivateSet( Set setToDeactivate )
      throws SlcException
  {
    BaseSLC slc;
    Iterator iter = setToDeactivate.iterator();
    while ( iter.hasNext() )
    {
      slc = ( BaseSLC ) iter.next();
      if ( logger.isDebug() )
        logger.debug( "Deleting SLC:" + slc.getId() );
      slc.deactivate();
    }
  }

  /**
   * Each failure is printed and the loop moves on to the next member. This includes the
   * NullPointerException thrown when a member has no meta monitor, since that call sits inside the
   * try.
   */
  protected void bounceSet( Set setToBounce ) {
    BaseSLC slc;
    Iterator iter = setToBounce.iterator();
    while ( iter.hasNext() )
    {
      slc = ( BaseSLC ) iter.next();
      if ( logger.isDebug() )
        logger.debug( "Bouncing SLC:" + slc.getId() );
      MetaMonitor metaMon = slc.getMetaMonitor();
      try {
        metaMon.bounce();
      }
      catch ( Exception e ) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns false at the first member without a meta monitor, after logging CSLC140E for it. An
   * empty set returns true.
   */
  protected boolean allActive( Set setToCheck ) {
    boolean ret = true;
    MetaMonitor metaMon;
    BaseSLC slc;
    Iterator iter = setToCheck.iterator();
    while ( iter.hasNext() ) {
      slc = ( BaseSLC ) iter.next();
      metaMon = slc.getMetaMonitor();
      if ( metaMon == null ) {
        logger.warn(new ComponentMessage("CSLC140E", slc.getId()));
        ret = false;
        break;
      }
    }
    return ret;
  }

  public void deactivateAll()
      throws SlcException
  {
    if ( logger.isDebug() )
      logger.debug( "Deleting SLA Set..." );
    deactivateSet( setMembers );
    if ( logger.isDebug() )
      logger.debug( "Deleting SLA Set - Done." );
  }

}
