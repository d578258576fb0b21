package musicplayer.theme.bass.equalizer.fragment;

import androidx.palette.graphics.Palette;

import com.fenvaro.musiclib.util.Logger;

/**
 * Sets coverIndex from the dominant swatch of the result, or -1 when there is none. The effect is
 * reapplied only while the owner is visible and has an effectController.
 */
class PaletteCallback implements Palette.PaletteAsyncListener {
    final HomePlayFragment owner;

    PaletteCallback(HomePlayFragment owner){
        this.owner = owner;
    }
    @Override
    public void onGenerated(Palette palette) {
        Palette.Swatch swatch = palette.getDominantSwatch();
        Logger.error("HomePlayFragment", "nsc mRendererUtils="
                + owner.effectController + " swatch ="+ swatch);
        if (swatch != null) {
            owner.coverIndex = swatch.getRgb();
        } else {
            owner.coverIndex = -1;
        }
        if(owner.fragmentVisible && owner.effectController != null) {
            Logger.debug("", "##type="+owner.effectType);
            owner.effectController.applyRenderer(owner.visualizer, owner.effectType, owner.coverIndex, owner.lyricIndex);
        }
    }
}
