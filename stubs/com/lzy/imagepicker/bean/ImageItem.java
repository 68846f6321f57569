// Stands in for the image picker library's bean of one picked image
// (com.lzy.imagepicker.bean.ImageItem).
package com.lzy.imagepicker.bean;

/** One picked image. */
public class ImageItem {
    /** The image file's path. */
    public String path;
}
