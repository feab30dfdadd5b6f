package com.cybetra.ceuadmin.connections;

/**
 * The PortRangeHeader is a data structure that
 * contains information for one or more port ranges.
 *
 */

public class PortRangeHeader
{
  private int port_retry_limit;
  private int port_retry_delay;
  private Object port_first_range;
  private Object port_current_range;


/**
 * Default Constructor for the port range header
 */

  public PortRangeHeader()
  {
    port_retry_limit = 0;
    port_retry_delay = 0;
    port_first_range = null;
    port_current_range = null;
  }


/**
 * Construct with the retry limit, delay and first range
 *
 * @param port_retry_limit The port retry limit number
 * @param port_retry_delay The port retry delay number
 * @param port_first_range The first port range object
 */

  public PortRangeHeader(int port_retry_limit, int port_retry_delay,
    Object port_first_range)
  {
    this.port_retry_limit = port_retry_limit;
    this.port_retry_delay = port_retry_delay;
    this.port_first_range = port_first_range;
    this.port_current_range = port_first_range;
  }


/**
 * Method to set the port retry limit
 *
 * @param port_retry_limit The port retry limit number
 */

  public void setPortRetryLimit(int port_retry_limit)
  {
    this.port_retry_limit = port_retry_limit;
  }


/**
 * Method to set the port retry delay
 *
 * @param port_retry_delay The port retry delay number
 */

  public void setPortRetryDelay(int port_retry_delay)
  {
    this.port_retry_delay = port_retry_delay;
  }


/**
 * Method to set the first port range
 *
 * @param port_first_range The first port range object
 */

  public void setPortFirstRange(Object port_first_range)
  {
    this.port_first_range = port_first_range;
  }


/**
 * Method to set the current range value of the object
 *
 * @param port_current_range The port current range object
 */

  public void setPortCurrentRange(Object port_current_range)
  {
    this.port_current_range = port_current_range;
  }


/**
 * Method to get the port retry limit
 *
 * @return int The port rety limit number
 */

  public int getPortRetryLimit()
  {
    return (port_retry_limit);
  }


/**
 * Method to get the port retry delay
 *
 * @return int The port retry delay number
 */

  public int getPortRetryDelay()
  {
    return (port_retry_delay);
  }


/**
 * Method to get the first port range
 *
 * @return Object The first port range object
 */

  public Object getPortFirstRange()
  {
    return (port_first_range);
  }


/**
 * Method to get the port current range object
 *
 * @return Object The port current range object
 */

  public Object getPortCurrentRange()
  {
    return(port_current_range);
  }

}
