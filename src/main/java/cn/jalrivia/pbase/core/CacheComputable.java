package cn.jalrivia.pbase.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A value made once per key and kept (XstreamUtil's unmarshaller per class): run gives the kept value,
 * computing it the first time.
 */
public abstract class CacheComputable<K, V> {

    private final ConcurrentHashMap<K, V> cache = new ConcurrentHashMap<K, V>();

    public abstract V compute(K key);

    public V run(K key) {
        return cache.computeIfAbsent(key, this::compute);
    }
}
