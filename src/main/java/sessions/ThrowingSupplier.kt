/*
 * kind 0 resolves the target's key through ValueResolver, kind 1 returns an iterator over the
 * target, and kind 2 yields false for a null target. Any kind other than 0 to 3 reads high-speed
 * video sizes. A target of the wrong type throws ClassCastException at its cast. Kind 3 collects
 * class path roots and returns the jar roots first, then the directory roots.
 */
package sessions

import android.util.Size
import java.io.File
import java.net.URI
import java.util.Collections

/** Several value suppliers in one class; [kind] picks which one [invoke] runs on [target]. */
class ThrowingSupplier(val target: Any?, val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> ValueResolver.resolve((target as ValueSource).key)
            1 -> (target as Iterable<*>).iterator()
            2 -> {
                val node = target as M0.z_2?
                if (node != null) B0.B0_2(node, 1).invoke() as Boolean else false
            }
            3 -> {
                val fileSystem = target as Mh.f_2
                val classLoader = fileSystem.d

                // Class path directories
                val fileRoots = ArrayList<Pair<Any, Lh.C_2>>()
                // getResources("") yields the class path root URLs, and only those using the file
                // protocol become roots.
                for (url in Collections.list(classLoader.getResources(""))) {
                    var root: Pair<Any, Lh.C_2>? = null
                    if (url.protocol == "file") {
                        val path = File(url.toURI()).toString()
                        root = Pair(fileSystem.e, Lh.C_2.a_2.a(path, false))
                    }
                    if (root != null) {
                        fileRoots.add(root)
                    }
                }

                // Jar files found through their manifests
                val jarRoots = ArrayList<Pair<Any, Lh.C_2>>()
                for (url in Collections.list(classLoader.getResources("META-INF/MANIFEST.MF"))) {
                    val location = url.toString()
                    var root: Pair<Any, Lh.C_2>? = null
                    // For a manifest URL such as jar:file:/libs/a.jar!/META-INF/MANIFEST.MF, the
                    // text between the leading "jar:" and the last '!' is file:/libs/a.jar, which
                    // becomes the path /libs/a.jar. Any other URL is skipped.
                    if (location.startsWith("jar:file:")) {
                        val separator = location.lastIndexOf("!")
                        if (separator != -1) {
                            val jarPath = File(URI.create(location.substring(4, separator))).toString()
                            val zipFileSystem = Mh.m.c(Lh.C_2.a_2.a(jarPath, false), fileSystem.e, K1.L_2(3))
                            root = Pair(zipFileSystem, Mh.f_2.g)
                        }
                    }
                    if (root != null) {
                        jarRoots.add(root)
                    }
                }
                jarRoots + fileRoots
            }
            else -> {
                val sizes: Array<Size>? = (target as z.v0_2).a.c().a.a.getHighSpeedVideoSizes()
                // A null size array gives an empty list.
                sizes?.toList() ?: emptyList<Size>()
            }
        }
    }
}
