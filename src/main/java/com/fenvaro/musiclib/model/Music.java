/*
 * Plain holder of one song. The eight-argument constructor fills the media store columns, while
 * folderPath, songPath, favorite, select, lrcId, songListID and size stay null, false or 0 until
 * their setters run. Setters store values as given and getters return them unchanged; only
 * toString combines fields.
 */
package com.fenvaro.musiclib.model;

/**
 * 歌曲实体类: one row of the media store's audio table as the library, the queue and the player use it.
 * The constructor's argument order is MusicLibraryUtils.musicColumns
 * (_ID, ALBUM_ID, ARTIST_ID, TITLE, ALBUM, ARTIST, DATA, DURATION).
 */
public class Music {

    private long id;
    private long albumId;
    private long artistId;
    private String title;
    /**
     * album is public and also has a getter and setter, so both paths change the same value.
     */
    public String album;
    private String artist;
    /** the file path (_data) */
    private String data;
    private int duration;
    /** the folder the file lies in */
    private String folderPath;
    /** the absolute file path */
    private String songPath;
    private boolean favorite;
    private boolean select;
    private long lrcId;
    private long songListID;
    private long size;

    /**
     * Leaves every field at its default, so all strings are null until set.
     */
    public Music() {
    }

    /**
     * Arguments follow the column order given above. A reordered projection would put values into
     * the wrong fields without any error, because several share a type: id, albumId and artistId
     * are all long, and title, album, artist and data are all String.
     */
    public Music(long id, long albumId, long artistId, String title, String album, String artist, String data, int duration) {
        this.id = id;
        this.albumId = albumId;
        this.artistId = artistId;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.data = data;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFolderPath() {
        return folderPath;
    }

    /**
     * folderPath is independent of data and songPath, so setting one does not update the others.
     */
    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getSongPath() {
        return songPath;
    }

    /**
     * setSolderPath is the only setter of songPath, and nothing here fills songPath from data.
     */
    public void setSolderPath(String songPath) {
        this.songPath = songPath;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public long getLrcId() {
        return lrcId;
    }

    public void setLrcId(long lrcId) {
        this.lrcId = lrcId;
    }

    public long getSongListID() {
        return songListID;
    }

    public void setSongListID(long songListID) {
        this.songListID = songListID;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        // Includes id, title, artist, album, data, duration and favorite. albumId, artistId, both
        // paths, select, lrcId, songListID and size are left out.
        return "Music{id=" + id + ", title='" + title + "', artist='" + artist + "', album='" + album
                + "', data='" + data + "', duration=" + duration + ", favorite=" + favorite + "}";
    }
}
