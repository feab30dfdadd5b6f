package com.obbenor.hadrian.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.Enumeration;

public class HadrianUtil {

    private static int READLINE_LIMIT = 8*1024;

    public static void canonicalizeRootDir() throws IOException {
        String rootDir = System.getProperty("hadrian.root.dir");
        if (rootDir == null)
            rootDir = "..";
        System.setProperty("hadrian.root.dir", new File(rootDir).getCanonicalPath());
    }

    /**
     * Given a set of parameters, show if they represent a valid JKS keystore with the provided
     * parameters.
     * 
     * @param jksLoc
     *            location of JKS file
     * @param jksPassword
     *            password for keystore
     * @param type
     *            type of keystore (e.g. JKS)
     */
    public static void validateKeystore(String jksLoc, String jksPassword, String type) {
        try {
            if (type == null)
                type = "JKS";
            if (jksLoc != null && jksPassword != null) {
                FileInputStream in = new FileInputStream(jksLoc);
                try {
                    KeyStore srcKS = KeyStore.getInstance(type);
                    char[] pwin = jksPassword.toCharArray();
                    srcKS.load(in, pwin);
                } finally {
                    in.close();
                }
            }
        } catch (Exception ex) {
            throw new RuntimeException("Validation of keystore failed: " + ex.getMessage(), ex);
        }
    }

    /**
     * Matches string given to entries of local IP addresses.
     *
     * @param address string representing address
     * @return true if equal to either a local IP address, hostname, FQDN,
     *   or a localhost address.
    */
    public static boolean isLocalAddress (String address) throws Exception {
        InetAddress localHost = InetAddress.getLocalHost();
        InetAddress[] addrs = null;
        try {
			addrs = InetAddress.getAllByName(address);
			for (int i=0; i<addrs.length; i++ ) {
			    if (addrs[i].isAnyLocalAddress()) {
			    	return true;
			    } else if (addrs[i].equals(localHost)) {
			    	return true;
			    }
			}
		} catch (UnknownHostException e) {
			// the address cannot be resolved, so it is not local
			return false;
		}
        // Otherwise compare the resolved addresses with the addresses of
        // every local network interface.
        Enumeration<NetworkInterface> nics = NetworkInterface.getNetworkInterfaces();
        while (nics.hasMoreElements()) {
        	NetworkInterface nic = nics.nextElement();
        	Enumeration<InetAddress> localAddrs = nic.getInetAddresses();
        	while (localAddrs.hasMoreElements()) {
        		InetAddress locAddr = localAddrs.nextElement();
        		// Test for equality of all IP address returned by querying the hostname
        		for (int i=0; i<addrs.length; i++ ) {
        			if (locAddr.equals(addrs[i])) {
        				return true;
        			}
        	    }
        	}
        }
        return false;
    }

    /**
     Reads a line of at most READLINE_LIMIT characters, ended by \n, \r or \r\n.
     @param reader reader supporting mark and reset
     @return the line without its terminator, or null at the end of the stream
     @throws java.io.IOException if reading fails
     */
    public static String readLimitedLine(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        boolean found_CR = false;
        reader.mark(1);
        int c = reader.read();
        if (c == -1){
            return null;
        }
        reader.reset();
        int i=0;
        while (i < READLINE_LIMIT) {
            reader.mark(2);
            c = reader.read();
            if (c == -1){
                return sb.toString();
            }else{
                if (!found_CR){
                    if ((char)c == '\r'){
                       found_CR=true;
                    }else if ((char)c == '\n'){
                        break;
                    }else{
                        sb.append((char)c);
                    }
                    i++;
                }else{
                    //last found'\r'
                    if ((char)c != '\n'){
                     reader.reset();
                    }
                    found_CR=false;
                    break;
                }
            }
        }
        return sb.toString();
    }
}
