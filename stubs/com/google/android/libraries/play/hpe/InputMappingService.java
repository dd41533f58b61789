/*
 * Stand-in for the system input-mapping service, which only a device runs: it keeps the providers
 * that apps register and asks one for its input map, so the manager can run under Robolectric.
 */
package com.google.android.libraries.play.hpe;

import android.os.Binder;
import android.os.Bundle;
import android.os.IRemoteCallback;
import android.os.RemoteException;

import org.robolectric.shadows.ShadowServiceManager;

import java.util.HashMap;
import java.util.Map;

public class InputMappingService extends IInputMappingService.Stub {

    // The manager wraps the provider in a new binder on each call, so providers are kept by app.
    private final Map<Integer, IInputMappingProvider> mProviders = new HashMap<>();

    /** Registers a new service under the name the manager looks up. */
    public static InputMappingService start() {
        InputMappingService service = new InputMappingService();
        ShadowServiceManager.addBinderService("input_mapping_service", IInputMappingService.class, service);
        return service;
    }

    @Override
    public void registerInputMappingProvider(IInputMappingProvider provider) {
        mProviders.put(Binder.getCallingUid(), provider);
    }

    @Override
    public void unregisterInputMappingProvider(IInputMappingProvider provider) {
        mProviders.remove(Binder.getCallingUid());
    }

    /** Asks the provider of app uid for its input map; null when it has none registered. */
    public byte[] requestInputMap(int uid) throws RemoteException {
        IInputMappingProvider provider = mProviders.get(uid);
        if (provider == null) {
            return null;
        }
        // The provider is a local binder here, so its oneway call replies before it returns.
        byte[][] received = new byte[1][];
        provider.onProvideInputMap(new IRemoteCallback.Stub() {
            @Override
            public void sendResult(Bundle data) {
                received[0] = data.getByteArray(
                        "com.google.android.libraries.play.hpe.EXTRA_INPUTMAP_BYTEARRAY");
            }
        });
        return received[0];
    }
}
