package com.obbenor.hadrian.client.gui.util;

import com.obbenor.component.common.gui.data.GUIObject;

/**
 * Accepts only a GUIObject but hands it back as Object, so callers cast.
 */
public class ObjectHolder {
	Object object;

	/**
	 * Create an object holder.
	 * @param object
	 */
	public ObjectHolder(GUIObject object){
		this.object = object;
	}
		
	/**
	 * Get the contained object.
	 * @return
	 */
	public Object getObject(){
		return object;
	}
}
