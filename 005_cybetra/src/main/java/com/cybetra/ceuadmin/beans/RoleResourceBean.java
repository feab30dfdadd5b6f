package com.cybetra.ceuadmin.beans;

import java.io.Serializable;

/**
 * Permissions for one named resource as booleans. Every flag starts false, so an unset permission
 * reads as denied.
 */
public class RoleResourceBean implements Serializable
{
	//***********
	//Member Variables
	//***********
	private String resourceName	=	null;
	/**
	 * The name and type start null and are stored as given, with no trimming.
	 */
	private String resourceType	=	null;
	private boolean administer	=	false;
	private boolean view		=	false;
	private boolean delegate	=	false;
	private boolean update		=	false;
	private boolean delete		=	false;
	private boolean associate	=	false;
	private boolean execute		=	false;
	private boolean modify		=	false;
	private boolean erase		=	false;
	private boolean extract		=	false;


	//***********
	//Constructor
	//***********
	public RoleResourceBean()
	{
		// Repeats the field defaults. A new bean grants no permission.
		this.erase = false;
		this.modify = false;
	}

	/* Method:		getResourceName
 	 * Description:	returns the resource name
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		String 
	 */
	public String getResourceName()
	{
		return this.resourceName;
	}

	/* Method:		getResourceType
 	 * Description:	returns the resource type 
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		String 
	 */
	public String getResourceType()
	{
		return this.resourceType;
	}

	/* Method:		getAdminister
 	 * Description:	returns administer value
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		boolean 
	 */
	public boolean getAdminister()
	{
		return this.administer;
	}

	/* Method:		getView
 	 * Description:	returns the view permission
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		boolean 
	 */
	public boolean getView()
	{
		return this.view;
	}

	/* Method:		getDelegate
 	 * Description:	returns delegate value
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		boolean 
	 */
	public boolean getDelegate()
	{
		return this.delegate;
	}

	/* Method:		getUpdate
 	 * Description:	returns the update permission
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		boolean 
	 */
	public boolean getUpdate()
	{
		return this.update;
	}

	/* Method:		getDelete
 	 * Description:	returns the delete permission
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		boolean 
	 */
	public boolean getDelete()
	{
		return this.delete;
	}

	/* Method:		getAssociate
 	 * Description:	returns the associate permission
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		boolean 
	 */
	public boolean getAssociate()
	{
		return this.associate;
	}

	/* Method:		getExecute
 	 * Description:	returns the execute
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		boolean 
	 */
	public boolean getExecute()
	{
		return this.execute;
	}

	/* Method:		getModify
 	 * Description:	returns the modify
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		boolean 
	 */
	public boolean getModify()
	{
		return this.modify;
	}

	/* Method:		getExtract
 	 * Description:	returns the extract
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		boolean 
	 */
	public boolean getExtract()
	{
		return this.extract;
	}

	/* Method:		getErase
 	 * Description:	returns the erase
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		boolean 
	 */
	public boolean getErase()
	{
		return this.erase;
	}

	/* Method:		setResourceName
 	 * Description:	sets the resource name 
	 * Input:		String
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setResourceName(String resourceName)
	{
		this.resourceName = resourceName;
	}

	/* Method:		setResourceType
 	 * Description:	sets the resource type 
	 * Input:		String
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setResourceType(String resourceType)
	{
		this.resourceType = resourceType;
	}

	/* Method:		setAdminister
 	 * Description:	sets the administer permission 
	 * Input:		boolean
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setAdminister(boolean administer)
	{
		// Each permission is independent. Setting administer does not set the others.
		this.administer = administer;
	}

	/* Method:		setView
 	 * Description:	sets the view
	 * Input:		boolean
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setView(boolean view)
	{
		this.view = view;
	}

	/* Method:		setDelegate
 	 * Description:	sets the delegate
	 * Input:		boolean
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setDelegate(boolean delegate)
	{
		this.delegate = delegate;
	}

	/* Method:		setUpdate
 	 * Description:	sets the update permission 
	 * Input:		boolean
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setUpdate(boolean update)
	{
		this.update = update;
	}

	/* Method:		setDelete
 	 * Description:	sets the delete permission 
	 * Input:		boolean
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setDelete(boolean delete)
	{
		this.delete = delete;
	}

	/* Method:		setAssociate
 	 * Description:	sets the associate permission 
	 * Input:		boolean
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setAssociate(boolean associate)
	{
		this.associate = associate;
	}

	/* Method:		setExecute
 	 * Description:	sets the execute permission 
	 * Input:		boolean
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setExecute(boolean execute)
	{
		this.execute = execute;
	}

	/* Method:		setModify
 	 * Description:	sets the modify
	 * Input:		boolean
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setModify(boolean modify)
	{
		this.modify = modify;
	}

	/* Method:		setErase
 	 * Description:	sets the erase
	 * Input:		boolean
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setErase(boolean erase)
	{
		// Only this field changes. Erase and modify are set separately like the rest.
		this.erase = erase;
	}

	/* Method:		setExtract
 	 * Description:	sets the extract
	 * Input:		boolean
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setExtract(boolean extract)
	{
		this.extract = extract;
	}

}
