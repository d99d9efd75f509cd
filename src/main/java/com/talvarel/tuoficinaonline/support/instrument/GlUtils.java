/*
 * Asks EGL for the largest pbuffer width offered by any configuration of the default display and
 * returns it as a texture size limit, with 2048 as the floor. The display is initialized, queried
 * and terminated within the one call.
 */
package com.talvarel.tuoficinaonline.support.instrument;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class GlUtils {

    public static int getMaxTextureSize() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        egl.eglInitialize(display, version);

        int[] totalConfigurations = new int[1];
        // A null array with size 0 only writes the configuration count, which then sizes the array
        // for the second call.
        egl.eglGetConfigs(display, null, 0, totalConfigurations);

        EGLConfig[] configurationsList = new EGLConfig[totalConfigurations[0]];
        egl.eglGetConfigs(display, configurationsList, totalConfigurations[0], totalConfigurations);

        int[] textureSize = new int[1];
        int maximumTextureSize = 0;
        for (int i = 0; i < totalConfigurations[0]; i++) {
            // The pbuffer width of each configuration serves as the texture size measure, and the
            // largest one seen is kept.
            egl.eglGetConfigAttrib(display, configurationsList[i], EGL10.EGL_MAX_PBUFFER_WIDTH, textureSize);
            if (maximumTextureSize < textureSize[0]) {
                maximumTextureSize = textureSize[0];
            }
        }

        // Releases the display initialized above, so nothing stays open after the call.
        egl.eglTerminate(display);

        // If no configuration reports a width, or all report 0, this returns 2048. A largest width
        // of 4096 returns 4096.
        return Math.max(maximumTextureSize, 2048);
    }
}
