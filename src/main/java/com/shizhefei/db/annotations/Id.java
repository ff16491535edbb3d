/*
 * Marks the primary-key field. SqlFactory adds PRIMARY KEY to it, and DBExecutor uses the first
 * one found for id lookups.
 */
package com.shizhefei.db.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键, autoIncrement 为 true 时插入由数据库生成
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {

	boolean autoIncrement() default false;
}
