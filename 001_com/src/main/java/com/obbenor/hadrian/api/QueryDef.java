package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

import java.util.List;

/**
 * The settings every query to a server shares: where to send it (a URL, or protocol and host), the
 * attributes to return and a time limit. A ConnectionDef can supply the address.
 */
public class QueryDef extends AbstractConfigInfo implements Cloneable
{
   protected String url;

   /** What the general page of the query's wizard describes it as. */
   protected String description;

   protected String protocol;

   protected String host;

   protected Integer port;

   protected List returnAttrs;

   protected Integer timeLimitInMs;

   /** The name of the connection definition the query takes its address from, or null. */
   protected String connection;

   public QueryDef()
   {
   }

   public QueryDef(String url)
   {
      this.url = url;
   }

   public String getDescription()
   {
      return description;
   }

   public void setDescription(String description)
   {
      this.description = description;
   }

   /**
    * Takes the address of the connection; a null definition keeps the current one.
    */
   public void initFromConnectionDef(ConnectionDef connectionDef)
   {
      if (connectionDef == null)
         return;
      url = connectionDef.getUrl();
      protocol = connectionDef.getProtocol();
      host = connectionDef.getHost();
   }

   public String getUrl()
   {
      return url;
   }

   public void setUrl(String url)
   {
      this.url = url;
   }

   public String getProtocol()
   {
      return protocol;
   }

   public void setProtocol(String protocol)
   {
      this.protocol = protocol;
   }

   public String protocol()
   {
      return protocol;
   }

   public String getHost()
   {
      return host;
   }

   public void setHost(String host)
   {
      this.host = host;
   }

   public Integer getPort()
   {
      return port;
   }

   public void setPort(Integer port)
   {
      this.port = port;
   }

   public List getReturnAttrs()
   {
      return returnAttrs;
   }

   public void setReturnAttrs(List returnAttrs)
   {
      this.returnAttrs = returnAttrs;
   }

   public Integer getTimeLimitInMs()
   {
      return timeLimitInMs;
   }

   public void setTimeLimitInMs(Integer timeLimitInMs)
   {
      this.timeLimitInMs = timeLimitInMs;
   }

   public String getConnection()
   {
      return connection;
   }

   public void setConnection(String connection)
   {
      this.connection = connection;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof QueryDef) || !super.equals(obj)) return false;
      QueryDef other = (QueryDef)obj;
      return StringUtil.areEqual(url, other.url)
            && StringUtil.areEqual(description, other.description)
            && StringUtil.areEqual(protocol, other.protocol)
            && StringUtil.areEqual(host, other.host)
            && StringUtil.areEqual(port, other.port)
            && StringUtil.areEqual(returnAttrs, other.returnAttrs)
            && StringUtil.areEqual(timeLimitInMs, other.timeLimitInMs)
            && StringUtil.areEqual(connection, other.connection);
   }

   public int hashCode()
   {
      return super.hashCode();
   }

   protected Object clone() throws CloneNotSupportedException
   {
      return super.clone();
   }
}
