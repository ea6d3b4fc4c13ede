/*
 * Checks where SplashActivity routes at launch, based only on the saved preferences. Each test
 * goes through launch(), which runs the splash to resumed and returns the Intent it started. The
 * registered-user case then builds that screen from the same Intent.
 */
package com.alvinor.privato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.alvinor.privato.fragments.Chat;
import com.alvinor.privato.register.SelectCountryMobileActivity;
import com.alvinor.privato.xmpp.XMPPService;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J1: the launcher sends a new user to sign-up and a registered one to the main screen. */
@RunWith(AppTestRunner.class)
public class LaunchTest {

    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Routing means the splash closes itself after starting the next screen.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void newUserGoesToSignUp() {
        // No preferences are written, and Robolectric starts each test with empty ones, so this is
        // the new-user path.
        assertEquals(SelectCountryMobileActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void registeredUserGoesToMainScreenWithThreeTabs() {
        // Written before launch because the splash reads them during setup; apply updates the
        // in-memory values at once.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("reg_response", "{\"status\":200,\"data\":{\"id\":1,\"mobile\":\"9000000001\"}}")
                .putString("number", "919000000001")
                .putString("password", "secret")
                .apply();

        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Me", tabs.getTabAt(2).getText());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Chat);
        // Starting MainActivity also starts the XMPP service.
        assertEquals(XMPPService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        // Runs the rest of the lifecycle so the activity is torn down before the next test.
        controller.pause().stop().destroy();
    }
}
