/*
 * Shows a hidden-by-default bar for background audio playback that mirrors AudioPlayService and
 * PlayerHelper and sends user taps back to the player as broadcasts. A host calls onAttach with
 * its activity. That sets visibility from the service's active flag, wires the click listeners in
 * bindPlayer, starts the once-a-second progress loop on the main-thread handler and registers
 * PlaybackReceiver. detach reverses this: it dismisses both dialogs, stops the loop, unregisters
 * the receiver and forgets the activity. Between those calls, broadcasts from the player refresh
 * the cover, title, play icon, seek bar and the play-list dialog, which is found by its fragment
 * tag.
 */
package com.fenvaro.videolibrary.widget.view

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.w_2
import com.bumptech.glide.request.RequestOptions
import com.fenvaro.video.videoplayercore.player.PlayerHelper
import com.fenvaro.video.videoplayercore.service.AudioPlayService
import com.fenvaro.videolibrary.widget.dialog.AudioPlayListDialog

import format.TimeUtils
import model.VideoItem
import params.PlayerParams
import provider.VideoLibraryCallback
import provider.VideoLibraryHolder
import res.Colors
import res.Drawables
import res.Ids
import res.Layouts
import res.Strings
import res.Styles
import utils.DensityUtils

/**
 * Every constructor runs initViews, so the child view fields are filled before any other method
 * can use them.
 */
class AudioPlayBackItemView : RelativeLayout {
    private var logTag = "AudioPlayBackItemView"
    /**
     * Set by onAttach and cleared by detach. It is used to find the play-list dialog and to
     * unregister the receiver, so it must be the activity the receiver was registered on.
     */
    private var hostActivity: FragmentActivity? = null
    /**
     * Non-null while registered; registerPlaybackReceiver returns early when it is set, so
     * repeated onAttach calls register only once.
     */
    private var receiver: PlaybackReceiver? = null
    private var itemLayout: RelativeLayout? = null
    private var musicIcon: ImageView? = null
    private var contentLayout: RelativeLayout? = null
    private var coverIcon: ImageView? = null
    private var titleText: TextView? = null
    private var durationText: TextView? = null
    private var playButton: ImageView? = null
    private var moreButton: ImageView? = null
    private var seekBar: SeekBar? = null
    /**
     * Read once when the view is created; if the library config or its callback is absent, tapping
     * the content area opens nothing.
     */
    private var mediaProvider: VideoLibraryCallback? = VideoLibraryHolder.getConfig()?.getCallback()
    /**
     * Kept so detach can dismiss the exit-audio confirmation if it is still showing.
     */
    private var dialog: AlertDialog? = null

    /**
     * The only message the handler acts on; removeMessages with this id ends the loop.
     */
    private val progressMessageId = 1001
    /**
     * Runs on the main looper, so updateProgress touches views on the UI thread. Each handled
     * message re-posts itself one second later, so the loop lasts until
     * scheduleProgressUpdate(true) removes the pending message.
     */
    private val progressHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what != progressMessageId) return
            updateProgress()
            sendEmptyMessageDelayed(progressMessageId, 1000)
        }
    }

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context)
    }

    /**
     * 设置是否开启播放
     */
    private fun updatePlayButton() {
        val context = context?: return
        val appContext = context.applicationContext
        // The icon is ic_audio_stop while the shared PlayerHelper reports not playing, and
        // ic_audio_play while it plays.
        playButton?.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                if (!PlayerHelper.getInstance(appContext).isPlaying) Drawables.ic_audio_stop else Drawables.ic_audio_play
            )
        )
    }

    /**
     * Clearing first leaves at most one pending tick, so repeated calls from onAttach, bindPlayer
     * and MSG_CHANGE_TIME do not start parallel loops. Passing true only stops the loop.
     */
    private fun scheduleProgressUpdate(paused: Boolean) {
        progressHandler.removeMessages(progressMessageId)
        if (!paused) {
            progressHandler.sendEmptyMessageAtTime(progressMessageId, 1000)
        }
    }

    private fun initViews(context: Context) {
        // attachToRoot is true, so the layout becomes this view's children and root is this view
        // itself.
        val root = LayoutInflater.from(context)
            .inflate(Layouts.video_layout_dialog_audio, this, true)
        // Stays hidden until onAttach or bindPlayer finds an active service.
        visibility = GONE
        itemLayout = root.findViewById(Ids.rl_item)
        musicIcon = root.findViewById(Ids.iv_music)
        contentLayout = root.findViewById(Ids.rl_layout)
        coverIcon = root.findViewById(Ids.iv_icon)
        titleText = root.findViewById(Ids.tv_title)
        durationText = root.findViewById(Ids.tv_duration)
        playButton = root.findViewById(Ids.iv_play)
        moreButton = root.findViewById(Ids.iv_more)
        seekBar = root.findViewById(Ids.seek_bar)
    }

    /**
     * Returns without change when there is no service instance, so the last shown values stay. The
     * service position is an Int and the duration a Long, which is why both are converted here.
     */
    private fun updateProgress() {
        val audioPlayService = AudioPlayService.getInstance() ?: return
        updateDurationText(
            audioPlayService.currentPosition.toLong(),
            audioPlayService.duration
        )
        seekBar?.setProgress(audioPlayService.currentPosition)
        seekBar?.setMax(audioPlayService.duration.toInt())
    }

    /**
     * The bar is refreshed only when the renamed item has the same id as the service's current
     * video. The rename is then passed to the open play-list dialog, if there is one.
     */
    private fun onVideoRenamed(video: VideoItem, name: String) {
        val audioPlayService = AudioPlayService.getInstance()
        if (audioPlayService != null && audioPlayService.currentVideo?.id == video.id) {
            updateNowPlaying()
        }
        findAudioDialog(hostActivity)?.onVideoRenamed(video, name)
    }

    /**
     * Handles exit from audio mode. detach dismisses the dialogs, stops the loop and unregisters
     * the receiver through the stored hostActivity, so this view gets no broadcasts until onAttach
     * runs again.
     */
    private fun reset() {
        detach(null)
        visibility = GONE
        itemLayout?.visibility = if (visibility == GONE) GONE else VISIBLE
    }

    /**
     * Needs a live service instance and an Activity context, because the context is cast without a
     * check. Cover and title come from PlayerHelper's current video, not from the service.
     */
    private fun updateNowPlaying() {
        AudioPlayService.getInstance() ?: return
        if ((context as Activity).isDestroyed) return
        val appContext = context.applicationContext
        val helper = PlayerHelper.getInstance(appContext)
        val playback = helper.currentVideo
        playback?.let { item ->
            coverIcon?.let { view ->
                Glide.with(context)
                    .load(item.path)
                    .R0(0.1f)
                    .apply(
                        RequestOptions()
                            .g0(ContextCompat.getDrawable(context, Drawables.video_drawable_placeholder_cover))
                            .l(ContextCompat.getDrawable(context, Drawables.video_drawable_placeholder_cover))
                            .d()
                            .t0(w_2(5))
                    )
                    .into(view)
            }
            // A missing title also blanks the time text; updateProgress writes the time text again
            // on its next run.
            if (item.title == null) {
                titleText?.text = ""
                durationText?.text = ""
            } else {
                titleText?.text = item.title
            }
        }
        // Uses the same icon mapping as updatePlayButton, read from the helper fetched above.
        playButton?.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                if (!helper.isPlaying) Drawables.ic_audio_stop else Drawables.ic_audio_play
            )
        )
    }

    /**
     * 设置播放时间
     */
    private fun updateDurationText(curPosition: Long, totalDuration: Long) {
        // Both halves use the format chosen from the total duration, so the position keeps the
        // same shape as the total while it grows, joined as "position/total".
        val endTime = TimeUtils.formatTime(curPosition, TimeUtils.getTimeFormat(totalDuration)) +
            "/" + TimeUtils.formatTime(totalDuration, TimeUtils.getTimeFormat(totalDuration))
        durationText?.text = endTime
    }

    /**
     * The filter lists every action that PlaybackReceiver handles; an action missing here never
     * reaches it.
     */
    private fun registerPlaybackReceiver(activity: FragmentActivity?) {
        if (receiver != null) return
        receiver = PlaybackReceiver()
        val filter = IntentFilter().apply {
            addAction("com.fenvaro.video.videoplayercore.MSG_NOTIFICATION_START_OR_RESUME")
            addAction("com.fenvaro.video.videoplayercore.MSG_NOTIFICATION_PAUSE")
            addAction("com.fenvaro.video.videoplayercore.MSG_NOTIFICATION_PREV")
            addAction("com.fenvaro.video.videoplayercore.MSG_NOTIFICATION_NEXT")
            addAction("com.fenvaro.video.videoplayercore.CLICK_START_AUDIO_PLAY")
            addAction("com.fenvaro.video.videoplayercore.MSG_CHANGE_PLAY_BTN")
            addAction("com.fenvaro.video.videoplayercore.MSG_CHANGE_TIME")
            addAction("com.fenvaro.video.videoplayercore.MSG_VIDEO_RENAME")
            addAction("com.fenvaro.video.videoplayercore.MSG_PLAYER_START")
            addAction("com.fenvaro.video.videoplayercore.MSG_EXIT_AUDIO_PLAY")
            addAction("com.fenvaro.video.videoplayercore.MSG_STOP_AUDIO_PLAY")
        }
        receiver?.let { activity?.registerReceiver(it, filter) }
    }

    /**
     * Must get the activity used for registration. receiver is cleared in any case, so a later
     * register call builds a fresh one.
     */
    private fun unregisterPlaybackReceiver(activity: FragmentActivity?) {
        receiver?.let { activity?.unregisterReceiver(it) }
        receiver = null
    }

    /**
     * Full refresh used for start/resume, player start and stop: header and icon, dialog highlight
     * and seek bar. Unlike updateProgress, it leaves the time text unchanged.
     */
    private fun syncPlaybackState() {
        updateNowPlaying()
        val service = AudioPlayService.getInstance() ?: return
        findAudioDialog(hostActivity)?.updateCurrentIndex(service.currentIndex)
        seekBar?.setProgress(service.currentPosition)
        seekBar?.setMax(service.duration.toInt())
    }

    /**
     * Next and previous are handled the same way: the service has already moved its index, so the
     * view only reads it again.
     */
    private fun onNextTrack() {
        val service = AudioPlayService.getInstance() ?: return
        updateNowPlaying()
        findAudioDialog(hostActivity)?.updateCurrentIndex(service.currentIndex)
    }

    private fun onPreviousTrack() {
        val service = AudioPlayService.getInstance() ?: return
        updateNowPlaying()
        findAudioDialog(hostActivity)?.updateCurrentIndex(service.currentIndex)
    }

    /**
     * Does nothing without both an activity and a service. The listeners capture this service
     * instance, and CLICK_START_AUDIO_PLAY calls this again to bind them to the current one.
     */
    private fun bindPlayer(activity: FragmentActivity?, service: AudioPlayService?) {
        val hostActivity = activity ?: return
        service ?: return
        visibility = if (service.isActive) VISIBLE else GONE
        itemLayout?.visibility = if (visibility == VISIBLE) VISIBLE else GONE

        // The tap does not play or pause directly; it sends a broadcast that the player acts on,
        // and the icon changes when MSG_CHANGE_PLAY_BTN or a pause broadcast comes back.
        playButton?.setOnClickListener {
            if (!PlayerHelper.getInstance(hostActivity.applicationContext).isPlaying) {
                service.sendBroadcast(Intent("com.fenvaro.video.videoplayercore.CLICK_NOTIFICATION_START_OR_RESUME"))
            } else {
                service.sendBroadcast(Intent("com.fenvaro.video.videoplayercore.CLICK_NOTIFICATION_PAUSE"))
            }
        }

        // Opens the full player through the library callback with PlayerHelper's list and index,
        // so it continues the same queue.
        contentLayout?.setOnClickListener {
            val builder = PlayerParams.Builder()
            builder.setVideoList(PlayerHelper.getInstance(hostActivity).videoList)
            builder.setCurrentIndex(PlayerHelper.getInstance(hostActivity).currentIndex)
            mediaProvider?.openPlayer(hostActivity, builder.build())
        }

        // The dialog is added under AudioPlayListDialog.dialogTag, the tag findAudioDialog
        // searches, which is how later broadcasts reach it.
        moreButton?.setOnClickListener {
            AudioPlayListDialog
                .newInstance(service.videoList, service.currentIndex, service.playMode)
                .Y2(hostActivity.supportFragmentManager, AudioPlayListDialog.dialogTag)
        }

        // OK broadcasts MSG_EXIT_AUDIO_PLAY, which this view's own receiver also handles by
        // calling reset.
        musicIcon?.setOnClickListener {
            dialog = AlertDialog.Builder(hostActivity, Styles.VideoTheme_Dialog)
                .setTitle(Strings.video_audio_mode)
                .setMessage(Strings.video_player_close_audio_tips)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    service.sendBroadcast(Intent("com.fenvaro.video.videoplayercore.MSG_EXIT_AUDIO_PLAY"))
                    dialog.dismiss()
                }
                .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .create()
            dialog?.window?.setBackgroundDrawable(BitmapDrawable())
            val lp = dialog?.window?.attributes
            // Width is the screen width minus 300, for example 1080 − 300 = 780.
            lp?.width = DensityUtils.getScreenWidth(hostActivity) - 300
            dialog?.window?.attributes = lp
            dialog?.show()
            // The buttons exist only after show(), so their colors are set after it.
            dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(
                ContextCompat.getColor(hostActivity, Colors.video_color_accent_night)
            )
            dialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(
                ContextCompat.getColor(hostActivity, Colors.video_color_dim_text_color_night)
            )
        }

        // First sync of icon, header and progress loop once the listeners are in place.
        updatePlayButton()
        updateNowPlaying()
        scheduleProgressUpdate(false)
    }

    /**
     * Public entry point. visibility is set here and again in bindPlayer from the same flag.
     * bindPlayer returns early for a null activity or service, leaving the listeners unset, but
     * the loop start and receiver registration below still run.
     */
    fun onAttach(activity: FragmentActivity?) {
        hostActivity = activity
        val service = AudioPlayService.getInstance()
        val visible = service?.isActive ?: false
        visibility = if (visible) VISIBLE else GONE
        itemLayout?.visibility = if (visibility == VISIBLE) VISIBLE else GONE
        bindPlayer(activity, AudioPlayService.getInstance())
        scheduleProgressUpdate(false)
        registerPlaybackReceiver(activity)
    }

    /**
     * Teardown works through the stored hostActivity: it dismisses the play-list dialog and the
     * confirmation, stops the loop and unregisters the receiver, then forgets the activity.
     */
    fun detach(activity: FragmentActivity?) {
        findAudioDialog(hostActivity)?.dialog?.dismiss()
        dialog?.dismiss()
        dialog = null
        scheduleProgressUpdate(true)
        unregisterPlaybackReceiver(hostActivity)
        hostActivity = null
    }

    /**
     * Returns null when there is no activity, no fragment with the tag, or a fragment of another
     * type.
     */
    private fun findAudioDialog(fragmentActivity: FragmentActivity?): AudioPlayListDialog? {
        val fm = fragmentActivity?.supportFragmentManager ?: return null
        val fragment: Fragment? = fm.findFragmentByTag(AudioPlayListDialog.dialogTag)
        return fragment as? AudioPlayListDialog
    }

    /**
     * An inner class, so it can call the view's private refresh methods; each action maps to one
     * refresh step.
     */
    private inner class PlaybackReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            when (intent.action) {
                "com.fenvaro.video.videoplayercore.MSG_NOTIFICATION_START_OR_RESUME" -> syncPlaybackState()
                "com.fenvaro.video.videoplayercore.MSG_NOTIFICATION_PAUSE" -> updatePlayButton()
                "com.fenvaro.video.videoplayercore.MSG_NOTIFICATION_PREV" -> onPreviousTrack()
                "com.fenvaro.video.videoplayercore.MSG_NOTIFICATION_NEXT" -> onNextTrack()
                "com.fenvaro.video.videoplayercore.CLICK_START_AUDIO_PLAY" -> {
                    if (context != null) {
                        // Rebinds the listeners to the current service instance, taking the
                        // broadcast context as the host activity.
                        bindPlayer(context as FragmentActivity, AudioPlayService.getInstance())
                    }
                }
                "com.fenvaro.video.videoplayercore.MSG_CHANGE_PLAY_BTN" -> updatePlayButton()
                "com.fenvaro.video.videoplayercore.MSG_CHANGE_TIME" -> scheduleProgressUpdate(false)
                "com.fenvaro.video.videoplayercore.MSG_VIDEO_RENAME" -> {
                    val newName = intent.getStringExtra("name")
                    val item = intent.getParcelableExtra<VideoItem>("video")
                    // The rename is applied only when both the "name" and "video" extras are
                    // present.
                    if (item != null && newName != null) {
                        onVideoRenamed(item, newName)
                    }
                }
                "com.fenvaro.video.videoplayercore.MSG_PLAYER_START" -> syncPlaybackState()
                "com.fenvaro.video.videoplayercore.MSG_EXIT_AUDIO_PLAY" -> reset()
                "com.fenvaro.video.videoplayercore.MSG_STOP_AUDIO_PLAY" -> {
                    // Refreshes once, then stops the progress loop so the stopped position stays
                    // on screen.
                    syncPlaybackState()
                    scheduleProgressUpdate(true)
                }
            }
        }
    }
}
