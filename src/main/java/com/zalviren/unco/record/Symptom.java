/*
 * Plain holder for one symptom entry, every field kept as a string.
 */
package com.zalviren.unco.record;

/**
 * 症状
 */
public class Symptom {
    public String id; //id
    public String name;
    public String recordType;
    public String gender;
    public String createTime;
}
