// Stand-in for versionchecklib (can't be had): how the version URL is asked (the app uses POST: form fields); written from the app's calls.
package com.allenliu.versionchecklib.core.http;

public enum HttpRequestMethod {
    POST
}
