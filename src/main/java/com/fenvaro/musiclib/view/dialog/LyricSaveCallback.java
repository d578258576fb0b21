/*
 * Handles the buttons of a PromptDialog opened from LyricSearchDialog. On confirm it builds a
 * lyric path from the song title under LocalLyricProvider.lrcDirPath and refuses any path whose
 * canonical form falls outside that directory. It then replaces the file with an empty one, calls
 * loadAndCopyLyrics and resets the owner's lyric view. Both dialogs close afterwards, and cancel
 * closes both.
 */
package com.fenvaro.musiclib.view.dialog;

import java.io.File;
import java.io.IOException;

import com.fenvaro.musiclib.lyric.localLyric.LocalLyricProvider;
import com.fenvaro.musiclib.util.Logger;

class LyricSaveCallback implements PromptDialog.PromptListener {
    final PromptDialog fetcher;
    final LyricSearchDialog owner;

    LyricSaveCallback(LyricSearchDialog owner, PromptDialog fetcher) {
        this.owner = owner;
        this.fetcher = fetcher;
    }

    @Override
    public void onConfirm() {
        // With no song, confirm does nothing and both dialogs stay open.
        if (owner.music != null) {
            // The song title becomes the file name, so a title containing path parts can resolve
            // elsewhere; the check below catches that.
            String lyricPath = LocalLyricProvider.lrcDirPath + owner.music.getTitle() + ".lrb";
            Logger.debug("", "## path = " + lyricPath);
            // If the path leaves the lyric directory, both dialogs close without touching any
            // file.
            if (!isInsideLyricDir(new File(lyricPath))) {
                fetcher.dismiss();
                owner.dismiss();
                return;
            }
            // Replace any existing lyric file with a fresh empty one
            File oldFile = new File(lyricPath);
            if (oldFile.exists()) {
                oldFile.delete();
            } else {
                Logger.debug("", "##文件不存在！");
            }
            File newFile = new File(lyricPath);
            try {
                // If creating the file fails, the stack trace is printed and the flow carries on.
                newFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Takes the last path segment after the final '/'.
            String fileName = newFile.getAbsolutePath().substring(newFile.getAbsolutePath().lastIndexOf('/') + 1);
            LocalLyricProvider.loadAndCopyLyrics(owner.context, fileName.replace(".lrc", ""), lyricPath, owner.music.getTitle());
            if (owner.lyricListener != null) owner.lyricListener.onReset();
            fetcher.dismiss();
            owner.dismiss();
        }
    }

    @Override
    public void cancel() {
        fetcher.dismiss();
        owner.dismiss();
    }

    private static boolean isInsideLyricDir(File file) {
        try {
            String base = new File(LocalLyricProvider.lrcDirPath).getCanonicalPath();
            // The trailing separator stops a sibling directory from matching, e.g. with base
            // /a/lrc, /a/lrcx/f fails because the prefix is /a/lrc/.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            // If either path cannot be resolved, the file counts as outside and nothing is
            // written.
            return false;
        }
    }
}
