/*
 * Implements java.util.Map over a two-slot array, with mode selecting which family of view classes
 * backs its key, value and entry views. Mode 0 uses ImmutableArrayList and EntrySetImpl, and any
 * other mode uses ValueList, KeyView and EntryView. Lookups read the array directly, while equals,
 * hashCode and toString go through the entry view. Views are built on first use and cached in
 * transient fields, and every mutating method throws UnsupportedOperationException.
 */
package app.common;

import I2.C_2;
import I2.I_2;

import app.analytics.EntryView;
import app.analytics.KeyView;
import app.analytics.ValueCollection;
import app.analytics.ValueList;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

// Read-only map holding exactly one key/value pair: entries[0] and entries[1].
public final class SingletonImmutableMap implements Map, Serializable {
    /**
     * Slot 0 holds the key and slot 1 the value; get throws NullPointerException if either slot it
     * reads is null.
     */
    public final transient Object[] entries;
    /**
     * Fixed at construction: 0 picks the first view family and any other value picks the second.
     * The caches below only ever hold objects of the matching family, so their casts succeed.
     */
    public final int mode;
    /**
     * Views are built lazily and reused afterwards. There is no locking, so concurrent first calls
     * may each build a view, and the last one stored is kept.
     */
    public transient AbstractCollection entrySetCache;
    public transient AbstractCollection keySetCache;
    public transient AbstractCollection valuesCache;

    /**
     * Keeps the caller's array itself rather than a copy, so the array must already hold the key
     * at index 0 and the value at index 1.
     */
    public SingletonImmutableMap(Object[] objArr, int i) {
        this.mode = i;
        this.entries = objArr;
    }

    @Override
    public final void clear() {
        // The map cannot be changed; both modes throw the same way.
        switch (mode) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean containsKey(Object obj) {
        // Works through get: values are never null there, so a non-null result means the key
        // matched.
        switch (mode) {
            case 0:
                return get(obj) != null;
            default:
                return get(obj) != null;
        }
    }

    @Override
    public final boolean containsValue(Object obj) {
        switch (mode) {
            case 0:
                // The value view is the list at offset 1 of the array, so its single element is
                // entries[1]; containment is then decided by that view.
                C_2 immutableList = (ImmutableArrayList) valuesCache;
                if (immutableList == null) {
                    immutableList = new ImmutableArrayList(entries, 1);
                    valuesCache = immutableList;
                }
                return immutableList.contains(obj);
            default:
                ValueCollection valueCollection = (ValueList) valuesCache;
                if (valueCollection == null) {
                    valueCollection = new ValueList(entries, 1);
                    valuesCache = valueCollection;
                }
                return valueCollection.contains(obj);
        }
    }

    @Override
    public final Set entrySet() {
        switch (mode) {
            case 0:
                // Entry view over this map and its array, built once and reused by equals,
                // hashCode and toString.
                EntrySetImpl entrySetImpl = (EntrySetImpl) entrySetCache;
                if (entrySetImpl == null) {
                    entrySetImpl = new EntrySetImpl(this, entries);
                    entrySetCache = entrySetImpl;
                }
                return entrySetImpl;
            default:
                EntryView entryView = (EntryView) entrySetCache;
                if (entryView == null) {
                    entryView = new EntryView(this, entries);
                    entrySetCache = entryView;
                }
                return entryView;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        switch (mode) {
            case 0:
                boolean equals;
                if (this == obj) {
                    equals = true;
                } else if (obj instanceof Map) {
                    // Follows the Map contract: the map equals any Map with an equal entry set,
                    // whatever its class, and is never equal to a non-map.
                    equals = entrySet().equals(((Map) obj).entrySet());
                } else {
                    equals = false;
                }
                return equals;
            default:
                boolean equals2;
                if (this == obj) {
                    equals2 = true;
                } else if (obj instanceof Map) {
                    equals2 = entrySet().equals(((Map) obj).entrySet());
                } else {
                    equals2 = false;
                }
                return equals2;
        }
    }

    @Override
    public final Object get(Object obj) {
        switch (mode) {
            case 0:
                Object[] objArr = this.entries;
                Object obj2 = null;
                // A null key is never found and never touches the array.
                if (obj != null) {
                    Object obj3 = objArr[0];
                    Objects.requireNonNull(obj3);
                    // Equality is decided by the stored key's equals method. For example, with
                    // entries ["a", "1"], get("a") returns "1" and get("b") returns null.
                    if (obj3.equals(obj)) {
                        obj2 = objArr[1];
                        Objects.requireNonNull(obj2);
                    }
                }
                if (obj2 != null) {
                    return obj2;
                }
                return null;
            default:
                Object[] objArr2 = this.entries;
                Object obj4 = null;
                if (obj != null) {
                    Object obj5 = objArr2[0];
                    // getClass is called only for its null check: a null stored key or value
                    // throws NullPointerException, matching requireNonNull in mode 0.
                    obj5.getClass();
                    if (obj5.equals(obj)) {
                        obj4 = objArr2[1];
                        obj4.getClass();
                    }
                }
                if (obj4 != null) {
                    return obj4;
                }
                return null;
        }
    }

    @Override
    public final Object getOrDefault(Object obj, Object obj2) {
        switch (mode) {
            case 0:
                Object obj3 = get(obj);
                // Stored values are non-null, so a null from get means the key is absent, and the
                // default is returned.
                if (obj3 != null) {
                    return obj3;
                }
                return obj2;
            default:
                Object obj4 = get(obj);
                return obj4 != null ? obj4 : obj2;
        }
    }

    @Override
    public final int hashCode() {
        switch (mode) {
            case 0:
                EntrySetImpl entrySetImpl = (EntrySetImpl) entrySetCache;
                if (entrySetImpl == null) {
                    entrySetImpl = new EntrySetImpl(this, entries);
                    entrySetCache = entrySetImpl;
                }
                // Mode 0 delegates the hash of the entry view to SetHashes.
                return SetHashes.hashOf(entrySetImpl);
            default:
                EntryView entryView = (EntryView) entrySetCache;
                if (entryView == null) {
                    entryView = new EntryView(this, entries);
                    entrySetCache = entryView;
                }
                // Sums the hash codes of the entries, counting a null entry as 0; with one entry,
                // the result is that entry's hash code.
                Iterator it = entryView.iterator();
                int i = 0;
                while (it.hasNext()) {
                    Object next = it.next();
                    i += next != null ? next.hashCode() : 0;
                }
                return i;
        }
    }

    @Override
    public final boolean isEmpty() {
        switch (mode) {
            case 0:
                // Never empty: the map always holds its one pair.
                return false;
            default:
                return false;
        }
    }

    @Override
    public final Set keySet() {
        switch (mode) {
            case 0:
                I_2 keys = (I_2) this.keySetCache;
                if (keys == null) {
                    // Keys come from the list view at offset 0, that is, from entries[0].
                    ImmutableArrayList immutableArrayList = new ImmutableArrayList(this.entries, 0);
                    keys = new I_2(this, immutableArrayList);
                    this.keySetCache = keys;
                }
                return keys;
            default:
                KeyView keyView = (KeyView) this.keySetCache;
                if (keyView == null) {
                    // Same layout as mode 0: a ValueList at offset 0 exposes the key.
                    ValueList valueList = new ValueList(this.entries, 0);
                    keyView = new KeyView(this, valueList);
                    this.keySetCache = keyView;
                }
                return keyView;
        }
    }

    @Override
    public final Object put(Object obj, Object obj2) {
        switch (mode) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final void putAll(Map map) {
        switch (mode) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final Object remove(Object obj) {
        switch (mode) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final int size() {
        // Always 1; case 0 falls through to the shared return.
        int i = 1;
        switch (mode) {
            case 0:  i = 1;
            default:
                return i;
        }
    }

    @Override
    public final String toString() {
        switch (mode) {
            case 0:
                boolean z = true;
                // Initial capacity is min(8 * 1, 2^30) = 8 characters, and the builder grows as
                // needed.
                StringBuilder sb = new StringBuilder((int) Math.min(8L * 1, 1073741824));
                sb.append('{');
                // Produces the standard map form, for example {a=1} for key "a" and value "1"; the
                // comma separator is only added before entries after the first.
                Iterator it = ((EntrySetImpl) entrySet()).iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    if (!z) {
                        sb.append(", ");
                    }
                    Map.Entry entry = (Map.Entry) next;
                    sb.append(entry.getKey());
                    sb.append('=');
                    sb.append(entry.getValue());
                    z = false;
                }
                sb.append('}');
                return sb.toString();
            default:
                boolean z2 = true;
                StringBuilder sb2 = new StringBuilder((int) Math.min(8L * 1, 1073741824));
                sb2.append('{');
                Iterator it2 = ((EntryView) this.entrySet()).iterator();
                while (it2.hasNext()) {
                    Map.Entry entry2 = (Map.Entry) it2.next();
                    if (!z2) {
                        sb2.append(", ");
                    }
                    sb2.append(entry2.getKey());
                    sb2.append('=');
                    sb2.append(entry2.getValue());
                    z2 = false;
                }
                sb2.append('}');
                return sb2.toString();
        }
    }

    @Override
    public final Collection values() {
        switch (mode) {
            case 0:
                C_2 immutableList = (ImmutableArrayList) this.valuesCache;
                if (immutableList == null) {
                    // Created on the first call and cached, so repeated calls return the same
                    // view; containsValue shares this cache.
                    immutableList = new ImmutableArrayList(this.entries, 1);
                    this.valuesCache = immutableList;
                }
                return immutableList;
            default:
                ValueCollection valueCollection = (ValueList) this.valuesCache;
                if (valueCollection == null) {
                    valueCollection = new ValueList(this.entries, 1);
                    this.valuesCache = valueCollection;
                }
                return valueCollection;
        }
    }
}
