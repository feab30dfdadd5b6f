package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

/**
 * A sub panel for handling the 'finish' area.
 */
public class ServerFinishSubPanel extends SubPanel
{
  public ServerFinishSubPanel(PanelManager manager)
  {
    // Sets no xml tags. All three overrides are empty, so this panel adds no values and never
    // fails validation; isFinish marks it as the last page.
    super(manager,"finish");
  }

  /**
   * Non-Javadoc, see superclass.
   */
  public void setValues(Map values)
  {

  }
  
  /**
   * Non-Javadoc, see superclass.
   */
  public void getValues(Map values)
  {

  }
  
  /**
   * Non-Javadoc, see superclass.
   */
  public void validate(Map values) throws CCException
  {
    
  }
  
  /** Convenience method to indicate that this is the 'finish' sub panel. */
  public boolean isFinish() { return true; }
  
}
