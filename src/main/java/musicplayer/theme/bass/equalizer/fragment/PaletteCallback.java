package musicplayer.theme.bass.equalizer.fragment;

import com.fenvaro.musiclib.util.Logger;

/**
 * Sets coverIndex from b() on the result, or -1 when b() returns null. The effect is reapplied
 * only while the owner is visible and has an effectController.
 */
class PaletteCallback implements b.i.a.e_2.c_2 {
    final HomePlayFragment owner;

    PaletteCallback(HomePlayFragment owner){
        this.owner = owner;
    }
    @Override
    public void a(b.i.a.e_2 palette) {
        b.i.a.e_2.d_2 swatch = palette.b();
        Logger.error("HomePlayFragment", "nsc mRendererUtils="
                + owner.effectController + " swatch ="+ swatch);
        if (swatch != null) {
            owner.coverIndex = swatch.d();
        } else {
            owner.coverIndex = -1;
        }
        if(owner.fragmentVisible && owner.effectController != null) {
            Logger.debug("", "##type="+owner.effectType);
            owner.effectController.applyEffect(owner.visualizer, owner.effectType, owner.coverIndex, owner.lyricIndex);
        }
    }
}
