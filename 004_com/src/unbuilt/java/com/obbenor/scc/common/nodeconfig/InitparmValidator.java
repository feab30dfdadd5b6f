package com.obbenor.scc.common.nodeconfig;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Checks initparm values against rules read from the initparmValidation resource bundle.
 * Subclasses set prefix to choose the platform section of bundle keys, and set cSen for case
 * sensitivity.
 */
public class InitparmValidator
{
    /**
     * Put in front of the keyword to build the bundle key. With the empty default, lookups use the
     * bare lower-cased keyword.
     */
    protected String prefix = "";
    /**
     * When true, SELECTION literals must match case exactly. validateValue resets it from prefix
     * on every call.
     */
    protected boolean cSen = false;
    
    /**
     * Rule names are the first word of a bundle value, and validate dispatches on them. MEMBEROPT
     * is only read as a DSN argument.
     */
    static String DSN = "DSN";
    static String HEX = "HEX";
    static String NUMBER = "NUMBER";
    static String NUMBERX = "NUMBERX";
    static String NUMBERKM = "NUMBERKM";
    static String TIME  = "TIME";
    static String SELECTION = "SELECTION";
    static String RANGE = "RANGE";
    static String RANGEKM = "RANGEKM";
    static String STRING = "STRING";
    static String SPECIAL = "SPECIAL";
    static String FILE = "FILE";
    static String MEMBER = "MEMBER";
    static String MEMBEROPT = "MEMBEROPT";
    static String SHEX = "SHEX";
    
    

    /**
     * Stays null if the bundle is missing. Every lookup then fails and each keyword is reported as
     * not found.
     */
    static ResourceBundle resources = null;
    static ArrayList<String> unixCanBeBlank = new ArrayList<String>();
    static ArrayList<String> windowsCanBeBlank = new ArrayList<String>();
       
    
    /**
     * Collects the names whose rule text contains "SELECTION []", which is an empty selection
     * alternative. An empty alternative accepts a blank value.
     */
    static
    {
        try
        {
            resources = ResourceBundle.getBundle("initparmValidation");
            String k, v;
            Enumeration<String> gk = resources.getKeys();
            while (gk.hasMoreElements())
            {
                k = gk.nextElement();
                if (k.startsWith("UNIX."))
                {
                    v = resources.getString(k);
                    if (v.indexOf("SELECTION []") > -1)
                    {
                        // Strips the 5-character "UNIX." so the list holds bare names.
                        unixCanBeBlank.add(k.substring(5));
                    }
                }
            }
            // The first enumeration is used up, so the keys are fetched again.
            gk = resources.getKeys();
            while (gk.hasMoreElements())
            {
                k = gk.nextElement();
                if (k.startsWith("WIN."))
                {
                    v = resources.getString(k);
                    if (v.indexOf("SELECTION []") > -1)
                    {
                        // Strips the 4-character "WIN.".
                        windowsCanBeBlank.add(k.substring(4));
                    }
                }
            }
        
        }
        catch (MissingResourceException mre)
        {
            
        }
        catch (Exception ee)
        {
            ee.printStackTrace();
        }
    }

    
    public static void main(String[] args)
    {
        String[][] testparms =
        {
            {                    
                "TCP.LISTEN",
                "  TCP.LISTEN =((FD00:0:0:20CC::2,4193),- \r\n" + 
                "               (10.20.204.2,4199),- \r\n" + 
                "               (10.20.204.2,4099),- \r\n" + 
                "               (FD00:0:0:20CC::2,4098),- \r\n" + 
                "               (10.20.204.2,4097) ) \r\n"},
        }    ;
        
        
        InitparmValidatorZOS ipv = new InitparmValidatorZOS();
        for (int i = 0; i < testparms.length; i++)
        {
            
            String[] temp = testparms[i][1].split("\\/\\*", 2);
            Parameter p;
            if (temp.length > 1)
            {
                p = new Parameter(testparms[i][0], temp[0]);
                p.setValueSuffix("/*" + temp[1]);
            }
            else
            {
                p = new Parameter(testparms[i][0], testparms[i][1]);
            }
            
            System.out.println("Results: " + p.getName() + "=" + p.getValue() + " " + ipv.isValueOK(p));
            System.out.println(p.getName() + "=" + p.getFullValue());
        }
        
        testparms = new String[][]
        {
            {"max.age", "13"},
            {"max.age", "131313"},
        };
        testparms = new String[][]
        {
            {"ckpt.interval", "2M"},
            {"event.log", "all,CTRC"},
            {"name", "A234567890123456"}
        };
    }


    /** tries to validate the ACG Initparm value
     * 
     * @param p parameter to test 
     * @return true if value is valid, false otherwise
     */
    public boolean isValueOK(Parameter p)
    {
        // Passes "" rather than null, so a UNIX entry is still checked as if no parameter follows
        // it. Its value suffix must then be ":".
        return isValueOK(p,"");
    }
    
    
    /** tries to validate the ACG Initparm value, for UNIX will validate name prefix and value suffix as well
     * 
     * @param p parameter to test 
     * @param next the next line in the file
     * @return true if value is valid, false otherwise
     */
    public boolean isValueOK(Parameter p, String next)
    {    
        // The value is checked first. Because of &&, the prefix and suffix are checked only when
        // the value passes.
        boolean ret = validateValue(p);
        return ret && validatePrePostSuffix(p, next);
    }
    
    public static boolean canUnixValueBeBlank(String name)
    {
        return unixCanBeBlank == null ? false : unixCanBeBlank.contains(name);
    }

    public static boolean canWindowsValueBeBlank(String name)
    {
        return windowsCanBeBlank == null ? false : windowsCanBeBlank.contains(name);
    }


    
    /**
     * validates the name prefix and value suffix of a UNIX parameter to see if they are coded correctly
     * 
     * @param p parameter to test 
     * @param next the next line in the file 
     * @return true if pre and post-fix are valid, false otherwise
     */
    private boolean validatePrePostSuffix(Parameter p, String next)
    {
        // Only UNIX entries carry the ":" framing. Every other platform passes here.
        if (! prefix.equals("UNIX."))
        {
            return true;
        }
        
        // null means the caller has no following line, so the framing is not checked.
        if (next == null)
        {
            return true;
        }
        boolean value = false;
        // The next line counts as another parameter only if it is not a "#" comment and contains
        // "=". In that case this entry must end with the continuation ":\".
        if (next != null && !next.startsWith("#") && next.indexOf("=") != -1)
        {
            value = true;
        }

        
        String pre = p.getNamePrefix();
        String post = p.getValueSuffix();
             
        // After trimming, the name prefix must be exactly ":".
        if (! pre.trim().equals(":"))
        {
            return false;
        }

        if (value)
        {
            if (! post.trim().equals(":\\"))
            {
                return false;
            }
        }
        else
        {
            if (! post.trim().equals(":"))
            {
                return false;
            }
        }

        return true;
    }


    /**
     * validates the name suffix for a UNIX value to see if the UNIX continuation ":\" is coded correctly
     * 
     * @param p parameter to test 
     * @return true if the name suffix is valid, false otherwise
     */
    public boolean validateUNIXNameSuffix(Parameter p)
    {
        // Only UNIX names carry the ":\" continuation. Other platforms always pass.
        if (! prefix.equals("UNIX."))
        {
            return true;
        }

        String post = p.getNameSuffix();
          
        if (! post.trim().equals(":\\"))
        {
            return false;
        }

        return true;
    }

    
    
    
    /**
     * validates the Parameter value according to the definition found in the initparmValidation.properties Resource Bundle
     * 
     * @param p parameter to test 
     * @return true if value is valid, false otherwise
     */
    private boolean validateValue(Parameter p)
    {
        // If matchParens reports false, the value fails before any rule lookup.
        if (! p.matchParens())
        {
            return false;
        }
        
        String keyword = p.getName();
        String value = p.getValue();     
        String temp = "";

        
        try
        {
            // z/OS keys are upper-cased, and entries in OS390_RULES take precedence over the
            // bundle. Any lookup exception, such as a missing key or a null bundle, leaves temp
            // empty, so the keyword is reported as not found.
            if (prefix.equals("ZOS."))
            {
                // z/OS is case sensitive
                cSen = true;
                if (Initparms.OS390_RULES != null)
                {
                    temp = Initparms.OS390_RULES.getProperty(keyword.toUpperCase(), "");
                }
                if (temp.equals(""))
                {
                    temp = resources.getString(prefix + keyword.toUpperCase());
                }
            }
            else
            {
                // UNIX & Windows are not case sensitive
                cSen = false;
                temp = resources.getString(prefix + keyword.toLowerCase());
            }
        }
        catch (Exception ee)
        {}
      
        if (! temp.equals(""))
        {
            // A rule reads "NAME args" and is split at the first space. A rule with no args gets
            // "" as its args.
            String[] entry = temp.split(" ",2);
            
            if (entry.length == 1)
            {
                entry = new String[] {entry[0], ""};
            }
            
            // "]|" separates alternative argument lists. For example, "[a,b]|[c]" splits into
            // "[a,b" and "[c]", which become "a,b" and "c". A negative limit keeps trailing empty
            // pieces.
            String[] multi = entry[1].split("\\]\\|", -2);
            
            if (multi.length > 1)
            {
                for (int j = 0; j < multi.length; j++)
                {
                    if (!multi[j].equals("[") && !multi[j].equals("[]") )
                    {
                        multi[j] = multi[j].substring(1);
                        if (multi[j].endsWith("]"))
                        {
                            multi[j] = multi[j].substring(0, multi[j].length() -1);
                        }
                    }
                    else
                    {
                        // "[" or "[]" becomes "", an alternative that accepts an empty value.
                        multi[j] = "";
                    }
               
                }
            
                // The value passes if any one alternative passes.
                for (int j = 0; j < multi.length; j++)
                {
                    if (validate(p, entry[0], multi[j]))
                    {
                        return true;
                    }
                }
                
                return false;
            }
            
            // A single alternative is passed on exactly as written in the bundle.
            return validate(p, entry[0], entry[1]);
            
        }
        else
        {
            System.out.println("Keyword: " + keyword + " not found.");
            return false;
        }

    }
    
    
    /**
     * validates the Parameter value according to the definition found in the initparmValidation.properties Resource Bundle
     * 
     * @param p parameter to test 
     * @param rule named rule
     * @param values expected rules
     * 
     * @return true if value is valid, false otherwise
     */    
    private boolean validate(Parameter p, String rule, String values)
    {
        // pValue is the value to be tested
        String pValue = getFullValue(p);
                
        if (prefix.equals("UNIX."))
        {
            if (pValue != null && pValue.trim().equals(""))
            {
            }
        }
        // Remove parens from list
        if (pValue.startsWith("(") && pValue.endsWith(")"))
        {
            pValue = pValue.substring(1, pValue.length() - 1);
            
            String[] temp = new String[0];
            pValue = pValue.replaceAll(",", "\uffff" + " ");
            temp = pValue.split(" ", 0);
              
            pValue = "";
            for (int i = 0; i < temp.length; i++)
            {
                if (!temp[i].equals(""))
                {
                    int j = temp[i].indexOf("\uffff");
                    if (j > -1)
                    {
                        temp[i] = temp[i].substring(0, j);
                    }
                    pValue += temp[i];                    
                    if (i < temp.length - 1)
                    {
                        pValue += ",";
                    }
                }
            }
        }
        
        
        if (rule.equals(DSN))
        {
            return validataDSN(pValue, values);
        }
        else if (rule.equals(HEX))
        {
            return validateHEX(pValue, values);
        }
        else if (rule.equals(NUMBERX))
        {
            return validateNUMBERX(pValue, values);
        }
        else if (rule.equals(NUMBER))
        {
            return validateNUMBER(pValue, values);
        }
        else if (rule.equals(NUMBERKM))
        {
            return validateNUMBERKM(pValue, values);
        }
        else if (rule.equals(TIME))
        {
            return validateTIME(pValue, values);
        }
        else if (rule.equals(SELECTION))
        {
            return validateSELECTION(pValue, values);      
        }
        else if (rule.equals(RANGE))
        {
            return validateRANGE(pValue, values);
        }
        else if (rule.equals(RANGEKM))
        {
            return validateRANGEKM(pValue, values);
        }
        else if (rule.equals(STRING))
        {
            return validateSTRING(pValue, values);
        }
        else if (rule.equals(SPECIAL))
        {
            return validateSPECIAL(pValue, values);
        }
        else if (rule.equals(FILE))
        {
            return validateFILE(pValue, values);
        }        
        else if (rule.equals(MEMBER))
        {
            return validateMEMBER(pValue, values);
        }
        else if (rule.equals(SHEX))
        {
            return validateSHEX(pValue, values);
        }

    
        // unknown rule names are accepted
        return true;
    }

 
    
    /**
     * placeholder for special rules
     * @param pValue string to test against
     * @param string2 rule 
     * 
     * @return always true
     */
    private boolean validateSPECIAL(String pValue, String string2)
    {
       return true;

    }
    
    
    
    /**
     * validate as a string
     * @param pValue string to test against
     * @param maxLength rule 
     * 
     * @return true if valid, false otherwise
     */
    private boolean validateSTRING(String pValue, String maxLength)
    {
       // An empty or all-blank value always fails.
       if (pValue.length() < 1 || pValue.trim().equals(""))
       {
           return false;
       }

       int len = Integer.MAX_VALUE;
       
       try
       {
           // If the limit is not a number, the length is unlimited.
           len = Integer.parseInt(maxLength);
       }
       catch (NumberFormatException nfe)
       {      
       }
       
       
       if (pValue.length() > len)
       {
           return false;
       }
       
       return true;
    }
    
    
    /**
     * validates that the value is within the range specified in the rule
     * @param pValue string to test against
     * @param range rule 
     * 
     * @return true if valid range, false otherwise
     */
    private boolean validateRANGE(String pValue, String range)
    {
        // A value that is not an int fails. A rule that cannot be parsed throws a
        // RuntimeException.
        int number = 0;
        
        try
        {
            number = Integer.parseInt(pValue);
        }
        catch (NumberFormatException nfe)
        {
            return false;
        }
        
        // The rule is a comma list of single numbers or inclusive spans, for example
        // "1-5,8,10-20".
        String[] temp = range.split(",", -2);
                
        try
        {
            for (int j = 0; j < temp.length; j++)
            {
                String[] ran = temp[j].split("-", 2);
            
                if (ran.length == 1)
                {
                    if (number == Integer.parseInt(ran[0]))
                    {
                        return true;
                    }
                }
                else
                {                   
                    int start = Integer.parseInt(ran[0]);
                    int end = Integer.parseInt(ran[1]);
                
                    if (number >= start && number <= end)
                    {
                        return true;
                    }
                }
            }
        }
        catch (NumberFormatException nfe)
        {
            throw new RuntimeException("Range specified incorrectly: " + range);
        }
        
        return false;
    }
    
    
    /**
     * validates that the value is within the range specified in the rule, allows multipliers such as K, M, & G
     * @param pValue string to test against
     * @param range rule 
     * 
     * @return true if valid range, false otherwise
     */    
    private boolean validateRANGEKM(String pValue, String range)
    {
        // Both bounds may carry K or M. For example, "2K-3M" gives 2048 to 3145728, and the value
        // itself may also use K, M or G.
        int lowRange = 0;
        int highRange = Integer.MAX_VALUE;
        
        //range: 2K-3M 
        String[] temp = range.toUpperCase().split("-", 2);
        
        // A rule without "-" throws a RuntimeException.
        if (temp.length == 1)
        {
            throw new RuntimeException("RANGEKM not proper");
        }
        
        for (int i = 0; i < temp.length; i++)
        {
            if (temp[i].endsWith("K") || temp[i].endsWith("M") || temp[i].endsWith("k") || temp[i].endsWith("m"))
            {
                temp[i] = convertToInt(temp[i]);
            }
        }
        
        try
        {
            lowRange = Integer.parseInt(temp[0]);
            highRange = Integer.parseInt(temp[1]);
            
            // A suffixed value with a bad number converts to "", which makes the value fail.
            int num = Integer.parseInt(convertToInt(pValue));
                
            if (num < lowRange|| num > highRange)
            {
                return false;
            }
            else
            {
                return true;
            }
            
        }
        catch (NumberFormatException nfe)
        {
            return false;
        }
  
    }

    
    /**
     * validates that the value is one of the selection specified in the rule
     * @param pValue string to test against
     * @param validArguments rule 
     * 
     * @return true if valid, false otherwise
     */   
    private boolean validateSELECTION(String pValue, String validArguments)
    {
        // Comma-separated rule entries give the allowed choices for each value position, and "|"
        // separates alternatives within a position. A final "..." or "...N" repeats the position
        // before it.
        String subRange = "";
        
        String[] subValues = pValue.split(",", -2);

        String[] subValidArguments = validArguments.split(",", -2);
        
        boolean dotDotDot = false;
        
        int iterations = Integer.MAX_VALUE;
        
        int last = 1;
        if (subValidArguments[subValidArguments.length - 1].startsWith("..."))
        {
            dotDotDot = true;
            last = 2;
            String temp = subValidArguments[subValidArguments.length - 1];
            if (temp.length() > 3)
            {
                try
                {
                    iterations = Integer.parseInt(temp.substring(3));
                }
                catch (NumberFormatException nfe)
                {
                    
                }
                // N counts every occurrence of the repeated position. For "a,b,...3", iterations
                // is 3+3-2 = 4, which allows a,b,b,b.
                iterations = iterations + subValidArguments.length - 2;
            }
            // The "..." slot becomes a copy of the repeated position, so extra values are checked
            // against it.
            subValidArguments[subValidArguments.length - 1] = subValidArguments[subValidArguments.length - 2];
            
        }
        
        // More values than positions fail unless "..." is present.
        if (subValues.length > subValidArguments.length)
        {
            if (! dotDotDot)
            {
                return false;
            }    
        }

        
        
        // The last real position may end in "(range)", for example "X(1-9)". The range is split
        // off and becomes the sub-range for parenthesized values.
        if (subValidArguments[subValidArguments.length - last].endsWith(")"))
        {
            String[] temp = subValidArguments[subValidArguments.length - last].split("\\(",2);
            subValidArguments[subValidArguments.length - last] = temp[0];
            if (dotDotDot)
            {
                subValidArguments[subValidArguments.length - 1] = temp[0];
            }
            
            temp = temp[1].split("\\)", 2);
            subRange = temp[0];
        }
        
        
       
        for (int i = 0; i < subValues.length; i++)
        {
            int ii = i;
            
            // Values past the end reuse the last position.
            if (ii > subValidArguments.length - 1)
            {
                ii = subValidArguments.length - 1;
            }
            
            if (i > iterations - 1)
            {
                return false;
            }
            
            boolean ok = false;
            
            if (subValues[i].indexOf("(") > -1)
            {
                // A value containing "(" fails when the rule defines no sub-range. Otherwise its
                // parenthesized part must fall within the sub-range.
                if (subRange.equals(""))
                {
                    return false;
                }
                String[] temp = subValues[i].split("\\(", 2);
                subValues[i] = temp[0];
                temp = temp[1].split("\\)", 2);
                if (! validateRANGE(temp[0], subRange))
                {
                    return false;
                }
            }
            
            
            String[] args = subValidArguments[ii].split("\\|", -2);
            for (int j = 0; j < args.length; j++)
            {              
                // An unquoted alternative that contains "-" is tried as a numeric range, for
                // example "1-99".
                if (!args.clone()[j].startsWith("'") && args[j].indexOf("-") > -1)
                {
                    // value should not be in quotes
                    if (validateRANGE(subValues[i] , args[j]))
                    {
                        ok = true;
                        break;
                    }
                }
                if (args[j].equals("'" + MEMBER + "'"))
                {
                    if (validateMEMBER(subValues[i], "8"))
                    { ok = true; break;}
                }
                if (args[j].equals("'" + NUMBER + "'"))
                {
                    if (validateNUMBER(subValues[i], ""))
                    { ok = true; break;}
                }   
                if (args[j].equals("'" + NUMBERX + "'"))
                {
                    if (validateNUMBERX(subValues[i], ""))
                    { ok = true; break;}
                } 
                if (args[j].equals("'" + NUMBERKM + "'"))
                {
                    if (validateNUMBERKM(subValues[i], ""))
                    { ok = true; break;}
                }           
                if (args[j].equals("'" + FILE + "'"))
                {
                    if (validateFILE(subValues[i], ""))
                    { ok = true; break;} 
                }      
                

                if (args[j].startsWith("'" + RANGEKM))
                {
                    // 8 is the length of "'RANGEKM". For example, "'RANGEKM 2K-3M'" yields the
                    // args "2K-3M" once the split and quote removal are done. This check comes
                    // before "'RANGE" and shortens args[j], so the "'RANGE" check cannot also
                    // match it.
                    args[j] = args[j].substring(8);
                    String[] temp = args[j].split(" ", 2);
                    
                    if (temp.length == 1)
                    {
                        temp = new String[] {temp[0], ""};
                    }
                    temp[1] = temp[1].replaceAll("'", "");
                    if (validateRANGEKM(subValues[i], temp[1]))
                    {
                        ok = true; break;
                    }
                }     
                if (args[j].startsWith("'" + RANGE))
                {
                    // 6 is the length of "'RANGE". For example, "'RANGE 1-5'" becomes " 1-5'",
                    // which splits into "" and "1-5'", and quote removal leaves "1-5".
                    args[j] = args[j].substring(6);
                    String[] temp = args[j].split(" ", 2);
                    
                    if (temp.length == 1)
                    {
                        temp = new String[] {temp[0], ""};
                    }
                    temp[1] = temp[1].replaceAll("'", "");             
                    if (validateRANGE(subValues[i], temp[1]))
                    {
                        ok = true; break;
                    }
                } 
                if (args[j].startsWith("'" + TIME))
                {
                    // 5 is the length of "'TIME".
                    args[j] = args[j].substring(5);
                    String[] temp = args[j].split(" ", 2);
                    
                    if (temp.length == 1)
                    {
                        temp = new String[] {temp[0], ""};
                    }
                    temp[1] = temp[1].replaceAll("'", "");
                    if (validateTIME(subValues[i], temp[1]))
                    {
                        ok = true; break;
                    }
                }
                if (args[j].startsWith("'" + STRING))
                {                   
                    // 7 is the length of "'STRING".
                    args[j] = args[j].substring(7);
                    String[] temp = args[j].split(" ", 2);
                    
                    if (temp.length == 1)
                    {
                        temp = new String[] {temp[0], ""};
                    }               
                    temp[1] = temp[1].replaceAll("'", "");
                    if (validateSTRING(subValues[i], temp[1]))
                    {
                        ok = true; break;
                    }
                }
        
                // This is reached only when no typed check matched. The value is then compared to
                // the alternative as literal text.
                if (cSen)
                {// case sensitive
                    if (subValues[i].equals(args[j]))
                    { ok = true; break; }
                }
                else
                {// not case sensitive
                    if (subValues[i].equalsIgnoreCase(args[j]))
                    { ok = true; break; }
                }
            }
            
            if (! ok)
            {
                return false;
            }
        }

        return true;
    }
    
    
    /**
     * validates that the value is a time matching one of the lengths specified in the rule
     * @param pValue string to test against
     * @param length rule (several lengths separated by | could be used)
     * @return true if valid, false otherwise
     */ 
    private boolean validateTIME(String pValue, String length)
    {
        int len = 8;
        int nodes = (pValue.length() + 1) / 3;
        
        // Each "|"-separated length is tried, and the value passes if any one of them fits.
        String[] temp = length.split("\\|", -2);
        boolean ok = false;
        for (int i = 0; i < temp.length; i++)
        {
            if (validateTIMEParm(pValue, temp[i]))
            {
                ok = true;
                break;
            }
        }
        
        return ok;
    }

    
    /**
     * validates that the value is a time of the length specified in the rule
     * @param pValue string to test against
     * @param length rule
     * @return true if valid, false otherwise
     */ 
    private boolean validateTIMEParm(String pValue, String length)
    {
        int len = 8;
        
        try
        {
            // A missing or non-numeric length falls back to 8.
            len = Integer.parseInt(length);
        }
        catch (NumberFormatException nfe)
        {
            
        }
          
        if (pValue.length() > len)
        {
            return false;
        }
        
        // The field count is derived from the length. 8 ("hh:mm:ss") gives 3, 5 gives 2, and 2
        // gives 1. The length is only a maximum, so "1:2:3" passes for 8.
        int nodes = (len + 1) / 3;
       
        String[] temp = pValue.split(":", -2);
        
        if (temp.length != nodes)
        {
            // Fields may be separated by ":" or ".", but the value must have exactly the required
            // number of fields.
            temp = pValue.split("\\.", -2);
            if (temp.length != nodes)
            {
                return false;
            }
        }
        
        try
        {
            int i = 0;
            if (nodes >= 1)
            {
                i = Integer.parseInt(temp[0]);
                // Hours must be 0-23, while minutes and seconds must be 0-59.
                if (i < 0 || i > 23)
                {
                    return false;
                }     
            }
            if (nodes >= 2)
            {
                i = Integer.parseInt(temp[1]);
                if (i < 0 || i > 59)
                {
                    return false;
                }     
            }
            if (nodes >= 3)
            {
                i = Integer.parseInt(temp[2]);
                if (i < 0 || i > 59)
                {
                    return false;
                }     
            }
        }
        catch (NumberFormatException nfe)
        {
            return false;
        }
        
        return true;
    }
    
    
    /**
     * validate that the value is a number.  Suffix can be supplied or not.  If not, then acceptable suffixes are
     * K, M, G
     * @param pValue string to test against
     * @param suffix acceptable suffixes
     * @return true if valid, false otherwise
     */ 
    private boolean validateNUMBERX(String pValue, String suffix)
    {
        String temp = cSen ? pValue : pValue.toUpperCase();
        
        // The last character is the suffix and the rest must be an int, so a plain number like
        // "12" fails.
        if (temp.length() < 2)
        {
            return false;
        }

        if (! validateNUMBER(temp.substring(0,temp.length() - 1),""))
        {
            return false;
        }
        
        int i = suffix.indexOf("|");
        
        String[] suf = new String[0];
        
        // Without "|" in the argument, the suffix argument is ignored and K, M and G are the
        // defaults.
        if (i < 0)
        {
            if (cSen)
            {
                suf = new String[] 
                {
                    "K", "M", "G"
                };
            }
            else
            {
                suf = new String[] 
                {
                    "K", "k", "M", "m", "G", "g"
                };
            }
        }
        else
        {
             suf = suffix.split("\\|");
        }
      
        for (int j = 0; j < suf.length; j++)
        {
            if (temp.endsWith(suf[j]))
            {
                return true;
            }
        }
        
        return false;
    }

    
    /**
     * validate that the value is a K or M number
     * @param pValue string to test against
     * @param string2 parameter not used 
     * @return true if valid, false otherwise
     */ 
        private boolean validateNUMBERKM(String pValue, String string2)
    {
        if (cSen)
        {
            return validateNUMBERX(pValue, "K|M");
        }
        else
        {
            return validateNUMBERX(pValue, "K|k|M|m");
        }
    }

    
    /**
     * validate that the value is a number
     * @param pValue string to test against
     * @param string2 parameter not used 
     * @return true if valid, false otherwise
     */     
    private boolean validateNUMBER(String pValue, String string2)
    {
        try
        {
            // parseInt accepts a leading sign but no spaces, and only values within the int range.
            Integer.parseInt(pValue);
            return true;
        }
        catch (NumberFormatException nfe)
        { }
       
        return false;
    }


    /**
     * validate that the value is in HEX format
     * @param pValue string to test against
     * @param length mandatory length of the HEX field 
     * @return true if valid, false otherwise
     */ 
    private boolean validateHEX(String pValue, String length)
    {
        int j = 8;
        
        try
        {
            // A non-numeric length falls back to 8.
            j = Integer.parseInt(length);       
        }
        catch (NumberFormatException nfe)
        {   
        }
        
        
        // The length must match exactly, not just stay within a maximum.
        if (pValue.length() != j)
        {
            return false;
        }
        
        try
        {
            for (int i = 0; i < j; i++)
            {
                Integer.parseInt(pValue.substring(i, i + 1), 16);
            }
        }
        catch (NumberFormatException nfe)
        {
            return false;
        }    

        return true;
    }

    
    /**
     * validate that the value is a MVS DSN. allows for member field
     * @param pValue string to test against
     * @param member indicates member field, MEMBER or MEMBEROPT (optional)
     * 
     * @return true if valid, false otherwise
     */ 
    private boolean validataDSN(String pValue, String member)
    {
        // A dataset name is at most 44 characters. With a member the limit is 54, which is 44 plus
        // "(" plus 8 plus ")".
        int len = 44;
        
        if (member.equals(InitparmValidator.MEMBER) || member.equals(InitparmValidator.MEMBEROPT))
        {
            len = 54;
        }
        
        if (pValue.length() > len)
        {
            return false;
        }
        
        String value = pValue;
        String mem = "";
        
        if (len > 44)
        {
            String[] temp = value.split("\\(", 2);
        
            // With MEMBEROPT, a name without "(" skips the member checks. Otherwise the member
            // must be present, end with ")", and have at most 8 characters.
            if (temp.length != 1 || ! member.equals(InitparmValidator.MEMBEROPT))
            {
                if (temp.length != 2 || ! temp[1].endsWith(")") || temp[1].length() < 1 || temp[1].length() > 9)
                {
                    return false;
                }
            
                if (temp[0].length() < 1 || temp[0].length() > 44)
                {
                    return false;
                }
                mem = temp[1].substring(0, temp[1].length() - 1);
                value = temp[0];
            }
        }
        
        // Each dot-separated qualifier must be 1 to 8 characters long. validateMEMBER then checks
        // its first character. For example, "A.B(C)" has the qualifiers A and B and the member C.
        String[] temp = value.split("\\.", -2);
        
        for (int i = 0; i < temp.length; i++)
        {
            if (temp[i].length() < 1 || temp[i].length() > 8)
            {
                return false;
            }
            if (! validateMEMBER(temp[i], "8"))
            {
                return false;
            }
        }
    
        if (!mem.equals(""))
        {
            if (! validateMEMBER(mem, "8"))
            {
                return false;
            }
        }
        
        return true;
    }

    
    /**
     * validate that the value is a file name of acceptable length
     * @param pValue string to test against
     * @param maxLength maximum length of file name
     * @return true if valid, false otherwise
     */
    private boolean validateFILE(String pValue, String maxLength)
    {
       int len = Integer.MAX_VALUE;
       
       try
       {
           // A non-numeric maximum means the length is unlimited. An empty value always fails.
           len = Integer.parseInt(maxLength);
       }
       catch (NumberFormatException nfe)
       {      
       }
       
       if (pValue.length() < 1 || pValue.length() > len)
       {
           return false;
       }
       
       return true;
    }

    
    /**
     * validate that the value is a MVS MEMBER field
     * @param pValue string to test against
     * @param maxLength maximum length of member field
     * @return true if valid, false otherwise
     */    
    private boolean validateMEMBER(String pValue, String maxLength)
    {
       int len = 8;
       
       try
       {
           len = Integer.parseInt(maxLength);
       }
       catch (NumberFormatException nfe)
       {      
       }
       
       if (pValue.length() == 0 || pValue.length() > len)
       {
           return false;
       }
       
       // Only the first character is checked. It must be $, @, # or a letter, compared after
       // upper-casing.
       char[] tc = new char[] {' '};
      
       String t = pValue.substring(0, 1).toUpperCase();
       t.getChars(0, 1, tc, 0);
       if (tc[0] != '$' && tc[0] != '@' && tc[0] != '#' && (tc[0] < 'A' || tc[0] > 'Z'))
       {
           return false; 
       }
       
       return true;
    }
    
    
    
    /**
     * validate that the value is in a signed or unsigned hex format.
     * 
     * rule: [U|S]HHHH ---->always upper
     *       [U|S]XHHHH --->always lower
     *       
     * @param pValue string to test against
     * @param upper upper, lower or empty
     * @return true if valid, false otherwise
     */ 
    private boolean validateSHEX(String pValue, String upper)
    {
        
        // Surrounding parentheses are optional. Each comma-separated item must pass on its own.
        if (pValue.startsWith("(") && pValue.endsWith(")"))
        {
            pValue = pValue.substring(1, pValue.length() - 1);
        }
        
        String[] temp = pValue.split(",", -2);
        
        for (int i = 0; i < temp.length; i++)
        {
            if (! validateSHEXParm(temp[i], upper))
            {
                return false;
            }
        }
        
        return true;
    }
    
    
    /**
     * validate that the value is in a signed or unsigned hex format
     * 
     * rule: [U|S]HHHH ---->always upper
     *       [U|S]XHHHH --->always lower
     *       
     * @param pValue string to test against
     * @param upper upper, lower or empty
     * @return true if valid, false otherwise
     */    
    private boolean validateSHEXParm(String pValue, String upper)
    {
        // The "UPPERCASE" argument rejects any lower-case letter in the value.
        if (upper.equals("UPPERCASE"))
        {
            if (!pValue.equals(pValue.toUpperCase()))
            {
                return false;
            }
        }
        
        String pValueX = pValue.toUpperCase();
        
        // At least 3 characters are needed. An S or U comes first, then an optional X, then hex
        // digits of any length, for example "U00FF" or "SX1A".
        if (pValue.length() < 3)
        {
            return false;
        }
        
        if (! pValueX.startsWith("S") && ! pValueX.startsWith("U"))
        {
            return false;
        }
         
        String temp = pValueX.substring(1);
        if (temp.startsWith("X"))
        {
            temp = temp.substring(1);
        }
        // The hex part's own length is passed as the required length, so only its characters are
        // checked.
        if (validateHEX(temp, "" + temp.length()))
        {
            return true;
        }
        
        return false;
    }
    
  

    /**
     * Turns a suffixed size into a byte count using binary multiples: K is ×1024, M is ×1024², and
     * G is ×1024³. For example, "2K" becomes "2048". Unsuffixed text is returned unchanged, and a
     * bad number returns "".
     */
    private String convertToInt(String pValue)
    {
        if (! pValue.endsWith("K") && ! pValue.endsWith("M") && ! pValue.endsWith("G") &&
        ! pValue.endsWith("k") && ! pValue.endsWith("m") && ! pValue.endsWith("g"))
        {
            return pValue;
        }
        
        String temp = pValue.substring(0, pValue.length() - 1);
        
        try
        {
            long num = Long.parseLong(temp);
           
            num = num * 1024;
            
            if (pValue.endsWith("M") || pValue.endsWith("m"))
            {
                num = num * 1024;
            }
            
            if (pValue.endsWith("G") || pValue.endsWith("g"))
            {
                num = num * 1024 * 1024;
            }
                                    
            return "" + num;           
        }
        catch (NumberFormatException nfe)
        {    
            return "";
        }       
    }

    
    /**
     * z/OS validates getFullValue, while other platforms validate getValue.
     */
    protected String getFullValue(Parameter p)
    {
        if (prefix.equals("ZOS."))
        {
            return p.getFullValue();
        }
        else
        {
            return p.getValue();
        }
        
    }
}
