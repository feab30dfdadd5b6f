package com.obbenor.component.slc;

import com.obbenor.component.slc.group.SlcGroup;

/**
 * Validates SLC group operations before they are performed.
 */
public interface SlcOperationValidator {

	/**
	 * @param slcGroup
	 * @throws SlcException
	 */
	public void validateCreateSlcGroup (SlcGroup slcGroup) throws SlcException;

	/**
	 * @param slcGroup
	 * @throws SlcException
	 */
	public void validateUpdateSlcGroup (SlcGroup slcGroup) throws SlcException;

	/**
	 * @param slcGroupId
	 * @throws SlcException
	 */
	public void validateRemoveSlcGroup (String slcGroupId) throws SlcException;

	/**
	 * @throws SlcException
	 */
	public void validateDeleteAllSlcs() throws SlcException;
	
}
