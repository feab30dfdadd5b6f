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

/**
 * This class is used for:<br>
 * 
 * <ol>
 * <li>Generating of a Delta Object by comparing a required ConfigObject
 * against the previous ConfigObject definition.</li>
 * <li>Generating of a Delta Object by comparing a list of required
 * ConfigObjects against the previous ConfigObject definitions.</li>
 * <li>Other Various Utilities such as converting numeric codes to names.</li>
 * </ol>
 * 
 */
public class NodeConfigUtils {
	/**
	 * Used to generate a Delta Object from two ConfigObjects.
	 * 
	 * @param currentConfig Current Required ConfigObject.
	 * @param previousConfig Previous Definition of ConfigObject.
	 * @return Completed Delta Object containing the differences between
	 *         the currentConfig and previousConfig ConfigObjects.
	 */
	public static Delta getDelta(ConfigObject currentConfig, ConfigObject previousConfig) {
		// An empty Delta doubles as the "no differences" result.
		DeltaImpl result = new DeltaImpl();

		// If both match, then we can return the results as both are identical.
		if (objectsMatch(currentConfig, previousConfig)) {
			return result;
		}

		// Two nulls already returned an empty Delta above, so this only rejects a null on one
		// side.
		if (currentConfig == null || previousConfig == null) {
			throw new IllegalArgumentException("Cannot compare against null value.");
		}

		// Parameters are only comparable between objects of the same type.
		if (currentConfig.getType() != previousConfig.getType()) {
			throw new IllegalArgumentException("Cannot compare because Types do not match");
		}

		// Iterate through all possible types of parameters
		Iterator<Integer> types = Parameter.VALID_PARAMETER_TYPES.iterator();
		while (types.hasNext()) {
			// Each parameter type is diffed on its own, so one name under two types is compared
			// twice, once per type.
			Integer t = types.next();

			//***********************************************************************************************************
			// Process Object Parameters
			//***********************************************************************************************************

			//***********************************************************************************************************
			// Get the lists of the possible parameter names
			//***********************************************************************************************************
			List<String> currParms = new ArrayList<String>(currentConfig.getParmNames(t));
			List<String> prevParms = new ArrayList<String>(previousConfig.getParmNames(t));

			//***********************************************************************************************************
			// Determine new parameters that are in the currArray that are not in the prevArray. These parameters
			// need to be added. We handle the additional values later on.
			//***********************************************************************************************************
			List<String> added = deleteAll(currParms, prevParms);
			// A name only in the current config has every one of its current values reported as
			// added.
			if (added.size() > 0) {
				Iterator<String> parms = added.iterator();
				while (parms.hasNext()) {
					String p = parms.next();
					List<Parameter> parmValues = currentConfig.getParms(p, t);
					Iterator<Parameter> itor = parmValues.iterator();
					while (itor.hasNext()) {
						result.addAdded(p, itor.next());
					}
				}
			}

			//***********************************************************************************************************
			// Determine old parameters that are in the prevArray that are not in the currArray. These parameters
			// need to be deleted. We dealt with the additional values though so we can cheat here.
			//***********************************************************************************************************
			List<String> deleted = deleteAll(prevParms, currParms);
			// A name only in the previous config has every one of its previous values reported as
			// deleted.
			if (deleted.size() > 0) {
				Iterator<String> parms = deleted.iterator();
				while (parms.hasNext()) {
					String p = parms.next();
					List<Parameter> parmValues = previousConfig.getParms(p, t);
					Iterator<Parameter> itor = parmValues.iterator();
					while (itor.hasNext()) {
						result.addDeleted(p, itor.next());
					}
				}
			}

			//***********************************************************************************************************
			// We now have parameters that were added and parameters that were deleted. We know we have common
			// parameters though that were neither added nor deleted but could have additional values or values that
			// need to be deleted. To determine these values, we will get a listing of the parameters that are common
			// to both the currentConfig and previousConfig. Values on the curr side that do not exist on the prev
			// side are paired off with values on the prev side that are not on the curr side as updates. Any values
			// left over are added or deleted. We will ignore any common parameters and their values.
			//***********************************************************************************************************
			List<String> commonParms = deleteAll(currParms, added);
			// The names common to both sides are the current names minus the added ones.
			if (commonParms.size() > 0) {
				Iterator<String> parms = commonParms.iterator();
				while (parms.hasNext()) {
					String p = parms.next();
					List<Parameter> currValues = currentConfig.getParms(p, t);
					List<Parameter> prevValues = previousConfig.getParms(p, t);

					// This creates a list of parameters that were added.
					List<Parameter> addedValues = new ArrayList<Parameter>(currValues);
					{
						// List.remove drops only the first equal element, so this is a multiset
						// difference. Example: current [a, a, b] and previous [a] give added [a,
						// b].
						Iterator<Parameter> prevIterator = prevValues.iterator();
						while (prevIterator.hasNext()) {
							addedValues.remove(prevIterator.next());
						}
					}

					// This creates a list of parameters that were deleted.
					List<Parameter> deletedValues = new ArrayList<Parameter>(prevValues);
					{
						Iterator<Parameter> currIterator = currValues.iterator();
						while (currIterator.hasNext()) {
							deletedValues.remove(currIterator.next());
						}
					}

					// Pair off and process added and deleted values into updated values.
					Iterator<Parameter> addedIterator = addedValues.iterator();
					Iterator<Parameter> deletedIterator = deletedValues.iterator();

					// Pairing goes by list order, not by any key. Example: added [x, y, z] and
					// deleted [p] give one update (x for p), then y and z as plain adds.
					ArrayList<Parameter> addedValuesToRemove = new ArrayList<Parameter>(addedValues.size());
					ArrayList<Parameter> deletedValuesToRemove = new ArrayList<Parameter>(deletedValues.size());

					// The loop stops at the shorter list, so the leftovers are only ever on one
					// side.
					while (addedIterator.hasNext() && deletedIterator.hasNext()) {
						Parameter addedValue = addedIterator.next();
						addedValuesToRemove.add(addedValue);

						Parameter deletedValue = deletedIterator.next();
						deletedValuesToRemove.add(deletedValue);

						result.addUpdated(p, addedValue, deletedValue);
					}
					// Remove the matching Added Values
					Iterator<Parameter> addedRemoveIterator = addedValuesToRemove.iterator();
					// The paired values are removed here, after the loop, so the iterators above
					// are not disturbed by changes to their lists.
					while (addedRemoveIterator.hasNext()) {
						addedValues.remove(addedRemoveIterator.next());
					}
					// Remove the matching Deleted Values
					Iterator<Parameter> deletedRemoveIterator = deletedValuesToRemove.iterator();
					while (deletedRemoveIterator.hasNext()) {
						deletedValues.remove(deletedRemoveIterator.next());
					}

					// Save the extra added or deleted values
					if (addedValues.size() > 0) {
						// Add those values that are only in the current config
						Iterator<Parameter> addedValuesIterator = addedValues.iterator();
						while (addedValuesIterator.hasNext()) {
							result.addAdded(p, addedValuesIterator.next());
						}
					}

					if (deletedValues.size() > 0) {
						// Delete those values that are only in the previous config
						Iterator<Parameter> deletedValuesIterator = deletedValues.iterator();
						while (deletedValuesIterator.hasNext()) {
							result.addDeleted(p, deletedValuesIterator.next());
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Generates a Delta Object from two lists of ConfigObjects. Objects are
	 * matched by their ID; objects only in currArray are added, objects only
	 * in prevArray are deleted and common objects that differ are updated.
	 * 
	 * @param currArray Contains the current array that contains all ConfigObjects
	 *            that are required.
	 * @param prevArray Contains the array that contains the previous ConfigObject
	 *            definitions.
	 * @return A Delta Object containing the added, deleted and updated
	 *         ConfigObjects.
	 */
	public static Delta getDelta(List<ConfigObject> currArray, List<ConfigObject> prevArray) {
		// Objects are matched by ID and compared whole; no per-parameter detail is produced here.
		DeltaImpl delta = new DeltaImpl();

		// If both are null, then they must both match.
		if (currArray == null && prevArray == null) {
			return delta;
		}
		// A null list and an empty list count as the same, so both give an empty Delta.
		if (currArray == null && prevArray.size() == 0) {
			return delta;
		}
		if (prevArray == null && currArray.size() == 0) {
			return delta;
		}

		// Only a null compared against a non-empty list gets this far.
		if (currArray == null || prevArray == null) {
			throw new IllegalArgumentException("Cannot compare against null value.");
		}

		// Verify that the types match.
		if (currArray.size() != 0) {
			// Only the first element of each list is compared, and the check is skipped when
			// either list is empty.
			int currentType = currArray.get(0).getType();
			if (prevArray.size() != 0) {
				int prevType = prevArray.get(0).getType();

				if (currentType != prevType) {
					throw new IllegalArgumentException("Cannot compare because Types do not match");
				}
			}
		}

		//***********************************************************************************************************
		// Process Object Parameters
		//***********************************************************************************************************

		//***********************************************************************************************************
		// The below algorithm compares an array that contains the entire
		// configuration information
		//***********************************************************************************************************

		//***********************************************************************************************************
		// Get the lists of the object IDs
		//***********************************************************************************************************
		List<String> currObjectIDs = getObjectIDs(currArray);
		// The IDs come back sorted and unique, so added, deleted and updated entries follow ID
		// order.
		List<String> prevObjectIDs = getObjectIDs(prevArray);

		//***********************************************************************************************************
		// Determine new elements that are in the currArray that are not in the prevArray. These elements
		// need to be added. We handle the additional values later on.
		//***********************************************************************************************************
		List<String> added = deleteAll(currObjectIDs, prevObjectIDs);
		if (added.size() > 0) {
			Iterator<String> objectIDs = added.iterator();
			while (objectIDs.hasNext()) {
				String objectID = objectIDs.next();
				// With duplicate IDs, only the first object in the list carrying that ID is used.
				delta.addAdded(objectID, getConfigObject(objectID, currArray));
			}
		}

		//***********************************************************************************************************
		// Determine old elements that are in the prevArray that are not in the currArray. These elements
		// need to be deleted. We dealt with the additional values though so we can cheat here.
		//***********************************************************************************************************
		List<String> deleted = deleteAll(prevObjectIDs, currObjectIDs);
		if (deleted.size() > 0) {
			Iterator<String> objectIDs = deleted.iterator();
			while (objectIDs.hasNext()) {
				String objectID = objectIDs.next();
				delta.addDeleted(objectID, getConfigObject(objectID, prevArray));
			}
		}

		//***********************************************************************************************************
		// We now have elements that were added and elements that were deleted. We know we have common
		// elements though that were neither added nor deleted. Of these common elements, we will compare them
		// against each other. If they do not match, then we will update them.
		//***********************************************************************************************************
		List<String> common = deleteAll(currObjectIDs, added);
		if (common.size() > 0) {
			Iterator<String> objectIDs = common.iterator();
			while (objectIDs.hasNext()) {
				String objectID = objectIDs.next();
				ConfigObject currObject = getConfigObject(objectID, currArray);
				ConfigObject prevObject = getConfigObject(objectID, prevArray);

				// Neither object is null here, because every common ID came from both lists and
				// getConfigObject returns a match for it.
				if (!currObject.equals(prevObject)) {
					delta.addUpdated(objectID, currObject, prevObject);
				}
			}
		}

		return delta;
	}

	///***********************************************************************************************************
	/// Used to return a Config Object based on the key
	///***********************************************************************************************************
	public static ConfigObject getConfigObject(String key, List<ConfigObject> array) {
		// Returns null when the list is null or no object carries the key. Otherwise the first
		// match wins.
		ConfigObject returnData = null;
		if (array != null) {
			Iterator<ConfigObject> itor = array.iterator();
			while (itor.hasNext()) {
				ConfigObject config = itor.next();
				if (objectsMatch(config.getID(), key)) {
					returnData = config;
					break;
				}
			}
		}
		return returnData;
	}

	//***********************************************************************************************************
	// Used to create a sorted list of unique ConfigObject IDs. This is done so that we can compare
	// one array to another and determine common ConfigObjects
	///***********************************************************************************************************
	public static List<String> getObjectIDs(List<ConfigObject> array) {
		// TreeSet removes duplicate IDs and sorts them. A null ID throws NullPointerException
		// under natural ordering.
		Set<String> returnData = new TreeSet<String>();

		if (array != null) {
			Iterator<ConfigObject> list = array.iterator();
			while (list.hasNext()) {
				ConfigObject co = list.next();
				returnData.add(co.getID());
			}
		}

		return new ArrayList<String>(returnData);
	}

	/**
	 * Deletes from the source array all strings specified in the delete array.
	 * This method will not mutate the original source array.
	 * 
	 * @param source The original array of values.
	 * @param delete The array containing values to be removed.
	 * @return A new array containing items that were not deleted.
	 */
	public static List<String> deleteAll(List<String> source, List<String> delete) {
		// The source must not be null. A null delete list removes nothing. Each delete item
		// removes only one occurrence: ["a", "a"] minus ["a"] leaves ["a"].
		List<String> result = new ArrayList<String>(source);

		if (delete != null) {
			Iterator<String> items = delete.iterator();
			while (items.hasNext()) {
				result.remove(items.next());
			}
		}
		return result;
	}

	//***********************************************************************************************************
	// Utility method to determine if both Objects Match.
	//***********************************************************************************************************
	public static boolean objectsMatch(Object object1, Object object2) {
		// Two nulls count as a match, and a null never matches a non-null.
		if (object1 == null && object2 == null) {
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
	
	//***********************************************************************************************************
	// Utility method to determine if both Char Arrays Match by comparing their contents.
	//***********************************************************************************************************
	public static boolean objectsMatch(char[] object1, char[] object2) {
		if (object1 == null && object2 == null) {
			return true;
		}

		if (object1 == null) {
			return false;
		}

		if (object2 == null) {
			return false;
		}
		// Arrays do not override equals, so the contents are compared instead of the references.
		String o1 = new String(object1);
		String o2 = new String(object2);

		return o1.equals(o2);
	} 

	///***********************************************************************************************************
	/// Utility method to convert the Node Operating System type to the Operating System type used by the
	/// License.
	///***********************************************************************************************************
	public static String getLicenseOSType(String nodeOS) {
		// The first three names must match exactly. The last two ignore case, and both map to
		// NONSTOP. Null and anything unrecognised give "Unknown".
		String os = "Unknown";   // Initialize with unknown just in case it is not one we recognize.
		if ("OS390".equals(nodeOS)) {
			os = "OS390";
		} else if ("UNIX".equals(nodeOS)) {
			os = "UNIX";
		} else if ("Windows".equals(nodeOS)) {
			os = "WINDOWS";
		} else if ("HP Nonstop".equalsIgnoreCase(nodeOS)) {
			os = "NONSTOP";
		} else if ("Tandem".equalsIgnoreCase(nodeOS)) {
			os = "NONSTOP";
		}

		return os;
	}

	public static String getOperationType(int operationType) {
		// The set check guards the array index. An unlisted code comes back as its number as text,
		// e.g. 42 gives "42".
		if (NodeConfigConstants.VALID_OPERATIONS.contains(operationType)) {
			return NodeConfigConstants.OPERATION_NAMES[operationType];
		} else {
			return Integer.toString(operationType);
		}
	}
	
	public static String getObjectType(int objectType) {
		// Same pattern as getOperationType: a listed code gives its name, anything else its
		// number.
		if (NodeConfigConstants.VALID_OBJECTS.contains(objectType)) {
			return NodeConfigConstants.OBJECT_NAMES[objectType];
		} else {
			return Integer.toString(objectType);
		}
	}
	
	public static String getConfigObjectType(int configObjectType) {
		if (NodeConfigConstants.VALID_CONFIG_OBJECT_TYPES.contains(configObjectType)) {
			return NodeConfigConstants.CONFIG_OBJECT_TYPE_NAMES[configObjectType];
		} else {
			return Integer.toString(configObjectType);
		}
	}

	public static String getParameterType(int parameterType) {
		// The valid-type set must hold only indexes within TYPE_NAMES, or this lookup throws.
		if (Parameter.VALID_PARAMETER_TYPES.contains(parameterType)) {
			return Parameter.TYPE_NAMES[parameterType];
		} else {
			return Integer.toString(parameterType);
		}
	}

	public static String getStatus(int status) {
		if (NodeConfigConstants.VALID_STATUSES.contains(status)) {
			return NodeConfigConstants.STATUS_NAMES[status];
		} else {
			return Integer.toString(status);
		}
	}
	
    public static String getDisposition(int disposition) {
        if (NodeConfigConstants.VALID_DISPOSITIONS.contains(disposition)) {
            return NodeConfigConstants.DISPOSITION_NAMES[disposition];
        } else {
            return Integer.toString(disposition);
        }
    }

}
