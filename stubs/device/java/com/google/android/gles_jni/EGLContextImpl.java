// Stand-in for the device's EGL context class (part of the graphics driver stand-in, see EGLImpl): the device
// gives no GL context, so it holds no GL.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {

    public EGLContextImpl(long context) {
    }

    @Override
    public GL getGL() {
        // Null here; Android's class returns its GL object.
        return null;
    }
}
