/*
 * Plain holder of an operator code, a parameter name and a criteria value, all public and set
 * through the constructor.
 */
package com.obbenor.scc.client.proxy;

class Criteria
{
  public int operator;
  public String parameterName;
  public Object criteria;
  
  public Criteria(int operator, String parameterName, Object criteria)
  {
    this.operator = operator;
    this.parameterName = parameterName;
    this.criteria = criteria;
  }
}
