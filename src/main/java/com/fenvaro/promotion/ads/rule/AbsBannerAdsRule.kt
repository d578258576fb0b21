/*
 * Shows banner ads in caller-supplied containers, trying a high, then a common, then a low ad
 * unit. Each unit comes from an abstract getter that returns a unit id paired with the view to
 * load into. An empty id skips straight to the next tier; otherwise requestBanner runs, and its
 * String lambda moves the chain on until the low tier removes the container from bannerGroups and
 * reports an error. adViews maps each container to its BannerAd, and clear empties it together
 * with bannerGroups. addBannerToViewGroup and createBannerContainer build the visible layout,
 * optionally with a close icon wired to callback.onClose.
 */
package com.fenvaro.promotion.ads.rule

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import j7.AdsApplication
import j7.BannerCallback
import o7.BannerAd
import java.lang.ref.WeakReference

abstract class AbsBannerAdsRule : BannerAdsRule {

    private val tag: String = AbsBannerAdsRule::class.java.simpleName

    /**
     * Each container is keyed to the banner shown in it; clear destroys every BannerAd and empties
     * its container before dropping the entries.
     */
    private val adViews: MutableMap<ViewGroup, BannerAd> = mutableMapOf()
    /**
     * Set of containers; the low tier removes a container when its chain fails, and clear empties
     * the whole set.
     */
    private val bannerGroups: MutableSet<ViewGroup> = mutableSetOf()

    /**
     * Each getter returns the ad unit id and the view to load it into; an empty id makes its tier
     * skip.
     */
    abstract fun getCommonBannerAd(context: Context, adView: View, source: Int): Pair<String, View>
    abstract fun getHighBannerAd(context: Context, adView: View, source: Int): Pair<String, View>
    abstract fun getLowBannerAd(context: Context, adView: View, source: Int): Pair<String, View>

    protected open fun loadCommonQualityBanner(
        context: Context,
        source: Int,
        viewGroup: ViewGroup,
        adView: View,
        bgColor: Int,
        closeIconRes: Int,
        padding: Int,
        callback: BannerCallback?
    ) {
        // The view returned here, not the original adView, is what the next tier's getter
        // receives, so a view chosen by one getter carries down to the lower tiers.
        getCommonBannerAd(context, adView, source).apply {
            val adUnitId = this.first
            val contentView = this.second
            if (TextUtils.isEmpty(adUnitId)) {
                if (isContextAdsActive(context)) {
                    getTag()
                }
                loadLowQualityBanner(context, source, viewGroup, contentView, bgColor, closeIconRes, padding, callback)
            } else {
                requestBanner(viewGroup, contentView, bgColor, closeIconRes, padding, callback = callback) {
                    if (isContextAdsActive(context)) {
                        getTag()
                        getTag()
                    }
                    loadLowQualityBanner(context, source, viewGroup, contentView, bgColor, closeIconRes, padding, callback)
                }
            }
        }
    }

    /**
     * Entry tier of the chain; calling it tries all three levels in order: high, common, then low.
     */
    protected open fun loadHighQualityBanner(
        context: Context,
        source: Int,
        viewGroup: ViewGroup,
        adView: View,
        bgColor: Int,
        closeIconRes: Int,
        padding: Int,
        callback: BannerCallback?
    ) {
        getHighBannerAd(context, adView, source).apply {
            val adUnitId = this.first
            val contentView = this.second
            if (TextUtils.isEmpty(adUnitId)) {
                if (isContextAdsActive(context)) {
                    getTag()
                }
                loadCommonQualityBanner(context, source, viewGroup, contentView, bgColor, closeIconRes, padding, callback)
            } else {
                // Each time requestBanner invokes this lambda, the common tier is tried with the
                // same container, styling and callback.
                requestBanner(viewGroup, contentView, bgColor, closeIconRes, padding, callback = callback) {
                    if (isContextAdsActive(context)) {
                        getTag()
                        getTag()
                    }
                    loadCommonQualityBanner(context, source, viewGroup, contentView, bgColor, closeIconRes, padding, callback)
                }
            }
        }
    }

    protected open fun loadLowQualityBanner(
        context: Context,
        source: Int,
        viewGroup: ViewGroup,
        adView: View,
        bgColor: Int,
        closeIconRes: Int,
        padding: Int,
        callback: BannerCallback?
    ) {
        getLowBannerAd(context, adView, source).apply {
            val adUnitId = this.first
            val contentView = this.second
            if (TextUtils.isEmpty(adUnitId)) {
                if (isContextAdsActive(context)) {
                    getTag()
                }

                // Drops the container so that a chain which ran out of tiers no longer has an
                // entry in bannerGroups.
                if (getBannerGroups().contains(viewGroup)) getBannerGroups().remove(viewGroup)

                callback?.onError("AdUnitId is empty")
            } else {
                requestBanner(viewGroup, contentView, bgColor, closeIconRes, padding, callback = callback) {
                    if (isContextAdsActive(context)) {
                        getTag()
                        getTag()
                    }

                    if (getBannerGroups().contains(viewGroup)) getBannerGroups().remove(viewGroup)

                    callback?.onError(it)
                }
            }
        }
    }

    abstract fun requestBanner(
        viewGroup: ViewGroup,
        adView: View,
        bgColor: Int,
        closeIconRes: Int,
        padding: Int,
        callback: BannerCallback?,
        onLoaded: (String) -> Unit
    )

    /**
     * Open can be expanded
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

    protected fun isContextAdsActive(context: Context): Boolean {
        val app = context.applicationContext
        return if (app is Application) isAppAdsActive(app) else false
    }

    protected open fun getTag(): String = tag
    protected open fun getAdViews() = adViews
    protected open fun getBannerGroups() = bannerGroups

    /**
     * Walks adViews before clearing it, so every BannerAd is destroyed and its container emptied;
     * afterwards both collections are empty.
     */
    override fun clear() {
        getBannerGroups().clear()
        getAdViews().apply {
            for ((viewGroup, bannerAd) in this) {
                bannerAd.destroy()
                viewGroup.removeAllViews()
            }
            this.clear()
        }
    }

    /**
     * A null container makes this a no-op. The background color is applied in every other case,
     * and a closeIconRes of 0 means no close button, so adView is added alone.
     */
    protected open fun addBannerToViewGroup(
        adContainer: ViewGroup?,
        adView: View,
        bgColor: Int,
        closeIconRes: Int,
        padding: Int,
        callback: BannerCallback? = null
    ) {
        if (adContainer != null) {
            adContainer.setBackgroundColor(bgColor)
            if (closeIconRes != 0) {
                // Layout: closeButton + adView
                val closeLayout = createBannerContainer(adView.context, closeIconRes, padding, callback).get()
                // get() can return null if the layout was already collected; in that case adView
                // is placed without the close button.
                if (closeLayout != null) {
                    val adContentLayout = closeLayout as LinearLayout
                    // A view can have only one parent, so adView is detached first; removeAllViews
                    // clears the whole former parent, not just adView.
                    val adParentLayout = adView.parent as? ViewGroup
                    adParentLayout?.removeAllViews()

                    val adContentParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Added after the close icon, so in the vertical layout the icon sits above
                    // the banner, which takes the full width.
                    adContentLayout.addView(adView, adContentParams)

                    // Clearing first leaves the container with a single child, which replaces any
                    // earlier banner.
                    adContainer.removeAllViews()
                    adContainer.addView(adContentLayout)
                } else {
                    adContainer.removeAllViews()
                    adContainer.addView(adView)
                }
            } else {
                adContainer.removeAllViews()
                adContainer.addView(adView)
            }
        }
    }

    /**
     * Builds a vertical LinearLayout that holds only the padded close icon; callers append the
     * banner below it. The layout is returned inside a WeakReference, so the caller must take a
     * strong reference with get() right away.
     */
    protected open fun createBannerContainer(context: Context, closeIconRes: Int, padding: Int, callback: BannerCallback?): WeakReference<ViewGroup> {
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        val close = ImageView(context).apply {
            setImageResource(closeIconRes)
            setPadding(padding, padding, padding, padding)
        }
        // Layout
        content.apply {
            removeAllViews()

            // END aligns the icon to the trailing edge, for example the right side in
            // left-to-right layouts.
            val closeParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.END or Gravity.CENTER_VERTICAL }
            addView(close, closeParams)
        }

        // The clicked view is ignored; with a null callback the click does nothing.
        close.setOnClickListener { onCloseClick(callback, it) }
        return WeakReference(content)
    }

    private fun onCloseClick(callback: BannerCallback?, it: View) {
        callback?.onClose()
    }
}
