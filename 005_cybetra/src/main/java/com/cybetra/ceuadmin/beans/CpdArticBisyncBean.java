package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.CommonUtils;

/**
 * Holds the bisync port and modem settings, each both as a composite string and as its parsed
 * parts. setPort and setConfig801C parse the string, while the internalSet builders compose it.
 */
public class CpdArticBisyncBean
{

  // All are for info fields
  private String port;  
  private String portNum; // port number parsed from the port string
  private String hardware;
  private String line;
  private String modemType;
  private String config801C;
  private String modemControl;

  private String op;
  private String card; // card number parsed from the port string

  // Modem settings
  private String bits;
  private String parity;
  private String stopBits;
  private String baud;
  private String portName;

  // added for requested flag 
  private boolean reqFlag = false;
 
   // Constructor
    /** Public Constructor */
    public CpdArticBisyncBean()
    {
		super();
    }

	public void internalSetReqFlag(boolean reqFlag)
	{
	   this.reqFlag = reqFlag;
	}

	public boolean internalGetReqFlag()
	{
		return this.reqFlag;
	}

	// Builds the port string from card and port number
	public void internalSetPort(String card, String portNum)
	{
	   // Check for valid fields
	   if ((card != null) && (card.length() > 0))
	   {
		  // Both parts must be non-empty, or nothing changes, including card and portNum. Example:
		  // card "2" and portNum "5" give port "(2,5)".
		  if ((portNum != null) && (portNum.length() > 0))
		  {
			// Entered the port name in the form (x,y)
			// where x is card number, y is port number
			this.card = card;
			this.portNum = portNum;
			this.port = "(" + card + "," + portNum + ")";
		  }
	   }
	}

	public void internalSetPortFields(String port)
	{
	   if (port != null)
	   {
		 // Drops everything up to and including the first '('. With no '(', indexOf gives -1, so
		 // the whole string is kept.
		 port = port.substring(port.indexOf('(') + 1, port.length());
		 card = CommonUtils.getFields(port, ','); 
		 // Skips the card text and the one delimiter after it. If no card is found, portNum keeps
		 // its earlier value.
		 if (card != null)
			port = port.substring(card.length() + 1);
		 else
			port = null; 
	   }
	   if (port != null)
	   {
		 portNum = CommonUtils.getFields(port, ')');
	   }
	}

	public String internalGetOp()
	{
	   return this.op;
	}

	public void internalSetOp(String operation)
	{
	   this.op = operation;
	}

	public String internalGetCard()
	{
	   return this.card;
	}

	public void internalSetCard(String card)
	{
	   this.card = card;
	}

	public String internalGetPortNum()
	{
	   return this.portNum;
	}

	public void internalSetPortNum(String portNum)
	{
	   this.portNum = portNum;
	}

	/**
	 * Null or blank baud, bits, parity or stop bits fall back to 9600, 8, NONE and 1. A blank
	 * portName leaves every field unchanged. Example: "COM1" with the rest blank gives
	 * "COM1:9600,8,NONE,1".
	 */
	public void internalSetConfig801C(String portName, String baud, String bits, String parity, 
									 String stopBits)
	{
  	   // Check for valid fields
	   if ((portName != null) && (portName.length() > 0))
	   {
		  // Set default values for blanks
		  if ((baud == null) || (baud.length() <=0))
			baud = "9600";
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
       if (config801C != null)
	   {
		   // Reads the fields in the fixed order portName, baud, bits, parity, stopBits. Each step
		   // skips its field and one delimiter, and once a field is the last one, the later fields
		   // keep their earlier values.
		   portName = CommonUtils.getFields(config801C, ':');
		   if (portName.length() < config801C.length())
		   {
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
				  stopBits = CommonUtils.getFields(config801C, ',');
			}
		}
	}

	public String internalGetBits()
	{
		return this.bits;
	}

	public String internalGetPortName()
	{
		return this.portName;
	}

	public void internalSetPortName(String portName)
	{
		this.portName = portName;
	}

	public String internalGetParity()
	{
		return this.parity;
	}

	public String internalGetStopBits()
	{
		return this.stopBits;
	}

	public String internalGetBaud()
	{
		return this.baud;
	} 


	// Getters and setters

    public String getPort()
    {
      return port;
    }

	public void setPort(String port)
    {
      this.port = port;
	  // Setting port also refreshes card and portNum, so set port before reading those parts.
	  internalSetPortFields(port);		 
    }

	public String getHardware()
    {
      return hardware;
    }
            
    public void setHardware(String hardware)
    {
      this.hardware = hardware;
    }
            
    public String getLine()
    {
      return line;
    }
            
    public void setLine(String line)
    {
      this.line = line;
    }
            
    public String getModemType()
    {
      return modemType;
    }
            
    public void setModemType(String modemType)
    {
      this.modemType = modemType;
    }  
	
	public String getConfig801C()
    {
      return config801C;
    }
            
    public void setConfig801C(String config801C)
    {
      // Parsing here applies none of the defaults that internalSetConfig801C applies.
      this.config801C = config801C;
	  // Break the string into its initial config801C fields
	  internalSetConfig801CFields(config801C);
    }
            
    public String getModemControl()
    {
      return modemControl;
    }
            
    public void setModemControl(String modemControl)
    {
      this.modemControl = modemControl;
    }   

}
