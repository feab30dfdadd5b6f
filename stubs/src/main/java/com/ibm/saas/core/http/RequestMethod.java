// Stand-in for the com.ibm.saas framework's RequestMethod (not served by any registry): HTTP methods.
package com.ibm.saas.core.http;

public enum RequestMethod {
    GET, POST, PUT, DELETE
}
