/*
 * Holds two Symptom lists, stored in the fields pee and poo.
 */
package com.zalviren.unco.record;

import java.util.List;

public class CheckData {
	public List<Symptom> pee;
	public List<Symptom> poo;
}
