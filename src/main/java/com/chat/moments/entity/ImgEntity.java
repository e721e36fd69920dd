package com.chat.moments.entity;

/**
 * A picture cell of the publish grid. fileType 0 is the add cell; key names its upload.
 */
public class ImgEntity {
    public String key;
    public String path;
    public String url;
    public int fileType;
    public int progress;
    public int uploadStatus;
}
