/*
 * Turns RecordItem definitions into views. The two made overloads build editable RecordViews
 * chosen by showType, while madeShow rebuilds read-only ShowViews from a saved record's JSON,
 * keyed by parameter name. madeShow takes the form set from RecordSource and matches each JSON key
 * to an item by paramName, then tries the plain male set, and last falls back to a plain
 * ShowTextView. toDurationLocalItem reuses the duration question of RecordPooSource or
 * RecordPeeSource to bucket a time cost.
 */
package com.zalviren.unco.record;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalviren.unco.modle.etries.UserData;
import com.zalviren.unco.record.show.ShowImageColorView;
import com.zalviren.unco.record.show.ShowListView;
import com.zalviren.unco.record.show.ShowProgressView;
import com.zalviren.unco.record.show.ShowTextView;
import com.zalviren.unco.record.show.ShowView;
import com.zalviren.unco.record.view.ButtonsView;
import com.zalviren.unco.record.view.ColorsView;
import com.zalviren.unco.record.view.ImagesView;
import com.zalviren.unco.record.view.PopTextsView;
import com.zalviren.unco.record.view.ProgressMaxView;
import com.zalviren.unco.record.view.ProgressView;
import com.zalviren.unco.record.view.RecordView;
import com.zalviren.unco.record.view.WheelTextsView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

import static com.zalviren.unco.record.RecordItem.SHOW_BUTTON;
import static com.zalviren.unco.record.RecordItem.SHOW_COLOR;
import static com.zalviren.unco.record.RecordItem.SHOW_IMAGE;
import static com.zalviren.unco.record.RecordItem.SHOW_PROGRESS;
import static com.zalviren.unco.record.RecordItem.SHOW_PROGRESS_MAX;
import static com.zalviren.unco.record.RecordItem.SHOW_TEXT;
import static com.zalviren.unco.record.RecordItem.SHOW_WHEEL;

/**
 * 创建 view
 */
public class RecordViewFactory {

    /**
     * 创建编辑的view
     */

    public static RecordView made(RecordItem item, ViewGroup parent, LayoutInflater inflater) {
        // Maps showType to an edit view. SHOW_BUTTON and any unlisted value get ButtonsView,
        // whereas the show-side made() gives SHOW_BUTTON a ShowListView.
        RecordView view = null;
        switch (item.showType) {
            case SHOW_COLOR:
                view = new ColorsView(parent, inflater, item);
                break;
            case SHOW_IMAGE: // 带图书按钮
                view = new ImagesView(parent, inflater, item);
                break;
            case SHOW_TEXT: // 多选弹出对话选择框
                view = new PopTextsView(parent, inflater, item);
                break;
            case SHOW_WHEEL: // 弹出滚轮可选时间选择，
                view = new WheelTextsView(parent, inflater, item);
                break;
            case SHOW_PROGRESS: // 按钮
                view = new ProgressView(parent, inflater, item);
                break;
            case SHOW_PROGRESS_MAX: { // 多选按钮 各自值累加
                view = new ProgressMaxView(parent, inflater, item);
                break;
            }
            case 0:// 按钮单选
            default: // 按钮
                view = new ButtonsView(parent, inflater, item);
                break;
        }
        return view;
    }

    /**
     * Same showType mapping as the overload above, but each view also gets layoutId, except
     * WheelTextsView, which is built exactly as in the other overload.
     */
    public static RecordView made(RecordItem item, int layoutId, ViewGroup parent,
                                  LayoutInflater inflater) {
        RecordView view = null;
        switch (item.showType) {
            case SHOW_COLOR:
                view = new ColorsView(parent, layoutId, inflater, item);
                break;
            case SHOW_IMAGE: // 按钮
                view = new ImagesView(parent, layoutId, inflater, item);
                break;
            case SHOW_TEXT: // 多选弹出对话选择框 图标
                view = new PopTextsView(parent, layoutId, inflater, item);
                break;
            case SHOW_WHEEL: // 弹出滚轮可选时间选择，
                view = new WheelTextsView(parent, inflater, item);
                break;
            case SHOW_PROGRESS: // 按钮
                view = new ProgressView(parent, layoutId, inflater, item);
                break;
            case SHOW_PROGRESS_MAX: { // 多选按钮 各自值累加
                view = new ProgressMaxView(parent, layoutId, inflater, item);
                break;
            }
            case 0:// 按钮单选
            default: // 按钮
                view = new ButtonsView(parent, layoutId, inflater, item);
                break;
        }
        return view;
    }

    /**
     * @param parent
     * @param inflater
     * @param json
     * @return key record 对应
     */
    public static LinkedHashMap<String, ShowView> madeShow(int recordType, String gender,
                                                           String mode, ViewGroup parent, LayoutInflater inflater, String json) {

        // A LinkedHashMap keeps insertion order: discomforts first, specials second, then the
        // other keys in the order JSONObject.keys returns them.
        LinkedHashMap<String, ShowView> map = new LinkedHashMap<>();
        try {
            // This set's list is searched first for every remaining key; the male set is only
            // consulted for keys it lacks.
            RecordData data = RecordSource.getRecordData(recordType, gender, mode);
            RecordData maleData = null;

            // A parse failure here, or any later exception, is caught below, and the map is
            // returned holding whatever entries were added before it.
            JSONObject job = new JSONObject(json);

            if (job.has(RecordItem.ITEM_DURATION)) { // 不显示时长
                // Removed so that the key loop below never builds a view for it.
                job.remove(RecordItem.ITEM_DURATION);
            }

            if (job.has(RecordItem.ITEM_DISCOMFORTS)) { // 单独处理 discomforts
                // job.remove returns the removed value, which String.valueOf turns into text even
                // when it is a JSON array; removing it also keeps the general loop from handling
                // it a second time.
                String discomforts = String.valueOf(job.remove(RecordItem.ITEM_DISCOMFORTS));
                ShowView view = madeDiscomfort(data, parent, inflater, data.discomfort, discomforts);
                if (view != null)
                    map.put(RecordItem.ITEM_DISCOMFORTS, view);
            }

            if (job.has(RecordItem.ITEM_SPECIALS)) {// 单独处理 specials
                String specials = String.valueOf(job.remove(RecordItem.ITEM_SPECIALS));
                ShowView view = madeSpecial(data, parent, inflater, data.special, specials);
                if (view != null)
                    map.put(RecordItem.ITEM_SPECIALS, view);
            }

            // By now discomforts, specials and duration are gone from job, so only the remaining
            // answers reach this loop.
            Iterator<String> its = job.keys();
            while (its.hasNext()) { // 遍历 Json
                String value;
                // 名称 params key
                String paramName = its.next();
                value = job.getString(paramName);
                // toFiledName gives the label for a key; a null result drops the key at the next
                // check, even if a matching item exists.
                String showKey = RecordItem.toFiledName(paramName);
                boolean handled = false;
                if (showKey == null)
                    continue;

                // Only the first item with a matching paramName is used.
                for (RecordItem item : data.list) {
                    if (item.paramName.equals(paramName)) {
                        ShowView view = made(parent, inflater, item, value);
                        if (view != null)
                            map.put(paramName, view);
                        // handled is set even when made returned null for an empty value, so an
                        // empty answer shows nothing rather than dropping to the text fallback.
                        handled = true;
                        break;
                    }
                }

                if (handled) { // 已处理
                    continue;
                }
                // 按男数据 处理
                if (maleData == null) {// 取男数据
                    // This is built once per call and reused for later keys. MODE_NORMAL matches no
                    // mode check, so it yields the plain male set for the same record type, which
                    // covers keys the chosen set lacks.
                    maleData = RecordSource.getRecordData(recordType, RecordSource.GENDER_MAN, UserData.MODE_NORMAL);
                }
                // 检索
                for (RecordItem item : maleData.list) {
                    if (item.paramName.equals(paramName)) {// 可以加载布局
                        ShowView view = made(parent, inflater, item, value);
                        if (view != null)
                            map.put(paramName, view);
                        handled = true;
                        break;
                    }
                }

                if (handled) { // 已处理
                    continue;
                }

                // Reached only when neither set has the key: the label from toFiledName and the
                // value split by toArrayValue go into a plain text view.
                ShowView view = new ShowTextView(parent, inflater, showKey, toArrayValue(value));
                map.put(paramName, view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Returns null when timeCost is 0 or less. Otherwise it returns the first bucket whose key
     * is at least timeCost, for example 250 and 300 give the 300 bucket. Anything above the largest key
     * gets the last bucket. Keys must be ascending integers.
     */
    public static Item toDurationLocalItem(int recordType, int timeCost) {
        Item item = null;
        if (timeCost > 0) {
            // 时长
            RecordItem durationItem = null;
            // Both stool types pick the stool table; types 1 and 3, and any other value, use the
            // urine table.
            if (recordType == RecordSource.RECORDTYPE_RECORD_POO
                    || recordType == RecordSource.RECORDTYPE_SUPPLEMENT_POO) { // 大便
                durationItem = RecordPooSource.getNormal_duration();
            } else { // 小便
                durationItem = RecordPeeSource.getNormal_duration();
            }

            List<Item> durations = durationItem.datas;

            for (int i = 0; i < durations.size(); i++) {
                Item duration = durations.get(i);
                int time = Integer.parseInt(duration.key);
                if (time >= timeCost) {
                    item = duration;
                    break;
                }
            }

            if (item == null) {
                // This get needs at least one entry; an empty table would make the index -1 and
                // throw IndexOutOfBoundsException.
                item = durations.get(durations.size() - 1);// 默认取最后一个
            }
        }

        return item;
    }

    private static ShowView madeDiscomfort(RecordData data, ViewGroup parent, LayoutInflater inflater,
                                           RecordItem recordItem, String discomforts) {
        // Returns null when the chosen RecordData has no item in its discomfort field, and
        // madeShow then adds no entry for that key.
        return recordItem == null ? null : new ShowListView(parent, inflater, recordItem, discomforts);
    }

    private static ShowView madeSpecial(RecordData data, ViewGroup parent, LayoutInflater inflater,
                                        RecordItem recordItem, String specials) {
        // Mirrors madeDiscomfort for the special field.
        return recordItem == null ? null : new ShowListView(parent, inflater, recordItem, specials);
    }

    /**
     * A value starting with "[" is read as a JSON array of strings, so ["a","b"] gives {"a","b"};
     * anything else, or an array Gson cannot parse, becomes a one-element array of the raw text,
     * so "abc" gives {"abc"}. Leading spaces are not trimmed, so " [..." counts as plain text.
     */
    private static String[] toArrayValue(String s) {
        String[] ss;
        if (s.startsWith("[")) {
            try {
                Gson gson = new Gson();
                ss = gson.fromJson(s, String[].class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                ss = new String[]{s};
            }
        } else {
            ss = new String[]{s};
        }
        return ss;
    }

    /**
     * @param parent
     * @param inflater
     * @param recordItem
     * @param value
     * @return 如果值为空，不添加到列表上
     */
    private static ShowView made(ViewGroup parent, LayoutInflater inflater, RecordItem recordItem, String value) {
        // Null, empty and the empty JSON array "[]" produce no view, which madeShow reads as
        // nothing to show.
        if (TextUtils.isEmpty(value) || "[]".equals(value)) {
            return null;
        }
        ShowView view = null;
        // SHOW_WHEEL has no case here and gets a ShowTextView.
        switch (recordItem.showType) {
            case 0:// 按钮单选
            default: // 按钮
                view = new ShowTextView(parent, inflater, recordItem, value);
                break;
            // Color and image questions share ShowImageColorView, text and button questions share
            // ShowListView, and both progress kinds share ShowProgressView.
            case SHOW_COLOR:
            case SHOW_IMAGE: // 按钮
                view = new ShowImageColorView(parent, inflater, recordItem, value);
                break;
            case SHOW_TEXT: // 多选弹出对话选择框
            case SHOW_BUTTON: { // 多选按钮
                view = new ShowListView(parent, inflater, recordItem, value);
                break;
            }
            case SHOW_PROGRESS: // 按钮
            case SHOW_PROGRESS_MAX: // 多选按钮 各自值累加
                view = new ShowProgressView(parent, inflater, recordItem, value);
                break;
        }
        return view;
    }

}
