/*
 * A LibraryDetailFragment detach callback, holding a PlaylistFragment, whose onDetach does
 * nothing.
 */
package com.fenvaro.musiclib.detail;

class EmptyCallback implements LibraryDetailFragment.DetachCallback {

    final PlaylistFragment owner;

    EmptyCallback(PlaylistFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDetach() {
        //empty
    }
}
