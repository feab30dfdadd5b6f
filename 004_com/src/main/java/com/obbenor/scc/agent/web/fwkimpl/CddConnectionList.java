/*
 * Loads the nodes visible to a UI context from the web control center and keeps those of type "CD"
 * as CddConnection objects, in load order. It serves them page by page, with paging as a view over
 * the full list set by setPageSize and setStartPage. getConnection(int) and getCountForPage apply
 * that paging, while getTotalCount, getCCNode(int) and removal use absolute indexes. The full node
 * array is also kept for lookups by id.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.scc.agent.web.WebControlCenterImpl;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.ui.web.framework.context.SCUIContext;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class CddConnectionList {

	private ArrayList<CddConnection> _connectionList;
	private SCUIContext _uiContext;
	
	private int _pageSize = 0;
	private int _startPage = 1;
	/**
	 * Holds every node returned, including types other than "CD"; it stays null if retrieval
	 * throws before it is assigned.
	 */
	private CCNode filteredNodes[] = null;
	CddConnectionList( SCUIContext uiContext ) {
		
		_connectionList = new ArrayList<>();
		_uiContext = uiContext;
		
		retrieveConnectionList( );
	}

	public CddConnection getConnection( int index ) {
		
		// With paging on, the index is relative to the current page, so pageSize 10, startPage 3
		// and index 4 map to position 24; a position past the end returns null.
		int connIndex = index;
		if ( _pageSize > 0 && _startPage > 0 )
			connIndex += (_pageSize * (_startPage - 1));
		
		if ( connIndex+1 > _connectionList.size() )
			return null;
			
		return _connectionList.get(connIndex);
	}
	
	public CddConnection getConnection( String nodeId ) {
		int nodeIndex = -1;
		for( int i=0; i< _connectionList.size(); i++ ) {
			if ( _connectionList.get(i).getName().equals(nodeId) ) {
				nodeIndex = i;
				break;
			}
		}
			
		if ( nodeIndex == -1 )
			return null;
			
		return _connectionList.get(nodeIndex);
	}
	
	//search the connection with ID and/or descriptions
	public CddConnectionList searchConnectionList(String searchData){
		// Starts from a freshly retrieved list for the same context rather than from this
		// instance's entries. That list has page size 0, so getConnection(i) on it is an absolute
		// index. String.valueOf turns a null search into the text "null".
		CddConnectionList filteredList = new CddConnectionList(this._uiContext);
		// search text is matched literally, case-insensitive
		String searchPattern = "(?i).*" + Pattern.quote(String.valueOf(searchData)) + ".*";
		
		// The count is re-read on every pass, and i steps back after a removal so the entry that
		// shifted into slot i is checked too.
		for( int i=0; i< filteredList.getTotalCount(); i++ ) {
			CddConnection cddConnection = filteredList.getConnection(i);
			// An entry is kept if either its description or its name contains the search text.
			if ( !cddConnection.getDescription().matches(searchPattern) && !cddConnection.getName().matches(searchPattern)) {
				//search string not found - so remove
				filteredList.removeConnection(i);
				i--;
			}
		}
			
		return filteredList;
	}
	
	public int getTotalCount( ) {
		return _connectionList.size();
	}
	
	public int getCountForPage() {
		int size = _connectionList.size( );
		if ( _pageSize > 0  && _startPage > 0 ) {
			// Example with 25 connections and pageSize 10: startPage 3 leaves 5, while startPage 2
			// leaves 15, which is capped to 10.
			size -= (_pageSize * (_startPage - 1)); 
		}
		
		if ( _pageSize > 0 && size > _pageSize )
			size = _pageSize;
		return size;
	}
	
	public void setStartPage( int startPage ) {
		this._startPage = startPage;		
	}
	
	public void setPageSize( int count ) {
		this._pageSize = count;
	}
	
	public int getPageSize(){
		return this._pageSize;
	}
	
	public int getTotalPages( ) {
		int totalPages = 1;
		
		if ( _pageSize > 0 && _connectionList.size() > 0) {
			// Rounds up: 25 connections with pageSize 10 give 2 full pages plus 1 for the
			// remainder, 3 in total. With no paging or an empty list the result is 1.
			totalPages = _connectionList.size() / _pageSize;
			int remainder = _connectionList.size() % _pageSize;
			if ( remainder>0 )
				totalPages++;
		}
		return totalPages;
	}
	
	public CCNode getCCNode( int nodeIndex ) {		
		// Takes an absolute index and ignores paging, unlike getConnection(int).
		if ( nodeIndex+1 > _connectionList.size() )
			return null;

		return _connectionList.get(nodeIndex).getCCNode();
	}
	
	public CCNode getCCNode( String nodeId ) {
		int nodeIndex = -1;
		// Searches all retrieved nodes, not only the "CD" ones, and returns null when nothing was
		// retrieved or no id matches.
		for( int i=0; filteredNodes != null && i< filteredNodes.length; i++ ) {
			if ( filteredNodes[i].getId().equals(nodeId)) {
				nodeIndex = i;
				break;
			}
		}
			
		if ( nodeIndex == -1 )
			return null;

		
		return (filteredNodes[nodeIndex]);
	}
	
	//****************************
	// private methods
	//****************************
	private void retrieveConnectionList( ) {

		CCNode connectionNodes[];

		// Any exception during retrieval is caught and dropped, leaving the list with whatever was
		// added before it.
		try {	
			connectionNodes = WebControlCenterImpl.getWebControlCenter().getNodes( _uiContext );
			filteredNodes = connectionNodes;
			for (int index = 0; index < connectionNodes.length; index++) {
				if (connectionNodes[index].getType().equalsIgnoreCase("CD")) {
					CddConnection ccdConnection = new CddConnection(connectionNodes[index]);
					_connectionList.add(ccdConnection);
				}
			}
		} 
		catch (Exception e) {
		}
	}
	
	private int addConnection( CddConnection cddConnection ) {
		
		int nRet = 0;
		
		// add connection to the list
		_connectionList.add(cddConnection);
				
		
		return nRet;
	}

	//* takes index as parameter and removes the connection from the list
	private int removeConnection( int index ) {
		
		// Removes by absolute index and always returns 0.
		int nRet = 0;
		
		// remove connection from the list
		_connectionList.remove(index);
				
		
		return nRet;
	}

	
}
