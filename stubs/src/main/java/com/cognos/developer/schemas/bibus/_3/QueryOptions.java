// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.QueryOptions: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class QueryOptions {
}
