/*
 * Describes one recordable field: its parameter key, field name, display style (SHOW_*), and
 * choice mode (CHOOSE_*). It also holds either a list of Items or progress settings. The
 * constructors are private and reached through three factories. made builds list-based items,
 * madeProgress builds a three-level SHOW_PROGRESS item, and madeMaxProgress builds a numeric
 * SHOW_PROGRESS_MAX item. Both progress factories fix chooseType to CHOOSE_SINGLE and leave datas
 * null. toFiledName turns an ITEM_* key into its Chinese display label.
 */
package com.zalviren.unco.record;

import java.util.List;

public class RecordItem {

    /**
     * Starts at -1, and no constructor or factory here changes it.
     */
    public int defaultIndex = -1;

    /**
     * The paramName keys that toFiledName recognises.
     */
    public static final String ITEM_SPECIALS = "specials";
    public static final String ITEM_DISCOMFORTS = "discomforts";
    public static final String ITEM_DURATION = "duration";
    public static final String ITEM_VOLUME = "volume";
    public static final String ITEM_COLORS = "colors";
    public static final String ITEM_SHAPES = "shapes";
    public static final String ITEM_SHAPECOLORS = "shapeColors";
    public static final String ITEM_FEELS = "feels";
    public static final String ITEM_SMELLS = "smells";
    public static final String ITEM_MUMS = "mums";

    /**
     * Allowed values for chooseType.
     */
    public static final int CHOOSE_NONE = 0;
    public static final int CHOOSE_SINGLE = 1;
    public static final int CHOOSE_MULTIPLE = 2;

    /**
     * Allowed values for showType. The two progress values are set by the progress constructors,
     * and the others come through made.
     */
    public static final int SHOW_COLOR = 1;
    public static final int SHOW_IMAGE = 2;
    public static final int SHOW_BUTTON = 3;
    public static final int SHOW_TEXT = 4;
    public static final int SHOW_WHEEL = 5;
    public static final int SHOW_PROGRESS = 6;
    public static final int SHOW_PROGRESS_MAX = 7;

    /**
     * Filled only by madeProgress; null for other items.
     */
    public String progress1Level;
    public String progress2Level;
    public String progress3Level;
    public String progressNoneText;

    /**
     * progressUnit and progressMax are set only by madeMaxProgress.
     */
    public String progressUnit;

    public String paramName;
    public String fieldName;
    public int chooseType;
    public List<Item> datas;

    /**
     * Defaults to 1, and no constructor sets it.
     */
    public int column = 1;

    public int progressMax;

    public int showType;

    /**
     * The given list reference is stored as is, so later changes to that list show through this
     * item.
     */
    private RecordItem(int showType, int chooseType, String paramName, String fieldName, List<Item> datas) {
        this.paramName = paramName;
        this.fieldName = fieldName;
        this.chooseType = chooseType;
        this.datas = datas;
        this.showType = showType;
    }

    private RecordItem(String paramName, String fieldName, int progressMax, String progressUnit) {
        this.paramName = paramName;
        this.fieldName = fieldName;
        showType = SHOW_PROGRESS_MAX;
        chooseType = CHOOSE_SINGLE;
        this.progressMax = progressMax;
        this.progressUnit = progressUnit;
    }

    private RecordItem(String paramName, String fieldName, String progress1Level, String progress2Level,
                       String progress3Level, String progressNoneText) {
        this.paramName = paramName;
        this.fieldName = fieldName;
        showType = SHOW_PROGRESS;
        chooseType = CHOOSE_SINGLE;
        this.progress1Level = progress1Level;
        this.progress2Level = progress2Level;
        this.progress3Level = progress3Level;
        this.progressNoneText = progressNoneText;
    }

    public static RecordItem made(int showType, int chooseType, String paramName, String fieldName,
                                  List<Item> datas) {
        return new RecordItem(showType, chooseType, paramName, fieldName, datas);
    }

    public static RecordItem madeProgress(String paramName, String fieldName, String progress1Level,
                                          String progress2Level, String progress3Level, String noneText) {
        return new RecordItem(paramName, fieldName, progress1Level, progress2Level, progress3Level, noneText);
    }

    public static RecordItem madeMaxProgress(String paramName, String fieldName, int progressMax, String progressUnit) {
        return new RecordItem(paramName, fieldName, progressMax, progressUnit);
    }

    /**
     * The conditions are checked in order, and the first matching key returns its label.
     * ITEM_SHAPECOLORS returns a combined shape-and-colour label joined by a comma. A null or
     * unknown paramName matches none of the equals checks and returns null.
     */
    public static String toFiledName(String paramName) {
        return ITEM_SPECIALS.equals(paramName) ? "特殊类型" : ITEM_DISCOMFORTS.equals(paramName) ? "其它不适"
                : ITEM_DURATION.equals(paramName) ? "时长" : ITEM_VOLUME.equals(paramName) ? "排量"
                : ITEM_COLORS.equals(paramName) ? "颜色" : ITEM_SHAPES.equals(paramName) ? "形状"
                : ITEM_FEELS.equals(paramName) ? "感觉" : ITEM_SMELLS.equals(paramName) ? "气味"
                : ITEM_MUMS.equals(paramName) ? "造口周围" : ITEM_SHAPECOLORS.equals(paramName) ? "形状,颜色" : null;
    }

}
