/*
 * Base for HTTP tasks run by the shizhefei task library. On success the resulting Data wraps the
 * HTTP Result together with the parsed value in a ResultData, and on failure it carries only the
 * Result.
 */
package com.zalviren.unco.modle.task;

import com.shizhefei.task.Data;
import com.shizhefei.task.Task;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;

/**
 * 任务
 */
public abstract class BaseTask<DATA> implements Task<ResultData<DATA>, Result> {
    protected Data<ResultData<DATA>, Result> madeSuccess(Result result, DATA data) {
        return Data.madeSuccess(new ResultData<>(result, data));
    }

    protected Data<ResultData<DATA>, Result> madeFail(Result result) {
        return Data.madeFail(result);
    }
}
