package com.ibm.admincenter;

public class Configurator
{
	public static void main( String[] args )
	{	
		// Setting the product code
		System.setProperty( Constants.PRODUCT_CODE, "AC");

		// Set before Installer is first used, so its static setup already sees it.
		Installer installer = new Installer();
		
		installer.install( args );

		// Exit explicitly so that no lingering thread keeps the process alive
		System.exit( 0 );
	}

}
