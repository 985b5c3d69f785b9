package kd.ai.vdb;

/**
 * An immutable pair of a key and a value.
 */
public class BiTuple<K, V> {
    /**
     * Final fields fix the references only; a mutable K or V can still change.
     */
    private final K key;
    private final V value;

    public BiTuple(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
