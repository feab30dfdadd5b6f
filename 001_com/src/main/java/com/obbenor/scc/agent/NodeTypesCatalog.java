package com.obbenor.scc.agent;

import java.util.HashSet;
import java.util.Set;

/**
 * Stores information about all possible node types.
 */
public class NodeTypesCatalog
{
  /**
   * Ids 0..8 index the name arrays below. System ids 66, 98 and 99 have no entries there.
   */
  public final static int CC = 0;
  public final static String CC_STR = Integer.toString(CC);

  public final static int CD = 1;
  public final static String CD_STR = Integer.toString(CD);

  public final static int CE = 2;
  public final static String CE_STR = Integer.toString(CE);

  public final static int GIS = 3;
  public final static String GIS_STR = Integer.toString(GIS);

  public final static int FTP = 4;
  public final static String FTP_STR = Integer.toString(FTP);

  public final static int CX = 5;
  public final static String CX_STR = Integer.toString(CX);

  public final static int ADHOC = 6;
  public final static String ADHOC_STR = Integer.toString(ADHOC);

  public final static int MQMFT = 7;
  public final static String MQMFT_STR = Integer.toString(MQMFT);

  public final static int SSP = 8;
  public final static String SSP_STR = Integer.toString(SSP);

  public final static int CONTROL_CENTER_EVENT_REPOSITORY = 98;

  public final static int CONTROL_CENTER_WEB_CLIENT = 99;

  public final static int COGNOS = 66;

  /**
   * Holds string ids, so lookups must use the string form, e.g. "5" for CX.
   */
  public static final Set<String> MQ_NODE_TYPES= new HashSet<String>();
  static 
  {
	  MQ_NODE_TYPES.add(NodeTypesCatalog.ADHOC_STR);
	  MQ_NODE_TYPES.add(NodeTypesCatalog.CX_STR);
	  MQ_NODE_TYPES.add(NodeTypesCatalog.MQMFT_STR);
	  MQ_NODE_TYPES.add(NodeTypesCatalog.SSP_STR);
  }

  /**
   * Unlike isLegacy(), this set also contains CC ("0").
   */
  public static final Set<String> LEGACY_NODE_TYPES= new HashSet<String>();
  static 
  {
	  LEGACY_NODE_TYPES.add(NodeTypesCatalog.CC_STR);
	  LEGACY_NODE_TYPES.add(NodeTypesCatalog.CD_STR);
	  LEGACY_NODE_TYPES.add(NodeTypesCatalog.CE_STR);
	  LEGACY_NODE_TYPES.add(NodeTypesCatalog.GIS_STR);
	  LEGACY_NODE_TYPES.add(NodeTypesCatalog.FTP_STR);
	  LEGACY_NODE_TYPES.add(NodeTypesCatalog.CX_STR);
	  LEGACY_NODE_TYPES.add(NodeTypesCatalog.ADHOC_STR);
	  LEGACY_NODE_TYPES.add(NodeTypesCatalog.MQMFT_STR);
	  LEGACY_NODE_TYPES.add(NodeTypesCatalog.SSP_STR);
  }

  /**
   * @param type to check - type int 
   * @return type boolean - true if legacy, false otherwise
   */
  public static boolean isLegacy(int type)
  {
      boolean answer;

      // The literals match the constants CD (1) through SSP (8) and must change with them.
      switch(type)
      {
          case 1: // Sterling Connect:Direct
          case 2: // Sterling Connect:Enterprise
          case 3: // B2Bi/SFG
          case 4: // File Transfer Protocol
          case 5: // Sterling Connect:Express
          case 6: // IBM QuickFile ;
          case 7: // MQ MFT
          case 8: // SSP
              answer = true;
              break;
          default:
              answer = false;
       }

       return answer;
   }

   /**
    * @param type to check - type int
    * @return type boolean - true if system, false otherwise
    */
   public static boolean isSystem(int type)
   {
       boolean answer;

       switch(type)
       {
           case 0: // V04 Sterling Control Center
           case 66: // Cognos
           case 98: // Control Center Event Repository
           case 99: // Control Center Web Client
               answer = true;
               break;
           default:
               answer = false;
       }

       return answer;
   }

   /**
    * @param type to check - type int
    * @return type boolean - true if OSA, false otherwise
    */
   public static boolean isOSA(int type)
   {
       // True for any id that is neither legacy nor system, including unknown ones such as 9 or
       // -1.
       return !isLegacy(type) && !isSystem(type);
   }

   public static String getTypeShortName(int typeId)
   {
      // Linear search; an unknown id returns null.
      for (int i = 0; i < nodeTypeIds.length; i++)
      {
         if (typeId == nodeTypeIds[i])
            return nodeTypeShortNames[i];
      }
      return null;
   }

   /**
    * Returns the array index, which equals the type id because nodeTypeIds[i] == i. The match
    * ignores case, e.g. "qf" gives 6. An unknown name gives 0 (CC), and a null name throws.
    */
   public static int getTypeFromShortName(String shortName)
   {
      for (int i = 0; i < nodeTypeShortNames.length; i++)
      {
         if (shortName.equalsIgnoreCase(nodeTypeShortNames[i]))
            return i;
      }
      return 0; // default
   }

   // long names
   public static final String[] nodeTypes =
   { "V04 Sterling Control Center", // system : cc //$NON-NLS-1$
   "Sterling Connect:Direct", // legacy CD //$NON-NLS-1$
   "Sterling Connect:Enterprise", // legacy CE //$NON-NLS-1$
   "Sterling B2B Integrator", // legacy GIS //$NON-NLS-1$
   "File Transfer Protocol", // legacy FTP //$NON-NLS-1$
   "Sterling Connect:Express", // legacy CX //$NON-NLS-1$
   "IBM QuickFile", // legacy QF //$NON-NLS-1$
   "MQ MFT", // legacy MQ MFT //$NON-NLS-1$
   "Sterling Secure Proxy", // legacy SSP //$NON-NLS-1$
   };

   // abbreviations
   public static final String[] nodeTypesAbbr =
   { "CC", "CD", "CE", "GIS", "FTP", "CX", "ADHOC", "MQMFT", "SSP", "FILE_AGENT" }; //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$

   // numeric ids
   public final static int[] nodeTypeIds =
   { CC, // V04 Sterling Control Center
         CD, // Sterling Connect:Direct
         CE, // Sterling Connect:Enterprise
         GIS, // B2B Integrator
         FTP, // File Transfer Protocol
         CX, // Sterling Connect:Express
         ADHOC, // IBM QuickFile
         MQMFT, // MQ MFT
         SSP// SSP
   };

   // short names, matched by getTypeShortName and getTypeFromShortName
   private static final String[] nodeTypeShortNames =
   { "CC", "CD", "CE", "B2Bi/SFG", "FTP", "CX", "QF", "MQ MFT", "SSP" };

   public static boolean isValid(int nodeType)
   {
      // The valid range is 0..nodeTypes.length-1, i.e. 0..8. Adding a type means growing nodeTypes
      // too.
      if (nodeType > nodeTypes.length - 1)
         return false;
      if (nodeType < 0)
         return false;
      return true;
   }

   public static boolean isValid(String nodeTypeStr)
   {
      int nodeType = -1;
      try
      {
         // Any parse failure, including a null string, maps to -1 and so to false.
         nodeType = Integer.parseInt(nodeTypeStr);
      }
      catch (Throwable t)
      {
         nodeType = -1;
      }
      return isValid(nodeType);
   }
}
