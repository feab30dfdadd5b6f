package com.obbenor.scc;

import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.util.ClasspathSetter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.stream.XMLInputFactory;

/**
 * A helper class to launch other java process in the same jvm 
 * This class sets up the classpath and calls the main method
 * of the named class with the remaining arguments.
 **/   
public class CCLauncher {

	/**
	 * @param args - java process name followed by its relevant parameter
	 **/	
	public static void main(String[] args) throws SCCException {
		// Sets up the classpath before the named class is looked up by name below.
		ClasspathSetter.set();

		// Without a class name there is nothing to launch, and exit status 1 ends the JVM before
		// args[0] is read.
		if(args.length < 1){
			System.err.println("Please specify the class name to be started ...");
			System.err.println("Aborting launch process...");
			System.exit(1);
		}

		// Debug printing is switched on by any value of the system property CCLAUNCHER, for
		// example -DCCLAUNCHER=true.
		if( System.getProperty("CCLauncher".toUpperCase()) != null ){
			//print for debugging
			printArgs(args);
		}

		// Runs before the target main so that StAX factory lookups in the launched program see the
		// property.
		setXMLInputFactory();
	

		// Failures are only reported on stderr, and main then returns normally. An exception
		// thrown by the target main arrives wrapped in InvocationTargetException.
		try {

			Method mainMethod = buildMainMethod(args);
			Object []argListForInvokedMain = buildMainMethodArgs(args);
			// The receiver is null because main is static. The String[] is wrapped in an Object[]
			// so that invoke passes it as one argument instead of spreading it.
			mainMethod.invoke(null, argListForInvokedMain);

		} catch (ClassNotFoundException ex) {
			System.err.println("Class " + args[0] + "  not found in classpath.");
		} catch (NoSuchMethodException ex) {
			System.err.println("Class " + args[0] + "does not define public static " +" void main(String[])");

		} catch (InvocationTargetException ex) {
			System.err.println("Exception while " +" executing " + args[0]+":"+ex.getTargetException());

		} catch (IllegalAccessException ex) {
			System.err.println("main(String[]) in class "+args[0] + " is not public");
		}
	}

	/**
	 * Drops the class name, so ["a.B","x","y"] yields {["x","y"]}. A lone class name yields an
	 * empty array, never null.
	 */
	private static Object[] buildMainMethodArgs(String[] args) {
		if(args.length == 1){
			Object []argListForInvokedMain = new Object[1];
			argListForInvokedMain[0] = new String[0];
			return argListForInvokedMain;
		} else {
			String []lessArgs = new String[args.length -1];

			for(int i=1; i<args.length; i++){
				lessArgs[i-1] = args[i];
			}
			Object []argListForInvokedMain = new Object[1];
			argListForInvokedMain[0] = lessArgs;
			return argListForInvokedMain;
		}
	}

	private static void printArgs(String[] args) {
		if (null != args ) {
			for (int i = 0; i< args.length; i ++) {
				System.out.println("args[" + i +"] = " + args[i]);
			}
		}	
	}

	/**
	 * This function finds the main method of java process
	 * using java reflection
	 **/
	private static Method buildMainMethod(String[] args) throws ClassNotFoundException, SecurityException, NoSuchMethodException {

		Class[] argTypes = new Class[1];
		argTypes[0] = String[].class;
		// getDeclaredMethod finds only a main declared in the named class itself, not an inherited
		// one.
		Method mainMethod = Class.forName(args[0]).getDeclaredMethod("main", argTypes);
		return mainMethod;
	}
	
	/**
	 * Set the value of javax.xml.stream.XMLInputFactory to com.ibm.xml.xlxp.api.stax.XMLInputFactoryImpl
	 */
	public static void setXMLInputFactory(){
		
		String INPUT_FACTORY_IMPL = "com.ibm.xml.xlxp.api.stax.XMLInputFactoryImpl";
		String INPUT_FACTORY = "javax.xml.stream.XMLInputFactory";

		try{
			// The class is instantiated first to prove it can be loaded, and the property is set
			// only if that succeeds. Any Throwable, including a linkage error, just logs a warning
			// and leaves the default factory lookup in place.
			XMLInputFactory factory =  (XMLInputFactory)Class.forName(INPUT_FACTORY_IMPL).newInstance();
			System.setProperty(INPUT_FACTORY, INPUT_FACTORY_IMPL);
		}catch(Throwable t){
			System.out.println("Warn: Not able to set "+INPUT_FACTORY+" to "+INPUT_FACTORY_IMPL);
		}
	}


}
