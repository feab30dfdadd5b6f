package com.obbenor.security.ap;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Same layout as EType, but callers parse the third token as an int through getDate.
 */
public class NType extends APType implements Serializable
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
      // A missing token leaves its field unchanged, so getDate can return null for a short line.
      StringTokenizer st = new StringTokenizer(vec);
      if (st.hasMoreTokens())
      {
         type = st.nextToken();
      }
      if (st.hasMoreTokens())
      {
         key = st.nextToken();
      }
      //date is a marker here, not actual date!
      if (st.hasMoreTokens())
      {
         date = st.nextToken();
      }
      //action is a marker here, not actual action!
      if (st.hasMoreTokens())
      {
         action = st.nextToken();
      }
   }
}
