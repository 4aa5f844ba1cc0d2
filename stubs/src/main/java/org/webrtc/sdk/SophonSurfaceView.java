// Stand-in for the Alibaba Cloud RTC SDK's video view (not served by a registry; see README): a
// plain SurfaceView that the stand-in engine hands out and renders nothing into.
package org.webrtc.sdk;

import android.content.Context;
import android.view.SurfaceView;

public class SophonSurfaceView extends SurfaceView {
    public SophonSurfaceView(Context context) {
        super(context);
    }
}
