package musicplayer.theme.bass.equalizer.fragment;

import musicplayer.theme.bass.equalizer.view.EQRotateView;

/**
 * Mirrors the virtualizer knob's rotation and applies the matching strength.
 */
class VirtualizerRotateListener implements EQRotateView.RotateListener {

    final HomeSoundEffectFragment fragment;

    VirtualizerRotateListener(HomeSoundEffectFragment homesoundeffectfragment) {
        fragment = homesoundeffectfragment;
    }

    @Override
    public void onDegreeChanged(float degree, float fraction) {
        // The arc follows the knob even when no strength can be sent.
        fragment.virtualProgressView.setDegree(degree);
        // Strength is sent only when the service, the eq manager and effectEnabled all allow it. For
        // example, fraction = 0.25 gives 250.
        if(fragment.musicService != null && fragment.musicService.equalizer != null && fragment.effectEnabled) {
            // The knob fraction is scaled to the 0..1000 strength range
            fragment.musicService.equalizer.setVirtualizerStrength((short)(int)(1000F * fraction));
        }
    }
}
