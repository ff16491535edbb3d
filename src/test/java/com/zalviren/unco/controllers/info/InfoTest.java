package com.zalviren.unco.controllers.info;

import static com.zalviren.unco.Screen.find;
import static com.zalviren.unco.Screen.next;
import static com.zalviren.unco.Screen.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.shizhefei.mvc.IDataAdapter;
import com.zalviren.unco.R;
import com.zalviren.unco.Screen;
import com.zalviren.unco.controllers.detail.DetailActivity;
import com.zalviren.unco.controllers.main.MainActivity;
import com.zalviren.unco.modle.CacheManager;
import com.zalviren.unco.modle.etries.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

/** The Info tab (a page per article category, refresh, load more) and the article search; an article opens in DetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    static {
        Screen.api();
    }

    /** The titles the list shows (its adapter's data). */
    @SuppressWarnings("unchecked")
    static String titles(RecyclerView rv) {
        StringBuilder sb = new StringBuilder();
        for (Article a : ((IDataAdapter<List<Article>>) rv.getAdapter()).getData()) {
            sb.append(a.title).append(' ');
        }
        return sb.toString().trim();
    }

    /** What DetailActivity, started with the intent, shows: the page its WebView loads. */
    static String shown(Intent intent) throws Exception {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        String url = shadowOf((WebView) detail.findViewById(R.id.detail_webView)).getLastLoadedUrl();
        return url + "\n" + new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
    }

    /** The list of the category's page, once it is made. */
    static RecyclerView page(Fragment info, String categoryId) {
        for (Fragment f : info.getChildFragmentManager().getFragments()) {
            if (f instanceof InfoListFragment && categoryId.equals(f.getArguments().getString(InfoListFragment.INTENT_STRING_CATEGORYID))
                    && f.getView() != null) {
                return find(f.getView(), RecyclerView.class);
            }
        }
        return null;
    }

    @Test
    public void categoriesPageAndOpenArticle() throws Exception {
        Screen.login("13901100001", "Normal", "男");
        Screen.waitFor("the server's config", () -> CacheManager.getString(CacheManager.KEY_STRING_CONFIG_JSON) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_indicator)).getChildAt(1).performClick();
        Screen.waitFor("the info tab", () -> main.findViewById(R.id.info_indicator) != null);
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.info_indicator);
        assertEquals("健康知识\n饮食调理\n疾病防治\n护理指导\n", Screen.texts(tabs));
        Fragment info = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof InfoFragment).findFirst().get();

        // the first category, newest first, five a page; scrolling to its end loads the second page
        Screen.waitFor("category 1", () -> page(info, "1") != null && page(info, "1").getAdapter().getItemCount() > 1);
        RecyclerView rv = page(info, "1");
        assertEquals("每天喝多少水才够 从尿液颜色看健康 憋尿的危害 养成定时排便的习惯 夜尿多是怎么回事", titles(rv));
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        Screen.waitFor("the second page", () -> titles(rv).endsWith("大便颜色说明什么"));
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        Screen.waitFor("the end", () -> Screen.texts(rv).contains("没有更多了"));
        // pull to refresh (at the list top) starts again from the first page
        rv.scrollToPosition(0);
        Screen.waitFor("the list top", () -> rv.findViewHolderForAdapterPosition(0) != null);
        PtrClassicFrameLayout ptr = (PtrClassicFrameLayout) rv.getParent();
        // the header's scroll steps re-post at once and the looper's clock stands while it runs: no duration
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        ptr.autoRefresh(true);
        Screen.waitFor("the refresh", () -> titles(rv).split(" ").length == 5 && !ptr.isRefreshing());

        // another tab shows its own category
        tabs.getChildAt(3).performClick();
        Screen.waitFor("category 4", () -> page(info, "4") != null && titles(page(info, "4")).equals("导尿管的日常护理 卧床老人的排便护理"));

        // an article opens in DetailActivity, which loads its page
        next();
        row(rv, 0).itemView.performClick();
        Intent open = next();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(shown(open).contains("<h1>每天喝多少水才够</h1>"));

        // and from a bare article URL, as a notice opens it
        String url = ((Article) open.getSerializableExtra(DetailActivity.INTENT_ARTICLE_ARTICLE)).url;
        url = url.substring(0, url.lastIndexOf('/') + 1) + "9";
        assertTrue(shown(new Intent(main, DetailActivity.class).putExtra(DetailActivity.INTENT_STRING_ARTICLEURL, url))
                .contains("<h1>尿路感染的预防</h1>"));
    }

    @Test
    public void searchArticlesPagesAndOpens() throws Exception {
        Screen.login("13901100002", "Normal", "女");
        // as the Info tab's search button starts it
        SearchArticleActivity search = Robolectric.buildActivity(SearchArticleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchArticleActivity.class)).setup().get();
        SearchView sv = (SearchView) search.findViewById(R.id.infosearch_searchView);
        // the query is typed in white: the box keeps it readable
        int box = ((ColorDrawable) sv.getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(((TextView) sv.findViewById(R.id.search_src_text)).getCurrentTextColor(), box) >= 4.5);
        sv.setQuery("尿", true);
        // the list is in place of the blank start once results come
        Screen.waitFor("the first page", () -> search.findViewById(R.id.recyclerView) != null
                && titles((RecyclerView) search.findViewById(R.id.recyclerView)).split(" ").length == 5);
        RecyclerView rv = (RecyclerView) search.findViewById(R.id.recyclerView);
        assertEquals("从尿液颜色看健康 尿路感染的预防 憋尿的危害 前列腺增生的早期信号 导尿管的日常护理", titles(rv));
        String first = Screen.texts(row(rv, 0).itemView);
        assertTrue(first, first.contains("健康知识") && first.contains("2017-03-11"));
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        Screen.waitFor("the last page", () -> titles(rv).endsWith("喝咖啡会让人尿频吗 夜尿多是怎么回事"));
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        Screen.waitFor("the end", () -> Screen.texts(rv).contains("没有更多了"));
        next();
        row(rv, 6).itemView.performClick();
        assertTrue(shown(next()).contains("<h1>夜尿多是怎么回事</h1>"));

        // nothing found is shown as such
        sv.setQuery("感冒", true);
        Screen.waitFor("the empty result", () -> Screen.texts(search.getWindow().getDecorView()).contains("暂无数据"));
        assertEquals("", titles(rv));
    }
}
