package com.alvinor.privato;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.alvinor.privato.fragments.Chat;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.squareup.picasso.PicassoProvider;

import backend.BackendServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * What the job tests share: the backend replacement on the port of the app's server_url setting,
 * waiting for the app's background work, and fresh phone numbers.
 */
public final class TestSupport {
    private static BackendServer backend;
    private static final AtomicLong numbers = new AtomicLong(System.currentTimeMillis() % 100000000L);
    // Each Robolectric sandbox has its own TestSupport; how to stop the server is kept JVM-wide.
    private static final String STOP = "privato.test.backend.stop";

    private TestSupport() {
    }

    /** Starts the backend replacement in-process, unless one already serves port 3000 on this machine. */
    public static synchronized void startBackend() throws IOException {
        if (backend != null) return;
        try {
            backend = BackendServer.start(3000);
            System.getProperties().put(STOP, (Runnable) backend::stop);
        } catch (BindException alreadyRunning) {
            // a backend started by README's command, another test JVM or another sandbox of this one answers there
        }
    }

    /** Stops the backend replacement, as when the server can't be reached; startBackend then starts an empty one. */
    public static synchronized void stopBackend() {
        Runnable stop = (Runnable) System.getProperties().remove(STOP);
        if (stop != null) stop.run();
        backend = null;
    }

    /**
     * What a new process of the app starts with on a phone: the platform has created Picasso's
     * provider, and no Chat tab fragment is left from an earlier test's application.
     */
    public static void newProcess() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        try {
            Field chatTab = Chat.class.getDeclaredField("chat");
            chatTab.setAccessible(true);
            chatTab.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A small MP4 container: an ftyp box and a free box of filler. */
    public static byte[] video() {
        byte[] data = new byte[24 + 2000];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(head, 0, data, 0, head.length);
        byte[] free = {0, 0, 0x07, (byte) 0xD0, 'f', 'r', 'e', 'e'};
        System.arraycopy(free, 0, data, 24, free.length);
        for (int k = 32; k < data.length; k++) data[k] = (byte) k;
        return data;
    }

    /** Runs the main looper until the condition holds, failing after timeoutMs. */
    public static void waitFor(String what, BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether the view shows a picture whose centre has this colour. */
    public static boolean isColor(ImageView view, int color) {
        Drawable d = view.getDrawable();
        Bitmap b = d instanceof RoundedDrawable ? ((RoundedDrawable) d).getSourceBitmap()
                : d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        if (b == null) return false;
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Math.abs(Color.red(p) - Color.red(color)) < 40 && Math.abs(Color.green(p) - Color.green(color)) < 40
                && Math.abs(Color.blue(p) - Color.blue(color)) < 40;
    }

    /** A national number not used before on this backend. */
    public static String newNumber() {
        return String.valueOf(7000000000L + numbers.incrementAndGet());
    }
}
