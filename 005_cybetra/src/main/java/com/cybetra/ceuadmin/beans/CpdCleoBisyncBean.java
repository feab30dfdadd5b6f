/*
 * Holds one bisync device's settings, including the combined config801C string in the form
 * "port:baud,bits,parity,stopBits" and its separate parts. internalSetConfig801C builds the string
 * from the parts and fills in defaults. setConfig801C stores a raw string and then splits it back
 * into the parts through internalSetConfig801CFields. The "internal" accessors keep the parts, op
 * and reqFlag out of JavaBeans introspection.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.CommonUtils;

public class CpdCleoBisyncBean
{

  // Bean fields
  private String device;
  private String cleoWorkDir;
  private String cleoCommand;
  private String line;
  private String config801C;

  // General fields
  private String op;

  // Modem settings
  private String bits;
  private String parity;
  private String stopBits;
  private String baud;
  private String portName;

  // added for requested flag
  private boolean reqFlag = false;

	/**
	 * reqFlag starts false and only changes through this setter.
	 */
	public void internalSetReqFlag(boolean reqFlag)
	{
	  this.reqFlag = reqFlag;
	}

	public boolean internalGetReqFlag()
	{
	  return this.reqFlag;
	}
 
  // Constructor
  public CpdCleoBisyncBean()
  {
	 super();
  }
 
	/**
	 * Returns null until either the builder or the parser has set it.
	 */
	public String internalGetBits()
	{
	  return bits;
	}
	
	public String internalGetPortName()
	{
	  return portName;
	}

	public void internalSetPortName(String portName)
	{
		this.portName = portName;
	}

	public String internalGetParity()
	{
	  return parity;
	}

	public String internalGetStopBits()
	{
	  return stopBits;
	}

	public String internalGetBaud()
	{
	  return baud;
	}

  // Builds config801C from its fields
  public void internalSetConfig801C(String portName, String baud, String bits, String parity, String stopBits)
  {
		// Check for valid fields
	   if ((portName != null) && (portName.length() > 0))
	   {
		  // Set default values for blanks
		  if ((baud == null) || (baud.length() <=0))
			baud = "9600";
		   // Blank values fall back to defaults. For example, ("COM1", "", null, "", "") becomes
		   // "COM1:9600,8,NONE,1".
		   if ((bits == null) || (bits.length() <=0))
			 bits = "8";
		   if ((parity == null) || (parity.length() <=0))
			 parity = "NONE";
		   if ((stopBits == null) || (stopBits.length() <=0))
			 stopBits = "1";	 

		  StringBuffer sb = new StringBuffer();
		  sb.append(portName);
		  sb.append(":");
		  sb.append(baud);
		  sb.append(",");
		  sb.append(bits);
		  sb.append(",");
		  sb.append(parity);
		  sb.append(",");
		  sb.append(stopBits); 
		  // The string and all five parts are set together, so they agree after a build. A blank
		  // or null portName skips everything and leaves the old values in place.
		  this.config801C = sb.toString();
		  this.portName = portName;
		  this.baud = baud;
		  this.bits = bits;
		  this.parity = parity;
		  this.stopBits = stopBits;
	   }
  }

 public void internalSetConfig801CFields(String config801C)
 { 
	// On null input, the parts keep whatever values they already had.
	if (config801C == null)
	  return;

	// First (in order) must be portName
	 portName = CommonUtils.getFields(config801C, ':');
	 // The order is fixed. Each step skips its field and one delimiter, and once a field is the
	 // last one, the later fields keep their earlier values.
	 if (portName.length() < config801C.length())
	 {
	    // The +1 skips the single delimiter after the field, so the next search starts at the next
	    // field.
	    config801C = config801C.substring(portName.length() + 1);
	 }
	 else
	 {
		config801C = null;
	 }

   if (config801C != null)
   {
		baud = CommonUtils.getFields(config801C, ',');    
		if (baud.length() < config801C.length())
		{
		  config801C = config801C.substring(baud.length() + 1);
		}
		else
			  config801C = null;
    }
    if (config801C != null)
    {
	  bits = CommonUtils.getFields(config801C, ',');
      if (bits.length() < config801C.length())
	  {
		config801C = config801C.substring(bits.length() + 1);
	   }
	   else
	     config801C = null;
    }
    if (config801C != null)
    {
	  parity = CommonUtils.getFields(config801C, ',');
      if (parity.length() < config801C.length())
	  {
		config801C = config801C.substring(parity.length() + 1);
	   }
	   else
	     config801C = null;
    }
    if (config801C != null)
    {
	  // stopBits takes whatever the final search returns, and nothing after it is parsed.
	  stopBits = CommonUtils.getFields(config801C, ',');
    }
 }

public String internalGetOp()
{
  return this.op;
}

/**
 * Operations are kept apart from the config fields, and neither config method reads or changes op.
 */
public void internalSetOp(String op)
{
	this.op = op;
}

// Getters and setters
public String getDevice()
{
  return device;
}

public void setDevice(String device)
{
  this.device = device;
}

public String getCleoWorkDir()
{
  return cleoWorkDir;
}

public void setCleoWorkDir(String cleoWorkDir)
{
  this.cleoWorkDir = cleoWorkDir;
}

public String getCleoCommand()
{
  return cleoCommand;
}

public void setCleoCommand(String cleoCommand)
{
  this.cleoCommand = cleoCommand;
}

public String getLine()
{
  return line;
}

public void setLine(String line)
{
  this.line = line;
}

public String getConfig801C()
{
  return config801C;
}

public void setConfig801C(String config801C)
{
  // The raw string is kept as given rather than rebuilt, so no defaults are filled in and any
  // missing parts keep their previous values.
  this.config801C = config801C;
  // Break the string into its initial config801C fields
  internalSetConfig801CFields(config801C);
}
}
