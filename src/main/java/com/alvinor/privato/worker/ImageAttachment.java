/*
 * Pairs a thumbnail URL with the local path of the image file it belongs to.
 */
package com.alvinor.privato.worker;

public class ImageAttachment {
    public String thumbnailUrl;
    public String filePath;

    public ImageAttachment(String thumbnailUrl, String filePath) {
        this.thumbnailUrl = thumbnailUrl;
        this.filePath = filePath;
    }
}
