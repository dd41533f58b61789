interface android.os.IRemoteCallback;
