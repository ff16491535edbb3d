/*
 * Callback base for tasks that yield ResultData on success or Result on failure. Pre-execute and
 * progress are no-ops, so subclasses implement only onPostExecuteImp.
 */
package com.zalviren.unco.view.callback;

import com.shizhefei.task.Callback;
import com.shizhefei.task.Code;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;

/**
 * 任务回调的基类: 先执行结果上的 UIAction (例如 token 过期跳到登录页), 再交给 onPostExecuteImp
 */
public abstract class BaseCallBack<DATA> implements Callback<ResultData<DATA>, Result> {

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onProgressUpdate(int percent, long current, long total, Object exraData) {
    }

    @Override
    public final void onPostExecute(Code code, Exception exception, ResultData<DATA> success, Result fail) {
        Http.executeUIAction(success, fail);
        onPostExecuteImp(code, exception, success, fail);
    }

    public abstract void onPostExecuteImp(Code code, Exception exception, ResultData<DATA> success, Result fail);
}
