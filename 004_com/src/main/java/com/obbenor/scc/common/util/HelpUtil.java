/*
 * Rewrites entries in a properties file's raw text with values pulled from markup documents stored
 * in zip archives. main loads the properties file twice, once as Properties for key lookups and
 * once as a plain string to edit. It treats every file in a directory as a zip and extracts one
 * map per markup entry. Each map is then folded into the string. In each map, platform, section
 * and id form a key prefix, and format, default, desc and parmdesc complete the full keys. Only
 * keys already present in the loaded Properties are replaced, and the file is written once at the
 * end.
 */
package com.obbenor.scc.common.util;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.common.util.ZipUtil;
import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * HelpUtil provides methods to update tool tips and help text.  Takes something for instance a zip file <br>
 * or folder and updates and existing properties file.
 *
 */
public class HelpUtil
{
  private static final ResourcesFactory rf = ResourcesFactory.getInstance();

  public static final String SECTION_XPATH = "/reference/@otherprops";
  public static final String PLATFORM_XPATH = "/reference/@platform";
  public static final String FORMAT_XPATH = "/reference/refbody/section/sl/sli/text()";
  public static final String DEFAULT_XPATH = "/reference/refbody/section/p[@otherprops='Default']";
  public static final String DESC_XPATH = "/reference/shortdesc";
  public static final String PARMDESC_XPATH = "/reference/titlealts/navtitle";
  public static final String ID_XPATH = "/reference/title";

  public static final String SECTION = "section";
  public static final String PLATFORM = "platform";
  public static final String FORMAT = "format";
  public static final String DEFAULT = "default";
  public static final String DESC = "desc";
  public static final String PARMDESC = "parmdesc";
  public static final String ID = "id";
  public static final String BR = "<br>";
  public static final String KEY_DELIM = ".";

  public static final String TOOLTIP_FILE_ENC = "UTF8";
  public static final String LESS_THAN = "<";
  public static final String LEFT_BRACKET = "[";
  public static final String RIGHT_BRACKET = "]";

  private static final char DASH = '-';
  private static final char ALT_DASH = 8212;
  private static final char ALT_DASH_2 = 151;
  private static final char ALT_DASH_3 = 150;
  private static final char ALT_DASH_4=8211;
  private static final char ALT_DASH_5=8209;

  /**
   * Each character in this array is mapped to DASH in a value before it is written, through
   * replaceCharsInStr.
   */
  private static final char[] ALT_DASHES = { ALT_DASH, ALT_DASH_2, ALT_DASH_3, ALT_DASH_4, ALT_DASH_5 };

  public static void main(String args[])
  {
    try
    {
      // args[1] is the properties file and args[0] the directory of zips; a missing argument
      // throws ArrayIndexOutOfBoundsException, which the catch below prints.
      String propsFileName = args[1];
      Properties props = FileUtil.getProperties(propsFileName);
      String fileStr = FileUtil.readFile(propsFileName);
      File dir = new File(args[0]);
      // listFiles returns null when args[0] is not a directory, so the loop then fails with a
      // NullPointerException that is caught and printed. No filter is applied, so every listed
      // file is read as a zip.
      File[] files = dir.listFiles();

      for (int i = 0; i < files.length; i++)
      {
        List<Map<String, String>> list = getToolTipEntriesFromZipFile(files[i].getAbsolutePath());
        // fileStr is threaded through every call so that edits from earlier zips carry into later
        // ones. props is not updated, so lookups always see the values originally on disk.
        fileStr = updateHelpProperties(list, props, fileStr);
      }
      // Reached only when every zip was processed without an exception; any failure above skips
      // the write and leaves the file unchanged.
      FileUtil.writeToFile(propsFileName, fileStr);
      System.out.println("Updated:" + propsFileName + " sucessfully.");
      System.out.println("Make sure to check in updated file into cvs");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Each zip entry that contains markup becomes one map of section, platform, parmdesc, desc, default, format
   * and id. A value is null when its node is absent, except format, which is empty when nothing
   * matches.
   */
  public static List<Map<String, String>> getToolTipEntriesFromZipFile(String zipFile)
  {
    List<Map<String, String>> xmlEntries = new ArrayList<Map<String, String>>();

    // Each element is itself a list of strings, as the casts below require.
    List entries = ZipUtil.readZipEntries(zipFile, TOOLTIP_FILE_ENC);

    for (Iterator iterator = entries.iterator(); iterator.hasNext();)
    {
      List entryList = (List) iterator.next();

      for (Iterator iterator2 = entryList.iterator(); iterator2.hasNext();)
      {
        String entryVal = (String) iterator2.next();

        try
        {
          // Entries with no '<' at all are skipped and produce no map.
          if (entryVal.indexOf(LESS_THAN) >= 0)
          {
            // Text before the first '<' is dropped so the parser starts at markup, e.g.
            // "x<reference>" becomes "<reference>".
            if (!entryVal.startsWith(LESS_THAN))
              entryVal = entryVal.substring(entryVal.indexOf(LESS_THAN), entryVal.length());

            Document doc = XMLUtil.getDocument(entryVal, true);

            CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);

            Map<String, String> valsMap = new HashMap();

            String section = getXmlVal(SECTION_XPATH, xpathHelper, doc, 0);
            String platform = getXmlVal(PLATFORM_XPATH, xpathHelper, doc, 0);
            String parmDesc = getXmlVal(PARMDESC_XPATH, xpathHelper, doc, 0);
            String desc = getXmlVal(DESC_XPATH, xpathHelper, doc, 0);
            String def = getXmlVal(DEFAULT_XPATH, xpathHelper, doc, 0);
            String format = getAllXmlValForNode(FORMAT_XPATH, xpathHelper, doc);
            String id = getXmlVal(ID_XPATH, xpathHelper, doc, 0);
            // A section "net" becomes "[net]". A null section stays null and later appears as
            // "null" in the key prefix.
            if (section != null)
              section = LEFT_BRACKET + section + RIGHT_BRACKET;

            valsMap.put(SECTION, section);
            valsMap.put(PLATFORM, platform);
            valsMap.put(PARMDESC, parmDesc);
            valsMap.put(DESC, desc);
            valsMap.put(DEFAULT, def);
            valsMap.put(FORMAT, format);
            valsMap.put(ID, id);

            xmlEntries.add(valsMap);
          }
        }
        catch (ComponentException e)
        {
          e.printStackTrace();
        }
      }
    }
    return xmlEntries;
  }

  /**
   * The order of VALUE_KEYS is the order in which setValsInProps replaces values. The order of
   * KEY_COMPS fixes the key prefix as platform, section, id.
   */
  public static List<String> VALUE_KEYS = new ArrayList<String>();
  public static List<String> KEY_COMPS;
  static
  {
    VALUE_KEYS.add(FORMAT);
    VALUE_KEYS.add(DEFAULT);
    VALUE_KEYS.add(DESC);
    VALUE_KEYS.add(PARMDESC);
    KEY_COMPS = new ArrayList<String>();
    KEY_COMPS.add(PLATFORM);
    KEY_COMPS.add(SECTION);
    KEY_COMPS.add(ID);
  }

  /**
   * Replaces the entries in the properties file text with the values read from the help entries.
   * Keys are built as platform.section.id.valueKey
   */
  public static String updateHelpProperties(List<Map<String, String>> list, Properties props, String fileStr)
  {
    for (int i = 0; i < list.size(); i++)
    {
      Map<String, String> map = list.get(i);
      fileStr = setValsInProps(props, map, fileStr);
    }
    return fileStr;
  }

  private static String getKeyPrefix(Map<String, String> map)
  {
    StringBuilder keyPrefixSb = new StringBuilder();

    // Null components are appended as "null" by StringBuilder. Platform "win", section "[net]" and
    // id "Port" give "win.[net].Port.".
    for (Iterator<String> iterator = KEY_COMPS.iterator(); iterator.hasNext();)
    {
      keyPrefixSb.append(map.get(iterator.next()));
      keyPrefixSb.append(KEY_DELIM);
    }

    return keyPrefixSb.toString();
  }

  private static String setValsInProps(Properties props, Map<String, String> map, String fileStr)
  {
    // Example: a desc value under prefix "win.[net].Port." is looked up as key
    // "win.[net].Port.desc".
    String keyPrefix = getKeyPrefix(map);
    for (Iterator<String> iterator = VALUE_KEYS.iterator(); iterator.hasNext();)
    {
      String key = iterator.next();
      String value = map.get(key);

      key = keyPrefix + key;
      // A key missing from props or a null value leaves the text untouched; the full key is
      // printed so unmatched entries can be spotted.
      if (props.containsKey(key) && value != null)
      {
        // Newlines become <br> so a multi-line value stays on one properties line.
        value = value.replace("\n", BR);
        value = replaceCharsInStr(ALT_DASHES, DASH, value);

        String prop = props.getProperty(key);
        // This rebuilt entry is used only when the key is not found in the raw text, in which case
        // the replace below usually matches nothing.
        String oldEntry = key + "=" + prop;
        String newEntry = key + "=" + value;

        // The old entry is cut from the raw text, not rebuilt from props, so it matches the file's
        // own spacing and escapes. The entry ends at the next line break or the end of the text.
        int indexOfKey = fileStr.indexOf(key);
        if (indexOfKey != -1)
        {
          int endOfEntry = fileStr.indexOf('\n', indexOfKey);
          if (endOfEntry == -1)
            endOfEntry = fileStr.length();
          if (endOfEntry > 0 && fileStr.charAt(endOfEntry - 1) == '\r')
            endOfEntry--; // a CRLF line ends before its \r
          oldEntry = fileStr.substring(indexOfKey, endOfEntry);
        }

        // String.replace works literally and swaps every occurrence of oldEntry, not just the
        // first.
        fileStr = fileStr.replace(oldEntry, newEntry);
      }
      else
        System.out.println("" + key);
    }

    return fileStr;
  }

  private static String replaceCharsInStr(char[] charsToReplace, char newValue, String origStr)
  {
    String str = origStr;
    for (int i = 0; i < charsToReplace.length; i++)
    {
      str = str.replace(charsToReplace[i], newValue);
    }
    return str;
  }

  /**
   * Returns the trimmed DOM node value of the match at itemNum, or null when nothing matches or
   * the node carries no value.
   */
  public static String getXmlVal(String xPath, CachedXPathHelper xpathHelper, Document doc, int itemNum)
  {
    String val = null;
    Node test = xpathHelper.getNode(xPath, doc, itemNum);
    if (test != null)
    {
      val = test.getNodeValue();
      if (val != null)
        val = val.trim();
    }
    return val;
  }

  /**
   * Same lookup done through the full node list, with the value left untrimmed; an itemNum past
   * the list's end yields a null item and so a null result.
   */
  public static String getXmlValForNode(String xPath, CachedXPathHelper xpathHelper, Document doc, int itemNum)
  {
    String val = null;
    NodeList nodes = xpathHelper.getNodeList(xPath, doc);
    Node node = nodes.item(itemNum);
    if (node != null)
      val = node.getNodeValue();

    return val;
  }

  /**
   * Joins the values of all matches with <br>, so matches "a" and "b" give "a<br>b". No match
   * gives the empty string.
   */
  public static String getAllXmlValForNode(String xPath, CachedXPathHelper xpathHelper, Document doc)
  {
    StringBuilder sb = new StringBuilder();
    NodeList nodes = xpathHelper.getNodeList(xPath, doc);

    for (int i = 0; i < nodes.getLength(); i++)
    {
      Node node = nodes.item(i);
      if (node != null)
      {
        String nodeVal = node.getNodeValue();
        if (nodeVal != null)
        {
          sb.append(node.getNodeValue());
          if (nodes.getLength() > i + 1)
            sb.append(BR);
        }
      }
    }
    return sb.toString();
  }

}
