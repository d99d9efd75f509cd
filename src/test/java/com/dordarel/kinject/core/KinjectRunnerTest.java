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

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

/** The app's own module mapper through KinjectRunner, as OOLApplication joins them. */
@RunWith(RobolectricTestRunner.class)
public class KinjectRunnerTest {

    private final OOLApplication app = (OOLApplication) RuntimeEnvironment.getApplication();
    private final Kinject kinject = Kinject.instantiate(AppModuleMapper.from(new AppModule(app)));

    @Test
    public void singletonBindingsGiveOneInstanceAndPlainOnesANewOne() {
        assertSame(kinject.get(Kommander.class), kinject.get(Kommander.class));
        assertNotSame(kinject.get(AppNavigator.class), kinject.get(AppNavigator.class));
    }

    @Test
    public void concurrentFirstLookupsShareTheSingleton() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Callable<Object>> lookups = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            lookups.add(() -> kinject.get(Kommander.class));
        }
        Set<Object> instances = ConcurrentHashMap.newKeySet();
        for (Future<Object> result : pool.invokeAll(lookups)) {
            instances.add(result.get());
        }
        pool.shutdown();
        assertEquals(1, instances.size());
    }

    @Test
    public void unboundClassesAndOtherNamesResolveToNothing() {
        assertNull(kinject.get(Kommander.class, "other"));
        assertNull(kinject.get(StringBuilder.class));
        assertThrows(AssertionError.class, () -> InjectorKt.inject(StringBuilder.class));
    }
}
