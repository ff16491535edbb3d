/*
 * Sends free-text feedback. The commit button checks the text, hides the keyboard and runs a
 * CommitFeedBackTask through one TaskHelper2 with a submit dialog callback. The screen closes only
 * when the task reports success. The helper is created with the view and destroyed with it.
 */
package com.zalviren.unco.controllers.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.shizhefei.task.Code;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.TaskHelper2;
import com.zalviren.unco.controllers.base.BaseFragment;
import com.zalviren.unco.modle.task.CommitFeedBackTask;
import com.zalviren.unco.utils.UIHelper;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;
import com.zalviren.unco.view.Tip;
import com.zalviren.unco.view.callback.DialogCallBack;
import com.zalviren.unco.view.callback.Texts;

/**
 * 意见反馈
 *
 */
public class FeedbackFragment extends BaseFragment {
    private View commitButton;
    private EditText editText;
    private TaskHelper2<Void> taskHelper;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == commitButton) {
                // Only an empty field is rejected here; text made only of whitespace passes this
                // check.
                if (editText.getText().length() == 0) {
                    Tip.showShort("请输入反馈信息");
                } else {
                    UIHelper.hideSoftKeyboard(editText);
                    final String text = editText.getText().toString();
                    // Each click replaces the task and the callback on the same helper before
                    // executing it.
                    taskHelper.setTask(new CommitFeedBackTask(text));
                    Texts texts = Texts.madeSubmit(getContext());
                    taskHelper.setCallback(new DialogCallBack<Void>(getActivity(), texts) {

                        @Override
                        public void onPostExecuteDialog(Code code,
                                                        Exception exception, ResultData<Void> result,
                                                        Result fail) {
                            // On any other code the screen stays open and the typed text is kept,
                            // so the user can submit again.
                            if (code == Code.SUCESS) {
                                finish();
                            }
                        }

                    });
                    taskHelper.execute();
                }
            }
        }
    };

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_feedback);
        editText = (EditText) findViewById(R.id.feedback_editText);
        commitButton = findViewById(R.id.feedback_commit_button);
        commitButton.setOnClickListener(onClickListener);
        taskHelper = new TaskHelper2<Void>();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // The helper is destroyed together with the view it was created for.
        taskHelper.destory();
    }

}
