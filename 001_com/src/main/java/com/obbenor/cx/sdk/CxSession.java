package com.obbenor.cx.sdk;

import java.text.DecimalFormat;
import java.util.ResourceBundle;

/**
 * Manages unique information associated with a SESSION within
 * IBM&reg; Sterling Connect:Express&reg;.
 */

public class CxSession extends CxComponent {
  /**
   * Row indexes into _offtbl; each value must equal the position of its row in that table.
   */
  private static final int NM_sessionTableId = 0;
  private static final int NM_baseMessageSize = 1;
  private static final int NM_baseSynchronizationSize = 2;
  private static final int NM_sessionDirection = 3;
  private static final int NM_crcUsed = 4;
  private static final int NM_resynchronizationNumber = 5;
  private static final int NM_baseWindowSize = 6;
  private static final int NM_protocolVersion = 7;
  private static final int NM_retryNumber = 8;
  private static final int NM_inputIdentification = 9;
  private static final int NM_outputIdentification = 10;
  private static final int NM_crlf = 11;

  /**
   * Each row is indexed by an NM_ constant, so rows must stay in constant order. Columns 0 and 1
   * form one contiguous layout where each offset is the previous offset plus its length, e.g.
   * 50+4=54, ending at 570+2=572, inside the 600-byte buffer made by the first constructor.
   * Columns 2 and 3 form a second, shorter layout built the same way, e.g. 1+5=6, ending at
   * 14+2=16. A length of 0 leaves a field out of that layout.
   */
  private int[][] _offtbl = {
    // one row per field, indexed by the NM_ constants
                               {
                                 0, 50, 0, 1, 0, 0
                               },                              // sessionTableId
                               {
                                 50, 4, 1, 5, 0, 0
                               },      // baseMessageSize
                               {
                                 54, 2, 6, 2, 0, 0
                               }, //baseSynchronizationSize
                               {
                                 56, 1, 0, 0, 0, 0
                               },    // Session direction
                               {
                                 57, 1, 8, 1, 0, 0
                               },    // CrcUsed
                               {
                                 58, 2, 0, 0, 0, 0
                               },      // resynchronizationNumber
                               {
                                 60, 2, 9, 2, 0, 0
                               },      // BaseWindowSize
                               {
                                 0, 0, 11, 1, 0, 0
                               },     // protocolVersion
                               {
                                 0, 0, 12, 2, 0, 0
                               },           // retryNumber
                               {
                                 62, 254, 0, 0, 0, 0
                               },      // InputIdentification
                               {
                                 316, 254, 0, 0, 0, 0
                               },     // OutputIdentification
                               {
                                 570, 2, 14, 2, 0, 0
                               } // crlf
                           };

  /**
   * Creates a session object for a specific table ID.
   *
   * @param sessionTableId
   *               Session table ID ranging through "nn".
   */
  public CxSession(String sessionTableId) {
    super(sessionTableId);
    createBuffer(600);
    // These inherited fields give the buffer accessors this class's field layout and its crlf row.
    offtbl = _offtbl;
    nm_crlf = NM_crlf;
  }

  /**
   * Creates a session object for a specific table ID and a particular load-module name.
   *
   * @param sessionTableId
   *                          Session table ID ranging through "nn".
   * @param loadModuleName
   *                          The module that contains the session table.
   */
  public CxSession(String sessionTableId, String loadModuleName) {
    super(sessionTableId, loadModuleName);
    offtbl = _offtbl;
    nm_crlf = NM_crlf;
  }

  /**
   * Returns the longest message that can be exchanged.
   *
   * @return The size of the longest message that can be exchanged, or 0 if a valid
   * value cannot be obtained.
   */
  public int getBaseMessageSize() {
    String s = getStringFromBuffer(NM_baseMessageSize);

    try {
      // Surrounding blanks are trimmed before parsing, so " 512" gives 512. A blank or non-numeric
      // field gives 0, which finalControl treats as unset for type 0.
      return Integer.parseInt(s.trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * Returns the message presentation threshold.
   *
   * @return The message presentation threshold, or 0 if a valid value cannot be obtained.
   */
  public int getBaseSynchronizationSize() {
    String s = getStringFromBuffer(NM_baseSynchronizationSize);

    try {
      return Integer.parseInt(s.trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * Returns the number of windows to be used.
   *
   * @return The number of windows for this session. Returns 0 if a valid value cannot be
   * obtained.
   */
  public int getBaseWindowSize() {
    String s = getStringFromBuffer(NM_baseWindowSize);

    // A blank first character means the field was never set, and returns 0 before parsing.
    if (s == null) return 0;
    if (s.length() == 0) return 0;
    if ((s.charAt(0)) == ' ') return 0;

    try {
      return Integer.parseInt(s.trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * Returns the version of this protocol.
   *
   * @return The version of the protocol.
   */
  public char getProtocolVersion() {
    // A blank means not set; setDefaults replaces it with '2' for type 1.
    return getCharFromBuffer(NM_protocolVersion);
  }

  /**
   * Returns the specified resynchronization level.
   *
   * @return The specified resynchronization level, or 0 if a valid value cannot be obtained.
   */
  public int getResynchronizationNumber() {
    String s = getStringFromBuffer(NM_resynchronizationNumber);

    try {
      return Integer.parseInt(s.trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * Returns the message retry limit.
   *
   * @return The message retry limit, or 0 if a valid value cannot be obtained.
   */
  public int getRetryNumber() {
    String s = getStringFromBuffer(NM_retryNumber);

    try {
      return Integer.parseInt(s.trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * Returns the direction of this session.
   *
   * @return The session direction character.
   */
  public char getSessionDirection() {
    // A blank means not set; finalControl reports it as missing for type 0.
    return getCharFromBuffer(NM_sessionDirection);
  }

  /**
   * Returns the table ID that uniquely identifies this session.
   *
   * @return The table ID that uniquely identifies this session.
   */
  public String getSessionTableId() {
    return getStringFromBuffer(NM_sessionTableId);
  }

  /**
   * Returns the URIdentification name for receiving data files.
   *
   * @return The URIdentification name for receiving data files.
   */
  public String getInputIdentification() {
    return getStringFromBuffer(NM_inputIdentification);
  }

  /**
   * Returns the URIdentification name for sending data files.
   *
   * @return The URIdentification name for sending data files.
   */
  public String getOutputIdentification() {
    return getStringFromBuffer(NM_outputIdentification);
  }

  /**
   * Returns whether Cyclical Redundancy Check (CRC) checking is being used.
   *
   * @return true if Cyclical Redundancy Check (CRC) checking is done
   * and false if not
   */
  public boolean isCrcUsed() {
    boolean used = false;

    // 'Y' and 'O' both mean true because setCrcUsed stores 'O' for type 0 and 'Y' for types 1 and
    // 2; 'N', a blank or any other character reads as false.
    switch (getCharFromBuffer(NM_crcUsed)) {
      case 'Y':
      case 'O':
        used = true;
    }
    return used;
  }

  /**
   * Sets the longest message that can be sent or received.
   *
   * @param baseMessageSize
   *               The longest message to be sent or received.
   * @exception CxInvalidArgumentException
   *                   Thrown if illegal value.
   */
  public void setBaseMessageSize(int baseMessageSize)
  throws CxInvalidArgumentException {
    switch (iOSType) {
      case 0:
        // Type 0 accepts only 256 to 4096, at most four digits, which fits the 4-byte field; the
        // value is stored unpadded, e.g. 512 gives "512".
        if (baseMessageSize > 4096 || baseMessageSize < 256)
          throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")
              .getString("Invalid_value_for_")
              + ("baseMessageSize " + baseMessageSize));
        setBuffer(NM_baseMessageSize, new Integer(baseMessageSize).toString());
        break;
      case 1:
        if (baseMessageSize > 65535)
          throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")
              .getString("Invalid_value_for_")
              + ("baseMessageSize " + baseMessageSize));
        // Type 1 pads to five digits, e.g. 512 gives "00512", matching the length 5 in the table's
        // second layout. Types other than 0 and 1 change nothing and throw nothing.
        setBuffer(NM_baseMessageSize, new DecimalFormat("00000").format(baseMessageSize));
        break;
      default:
        break;
    }
  }

  /**
   * Sets the presentation threshold.
   *
   * @param baseSynchronizationSize
   *               The value of the presentation threshold.
   * @exception CxInvalidArgumentException
   *                   Thrown if illegal value.
   */
  public void setBaseSynchronizationSize(int baseSynchronizationSize)
  throws CxInvalidArgumentException {
    switch (iOSType) {
      case 0:
        if (baseSynchronizationSize > 99)
          throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")
              .getString("Invalid_value_for_")
              + ("baseSynchronizationSize " + baseSynchronizationSize));
        // Type 0 stores the value unpadded, e.g. 7 gives "7", while type 1 pads it to "07".
        setBuffer(NM_baseSynchronizationSize, new Integer(baseSynchronizationSize).toString());
        break;
      case 1:
        if (baseSynchronizationSize > 99)
          throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")
              .getString("Invalid_value_for_")
              + ("baseSynchronizationSize " + baseSynchronizationSize));
        setBuffer(NM_baseSynchronizationSize,
            new DecimalFormat("00").format(baseSynchronizationSize));
        break;
      default:
        break;
    }
  }

  /**
   * Sets the number of windows for this session.
   *
   * @param baseWindowSize
   *               Number of windows for this session.
   * @exception CxInvalidArgumentException
   *                   Thrown if illegal value or not defined for this OS.
   */
  public void setBaseWindowSize(int baseWindowSize)
  throws CxInvalidArgumentException {
    switch (iOSType) {
      case 0:
        if (baseWindowSize > 4)
          throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")
              .getString("Invalid_value_for_")
              + ("baseWindowSize " + baseWindowSize));
        // Both types write two digits, e.g. 4 gives "04". Unlike setBaseMessageSize, an unknown
        // type throws here.
        setBuffer(NM_baseWindowSize, new DecimalFormat("00").format(baseWindowSize));
        break;
      case 1:
        if (baseWindowSize > 16)
          throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")
              .getString("Invalid_value_for_")
              + ("baseWindowSize " + baseWindowSize));
        setBuffer(NM_baseWindowSize, new DecimalFormat("00").format(baseWindowSize));
        break;
      default:
        throw new CxInvalidArgumentException(("baseWindowSize " + ResourceBundle
            .getBundle("com/obbenor/cx/sdk/CXJAI")
            .getString("Not_defined_for_this_OS_"))
            + baseWindowSize);
    }
  }

  /**
   * Enables Cyclical Redundancy Check (CRC) checking.
   *
   * @param isCrc
   *               This parameter is set to true if CRC checking is done and is set
   *               to false if not.
   */
  public void setCrcUsed(boolean isCrc) {
    // Casting an ASCII letter through byte leaves it unchanged, so this is plain 'N'. Types other
    // than 0, 1 and 2 always store 'N', whatever isCrc is.
    char crcWanted = (int) (byte)'N';
    switch (iOSType) {
      case 0:
        if (isCrc) crcWanted = (int) (byte)'O';
        break;
      case 1:
        if (isCrc) crcWanted = (int) (byte)'Y';
        break;
      case 2:
        if (isCrc) crcWanted = (int) (byte)'Y';
        break;
      default:
        break;
    }

    setBuffer(NM_crcUsed, crcWanted);
  }

  /**
   * Sets the version of this protocol.
   *
   * @param protocolVersion
   *               The version of the protocol that should be used.
   * @exception CxInvalidArgumentException
   *                   Thrown if illegal value or not defined for this OS.
   */
  public void setProtocolVersion(char protocolVersion)
  throws CxInvalidArgumentException {
    switch (iOSType) {
      case 1:
      case 2:
        // The inner switch always returns or throws, so the outer case never falls through into
        // the "not defined" default.
        switch (protocolVersion) {
          case '1':
          case '2':
            setBuffer(NM_protocolVersion, protocolVersion);
            return;
          default:
            throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")
                .getString("Invalid_value_for_")
                + ("protocolVersion " + protocolVersion));
        }
      default:
        throw new CxInvalidArgumentException(("protocolVersion " + ResourceBundle
            .getBundle("com/obbenor/cx/sdk/CXJAI")
            .getString("Not_defined_for_this_OS_"))
            + protocolVersion);
    }
  }

  /**
   * Sets the specified resynchronization level.
   *
   * @param resynchronizationNumber
   *               The specified resynchronization level.
   * @exception CxInvalidArgumentException
   *                   Thrown if illegal value or not defined for this OS.
   */
  public void setResynchronizationNumber(int resynchronizationNumber)
  throws CxInvalidArgumentException {
    switch (iOSType) {
      case 2:
      case 0:
        if (resynchronizationNumber > 99)
          throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")
              .getString("Invalid_value_for_")
              + ("resynchronizationNumber " + resynchronizationNumber));
        // Stored unpadded, e.g. 5 gives "5". Only types 0 and 2 accept a value.
        setBuffer(NM_resynchronizationNumber, new Integer(resynchronizationNumber).toString());
        break;
      default:
        throw new CxInvalidArgumentException(
            (ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")
                .getString("resynchronizationNumber_defined_for_this_OS_")
                + resynchronizationNumber));
    }
  }

  /**
   * Sets the limit that triggers a retry of a
   * message before logging the message as unpresented.
   *
   * @param retryNumber
   *               The limit that triggers a retry of a
   *               message before logging the message as unpresented.
   * @exception CxInvalidArgumentException
   *                   Thrown if illegal value or not defined for this OS.
   */
  public void setRetryNumber(int retryNumber)
  throws CxInvalidArgumentException {
    switch (iOSType) {
      case 1:
      case 2:
        if (retryNumber > 99)
          throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")
              .getString("Invalid_value_for_")
              + ("retryNumber " + retryNumber));
        // Padded to two digits, e.g. 3 gives "03". Only types 1 and 2 accept a value.
        setBuffer(NM_retryNumber, new DecimalFormat("00").format(retryNumber));
        break;
      default:
        throw new CxInvalidArgumentException(("retryNumber " + ResourceBundle
            .getBundle("com/obbenor/cx/sdk/CXJAI")
            .getString("Not_defined_for_this_OS_"))
            + retryNumber);
    }
  }

  /**
   * Sets the direction of this session.
   *
   * @param sessionDirection
   *               One of '*', 'R' or 'T'.
   * @exception CxInvalidArgumentException
   *                   Thrown if illegal value or not defined for this OS.
   */
  public void setSessionDirection(char sessionDirection)
  throws CxInvalidArgumentException {
    switch (iOSType) {
      case 2:
      case 0:
        // As in setProtocolVersion, the inner switch returns or throws, so there is no
        // fall-through into the default.
        switch (sessionDirection) {
          case '*':
          case 'R':
          case 'T':
            setBuffer(NM_sessionDirection, sessionDirection);
            return;
          default:
            throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")
                .getString("Invalid_value_for_")
                + ("sessionDirection " + sessionDirection));
        }
      default:
        throw new CxInvalidArgumentException(("sessionDirection " + ResourceBundle
            .getBundle("com/obbenor/cx/sdk/CXJAI")
            .getString("Not_defined_for_this_OS_"))
            + sessionDirection);
    }
  }

  /**
   * Sets the session table ID.
   *
   * @param sessionTableId
   *               The session table ID.
   * @exception CxInvalidArgumentException
   *                   Thrown if illegal value.
   */
  public void setSessionTableId(String sessionTableId)
  throws CxInvalidArgumentException {
    // An empty ID is rejected for every type.
    if (sessionTableId.length() == 0)
      throw new CxInvalidArgumentException((ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")
          .getString("Invalid_value_for_")
          + "sessionTableId ") + sessionTableId);
    switch (iOSType) {
      case 1:
        // a single digit from 1 to 9
        if (sessionTableId.length() > 1)
          throw new CxInvalidArgumentException((ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")
              .getString("Invalid_value_for_")
              + "sessionTableId ") + sessionTableId);
        // Type 1 needs exactly one digit from '1' to '9', so "0" and "10" are rejected; the case
        // then falls into the empty default and the value is stored.
        char c = sessionTableId.charAt(0);
        if (c < '1' || c > '9')
          throw new CxInvalidArgumentException((ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")
              .getString("Invalid_value_for_")
              + "sessionTableId ") + sessionTableId);
      default:
    }

    setBuffer(NM_sessionTableId, sessionTableId);
  }

  /**
   * Sets the URIdentification name for receiving data files.
   *
   * @param inputIdentification The URIdentification name for receiving data files.
   * @exception CxInvalidArgumentException Thrown if illegal value.
   */
  public void setInputIdentification(String inputIdentification)
  throws CxInvalidArgumentException {
    switch (iOSType) {
      case 0:
        // The 254 limit matches the field length in the table. Types other than 0 leave the buffer
        // unchanged and throw nothing.
        if (inputIdentification.length() > 254)
          throw new CxInvalidArgumentException((ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")
              .getString("Invalid_value_for_")
              + "inputIdentification ") + inputIdentification);
        setBuffer(NM_inputIdentification, inputIdentification);
        break;
      default:
        break;
    }
  }

  /**
   * Sets the URIdentification name for sending data files.
   *
   * @param outputIdentification
   *               The URIdentification name for sending data files.
   * @exception CxInvalidArgumentException
   *                   Thrown if illegal value.
   */
  public void setOutputIdentification(String outputIdentification)
  throws CxInvalidArgumentException {
    switch (iOSType) {
      case 0:
        // Same rule as setInputIdentification: 254 characters at most, and only type 0 stores
        // anything.
        if (outputIdentification.length() > 254)
          throw new CxInvalidArgumentException((ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI")
              .getString("Invalid_value_for_")
              + "outputIdentification ") + outputIdentification);
        setBuffer(NM_outputIdentification, outputIdentification);
        break;
      default:
        break;
    }
  }

  /* Sets the default parameters for this session if they have not
   * been set before.
   */
  protected void setDefaults()
  throws CxServerException {
    // Types other than 0 and 1 get no defaults.
    switch (iOSType) {
      case 0:

        // Rewriting a false or blank CRC flag stores an explicit 'N', while a flag that already
        // reads as true is kept.
        try {
          // Set the default crc Used to false
          if (!isCrcUsed()) setCrcUsed(false);
        } catch (Exception ignoreException) {
        }
        break;
      case 1:
        // Set the default crc Used to false, if not set before
        try {
          // The CRC flag is handled as for type 0. A blank protocol version becomes '2', which
          // setProtocolVersion accepts for type 1.
          if (!isCrcUsed()) setCrcUsed(false);
          //Set the default protocol version to 2 if not set before
          if (getProtocolVersion() == ' ')
            setProtocolVersion('2');
        } catch (Exception ignoreException) {
        }
    }
  }

  // Verifies that the required attributes have been set; throws listing the missing ones.
  protected void finalControl() throws CxServerException {
    boolean missing = false;
    StringBuffer missingList = new StringBuffer(256);
    String refStr = null;

    switch (iOSType) {
      // Type 0 goes through the getters, which return 0 or a blank for an unset field, so an
      // explicitly stored 0 is also reported as missing.
      case 0:
        // Session Direction
        if (getSessionDirection() == ' ') {
          missing = true;
          missingList.append(" SessionDirection");
        }

        // Base Message Size
        if (getBaseMessageSize() == 0) {
          missing = true;
          missingList.append(" BaseMessageSize");
        }

        // Base Synchronization Size
        if (getBaseSynchronizationSize() == 0) {
          missing = true;
          missingList.append(" BaseSynchronizationSize");
        }
        break;
      // Type 1 checks the raw field for emptiness or a leading blank rather than parsing it, so an
      // explicit zero such as "00" counts as set.
      case 1:
        // Base Message Size
        refStr = getStringFromBuffer(NM_baseMessageSize);
        if (refStr.length() == 0) {
          missing = true;
          missingList.append(" BaseMessageSize");
        } else {
          if ((refStr.charAt(0)) == ' ') {
            missing = true;
            missingList.append(" BaseMessageSize");
          }
        }

        // BaseWindow size
        refStr = getStringFromBuffer(NM_baseWindowSize);
        if (refStr.length() == 0) {
          missing = true;
          missingList.append(" BaseWindowSize");
        } else {
          if ((refStr.charAt(0)) == ' ') {
            missing = true;
            missingList.append(" BaseWindowSize");
          }
        }

        // Base synchronization size
        refStr = getStringFromBuffer(NM_baseSynchronizationSize);
        if (refStr.length() == 0) {
          missing = true;
          missingList.append(" BaseSynchronizationSize");
        } else {
          if ((refStr.charAt(0)) == ' ') {
            missing = true;
            missingList.append(" BaseSynchronizationSize");
          }
        }

        // Retry number
        refStr = getStringFromBuffer(NM_retryNumber);
        if (refStr.length() == 0) {
          missing = true;
          missingList.append(" RetryNumber");
        } else {
          if ((refStr.charAt(0)) == ' ') {
            missing = true;
            missingList.append(" RetryNumber");
          }
        }
        break;
    }

    // Every missing attribute is appended with a leading space, e.g. " BaseMessageSize
    // RetryNumber", and all are reported together in one exception with code "0001". Types other
    // than 0 and 1 are never checked.
    if (missing == true) throw new CxServerException("0001", (ResourceBundle
        .getBundle("com/obbenor/cx/sdk/CXJAI")
        .getString("Missing_parameter") + missingList.toString()));
  }

  static String copyright() {
    return "\n\nLicensed Materials - Property of IBM.\nIBM Sterling Connect:Express Java Application Interface - Version 14. (C) Copyright IBM Corp. 2008, 2011. All Rights Reserved.\nUS Government Users Restricted Rights, Use - duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  }
}
