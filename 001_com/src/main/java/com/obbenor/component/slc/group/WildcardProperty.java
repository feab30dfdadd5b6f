package com.obbenor.component.slc.group;

import com.obbenor.component.common.WCRegexTransformer;
import com.obbenor.component.slc.SlcException;

import java.util.regex.Pattern;

/**
 * This class holds a single property that has a wildcarded value that will be
 * matched against a property in an inbound event.
 */

public class WildcardProperty
   extends SlcProperty
{
   /**
    * Element name used when the isRegex flag is written out in a group's XML definition.
    */
   public static final String isRegexNodeName = "isRegex";
   
   /**
    * Whether the value is already a regular expression rather than a wildcard
    */
   boolean isRegex;
   
   /**
    * This will hold the regular expression String that can be compiled into a
    * Pattern
    */
   String regexValue;
   
   /**
    * This holds a pre-compiled regex pattern that can be used against inbound
    * events for matching
    */
   Pattern regexPattern;

 
    /**
     * @param name - the name of the property
     * @param value - the value of the wildcard
     * @param isRegexBool - "true" if the value is already a regular expression
     */
    public WildcardProperty(String name, Object value, String isRegexBool)
       throws SlcException
    {
       super(name, value);
       // Boolean.valueOf gives true only for "true", ignoring case. Null or any other text leaves
       // the value treated as a wildcard.
       this.isRegex = Boolean.valueOf(isRegexBool);
       compileRegex();
    }

    public WildcardProperty(String name, Object value, boolean isRegex)
       throws SlcException
    {
       super(name, value);
       this.isRegex = isRegex;
       compileRegex();
    }

    private void compileRegex()
       throws SlcException
    {
      // holds the regexValue computed from the two other members
      regexValue = getRegex();
      
      // try to compile the value
      try {
         // Compiled once here so matching does not recompile for each event. A bad pattern makes
         // construction fail with SlcException instead of failing later during matching.
         regexPattern = Pattern.compile(regexValue);
      } catch( Exception ex ) {
         throw new SlcException(
            "Unable to compile the given property value into a regular expression: " +
            regexValue, ex);
      }     
    }
    
    /**
     * Returns true iff the value is used as a regular expression as given.
     */
    public boolean isRegex() {
       return this.isRegex;
    }
    
    /**
     * Returns the value as a regular expression, transforming the wildcard
     * value unless it already is a regular expression
     */
    public String getRegex() {
       // The value must be a String at this point, or the cast throws ClassCastException.
       return( isRegex ? (String)value : WCRegexTransformer.transform((String)value));
    }

}
