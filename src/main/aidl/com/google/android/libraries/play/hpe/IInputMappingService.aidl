package com.google.android.libraries.play.hpe;

import com.google.android.libraries.play.hpe.IInputMappingProvider;

/** The system input-mapping service that apps register their providers with. */
interface IInputMappingService {
    void registerInputMappingProvider(IInputMappingProvider provider);
    void unregisterInputMappingProvider(IInputMappingProvider provider);
}
