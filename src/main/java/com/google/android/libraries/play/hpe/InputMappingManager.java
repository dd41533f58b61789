/*
 * Connects an app to a system input-mapping service, looked up by name through ServiceManager, so
 * that the service can pull mapping configurations from the app. The constructor binds the service
 * once. register and unregister wrap an app-side MappingProvider in a binder stub and pass it
 * across. When the service later calls onProvideInputMap on that stub, the provider's bytes are
 * packed into a Bundle and returned through the callback the service supplies.
 */
package com.google.android.libraries.play.hpe;

import android.content.Context;
import android.os.Bundle;
import android.os.IRemoteCallback;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Manager that allows applications to register and unregister themselves as providers of Input
 * Mapping configurations.
 */
public class InputMappingManager {

    private static final String TAG = "InputMappingManager";

    // A bundle extra within the received Bundle that stores the configuration byte array for
    // Mapping Service to process.
    private static final String EXTRA_INPUTMAP = "com.google.android.libraries.play.hpe.EXTRA_INPUTMAP_BYTEARRAY";

    private final Context mContext;
    /**
     * Set once in the constructor, which throws rather than leave it null.
     */
    private final IInputMappingService mService;

    public InputMappingManager(@NonNull Context context) {
        mContext = context;
        final String serviceName = "input_mapping_service";
        // asInterface yields null when no binder is registered under this name, and the check
        // below turns that into an exception.
        mService = IInputMappingService.Stub.asInterface(ServiceManager.getService(serviceName));
        if (mService == null) {
            throw new IllegalStateException("Failed to find IInputMappingService by name:" + serviceName);
        }
    }

    /**
     * Register a MappingProvider, which can provide the input mapping config
     *
     * @param provider the provider of input map config
     */
    public void register(@NonNull MappingProvider provider) {
        if (mService == null) {
            throw new IllegalStateException("Register mapping provider failed: "
                    + "service not available.");
        }

        try {
            Log.i(TAG, "before registering the provider.");
            // Each call builds a new proxy, so the service receives a distinct binder object for
            // every registration, even for the same provider.
            mService.registerInputMappingProvider(new ProviderProxy(provider));
        } catch (RemoteException e) {
            // Binder failures are rethrown unchecked, so callers see them as IllegalStateException
            // with the RemoteException as cause.
            throw new IllegalStateException("Register mapping provider failed.", e);
        }
    }

    /**
     * Unregister a MappingProvider, which is no longer a provider of input mapping configs
     *
     * @param provider which unregisters itself from providing configs
     */
    public void unregister(@NonNull MappingProvider provider) {
        if (mService != null) {
            try {
                // A fresh proxy wraps the provider here too. Remote failures are only logged, so
                // unregister does not throw on them.
                mService.unregisterInputMappingProvider(new ProviderProxy(provider));
            } catch (RemoteException e) {
                Log.e(TAG, "unregister failed: " + e.toString());
            }
        } else {
            Log.e(TAG, "InputMapping service not available.");
        }
    }

    /**
     * Interface that should be implemented by the applications which wants to provide the mapping
     * config
     */
    public interface MappingProvider {

        /**
         * Callback executed when the service asks for an InputMap to be provided.
         *
         * @return the custom mapping config as a raw byte array
         */
        @NonNull byte[] getInputMap();
    }

    /**
     * The proxy of {@link MappingProvider}. The App's MappingProvider implementation will be
     * wrapped by this class and then used by {@link IInputMappingService}
     */
    private static final class ProviderProxy extends IInputMappingProvider.Stub {

        /**
         * App code that produces the raw config bytes on each request.
         */
        private final MappingProvider mProvider;

        ProviderProxy(MappingProvider provider) {
            mProvider = provider;
        }

        @Override
        public void onProvideInputMap(IRemoteCallback callback) {
            // Store the input map into the bundle.
            Bundle extras = new Bundle();
            // getInputMap is called anew on every request, and its array is stored under
            // EXTRA_INPUTMAP.
            extras.putByteArray(EXTRA_INPUTMAP, mProvider.getInputMap());
            try {
                callback.sendResult(extras);
            } catch (RemoteException ex) {
                // If the reply cannot be delivered, the method throws, so the success log below
                // runs only after sendResult returns.
                throw new IllegalStateException("onProvideInputMap "
                        + "failed to send data to input mapping service.",
                        ex);
            }
            Log.i(TAG, "onProvideInputMap invoked succesfully.");
        }
    }
}
