/*
 * Describes one audio file by its path, file name, title and track length, and derives the
 * containing folder whenever the path is set.
 */
package com.fenvaro.musiclib.model.entity;

import java.io.File;

/**
 * 文件信息实体类
 */
public class FileInfo {

    public String filePath;//文件（歌曲）路径
    public String folderPath;//歌曲所在文件夹路径
    public String fileName;//文件（歌曲）名称
    public String title;//歌曲名称

    public int trackLength;//歌曲时长


    public String getTitle() {
        return title;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public int getTrackLength() {
        return trackLength;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFilePath(String filePath) {
        // A null path is ignored, so filePath and folderPath keep their old values. For
        // /music/a.mp3 the folder becomes the absolute form of /music. A bare name with no parent
        // leaves folderPath as it was.
        if(filePath == null) return;
        this.filePath = filePath;
        File file = new File(filePath);
        if(file.getParentFile() != null){
            folderPath = file.getParentFile().getAbsolutePath();
        }
    }
}
