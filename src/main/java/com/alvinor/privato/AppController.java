package com.alvinor.privato;

import android.app.Application;

import com.alvinor.privato.di.DaggerNetworkComponent;
import com.alvinor.privato.di.DatabaseModule;
import com.alvinor.privato.di.NetworkComponent;
import com.alvinor.privato.di.NetworkModule;

/**
 * Holds the one component of the app, so its singletons are shared by every screen and service.
 */
public class AppController extends Application {
    private static AppController instance;
    private NetworkComponent networkComponent;

    /** The running application, for code that is handed no Context. */
    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        networkComponent = DaggerNetworkComponent.builder()
                .networkModule(new NetworkModule(getString(R.string.server_url)))
                .databaseModule(new DatabaseModule(this))
                .build();
    }

    public NetworkComponent getNetworkComponent() {
        return networkComponent;
    }
}
