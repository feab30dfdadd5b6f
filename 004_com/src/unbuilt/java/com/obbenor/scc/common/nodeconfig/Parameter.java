package com.obbenor.scc.common.nodeconfig;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Model of a parameter that exists in a configuration file.
 * The parameter may be a name value setting or blank line,
 * or comment, or section declaration.
 */
public class Parameter
  implements Serializable, Comparable, Cloneable
{
  /**
   * Kept fixed so serialized Parameters written by other builds of this class still deserialize.
   */
  static final long serialVersionUID = 5427781337306759846L;

  /**
   * Type codes double as indexes into TYPE_NAMES, so they must stay 0-based and contiguous in this
   * order.
   */
  public static final int VALUE = 0;
  public static final int COMMENT = 1;
  public static final int SECTION = 2;
  public static final int BLANK_LINE = 3;
  public static final int CONTINUATION = 4;
  // If you add new values you must add a new name to TYPE_NAMES, below

  public static final List<Integer> VALID_PARAMETER_TYPES = Arrays.asList(new Integer[] {
     VALUE, COMMENT, SECTION, BLANK_LINE, CONTINUATION });

  public static final String TYPE_NAME_VALUE = "value";
  public static final String TYPE_NAME_COMMENT = "comment";
  public static final String TYPE_NAME_SECTION = "section";
  public static final String TYPE_NAME_BLANK_LINE = "blank line";
  public static final String TYPE_NAME_CONTINUATION = "continuation";
  /**
   * Indexed by type code, so entries must stay in the same order as the constants above.
   */
  public static final String [] TYPE_NAMES = new String[] {
     TYPE_NAME_VALUE,  TYPE_NAME_COMMENT, TYPE_NAME_SECTION, TYPE_NAME_BLANK_LINE, TYPE_NAME_CONTINUATION
  };




    /**
     * Shallow copy of every field is enough because all fields are immutable Strings or an int.
     */
    public Parameter clone()
  {
    Parameter clone = new Parameter();

    clone.name = this.name;
    clone.value = value;
    clone.parameterType = this.parameterType;
    clone.namePrefix = this.namePrefix;
    clone.nameSuffix = this.nameSuffix;
    clone.valuePrefix = this.valuePrefix;
    clone.valueSuffix = this.valueSuffix;
    clone.sectionName = this.sectionName;

    return clone;
  }

  /** Default value - VALUE */
  private int parameterType = VALUE;

  private String name;

  private String value;

  /** The string of white space, etc ( which may be empty ) which occurs before the parameter name */
  private String namePrefix = "";

  /** The string of white space, etc ( which may be empty ) which occurs directly after the parameter name,
   * but before the equal sign if applicable */
  private String nameSuffix = "";

  /** The string of white space, etc ( which may be empty ) which occurs after the equal sign
   * and before the value */
  private String valuePrefix ="";

  /** The string of white space, etc ( which may be empty ) which occurs after the parameter value */
  private String valueSuffix = "";

  /** The section associated with the parameter, if any */
  private String sectionName;



  /**
   * Create a new, empty parameter.
   */
  public Parameter()
  {
  }


  /**
   * Create a new parameter with a name and a (trimmed) value.
   * @param name the parameter name
   * @param value the parameter value
   */
  public Parameter( String name, String value )
  {
    this.name = name;
    // The value is trimmed, and a null value stays null.
    setValue(value);

    // special case so that the empty name/value can be treated as a blank line
    if (name != null && name.equals("") && value != null && value.equals(""))
    {
      // Only a non-null empty name with a non-null empty value becomes BLANK_LINE; anything else
      // keeps the default VALUE type.
      this.setType(BLANK_LINE);
    }
  }

  /**
   * Create a new parameter with only a name.
   * @param name the parameter name
   */
  public Parameter( String name )
  {
    this.name = name;
  }


  /**
   * Create a new parameter with a numeric value; -1 means no value.
   * @param name the parameter name
   * @param value the parameter value
   */
  public Parameter( String name, int value )
  {
    // Only -1 maps to a null value; any other int, negatives included, is stored as its decimal
    // string.
    this( name, nullValue(value) ? null : Integer.toString(value));
  }


  public String toString()
  {
    return stringVersion(true);
  }

  /**
   * A way to get the string version of a 'Parameter' object without needing to handle
   * any possible secret parms.
   * @param obfuscate - A value of 'true' indicates that you want any 'Secret Parameters'
   * 		obfuscated. A value of 'false' indicates that you want the real thing!
   * @return String
   *
   */
  private String stringVersion(boolean obfuscate)
  {
    // Example: section "S", name "a", value "1" and empty prefixes give "<S>a=1"; a COMMENT named
    // "#x" gives "#x{comment}".
    StringBuffer sb = new StringBuffer();

    if (sectionName != null && sectionName.trim().length() > 0)
    {
      sb.append("<").append(sectionName).append(">");
    }

    sb.append( namePrefix + (name == null ? "" : name) + nameSuffix );

    if (getType() != VALUE)
    {
      sb.append("{").append(getTypeString()).append("}").toString();
    }
    else
    {
      sb.append("=");

      // Secret values are masked. MCS.SIGNON and STAT.USER mask only the password field; any other
      // secret is replaced by eight asterisks.
      if (obfuscate && NodeConfigConstants.SECRET_PARMS.contains(name)) {
      	if (name.equals("MCS.SIGNON") || name.equals("STAT.USER")) {
      		obfuscatePassword(sb);
      	} else {
      		sb.append("********");
      	}
      }
      else
      {
        sb.append( valuePrefix + (value == null ? "" : value ) + valueSuffix );
      }
    }
    return sb.toString();
  }

  public String getName()
  {
    return name;
  }


  public void setName(String name)
  {
    this.name = name;
  }


  public String getValue()
  {
    return value;
  }

  public String getTypeString()
  {
    // Unknown codes render as their decimal number.
    if (VALID_PARAMETER_TYPES.contains(parameterType))
    {
      return TYPE_NAMES[parameterType];
    }

    return Integer.toString(parameterType);
  }

  public void setValue(String value)
  {
    // Surrounding whitespace is not kept here; the prefix and suffix fields hold it.
    this.value = (value == null ? null : value.trim());
  }


  public void setValue(int value)
  {
    // Unlike the int constructor, -1 is stored as "-1" here rather than as null.
    this.value = Integer.toString(value);
  }


  public boolean hasValue()
  {
    // False for non-VALUE types and for null, empty or whitespace-only values.
    return (getType() == VALUE) && !nullValue(value);
  }


  public static boolean nullValue(String value)
  {
    return (value == null || value.trim().length() == 0);
  }


  public static boolean nullValue(int value)
  {
    return (value == -1);
  }


  public int getType()
  {
    return parameterType;
  }


  public void setType(int type)
  {
    if (!VALID_PARAMETER_TYPES.contains(type))
    {
      throw new IllegalArgumentException("Invalid type value specified: " + type);
    }

    this.parameterType = type;
  }


  public String getKey()
  {
    String key = "";

    String section = getSectionName();
    if (section == null)
    {
      section = "";
    }

    // Example: type 0, no section, name "x" gives "0__x"; a null name gives "0__null".
    key = getType() + "_" + section + "_" + getName();

    return key;
  }


  public int compareTo(Object o)
  {
    if (o == this)
    {
      return 0;
    }
    else if (o == null)
    {
      return 1;
    }

    // Ordering uses the masked toString form, so parameters that differ only in a secret value
    // compare as 0 even though equals tells them apart.
    return this.toString().compareTo(o.toString());
  }


  public boolean equals(Object o)
  {
    if (o == this)
    {
      return true;
    }

    if (!(o instanceof Parameter))
    {
      return false;
    }

    Parameter p = (Parameter)o;

    // Compares the unmasked rendering, so section, type, prefixes and suffixes all take part.
    return stringVersion(false).equals( p.stringVersion(false) );
  }

  public int hashCode()
  {
    // Hash uses only the name; a null name hashes to 0.
    if (name == null)
    {
      return 0;
    }

    return name.hashCode();
  }


  /**
   * This can include spaces and tabs.
   * @return the text before the parameter name
   */
  public String getNamePrefix()
  {
    return namePrefix;
  }

  public void setNamePrefix(String namePrefix)
  {
    this.namePrefix = namePrefix;
  }

  /**
   * This can include spaces and tabs.
   * @return the text after the parameter name
   */
  public String getNameSuffix()
  {
  	return nameSuffix;
  }


  public void setNameSuffix(String nameSuffix)
  {
    this.nameSuffix = nameSuffix;
  }

  /**
   * This can include spaces and tabs.
   * @return the text between the equal sign and the value
   */
  public String getValuePrefix()
  {
    return valuePrefix;
  }


  public void setValuePrefix(String valuePrefix)
  {
    this.valuePrefix = valuePrefix;
  }

  /**
   * This can include spaces and tabs.
   * @return the text after the value
   */
  public String getValueSuffix()
  {
    return valueSuffix;
  }


  public void setValueSuffix(String valueSuffix)
  {
    this.valueSuffix = valueSuffix;
  }


  public String getSectionName()
  {
    return sectionName;
  }


  public void setSectionName(String sectionName)
  {
    this.sectionName = sectionName;
  }

  /**
   * Rebuilds the line as it appears in the file, including prefixes and suffixes;
   * the '=' and value part is only added for value parameters.
   * @return the full line
   */
  public String getFullLine()
  {
    // Unlike stringVersion, a null name or value is appended as "null", and the section name is
    // not included.
    StringBuffer sb = new StringBuffer();

    sb.append(namePrefix);
    sb.append(name);
    sb.append(nameSuffix);

    if (getType() == VALUE)
    {
      sb.append("=");
      sb.append(valuePrefix);
      sb.append(value);
      sb.append(valueSuffix);
    }

    return sb.toString();
  }
  
  /**
   * Example for STAT.USER: "(user,pwd)" becomes "(user,********)"; for MCS.SIGNON:
   * "x(y(user,pwd)z" becomes "x(y(user,********)z". Returns true only when masking happened.
   */
  private boolean obfuscatePassword(StringBuffer sb) {
  	if (value == null) {
  		return noPassword(sb);
  	}
  	
  	String valuet= valuePrefix + value + valueSuffix;
  	String newValue = "";
  	String rest = "";
  	// A negative limit keeps trailing empty strings, so a "(" at the very end still counts as a
  	// token boundary.
  	String[] tokens = valuet.split("\\(", -2);
  	if (name.equals("MCS.SIGNON")) {
	  	// search for the second opening parenthesis, if not there, unrecognized format
	  	if (tokens.length < 3) {
	  		return noPassword(sb);
	  	}
	  	// Keeps everything up to and including the second "(".
	  	newValue = tokens[0]+"(" + tokens[1]+"(";
  	} else {
	  	// search for the first opening parenthesis, if not there, unrecognized format
	  	if (tokens.length < 2) {
	  		return noPassword(sb);
	  	}
	  	newValue = tokens[0]+"(";
  	}

    rest = valuet.substring(newValue.length());
  	// find the comma, if not there then can't find passwd
  	int x = rest.indexOf(",");
  	if (x == -1) {
  		return noPassword(sb);
  	}
  	// if there is nothing after the comma, then can't find the passwd.
  	if (rest.length() <= x) {
  		return noPassword(sb);
  	}
  	// Keeps the field before the comma, and the comma itself, unmasked.
  	newValue += rest.substring(0, x+1);
    rest = rest.substring(x + 1);
    
    // find the close parenthesis, if there, obfuscate anything between
    // if not, unrecognized format.
  	x = rest.indexOf(")");
  	if (x == -1) {
  		return noPassword(sb);
  	}
    
  	// add on the stars.
  	newValue += "********";
  	//start where the first ")" is.
  	newValue += rest.substring(x);
  	
  	sb.append(newValue);
  	return true;
  }
  
  /**
   * Appends prefix, masked value (empty when there is no value) and suffix and reports false.
   */
  private boolean noPassword(StringBuffer sb) {
	  sb.append(valuePrefix + (value == null ? "" : ASTERISKS) + valueSuffix);
	  return false;
  }

  /**
   * Lines that are not VALUE type always pass.
   */
  public boolean isValueParensValid() {
  	if (parameterType != VALUE){
  		return true;
  	}
  	return matchParens();
  }
  
  /**
   * Counts "(" and ")" after the first "=" across CRLF-separated lines, skipping lines that start
   * with "*". Only the counts are compared, so ")(" passes; "a=(x,(y))" gives 2 and 2.
   */
  public boolean matchParens() {
  	int oParens = 0;
  	int cParens = 0;
  	String token;
  	String[] tokens;
  	
  	tokens = getFullLine().split("=", 2);
  	// With no "=", the value part is treated as empty, so the counts are both 0.
  	if (tokens.length == 1) {
  		tokens = new String[] {tokens[0], ""};
  	}
  	// ignore any comment lines.
   	tokens = tokens[1].split("\\\r\\\n", -2);
   	for (int j=0; j<tokens.length; j++) {
   		token = tokens[j];
   		if (!token.startsWith("*")){
   			for (int i=0; i< token.length(); i++){
   				if (token.substring(i,i+1).equals("(")){
   					oParens++;
   				}
   				
   				if (token.substring(i,i+1).equals(")")){
   					cParens++;
   				}
   			}
   		}
   	}
  	boolean b = oParens == cParens;
  	if (!b){
  		int x=0;
  	}
   	return ((oParens == cParens));
   		
  }
  
  public String getFullValue() {
  	String[] breakup;
  	int i, j;
  	String pValue = "";
  	String temp1;
  	if (getType() != VALUE) {
  		return "";
  	} 
  	temp1 = getFullLine();
  	// get the fullLine and split it over the '=' sign, taking the portion after the =
  	breakup = temp1.split("=", 2);
  	if (breakup.length > 1) {
  		// Without CRLF, the result starts from the trimmed value field rather than the raw text
  		// after "=".
  		temp1 = breakup[1];
  		// use the value parm to default the value (needed for PASS type set of parms where entry is
  		// returned as one line.
  		pValue = getValue() == null ? "" : getValue();
  		// if it does not have the \n\r, then the value must have been set earlier,
  		if (temp1.indexOf("\r\n")>-1) {
  			// reset the pValue, the temp1 has the new line chars, etc.
  			pValue = "";
  			// break apart the value
  			breakup = temp1.split("\\\r\\\n", -2);
  			for (i=0; i< breakup.length; i++) {
  				// get all lines that do not start with a '*' 
  				if (!breakup[i].startsWith("*")){
  					String temp="";
  					String temp2="";
  					// remove any comments, that is between a '/*' and '*/' 
  					j = breakup[i].indexOf("/*");
  					if (j>-1) {
  						temp = breakup[i].substring(0,j) + " ";
  						temp2 = breakup[i].substring(j+2) + " ";
  						j = temp2.indexOf("*/"); 
  						if (j>-1) {
  							temp = temp + " " + temp2.substring(j+2);
  						}
  						breakup[i] = temp;
  					}
  					// replace the continuation dashes with white space
  					breakup[i] = breakup[i].replaceAll("-"," ");
  					// concatenate all the pieces
  					pValue += breakup[i];
  				}
  			}
  		} 
  	}
  	// MCS.SIGNON is the only parm that does not use the comma as a delimiter.
  	if (!getName().equals("MCS.SIGNON")){
  		// replace any 'space-comma' with two spaces to keep them from being removed.
  		pValue = pValue.replaceAll(" ,", "  ");
  		// replace any comma with a control value followed by space, so they are not removed
  		pValue = pValue.replaceAll(",", "\uFFFF ");
  		// split on any space, this will separate the data and control values
  		String[] temp = pValue.split(" ", 0);
  		// reset the pValue
  		pValue = "";
  		for(i=0; i<temp.length; i++) {
  			// do not use the empty values
  			if (!temp[i].equals("")) {
  				// if it has a coded comma, cut the token off there, then concatenate value
  				j= temp[i].indexOf("\uFFFF");
  				if (j>-1) {
  					temp[i] = temp[i].substring(0, j); 
  				}
  				pValue += temp[i];
  				// if not last value, then add a comma between the values.
  				if(i<temp.length-1) {
  					pValue += ",";
  				}
  			}
  		}		
  	}
  	
  	return pValue.trim();
  }
  /**
   * Copies every field except the type, which keeps its current value; the value is taken as-is,
   * without trimming again.
   */
  public void update(Parameter newerParm) {
  	this.name = newerParm.getName();
  	this.value = newerParm.getValue();
  	this.namePrefix = newerParm.getNamePrefix();
  	this.nameSuffix = newerParm.getNameSuffix();
  	this.valuePrefix = newerParm.getValuePrefix();
  	this.valueSuffix = newerParm.getValueSuffix();
  	this.sectionName = newerParm.getSectionName();
  }
  private static final String ASTERISKS = "********";
  // the value of the 'null' string
  private static final String NULL = "null";
}
