/*
 * Drawer toggle for the main activity. Opening the drawer shows the promotion entry, a count badge
 * and a marquee icon matching its state. Closing it updates the promotion view's highlight and the
 * floating switch.
 */
package musicplayer.theme.bass.equalizer.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import musicplayer.theme.bass.equalizer.R;

import net.fenvaro.android.xmlparser.AdsHelper;
import net.fenvaro.android.xmlparser.view.PromotionView;

class MainDrawerToggle extends ActionBarDrawerToggle {
    final MainActivity activity;
    final PromotionView callback;

    MainDrawerToggle(MainActivity activity, Activity hostActivity, DrawerLayout drawerLayout, int openDescRes, int closeDescRes, PromotionView listener) {
        super(hostActivity, drawerLayout, openDescRes, closeDescRes);
        this.activity = activity;
        callback = listener;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        AdsHelper.showPromotion(activity, activity.promotionLayout, activity.promotionIcon, activity.promotionText);
        // 更新抽屉图标
        if (!AdsHelper.isPromotionHidden() && AdsHelper.getPromotionCount() > 0) {
            // Reached only when promotions are not hidden and the count is positive; a count of 3
            // shows as the text "3".
            activity.badgeText.setText(AdsHelper.getPromotionCount() + "");
            activity.badgeText.setVisibility(View.VISIBLE);
        } else {
            activity.badgeText.setVisibility(View.GONE);
        }
        // The icon is re-read from marqueeEnabled on every open, so a change made while the drawer
        // was closed appears on the next open.
        if (activity.marqueeEnabled)
            activity.marqueeItem.setIcon(R.drawable.sidebar_marquee);
        else
            activity.marqueeItem.setIcon(R.drawable.sidebar_marquee_dot);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // The promotion view stays highlighted while AdsHelper reports the promotion as not yet
        // viewed.
        callback.setHighlighted(!AdsHelper.isPromotionViewed((Context) activity));
        activity.refreshFloatingSwitch();
    }
}
