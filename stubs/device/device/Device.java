/*
 * Stand-in for the device: it starts the app in Robolectric, its host here, as Android would, from
 * the launcher activity of the manifest, against the API server stand-in (started here unless one
 * is already listening), and reports what the screen holds: the activity that is up, its visible
 * texts, and a PNG of the screen. It is not a test; JUnit only hosts Robolectric for it.
 *
 * Start: mvn -q test-compile exec:exec -Dexec.executable=java -Dexec.classpathScope=test \
 *            -Dexec.args="--add-opens=java.base/java.io=ALL-UNNAMED -cp %classpath device.Device target/screen.png"
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class Device {
    private static ApiServer _apiServer;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("device.screen", args.length > 0 ? args[0] : "target/screen.png");
        Result result = JUnitCore.runClasses(Device.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws IOException {
        prepare();
        apiServer();
        Activity activity = follow(launchApp());
        int loading = activity.getResources().getIdentifier("loading", "id", activity.getPackageName());
        idle(() -> activity.findViewById(loading) == null || activity.findViewById(loading).getVisibility() != View.VISIBLE, 15000);
        System.out.println("Activity: " + activity.getClass().getName());
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File screen = new File(System.getProperty("device.screen", "target/screen.png"));
        screenshot(activity, screen);
        System.out.println("Screen: " + screen.getAbsolutePath());
    }

    /**
     * The API server stand-in of this process, started unless a server already listens on its port
     * (then null: that one is used as it is).
     */
    public static synchronized ApiServer apiServer() throws IOException {
        if (_apiServer == null) {
            ApiServer server = new ApiServer(new File("stubs/server/data"));
            if (listening(server)) {
                return null;
            }
            server.start();
            _apiServer = server;
        }
        return _apiServer;
    }

    /**
     * Whether a server listens on the server's port.
     */
    public static boolean listening(ApiServer server) {
        try (Socket socket = new Socket(server.host, server.port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Makes Robolectric's device more like a device. Its external storage stays in one place, as
     * the app keeps its path from the first use. Its native graphics set up their JNI constants
     * when they first meet a file descriptor, and doing that on two threads at once aborts the
     * process; decoding one image file on the main thread first avoids it.
     */
    public static void prepare() throws IOException {
        ShadowEnvironment.setExternalStorageDirectory(new File(System.getProperty("java.io.tmpdir"), "device-storage").toPath());
        File file = File.createTempFile("warm-up", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapFactory.decodeFile(file.getPath());
        file.delete();
    }

    /**
     * Starts the launcher activity of the manifest, as the home screen does.
     */
    public static Activity launchApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        return start(intent);
    }

    /**
     * Starts the next of the app's own activities that the activity starts (waiting for it while
     * the app works, up to 20 seconds), with the intent it was given; what it asks of other apps
     * and of the system (permissions) is passed over.
     */
    public static Activity follow(Activity from) {
        ShadowActivity shadow = shadowOf(from);
        idle(() -> {
            while (shadow.peekNextStartedActivity() != null && shadow.peekNextStartedActivity().getComponent() == null) {
                shadow.getNextStartedActivity();
            }
            return shadow.peekNextStartedActivity() != null;
        }, 20000);
        Intent intent = shadow.getNextStartedActivity();
        if (intent == null) {
            throw new IllegalStateException(from.getClass().getSimpleName() + " started no activity");
        }
        return start(intent);
    }

    /** Starts the activity with a parcelled copy of the intent, as Android hands it over. */
    public static Activity start(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        try {
            Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets 20 milliseconds of the device's clock pass, running on the main thread what falls due
     * (posted work, frames, animation steps).
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Runs the main thread until the condition holds, while the app's background work (network,
     * images) goes on, for at most timeoutMillis. Returns whether the condition came to hold.
     */
    public static boolean idle(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * The texts of the shown text views under root, in layout order.
     */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
