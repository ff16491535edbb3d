/*
 * A disease detail entry: id, name, creation time and page URL.
 */
package com.zalviren.unco.modle.etries;

/**
 * 疾病详情
 */
public class Disease {

    public String id;
    public String name;
    public String createTime;
    public String url;
}
