/*
 * Keeps section headers ordered by their offset in the text, finds the section that contains a
 * given offset, and shifts section offsets when text is inserted or deleted.
 */
package com.obbenor.scc.client.gui.node.config.util;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class InitparmsTextViewSectionManager {
    /**
     * Objects that are not sections count as position 0. Two sections at the same position compare
     * equal, so the TreeSet keeps only the first one added.
     */
    public static Comparator compareByPosition =  new Comparator(){
                         public int compare(Object o1, Object o2) {
                            int pos1 = (o1 instanceof InitparmsTextViewSection) ?
                                 ((InitparmsTextViewSection)o1).getPosition() : 0;

                             int pos2 = (o2 instanceof InitparmsTextViewSection) ?
                                 ((InitparmsTextViewSection)o2).getPosition() : 0;

                            Integer p1 = new Integer(pos1);
                             Integer p2 = new Integer(pos2);
                             return p1.compareTo(p2);
                         }
                         public boolean equals(Object obj) {
                             return this == obj;
                         }
                     };

    Set<InitparmsTextViewSection> sections = new TreeSet<InitparmsTextViewSection>(compareByPosition);

    public void addSection(InitparmsTextViewSection section){
        sections.add(section);
    }

    /**
     * Returns the last section whose position is at or before pos, or null if the set is empty or
     * pos comes before the first section. With sections at 0 and 50, pos 49 gives the first
     * section and pos 50 the second.
     */
    public InitparmsTextViewSection getSection(int pos){
        InitparmsTextViewSection lastSection = null;
        Iterator it = sections.iterator();
        while(it.hasNext()){
            InitparmsTextViewSection s = (InitparmsTextViewSection) it.next();
            int spos = s.getPosition();
            if(pos<spos){
                return lastSection;
            }
            lastSection = s;
        }
        return lastSection;
    }

    /**
     * Only sections strictly after pos move, and they move by chars. Inserting 5 characters at 50
     * moves a section at 60 to 65 but leaves one at 50 where it is. Positions are changed inside
     * the TreeSet without re-sorting it.
     */
    public void reCalculateSectionPosition(int pos, int chars, boolean inserted){
        if(inserted){ //position gets increased
            Iterator it = sections.iterator();
            while(it.hasNext()){
                InitparmsTextViewSection s = (InitparmsTextViewSection) it.next();
                int spos = s.getPosition();
                if(pos<spos){
                    s.setPosition(spos+chars);
                }
            }
        }
        else{ //delete, position gets translated back
            Iterator it = sections.iterator();
            while(it.hasNext()){
                InitparmsTextViewSection s = (InitparmsTextViewSection) it.next();
                int spos = s.getPosition();
                if(pos<spos){
                    s.setPosition(spos-chars);
                }
            }

        }
    }

    public void setCurrentSection(){

    }

    /**
     * Returns the live set, so a caller's clear() empties this manager, as the Windows view's init
     * does.
     */
    public Set<InitparmsTextViewSection> getSections() {
        return sections;
    }
}
