/*
 * Holds one option line parsed into a type, a key, a date and an action. setContext fills the
 * fields and the getters read them back; type and key are fields inherited from APType.
 */
package com.obbenor.security.ap;

import java.io.Serializable;
import java.util.StringTokenizer;

public class EType extends APType implements Serializable
{
   String date;
   String action;

   public String getAction()
   {
      return action;
   }

   public String getDate()
   {
      return date;
   }

   public String getKey()
   {
      return key;
   }

   public String getType()
   {
      return type;
   }

   /**
    * Splits the line into type, key, date and action tokens.
    */
   public void setContext(String vec)
   {
      // Tokens are split on whitespace. A short line leaves the later fields as they were, so "X
      // K1 d1" sets type, key and date but not action. Tokens past the fourth are ignored.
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
         date = st.nextToken();
      }
      if (st.hasMoreTokens())
      {
         action = st.nextToken();
      }
   }
}
