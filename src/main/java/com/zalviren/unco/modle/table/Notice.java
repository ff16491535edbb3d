/*
 * Message entity stored in the Notice table through the shizhefei db annotations and Serializable
 * so it can be passed between components. nid is the primary key and is supplied by the caller
 * rather than generated, and time carries a unique constraint. The nested HashMapColumnConverter
 * stores the params map as JSON text using Gson and reads it back.
 */
package com.zalviren.unco.modle.table;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.shizhefei.db.annotations.Id;
import com.shizhefei.db.annotations.Table;
import com.shizhefei.db.annotations.Unique;
import com.shizhefei.db.converters.DBType;
import com.shizhefei.db.converters.IColumnConverter;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 消息
 */
@Table(name = "Notice")
public class Notice implements Serializable{
    private static final long serialVersionUID = 1L;

    public static final int TYPE_WEB = 1; // 网页
    public static final int TYPE_INFO = 2; // 正文
    public static final int TYPE_REPORT = 3; // 报告

    /**
     * With autoIncrement off, nid must be set before the row is saved.
     */
    @Id(autoIncrement = false)
    public int nid; // 消息id
    public String pushId; //推送id, as message
    public String title;
    public String summary;
    public int type;
    public HashMap<String, String> params;
    public boolean isRead; // 是否已读
    public long updateTime; // 更新时间
    @Unique
    public String time; // 2015-04 、2015 等等


    public static class HashMapColumnConverter implements IColumnConverter {

        @Override
        public Object toSqlValue(Object javaValue) {
            // A null map is stored as SQL null rather than as a JSON "null" string.
            if (javaValue != null) {
                return new Gson().toJson(javaValue);
            }
            return null;
        }

        @Override
        public Object toJavaValue(Object sqlValue) {
            if (sqlValue != null) {
                try {
                    // The TypeToken keeps the generic type, so Gson builds a HashMap of String to
                    // String instead of a map of untyped values.
                    Type type = new TypeToken<HashMap<String, String>>() {
                    }.getType();
                    return new Gson().fromJson(String.valueOf(sqlValue), type);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public DBType getDBType() {
            return DBType.TEXT;
        }
    }
}
