/*
 * Bundles the songs and playlists found by a search in two lists that are created once in the
 * constructor and never replaced.
 */
package com.fenvaro.musiclib.model.entity;

import com.fenvaro.musiclib.model.Music;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {

    private List<Music> songs;
    private List<Playlist> playlists;


    public SearchResult() {
        this.playlists = new ArrayList<>();
        this.songs = new ArrayList<>();
    }

    public List<Music> getSongs() {
        return songs;
    }

    public List<Playlist> getPlaylists() {
        return playlists;
    }

    /**
     * Copies the given items into the existing list instead of keeping the caller's list, so a
     * list obtained earlier from getSongs shows the new contents. A null argument just empties it.
     */
    public void setSongs(List<Music> songs) {
        this.songs.clear();
        if(songs != null)  this.songs.addAll(songs);
    }

    public void setPlaylists(List<Playlist> playlists) {
        this.playlists.clear();
        if(playlists != null) this.playlists.addAll(playlists);
    }

}
