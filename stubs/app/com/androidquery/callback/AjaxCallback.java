/* Stand-in for AQuery's AjaxCallback: the app overrides callback to take the answer. */
package com.androidquery.callback;

public class AjaxCallback<T> {
    public void callback(String url, T object, AjaxStatus status) {
    }
}
