/*
 * Binding-based counterpart of BaseActivity. In onCreate it fixes the notch, builds the binding
 * through the subclass's inflateBinding and passes binding.a() to setContentView. It then calls
 * initViews and, for fullscreen subclasses, rehides the system bars whenever focus returns.
 */
package com.xu.commonutils.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.j0_2
import androidx.core.view.y_2
import r1.a_2
import screen.ScreenUtils

/**
 * Activity基类
 */
abstract class BaseActivity2<T : a_2> : AppCompatActivity() {

    /**
     * Assigned in onCreate before initViews runs; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var binding: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtils.fixNotchScreen(this)
        // The binding must exist before setContentView and initViews, which both depend on it.
        binding = inflateBinding(layoutInflater)
        setContentView(binding.a())
        initViews()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && isFullScreen()) {
            hideSystemUi()
        }
    }

    protected open fun isFullScreen() = false

    protected abstract fun inflateBinding(inflater: LayoutInflater): T

    protected abstract fun initViews()

    /**
     * Uses the same flag set as BaseActivity: immersive sticky, with the layout extended under
     * hidden status and navigation bars.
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
