/*
 * Creates a one-time root key: it fills 64 bytes from the SCIRandom generator, encodes them with
 * SCIUtil and prints the result to SCCRootKey.txt in the working directory. The static block
 * applies SecuritySettings before any key is made.
 */
package com.obbenor.scc.agent.services.security;

import com.obbenor.security.provider.SCIRandom;
import com.obbenor.security.provider.SCIUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.security.SecureRandom;

public class RootKeyGenerator {

	static{
		SecuritySettings.setSecurity();
	}

	public static void generateRootKey() throws Exception{
                String rootKeyFileName = "SCCRootKey.txt";
		File rootKeyFile = new File( rootKeyFileName );
		// An existing key file is kept as it is, so running the tool again does not replace the
		// first key.
		if( rootKeyFile.exists() ) return;

		SecureRandom keyGen = SCIRandom.getRandom();
		// 64 bytes gives a 512-bit key.
		byte[] rootKey = new byte[ 64 ];
		keyGen.nextBytes( rootKey );
		String encodedKey = SCIUtil.encode( rootKey );
		PrintStream ps = new PrintStream( new FileOutputStream( rootKeyFile ) );
		ps.print( encodedKey );
		ps.close();
		System.out.println( "Root Key written to " + rootKeyFileName );
	}


	public static void main( String args[] ) {
		try {
			new RootKeyGenerator();
			generateRootKey();
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
}
