/*
 * Small ordered map built on two parallel lists, where index i of keys pairs with index i of
 * values; put and putAll keep both lists the same length. Lookups scan with indexOf, so they use
 * equals, accept a null key and take time in proportion to size.
 */
package com.zalviren.unco.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按插入顺序保存的键值对, 可以按下标取 key 和 value
 */
public class ArrayListMap<K, V> {
	private final List<K> keys = new ArrayList<K>();
	private final List<V> values = new ArrayList<V>();

	public V put(K key, V value) {
		int index = keys.indexOf(key);
		if (index >= 0) {
			// Replacing keeps the key in its original position and returns the old value. Example:
			// put(a,1), put(b,2), put(a,3) leaves the order a, b with valueAt(0) = 3.
			return values.set(index, value);
		}
		keys.add(key);
		values.add(value);
		// A new key is appended at the end and returns null, the same result as replacing a null
		// value.
		return null;
	}

	public V get(Object key) {
		int index = keys.indexOf(key);
		return index >= 0 ? values.get(index) : null;
	}

	public K keyAt(int index) {
		return keys.get(index);
	}

	public V valueAt(int index) {
		return values.get(index);
	}

	public int size() {
		return keys.size();
	}

	public void clear() {
		keys.clear();
		values.clear();
	}

	public void putAll(ArrayListMap<? extends K, ? extends V> map) {
		for (int i = 0; i < map.size(); i++) {
			put(map.keyAt(i), map.valueAt(i));
		}
	}
}
