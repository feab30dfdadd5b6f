package com.obbenor.scc.agent.services.security.ap;

import com.obbenor.log.LogProxy;
import com.obbenor.security.ap.APCheck;
import com.obbenor.security.ap.APControl;
import com.obbenor.security.ap.APException;
import com.obbenor.security.ap.APExpireDate;
import com.obbenor.security.ap.APType;
import com.obbenor.security.ap.BType;
import com.obbenor.security.ap.DType;
import com.obbenor.security.ap.EType;
import com.obbenor.security.ap.NType;

import java.net.InetAddress;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Utility class to support client program.
 * APCheck.load() requires a class that implements the APControl interface,
 * so this class provides that instance and the main client program doesn't
 * need to worry about the callback.
 */
public class APValidate implements APControl
{
  private boolean stop = false;
  private APCheck ap = null;
  private String apKeyFile = "";
  private String product = "DIRECT";
  private APType validateAPType;

  /**
   * Keeps the key file path and product id for validate(). The APCheck instance is fetched once
   * here and reused by validate() and getAPCheck().
   */
  public APValidate(String apkey, String productId)
  {
    this.apKeyFile = apkey;
    ap = APCheck.getInstance((LogProxy) null);
    this.product = productId;
  }

  /**
   * Returns the date string of the named option when it is an NType, EType or BType. An absent
   * option, or any other option type, gives null.
   */
  public String checkOption(String s)
  {
    APCheck myAP;
    try
    {
      myAP = APCheck.getInstance(null);
    } catch (Exception e)
    {
      myAP = null;
    } // end try/catch

    String option = s;
    APType apt = null;
    apt = myAP.searchOption(option);
    if (apt != null) {
      if (apt instanceof NType) {
        NType nt = (NType) apt;
        return nt.getDate();
      } else if (apt instanceof EType) {
        EType et = (EType) apt;
        return et.getDate();
      } else if (apt instanceof BType) {
        BType bt = (BType) apt;
        return bt.getDate();
      } // end if
    } // end if
    
    return null;
  }
  
  public APCheck getAPCheck()
  {
    return this.ap;
  }

  public boolean getHalt()
  {
    return stop;
  }

  public APType getValidateOptionType()
  {
    return validateAPType;
  }

  /**
   * APControl callback. It only sets the flag that getHalt() reports, so callers must poll
   * getHalt() to act on it.
   */
  @Override
  public void halt()
  {
    stop = true;
  }

  /**
   * True only when EMERGENCY-KEY is present as a DType and either has no date or a date that has
   * not expired. Other option types and an unreadable date give false.
   */
  public boolean isEmergency()
  {
    APCheck myAP;
      try
      {
        myAP = APCheck.getInstance(null);
      } catch (Exception e)
      {
        myAP = null;
      }
      APExpireDate expireDate = null;
      APType apt = myAP.searchOption("EMERGENCY-KEY");
      if (apt != null) // success, return the result
      {
        if (apt instanceof DType) // Date
        {
          String date = ((DType) apt).getDate();
          // A DType with no date has no time limit, so the emergency key counts as active.
          if (date == null)
          {
            return true;
          }
          // else, there is a date limit; proceed with validation
          try
          {
            expireDate = new APExpireDate(date);
          } catch (APException e)
          {
            return false;
          }
          if (expireDate.isNotExpired())
          {
            return true;
          }
          else
          {
            return false;
          }
        }
      } // end if (apt != null)

    return false;
  }

  public void setValidateOptionType(APType apt)
  {
    validateAPType = apt;
  }

  /**
   * The key file must load before initialCheck runs. A failed load returns false without checking
   * the product.
   */
  public boolean validate()
  {
    boolean retValue = false;

    retValue = ap.load(apKeyFile, this);

    if (retValue != true)
    {
      return retValue;
    }

    retValue = ap.initialCheck(product, 0);

    return retValue;
  }

  /**
   * Same steps as validate(), but the key is loaded from the given strings instead of the key
   * file.
   */
  public boolean validate(String[] sa)
  {
    boolean retValue = false;

    retValue = ap.load(sa);

    if (retValue != true)
    {
      return retValue;
    }

    retValue = ap.initialCheck(product, 0);

    return retValue;
  }

  /**
   * An absent CPU-ID option means this host is not restricted. As an EType its value is a '|'
   * separated list. The host passes if an entry equals its host name (case ignored) or its IP
   * address, or if the text after the entry's last dot equals the host name. Any other option type
   * fails.
   */
  public boolean validateCpuid()
  {
    APCheck myAP;
    try
    {
      myAP = APCheck.getInstance(null);
    } catch (Exception e)
    {
      myAP = null;
    } // end try/catch

    String option = "CPU-ID";
    APType apt = null;
    apt = myAP.searchOption(option);
    if (apt == null) // option isn't active, therefore not restricted, so let
    // run
    {
      return true;
    } // end if
    if (apt instanceof EType) // Enumerated list
    {
      EType et = (EType) apt;
      String s = et.getDate(); // list of cpuid's delimited by '|'
      String myHostName = "";
      String myIp = "";
      InetAddress myAddress = null;
      String tmp;
      String tmpM;

      try
      {
        myAddress = InetAddress.getLocalHost();
        myHostName = myAddress.getHostName();
        myIp = myAddress.getHostAddress();
      } // end try
      catch (Exception e)
      {
        // If the lookup fails, the exception text is compared as the host name and myIp stays
        // empty. StringTokenizer never returns empty tokens, so the empty myIp cannot match.
        myHostName = e.toString(); // this means we failed to get any other
        // info.
      } // end try/catch

      StringTokenizer st = new StringTokenizer(s, "|");
      try
      {
        // The loop ends on a match, or when nextToken throws after the last entry. An empty list
        // therefore fails on the first call.
        do
        {
          tmp = st.nextToken();
          // Also compare against the part after the last dot.
          int i = tmp.lastIndexOf(".");
          tmpM = tmp;
          if ((i > -1) && (i < tmp.length()))
          {
            tmpM = tmp.substring(i + 1);
          } // end if
          if (myHostName.equalsIgnoreCase(tmp) || myIp.equals(tmp) || myHostName.equalsIgnoreCase(tmpM))
          {
            return true;
          } // end if
        } // end do
        while (true);
      } // end try
      catch (NoSuchElementException e)
      {
        // We've run out of tokens... assume unauthorized
        return false;
      } // end try/catch
    } // end if
    return false;
  } // end function

  /**
   * The following routine will return a value for verifying optional product components
   */
  public boolean validateOption(String keyword)
  {

    // Only a BType can pass. With no date it passes. With a date it passes while unexpired, and
    // after expiry it passes unless its action is HALT. Absent options, other types and unreadable
    // dates fail.
    APCheck myAP;
    try
    {
      myAP = APCheck.getInstance(null);
    } catch (Exception e)
    {
      myAP = null;
    } // end try/catch

    String option = keyword;
    APType apt = null;

    apt = myAP.searchOption(option);
    // Stored before any check, so getValidateOptionType() reflects this lookup even when the
    // result is null.
    setValidateOptionType(apt);

    if (apt == null) // Option is optioned off
    {
      return false;
    }
    if (apt instanceof BType) // Boolean (No Action)
    {
      BType bt = (BType) apt;
      String date = bt.getDate();
      if (date == null)
      {
        return true;
      }
      
      APExpireDate expireDate = null;
      try
      {
        expireDate = new APExpireDate(date);
      } catch (APException e)
      {
        getAPCheck().logError("Expiration date format error.");
        return false;
      }
      // The option's action is copied so the expired branch below can choose between failing and
      // only logging.
      expireDate.setAction(((BType) apt).getAction());
      if (expireDate.isNotExpired())
      {
        getAPCheck().logError("Days until " + keyword + "expires: " + expireDate.getDaysTillExpired());
        return true;
      }
      getAPCheck().logError(keyword + "has expired.");

      if (expireDate.getAction().equalsIgnoreCase("HALT"))
      {
        return false;
      }
      return true;
    }
    return false;
  }
}
