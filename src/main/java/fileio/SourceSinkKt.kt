/*
 * Extension functions that wrap sockets, files and streams as sources and sinks, each paired with
 * a timeout.
 */
package fileio

import sockets.SocketTimeout
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.Socket

fun Source.toBufferedSource(): SourceHandle = SourceHandle(this)

fun Sink.toBufferedSink(): SinkHandle = SinkHandle(this)


/**
 * The same SocketTimeout is shared by the outer wrapper and the stream adapter, so both use one
 * timeout per socket.
 */
@Throws(IOException::class) fun Socket.sink(): BadSocketSink {
  val timeout = SocketTimeout(this)
  return BadSocketSink(timeout, OutputStreamSink(getOutputStream(), timeout))
}

@Throws(IOException::class)
fun Socket.source(): SocketSource {
  val timeout = SocketTimeout(this)
  return SocketSource(timeout, InputStreamSource(getInputStream(), timeout))
}

/**
 * A file source gets Timeout.NONE, while an arbitrary InputStream gets a new Timeout().
 */
@Throws(FileNotFoundException::class) fun File.source(): InputStreamSource =
  InputStreamSource(FileInputStream(this), Timeout.NONE)

fun InputStream.source(): InputStreamSource = InputStreamSource(this, Timeout())
