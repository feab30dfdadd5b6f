/*
 * Holds one option line parsed into a type, a key and up to three name parts. setContext fills the
 * fields and the getters read them back; type and key are fields inherited from APType.
 */
package com.obbenor.security.ap;

import java.io.Serializable;
import java.util.StringTokenizer;

public class MSType extends APType implements Serializable
{
   /**
    * The three name parts start as null and stay null when the line has too few tokens.
    */
   String name = null;
   String namePartII = null;
   String namePartIII = null;

   public String getKey()
   {
      return key;
   }

   public String getName()
   {
      return name;
   }

   public String getNameII()
   {
      return namePartII;
   }

   public String getNameIII()
   {
      return namePartIII;
   }


   public String getType()
   {
      return type;
   }

   /**
    * Splits the line into type, key and up to three name parts.
    */
   public void setContext(String vec)
   {
      // Whitespace splits the line, so a multi-word name fills at most three parts. For "T K A B C
      // D" this sets name to A, namePartII to B and namePartIII to C, and drops D.
      StringTokenizer st = new StringTokenizer(vec);
      if (st.hasMoreTokens())
      {
         type = st.nextToken();
      }
      if (st.hasMoreTokens())
      {
         key = st.nextToken();
      }
      if (st.hasMoreTokens())
      {
         name = st.nextToken();
      }
      if (st.hasMoreTokens())
      {
         namePartII = st.nextToken();
      }
      if (st.hasMoreTokens())
      {
         namePartIII = st.nextToken();
      }
   }
}
