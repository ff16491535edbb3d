/*
 * Holds key, content and id strings. Equality and hash code use key only, so Items with the same
 * key but a different id or content are equal and collapse to one entry in hash-based collections.
 */
package com.zalviren.unco.record;

public class Item {

	public String key;
	public String content;
	public String id;

	public Item() {
		super();
	}

	public Item(String id, String key) {
		super();
		this.id = id;
		this.key = key;
	}

	public Item(String id, String key, String content) {
		super();
		this.id = id;
		this.key = key;
		this.content = content;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Item other = (Item) obj;
		// Two Items with null keys are equal to each other.
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		return true;
	}

}
