/*
 * Forwards a tap on an image row to the adapter's listener with the position captured at bind
 * time, and does nothing while no listener is set.
 */
package com.fenvaro.musiclib.adapter.image;

import android.view.View;

class ImageClickListener implements View.OnClickListener
{
    final ImageAdapter outer;
    
    final int position;
    
    ImageClickListener(final ImageAdapter imageAdapter, final int position) {
        outer = imageAdapter;
        this.position = position;
    }
    
    @Override
    public void onClick(final View view) {
        if (outer.listener != null) {
            outer.listener.onItemClick(position);
        }
    }
}
