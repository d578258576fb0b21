/*
 * Shows the music list for one folder, with an ad banner and a back button. onCreate runs its
 * setup steps in a fixed order, because each step uses what the one before it set up. The folder
 * and scan duration from the launch intent go to the view model on an IO coroutine. Each new value
 * of the view model's music list is passed to the adapter with submitList, and onDestroy releases
 * the ad view.
 */
package com.fenvaro.music.base.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenvaro.music.base.ui.viewmodel.ScanFilterFolderDetailActivityViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import l4.Folder
import com.fenvaro.musiclib.model.Music

import q4.R

import r4.FolderDetailAdapter

import z4.AdManager

class ScanFilterFolderDetailActivity : AppCompatActivity() {

    private val viewModel: ScanFilterFolderDetailActivityViewModel by lazy {
        ViewModelProvider(this).get(ScanFilterFolderDetailActivityViewModel::class.java)
    }

    lateinit var adapter: FolderDetailAdapter
    private lateinit var adView: ViewGroup

    private var folder: Folder? = null
    private var scanDuration = 0

    companion object Launcher {
        /**
         * The extra keys "folder" and "scan_duration" must match the ones read in
         * readIntentExtras.
         */
        fun start(context: Context, folder: Folder, scanDuration: Int) {
            context.startActivity(Intent(context, ScanFilterFolderDetailActivity::class.java).apply {
                putExtra("folder", folder)
                putExtra("scan_duration", scanDuration)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyBarColors()
        // Extras are read before setupRecyclerView, which starts the load using folder and
        // scanDuration.
        readIntentExtras()
        // The layout must be set before any findViewById call in the later steps, or those lookups
        // find no view.
        setContentLayout()
        setupAd()
        setupRecyclerView()
        setupListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // adView is only assigned in setupAd, so reaching here without it would throw on the
        // lateinit access.
        AdManager.destroyAd(this, adView)
    }

    private fun applyBarColors() {
        window.statusBarColor = ResourcesCompat.getColor(resources, R.color.filter_bg_color, null)
        window.navigationBarColor = ResourcesCompat.getColor(resources, R.color.filter_bg_color, null)
    }

    private fun readIntentExtras() {
        folder = intent.getParcelableExtra("folder")
        // If the extra is missing, this defaults to 0.
        scanDuration = intent.getIntExtra("scan_duration", 0)
    }

    private fun setContentLayout() {
        setContentView(R.layout.activity_scan_filter_folder_detail)
    }

    private fun setupAd() {
        adView = findViewById(R.id.ad_Layout)
        AdManager.loadAd(this, findViewById(R.id.ad_Layout))
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)

        // This requires musicList to already hold a value, because the non-null assertion throws
        // on null.
        adapter = FolderDetailAdapter(viewModel.musicList.value!!)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        loadFolderDetailData(this)
    }

    private fun loadFolderDetailData(context: Context) {
        lifecycleScope.launch(Dispatchers.IO) {
            // Without a folder extra, nothing loads and the list keeps its initial contents.
            folder?.let {
                viewModel.loadFolderDetail(context, it, scanDuration)
            }
        }
    }

    private fun setupListeners() {
        // This is registered after the load starts, but LiveData still delivers the latest value
        // once the activity is started.
        viewModel.musicList.observe(this) { updateAdapter(it) }

        findViewById<AppCompatImageView>(R.id.back).setOnClickListener { onBackClicked(it) }
    }

    private fun updateAdapter(musicList: List<Music>) {
        adapter.submitList(musicList)
    }

    private fun onBackClicked(view: View) {
        finish()
    }
}
