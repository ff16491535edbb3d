/*
 * Builds the stool-record form definitions: the three public getters each assemble a RecordData
 * for one case (normal, intestine fistula, baby), and the package-level getters each build one
 * RecordItem question with its coded choices. Every getter makes new lists and Items on each call,
 * so no two calls share them. RecordSource picks which public getter to call from the user's mode.
 * RecordViewFactory.madeShow matches saved answers against the returned items by paramName, and
 * toDurationLocalItem reuses getNormal_duration to map a measured time onto a duration choice.
 */
package com.zalviren.unco.record;

import java.util.ArrayList;
import java.util.List;

import static com.zalviren.unco.record.RecordItem.CHOOSE_MULTIPLE;
import static com.zalviren.unco.record.RecordItem.CHOOSE_SINGLE;
import static com.zalviren.unco.record.RecordItem.SHOW_BUTTON;
import static com.zalviren.unco.record.RecordItem.SHOW_COLOR;
import static com.zalviren.unco.record.RecordItem.SHOW_IMAGE;
import static com.zalviren.unco.record.RecordItem.SHOW_TEXT;
import static com.zalviren.unco.record.RecordItem.SHOW_WHEEL;

/**
 * Package-private, so only code in com.zalviren.unco.record, such as RecordSource and
 * RecordViewFactory, calls it.
 */
class RecordPooSource {

    // 男 大便
    public static RecordData getMale_Normal() {
        // Special, discomfort and duration go into their own fields rather than the list, and
        // madeShow reads discomforts and specials from those fields; the list holds volume, color,
        // shape, feel and smell in that order.
        RecordData data = new RecordData();
        data.special = getNormal_Special();
        data.discomfort = getNormal_discomfort();
        data.duration = getNormal_duration();

        data.list = new ArrayList<RecordItem>();
        data.list.add(getNormal_volume()); // 排量
        data.list.add(getNormal_color()); // 颜色
        data.list.add(getNormal_shape()); // 形态
        data.list.add(getNormal_feel()); // 感觉
        data.list.add(getNormal_smell()); // 气味

        return data;
    }

    /**
     * 男 剖腹造瘘
     */
    public static RecordData getMale_IntestineFistula() {

        // Only list is assigned here, so special, discomfort and duration are left as the new
        // RecordData has them; the discomfort question sits in the list instead, shown as buttons,
        // beside the fistula shape and 造口周围 questions.
        RecordData data = new RecordData();
        data.list = new ArrayList<RecordItem>();
        data.list.add(getNormal_volume()); // 排量
        data.list.add(getNormal_color()); // 颜色
        data.list.add(getIntestineFistula_shape()); // 形态
        data.list.add(getIntestineFistula_mum()); // 造口周围
        data.list.add(getIntestineFistula_discomfort()); // 其他不适

        return data;
    }

    /**
     * 男女 宝贝
     */
    public static RecordData getMale_Baby() {
        // Only duration is assigned as a field; the baby discomfort question and the combined
        // shape-and-color question both go into the list.
        RecordData data = new RecordData();
        data.duration = getNormal_duration();
        data.list = new ArrayList<RecordItem>();
        data.list.add(getBaby_shapColor()); // 形态 颜色
        data.list.add(getBaby_discomfort());// 其他不适

        return data;
    }

    // region 通用

    // 大便 特殊便便
    static RecordItem getNormal_Special() {
        // Each item getter follows this order: create the empty list, pass it to RecordItem.made,
        // then add the choices to that same list object.
        List<Item> datas = new ArrayList<Item>();
        RecordItem recordItem = RecordItem.made(SHOW_IMAGE, CHOOSE_MULTIPLE, "specials", "特殊便便",
                datas);
        recordItem.column = 3;
        // Seven choices coded 2101 to 2107; 果酱样便 and 米泔样便 reappear in the baby list under other
        // codes (2815, 2817), so a code is only meaningful together with its question.
        datas.add(new Item("2101", "变扁或变细",  "special_1"));
        datas.add(new Item("2102", "脓血便",  "special_2"));
        datas.add(new Item("2103", "大便表面带血", "special_3"));
        datas.add(new Item("2104", "大便有沟槽",  "special_4"));
        datas.add(new Item("2105", "粘液便" ,  "special_5"));
        datas.add(new Item("2106", "果酱样便" ,  "special_6"));
        datas.add(new Item("2107", "米泔样便" , "special_7"));
        return recordItem;
    }

    // 大便 其他不适
    static RecordItem getNormal_discomfort() {
        List<Item> datas = new ArrayList<Item>();
        RecordItem recordItem = RecordItem.made(SHOW_TEXT, CHOOSE_MULTIPLE, "discomforts", "其他不适",
                datas);
        recordItem.column = 2;
        datas.add(new Item("2201", "呕血"));
        datas.add(new Item("2202", "上腹痛"));
        datas.add(new Item("2203", "下腹痛"));
        datas.add(new Item("2204", "腹胀"));
        datas.add(new Item("2205", "恶心"));
        datas.add(new Item("2206", "恶心呕吐"));
        datas.add(new Item("2207", "反酸"));
        datas.add(new Item("2208", "嗳气"));
        datas.add(new Item("2209", "发热"));
        return recordItem;
    }


    // 剖腹关瘘
    static RecordItem getIntestineFistula_discomfort() {
        List<Item> datas = new ArrayList<Item>();
        RecordItem recordItem = RecordItem.made(SHOW_BUTTON, CHOOSE_MULTIPLE, "discomforts", "其他不适",
                datas);
        // Shares codes 2204, 2205, 2206 and 2209 and their labels with getNormal_discomfort, and
        // adds 2211 in place of 2202 and 2203.
        datas.add(new Item("2211", "腹痛"));
        datas.add(new Item("2204", "腹胀"));
        datas.add(new Item("2205", "恶心"));
        datas.add(new Item("2206", "恶心呕吐"));
        datas.add(new Item("2209", "发热"));
        return recordItem;
    }

    // 婴儿
    static RecordItem getBaby_discomfort() {
        List<Item> datas = new ArrayList<Item>();
        RecordItem recordItem = RecordItem.made(SHOW_BUTTON, CHOOSE_MULTIPLE, "discomforts", "其他不适",
                datas);
        // 2209 is the same fever code as in the other discomfort lists; 2210 appears only here.
        datas.add(new Item("2209", "发热"));
        datas.add(new Item("2210", "异常哭闹"));
        return recordItem;
    }

    // endregion

    // 时长
    static RecordItem getNormal_duration() {
        List<Item> datas = new ArrayList<Item>();
        RecordItem recordItem = RecordItem.made(SHOW_WHEEL, CHOOSE_SINGLE, "duration", "时长", datas);
        // Index 0 points at the first entry added below, the 180 key.
        recordItem.defaultIndex = 0;
        // Keys must stay integer strings in ascending order. toDurationLocalItem parses each one
        // with Integer.parseInt and takes the first key at or above the measured seconds. For
        // example, 250 gives 300 (3~5分钟) and exactly 180 gives 180. Anything above 600 gets the
        // last entry, whether below 900 or above it.
        datas.add(new Item("180", "180", "3分钟内"));
        datas.add(new Item("300", "300", "3~5分钟"));
        datas.add(new Item("600", "600", "5~10分钟"));
        datas.add(new Item("900", "900", ">10分钟"));
        return recordItem;
    }

    // 排量
    static RecordItem getNormal_volume() {
        // Built through RecordItem.madeProgress instead of an Item list, the only question in this
        // class made that way; the four strings after the title are passed in the order given.
        return RecordItem.madeProgress("volume", "排量", "少", "中", "多", "拉不出");
    }

    // 颜色
    static RecordItem getNormal_color() {
        List<Item> datas = new ArrayList<Item>();
        RecordItem recordItem = RecordItem.made(SHOW_COLOR, CHOOSE_SINGLE, "colors", "颜色", datas);
        // Each third argument is a hex RGB colour string, one per choice, coded 2301 to 2307.
        datas.add(new Item("2301", "黄色", "#d6b417"));
        datas.add(new Item("2302", "黄褐色", "#a96b32"));
        datas.add(new Item("2303", "褐色", "#6e433b"));
        datas.add(new Item("2304", "绿色", "#075a03"));
        datas.add(new Item("2305", "黑色", "#000000"));
        datas.add(new Item("2306", "红色", "#8b0909"));
        datas.add(new Item("2307", "灰色", "#c6c6c6"));
        return recordItem;
    }

    // 形态
    static RecordItem getNormal_shape() {
        List<Item> datas = new ArrayList<Item>();
        RecordItem recordItem = RecordItem.made(SHOW_IMAGE, CHOOSE_SINGLE, "shapes", "形态", datas);
        // Codes 2401 to 2407; getIntestineFistula_shape uses the same paramName "shapes" but
        // continues at 2408, so a saved shape code never collides between the two sets.
        datas.add(new Item("2401", "最优型", "xt1"));
        datas.add(new Item("2402", "香蕉型", "xt2"));
        datas.add(new Item("2403", "细长型", "xt3"));
        datas.add(new Item("2404", "粘稠型", "xt4"));
        datas.add(new Item("2405", "硬梆梆型", "xt5"));
        datas.add(new Item("2406", "软硬掺杂型", "xt6"));
        datas.add(new Item("2407", "水液型", "xt7"));
        return recordItem;
    }

    // 剖腹关瘘
    static RecordItem getIntestineFistula_shape() {
        List<Item> datas = new ArrayList<Item>();
        RecordItem recordItem = RecordItem.made(SHOW_IMAGE, CHOOSE_SINGLE, "shapes", "形态", datas);
        datas.add(new Item("2408", "不成形(粘稠)", "intestinefistula_shap_1"));
        datas.add(new Item("2409", "水液形", "intestinefistula_shap_2"));
        datas.add(new Item("2410", "成形", "intestinefistula_shap_3"));
        return recordItem;
    }


    // 婴儿  形态颜色
    static RecordItem getBaby_shapColor() {
        List<Item> datas = new ArrayList<Item>();
        // The paramName "shapeColors" matches neither "shapes" nor "colors", so in madeShow a
        // saved shapeColors answer is found only in this baby set; the male fallback set has no
        // such item and would leave it to the plain text view.
        RecordItem recordItem = RecordItem.made(SHOW_IMAGE, CHOOSE_SINGLE, "shapeColors", "形态,颜色", datas);
        recordItem.column = 4;
        datas.add(new Item("2801", "墨绿色粘稠", "shapecolor_1"));
        datas.add(new Item("2802", "黄绿色粘稠", "shapecolor_2"));
        datas.add(new Item("2803", "金黄色软糊状", "shapecolor_3"));
        datas.add(new Item("2804", "土黄色硬膏状", "shapecolor_4"));
        datas.add(new Item("2805", "黄褐色糊状", "shapecolor_5"));
        datas.add(new Item("2806", "灰白色", "shapecolor_6"));
        datas.add(new Item("2807", "豆腐渣状(黄绿色稀便)", "shapecolor_7"));
        datas.add(new Item("2808", "蛋花汤样", "shapecolor_8"));
        datas.add(new Item("2809", "绿色稀便", "shapecolor_9"));
        datas.add(new Item("2810", "泡沫状", "shapecolor_10"));
        datas.add(new Item("2811", "臭鸡蛋味便", "shapecolor_11"));
        datas.add(new Item("2812", "油性大便", "shapecolor_12"));
        datas.add(new Item("2813", "水便分离", "shapecolor_13"));
        datas.add(new Item("2814", "血便", "shapecolor_14"));
        datas.add(new Item("2815", "果酱样便", "shapecolor_15"));
        datas.add(new Item("2816", "羊粪状", "shapecolor_16"));
        datas.add(new Item("2817", "米泔样便", "shapecolor_17"));
        return recordItem;
    }

    // 剖腹关瘘
    static RecordItem getIntestineFistula_mum() {
        List<Item> datas = new ArrayList<Item>();
        // Multiple choice shown as buttons, with codes 2701 to 2705.
        RecordItem recordItem = RecordItem.made(SHOW_BUTTON, CHOOSE_MULTIPLE, "mums", "造口周围", datas);
        datas.add(new Item("2701", "干净"));
        datas.add(new Item("2702", "渗出"));
        datas.add(new Item("2703", "红肿"));
        datas.add(new Item("2704", "破溃"));
        datas.add(new Item("2705", "皮疹"));
        return recordItem;
    }


    // 感觉
    static RecordItem getNormal_feel() {
        List<Item> datas = new ArrayList<Item>();
        // Multiple choice shown as buttons, with codes 2501 to 2506.
        RecordItem recordItem = RecordItem.made(SHOW_BUTTON, CHOOSE_MULTIPLE, "feels", "感觉", datas);
        datas.add(new Item("2501", "顺畅"));
        datas.add(new Item("2502", "排便不尽感"));
        datas.add(new Item("2503", "里急后重"));
        datas.add(new Item("2504", "肛门疼痛"));
        datas.add(new Item("2505", "大便费力"));
        datas.add(new Item("2506", "肛门瘙痒"));
        return recordItem;
    }

    // 气味
    static RecordItem getNormal_smell() {
        List<Item> datas = new ArrayList<Item>();
        RecordItem recordItem = RecordItem.made(SHOW_IMAGE, CHOOSE_SINGLE, "smells", "气味", datas);
        datas.add(new Item("2601", "正常微臭", "icon_qw_1"));
        datas.add(new Item("2602", "恶臭味", "icon_qw_3"));
        datas.add(new Item("2603", "腥臭味", "icon_qw_5"));
        return recordItem;
    }
}
