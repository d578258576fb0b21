package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.media.CompletingMediaScanner;
import host.media.MediaStoreHost;

/**
 * The start command (README): launches the app on the Robolectric host as Android does, from the
 * manifest's launcher activity, with the media store stand-in registered over the folder given as
 * -Dmediastore.root, grants the permissions it asks for as a user would, follows each screen the
 * app opens and prints where it gets to: each screen with the texts it shows. -Dstart.tap=A,B taps
 * the views showing those texts, in turn, on the screens that show them. The media scanner reports
 * each file it is given back as scanned, as a device's does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CompletingMediaScanner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String root = System.getProperty("mediastore.root");
        if (root != null) {
            MediaStoreHost.register(new File(root));
        }
        // Last.fm and the image search are answered here, from the pictures of -Dweb.root (else the media folder)
        String pictures = System.getProperty("web.root", root);
        host.web.WebImageHost.start(pictures != null ? new File(pictures) : java.nio.file.Files.createTempDirectory("web").toFile());
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        List<String> taps = new ArrayList<>();
        for (String tap : System.getProperty("start.tap", "").split(",")) {
            if (!tap.isEmpty()) {
                taps.add(tap);
            }
        }
        for (int screens = 0; intent != null && intent.getComponent() != null && screens < 5; screens++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            List<TextView> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            List<String> shown = new ArrayList<>();
            for (TextView text : texts) {
                shown.add(text.getText().toString());
            }
            System.out.println("screen: " + type.getName() + (activity.isFinishing() ? " (finished)" : ""));
            System.out.println("  shows: " + shown);
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null && !taps.isEmpty() && shown.contains(taps.get(0))) {
                System.out.println("  tap: " + taps.get(0));
                texts.get(shown.indexOf(taps.remove(0))).performClick();
                settle();
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    /** Lets the app's background loading finish and the main thread run what it posts. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    private static void collectTexts(View view, List<TextView> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
