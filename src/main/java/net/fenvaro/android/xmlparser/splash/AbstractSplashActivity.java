/*
 * Base splash screen that a subclass configures through createSplashConfig and leaves through
 * proceedToNextScreen. onCreate reads the SplashConfig and picks a layout: splash type 0 gets a
 * full-screen layout, and any other type gets a centered wrap-content dialog window. It then
 * styles the views and asks AdsHelper.checkStatus for a status. Type 0 asks from its fade
 * animation's listener, while other types ask directly. The answer arrives in onStatusChecked and
 * is kept in privacyAccepted. It decides whether to reveal the start button and privacy row, show
 * the dialog content or move on. The privacy check box gates the start button, and clicking that
 * button records the first-time and privacy flags before proceeding.
 */
package net.fenvaro.android.xmlparser.splash;

import android.content.Intent;
import android.content.res.ColorStateList;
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

public abstract class AbstractSplashActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, StatusCallback {


    private LinearLayout contentLayout;
    private RelativeLayout rootLayout;
    private ImageView topImage;
    private ImageView appNameImage;
    /**
     * Package-private so AbstractSplashAnimationListener can hide it when the fade starts and test
     * its visibility when the fade ends.
     */
    Button startButton;
    /**
     * Looked up only for splash type 0, so it stays null in the dialog layout; only the type-0
     * paths touch it.
     */
    LinearLayout privacyLayout;

    private AppCompatCheckBox privacyCheckBox;
    private TextView agreeText;
    private TextView privacyPolicyText;

    /**
     * Two state rows filled in onCreate and paired by index with the colors array given to the
     * check box tint.
     */
    private int[][] colorStates = new int[2][];

    /**
     * Holds the last value passed to onStatusChecked and is false until that arrives. The back
     * handling and the animation listener read it.
     */
    boolean privacyAccepted;

    /**
     * Set once at the start of onCreate; package-private because the animation listener reads
     * isShowFirstTime from it.
     */
    SplashConfig splashConfig;

    /**
     * 0 selects the full-screen layout with the fade animation; any other value selects the dialog
     * layout.
     */
    private int splashType;

    /**
     * Reveals the button and privacy row only while both are still hidden and
     * AdsHelper.shouldShowPrivacy holds. This lets both onStatusChecked and the animation end call
     * it while the slide-in starts once. One Animation instance drives both views, so they slide
     * together.
     */
    final void showStartButton(){
        if (startButton.getVisibility() != View.VISIBLE && privacyLayout.getVisibility() != View.VISIBLE && AdsHelper.shouldShowPrivacy(this)){
            startButton.setVisibility(View.VISIBLE);
            privacyLayout.setVisibility(View.VISIBLE);
            final Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
            startButton.startAnimation(translateAnimation);
            privacyLayout.startAnimation(translateAnimation);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does nothing unless the privacy check passes
        // and the status was accepted. In that case every activity of this task's affinity is
        // finished.
        if (AdsHelper.shouldShowPrivacy(this) && privacyAccepted){
            androidx.core.app.ActivityCompat.finishAffinity(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the privacy box is registered here. The start button's enabled state and text color
        // follow the box, switching between the config's enabled and disabled text colors.
        if (buttonView.getId() == R.id.cb_privacy){
            startButton.setEnabled(isChecked);
            startButton.setTextColor(isChecked ? splashConfig.getButtonTextColor() : splashConfig.getButtonDisableTextColor());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_privacy){
            // Tapping the agree text flips the box, which in turn runs onCheckedChanged.
            privacyCheckBox.toggle();
        } else if (v.getId() == R.id.tv_privacy_policy){
            // A failure to launch the policy screen is printed and swallowed, so the tap never
            // brings the splash down.
            try {
                Intent intent = new Intent(this, Privacy2Activity.class);
                intent.putExtra("privacy_url","http://privacy.example/protocol/privacy.txt");
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.btn_start){
            // The first-time flag comes from the config. The privacy flag is cleared before
            // control passes to the subclass.
            AdsHelper.setShowFirstTime(this, splashConfig.isShowFirstTime());
            AdsHelper.setShowPrivacy(this, false);
            proceedToNextScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, because the theme must be set first. The subclass
        // implementation therefore runs before the activity is created and must return a non-null
        // config.
        splashConfig = createSplashConfig();
        splashType = splashConfig.getSplashType();
        if (splashType == 0){
            setTheme(R.style.system_splash);
        }else {
            //设置布局的宽和高
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
        }
        // Comes after setTheme and setLayout so the chosen theme and window size apply when the
        // activity is created.
        super.onCreate(savedInstanceState);
        setContentView(splashType == 0 ? R.layout.layout_splash_fullscreen : R.layout.layout_splash_dialog);

        if (splashType == 0) {
            // On Lollipop and later the content is laid out behind a colored navigation bar. On
            // KitKat only the translucent-navigation flag is set, and older releases are left
            // unchanged.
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
        appNameImage.setVisibility(splashConfig.isAppNameVisible() ? View.VISIBLE: View.GONE);
        // The image is set even when the view is GONE, so toggling visibility later shows the
        // configured image.
        appNameImage.setImageResource(splashConfig.getAppNameResource());
        //修改开始按键背景颜色
        startButton.setBackgroundResource(splashConfig.getButtonBgResource());
        //更改开始按键文本字体颜色
        startButton.setTextColor(privacyCheckBox.isChecked() ? splashConfig.getButtonTextColor() : splashConfig.getButtonDisableTextColor());
        //更改同意picy文本字体的颜色
        agreeText.setTextColor(splashConfig.getAgreeTextColor());
        //更改隐私政策文本字体的颜色
        privacyPolicyText.setTextColor(splashConfig.getPrivacyTextColor() == -1 ? ContextCompat.getColor(this, R.color.splashPrivacyTextColor) : splashConfig.getPrivacyTextColor());
        // ColorStateList uses the first row that matches. An unchecked box matches row 0 and gets
        // colors[0]. A checked, enabled box skips row 0, matches row 1 and gets colors[1].
        colorStates[0] = new int[]{-android.R.attr.state_checked}; // Unchecked
        colorStates[1] = new int[]{android.R.attr.state_enabled}; // Enabled
        // Both custom colors must be set. If either is -1, both fall back to the resource pair,
        // kept in the unchecked-then-checked order the rows expect.
        int[] colors = splashConfig.getCheckBoxCheckedColor() == -1 || splashConfig.getCheckBoxUncheckedColor() == -1 ?
                new int[]{ContextCompat.getColor(this, R.color.splashCheckBoxUnCheckColor), ContextCompat.getColor(this, R.color.splashCheckBoxCheckColor)} :
                new int[]{splashConfig.getCheckBoxUncheckedColor(), splashConfig.getCheckBoxCheckedColor()};
        ColorStateList colorStateList = new ColorStateList(colorStates, colors);
        // The button starts disabled unless the box is already checked when the layout is
        // inflated.
        startButton.setEnabled(privacyCheckBox.isChecked());
        androidx.core.widget.CompoundButtonCompat.setButtonTintList(privacyCheckBox, colorStateList);
        if (splashType == 0) {
            rootLayout = findViewById(R.id.rl_content_layout);
            topImage = findViewById(R.id.iv_splash_top);
            privacyLayout = findViewById(R.id.ll_privacy);

            //更改整个splash界面的背景
            rootLayout.setBackgroundResource(splashConfig.getBgResource());
            //更改screen顶部图片的显示与否，以及其背景颜色
            topImage.setVisibility(splashConfig.isTopVisible() ? View.VISIBLE: View.GONE);
            topImage.setBackgroundResource(splashConfig.getTopResource());

            // The view fades in from 0 to 1 over 2500 ms at a steady rate. The listener hides the
            // button and requests the status at the start, and decides at the end whether to
            // reveal or proceed.
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(2500);
            animation.setInterpolator(new LinearInterpolator());
            animation.setAnimationListener(new AbstractSplashAnimationListener(this));
            // The same Animation object runs on both images, so both fade in step under a single
            // listener.
            topImage.startAnimation(animation);
            appNameImage.startAnimation(animation);
        } else {
            contentLayout = findViewById(R.id.ll_content_layout);
            contentLayout.setBackgroundResource(splashConfig.getBgResource());
            // The dialog content stays hidden until onStatusChecked(true) shows it. With no
            // animation to trigger it, the status is requested right away.
            contentLayout.setVisibility(View.GONE);
            AdsHelper.checkStatus(this, this);
        }

        // Every click and check listener routes back to this activity's own handlers.
        agreeText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        startButton.setOnClickListener(this);
        privacyCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onStatusChecked(boolean b) {
        // The outcome depends on the status and the type. Type 0 with true reveals the start
        // button. Type 1 with false leaves at once, and type 1 with true shows the dialog content.
        // Type 0 with false does nothing here; the animation end then sees privacyAccepted false
        // and proceeds.
        privacyAccepted = b;
        if (b && splashType == 0) {
            showStartButton();
        } else if (!b && splashType == 1){
            proceedToNextScreen();
        } else if (b && splashType == 1){
            // contentLayout is assigned only in the dialog branch of onCreate, hence the null
            // check.
            if (contentLayout != null){
                contentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reached from the start button, from a false status in type 1, and from the fade end when the
     * privacy screen is not needed.
     */
    protected abstract void proceedToNextScreen();

    protected abstract SplashConfig createSplashConfig();
}
