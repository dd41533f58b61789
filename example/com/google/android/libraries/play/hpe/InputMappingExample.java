/*
 * Runs one register-then-unregister cycle of a mapping provider against a locally started
 * input-mapping service. It prints what the service gets back each time, with the map's text read
 * from the inputmap system property.
 */
package com.google.android.libraries.play.hpe;

import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** Registers a provider of -Dinputmap with the stand-in service, then unregisters it. */
@RunWith(RobolectricTestRunner.class)
public class InputMappingExample {

    @Test
    public void run() throws Exception {
        InputMappingService service = InputMappingService.start();
        InputMappingManager manager = new InputMappingManager(RuntimeEnvironment.getApplication());
        byte[] map = System.getProperty("inputmap", "").getBytes(StandardCharsets.UTF_8);
        InputMappingManager.MappingProvider provider = () -> map;
        manager.register(provider);
        // The service keeps providers by calling uid, so asking for this process's uid finds the
        // provider just registered.
        print("registered", service.requestInputMap(Process.myUid()));
        manager.unregister(provider);
        // Once unregistered, the service holds no provider for this uid and returns null.
        print("unregistered", service.requestInputMap(Process.myUid()));
    }

    /**
     * A null map prints as nothing; any other map is decoded as UTF-8, matching how it was
     * encoded.
     */
    private static void print(String state, byte[] map) {
        System.out.println(state + ", service received: "
                + (map == null ? "nothing" : new String(map, StandardCharsets.UTF_8)));
    }
}
