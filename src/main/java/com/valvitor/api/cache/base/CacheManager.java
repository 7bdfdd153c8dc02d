package com.valvitor.api.cache.base;

/**
 * Generic key-value cache contract; the disk version maps String keys to byte arrays.
 */
public interface CacheManager<K,V> {
	 boolean containsKey(K key);//是否存在
	 V get(K key);//得到
	 void put(K key, V data);//添加
	 void remove(K key);//移除
	 void clean();//清空
}
