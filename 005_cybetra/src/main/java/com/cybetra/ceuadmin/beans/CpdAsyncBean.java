package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.CommonUtils;

/**
 * This is the bean for Cpd_Async. It holds the values of all fields of the
 * asynch protocol.
 */
public class CpdAsyncBean
{
    // Protocol field values
    private String device;
    /**
     * Like device, every protocol field is a String that stays null until set, and no setter
     * checks its format.
     */
    private String password;
    private String auxParms;
    private String baudRate;
    private String commandTimeout;
    private String interactiveMode;
    private String logonTimeout;
    private String protocol;
    private String asciiEofChar;
    private String asciiEofTimeout;
    private String flowControl;
    private String loginPrompt;
    private String modemControl;
    private String waitForDSR;
	
	// Modem settings
	private String bits;
	private String parity;
	private String stopBits;
	private String op;
	
	// Requested flag
	private boolean reqFlag = false;

    /**
    * Set the device name of this asynch protocol
    * @param device a device name
    */
    public void setDevice(String device)
    {
      this.device = device;
    }

    /**
    * Return device name of this asynch protocol
    * @return the device name of this asynch protocol
    */
    public String getDevice()
    {
      return device;
    }

    /**
    * set the password of this asynch protocol
    * @param password a password
    */
    public void setPassword(String password)
    {
      // Stored and returned unchanged; this bean does not mask or encode it.
      this.password = password;
    }

    /**
    * Return password of this asynch protocol
    * @return the password of this asynch protocol
    */
    public String getPassword()
    {
      return password;
    }

	public void internalSetReqFlag(boolean reqFlag)
	{
	  // reqFlag starts false, and only this method changes it.
	  this.reqFlag = reqFlag;
	}

	public boolean internalGetReqFlag()
	{
	  return this.reqFlag;
	}

    /**
    * set the auxiliary parameter of this asynch protocol
    * @param auxParms a auxiliary parameter
    */
    public void setAuxParms(String auxParms)
    {
      // Stores only the composite string, and bits, parity and stopBits are not updated here. Call
      // internalSetAuxParmsFields to split it.
      this.auxParms = auxParms;
    }

	/**
	 * Reads bits, parity and stopBits in that order from a comma-separated string such as
	 * "7,EVEN,2". Each step skips the field just read and one comma. Callers must pass a non-null
	 * string, since it is used without a null check.
	 */
	public void internalSetAuxParmsFields(String auxParms)
	{
	  bits = CommonUtils.getFields(auxParms, ','); 
      auxParms = bits.length() < auxParms.length() ? auxParms.substring(bits.length() + 1) : null;
	  if (auxParms != null)
	  {
		parity = CommonUtils.getFields(auxParms, ','); 
		auxParms = parity.length() < auxParms.length() ? auxParms.substring(parity.length() + 1) : null;
		if (auxParms != null)
		{
			stopBits = 	CommonUtils.getFields(auxParms, ',');
		}
	  }	   
	}

	public String internalGetBits()
	{
	  return bits;
	}
	public String internalGetParity()
	{
	  return parity;
	}
	public String internalGetStopBits()
	{
	  return stopBits;
	}

	/**
	 * Builds "bits,parity,stopBits" with no defaults, so "7", "EVEN" and "2" give "7,EVEN,2", and
	 * a null part is appended as the text "null". Only auxParms changes; the separate bits, parity
	 * and stopBits fields keep their values.
	 */
	public void internalSetAuxParms(String bits, String parity, String stopBits)
	{
	  StringBuffer sb = new StringBuffer();
	  sb.append(bits);
	  sb.append(",");
	  sb.append(parity);
	  sb.append(",");
	  sb.append(stopBits);
	  auxParms = sb.toString();
	}
    /**
    * Return auxiliary parameter of this asynch protocol
    * @return the auxiliary parm of this asynch protocol
    */
    public String getAuxParms()
    {
      // Returns whatever setAuxParms or internalSetAuxParms stored last.
      return auxParms;
    }
    
    /**
    * Set the baud rate of this asynch protocol
    * @param baudRate a baudrate
    */
    public void setBaudRate(String baudRate)
    {
      this.baudRate = baudRate;
    }

    /**
    * Return baud rate of this asynch protocol
    * @return the baudarate of this asynch protocol
    */
    public String getBaudRate()
    {
      return baudRate;
    }

    /**
    * Set the command timeout value of this asynch protocol
    * @param commandTimeout a command timeout value
    */
    public void setCommandTimeout(String commandTimeout)
    {
      this.commandTimeout = commandTimeout;
    }

    /**
    * Return command timeout value of this asynch protocol
    * @return the command timeout value of this asynch protocol
    */
    public String getCommandTimeout()
    {
      return commandTimeout;
    }

    /**
    * Set a value to interactiveMode field
    * @param interactiveMode a interactiveMode value
    */
    public void setInteractiveMode(String interactiveMode)
    {
      this.interactiveMode = interactiveMode;
    }

    /**
    * Return interactiveMode value.
    * @return interactiveMode value.
    */
    public String getInteractiveMode()
    {
      return interactiveMode;
    }

    /**
    * Set the logon timeout value of this asynch protocol
    * @param logonTimeout a logon timeout value
    */
    public void setLogonTimeout(String logonTimeout)
    {
      this.logonTimeout = logonTimeout;
    }

    /**
    * Return logon timeout value of this asynch protocol
    * @return the logon timeout value of this asynch protocol
    */
    public String getLogonTimeout()
    {
      return logonTimeout;
    }

    /**
    * Set the protocol.
    * @param protocol a protocol
    */
    public void setProtocol(String protocol)
    {
      this.protocol = protocol;
    }

    /**
    * Return the protocol field of this asynch protocol.
    * @return the protocol  of this asynch protocol
    */
    public String getProtocol()
    {
      return protocol;
    }

    /**
    * set the ASCII EOF character
    * @param asciiEofChar ASCII EOF character
    */
    public void setAsciiEofChar(String asciiEofChar)
    {
      this.asciiEofChar = asciiEofChar;
    }

    /**
    * Return ASCII EOF character
    * @return ASCII EOF character
    */
    public String getAsciiEofChar()
    {
      return asciiEofChar;
    }

    /**
    * set ASCII EOF timeout value
    * @param asciiEofTimeout ASCII EOF timeout value
    */
    public void setAsciiEofTimeout(String asciiEofTimeout)
    {
      this.asciiEofTimeout = asciiEofTimeout;
    }

    /**
    * Return ASCII EOF timeout value
    * @return the ASCII EOF timeout value
    */
    public String getAsciiEofTimeout()
    {
      return asciiEofTimeout;
    }

    /**
    * Set the flow control
    * @param flowControl flow control value
    */
    public void setFlowControl(String flowControl)
    {
      this.flowControl = flowControl;
    }

    /**
    * Return flow control
    * @return flow control
    */
    public String getFlowControl()
    {
      return flowControl;
    }

    /**
    * Set the login prompt
    * @param loginPrompt a login prompt
    */
    public void setLoginPrompt(String loginPrompt)
    {
      this.loginPrompt = loginPrompt;
    }

    /**
    * Return the login prompt
    * @return the login prompt
    */
    public String getLoginPrompt()
    {
      return loginPrompt;
    }

    /**
    * Set the modem control
    * @param modemControl a modem control
    */
    public void setModemControl(String modemControl)
    {
      this.modemControl = modemControl;
    }

    /**
    * Return the modem control
    * @return the modem control
    */
    public String getModemControl()
    {
      return modemControl;
    }

    /**
    * Set the wait for DSR value
    * @param waitForDSR a wait for DSR value
    */
    public void setWaitForDSR(String waitForDSR)
    {
      this.waitForDSR = waitForDSR;
    }

    /**
    * Return the wait for DSR value
    * @return the wait for DSR value
    */
    public String getWaitForDSR()
    {
      return waitForDSR;
    }

	public String internalGetOp()
	{
	  return this.op;
	}

	public void internalSetOp(String op)
	{
	  this.op = op;
	}


}
