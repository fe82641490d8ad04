/*
 * Changes only how Robolectric builds each sandbox's class loader; everything else is the stock
 * runner.
 */
package com.landavo.vpn;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Loads the JNI wrapper (its .so loads once per JVM) and the stub server (one per JVM) with the
 * normal class loader instead of once per Robolectric sandbox.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // A native library can be bound to only one class loader per JVM, and a static server
        // would otherwise be duplicated in each sandbox; classes left to the parent loader are
        // shared by every test in the run.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.landavo.vpn.JNIHelper")
                .doNotAcquirePackage("com.landavo.stub")
                .build();
    }
}
