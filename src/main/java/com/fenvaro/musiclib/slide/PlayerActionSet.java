/*
 * Selects the broadcast action strings for one of several music players, chosen by a key such as
 * "musicPlayer_7". All fields are static, so building an instance rewrites the values every reader
 * in the process sees, and the instance itself carries nothing. Each apply method assigns only
 * some of the fields, and those it skips keep whatever an earlier construction left there.
 */
package com.fenvaro.musiclib.slide;

// Broadcast action names of the selected player
public class PlayerActionSet {
    /**
     * Last key passed to the constructor, stored even when it matches no case.
     */
    private static String currentKey = "";
    public static String togglePlayAction = "";
    public static String progressAction = "";
    public static String nextAction = "";
    public static String previousAction = "";
    public static String metaChangedAction = "";
    public static String favoriteAction = "";
    /**
     * Not assigned for musicPlayer_1, so that key leaves the value from any earlier construction.
     */
    public static String notificationAction = "";
    /**
     * lockLyricsAction and replaceLyricAction are set only by the musicPlayer_7 and musicPlayer_9
     * branches.
     */
    public static String lockLyricsAction = "";
    public static String replaceLyricAction = "";
    public static String changeModeAction = "";
    /**
     * serviceMsgAction, pauseAction and isPlayingAction are set only by the musicPlayer_7 branch.
     * For example, building musicPlayer_7 and then musicPlayer_2 leaves these three holding player
     * 7's values.
     */
    public static String serviceMsgAction = "";
    public static String pauseAction = "";
    public static String isPlayingAction = "";

    public PlayerActionSet(String musicPlayerKey) {
        currentKey = musicPlayerKey;

        // A String switch compares with equals, so the key must match exactly, including case. A
        // null key throws NullPointerException here.
        switch (currentKey) {
            case "musicPlayer_1":
                applyPlayer1Actions();
                break;

            case "musicPlayer_2":
                applyPlayer2Actions();
                break;
            case "musicPlayer_3":
                applyPlayer3Actions();
                break;
            case "musicPlayer_4":
                applyPlayer4Actions();
                break;
            case "musicPlayer_5":
                applyPlayer5Actions();
                break;
            case "musicPlayer_6":
                applyPlayer6Actions();
                break;
            case "musicPlayer_7":
                applyPlayer7Actions();
                break;
            case "musicPlayer_8":
                applyPlayer8Actions();
                break;
            case "musicPlayer_9":
                applyPlayer9Actions();
                break;

            // An unknown key changes only currentKey; every action field keeps its previous or
            // initial value.
            default:
                break;
        }
    }

    /**
     * Assigns eight fields: toggle, progress, next, previous, meta-changed, favorite, notification
     * and change-mode. The lyric, service-message, pause and playing-state fields are left alone.
     */
    private void applyPlayer8Actions() {
        togglePlayAction = "kx.music.equalizer.player.setVirtualizerLevel.play";
        progressAction = "kx.music.equalizer.player";
        nextAction = "kx.music.equalizer.player.musicservicecommand.next";
        previousAction = "kx.music.equalizer.player.musicservicecommand.previous";
        metaChangedAction = "kx.music.equalizer.player.musicservicecommand.notify";
        favoriteAction = "kx.music.equalizer.player.musicservicecommand.favoritechanged";
        notificationAction = "";
        changeModeAction = "";
    }

    /**
     * Assigns the same eight fields as musicPlayer_8, with values identical to the musicPlayer_3,
     * _4 and _6 branches.
     */
    private void applyPlayer5Actions() {
        togglePlayAction = "";
        progressAction = "";
        nextAction = " ";
        previousAction = "";
        metaChangedAction = "";
        favoriteAction = "";
        notificationAction = "";
        changeModeAction = "";
    }

    private void applyPlayer4Actions() {
        togglePlayAction = "";
        progressAction = "";
        nextAction = " ";
        previousAction = "";
        metaChangedAction = "";
        favoriteAction = "";
        notificationAction = "";
        changeModeAction = "";
    }

    /**
     * Assigns ten fields, all except serviceMsgAction, pauseAction and isPlayingAction.
     */
    private void applyPlayer9Actions() {
        togglePlayAction = "com.example.music.library.action.TOGGLE_PLAY";
        progressAction = "com.example.music.library.action.UPDATE_PLAY_PROGRESS";
        nextAction = "com.example.music.library.action.NEXT";
        previousAction = "com.example.music.library.action.PREVIOUS";
        metaChangedAction = "com.example.music.library.action.UPDATE_PLAY_PROGRESS";
        favoriteAction = "com.example.music.library.action.ADD_FAVORITE_ACTION";
        notificationAction = "com.example.music.library.action.UPDATE_NOTIFICATION";
        lockLyricsAction = "com.example.music.library.action.LOCK_LYRICS";
        replaceLyricAction = "com.example.music.library.action.REPLACE_LYRIC";
        changeModeAction = "com.example.music.library.action.CHANGE_MODE";
    }

    /**
     * Assigns seven fields; unlike the other partial branches, it also leaves notificationAction
     * as it was.
     */
    private void applyPlayer1Actions() {
        togglePlayAction = "";
        progressAction = "";
        nextAction = " ";
        previousAction = "";
        metaChangedAction = "";
        favoriteAction = "";
        changeModeAction = "";
    }

    /**
     * The only branch that writes all thirteen action fields, so selecting it replaces the whole
     * shared set.
     */
    private void applyPlayer7Actions() {
        togglePlayAction = "com.naman14.timber.togglepause";
        progressAction = "com.naman14.timber.play.progress";
        nextAction = "com.naman14.timber.next";
        previousAction = "com.naman14.timber.previous";
        metaChangedAction = "com.naman14.timber.metachanged";
        favoriteAction = "com.naman14.timber.favorite";
        notificationAction = "notify_notification";
        lockLyricsAction = "com.naman14.timber.playlistchanged";
        replaceLyricAction = "com.naman14.timber.update.replace_lyric_action";
        changeModeAction = "com.naman14.timber.change.mode";
        serviceMsgAction = "com.naman14.timber.update.service.msg";
        pauseAction = "com.naman14.timber.pause";
        isPlayingAction = "com.naman14.timber.isPlaying";
    }

    private void applyPlayer6Actions() {
        togglePlayAction = "";
        progressAction = "";
        nextAction = " ";
        previousAction = "";
        metaChangedAction = "";
        favoriteAction = "";
        notificationAction = "";
        changeModeAction = "";
    }

    private void applyPlayer3Actions() {
        togglePlayAction = "";
        progressAction = "";
        nextAction = " ";
        previousAction = "";
        metaChangedAction = "";
        favoriteAction = "";
        notificationAction = "";
        changeModeAction = "";
    }

    /**
     * Assigns the same eight fields as musicPlayer_8 and leaves the lyric, service-message, pause
     * and playing-state fields untouched.
     */
    private void applyPlayer2Actions() {
        togglePlayAction = "music.player.material.design.visualizer.action.TOGGLE_PLAY";
        progressAction = "music.player.material.design.visualizer.action.UPDATE_PLAY_PROGRESS";
        nextAction = "music.player.material.design.visualizer.action.NEXT";
        previousAction = "music.player.material.design.visualizer.action.PREVIOUS";
        metaChangedAction = "music.player.material.design.visualizer.action.UPDATE_LISTVIEW";
        favoriteAction = "music.player.material.design.visualizer.action.ADDTO_FRAVORITE";
        notificationAction = "music.player.material.design.visualizer.action.UPDATE_NOTIFICATION_FAVORITE_ICON";
        changeModeAction = "";
    }
}
