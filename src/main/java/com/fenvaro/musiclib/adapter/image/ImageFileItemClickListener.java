/*
 * Sends a tap on a file row to the adapter's listener, using the position captured when the row
 * was bound. It does nothing while the listener is null.
 */
package com.fenvaro.musiclib.adapter.image;

import android.view.View;

class ImageFileItemClickListener implements View.OnClickListener
{
    final ImageFileAdapter outer;
    
    final int position;
    
    ImageFileItemClickListener(final ImageFileAdapter imageFileAdapter, final int position) {
        this.outer = imageFileAdapter;
        this.position = position;
    }
    
    @Override
    public void onClick(final View view) {
        if (this.outer.listener != null) {
            this.outer.listener.onItemClick(this.position);
        }
    }
}
