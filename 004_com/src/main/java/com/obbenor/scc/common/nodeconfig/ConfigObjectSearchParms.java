package com.obbenor.scc.common.nodeconfig;

import java.io.Serializable;
import java.util.List;

/**
 * Search Parameters for searching ConfigObjects.
 * 
 * 
 */

public class ConfigObjectSearchParms implements Serializable {
    /**
     * Flag whether to include versions in the search
     */
    private boolean includeVersions;
    
    /**
     * Flag whether to limit search to current version
     */  
    private boolean currentVersionOnly;
    
    /**
     * Flag whether to include templates in the search
     */ 
    private boolean includeTemplates;
    
    /**
     * Object types as integers to search. 
     * <p>
     * The type identifiers are defined in {@link NodeConfigConstants}.
     */
    private List<Integer> objectTypes;
    
    /**
     * Flag whether search is case sensitive or not
     */
    private boolean matchCase;
    
    /**
     * Maximum number of responses to return that match the search criteria.
     */
    private int limit;
    
    /**
     * Search option for the parameter value.
     */
    private SearchParm valueSearchParm;
    
    /**
     * Search options other than the value search parm.
     */
    private List<SearchParm> otherSearchOptions;
    
    /**
     * Default constructor.
     */
    public ConfigObjectSearchParms(){}
    
    /**
     * Constructor for search criteria
     * @param valueSearchParm
     * @param includeVersions
     * @param currentVersionOnly
     * @param includeTemplates
     * @param objectTypes
     * @param matchCase
     * @param limit
     * @param otherSearchOptions
     */
    public ConfigObjectSearchParms(SearchParm valueSearchParm, boolean includeVersions,
                                        boolean currentVersionOnly,  boolean includeTemplates, 
                                        List<Integer> objectTypes, boolean matchCase,
                                        int limit, List otherSearchOptions){
        // Lists are stored as passed, not copied, so a caller's later changes show here. The
        // default constructor leaves both lists and valueSearchParm null, limit 0 and all flags
        // false.
        this.valueSearchParm = valueSearchParm;
        this.includeVersions = includeVersions;
        this.currentVersionOnly = currentVersionOnly;
        this.includeTemplates = includeTemplates;
        this.objectTypes = objectTypes;
        this.matchCase = matchCase;
        this.limit = limit;
        // otherSearchOptions is a raw List, so element types go unchecked here. A non-SearchParm
        // element only fails when it is read as a SearchParm from getOtherSearchOptions.
        this.otherSearchOptions = otherSearchOptions;
    }

    public boolean isIncludeVersions() {
        return includeVersions;
    }


    public void setIncludeVersions(boolean includeVersions) {
        this.includeVersions = includeVersions;
    }


    public boolean isCurrentVersionOnly() {
        return currentVersionOnly;
    }


    public void setCurrentVersionOnly(boolean currentVersionOnly) {
        this.currentVersionOnly = currentVersionOnly;
    }


    public boolean isIncludeTemplates() {
        return includeTemplates;
    }


    public void setIncludeTemplates(boolean includeTemplates) {
        this.includeTemplates = includeTemplates;
    }


    /**
     * Returns the stored list itself; changes to it alter these search criteria.
     */
    public List<Integer> getObjectTypes() {
        return objectTypes;
    }


    public void setObjectTypes(List<Integer> objectTypes) {
        this.objectTypes = objectTypes;
    }


    public boolean isMatchCase() {
        return matchCase;
    }


    public void setMatchCase(boolean matchCase) {
        this.matchCase = matchCase;
    }


    public int getLimit() {
        return limit;
    }


    public void setLimit(int limit) {
        this.limit = limit;
    }


    public List<SearchParm> getOtherSearchOptions() {
        return otherSearchOptions;
    }


    /**
     * Raw List again, stored without checking that its elements are SearchParm.
     */
    public void setOtherSearchOptions(List otherSearchOptions) {
        this.otherSearchOptions = otherSearchOptions;
    }

    public SearchParm getValueSearchParm() {
        return valueSearchParm;
    }

    public void setValueSearchParm(SearchParm valueSearchParm) {
        this.valueSearchParm = valueSearchParm;
    }
}
