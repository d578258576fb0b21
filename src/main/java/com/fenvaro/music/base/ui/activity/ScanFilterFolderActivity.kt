/*
 * Lets the user choose which music folders a library scan keeps, then saves the unchecked folder
 * paths as excluded and broadcasts a rescan request. onCreate reads the expected track count and
 * the scan duration from the launching intent, then starts background loads through the view model
 * and wires the views. The view model's folder LiveData refreshes the adapter, and its
 * filtered-folder LiveData updates the filtered count. Every check change sums the counts of the
 * checked folders into the button text and the select-all radio.
 */
package com.fenvaro.music.base.ui.activity

import adapters.FolderAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.music.base.data.utils.DisplayUtils
import com.fenvaro.music.base.ui.viewmodel.SelectFolderFilterActivityViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.Folder
import res.R
import utils.AdManager
import utils.ColorUtils
import utils.LyricBinder

class ScanFilterFolderActivity : AppCompatActivity() {

    companion object {
        /**
         * Packs the values under "scan_num" and "scan_duration"; readScanArguments reads them back
         * and falls back to 0 when either is absent.
         */
        fun start(context: Context, scanNum: Int, scanDuration: Int) {
            context.startActivity(
                Intent(context, ScanFilterFolderActivity::class.java).apply {
                    putExtra("scan_num", scanNum)
                    putExtra("scan_duration", scanDuration)
                }
            )
        }
    }

    /**
     * Created on first access and scoped to this activity, so it is kept across configuration
     * changes.
     */
    private val viewModel: SelectFolderFilterActivityViewModel by lazy {
        ViewModelProvider(this)[SelectFolderFilterActivityViewModel::class.java]
    }

    /**
     * Assigned in initRecyclerView, so setupListeners, which registers adapter callbacks, has to
     * run after it.
     */
    lateinit var adapter: FolderAdapter

    private lateinit var adView: ViewGroup
    private var scanNum = 0
    private var scanDuration = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order matters: the arguments must be read before loadFolders uses scanDuration, and
        // setContentView must run before any findViewById.
        applyBarColors()
        readScanArguments()
        initContentView()
        initAdView()
        initRecyclerView()
        initFilterViews()
        setupListeners()
    }

    /**
     * adView is assigned only in initAdView, so this relies on onCreate having got that far.
     */
    override fun onDestroy() {
        super.onDestroy()
        AdManager.destroyBanner(this, adView)
    }

    private fun applyBarColors() {
        window.apply {
            statusBarColor = ResourcesCompat.getColor(resources, R.color.filter_bg_color, null)
            navigationBarColor = ResourcesCompat.getColor(resources, R.color.filter_bg_color, null)
        }
    }

    private fun readScanArguments() {
        scanNum = intent.getIntExtra("scan_num", 0)
        scanDuration = intent.getIntExtra("scan_duration", 0)
    }

    private fun initContentView() {
        setContentView(R.layout.activity_select_folder_filter)
    }

    private fun initAdView() {
        adView = findViewById(R.id.ad_Layout)
        AdManager.loadBanner(this, adView)
    }

    private fun initRecyclerView() {
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The `!!` requires the view model's folder list to already hold a value when the adapter
        // is built.
        adapter = FolderAdapter(viewModel.folders.value!!)
        recyclerView.adapter = adapter
        // Both loads run on Dispatchers.IO and finish in no fixed order; their results reach the
        // UI only through the observers set in setupListeners.
        loadFolderData(this)
        loadAllMusicData(this)
    }

    private fun initFilterViews() {
        val scanNumText = resources.getString(R.string.scan_music_num)
        // Position of the count placeholder, used to highlight the formatted number
        val headerPrefixIndex = scanNumText.indexOf("%1$")
        val formattedCount = resources.getString(R.string.scan_music_num, scanNum)
        // The highlighted span starts at the placeholder's index in the unformatted string and is
        // as long as the digit count from ColorUtils.countDigits(scanNum).
        highlightScanCount(
            formattedCount,
            ColorUtils.countDigits(scanNum),
            headerPrefixIndex
        )

        val selectAllButton = findViewById<RadioButton>(R.id.selectAll)
        val textColor = ResourcesCompat.getColor(resources, R.color.filter_sub_title_color, null)
        selectAllButton.buttonTintList = ColorUtils.createTintList(textColor, AdManager.getThemeColor(this))

        updateRefreshText(scanNum)
        updateSelectAllState(scanNum)

        val btnDrawable = ResourcesCompat.getDrawable(resources, R.drawable.filter_button_shape, null)
        btnDrawable?.apply {
            ColorUtils.tintDrawable(this, AdManager.getThemeColor(this@ScanFilterFolderActivity))
        }
        findViewById<AppCompatTextView>(R.id.refreshLibrary).background = btnDrawable
    }

    /**
     * Both spans cover [startIndex, startIndex + countLength), so only the number is recoloured
     * and enlarged. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking on the
     * styling.
     */
    private fun highlightScanCount(text: String, countLength: Int, startIndex: Int) {
        val spannable = SpannableString(text)

        spannable.setSpan(
            ForegroundColorSpan(AdManager.getThemeColor(this)),
            startIndex,
            startIndex + countLength,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannable.setSpan(
            AbsoluteSizeSpan(DisplayUtils.dpToPx(this, 24)),
            startIndex,
            startIndex + countLength,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        findViewById<AppCompatTextView>(R.id.scanAllNum).text = spannable
    }

    private fun setupListeners() {
        viewModel.folders.observe(this) {
            adapter.setData(it)
        }

        viewModel.filteredFolders.observe(this) {
            // The count is clamped at zero; for example, 150 filtered items with scanNum 120 shows
            // 30, and 100 items shows 0 rather than -20.
            val count = if (it.size < scanNum) 0 else it.size - scanNum
            findViewById<AppCompatTextView>(R.id.filterAllNum).text =
                resources.getString(R.string.filtered_music_num, count)
        }

        adapter.setOnItemCheckListener { data, position ->
            data[position].isChecked = !data[position].isChecked
            // The folder's flag is flipped in place in the shared list, and only that row is
            // redrawn.
            adapter.notifyItemChanged(position)

            // Sums the track counts, not the folder count; for example, checked folders holding 40
            // and 25 tracks give 65.
            val checkedCount = data.filter { it.isChecked }.sumOf { it.count }
            updateRefreshText(checkedCount)
            updateSelectAllState(checkedCount)
        }

        adapter.setOnItemClickListener { id, data, position ->
            when (id) {
                R.id.count, R.id.detailIcon -> openFolderDetail(data[position])
            }
        }

        findViewById<RelativeLayout>(R.id.rlSelectAll).setOnClickListener {
            viewModel.folders.value?.let { folders ->
                folders.forEach {
                    // Every folder is set to the opposite of the radio's current state: if the
                    // radio is checked, all folders are unchecked, otherwise all are checked. The
                    // radio does not change inside the loop.
                    it.isChecked = !findViewById<RadioButton>(R.id.selectAll).isChecked
                }
                // The "notify_check" payload lets the adapter do a partial rebind of every row.
                adapter.notifyItemRangeChanged(0, folders.size, "notify_check")

                val checkedCount = folders.filter { it.isChecked }.sumOf { it.count }
                updateRefreshText(checkedCount)
                updateSelectAllState(checkedCount)
            }
        }

        findViewById<AppCompatTextView>(R.id.refreshLibrary).setOnClickListener {
            viewModel.folders.value?.let { folders ->
                // Unchecked folders are stored as excluded from the scan
                val excludedFolders = folders.filter { it.isChecked.not() }.map { it.path }
                LyricBinder.setExcludedFolders(this, excludedFolders)
                // The exclusions and the duration are stored before the broadcast, so receivers of
                // "scan_filter_update_music" can read the new settings.
                LyricBinder.setScanDuration(this, scanDuration)
                this.sendBroadcast(Intent("scan_filter_update_music"))
                AdManager.onFinish(this)
                finish()
            }
        }

        findViewById<AppCompatImageView>(R.id.back).setOnClickListener {
            finish()
        }
    }

    private fun updateSelectAllState(checkedCount: Int) {
        findViewById<RadioButton>(R.id.selectAll).apply {
            // The radio shows as checked only when the checked track total exactly equals scanNum.
            isChecked = checkedCount == scanNum
            text = this@ScanFilterFolderActivity.resources.getString(R.string.select_num, checkedCount)
        }
    }

    private fun updateRefreshText(count: Int) {
        findViewById<AppCompatTextView>(R.id.refreshLibrary).apply {
            text = this@ScanFilterFolderActivity.resources
                .getString(R.string.update_local_music, count)
        }
    }

    private fun openFolderDetail(data: Folder) {
        // The detail screen opens from inside the interstitial callback, passing the chosen folder
        // and the same scan duration.
        AdManager.showInterstitial(this) {
            ScanFilterFolderDetailActivity.launcher.start(this@ScanFilterFolderActivity, data, scanDuration)
        }
    }

    private fun loadAllMusicData(context: Context) {
        // Runs off the main thread, so the view model must publish its results in a way that is
        // safe from a background thread.
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.loadAllMusic(context)
        }
    }

    private fun loadFolderData(context: Context) {
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.loadFolders(context, scanDuration)
        }
    }
}
