/*
 * Wraps a statistics record whose kind is given by a type string, which also chooses the record's
 * prefix through GUITask.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.common.util.GUITask;

import java.util.Map;

public class CCStatRecord extends CCObject
{

	public static final CCStatRecord[] EMPTY_STATRECORD_ARRAY = new CCStatRecord[0];
	public static final String[] TAGNAMES = new String[0];

    String type;

    /**
     * @param type
     * @param attributes
     */
    public CCStatRecord( String type, Map attributes )
    {
        super( null, attributes );
        this.type = type;
        prefix = GUITask.getStatRecordPrefix( type );
        setType( "ST" );
    }

    /**
     * Returns the kind string passed to the constructor, not the "ST" given to setType.
     */
    @Override
    public String getType()
    {
        return type;
    }

    /**
     * get key for this statRecord
     */
    @Override
    public String getKey()
    {
		// Records are keyed by their "_seqNum" attribute.
		return getAttribute("_seqNum");
    }

}
