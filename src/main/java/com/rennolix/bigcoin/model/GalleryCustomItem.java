/*
 * Describes a gallery picture: the path of the file, a second path in resizePath, and a selection
 * flag that starts false.
 */
package com.rennolix.bigcoin.model;

/**
 * An empty item (no sdcardPath) stands for the "add picture" slot.
 */
public class GalleryCustomItem {
    private String sdcardPath;
    private String resizePath;
    /**
     * Can change only through setIsSeleted. The "add picture" slot carries the same flag as real
     * pictures.
     */
    private boolean isSeleted;

    public String getSdcardPath() {
        return sdcardPath;
    }

    public void setSdcardPath(String sdcardPath) {
        this.sdcardPath = sdcardPath;
    }

    public String getResizePath() {
        return resizePath;
    }

    public void setResizePath(String resizePath) {
        this.resizePath = resizePath;
    }

    public boolean isSeleted() {
        return isSeleted;
    }

    public void setIsSeleted(boolean isSeleted) {
        this.isSeleted = isSeleted;
    }
}
