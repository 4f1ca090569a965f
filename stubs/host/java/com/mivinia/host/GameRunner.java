// Host: runs the game under Robolectric, our Android. Robolectric leaves javax.* to the JVM, so the
// EGL behind javax.microedition.khronos.egl would reach real natives; here the sandbox loads and
// instruments it too, and ShadowEGLImpl answers it.
package com.mivinia.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class GameRunner extends RobolectricTestRunner {
    private static final String EGL = "javax.microedition.khronos.egl.";
    private static final String EGL_IMPL = "com.google.android.gles_jni.";

    public GameRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage(EGL)
                .addInstrumentedPackage(EGL_IMPL);
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
                b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                return name.startsWith(EGL) || super.shouldAcquire(name);
            }
        };
    }
}
