/*
 * Inflates the fragment's layout once, keeps it, and calls the subclass's loadData only when the
 * view exists, the fragment is visible to the user and dataLoaded is false. Both createContentView
 * and setUserVisibleHint lead into lazyLoad, so whichever of view creation or visibility happens
 * last starts the load. Nothing in this class sets dataLoaded to true. As a result, loadData runs
 * again on each switch to visible until a subclass sets that flag.
 */
package com.fendavik.patientclient.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseAbsLazyFragment extends BaseFragment {

    protected boolean viewCreated = false;   // 视图是否已创建
    protected boolean dataLoaded = false;     // 数据是否已加载
    protected boolean userVisible = false;    // 是否对用户可见

    protected View contentView;



    /**
     * 子类实现：返回布局资源ID
     */
    public abstract int getLayoutId();

    /**
     * 子类实现：初始化视图组件
     */
    protected abstract void initView(View rootView);

    /**
     * 子类实现：加载数据（懒加载触发）
     */
    protected abstract void loadData();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is reused when the framework asks for the view again, so initView and
        // the load at creation time run once per fragment instance.
        if (contentView == null) {
            int layoutId = getLayoutId();
            contentView = inflater.inflate(layoutId, container, false);
            initView(contentView);
            viewCreated = true;
            lazyLoad();  // 视图创建后尝试加载数据
        }
        // 处理父视图移除
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    /**
     * 核心懒加载逻辑：根据条件加载数据
     */
    protected void lazyLoad() {
        if (viewCreated && userVisible && !dataLoaded) {
            loadData();
        }
    }

    /**
     * 处理Fragment显示状态变化
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is read back from the framework after super stores it, and each change runs the
        // matching visible or invisible hook.
        if (getUserVisibleHint()) {
            userVisible = true;
            onBecomeVisible();
        } else {
            userVisible = false;
            onInvisible();
        }
    }

    /**
     * Fragment变为可见时调用
     */
    protected void onBecomeVisible() {
        lazyLoad();
    }

    /**
     * Fragment变为不可见时调用
     */
    protected void onInvisible() {
        // 可在此添加暂停定时器、停止动画等逻辑
    }

}
