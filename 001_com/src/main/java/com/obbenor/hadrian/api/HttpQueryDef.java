package com.obbenor.hadrian.api;

/**
 * A query sent over HTTP or HTTPS, such as the download of a CRL.
 */
public class HttpQueryDef extends QueryDef
{
   public HttpQueryDef()
   {
   }

   public HttpQueryDef(String url)
   {
      super(url);
   }
}
