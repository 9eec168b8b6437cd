// Stand-in for the Facebook SDK login (com.facebook): a sign-in service that is not rebuilt.
// Nobody is ever logged in. Only the members the project calls.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
