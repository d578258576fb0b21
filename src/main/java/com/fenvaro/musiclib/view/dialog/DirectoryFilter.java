/*
 * A FileFilter that accepts an entry only when it is a directory, so any listing built with it
 * shows folders alone.
 */
package com.fenvaro.musiclib.view.dialog;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter implements FileFilter {
    final StorageBrowserDialog owner;

    DirectoryFilter(StorageBrowserDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
