/*
 * Loads a native ad by falling back through three unit ids supplied by a subclass: high first,
 * then common, then low. At each tier an empty id skips straight to the next tier, and a failed
 * load reported through the onError lambda of loadAds also moves to the next tier. Only the low
 * tier ends the chain on failure: it drops the view group from the pending set and calls the
 * callback's onFailed. Enable flags, log switch and ad keys come from the Application when it
 * implements AdsConfig, with fixed defaults otherwise.
 */
package com.fenvaro.promotion.ads.rule

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import ads.AdsConfig
import ads.NativeAdsCallback
import nativead.NativeAdHolder

abstract class AbsNativeAdsRule : AdsRule {

    /**
     * Taken from AbsNativeAdsRule itself, not the subclass, so every subclass shares this tag
     * unless it overrides getTag.
     */
    private val tag: String = AbsNativeAdsRule::class.java.simpleName
    /**
     * Holders keyed by the view group they belong to; subclasses reach this map only through the
     * overridable getter, so they may swap in their own storage.
     */
    private val adsByViewGroup = mutableMapOf<ViewGroup, NativeAdHolder>()
    /**
     * View groups with a load in progress; the low tier removes a group here when the whole chain
     * has failed.
     */
    private val pendingGroups = mutableSetOf<ViewGroup>()

    protected open fun getAdsByViewGroup(): MutableMap<ViewGroup, NativeAdHolder> = adsByViewGroup

    protected open fun getPendingGroups(): MutableSet<ViewGroup> = pendingGroups

    protected open fun getTag(): String = tag

    open fun isAdsEnabled(application: Application): Boolean {
        // Ads count as enabled when the Application does not implement AdsConfig.
        return if (application is AdsConfig) application.isAdsEnabled() else true
    }

    open fun isAdsEnabledFor(application: Application): Boolean {
        // Returns the AdsConfig log switch, and false without AdsConfig; isLogEnabled is built on
        // this.
        return if (application is AdsConfig) application.isAdsLogEnabled() else false
    }

    /**
     * @return 广告Id
     */
    open fun getAdsKey(application: Application, source: Int, type: Int): String {
        // An Application without AdsConfig yields an empty key.
        return if (application is AdsConfig) application.getAdsKey(source, type) else ""
    }

    /**
     * 日志开关
     */
    protected fun isLogEnabled(context: Context): Boolean {
        var enabled = false
        // Logging stays off when the application context is not an Application instance.
        val app = context.applicationContext
        if (app is Application) {
            enabled = isAdsEnabledFor(app)
        }
        return enabled
    }

    /**
     * 广告单元为空默认走此方法
     */
    protected abstract fun getCommonUnitId(context: Context, source: Int): String

    /**
     * 第一优先级广告单元，广告失败走兜底走
     */
    protected abstract fun getHighUnitId(context: Context, source: Int): String

    /**
     * 如果广告单元为空默认走此方法
     */
    protected abstract fun getLowUnitId(context: Context, source: Int): String

    /**
     * 开始加载广告
     */
    protected abstract fun loadAds(
        context: Context,
        viewGroup: ViewGroup?,
        adUnitId: String,
        layout: Int,
        scenario: String,
        adChoicesPlacement: Int,
        closeIconRes: Int,
        callback: NativeAdsCallback?,
        onError: (errorMsg: String, errorCode: Int) -> Unit
    )

    override fun clear() {

    }

    /**
     * Entry point of the chain. Example: the high id is empty, so the common tier runs; its load
     * fails, so the low tier runs; if that load also fails, the callback gets the low tier's error
     * message.
     */
    protected fun loadHighQualityAds(
        context: Context,
        source: Int,
        viewGroup: ViewGroup?,
        layout: Int,
        scenario: String,
        adChoicesPlacement: Int,
        closeIconRes: Int,
        callback: NativeAdsCallback?
    ) {
        val adUnitId = getHighUnitId(context, source)
        // An empty high id skips loading entirely rather than asking loadAds to try it.
        if (TextUtils.isEmpty(adUnitId)) {
            if (isLogEnabled(context)) {
                // log tag lookup only
                getTag()
            }
            loadCommonQualityAds(
                context,
                source,
                viewGroup,
                layout,
                scenario,
                adChoicesPlacement,
                closeIconRes,
                callback
            )
            // Return here so the high tier never calls loadAds with an empty id.
            return
        }
        // The callback is passed on, so reporting success is left to loadAds; fallback happens
        // only if the implementation invokes the trailing onError lambda.
        loadAds(
            context, viewGroup, adUnitId, layout,
            scenario, adChoicesPlacement, closeIconRes, callback,
        ) { errorMsg: String, errorCode: Int ->
            if (isLogEnabled(context)) {
                getTag()
                getTag()
            }
            // The error from the high tier is not forwarded; the next tier starts from the same
            // arguments.
            loadCommonQualityAds(
                context,
                source,
                viewGroup,
                layout,
                scenario,
                adChoicesPlacement,
                closeIconRes,
                callback
            )
        }
    }

    /**
     * 通用质量广告
     */
    private fun loadCommonQualityAds(
        context: Context,
        source: Int,
        viewGroup: ViewGroup?,
        layout: Int,
        scenario: String,
        adChoicesPlacement: Int,
        closeIconRes: Int,
        callback: NativeAdsCallback?
    ) {
        val adUnitId: String = getCommonUnitId(context, source)
        // An empty common id falls through to the low tier without a load attempt.
        if (TextUtils.isEmpty(adUnitId)) {
            if (isLogEnabled(context)) {
                getTag()
            }
            loadLowQualityAds(
                context,
                source,
                viewGroup,
                layout,
                scenario,
                adChoicesPlacement,
                closeIconRes,
                callback
            )
            return
        }
        // The same contract as the high tier: on failure the trailing lambda must be invoked for
        // the low tier to run.
        loadAds(
            context,
            viewGroup,
            adUnitId,
            layout,
            scenario,
            adChoicesPlacement,
            closeIconRes,
            callback
        ) { errorMsg: String, errorCode: Int ->
            if (isLogEnabled(context)) {
                getTag()
                getTag()
            }
            loadLowQualityAds(
                context,
                source,
                viewGroup,
                layout,
                scenario,
                adChoicesPlacement,
                closeIconRes,
                callback
            )
        }
    }

    /**
     * 低质量广告
     */
    private fun loadLowQualityAds(
        context: Context,
        source: Int,
        viewGroup: ViewGroup?,
        layout: Int,
        scenario: String,
        adChoicesPlacement: Int,
        closeIconRes: Int,
        callback: NativeAdsCallback?
    ) {
        val adUnitId: String = getLowUnitId(context, source)
        // The low tier is the last one, so an empty id here ends the chain.
        if (TextUtils.isEmpty(adUnitId)) {
            if (isLogEnabled(context)) {
                getTag()
            }
            // The chain ends here, so the view group stops counting as pending before the caller
            // is told.
            if (getPendingGroups().contains(viewGroup)) {
                getPendingGroups().remove(viewGroup)
            }
            // This fixed message replaces any earlier tier's error. If the high load failed and
            // both later ids are empty, the caller sees only this text.
            callback?.onFailed("AdUnitId is empty")
            return
        }
        loadAds(
            context,
            viewGroup,
            adUnitId,
            layout,
            scenario,
            adChoicesPlacement,
            closeIconRes,
            callback
        ) { errorMsg: String, errorCode: Int ->
            if (isLogEnabled(context)) {
                getTag()
                getTag()
            }
            // The pending entry is cleared the same way as for an empty id, so a failed chain
            // never leaves the group marked as loading.
            if (getPendingGroups().contains(viewGroup)) {
                getPendingGroups().remove(viewGroup)
            }
            // Only the low tier's error message reaches the caller; error codes are never
            // forwarded.
            callback?.onFailed(errorMsg)
        }
    }
}
