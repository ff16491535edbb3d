/*
 * Groups a list of RecordItems with three separately held RecordItems.
 */
package com.zalviren.unco.record;

import java.util.List;

public class RecordData {

	public List<RecordItem> list;

	public RecordItem discomfort;

	public RecordItem special;

	public RecordItem duration;

}
