/*
 * One day's records, split into a list of poo entries and a list of pee entries.
 */
package com.zalviren.unco.modle.etries;

import java.util.List;

/**
 * 一天的记录
 */
public class RecordDay {

    public List<RecordData> poos;

    public List<RecordData> pees;
}
