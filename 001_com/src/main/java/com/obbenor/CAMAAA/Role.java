/*
 * Role that stores its members in a map keyed by search path, created on the first addMember call.
 */
package com.obbenor.CAMAAA;

import com.cognos.CAM_AAA.authentication.IBaseClass;
import com.cognos.CAM_AAA.authentication.IRole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Role extends UiClass implements IRole {
	
	private Map<String,IBaseClass> members = null;
	
	public Role( String theSearchPath )
	{
		super(theSearchPath);
	}
	
	public void addMember(String theSearchPath, IBaseClass theMember)
	{
		if( members == null )
		{
			members = new HashMap<String,IBaseClass>();
		}
		// Adding a search path that is already present replaces its earlier member.
		members.put(theSearchPath, theMember);
	}

	/**
	 * Returns null, not an empty array, when no member was added; otherwise it returns the members
	 * in HashMap iteration order rather than insertion order.
	 */
	public IBaseClass[] getMembers() {
		IBaseClass[] rc = null;

		if( members != null && members.keySet() != null && members.keySet().size() > 0)
		{
			Set<String> keys = members.keySet();
			
			IBaseClass[] array = new IBaseClass[keys.size()];
			List<IBaseClass> memberList = new ArrayList<IBaseClass>();
			for( String key : keys )
			{
				memberList.add( members.get(key) );
			}
			rc = memberList.toArray( array );
		}
		return rc;
	}
	
}
