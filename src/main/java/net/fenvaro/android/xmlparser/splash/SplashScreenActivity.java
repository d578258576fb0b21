/*
 * Splash screen configured entirely by Intent extras, each with a default when absent. Splash type
 * 0 gets a full-screen layout with a fade, and any other type gets a centered dialog window.
 * AdsHelper.checkStatus reports back through onStatusChecked, which stores privacyAccepted. That
 * status decides whether to reveal the start button and privacy row, show the dialog content or
 * close. Every exit sets RESULT_OK, finishes and suppresses the transition, so a caller that
 * started it for a result gets OK in all cases. The check box gates the start button, and
 * onDestroy cancels the animations it kept.
 */
package net.fenvaro.android.xmlparser.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import musicplayer.theme.bass.equalizer.R;

import com.fenvaro.musiclib.activity.Privacy2Activity;
import net.fenvaro.android.xmlparser.AdsHelper;
import net.fenvaro.android.xmlparser.callback.StatusCallback;

public class SplashScreenActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, StatusCallback {


    private LinearLayout contentLayout;
    private RelativeLayout rootLayout;
    private ImageView topImage;
    private ImageView appNameImage;
    /**
     * Package-private so SplashScreenAnimationListener can hide it and check its visibility.
     */
    Button startButton;
    /**
     * Only looked up for splash type 0; null in the dialog layout.
     */
    LinearLayout privacyLayout;

    private AppCompatCheckBox privacyCheckBox;
    private TextView agreeText;
    private TextView privacyPolicyText;

    /**
     * Kept in fields so onDestroy can cancel them; translateAnimation is set only once
     * showStartButton has run.
     */
    private AlphaAnimation fadeAnimation;
    private Animation translateAnimation;
    private int[][] colorStates = new int[2][];

    /**
     * Last status from onStatusChecked, false until it arrives; read by back handling and the
     * animation listener.
     */
    boolean privacyAccepted;

    private int splashType;
    /**
     * Reveals only while both views are hidden and AdsHelper.shouldShowPrivacy holds. Repeat calls
     * from the status callback and the fade end therefore start one slide-in. It replaces the
     * stored translateAnimation each time it runs.
     */
    final void showStartButton(){
        if (startButton.getVisibility() != View.VISIBLE && privacyLayout.getVisibility() != View.VISIBLE && AdsHelper.shouldShowPrivacy(this)){
            startButton.setVisibility(View.VISIBLE);
            privacyLayout.setVisibility(View.VISIBLE);
            translateAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
            startButton.startAnimation(translateAnimation);
            privacyLayout.startAnimation(translateAnimation);
        }
    }

    @Override
    public void onBackPressed() {
        // Without super.onBackPressed, back is ignored unless both conditions hold. If they do,
        // all activities in this task's affinity are finished.
        if (AdsHelper.shouldShowPrivacy(this) && privacyAccepted){
            androidx.core.app.ActivityCompat.finishAffinity(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cb_privacy){
            startButton.setEnabled(isChecked);
            // Both extras default to white, so without them the button text looks the same whether
            // enabled or disabled.
            startButton.setTextColor(isChecked ? getIntent().getIntExtra("splash_button_text_color", Color.WHITE) : getIntent().getIntExtra("splash_button_disable_text_color", Color.WHITE));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_privacy){
            // Flipping the box runs onCheckedChanged, which updates the button.
            privacyCheckBox.toggle();
        } else if (v.getId() == R.id.tv_privacy_policy){
            // Launch errors are printed and swallowed.
            try {
                Intent intent = new Intent(this, Privacy2Activity.class);
                intent.putExtra("privacy_url","http://privacy.example/protocol/privacy.txt");
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.btn_start){
            // The first-time flag defaults to false when the extra is absent.
            AdsHelper.setShowFirstTime(this, getIntent().getBooleanExtra("splash_show_first_time", false));
            AdsHelper.setShowPrivacy(this, false);
            // The result is set before finish so the caller receives OK. The zero transition after
            // finish removes the exit animation.
            setResult(Activity.RESULT_OK);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The type is read before super.onCreate because setTheme has to precede it. A missing
        // extra gives 0, the full-screen variant.
        splashType = getIntent().getIntExtra("splash_type", 0);
        if (splashType == 0){
            setTheme(R.style.system_splash);
        }else {
            //设置布局的宽和高
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
        }
        super.onCreate(savedInstanceState);
        setContentView(splashType == 0 ? R.layout.layout_splash_fullscreen : R.layout.layout_splash_dialog);

        if (splashType == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();

                // Clear flags if necessary
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

                // Make sure view extends behind the navigation bar
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

                // Add flag indicating layout can draw system bar backgrounds
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // Finally, give the navigation bar a translucent dark color
                window.setNavigationBarColor(0x4d212121);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }

        appNameImage = findViewById(R.id.iv_app_name);
        privacyCheckBox = findViewById(R.id.cb_privacy);
        agreeText = findViewById(R.id.tv_privacy);
        privacyPolicyText = findViewById(R.id.tv_privacy_policy);
        startButton = findViewById(R.id.btn_start);

        //修改appname的显示情况，显示与否，图片等等
        appNameImage.setVisibility(getIntent().getBooleanExtra("splash_app_name_visibility", true) ? View.VISIBLE: View.GONE);
        appNameImage.setImageResource(getIntent().getIntExtra("splash_app_name_resource", R.drawable.ic_app_name));
        //修改开始按键背景颜色
        startButton.setBackgroundResource(getIntent().getIntExtra("splash_button_bg_resource", R.drawable.drawable_splash_dialog_start_button));
        //更改开始按键文本字体颜色
        startButton.setTextColor(getIntent().getIntExtra("splash_button_text_color", Color.WHITE));
        //更改同意picy文本字体的颜色
        agreeText.setTextColor(getIntent().getIntExtra("splash_agree_text_color", Color.WHITE));
        //更改隐私政策文本字体的颜色
        privacyPolicyText.setTextColor(getIntent().getIntExtra("splash_privacy_text_color", ContextCompat.getColor(this, R.color.splashPrivacyTextColor)));
        // The first matching row wins. An unchecked box takes colors[0], and a checked, enabled
        // box takes colors[1].
        colorStates[0] = new int[]{-android.R.attr.state_checked}; // Unchecked
        colorStates[1] = new int[]{android.R.attr.state_enabled}; // Enabled
        // Callers must use the extra keys exactly as spelled here. Each color falls back to its
        // own resource on its own, so one can be overridden without the other.
        int[] colors = new int[]{getIntent().getIntExtra("splash_check_bok_unchecked_color", ContextCompat.getColor(this, R.color.splashCheckBoxUnCheckColor))
                ,getIntent().getIntExtra("splash_check_box_checked_color", ContextCompat.getColor(this, R.color.splashCheckBoxCheckColor))};
        ColorStateList colorStateList = new ColorStateList(colorStates, colors);
        // The button is disabled until the box is checked.
        startButton.setEnabled(privacyCheckBox.isChecked());
        androidx.core.widget.CompoundButtonCompat.setButtonTintList(privacyCheckBox, colorStateList);
        if (splashType == 0) {
            rootLayout = findViewById(R.id.rl_content_layout);
            topImage = findViewById(R.id.iv_splash_top);
            privacyLayout = findViewById(R.id.ll_privacy);

            //更改整个splash界面的背景
            rootLayout.setBackgroundResource(getIntent().getIntExtra("splash_bg_resource", R.drawable.drawable_splash_bg));
            //更改screen顶部图片的显示与否，以及其背景颜色
            topImage.setVisibility(getIntent().getBooleanExtra("splash_top_visibility", true) ? View.VISIBLE: View.GONE);
            topImage.setBackgroundResource(getIntent().getIntExtra("splash_top_resource", R.drawable.ic_splash_top));

            // The images fade in from 0 to 1 over 2500 ms at a linear rate. One instance runs on
            // both images, and its listener requests the status at the start and decides at the
            // end.
            fadeAnimation = new AlphaAnimation(0, 1);
            fadeAnimation.setDuration(2500);
            fadeAnimation.setInterpolator(new LinearInterpolator());
            fadeAnimation.setAnimationListener(new SplashScreenAnimationListener(this));
            topImage.startAnimation(fadeAnimation);
            appNameImage.startAnimation(fadeAnimation);
        } else {
            contentLayout = findViewById(R.id.ll_content_layout);
            contentLayout.setBackgroundResource(getIntent().getIntExtra("splash_bg_resource", R.drawable.drawable_splash_bg));
            // Hidden until a true status shows it; with no animation here, the status is requested
            // immediately.
            contentLayout.setVisibility(View.GONE);
            AdsHelper.checkStatus(this, this);
        }

        agreeText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        startButton.setOnClickListener(this);
        privacyCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels whichever animation was started and drops the reference, so nothing keeps
        // running against a destroyed screen.
        if (fadeAnimation != null){
            fadeAnimation.cancel();
            fadeAnimation = null;
        }
        if (translateAnimation != null){
            translateAnimation.cancel();
            translateAnimation = null;
        }
    }

    @Override
    public void onStatusChecked(boolean b) {
        // Trace by case: type 0 and true reveals the start button. Type 1 and false closes with
        // RESULT_OK. Type 1 and true shows the dialog content. Type 0 and false waits for the fade
        // end, which closes because privacyAccepted is false.
        privacyAccepted = b;
        if (b && splashType == 0) {
            showStartButton();
        } else if (!b && splashType == 1){
            setResult(Activity.RESULT_OK);
            finish();
            overridePendingTransition(0, 0);
        } else if (b && splashType == 1){
            // contentLayout exists only in the dialog branch.
            if (contentLayout != null){
                contentLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
