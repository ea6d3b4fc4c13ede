/*
 * Binder that hands a bound service to clients in the same process. The weak reference lets the
 * service be collected, after which getService returns null.
 */
package com.alvinor.privato.xmpp;

import android.os.Binder;

import java.lang.ref.WeakReference;

public class LocalBinder<S> extends Binder {
    private final WeakReference<S> mService;

    public LocalBinder(S service) {

        mService = new WeakReference<>(service);

    }

    public S getService() {
        return mService.get();
    }

}
