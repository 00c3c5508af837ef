/*
 * Five named sources or caches for a resource, with no behavior attached.
 */
package image.core;

public enum CacheStrategy {
    LOCAL,
    REMOTE,
    DATA_DISK_CACHE,
    RESOURCE_DISK_CACHE,
    MEMORY_CACHE;

}
