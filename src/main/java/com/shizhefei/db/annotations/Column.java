/*
 * Field annotation carrying a column name and default value, read at runtime by reflection through
 * ColumnUtils.
 */
package com.shizhefei.db.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 列名(空时用字段名)和默认值(空时没有默认值)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

	String column() default "";

	String defaultValue() default "";
}
