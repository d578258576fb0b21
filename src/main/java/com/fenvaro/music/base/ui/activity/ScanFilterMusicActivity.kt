/*
 * Lets the user pick a minimum duration, runs a track scan through the view model, replays the
 * results as a live counter and then opens the folder screen with the track count and chosen
 * duration. The start button sets the view model's loading flag. The loadingState observer then
 * switches the layout to the scanning state and starts loadData. The musicList observer feeds each
 * track to the progress views and, on the last one or on an empty list, clears the flag and shows
 * an interstitial before navigating. The fields scanStarted, duration and numIndex are shared
 * across these steps, and the start button's click listener is swapped between start and stop as
 * the state changes.
 */
package com.fenvaro.music.base.ui.activity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import callback.AdCallback
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.fenvaro.music.base.data.utils.DensityUtils
import com.fenvaro.music.base.ui.viewmodel.ScanFilterMusicActivityViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import model.Track
import popup.DurationPopup
import res.R
import utils.AdManager
import utils.getFilterDuration
import utils.numberLength
import utils.tintDrawable

/**
 * Implements DurationPopup.Listener so the popup can report the duration the user picks.
 */
class ScanFilterMusicActivity : AppCompatActivity(), DurationPopup.Listener {
    /**
     * Created on first use through ViewModelProvider, so it is scoped to this activity and keeps
     * its state across configuration changes.
     */
    private val viewModel: ScanFilterMusicActivityViewModel by lazy {
        ViewModelProvider(this)[ScanFilterMusicActivityViewModel::class.java]
    }

    @SuppressLint("SetTextI18n", "StringFormatMatches")
    override fun onDurationSelected(newValue: Int) {
        // Updates the label, the bottom tip and the duration field together, so later calls to
        // loadData and openFilterFolder use the new value.
        findViewById<AppCompatTextView>(R.id.duration).text = "${newValue}s"
        this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.bottomTip).text =
            resources.getString(R.string.will_be_filter, newValue)
        duration = newValue
    }

    companion object {
        /**
         * Plain navigation helper; it passes no extras.
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    ScanFilterMusicActivity::class.java
                )
            )
        }
    }

    /**
     * Set only by startScan and never cleared, so a loading state restored from the view model
     * after recreation shows the scanning layout without calling loadData again.
     */
    private var scanStarted = false
    private lateinit var receiver: Receivers
    private var duration = 0
    private var durationPopup: DurationPopup? = null
    /**
     * Character offset where the number starts in the formatted counter text; setHighlightedNumber
     * uses it as the start of its spans.
     */
    private var numIndex = 0

    /**
     * Kept so onDestroy can hand the same container back to AdManager.destroyBannerAd.
     */
    private lateinit var adView: ViewGroup

    /**
     * setContentLayout must run before any step that calls findViewById. The receiver is assigned
     * last, and onDestroy relies on it being set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBarColors()
        setContentLayout()
        initAdView()
        initViews()
        initData()
        setWidgetListener()
        registerScanReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the popup and restores the start layout before the receiver and banner are
        // released.
        resetScan()
        unregisterReceiver(receiver)
        AdManager.destroyBannerAd(this, adView)
    }

    private fun setContentLayout() {
        setContentView(R.layout.activity_scan_filter_music)
    }

    private fun initAdView() {
        adView = findViewById(R.id.ad_Layout)
        AdManager.showBannerAd(this, findViewById(R.id.ad_Layout))
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        updateBackgrounds()
        val resources = resources
        // The offset comes from the unformatted resource, so it holds for the formatted text only
        // when nothing before the placeholder is itself formatted; the string must contain "%1$",
        // or indexOf returns -1.
        val mResStr = resources.getString(R.string.scan_music_num)
        numIndex = mResStr.indexOf("%1$")
        val string = resources.getString(R.string.scan_music_num, 0)
        // Starts the counter at 0, which is one character wide, hence a highlight length of 1.
        setHighlightedNumber(string, 1)
        val mDuration: Int = getFilterDuration(this)
        this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.duration).text =
            "${mDuration}s"

        duration = mDuration
        // If the view model is already loading, for example after recreation, the scanning layout
        // is shown at once.
        updateScanVisibility(viewModel.isLoading())
    }

    private fun updateBackgrounds() {
        val scanBg =
            ResourcesCompat.getDrawable(resources, R.drawable.ic_bg_scan_music, null)
        // Tints the static scan background with the theme colour; the same tint is applied to the
        // start button's shape below.
        scanBg?.apply { tintDrawable(scanBg, AdManager.getThemeColor(this@ScanFilterMusicActivity)) }
        findViewById<LottieAnimationView>(R.id.scanView).setImageDrawable(scanBg)

        this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.duration)
            .setTextColor(AdManager.getThemeColor(this@ScanFilterMusicActivity))
        val buttonBg = ResourcesCompat.getDrawable(
            resources,
            R.drawable.filter_button_shape,
            null
        )?.apply {
            tintDrawable(this, AdManager.getThemeColor(this@ScanFilterMusicActivity))
        }
        this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.startScan).background =
            buttonBg
    }

    private fun setWidgetListener() {
        findViewById<AppCompatTextView>(R.id.duration).setOnClickListener {
            showDurationPopup(
                it
            )
        }
        findViewById<AppCompatTextView>(R.id.startScan).setOnClickListener { onStartScanClick() }
        findViewById<AppCompatImageView>(R.id.back).setOnClickListener { onBackClick() }

        // Both observers are bound to this activity's lifecycle, so they stop delivering once it
        // is destroyed.
        viewModel.musicList.observe(this) { onScanResults(it) }
        viewModel.loadingState.observe(this) { onScanningChanged(it) }
    }

    private fun showDurationPopup(it: View) {
        // The popup is built once and reused, and its listener is set only on creation.
        if (durationPopup == null) {
            durationPopup = DurationPopup(this)
            durationPopup?.setListener(this)
        }
        // Fades the dimming view in over 500 ms, and the dismiss listener fades it back out.
        findViewById<View>(R.id.popupBg).animate().alpha(1f).setDuration(500)
        val xOffset = findViewById<AppCompatTextView>(R.id.duration)
        // Shown at the bottom centre with zero offsets, anchored to the duration label rather than
        // the clicked view.
        durationPopup?.showAtLocation(xOffset, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        durationPopup?.setOnDismissListener { fadeOutPopupBg() }
    }

    private fun fadeOutPopupBg() {
        findViewById<View>(R.id.popupBg).animate().alpha(0f).setDuration(500)
    }

    private fun onStartScanClick() {
        startScan()
    }

    /**
     * Only sets the flag; the loadingState observer reacts to it by calling showScanningState,
     * which starts loadData.
     */
    private fun startScan() {
        scanStarted = true
        viewModel.setLoading(true)
    }

    private fun onBackClick() {
        finish()
    }

    private fun setBarColors() {
        window.statusBarColor = ResourcesCompat.getColor(resources, R.color.filter_bg_color, null)
        window.navigationBarColor =
            ResourcesCompat.getColor(resources, R.color.filter_bg_color, null)
    }

    // Shows the results one by one every 50 ms while scanning, then opens the folder screen
    private fun onScanResults(list: List<Track>) {
        // An empty result after a scan ends at once and opens the folder screen with a count of 0.
        // An empty list with neither flag set does nothing.
        if ((scanStarted || viewModel.isLoading()) && list.isEmpty()) {
            stopScan()
            openFilterFolder(list)
            return
        }
        // Each item is shown after a 50 ms pause, so 200 tracks take about 10 s. Once loading is
        // cleared, for example by the stop button, the remaining iterations skip without delay and
        // the folder screen is not opened from here.
        lifecycleScope.launch(Dispatchers.b()) {
            for (index in list.indices) {
                if (viewModel.isLoading()) {
                    delay(50)
                    GlobalScope.launch(Dispatchers.c()) {
                        updateScanProgress(index, list[index])
                        // True only for the final item, so navigation happens once, after the
                        // whole list has been shown while still loading.
                        if (index == list.size - 1) {
                            stopScan()
                            openFilterFolder(list)
                        }
                    }
                }
            }
        }
    }

    private fun onScanningChanged(isLoading: Boolean) {
        if (isLoading) {
            showScanningState(isLoading)
        } else {
            showStartState(isLoading)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateScanProgress(index: Int, track: Track) {
        try {
            // Shows index + 1, so index 9 displays 10. It falls back to 0 if loading was cleared
            // after this update was scheduled.
            val current = if (viewModel.isLoading()) index + 1 else 0
            val s = resources.getString(R.string.scan_music_num, current)
            setHighlightedNumber(s, numberLength(current))
            this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.scanningProgressText).text =
                "${resources.getString(R.string.scanning)}${track.getTitle()}"
        } catch (e: Exception) {
            // Any failure is only printed, so that item's update is skipped and the replay
            // continues.
            e.printStackTrace()
        }
    }

    private fun showScanningState(isLoading: Boolean) {
        this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.startScan).text =
            resources.getString(R.string.stop_scan)
        // Starts the looping animations before the progress views become visible.
        setupAnimations()
        updateScanVisibility(isLoading)
        // loadData runs only after an explicit start, using the duration chosen at that moment.
        if (scanStarted) GlobalScope.launch(Dispatchers.b()) {
            viewModel.loadData(
                this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.startScan).context,
                duration
            )
        }

        // Rebinds the same button to stop the scan while scanning.
        this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.startScan)
            .setOnClickListener {
                onStopScanClick()
            }
    }

    private fun onStopScanClick() {
        stopScan()
    }

    private fun stopScan() {
        // Clearing the flag makes the loadingState observer switch back to the start layout and
        // stops the replay loop in onScanResults.
        viewModel.setLoading(false)
    }

    private fun showStartState(isLoading: Boolean) {
        this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.startScan).text =
            resources.getString(R.string.start_scan)
        // Resets the counter to 0 with a one-character highlight, as in initViews.
        val string = resources.getString(R.string.scan_music_num, 0)
        setHighlightedNumber(string, 1)
        updateScanVisibility(isLoading)
        resetScanViews()
        // Rebinds the button back to starting a scan.
        this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.startScan)
            .setOnClickListener { onStartClick() }
    }

    private fun onStartClick() {
        startScan()
    }

    @SuppressLint("StringFormatMatches")
    private fun updateScanVisibility(isLoading: Boolean) {
        // Refreshed on every state change so the tip always reflects the current duration.
        this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.bottomTip).text =
            resources.getString(R.string.will_be_filter, duration)
        // INVISIBLE keeps the hidden views' layout space, so toggling between states does not
        // shift the layout.
        if (isLoading) {
            this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.scanningTip).visibility =
                View.VISIBLE
            this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.scanningProgressText).visibility =
                View.VISIBLE
            this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.scanningNum).visibility =
                View.VISIBLE
            this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.scanTip).visibility =
                View.INVISIBLE
            this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.durationFilterTitle).visibility =
                View.INVISIBLE
            this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.durationFilterSub).visibility =
                View.INVISIBLE
            this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.duration).visibility =
                View.INVISIBLE
        } else {
            this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.scanningTip).visibility =
                View.INVISIBLE
            this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.scanningProgressText).visibility =
                View.INVISIBLE
            this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.scanningNum).visibility =
                View.INVISIBLE
            this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.scanTip).visibility =
                View.VISIBLE
            this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.durationFilterTitle).visibility =
                View.VISIBLE
            this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.durationFilterSub).visibility =
                View.VISIBLE
            this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.duration).visibility =
                View.VISIBLE
        }
    }

    private fun setupAnimations() {
        findViewById<LottieAnimationView>(R.id.scanView).setAnimation("bg_scan_music.json")
        findViewById<LottieAnimationView>(R.id.scanView).setRepeatCount(LottieDrawable.INFINITE)
        findViewById<LottieAnimationView>(R.id.logoView).setAnimation("logo_scan_music.json")
        findViewById<LottieAnimationView>(R.id.logoView).setRepeatCount(LottieDrawable.INFINITE)

        // KeyPath("**") matches every layer, so the whole scan animation is drawn in the theme
        // colour using SRC_ATOP.
        findViewById<LottieAnimationView>(R.id.scanView).addValueCallback(
            KeyPath("**"), LottieProperty.COLOR_FILTER
        ) {
            return@addValueCallback PorterDuffColorFilter(
                AdManager.getThemeColor(this), PorterDuff.Mode.SRC_ATOP
            )
        }
        findViewById<LottieAnimationView>(R.id.scanView).A()
        findViewById<LottieAnimationView>(R.id.logoView).A()
    }

    private fun stopAnimations() {
        findViewById<LottieAnimationView>(R.id.scanView).n()
        findViewById<LottieAnimationView>(R.id.logoView).n()
    }

    /**
     * Called from onDestroy; it updates the views through showStartState but leaves the view
     * model's loading flag unchanged.
     */
    private fun resetScan() {
        durationPopup?.dismiss()
        durationPopup = null
        showStartState(false)
    }

    private fun resetScanViews() {
        stopAnimations()
        // Puts the tinted static background back on scanView after its animation is stopped, and
        // the logo gets its static image.
        updateBackgrounds()
        findViewById<LottieAnimationView>(R.id.logoView).setImageResource(R.drawable.ic_logo_scan_music)
    }

    /**
     * Listens for the "scan_filter_update_music" action, which closes this screen through
     * Receivers.
     */
    private fun registerScanReceiver() {
        receiver = Receivers()
        val filter = IntentFilter()
        filter.addAction("scan_filter_update_music")
        registerReceiver(receiver, filter)
    }

    private fun openFilterFolder(list: List<Track>) {
        // Navigation waits for the ad's onFinished callback. It passes the list size and the
        // current duration, for example 0 tracks after an empty scan.
        AdManager.showInterstitialAd(this, object : AdCallback {
            override fun onFinished() {
                ScanFilterFolderActivity.start(this@ScanFilterMusicActivity,list.size, duration)
            }
        })
    }

    private fun initData() {

    }

    /**
     * Colours and enlarges the characters from numIndex to numIndex + length. The size is 24 dp
     * converted to pixels, because AbsoluteSizeSpan takes pixels by default. With numIndex 6 and
     * length 2, the span covers characters 6 and 7.
     */
    private fun setHighlightedNumber(text: String, length: Int) {
        val ss = SpannableString(text)
        val colorSpan =
            ForegroundColorSpan(AdManager.getThemeColor(this@ScanFilterMusicActivity))
        ss.setSpan(colorSpan, numIndex, numIndex + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val sizeSpan = AbsoluteSizeSpan(
            DensityUtils.dp2px(
                this@ScanFilterMusicActivity, 24
            )
        )
        ss.setSpan(sizeSpan, numIndex, numIndex + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        this@ScanFilterMusicActivity.findViewById<AppCompatTextView>(R.id.scanningNum).text = ss

    }

    /**
     * Declared inner so onReceive can call the activity's finish; it still checks the action
     * before acting.
     */
    inner class Receivers : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "scan_filter_update_music") {
                finish()
            }
        }
    }
}
