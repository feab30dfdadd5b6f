/*
 * Validates form values held in an attribute map keyed by tag names and reports the first problem
 * as a CCException carrying a message key, a localized field label from getParmName and the tag to
 * focus. Most checks read one value, treat null or blank as "not given" and return quietly, so
 * presence has to be enforced separately through the checkRequired family. Character checks run
 * through getInvalidChars against space-separated blocklists, and numeric checks parse with
 * Integer and compare against the constants below. The time, duration, trim and IP helpers also
 * write normalized text back into the map, and the composite schedule checks rely on that: they
 * normalize each field first, then re-read it for ordering comparisons. Some checks consult
 * ControlCenterProxy for email lists, groups, nodes and agent limits.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.cd.sdk.PortRange;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Validation utility class. Checks for valid or invalid attribute characters
 * and strings. Throws exceptions containing localized messaged that can be
 * displayed in the UI. Most public APIs take attribute names and use them in the
 * error messages.
 */
public class Validator implements Constants {
   private static final Logger logger = Logger.Factory.getLogger(Validator.class);

   // MAX STRING SIZES
   public static final int MAX_CC_NAME_LENGTH = 10;
   /**
    * Caps contact names in checkContactName and is reused as the cap for group ids in
    * checkGroupId.
    */
   public static final int MAX_CONTACT_NAME_LENGTH = 50;
   public static final int MAX_COMMENT_LENGTH = 3000;
   /**
    * Day settings are stored as zero-based offsets, so the schedule checks accept MIN_DAY - 1
    * through MAX_DAY - 1, that is 0 to 6.
    */
   public static final int MAX_DAY = 7;
   public static final int MAX_DESCRIPTION_LENGTH = 255;
   public static final int MAX_DISCOVERY_COMMENTS = 2048;
   public static final int MAX_EMAIL_LIST_LENGTH = 255;

   /**
    * Also used as the length cap for database names and for every entry of a file-name list.
    */
   public static final int MAX_FILENAME_LENGTH = 4096;

   public static final int MAX_HOST_NAME_LENGTH = 255;
   public static final int MAX_HOUR = 23;
   /**
    * 167 is 7 * 24 - 1, so checkDuration accepts at most 167:59:59, just under a full week.
    */
   public static final int MAX_HOUR_DURATION = 167;
   public static final int MAX_ID_PW_LENGTH = 64;
   public static final int MAX_MESSAGE_ID_LENGTH = 8;
   /**
    * checkDuration also uses this bound for seconds, and MIN_MINUTES as their lower bound.
    */
   public static final int MAX_MINUTES = 59;
   public static final int MAX_NAME_LENGTH = 50;
   /**
    * Applies to a single node id in checkNodeId, while the node id list checks use
    * MAX_NAME_LENGTH.
    */
   public static final int MAX_SERVERNAME_LENGTH = 25;

   public static final int MAX_OS_COMMAND_LENGTH = 255;

   public static final int MAX_PHONE_NUMBER = 50;

   public static final int MAX_POLLING_RATE = 60;

   /**
    * Upper bound shared by checkPort, checkCommaSeparatedPorts, checkPortDB and checkSNMPPort.
    */
   public static final int MAX_PORT_VALUE = 65535;

   public static final int MAX_PROCESS_NAME_LENGTH = 256;
   public static final int MAX_PROC_DB_NAME_LENGTH = 100;
   public static final int MAX_PROCESS_STEP_NAME_LENGTH = 256;
   public static final int MAX_RETURN_CODE_LENGTH = 13;
   public static final int MAX_USERID = 64;
   public static final int MAX_UTC_DELTA = 12;

   // MIN NUMBER VALUES
   public static final int MIN_DAY = 1;
   public static final int MIN_HOUR = 0;
   public static final int MIN_MINUTES = 0;
   public static final int MIN_POLLING_RATE = 1;
   /**
    * Lower bound for checkPort and checkCommaSeparatedPorts; checkPortDB and checkSNMPPort start
    * at 1 instead.
    */
   public static final int MIN_PORT_VALUE = 1024;
   public static final int MIN_UTC_DELTA = -12;

   // ALLOWED AND INVALID CHARS
   public static final String INVALID_CHARS = " & ` \" ' < > | #";
   /**
    * Adds * and ? to INVALID_CHARS; callers that pass bWildCard = true pick the set without them
    * so wildcards are accepted.
    */
   public static final String INVALID_CHARS_NO_WILD = " & ` \" ' < > | # * ?";
   public static final String INVALID_ALERT_COMMENT_CHARS = "";
   /**
    * Space-separated so getInvalidChars can skip the separators; because the set starts with a
    * space, spaces in the checked value pass as well.
    */
   public static final String INVALID_NAME_CHARS = " & ` \" ' < > | # \\ / : \n";
   public static final String INVALID_NAME_CHARS_NO_WILD = " & ` \" ' < > | # \\ / : \n * ?";
   /**
    * Compared with INVALID_NAME_CHARS_NO_WILD this omits '/', ':' and the newline, so host names
    * may contain them.
    */
   public static final String INVALID_NAME_CHARS_NO_WILD_ALLOW_COLON = " & ` \" ' < > | # \\ * ?";
   public static final String INVALID_PROCESS_NAME_CHARS = " & ` \" ' < > | * ?";
   public static final String INVALID_USERNAME_CHARS = " & ` \" ' < > | \\ / : * ?";
   public static final String INVALID_USERNAME_CHARS1 = "";
   /**
    * Written without separating spaces, so its first character is a real blocked character and
    * getInvalidChars counts a match at index 0; spaces pass because they are not in the set.
    */
   public static final String INVALID_FILENAME_CHARS = "`&\"'|#";
   public static final String INVALID_FILENAME_CHARS_NO_WILD = "`&\"'|#*?";
   public static final String INVALID_DB_CHARS = "'`\"";
   /**
    * Used as a regular expression matched against a single character in checkNotNumberInPosition.
    */
   public static final String NUMERIC_CHARS = "[0-9]";

   // INTERVAL MATCHING
   private static final String INTERVAL_MATCH_REGEX = "^[0-9|:]*$";

   // DATE FORMATTER
   private static final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

   // IP ADDRESS CHARS
   public static final String VALID_IPV4_CHARS = "0123456789.";
   public static final String VALID_IPV6_CHARS = "0123456789.ABCDEF:";
   public static final String VALID_HEX_CHARS = "[0-9A-F]";

   static {
      // Non-lenient parsing makes checkTimeInterval reject out-of-range fields such as "25:00:00"
      // instead of rolling them over into the next day.
      sdf.setLenient(false);
   }

   /**
    * The map every check reads; several methods also write normalized values, markers or cleaned
    * addresses back into it.
    */
   HashMap attribs;

   public Validator(Map attribs) {
      assert attribs != null;
      // A HashMap argument is kept as is, so write-backs reach the caller; any other Map type is
      // copied, and later write-backs stay in the copy.
      this.attribs = (attribs instanceof HashMap) ? (HashMap) attribs : new HashMap(attribs);
   }

   public Validator(HashMap attribs) {
      assert attribs != null;
      // Shares the caller's map directly, so normalized values written by the checks are visible
      // to the caller afterwards.
      this.attribs = attribs;
   }

   /**
    * Return the characters in a string that appear in the given string of
    * invalid characters.
    *
    * @param String s - the string to parse.
    * @param String charsNotAllowed - the string that contains the invalid chars.
    *
    * @return String - the list of invalid characters.
    */
   public String getInvalidChars(String s, String charsNotAllowed) {
      // Each character of s is looked up in the blocklist; for s "a<b" against INVALID_CHARS only
      // '<' is found, giving "<".
      StringBuffer invalidChars = new StringBuffer();
      for (int i = 0; i < s.length(); i++) {
         // Index 0 counts unless it is the leading space of a space-separated list, so spaces pass.
         int pos = charsNotAllowed.indexOf(s.substring(i, i + 1));
         if (pos > 0 || (pos == 0 && charsNotAllowed.charAt(0) != ' ')) {
            // A repeated bad character is appended once per occurrence, so "a&&" yields "&&", and
            // the result keeps the order of s.
            invalidChars.append(s.substring(i, i + 1));
         }
      }
      return invalidChars.toString();
   }
   /**
    * When non-null, getParmName shows this label for every field instead of the label of the tag
    * being checked.
    */
   String nameReplacement = null;

   /**
    * Stays in effect for all later checks on this instance until clearNameReplacement is called.
    */
   public void setNameReplacement(String tagName) {
      nameReplacement = tagName;
   }

   public void clearNameReplacement() {
      nameReplacement = null;
   }

   /**
    * Compiles the value only to test its syntax; a blank or missing value passes, and the
    * PatternSyntaxException text becomes the message argument.
    */
   public void checkRegExp(String tagName) throws CCException {
      assert tagName != null;

      String string = (String) attribs.get(tagName);

      if ((string != null) && !(string.trim().equals(""))) {
         try {
            Pattern p = Pattern.compile(string);
         } catch (PatternSyntaxException pse) {
            throw new CCException("msg.InvalidRegularExpression", pse.getMessage());
         }
      }
   }

   /**
    * Checks the tags in array order and stops at the first missing one, so only that field is
    * reported.
    */
   public void checkRequired(String[] tagNames) throws CCException {
      assert tagNames != null;
      for (int i = 0; i < tagNames.length; i++) {
         checkRequired(tagNames[i]);
      }
   }

   public void checkRequired(String tagName) throws CCException {
      checkRequired(tagName, tagName);
   }

   /**
    * numVals of -1 accepts any count; otherwise the comma-separated entry count must equal numVals
    * and every entry must be non-blank.
    */
   public void checkCommaSeparatedRequired(String tagName, int numVals) throws CCException {
      assert tagName != null;
      String string = (String) attribs.get(tagName);
      if ((string != null) && !(string.trim().equals(""))) {
         // split drops trailing empty entries, so "a,b," counts as 2 entries, while ",a" yields a
         // blank first entry and fails.
         String[] strs = string.split(",");
         if (numVals != -1 && numVals != strs.length) {
            CCException ex = new CCException("msg.RequiredField",
                    getParmName(tagName));
            ex.setTagName(tagName);
            throw ex;
         }
         for (int i = 0; i < strs.length; i++) {
            if ((strs[i] == null) || (strs[i].trim().equals(""))) {
               CCException ex = new CCException("msg.RequiredField",
                       getParmName(tagName));
               ex.setTagName(tagName);
               throw ex;
            }
         }
      } else {
         CCException ex = new CCException("msg.RequiredField",
                 getParmName(tagName));
         ex.setTagName(tagName);
         throw ex;
      }
   }

   /**
    * The label in the message comes from errorTagName, but the exception is tagged with tagName so
    * the UI focuses the checked field; a value of only spaces counts as missing.
    */
   public void checkRequired(String tagName, String errorTagName) throws CCException {
      assert tagName != null;
      String string = (String) attribs.get(tagName);
      if ((string != null) && !(string.trim().equals(""))) {
         return;
      } else {
         CCException ex = new CCException("msg.RequiredField",
                 getParmName(errorTagName));
         ex.setTagName(tagName);
         throw ex;
      }

   }

   /**
    * Passes when at least one of the tags has a non-blank value; the error lists the labels of all
    * tags, joined with ", ".
    */
   public void checkOneRequired(String[] tagNames) throws CCException {
      assert tagNames != null;
      boolean foundOne = false;
      String tagLabels = "";
      for (int i = 0; i < tagNames.length; i++) {
         String string = (String) attribs.get(tagNames[i]);
         if (i != 0) {
            tagLabels += ", ";
         }
         tagLabels += getParmName(tagNames[i]);
         if ((string != null) && !(string.trim().equals(""))) {
            foundOne = true;
         }
      }
      if (!foundOne) {
         CCException ex = new CCException("msg.OneRequiredField",
                 tagLabels);
         // Here the exception's tag name is the joined label list, not a single tag.
         ex.setTagName(tagLabels);
         throw ex;
      }
   }

   /**
    * For password values held as char[]; a null or zero-length array is reported as missing.
    */
   public void checkRequiredCharPassword(String tagName) throws CCException {
      assert tagName != null;
      char[] string = (char[]) (char[]) attribs.get(tagName);
      if ((string != null) && !(string.length == 0)) {
         return;
      } else {
         CCException ex = new CCException("msg.RequiredField",
                 getParmName(tagName));
         ex.setTagName(tagName);
         throw ex;
      }
   }

   /**
    * The whole array attribute, as rendered by CCObject.getAttributeArrayAsString, must be
    * non-blank; the error uses the label of tagName alone.
    */
   public void checkRequiredArray(String tagName, String subTagName) throws CCException {
      assert tagName != null;
      assert subTagName != null;
      String string = CCObject.getAttributeArrayAsString(attribs, tagName, subTagName);
      if ((string != null) && !(string.trim().equals(""))) {
         return;
      } else {
         CCException ex = new CCException("msg.RequiredField",
                 getParmName(tagName));
         ex.setTagName(tagName);
         throw ex;
      }
   }

   /**
    * The value must be a String[] with at least one non-empty element; a missing value, a plain
    * String or an array of only empty strings all give msg.RequiredField.
    */
   public void checkRequiredArray(String tagName) throws CCException {
      assert tagName != null;
      Object o = attribs.get(tagName);
      if (o instanceof String[]) {
         String[] array = (String[]) (String[]) o;
         if (emptyArray(array)) {
            CCException ex = new CCException("msg.RequiredField",
                    getParmName(tagName));
            ex.setTagName(tagName);
            throw ex;
         }
      } else {
         CCException ex = new CCException("msg.RequiredField",
                 getParmName(tagName));
         ex.setTagName(tagName);
         throw ex;
      }
   }

   /**
    * Returns true for null, a zero-length array, or an array whose elements all have length 0; an
    * element of spaces counts as non-empty.
    */
   boolean emptyArray(String[] array) {
      if ((array == null) || (array.length == 0)) {
         return true;
      }
      boolean ret = true;
      for (int i = 0; i < array.length; i++) {
         if (array[i].length() != 0) {
            ret = false;
         }
      }
      return ret;
   }

   /**
    * Only an ArrayList value with at least one element passes; any other type, including a
    * different List implementation, is reported as missing.
    */
   public void checkRequiredList(String tagName) throws CCException {
      assert tagName != null;
      Object o = attribs.get(tagName);
      if (o instanceof ArrayList) {
         ArrayList list = (ArrayList) o;
         if ((list != null) && !(list.size() == 0)) {
            return;
         } else {
            CCException ex = new CCException("msg.RequiredField",
                    getParmName(tagName));
            ex.setTagName(tagName);
            throw ex;
         }
      } else {
         CCException ex = new CCException("msg.RequiredField",
                 getParmName(tagName));
         ex.setTagName(tagName);
         throw ex;
      }
   }

   /**
    * Checks a value supplied by the caller rather than one from attribs; any non-empty String[]
    * passes, even one holding only empty strings.
    */
   public void checkRequiredArray(Object o, String tagName) throws CCException {
      if (o instanceof String[]) {
         String[] array = (String[]) (String[]) o;
         if ((array != null) && !(array.length == 0)) {
            return;
         } else {
            CCException ex = new CCException("msg.RequiredField",
                    getParmName(tagName));
            ex.setTagName(tagName);
            throw ex;
         }
      } else {
         CCException ex = new CCException("msg.RequiredField",
                 getParmName(tagName));
         ex.setTagName(tagName);
         throw ex;
      }
   }

   /**
    * Errors are labeled with the combined key tagName + "." + subTagName, so getParmName looks up
    * "tagName.a.b" for tag "a" and sub tag "b".
    */
   public void checkArray(String tagName, String subTagName, int maxLength, String charsNotAllowed) throws CCException {
      assert tagName != null;
      assert subTagName != null;
      assert charsNotAllowed != null;
      String[] strings = CCObject.getAttributeArray(attribs, tagName, subTagName);
      checkStringArray(tagName + "." + subTagName, strings, maxLength, charsNotAllowed);
   }

   /**
    * Returns the parsed value, or -1 when the value is missing or blank; a non-numeric value
    * throws msg.InvalidNumberString.
    */
   public int checkNumber(String tagName) throws CCException {
      assert tagName != null;
      int value = -1;
      String string = (String) attribs.get(tagName);
      if ((string != null) && !(string.trim().equals(""))) {
         try {
            // Parses the untrimmed text, so " 5" with a leading space is reported as not a number
            // even though the blank test above trims.
            value = Integer.valueOf(string).intValue();
         } catch (Exception e) {
            CCException ex = new CCException("msg.InvalidNumberString",
                    getParmName(tagName));
            ex.setTagName(tagName);
            throw ex;
         }
      } else {
         return value;
      }
      return value;
   }

   /**
    * Presence is checked first, so an empty field gives msg.RequiredField rather than passing the
    * range check silently.
    */
   public void checkRequiredAndNumber(String tagName, int min, int max) throws CCException {
      checkRequired(tagName);
      checkNumber(tagName, min, max, tagName);
   }

   public void checkNumberKM(String tagName, int min, int max) throws CCException {
      checkNumberKM(tagName, min, max, tagName);
   }

   /**
    * Accepts a plain number or one ending in K or M (either case); suffixed values are scaled to
    * bytes before the min/max check, and a blank value passes.
    */
   public void checkNumberKM(String tagName, int min, int max, String errTagName) throws CCException {
      assert tagName != null;
      String string = (String) attribs.get(tagName);
      if ((string != null) && !(string.trim().equals(""))) {
         int i = 0;
         if (string.toUpperCase().endsWith("K") || string.toUpperCase().endsWith("M")) {
            if (string.toUpperCase().endsWith("K")) {
               checkNumber(string.substring(0, string.length() - 1));

               try {
                  i = Integer.parseInt(string.substring(0, string.length() - 1));
                  // For example "4K" becomes 4 * 1024 = 4096 and "2m" becomes 2 * 1024 * 1024 =
                  // 2097152.
                  i = i * 1024;
               } catch (NumberFormatException e) {
                  CCException ex = new CCException("msg.InvalidNumberString",
                          getParmName(tagName));
                  ex.setTagName(tagName);
                  throw ex;
               }

            } else if (string.toUpperCase().endsWith("M")) {
               checkNumber(string.substring(0, string.length() - 1));
               try {
                  i = Integer.parseInt(string.substring(0, string.length() - 1));
                  i = i * 1024 * 1024;
               } catch (NumberFormatException e) {
                  CCException ex = new CCException("msg.InvalidNumberString",
                          getParmName(tagName));
                  ex.setTagName(tagName);
                  throw ex;
               }


            }

            // min and max are compared in bytes but shown divided by 1024; with min 1024 and max
            // 1048576 the message shows 1 to 1024.
            if (i < min || i > max) {
               CCException ex = new CCException("msg.InvalidNumberValueKM", getParmName(errTagName),
                       String.valueOf(min / 1024), String.valueOf(max / 1024));
               ex.setTagName(errTagName);
               throw ex;
            }

         } else {
            // Values without a suffix fall back to the plain range check, which compares the
            // number as entered and uses msg.InvalidNumberValue.
            checkNumber(tagName, min, max, errTagName);
         }

      }
   }

   public void checkNumber(String tagName, int min, int max) throws CCException {
      checkNumber(tagName, min, max, tagName);
   }

   /**
    * Inclusive range check; a blank or missing value passes, and a non-numeric value fails inside
    * checkNumber(tagName) before the range is compared.
    */
   public void checkNumber(String tagName, int min, int max, String errorTagName) throws CCException {
      assert tagName != null;
      String string = (String) attribs.get(tagName);
      if ((string != null) && !(string.trim().equals(""))) {
         int value = checkNumber(tagName);
         if ((value >= min) && (value <= max)) {
            return;
         } else {
            CCException ex = new CCException("msg.InvalidNumberValue",
                    getParmName(errorTagName), String
                    .valueOf(min), String.valueOf(max));
            // The label comes from errorTagName, but the exception is tagged with tagName.
            ex.setTagName(tagName);
            throw ex;
         }
      } else {
         return;
      }
   }

   /**
    * Fails when the character at index pos of the untrimmed value is a digit; a value shorter than
    * pos + 1 characters passes, as does a blank one.
    */
   public void checkNotNumberInPosition(String tagName, int pos) throws CCException {
      assert tagName != null;
      String string = (String) attribs.get(tagName);
      if ((string != null) && !(string.trim().equals(""))) {
         if (string.length() > pos) {
            String valToCheck = String.valueOf(string.charAt(pos));
            if (valToCheck.matches(NUMERIC_CHARS)) {
               CCException ex = new CCException("msg.InvalidLeadingNumberString",
                       getParmName(tagName));
               ex.setTagName(tagName);
               throw ex;
            }
         }
      } else {
         return;
      }
   }

   /**
    * Checks a value passed in by the caller; the trimmed text is tested, so leading and trailing
    * spaces neither count as invalid nor toward maxLength.
    */
   public void checkString(String tagName, String string, int maxLength, String charsNotAllowed) throws CCException {
      assert tagName != null;
      assert attribs != null;
      if ((string != null) && !(string.trim().equals(""))) {
         // check for invalid chars
         String invalidChars = getInvalidChars(string.trim(), charsNotAllowed);
         // Invalid characters are reported before length, so a value that is both too long and
         // holds '<' yields msg.InvalidCharacters.
         if (invalidChars.length() > 0) {
            CCException ex = new CCException("msg.InvalidCharacters",
                    getParmName(tagName), invalidChars);
            ex.setTagName(tagName);
            throw ex;
         } else if (string.trim().length() > maxLength) {
            CCException ex = new CCException("msg.InvalidStringLength",
                    getParmName(tagName), maxLength + "");
            ex.setTagName(tagName);
            throw ex;
         }
      } else {
         return;
      }
   }

   /**
    * The whole value must match charsAllowedRegEx (String.matches is anchored at both ends); the
    * caller supplies the message key.
    */
   public void checkStringContainsChars(String tagName, String charsAllowedRegEx,
           String charsAllowedMsg) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      if ((string != null) && !(string.trim().equals(""))) {

         // For example, "[A-Z]+" accepts "AB" but rejects "AB1" because the trailing digit leaves
         // part of the value unmatched.
         boolean matches = string.matches(charsAllowedRegEx);

         if (!matches) { //throws an exception
            CCException ex = new CCException(charsAllowedMsg,
                    getParmName(tagName));

            ex.setTagName(tagName);
            throw ex;
         }
      } else {
         return;
      }

   }

   /**
    * Verifies that a string matches the regular expression of acceptable
    * characters and tells the user which characters are acceptable.
    * @param tagName the value in tagName.string to be checked
    * @param charsAllowedRegEx the regular expression the string must match
    * @param charsAllowedMsg the Error message to display in the GUI if characters in the string are unacceptable
    * @param validChars additional information that will be passed along with the charsAllowedMessage to show the user
    * @throws com.obbenor.scc.client.proxy.CCException
    */
   public void checkStringContainsChars(String tagName, String charsAllowedRegEx,
           String charsAllowedMsg, String validChars) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      if ((string != null) && !(string.trim().equals(""))) {

         // The untrimmed value is matched, so surrounding spaces must be allowed by the pattern
         // itself.
         boolean matches = string.matches(charsAllowedRegEx);

         if (!matches) { //throws an exception
            CCException ex = new CCException(charsAllowedMsg,
                    getParmName(tagName),
                    validChars);
            ex.setTagName(tagName);
            throw ex;
         }

      } else {
         return;
      }
   }

   /**
    * The inverse of checkStringContainsChars: it throws when the whole value matches the given
    * pattern.
    */
   public void checkStringNotContainsChars(String tagName, String charsAllowedRegEx,
           String charsAllowedMsg) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      if ((string != null) && !(string.trim().equals(""))) {
         boolean matches = string.matches(charsAllowedRegEx);
         if (matches) { //throws an exception
            CCException ex = new CCException(charsAllowedMsg,
                    getParmName(tagName));

            ex.setTagName(tagName);
            throw ex;
         }

      } else {
         return;
      }
   }

   /**
    * Length-only check on the trimmed value; any characters are accepted and a blank value passes.
    */
   public void checkString(String tagName, int maxLength) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      if ((string != null) && !(string.trim().equals(""))) {
         if (string.trim().length() > maxLength) {
            CCException ex = new CCException("msg.InvalidStringLength",
                    getParmName(tagName), maxLength + "");
            ex.setTagName(tagName);
            throw ex;
         }
      } else {
         return;
      }
   }

   /**
    * Unlike most checks, a missing value fails here too; the trimmed length must equal numChars
    * exactly.
    */
   public void checkStringMustHaveNumberOfChars(String tagName, int numChars) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      if ((string != null) && (string.trim().length() == numChars)) {
         return;
      } else {
         CCException ex = new CCException("msg.InvalidStringSize",
                 getParmName(tagName), numChars + "");
         ex.setTagName(tagName);
         throw ex;
      }
   }

   /**
    * Throws the caller's message key when any non-blank value is present; no field label is passed
    * to the message.
    */
   public void checkStringNotSpecified(String tagName, String msg) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      if ((string != null) && !(string.trim().equals(""))) {
         CCException ex = new CCException(msg);
         ex.setTagName(tagName);
         throw ex;
      } else {
         return;
      }
   }

   /**
    * A missing value fails; only a space inside the trimmed text is rejected, so leading or
    * trailing spaces pass.
    */
   public void checkStringDoesNotContainWhitespace(String tagName) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      if ((string == null) || (string.trim().contains(" "))) {
         CCException ex = new CCException("msg.InvalidWhiteSpace",
                 getParmName(tagName));
         ex.setTagName(tagName);
         throw ex;
      } else {
         return;
      }
   }

   /**
    * Entries are trimmed and compared case-sensitively; the first repeated entry is reported, so "
    * a" and "a" count as duplicates but "A" and "a" do not.
    */
   public void checkDuplicates(String tagName, String[] strings) throws CCException {
      if (strings == null || strings.length <= 1) {
         return;
      }
      HashMap map = new HashMap();
      String string;
      for (int i = 0; i < strings.length; i++) {
         string = strings[i].trim();
         if (map.get(string) != null) {
            CCException ex = new CCException("msg.DuplicateEntry",
                    getParmName(tagName),
                    string);
            ex.setTagName(tagName);
            throw ex;
         }
         map.put(string, string);
      }
   }

   /**
    * A null array passes; each trimmed element goes through checkString, which skips blank
    * elements and stops at the first bad one.
    */
   public void checkStringArray(String tagName, String[] strings, int maxLength, String charsNotAllowed) throws CCException {
      assert tagName != null;
      if (strings == null) {
         return;
      }
      for (int i = 0; i < strings.length; i++) {
         String string = strings[i].trim();
         checkString(tagName, string, maxLength, charsNotAllowed);
      }
   }

   /**
    * Counts comma-separated entries as split returns them, so "a,b," counts 2 and passes a limit
    * of 2.
    */
   public void checkStringListNumber(String tagName, int number) throws CCException {
      assert tagName != null;
      String string = (String) attribs.get(tagName);
      if ((string != null) && !(string.trim().equals(""))) {

         HashMap stringCollection = new HashMap();
         String[] strings = string.split(",");
         if (strings.length > number) {
            CCException ex = new CCException("msg.StringListNumber",
                    getParmName(tagName), number + "");
            ex.setTagName(tagName);
            throw ex;
         }
      } else {
         return;
      }
   }

   /**
    * Each comma entry is checked for characters and length, then (unless duplicates are allowed)
    * against the trimmed entries seen before it.
    */
   public void checkStringList(String tagName, int maxLength, String charsNotAllowed, boolean allowDuplicates) throws CCException {
      assert tagName != null;
      String string = (String) attribs.get(tagName);
      if ((string != null) && !(string.trim().equals(""))) {
         HashMap stringCollection = new HashMap();
         String[] strings = string.split(",");
         for (int i = 0; i < strings.length; i++) {
            checkString(tagName, strings[i], maxLength, charsNotAllowed); // check for invalid chars and length
            // check for duplicates in list
            if (stringCollection.containsKey(strings[i].trim()) && !allowDuplicates) {
               CCException ex = new CCException("msg.DuplicateEntry",
                       getParmName(tagName),
                       strings[i].trim());
               ex.setTagName(tagName);
               throw ex;
            }
            // add to hashmap for checking for duplicates
            stringCollection.put(strings[i].trim(), null);
         }
      } else {
         return;
      }
   }

   /**
    * Same rules as the comma-list version, but the entries come from the array attribute returned
    * by CCObject.getAttributeArray.
    */
   public void checkStringList(String tagName, String subTagName, int maxLength, String charsNotAllowed, boolean allowDuplicates) throws CCException {
      assert tagName != null;
      assert subTagName != null;
      HashMap stringCollection = new HashMap();
      String[] strings = CCObject.getAttributeArray(attribs, tagName, subTagName);
      for (int i = 0; i < strings.length; i++) {
         checkString(tagName, strings[i], maxLength, charsNotAllowed); // check for invalid chars and length
         // check for duplicates in list
         if (stringCollection.containsKey(strings[i].trim()) && !allowDuplicates) {
            CCException ex = new CCException("msg.DuplicateEntry",
                    getParmName(tagName),
                    strings[i].trim());
            ex.setTagName(tagName);
            throw ex;
         }
         // add to hashmap for checking for duplicates
         stringCollection.put(strings[i].trim(), null);
      }
   }

   /**
    * Reads the single value under tagName and delegates to the two-argument form.
    */
   public void checkEmailAddress(String tagName) throws CCException {
      checkEmailAddress(tagName, (String) attribs.get(tagName));
   }

   public void checkEmailAddress(String tagName, String string) throws CCException {
      assert tagName != null;
      if ((string != null) && !(string.trim().equals(""))) {
         try {
            if (string.indexOf("mailto") > -1) {
               string = string.replaceAll("mailto://", "");
            }
            // The strict InternetAddress constructor rejects malformed addresses with
            // AddressException, whose message becomes the first message argument.
            InternetAddress address = new InternetAddress(string.trim(), true);
         } catch (AddressException ae) {
            CCException ex = new CCException("msg.InvalidEmailAddress",
                    ae.getMessage(),
                    string.trim());
            ex.setTagName(tagName);
            throw ex;
         }
      } else {
         return;
      }
   }

   /**
    * Entries of a comma list that name an existing email list on the proxy are skipped; every
    * other entry must be a valid address and appear only once.
    */
   public void checkEmailAddresses(String tagName) throws CCException {
      assert tagName != null;
      String string = (String) attribs.get(tagName);
      if ((string != null) && !(string.trim().equals(""))) {
         HashMap stringCollection = new HashMap();
         String[] strings = string.split(",");
         ControlCenterProxy cc = ControlCenterProxy.getInstance();
         for (int i = 0; i < strings.length; i++) {
            // Email-list names bypass both address validation and duplicate tracking, so the same
            // list name may appear twice.
            if (cc.getEmailList(strings[i].trim()) == null) {
               checkEmailAddress(tagName, strings[i]);
               if (stringCollection.containsKey(strings[i].trim())) {
                  CCException ex = new CCException("msg.DuplicateEntry",
                          getParmName(tagName),
                          strings[i].trim());
                  ex.setTagName(tagName);
                  throw ex;
               }
               stringCollection.put(strings[i].trim(), null);
            }
         }
      } else {
         return;
      }
   }

   /**
    * Validates "H:mm"-style text and returns it normalized to two-digit "HH:mm"; returns null when
    * the value is missing.
    */
   public String checkTime(String tagName, int maxValueForHour) throws CCException {
      if (maxValueForHour <= 0) {
         // Any non-positive bound falls back to 24, so checkTime(tagName) accepts hours 0 to 24.
         maxValueForHour = 24;
      } // if they passed a bogus value, set the default of 24

      String time = (String) attribs.get(tagName);
      // in here we check if the hours are between 0 and maxValueForHour and minutes between 00-59,
      // and if the string format is HH:mm
      if (time == null) {
         return null;
      }

      String[] parts = time.split(":"); // string should be in form "##:##"
      int hours = 0;
      try {
         // Parses the untrimmed text, so " 9:00" fails the hour check even though the part is
         // trimmed later for padding.
         hours = Integer.valueOf(parts[0]).intValue();
         if ((hours < MIN_HOUR) || hours > maxValueForHour) {
            throw new Exception("Invalid time.");
         }
      } catch (Exception e) {
         CCException ex = new CCException("msg.InvalidTimeHours",
                 getParmName(tagName));
         ex.setTagName(tagName);
         throw ex;
      }
      // A value with no colon is treated as whole hours, so "7" becomes "07:00".
      if (parts.length == 1) { // if the minutes are missing, fill them in with 00
         String[] temp = {parts[0], "00"};
         parts = temp;
      }
      int minutes = 0;
      try {
         minutes = Integer.valueOf(parts[1]).intValue();
         if ((minutes < MIN_MINUTES) || (minutes > MAX_MINUTES)) {
            throw new Exception("Invalid time.");
         }
      } catch (Exception e) {
         CCException ex = new CCException("msg.InvalidTimeMinutes",
                 getParmName(tagName));
         ex.setTagName(tagName);
         throw ex;
      }
      // Each part is prefixed with "00" and cut to its last two characters, so "9:5" becomes
      // "09:05".
      for (int i = 0; i < parts.length; i++) {
         parts[i] = parts[i].trim();
         parts[i] = "00" + parts[i];
         parts[i] = parts[i].substring(parts[i].length() - 2);
      }
      // More than one colon is rejected only here, after hours and minutes passed, so "1:2:3"
      // yields msg.InvalidTimeString.
      if (parts.length != 2) {
         CCException ex = new CCException("msg.InvalidTimeString",
                 getParmName(tagName));
         ex.setTagName(tagName);
         throw ex;
      }
      StringBuffer sb = new StringBuffer();
      sb.append(parts[0]);
      sb.append(":");
      sb.append(parts[1]);
      return sb.toString();
   }

   public String checkTime(String tagName) throws CCException {
      return checkTime(tagName, 0);
   }

   /**
    * Stricter than checkTime: exactly two two-digit parts, hours 0 to 23 and minutes 0 to 59;
    * returns null when the value is missing.
    */
   public String checkAltTime(String tagName) throws CCException {
      int maxValueForHour = MAX_HOUR;
      int maxValueForMinute = MAX_MINUTES;
      // in here we check if the hours are between 00-23 and minutes between 00-59, and if the string format
      // is HH:mm
      String time = (String) attribs.get(tagName);
      if (time == null) {
         return null;
      }
      String[] parts = time.split(":"); // string should be in form "##:##"

      // Format is checked before the numbers, so "9:00" fails as msg.InvalidTimeString rather than
      // as a bad hour.
      if (parts.length != 2 || parts[0].length() != 2 || parts[1].length() != 2) {
         CCException ex = new CCException("msg.InvalidTimeString",
                 getParmName(tagName));
         ex.setTagName(tagName);
         throw ex;
      }
      int hours = 0;
      try {
         hours = Integer.valueOf(parts[0]).intValue();
         if ((hours < MIN_HOUR) || hours > maxValueForHour) {
            throw new Exception("Invalid time.");
         }
      } catch (Exception e) {
         CCException ex = new CCException("msg.InvalidTimeHours",
                 getParmName(tagName));
         ex.setTagName(tagName);
         throw ex;
      }
      int minutes = 0;
      try {
         minutes = Integer.valueOf(parts[1]).intValue();
         if ((minutes < MIN_MINUTES) || (minutes > maxValueForMinute)) {
            throw new Exception("Invalid time.");
         }
      } catch (Exception e) {
         CCException ex = new CCException("msg.InvalidTimeMinutes",
                 getParmName(tagName));
         ex.setTagName(tagName);
         throw ex;
      }

      // On success nothing is written back to attribs; callers get no normalized value from this
      // method.
      return "";
   }

   // MIN = 0:00:00, MAX = 167:59:59
   public String checkDuration(String tagName) throws CCException {
      String time = (String) attribs.get(tagName);

      if (time == null) {
         return null;
      }

      time = time.trim();

      if (time.equals("")) {
         return null;
      }

      boolean valid = true;
      String[] parts = new String[3];
      String[] temp = time.split(":"); // string should be in form "###:##:##"

      for (int i = 0; i < parts.length; i++) {
         // Hours are padded to three digits, minutes and seconds to two, and missing seconds
         // become "00"; "5:3" becomes "005:03:00".
         int digits = i == 0 ? 3 : 2;
         parts[i] = i < temp.length ? temp[i] : "00";
         while (parts[i].length() < digits) {
            parts[i] = "0" + parts[i];
         }
         // A part longer than its width is rejected, so "1234:00" or "1:100" fail as
         // msg.InvalidDurationString.
         if (parts[i].length() > digits) {
            valid = false;
         }
      }

      // At least hours and minutes must be given and at most three parts, so "5" and "1:2:3:4" are
      // both invalid.
      if (temp.length <= 1 || temp.length > 3 || !valid) {
         CCException ex = new CCException("msg.InvalidDurationString",
                 getParmName(tagName));
         ex.setTagName(tagName);
         throw ex;
      } else {
         int hours = 0;
         try {
            hours = Integer.valueOf(parts[0]).intValue();
            if ((hours < MIN_HOUR) || hours > MAX_HOUR_DURATION) {
               throw new Exception("Invalid time.");
            }
         } catch (Exception e) {
            CCException ex = new CCException("msg.InvalidDurationHours",
                    getParmName(tagName));
            ex.setTagName(tagName);
            throw ex;
         }
         int minutes = 0;
         try {
            minutes = Integer.valueOf(parts[1]).intValue();
            if ((minutes < MIN_MINUTES) || (minutes > MAX_MINUTES)) {
               throw new Exception("Invalid time.");
            }
         } catch (Exception e) {
            CCException ex = new CCException("msg.InvalidDurationMinutes",
                    getParmName(tagName));
            ex.setTagName(tagName);
            throw ex;
         }
         int seconds = 0;
         try {
            seconds = Integer.valueOf(parts[2]).intValue();
            if ((seconds < MIN_MINUTES) || (seconds > MAX_MINUTES)) {
               throw new Exception("Invalid time.");
            }
         } catch (Exception e) {
            CCException ex = new CCException("msg.InvalidDurationSeconds",
                    getParmName(tagName));
            ex.setTagName(tagName);
            throw ex;
         }
         // The fixed-width, zero-padded result makes plain string comparison match numeric order,
         // which checkSlaDuration and checkWorkflowMilestoneDuration rely on.
         StringBuffer sb = new StringBuffer();
         sb.append(parts[0]);
         sb.append(":");
         sb.append(parts[1]);
         sb.append(":");
         sb.append(parts[2]);
         return sb.toString();
      }
   }

   /**
    * Descriptions are capped at 255 trimmed characters and use the base INVALID_CHARS set.
    */
   public void checkDescription(String tagName) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      checkString(tagName, string, MAX_DESCRIPTION_LENGTH, INVALID_CHARS);
   }

   public void checkFileName(String tagName) throws CCException {
      checkFileName(tagName, false);
   }

   /**
    * bWildCard = true switches to INVALID_CHARS, which leaves out * and ?, so wildcard patterns
    * are accepted.
    */
   public void checkFileName(String tagName, boolean bWildCard) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      String charsNotAllowed = bWildCard ? INVALID_CHARS :
         INVALID_CHARS_NO_WILD;
      checkString(tagName, string, MAX_FILENAME_LENGTH, charsNotAllowed);
   }

   public void checkMessageId(String tagName) throws CCException {
      checkMessageId(tagName, false);
   }

   /**
    * Same character rules as checkFileName but capped at MAX_MESSAGE_ID_LENGTH characters.
    */
   public void checkMessageId(String tagName, boolean bWildCard) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      String charsNotAllowed = bWildCard ? INVALID_CHARS :
         INVALID_CHARS_NO_WILD;
      checkString(tagName, string, MAX_MESSAGE_ID_LENGTH, charsNotAllowed);
   }

   public void checkStepName(String tagName) throws CCException {
      checkStepName(tagName, false);
   }

   /**
    * Step names use the base character sets with a cap of MAX_PROCESS_STEP_NAME_LENGTH.
    */
   public void checkStepName(String tagName, boolean bWildCard) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      String charsNotAllowed = bWildCard ? INVALID_CHARS :
         INVALID_CHARS_NO_WILD;
      checkString(tagName, string, MAX_PROCESS_STEP_NAME_LENGTH, charsNotAllowed);
   }

   /**
    * Database names always use the no-wildcard set and share the file-name length cap.
    */
   public void checkDatabaseName(String tagName) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      checkString(tagName, string, MAX_FILENAME_LENGTH, INVALID_CHARS_NO_WILD);
   }

   public void checkName(String tagName) throws CCException {
      checkName(tagName, false);
   }

   /**
    * Names additionally block backslash, '/', ':' and newline; wildcards are allowed only when
    * bWildCard is true.
    */
   public void checkName(String tagName, boolean bWildCard) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      String charsNotAllowed = bWildCard ? INVALID_NAME_CHARS :
         INVALID_NAME_CHARS_NO_WILD;
      checkString(tagName, string, MAX_NAME_LENGTH, charsNotAllowed);
   }

   /**
    * File-name lists use the set without separators and allow duplicate entries.
    */
   public void checkFileNames(String tagName) throws CCException {
      assert tagName != null;
      checkStringList(tagName, MAX_FILENAME_LENGTH, INVALID_FILENAME_CHARS_NO_WILD, true);
   }
   
   public void checkFileNames(String tagName, String subTagName) throws CCException {
      assert tagName != null;
      assert subTagName != null;
      checkStringList(tagName, subTagName, MAX_FILENAME_LENGTH, INVALID_FILENAME_CHARS_NO_WILD, true);      
   }

   public void checkNodeId(String tagName) throws CCException {
      checkNodeId(tagName, false);
   }

   /**
    * Node ids use the name sets plus extra punctuation and the shorter MAX_SERVERNAME_LENGTH cap.
    */
   public void checkNodeId(String tagName, boolean bWildCard) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      String charsNotAllowed = bWildCard ? INVALID_NAME_CHARS :
         INVALID_NAME_CHARS_NO_WILD;
      // The appended characters keep their own space separators, and the combined set still starts
      // with a space, so spaces in the value still pass.
      charsNotAllowed += "~ @ % ^ ( ) + = { } [ ] ; ,";
      checkString(tagName, string, MAX_SERVERNAME_LENGTH, charsNotAllowed);
   }

   /**
    * Node id lists skip the extra punctuation that checkNodeId blocks and use the longer
    * MAX_NAME_LENGTH; duplicates are allowed.
    */
   public void checkNodeIds(String tagName) throws CCException {
      assert tagName != null;
      checkStringList(tagName, MAX_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD, true);
   }
   
   public void checkNodeIds(String tagName, String subTagName) throws CCException {
      assert tagName != null;
      assert subTagName != null;
      checkStringList(tagName, subTagName, MAX_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD, true);
   }   

   /**
    * Splits the rendered array attribute on commas and checks each entry; a null rendering passes,
    * and duplicates are not checked.
    */
   public void checkNodeIdArray(String tagName, String subTagName) throws CCException {
      assert tagName != null;
      assert subTagName != null;
      String string = CCObject.getAttributeArrayAsString(attribs, tagName, subTagName);
      if (string != null) {
         String[] strings = string.split(",");
         for (int i = 0; i < strings.length; i++) {
            checkString(tagName, strings[i], MAX_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD);
         }
      }
   }

   public void checkProcessName(String tagName) throws CCException {
      checkProcessName(tagName, false);
   }

   /**
    * Without wildcards the process-name set blocks * and ?; with bWildCard = true the name set is
    * used, which allows them but blocks '#', backslash, '/', ':' and newline.
    */
   public void checkProcessName(String tagName, boolean bWildCard) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      String charsNotAllowed = bWildCard ? INVALID_NAME_CHARS :
         INVALID_PROCESS_NAME_CHARS;
      checkString(tagName, string, MAX_PROCESS_NAME_LENGTH, charsNotAllowed);
   }

   /**
    * Process-name lists always use the no-wildcard process set and allow duplicates.
    */
   public void checkProcessNames(String tagName) throws CCException {
      assert tagName != null;
      checkStringList(tagName, MAX_PROCESS_NAME_LENGTH, INVALID_PROCESS_NAME_CHARS, true);
   }

   public void checkProcessNames(String tagName, String subTagName) throws CCException {
      assert tagName != null;
      assert subTagName != null;
      checkStringList(tagName, subTagName, MAX_PROCESS_NAME_LENGTH, INVALID_PROCESS_NAME_CHARS, true);
   }   
   
   public void checkSubmitterId(String tagName) throws CCException {
      checkSubmitterId(tagName, false);
   }

   /**
    * Submitter ids share the 64-character id/password cap; bWildCard = true permits * and ?.
    */
   public void checkSubmitterId(String tagName, boolean bWildCard) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      String charsNotAllowed = bWildCard ? INVALID_CHARS :
         INVALID_CHARS_NO_WILD;
      checkString(tagName, string, MAX_ID_PW_LENGTH, charsNotAllowed);
   }

   /**
    * Submitter id lists allow duplicates and use the no-wildcard set.
    */
   public void checkSubmitterIds(String tagName) throws CCException {
      assert tagName != null;
      checkStringList(tagName, MAX_ID_PW_LENGTH, INVALID_CHARS_NO_WILD, true);
   }

   public void checkSubmitterIds(String tagName, String subTagName) throws CCException {
      assert tagName != null;
      assert subTagName != null;
      checkStringList(tagName, subTagName, MAX_ID_PW_LENGTH, INVALID_CHARS_NO_WILD, true);
   }   
   
   /**
    * Unlike the node and file lists, group lists reject duplicate entries.
    */
   public void checkServerGroups(String tagName, String subTagName) throws CCException {
      assert tagName != null;      
      assert subTagName != null;
      checkStringList(tagName, subTagName, MAX_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD, false);
   }

   public void checkVisibilityGroups(String tagName, String subTagName) throws CCException {
      assert tagName != null;      
      assert subTagName != null;
      checkStringList(tagName, subTagName, MAX_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD, false);
   }
    /**
     * Passes when the array is missing or empty, or when at least one listed group has servers;
     * fails only when every listed group has none.
     */
    public void checkServerGroupsAreNotEmpty(String tagName, String subTagName) throws
           CCException {
      assert tagName != null;
      assert subTagName != null;
      String[] serverGroups = CCObject.getAttributeArray(attribs, tagName, subTagName);
      if (serverGroups != null && serverGroups.length > 0) {
         boolean groupContainsServers = false;
         ControlCenterProxy cc = ControlCenterProxy.getInstance();
         // The loop stops at the first group with servers, so later groups are not looked up.
         for (int i = 0; i < serverGroups.length && !groupContainsServers; i++) {
            CCGroup group = cc.getGroup(serverGroups[i]);
            int numServersInGroup = group.getNumServers();
            if (numServersInGroup > 0) {
               groupContainsServers = true;
            }
         }
         if (!groupContainsServers) {
            CCException ex = new CCException("msg.serverGroupsAreEmpty",
                    getParmName(tagName));
            ex.setTagName(tagName);
            throw ex;
         }
      }
   }

   //used with component proxies to check that all servers are of the same type
    public void checkSameServerType(String tagName) throws CCException {
      assert tagName != null;
      boolean sameTypeOfServer = true;
      List serverList = getStringList(tagName);
      ControlCenterProxy cc = ControlCenterProxy.getInstance();
      Object obj;
      CCNode node;
      String currentServerType = null;
      // Entries come from the '|'-separated value; the loop stops at the first node whose type
      // differs from the previous known node.
      for (Iterator it = serverList.iterator();it.hasNext() && sameTypeOfServer;) {
         obj = it.next();
         if (obj instanceof String) {
           node = cc.getNode(obj.toString());
           // Names the proxy does not know are skipped, so a list with a single known node always
           // passes.
           if (node != null) {
                if (currentServerType != null && !currentServerType.equals(node.getType()) ) {
                    sameTypeOfServer = false;
                }
                currentServerType = node.getType();
           }

         }
      }

      if (!sameTypeOfServer) {
         CCException ex = new CCException("msg.sameServerTypeRequired",
                 getParmName(tagName));
         ex.setTagName(tagName);
         throw ex;
      }
   }

   // return list of strings, separated by |'s
   public List getStringList(String tagName) throws CCException {
      assert tagName != null;
      List list = new ArrayList();
      String string = (String) attribs.get(tagName);
      if ((string != null) && !(string.trim().equals(""))) {
         // The bar is escaped because split takes a regular expression, where a bare | means
         // alternation; entries are not trimmed.
         String[] strings = string.split("\\|");
         for (int i = 0; i < strings.length; i++) {
            list.add(strings[i]);
         }
         return list;
      } else {
         return list;
      }
   }

   /**
    * Schedule names follow the same rules as checkName without wildcards.
    */
   public void checkScheduleName(String tagName) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      checkString(tagName, string, MAX_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD);
   }

   /**
    * Schedule-name lists reject duplicate entries.
    */
   public void checkScheduleNames(String tagName) throws CCException {
      assert tagName != null;
      checkStringList(tagName, MAX_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD, false);
   }

   public void checkScheduleNames(String tagName, String subTagName) throws CCException {
      assert tagName != null;
      assert subTagName != null;
      checkStringList(tagName, subTagName, MAX_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD, false);
   }
   
   /**
    * Validates the SLA start and end ranges: at least one time is required, each given time is
    * normalized in place, and each range needs both ends with distinct times.
    */
   public void checkSlaTimeRanges() throws CCException {
      // check that there is a NSR or NER, and if present check the format of each
      String nsrStartTime = (String) attribs.get("nsr.start");
      nsrStartTime = nsrStartTime != null ? nsrStartTime.trim() : "";
      String nsrEndTime = (String) attribs.get("nsr.end");
      nsrEndTime = nsrEndTime != null ? nsrEndTime.trim() : "";
      String nerStartTime = (String) attribs.get("ner.start");
      nerStartTime = nerStartTime != null ? nerStartTime.trim() : "";
      String nerEndTime = (String) attribs.get("ner.end");
      nerEndTime = nerEndTime != null ? nerEndTime.trim() : "";
      // Expects "ner.day" to be set, because it is read with equals below without a null test.
      String nerDay = (String) attribs.get("ner.day");

      if (nsrStartTime.equals("") && nsrEndTime.equals("") && nerStartTime.equals("") && nerEndTime.equals("")) {
         CCException ex = new CCException("msg.TimeRangeRequired");
         ex.setTagName("nsr.start");
         throw ex;
      }
      // Every given time is format-checked and written back before the pairing rules run, so a
      // malformed time is reported ahead of a missing partner.
      if (!nsrStartTime.equals("")) {
         String time = checkTime("nsr.start");
         attribs.put("nsr.start", time); // store the normalized HH:mm value
      }
      if (!nsrEndTime.equals("")) {
         String time = checkTime("nsr.end");
         attribs.put("nsr.end", time);
      }
      if (!nerStartTime.equals("")) {
         String time = checkTime("ner.start");
         attribs.put("ner.start", time);
      }
      if (!nerEndTime.equals("")) {
         String time = checkTime("ner.end");
         attribs.put("ner.end", time);
      }

      // Each range needs both ends; a lone end time points the UI at the start field and a lone
      // start time at the end field.
      if (nsrStartTime.equals("") && !nsrEndTime.equals("")) {
         CCException ex = new CCException("msg.TimeRangeMissingStartTime");
         ex.setTagName("nsr.start");
         throw ex;
      }
      if (!nsrStartTime.equals("") && nsrEndTime.equals("")) {
         CCException ex = new CCException("msg.TimeRangeMissingEndTime");
         ex.setTagName("nsr.end");
         throw ex;
      }
      if (nerStartTime.equals("") && !nerEndTime.equals("")) {
         CCException ex = new CCException("msg.TimeRangeMissingStartTime");
         ex.setTagName("ner.start");
         throw ex;
      }
      if (!nerStartTime.equals("") && nerEndTime.equals("")) {
         CCException ex = new CCException("msg.TimeRangeMissingEndTime");
         ex.setTagName("ner.end");
         throw ex;
      }

      // checkTime now re-reads the normalized values, so "9:00" and "09:00" compare as equal and
      // are rejected as an empty range.
      if (!nsrStartTime.equals("")) {
         String startTime = checkTime("nsr.start");
         String endTime = checkTime("nsr.end");
         if (startTime.equals(endTime)) {
            CCException ex = new CCException("msg.InvalidTimeRange");
            ex.setTagName("nsr.start");
            throw ex;
         }
         attribs.put("nsr", " ");  // marks that a schedule is set
      }
      if (!nerStartTime.equals("")) {
         String startTime = checkTime("ner.start");
         String endTime = checkTime("ner.end");
         if (startTime.equals(endTime)) {
            CCException ex = new CCException("msg.InvalidTimeRange");
            ex.setTagName("ner.start");
            throw ex;
         }
         attribs.put("ner", " ");
      }

      // make sure the current day / next day setting matches up with the schedule
      if ((!nerDay.equals("0") && !nerDay.equals("1")) || nsrStartTime.equals("") || nsrEndTime.equals("")
              || nerStartTime.equals("") || nerEndTime.equals("")) {
         // nothing to compare, some time values are empty or the day is not 0 or 1
      } else {
         // Ordering is compared only when all four times are set and the day offset is 0 or 1; the
         // day's range is still checked afterwards either way.
         String srStartTime = checkTime("nsr.start");
         String srEndTime = checkTime("nsr.end");
         String erStartTime = checkTime("ner.start");
         String erEndTime = checkTime("ner.end");
         checkSlaEndTimeRange(nerDay, srStartTime, srEndTime, erStartTime, erEndTime);
      }
      int maxValue = MAX_DAY - 1; // numeric values go from 0 to 6, so if 7 days at most (7-1)
      checkNumber("ner.day", MIN_DAY - 1, maxValue);
   }

   // ner day: 0 - today, 1 - tomorrow. The ner times are offset by that day.
   public void checkSlaEndTimeRange(String nerDay, String nsrs, String nsre,
           String ners, String nere) throws CCException {


      // Both ranges are placed on real calendar days so that overnight ranges and the day offset
      // can be compared as instants.
      Calendar temp = Calendar.getInstance(); // use calender so can add a day, to make more accurate
      temp.set(Calendar.SECOND, 0);
      temp.set(Calendar.MILLISECOND, 0);


      // The inputs are expected in "HH:mm" form as returned by checkTime, since index 1 of each
      // split is read without a length test.
      String[] nsrsHM = nsrs.split(":");
      String[] nsreHM = nsre.split(":");

      String[] nersHM = ners.split(":");
      String[] nereHM = nere.split(":");
      temp.set(temp.HOUR_OF_DAY, new Integer(nsrsHM[0]).intValue());
      temp.set(temp.MINUTE, new Integer(nsrsHM[1]).intValue());

      long nsrsTime = temp.getTime().getTime();
      temp.set(temp.HOUR_OF_DAY, new Integer(nsreHM[0]).intValue());
      temp.set(temp.MINUTE, new Integer(nsreHM[1]).intValue());
      long nsreTime = temp.getTime().getTime();
      // An end earlier than its start is moved to the next day, so 22:00 to 02:00 ends at 02:00
      // tomorrow.
      if (nsreTime < nsrsTime) {
         temp.add(Calendar.DAY_OF_MONTH, 1); // tomorrow always
         nsreTime = temp.getTime().getTime();
      }
      temp = Calendar.getInstance();
      temp.set(Calendar.SECOND, 0);
      temp.set(Calendar.MILLISECOND, 0);
      // Offset "1" places the second range on the next day before its hours are set; "0" keeps it
      // on today.
      if (nerDay.equals("1")) {
         temp.add(Calendar.DAY_OF_MONTH, 1);
      }
      temp.set(temp.HOUR_OF_DAY, new Integer(nersHM[0]).intValue());
      temp.set(temp.MINUTE, new Integer(nersHM[1]).intValue());
      long nersTime = temp.getTime().getTime();
      temp.set(temp.HOUR_OF_DAY, new Integer(nereHM[0]).intValue());
      temp.set(temp.MINUTE, new Integer(nereHM[1]).intValue());
      long nereTime = temp.getTime().getTime();
      if (nereTime < nersTime) {
         temp.add(Calendar.DAY_OF_MONTH, 1);
         nereTime = temp.getTime().getTime();
      }

      // The first range must end strictly before the second ends; with 22:00-02:00 and 23:00-03:00
      // on day 0, 02:00 before 03:00 passes.
      if (nsreTime >= nereTime) // offset days not matching (in minds of users)
      {
         CCException ex = new CCException("msg.InvalidNsrNer",
                 getParmName("ner.end"));
         ex.setTagName("ner.end");
         throw ex;
      }
      // The first range must also start strictly before the second; equal starts fail with
      // msg.InvalidNsrAndNer.
      if (nsrsTime >= nersTime) // offset days not matching (in minds of users)
      {
         CCException ex = new CCException("msg.InvalidNsrAndNer",
                 getParmName("nsr.start"));
         ex.setTagName("nsr.start");
         throw ex;
      }
   } // sla end time range check

   /**
    * Both durations are required, normalized and written back before comparison, so the map holds
    * "HHH:MM:SS" values afterwards.
    */
   public void checkSlaDuration() throws CCException {
      // check Min and Max duration
      String minDuration = checkDuration("dMin");
      if (minDuration == null) {
         CCException ex = new CCException("msg.RequiredField",
                 getParmName("dMin"));
         ex.setTagName("dMin");
         throw ex;
      }
      attribs.put("dMin", minDuration);
      String maxDuration = checkDuration("dMax");
      if (maxDuration == null) {
         CCException ex = new CCException("msg.RequiredField",
                 getParmName("dMax"));
         ex.setTagName("dMax");
         throw ex;
      }
      attribs.put("dMax", maxDuration);
      // Fixed-width text compares like numbers: min "001:00:00" with max "000:30:00" fails, and
      // equal values fail too because max must be strictly greater.
      if (0 >= maxDuration.compareTo(minDuration)) {
         CCException ex = new CCException("msg.InvalidDurationPair");
         ex.setTagName("dMin");
         throw ex;
      }
   } // sla duration check

   // check for valid time instances entered by user for rule schedule (valid start time, end time, duration).
   public void checkRuleScheduleTimeRanges() throws CCException {
      // check that there is a start and end time, and check the format of each
      String nsrStartTime = (String) attribs.get("scheduleStart.startTime");
      // Both a start and an end time are required; the day offset in "scheduleEnd.day" decides
      // whether the end may fall before the start.
      nsrStartTime = nsrStartTime != null ? nsrStartTime.trim() : "";

      String nerEndTime = (String) attribs.get("scheduleEnd.endTime");
      nerEndTime = nerEndTime != null ? nerEndTime.trim() : "";

      String day = (String) attribs.get("scheduleEnd.day");
      day = day != null ? day.trim() : "";
      if (nsrStartTime.equals("") || nerEndTime.equals("")) {
         CCException ex = new CCException("msg.RuleScheduleTimeRangeRequired");
         ex.setTagName("scheduleStart.startTime");
         throw ex;
      } else {
         // This equality test runs on the trimmed text as entered, before checkTime normalizes
         // either value.
         if (nsrStartTime.equals(nerEndTime)) {
            CCException ex = new CCException("msg.InvalidTimeRange");
            ex.setTagName("scheduleStart.startTime");
            throw ex;
         }

         // check time based on the format
         if (!nsrStartTime.equals("")) {
            String time = checkTime("scheduleStart.startTime");
            attribs.put("scheduleStart.startTime", time);
         }

         if (!nerEndTime.equals("")) {
            String time = checkTime("scheduleEnd.endTime");
            attribs.put("scheduleEnd.endTime", time);
         }


         if (!nsrStartTime.equals("")) {
            // A single space under the parent tag marks the start (and below, the end) as set.
            attribs.put("scheduleStart", " ");
         }

         if (!nerEndTime.equals("")) {
            attribs.put("scheduleEnd", " ");
         }


         // on the same day the end time must not be before the start time
         if (!nsrStartTime.equals("") && !nerEndTime.equals("")) {
            // Only with day offset "0" must the end be at or after the start; other offsets let
            // the end fall on a later day.
            if (day.equals("0")) {
               Calendar temp = Calendar.getInstance();
               String[] nsrsHM = nsrStartTime.split(":");
               String[] nsreHM = nerEndTime.split(":");

               // The local strings are the trimmed input, not the normalized values, so a missing
               // minute part leaves the calendar's current minute in place.
               if (nsrsHM.length > 0) {
                  temp.set(temp.HOUR_OF_DAY, new Integer(nsrsHM[0]).intValue());
               }
               if (nsrsHM.length > 1) {
                  temp.set(temp.MINUTE, new Integer(nsrsHM[1]).intValue());
               }

               long nsrsTime = temp.getTime().getTime();
               if (nsreHM.length > 0) {
                  temp.set(temp.HOUR_OF_DAY, new Integer(nsreHM[0]).intValue());
               }
               if (nsreHM.length > 1) {
                  temp.set(temp.MINUTE, new Integer(nsreHM[1]).intValue());
               }

               long nsreTime = temp.getTime().getTime();
               if (nsreTime < nsrsTime) {
                  CCException ex = new CCException("msg.InvalidRuleSched",
                          getParmName("scheduleStart"));
                  ex.setTagName("scheduleStart");
                  throw ex;
               }
            }
         }

         // The day offset is range-checked last, as 0 to 6; a missing or blank offset passes.
         checkNumber("scheduleEnd.day", MIN_DAY - 1, MAX_DAY - 1);
      }
   }

   /**
    * Treats the value as an address literal when it looks like one and as a host name otherwise;
    * the value must be non-null.
    */
   public void checkIpAddress(String tagName) throws
           CCException {
      assert attribs != null;
      assert tagName != null;

      String ipaddress = (String) attribs.get(tagName);
      // For literal addresses InetAddress.getByName only parses; anything it cannot resolve raises
      // UnknownHostException and is reported as msg.InvalidIPAddress.
      if (couldBeRawIPAddress(ipaddress)) {
         try {
            //this will throw an exception if it cant find an IP to the host name
            InetAddress.getByName(ipaddress);
         } catch (java.net.UnknownHostException e) {
            CCException ex = new CCException("msg.InvalidIPAddress",
                    getParmName(tagName));
            ex.setTagName(tagName);
            throw ex;
         }
      } else {
         checkHostName(tagName);
      }
   }

   /**
    * Phone numbers are capped at 50 trimmed characters and block the no-wildcard set.
    */
   public void checkPhoneNumber(String tagName) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      checkString(tagName, string, MAX_PHONE_NUMBER, INVALID_CHARS_NO_WILD);
   }

   /**
    * Ports below 1024 are rejected here; a blank value passes.
    */
   public void checkPort(String tagName) throws
           CCException {
      assert tagName != null;
      checkNumber(tagName, MIN_PORT_VALUE, MAX_PORT_VALUE);
   }

   /**
    * Each comma entry must be a number from 1024 to 65535; empty entries such as the middle of
    * "8080,,9090" are skipped.
    */
   public void checkCommaSeparatedPorts(String tagName) throws
           CCException {
      assert tagName != null;

      String string = (String) attribs.get(tagName);
      if ((string != null) && !(string.trim().equals(""))) {
         String[] ports = string.split(",");
         for (int i = 0; i < ports.length; i++) {
            int value = 0;
            if (ports[i] != null && ports[i].length() > 0) {
               try {
                  // Entries are not trimmed, so "8080, 9090" fails on " 9090" as
                  // msg.InvalidNumberString.
                  value = Integer.parseInt(ports[i]);
               } catch (Exception e) {
                  CCException ex = new CCException("msg.InvalidNumberString",
                          getParmName(tagName));
                  ex.setTagName(tagName);
                  throw ex;
               }
               if ((value < MIN_PORT_VALUE) || (value > MAX_PORT_VALUE)) {
                  CCException ex = new CCException("msg.InvalidNumberValue",
                          getParmName(tagName), String
                          .valueOf(MIN_PORT_VALUE),
                          String.valueOf(MAX_PORT_VALUE));
                  ex.setTagName(tagName);
                  throw ex;
               }
            }
         }
      } else {
         return;
      }
   }

   /**
    * Database ports accept the full 1 to 65535 range, unlike checkPort.
    */
   public void checkPortDB(String tagName) throws
           CCException {
      assert tagName != null;
      checkNumber(tagName, 1, MAX_PORT_VALUE);
   }

   public void checkSNMPPort(String tagName) throws
           CCException {
      assert tagName != null;
      checkNumber(tagName, 1, MAX_PORT_VALUE);
   }

   /**
    * Polling rates must lie between 1 and 60 inclusive.
    */
   public void checkPollingRate(String tagName) throws
           CCException {
      assert tagName != null;
      checkNumber(tagName, MIN_POLLING_RATE, MAX_POLLING_RATE);
   }

   /**
    * Parsing is left to the PortRange constructor; any exception it throws becomes
    * msg.InvalidSourcePort, and a blank value passes.
    */
   public void checkSourcePort(String tagName) throws
           CCException {
      assert tagName != null;
      String string = (String) attribs.get(tagName);
      if ((string != null) && !(string.trim().equals(""))) {
         try {
            PortRange pr = new PortRange(string);
         } catch (Exception e) {
            CCException ex = new CCException("msg.InvalidSourcePort",
                    getParmName(tagName));
            ex.setTagName(tagName);
            throw ex;
         }
      } else {
         return;
      }
   }

   /**
    * Host names use the set that allows ':', '/' and newline, with a 255-character cap.
    */
   public void checkHostName(String tagName) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      checkString(tagName, string, MAX_HOST_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD_ALLOW_COLON);
   }

   /**
    * Applies the host-name rules to each comma entry; blank entries and a missing value pass.
    */
   public void checkCommaSeparatedHostName(String tagName) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      if (string != null) {
         String[] strs = string.split(",");
         for (int i=0; i<strs.length; i++) {
            checkString(tagName, strs[i], MAX_HOST_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD_ALLOW_COLON);
         }
      }
   }

   public void checkUserName(String tagName) throws CCException {
      checkUserName(tagName, false);
   }

   /**
    * Caps user names at 64 characters; wildcard mode switches to the name set.
    */
   public void checkUserName(String tagName, boolean bWildCard) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      String charsNotAllowed = bWildCard ? INVALID_NAME_CHARS :
         INVALID_USERNAME_CHARS1;
      checkString(tagName, string, MAX_ID_PW_LENGTH, charsNotAllowed);
   }
   
   /**
    * Unlike checkString, the raw tagName rather than its localized label goes into the message.
    */
   public void checkUserDataString(String tagName, String string, int maxLength) throws CCException {
      assert tagName != null;
      assert attribs != null;
      if ((string != null) && !(string.trim().equals(""))) {
         if (string.trim().length() > maxLength) {
            CCException ex = new CCException("msg.InvalidStringLength",
                    tagName, maxLength + "");
            ex.setTagName(tagName);
            throw ex;
         }
      } else {
         return;
      }
   }

   public void checkPassword(String tagName) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      checkString(tagName, string, MAX_ID_PW_LENGTH, INVALID_CHARS_NO_WILD);
   }

   /**
    * The value must be a char[]; it is turned into a String so the password rules of checkPassword
    * apply.
    */
   public void checkCharPassword(String tagName) throws CCException {
      assert tagName != null;
      assert attribs != null;
      char[] string = (char[]) (char[]) attribs.get(tagName);
      checkString(tagName, new String(string), MAX_ID_PW_LENGTH, INVALID_CHARS_NO_WILD);
   }

   /**
    * UTC offsets must be whole numbers from -12 to 12.
    */
   public void checkUTCDelta(String tagName) throws CCException {
      assert tagName != null;
      checkNumber(tagName, MIN_UTC_DELTA, MAX_UTC_DELTA);
   }

   public void checkComment(String tagName) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      checkString(tagName, string, MAX_COMMENT_LENGTH, INVALID_CHARS_NO_WILD);
   }

   /**
    * Same 3000-character cap as checkComment but with the separate INVALID_ALERT_COMMENT_CHARS
    * set.
    */
   public void checkAlertComment(String tagName) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      checkString(tagName, string, MAX_COMMENT_LENGTH, INVALID_ALERT_COMMENT_CHARS);
   }

   public void checkContactName(String tagName) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      checkString(tagName, string, MAX_CONTACT_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD);
   }

   /**
    * Group ids share the contact-name length cap but use the no-wildcard character set.
    */
   public void checkGroupId(String tagName) throws CCException {
      assert tagName != null;
      assert attribs != null;
      String string = (String) attribs.get(tagName);
      checkString(tagName, string, MAX_CONTACT_NAME_LENGTH, INVALID_CHARS_NO_WILD);
   }

   /**
    * A missing value or one whose length differs from number fails before the pattern is tried.
    */
   public void checkHexCharacters(String tagName, int number) throws CCException {
      String value = (String) attribs.get(tagName);
      if ((value == null) || (value.length() != number)) {
         CCException ex = new CCException("msg.hexCharacters",
                 getParmName(tagName), number + "");
         ex.setTagName(tagName);
         throw ex;
      } else {
         // Only uppercase hex digits match, so with number 4 "00FF" passes and "00ff" fails.
         Pattern p = Pattern.compile("^[0-9A-F]{" + String.valueOf(number) + "}$");
         Matcher m = p.matcher(value);
         boolean b = m.matches();
         if (!b) {
            CCException ex = new CCException("msg.hexCharacters",
                    getParmName(tagName), number + "");
            ex.setTagName(tagName);
            throw ex;
         }
      }
   }

   /** Trims string values in attribute list with tag names in the provided array. */
   public void trimValues(String[] tagNames) {
      assert tagNames != null;

      for (int i = 0; i < tagNames.length; i++) {
         trimValue(tagNames[i]);
      }
   }

   /** Trims string value in attribute list with provided tag name. */
   public void trimValue(String tagName) {
      assert tagName != null;
      String value = (String) attribs.get(tagName);

      if (value == null) {
         return;
      }

      // Writes the trimmed value back under the same tag; missing values are left absent.
      attribs.put(tagName, value.trim());
   }

   /**
    * Looks up the localized label used in every message; the replacement label, when set, wins
    * over the given tag.
    */
   public String getParmName(String tagName) {
      ResourcesFactory rf = ResourcesFactory.getInstance();
      if (nameReplacement != null) {
         tagName = nameReplacement;
      }
      // the localized label is stored under "tagName." + tagName
      return rf.getMessageString("tagName." + tagName);
   }

   /**
    * Check the startTime, endTime, and duration information associated with the workflow milestone schedule.
    **/
   public void checkWorkflowMilestoneSchedules() throws CCException {
      // make sure either duration or a time range is filled out
      boolean validDurationScheduleSpecified = checkWorkflowMilestoneDuration();
      // Both helpers always run, duration first, and either may throw; each also writes its
      // normalized values back.
      boolean validTimeScheduleSpecified = checkWorkflowMilestoneTimeRanges();

      // At least one complete duration pair or one complete time range must be given.
      if (!validDurationScheduleSpecified && !validTimeScheduleSpecified) {
         CCException ex = new CCException("msg.durationOrTimeRangeRequired");

         ex.setTagName("nsrStart");
         throw ex;
      }
   }

   /**
    * Replaces empty input-mask text such as "  :  " with null, so the later checks treat the field
    * as not given.
    */
   private void checkForNull(String tagName) {
      String time = (String) attribs.get(tagName);
      if (time != null && (time.equals("_  :  :  ") || time.equals("_ :  ") || time.equals("  :  ") || time.equals("   :  :  "))) {
         attribs.put(tagName, null);
      }
   }
   
   /**
    * Returns true when a usable min/max pair was given; a pair of zero durations counts as not
    * given.
    */
   private boolean checkWorkflowMilestoneDuration() throws CCException {
      boolean validDurationScheduleSpecified = false;

      checkForNull("dMin");
      checkForNull("dMax");

      String minDuration = checkDuration("dMin");
      String maxDuration = checkDuration("dMax");

      if (minDuration != null && minDuration.equals("000:00:00") && maxDuration != null && maxDuration.equals("000:00:00")) {
         minDuration = null;
         maxDuration = null;
      }

      if (minDuration != null && minDuration.equals("000:00:00") && maxDuration != null && maxDuration.equals("   :  :  ")) {
         minDuration = null;
         maxDuration = null;
      }

      // A minimum without a nonzero maximum is reported on "dMax", including min "000:00:00" with
      // no max.
      if (minDuration != null && (maxDuration == null || maxDuration.equals("000:00:00"))) {
         CCException ex = new CCException("msg.RequiredField", getParmName("dMax"));

         ex.setTagName("dMax");
         throw ex;
      }

      // A maximum without a minimum gets a zero minimum, so max "002:00:00" alone becomes the
      // range 000:00:00 to 002:00:00.
      if (maxDuration != null && !maxDuration.equals("000:00:00") && minDuration == null) {
         minDuration = "000:00:00";
      }

      // store the normalized durations, even if null

      attribs.put("dMin", minDuration);
      attribs.put("dMax", maxDuration);

      // As in checkSlaDuration, the fixed-width text must compare strictly greater for the
      // maximum.
      if (minDuration != null && maxDuration != null) {
         if (0 >= maxDuration.compareTo(minDuration)) {
            CCException ex = new CCException("msg.InvalidDurationPair");

            ex.setTagName("dMin");
            throw ex;

         }
         validDurationScheduleSpecified = true;
      }

      return validDurationScheduleSpecified;
   }
   
   /**
    * Like checkSlaTimeRanges but with hours up to 99, no overnight wrap within a range, and a
    * fixed day offset of "0" for the cross-range check.
    */
   private boolean checkWorkflowMilestoneTimeRanges() throws CCException {

      boolean validTimeScheduleSpecified = false;

      checkForNull("nsrStart");
      checkForNull("nsrEnd");
      checkForNull("nerStart");
      checkForNull("nerEnd");
      String nsrStartTime = (String) attribs.get("nsrStart");
      nsrStartTime = nsrStartTime != null ? nsrStartTime.trim() : "";
      String nsrEndTime = (String) attribs.get("nsrEnd");
      nsrEndTime = nsrEndTime != null ? nsrEndTime.trim() : "";
      String nerStartTime = (String) attribs.get("nerStart");
      nerStartTime = nerStartTime != null ? nerStartTime.trim() : "";
      String nerEndTime = (String) attribs.get("nerEnd");
      nerEndTime = nerEndTime != null ? nerEndTime.trim() : "";

      // Passed to checkTime so hours 0 to 99 are accepted for these fields.
      int maxValueForHour = 99;

      if (!nsrStartTime.equals("")) {
         String time = checkTime("nsrStart", maxValueForHour);

         attribs.put("nsrStart", time);
      }

      if (!nsrEndTime.equals("")) {
         String time = checkTime("nsrEnd", maxValueForHour);

         attribs.put("nsrEnd", time);
      }

      if (!nerStartTime.equals("")) {
         String time = checkTime("nerStart", maxValueForHour);

         attribs.put("nerStart", time);
      }

      if (!nerEndTime.equals("")) {
         String time = checkTime("nerEnd", maxValueForHour);

         attribs.put("nerEnd", time);
      }

      if (nsrStartTime.equals("") && !nsrEndTime.equals("")) {
         CCException ex = new CCException("msg.TimeRangeMissingStartTime");

         ex.setTagName("nsrStart");
         throw ex;
      }

      if (!nsrStartTime.equals("") && nsrEndTime.equals("")) {
         CCException ex = new CCException("msg.TimeRangeMissingEndTime");

         ex.setTagName("nsrEnd");
         throw ex;
      }

      if (nerStartTime.equals("") && !nerEndTime.equals("")) {
         CCException ex = new CCException("msg.TimeRangeMissingStartTime");

         ex.setTagName("nerStart");
         throw ex;
      }

      if (!nerStartTime.equals("") && nerEndTime.equals("")) {
         CCException ex = new CCException("msg.TimeRangeMissingEndTime");

         ex.setTagName("nerEnd");
         throw ex;
      }

      if (!nsrStartTime.equals("")) {
         String startTime = checkTime("nsrStart", maxValueForHour);
         String endTime = checkTime("nsrEnd", maxValueForHour);

         // Two-digit "HH:mm" text compares in numeric order, so "10:00" after "09:30" passes,
         // while 22:00 to 02:00 fails because ranges may not wrap.
         if (0 >= endTime.compareTo(startTime)) {
            CCException ex = new CCException("msg.InvalidWorkflowTimeRange");

            ex.setTagName("nsrStart");
            throw ex;
         }
         validTimeScheduleSpecified = true;
         attribs.put("nsr", " ");
      }

      if (!nerStartTime.equals("")) {
         String startTime = checkTime("nerStart", maxValueForHour);
         String endTime = checkTime("nerEnd", maxValueForHour);

         if (0 >= endTime.compareTo(startTime)) {
            CCException ex = new CCException("msg.InvalidWorkflowTimeRange");

            ex.setTagName("nerStart");
            throw ex;
         }
         validTimeScheduleSpecified = true;
         attribs.put("ner", " ");

      }


      // compare the start and end ranges when all four times are set
      if ((nsrStartTime.equals("") || nsrEndTime.equals("")) || (nerStartTime.equals("") || nerEndTime.equals(""))) {
         // nothing to compare, some time values are empty
      } else {
         String srStartTime = checkTime("nsrStart", maxValueForHour);
         String srEndTime = checkTime("nsrEnd", maxValueForHour);
         String erStartTime = checkTime("nerStart", maxValueForHour);
         String erEndTime = checkTime("nerEnd", maxValueForHour);

         // Hours above 23 reach Calendar, which is lenient by default and rolls them into later
         // days, so "30:00" lands at 06:00 the next day.
         checkSlaEndTimeRange("0", srStartTime, srEndTime, erStartTime, erEndTime);

      }

      return validTimeScheduleSpecified;
   }

   /**
    * The value must be exactly "dd:dd:dd" and a valid 24-hour clock time; a blank or missing value
    * passes.
    */
   public void checkTimeInterval(String tagName) throws CCException {
      String time = (String) attribs.get(tagName);
      if ((time != null) && !(time.trim().length() == 0)) {
         try {
            // The non-lenient parse rejects "25:00:00", and the pattern below rejects "1:30:00",
            // which the parser alone would accept.
            sdf.parse(time);

            String re1 = "(\\d)";	// Any Single Digit 1
            String re2 = "(\\d)";	// Any Single Digit 2
            String re3 = "(:)";	// Colon 1
            String re4 = "(\\d)";	// Any Single Digit 3
            String re5 = "(\\d)";	// Any Single Digit 4
            String re6 = "(:)";	// Colon 2
            String re7 = "(\\d)";	// Any Single Digit 5
            String re8 = "(\\d)";	// Any Single Digit 6

            // the format must also be exactly HH:mm:ss
            Pattern p = Pattern.compile(re1 + re2 + re3 + re4 + re5 + re6 + re7 + re8, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
            Matcher m = p.matcher(time);
            boolean matches = m.matches();
            if (!matches) {
               throw new Exception("invalid characters"); 
            }

         } catch (Exception pe) {
            CCException ex = new CCException("msg.InvalidTimeIntervalString",
                    getParmName(tagName));
            ex.setTagName(tagName);
            throw ex;
         }
      } else {
         return;
      }
   }

   /**
    * Only the value "false" triggers the agent limit test; a limit of 0 fails, and any other
    * exception, including a missing value, also yields msg.serverCantBeMonitored.
    */
   public void checkCanBeManaged(String tagName) throws CCException {
      String trueFalse = (String) attribs.get(tagName);
      try {
         if (trueFalse.equals("false")) {
            if ((ControlCenterProxy.getAgent().getManagedNodeLimit() == 0)) {
               throw new Exception("server cannot be monitored");
            }
         }
      } catch (Exception e) {
         // A CCException from the proxy is passed on unchanged instead of being replaced by the
         // generic message.
         if (e instanceof CCException) {
            throw (CCException) e;
         }
         CCException ex = new CCException("msg.serverCantBeMonitored",
                 getParmName(tagName));
         ex.setTagName(tagName);
         throw ex;
      }
   }

   /**
    * Same pattern as checkCanBeManaged, using the configuration node limit and its own message
    * key.
    */
   public void checkCanBeConfigurationManaged(String tagName) throws CCException {
      String trueFalse = (String) attribs.get(tagName);
      try {
         if (trueFalse.equals("false")) {
            if ((ControlCenterProxy.getAgent().getConfigurationNodeLimit() == 0)) {
               throw new Exception("server cannot be configuration managed");
            }
         }
      } catch (Exception e) {
         if (e instanceof CCException) {
            throw (CCException) e;
         }
         CCException ex = new CCException("msg.serverCantBeConfigurationManaged",
                 getParmName(tagName));
         ex.setTagName(tagName);
         throw ex;
      }
   }

   /**
    * Any mobile device value other than "None" (in any case) requires "servers" to be View or
    * Manage and "alerts" to be Manage; the exception carries no tag name.
    */
   public void checkServersGroupsAlertsNotNone(String tagName) throws
           CCException {
      String mobileDevice = (String) attribs.get(tagName);
      /**
       * A mobile device setting other than None requires servers to be View or Manage and alerts to be Manage
       */

      if (!mobileDevice.equalsIgnoreCase("None")) {
         String serversGroups = (String) attribs.get("servers");
         String alerts = (String) attribs.get("alerts");
         if (!serversGroups.equalsIgnoreCase("View") && !serversGroups.equalsIgnoreCase("Manage")) {
            throw new CCException("msg.serversGroupsAlertsCantBeNone");
         }

         if (!alerts.equalsIgnoreCase("Manage")) {
            throw new CCException("msg.serversGroupsAlertsCantBeNone");

         }

      }
   }

   /**
    * A "manage" setting fails when a first server group or a first visibility group is present
    * under its indexed key.
    */
   public void checkOnlyUnrestrictedCanManageDvg(String tagName) throws CCException {
      String dvgSetting = (String) attribs.get(tagName);
      if (dvgSetting.equalsIgnoreCase("manage")) {
         String server = (String) attribs.get("serverGroups.serverGroup[0]");
         String dvg = (String) attribs.get("visibilityGroups.visibilityGroup[0]");
         if (server != null || dvg != null) {
            throw new CCException("msg.dvgCantBeManage");
         }
      }
   }

   /**
    * Expects a non-null value; a bare number from 0 to 255 counts as an address, so "12" is true
    * and "300" falls through to the host-name test.
    */
   public boolean couldBeRawIPAddress(String ipaddress) {
      // a single number from 0 to 255
      if (ipaddress.indexOf(".") == -1) {
         try {
            int ip = Integer.parseInt(ipaddress);
            if (ip > -1 && ip < 256) {
               return true;
            }
         } catch (NumberFormatException ignored) {
         }
      }
      // no dots or colons, so a plain host name
      if (ipaddress.indexOf(".") == -1 && ipaddress.indexOf(":") == -1) {
         return false;
      }
      // colons mean an IPV6 address
      if (ipaddress.indexOf(":") != -1) {
         return true;
      }

      for (int i = 0; i < ipaddress.length(); i++) { // loop across ipaddress
         for (int j = 0; j < VALID_IPV4_CHARS.length(); j++) {
            String check = VALID_IPV4_CHARS.substring(j, j + 1);
            if (check.equals(ipaddress.substring(i, i + 1).toUpperCase())) {
               break;
            }
            // no match
            if (j == VALID_IPV4_CHARS.length() - 1) {
               return false;
            }
         }// end of j loop
      }// end of i loop

      return true; // only digits and dots
   }

   /**
    * Stores the cleaned address in attribs but returns the value as it was before cleaning; blank
    * or missing values are left alone.
    */
   public String cleanUpIPAddressValue(String tagName, boolean keepExternal) {
      assert tagName != null;
      String ipaddress = (String) attribs.get(tagName);
      if ((ipaddress != null) && !(ipaddress.trim().equals(""))) {
         attribs.put(tagName, cleanUpIPAddress(ipaddress, keepExternal));
      }
      return ipaddress;
   }




   /**
    * Only values that look like literal addresses are rewritten, dispatched on the address family
    * InetAddress reports; anything else comes back unchanged.
    */
   public String cleanUpIPAddress(String ipaddress, boolean keepExternal) {
      if (couldBeRawIPAddress(ipaddress)) {
         InetAddress inet;
         try {
            inet = InetAddress.getByName(ipaddress);
            if (inet instanceof Inet4Address) {
               return cleanUpIPV4Address(ipaddress, keepExternal);
            } else if (inet instanceof Inet6Address) {
               return cleanUpIPV6Address(ipaddress, keepExternal);
            } else {
               return ipaddress;
            }
         } catch (UnknownHostException e) {
            // unresolvable, leave the value unchanged
            return ipaddress;
         }
      }
      return ipaddress;
   }

   /**
    * Drops leading zeros from each part and, unless keepExternal is set, expands short forms to
    * four parts; any non-numeric part returns the input unchanged.
    */
   private String cleanUpIPV4Address(String ipaddress, boolean keepExternal) {
      String[] temp = ipaddress.split("\\."); // string should be in form "###.###.###.###"
      StringBuffer sb = new StringBuffer();
      try {
         if (temp.length == 4 || keepExternal) {
            for (int i = 0; i < temp.length; i++) {
               sb.append(Integer.parseInt(temp[i]) + ".");
            } // end of i==0 to number of tokens
         } else {
            if (temp.length == 3) {
               sb.append(Integer.parseInt(temp[0]) + ".");
               sb.append(Integer.parseInt(temp[1]) + ".0.");
               sb.append(Integer.parseInt(temp[2]) + ".");
            } else if (temp.length == 2) {
               sb.append(Integer.parseInt(temp[0]) + ".0.0.");
               sb.append(Integer.parseInt(temp[1]) + ".");
            } else // must just be last octet, first 3 are 0
            {
               sb.append("0.0.0.");
               sb.append(Integer.parseInt(temp[0]) + ".");
            }
         }

         // Removes the trailing dot left after the last appended part.
         sb.setLength(sb.length() - 1);
         return sb.toString();
      } catch (NumberFormatException ignored) {
         return ipaddress;
      }

   }

   /**
    * Expands "::" into explicit zero segments unless keepExternal is set, and strips leading zeros
    * from segments that parse as decimal.
    */
   private String cleanUpIPV6Address(String ipaddress, boolean keepExternal) {
      String zeroColon = "0:0:0:0:0:0:0:";
      int insert = 0;
      boolean filled = false;
      String[] temp = ipaddress.split(":", -1); // string should be in form "A:B:C:D:E:F:G:H", each segment 0 - FFFF hex
      // For "fe80::1" split gives three parts, so insert is (9 - 3) * 2 = 12 characters,
      // "0:0:0:0:0:0:", giving "fe80:0:0:0:0:0:0:1".
      insert = (9 - temp.length) * 2; // number of characters of "0:" needed to fill the missing segments

      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < temp.length; i++) {
         if (!temp[i].equals("")) { // we have a value here 
            try {
               // A segment such as "0010" becomes "10", while a hex segment such as "fe80" fails
               // parseInt and is kept as is.
               sb.append(Integer.parseInt(temp[i]) + ":");
            } catch (NumberFormatException nfe) {
               // not a decimal number, keep the hex segment as is
               sb.append(temp[i] + ":");
            }
         } else {
            // With keepExternal each empty part becomes a lone ':', so "fe80::1" comes back as
            // "fe80::1".
            if (keepExternal) {
               sb.append(":"); // no way to know how many segments are missing

            } else if (!filled) {
               sb.append(zeroColon.substring(0, insert));
               filled = true;
            } else {
               sb.append("0:"); // a leading or trailing gap splits into extra empty parts
            }
         }
      } // end of i==0 to number of tokens
      // Drops the trailing ':' after the last segment; "::1" expands to "0:0:0:0:0:0:0:1" through
      // the fill plus one extra "0:".
      sb.setLength(sb.length() - 1);
      return sb.toString();
   }
}
