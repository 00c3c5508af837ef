/*
 * Adapts a disk LRU store to the Cache interface and hashes each caller key before any lookup or
 * edit. Editors and snapshots are wrapped so that callers see only Cache types. Committing an
 * editor yields a snapshot, and a snapshot can open a new editor for its entry. Each entry keeps
 * its metadata in stream 0 and its data in stream 1.
 */
package app.cache

import fileio.ByteString
import fileio.FileSource
import fileio.FileSystem
import storage.CacheDirectory

internal class DiskCache(
  maxSize: Long,
  directory: CacheDirectory,
  override val fileSystem: FileSystem,
  source: FileSource,
) : Cache {

  private val diskLruCache = DiskLruCache(
    maxSize = maxSize,
    directory = directory,
    fileSystem = fileSystem,
    source = source,
  )

  override fun edit(key: String): Cache.Editor? {
    // SHA-256 in hex turns any key into a fixed 64-character entry name, so edit and getSnapshot
    // must hash the same way to reach the same entry.
    val hashedKey = ByteString.encodeUtf8(key).digest("SHA-256").hex()
    val editor = diskLruCache.edit(hashedKey)
    return editor?.let { CacheEditor(it) }
  }

  override fun getSnapshot(key: String): Cache.Snapshot? {
    val hashedKey = ByteString.encodeUtf8(key).digest("SHA-256").hex()
    val snapshot = diskLruCache.snapshot(hashedKey)
    return snapshot?.let { CacheSnapshot(it) }
  }

  class CacheEditor(private val editor: DiskLruCache.EntryEditor) : Cache.Editor {
    override fun commit(): Cache.Snapshot? {
      return editor.commitAndGet()?.let { CacheSnapshot(it) }
    }

    override fun abort() {
      editor.abort()
    }
  }

  class CacheSnapshot(private val snapshot: DiskLruCache.EntrySnapshot) : Cache.Snapshot {
    override fun edit(): Cache.Editor? {
      return snapshot.editor()?.let { CacheEditor(it) }
    }

    override fun close() {
      snapshot.close()
    }

    override fun getData(): FileSource {
      // Reading a closed snapshot throws IllegalStateException rather than returning a stream.
      check(!snapshot.isClosed()) { "snapshot is closed" }
      return snapshot.source(1)
    }

    override fun getMetadata(): FileSource {
      check(!snapshot.isClosed()) { "snapshot is closed" }
      return snapshot.source(0)
    }
  }
}
