package com.cybetra.ceuadmin.beans;

import java.io.Serializable;

/**
 * Role permissions for one resource, kept as Strings. Unset permissions are null, not "false", so
 * callers must check for null before comparing. RoleResourceBean keeps the same permissions as
 * booleans.
 */
public class RoleInfoBean implements Serializable
{
	//***********
	//Member Variables
	//***********
	private String roleFunction		=	null;
	private String resourceType		=	null;
	private String roleName			=	null;
	private String accountName		=	null;
	/**
	 * The permission values are stored as given, with no trimming or checks on their content.
	 */
	private String administer		=	null;
	private String view				=	null;
	private String delegate			=	null;
	private String update			=	null;
	private String delete			=	null;
	private String associate		=	null;
	private String execute			=	null;
	private String modify			=	null;
	private String erase			=	null;
	private String extract			=	null;
	/**
	 * Set separately from the role data. It stays null until setUserName is called.
	 */
	private String userName			=	null;
	
	/**
	 * The edit-state flags start false and are independent: nothing here stops more than one from
	 * being true at once.
	 */
	private boolean resourceSelected = false;
	private boolean addResource = false;
	private boolean deleteResource = false;
	private boolean modifyResource = false;

	//***********
	//Constructor
	//***********
	public RoleInfoBean()
	{
		// The constructor repeats the initial values above. A new bean has every String null and
		// every flag false.
		this.erase = null;
		this.modify = null;
		this.userName = null;
		this.resourceSelected = false;
		this.addResource = false;
		this.deleteResource = false;
		this.modifyResource = false;
	}

	/* Method:		getRoleFunction
 	 * Description:	returns the role function defined for this role
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		String 
	 */
	public String getRoleFunction()
	{
		return this.roleFunction;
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

	/* Method:		getRoleName
 	 * Description:	returns the role name
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		String 
	 */
	public String getRoleName()
	{
		return this.roleName;
	}

	/* Method:		getAccountName
 	 * Description:	returns the account name
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		String 
	 */
	public String getAccountName()
	{
		return this.accountName;
	}

	/* Method:		getAdminister
 	 * Description:	returns the administer permission
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		String 
	 */
	public String getAdminister()
	{
		return this.administer;
	}

	/* Method:		getView
 	 * Description:	returns the view permission
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		String 
	 */
	public String getView()
	{
		return this.view;
	}

	/* Method:		getDelegate
 	 * Description:	returns the delegate permission
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		String 
	 */
	public String getDelegate()
	{
		return this.delegate;
	}

	/* Method:		getUpdate
 	 * Description:	returns the update permission
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		String 
	 */
	public String getUpdate()
	{
		return this.update;
	}

	/* Method:		getDelete
 	 * Description:	returns the delete permission
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		String 
	 */
	public String getDelete()
	{
		return this.delete;
	}

	/* Method:		getAssociate
 	 * Description:	returns the associate permission
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		String 
	 */
	public String getAssociate()
	{
		return this.associate;
	}

	/* Method:		getExecute
 	 * Description:	returns the execute
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		String 
	 */
	public String getExecute()
	{
		return this.execute;
	}

	/* Method:		getModify
 	 * Description:	returns the modify
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		String 
	 */
	public String getModify()
	{
		return this.modify;
	}

	/* Method:		getExtract
 	 * Description:	returns the extract
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		String 
	 */
	public String getExtract()
	{
		return this.extract;
	}

	/* Method:		getErase
 	 * Description:	returns the erase
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		String 
	 */
	public String getErase()
	{
		// Returns null when setErase was never called, like every String getter here.
		return this.erase;
	}

	/* Method:		getUserName
 	 * Description:	returns the user name
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		String 
	 */
	public String getUserName()
	{
		return this.userName;
	}

	/* Method:		getResourceSelected
 	 * Description:	returns the resource selected flag
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		boolean 
	 */
	public boolean getResourceSelected()
	{
		// Uses the get prefix rather than is. The boolean getters in RoleResourceBean follow the
		// same pattern.
		return this.resourceSelected;
	}

	/* Method:		getAddResource
 	 * Description:	returns the add resource flag
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		boolean 
	 */
	public boolean getAddResource()
	{
		return this.addResource;
	}

	/* Method:		getDeleteResource
 	 * Description:	returns the delete resource flag
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		boolean 
	 */
	public boolean getDeleteResource()
	{
		return this.deleteResource;
	}

	/* Method:		getModifyResource
 	 * Description:	returns the modify resource flag
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		boolean 
	 */
	public boolean getModifyResource()
	{
		return this.modifyResource;
	}

	/* Method:		setRoleFunction
 	 * Description:	sets the role function
	 * Input:		String
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setRoleFunction(String roleFunction)
	{
		this.roleFunction = roleFunction;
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

	/* Method:		setRoleName
 	 * Description:	sets the role name
	 * Input:		String
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setRoleName(String roleName)
	{
		this.roleName = roleName;
	}
	/* Method:		setAccountName
 	 * Description:	sets the account name
	 * Input:		String
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setAccountName(String accountName)
	{
		this.accountName = accountName;
	}
	
	/* Method:		setAdminister
 	 * Description:	sets the administer permission 
	 * Input:		String
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setAdminister(String administer)
	{
		this.administer = administer;
	}

	/* Method:		setView
 	 * Description:	sets the view
	 * Input:		String
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setView(String view)
	{
		this.view = view;
	}

	/* Method:		setDelegate
 	 * Description:	sets the delegate
	 * Input:		String
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setDelegate(String delegate)
	{
		this.delegate = delegate;
	}

	/* Method:		setUpdate
 	 * Description:	sets the update permission 
	 * Input:		String
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setUpdate(String update)
	{
		this.update = update;
	}

	/* Method:		setDelete
 	 * Description:	sets the delete permission 
	 * Input:		String
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setDelete(String delete)
	{
		this.delete = delete;
	}

	/* Method:		setAssociate
 	 * Description:	sets the associate permission 
	 * Input:		String
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setAssociate(String associate)
	{
		this.associate = associate;
	}

	/* Method:		setExecute
 	 * Description:	sets the execute permission 
	 * Input:		String
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setExecute(String execute)
	{
		this.execute = execute;
	}

	/* Method:		setModify
 	 * Description:	sets the modify
	 * Input:		String
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setModify(String modify)
	{
		this.modify = modify;
	}

	/* Method:		setErase
 	 * Description:	sets the erase
	 * Input:		String
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setErase(String erase)
	{
		this.erase = erase;
	}

	/* Method:		setExtract
 	 * Description:	sets the extract
	 * Input:		String
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setExtract(String extract)
	{
		this.extract = extract;
	}

	/* Method:		setUserName
 	 * Description:	sets the user name 
	 * Input:		String
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/* Method:		setResourceSelected
 	 * Description:	sets the resource selected flag
	 * Input:		boolean
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setResourceSelected(boolean resourceSelected)
	{
		// Stores the flag only. No other field changes when it is set.
		this.resourceSelected = resourceSelected;
	}

	/* Method:		setAddResource
 	 * Description:	sets the flag for add resource
	 * Input:		boolean
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setAddResource(boolean addResource)
	{
		this.addResource= addResource;
	}

	/* Method:		setDeleteResource
 	 * Description:	sets the flag for delete resource
	 * Input:		boolean
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setDeleteResource(boolean deleteResource)
	{
		this.deleteResource = deleteResource;
	}

	/* Method:		setModifyResource
 	 * Description:	sets the flag for modify resource
	 * Input:		boolean
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setModifyResource(boolean modifyResource)
	{
		this.modifyResource = modifyResource;
	}

	
}
