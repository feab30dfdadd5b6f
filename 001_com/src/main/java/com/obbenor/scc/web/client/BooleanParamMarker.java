package com.obbenor.scc.web.client;

/**
 * This helper class is needed to check whether a particular param sent from
 * client was absolutely 'true' or 'false' or not sent at all. This is needed to
 * manges these params directly on Java Beans from struts.
 * Whenever apprpriate, a Property of the following type :
 * 
 * <code>
 * protected BooleanParamMarker restrictedChild = new BooleanParamMarker(false);
 * public BooleanParamMarker getRestrictedChild() {
 * 		return restrictedChild;
 * }
 * public void setRestrictedChild(Boolean restrictedChild) {
 * 		this.restrictedChild= new BooleanParamMarker (restrictedChild);
 * }
 * </code>
 *
 */
public class BooleanParamMarker
{
  Boolean value;
  public BooleanParamMarker(boolean value)
  {
    this.value = new Boolean(value);
  }
  public Boolean getBoolean()
  {
    return value;
  }
}
