/*
 * Picks the form definition for a record from its type, the user's mode and gender, delegating to
 * RecordPeeSource or RecordPooSource.
 */
package com.zalviren.unco.record;

import com.zalviren.unco.modle.etries.UserData;

/**
 * 记录数据源
 */
public class RecordSource {

    public static final String GENDER_WOMAN = "女";
    public static final String GENDER_MAN = "男";

    /**
     * Types 1 and 3 select urine sets; getRecordData treats every other value, including unknown
     * ones, as stool.
     */
    public static final int RECORDTYPE_SUPPLEMENT_PEE = 1; // 补录小便
    public static final int RECORDTYPE_SUPPLEMENT_POO = 2; // 补录大便

    public static final int RECORDTYPE_RECORD_PEE = 3; // 小便
    public static final int RECORDTYPE_RECORD_POO = 4; // 大便

    /**
     * Mode is compared with equals on the constant, so a null or unrecognised mode falls through
     * to the normal branch; gender matters only for normal urine, where anything but GENDER_MAN,
     * null included, gives the female set. For stool, bladder-fistula and catheter modes both give
     * the normal male set.
     */
    public static RecordData getRecordData(int recordType, String gender, String mode) {
        RecordData data = null;
        if (recordType == RECORDTYPE_SUPPLEMENT_PEE || recordType == RECORDTYPE_RECORD_PEE) {// 小便
            if (UserData.MODE_BABY.equals(mode)) { // 婴儿
                data = RecordPeeSource.getMale_Baby();
            } else if (UserData.MODE_BLADDERFISTULA.equals(mode)) {// 关瘘
                data = RecordPeeSource.getMale_BladderFistula();
            } else if (UserData.MODE_CATHETER.equals(mode)) {// 留置尿管
                data = RecordPeeSource.getMale_Catheter();
            } else {
                if(GENDER_MAN.equals(gender)) // 普通
                    data = RecordPeeSource.getMale_Normal();
                else
                    data = RecordPeeSource.getFemale_Normal();
            }
        } else {// 大便
            if (UserData.MODE_BABY.equals(mode)) { // 婴儿
                data = RecordPooSource.getMale_Baby();
            } else if (UserData.MODE_BLADDERFISTULA.equals(mode)) {// 关瘘
                data = RecordPooSource.getMale_Normal();
            } else if (UserData.MODE_CATHETER.equals(mode)) {// 留置尿管
                data = RecordPooSource.getMale_Normal();
            } else if (UserData.MODE_INTESTINEFISTULA.equals(mode)) {// 剖腹关瘘
                data = RecordPooSource.getMale_IntestineFistula();
            } else { // 普通
                data = RecordPooSource.getMale_Normal();
            }
        }
        return data;
    }
}
