package com.obbenor.scc.common.nodeconfig;

import com.obbenor.cd.sdk.CDXlat;

import java.util.Arrays;
import java.util.List;

public class TranslateTable extends ConfigObject {
	
	public static final List<String> OS390_PARMS = 
		Arrays.asList(new String[] { 
			"name", 
			"data"
			});
	
	public static final List<String> UNIX_PARMS = 
		Arrays.asList(new String[] { 
			"name", 
			"data"
			});

	public static final List<String> WINDOWS_PARMS = 
		Arrays.asList(new String[] { 
			"name", 
			"data"
			});

	private static final List<String> NEED_QUOTES = 
		Arrays.asList(new String[] {
			"data"
		});

	/**
	 * All three platforms use the same two parameters; only data is quoted.
	 */
	public TranslateTable(String id) {
		super(id, 6);

		this.unix_parms = UNIX_PARMS;
		this.windows_parms = WINDOWS_PARMS;
		this.os390_parms = OS390_PARMS;
		this.parms_that_need_quotes = NEED_QUOTES;
	}
	
	/**
	 * The table name serves both as the object id and as the name parameter.
	 */
	public TranslateTable(CDXlat cdXlat) {
		this(cdXlat.getTransTableName());
		
		addParm("name", cdXlat.getTransTableName());
		addParm("data", cdXlat.getTransTableData());
	}
}
