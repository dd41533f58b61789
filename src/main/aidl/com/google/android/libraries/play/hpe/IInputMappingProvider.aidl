package com.google.android.libraries.play.hpe;

/** App side: the service asks it for the input map, which comes back through the callback. */
oneway interface IInputMappingProvider {
    void onProvideInputMap(IRemoteCallback callback);
}
