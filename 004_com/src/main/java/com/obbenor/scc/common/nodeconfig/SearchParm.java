package com.obbenor.scc.common.nodeconfig;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;

import java.io.Serializable;

/**
 * Builds one SQL WHERE condition for a single column from an operator code and a pattern.
 */
public class SearchParm implements Serializable
{
  private String key;
  private int operator;
  private String pattern;
  private String sqlColumnName;
  private String sqlAlias = "";

  //This default value is java.sql.Types.VARCHAR
  private int type = java.sql.Types.VARCHAR;

  /**
   * VARCHAR values are quoted; NUMERIC values are checked with BigDecimal. For any other type, no
   * literal is appended.
   */
  public int getType(){
    return type;
  }

  public void setType(int type){
    this.type = type;
  }

  public SearchParm()
  {
  }

  public SearchParm(String key, int operator, String pattern)
  {
    this.key = key;
    this.operator = operator;
    this.pattern = pattern;
  }

  /**
   * @return Returns the key.
   */
  public String getKey()
  {
    return key;
  }

  /**
   * @param key The key to set.
   */
  public void setKey(String key)
  {
    this.key = key;
  }

  /**
   * @return Returns the operator.
   */
  public int getOperator()
  {
    return operator;
  }

  /**
   * @param operator The operator to set.
   */
  public void setOperator(int operator)
  {
    this.operator = operator;
  }

  /**
   * @return Returns the pattern.
   */
  public String getPattern()
  {
    return pattern;
  }

  /**
   * @param pattern The pattern to set.
   */
  public void setPattern(String pattern)
  {
    this.pattern = pattern;
  }
  /**
   * @return Returns the SQL column name.
   */
  public String getColumnName()
  {
    return sqlColumnName;
  }

  /**
   * @param columnName The SQL column name to set.
   */
  public void setColumnName(String columnName)
  {
    this.sqlColumnName = columnName;
  }

  public String toString(){
    StringBuffer buf = new StringBuffer();
    buf.append(" Key =" + key);
    buf.append(" Operator =" + operator);
    buf.append(" Pattern =" + pattern);
    buf.append(" Column Name = " + sqlColumnName);
    return buf.toString();
  }

  public String getWhereClause(String alias)
  {
    // The alias stays set on this object for later getWhereClause() calls.
    this.sqlAlias = alias;
    return getWhereClause();
  }

  public String getWhereClause()
  {
    if( sqlColumnName == null)
    {
       throw new RuntimeException("No columns has been set for this search parm :" + this.toString() +". Unable to produce SQL Where Clause" );
    }
    StringBuffer buf = new StringBuffer();
    if( sqlAlias != null && sqlAlias.trim().length() > 0 )
    {
      buf.append(sqlAlias +".");
    }

    buf.append(sqlColumnName);

    String searchPattern = pattern;
    String searchOp = " = ";
    boolean whereClauseComplete = false;


    // 0 and 12 mean equals or IN-list, 1-5 and 7 LIKE forms, 8 wildcards, 9 and 10 comparisons, 11
    // not-equal or NOT IN. Code 6 and any other code throw.
    switch (operator)
    {
      // Only id columns take comma lists; every column takes "|" lists. Example: pattern "A|B" on
      // NAME gives "(NAME IN ('A','B'))".
      case 12: // in the list
      case 0: // match any
      	//node and server ids use also comma delimited list of NodeId's or ServerId's
      	if((sqlColumnName.toUpperCase().equals("NODEID") || sqlColumnName.toUpperCase().equals("NODE_ID")
      		|| sqlColumnName.toUpperCase().equals("SERVERID") || sqlColumnName.toUpperCase().equals("SERVER_ID"))
      		&& pattern.contains(",")){
      	  // Replaces buf, dropping the column already appended; the IN clause writes the alias and
      	  // column itself.
      	  StringBuffer tempIn = getInClause(",");
      	  buf = tempIn;
      	  whereClauseComplete = true;
      	  break;
      	}
        if(pattern.contains("|")){
	        StringBuffer tempIn = getInClause("\\|");
	        buf = tempIn;
	        whereClauseComplete = true;
	      }
        break;
      case 1: // begins with
        searchPattern = pattern + "%";
        searchOp = " LIKE ";
        break;
      case 2: // ends with
        searchPattern = "%" + pattern;
        searchOp = " LIKE ";
        break;
      case 3: // contains
        searchPattern = "%" + pattern + "%";
        searchOp = " LIKE ";
        break;
      case 4: // does not begin with
        searchPattern = pattern + "%";
        searchOp = " NOT LIKE ";
        break;
      case 5: // does not end with
        searchPattern = "%" + pattern;
        searchOp = " NOT LIKE ";
        break;
      case 7: // does not contain
        searchPattern = "%" + pattern + "%";
        searchOp = " NOT LIKE ";
        break;
      case 8: // wildcards

        searchPattern = pattern;
        // replace wild card characters
        searchPattern = searchPattern.replace('*','%');
        searchPattern = searchPattern.replace('?','_');
        searchOp = " LIKE ";
        break;
      case 9: // after
        searchPattern = pattern;
        searchOp = " > ";
        break;
      case 10: // before
        searchPattern = pattern;
        searchOp = " < ";
        break;
      case 11: // match none of the list
	      searchOp = " <> ";

	      //node and server ids use also comma delimited list of NodeId's or ServerId's
	      if ((sqlColumnName.toUpperCase().equals("NODEID") || sqlColumnName.toUpperCase().equals("NODE_ID")
	              || sqlColumnName.toUpperCase().equals("SERVERID") || sqlColumnName.toUpperCase().equals("SERVER_ID"))
	              && pattern.contains(",")) {
	          StringBuffer tempIn = getNotInClause(",");
	          buf = tempIn;
	          whereClauseComplete = true;
	          break;
	      }
	      if (pattern.contains("|")) {
	          StringBuffer tempIn = getNotInClause("\\|");
	          buf = tempIn;
	          whereClauseComplete = true;
	      }
        break;
      default:
        throw new IllegalArgumentException("Invalid search operator specified: " + operator);
    }


    if (!whereClauseComplete) {

	    // MySQL treats backslash as an escape in string literals, so it is doubled for plain comparisons.
	    // LIKE adds a second escape layer, so there it is quadrupled.
	    if (searchPattern.contains("\\") && SCCAgentContext.getJDBCService() != null &&
	      JdbcConfiguration.isMY_SQL(SCCAgentContext.getJDBCService().getDefaultPoolDBType())){
	      if (!searchOp.contains("LIKE")) {
	        searchPattern = searchPattern.replace("\\", "\\\\");
	      }
	      else{
	        searchPattern = searchPattern.replace("\\", "\\\\\\\\");
	      }
	    }

	    buf.append(searchOp);

	    if (type == java.sql.Types.VARCHAR ){
	      buf.append(quoteLiteral(searchPattern));
	    }
	    else if (type == java.sql.Types.NUMERIC){
	      buf.append(numericLiteral(searchPattern));
	    }

	  }

    return buf.toString();
  }


  private static String quoteLiteral(String value){
    // Single quotes are doubled, so O'Brien becomes 'O''Brien'.
    return "'" + value.replace("'", "''") + "'";
  }

  private static String numericLiteral(String value){
    // Throws NumberFormatException for non-numeric text; the untrimmed string is what gets
    // appended.
    new java.math.BigDecimal(value.trim());
    return value;
  }

  private static String listValueLiteral(String value){
    if (value.contains("\\") && SCCAgentContext.getJDBCService() != null &&
      JdbcConfiguration.isMY_SQL(SCCAgentContext.getJDBCService().getDefaultPoolDBType())){
      value = value.replace("\\", "\\\\");
    }
    return quoteLiteral(value);
  }

  /**
   * Same grouping as getInClause, with groups joined by AND.
   */
  private StringBuffer getNotInClause(String separator){
  	String[] valueArray = pattern.split(separator);

    StringBuffer tempIn = new StringBuffer();
    tempIn.append("(");
    if( sqlAlias != null && sqlAlias.trim().length() > 0 )
    {
      tempIn.append(sqlAlias +".");
    }
    tempIn.append(sqlColumnName);
    tempIn.append(" NOT IN (");
    boolean first = true;

    for(int i = 0; i < valueArray.length; i++){
      if(!first){
        tempIn.append(",");
      }else if (first){
        first = false;
      }
      if (type == java.sql.Types.VARCHAR ){
        tempIn.append(listValueLiteral(valueArray[i]));
      }
      else if (type == java.sql.Types.NUMERIC){
        tempIn.append(numericLiteral(valueArray[i]));
      }

      // split long value lists into several NOT IN groups
      if( i != 0 && i % 253 == 0){
        tempIn.append(")");
        if(i != valueArray.length-1){
          tempIn.append(" AND  ");
          if( sqlAlias != null && sqlAlias.trim().length() > 0 )
          {
            tempIn.append(sqlAlias +".");
          }
          tempIn.append(sqlColumnName);
          tempIn.append(" NOT IN (");
    		  first = true;
        }
		  } else if(i == valueArray.length-1){
        tempIn.append(")");
      }
  	}
    tempIn.append( ")");
    return tempIn;
  }

  /**
   * Groups close at index 253, 506 and so on, so the first group holds 254 values. Example: 300
   * values give "(COL IN (v0..v253) OR COL IN (v254..v299))"; 3 values give "(COL IN
   * ('A','B','C'))".
   */
  private StringBuffer getInClause(String separator){
  	String[] valueArray = pattern.split(separator);

    StringBuffer tempIn = new StringBuffer();
    tempIn.append("(");
    if( sqlAlias != null && sqlAlias.trim().length() > 0 )
    {
      tempIn.append(sqlAlias +".");
    }
    tempIn.append(sqlColumnName);
    tempIn.append(" IN (");
    boolean first = true;

    for(int i = 0; i < valueArray.length; i++){
      if(!first){
        tempIn.append(",");
      }else if (first){
        first = false;
      }
      if (type == java.sql.Types.VARCHAR ){
        tempIn.append(listValueLiteral(valueArray[i]));
      }
      else if (type == java.sql.Types.NUMERIC){
        tempIn.append(numericLiteral(valueArray[i]));
      }

      // split long value lists into several IN groups
      if( i != 0 && i % 253 == 0){
        tempIn.append(")");
        if(i != valueArray.length-1){
          tempIn.append(" OR ");
          if( sqlAlias != null && sqlAlias.trim().length() > 0 )
          {
            tempIn.append(sqlAlias +".");
          }
          tempIn.append(sqlColumnName);
          tempIn.append(" IN (");
					first = true;
        }
			} else if(i == valueArray.length-1){
        tempIn.append(")");
      }
  	}
    tempIn.append( ")");
    return tempIn;
  }
}
