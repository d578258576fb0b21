/*
 * Sizes the cover and play icon once the play icon container has been laid out, then starts the
 * visualizer effect. Sizes come from the screen width and are capped by the container height. The
 * result is kept in the owner's lyricIndex, which is passed to applyRenderer here and again by
 * PaletteCallback.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.view.ViewTreeObserver;

import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.SystemUiUtils;

class AlbumLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final HomePlayFragment owner;

    AlbumLayoutListener(HomePlayFragment owner){
        this.owner = owner;
    }
    @Override
    public void onGlobalLayout() {
        // Removed first so the sizing runs only once, on the first layout pass where the container
        // height is known.
        owner.playIconContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int rlHeight = owner.playIconContainer.getHeight();

        float screenWidth =  SystemUiUtils.getScreenWidth(owner.getActivity());


        int albumIconSize = (int) (0.68f*screenWidth);
        int albumIconRealSize = (int) (screenWidth*0.7f);

        owner.lyricIndex = albumIconSize;
        Logger.debug(AlbumLayoutListener.class.getSimpleName(),"##albumIconRealSize="+owner.lyricIndex+" rlHeight="+rlHeight);
        // Example: width 1080 and height 900 give cover 734 (under 792) and play icon 756 (under
        // 810), and lyricIndex ends at 756. Height 700 caps them at 616 and 630, so lyricIndex
        // becomes 630 and then 648.
        owner.setViewSize(owner.coverView,albumIconSize < rlHeight * 0.88f ? albumIconSize : rlHeight * 0.88f);
        owner.setViewSize(owner.playIcon,albumIconRealSize < rlHeight * 0.90f ? albumIconRealSize : rlHeight * 0.90f);
        if (albumIconRealSize > rlHeight * 0.90f) {
            owner.lyricIndex = (int) (rlHeight * 0.90f);
        }
        owner.lyricIndex = (int) (owner.lyricIndex*1.03f);
        Logger.debug("","##onGlobalLayout="+owner.lyricIndex);
        try {
            // Failures in reading the stored effect type or in applying it are only logged.
            owner.effectType = (int) PreferenceUtils.getPreference(owner.getActivity(),
                    "key_play_effect", 0);
            owner.effectController.applyRenderer(owner.visualizer, owner.effectType, owner.coverIndex, owner.lyricIndex);
        } catch (Throwable t) {
            Logger.debug("","Error##"+t.getMessage());
        }
    }
}
