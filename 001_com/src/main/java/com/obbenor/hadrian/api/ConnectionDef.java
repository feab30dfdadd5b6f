package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;
import com.obbenor.hadrian.common.net.SslInfo;

/**
 * A named connection to a server: its URL (or protocol, host and port), SSL settings and the local
 * address to bind to. LdapConnectionDef and WebServicesConnectionDef add their own settings.
 */
public class ConnectionDef extends AbstractConfigInfo implements Cloneable
{
   protected String url;

   /** What the general page of the connection's wizard describes it as. */
   protected String description;

   protected String protocol;

   protected String host;

   protected Integer port;

   protected SslInfo sslInfo;

   protected String bindAddress;

   public ConnectionDef()
   {
   }

   public ConnectionDef(String url)
   {
      this.url = url;
   }

   public String getUrl()
   {
      return url;
   }

   public void setUrl(String url)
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

   public String getProtocol()
   {
      return protocol;
   }

   public void setProtocol(String protocol)
   {
      this.protocol = protocol;
   }

   /**
    * The protocol to use; subclasses may supply a default.
    */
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

   public SslInfo getSslInfo()
   {
      return sslInfo;
   }

   public void setSslInfo(SslInfo sslInfo)
   {
      this.sslInfo = sslInfo;
   }

   public String getBindAddress()
   {
      return bindAddress;
   }

   public void setBindAddress(String bindAddress)
   {
      this.bindAddress = bindAddress;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof ConnectionDef) || !super.equals(obj)) return false;
      ConnectionDef other = (ConnectionDef)obj;
      return StringUtil.areEqual(url, other.url)
            && StringUtil.areEqual(description, other.description)
            && StringUtil.areEqual(protocol, other.protocol)
            && StringUtil.areEqual(host, other.host)
            && StringUtil.areEqual(port, other.port)
            && StringUtil.areEqual(sslInfo, other.sslInfo)
            && StringUtil.areEqual(bindAddress, other.bindAddress);
   }

   public int hashCode()
   {
      return super.hashCode();
   }

   public Object clone() throws CloneNotSupportedException
   {
      return super.clone();
   }
}
