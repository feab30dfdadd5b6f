package com.obbenor.component.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class CollectionUtil {
  /**
   * Add two lists.  Create a union of them.
   * @param list1 One list.
   * @param list2 Another list.
   * @return List The union of the two lists.  No duplicates.
   */
  public static List add(List list1, List list2) {
    List uniqueServerList = new ArrayList();
    if (null == list1) {
      addUnique(uniqueServerList, list2);
      return uniqueServerList;
    }
    if (null == list2) {
      addUnique(uniqueServerList, list1);
      return uniqueServerList;
    }
    // add all (if not already there) from 2nd list
    addUnique(uniqueServerList, list2);
    // add all (if not already there) from 1st
    for (int i = 0; i < list1.size(); i++) {
      Object o = list1.get(i);
      if (!uniqueServerList.contains(o)) {
        uniqueServerList.add(o);
      }
    }
    return uniqueServerList;
  }

  private static void addUnique(List target, List source) {
    for (int i = 0; i < source.size(); i++) {
      Object o = source.get(i);
      if (!target.contains(o)) {
        target.add(o);
      }
    }
  }

  /**
   * Removes duplicates from the given List.  There is no guarantee that
   * the class type of the List will remain the same as the input of the List passed in.
   *
   * @param list the List with possible duplicate objects
   * @return the given List with duplicate objects removed; the return List is
   *         sorted in the ascending natural order of its elements
   */
  public static List removeDuplicates(List list) {
    if (null == list) return list;
    TreeSet set = new TreeSet(list);
    return Arrays.asList(set.toArray()); // toArray will sort ascending
  }

  /**
   * Splits the text at each delimiter into a list of its trimmed entries, in their order.
   * Empty entries stay, so "a,,b" gives "a", "" and "b".
   */
  public static ArrayList getArrayList(String text, String delimiter) {
    ArrayList list = new ArrayList();
    String[] entries = text.split(Pattern.quote(delimiter), -1);
    for (int i = 0; i < entries.length; i++) {
      list.add(entries[i].trim());
    }
    return list;
  }

}
