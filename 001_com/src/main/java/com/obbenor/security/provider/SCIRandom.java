package com.obbenor.security.provider;

import java.security.SecureRandom;
import java.util.Enumeration;

/**
 *
 * Creates an instance of the prefered SecureRandom implementation available with this JCE.
 *
 */
public class SCIRandom
{
        /**
         * Builds the seed from a fixed prefix, every system property value, identity hashes, the
         * current time and free memory. The bytes use the platform default encoding, so their
         * length varies with the properties.
         */
        private static byte[] generateSeed()
        {
                String seed = "SCIRandom"; // Use some 1st bytes consistent across Random instances

		//Small bit of name/value strength
		seed = seed + "HASH" + System.identityHashCode(seed);
		Enumeration e = System.getProperties().elements();
		while(e.hasMoreElements())
		{       
			 seed = seed +  e.nextElement();
		}

		//Include current time
		seed = seed + "HASH" + System.identityHashCode(seed);
		seed = seed + "TIME" + System.currentTimeMillis();

		//Include free memory
		seed = seed + "HASH" + System.identityHashCode(seed);
		seed = seed + "MEM" + Runtime.getRuntime().freeMemory();
		seed = seed + "HASH" + seed.hashCode();

		return seed.getBytes();
        }

        public static SecureRandom getRandom() throws Exception
        {
                SecureRandom rnd = null;

                // Algorithms are tried in this order. Any exception, whether from the lookup or
                // from seeding, falls through silently to the next choice.
                try{
                        //Try SHA2DRBG...
                        rnd = SecureRandom.getInstance("SHA2DRBG");
                        rnd.setSeed(generateSeed());
                        return rnd;
                }catch(Exception e){}

                try{
                        //Try SHA1PRNG...
                        rnd = SecureRandom.getInstance("SHA1PRNG");
                        rnd.nextBytes(new byte[1]);
                        rnd.setSeed(generateSeed());
                        return rnd;
                }catch(Exception e){}


                try{
                        //Try ECCPRESSO...
                        rnd = SecureRandom.getInstance("ECCPRESSO");
                        rnd.setSeed(generateSeed());
                        return rnd;
                }catch(Exception e){}

                //See if unknown JCE has default system implementation....
                try
                {
                        SCILogger.logWarn("Using default secure random available on this system...");
                        // Reached only when none of the three named algorithms could be obtained
                        // and seeded. A failure here is logged and rethrown to the caller.
                        rnd = new SecureRandom(); //Let the system decide
                        rnd.setSeed(generateSeed());
                        return rnd;
                }
                catch(Exception e)
                {
                        SCILogger.logException("SecureRandom not available", e);
                        throw e;
                }
        }

        public static void main(String[] args){}
}
