/*
 * Keeps the key file, product, component and check interval for the ap tests in one shared object.
 * main calls load once, and the test methods read the values back through getInstance and the
 * getters.
 */
package com.obbenor.security.ap.test;

/**
 * APTestParams holds the parameters shared by the ap tests
 */
class APTestParams
{
   public static APTestParams instance = null;
   private String apKeyFile;
   private String component;
   private int checkInterval;
   private String product;

   public String getComponent()
   {
      return component;
   }
   
   /**
    * Creates the shared object on the first call, so later calls return that same object and see
    * what load stored.
    */
   public static APTestParams getInstance()
   {
       if ( instance == null ) {
           instance = new APTestParams();
       }
       
       return( instance );
   }
   
   public int getInterval()
   {
      return checkInterval;
   }
   
   public String getKeyFile()
   {
      return (apKeyFile);
   }

   public String getProduct()
   {
      return product;
   }

   
   /**
    * Overwrites all four values; until it runs, the strings are null and the interval is 0.
    */
   void load(String apKeyFileName, String prod, String comp, int checkInt)
   {
      apKeyFile = apKeyFileName;
      product = prod;
      component = comp;
      checkInterval = checkInt;
   }
   
}
