/*
 * One record with its time, duration, volume, speed and lists of observed attributes, plus helpers
 * for reading the analysis state and a short clock time.
 */
package com.zalviren.unco.modle.etries;

import java.util.ArrayList;

public class RecordData {
    public String id;
    public String time;
    public int duration;  // 次、秒
    public int analyzeState;
    public double volume;
    public double speed;

    // 属性
    public ArrayList<String> discomforts;//尿道不适
    public ArrayList<String> mums;//尿色浑浊
    public ArrayList<String> colors;//尿液颜色
    public ArrayList<String> specials;//有无特殊
    public ArrayList<String> shapes;//大便形态
    public ArrayList<String> smells;//有无腥臭
    public ArrayList<String> shapeColors;//大便颜色
    public ArrayList<String> feels;//排便感觉

    /**
     * Only analyzeState 1 counts as analyzed; any other value, including the default 0, reads as
     * not analyzed.
     */
    public boolean hasAnalyze() {
        return analyzeState == 1;
    }

    public String getSimpleTime() {
        // A null time, or one under 16 characters, is returned unchanged, which keeps the
        // substring below from throwing.
        if (time == null || time.length() < 16) {
            return time;
        }
        // For a time laid out as yyyy-MM-dd HH:mm:ss, characters 11 to 15 give just HH:mm.
        return time.substring(11, 16);
    }
}
