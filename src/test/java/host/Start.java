package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.media.CompletingMediaScanner;
import host.media.MediaStoreHost;

/**
 * The start command (README): launches the app on the Robolectric host as Android does, from the
 * manifest's launcher activity, with the media store stand-in registered over the folder given as
 * -Dmediastore.root (also the device's storage: the files the app writes there are printed at the
 * end), grants the permissions it asks for as a user would, and prints where it gets to: each
 * screen with the texts it shows, the dialogs and popups over it and a new toast. As on a device,
 * each service the app starts is created and started, and the bindings to it get its binder; each
 * screen the app opens is opened over the one that opened it, and when it finishes that one comes
 * back with its result. -Dstart.tap=A,B touches, in turn, as a finger does, the view showing the
 * text A (a field's hint, an icon's description; or, for a control that shows no text, the view
 * whose id name is A, ID#N the Nth of them) on the top window of the screen; long:A holds the
 * touch, up:A swipes up from it; ID=N drags the seek bar of that id name to N; A=T types T into the
 * field A. -Dstart.shot=FILE saves the last screen, with the windows over it, as a PNG. It runs on a
 * phone's screen, its text is measured and drawn as on a device, and frames follow the clock. The
 * media scanner reports each file it is given back as scanned, as a device's does. The music stream
 * starts at a device's middle level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CompletingMediaScanner.class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private Toast toast;
    private int startId;

    @Test
    public void start() throws Exception {
        // frames come as the clock moves, as on a device (else each frame moves the clock on)
        ShadowChoreographer.setPaused(true);
        String root = System.getProperty("mediastore.root");
        Map<File, Long> stored = stored(root);
        if (root != null) {
            // the folder is the device's storage: its media are in the media store, and what the app writes lands there
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(root));
            ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(root));
            MediaStoreHost.register(new File(root));
        }
        // Last.fm and the image search are answered here, from the pictures of -Dweb.root (else the media folder)
        String pictures = System.getProperty("web.root", root);
        host.web.WebImageHost.start(pictures != null ? new File(pictures) : java.nio.file.Files.createTempDirectory("web").toFile());
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // the music stream at a device's usual middle level (the host begins it at 0, which no device has)
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        List<String> taps = new ArrayList<>();
        for (String tap : System.getProperty("start.tap", "").split(",")) {
            if (!tap.isEmpty()) {
                taps.add(tap);
            }
        }
        // the screens open, each with the request that opened it
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        List<IntentForResult> requests = new ArrayList<>();
        IntentForResult next = new IntentForResult(intent, -1);
        for (int steps = 0; steps < 60; steps++) {
            if (next != null) {
                if (!screens.isEmpty()) {
                    ActivityController<? extends Activity> below = screens.get(screens.size() - 1);
                    below.pause().stop();
                    if (below.get().isFinishing()) {
                        below.destroy();
                        screens.remove(screens.size() - 1);
                        requests.remove(requests.size() - 1);
                    }
                }
                Class<? extends Activity> type = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
                screens.add(Robolectric.buildActivity(type, next.intent).setup());
                requests.add(next);
            }
            Activity activity = screens.get(screens.size() - 1).get();
            settle(activity);
            print(activity);
            next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && (next.intent.getComponent() == null || !next.intent.getComponent().getPackageName().equals(app.getPackageName()))) {
                System.out.println("  opens (not on this host): " + next.intent);
                next = null;
            }
            if (next == null && activity.isFinishing() && screens.size() > 1) {
                // back to the screen that opened it, with its result
                ActivityController<? extends Activity> done = screens.remove(screens.size() - 1);
                IntentForResult request = requests.remove(requests.size() - 1);
                done.pause().stop().destroy();
                ActivityController<? extends Activity> caller = screens.get(screens.size() - 1).restart();
                if (request.requestCode >= 0) {
                    shadowOf(caller.get()).receiveResult(request.intent, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                }
                caller.resume();
            } else if (next == null) {
                if (taps.isEmpty() || activity.isFinishing()) {
                    break;
                }
                String tap = taps.remove(0);
                System.out.println("  tap: " + tap);
                if (!tap(activity, tap)) {
                    System.out.println("  (not shown)");
                    break;
                }
            }
        }
        // what the app wrote to the device's storage
        for (Map.Entry<File, Long> file : stored(root).entrySet()) {
            if (!file.getValue().equals(stored.get(file.getKey()))) {
                System.out.println("written: " + file.getKey());
            }
        }
        String shot = System.getProperty("start.shot");
        if (shot != null) {
            // the screen, then each window over it where the window manager puts it
            List<View> windows = windows(screens.get(screens.size() - 1).get());
            View screen = windows.get(windows.size() - 1);
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (int i = windows.size() - 1; i >= 0; i--) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows.get(i).getLayoutParams();
                Rect frame = new Rect();
                Gravity.apply(params.gravity, windows.get(i).getWidth(), windows.get(i).getHeight(), new Rect(0, 0, screen.getWidth(), screen.getHeight()), params.x, params.y, frame);
                if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
                }
                canvas.save();
                canvas.translate(frame.left, frame.top);
                windows.get(i).draw(canvas);
                canvas.restore();
            }
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("shot: " + shot);
        }
    }

    /** The files under the folder, with the times they were last written. */
    private static Map<File, Long> stored(String root) throws java.io.IOException {
        Map<File, Long> files = new HashMap<>();
        if (root != null) {
            java.nio.file.Files.walk(Paths.get(root)).map(Path::toFile).filter(File::isFile).forEach(file -> files.put(file, file.lastModified()));
        }
        return files;
    }

    /** Lets the app's background loading finish and the main thread run what it posts; runs the services it starts. */
    private void settle(Activity activity) throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            runServices();
            // the host's windows have no surface, so nothing draws their frames: what moves as it is drawn (a drawer opening,
            // rows fading in) is drawn here, at the clock's time
            for (View window : windows(activity)) {
                Object attached = ReflectionHelpers.getField(window, "mAttachInfo");
                if (attached != null) {
                    ReflectionHelpers.setField(attached, "mDrawingTime", SystemClock.uptimeMillis());
                }
                window.draw(new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /**
     * Creates each service the app has started or bound, as Android does, and starts it with each
     * intent. Bindings get its binder; those made before it existed, which the host answered
     * with none, get it now, as on a device they get it once the service is created.
     */
    private void runServices() throws Exception {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            ServiceController<? extends Service> service = services.get(started.getComponent());
            if (service == null) {
                Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
                service = Robolectric.buildService(type, started).create();
                services.put(started.getComponent(), service);
                IBinder binder = service.get().onBind(started);
                shadowOf(app).setComponentNameAndServiceForBindService(started.getComponent(), binder);
                for (ServiceConnection waiting : shadowOf(app).getBoundServiceConnections()) {
                    if (services.size() == 1 && !shadowOf(app).getUnboundServiceConnections().contains(waiting)) {
                        waiting.onServiceConnected(started.getComponent(), binder);
                    }
                }
            }
            service.withIntent(started).startCommand(0, ++startId);
        }
    }

    /** Prints the screen, the dialogs and popup it shows and a new toast. */
    private void print(Activity activity) {
        System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        System.out.println("  shows: " + texts(activity.getWindow().getDecorView()));
        for (View window : windows(activity)) {
            if (window != activity.getWindow().getDecorView()) {
                System.out.println("  over it: " + texts(window));
            }
        }
        if (ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The windows of the screen, top first: its dialogs, the screen itself, and its popup over the window it was shown from. */
    private List<View> windows(Activity activity) {
        List<View> windows = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && owner(dialogs.get(i).getContext()) == activity) {
                windows.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        windows.add(activity.getWindow().getDecorView());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && owner(popup.getContentView().getContext()) == activity) {
            java.lang.ref.WeakReference<View> parent = ReflectionHelpers.getField(popup, "mParentRootView");
            windows.add(parent != null ? Math.max(0, windows.indexOf(parent.get())) : 0, popup.getContentView().getRootView());
        }
        return windows;
    }

    private static Activity owner(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Touches the view showing the text (a field its hint, an icon its description; else the view of that id name) on the
     * top window showing it, as a finger does (long:TEXT holds it, up:TEXT swipes up from it; id#N the Nth view of that id
     * name); drags a seek bar (id=N) or types into a field (TEXT=typed).
     */
    private boolean tap(Activity activity, String tap) {
        boolean hold = tap.startsWith("long:"), swipe = tap.startsWith("up:");
        String[] drag = tap.substring(hold ? 5 : swipe ? 3 : 0).split("=", 2);
        String[] nth = drag[0].split("#(?=\\d+$)");
        int id = app.getResources().getIdentifier(nth[0], "id", app.getPackageName());
        for (View window : windows(activity)) {
            View view = null;
            int skip = nth.length == 2 ? Integer.parseInt(nth[1]) - 1 : 0;
            for (View shown : shown(window, new ArrayList<>())) {
                if (view == null && (shown instanceof TextView && (TextUtils.equals(((TextView) shown).getText(), drag[0])
                        || TextUtils.equals(((TextView) shown).getHint(), drag[0])) || TextUtils.equals(shown.getContentDescription(), drag[0]))) {
                    view = shown;
                }
            }
            for (View shown : shown(window, new ArrayList<>())) {
                if (view == null && id != 0 && shown.getId() == id && skip-- == 0) {
                    view = shown;
                }
            }
            if (view instanceof SeekBar && drag.length == 2 && view.isEnabled()) {
                // as a user's drag: the listener sees it start, the change come from the user, and it stop
                ReflectionHelpers.callInstanceMethod(SeekBar.class, view, "onStartTrackingTouch");
                ReflectionHelpers.callInstanceMethod(ProgressBar.class, view, "setProgressInternal",
                        ClassParameter.from(int.class, Integer.parseInt(drag[1])), ClassParameter.from(boolean.class, true),
                        ClassParameter.from(boolean.class, false));
                ReflectionHelpers.callInstanceMethod(SeekBar.class, view, "onStopTrackingTouch");
                // and the bar places its thumb as its own setProgress does (an upright bar swaps its sides there)
                ((SeekBar) view).setProgress(((SeekBar) view).getProgress());
                return true;
            }
            if (view == null) {
                continue;
            }
            // the finger goes down on the view's centre and comes up, through its window: what is under it takes the touch (a
            // disabled control none); long: holds it there a second, up: moves it up to the window's top (a swipe)
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
            long down = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                ShadowLooper.idleMainLooper(hold ? 100 : 5, java.util.concurrent.TimeUnit.MILLISECONDS);
                window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, swipe ? y * (10 - i) / 10 : y, 0));
            }
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, swipe ? 0 : y, 0));
            if (view instanceof EditText && drag.length == 2) {
                ((EditText) view).setText(drag[1]);
            }
            return true;
        }
        return false;
    }

    /** The views of a window that are shown, in order. */
    private static List<View> shown(View view, List<View> views) {
        if (view.getVisibility() == View.VISIBLE) {
            views.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), views);
            }
        }
        return views;
    }

    private static List<String> texts(View window) {
        List<String> texts = new ArrayList<>();
        for (View view : shown(window, new ArrayList<>())) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }
}
