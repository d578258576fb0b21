/*
 * After a remove-ads purchase succeeds, hides the main banner, saves the remove_ads preference as
 * true and hides the drawer's remove-ads menu item.
 */
package musicplayer.theme.bass.equalizer.activity;

import android.view.View;

import com.fenvaro.musiclib.model.PreferenceUtils;

import musicplayer.theme.bass.equalizer.R;

import net.fenvaro.android.xmlparser.PurchaseCallback;

class RemoveAdsCallback extends PurchaseCallback {
    final MainActivity.DrawerItemListener listener;

    RemoveAdsCallback(MainActivity.DrawerItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPurchased() {
        listener.activity.bannerAdLayout.setVisibility(View.GONE);
        // Only this preference outlasts the activity; the two view changes apply to the current
        // screen alone.
        PreferenceUtils.putPreference(listener.activity, "remove_ads", true);
        listener.activity.navigationView.getMenu().findItem(R.id.slide_remove_ads).setVisible(false);
    }
}
