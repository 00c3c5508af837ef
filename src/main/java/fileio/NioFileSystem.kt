/*
 * Reads file metadata and performs moves through java.nio.file. metadataOrNull describes a
 * symbolic link itself rather than what it points to and maps a file system error to null.
 * atomicMove turns nio exceptions into FileNotFoundException or IOException.
 */
package fileio

import fileio.FileSource.Companion.toPath
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.file.FileSystemException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.NoSuchFileException
import java.nio.file.StandardCopyOption
import java.nio.file.attribute.BasicFileAttributes
import java.nio.file.attribute.FileTime

class NioFileSystem : FileSystem() {
  @Throws(IOException::class)
  override fun metadataOrNull(path: FileSource): FileMetadata? {
    val nioPath = path.toNioPath()

    val nioMetadata = try {
      // NOFOLLOW_LINKS makes the size and flags describe a symbolic link itself, not its target.
      Files.readAttributes(nioPath, BasicFileAttributes::class.java, LinkOption.NOFOLLOW_LINKS)
    } catch (e: FileSystemException) {
      // Any FileSystemException, including a missing path, becomes null; other IOExceptions still
      // propagate.
      return null
    }

    val symlinkTarget = if (nioMetadata.isSymbolicLink) {
      Files.readSymbolicLink(nioPath)
    } else {
      null
    }

    val isRegularFile = nioMetadata.isRegularFile
    val isDirectory = nioMetadata.isDirectory
    val symlinkTargetPath = symlinkTarget?.toString()?.toPath(false)
    val size = nioMetadata.size()
    // A zero time reported by the file system becomes null through toNullableMillis.
    val createdAtMillis = nioMetadata.creationTime()?.toNullableMillis()
    val lastModifiedAtMillis = nioMetadata.lastModifiedTime()?.toNullableMillis()
    val lastAccessedAtMillis = nioMetadata.lastAccessTime()?.toNullableMillis()

    return FileMetadata(
      isRegularFile = isRegularFile,
      isDirectory = isDirectory,
      symlinkTarget = symlinkTargetPath,
      size = size,
      createdAtMillis = createdAtMillis,
      lastModifiedAtMillis = lastModifiedAtMillis,
      lastAccessedAtMillis = lastAccessedAtMillis,
    )
  }

  override fun toString() = "NioSystemFileSystem"

  @Throws(IOException::class)
  override fun atomicMove(
    source: FileSource,
    target: FileSource,
  ) {
    val sourceNioPath = source.toNioPath()
    val targetNioPath = target.toNioPath()
    try {
      // REPLACE_EXISTING overwrites an existing target instead of failing.
      Files.move(
        sourceNioPath,
        targetNioPath,
        StandardCopyOption.ATOMIC_MOVE,
        StandardCopyOption.REPLACE_EXISTING,
      )
    } catch (oops: NoSuchFileException) {
      // Only the message is carried over; the original exception is not attached as the cause.
      throw FileNotFoundException(oops.message)
    } catch (oops: UnsupportedOperationException) {
      throw IOException("atomic move not supported")
    }
  }

  /**
   * For example a file time of 0 ms maps to null, while 1 ms stays 1.
   */
  companion object {
    // A zero timestamp means the file system does not provide it.
    @JvmStatic
    fun FileTime.toNullableMillis(): Long? = toMillis().takeIf { it != 0L }
  }
}
