package com.obbenor.component.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Obfuscates console passwords.
 *
 * While input is read, a background thread keeps overwriting the
 * last typed character with a blank.
 */
public class BatchPassphraseObfuscator implements Runnable {
    private static volatile boolean quit = false;

    private static String prompt = "Enter passphrase ********\n";

    /**
     * Gets a string from standard input
     */
    private static BufferedReader br;

    public static String readString() {
        // One reader is shared so that lines it has buffered are kept for later reads.
        if (br == null) {
            InputStreamReader is = new InputStreamReader(System.in);
            br = new BufferedReader(is);
        }
        try {
            return br.readLine();
        } catch (IOException ioe) {
            System.err.println("IO Exception in readString");
            return null;
        }
    }

    /**
     * Get a password from the user overriding this class's default prompt
     * @param thePrompt the prompt
     * @return the password from the user
     */
    public static String getPassword(String thePrompt) {
        quit = false;

        BatchPassphraseObfuscator.prompt = thePrompt + " ";
        Thread bpw = new Thread(new BatchPassphraseObfuscator());
        System.out.println(thePrompt);
        bpw.start();
        String pw = BatchPassphraseObfuscator.readString();
        quit = true;
        try {
            bpw.join();
        } catch (Exception ignored) {
        }
        return pw;
    }

    /**
     * Runnable definition
     */
    public void run() {
        while (!quit) {
            System.out.print("\b ");
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
        System.out.println("\b");
    }

    /**
     * Read an <b>int</b> from Console.
     *
     * @return -1 if Exception occur
     */
    public static int readInt() {
        int input = -1;
        try {
            input = Integer.parseInt(readString());
        }
        catch (Exception e) {
            input = -1;
        }
        return input;
    }

    /**
     * Prints a line of text to stdout.
     * @param text the text
     */
    public static void p(String text) {
        System.out.println(text);
    }

    /**
     * Prints a prompt to stdout.
     * @param text the text
     */
    public static void prompt(String text) {
        System.out.print(text);
    }

}
