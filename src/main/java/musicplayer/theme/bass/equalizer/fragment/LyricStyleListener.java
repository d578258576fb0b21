/*
 * Applies lyric settings from LyricSettingDialog to the owner's three lyric views. Size changes
 * are also saved under "key_desktop_lyric_size"; color changes only touch the views.
 */
package musicplayer.theme.bass.equalizer.fragment;

import com.fenvaro.musiclib.model.PreferenceUtils;

import musicplayer.theme.bass.equalizer.dialog.LyricSettingDialog;

class LyricStyleListener implements LyricSettingDialog.LyricSizeListener{
    final HomePlayFragment owner;

    LyricStyleListener(HomePlayFragment owner){
        this.owner = owner;
    }

    @Override
    public void onSizeChanged(float size) {
        owner.oneLyricView.setLyricsSize(size);
        owner.lyricView.setTextSize(size);
        owner.noLyricText.setTextSize(size);
        PreferenceUtils.putPreference(owner.getActivity(), "key_desktop_lyric_size", size);
    }

    @Override
    public void onColorChanged(int color) {
        owner.oneLyricView.setColor(color);
        owner.noLyricText.setTextColor(color);
        owner.lyricView.setColor(color);
    }
}
