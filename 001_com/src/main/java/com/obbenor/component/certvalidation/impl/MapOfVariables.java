package com.obbenor.component.certvalidation.impl;

import java.util.Set;

/**
 * Variables written {name} in the settings of a certificate validation exit.
 */
public class MapOfVariables
{
   /** True when s uses the variable {var}. */
   public static boolean doesStringContainVar(String s, String var)
   {
      return s != null && s.indexOf("{" + var + "}") >= 0;
   }

   /**
    * Fails when s has a brace that opens or closes no variable, or uses a variable that is not
    * one of supportedVars.
    */
   public static void checkStringWithVars(String s, Set<String> supportedVars)
   {
      int pos = 0;
      while (s != null && pos < s.length())
      {
         int open = s.indexOf('{', pos);
         int close = s.indexOf('}', pos);
         if (open < 0 && close < 0)
            return;
         if (open < 0 || (close >= 0 && close < open))
            throw new IllegalArgumentException("Unmatched '}' at position " + close);
         close = s.indexOf('}', open);
         int next = s.indexOf('{', open + 1);
         if (close < 0 || (next >= 0 && next < close))
            throw new IllegalArgumentException("Unmatched '{' at position " + open);
         String var = s.substring(open + 1, close);
         if (!supportedVars.contains(var))
            throw new IllegalArgumentException("Unsupported variable {" + var + "}, supported: " + supportedVars);
         pos = close + 1;
      }
   }
}
