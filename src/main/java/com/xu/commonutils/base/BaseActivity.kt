/*
 * Base activity that applies ScreenUtils.fixNotchScreen, sets the layout from getLayoutId and then
 * calls initViews. Subclasses that override isFullScreen to return true get the system bars hidden
 * each time the window gains focus.
 */
package com.xu.commonutils.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.j0_2
import androidx.core.view.y_2
import screen.ScreenUtils

/**
 * Activity基类
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtils.fixNotchScreen(this)
        // initViews runs after setContentView, so subclasses can look up views inside it.
        setContentView(getLayoutId())
        initViews()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus can be lost and regained, for example around dialogs, so the flags are reapplied
        // on every gain.
        if (hasFocus && isFullScreen()) {
            hideSystemUi()
        }
    }

    protected open fun isFullScreen() = false

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    protected abstract fun initViews()

    /**
     * Sets immersive-sticky fullscreen flags that hide both the status and navigation bars, then
     * makes a further call on the decor view.
     */
    private fun hideSystemUi() {
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN
        y_2.M(window.decorView)?.apply {
            a(j0_2.m_2.b())
        }
    }

}
