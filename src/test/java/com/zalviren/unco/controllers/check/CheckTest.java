package com.zalviren.unco.controllers.check;

import static com.zalviren.unco.Screen.next;
import static com.zalviren.unco.Screen.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.shizhefei.mvc.IDataAdapter;
import com.zalviren.unco.R;
import com.zalviren.unco.Screen;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.controllers.main.MainActivity;
import com.zalviren.unco.modle.etries.Disease;
import com.zalviren.unco.record.Symptom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The self-check tab: symptoms by gender and type, the disease filter, the disease search; a disease opens its page. */
@RunWith(RobolectricTestRunner.class)
public class CheckTest {

    static {
        Screen.api();
    }

    /** The names the list shows (its adapter's data: symptoms or diseases). */
    @SuppressWarnings("unchecked")
    static String names(RecyclerView rv) {
        // Works only for adapters holding Symptom or Disease; any other item type fails the
        // Disease cast. An empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (Object o : ((IDataAdapter<List<?>>) rv.getAdapter()).getData()) {
            sb.append(o instanceof Symptom ? ((Symptom) o).name : ((Disease) o).name).append(' ');
        }
        // trim drops the trailing space, so two items read "A B".
        return sb.toString().trim();
    }

    /** The self-check tab of the main screen, for a logged-in user. */
    static View checkTab(String phone) throws Exception {
        Screen.login(phone, "Normal", "男");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_indicator)).getChildAt(2).performClick();
        Screen.waitFor("the self-check tab", () -> main.findViewById(R.id.check_names_recyclerView) != null);
        // Looks through the main screen's fragments for the CheckFragment, since the tab's view is
        // read from it.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CheckFragment) {
                return f.getView();
            }
        }
        // Reached only when the tab opened but no CheckFragment is among the fragments.
        throw new AssertionError("no CheckFragment");
    }

    /** The page a disease click opens: WebFragment in ProxyActivity titled 疾病详情, and what it loads. */
    static String diseasePage(Intent intent) throws Exception {
        assertEquals(ProxyActivity.class.getName(), intent.getComponent().getClassName());
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class, intent).setup().get();
        assertTrue(Screen.texts(proxy.getWindow().getDecorView()).contains("疾病详情"));
        // Fetches the page the WebView was asked to load over HTTP, so the test can check the real
        // HTML.
        String url = shadowOf((WebView) proxy.findViewById(R.id.web_webView)).getLastLoadedUrl();
        return new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
    }

    static DiseaseFilterActivity filter(Intent intent) {
        DiseaseFilterActivity filter = Robolectric.buildActivity(DiseaseFilterActivity.class, intent).setup().get();
        // while they load, a loading view stands in their place: look them up again each time
        Screen.waitFor("the tags and diseases", () -> {
            ViewGroup tags = (ViewGroup) filter.findViewById(R.id.diseasefilter_flowlayout);
            RecyclerView diseases = (RecyclerView) filter.findViewById(R.id.diseasefilter_recyclerView);
            return tags != null && tags.getChildCount() > 0 && diseases != null && diseases.getAdapter().getItemCount() > 0;
        });
        return filter;
    }

    @Test
    public void genderAndTypeSwitchTheSymptoms() throws Exception {
        // A different phone for each test keeps the users on the shared server apart.
        View check = checkTab("13901100011");
        RecyclerView types = (RecyclerView) check.findViewById(R.id.check_types_recyclerView);
        RecyclerView names = (RecyclerView) check.findViewById(R.id.check_names_recyclerView);
        Screen.waitFor("the symptoms", () -> names.getAdapter().getItemCount() > 0);
        // The first symptom type for a man.
        assertEquals("便秘 腹泻 便血 黑便 腹痛 肛门疼痛 排便不尽 大便变细", names(names));
        // Row 1 is the second symptom type.
        row(types, 1).itemView.performClick();
        assertEquals("尿频 尿急 尿痛 血尿 排尿困难 夜尿增多 尿线变细 尿道口红肿", names(names));
        check.findViewById(R.id.check_woman_checkedTextView).performClick();
        // After the switch to woman, the last two symptoms of this type change.
        Screen.waitFor("the woman's symptoms", () -> names(names).endsWith("咳嗽时漏尿 外阴瘙痒"));
        assertEquals("尿频 尿急 尿痛 血尿 排尿困难 夜尿增多 咳嗽时漏尿 外阴瘙痒", names(names));
        // a symptom opens the filter for it and the chosen gender
        next();
        // Row 6 is "咳嗽时漏尿", the seventh name in the list above.
        row(names, 6).itemView.performClick();
        Intent open = next();
        assertEquals(DiseaseFilterActivity.class.getName(), open.getComponent().getClassName());
        // With woman chosen, the gender is sent as "2".
        assertEquals("2", open.getStringExtra(DiseaseFilterActivity.INTENT_STRING_GENDER));
        assertEquals("109", open.getStringExtra(DiseaseFilterActivity.INTENT_STRING_SYMPTOMID));
        assertEquals("咳嗽时漏尿", open.getStringExtra(DiseaseFilterActivity.INTENT_STRING_SYMPTOMNAME));
    }

    @Test
    public void symptomTagsNarrowTheDiseases() throws Exception {
        View check = checkTab("13901100012");
        RecyclerView names = (RecyclerView) check.findViewById(R.id.check_names_recyclerView);
        Screen.waitFor("the symptoms", () -> names.getAdapter().getItemCount() > 0);
        // The second symptom type; its row 0 is "尿频".
        row((RecyclerView) check.findViewById(R.id.check_types_recyclerView), 1).itemView.performClick();
        next();
        row(names, 0).itemView.performClick();
        DiseaseFilterActivity filter = filter(next());
        ViewGroup tags = (ViewGroup) filter.findViewById(R.id.diseasefilter_flowlayout);
        RecyclerView diseases = (RecyclerView) filter.findViewById(R.id.diseasefilter_recyclerView);
        View sure = filter.findViewById(R.id.diseasefilter_sure_button);
        assertTrue(Screen.texts(filter.getWindow().getDecorView()).contains("尿频"));
        // The tags are this type's other symptoms; the chosen "尿频" is not among them.
        assertEquals("尿急\n尿痛\n血尿\n排尿困难\n夜尿增多\n尿线变细\n尿道口红肿\n", Screen.texts(tags));
        assertEquals("尿路感染 前列腺增生 前列腺炎 膀胱炎 肾盂肾炎", names(diseases));
        // picking 血尿 shows sure; sure keeps the diseases with 尿频 and 血尿
        tags.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, sure.getVisibility());
        sure.performClick();
        // Two of the five diseases drop out: only those with both 尿频 and 血尿 stay.
        Screen.waitFor("the narrowed diseases", () -> names(diseases).equals("尿路感染 膀胱炎 肾盂肾炎"));
        next();
        // Row 1 of the narrowed list is "膀胱炎", whose page heading is checked next.
        row(diseases, 1).itemView.performClick();
        assertTrue(diseasePage(next()).contains("<h1>膀胱炎</h1>"));
    }

    @Test
    public void sureSendsTheChosenSymptomsOrAsksForOne() throws Exception {
        Screen.login("13901100013", "Normal", "男");
        // Builds the filter's intent directly, with gender "1" and the symptom 尿频 as id "101".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiseaseFilterActivity.class)
                .putExtra("intent_String_gender", "1").putExtra("intent_String_symptomId", "101")
                .putExtra("intent_String_symptomName", "尿频");
        DiseaseFilterActivity filter = filter(intent);
        ViewGroup tags = (ViewGroup) filter.findViewById(R.id.diseasefilter_flowlayout);
        RecyclerView diseases = (RecyclerView) filter.findViewById(R.id.diseasefilter_recyclerView);
        View sure = filter.findViewById(R.id.diseasefilter_sure_button);
        // no tag: a tip, the diseases stay
        sure.performClick();
        assertEquals("请选择症状标签", ShadowToast.getTextOfLatestToast());
        // With no tag picked, sure leaves all five diseases in place.
        assertEquals(5, diseases.getAdapter().getItemCount());
        // 血尿 and 尿线变细 never come with 尿频 in one disease: no match
        tags.getChildAt(2).performClick();
        tags.getChildAt(5).performClick();
        sure.performClick();
        Screen.waitFor("no match", () -> Screen.texts(filter.getWindow().getDecorView()).contains("没有对应的症状"));
        // The no-match state leaves the adapter empty, so names() gives "".
        assertEquals("", names(diseases));
    }

    @Test
    public void searchDiseasesPagesAndOpens() throws Exception {
        Screen.login("13901100014", "Normal", "男");
        // as the self-check tab's search button starts it
        SearchDiseaseActivity search = Robolectric.buildActivity(SearchDiseaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchDiseaseActivity.class)).setup().get();
        ((SearchView) search.findViewById(R.id.infosearch_searchView)).setQuery("炎", true);
        // the list is in place of the blank start once results come
        Screen.waitFor("the first page", () -> search.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 1);
        RecyclerView rv = (RecyclerView) search.findViewById(R.id.recyclerView);
        // the short rows of the first page leave the list end in sight, so the second page follows
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        // Six diseases in all once the pages have loaded.
        Screen.waitFor("the last page", () -> names(rv).equals("前列腺炎 阴道炎 膀胱炎 肾盂肾炎 尿道炎 急性肠炎"));
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        // Another scroll to the end shows the "no more" footer.
        Screen.waitFor("the end", () -> Screen.texts(rv).contains("没有更多了"));
        next();
        // Row 5 is "急性肠炎", the sixth and last result.
        row(rv, 5).itemView.performClick();
        assertTrue(diseasePage(next()).contains("<h1>急性肠炎</h1>"));
    }
}
