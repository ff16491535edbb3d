/*
 * Row of the Cache table that holds one string value per string key, along with the time it was
 * saved.
 */
package com.zalviren.unco.modle.table;

import com.shizhefei.db.annotations.Id;
import com.shizhefei.db.annotations.Table;

/**
 * 缓存: 每个key一行
 */
@Table(name = "Cache")
public class Cache {

    @Id(autoIncrement = false)
    public String key;
    public String value;
    public long saveTime; // 保存时间

    public Cache() {
    }

    public Cache(String key, String value) {
        this.key = key;
        this.value = value;
        // Set to milliseconds since the epoch at construction; the no-argument constructor leaves
        // it at 0.
        this.saveTime = System.currentTimeMillis();
    }

    public String getValue() {
        return value;
    }
}
