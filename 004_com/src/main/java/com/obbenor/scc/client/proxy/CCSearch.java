package com.obbenor.scc.client.proxy;

import java.util.List;

/**
 * A search filters an input list of objects against criteria and returns the matches through
 * executeSearch().
 */
public interface CCSearch
{

    /**
     * Add a search criterion that objects must meet.
     *
     * @param criteriaOperator
     * @param ccObjectField
     *
     * @param inputParms array of objects.  The order should match the order as if the parameter list was described in an actions xml file.
     * @throws InvalidSearchCriteriaException when the search criteria does not match that of the objects that are searched.
     */
    void setCriteria(int criteriaOperator, String ccObjectField, Object[] inputParms) throws InvalidSearchCriteriaException;

    /**
     * Single-value form of setCriteria for one String parameter.
     */
    void setCriteria(int criteriaOperator, String ccObjectField, String inputParm) throws InvalidSearchCriteriaException;

    void setIntCriteria(int operator, String ccObjectField, String criteria) throws InvalidSearchCriteriaException;

    void setDateCriteria(int operator, String criteriaObj, String criteria) throws InvalidSearchCriteriaException;

    void setLongCriteria(int criteriaOperator, String ccObjectField, Object[] inputParms) throws InvalidSearchCriteriaException;

    /**
     * This list contains an array of objects as represented by XML.
     *
     * @param inputList array of objects.  The order should match the order as if the parameter list was described in an actions xml file.
     */
    void setInputList(List inputList);

    List getInputList();

    void setOutputList(List outputList);

    List getOutputList();

    List getCriteria();

    void clearAllCriteria();


    /**
     * Find any objects within inputList that meet the criteria and put those into outputList.  Entries to
     * outputList are the return objects, of type CCList, so that the search can return more than one match.
     */
    List executeSearch();


    /**
     * @param object Caller should makes sure that the object type matches the serch criteria (mtaches the input list).
     * <code>IndexOutOfBoundsException</code> will be thrown (or undetermined behavior) if the objects do not match up.
     * @return Returns true if, for all criteria, the object meets the criteria.
     * @throws IndexOutOfBoundsException
     */
    boolean isObjectEligible(CCObject object);

    /**
     * Get the <code>key</code> for the <code>CCObject</code> relativ to the <code>CCSearch</code>.
     *
     * @return Returns the key attribute for this search.  This is used to find sub-elements of objects.
     */
    String getKey();

    /**
     * These index-based getters read the criteria in the order held by getCriteria().
     */
    String getCriteriaParameterName(int index);

    int getCriteriaOperator(int index);

    Object getCriteriaValue(int index);

    /**
     * Together with getKey(), this controls whether sub-elements of objects are searched as well.
     */
    void setSearchSubElements(boolean searchSubElements);

    Object[] createObjectFields(String ccobject, CCObject value);

    void setKeysToSearch(List keys);



	/**
	 * Operator codes accepted as criteria operators. Each value must stay distinct, and a new
	 * operator needs an unused number.
	 */
	public static final int COL_MATCH = 0;
	public static final int COL_REGEX_MATCH = 1;
	public static final int COL_LESS_THAN_MATCH = 2;
	public static final int COL_GREATER_THAN_MATCH = 3;
	public static final int COL_LESS_THAN_OR_EQUAL_TO_MATCH = 4;
	public static final int COL_GREATER_THAN_OR_EQUAL_TO_MATCH = 5;
	public static final int COL_NOT_MATCH = 6;
	public static final int COL_CONTAINS_MATCH = 7;
	public static final int COL_NOT_CONTAINS_MATCH = 8;
	public static final int COL_WILDCARD_MATCH = 9;
	
	/** COL_EQUALS and COL_NOT_EQUALS are used in instances
	 * where the values are Integers and are not represented
	 * as Strings.
	 */
	public static final int COL_EQUALS = 10;
	public static final int COL_NOT_EQUALS = 11;
	
	/** <code>COL_RULE_COULD_MATCH</code> is used in instances
	 * where the search is determining if a particular entity
	 * could possibly be affected by a particular rule.
	 */
	public static final int COL_RULE_COULD_MATCH = 12;
}
