/*
 * Replaces libGDX's AndroidGraphics.checkGL20 under Robolectric so that it always returns true,
 * letting the launcher build its graphics view.
 */
package com.evlanor.muzzle.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no EGL, so libGDX's GL ES 2.0 check is taken as passed.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
