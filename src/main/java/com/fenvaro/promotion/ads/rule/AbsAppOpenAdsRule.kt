/*
 * Loads an app-open ad through a three-tier fallback chain: a high, then a common, then a low ad
 * unit id, each supplied by a subclass. Each tier reads its key and skips to the next tier when
 * the key is empty. Otherwise it hands the key to requestAd, whose String lambda moves the chain
 * on to the next tier. Only the low tier ends the chain, clearing loading and reporting an error.
 * The ready and loading flags are shared state read by isReady and isLoading.
 */
package com.fenvaro.promotion.ads.rule

import android.app.Application
import android.content.Context
import android.text.TextUtils
import j7.AdLoadCallback
import j7.AdsApplication

abstract class AbsAppOpenAdsRule : AppOpenAdsRule {

    /**
     * Only changed through setReady; isReady reports it.
     */
    private var ready = false
    private var loading = false
    private val tag: String = AbsAppOpenAdsRule::class.java.simpleName

    protected fun loadHighQualityAds(
        context: Context,
        source: Int,
        callback: AdLoadCallback<Unit>?
    ) {
        // Prevent from an onging loading
        if (loading) return
        // Set before any key is read, so a second call while the chain is still running returns at
        // once until the low tier or a subclass clears the flag with setLoading.
        loading = true

        getHighAdsKey(context, source).apply {
            if (TextUtils.isEmpty(this)) {
                if (isContextAdsActive(context)) {
                    getTag()
                }
                loadCommonQualityAds(context, source, callback)
            } else {
                // requestAd decides when to invoke this lambda; each invocation falls through to
                // the common tier with the same source and callback.
                requestAd(context, this, callback = callback) {
                    if (isContextAdsActive(context)) {
                        getTag()
                        getTag()
                    }
                    loadCommonQualityAds(context, source, callback)
                }
            }
        }
    }

    protected fun loadCommonQualityAds(context: Context, source: Int, callback: AdLoadCallback<Unit>?) {
        getCommonAdsKey(context, source).apply {
            if (TextUtils.isEmpty(this)) {
                if (isContextAdsActive(context)) {
                    getTag()
                }
                loadLowQualityAds(context, source, callback)
            } else {
                requestAd(context, this, callback = callback) {
                    if (isContextAdsActive(context)) {
                        getTag()
                        getTag()
                    }
                    loadLowQualityAds(context, source, callback)
                }
            }
        }
    }

    /**
     * Last tier: both its empty-key path and its lambda reset loading to false and forward an
     * error to callback. For example, an empty low key ends with onError("AdUnitId is empty").
     */
    protected fun loadLowQualityAds(context: Context, source: Int, callback: AdLoadCallback<Unit>?) {
        getLowAdsKey(context, source).apply {
            if (TextUtils.isEmpty(this)) {
                if (isContextAdsActive(context)) {
                    getTag()
                }
                loading = false
                callback?.onError("AdUnitId is empty")
            } else {
                requestAd(context, this, callback = callback) {
                    if (isContextAdsActive(context)) {
                        getTag()
                        getTag()
                    }
                    setLoading(false)
                    callback?.onError(it)
                }
            }
        }
    }

    /**
     * Note: There are three quality levels of Ads: High, Common and Low.
     */
    protected abstract fun getHighAdsKey(context: Context, source: Int): String
    protected abstract fun getCommonAdsKey(context: Context, source: Int): String
    protected abstract fun getLowAdsKey(context: Context, source: Int): String
    protected abstract fun requestAd(
        context: Context,
        adUnitId: String,
        callback: AdLoadCallback<Unit>?,
        onLoaded: (String) -> Unit
    )

    /**
     * Falls back to an empty string when the application is not an AdsApplication, the same value
     * that makes a tier loader skip its tier.
     */
    open fun getAdsKey(application: Application, source: Int, type: Int): String {
        return if (application is AdsApplication) {
            application.getAdsKey(source, type)
        } else ""
    }

    /**
     * The defaults differ: without AdsApplication, ads count as allowed (true) but not active
     * (false).
     */
    open fun isAdsAllowed(application: Application): Boolean {
        return if (application is AdsApplication) {
            application.isAdsAllowed()
        } else true
    }

    open fun isAppAdsActive(application: Application): Boolean {
        return if (application is AdsApplication) {
            application.isAppAdsActive()
        } else false
    }

    /**
     * Resolves through the application context, so an Activity or Service context gives the same
     * answer; an application context that is not an Application yields false.
     */
    protected fun isContextAdsActive(context: Context): Boolean {
        val app = context.applicationContext
        return if (app is Application) isAppAdsActive(app) else false
    }

    protected open fun getTag(): String = tag

    protected fun isReadyFlag(): Boolean = ready

    protected fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    protected fun setReady(ready: Boolean) {
        this.ready = ready
    }

    override fun isReady(): Boolean = ready

    override fun isLoading(): Boolean = loading

    override fun clear() {

    }
}
