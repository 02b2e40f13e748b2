// Stand-in for Google Mobile Ads' VideoController (a: hasVideoContent) of a native ad's media.
package com.google.android.gms.ads;

public abstract class VideoController {
    public abstract boolean a();
    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    /** a is onVideoEnd. */
    public abstract static class VideoLifecycleCallbacks {
        public void a() {}
    }
}
