/*
 * Builds the option definitions for a urine record form, one RecordData per profile: normal male,
 * normal female, male with catheter, male with bladder fistula, and baby. Each public factory
 * creates a new RecordData, fills some of its special, discomfort and duration slots, and appends
 * RecordItem sections to its list in display order. Each helper makes one section, either a
 * progress item through madeProgress or madeMaxProgress, or a list of Item choices through
 * RecordItem.made with a display style and a choice mode. Nothing is cached, so every call returns
 * fresh objects.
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

class RecordPeeSource {

    /**
     * Full male set: special, discomfort and duration slots, plus six list sections in the order
     * volume, color, shape, feel, smell, speed.
     */
    public static RecordData getMale_Normal() {
        RecordData recordData = new RecordData();
        recordData.special = getNormal_Special();
        recordData.discomfort = getNormal_discomfort();
        recordData.duration = getNormal_duration();
        recordData.list = new ArrayList<>();
        recordData.list.add(getNormal_volume());
        recordData.list.add(getNormal_color());
        recordData.list.add(getNormal_shape());
        recordData.list.add(getNormal_feel());
        recordData.list.add(getNormal_smell());
        recordData.list.add(getNormal_speed());
        return recordData;
    }

    /**
     * Same layout as the male set except the shape and feel sections, which use the female helpers
     * with fewer choices but the same codes.
     */
    public static RecordData getFemale_Normal() {
        RecordData recordData = new RecordData();
        recordData.special = getNormal_Special();
        recordData.discomfort = getNormal_discomfort();
        recordData.duration = getNormal_duration();
        recordData.list = new ArrayList<>();
        recordData.list.add(getNormal_volume());
        recordData.list.add(getNormal_color());
        recordData.list.add(getFemale_shape());
        recordData.list.add(getFemale_feel());
        recordData.list.add(getNormal_smell());
        recordData.list.add(getNormal_speed());
        return recordData;
    }

    /**
     * Leaves special, discomfort and duration unset and holds only two sections; volume here is an
     * absolute amount rather than a level scale.
     */
    public static RecordData getMale_Catheter() {
        RecordData recordData = new RecordData();
        recordData.list = new ArrayList<>();
        recordData.list.add(getCatheter_volume());
        recordData.list.add(getCatheter_color());
        return recordData;
    }

    /**
     * Shares the catheter volume section; its color list uses code 1310 where the catheter list
     * has 1311, and an extra section records the skin around the stoma.
     */
    public static RecordData getMale_BladderFistula() {
        RecordData recordData = new RecordData();
        recordData.list = new ArrayList<>();
        recordData.list.add(getCatheter_volume());
        recordData.list.add(getBladderFistula_color());
        recordData.list.add(getBladderFistula_mum());
        return recordData;
    }

    /**
     * Keeps the duration wheel and the leveled volume but has no special or discomfort slot, and
     * uses a reduced color list.
     */
    public static RecordData getMale_Baby() {
        RecordData recordData = new RecordData();
        recordData.duration = getNormal_duration();
        recordData.list = new ArrayList<>();
        recordData.list.add(getNormal_volume());
        recordData.list.add(getBaby_color());
        return recordData;
    }

    static RecordItem getNormal_Special() {
        List<Item> datas = new ArrayList<>();
        RecordItem recordItem = RecordItem.made(
                SHOW_IMAGE, CHOOSE_MULTIPLE, "specials", "特殊尿尿", datas);
        // Only this section and the discomfort list set column; every other section keeps the
        // default RecordItem gives it.
        recordItem.column = 3;
        // With SHOW_IMAGE, the third argument is an image name.
        datas.add(new Item("1101", "有泡沫久不消失", "special_pee_1"));
        datas.add(new Item("1102", "有泡沫短暂消失", "special_pee_2"));
        datas.add(new Item("1103", "混浊尿", "special_pee_3"));
        return recordItem;
    }

    static RecordItem getNormal_discomfort() {
        List<Item> datas = new ArrayList<>();
        RecordItem recordItem = RecordItem.made(
                SHOW_TEXT, CHOOSE_MULTIPLE, "discomforts", "其他不适", datas);
        recordItem.column = 2;
        // The two-argument Item carries only a code and a label, which fits the SHOW_TEXT style.
        datas.add(new Item("1201", "尿道口分泌物"));
        datas.add(new Item("1202", "腰痛"));
        datas.add(new Item("1203", "小腹坠胀"));
        datas.add(new Item("1204", "腰酸"));
        datas.add(new Item("1205", "发热"));
        datas.add(new Item("1206", "会阴疼痛"));
        datas.add(new Item("1207", "腰骶部疼痛"));
        datas.add(new Item("1208", "耻骨上区疼痛不适"));
        return recordItem;
    }

    /**
     * Values are seconds: from 5 to 60 the step is 5, then 10 up to 120, then two coarse buckets,
     * 180 and 240, whose labels read as ranges (2 to 3 minutes, over 3 minutes).
     */
    static RecordItem getNormal_duration() {
        List<Item> datas = new ArrayList<>();
        RecordItem recordItem = RecordItem.made(
                SHOW_WHEEL, CHOOSE_SINGLE, "duration", "时长", datas);
        // This is a zero-based index into datas, so 4 selects the fifth entry, value "25",
        // labelled 25 seconds.
        recordItem.defaultIndex = 4;
        // The code and the value are the same string of seconds, and the third argument is the
        // label shown on the wheel.
        datas.add(new Item("5", "5", "5秒"));
        datas.add(new Item("10", "10", "10秒"));
        datas.add(new Item("15", "15", "15秒"));
        datas.add(new Item("20", "20", "20秒"));
        datas.add(new Item("25", "25", "25秒"));
        datas.add(new Item("30", "30", "30秒"));
        datas.add(new Item("35", "35", "35秒"));
        datas.add(new Item("40", "40", "40秒"));
        datas.add(new Item("45", "45", "45秒"));
        datas.add(new Item("50", "50", "50秒"));
        datas.add(new Item("55", "55", "55秒"));
        datas.add(new Item("60", "60", "1分钟"));
        datas.add(new Item("70", "70", "1分10秒"));
        datas.add(new Item("80", "80", "1分20秒"));
        datas.add(new Item("90", "90", "1分30秒"));
        datas.add(new Item("100", "100", "1分40秒"));
        datas.add(new Item("110", "110", "1分50秒"));
        datas.add(new Item("120", "120", "2分钟"));
        datas.add(new Item("180", "180", "2~3分钟"));
        datas.add(new Item("240", "240", "3分钟以上"));
        return recordItem;
    }

    static RecordItem getNormal_volume() {
        // Takes four labels: little, medium, much, and a fourth for being unable to pass urine.
        // The speed section passes null in that fourth slot.
        return RecordItem.madeProgress("volume", "尿量", "少", "中", "多", "尿不出");
    }

    static RecordItem getCatheter_volume() {
        // With 1000 and unit "ml", the catheter and fistula profiles record millilitres rather
        // than levels.
        return RecordItem.madeMaxProgress("volume", "尿量", 1000, "ml");
    }

    static RecordItem getNormal_color() {
        List<Item> datas = new ArrayList<>();
        RecordItem recordItem = RecordItem.made(
                SHOW_COLOR, CHOOSE_SINGLE, "colors", "颜色", datas);
        // The third argument is a hex RGB swatch. Codes run from 1301 to 1309 and then jump to
        // 1312, because 1310 and 1311 appear only in the fistula and catheter lists, so each code
        // keeps one meaning across profiles.
        datas.add(new Item("1301", "无色透明", "#f4f4f4"));
        datas.add(new Item("1302", "浅黄色", "#eeefa6"));
        datas.add(new Item("1303", "黄色", "#f4e06e"));
        datas.add(new Item("1304", "深黄色", "#e8c833"));
        datas.add(new Item("1305", "洗肉水色", "#f89c8a"));
        datas.add(new Item("1306", "红色", "#f34d4d"));
        datas.add(new Item("1307", "茶水色", "#9b4114"));
        datas.add(new Item("1308", "酱油色", "#5b1c0a"));
        datas.add(new Item("1309", "绿蓝色", "#baecdb"));
        datas.add(new Item("1312", "白色", "#ffffff"));
        return recordItem;
    }

    static RecordItem getBaby_color() {
        List<Item> datas = new ArrayList<>();
        RecordItem recordItem = RecordItem.made(
                SHOW_COLOR, CHOOSE_SINGLE, "colors", "颜色", datas);
        // A subset of the normal colors with the same codes and swatches; it leaves out 1305 and
        // 1307 to 1312.
        datas.add(new Item("1301", "无色透明", "#f4f4f4"));
        datas.add(new Item("1302", "浅黄色", "#eeefa6"));
        datas.add(new Item("1303", "黄色", "#f4e06e"));
        datas.add(new Item("1304", "深黄色", "#e8c833"));
        datas.add(new Item("1306", "红色", "#f34d4d"));
        return recordItem;
    }

    static RecordItem getCatheter_color() {
        List<Item> datas = new ArrayList<>();
        RecordItem recordItem = RecordItem.made(
                SHOW_COLOR, CHOOSE_SINGLE, "colors", "颜色", datas);
        datas.add(new Item("1301", "无色透明", "#f4f4f4"));
        datas.add(new Item("1302", "浅黄色", "#edefa6"));
        datas.add(new Item("1303", "黄色", "#f4e06e"));
        datas.add(new Item("1304", "深黄色", "#e8c833"));
        // Light red 1311 sits before red 1306, so the list runs from pale to dark rather than by
        // code number.
        datas.add(new Item("1311", "淡红色", "#f9c0c0"));
        datas.add(new Item("1306", "红色", "#f34d4d"));
        datas.add(new Item("1307", "茶水色", "#9b4114"));
        return recordItem;
    }

    static RecordItem getBladderFistula_color() {
        List<Item> datas = new ArrayList<>();
        RecordItem recordItem = RecordItem.made(
                SHOW_COLOR, CHOOSE_SINGLE, "colors", "颜色", datas);
        datas.add(new Item("1301", "无色透明", "#f4f4f4"));
        datas.add(new Item("1302", "浅黄色", "#edefa6"));
        datas.add(new Item("1303", "黄色", "#f4e06e"));
        datas.add(new Item("1304", "深黄色", "#e8c833"));
        // 1310 is light red, possibly turbid, and shares its swatch with the catheter list's 1311.
        datas.add(new Item("1310", "淡红色或伴混浊", "#f9c0c0"));
        datas.add(new Item("1306", "红色", "#f34d4d"));
        datas.add(new Item("1307", "茶水色", "#9b4114"));
        return recordItem;
    }

    static RecordItem getNormal_shape() {
        List<Item> datas = new ArrayList<>();
        RecordItem recordItem = RecordItem.made(
                SHOW_IMAGE, CHOOSE_MULTIPLE, "shapes", "形态", datas);
        // Display order differs from code order: 1404 and 1405 come before 1402. Image names
        // follow display position, so each code's picture is fixed by this pairing and not by its
        // number.
        datas.add(new Item("1401", "尿线正常", "pee_shap_1"));
        datas.add(new Item("1404", "尿线无力", "pee_shap_2"));
        datas.add(new Item("1405", "尿尿滴沥", "pee_shap_3"));
        datas.add(new Item("1402", "尿线分叉", "pee_shap_4"));
        datas.add(new Item("1406", "射程短", "pee_shap_5"));
        datas.add(new Item("1403", "尿流中断", "pee_shap_6"));
        return recordItem;
    }

    static RecordItem getFemale_shape() {
        List<Item> datas = new ArrayList<>();
        RecordItem recordItem = RecordItem.made(
                SHOW_IMAGE, CHOOSE_MULTIPLE, "shapes", "形态", datas);
        // Keeps 1401, 1402 and 1403 with the same image names as the male list, so a stored code
        // maps to the same picture in both profiles.
        datas.add(new Item("1401", "尿线正常", "pee_shap_1"));
        datas.add(new Item("1402", "尿线分叉", "pee_shap_4"));
        datas.add(new Item("1403", "尿流中断", "pee_shap_6"));
        return recordItem;
    }

    static RecordItem getNormal_feel() {
        List<Item> datas = new ArrayList<>();
        RecordItem recordItem = RecordItem.made(
                SHOW_BUTTON, CHOOSE_MULTIPLE, "feels", "感觉", datas);
        // This is multiple choice, so smooth (1501) can be selected together with symptom entries,
        // and nothing here makes it exclusive.
        datas.add(new Item("1501", "顺畅"));
        datas.add(new Item("1502", "尿不尽感"));
        datas.add(new Item("1503", "烧灼感"));
        datas.add(new Item("1504", "排尿困难"));
        datas.add(new Item("1505", "憋不住"));
        datas.add(new Item("1506", "尿急"));
        datas.add(new Item("1507", "尿痛"));
        datas.add(new Item("1508", "排尿等待"));
        return recordItem;
    }

    static RecordItem getFemale_feel() {
        List<Item> datas = new ArrayList<>();
        RecordItem recordItem = RecordItem.made(
                SHOW_BUTTON, CHOOSE_MULTIPLE, "feels", "感觉", datas);
        // The male feel list without 1508, hesitancy.
        datas.add(new Item("1501", "顺畅"));
        datas.add(new Item("1502", "尿不尽感"));
        datas.add(new Item("1503", "烧灼感"));
        datas.add(new Item("1504", "排尿困难"));
        datas.add(new Item("1505", "憋不住"));
        datas.add(new Item("1506", "尿急"));
        datas.add(new Item("1507", "尿痛"));
        return recordItem;
    }

    static RecordItem getNormal_smell() {
        List<Item> datas = new ArrayList<>();
        // Unlike feel, smell is single choice, so only one odor can be recorded.
        RecordItem recordItem = RecordItem.made(
                SHOW_BUTTON, CHOOSE_SINGLE, "smells", "气味", datas);
        datas.add(new Item("1601", "无异味"));
        datas.add(new Item("1602", "氨味"));
        datas.add(new Item("1603", "腐臭味"));
        datas.add(new Item("1604", "烂苹果样气味"));
        datas.add(new Item("1605", "鼠臭味"));
        datas.add(new Item("1606", "大蒜臭味"));
        return recordItem;
    }

    static RecordItem getNormal_speed() {
        // Takes three levels, fast, medium and slow, and passes null where volume passes a fourth
        // label.
        return RecordItem.madeProgress("speed", "速度", "快", "中", "慢", null);
    }

    static RecordItem getBladderFistula_mum() {
        List<Item> datas = new ArrayList<>();
        // Multiple choice, so clean (1701) can be selected alongside the other findings.
        RecordItem recordItem = RecordItem.made(
                SHOW_BUTTON, CHOOSE_MULTIPLE, "mums", "造口周围", datas);
        datas.add(new Item("1701", "干净"));
        datas.add(new Item("1702", "渗出"));
        datas.add(new Item("1703", "红肿"));
        datas.add(new Item("1704", "破溃"));
        datas.add(new Item("1705", "皮疹"));
        return recordItem;
    }
}
