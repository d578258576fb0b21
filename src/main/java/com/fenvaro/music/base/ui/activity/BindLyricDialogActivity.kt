/*
 * Hosts a lyric-binding dialog for the song named in the "musicName" extra inside an activity
 * window shrunk to one pixel, so only the dialog is visible. The dialog's buttons hand off to
 * LyricBinder to pick a local file, search, or download. Dismissing the dialog finishes the
 * activity unless the local-pick button set awaitingResult; in that case the activity stays alive
 * for onActivityResult, forwards the result, and then finishes.
 */
package com.fenvaro.music.base.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import binder.LyricBinder
import listener.LyricParseListener
import resources.R

class BindLyricDialogActivity : AppCompatActivity(), LyricParseListener {
    private var musicName: String = ""
    /**
     * Set only by the local-pick button, so the activity survives the dialog's dismissal until a
     * result arrives.
     */
    private var awaitingResult = false

    companion object

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the dialog is built so the search and download buttons use the name; a
        // missing extra gives "".
        readMusicName()
        setupTransparentWindow() //隐藏Activity
        showBindDialog()
    }

    private fun readMusicName() {
        musicName = intent.getStringExtra("musicName") ?: ""
    }

    // 设置透明窗口(避免Activity出现)
    private fun setupTransparentWindow() {
        window.apply {
            setGravity(Gravity.START or Gravity.TOP)
            val params = attributes
            params.x = 0
            params.y = 0
            params.height = 1
            params.width = 1
            attributes = params
        }
    }

    // 显示绑定歌词弹窗
    private fun showBindDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.bind_lyric)

        builder.setMessage(R.string.bind_lyric_tip)

        builder.setPositiveButton(R.string.local_s) { dialog, _ ->
            awaitingResult = true
            LyricBinder.pickLocalLyric(this, 0L, this)
            dialog.dismiss()
        }

        builder.setNegativeButton(R.string.button2) { dialog, _ ->
            LyricBinder.searchLyric(this, musicName)
            dialog.dismiss()
        }

        builder.setNeutralButton(R.string.button1) { dialog, _ ->
            LyricBinder.downloadLyric(musicName, this)
            dialog.dismiss()
        }

        val alertDialog = builder.create()
        // 设置弹窗关闭回调
        alertDialog.setOnDismissListener {
            // Search and download leave the flag false, so the activity closes right after those
            // choices.
            if (!awaitingResult) finish()
        }
        alertDialog.show()
    }

    override fun onParseFinished(success: Boolean) {
        // Sent whether or not parsing succeeded, so receivers cannot tell the outcome from it.
        Intent("$packageName.parser_lyric").also { sendBroadcast(it) }
    }

    override fun finish() {
        super.finish()
        // 禁用退出动画
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded whatever its request code.
        LyricBinder.handleActivityResult(this, requestCode, resultCode, data)
        if (awaitingResult) {
            // Cleared before finishing so a later result does not finish the activity again.
            awaitingResult = false
            finish()
        }
    }
}
