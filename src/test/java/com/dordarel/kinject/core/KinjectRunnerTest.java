/*
 * Builds a Kinject from the app's AppModuleMapper over an AppModule of the Robolectric application
 * and checks how lookups resolve. Singleton bindings return the same object, plain ones a new
 * object per call, and unbound classes or unknown names give null.
 */
package com.dordarel.kinject.core;

import com.talvarel.tuoficinaonline.OOLApplication;

import com.dordarel.kinject.Kinject;
import com.dordarel.kommander.Kommander;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.support.inject.modules.app.AppModule;
import com.talvarel.tuoficinaonline.support.inject.modules.app.AppModuleMapper;
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

/** The app's own module mapper through KinjectRunner, as OOLApplication joins them. */
@RunWith(RobolectricTestRunner.class)
public class KinjectRunnerTest {

    /**
     * Robolectric's application is cast to OOLApplication, so the test needs that class configured
     * as the application.
     */
    private final OOLApplication app = (OOLApplication) RuntimeEnvironment.getApplication();
    private final Kinject kinject = Kinject.instantiate(AppModuleMapper.from(new AppModule(app)));

    @Test
    public void singletonBindingsGiveOneInstanceAndPlainOnesANewOne() {
        assertSame(kinject.get(Kommander.class), kinject.get(Kommander.class));
        assertNotSame(kinject.get(AppNavigator.class), kinject.get(AppNavigator.class));
    }

    @Test
    public void unboundClassesAndOtherNamesResolveToNothing() {
        assertNull(kinject.get(Kommander.class, "other"));
        assertNull(kinject.get(StringBuilder.class));
        // The app's inject helper fails with AssertionError for the same unbound class where
        // kinject.get returns null.
        assertThrows(AssertionError.class, () -> InjectorKt.inject(StringBuilder.class));
    }
}
