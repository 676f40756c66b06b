// Stand-in for the ads SDK's internal HttpStack, as the build renamed it: performs a request
// and answers with an Apache HttpResponse.
package com.google.android.gms.internal.ads;

import java.util.Map;

import org.apache.http.HttpResponse;

public interface nw {
    HttpResponse b(asu<?> request, Map<String, String> additionalHeaders);
}
