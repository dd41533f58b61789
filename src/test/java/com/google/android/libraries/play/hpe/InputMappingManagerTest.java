/*
 * Checks under Robolectric that a registered provider's map reaches the input-mapping service,
 * that unregistering leaves the service nothing for this app, and that building a manager with no
 * service available throws. Each test that needs the service starts its own first, since the
 * manager's constructor already needs the service.
 */
package com.google.android.libraries.play.hpe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class InputMappingManagerTest {

    private final byte[] mMap = {1, 2, 3};

    @Test
    public void registeredProviderGivesItsMap() throws Exception {
        InputMappingService service = InputMappingService.start();
        new InputMappingManager(RuntimeEnvironment.getApplication()).register(() -> mMap);
        // The service keys providers by calling uid, so this process's uid finds the provider just
        // registered.
        assertArrayEquals(mMap, service.requestInputMap(Process.myUid()));
    }

    @Test
    public void unregisteredProviderGivesNothing() throws Exception {
        InputMappingService service = InputMappingService.start();
        InputMappingManager manager = new InputMappingManager(RuntimeEnvironment.getApplication());
        InputMappingManager.MappingProvider provider = () -> mMap;
        manager.register(provider);
        manager.unregister(provider);
        // Unregistering removes the entry for this uid, so the lookup returns null.
        assertNull(service.requestInputMap(Process.myUid()));
    }

    @Test
    public void missingServiceThrows() {
        // Services added in earlier tests stay in ServiceManager, so this one hides it.
        ShadowServiceManager.setServiceAvailability("input_mapping_service", false);
        assertThrows(IllegalStateException.class,
                () -> new InputMappingManager(RuntimeEnvironment.getApplication()));
    }
}
