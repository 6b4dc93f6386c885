package com.welronia.cinema.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A map whose keys keep an order: the comparator's, or the order they were added in when it is
 * null.
 */
public class SortedListHashMap<K, V> implements Iterable<K> {

	private final Comparator<K> mComparator;
	private final ArrayList<K> mKeys = new ArrayList<K>();
	private final HashMap<K, V> mMap = new HashMap<K, V>();

	public SortedListHashMap(Comparator<K> comparator) {
		mComparator = comparator;
	}

	/**
	 * Adds the entry, or replaces the value of a key already held.
	 */
	public void add(K key, V value) {
		if (mMap.put(key, value) == null) {
			mKeys.add(key);
			if (mComparator != null) {
				Collections.sort(mKeys, mComparator);
			}
		}
	}

	public V getByKey(K key) {
		return mMap.get(key);
	}

	public void removeKey(K key) {
		if (mMap.remove(key) != null) {
			mKeys.remove(key);
		}
	}

	/**
	 * Iterates over the keys in order; remove() drops that entry.
	 */
	@Override
	public Iterator<K> iterator() {
		final Iterator<K> keys = mKeys.iterator();
		return new Iterator<K>() {
			private K mCurrent;

			@Override
			public boolean hasNext() {
				return keys.hasNext();
			}

			@Override
			public K next() {
				mCurrent = keys.next();
				return mCurrent;
			}

			@Override
			public void remove() {
				keys.remove();
				mMap.remove(mCurrent);
			}
		};
	}
}
