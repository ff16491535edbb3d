/*
 * Handles a broadcast carrying a Notice and chooses a screen from the notice type: an article
 * detail for info notices, a daily analysis for report notices, and a web page for any other type.
 * Each choice needs a string parameter, url or date. If that parameter or the params map is
 * missing, nothing opens and the notice is not marked read. Only when an intent is built is the
 * notice marked read in NoticeDao and the screen started.
 */
package com.zalviren.unco.modle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.controllers.common.WebFragment;
import com.zalviren.unco.controllers.detail.DetailActivity;
import com.zalviren.unco.controllers.report.TodayAnalysisFragment;
import com.zalviren.unco.modle.dao.NoticeDao;
import com.zalviren.unco.modle.table.Notice;

public class NoticeProxyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast must carry a Notice under this key, since the switch reads its type
        // without a null check.
        Notice notice = (Notice) intent.getSerializableExtra("intent_notice_notice");
        Intent openIntent = null;
        switch (notice.type) {
            case Notice.TYPE_INFO://资讯
                if (notice.params != null) {
                    String url = notice.params.get("url");
                    if (url != null) {
                        openIntent = new Intent(context, DetailActivity.class);
                        openIntent.putExtra(DetailActivity.INTENT_STRING_ARTICLEURL, url);
                        // Needed because the receiver's context is not an Activity, so the new
                        // screen must start in a new task.
                        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
                break;
            case Notice.TYPE_REPORT://分析
                if (notice.params != null) {
                    String date = notice.params.get("date");
                    if (date != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString(TodayAnalysisFragment.INTENT_STRING_DATE, date);
                        // The date goes in a Bundle under the fragment's key, together with the
                        // fragment class and a title.
                        openIntent = ProxyActivity.getIntent(context, TodayAnalysisFragment.class, "今日分析建议", bundle);
                    }
                }
                break;
            // Every type other than TYPE_INFO or TYPE_REPORT opens as a web page.
            default:// 默认 网页
                if (notice.params != null) {
                    String url = notice.params.get("url");
                    if (url != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString(WebFragment.INTENT_STRING_URL, url);
                        openIntent = ProxyActivity.getIntent(context, WebFragment.class, "网页", bundle);
                    }
                }
                break;
        }
        // For example, an info notice with no url leaves openIntent null, so the notice stays
        // unread and nothing starts.
        if (openIntent != null) {
            NoticeDao.setIsRead(notice.nid);
            context.startActivity(openIntent);
        }
    }
}
