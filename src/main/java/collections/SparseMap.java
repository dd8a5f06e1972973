package collections;

/**
 * Maps integers to Objects. Unlike a normal array of Objects, there can be
 * gaps in the indices.
 * 
 * <p>
 * Mappings are kept in arrays sorted by key, and keys are looked up with a
 * binary search. Removed entries are marked with a tombstone and compacted
 * lazily.
 * </p>
 * 
 * <p>
 * It is possible to iterate over the items in this container using
 * {@link #keyAt(int)} and {@link #valueAt(int)}. Iterating over the keys using
 * {@link #keyAt(int)} with ascending values of the index will return the keys
 * in ascending order, or the values corresponding to the keys in ascending
 * order in the case of {@link #valueAt(int)}.
 * </p>
 */
public class SparseMap<E> implements Cloneable {
	/**
	 * An object to use as a tombstone for deleted entries. Only used in
	 * internal representation, never returned from public methods.
	 */
	private static final Object TOMBSTONE = new Object();

	/**
	 * The set of entries in the array map.
	 */
	private int[] keys;
	/**
	 * values[i] belongs to keys[i]. Only the first size slots are live, and their keys stay
	 * strictly ascending, tombstoned slots included.
	 */
	private Object[] values;
	private int size;
	/**
	 * Set while a tombstone exists. Calls that expose indices compact first, so index positions
	 * never count removed entries.
	 */
	private boolean gcPending = false;

	/**
	 * Creates a new SparseMap containing no mappings.
	 */
	public SparseMap() {
		this(10);
	}

	/**
	 * Creates a new SparseMap containing no mappings, with room for the
	 * specified number of mappings. If you supply an initial capacity of 0,
	 * shared empty arrays are used.
	 */
	public SparseMap(int initialCapacity) {
		// With the shared empty arrays, size >= keys.length already holds at zero, so the first
		// put or append allocates before writing.
		if (initialCapacity == 0) {
			keys = ArrayUtils.EMPTY_INTS;
			values = ArrayUtils.EMPTY_OBJECTS;
		} else {
			initialCapacity = ArrayUtils.idealIntArraySize(initialCapacity);
			keys = new int[initialCapacity];
			values = new Object[initialCapacity];
		}
	}

	// Compacts the arrays by dropping tombstoned entries.
	private void gc() {
		// o is the write cursor. Live entries slide down and keep their order; for example, keys
		// [1,2,3] with 2 tombstoned become [1,3] and size becomes 2.
		int n = size;
		int o = 0;
		int[] keys = this.keys;
		Object[] values = this.values;

		for (int i = 0; i < n; i++) {
			Object val = values[i];

			if (val != TOMBSTONE) {
				if (i != o) {
					keys[o] = keys[i];
					values[o] = val;
					// Nulling the vacated slot drops the reference so the value can be collected.
					values[i] = null;
				}

				o++;
			}
		}

		gcPending = false;
		size = o;
	}

	/**
	 * Puts a key/value pair, optimized for the case where the key is greater
	 * than all existing keys; otherwise falls back to {@link #put(int, Object)}.
	 */
	public void append(int key, E value) {
		// Only strictly greater keys take the fast path. An equal or smaller key goes through put,
		// which keeps keys sorted and unique.
		if (size != 0 && key <= keys[size - 1]) {
			put(key, value);
			return;
		}

		// Compacting only when full lets removed entries free room before the arrays grow.
		if (gcPending && size >= keys.length) {
			gc();
		}

		int pos = size;
		if (pos >= keys.length) {
			int n = ArrayUtils.idealIntArraySize(pos + 1);

			int[] nkeys = new int[n];
			Object[] nvalues = new Object[n];

			System.arraycopy(keys, 0, nkeys, 0, keys.length);
			System.arraycopy(values, 0, nvalues, 0, values.length);

			keys = nkeys;
			values = nvalues;
		}

		keys[pos] = key;
		values[pos] = value;
		size = pos + 1;
	}

	/**
	 * Removes all mappings from this SparseMap.
	 */
	public void clear() {
		int n = size;
		Object[] values = this.values;

		// Live value slots are nulled so their objects can be collected. Keys are left in place
		// because size bounds every read.
		for (int i = 0; i < n; i++) {
			values[i] = null;
		}

		size = 0;
		gcPending = false;
	}

	/**
	 * Creates a copy of this map.
	 *
	 * @return the copy
	 */
	@SuppressWarnings("unchecked")
	@Override
	public SparseMap<E> clone() {
		SparseMap<E> clone = null;
		try {
			clone = (SparseMap<E>) super.clone();
			// The clone gets its own arrays but shares the value objects themselves.
			clone.keys = keys.clone();
			clone.values = values.clone();
		} catch (CloneNotSupportedException cnse) {
			throw new AssertionError(cnse);
		}
		return clone;
	}

	/**
	 * Gets the Object mapped from the specified key, or <code>null</code> if no
	 * such mapping has been made.
	 */
	public E get(int key) {
		return getOrDefault(key, null);
	}

	/**
	 * Gets the Object mapped from the specified key, or the specified Object if
	 * no such mapping has been made.
	 */
	public E getOrDefault(int key, E valueIfKeyNotFound) {
		int i = ArrayUtils.binarySearch(keys, size, key);
		// A removed key still sits in keys, so a hit on a tombstone counts as not found.
		if (i < 0 || values[i] == TOMBSTONE) {
			return valueIfKeyNotFound;
		} else {
			return (E) values[i];
		}
	}

	/**
	 * Returns the index for which {@link #valueAt} would return the specified
	 * value, or -1 if no keys map to the value. <p>Beware that
	 * this is a linear search, unlike lookups by key, and that multiple keys
	 * can map to the same value and this will find only one of them. <p>Note
	 * also that unlike most collections' {@code indexOf} methods, this method
	 * compares values using {@code ==} rather than {@code equals}.
	 */
	public int indexOfValue(E value) {
		if (gcPending)
			gc();

		for (int i = 0; i < size; i++) {
			if (values[i] == value)
				return i;
		}
		return -1;
	}

	/**
	 * Returns the key stored at the given index.
	 */
	public int keyAt(int index) {
		if (gcPending)
			gc();

		return keys[index];
	}

	/**
	 * Adds a mapping from the specified key to the specified value, replacing
	 * the previous mapping from the specified key if there was one.
	 */
	public void put(int key, E value) {
		int i = ArrayUtils.binarySearch(keys, size, key);

		if (i >= 0) {
			values[i] = value;
		} else {
			// ~i is the insertion point that keeps keys sorted.
			i = ~i;

			// A tombstone at the insertion point lies between the new key's neighbours, so it is
			// reused with no shift.
			if (i < size && values[i] == TOMBSTONE) {
				keys[i] = key;
				values[i] = value;
				return;
			}

			if (gcPending && size >= keys.length) {
				gc();

				// Search again because indices may have changed.
				i = ~ArrayUtils.binarySearch(keys, size, key);
			}

			if (size >= keys.length) {
				int n = ArrayUtils.idealIntArraySize(size + 1);

				int[] nkeys = new int[n];
				Object[] nvalues = new Object[n];

				System.arraycopy(keys, 0, nkeys, 0, keys.length);
				System.arraycopy(values, 0, nvalues, 0, values.length);

				keys = nkeys;
				values = nvalues;
			}

			// This shifts the tail right by one to open slot i.
			if (size - i != 0) {
				System.arraycopy(keys, i, keys, i + 1, size - i);
				System.arraycopy(values, i, values, i + 1, size - i);
			}

			keys[i] = key;
			values[i] = value;
			size++;
		}
	}

	/**
	 * Removes the mapping from the specified key, if there was any.
	 */
	public void remove(int key) {
		int i = ArrayUtils.binarySearch(keys, size, key);

		if (i >= 0) {
			// Removal only marks the slot. The key stays so binary search still works, and size
			// includes tombstones until gc runs.
			if (values[i] != TOMBSTONE) {
				values[i] = TOMBSTONE;
				gcPending = true;
			}
		}
	}

	/**
	 * Returns the number of key-value mappings that this SparseMap currently
	 * stores.
	 */
	public int size() {
		if (gcPending)
			gc();
		return size;
	}

	/**
	 * Returns the value stored at the given index.
	 *
	 * @param index
	 *            The index of the value to return.
	 * @return the value at that index
	 */
	public E valueAt(int index) {
		if (gcPending)
			gc();
		return (E) values[index];
	}

	/**
	 * Returns a printable representation of this map in the form
	 * {@code {key=value, ...}}.
	 *
	 * @return a printable representation of this object.
	 */
	@Override
	public String toString() {
		// size() compacts first, so the loop below reads the compacted size field.
		if (size() <= 0) {
			return "{}";
		}

		StringBuilder buffer = new StringBuilder(size * 28);
		buffer.append('{');
		for (int i = 0; i < size; i++) {
			if (i > 0) {
				buffer.append(", ");
			}

			int key = keyAt(i);

			buffer.append(key);
			buffer.append('=');

			Object value = valueAt(i);
			// A map that contains itself would otherwise recurse without end.
			if (value != this) {
				buffer.append(value);
			} else {
				buffer.append("(this Map)");
			}
		}
		buffer.append('}');

		return buffer.toString();
	}
}
