// Stand-in for the ads SDK's internal HttpResponse type, as the build renamed it: status,
// headers, content length and body.
package com.google.android.gms.internal.ads;

import java.io.InputStream;
import java.util.List;

public interface mv {
    /** The status code. */
    int a();

    /** The headers. */
    List<ang> b();

    /** The content length. */
    int c();

    /** The body. */
    InputStream d();
}
