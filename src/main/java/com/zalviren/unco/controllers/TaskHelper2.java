/*
 * Binds the library TaskHelper's two type arguments to ResultData<DATA> and Result, so callers
 * name only DATA.
 */
package com.zalviren.unco.controllers;

import com.shizhefei.task.TaskHelper;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;

public class TaskHelper2<DATA> extends TaskHelper<ResultData<DATA>, Result> {
}
