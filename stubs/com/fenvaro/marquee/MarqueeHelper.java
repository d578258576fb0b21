package com.fenvaro.marquee;

/*
 * Stand-in for the maker's marquee library: what the host screens call. The edge light is on when
 * the preference "key_marquee_state" (one preferences file per key, as the app stores it) is true;
 * then the sweep view shows, and turns while music plays. Also the exit dialog, framed by the edge
 * light while it shows.
 */

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MarqueeHelper {
    /** The request code the host starts MarqueeActivity with. */
    public static final int REQUEST_CODE = 12;
    static final String KEY_STATE = "key_marquee_state";
    static final String KEY_WIDTH = "marquee_edge_width";

    private static AlertDialog exitDialog;

    public interface Callback {
        void onAction();
    }

    static boolean isEnabled(Context context) {
        return context.getSharedPreferences(KEY_STATE, Context.MODE_PRIVATE).getBoolean(KEY_STATE, false);
    }

    static void setEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(KEY_STATE, Context.MODE_PRIVATE).edit().putBoolean(KEY_STATE, enabled).apply();
    }

    /** Border width in dp, 2..20. */
    static int getEdgeWidth(Context context) {
        return context.getSharedPreferences(KEY_WIDTH, Context.MODE_PRIVATE).getInt(KEY_WIDTH, 6);
    }

    static void setEdgeWidth(Context context, int width) {
        context.getSharedPreferences(KEY_WIDTH, Context.MODE_PRIVATE).edit().putInt(KEY_WIDTH, width).apply();
    }

    /**
     * Shows the sweep view while the light is on, and turns it while playing.
     */
    public static void updateSweepView(Activity activity, MarqueeSweepGradientView view, boolean playing) {
        if (activity == null || view == null) {
            return;
        }
        boolean enabled = isEnabled(activity);
        view.setVisibility(enabled ? View.VISIBLE : View.GONE);
        view.setRunning(enabled && playing);
    }

    public static void updateSweep(Activity activity, MarqueeSweepGradientView view, boolean playing) {
        updateSweepView(activity, view, playing);
    }

    public static void resumeSweepView(Activity activity, MarqueeSweepGradientView view, boolean playing) {
        updateSweepView(activity, view, playing);
    }

    public static void refreshSweepView(Activity activity, MarqueeSweepGradientView view, boolean playing) {
        updateSweepView(activity, view, playing);
    }

    public static void updatePlayState(Activity activity, MarqueeSweepGradientView view, boolean playing) {
        updateSweepView(activity, view, playing);
    }

    public static void startSweepProvider(Activity activity, MarqueeSweepGradientView view, boolean playing) {
        updateSweepView(activity, view, playing);
    }

    public static void updateCircleView(Activity activity, MarqueeSmallCircleView view) {
        if (activity != null && view != null) {
            view.setOn(isEnabled(activity));
        }
    }

    public static void setupSmallCircleView(Activity activity, MarqueeSmallCircleView view) {
        updateCircleView(activity, view);
    }

    /**
     * Back from the settings screen: the host's sweep view (id "sweepView") shows or hides with
     * the new state at once.
     */
    public static void handleResult(Activity activity, int requestCode) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        int id = activity.getResources().getIdentifier("sweepView", "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view instanceof MarqueeSweepGradientView) {
            boolean enabled = isEnabled(activity);
            view.setVisibility(enabled ? View.VISIBLE : View.GONE);
            if (!enabled) {
                ((MarqueeSweepGradientView) view).setRunning(false);
            }
        }
    }

    /**
     * Asks whether to leave; on yes the listener runs and the activity finishes. With showLight the
     * question is framed by a running edge light.
     */
    public static void showExit(Activity activity, boolean showLight, Callback listener) {
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }
        FrameLayout content = new FrameLayout(activity);
        int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
        TextView message = new TextView(activity);
        message.setText("Exit the app?");
        message.setPadding(pad, pad, pad, pad);
        content.addView(message);
        if (showLight) {
            MarqueeSweepGradientView light = new MarqueeSweepGradientView(activity);
            content.addView(light, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            light.setRunning(true);
        }
        exitDialog = new AlertDialog.Builder(activity)
                .setView(content)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onAction();
                    }
                    activity.finish();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        exitDialog.show();
    }

    public static void release() {
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }
}
