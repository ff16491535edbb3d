/*
 * Base for full-page load views. Both failure callbacks hand a BizException's Result to
 * Http.executeUIAction, leaving subclasses to add their own visuals.
 */
package com.zalviren.unco.view.load;

import com.shizhefei.mvc.ILoadViewFactory;
import com.zalviren.unco.utils.http.BizException;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;

public abstract class BaseLoadView implements ILoadViewFactory.ILoadView {
    @Override
    public void showFail(Exception e) {
        if (e instanceof BizException) {
            BizException bizException = (BizException) e;
            Result resultData = bizException.getResultData();
            if (resultData != null) {
                Http.executeUIAction(resultData);
            }
        }
    }

    /**
     * Mirrors showFail: non-business exceptions, or a BizException without result data, produce no
     * action at this level.
     */
    @Override
    public void tipFail(Exception e) {
        if (e instanceof BizException) {
            BizException bizException = (BizException) e;
            Result resultData = bizException.getResultData();
            if (resultData != null) {
                Http.executeUIAction(resultData);
            }
        }
    }
}
