/*
 * Passes a tap on a zoom image to the pager's listener with the page position fixed at creation
 * and the owner's currentView as it stands at tap time.
 */
package musicplayer.theme.bass.equalizer.adapter;

import com.fenvaro.musiclib.view.ZoomImageView;

class ZoomListener implements ZoomImageView.ZoomImageViewListener {
    final ZoomPagerAdapter owner;
    final int position;

    ZoomListener(ZoomPagerAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onTapped() {
        if (owner.listener != null) {
            owner.listener.onImageClick(position, owner.currentView);
        }
    }
}
