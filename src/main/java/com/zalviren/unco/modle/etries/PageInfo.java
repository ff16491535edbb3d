package com.zalviren.unco.modle.etries;

public class PageInfo {
    public int count; // 总记录数
    public int size; // 每页记录数
    public int current; // 当前页
}
