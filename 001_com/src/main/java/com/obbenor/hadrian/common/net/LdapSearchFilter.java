package com.obbenor.hadrian.common.net;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LdapSearchFilter implements Cloneable {
    public static final char OR   = '|';
    public static final char AND  = '&';
    public static final char NOT  = '!';
    /**
     * Marks a component holding a single item string rather than a list; this char never appears
     * in toString() output.
     */
    public static final char ITEM = '\0';
    
    private LdapSearchFilterComp comp;
    
    public LdapSearchFilter(LdapSearchFilterComp comp) {
        this.comp = comp;
    }
    
    @Override
    public String toString() {
        // An empty filter renders as "(objectClass=*)", which matches every entry, so the filter
        // text is never "()".
        String s = comp.isEmpty() ? "objectClass=*" : comp.toString();
        return '(' + s + ')';
    }
    
    /**
     * A list given without a type is AND'ed.
     */
    public LdapSearchFilter(List items) {
        this(AND, items);
    }
    
    public LdapSearchFilter(char type, List items) {
        this.comp = new LdapSearchFilterComp(type, items);
    }
    
    public LdapSearchFilter(String item) {
        this.comp = new LdapSearchFilterComp(ITEM, item);
    }
    
    /**
     * Constructs a single item LDAP search filter or a negated/inverted filter. An astrisk in
     * 'item' will be treated as a wildcard pattern char in an LDAP search filter so
     * escape it (e.g., "\*") if you don't want the wildcard interpretation.
     * 
     * @param type the filter component type
     * @param item the filter item
     */
    public LdapSearchFilter(char type, String item) {
        this.comp = new LdapSearchFilterComp(type, item);
    }
    
    /**
     * Adds an additional AND'ed item. Using anything other than ANDs makes this method more
     * or less useless.
     * 
     * @param item the filter item to add; ignored if null
     */
    public void addItem(String item) {
        // A null item leaves the filter unchanged.
        if (item == null) return;
        if (comp != null && comp.getType() == ITEM) {
            // A single-item component has no list, so it becomes the first operand of an AND.
            List items = new ArrayList();
            if (!comp.isEmpty()) items.add(new LdapSearchFilter(comp));
            comp = new LdapSearchFilterComp(AND, items);
        }
        if (comp != null) {
            // The item is wrapped in its own filter so it renders inside its own parentheses, e.g.
            // "(&(cn=a)(sn=b))".
            comp.addFilterToList(new LdapSearchFilter(item));
        }
        else {
            // With no component yet, the first item becomes a plain single-item component rather
            // than a one-element AND.
            comp = new LdapSearchFilterComp(ITEM, item);
        }
    }
    
    public boolean isEmpty() { return comp.isEmpty(); }
    
    public LdapSearchFilterComp getComp() {
        return comp;
    }
    
    public void setComp(LdapSearchFilterComp comp) {
        this.comp = comp;
    }
    
    public void setComp(String comp) {
        this.comp = new LdapSearchFilterComp(ITEM, comp);
    }
    
    public class LdapSearchFilterComp implements Cloneable {
        
        /**
         * One of &, |, or !, or \0 (NULL) to indicate a filterItem rather than a filterList
         */
        private char type;
        
        /**
         * List of LdapSearchFilters
         */
        private List filterList;
        
        private String item;
        
        public LdapSearchFilterComp() {
            super();
        }
        
        /**
         * LdapSearchFilterComp element constructor
         * 
         * @param type One of &, |, or !, or \0 (NULL) for a single item
         * @param comp A list of LdapSearchFilters or strings if type is &/|, a single LdapSearchFilter or string
         *             if type is !, or the item string if type is \0.
         */
        public LdapSearchFilterComp(char type, Object comp) {
            this.type = type;

            if (type == ITEM) {
                // One outer pair of parentheses is stripped because the enclosing LdapSearchFilter
                // adds it back. For example, "(cn=a)" is stored as "cn=a" and renders as "(cn=a)",
                // not "((cn=a))".
                item = trimParens((String)comp);
                return;
            }

            // The list exists even for a null comp, so addFilterToList() works and isEmpty()
            // reports true.
            filterList = new ArrayList();
            
            if (comp == null) {
                return;
            }
            
            switch (type) {
                case NOT:
                    // NOT takes exactly one operand. A string is wrapped as an ITEM filter.
                    filterList.add(comp instanceof LdapSearchFilter ? comp : new LdapSearchFilter(ITEM, (String)comp));
                    break;
                case AND:
                case OR:
                    for (Iterator iter = ((List)comp).iterator(); iter.hasNext();) {
                        Object o = iter.next();
                        // Strings in the list become ITEM filters. Any other element type fails
                        // the String cast.
                        filterList.add(o instanceof LdapSearchFilter ? o : new LdapSearchFilter(ITEM, (String)o));
                    }
                    break;
                default:
                    // Only the four type chars are accepted.
                    throw new IllegalArgumentException("Invalid filter component type: " + type);
            }
        }
        
        private String trimParens(String s) {
            // A null string passes through. An empty string throws from charAt(0).
            if (s == null || s.charAt(0) != '(') {
                return s;
            }
            int end = s.length() - 1;
            if (s.charAt(end) != ')') {
                throw new IllegalArgumentException("Invalid LDAP filter component: " + s);
            }
            return s.substring(1, end);
        }

        public char getType() {
            return type;
        }

        public void setType(char type) {
            this.type = type;
        }

        public List getFilterList() {
            return filterList;
        }

        public void addFilterToList(LdapSearchFilter filter) {
            filterList.add(filter);
        }
        
        public String toString() {
            if (type == ITEM) {
                return item;
            }
            // A one-element AND or OR renders as just its child, e.g. "(&(cn=a))" becomes
            // "(cn=a)". NOT always keeps its operator.
            if (type != NOT && filterList.size() == 1) {
                // Uses the child's component, not the child, so the caller's parentheses are not
                // doubled.
                return ((LdapSearchFilter)filterList.get(0)).comp.toString();
            }
            
            StringBuffer sb = new StringBuffer();
            sb.append(type);
            for (Iterator iter = filterList.iterator(); iter.hasNext();) {
                // Each element renders with its own parentheses, giving e.g. "&(cn=a)(sn=b)". The
                // owning filter wraps the whole in one more pair.
                sb.append(iter.next());
            }
            return sb.toString();
        }
        
        public boolean isEmpty() {
            // True for an ITEM with a null item and for a list type with no children.
            return item == null && (filterList == null || filterList.isEmpty());
        }
        
        /**
         * Performs a deep clone of this object. The created clone is independent of this object, i.e.,
         * it doesn't share any mutable state.
         */
        public Object clone() throws CloneNotSupportedException {
            try {
                // super.clone() shares type and item, which is fine because a char and a String
                // cannot be changed. The list is replaced below.
                LdapSearchFilterComp clone = (LdapSearchFilterComp)super.clone();
                if (this.filterList != null) {
                    clone.filterList = new java.util.ArrayList(this.filterList.size());
                    for (Iterator iter = this.filterList.iterator(); iter.hasNext();) {
                        LdapSearchFilter filter = (LdapSearchFilter)iter.next();
                        // Each child filter is cloned too, so nested lists are not shared.
                        clone.filterList.add(filter.clone());
                    }
                }
                return clone;
            }
            catch (CloneNotSupportedException e) {
                // this shouldn't happen, since we are Cloneable
                return null;
            }
        }
    }

    /**
     * Performs a deep clone of this object. The created clone is independent of this object, i.e.,
     * it doesn't share any mutable state.
     */
    public Object clone() throws CloneNotSupportedException {
        try {
            LdapSearchFilter clone = (LdapSearchFilter)super.clone();
            if (this.comp != null) {
                // The component is cloned so the copy gets its own filter list.
                clone.comp = (LdapSearchFilterComp)comp.clone();
            }
            return clone;
        }
        catch (CloneNotSupportedException e) {
            // this shouldn't happen, since we are Cloneable
            return null;
        }
    }
}
