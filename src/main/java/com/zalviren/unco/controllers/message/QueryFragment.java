/*
 * Collects a consultation question (sex, age, description and images from a SelectImageView) and
 * submits it with CommitQueryTask through a TaskHelper2. The two CheckedTextViews act as a radio
 * pair, the doctor button opens the expert list, and the commit button validates input, builds a
 * new task and dialog callback, and executes them. The screen closes only when the task reports
 * success. The helper is released in onDestroyViewLazy, and image picker results are forwarded
 * from onActivityResult.
 */
package com.zalviren.unco.controllers.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.shizhefei.task.Code;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.TaskHelper2;
import com.zalviren.unco.controllers.base.BaseFragment;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.modle.task.CommitQueryTask;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;
import com.zalviren.unco.view.SelectImageView;
import com.zalviren.unco.view.Tip;
import com.zalviren.unco.view.callback.DialogCallBack;
import com.zalviren.unco.view.callback.Texts;

public class QueryFragment extends BaseFragment {

    private CheckedTextView manCheckedTextView;
    private CheckedTextView womanCheckedTextView;
    private SelectImageView selectImageView;
    private View doctorButton;
    private Button button;
    private TaskHelper2<Void> taskHelper;
    private EditText ageEditText;
    private EditText contentEditText;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_query);
        manCheckedTextView = (CheckedTextView) findViewById(R.id.query_man_checkedTextView);
        womanCheckedTextView = (CheckedTextView) findViewById(R.id.query_woman_checkedTextView);
        selectImageView = (SelectImageView) findViewById(R.id.query_images_selectImageView);
        doctorButton = findViewById(R.id.query_doctor_button);
        button = (Button) findViewById(R.id.query_commit_button);
        ageEditText = (EditText) findViewById(R.id.query_age_editText);
        contentEditText = (EditText) findViewById(R.id.query_content_editText);

        womanCheckedTextView.setOnClickListener(onClickListener);
        manCheckedTextView.setOnClickListener(onClickListener);
        doctorButton.setOnClickListener(onClickListener);
        button.setOnClickListener(onClickListener);

        // 创建任务
        taskHelper = new TaskHelper2<>();
        // init receives this fragment, and onActivityResult below hands picker results back to
        // this view.
        selectImageView.init(this, 3);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checking one box unchecks the other, so after any tap exactly one is checked.
            if (v == womanCheckedTextView) {
                womanCheckedTextView.setChecked(true);
                manCheckedTextView.setChecked(false);
            } else if (v == manCheckedTextView) {
                womanCheckedTextView.setChecked(false);
                manCheckedTextView.setChecked(true);
            } else if (v == doctorButton) {
                ProxyActivity.startActivity(getApplicationContext(), DoctorListFragment.class, "专家团");
            } else if (v == button) {
                // Checks run in order: empty age, empty description, then a non-digit age. Each
                // failure shows one toast and stops the submit there.
                if (ageEditText.getText().length() == 0) {
                    Tip.showShort("请输入年龄");
                } else if (contentEditText.getText().length() == 0) {
                    Tip.showShort("请详细描述您的问题");
                } else {
                    String age = ageEditText.getText().toString();
                    // The pattern \d+ must match the whole string, so "25" passes while "-3",
                    // "2.5" or " 25" fail.
                    if (!age.matches("\\d+")) {
                        Tip.showShort("请输入正确的年龄");
                    } else {
                        String content = contentEditText.getText().toString();
                        String sex;
                        // Sex is man only when manCheckedTextView is checked. In every other case,
                        // including when neither box is checked, woman is sent.
                        if (manCheckedTextView.isChecked()) {
                            sex = CommitQueryTask.GENDER_MAN;
                        } else {
                            sex = CommitQueryTask.GENDER_WOMAN;
                        }
                        // The one TaskHelper2 is reused. Each submit replaces its task and
                        // callback before execute, so a second press builds a fresh
                        // CommitQueryTask from the current fields.
                        taskHelper.setTask(new CommitQueryTask(sex, age, content, selectImageView.getSelectImages()));
                        Texts texts = Texts.madeSubmit(getContext());
                        taskHelper.setCallback(new DialogCallBack<Void>(getActivity(), texts) {

                            @Override
                            public void onPostExecuteDialog(Code code, Exception e, ResultData<Void> resultData, Result result) {

                                // Only Code.SUCESS closes the screen. Any other outcome leaves the
                                // form filled so it can be sent again. DialogCallBack is given the
                                // Texts from Texts.madeSubmit.
                                if (code == Code.SUCESS) {
                                    finish();
                                }
                            }
                        });
                        taskHelper.execute();
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Releases the helper created in onCreateViewLazy along with the view.
        taskHelper.destory();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result that reaches this fragment is handed to SelectImageView, which
        // received this fragment in init.
        selectImageView.onActivityResult(requestCode, resultCode, data);
    }
}
