package com.obbenor.scc.common.nodeconfig;

import com.obbenor.cd.sdk.CDInit;

import java.util.ArrayList;
import java.util.List;

/**
 * Use one instance per parse: the format flags are set by parseInitparms, never cleared, and read
 * by every buildParameter call.
 */
public class InitparmParser {
	private boolean zos = false;
	private boolean windows = false;
	private boolean unix = false;

	/**
	 * Returns the initparm data broken out into one Parameter per line (or
	 * per continued statement), each tagged with the section it belongs to.
	 */
	public List<Parameter> parseInitparms(CDInit cdinit) {
		List<Parameter> list = new ArrayList<Parameter>();
		Parameter p = null;
		// The text must be at least two characters long, as its first and last are cut off unread.
		String data = cdinit.getInitparmData();
		// remove enclosing single quotes
		data = data.substring(1, data.length() - 1);
		// remove last CRLF if there
		if (data.endsWith("\r\n")) {data = data.substring(0,data.length() -2 );}
		String tokens[] = {""};
		
		try {
			// Splits only on CRLF; the negative limit keeps trailing empty lines as tokens.
			tokens = data.split("\\\r\\\n",-2);
		} catch (Exception e) {
			// if the data cannot be split, return it whole
			p = new Parameter("DATA", data);
			list.add(p);
			return list;
		}
		
		// The first non-blank line picks the format: '#' is UNIX, '[M' Windows, anything else,
		// even all-blank data, z/OS.
		String test = "";
		for (String test1 : tokens) {
			if (!test1.trim().equals("")) {
				test = test1;
				break;
			}
		}

		// Find out what Initparms we have
		if (test.trim().startsWith("#")) {
			unix = true;
			return parseUNIXInitparms( tokens);
		}
		
		if (test.trim().startsWith("[M")) {
			windows = true;
			return parseWindowsInitparms( tokens);
		}
		
		// ZOS
		zos = true;
		return parseZOSInitparms( tokens);
	}
	
	/**
	 * Comments and blanks stay whole, ':' lines split at the first '=', and other lines with '='
	 * begin a section.
	 */
	private List<Parameter> parseUNIXInitparms( String tokens[] ) {
		List<Parameter> list = new ArrayList<Parameter>();
		Parameter p = null;
		
		for (String t: tokens) {
			if ( t.trim().startsWith("#")) {
				p = buildParameter( t, "", t);
				list.add(p);
			} else if (t.trim().equals("")) {
				p =buildParameter(  t, "", t);
				list.add(p);
			} else if (t.trim().startsWith(":")) {
				if (t.indexOf("=") > -1) {
					String tt[] = t.split("=", 2);
					if (tt.length == 1) {tt = new String[]{tt[0],""};}
					p = buildParameter(  tt[0], tt[1], t);
					list.add(p);
				} else {
					p = buildParameter(  t, "", t);
					list.add(p);
				}
			} else if ( t.indexOf("=") > -1) {
				breakUpSection (t, list);
			} else {
				p = buildParameter(  t, "", t);
				list.add(p);
			}
		}
		
		return fixUpSections( list);
	}

	/**
	 * Example with UNIX trimming: 'node:port=1364' gives section 'node' and parameter 'port' =
	 * '1364'. The section entry has no '=', which makes it type 2.
	 */
	private void breakUpSection (String t, List<Parameter> list) {
		// chop up line into section name and parameter list
		Parameter p = null;
		if (t.indexOf(":") > -1) {
			String temp[] = t.split(":", 2);
			if (temp.length == 1) {temp = new String[]{temp[0],""};}
			
			p = buildParameter(  temp[0]+ ":\\", "", temp[0]+ ":\\");
			list.add(p);
			
			if (temp[1].indexOf("=") > -1) {
				String temp1[] = temp[1].split("=", 2);
				if (temp1.length == 1) {temp1 = new String[]{temp1[0],""};}
				p = buildParameter(  " :" + temp1[0], temp1[1], temp[1]);
				list.add(p);
			} else {
				p = buildParameter(  temp[1], "", temp[1]);
				list.add(p);
			}
		} else {
			p = buildParameter(  t, "", t);
			list.add(p);				
		}
	}


	private List<Parameter> parseWindowsInitparms( String tokens[] ) {
		List<Parameter> list = new ArrayList<Parameter>();
		Parameter p = null;
		
		for (String t: tokens) {
			if (t.startsWith("[")) {
				p = buildParameter(  t, "", t);
			} else if (t.trim().equals("")) {
				p = buildParameter(  t, "", t);
			} else {
				int i = t.indexOf("=");
				if (i > -1) {
					String temp[] = t.split("=", 2);
					if (temp.length == 1) {temp = new String[]{temp[0],""};}
					p = buildParameter(  temp[0], temp[1], t);
				} else {
					p = buildParameter(  t, "", t);
				}
			}
			if (p != null) {list.add(p);}
		}
		
		return fixUpSections( list);
	}
	
	private List<Parameter> parseZOSInitparms( String tokens[] ) {
		List<Parameter> list = new ArrayList<Parameter>();
		Parameter p = null;
		boolean parmtab = false;
		boolean cont = false;
		
		for (int i=0, j = tokens.length; i < j; i++) {
			String token = tokens[i];
			// for non PARMTAB data, need to cut off after 72 char regardless
			if (!parmtab && token.length() > 72) {token = token.substring(0,72);} 
			
			if (token.startsWith("[")) {
				// is section name
				p = new Parameter(  token, "");
				p.setType(2);
				if (p.getName().startsWith("[PARMTAB")) { // have parmtab
					parmtab = true;
					list.add(p);
				} else {
					parmtab = false;
					list.add(p);
				}
			} else if (parmtab) {
				// have parmtab data
				String temp[] = token.split("=",2);
				// PARMTAB lines are neither truncated nor checked for continuation; only the name
				// is trimmed.
				Parameter ppp = null;
				if (temp.length == 1) {
					ppp = new Parameter(  temp[0].trim(), "");
				} else {
					ppp = new Parameter(  temp[0].trim(), temp[1]);
				}
				list.add(ppp);
			} else if (token.startsWith("*")) {
				// have comment
				p = new Parameter( token, "");
				p.setType(1);
				list.add(p);
			} else if (token.trim().startsWith("/*")) {
				// have multiple lines
				int indx = -1;
				StringBuffer sb = new StringBuffer("");
				while (indx == -1) {
					indx = token.indexOf("*/");
					sb.append( token);
					if (indx > -1 && i + 1 == j) {i++;} else {token = tokens[++i];}
					if (indx > -1) {
						p = new Parameter( sb.toString(), "");
						p.setType(1);
						list.add(p);
					} else {
						sb.append("\r\n");
					}
				}
				// the line after the comment has already been read; parse it next
				i--;
			} else {
				// normal keyword parameter line(s)		
				int indx = token.indexOf("=");
				if (indx == -1) {
					// may only be a keyword
					p = new Parameter(token, "");
					p.setType(4);
					list.add(p);					
				} else {
					String kwtoken[] = token.split("=", 2);
					if (kwtoken.length == 1) {kwtoken = new String[]{kwtoken[0],""};}
					p = buildParameter( kwtoken[0], kwtoken[1], token);
				
					// a dash before any comment marks a continued statement
					int jd = p.getValueSuffix().indexOf("-");
					int jc = p.getValueSuffix().indexOf("/*");
					cont = false;
					if (jd > -1) {
						if (jc > -1) {
							if (jd < jc) {
								cont = true;
							}
						} else {
							cont = true;
						}
					}
					
					if (!parmtab && cont) {
						StringBuffer sb = new StringBuffer(p.getFullLine());
						sb.append("\r\n");
						// process multiline setting
						boolean done = false;
						// Continuation lines are truncated at column 72, '*' comment lines are
						// copied through, and the statement ends at the first line whose name
						// suffix has no '-'.
						while (!done) {
							token = tokens[++i];
							if (token.length() > 72) {token = token.substring(0,72);}
							if (token.startsWith("*")) {
								sb.append( token);
								sb.append("\r\n");
							} else {
								// process line
								Parameter tP = buildParameter( token, "", token);
								tP.setType( 4);
								sb.append( tP.getFullLine());
								
								jd = tP.getNameSuffix().indexOf("-");
								if (jd > -1) {
									sb.append("\r\n");
								} else {
									done = true;
								}
							}
						}
						// The joined text is split again at its first '=', so the whole statement
						// becomes one parameter whose entry holds every line.
						kwtoken = sb.toString().split("=", 2);
						if (kwtoken.length == 1) {kwtoken = new String[]{kwtoken[0],""};}
						p = buildParameter(kwtoken[0], kwtoken[1], sb.toString());
						list.add( p);						
					} else {
						list.add(p);	
					}
				}
			}
		} // end for
		
		return fixUpSections(list);
	}

	private Parameter buildParameter(  String keyword, String value, String entry) {
		return buildParameter( keyword, value, entry, windows, unix, zos);
	}
	
	/**
	 * Trims and narrows keyword and value, keeping the cut text as prefix and suffix; entry is the
	 * raw line, used only to pick the type.
	 */
	public static Parameter buildParameter(  String keyword, String value, String entry, boolean win, boolean unix, boolean zos) {
		Parameter p = null;
		String kwps[] = {"", ""};
		String valps[] = {"", ""};
		String kw  = keyword.trim();
		String val = value.trim();
		
		// refine parse if UNIX or ZOS based upon knowledge of entry
		if (unix) {
			// fix up prefixes and trim values
			if (kw.startsWith(":")) {kw = kw.substring(1);}
			// Example: ':port=1364:' yields name 'port' and value '1364'.
			if (kw.endsWith(":")) {
				kw = kw.substring(0, kw.length() - 1);
			} else if (kw.endsWith(":\\")) {
				kw = kw.substring(0, kw.length() - 2);
			}
			
			if (val.endsWith(":")) {
				val = val.substring(0, val.length() -1);
			} else if (val.endsWith(":\\")) {
				val = val.substring(0, val.length() -2);
			}
		}
		if (zos) {
			if (!value.equals("")) {
				// if kwvalue is form (dsn1,dsn2,...), strip off value at ")"
				//   but if after this value we have more/info, save it, to help with suffix.  i.e. /* or -
				if (val.startsWith("(")) {
					int j = val.lastIndexOf(")");
					if (j > -1) {
						val = val.substring(0, j + 1);
					} else {
						// trim off end "values" -, /* continuation
						j = val.lastIndexOf("-");
						if (j > -1) {
							val = val.substring(0, j).trim();
						} else {
							val = val.trim();
						}
					}
				} else {
					// trim off anything at space after value to create full value.
					// OR... if MCS.SIGNON trim off trailing dash (-)
					int i = val.indexOf(" ");
					
					// MCS.SIGNON keeps inner spaces and drops only a trailing dash: 'USR PWD -'
					// becomes 'USR PWD'.
					if (i > -1 && !kw.equals("MCS.SIGNON")) {
						val = val.substring(0, i);
					} else if (i > -1 && val.endsWith(" -")) {
						val = val.substring(0, val.length() - 2);
					} else if (i > -1 && val.endsWith("-")) {
						val = val.substring(0, val.length() - 1);
					}
				}
				
				// if the value is of form (dsn1,-, then cut off after the comma, this is tricky, so remove the -
				int i = val.indexOf(",-");
				if (i > -1) {val = val.substring(0,i+1);}
			} else {
				// process keyword if not starting with "["
				if (!kw.startsWith("[")) {
					int i = kw.indexOf(" ");
					if (i > -1) { kw = kw.substring(0, i);}
					
					// if the value is of form (dsn1,-, then cut off after the comma, this is tricky, so remove the -
					i = kw.indexOf(",-");
					if (i > -1) {kw = kw.substring(0,i+1);}
				}
			}
		}

		// Prefix and suffix come from the untrimmed originals, so leading blanks land in the
		// prefix.
		kwps = getPrefixSuffix( kw, keyword);
		valps = getPrefixSuffix(val, value);
		
		p = new Parameter( kw, val);
		p.setNamePrefix(        kwps[0]);
		p.setNameSuffix(        kwps[1]);
		p.setValuePrefix(      valps[0]);
		p.setValueSuffix(      valps[1]);
		
		// Types: 1 comment, 2 section, 3 blank, 4 z/OS keyword only; other lines are not assigned
		// a type here.
		if (win) {
			if (keyword.startsWith("[")) {
				p.setType( 2);
			} else if (entry.trim().equals("")) {
				p.setType( 3);				
			}
		} else if (unix) {
			if (entry.trim().startsWith("#")) {
				p.setType( 1);
			} else if (entry.trim().equals( "")) {
				p.setType( 3);
			} else if (entry.indexOf( "=") == -1) {
				p.setType( 2);
			}
		} else if (zos) {
			if (keyword.startsWith("[")) {
				p.setType( 2);
			} else if (entry.startsWith("*")) {
				p.setType( 1);
			} else if (entry.trim().startsWith("/*")) {
				p.setType( 1);
			} else if (entry.indexOf( "=") == -1) {
				p.setType( 4);
			} else if (entry.trim().equals( "")) {
				p.setType( 3);
			}			
		}
		
		return p;
	}
	
	// splits kwvalue into the text before and after kw
	static String[] getPrefixSuffix( String kw, String kwvalue) {
		// kw must occur in kwvalue or substring throws. Example: 'DSN' in '  DSN -' gives {'  ', '
		// -'}; an empty kw puts all of kwvalue in the suffix.
		String presuf[] = {"", ""};
		
		if (kw.equals("")) {presuf[1] = kwvalue; return presuf;}
		if (kw.equals(kwvalue)) {return presuf;}
		
		int i = kwvalue.indexOf(kw);
		presuf[0] = kwvalue.substring(0, i);
		if (i + kw.length() < kwvalue.length()) {
			// have suffix
			presuf[1] = kwvalue.substring(i+kw.length());
		}
		
		return presuf;
	}

	// assigns each parameter, except blank lines and comments, the name of the section it belongs to
	List<Parameter> fixUpSections( List<Parameter> l) {
		// get current/first section name
		String section = "";
		// Lines before the first section header get that first section's name; blank and comment
		// lines are never tagged.
		for (Parameter p: l) {
			if (p.getType() == 2) {
				section = bracketSection( p.getName());
				break;
			}
		}
		
		for (Parameter p: l) {
			if (p.getType() == 2) {
				section = bracketSection(p.getName());
			}
			if (p.getType() != 3 && p.getType() != 1) {
				p.setSectionName(section);
			}
		}

		return l;
	}

	// section names are used as given
	String bracketSection( String section) {
		return section;
	}

}
