/*
 * Base completion handler; callback does nothing, so subclasses override it.
 */
package com.valbedor.seamlesstime.APIClient;

public class APICallback {

    public void callback(boolean success, Object obj, String description)
    {}

}
