package com.obbenor.scc.client.gui.reporting.reports;

import java.util.Comparator;

class ServerInventoryComparator implements Comparator {
	
	public int compare( Object arg0, Object arg1) {

		// arg0, arg1 are Strings with a sort order and machine name
		// as +machinea, -machineb
		// multiple concatinated
		// as column,column,machine,column
		// loop thru & compare sort order, bail when lesser or greater
		String[] one = ((String)arg0).split(",");
		String[] two = ((String)arg1).split(",");
		
		// An entry with fewer fields always sorts before one with more, whatever the field
		// contents.
		if ( one.length > two.length )
			return( 1 );
		if ( one.length < two.length )
			return( -1 );
		
		for ( int i = 0; i < one.length; i++ ) {
			// The sign on the first argument's field sets the direction, and any character other
			// than + reverses it.
			String asc = one[i].substring(0,1);
			
			int comp = 0;
			if ( asc.equals( "+") ) {
				comp = one[i].compareToIgnoreCase( two[i] );
			} else {
				comp = two[i].compareToIgnoreCase( one[i] );
			}
			
			if ( comp != 0 )
				return( comp );
		}
		
		return( 0 );
	}

}
