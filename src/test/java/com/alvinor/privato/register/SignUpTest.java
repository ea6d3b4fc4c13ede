package com.alvinor.privato.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.alvinor.privato.AppTestRunner;
import com.alvinor.privato.MainActivity;
import com.alvinor.privato.R;
import com.alvinor.privato.TestSupport;
import com.alvinor.privato.model.network.response.UserResponse;
import com.alvinor.privato.model.user.UserModel;
import com.alvinor.privato.uicomponent.BatteryOptimizationDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J2–J4: phone sign-in, returning user and new user, through the real screens. */
@RunWith(AppTestRunner.class)
public class SignUpTest {
    /**
     * Host part passed with every ejabberdctl call; the accounts themselves are named 91 followed
     * by the number.
     */
    private static final String DOMAIN = "im.messenger.example";
    /**
     * Tests add names here before the screens run, so an account is still cleaned up when an
     * assertion fails partway through.
     */
    private final List<String> xmppAccounts = new ArrayList<>();
    /**
     * The app's default preferences, where sign-up leaves the user JSON, the chat username and the
     * chat password.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // The backend is started before any screen is built, so the first request a screen makes
        // finds a server.
        TestSupport.startBackend();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        TestSupport.newProcess();
    }

    @After
    public void removeAccounts() throws Exception {
        // The exit code is ignored, so an account the test never got to create does not fail the
        // teardown.
        for (String user : xmppAccounts) ejabberdctl("unregister", user, DOMAIN);
    }

    @Test
    public void j2WrongCodeRefusedRightCodeAccepted() {
        String number = TestSupport.newNumber();
        SelectCountryMobileActivity select = Robolectric.buildActivity(SelectCountryMobileActivity.class).setup().get();

        // not yet exempt from battery optimisation: the dialog asks, Allow opens the system request
        AlertDialog battery = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(battery instanceof BatteryOptimizationDialog);
        battery.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's handler run before the started Intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(select).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        // The request names the app's own package as a package: URI.
        assertEquals("package:com.alvinor.privato", request.getDataString());

        OTPActivity otp = openOtp(select, number);
        String code = sentCode(number);
        // The wrong code is the right code plus one, wrapped to six digits: 123456 gives 123457,
        // and 999999 gives 1000000 % 1000000 = 0, formatted as 000000. It therefore always differs
        // from the right code and keeps its length.
        String wrong = String.format(Locale.ROOT, "%06d", (Integer.parseInt(code) + 1) % 1000000);
        enterCode(otp, wrong);
        // Polls for up to 5 seconds for the refusal toast; after that, no next screen may have
        // been started.
        TestSupport.waitFor("the refusal", () -> "Incorrect OTP".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertNull(shadowOf(otp).getNextStartedActivity());

        enterCode(otp, code);
        // A correct code for a number unknown to the backend leads to the username screen, which
        // carries the number and the country name chosen in openOtp.
        Intent next = nextScreen(otp);
        assertEquals(UserNameSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(number, next.getStringExtra("number"));
        assertEquals("India", next.getStringExtra("cname"));

        // once exempt, the screen asks no more
        shadowOf((PowerManager) select.getSystemService(Activity.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(select.getPackageName(), true);
        // The latest dialog is kept, and then a second screen is built; if that screen had opened
        // a new dialog, the latest one would differ.
        Dialog latest = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(SelectCountryMobileActivity.class).setup();
        assertSame(latest, ShadowDialog.getLatestDialog());
    }

    @Test
    public void j3KnownNumberSignsInToMainScreen() throws Exception {
        String number = TestSupport.newNumber();
        // The number is registered on the backend first, so sign-in treats it as a returning user.
        post("/user", "{\"mobile\":\"" + number + "\",\"username\":\"known" + number + "\",\"country_code\":91,"
                + "\"full_name\":\"Known User\",\"about\":\"here\"}");
        // The chat account name is the country code 91 followed by the number, without a plus.
        xmppAccounts.add("91" + number);

        OTPActivity otp = openOtp(Robolectric.buildActivity(SelectCountryMobileActivity.class).setup().get(), number);
        enterCode(otp, sentCode(number));
        Intent main = nextScreen(otp);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // reg_response holds the user JSON the app stored. Parsing it as UserResponse shows that
        // the mobile and full name came from the record registered above.
        UserResponse saved = new Gson().fromJson(prefs.getString("reg_response", null), UserResponse.class);
        assertEquals(number, saved.getData().getMobile());
        assertEquals("Known User", saved.getData().getFullName());
        assertSignedIn(main, number, "Known User");
    }

    @Test
    public void j4NewUserPicksFreeNameAndIsRegistered() throws Exception {
        // This name is held by another user, so the availability check must mark it as taken.
        String taken = "taken" + TestSupport.newNumber();
        post("/user", "{\"mobile\":\"" + TestSupport.newNumber() + "\",\"username\":\"" + taken + "\",\"country_code\":91,"
                + "\"full_name\":\"Other\",\"about\":\"x\"}");
        String number = TestSupport.newNumber();
        xmppAccounts.add("91" + number);

        OTPActivity otp = openOtp(Robolectric.buildActivity(SelectCountryMobileActivity.class).setup().get(), number);
        enterCode(otp, sentCode(number));
        UserNameSelectActivity names = Robolectric.buildActivity(UserNameSelectActivity.class, nextScreen(otp)).setup().get();
        EditText username = names.findViewById(R.id.username);
        ImageView status = names.findViewById(R.id.status);

        username.setText(taken);
        // shownIcon returns the resource id of the status drawable, so the wait compares it
        // against the taken icon.
        TestSupport.waitFor("the taken mark", () -> shownIcon(status) == R.drawable.ic_user_not_avail, 5000);
        // Finish with a taken name is refused with a toast and starts no screen.
        names.findViewById(R.id.finish_button).performClick();
        assertEquals("Username not available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(names).getNextStartedActivity());

        String free = "new" + number;
        username.setText(free);
        TestSupport.waitFor("the free mark", () -> shownIcon(status) == R.drawable.ic_user_available, 5000);
        // cleared after the free mark: the empty name is not taken on; the free one typed again is
        username.setText("");
        names.findViewById(R.id.finish_button).performClick();
        // The message is shown only when the assertion fails, which means an empty name got past
        // the screen.
        assertNull("an unchecked empty username went on", shadowOf(names).getNextStartedActivity());
        username.setText(free);
        names.findViewById(R.id.finish_button).performClick();
        // Finish with the checked free name starts the photo/name screen and passes the country
        // name along.
        Intent photoIntent = shadowOf(names).getNextStartedActivity();
        assertEquals("India", photoIntent.getStringExtra("cname"));

        PhotoNameActivity photo = Robolectric.buildActivity(PhotoNameActivity.class, photoIntent).setup().get();
        ((EditText) photo.findViewById(R.id.userName)).setText("New User");
        ((EditText) photo.findViewById(R.id.userAbout)).setText("Hello there");
        photo.findViewById(R.id.finish_button).performClick();
        Intent main = nextScreen(photo);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("India", main.getStringExtra("cname"));

        // The user is read back from the server. The chosen name must be stored as username, the
        // about text as public_status, and the country code as 91.
        JsonObject user = new Gson().fromJson(get("/user/" + number), JsonObject.class).getAsJsonObject("data");
        assertEquals(free, user.get("username").getAsString());
        assertEquals("Hello there", user.get("public_status").getAsString());
        assertEquals("91", user.get("country_code").getAsString());
        UserResponse saved = new Gson().fromJson(prefs.getString("reg_response", null), UserResponse.class);
        // The id saved locally must equal the server's id, which shows reg_response was written
        // from the registration answer.
        assertEquals(user.get("id").getAsLong(), (long) saved.getData().getId());
        assertSignedIn(main, number, "New User");
    }

    @Test
    public void j4NewUserScreensOutlastServerFailures() throws Exception {
        String number = TestSupport.newNumber();
        xmppAccounts.add("91" + number);
        // The test starts directly on the username screen, with the extras OTPActivity would pass,
        // and skips code entry.
        Intent start = new Intent().putExtra("code", "+91 ").putExtra("number", number).putExtra("cname", "India");
        UserNameSelectActivity names = Robolectric.buildActivity(UserNameSelectActivity.class, start).setup().get();
        EditText username = names.findViewById(R.id.username);

        // a name checked while the server is away, then another once it is back
        TestSupport.stopBackend();
        // The finally block restarts the backend even if the wait throws, so the rest of this test
        // and later tests have a server.
        try {
            username.setText("away" + number);
            // A failed check leaves nothing to poll for, so the wait just lets 1.5 seconds pass,
            // inside the 5 second limit, while the request fails.
            long checked = System.currentTimeMillis() + 1500;
            TestSupport.waitFor("the failed check", () -> System.currentTimeMillis() > checked, 5000);
        } finally {
            TestSupport.startBackend();
        }
        username.setText("back" + number);
        ImageView status = names.findViewById(R.id.status);
        // The free mark for the second name shows the screen still checks names after a failed
        // check.
        TestSupport.waitFor("the free mark after a failed check", () -> shownIcon(status) == R.drawable.ic_user_available, 5000);
        names.findViewById(R.id.finish_button).performClick();

        // the server goes away once the user is registered, before the push token reaches it
        PhotoNameActivity photo = Robolectric.buildActivity(PhotoNameActivity.class, shadowOf(names).getNextStartedActivity()).setup().get();
        ((EditText) photo.findViewById(R.id.userName)).setText("Kept User");
        ((EditText) photo.findViewById(R.id.userAbout)).setText("still here");
        photo.findViewById(R.id.finish_button).performClick();
        // Polls the server every 100 ms for up to 30 seconds; the server is stopped only once it
        // knows the user.
        long end = System.currentTimeMillis() + 30000;
        while (!registered(number)) {
            assertTrue("timed out waiting for the registration", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
        TestSupport.stopBackend();
        try {
            // While the server is down, the password must still reach the preferences and must
            // match the chat account.
            TestSupport.waitFor("the chat password kept after the failed token upload", () -> prefs.getString("password", null) != null, 5000);
            assertEquals(0, ejabberdctl("check_password", "91" + number, DOMAIN, prefs.getString("password", null)));
        } finally {
            TestSupport.startBackend();
        }
    }

    /** The sign-up screen with India picked from the country list and the number typed; Next opens OTPActivity. */
    private OTPActivity openOtp(SelectCountryMobileActivity select, String number) {
        // Tapping the country field opens the picker, which becomes the latest dialog.
        select.findViewById(R.id.countryName).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = picker.getListView();
        int india = 0;
        while (!list.getAdapter().getItem(india).toString().contains("(IN)")) india++;
        // Clicking with a real row view makes the picker's item listener choose India.
        list.performItemClick(list.getAdapter().getView(india, null, list), india, india);
        ((EditText) select.findViewById(R.id.mobileNumber)).setText(number);
        select.findViewById(R.id.next_button).performClick();
        Intent intent = shadowOf(select).getNextStartedActivity();
        // Choosing India sets the dial code extra to "+91 ", with a trailing space.
        assertEquals("+91 ", intent.getStringExtra("code"));
        return Robolectric.buildActivity(OTPActivity.class, intent).setup().get();
    }

    /** The code the Auth stand-in logged for +91<number>. */
    private String sentCode(String number) {
        // Matching log lines read "code for +91<number>: <code>", and everything after the prefix
        // is the code.
        String prefix = "code for +91" + number + ": ";
        AtomicReference<String> code = new AtomicReference<>();
        TestSupport.waitFor("the code", () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PhoneAuth")) {
                // Every matching line overwrites the value, so the last code logged for the number
                // wins.
                if (item.msg.startsWith(prefix)) code.set(item.msg.substring(prefix.length()));
            }
            return code.get() != null;
        }, 5000);
        return code.get();
    }

    private void enterCode(OTPActivity otp, String code) {
        ((EditText) otp.findViewById(R.id.otp)).setText(code);
        otp.findViewById(R.id.next_otp_button).performClick();
    }

    private Intent nextScreen(Activity activity) {
        AtomicReference<Intent> next = new AtomicReference<>();
        TestSupport.waitFor("the next screen", () -> {
            // getNextStartedActivity removes the Intent it returns, so each poll looks for a new
            // start. The 30 second limit covers screens that make network calls before moving on.
            next.set(shadowOf(activity).getNextStartedActivity());
            return next.get() != null;
        }, 30000);
        return next.get();
    }

    /** MainActivity saves the XMPP username that sign-in created with the saved password; users/+<number> names the user. */
    private void assertSignedIn(Intent main, String number, String name) throws Exception {
        // MainActivity's fragments are process-wide: leave them detached for the next screen
        Robolectric.buildActivity(MainActivity.class, main).setup().pause().stop().destroy();
        // number holds the chat username, which is 91 followed by the number with no plus.
        assertEquals("91" + number, prefs.getString("number", null));
        String password = prefs.getString("password", null);
        assertNotNull(password);
        // The test expects ejabberdctl check_password to exit with 0 for the saved password.
        assertEquals(0, ejabberdctl("check_password", "91" + number, DOMAIN, password));

        AtomicReference<UserModel> stored = new AtomicReference<>();
        // Reads users/+91<number> once. onCancelled does nothing and leaves stored null, so the
        // wait below then times out.
        FirebaseDatabase.getInstance().getReference("users").child("+91" + number)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        stored.set(dataSnapshot.getValue(UserModel.class));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
        TestSupport.waitFor("users/+91" + number, () -> stored.get() != null, 5000);
        assertEquals(name, stored.get().getName());
    }

    private static int shownIcon(ImageView status) {
        // Returns 0 when no drawable is shown; otherwise it returns the resource id the drawable
        // was created from, which callers compare with R.drawable ids.
        return status.getDrawable() == null ? 0 : shadowOf(status.getDrawable()).getCreatedFromResId();
    }

    private static int ejabberdctl(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add("ejabberdctl");
        command.addAll(List.of(args));
        // Error output is merged into standard output and read to the end before waitFor, so the
        // process is not held up by a full pipe; its exit code is returned.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        return p.waitFor();
    }

    /**
     * One client is shared by get, registered and post.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    private static String get(String path) throws Exception {
        try (Response response = HTTP.newCall(new Request.Builder().url("http://127.0.0.1:3000" + path).build()).execute()) {
            // Any status other than 200 fails the test before the body is read.
            assertEquals(200, response.code());
            return response.body().string();
        }
    }

    private static boolean registered(String number) throws Exception {
        try (Response response = HTTP.newCall(new Request.Builder().url("http://127.0.0.1:3000/user/" + number).build()).execute()) {
            // A 200 means the backend knows the number; any other status counts as not registered
            // yet, without failing the test.
            return response.code() == 200;
        }
    }

    private static void post(String path, String json) throws Exception {
        // post expects 201, which is what creating a user answers.
        RequestBody body = RequestBody.create(MediaType.get("application/json"), json);
        try (Response response = HTTP.newCall(new Request.Builder().url("http://127.0.0.1:3000" + path).post(body).build()).execute()) {
            assertEquals(201, response.code());
        }
    }
}
