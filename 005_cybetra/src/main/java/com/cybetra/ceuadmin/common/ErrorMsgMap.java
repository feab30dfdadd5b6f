/*
 * Defines the admin layer's message codes as three-digit string constants, along with one shared
 * map field meant to pair codes with entries. The codes form two blocks that never overlap. The
 * block declared first runs from 500 to 691 and then from 700 to 720; the block declared after it
 * runs from 000 to 294. Every value is exactly three characters long, so codes sort as strings in
 * the same order as their numbers. The map field stays null until an instance is constructed, so
 * any code that reads it needs the constructor to have run first.
 */
package com.cybetra.ceuadmin.common;

import java.util.HashMap;

/**
 * Every member is static, so the constants are read through the class name. Creating an instance
 * matters only for what the constructor does to the shared map field at the bottom.
 */
public class ErrorMsgMap {
	/**
	 * Each constant is a static final String set to a literal, which makes it a compile-time
	 * constant. javac copies the text into every class that reads it, so changing a value means
	 * recompiling those classes too. The constants can also serve as case labels in a switch on a
	 * String. Compare codes with equals rather than ==, because a code built at runtime is a
	 * different String object from the literal even when the text matches.
	 */
	public final static String INVALID_REQUEST		= "500";
	public final static String INVALID_SERVER_RESPONSE		= "501";
	public final static String NOT_LOGON				= "502";
	public final static String IO_ERROR_SEND			= "503";
	public final static String CONNECTION_REFUSED		= "504";
	public final static String SEQUENCE_NUM_OUT_OF_BOUNDS		= "505";
	public final static String MUST_SELECT_A_DEVICES			= "506";
	public final static String MUST_SELECT_A_PORT			= "507";
	public final static String DUPLICATE_DEVICE_NAME			= "508";
	public final static String MUST_SELECT_A_BLOCK			= "509";
	
	
	/**
	 * From 500 the numbering is unbroken up to 691. A new code therefore needs a free number, 692
	 * to 699 or anything above 720, to stay distinct. Two names with one value could not be told
	 * apart by an equals test or as map keys.
	 */
	public final static String MUST_SELECT_ALL_WHEN			= "510";
	public final static String MUST_SELECT_ALL_EXCEPT			= "511";
	public final static String INTERNAL_SERVER_ERROR 			="512";
	
	public final static String REQ_FIELD_MISSING 			="513";
	public final static String BATCH_ID_AND_BATCH_NUM 			="514";
	
	public final static String MUST_SELECT_FILE 			="515";
	public final static String SELECT_ONE_PROTOCOL 			="516"; 
	public final static String SELECT_ONE_FORMAT 			="517";
	
	public final static String MSGCODE_SSL_KEYCERT_FAILED		= "518";
	public final static String MSGCODE_SSL_ROOT_FAILED	    	= "519";
	public final static String MSGCODE_SSL_CONNECTION_FAILED	= "520";
	
	/**
	 * The numbers carry no severity. A range test such as "between 500 and 720" matches 521, which
	 * is named OFFLINE_COMMAND_SUCCESSFUL, just as it matches 522, so such a test alone cannot
	 * separate outcomes from failures.
	 */
	public final static String OFFLINE_COMMAND_SUCCESSFUL			= "521";
	public final static String DATA_NOT_SAVED				= "522";
	public final static String PASSWORDS_NOT_EQUAL			= "523";
	
	public final static String INVALID_DATE_FORMAT			= "524";
	public final static String MUST_CHECK_FIELDS			= "525";
	/**
	 * The port-range values 526 and 528 are separate codes, and 716 to 719 later add one range
	 * code per kind of port. A handler that matches one of these values does not catch the others,
	 * so each has to be listed.
	 */
	public final static String INVALID_PORT_RANGE			= "526";
	public final static String DELETE_CONFIRMATION 			="527";
	public final static String PORT_RANGE_OUT_BOUND 		="528";
	public final static String MUST_SELECT_MBOXID_OR_BATCHID                ="529";
	public final static String ONLY_SELECT_ONE_BATCH_SEND                   ="530";
	public final static String ONLY_SELECT_ONE_BATCH_RECEIVE                ="531";
	public final static String INVALID_ACCOUNT_FILE_LENGTH                  ="532";
	public final static String INVALID_MAILBOX_ID_LENGTH                    ="533";
	public final static String INVALID_ACD_FILE 			="534";
	public final static String INVALID_ACD_FILE_LENGTH                      ="535";
	public final static String ACD_ADD_EXTENSION                            ="536";
	public final static String INVALID_MAX_NUMCUR_SESSION                   ="537";
	public final static String INVALID_ASCII_EOF                            ="538";
	public final static String INVALID_ASCII_EOF_TIMEOUT                    ="539";
	public final static String INVALID_BISYNC_SEND_BUFF                     ="540";
	public final static String INVALID_BISYNC_REC_PER_BLOCK                 ="541";
	public final static String INVALID_NUM_CONNECTION_ATTEMPTS              ="542";
	public final static String INVALID_SECS_BTWN_CONNECTION_ATTEMPTS        ="543";
	public final static String INVALID_ACCOUNT_FILE  			="544";	
	public final static String INVALID_MAILBOX_ID  				="545";	
	public final static String INVALID_FROM_DATE  				="546";	
	public final static String INVALID_TO_DATE  				="547";	
	public final static String MUST_SELECT_FILE_FOR_DELETE  		="548";	
	public final static String MUST_SELECT_FIREWALL_SCRIPT_DELETE  		="549";	
        /**
         * Indentation switches from tabs to spaces here, and further down the modifier order
         * becomes static final. Neither change affects the values, because Java treats these
         * modifiers the same in any order.
         */
        public final static String INVALID_FIREWALL_SCRIPT_PORT                 ="550";
        public final static String PARENT_ROLE_CHANGE_WARN_MSG                  ="551";
        public final static String INVALID_MAX_LOG_FILE                         ="552";
        public final static String INVALID_MAX_LOG_FILE_SIZE                    ="553";
        public final static String INVALID_PORTRETRIES                          ="554";
        public final static String INVALID_PORTRETRIES_WAIT_TIME                ="555";
        public final static String INVALID_POLL_DAEMONS                         ="556";
        public final static String INVALID_PORT_LISTENER                        ="557";
        public final static String INVALID_LOGON_TIMEOUT                        ="558";
        public final static String INVALID_COMMAND_TIMEOUT                      ="559";

        public final static String MUST_SELECT_UPDATE_PARAMETER                 ="560";
        public final static String INVALID_PASSWORD_DURATION			="561";
        public final static String INVALID_CONSECUTIVE_LOGON_FAILURE		="562";	
        public final static String INVALID_NUMBER_SAVED_PASSWORD               	="563";
        public final static String INVALID_MIN_PASSWORD_LEN                    	="564";
        public final static String INVALID_MAX_PASSWORD_LEN                    	="565";
        public final static String INVALID_MAX_REQUEUES                       	="566";
        public final static String INVALID_MAX_RETRIES_ATTEMPT                  ="567";
        public final static String INVALID_DISCONNECT_INTERVAL                  ="568";
        public final static String INVALID_REMOTE_PORT                    	="569";
        
	public final static String INVALID_PASSWORD_EXPIRATION_DATE		="570";
        public final static String MUST_SELECT_FILE_FOR_OPERATION               ="571";
        public final static String EXCEPT_REQUIRED_WHEN_WHEN                    ="572";
        public final static String LOST_UNIX_SESSION                            ="573";
        public final static String LOGOFF_MSG                                   ="574";
        public final static String INVALID_RECORD_PER_BLOCK                     ="575";
        public final static String BISYNC_PERIOD_OF_INACTIVITY                  ="576";
        public final static String MUST_SELECT_AN_ITEM_FOR_OPERATION                  ="577";
        public final static String INVALID_ROLENAME                             ="578";
		public final static String SCHEDULE_STARTED_MESSAGE						="579";
		/**
		 * The WHEN and EXCEPT codes alternate. Even numbers 580, 582, 584, 586 and 588 carry the
		 * WHEN names, and each following odd number carries the EXCEPT name for the same field.
		 * For example, 584 is INVALID_WHEN_HOUR and 585 is INVALID_EXCEPT_HOUR, so adding 1 to a
		 * WHEN code gives its EXCEPT partner.
		 */
		public final static String INVALID_WHEN_MONTH							="580";
		public final static String INVALID_EXCEPT_MONTH							="581";
		public final static String INVALID_WHEN_DAY								="582";
		public final static String INVALID_EXCEPT_DAY							="583";
		public final static String INVALID_WHEN_HOUR							="584";
		public final static String INVALID_EXCEPT_HOUR							="585";
		public final static String INVALID_WHEN_WEEKDAY							="586";
		public final static String INVALID_EXCEPT_WEEKDAY						="587";
		public final static String INVALID_WHEN_MINUTE							="588";
		public final static String INVALID_EXCEPT_MINUTE						="589";
		public final static String INVALID_REMOTE_BLOCK                     	="590";
		public final static String AS2_REMOTE_BLOCK                             ="591";		
                /**
                 * AS2-prefixed codes do not form one numeric range. They run from 591 to 645 mixed
                 * with PROXY_ codes (595 to 597 and 619 to 622) and other names such as 594, 615
                 * and 643. They appear again at 679 to 688 and in the 240 to 294 part of the lower
                 * block. Choosing AS2 codes by name prefix and choosing them by number range give
                 * different sets.
                 */
                public final static String INVALID_AS2_EXTERNAL_PORT                    ="592";
                public final static String INVALID_AS2_INTERNAL_PORT                    ="593";
                public final static String REPORT_SAVE_FILE_SUCCESS                     ="594";
                public final static String PROXY_URL_EMPTY                            	="595";
                public final static String PROXY_URLPATTERN_NOT_SELECTED            	="596";                
                public final static String PROXY_URL_NOT_SELECTED                     	="597";
                public final static String CONTRACT_NAME_REQ	                       	="598";
                public final static String AS2_REMOTE_ID_REQ      	                     ="599";
                public final static String AS2_LOCAL_ID_REQ   	                    	="600";
                
                /**
                 * 601 to 605 begin the AS2_HTTP_ codes, which continue at 613, 614, 617, 618 and
                 * 630 to 633. Each is its own value, so code that reacts to every HTTP-related
                 * code must list each number.
                 */
                public final static String AS2_HTTP_REMOTE_URL_REQ                      ="601";
				public final static String AS2_HTTP_PASSWORD_REQ                        ="602";
				public final static String AS2_HTTP_DIRECT_TRUST_REQ                    ="603";
                public final static String AS2_HTTP_EXTENDED_DATE                       ="604";                
                public final static String AS2_HTTP_TRUSTED_AND_DIRECT_SELECTED                       ="605";
                
                public final static String AS2_OUTBOUND_SIGNING_CERT_REQ			    ="606";
                public final static String AS2_OUTBOUND_ENCRYPTION_CERT_REQ	        ="607";
                public final static String AS2_MDN_RETRANSMIT				    	 ="608";		
                public final static String AS2_MDN_TIMEOUT_HOURS                                ="609";
                public final static String AS2_MDN_TIMEOUT_MINUTES   	               	 ="610";
                public final static String AS2_INBOUND_VALIDATION_CERT   	               	 ="611";
                public final static String AS2_INBOUND_DECRYPTION_CERT                     ="612";
                public final static String AS2_HTTP_COMMON_NOT_SPECIFIED                     ="613";
                public final static String AS2_HTTP_CPD_KEY_CERT_REQUIRED                    ="614";
                public final static String ONLY_SELECT_CONTRACT_OR_FROM_TO                = "615";
                public final static String AS2_INBOUND_ALGORITHM_NOT_SELECTED                    ="616";
                public final static String AS2_HTTP_USERNAME_REQ              		   ="617";
                public final static String AS2_HTTP_CIPHER_SUITE_LIST_NOT_SELECTED      =   "618";
                public final static String PROXY_PASSQWORD_NOT_SPECIFIED               =   "619";
                public final static String PROXY_USERID_NOT_SPECIFIED                  =   "620";
                public final static String PROXY_IPADDRESS_NOT_SPECIFIED               =   "621";
                public final static String PROXY_CONFIG_NAME_NOT_SPECIFIED             =   "622";
                public final static String AS2_OUTBOUND_MIMETYPE_REQ                 =  "623";
                
                public final static String AS2_MDN_ALGORITHM_INVALID                = "624";
                public final static String AS2_INBOUND_MAILBOX_INVALID              = "625";
	            public final static String AS2_LIST_CONTRACT_REQUIRED               = "626";
				public final static String AS2_MDN_PORT_NOT_SPECIFIED			   = "627";
				public final static String AS2_APPLY_MESSAGE					   = "628";
				public final static String AS2_APPLY_RESPONSE					   = "629";
				/**
				 * 630 and 631 repeat the names of 604 and 605 with a _NO_CIPHER_STRENGTH suffix,
				 * and 631 drops the AND. They are distinct values, so a test written for 604 does
				 * not match 630.
				 */
				public final static String AS2_HTTP_EXTENDED_DATE_NO_CIPHER_STRENGTH       ="630";                
                public final static String AS2_HTTP_TRUSTED_DIRECT_NO_CIPHER_STRENGTH       ="631";                
                public final static String AS2_HTTP_CIPHER_LIST_NO_CUSTOM       ="632";
                public final static String AS2_HTTP_CNAME_NO_CIPHER_STRENGTH    ="633";                   
				public final static String AS2_INBOUND_VALIDATION_CERT_NO_SIGNING = "634";
				public final static String AS2_INBOUND_EXCHANGE_ALG_NO_ENCRYPTION = "635";
				public final static String AS2_INBOUND_EXCHANGE_CERT_NO_ENCRYPTION = "636";
				public final static String AS2_OUTBOUND_VALIDATION_CERT_NO_SIGNING = "637";
				public final static String AS2_OUTBOUND_EXCHANGE_CERT_NO_ENCRYPTION = "638";
				public final static String AS2_MDN_AS2_PORT_NO_ASYNC = "639";
				public final static String AS2_MDN_SIGNING_ALG_NO_MDN = "640";
				public final static String AS2_MDN_RETRIES_NO_MDN = "641";
				public final static String AS2_MDN_TIMEOUT_NO_MDN = "642";
				public final static String NO_DEVICE_DEFINED = "643";
				public final static String AS2_HTTP_INVALID_URL = "644";
				public final static String AS2_PORT_URL_NOT_SELECTED                =  "645";
				public final static String INVALID_MODEM_PHONE_NUMBER                =  "646";
				public final static String PWD_POLICY_FILE_SAVED                =  "647";
				public final static String INVALID_ALTSEQ_NUMBER                =  "648";
				public final static String INVALID_PROTOCOL_IN_ACCOUNT                =  "649";
				public final static String INVALID_FIREWALL_DEFINITION                = "650";
				
				public final static String MAILBOX_ID_ALREADY_INLIST                  = "651";	
				public final static String FTPSCRIPT_PORT_REQUIRED                     = "652";	
				public final static String FTPSCRIPT_ADDRESS_REQUIRED                  = "653";	
				public final static String NO_ACCT_SELECTED_FOR_APPLY_POLICY           = "654";	
				public final static String MUST_SELECT_VALID_ACCT_FILE                 = "655";	
				public final static String MUST_SELECT_VALID_ACD_FILE                  = "656";	
				public final static String MUST_SELECT_VALID_POLICY_FILE                  = "657";
				public final static String DELETING_MAILBOX_ACCESS                    = "658";	
				public final static String BROWSE_INVALID_DIR                         = "659";
				public final static String FILENAME_HAS_SPACE                         = "660";
				public final static String VALID_RESOURCE_REQUIRED                    = "661";		
				public final static String INVALID_BATCH_ID    			               = "662";					
				public final static String INVALID_CPD_FILENAME         		      = "663";		
				public final static String INVALID_PHONE_LENGTH                     = "664";
				public final static String SESSION_WINDOW_ALREADY_OPEN          = "665";
				public final static String WARNING_BATCH_SIZE                     = "666";	
				public final static String DISALLOWED_BATCH_SIZE                  = "667";
				
				//AS2 signing encryption
			    public final static String SIGNING_ALGD_REQUIRED                                   = "668";
			    /**
			     * Together with 668 on the line above, these codes pair up by position. 668 to 671
			     * are the REQUIRED set and 672 to 675 the NOT_SPECIFIED set, each ordered as
			     * signing algorithm, signing certificate, encryption algorithm, encryption
			     * certificate. Adding 4 moves from one set to its partner: 670
			     * ENCRYPTION_ALGD_REQUIRED becomes 674 ENCRYPTION_NOT_SPECIFIED_ALGD.
			     */
			    public final static String SIGNING_CERTIFICATE_REQUIRED                            = "669";
			    public final static String ENCRYPTION_ALGD_REQUIRED                                = "670";
			    public final static String ENCRYPTION_CERTIFICATE_REQUIRED                         = "671";
			    public final static String SIGNING_NOT_SPECIFIED_ALGD                              = "672";
			    public final static String SIGNING_NOT_SPECIFIED_CERT                              = "673";
			    public final static String ENCRYPTION_NOT_SPECIFIED_ALGD                           = "674";
			    public final static String ENCRYPTION_NOT_SPECIFIED_CERT                           = "675";
			    /**
			     * 676 is the third batch-size code, after 666 and 667. The three are not adjacent,
			     * so a check covering all batch-size codes has to name 666, 667 and 676
			     * individually.
			     */
			    public final static String ZERO_BATCH_SIZE                                         = "676";			    

			    public final static String INVALID_DAEMON_TYPE                                     = "677";
			    public final static String INVALID_SESSION_TIMEOUT                                 = "678";
			    
			    /**
			     * MDN codes are spread across 608 to 610, 624, 627, 639 to 642, these lines at 679
			     * to 685, and 688. Any lookup or grouping of MDN codes has to gather them from all
			     * of these places.
			     */
			    public final static String AS2_MDN_XMIT_NO_MDN = "679";
			    public final static String AS2_MDN_MULTI_XMIT_NO_MDN = "680";
			    public final static String AS2_MDN_TRIGGER_NO_MDN ="681";
			    
			    public final static String AS2_MDN_NO_SIGNING_ALG = "682";
			    public final static String AS2_MDN_NO_TIMEOUT = "683";
			    public final static String AS2_MDN_NO_RETRIES = "684";
			    public final static String AS2_MDN_NONE_ALGO_NONE = "685";
			    public final static String INVALID_MIME_TYPE = "686";
			    public final static String INVALID_URL_PATTERN = "687";
                /**
                 * 688 to 691 are the last values of the unbroken run that began at 500. Nothing
                 * here uses 692 to 699.
                 */
                public final static String AS2_MDN_TIMEOUT_LE_ZERO                = "688";
                public final static String HTTP_ROOT_CERTS_REQ                    = "689";
                public final static String INVALID_PERCENT_SIGN        ="690";
                public final static String INVALID_CHARACTER_IN_URL        ="691";    
				/**
				 * The numbering jumps from 691 to 700 on this line. A loop or validator that
				 * counts upward through this block must allow for the nine missing values.
				 */
				public final static String EXT_AUTH_RESOURCE_REQ                 = "700";

				public final static String EXT_AUTH_PATH_OR_HOST_REQ               = "701";
				public final static String PATH_AND_HOST_MUTUAL_EXCLUSIVE = "702";
				public final static String REQ_USERPWDATTR = "703";
				public final static String REQ_ONE_URL = "704";
				public final static String REQ_BASEDN_FOR_PRINCIPALINREQUEST = "705";
			    public final static String REQ_PRINCIPAL_OR_USERDN = "706";
			    public final static String REQ_EITHER_USERID_BASEDN_OR_FORMULA = "707";
			    public final static String MUST_DEFINE_PRINCIPAL_RESOLVER = "708";
			    public final static String MUST_DEFINE_AUTH_STRATEGY = "709";
			    public final static String REQ_SSL_FIELD_MISSING = "710";
			    public final static String SPD_FILE_NOT_FULLY_QUALIFIED = "711";
			    
			    public final static String MUST_SELECT_ITEM_FOR_DELETE = "712";

			    public final static String COPY_OPERATION_CANNOT_HAVE_SAVE_FILENAME = "713";
			    
				/**
				 * 714 and 715 form a true/false pair, and 716 to 719 give each port kind its own
				 * range code. 720 is the highest value in the whole class.
				 */
				public final static String SECURE_CONNECTION_MUST_BE_TRUE = "714";
				public final static String NON_SECURE_CONNECTION_MUST_BE_FALSE = "715";
				public final static String CONTROL_PORT_OUT_RANGE = "716";
				public final static String EXTAUTH_PORT_OUT_RANGE = "717";
				public final static String EXTAUTH_SECURE_PORT_OUT_RANGE = "718";
				public final static String ACCEPTER_PORT_OUT_RANGE = "719";
				public final static String EXTAUTHPATH_MUST_FULLY_QUALIFIED  = "720";

                /**
                 * The lower block starts with "000". As a string it differs from "0", so an
                 * integer code must be padded before it can match. String.format("%03d", 0) gives
                 * "000", and Integer.parseInt("000") gives 0 in the other direction.
                 */
                public final static String SUCESSFUL             = "000";
		/**
		 * Padding matters in both directions. Integer.parseInt(LOGON_FAILED) returns 5, but
		 * Integer.toString(5) returns "5", which does not equal "005". A round trip through int
		 * therefore loses the match unless the number is formatted back to three digits.
		 */
		public final static String LOGON_FAILED		        = "005";		
		public final static String INVALID_LOGON_XML	        = "006";
                public final static String NO_USER_INFO			= "007";
                public final static String SAVE_SESSION_ID_FAILED	= "008";
		public final static String INVALID_SESSION_ID	        = "009";
                public final static String INVALID_XML			= "010";
                public final static String INVALID_HEADER 	        = "011";
                public final static String NO_FILENAME		        = "012";
                public final static String NO_OPERATION			= "013";
                public final static String XML_NOT_SUPPORT		= "014";
                public final static String OPERATION_NOT_SUPPORT	= "015";
                
                /**
                 * The lower block has gaps. Nothing uses 016 to 020 before this line, 023 between
                 * 022 and 024, 035 to 039, 044, 048 and 049, or 051 to 054. Code that walks these
                 * values by counting must skip missing numbers.
                 */
                public final static String OPEN_READ_FAILED 	        = "021";
                public final static String OPEN_WRITE_FAILED	        = "022";

                public final static String WRITE_FAILURE		= "024";
                public final static String HASH_FAILED		        = "025";
                public final static String TMP_FILE_FAILURE	        = "026"; 
                public final static String RENAME_FAILURE		= "027";
                public final static String RENAME_NEWFILE_FAILURE	= "028";
                public final static String NO_HASH		        = "029";
		public final static String CANNOT_DELETE		= "030";
                public final static String NO_MATCH_XML_PARM        	= "031";
                public final static String NO_MATCH_PARM			= "032";
                public final static String NO_ENDING_QUOT 	        = "033";
                public final static String FILE_NOT_FOUND		= "034";

                /**
                 * 040 to 043 continue without a gap, then 044 is skipped before 045. A lookup for
                 * "044" finds no constant here.
                 */
                public final static String INVALID_CFG_FILE 	        = "040";
                public final static String FILE_EXISTED			= "041";
                public final static String INVALID_CONTENT	        = "042";
                public final static String INVALID_DIR             		= "043";
                public final static String  NO_DIR                 		= "045";
                public final static String LS_FAILED        	        = "046";
                public final static String CD_FAILED		        = "047";               

                public final static String FILE_MODIFIED		= "050";

                public final static String CREATE_SUBTREE_FAILED        = "055";
                public final static String NO_DEVICE			= "056";
                public final static String NO_PORT			= "057";

                /**
                 * These constants use the order static final instead of final static. Java treats
                 * the two the same, so the values behave exactly like those declared above.
                 */
                public static final String INVALID_CORNTAB		= "060";
                public static final String MISSING_CORNTAB_SUBPARM	= "061";
                public static final String INVALID_FILENAME 		= "062";
                public static final String RM_RSD_POPEN_FAILED 		= "063";
                public static final String RM_RSD_FAILED		= "064";
                public static final String DB_READ_WRITE_FAILED		= "070";
                public static final String DB_INIT_FAILED		= "071";
                public static final String DB_RECORD_NOTFOUND		= "072";
                /**
                 * 100 stands alone. Nothing uses 073 to 099 below it or 101 to 119 above it before
                 * the run resumes at 120.
                 */
                public static final String MALLOC_FAILED 		= "100";

                /**
                 * 120 to 168 run with two gaps: 134 between 133 and 135, and 140 to 144 between
                 * 139 and 145.
                 */
                public static final String NO_SELECTION_PARM		= "120";
                public static final String BOTH_ID_NUMBER_SPCD		= "121";
                public static final String BATCH_ID_EXCEEDED_MAX_LEN 	= "122";
                public static final String INVALID_STATUS_CODE		= "123";
                public static final String NO_CMULIST_OUTPUT_FILENAME	= "124";
                public static final String DEL_CMULIST_OUTPUT_FAILED 	= "125";

                public static final String OPEN_CMULIST_OUTPUT_FAILED	= "126";
                public static final String INVOKE_CMULIST_FAILED	= "127";
                public static final String INVOKE_CMULIST_ERROR 	= "128";
                public static final String INVOKE_CMUSTATUS_FAILED   	= "129";
                public static final String INVOKE_CMUDELETE_FAILED   	= "130";
                public static final String INVOKE_CMUERASE_FAILED   	= "131";

                public static final String DEL_CMU_OUTPUT_FAILED   	= "132";
                public static final String NO_UPDATE_PARM         	= "133";
                public static final String INVALID_SELECTION_PARM       = "135";

                public static final String INVALID_REPORT_PARM       	= "136";
                public static final String FAILED_TO_GET_ENV      	= "137";
                public static final String NO_CMUREPORT_PARM  		= "138";
                public static final String NO_START_RECORD_VALUE   	= "139";

                public static final String FAILED_TO_OPEN_API      	= "145";
                public static final String APICMD_LIST_FAILED      	= "146";
                public static final String POSITION_CMULIST_OUTPUT_FAILED   	= "147";
                public static final String READ_CMULIST_OUTPUT_FAILED      	= "148";
                public static final String APICMD_DELETE_FAILED         = "149";
                public static final String APICMD_ERASE_FAILED          = "150";

                public static final String APICMD_EXTRACT_FAILED        = "151";
                public static final String APICMD_STATUS_FAILED         = "152";
                public static final String INVALID_CMU_OPERATION        = "153";
                public static final String OPEN_EXTRACT_OUTPUT_DATA_FAILED   	= "154";

                public static final String OPEN_CMU_OUTPUT_FAILED   	= "155";
                public static final String WRITE_CMU_OUTPUT_FAILED   	= "156";
                public static final String POSITION_CMU_OUTPUT_FAILED   = "157";

                public static final String CMUREPORT_FAILED       	= "158";
                public static final String OPEN_CMUREPORT_OUTPUT_FAILED   	= "159";
                public static final String CMUREPORT_EXPECTED_VALUE_MISSED = "160";
                public static final String INVALID_CMUREPORT_TYPE       = "161";

                public static final String API_REFRESH_FAILED      	= "162";
                public static final String API_CONNECT_FAILED      	= "163";
                public static final String INVALID_CONNECT_PARM     	= "164";
                public static final String INVALID_MODE         	= "165";
                public static final String INVALID_BATCH_SEP        	= "166";
                public static final String INVALID_CONVERSION     	= "167";

                public static final String BATCH_ID_REPEAT     	= "168";               
                /**
                 * 173 and 200 are separate from LOGON_FAILED at 005. A check that compares only
                 * against "005" does not match either of them, so all three must be tested when
                 * every logon failure should be caught.
                 */
                public static final String LOGON_FAILED_CHG	 	= "173";
                public static final String LOGON_FAILED_EXP	 	= "200";
                
                /**
                 * 240 to 294 is the last range of the lower block. 245 to 248 are unused between
                 * 244 and 249, and 294 is the highest value below 500.
                 */
                public static final String AS2MSG_DUPLICATE_OBJECT          = "240";
				public static final String AS2MSG_OBJECT_NFOUND             = "241";
				public static final String AS2MSG_OBJECT_UNKNOWN            = "242";
				public static final String AS2MSG_DANGLING_PORT_REF         = "243";
				public static final String AS2MSG_DELETE_FAILURE            = "244";
				public static final String AS2MSG_LISTEN_PORT_EXISTS 		= "249";
				/**
				 * The KEYCERT codes come in groups of five with the same suffix order: EXISTS,
				 * NEXISTS, DIRECTORY, PERMS, ERROR. The groups are PORT at 250, DIRECT at 260,
				 * TRUSTED at 265, VALIDATION at 270, DECRYPTION at 275, SIGNING at 280 and
				 * ENCRYPTION at 285. The offset from the group's first code picks the suffix: 276
				 * is 275 plus 1, which is DECRYPTION_KEYCERT_NEXISTS.
				 */
				public static final String PORT_KEYCERT_EXISTS              = "250";
				public static final String PORT_KEYCERT_NEXISTS             = "251";
				public static final String PORT_KEYCERT_DIRECTORY           = "252";
				public static final String PORT_KEYCERT_PERMS               = "253";
				public static final String PORT_KEYCERT_ERROR               = "254";
				/**
				 * 255 to 259 sit between the PORT group and the DIRECT group, so the KEYCERT
				 * numbers skip from 254 to 260. Counting in steps of five from 250 lands on 255,
				 * which holds AS2_NO_RESOURCES, not a key-certificate code.
				 */
				public static final String AS2_NO_RESOURCES					= "255";
				public static final String AS2_TRANSLATE_ERR				= "256";
				public static final String AS2MSG_CONTRACT_NAME_EXISTS				= "257";
				public static final String AS2MSG_CONTRACT_TOFROM_NEXISTS				= "258";
				public static final String AS2MSG_CONTRACT_TOFROM_EXISTS				= "259";
				public static final String DIRECT_KEYCERT_EXISTS              = "260";
				public static final String DIRECT_KEYCERT_NEXISTS             = "261";
				public static final String DIRECT_KEYCERT_DIRECTORY           = "262";
				public static final String DIRECT_KEYCERT_PERMS               = "263";
				public static final String DIRECT_KEYCERT_ERROR               = "264";
				public static final String TRUSTED_KEYCERT_EXISTS              = "265";
				public static final String TRUSTED_KEYCERT_NEXISTS             = "266";
				public static final String TRUSTED_KEYCERT_DIRECTORY           = "267";
				public static final String TRUSTED_KEYCERT_PERMS               = "268";
				public static final String TRUSTED_KEYCERT_ERROR               = "269";
				public static final String VALIDATION_KEYCERT_EXISTS              = "270";
				public static final String VALIDATION_KEYCERT_NEXISTS             = "271";
				public static final String VALIDATION_KEYCERT_DIRECTORY           = "272";
				public static final String VALIDATION_KEYCERT_PERMS               = "273";
				public static final String VALIDATION_KEYCERT_ERROR               = "274";
				public static final String DECRYPTION_KEYCERT_EXISTS              = "275";
				public static final String DECRYPTION_KEYCERT_NEXISTS             = "276";
				public static final String DECRYPTION_KEYCERT_DIRECTORY           = "277";
				public static final String DECRYPTION_KEYCERT_PERMS               = "278";
				public static final String DECRYPTION_KEYCERT_ERROR               = "279";
				public static final String SIGNING_KEYCERT_EXISTS              = "280";
				public static final String SIGNING_KEYCERT_NEXISTS             = "281";
				public static final String SIGNING_KEYCERT_DIRECTORY           = "282";
				public static final String SIGNING_KEYCERT_PERMS               = "283";
				public static final String SIGNING_KEYCERT_ERROR               = "284";
				public static final String ENCRYPTION_KEYCERT_EXISTS              = "285";
				public static final String ENCRYPTION_KEYCERT_NEXISTS             = "286";
				public static final String ENCRYPTION_KEYCERT_DIRECTORY           = "287";
				public static final String ENCRYPTION_KEYCERT_PERMS               = "288";
				public static final String ENCRYPTION_KEYCERT_ERROR               = "289";
				
				/**
				 * 290 to 294 complete the lower block without gaps after the ENCRYPTION group ends
				 * at 289.
				 */
				public static final String AS2MSG_DUPLICATE_PORT              = "290";
				public static final String AS2MSG_DUPLICATE_CONTRACT             = "291";
				public static final String AS2MSG_PORT_NFOUND           = "292";
				public static final String AS2MSG_CONTRACT_NFOUND             = "293";
				public static final String AS2MSG_TOFROM_IDENTICAL             = "294";
			       
	/**
	 * A raw HashMap, so get returns Object and callers must cast. Lookups use String equals and
	 * hashCode, so a key built at runtime as "005" finds an entry stored under LOGON_FAILED. A
	 * missing key returns null. The field is public, static and not final, so it is shared by all
	 * code and any of it can replace the map.
	 */
	public static HashMap errorMap;

	public ErrorMsgMap()
	{
		// Each construction replaces the shared map with a new empty one. Entries added earlier
		// are not carried over, and anyone who kept the old reference goes on reading the old map.
		// Entries therefore have to be added after the last construction if they are to be seen
		// through this field.
		errorMap = new HashMap();
	}

}
