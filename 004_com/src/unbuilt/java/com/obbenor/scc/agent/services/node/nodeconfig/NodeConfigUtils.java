/*
 * Static helpers that compare configuration snapshots and turn integer codes into display names.
 * The two getDelta methods fill a DeltaImpl with added, deleted and updated entries. One compares
 * two ConfigObjects parameter type by parameter type; the other compares two object lists by
 * object ID. Both use deleteAll for list difference and objectsMatch for null-aware equality, and
 * the list form also uses getObjectIDs and getConfigObject to index its lists. The name lookups
 * pair a valid-code set with a name array and fall back to the number as text.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Delta;
import com.obbenor.scc.common.nodeconfig.DeltaImpl;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;
import com.obbenor.scc.common.nodeconfig.Parameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class NodeConfigUtils
{
  /**
   * Returns an empty delta when both objects are null or equal. This check runs before the null
   * and type checks, so two nulls are accepted but a single null throws IllegalArgumentException.
   * For each valid parameter type, names are split into added, deleted and common, and the value
   * lists of common names are then compared.
   */
  public static Delta getDelta(ConfigObject current, ConfigObject previous)
  {
    DeltaImpl delta = new DeltaImpl();
    if (objectsMatch(current, previous)) {
      return delta;
    }
    if ((current == null) || (previous == null)) {
      throw new IllegalArgumentException("Cannot compare against null value.");
    }
    if (current.getType() != previous.getType()) {
      throw new IllegalArgumentException("Cannot compare because Types do not match");
    }
    for (Iterator parmTypes = Parameter.VALID_PARAMETER_TYPES.iterator(); parmTypes.hasNext();)
    {
      int parmType = ((Integer)parmTypes.next()).intValue();
      List<String> currParameters = new ArrayList(current.getParmNames(parmType));
      List<String> prevParameters = new ArrayList(previous.getParmNames(parmType));
      
      // deleteAll removes one occurrence per listed item, so this leaves names found only in
      // current; the next block does the reverse for names found only in previous.
      List<String> addedParameters = deleteAll(currParameters, prevParameters);
      if (addedParameters.size() > 0)
      {
        for (Iterator parmNames = addedParameters.iterator(); parmNames.hasNext();)
        {
          String parmName = (String)parmNames.next();
          for (Iterator values = current.getParms(parmName, parmType).iterator(); values.hasNext();)
          {
            Parameter value = (Parameter)values.next();
            delta.addAdded(parmName, value);
          }
        }
      }
      List<String> deletedParameters = deleteAll(prevParameters, currParameters);
      if (deletedParameters.size() > 0)
      {
        for (Iterator parmNames = deletedParameters.iterator(); parmNames.hasNext();)
        {
          String parmName = (String)parmNames.next();
          for (Iterator values = previous.getParms(parmName, parmType).iterator(); values.hasNext();)
          {
            Parameter value = (Parameter)values.next();
            delta.addDeleted(parmName, value);
          }
        }
      }
      // Removing the added names from current leaves the names present in both. Example: current
      // {A,B} and previous {B,C} give added {A}, deleted {C} and common {B}.
      List<String> commonParameters = deleteAll(currParameters, addedParameters);
      if (commonParameters.size() > 0)
      {
        for (Iterator parmNames = commonParameters.iterator(); parmNames.hasNext();)
        {
          String parmName = (String)parmNames.next();
          List<Parameter> currValues = current.getParms(parmName, parmType);
          List<Parameter> prevValues = previous.getParms(parmName, parmType);
          
          // Values are compared as multisets: each previous value removes one equal value from a
          // copy of current. So current [x,x,y] against previous [x] leaves added [x,y].
          List<Parameter> addedValues = new ArrayList(currValues);
          for (Iterator values = prevValues.iterator(); values.hasNext();)
          {
            Parameter prevValue = (Parameter)values.next();
            addedValues.remove(prevValue);
          }
          List<Parameter> deletedValues = new ArrayList(prevValues);
          for (Iterator values = currValues.iterator(); values.hasNext();)
          {
            Parameter currValue = (Parameter)values.next();
            deletedValues.remove(currValue);
          }
          // Pairing is purely by position. Added [a,c] and deleted [d] give one update (a
          // replacing d) and leave c as a plain addition. Each update passes the current value
          // first, then the previous one.
          Iterator<Parameter> addedIter = addedValues.iterator();
          Iterator<Parameter> deletedIter = deletedValues.iterator();
          ArrayList<Parameter> addedValuesToRemove = new ArrayList(addedValues.size());
          ArrayList<Parameter> deletedValuesToRemove = new ArrayList(deletedValues.size());
          // pair up added and deleted values and report each pair as an update
          while ((addedIter.hasNext()) && (deletedIter.hasNext()))
          {
            Parameter addedValue = (Parameter)addedIter.next();
            addedValuesToRemove.add(addedValue);
            Parameter deletedValue = (Parameter)deletedIter.next();
            deletedValuesToRemove.add(deletedValue);
            
            delta.addUpdated(parmName, addedValue, deletedValue);
          }
          // Paired values are removed after the loop rather than inside it, because removing from
          // a list while iterating it throws ConcurrentModificationException. Each remove takes
          // out the first equal value.
          for (Parameter addedValue : addedValuesToRemove) {
            addedValues.remove(addedValue);
          }
          for (Parameter deletedValue : deletedValuesToRemove) {
            deletedValues.remove(deletedValue);
          }
          if (addedValues.size() > 0) {
            for (Parameter addedValue : addedValues) {
              delta.addAdded(parmName, addedValue);
            }
          }
          if (deletedValues.size() > 0) {
            for (Parameter deletedValue : deletedValues) {
              delta.addDeleted(parmName, deletedValue);
            }
          }
        }
      }
    }
    return delta;
  }
  
  /**
   * An empty delta results when both lists are null, or when one is null and the other empty; one
   * null list with a non-empty other throws. Only the first elements of the two lists are compared
   * for type.
   */
  public static Delta getDelta(List<ConfigObject> current, List<ConfigObject> previous)
  {
    DeltaImpl delta = new DeltaImpl();
    if (((current == null) && (previous == null)) || ((current == null) && (previous.size() == 0)) || ((previous == null) && (current.size() == 0))) {
      return delta;
    }
    if ((current == null) || (previous == null)) {
      throw new IllegalArgumentException("Cannot compare against null value.");
    }
    if (current.size() != 0)
    {
      int currentType = ((ConfigObject)current.get(0)).getType();
      if ((previous.size() != 0) && (currentType != ((ConfigObject)previous.get(0)).getType())) {
        throw new IllegalArgumentException("Cannot compare because Types do not match");
      }
    }
    // IDs come back sorted and de-duplicated, so entries are added in ID order. If a list holds an
    // ID twice, getConfigObject returns only the first object with that ID.
    List<String> currObjectIDs = getObjectIDs(current);
    List<String> prevObjectIDs = getObjectIDs(previous);
    
    List<String> addedObjectIDs = deleteAll(currObjectIDs, prevObjectIDs);
    if (addedObjectIDs.size() > 0)
    {
      for (Iterator objectIDs = addedObjectIDs.iterator(); objectIDs.hasNext();)
      {
        String objectID = (String)objectIDs.next();
        delta.addAdded(objectID, getConfigObject(objectID, current));
      }
    }
    List<String> deletedObjectIDs = deleteAll(prevObjectIDs, currObjectIDs);
    if (deletedObjectIDs.size() > 0)
    {
      for (Iterator objectIDs = deletedObjectIDs.iterator(); objectIDs.hasNext();)
      {
        String objectID = (String)objectIDs.next();
        delta.addDeleted(objectID, getConfigObject(objectID, previous));
      }
    }
    List<String> commonObjectIDs = deleteAll(currObjectIDs, addedObjectIDs);
    if (commonObjectIDs.size() > 0)
    {
      for (Iterator objectIDs = commonObjectIDs.iterator(); objectIDs.hasNext();)
      {
        String objectID = (String)objectIDs.next();
        ConfigObject currValue = getConfigObject(objectID, current);
        ConfigObject prevValue = getConfigObject(objectID, previous);
        // Objects with the same ID that are equal produce no entry; changed ones are recorded with
        // the current object first.
        if (!currValue.equals(prevValue)) {
          delta.addUpdated(objectID, currValue, prevValue);
        }
      }
    }
    return delta;
  }
  
  /**
   * Returns the first object whose ID equals objectID, where a null ID matches a null objectID. A
   * null list or no match gives null.
   */
  public static ConfigObject getConfigObject(String objectID, List<ConfigObject> configObjects)
  {
    ConfigObject configObject = null;
    if (configObjects != null) {
      for (ConfigObject co : configObjects) {
        if (objectsMatch(co.getID(), objectID)) {
          return co;
        }
      }
    }
    return configObject;
  }
  
  public static List<String> getObjectIDs(List<ConfigObject> configObjects)
  {
    // The TreeSet sorts IDs in natural String order and drops duplicates.
    Set<String> returnData = new TreeSet();
    if (configObjects != null) {
      for (ConfigObject co : configObjects) {
        returnData.add(co.getID());
      }
    }
    return new ArrayList(returnData);
  }
  
  /**
   * Works on a copy, so source is left unchanged. List.remove(Object) removes only the first equal
   * element for each item, so [a,a,b] minus [a] gives [a,b]. A null itemsToDelete returns a plain
   * copy.
   */
  public static List<String> deleteAll(List<String> source, List<String> itemsToDelete)
  {
    List<String> results = new ArrayList(source);
    if (itemsToDelete != null) {
      for (String item : itemsToDelete) {
        results.remove(item);
      }
    }
    return results;
  }
  
  /**
   * Two nulls match, a single null never matches, and otherwise the first object's equals decides.
   */
  public static boolean objectsMatch(Object object1, Object object2)
  {
    if ((object1 == null) && (object2 == null)) {
      return true;
    }
    if (object1 == null) {
      return false;
    }
    if (object2 == null) {
      return false;
    }
    return object1.equals(object2);
  }
  
  /**
   * The first three names must match exactly, including case, while the last two are matched
   * ignoring case. Null or any other value gives Unknown.
   */
  public static String getLicenseOSType(String nodeOS)
  {
    String os = "Unknown";
    if ("OS390".equals(nodeOS)) {
      os = "OS390";
    } else if ("UNIX".equals(nodeOS)) {
      os = "UNIX";
    } else if ("Windows".equals(nodeOS)) {
      os = "WINDOWS";
    } else if (("HP Nonstop".equalsIgnoreCase(nodeOS)) || ("Tandem".equalsIgnoreCase(nodeOS))) {
      os = "NONSTOP";
    }
    return os;
  }
  
  /**
   * Membership in the valid set guards the array index, so a code outside it, such as 99, comes
   * back as the text "99". Each lookup below follows the same pattern with its own set and name
   * array.
   */
  public static String getOperationType(int operationType)
  {
    if (NodeConfigConstants.VALID_OPERATIONS.contains(Integer.valueOf(operationType))) {
      return NodeConfigConstants.OPERATION_NAMES[operationType];
    }
    return Integer.toString(operationType);
  }
  
  public static String getObjectType(int objectType)
  {
    if (NodeConfigConstants.VALID_OBJECTS.contains(Integer.valueOf(objectType))) {
      return NodeConfigConstants.OBJECT_NAMES[objectType];
    }
    return Integer.toString(objectType);
  }
  
  public static String getConfigObjectType(int configObjectType)
  {
    if (NodeConfigConstants.VALID_CONFIG_OBJECT_TYPES.contains(Integer.valueOf(configObjectType))) {
      return NodeConfigConstants.CONFIG_OBJECT_TYPE_NAMES[configObjectType];
    }
    return Integer.toString(configObjectType);
  }
  
  public static String getParameterType(int parameterType)
  {
    if (Parameter.VALID_PARAMETER_TYPES.contains(Integer.valueOf(parameterType))) {
      return Parameter.TYPE_NAMES[parameterType];
    }
    return Integer.toString(parameterType);
  }
  
  public static String getStatus(int status)
  {
    if (NodeConfigConstants.VALID_STATUSES.contains(Integer.valueOf(status))) {
      return NodeConfigConstants.STATUS_NAMES[status];
    }
    return Integer.toString(status);
  }
  
  public static String getDisposition(int disposition)
  {
    if (NodeConfigConstants.VALID_DISPOSITIONS.contains(Integer.valueOf(disposition))) {
      return NodeConfigConstants.DISPOSITION_NAMES[disposition];
    }
    return Integer.toString(disposition);
  }
}
