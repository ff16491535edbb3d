/*
 * Base for load-more footers that, on failure, pass the Result carried by a BizException to
 * Http.executeUIAction; other exception types are ignored here.
 */
package com.zalviren.unco.view.load;

import com.shizhefei.mvc.ILoadViewFactory;
import com.zalviren.unco.utils.http.BizException;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;

public abstract class BaseLoadMoreView implements ILoadViewFactory.ILoadMoreView {
    @Override
    public void showFail(Exception e) {
        // Only business errors carrying result data trigger the shared UI action.
        if (e instanceof BizException) {
            BizException bizException = (BizException) e;
            Result resultData = bizException.getResultData();
            if (resultData != null) {
                Http.executeUIAction(resultData);
            }
        }
    }
}
