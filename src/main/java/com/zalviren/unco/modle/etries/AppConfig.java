/*
 * App configuration: dic maps each dictionary category to its list of KeyValue options, and
 * ArticleCategoryConfig lists article categories as id and name pairs. The string constants are
 * category names that can be looked up in dic.
 */
package com.zalviren.unco.modle.etries;

import java.util.List;
import java.util.Map;

/**
 * App配置信息
 */
public class AppConfig {

    // 痿部位
    public final static String PARTS = "Parts";
    // 麻醉方式
    public final static String NARCOSIS = "Narcosis";
    // 治疗方式
    public final static String FISTULA_CURE = "FistulaCure";
    // 病因
    public final static String BLADDER_FISTULA_REASON = "BladderFistulaReason";
    public final static String INTESTINE_FISTULA_REASON = "IntestineFistulaReason";

    public Map<String, List<KeyValue>> dic;

    public List<IdName> ArticleCategoryConfig;
}
