// Stand-in for the device's EGL: reports one config that fits, so libGDX finds OpenGL ES 2.0.
// Every other EGL call gets Robolectric's empty answers.
package com.mivinia.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

@Implements(className = "com.google.android.gles_jni.EGLImpl", isInAndroidSdk = false)
public class ShadowEGLImpl {
    @Implementation
    protected boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize,
                                      int[] numConfig) {
        numConfig[0] = 1;
        return true;
    }
}
