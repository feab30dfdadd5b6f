// Stand-in for the com.ibm.saas framework's IFile (not served by any registry): a file or folder as the
// framework hands it back (for example the folder that a configuration export wrote).
package com.ibm.saas.file;

public interface IFile {

    /** The last part of the path. */
    String getName();

    /** The path of the folder that holds it. */
    String getParent();
}
