// Stand-in for versionchecklib (can't be had): the request parameters, sent as form fields; written from the app's calls.
package com.allenliu.versionchecklib.core.http;

import java.util.LinkedHashMap;

public class HttpParams extends LinkedHashMap<String, Object> {
}
