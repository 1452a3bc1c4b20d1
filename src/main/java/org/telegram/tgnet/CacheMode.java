package org.telegram.tgnet;

/**
 * Order of constants matters if ordinal values are stored or compared.
 */
public enum CacheMode {
    NO_CACHE, //不使用缓存
    IF_NONE_CACHE_REQUEST, //如果缓存不存在才请求网络
    FIRST_CACHE_THEN_REQUEST, //先使用缓存，不管是否存在，仍然请求网络
    REQUEST_FAILED_READ_CACHE  //如果请求失败,我们读取缓存
}
