package com.obbenor.hadrian.api;

/**
 * Reference to a system globals bo
 */
public class SysGlobalsDefRef extends AbstractConfigInfo 
{
  

}
