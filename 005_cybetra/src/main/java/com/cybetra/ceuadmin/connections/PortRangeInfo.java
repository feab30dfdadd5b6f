package com.cybetra.ceuadmin.connections;

/**
 * The PortRangeInfo is a data structure that
 * holds information for a particular port range.
 *
 */

public class PortRangeInfo
{
  private int port_low_bound;
  private int port_high_bound;
  private int port_last_success;
  private Object port_next_range;


/**
 * Constructor with all the values set as zero's and the
 * next range set to null.
 */

  public PortRangeInfo()
  {
    port_low_bound = 0;
    port_high_bound = 0;
    port_last_success = 0;
    port_next_range = null;
  }


/**
 * Constructor with the low bound and high bound
 * port_last_success will be assigned as low bound - 1
 *
 * @param low_bound The low bound
 * @param high_bound The high bound
 */

  public PortRangeInfo(int low_bound, int high_bound)
  {
    this.port_low_bound = low_bound;
    this.port_high_bound = high_bound;
    this.port_last_success = low_bound - 1;
    this.port_next_range = null;
  }


/**
 * Method to set the low bound value
 *
 * @param port_low_bound The low bound value
 */

  public void setPortLowBound(int port_low_bound)
  {
    this.port_low_bound = port_low_bound;
  }


/**
 * Method to set the high bound value
 *
 * @param port_high_bound The high bound value
 */

  public void setPortHighBound(int port_high_bound)
  {
    this.port_high_bound = port_high_bound;
  }


/**
 * Method to set the last success value
 *
 * @param port_last_success The last successful port number
 */

  public void setPortLastSuccess(int port_last_success)
  {
    this.port_last_success = port_last_success;
  }


/**
 * Method to set the next range
 *
 * @param port_next_range The next range value
 */

  public void setPortNextRange(Object port_next_range)
  {
    this.port_next_range = port_next_range;
  }


/**
 * Method to get the low bound value
 *
 * @return int The low bound value
 */

  public int getPortLowBound()
  {
    return (port_low_bound);
  }


/**
 * Method to get the high bound value
 *
 * @return int The high bound value
 */

  public int getPortHighBound()
  {
    return (port_high_bound);
  }


/**
 * Method to get the last success value
 *
 * @return int The last success value
 */

  public int getPortLastSuccess()
  {
    return (port_last_success);
  }


/**
 * Method to get the next range object
 *
 * @return Object The next range object
 */

  public Object getPortNextRange()
  {
    return (port_next_range);
  }

}
