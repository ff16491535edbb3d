/*
 * Runtime field annotation that names an IColumnConverter class, so it can be read through
 * reflection while the program runs.
 */
package com.shizhefei.db.annotations;

import com.shizhefei.db.converters.IColumnConverter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColumnConverter {

	Class<? extends IColumnConverter> className();
}
