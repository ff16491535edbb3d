/*
 * Lets the user set a date and pick one option in each group of choices for a mode, then submits
 * them with CommitModeReasonTask. onCreateViewLazy reads the mode argument, builds the groups from
 * the app config dictionary and installs the adapter. One click listener then runs the date
 * dialog, the checks and the submit. mDate carries the confirmed date from the dialog to the
 * submit click. taskHelper is created in onCreateViewLazy and destroyed in onDestroyViewLazy.
 */
package com.zalviren.unco.controllers.user.mode;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.shizhefei.task.Code;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.TaskHelper2;
import com.zalviren.unco.controllers.base.BottomDialog;
import com.zalviren.unco.controllers.base.BottomDialog.OnClickDialogListener;
import com.zalviren.unco.modle.AppContext;
import com.zalviren.unco.modle.etries.AppConfig;
import com.zalviren.unco.modle.etries.KeyValue;
import com.zalviren.unco.modle.etries.UserData;
import com.zalviren.unco.modle.task.CommitModeReasonTask;
import com.zalviren.unco.utils.ArrayListMap;
import com.zalviren.unco.utils.FormartUtils;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;
import com.zalviren.unco.view.Tip;
import com.zalviren.unco.view.adapter.ModeItemsAdapter;
import com.zalviren.unco.view.callback.DialogCallBack;
import com.zalviren.unco.view.callback.Texts;
import com.zalviren.unco.view.date.DateChooseView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModeReasonFragment extends AbsModeChildFragment {
    /**
     * One listener serves all three clickable views and tells them apart by comparing references
     * with the fields set in onCreateViewLazy.
     */
    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == timeView) {
                final BottomDialog bottomDialog = new BottomDialog(getActivity());
                bottomDialog.setTitle(modeNameTextView.getText());
                final DateChooseView dateChooseView = new DateChooseView(getContext());
                bottomDialog.setView(dateChooseView);
                int[] date = mDate;
                // With no confirmed date yet, the picker opens on today's date.
                if (date == null) {
                    Calendar calendar = Calendar.getInstance();
                    // Calendar.MONTH is zero-based, so adding 1 turns January's 0 into 1 and keeps
                    // the array as {year, 1-12 month, day}.
                    date = new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
                }
                dateChooseView.setDay(date);

                bottomDialog.setPositiveButton("确定", new OnClickDialogListener() {

                    @Override
                    public void onClick(BottomDialog dialog) {
                        // mDate changes only on confirm, so cancelling the dialog keeps the
                        // earlier choice.
                        mDate = dateChooseView.getDate();
                        dateTextView.setText(FormartUtils.formatDate(mDate));
                        dialog.dismiss();
                    }
                });
                bottomDialog.setNegativeButton("取消", new OnClickDialogListener() {

                    @Override
                    public void onClick(BottomDialog dialog) {
                        dialog.dismiss();
                    }
                });
                bottomDialog.showAtBottom();
            } else if (v == sureView) {
                // 提交日期
                if (mDate != null) {
                    // 验证数据
                    Map<String, String> map = modeItemsAdapter.getCheckedItems();
                    // The checked map is keyed by group key, such as "reason". Each group in the
                    // adapter must have an entry, so an unanswered group blocks the submit.
                    ArrayListMap<KeyValue, List<KeyValue>> arrayListMap = modeItemsAdapter.getData();
                    int size = arrayListMap.size();
                    for (int i = 0; i < size; i++) {
                        KeyValue keyValue = arrayListMap.keyAt(i);
                        if (!map.containsKey(keyValue.key)) {
                            // The loop stops at the first unanswered group, and the tip names that
                            // group by its label.
                            Tip.showShort("请选择" + keyValue.value);
                            return;
                        }
                    }
                    // 正式提交
                    String dateString = FormartUtils.formatDate(mDate);
                    // The checked items are copied into a new HashMap, so the task holds its own
                    // map rather than the adapter's.
                    taskHelper.setTask(new CommitModeReasonTask(mode, dateString, new HashMap<>(map)));
                    Texts texts = Texts.madeSubmit(getApplicationContext());
                    // The super call handles the dialog for the result. Only a successful result
                    // closes the screen, so on failure the user stays here and can submit again.
                    taskHelper.setCallback(new DialogCallBack<Void>(getActivity(), texts) {
                        @Override
                        public void onPostExecuteDialog(Code code, Exception exception, ResultData<Void> success, Result fail) {
                            super.onPostExecuteDialog(code, exception, success, fail);
                            if (code == Code.SUCESS) {
                                done();
                            }
                        }
                    });
                    taskHelper.execute();
                } else {
                    // Without a confirmed date nothing is checked or sent, and the tip reuses the
                    // screen's date label.
                    Tip.showShort("请设置" + modeNameTextView.getText());
                }
            } else if (v == cancleView) {
                // Cancel closes the screen without sending anything.
                done();
            }
        }
    };
    /**
     * Stays null until the user confirms a date in the picker, and the submit branch treats null
     * as "not set".
     */
    private int[] mDate;
    private TextView modeNameTextView;
    private View timeView;
    private TextView dateTextView;
    private ExpandableListView expandableListView;
    private View sureView;
    private View cancleView;
    private String mode;
    private ModeItemsAdapter modeItemsAdapter;
    private TaskHelper2<Void> taskHelper;
    public final static String INTENT_STRING_MODE="intent_string_mode";

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_modereason);
        // This needs arguments holding the mode. If getArguments() returns null, this line throws.
        mode = getArguments().getString(INTENT_STRING_MODE);

        timeView = findViewById(R.id.modereason_time_view);
        dateTextView = (TextView) findViewById(R.id.modereason_date_textView);
        expandableListView = (ExpandableListView) findViewById(R.id.modereason_expandableListView);
        modeNameTextView = (TextView) findViewById(R.id.modereason_modeName_textView);
        sureView = findViewById(R.id.modereason_sure_button);
        cancleView = findViewById(R.id.modereason_cancle_button);

        timeView.setOnClickListener(onClickListener);
        sureView.setOnClickListener(onClickListener);
        cancleView.setOnClickListener(onClickListener);

        ArrayListMap<KeyValue, List<KeyValue>> arrayListMap = new ArrayListMap<>();
        AppConfig appConfig = AppContext.getAppConfig();
        // Only three modes fill the groups. Any other mode gives an empty map, so no groups show
        // and the date alone passes the checks.
        if (UserData.MODE_INTESTINEFISTULA.equals(mode)) {
            arrayListMap.put(new KeyValue("reason", "造瘘原因"), appConfig.dic.get("IntestineFistulaReason"));
            arrayListMap.put(new KeyValue("cure", "后续治疗"), appConfig.dic.get("FistulaCure"));
            modeNameTextView.setText("造瘘手术时间");
        } else if (UserData.MODE_BLADDERFISTULA.equals(mode)) {
            arrayListMap.put(new KeyValue("reason", "造瘘原因"), appConfig.dic.get("BladderFistulaReason"));
            arrayListMap.put(new KeyValue("cure", "后续治疗"), appConfig.dic.get("FistulaCure"));
            modeNameTextView.setText("开始造瘘时间");
        } else if (UserData.MODE_CATHETER.equals(mode)) {
            arrayListMap.put(new KeyValue("narcosis", "麻醉方式"), appConfig.dic.get("Narcosis"));
            arrayListMap.put(new KeyValue("parts", "手术部位"), appConfig.dic.get("Parts"));
            // Catheter mode uses the same date label as the bladder mode.
            modeNameTextView.setText("开始造瘘时间");
        }
        expandableListView.setAdapter(modeItemsAdapter = new ModeItemsAdapter(getLayoutInflater(), arrayListMap));


        // Every group is expanded so all options are visible without a tap.
        for (int i = 0; i < modeItemsAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
        dateTextView.setText("点击设置");
        // The helper must exist before the first submit click and is released in
        // onDestroyViewLazy.
        taskHelper = new TaskHelper2<>();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        taskHelper.destory();
    }

}
