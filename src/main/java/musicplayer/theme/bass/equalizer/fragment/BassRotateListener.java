package musicplayer.theme.bass.equalizer.fragment;

import musicplayer.theme.bass.equalizer.view.EQRotateView;

/**
 * Mirrors the bass knob's rotation and applies the matching strength.
 */
class BassRotateListener implements EQRotateView.RotateListener {

    final HomeSoundEffectFragment fragment;

    BassRotateListener(HomeSoundEffectFragment homesoundeffectfragment) {
        fragment = homesoundeffectfragment;
    }

    @Override
    public void onDegreeChanged(float degree, float fraction) {
        // The arc follows the knob even when no strength can be sent.
        fragment.bassProgressView.setDegree(degree);
        // Strength is sent only when the service, the eq manager and bassEnabled all allow it. For
        // example, fraction = 0.5 gives 500.
        if(fragment.musicService != null && fragment.musicService.equalizer != null && fragment.bassEnabled) {
            // The knob fraction is scaled to the 0..1000 strength range
            fragment.musicService.equalizer.setBassStrength((int)(short)(int)(1000F * fraction));
        }
    }
}
