/*
 * Records one folder offered for scanning: its name, its path, the number of audio files in it and
 * whether the user has selected it.
 */
package com.fenvaro.musiclib.model.entity;

/**
 * 扫描文件夹设置实体类
 */
public class ScanFolder {

    private String folderName;//文件夹名称
    private String folderPath;//文件夹路径
    /**
     * Stays zero until setFolderCount runs; nothing here keeps it in step with the folder's actual
     * contents.
     */
    private int folderCount;//文件夹下音频文件的数量

    private boolean selected;//是否被选中

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public String toString() {
        // The output is labelled ScanData and the flag isSelect, names that differ from the class
        // and the field, so text searches in logs must use these labels.
        return "ScanData{" +
                "folderName='" + folderName + '\'' +
                ", folderPath='" + folderPath + '\'' +
                ", folderCount=" + folderCount +
                ", isSelect=" + selected +
                '}';
    }

    public int getFolderCount() {
        return folderCount;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setFolderCount(int folderCount) {
        this.folderCount = folderCount;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
