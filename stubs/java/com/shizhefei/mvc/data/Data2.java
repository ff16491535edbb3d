// Stand-in for the com.shizhefei.mvc.data library class, written from the app's callers.
package com.shizhefei.mvc.data;

/**
 * 两个值的组合，值可以为 null。
 */
public class Data2<VALUE1, VALUE2> {
    private final VALUE1 value1;
    private final VALUE2 value2;

    public Data2(VALUE1 value1, VALUE2 value2) {
        this.value1 = value1;
        this.value2 = value2;
    }

    public VALUE1 getValue1() {
        return value1;
    }

    public VALUE2 getValue2() {
        return value2;
    }
}
