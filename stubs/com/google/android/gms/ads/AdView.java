// Stand-in for the ads SDK's AdView: a plain View that serves no ads, so every load ends as a
// failed load (no fill) reported to the listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    /** The SDK's error code for a request that got no ad (no fill). */
    private static final int ERROR_CODE_NO_FILL = 3;

    private android.support.v4.graphics.drawable.a listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * loadAd. The failure is posted, and the listener read when the post runs, so a listener
     * set right after the load still hears of it.
     */
    public void a(d request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** setAdListener. */
    public void a(android.support.v4.graphics.drawable.a listener) {
        this.listener = listener;
    }
}
