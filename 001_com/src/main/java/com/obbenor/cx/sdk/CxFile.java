/*
 * Holds one file definition as a fixed-width record in the buffer that CxComponent manages, with
 * each named field placed at an offset and width that depend on the OS type. Getters read fields
 * through getStringFromBuffer or getCharFromBuffer, and some turn stored codes back into the form
 * the setters accept. Setters check values against rules chosen by iOSType, translate codes where
 * the layouts differ, and write through setBuffer. setDefaults fills blank fields, and
 * finalControl then checks that required fields are present and consistent, throwing
 * CxServerException if they are not. Running setDefaults first means finalControl does not report
 * fields it fills, such as FileOpenOption.
 */
package com.obbenor.cx.sdk;

/**
 * Per-OS behaviour keys off the inherited iOSType field. Only the values 0, 1, 2, 4 and 5 have
 * cases in this class, and any other value falls into the default branches.
 */
public class CxFile extends CxComponent
{
    /**
     * Each NM_ constant is a row index into _offtbl, so the constants must stay in the same order
     * as the table rows. Adding a field means adding both a constant and a row at the matching
     * position.
     */
    private static final int NM_fileName = 0;
    private static final int NM_fileComment = 1;
    private static final int NM_fileState = 2;
    private static final int NM_typeOfAllocation = 3;
    private static final int NM_fileDirection = 4;
    private static final int NM_typeOfFile = 5;
    private static final int NM_fileOpenOption = 6;
    private static final int NM_fileSender = 7;
    private static final int NM_fileReceiver = 8;
    private static final int NM_presentationTableId = 9;
    private static final int NM_localPhysicalName = 10;
    private static final int NM_fileRecordLength = 11;
    private static final int NM_startTransmitExit = 12;
    private static final int NM_endTransmitExit = 13;
    private static final int NM_startReceiveExit = 14;
    private static final int NM_endReceiveExit = 15;
    private static final int NM_startTransmitCommand = 16;
    private static final int NM_endTransmitCommand = 17;
    private static final int NM_startReceiveCommand = 18;
    private static final int NM_endReceiveCommand = 19;
    private static final int NM_errorCommand = 20;
    private static final int NM_notifyUsed = 21;
    private static final int NM_clientToNotify = 22;
    private static final int NM_pi99LoadTypeT = 23;
    private static final int NM_pi99OffsetT = 24;
    private static final int NM_pi99LengthT = 25;
    private static final int NM_pi99ValueT = 26;
    private static final int NM_pi99LoadTypeR = 27;
    private static final int NM_pi99OffsetR = 28;
    private static final int NM_pi99LengthR = 29;
    private static final int NM_pi99ValueR = 30;
    private static final int NM_fileLabel = 31;
    /**
     * From priority to fileAgentUsed the rows have zero offset and width in columns 0 and 1, so
     * these fields take no space in the OS type 0 record.
     */
    private static final int NM_priority = 32;
    private static final int NM_remotePhysicalName = 33;
    private static final int NM_ftpOptions = 34;
    private static final int NM_paramFileUsed = 35;
    private static final int NM_spaceAllocationUsed = 36;
    private static final int NM_ftpStoreUniqueUsed = 37;
    private static final int NM_fileAgentUsed = 38;
    private static final int NM_typeOfNotification = 39;
    private static final int NM_inquiryOptionUsed = 40;
    /**
     * Passed to the base class as nm_crlf. getInternalBufferLength reads this row's offset column
     * as the record length.
     */
    private static final int NM_crlf = 41;
    
    /**
     * Record length for OS type 0 when osVersion is "V3.01". fileLabel ends at 1966 + 80 = 2046,
     * so that record stops before typeOfNotification, inquiryOptionUsed and the CRLF area, which
     * sit at 2046, 2047 and 2048.
     */
    private static final int NM_length_win_v301 = 2046;
    
    /**
     * One row per NM_ constant, holding three offset/width pairs, with the offset for an OS type
     * in column iOSType*2. In OS types 0 and 1 the rows tile the record with no gaps. For example,
     * in OS type 0 fileComment starts at 8, right after the 8-byte fileName, and fileState starts
     * at 8 + 80 = 88. In OS type 1 fileState starts at 8 because fileComment has width 0 there.
     */
    private int [][] _offtbl = {
        { 0, 8, 0, 8, 0, 0 },       // fileName
        { 8, 80, 0, 0, 0, 0 },      // fileComment
        { 88, 1, 8, 1, 0, 0 },      // fileState
        { 89, 1, 9, 1, 0, 0 },      // typeOfAllocation
        { 90, 1, 10, 1, 0, 0 },     // fileDirection
        { 91, 2, 11, 2, 0, 0 },     // typeOfFile
        { 93, 1, 13, 1, 0, 0 },     // fileOpenOption
        { 94, 8, 14, 8, 0, 0 },     // fileSender
        { 102, 8, 22, 8, 0, 0 },    // fileReceiver
        { 110, 50, 30, 1, 0, 0 },   // presentationTableId
        { 160, 127, 31, 128, 0, 0 },// localPhysicalName
        { 287, 5, 159, 5, 0, 0 },   // fileRecordLength
        { 292, 127, 164, 12, 0, 0 },// startTransmitExit
        { 419, 127, 176, 12, 0, 0 },// endTransmitExit
        { 546, 127, 188, 12, 0, 0 },// startReceiveExit
        { 673, 127, 200, 12, 0, 0 },// endReceiveExit
        { 800, 127, 212, 12, 0, 0},// startTransmitCommand
        { 927, 127, 224, 12, 0, 0},// endTransmitCommand
        { 1054, 127, 236, 12, 0, 0},// startReceiveCommand
        { 1181, 127, 248, 12, 0, 0},// endReceiveCommand
        { 1308, 127, 0, 0, 0, 0},   // errorCommand
        { 1435, 1, 0, 0, 0, 0},     // notifyUsed
        { 1436, 8, 0, 0, 0, 0},     // clientToNotify
        { 1444, 1, 0, 0, 0, 0},     // pi99LoadTypeT
        { 1445, 3, 0, 0, 0, 0},     // pi99OffsetT
        { 1448, 3, 0, 0, 0, 0},     // pi99LengthT
        { 1451, 254, 0, 0, 0, 0},   // pi99ValueT
        { 1705, 1, 0, 0, 0, 0},     // pi99LoadTypeR
        { 1706, 3, 0, 0, 0, 0},     // pi99OffsetR
        { 1709, 3, 0, 0, 0, 0},     // pi99LengthR
        { 1712, 254, 0, 0, 0, 0},   // pi99ValueR
        { 1966, 80, 0, 0, 0, 0},    // fileLabel
        { 0, 0, 260, 1, 0, 0},      // priority
        { 0, 0, 261, 44, 0, 0},     // remotePhysicalName
        { 0, 0, 305, 3, 0, 0},      // ftpOptions
        { 0, 0, 308, 1, 0, 0},      // paramFileUsed
        { 0, 0, 309, 1, 0, 0},      // spaceAllocationUsed
        { 0, 0, 310, 1, 0, 0},      // ftpStoreUniqueUsed
        { 0, 0, 311, 1, 0, 0},      // fileAgentUsed
        { NM_length_win_v301, 1, 312, 1, 0, 0},     // typeOfNotification
        { NM_length_win_v301+1, 1, 313, 1, 0, 0},   // inquiryOptionUsed
        { NM_length_win_v301+2, 254, 314, 4, 0, 0}, // CRLF
        { 2302, 2, 318, 2, 0, 0}
        };
    
    
    /**
     * Allocates a 2100-byte buffer through createBuffer, then installs this class's offset table
     * and CRLF row index in the inherited fields, so every later getter and setter resolves field
     * positions through _offtbl.
     */
    public CxFile(String id) {
        super(id);
        createBuffer(2100);
        offtbl = _offtbl;
        nm_crlf = NM_crlf;
    }
    
    /**
     * Unlike the single-argument constructor, this one does not call createBuffer itself. It
     * passes the OS name to the base constructor and then installs the same table and CRLF row.
     */
    public CxFile(String id, String os) {
        super(id, os);
        offtbl = _offtbl;
        nm_crlf = NM_crlf;
    }
    
    // getters
    public String getClientToNotify() {
        return getStringFromBuffer(NM_clientToNotify);
    }
    public String getEndReceiveCommand() {
        return getStringFromBuffer(NM_endReceiveCommand);
    }
    public String getEndReceiveExit() {
        return getStringFromBuffer(NM_endReceiveExit);
    }
    public String getEndTransmitCommand() {
        return getStringFromBuffer(NM_endTransmitCommand);
    }
    public String getEndTransmitExit() {
        return getStringFromBuffer(NM_endTransmitExit);
    }
    public String getErrorCommand() {
        return getStringFromBuffer(NM_errorCommand);
    }
    public String getFileComment() {
        return getStringFromBuffer(NM_fileComment);
    }
    public char getFileDirection() {
        return getCharFromBuffer(NM_fileDirection);
    }
    public String getFileLabel() {
        return getStringFromBuffer(NM_fileLabel);
    }
    public String getFileName() {
        return getStringFromBuffer(NM_fileName);
    }
    /**
     * Turns the stored code back into the letter form the setter accepts. For OS type 1 the buffer
     * holds a digit, so '0', '1' and '2' come back as 'R', 'O' and 'N'. For OS type 0 the setter
     * stores 'O' as 'R', so a value set as 'O' reads back as 'R'. Other codes, including a blank,
     * pass through unchanged; setDefaults and finalControl rely on this to test for a blank.
     */
    public char getFileOpenOption() {
        char retChar = getCharFromBuffer(NM_fileOpenOption);
        switch (iOSType)
        {
            case 0:
               switch (retChar)
               {
                   // Maps 'O' to itself, so for OS type 0 this inner switch leaves every value
                   // unchanged.
                   case 'O':
                       retChar = 'O';
                       break;
                   default:
                       // nothing to change;
               }
               break;
            case 1:
               // Digit codes are the OS type 1 storage form written by setFileOpenOption.
               switch (retChar)
               {
                   case '0':
                       retChar = 'R';
                       break;
                   case '1':
                       retChar = 'O';
                       break;
                   case '2':
                       retChar = 'N';
                       break;
                   default:
                       // nothing to change;
               }
               break;
            default:
                // nothing to change
        }
        return retChar;
    }
    public String getFileReceiver() {
        return getStringFromBuffer(NM_fileReceiver);
    }
    /**
     * Parses the decimal text written by setFileRecordLength after trimming it. A blank or
     * non-numeric field yields 0 instead of an exception, which is how setDefaults and
     * finalControl detect an unset length.
     */
    public int getFileRecordLength() {
        String sValue = getStringFromBuffer(NM_fileRecordLength);
        int iValue = 0;
        try
        {
            iValue = Integer.parseInt(sValue.trim());
        }
        catch (NumberFormatException e)
        {
            iValue = 0;
        }
        return iValue;
    }
    public String getFileSender() {
        return getStringFromBuffer(NM_fileSender);
    }
    public char getFileState() {
        return getCharFromBuffer(NM_fileState);
    }
    public String getFtpOptions() {
        return getStringFromBuffer(NM_ftpOptions);
    }
    public String getLocalPhysicalName() {
        return getStringFromBuffer(NM_localPhysicalName);
    }
    /**
     * Uses the same parse-or-zero rule as getFileRecordLength, applied to the three-digit text
     * that setPi99LengthR writes; for example, "005" gives 5.
     */
    public int getPi99LengthR() {
        String sValue = getStringFromBuffer(NM_pi99LengthR);
        int iValue = 0;
        try
        {
            iValue = Integer.parseInt(sValue.trim());
        }
        catch (NumberFormatException e)
        {
            iValue = 0;
        }
        return iValue;
    }
    /**
     * Transmit-side counterpart of getPi99LengthR, with the same fallback to 0 for blank or
     * unparsable text.
     */
    public int getPi99LengthT() {
        String sValue = getStringFromBuffer(NM_pi99LengthT);
        int iValue = 0;
        try
        {
            iValue = Integer.parseInt(sValue.trim());
        }
        catch (NumberFormatException e)
        {
            iValue = 0;
        }
        return iValue;
    }
    /**
     * The offsets follow the same rule: three-digit text from the setter, with 0 returned for
     * anything unparsable.
     */
    public int getPi99OffsetR() {
        String sValue = getStringFromBuffer(NM_pi99OffsetR);
        int iValue = 0;
        try
        {
            iValue = Integer.parseInt(sValue.trim());
        }
        catch (NumberFormatException e)
        {
            iValue = 0;
        }
        return iValue;
    }
    public int getPi99OffsetT() {
        String sValue = getStringFromBuffer(NM_pi99OffsetT);
        int iValue = 0;
        try
        {
            iValue = Integer.parseInt(sValue.trim());
        }
        catch (NumberFormatException e)
        {
            iValue = 0;
        }
        return iValue;
    }
    public String getPi99ValueR() {
        return getStringFromBuffer(NM_pi99ValueR);
    }
    public String getPi99ValueT() {
        return getStringFromBuffer(NM_pi99ValueT);
    }
    public String getPresentationTableId() {
        return getStringFromBuffer(NM_presentationTableId);
    }
    public char getPriority() {
        return getCharFromBuffer(NM_priority);
    }
    public String getStartReceiveCommand() {
        return getStringFromBuffer(NM_startReceiveCommand);
    }
    public String getStartReceiveExit() {
        return getStringFromBuffer(NM_startReceiveExit);
    }
    public String getStartTransmitCommand() {
        return getStringFromBuffer(NM_startTransmitCommand);
    }
    public String getStartTransmitExit() {
        return getStringFromBuffer(NM_startTransmitExit);
    }
    public char getTypeOfAllocation() {
        return getCharFromBuffer(NM_typeOfAllocation);
    }
    /**
     * Reverses the OS type 0 storage code: setTypeOfFile stores "BU" as "BI", so "BI" is reported
     * as "BU". Every other case rereads the buffer and returns its text unchanged.
     */
    public String getTypeOfFile() {
        String retString = null;
        String tempStr = getStringFromBuffer(NM_typeOfFile);
        switch (iOSType)
        {
            case 0:
               if (tempStr.equals("BI")) {
                   retString = new String("BU");
               } else {
                   retString = getStringFromBuffer(NM_typeOfFile);
               }
               break;
            case 1:
               retString = getStringFromBuffer(NM_typeOfFile);
               break;
            default:
                retString = getStringFromBuffer(NM_typeOfFile);
        }
        return retString;
    }
    /**
     * For OS types 0 and 1 a blank stored notification type reads as '0', matching the way
     * setTypeOfNotification writes a blank as '0'. Other OS types return the raw character.
     */
    public char getTypeOfNotification() {
        char retChar = getCharFromBuffer(NM_typeOfNotification);
        switch (iOSType)
        {
            case 0:
                switch (retChar)
                {
                    case ' ':
                        retChar = '0';
                        break;
                    default:
                        // not modify it
                }
                break;
            case 1:
                switch (retChar)
                {
                    case ' ':
                        retChar = '0';
                        break;
                    default:
                        // not modify it
                }
                break;
            default:
                // nothing to change
        }
        return retChar;
    }
    public String getRemotePhysicalName() {
        return getStringFromBuffer(NM_remotePhysicalName);
    }
    
    /**
     * All the flag readers share one decoding: 'Y' or 'O' counts as set, and any other character,
     * blank included, counts as unset. The setters write 'Y', except setNotifyUsed, which writes
     * 'O'.
     */
    public boolean isFileAgentUsed() {
        char retChar = getCharFromBuffer(NM_fileAgentUsed);
        switch (retChar)
        {
            case 'Y':
            case 'O':
             return true;
            default: // 'N'
                return false;
        }
    }
    public boolean isFtpStoreUniqueUsed() {
        char retChar = getCharFromBuffer(NM_ftpStoreUniqueUsed);
        switch (retChar)
        {
            case 'Y':
            case 'O':
             return true;
            default: // 'N'
                return false;
        }
    }
    public boolean isNotifyUsed() {
        char retChar = getCharFromBuffer(NM_notifyUsed);
        switch (retChar)
        {
            case 'Y':
            case 'O':
             return true;
            default: // 'N'
                return false;
        }
    }
    public boolean isParamFileUsed() {
        char retChar = getCharFromBuffer(NM_paramFileUsed);
        switch (retChar)
        {
            case 'Y':
            case 'O':
             return true;
            default: // 'N'
                return false;
        }
    }
    public boolean isSpaceAllocationUsed() {
        char retChar = getCharFromBuffer(NM_spaceAllocationUsed);
        switch (retChar)
        {
            case 'Y':
            case 'O':
             return true;
            default: // 'N'
                return false;
        }
    }
    public boolean isInquiryOptionUsed() {
        char retChar = getCharFromBuffer(NM_inquiryOptionUsed);
        switch (retChar)
        {
            case 'Y':
            case 'O':
             return true;
            default: // 'N'
                return false;
        }
    }
    
    
    // Setters
    
    public void setClientToNotify(String clientToNotify) throws CxInvalidArgumentException {
        // Only OS type 0 may set this. clientToNotify has non-zero width only in that layout, and
        // every other OS type is refused before the buffer is touched.
        switch (this.iOSType)
        {
            case 0:
                setBuffer(NM_clientToNotify, clientToNotify);
                break;
            default:
                throw new CxInvalidArgumentException("clientToNotify " + java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + clientToNotify);
        }
    }
    /**
     * For OS type 5 the text must pass parseAZ_09_az_SP_DOLLAR_DOT_SLASH_AMPERS_UNDERSC. Any
     * exception it raises is replaced by an invalid-value error that names the field. Other OS
     * types store the text with no check.
     */
    public void setEndReceiveCommand(String endReceiveCommand)  throws CxInvalidArgumentException  {
        switch (this.iOSType)
        {
            case 5:
                try
                {
                    parseAZ_09_az_SP_DOLLAR_DOT_SLASH_AMPERS_UNDERSC(endReceiveCommand);
                }
                catch (Exception e)
                {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "endReceiveCommand " + endReceiveCommand);
                }
                break;
            default:
                // No control
        }
        // The write follows the switch, so every OS type whose check passed or was skipped stores
        // the value.
        setBuffer(NM_endReceiveCommand, endReceiveCommand);
    }
    /**
     * Same OS type 5 character check and write order as setEndReceiveCommand.
     */
    public void setEndReceiveExit(String endReceiveExit) throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 5:
                try
                {
                    parseAZ_09_az_SP_DOLLAR_DOT_SLASH_AMPERS_UNDERSC(endReceiveExit);
                }
                catch (Exception e)
                {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "endReceiveExit " + endReceiveExit);
                }
                break;
            default:
                // No control
        }
        setBuffer(NM_endReceiveExit, endReceiveExit);
    }
    /**
     * Same OS type 5 character check as the other exit and command setters; other OS types write
     * unchecked.
     */
    public void setEndTransmitCommand(String endTransmitCommand) throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 5:
                try
                {
                    parseAZ_09_az_SP_DOLLAR_DOT_SLASH_AMPERS_UNDERSC(endTransmitCommand);
                }
                catch (Exception e)
                {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "endTransmitCommand " + endTransmitCommand);
                }
                break;
            default:
                // No control
        }
        setBuffer(NM_endTransmitCommand, endTransmitCommand);
    }
    /**
     * Same rule again: validation only for OS type 5, then an unconditional write.
     */
    public void setEndTransmitExit(String endTransmitExit) throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 5:
                try
                {
                    parseAZ_09_az_SP_DOLLAR_DOT_SLASH_AMPERS_UNDERSC(endTransmitExit);
                }
                catch (Exception e)
                {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "endTransmitExit " + endTransmitExit);
                }
                break;
            default:
                // No control
        }
       setBuffer(NM_endTransmitExit, endTransmitExit);
    }
    /**
     * errorCommand exists only in the OS type 0 layout, at offset 1308 with width 127, so other OS
     * types are refused.
     */
    public void setErrorCommand(String errorCommand) throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 0:
                setBuffer(NM_errorCommand, errorCommand);
                break;
            default:
                throw new CxInvalidArgumentException("errorCommand " + java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + errorCommand);
        }
    }
    
    /**
     * Only OS type 1 accepts this flag. True is stored as 'Y' and false as 'N', and
     * isFileAgentUsed reads these back.
     */
    public void setFileAgentUsed(boolean bFlag) throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 1:
                char retChar = 'N';
                if (bFlag) {
                    retChar = 'Y';
                }
                setBuffer(NM_fileAgentUsed, retChar);
                break;
            default:
                throw new CxInvalidArgumentException("fileAgentUsed " + java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + bFlag);
        }
    }
    
    /**
     * Checked for every OS type. An empty name is rejected before parse_symbName runs, and any
     * exception from parse_symbName becomes an invalid-value error. A null name throws
     * NullPointerException at the length call.
     */
    public void setFileName(String fileName) throws CxInvalidArgumentException {
        if (fileName.length() == 0) {
            throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "fileName " + fileName);
        }
        try
        {
            parse_symbName(fileName);
        }
        catch (Exception e)
        {
            throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "fileName " + fileName);
        }
        setBuffer(NM_fileName, fileName);
    }
    
    /**
     * fileComment has width 80 in the OS type 0 layout and no width in the others, so only OS type
     * 0 may set it.
     */
    public void setFileComment(String fileComment) throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 0:
                setBuffer(NM_fileComment, fileComment);
                break;
            default:
                throw new CxInvalidArgumentException("fileComment " + java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("not_defined_for_this_OS_") + fileComment);
        }
    }
    
    /**
     * Accepts 'T', 'R' or '*' for every OS type. finalControl uses this value to decide which of
     * sender, receiver, record length and open option are required.
     */
    public void setFileDirection(char fileDirection) throws CxInvalidArgumentException {
        switch (fileDirection)
        {
            case 'T':
            case 'R':
            case '*':
                setBuffer(NM_fileDirection, fileDirection);
                break;
            default:
                throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "fileDirection " + fileDirection);
        }
    }
    
    /**
     * fileLabel occupies the last 80 bytes of the OS type 0 record, from 1966 to 2046, and has no
     * width in the other layouts.
     */
    public void setFileLabel(String FileLabel) throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 0:
                setBuffer(NM_fileLabel, FileLabel);
                break;
            default:
                throw new CxInvalidArgumentException("fileLabel " + java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + FileLabel);
        }
    }
    
    /**
     * Translates the letter code into each layout's stored form. OS type 0 keeps two states: both
     * 'R' and 'O' are stored as 'R', and 'N' as 'N'. OS type 1 stores digits; for example, 'O'
     * becomes '1', which getFileOpenOption turns back into 'O'. Other OS types store the character
     * as given, with no check.
     */
    public void setFileOpenOption(char fileOpenOption) throws CxInvalidArgumentException {
        char myChar = fileOpenOption;
        switch (this.iOSType)
        {
            case 0:
                switch (fileOpenOption)
                {
                    case 'R':
                    case 'O':
                        myChar = 'R';
                        break;
                    case 'N':
                        myChar = 'N';
                        break;
                    default:
                        throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "fileOpenOption " + fileOpenOption);
                }
                break;
            case 1:
                switch (fileOpenOption)
                {
                    case 'R':
                        myChar = '0';
                        break;
                    case 'O':
                        myChar = '1';
                        break;
                     case 'N':
                        myChar = '2';
                        break;
                    default:
                        throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "fileOpenOption " + fileOpenOption);
                }
                break;
            default:
                // No control
        }
        setBuffer(NM_fileOpenOption, myChar);
    }
        
    /**
     * OS types 5 and 4 check the receiver with two different parsers, and any parser exception
     * becomes an invalid-value error. Other OS types store the text unchecked.
     */
    public void setFileReceiver(String fileReceiver) throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 5:
                try
                {
                    parseAZ_09_SP_SHARP_DOLLAR_STAR(fileReceiver);
                }
                catch (Exception e)
                {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "fileReceiver " + fileReceiver);
                }
                break;
            case 4:
                try
                 {
                    parseAZ_09_SP_DOLLAR_STAR(fileReceiver);
                }
                catch (Exception e)
                {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "fileReceiver " + fileReceiver);
                }
                   break;
            default:
                // No control
        }
        setBuffer(NM_fileReceiver, fileReceiver);
    }
    
    /**
     * Upper bounds differ by OS type: 99999 for OS type 0, which fits the five-character field,
     * and 65529 for OS type 1. Other OS types are not checked. The value is written as plain
     * decimal text, for example 80 as "80", and getFileRecordLength parses it back.
     */
    public void setFileRecordLength(int fileRecordLength) throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 0:
                if (fileRecordLength > 99999) {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "fileRecordLength " + fileRecordLength);
                }
                break;
            case 1:
                if (fileRecordLength > 65529) {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "fileRecordLength " + fileRecordLength);
                }
                break;
             default:
                // No control
        }
        setBuffer(NM_fileRecordLength, (new Integer(fileRecordLength)).toString());
    }
    
    /**
     * Uses the same per-OS parsers and fallthrough as setFileReceiver.
     */
    public void setFileSender(String fileSender) throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 5:
                try
                {
                    parseAZ_09_SP_SHARP_DOLLAR_STAR(fileSender);
                }
                catch (Exception e)
                {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "fileSender " + fileSender);
                }
                break;
            case 4:
                   try
                    {
                       parseAZ_09_SP_DOLLAR_STAR(fileSender);
                   }
                   catch (Exception e)
                   {
                       throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "fileSender " + fileSender);
                   }
                   break;
            default:
                // No control
                
        }
        setBuffer(NM_fileSender, fileSender);
    }
    
    /**
     * Accepts only 'E' or 'H', for every OS type. setDefaults writes 'E' when the field is blank.
     */
    public void setFileState(char fileState) throws CxInvalidArgumentException {
        switch (fileState)
        {
            case 'E':
            case 'H':
                setBuffer(NM_fileState, fileState);
                break;
            default:
                throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "fileState " + fileState);
        }
    }
    
    public void setFtpOptions(String ftpOptions) throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 1:
            case 2:
                if (ftpOptions.length() != 3) {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "ftpOptions " + ftpOptions);
                }
                switch (ftpOptions.charAt(0))
                {
                    case 'A':
                    case 'E':
                    case 'I':
                    case '*':
                      break;
                    default:
                        throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "ftpOptions " + ftpOptions);
                }
                switch (ftpOptions.charAt(1))
                {
                    case 'R':
                    case 'F':
                    case '*':
                      break;
                    default:
                        throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "ftpOptions " + ftpOptions);
                }
                switch (ftpOptions.charAt(2))
                {
                    case 'S':
                    case 'B':
                    case '*':
                      break;
                    default:
                        throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "ftpOptions " + ftpOptions);
                }
                break;
            default:
                throw new CxInvalidArgumentException("ftpOptions " + java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + ftpOptions);
        }
        // Only valid options reach this write, because every rejected case throws inside the
        // switch.
        setBuffer(NM_ftpOptions, ftpOptions);
    }
    
    /**
     * For OS type 5 the path text must pass the same character parser as the exit and command
     * setters. Other OS types store it unchecked.
     */
    public void setLocalPhysicalName(String localPhysicalName) throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 5:
                try
                {
                    parseAZ_09_az_SP_DOLLAR_DOT_SLASH_AMPERS_UNDERSC(localPhysicalName);
                }
                catch (Exception e)
                {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "localPhysicalName " + localPhysicalName);
                }
                break;
            default:
                // No control
        }
        setBuffer(NM_localPhysicalName, localPhysicalName);
    }
    
    /**
     * Only OS type 0 takes this flag, and it stores 'O' rather than 'Y' for true; isNotifyUsed
     * accepts either. When the flag is set, finalControl requires a ClientToNotify.
     */
    public void setNotifyUsed(boolean bFlag) throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 0:
                char retChar = 'N';
                if (bFlag) {
                    retChar = 'O';
                }
                setBuffer(NM_notifyUsed, retChar);
                break;
            default:
                throw new CxInvalidArgumentException("notifyUsed " + java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + bFlag);
        }
    }
    
    /**
     * Restricted to OS types 1 and 2; true is stored as 'Y' and false as 'N'.
     */
    public void setParamFileUsed(boolean bFlag) throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 1:
            case 2:
                char retChar = 'N';
                if (bFlag) {
                    retChar = 'Y';
                }
                setBuffer(NM_paramFileUsed, retChar);
                break;
            default:
                throw new CxInvalidArgumentException("paramFileUsed " + java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + bFlag);
        }
    }
    
    /**
     * OS type 0 only. The length is capped at 254, the width of the pi99ValueR field, and stored
     * as three digits, for example 12 as "012". A non-zero length also stamps the receive load
     * type with 'D' through setPi99LoadTypeR, while a zero length leaves the load type as it was.
     */
    public void setPi99LengthR(int pi99LengthR)  throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 0:
                if (pi99LengthR > 254) {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "pi99LengthR " + pi99LengthR);
                }
                if (pi99LengthR != 0) {
                    setPi99LoadTypeR();
                }
                setBuffer(NM_pi99LengthR, new java.text.DecimalFormat("000").format(pi99LengthR));
                break;
            default:
                throw new CxInvalidArgumentException("pi99LengthR " + java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + pi99LengthR);
        }
    }
    
    /**
     * Transmit-side twin of setPi99LengthR, with the same 254 cap, three-digit format and
     * load-type stamping through setPi99LoadTypeT.
     */
    public void setPi99LengthT(int pi99LengthT)  throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 0:
                if (pi99LengthT > 254) {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "pi99LengthT " + pi99LengthT);
                }
                if (pi99LengthT != 0) {
                    setPi99LoadTypeT();
                }
                setBuffer(NM_pi99LengthT, new java.text.DecimalFormat("000").format(pi99LengthT));
                break;
            default:
                throw new CxInvalidArgumentException("pi99LengthT " + java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + pi99LengthT);
        }
    }
    
    /**
     * Offsets are capped at 253 and stored as three digits. The combined offset-plus-length rule
     * is left to finalControl, which rejects offset 200 with length 60, for example, because 260
     * exceeds 254.
     */
    public void setPi99OffsetR(int pi99OffsetR)  throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 0:
                if (pi99OffsetR > 253) {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "pi99OffsetR " + pi99OffsetR);
                }
                setBuffer(NM_pi99OffsetR, new java.text.DecimalFormat("000").format(pi99OffsetR));
                break;
            default:
                throw new CxInvalidArgumentException("pi99OffsetR " + java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + pi99OffsetR);
        }
    }
    
    /**
     * Transmit offset, with the same 253 cap and three-digit format as the receive offset.
     */
    public void setPi99OffsetT(int pi99OffsetT) throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 0:
                if (pi99OffsetT > 253) {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "pi99OffsetT " + pi99OffsetT);
                }
                setBuffer(NM_pi99OffsetT, new java.text.DecimalFormat("000").format(pi99OffsetT));
                break;
            default:
                throw new CxInvalidArgumentException("pi99OffsetT " + java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + pi99OffsetT);
        }
    }
    
    /**
     * No length check is made here. When pi99LengthR is non-zero, finalControl later requires this
     * value to be at least that long.
     */
    public void setPi99ValueR(String pi99ValueR) throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 0:
                setBuffer(NM_pi99ValueR, pi99ValueR);
                break;
            default:
                throw new CxInvalidArgumentException("pi99ValueR " + java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + pi99ValueR);
        }
    }
    
    /**
     * Transmit value, checked against pi99LengthT in finalControl in the same way.
     */
    public void setPi99ValueT(String pi99ValueT)  throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 0:
                setBuffer(NM_pi99ValueT, pi99ValueT);
                break;
            default:
                throw new CxInvalidArgumentException("pi99ValueT " + java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + pi99ValueT);
        }
    }
    
    /**
     * An empty id is refused for every OS type. OS type 1 has a one-character field, so there the
     * id must be a single digit or a blank: "7" and " " pass, while "A" and "12" do not.
     */
    public void setPresentationTableId(String presentationTableId) throws CxInvalidArgumentException {
        if (presentationTableId.length() == 0) {
            throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "presentationTableId " + presentationTableId);
        }
        switch (this.iOSType)
        {
            case 1:
                if (presentationTableId.length() > 1) {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "presentationTableId " + presentationTableId);
                }
                if (((presentationTableId.charAt(0) > '9') || (presentationTableId.charAt(0) < '0')) &&
                    (presentationTableId.charAt(0) != ' '))
                {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "presentationTableId " + presentationTableId);
                }
                break;
            default:
                // No control
        }
        setBuffer(NM_presentationTableId, presentationTableId);   
    }
    
    /**
     * OS type 1 only, accepting '0', '1' or '2'. setDefaults writes '1' when the field is blank.
     */
    public void setPriority(char cPriority) throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 1:
                switch (cPriority)
                {
                    case '0':
                    case '1':
                    case '2':
                        setBuffer(NM_priority, cPriority);
                        break;
                     default:
                        throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "priority " + cPriority);
                }
                break;
            default:
                throw new CxInvalidArgumentException("priority " + java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + cPriority);
        }
    }
    
    public void setStartReceiveCommand(String startReceiveCommand) throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 5:
                try
                {
                    parseAZ_09_az_SP_DOLLAR_DOT_SLASH_AMPERS_UNDERSC(startReceiveCommand);
                }
                catch (Exception e)
                {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "startReceiveCommand " + startReceiveCommand);
                }
                break;
            default:
                // No control
        }
        setBuffer(NM_startReceiveCommand, startReceiveCommand);
    }
    
    public void setStartReceiveExit(String startReceiveExit) throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 5:
                try
                {
                    parseAZ_09_az_SP_DOLLAR_DOT_SLASH_AMPERS_UNDERSC(startReceiveExit);
                }
                catch (Exception e)
                {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "startReceiveExit " + startReceiveExit);
                }
                break;
            default:
                // No control
        }
        setBuffer(NM_startReceiveExit, startReceiveExit);
    }
    
    public void setStartTransmitCommand(String startTransmitCommand) throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 5:
                try
                {
                    parseAZ_09_az_SP_DOLLAR_DOT_SLASH_AMPERS_UNDERSC(startTransmitCommand);
                }
                catch (Exception e)
                {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "startTransmitCommand " + startTransmitCommand);
                }
                break;
            default:
                // No control
        }
        setBuffer(NM_startTransmitCommand, startTransmitCommand);
    }
    
    public void setStartTransmitExit(String startTransmitExit) throws CxInvalidArgumentException  {
        switch (this.iOSType)
        {
            case 5:
                try
                {
                    parseAZ_09_az_SP_DOLLAR_DOT_SLASH_AMPERS_UNDERSC(startTransmitExit);
                }
                catch (Exception e)
                {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "startTransmitExit " + startTransmitExit);
                }
                break;
            default:
                // No control
        }
        setBuffer(NM_startTransmitExit, startTransmitExit);
    }
    
    /**
     * remotePhysicalName has width 44 in the OS type 1 layout. OS types 1 and 2 may set it, the
     * others are refused, and no content or length check is made.
     */
    public void setRemotePhysicalName(String remotePhysicalName) throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 1:
            case 2:
                setBuffer(NM_remotePhysicalName, remotePhysicalName);
                break;
             default:
                throw new CxInvalidArgumentException("remotePhysicalName " + java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + remotePhysicalName);
        }
    }
    
    /**
     * Restricted to OS types 1 and 2; true is stored as 'Y' and false as 'N'.
     */
    public void setSpaceAllocationUsed(boolean bFlag) throws CxInvalidArgumentException {
        
        switch (this.iOSType)
        {
            case 1:
            case 2:
                char retChar = 'N';
                if (bFlag) {
                    retChar = 'Y';
                }
                setBuffer(NM_spaceAllocationUsed, retChar);
                break;
             default:
                throw new CxInvalidArgumentException("spaceAllocationUsed " + java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + bFlag);
        }
    }
    
    /**
     * Unlike the other flags, this one is allowed for OS types 0, 1 and 2. finalControl rejects it
     * when it is set together with direction 'R'.
     */
    public void setInquiryOptionUsed(boolean bFlag) throws CxInvalidArgumentException {
        switch (this.iOSType)
        {
            case 1:
            case 2:
            case 0:    
                char retChar = 'N';
                if (bFlag) {
                    retChar = 'Y';
                }
                setBuffer(NM_inquiryOptionUsed, retChar);
                break;
             default:
                throw new CxInvalidArgumentException("inquiryOptionUsed " + java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + bFlag);
        }
    }
    
    /**
     * Restricted to OS types 1 and 2; true is stored as 'Y' and false as 'N'.
     */
    public void setFtpStoreUniqueUsed(boolean bFlag) throws CxInvalidArgumentException {
        
        switch (this.iOSType)
        {
            case 1:
            case 2:
                char retChar = 'N';
                if (bFlag) {
                    retChar = 'Y';
                }
                setBuffer(NM_ftpStoreUniqueUsed, retChar);
                break;
             default:
                throw new CxInvalidArgumentException("ftpStoreUniqueUsed " + java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + bFlag);
        }
    }
    
    /**
     * Accepts 'D' or 'F' for every OS type. setDefaults uses 'D' when the field is blank.
     */
    public void setTypeOfAllocation(char typeOfAllocation) throws CxInvalidArgumentException {
        char cVal = typeOfAllocation;
        switch (typeOfAllocation)
        {
            case 'D':
            case 'F':
                setBuffer(NM_typeOfAllocation, cVal);
                break;
            default:
                throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "typeOfAllocation " + cVal);
        }
    }
    
    /**
     * Every OS type requires exactly two characters, and OS types 0 and 1 then check the value
     * against their own lists. The empty branches are accepted codes that need no change.
     */
    public void setTypeOfFile(String typeOfFile) throws CxInvalidArgumentException {
        if (typeOfFile.length() != 2) {
            throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "typeOfFile " + typeOfFile);
        }
        String sVal = typeOfFile;
        switch (this.iOSType)
        {
            case 0:
                if (typeOfFile.equals("TF") || typeOfFile.equals("TV")) {
                } else if (typeOfFile.equals("XF") || typeOfFile.equals("XV")) {
                } else if (typeOfFile.equals("BF")) {
                } else if (typeOfFile.equals("BU")) {
                    // OS type 0 stores "BU" as "BI", and getTypeOfFile maps it back to "BU".
                    sVal = new String("BI");
                } else {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "typeOfFile " + typeOfFile);
                }
                break;
             case 1:
                // OS type 1 also accepts wildcard forms such as "T*" and "**". OS types without a
                // case store any two characters.
                if (typeOfFile.equals("TF")) {
                } else if (typeOfFile.equals("TV")) {
                } else if (typeOfFile.equals("BF")) {
                } else if (typeOfFile.equals("BU")) {
                } else if (typeOfFile.equals("WF")) {
                } else if (typeOfFile.equals("WV")) {
                } else if (typeOfFile.equals("T*")) {
                } else if (typeOfFile.equals("B*")) {
                } else if (typeOfFile.equals("W*")) {
                } else if (typeOfFile.equals("**")) {
                } else {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "typeOfFile " + typeOfFile);
                }
                break;
            default:
                // No control
        }
        setBuffer(NM_typeOfFile, sVal);    
    }
    
    /**
     * For OS types 0 and 1 a blank is stored as '0', and otherwise only '0' to '7' are accepted.
     * Every other OS type is refused.
     */
    public void setTypeOfNotification(char typeOfNotification) throws CxInvalidArgumentException {
        char nVal = typeOfNotification;
        switch (this.iOSType)
        {
            case 0:
                if (nVal == ' ')
                {
                    setBuffer(NM_typeOfNotification, '0');
                } else if ((nVal > '7') || (nVal < '0')) {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "typeOfNotification " + typeOfNotification);
                } else {
                    setBuffer(NM_typeOfNotification, nVal);
                }
                break;
             case 1:
                if (nVal == ' ')
                {
                    setBuffer(NM_typeOfNotification, '0');
                } else if ((nVal > '7') || (nVal < '0')) {
                    throw new CxInvalidArgumentException(java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "typeOfNotification " + typeOfNotification);
                } else {
                    setBuffer(NM_typeOfNotification, nVal);
                }
                break;     
            default:
                throw new CxInvalidArgumentException("typeOfNotification " + java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + typeOfNotification);
        }
    }
    
    /**
     * Returns the record length for the current OS type. For OS type 0 the result is 2046 when
     * osVersion is "V3.01" and otherwise the CRLF row offset of 2048, so only the longer record
     * includes typeOfNotification and inquiryOptionUsed. For OS type 0, osVersion must not be
     * null, because equals is called on it.
     */
    protected int getInternalBufferLength(String osVersion)
    {
        int iLength = 0;
        switch (iOSType)
        {
            case 0:
                if (osVersion.equals("V3.01")) {
                    iLength = NM_length_win_v301;
                } else {
                    iLength = offtbl[nm_crlf][iOSType*2];
                }
                break;
            default:
                // Reads column iOSType*2 of the CRLF row; for example, OS type 1 reads column 2,
                // which gives 314.
                iLength = offtbl[nm_crlf][iOSType*2];
        }
        return iLength;
    }                
    
    
    /**
     * Fills fields the caller left blank so the record carries explicit values, and normalises
     * unset flags to 'N'. Each test reads the field back through its getter, so a value already
     * present is left untouched. An exception from any step ends the remaining steps for that OS
     * type and is not passed to the caller. Only OS types 0 and 1 receive defaults.
     */
    protected void setDefaults() throws CxServerException
    {
        switch (this.iOSType)
        {
            case 0:
                try {
                        // A blank or unparsable length reads as 0, and writing 0 replaces it with
                        // the text "0".
                        if (getFileRecordLength() == 0)
                        {
                            setFileRecordLength(0);
                        }
                        if (getFileState() == ' ')
                        {
                            setFileState('E');
                        }
                        if (getTypeOfAllocation() == ' ')
                        {
                            setTypeOfAllocation('D');
                        }
                        if (getFileOpenOption() == ' ')
                        {
                            setFileOpenOption('R');
                        }
                        // Rewriting an unset flag as false turns a blank or any other code into
                        // 'N'.
                        if (!isNotifyUsed())
                        {
                            setNotifyUsed(false);
                        }
                        if (!isInquiryOptionUsed())
                        {
                            setInquiryOptionUsed(false);
                        }
                        // Records whether the length was unset before the value is examined, so a
                        // length is derived from the value only when the caller gave none.
                        boolean pi99LengthTMissing = false;
                        if (getPi99LengthT() == 0)
                        {
                            pi99LengthTMissing = true;
                        }
                        if (getPi99OffsetT() == 0)
                        {
                            setPi99OffsetT(0);
                        }
                        // With no value, the length is forced to "000". With a value and no
                        // length, the length becomes the value's length; for example, a value of
                        // "ABC" gives "003" and sets the load type to 'D'.
                        if (getPi99ValueT().length() == 0)
                        {
                            setPi99LengthT(0);
                        }
                        else
                        {
                            if (pi99LengthTMissing == true)
                            {
                                setPi99LengthT(getPi99ValueT().length());
                                setPi99LoadTypeT();
                            }
                        }
                        // Applies the same derivation to the receive side: an offset of 0 is
                        // written as "000", and the length comes from pi99ValueR when it was
                        // unset.
                        boolean pi99LengthRMissing = false;
                        if (getPi99LengthR() == 0)
                        {
                            pi99LengthRMissing = true;
                        }
                        if (getPi99OffsetR() == 0)
                        {
                            setPi99OffsetR(0);
                        }
                        if (getPi99ValueR().length() == 0)
                        {
                            setPi99LengthR(0);
                        }
                        else
                        {
                            if (pi99LengthRMissing == true)
                            {
                                setPi99LengthR(getPi99ValueR().length());
                                setPi99LoadTypeR();
                            }
                        }
                } catch (Exception e) {
                }
                break;
            case 1:
                try {
                        if (getFileState() == ' ')
                        {
                            setFileState('E');
                        }
                        // A blank priority becomes '1', the middle of the three codes setPriority
                        // accepts.
                        if (getPriority() == ' ')
                        {
                            setPriority('1');
                        }
                        if (getTypeOfAllocation() == ' ')
                        {
                            setTypeOfAllocation('D');
                        }
                        if (!isParamFileUsed())
                        {
                            setParamFileUsed(false);
                        }
                        if (!isSpaceAllocationUsed())
                        {
                            setSpaceAllocationUsed(false);
                        }
                        if (!isInquiryOptionUsed())
                        {
                            setInquiryOptionUsed(false);
                        }
                        if (!isFtpStoreUniqueUsed())
                        {
                            setFtpStoreUniqueUsed(false);
                        }
                        if (!isFileAgentUsed())
                        {
                            setFileAgentUsed(false);
                        }
                        // A blank open option is stored as 'R', which OS type 1 writes as the
                        // digit '0'.
                        if (getFileOpenOption() == ' ')
                        {
                            setFileOpenOption('R');
                        }
                        // set ftp options
                        if (getFtpOptions().length() == 0)
                        {
                            // An empty or all-blank FTP option field becomes "***", which passes
                            // every per-position check in setFtpOptions.
                            setFtpOptions("***");
                        }
                        else
                        {
                            if (isSpaceOnly(getFtpOptions())) {
                              setFtpOptions("***");
                            }
                        }
                        if (getTypeOfNotification() == ' ')
                        {
                            setTypeOfNotification('0');
                        }
                        // Normalises a blank or unparsable record length to "0", as for OS type 0.
                        if (getFileRecordLength() == 0)
                        {
                            setFileRecordLength(0);
                        }
                    } catch (Exception e) {
                    }
                    break;
             default:
                    // we do not have default to change data
        }
    }
        
    /**
     * Checks required fields, collecting every missing field name into one message rather than
     * stopping at the first. A field counts as missing when it is empty or starts with a blank.
     * Some checks throw at once with code "0002". Otherwise, missing fields raise code "0001"
     * first, and an invalid inquiry option raises it after that. Only OS types 0 and 1 are
     * checked.
     */
    protected void finalControl() throws CxServerException
    {
        char cDir;
        // Missing names and invalid names share this buffer, so when both problems occur the
        // missing-parameter message also lists InquiryOptionUsed.
        StringBuffer missigParam = new StringBuffer(256);
        boolean flagMissing = false;
        boolean invalidOption = false;
        switch (this.iOSType)
        {
            case  0:
                 if (getLocalPhysicalName().length() == 0)
                {
                    flagMissing = true;
                    missigParam.append(" LocalPhysicalName");
                }
                else
                {
                    if (getLocalPhysicalName().charAt(0) == ' ') {
                        flagMissing = true;
                        missigParam.append(" LocalPhysicalName");
                    }
                }
                // The direction decides which fields are required: 'T' and '*' need a receiver and
                // a non-zero record length, while 'R' and '*' need a sender and an open option.
                cDir = getFileDirection();
                if (cDir == ' ')
                {
                    flagMissing = true;
                    missigParam.append(" FileDirection");
                }
                // Inquiry is refused for receive direction. This sets the invalid-option flag
                // rather than the missing flag.
                if ((cDir == 'R') && (isInquiryOptionUsed()))
                {
                    invalidOption = true;
                    missigParam.append(" InquiryOptionUsed");
                }
                if (getTypeOfFile().length() == 0)
                {
                    flagMissing = true;
                    missigParam.append(" TypeOfFile");
                }
                else
                {
                    if (getTypeOfFile().charAt(0) == ' ')
                    {
                        flagMissing = true;
                        missigParam.append(" TypeOfFile");
                    }
                }
                if ((cDir == 'T') || (cDir == '*')) {
                    if (getFileReceiver().length() == 0)
                    {
                        flagMissing = true;
                        missigParam.append(" FileReceiver");
                    } else {
                        if (getFileReceiver().charAt(0) == ' ') {
                            flagMissing = true;
                            missigParam.append(" FileReceiver");
                        }
                    }
                    // A zero record length throws at once with code "0002" instead of joining the
                    // collected list.
                    if (getFileRecordLength() == 0)
                    {
                        throw new CxServerException("0002", java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "FileRecordLength :0");
                    }
                }
                if ((cDir == 'R') || (cDir == '*')) {
                    if (getFileSender().length() == 0)
                    {
                        flagMissing = true;
                        missigParam.append(" FileSender");
                    } else {
                        if (getFileSender().charAt(0) == ' ') {
                            flagMissing = true;
                            missigParam.append(" FileSender");
                        }
                    }
                    // Tests the translated value from getFileOpenOption. A blank still reads as
                    // blank, so an unset option is caught.
                    if (getFileOpenOption() == ' ')
                    {
                        flagMissing = true;
                        missigParam.append(" FileOpenOption");
                    }
                }
                // A ClientToNotify is required only when the notify flag reads as set.
                if (isNotifyUsed()) {
                    if (getClientToNotify().length() == 0)
                    {
                        flagMissing = true;
                        missigParam.append(" ClientToNotify");
                    } else {
                        if (getClientToNotify().charAt(0) == ' ') {
                            flagMissing = true;
                            missigParam.append(" ClientToNotify");
                        }
                    }
                }
                // control pi99 parameters
                int pi99LengthT = 0;
                int pi99OffsetT = 0;
                pi99OffsetT = getPi99OffsetT();
                pi99LengthT = getPi99LengthT();
                // When a transmit length is set, offset plus length must stay within 254 and the
                // value must be at least that long. For example, offset 10 with length 5 passes
                // the first test, but a value of "AB" fails the last one. A zero length skips all
                // three checks.
                if (pi99LengthT != 0) {
                    if (pi99OffsetT + pi99LengthT > 254)
                    {
                        throw new CxServerException("0002", java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "Pi99OffsetT/Pi99LengthT/pi99ValueT");
                    }
                    String sValue = getPi99ValueT();
                    if (sValue == null)
                    { 
                        throw new CxServerException("0002", java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "Pi99OffsetT/Pi99LengthT/pi99ValueT");
                    }
                    if (sValue.length() < pi99LengthT)
                    {
                        throw new CxServerException("0002", java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "Pi99OffsetT/Pi99LengthT/pi99ValueT");
                    }
                }
                int pi99LengthR = 0;
                int pi99OffsetR = 0;
                pi99OffsetR = getPi99OffsetR();
                pi99LengthR = getPi99LengthR();
                // Applies the same three checks to the receive side, using pi99OffsetR,
                // pi99LengthR and pi99ValueR.
                if (pi99LengthR != 0) {
                    if (pi99OffsetR + pi99LengthR > 254)
                    {
                        throw new CxServerException("0002", java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "Pi99OffsetR/Pi99LengthR/pi99ValueR");
                    }
                    String sValue = getPi99ValueR();
                    if (sValue == null)
                    { 
                        throw new CxServerException("0002", java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "Pi99OffsetR/Pi99LengthR/pi99ValueR");
                    }
                    if (sValue.length() < pi99LengthR)
                    {
                        throw new CxServerException("0002", java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "Pi99OffsetR/Pi99LengthR/pi99ValueR");
                    }
                }
                break;
             case  1:
                // OS type 1 requires sender, receiver, local physical name and type of file
                // whatever the direction; only the inquiry rule depends on the direction.
                cDir = getFileDirection();
                if (cDir == ' ')
                {
                    flagMissing = true;
                    missigParam.append(" FileDirection");
                }
                if ((cDir == 'R') && (isInquiryOptionUsed()))
                {
                    invalidOption = true;
                    missigParam.append(" InquiryOptionUsed");
                }
                if (getFileSender().length() == 0)
                {
                    flagMissing = true;
                    missigParam.append(" FileSender");
                }
                else
                {
                    if (getFileSender().charAt(0) == ' ') {
                        flagMissing = true;
                        missigParam.append(" FileSender");
                    }
                }
                if (getFileReceiver().length() == 0)
                {
                    flagMissing = true;
                    missigParam.append(" FileReceiver");
                }
                else
                {
                    if (getFileReceiver().charAt(0) == ' ') {
                        flagMissing = true;
                        missigParam.append(" FileReceiver");
                    }
                }
                if (getLocalPhysicalName().length() == 0)
                {
                    flagMissing = true;
                    missigParam.append(" LocalPhysicalName");
                }
                else
                {
                    if (getLocalPhysicalName().charAt(0) == ' ') {
                        flagMissing = true;
                        missigParam.append(" LocalPhysicalName");
                    }
                }
                if (getTypeOfFile().length() == 0)
                {
                    flagMissing = true;
                    missigParam.append(" TypeOfFile");
                }
                else
                {
                    if (getTypeOfFile().charAt(0) == ' ')
                    {
                        flagMissing = true;
                        missigParam.append(" TypeOfFile");
                    }
                }
                break;
            default:
                // No control
        }
        // Missing fields are reported before an invalid option, and both use code "0001" with the
        // collected names appended.
        if (flagMissing) {
            throw new CxServerException("0001", java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Missing_parameter") + missigParam.toString());
        }
        if (invalidOption) {
            throw new CxServerException("0001", java.util.ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + missigParam.toString());
        }
    }
    
    /**
     * Stamps the transmit load type with 'D'. setPi99LengthT calls it whenever it writes a
     * non-zero length.
     */
    private void setPi99LoadTypeT() {
        setBuffer(NM_pi99LoadTypeT, 'D');
    }
    
    /**
     * Stamps the receive load type with 'D' for a non-zero receive length.
     */
    private void setPi99LoadTypeR() {
        setBuffer(NM_pi99LoadTypeR, 'D');
    }
    
    /**
     * Returns a fixed notice text framed by blank lines and reads no record state.
     */
    static String copyright() {
        return "\n\nLicensed Materials - Property of Example Vendor.\nExample Vendor File Transfer Java Application Interface - Version 14. (C) Copyright Example Vendor 2008, 2011. All Rights Reserved.\nUS Government Users Restricted Rights, Use - duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; 
    }
      
}
