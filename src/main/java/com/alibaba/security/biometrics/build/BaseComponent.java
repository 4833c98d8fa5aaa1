package com.alibaba.security.biometrics.build;

import android.app.Activity;

/**
 * 视图组件虚基类 <p>
 *
 * @param <M> 模型
 * @param <V> 视图
 * @param <P> 呈现器
 */
public abstract class BaseComponent<M, V, P> {

    /**
     * 模型
     */
    public M model;
    /**
     * 呈现器
     */
    public P presenter;
    /**
     * 视图
     */
    public V view;

    /**
     * 组件绑定视图
     *
     * @param activity 宿主
     * @param view     视图
     */
    public abstract void attach(final Activity activity, final V view);

}
