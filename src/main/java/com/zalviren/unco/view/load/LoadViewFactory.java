/*
 * Supplies the default load views, returning a new LoadView and a new LoadMoreView on each call.
 */
package com.zalviren.unco.view.load;

import com.shizhefei.mvc.ILoadViewFactory;

public class LoadViewFactory implements ILoadViewFactory {
    @Override
    public ILoadView madeLoadView() {
        return new LoadView();
    }

    @Override
    public ILoadMoreView madeLoadMoreView() {
        return new LoadMoreView();
    }
}
