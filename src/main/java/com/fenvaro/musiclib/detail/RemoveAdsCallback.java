/*
 * Purchase callback for the remove-ads setting: once the purchase completes it takes the
 * remove-ads entry out of the "key_other" category of the open SettingFragment and stores the
 * "remove_ads" flag.
 */
package com.fenvaro.musiclib.detail;

import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.fenvaro.musiclib.model.PreferenceUtils;

import net.fenvaro.android.xmlparser.PurchaseCallback;

class RemoveAdsCallback extends PurchaseCallback {
        final SettingFragment.RemoveAdsClickListener owner;

        RemoveAdsCallback(SettingFragment.RemoveAdsClickListener removeAdsClickListener) {
            owner = removeAdsClickListener;
        }

        @Override
        public void onPurchased() {
            PreferenceCategory cat = (PreferenceCategory) owner.settingFragment.findPreference("key_other");
            Preference preference = owner.settingFragment.findPreference("key_remove_ads");
            cat.removePreference(preference);
            // SettingFragment.refreshPreferenceState reads this flag on each creation and removes
            // the entry again, so the removal lasts beyond this screen.
            PreferenceUtils.putPreference(owner.settingFragment.getActivity(), "remove_ads", true);
        }
    }
