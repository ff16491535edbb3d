/*
 * Serializable article summary holding id, title, outline, link URL, update time, category tags
 * and image URLs.
 */
package com.zalviren.unco.modle.etries;

import java.io.Serializable;

/**
 * 文章 vo
 */
public class Article implements Serializable {
    private static final long serialVersionUID = -8180465064175414749L;

    public String id;
    public String title;
    public String outline;
    public String url;
    public String updateTime;
    public String[] category;
    public String[] images;
}
