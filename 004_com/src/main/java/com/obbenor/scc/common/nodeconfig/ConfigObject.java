package com.obbenor.scc.common.nodeconfig;

import com.obbenor.cd.sdk.CDAuth;
import com.obbenor.cd.sdk.CDInit;
import com.obbenor.cd.sdk.CDMode;
import com.obbenor.cd.sdk.CDNode;
import com.obbenor.cd.sdk.CDPath;
import com.obbenor.cd.sdk.CDProx;
import com.obbenor.cd.sdk.CDResult;
import com.obbenor.cd.sdk.CDSecureNode;
import com.obbenor.cd.sdk.CDXlat;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Super class for the various objects that are part of the Node Configuration Management system.
 * 
 *
 */
public class ConfigObject implements Serializable, Comparable, Cloneable {

    /**
     * Serial version.
     */
    static final long serialVersionUID = -7588980448693010399L;
    
    /**
     * Unique ID for this object.
     * <p>
     * MUST match how presented within an INI config file
     * <p>
     * Example,
     * <ul>
     * <li>NETMAP</li>
     * <li>PATH1</li>
     * </ul>
     */
    private String id;
    
    /**
     * Type of Object
     * <p>
     * Examples,
     * <ul>
     * <li>NETMAP_NODE</li>
     * <li>NETMAP_COMMPATH</li>
     * </ul>
     * 
     * @see NodeConfigUtils#getObjectType(int)
     */
    private int type;

    /**
     * Set of Parameters configured for this object.
     * <p>
     * Only includes those that are explicitly configured and NOT any
     * defaults or any grouped parameters internally that are not configured.
     */
    private List<Parameter> parms = new ArrayList<Parameter>();
        
    /**
     * Parameters that would require surrounding quotes if spaces.
     */
    protected List<String> parms_that_need_quotes = new ArrayList<String>();
    
    /**
     * Parameters that if multiple values need to be surrounded by parens.
     */
    protected List<String> parms_that_need_parens = new ArrayList<String>();
    
    /**
     * Parameters that must always be surrounded by parens.
     */
    protected List<String> parms_that_must_have_parens = new ArrayList<String>();

    /**
     * Parameters whose values are converted between the server's form and the displayed form.
     */
    protected List<String> parms_that_need_converting = new ArrayList<String>();
    
    /**
     * Parameters supported for UNIX osType. 
     */
    protected List<String> unix_parms = new ArrayList<String>();
    
    /**
     * Parameters supported for WINDOWS osType.
     */
    protected List<String> windows_parms = new ArrayList<String>();
    
    /**
     * Parameters supported for OS390 osType.
     */
    protected List<String> os390_parms = new ArrayList<String>();
      
    /**
     * Constructor
     * 
     * @param id
     *        <p>Unique ID for this object</p>
     * @param type
     *        <p>See {@link NodeConfigConstants} for supported types.</p>
     */
    protected ConfigObject(String id, int type) {
        // setType throws IllegalArgumentException for a type not in VALID_OBJECTS, so no instance
        // is built with such a type. The id is stored as given, null included.
        setID(id);
        setType(type);
    }
    
    /**
     * Clones this ConfigObject 
     */
    public ConfigObject clone() {        
        // Built through getInstance so the copy is the same subclass for the type, with the
        // parameter-name lists its constructor sets. Each parameter is cloned, so adding to or
        // removing from the copy's list does not touch this object.
        ConfigObject clone = ConfigObject.getInstance(getID(), getType());
        if (parms != null) {
            for (Parameter parm : parms) {               
                clone.addParm(parm.clone());
            }
        }
        
        return clone;
    }
    
    /**
     * Returns a correctly typed instance for the specified type.
     * 
     * @param id
     *        <p>Unique ID for this object.</p>
     * @param type
     *        <p>Type of Object.</p>
     *        <p>Valid values are defined in {@link NodeConfigConstants}.</p>
     *        
     * @return A new instance of the correct implementation class.
     */
    public static ConfigObject getInstance(String id, int type) {
        ConfigObject configObject = null;
        // Types 0 to 11 each map to one subclass. getInstance(CDResult) covers only some of them.
        switch (type) {
            case 0:
                configObject = new NetmapNode(id);
                break;
            case 1:
                configObject = new NetmapMode(id);
                break;
            case 2:
                configObject = new NetmapCommpath(id);
                break;
            case 3:
                configObject = new Initparms(id);
                break;
            case 4:
                configObject = new UserAuth(id);
                break;
            case 5:
                configObject = new UserProxy(id);
                break;                
            case 6:
                configObject = new TranslateTable(id);
                break;
            case 7:
                configObject = new SecurePlusKeyCert(id);
                break;
            case 8:
                configObject = new SecurePlusTrustedCert(id);
                break;
            case 9:
                configObject = new SecurePlusCipher(id);
                break;
            case 10:
                configObject = new SecurePlusNode(id);
                break;
            case 11:
                configObject = new SecurePlusParmFile(id);
                break;                
            default:
                break;
        }
        // Both paths throw IllegalArgumentException. The second message is for a type listed in
        // VALID_OBJECTS that has no case above.
        if (configObject == null) {
            if (! NodeConfigConstants.VALID_OBJECTS.contains(type)) {
                throw new IllegalArgumentException("Invalid type specified: " + type);
            }
            else {
                throw new IllegalArgumentException("Unsupported type specified (it was valid but no object for this type exists yet): " + NodeConfigUtils.getObjectType(type));
            }
        }
        
        return configObject;
    }

    /**
     * Returns a correctly typed instance for SCCConfig created CD objects.
     * 
     * @param cdObject
     *        <p>CD SDK object to wrap.</p>
     *        
     * @return A new instance of the correct implementation class.
     */
    public static ConfigObject getInstance(CDResult cdObject) {
        ConfigObject configObject = null;
        
        // These are separate ifs, not else-ifs, so an object matching more than one check is
        // wrapped by the last match. CDSecureNode wins over all the others. The cast to Object
        // lets each instanceof compile however CDResult relates to the tested type.
        if ((Object)cdObject instanceof CDInit) {
            configObject = new Initparms((CDInit)(Object)cdObject);
        }
        if ((Object)cdObject instanceof CDPath) {
            configObject = new NetmapCommpath((CDPath)(Object)cdObject);
        }
        if ((Object)cdObject instanceof CDMode) {
            configObject = new NetmapMode((CDMode)(Object)cdObject);
        }
        if ((Object)cdObject instanceof CDNode) {
            configObject = new NetmapNode((CDNode)(Object)cdObject);
        }
        if ((Object)cdObject instanceof CDProx) {
            configObject = new UserProxy((CDProx)(Object)cdObject);
        }
        if ((Object)cdObject instanceof CDAuth) {
            configObject = new UserAuth((CDAuth)(Object)cdObject);
        }
        if ((Object)cdObject instanceof CDXlat) {
            configObject = new TranslateTable((CDXlat)(Object)cdObject);
        }
        if ((Object)cdObject instanceof CDSecureNode) {
            configObject = new SecurePlusNode((CDSecureNode)(Object)cdObject);
        }

        // A null cdObject fails every instanceof test and then throws NullPointerException here
        // from getClass, not IllegalArgumentException.
        if (configObject == null) {
            throw new IllegalArgumentException("Unsupported type specified: " + ((Object)cdObject).getClass().getName());
        }
        
        return configObject;
    }
    
    /**
     * Dump the contents to a string for logging purposes.
     */
    public String toString() {
        StringBuilder s = new StringBuilder("ConfigObject ");
        
        s.append("id=").append(this.id).append(", ");
        s.append("type=").append(NodeConfigUtils.getObjectType(type)).append(", ");
        
        if (this.parms != null) {
            s.append("parms=(");
            Iterator<Parameter> p = this.parms.iterator();
            while (p.hasNext()) {
                s.append(p.next()).append(", ");
            }
            if (this.parms.size() > 0) {
                // Drops the trailing ", " after the last parameter. For id PATH1 with two parms
                // this gives "id=PATH1, type=..., parms=(p1, p2)". It is skipped when there are no
                // parms, so "parms=()" is left intact.
                s.setLength(s.length() - 2);
            }
            s.append(")");
        }
        
        return s.toString();
    }
    
    /**
     * Returns the unique ID for this object.
     * 
     * @return See above.
     */
    public String getID() {
        return this.id;
    }
    
    /**
     * Sets the unique ID for this object.
     * 
     * @param id
     *        <p>See above.</p>
     */
    public void setID(String id) {
        this.id = id;
    }
    
    /**
     * Collects Parameter objects that are specified with this object.
     * <p>
     * Only includes those that are explicitly configured and NOT any
     * defaults or any grouped parameters internally that are not configured.
     * 
     * @return List of Parameter objects with the configured unique parms for this object.
     *         Never returns null.
     */
    public List<Parameter> getParms() {
        // Returns a new list, so callers can add or remove entries without changing this object.
        // The Parameter elements are the same instances, so changing one changes this object.
        return (this.parms == null) ? new ArrayList<Parameter>() : new ArrayList<Parameter>(this.parms);
    }
    
    /**
     * Collects Parameter objects that have a name that matches the specified name.
     * 
     * @param name
     *        <p>Parameter name to match against</p>
     * @return List of Parameter objects with the configured unique parms for this object.
     *         Never returns null.
     */
    public List<Parameter> getParms(String name) {
        return getParms(name, Parameter.VALID_PARAMETER_TYPES);
    }
    
    /**
     * Collects Parameter objects that have name and parmType that match the specified parameters.
     * 
     * @param name
     *        <p>Parameter name to match against</p>
     * @param parmType
     *        <p>Parameter type to match against</p>
     * @return List of Parameter objects with the configured unique parms for this object.
     *         Never returns null.
     */
    public List<Parameter> getParms(String name, int parmType) {       
        // The single int is autoboxed, giving a one-element List<Integer> that matches only that
        // type.
        List<Integer> parmTypes = Arrays.asList(parmType);
        return getParms(name, parmTypes);
    }
    
    /**
     * Collects Parameter objects that have name and parmType that match the specified parameters.
     * 
     * @param name
     *        <p>Parameter name to match against</p>
     * @param parmTypes
     *        <p>Parameter types to match against</p>
     * @return List of Parameter objects with the configured unique parms for this object.
     *         Never returns null.
     */
    private List<Parameter> getParms(String name, List<Integer> parmTypes) {
        List<Parameter> returnData = new ArrayList<Parameter>();
        
        if (this.parms != null) {
            Iterator<Parameter> p = this.parms.iterator();
            while (p.hasNext()) {
                Parameter parameter = p.next();
                // Names are compared ignoring case here, while getParmValues matches names through
                // objectsMatch. A null name matches nothing.
                if (parmTypes.contains(parameter.getType()) && parameter.getName().equalsIgnoreCase(name)) {
                    returnData.add(parameter);
                }
            }
        }
        
        return returnData;
    }
    
    /**
     * Lists the parameters that are valid choices for this specific node.
     * 
     * @param osType
     *        <p>Type of os.</p>
     *        
     * @param release
     *        <p>Release of the node.</p>
     *        
     * @return A list of valid parameters for the specified node.
     */
    public List<String> getParmsValid(String osType, int release) {
        
        // release is not consulted. The internal list itself is returned, so a caller's changes
        // alter what this object accepts. A null or unknown osType throws.
        if ("OS390".equals(osType)) {
            return this.os390_parms;
        }
        else if ("UNIX".equals(osType)) {
            return this.unix_parms;
        }
        else if ("WINDOWS".equals(osType)) {
            return this.windows_parms;
        }
        else {
            throw new IllegalArgumentException("Unsupported osType: " + osType);
        }
    }
    
    /**
     * Lists the parameters that can be configured and need to be surrounded with parentheses
     * if multiple values are specified.
     * 
     * @return A list of parameter names that might require parentheses (depending upon the number of values).
     */
    public List<String> getParmsThatNeedParens() {
        // Returns the live internal list, not a copy; the same holds for the other two parens and
        // quotes getters.
        return this.parms_that_need_parens;
    }
    
    /**
     * Lists the parameters that must always be surrounded with parentheses.
     * 
     * @return a list of parameter names
     */
    public List<String> getParmsThatMustHaveParens() {
        return this.parms_that_must_have_parens;
    }
    
    
    /**
     * Lists the parameters that can be configured and need to be surrounded with quotes
     * if they contain any spaces in value
     * 
     * @return a list of parameters
     */
    public List<String> getParmsThatNeedQuotes() {
        return this.parms_that_need_quotes;
    }

    /**
     * Lists the parameters whose values convertParm converts.
     *
     * @return a list of parameter names
     */
    public List<String> getParmsThatNeedConverting() {
        return this.parms_that_need_converting;
    }

    /**
     * Converts a parameter value to the displayed form, or back to the server's form. Here no
     * parameter is converted; subclasses that list parms_that_need_converting convert them.
     *
     * @return the converted value
     */
    public String convertParm(String parmValue, String parmName, String osType, boolean convertToDisplay) {
        return parmValue;
    }    
    
    /**
     * Sets the Parameter objects that are specified with this object.
     * A null list is stored as an empty list.
     * 
     * @param parms
     *        <p>See above.</p>
     */
    public void setParms(List<Parameter> parms) {
        // Keeps a copy of the list, so later changes to the caller's list do not reach this
        // object.
        this.parms = (parms == null) ? new ArrayList<Parameter>() : new ArrayList<Parameter>(parms);
    }
    
    /**
     * Checks to see if specified Parameter is used by this object.
     * 
     * @param osType
     *        <p>Type of os.</p>
     * @param release
     *        <p>Release of the node.</p>
     * @param command
     *        <p>Command the parameter belongs to.</p>
     * @param parm
     *        <p>Name of the parameter.</p>
     * 
     * @return Boolean flag indicating if specified Parameter is used by this object
     */  
    public boolean isParmUsed(String osType, int release, String command, String parm) {
        
        // release and command are not consulted. The name must match exactly, case included,
        // because List.contains uses String.equals.
        if ("OS390".equals(osType)) {
            return this.os390_parms.contains(parm);
        }
        else if ("UNIX".equals(osType)) {
            return this.unix_parms.contains(parm);
        }
        else if ("WINDOWS".equals(osType)) {
            return this.windows_parms.contains(parm);
        }
        else {
            throw new IllegalArgumentException("Unsupported osType: " + osType);
        }
    }
    
    /**
     * Adds parameter to this object.
     * 
     * @param parm 
     *        The parameter to be added to this object.
     */
    public void addParm(Parameter parm){
    	// Duplicates are not checked, so the same name can appear more than once. getParms(name)
    	// and getParmValues then return every copy.
    	this.parms.add(parm);
    }
    
    /**
     * Adds parameter to this object.
     * 
     * @param name
     *        The parameter to be added to this object.
     *           
     * @param value
     *        The value to be assigned the parameter being added.
     */
    public void addParm(String name, String value){
    	Parameter parm = new Parameter(name,value);
		addParm(parm);
	}
    
    /**
     * Adds parameter with an integer value to this object.
     * 
     * @param name The parameter to be added to this object.
     * @param value The value to be assigned the parameter being added.
     */
    public void addParm(String name, int value) {
    	Parameter parm = new Parameter(name,value); 
    	addParm(parm);
    }
    
    /**
     * Collects Parameter names for this object.
     * <p>
     * Only includes those that are explicitly configured and NOT any
     * defaults or any grouped parameters internally that are not configured.
     * 
     * @return list of parameter names
     */
    public List<String> getParmNames() {
        return getParmNames(Parameter.VALID_PARAMETER_TYPES);
    }
    
    /**
     * Collects Parameter names for this object
     * 
     * @param parmType
     *        The parameter type to match against
     * @return list if parameter names
     */
    public List<String> getParmNames(int parmType) {       
        List<Integer> parmTypes = Arrays.asList(parmType);
        return getParmNames(parmTypes);
    }
    
    /**
     * Collects Parameter names for this object
     * 
     * @param parmTypes
     *        The list of parameter types to match against
     * @return list if parameter names
     */    
    private List<String> getParmNames(List<Integer> parmTypes) {
        // The TreeSet removes repeated names and sorts them case-sensitively. Parms named B, A, B
        // give [A, B]. A null name throws NullPointerException. merge depends on this sorted,
        // unique form.
        Set<String> returnData = new TreeSet<String>();
        if (this.parms != null) {
            Iterator<Parameter> p = this.parms.iterator();
            while (p.hasNext()) {
                Parameter parameter = p.next();
                if (parmTypes.contains(parameter.getType())) {
                    returnData.add(parameter.getName());
                }
            }
        }        
        return new ArrayList<String>(returnData);
    }
    
    /**
     * Collects the values configured for a specified parameter name.
     * 
     * @param parmName
     *        <p>Name of parameter</p>
     * 
     * @return List of Parameter values configured for a specified parameter name.
     *         Never returns null, and will return an empty list if no matching parm found.
     */
    public List<String> getParmValues(String parmName) {
        return getParmValues(parmName, Parameter.VALID_PARAMETER_TYPES);
    }
    
    /**
     * Collects the values configured for a specified parameter name and parmType.
     * 
     * @param parmName
     *        <p>Name of parameter</p>
     * @param parmType 
     *        <p>Type of parameter</p>
     *
     * @return List of Parameter values configured for a specified parameter name.
     *         Never returns null, and will return an empty list if no matching parm found.
     */
    public List<String> getParmValues(String parmName, int parmType) {
        List<Integer> parmTypes = Arrays.asList(parmType);
        return getParmValues(parmName, parmTypes);
    }
    
    /**
     * Collects the values configured for a specified parameter name and parmType.
     * 
     * @param parmName
     *        <p>Name of parameter</p>
     * @param parmTypes
     *        <p>List Types of parameter to match against</p>
     *        
     * @return List of Parameter values configured for a specified parameter name.
     *         Never returns null, and will return an empty list if no matching parm found.
     */
    private List<String> getParmValues(String parmName, List<Integer> parmTypes) {
        List<String> returnData = new ArrayList<String>();
        
        if (this.parms != null) {
            Iterator<Parameter> p = this.parms.iterator();
            while (p.hasNext()) {
                Parameter parameter = p.next();
                // Values come back in the order the parms were added, one per matching parm.
                if (parmTypes.contains(parameter.getType()) && NodeConfigUtils.objectsMatch(parameter.getName(), parmName)) {
                    returnData.add(parameter.getValue());
                }
            }
        }
        
        return returnData;
    }
    
    /**
     * Computes the delta between this ConfigObject and a previous one.
     * 
     * @param previous The previous state of this object.
     * 
     * @return The delta between the two objects.
     */
    public Delta getDelta(ConfigObject previous) {            
        return NodeConfigUtils.getDelta(this, previous);
    }
    
    /**
     * Returns the type of this object.
     * 
     * @return See above.
     */
    public int getType() {
        return this.type;
    }
    
    /**
     * Sets the type of this object.
     * 
     * @param type
     *        <p>See above.</p>
     */
    protected void setType(int type) {
        if (! NodeConfigConstants.VALID_OBJECTS.contains(type)) {
            throw new IllegalArgumentException("Invalid type specified: " + type);
        }
        this.type = type;
    }
    
    /**
     * Indicates whether this object is "equal to" another object.
     * 
     * <p>Two objects are equal for the same objectID, type, and the same parms that have the same type,
     * name, and value.</p>
     * 
     * <p>For initparms, parm order is important and thus a direct comparison is done.
     * For all other objects, the order of the parms is ignored.</p>
     * 
     * @param other
     *        <p>The object to check for equality to this object.</p>
     *        
     * @return Boolean flag indicating the outcome of the equality check.
     */
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        
        if (!(other instanceof ConfigObject)) {
            return false;
        }
        ConfigObject o = (ConfigObject)other;
        
        if (!NodeConfigUtils.objectsMatch(this.id, o.getID())) {
            return false;
        }
        
        if (o.getType() != this.type) {
            return false;
        }
        
        if (o.getParms() == null) {
            return this.parms == null;
        }
        else if (this.parms == null) {
            return false;
        }
        else if (o.getParms().size() != this.parms.size()) {
            return false;
        }
        else if (this.parms.size() == 0) {
            return true;
        }
        
        // toArray gives new arrays, so the sorting below never reorders the stored list. Type 3
        // (Initparms) keeps its order because the order of its parms is significant. Sorting
        // requires Parameter to be Comparable.
        Parameter dummy[] = new Parameter[0];
        Parameter thisParameters[] = this.parms.toArray(dummy);
        Parameter otherParameters[] = o.getParms().toArray(dummy);
        
        // Only sort for non-initparms objects
        if (getType() != 3) {
            // Sort the elements
            Arrays.sort(thisParameters);
            Arrays.sort(otherParameters);
        }
        
        // Compares element by element with Parameter.equals, so lists of equal length with the
        // same parms in a different order are equal only after sorting.
        return Arrays.equals(thisParameters, otherParameters);
    }
    
    /**
     * Returns an integer to assist in generating a hash code for this object.
     * 
     * <p>Uses the code derived from the object ID.</p>
     * 
     * @return See above.
     */    
    public int hashCode() {
        /*
         * Using ids alone because we don't want a particular version of an 
         * object to hash differently than any other version of it. Also
         * we want ids to be the only datapoint for a given object
         */
        return this.id.hashCode();
    }

    /**
     * Compares this object to another ConfigObject by ID.
     * 
     * @param o The ConfigObject to compare against.
     * 
     * @return The result of comparing the two IDs.
     */
    public int compareTo(Object o) {
        ConfigObject other = (ConfigObject)o;
        // Orders by id alone. Two versions of one object compare as 0 even when equals is false,
        // so a sorted set keeps only one of them. A non-ConfigObject argument throws
        // ClassCastException, and a null id throws NullPointerException.
        return this.id.compareTo(other.getID());
    }
    
    /**
     * Merge information elements from new object into this object.
     * 
     * <p>If parm on this object has a value, keep over new object.
     * If the this object does not have a value for the corresponding
     * parm in the new object, replace with parm for the new object.
     * 
     * <p>Both objects must have the same parameter names.
     * 
     * @param newObject
     */
    public void merge(ConfigObject newObject) {
        /* 
         * Error if parms don't match.
         */
        if (!((newObject.getParmNames()).equals(this.getParmNames()))) {
            // Name lists are sorted and de-duplicated, so order and repeats do not count, but case
            // does. [A, B] against [A, b] throws.
            throw new IllegalArgumentException("Attempting to merge two unlike ConfigObjects.  New "+newObject+"  This "+this);        
        }
        
        /*
         * Merge parms from this object instance wherever its parm has a value.
         */
        List<Parameter> mergedParms = new ArrayList<Parameter>();
        
        // The merged list follows this object's order. A parm without a value takes the first
        // same-named parm of newObject, shared rather than copied. If objectsMatch finds no such
        // parm, the parm is left out of the result.
        Iterator<Parameter> thisParms = this.getParms().iterator();
        while (thisParms.hasNext()) {
            Parameter parameter = thisParms.next();
            
            if (parameter.hasValue()) {  // Use this instanceParm 
                mergedParms.add(parameter);
            }
            else { // No value.  So use newObjectParam value.
                // Get newObjectParm for this parameter to merge
                Iterator<Parameter> newParms = newObject.getParms().iterator();
                boolean matchFound = false;
                
                while (newParms.hasNext() && !matchFound) {
                    Parameter newParameter = newParms.next();
                    if (NodeConfigUtils.objectsMatch(parameter.getName(), newParameter.getName())) {
                        matchFound = true;
                        mergedParms.add(newParameter);
                    }
                }
            }
        }
        // Swap out with the merged parms to complete merge
        this.setParms(mergedParms);      
    }
    
    /**
     * Each newer parm updates in place every existing parm with the same name (ignoring case, any
     * type); otherwise it is added as the same instance. Because an added parm joins this list, a
     * later newer parm with the same name updates that earlier list element. A null list throws
     * NullPointerException.
     */
    public void updateParms(List<Parameter> newerParms) {        
        for (Parameter newerParm : newerParms) {            
            // see if this parm exists in the current config
            List<Parameter> existingParms = getParms(newerParm.getName());
            
            if (existingParms.size() > 0) { 
                // replace existing parm(s) with newer value(s)
                for (Parameter existingParm : existingParms) {
                    existingParm.update(newerParm);            
                }                
            }
            else {
                addParm(newerParm);
            } 
        }
    }
}
