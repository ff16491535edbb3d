/*
 * Today's analysis, with a separate Analysis block for pee and for poo holding text, health state,
 * id, time, duration and count.
 */
package com.zalviren.unco.modle.etries;

/**
 * 今日解析
 */
public class TodayAnalysis {
    public static class Analysis {
        public String content;
        public int healthState;
        public String id;
        public String createtime;
        public int duration;
        public int counts;
    }

    public Analysis pee;
    public Analysis poo;
}
