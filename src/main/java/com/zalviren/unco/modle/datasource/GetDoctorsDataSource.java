/*
 * Produces a fixed list of twenty default-constructed Doctor objects without any network or
 * database access; refresh is its only load, as loadMore returns null and hasMore returns false.
 */
package com.zalviren.unco.modle.datasource;

import com.shizhefei.mvc.IDataSource;
import com.zalviren.unco.modle.etries.Doctor;

import java.util.ArrayList;
import java.util.List;

public class GetDoctorsDataSource implements IDataSource<List<Doctor>> {

	@Override
	public List<Doctor> refresh() throws Exception {
		List<Doctor> list = new ArrayList<>();
		for(int i = 0; i < 20; i ++){
			list.add(new Doctor());
		}
		return list;
	}

	@Override
	public List<Doctor> loadMore() throws Exception {
		return null;
	}

	@Override
	public boolean hasMore() {
		return false;
	}

}
