package com.obbenor.hadrian.api;

/**
 * An interface that defines an update() method.
 */
public interface ConfigInfoUpdateInterface {
	
	/**
	 * Update a configuration item that contains a reference to another configuration item 
	 *   that is being updated.
	 *   
	 *   @param type - the type of the item being updated
	 *   @param oldItem - the old ConfigInfo-type item
	 *   @param newItem - the new ConfigInfo-type item
	 *   
	 *   @return Returns true if any fields were modified
	 */
	public boolean update(String type, ConfigInfo oldItem, ConfigInfo newItem);

}
