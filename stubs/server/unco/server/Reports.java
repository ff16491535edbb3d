/*
 * Stand-in for the app's own HTTP API (the phr analysis service), which can't be had here: the day's analysis
 * and advice, the day's statistics and the week's report, computed from the stored pee/poo records.
 * Statistics and week reports are plain JSON that the report pages print:
 *   statistics {type, date, counts, averageDuration, records:[{id, time "HH:mm", duration, volume, speed, colors..}],
 *               distribution:{colors:{id:n}, shapes:{..}, ..}}
 *   week (per type) {type, year, week, start, end, counts, averageDuration,
 *               days:[{date, weekday, counts, averageDuration}] x7, distribution:{..}}
 */
package unco.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class Reports {

    /** The record fields that hold lists of option ids. */
    static final String[] LISTS = {"colors", "shapes", "feels", "smells", "specials", "discomforts", "mums",
            "shapeColors"};
    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** Advice rules: any of the option ids recorded that day -> the advice sentence. */
    private static final String[][] RULES = {
            {"1304", "尿色偏深，可能饮水不足，请适当多喝水。"},
            {"1305,1306,1310,1311", "尿液发红，可能有血尿，建议尽快到医院检查。"},
            {"1307,1308", "尿色呈茶水色或酱油色，请及时就医。"},
            {"1309,1312,1103", "尿色或性状异常，可能与饮食、药物或感染有关，如持续出现请就医。"},
            {"1402,1403,1404,1405,1406,1502,1504,1508", "排尿不畅，如反复出现，建议到泌尿外科检查。"},
            {"1503,1507,1201,1205", "有尿痛、烧灼感或发热等情况，可能存在尿路感染，请多喝水并及时就医。"},
            {"1505,1506", "有尿急或憋不住的情况，请避免憋尿，少喝咖啡和浓茶。"},
            {"1603,1604,1605,1606", "尿液有异常气味，建议检查血糖和尿常规。"},
            {"1702,1703,1704,1705,2702,2703,2704,2705", "造口周围皮肤异常，请注意清洁护理并咨询医生。"},
            {"2305,2306,2102,2103,2106,2814,2815", "大便发黑或带血，建议尽快到医院检查。"},
            {"2307,2806", "大便呈灰白色，请注意肝胆健康，及时就医。"},
            {"2405,2505,2816", "大便干硬、排便费力，可能有便秘，请多吃蔬菜水果、多喝水。"},
            {"2407,2409,2107,2808,2809,2817", "大便呈水样，注意腹泻，及时补充水分和电解质。"},
            {"2403,2101", "大便变细，如持续出现，建议做肠道检查。"},
            {"2502,2503,2504", "有排便不尽或肛门疼痛，请避免久坐久蹲。"},
    };

    static JsonObject analysis(String type, String date, List<JsonObject> recs) {
        if (recs.isEmpty()) {
            return null;
        }
        Set<String> ids = new LinkedHashSet<>();
        boolean none = false;
        for (JsonObject r : recs) {
            for (String k : LISTS) {
                if (r.has(k) && r.get(k).isJsonArray()) {
                    for (JsonElement e : r.getAsJsonArray(k)) {
                        ids.add(e.getAsString());
                    }
                }
            }
            none |= r.has("volume") && r.get("volume").getAsDouble() == 0 && !r.has("shapeColors");
        }
        List<String> advice = new ArrayList<>();
        for (String[] rule : RULES) {
            for (String id : rule[0].split(",")) {
                if (ids.contains(id)) {
                    advice.add(rule[1]);
                    break;
                }
            }
        }
        if (none) {
            advice.add(type.equals("pee") ? "有尿不出的情况，如伴腹胀请及时就医。" : "有拉不出的情况，请多活动、多喝水。");
        }
        int n = recs.size();
        if (type.equals("pee") && n > 8) {
            advice.add("今日排尿" + n + "次，次数偏多，注意是否饮水过多或有尿频。");
        } else if (type.equals("poo") && n > 3) {
            advice.add("今日排便" + n + "次，次数偏多，注意饮食卫生。");
        }
        String content = advice.isEmpty()
                ? "今日" + (type.equals("pee") ? "尿尿" : "便便") + "记录未见明显异常，请继续保持良好的饮食和作息习惯。"
                : String.join("\n", advice);
        return Api.obj("id", type + "-" + date, "healthState", advice.isEmpty() ? 0 : 1, "content", content,
                "createtime", Api.now(), "duration", averageDuration(recs), "counts", n);
    }

    static JsonObject statistics(String type, String date, List<JsonObject> recs) {
        JsonArray list = new JsonArray();
        for (JsonObject r : recs) {
            JsonObject x = r.deepCopy();
            x.remove("analyzeState");
            x.addProperty("time", r.get("time").getAsString().substring(11, 16));
            list.add(x);
        }
        return Api.obj("type", type, "date", date, "counts", recs.size(), "averageDuration", averageDuration(recs),
                "records", list, "distribution", distribution(recs));
    }

    static JsonObject week(String type, int year, int week, LocalDate start, List<List<JsonObject>> days) {
        List<JsonObject> all = new ArrayList<>();
        JsonArray arr = new JsonArray();
        for (int i = 0; i < days.size(); i++) {
            arr.add(Api.obj("date", start.plusDays(i).toString(), "weekday", WEEKDAYS[i], "counts", days.get(i).size(),
                    "averageDuration", averageDuration(days.get(i))));
            all.addAll(days.get(i));
        }
        return Api.obj("type", type, "year", year, "week", week, "start", start.toString(),
                "end", start.plusDays(6).toString(), "counts", all.size(), "averageDuration", averageDuration(all),
                "days", arr, "distribution", distribution(all));
    }

    /** Average of the records' durations in seconds (records without one left out); 0 when none. */
    private static int averageDuration(List<JsonObject> recs) {
        int sum = 0, n = 0;
        for (JsonObject r : recs) {
            if (r.has("duration") && r.get("duration").getAsInt() > 0) {
                sum += r.get("duration").getAsInt();
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    /** For each list field: option id -> how many records chose it. */
    private static JsonObject distribution(List<JsonObject> recs) {
        JsonObject o = new JsonObject();
        for (String k : LISTS) {
            JsonObject counts = new JsonObject();
            for (JsonObject r : recs) {
                if (r.has(k) && r.get(k).isJsonArray()) {
                    for (JsonElement e : r.getAsJsonArray(k)) {
                        String id = e.getAsString();
                        counts.addProperty(id, counts.has(id) ? counts.get(id).getAsInt() + 1 : 1);
                    }
                }
            }
            if (counts.size() > 0) {
                o.add(k, counts);
            }
        }
        return o;
    }
}
