/*
 * Loads interstitial ads through a high, then common, then low fallback chain, with subclasses
 * supplying each tier's ad unit id and the actual request. loadHighQualityAds is the entry point
 * and sets the shared loading flag. An empty key skips a tier, and the String lambda given to
 * requestAd moves the chain to the next tier. The low tier ends the chain by clearing loading and
 * passing an error to the callback.
 */
package com.fenvaro.promotion.ads.rule

import android.app.Application
import android.content.Context
import android.text.TextUtils
import j7.AdLoadCallback
import j7.AdsApplication

abstract class AbsInterstitialAdsRule : InterstitialAdsRule {

    private var loading = false
    private val tag: String = AbsInterstitialAdsRule::class.java.simpleName

    /**
     * Last tier: an empty key gives onError("AdUnitId is empty"), and the lambda's string is
     * forwarded as the error; both paths reset loading to false first.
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
     * Sets loading with no early return when it is already true, so each call starts its own
     * chain.
     */
    protected fun loadHighQualityAds(context: Context, source: Int, callback: AdLoadCallback<Unit>?) {
        loading = true
        getHighAdsKey(context, source).apply {
            if (TextUtils.isEmpty(this)) {
                if (isContextAdsActive(context)) {
                    getTag()
                }
                loadCommonQualityAds(context, source, callback)
            } else {
                requestAd(context, this, callback = callback) {
                    if (isContextAdsActive(context)) {
                        getTag()
                        getTag()
                    }
                    // Each invocation of the lambda by requestAd falls through to the common tier
                    // with the same source and callback.
                    loadCommonQualityAds(context, source, callback)
                }
            }
        }
    }

    /**
     * Returns an empty string outside an AdsApplication, the value that makes a tier loader skip
     * its tier.
     */
    open fun getAdsKey(application: Application, source: Int, type: Int): String {
        return if (application is AdsApplication) {
            application.getAdsKey(source, type)
        } else ""
    }

    /**
     * Without AdsApplication, ads default to allowed (true) but not active (false).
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
     * A context whose application context is not an Application counts as inactive.
     */
    protected fun isContextAdsActive(context: Context): Boolean {
        val app = context.applicationContext
        return if (app is Application) isAppAdsActive(app) else false
    }

    /**
     * Protected so that subclasses can also change the flag that isLoading reports.
     */
    protected fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    protected abstract fun getLowAdsKey(context: Context, source: Int): String
    protected abstract fun getCommonAdsKey(context: Context, source: Int): String
    protected abstract fun getHighAdsKey(context: Context, source: Int): String

    protected abstract fun requestAd(
        context: Context,
        adUnitId: String,
        callback: AdLoadCallback<Unit>?,
        onLoaded: (String) -> Unit
    )

    protected open fun getTag(): String = tag

    override fun isLoading() = loading
}
