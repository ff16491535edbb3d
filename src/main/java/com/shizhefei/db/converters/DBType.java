/*
 * The SQLite column types; each constant's name is written into CREATE TABLE.
 */
package com.shizhefei.db.converters;

public enum DBType {
	INTEGER, REAL, TEXT, BLOB
}
