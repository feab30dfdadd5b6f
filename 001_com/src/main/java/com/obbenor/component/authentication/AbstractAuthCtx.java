package com.obbenor.component.authentication;

/**
 * The state of one authentication: its request, the response it fills and whether it failed. A
 * subclass holds what its authenticator keeps between calls and releases it in destroy.
 */
public abstract class AbstractAuthCtx<Req, Rsp>
{
   protected Req request;
   protected Rsp response;
   private boolean failed;

   public Req getRequest()
   {
      return request;
   }

   public void setRequest(Req request)
   {
      this.request = request;
   }

   public Rsp getResponse()
   {
      return response;
   }

   public void setResponse(Rsp response)
   {
      this.response = response;
   }

   /** Marks the authentication failed and returns false, the outcome of the failed step. */
   public boolean setFailed()
   {
      failed = true;
      return false;
   }

   public boolean isFailed()
   {
      return failed;
   }

   /** Drops the request and response. */
   public void destroy()
   {
      request = null;
      response = null;
   }
}
