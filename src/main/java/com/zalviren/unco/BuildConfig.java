package com.zalviren.unco;

/**
 * 编译常量，编译时再这里更改，表示当前环境
 */
public final class BuildConfig {

    public static final boolean DEBUG = true;/*测试*/
}
