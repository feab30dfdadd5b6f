/*
 * Registers an elliptic-curve crypto provider, sets its global curve options, then times the
 * generation of one ECDSA key pair and prints the elapsed milliseconds. main must call initCrypto
 * before doIt, because doIt asks for the provider by its registered name.
 */
package com.obbenor.security.ap.test;

import com.certicom.ecc.jcae.Certicom;
import com.certicom.ecc.system.SystemConfig;
import com.obbenor.security.ap.APException;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;

public class APTestAnder
{
    public static final String ALGORITHM = "ECDSA";
    public static final int KEY_LENGTH = 30;

    /**
     * Set by initCrypto once the provider is registered.
     */
    private Signature signature = null;

    private void initCrypto()
            throws APException
    {
        try
        {
            // Loading the class by name turns a missing provider library into a
            // ClassNotFoundException, reported as APException.
            Class c = Class.forName("com.certicom.ecc.jcae.Certicom");
            Provider prov = (Provider)c.newInstance();

            // Security.addProvider appends the provider at the lowest preference and does nothing
            // if a provider of that name is already installed.
            java.security.Security.addProvider(new Certicom());

            // With no provider named, the first installed provider that supports ECDSA supplies
            // the Signature.
            signature = Signature.getInstance(ALGORITHM);
        }
        catch (ClassNotFoundException e)
        {
            throw new APException("Cannot find class: " + e.getMessage());
        }
        catch (InstantiationException e)
        {
            throw new APException("Failed to instantiate class: " + e.getMessage());
        }
        catch (IllegalAccessException e)
        {
            throw new APException("Illegal Access: " + e.getMessage());
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new APException("Failed to load: " + e.getMessage());
        }

        // These settings go to the shared SystemConfig and are reached only if every step above
        // succeeded, since each failure throws.
        SystemConfig.getConfig().setCurve("ec113a01");
        SystemConfig.getConfig().setConformance(16);
        SystemConfig.getConfig().setPtCompression(2);

        System.out.println("Initialization of Crypto complete");
    }

    public APTestAnder()
    {
    }

    public void doIt()
            throws NoSuchAlgorithmException
    {
        System.out.println("Do It starting .....");

        // The measured time includes the generator lookup as well as key generation.
        long startTime = System.currentTimeMillis();

        try
        {
            // Asking by provider name throws NoSuchProviderException unless a provider called
            // Certicom has been registered.
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(ALGORITHM, "Certicom");

            KeyPair keyPair = keyGen.generateKeyPair();
            PrivateKey privateKey = keyPair.getPrivate();
            PublicKey publicKey = keyPair.getPublic();

            byte[] privateEncoded = privateKey.getEncoded();
            byte[] publicEncoded = publicKey.getEncoded();

        }
        catch (NoSuchProviderException e)
        {
            e.printStackTrace();
        }

        System.out.println("Successfully constructed keypair in " + (System.currentTimeMillis() - startTime) + " milliseconds!");
    }

    public static void main(String[] args)
    {
        APTestAnder test = new APTestAnder();

        // If initCrypto throws, doIt is skipped and the exception is printed.
        try
        {
            test.initCrypto();
            test.doIt();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
