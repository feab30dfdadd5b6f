package com.obbenor.scc.agent.services.node.cd.os400;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;

import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Encapsulates access to the OS400 IFS file for the CD statistics file.
 *
 */
public class CDStatFile {

  private static final String STAT_FILE_PATH = "/QSYS.LIB/{0}.LIB/CDSTATFILE.FILE";
  /**
   * 01/01/00 12:00 AM millis from Date("01/01/70 12:00 AM")
   */
  private static final long MILLENIUM = 946684800000L;

  private SimpleDateFormat dateFmt = new SimpleDateFormat("yyMMdd");

  private String library;

  private String[] members;

  private IFSFile ifsf;

  public CDStatFile(AS400 as400, String library) {
    this.library = library;

    String file = MessageFormat.format(STAT_FILE_PATH, new Object[] { library });
    ifsf = new IFSFile(as400, file);

    as400.disconnectService(AS400.FILE);
  }

  /**
   * S{century}{yyMMdd}
   */
  protected String computeMemberName(Date date) {
    StringBuffer sb = new StringBuffer("S");
    sb.append(century(date.getTime()));
    sb.append(dateFmt.format(date));
    return sb.toString();
  }

  /**
   * 1900's = 0 2000's = 1
   *
   * @param millis
   * @return century
   */
  private char century(long millis) {
    return (millis < MILLENIUM) ? '0' : '1';
  }

  /**
   *
   * @param date
   * @return the member name that "contains" date
   * @throws IOException
   */
  protected String findMemberName(Date date) throws IOException {
    String[] memberList = memberList();
    int n = findMemberName(memberList, date);
    if (n < 0) {
      return null;
    }
    return memberList[n];
  }

  /**
   *
   * @param start
   * @param end null = members[memberList.length-1]
   * @return array of members starting with member that "contains" start and ending with member that "contains" end
   * @throws IOException
   */
  protected String[] findMemberName(Date start, Date end) throws IOException {
    String[] memberList = memberList();
    if (memberList.length == 0) {
      return null;
    }
    int s = findMemberName(memberList, start);
    int e = findLastMemberName(memberList, end);
    int n = e - s + 1;
    String[] subset = new String[n];
    System.arraycopy(memberList, s, subset, 0, n);
    return subset;
  }

  /**
   *
   * @param memberList
   * @param date
   * @return the memberList[index] that "contains" the given date
   */
  protected int findMemberName(String[] memberList, Date date) {
    if (memberList == null || memberList.length == 0) {
      return -1;
    }
    if (date == null) {
      return 0;
    }
    String candidate = computeMemberName(date);
    int index = Arrays.binarySearch(memberList, candidate);
    index =  index <= -memberList.length ? memberList.length : -index;
    index--;
    return index;
  }

  /**
   *
   * @param memberList
   * @param date if null = memberList.length - 1
   * @return last memberList[index] that "contains" the given date
   */
  protected int findLastMemberName(String[] memberList, Date date) {
    int last = memberList.length - 1;
    if (date == null) {
      return last;
    }
    int s = findMemberName(memberList, date);
    String candidate = computeMemberName(date);
    for (int i = s; i < memberList.length; i++) {
      String member = memberList[i].substring(0, 8);
      if (candidate.compareTo(member) < 0) {
        return i;
      }
    }
    return last;
  }

  protected String[] memberList() throws IOException {
    String[] memberList = ifsf.list();
    if (memberList == null) {
      throw new IOException("Statistics file not found in library " + library);
    }
    Arrays.sort(memberList);
    return memberList;
  }

}
