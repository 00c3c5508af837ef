/*
 * A loose set of top-level helpers: it formats epoch times with a pattern, walks a semantics tree
 * to report vertically scrollable nodes, binary-searches segment start offsets, measures node
 * bounds, copies a byte channel into a file, builds typefaces and turns auth credentials into
 * zzait requests. traverseSemanticsNodes measures each node through getClippedBoundsInRoot, which
 * climbs to the top coordinator with findRootNode. DateFormatter feeds both of its resolver
 * methods into createTypeface. No state is shared: each formatting call builds its own
 * SimpleDateFormat, which uses the default locale and time zone.
 */
package app.util2

import accounts.AccountsActionFactory
import app.backup.LayoutNode
import app.backup.RectConverter
import app.ui.KeyedEntry
import app.update.AuthCredential
import app.update.EmailCredential
import app.update.FacebookCredential
import app.update.GitHubCredential
import app.update.OAuthCredential
import app.update.PlayGamesCredential
import app.update.TwitterCredential
import capture.Callback
import capture.SemanticsNodeInfo
import collection.MutableNodeList
import coordinates.NodeCoordinator
import app.common.ui.YearMonth
import fileio.FileSource
import fileio.OpenMode
import fileio.toBufferedSource
import fonts.FontFamily
import fonts.FontFamilyRef
import fonts.FontFamilyResolver
import fonts.FontStyleValue
import geometry.Rect2
import semantics.SemanticsActions
import semantics.SemanticsChecks
import semantics.SemanticsKeys
import semantics.SemanticsNode
import semantics.SemanticsPropertyReader
import streams.ChannelCopier

import android.content.Context
import android.graphics.Typeface
import android.view.MotionEvent

import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.firebase_auth_api.zzait

import io.ktor.utils.io.ByteReadChannel

import java.io.RandomAccessFile
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

fun formatDateMillis(epochMillis: Long, pattern: String): String =
    SimpleDateFormat(pattern).format(Date(epochMillis))

/**
 * Seconds are scaled to milliseconds before formatting, so 90 becomes 90_000 ms.
 */
fun formatDateSeconds(epochSeconds: Long, pattern: String): String =
    SimpleDateFormat(pattern).format(Date(epochSeconds * 1_000L))

// Depth-first walk that reports every vertically scrollable node and descends into it.
fun traverseSemanticsNodes(
    rootNode: SemanticsNode,
    depth: Int,
    onVisitNode: Callback,
) {
    // Items are appended and removed only at the end, so this list works as a LIFO stack; the root
    // itself is never reported, only its descendants.
    val unvisitedStack = MutableNodeList<SemanticsNode>(arrayOfNulls<SemanticsNode>(16))
    unvisitedStack.addAll(unvisitedStack.size, rootNode.getChildren(false, false, false))
    while (unvisitedStack.size != 0) {
        // Popping the last entry makes the most recently pushed child the next one visited.
        val node = unvisitedStack.removeAt(unvisitedStack.size - 1)
        // A hidden or Disabled node is dropped along with its whole subtree, because its children
        // are never pushed.
        if (SemanticsChecks.isHidden(node)) continue
        if (node.config.props.contains(SemanticsKeys.Disabled)) continue
        // A single node without a coordinator aborts the entire walk with an exception.
        val coordinator = node.findCoordinator()
            ?: throw AccountsActionFactory.createException("Expected semantics node to have a coordinator.")
        val nodeBounds = RectConverter.roundToIntRect(getClippedBoundsInRoot(coordinator))
        // A node whose clipped bounds have no width or height is skipped together with its
        // subtree.
        if (nodeBounds.left >= nodeBounds.right || nodeBounds.top >= nodeBounds.bottom) continue
        val scrollAction = SemanticsPropertyReader.getOrNull(node.config, SemanticsActions.ScrollBy)
        val scrollBy = SemanticsPropertyReader.getOrNull(node.config, SemanticsKeys.VerticalScrollAxisRange)
        // A node counts as scrollable only with both the ScrollBy action and a vertical axis range
        // whose max is above zero; it is reported at depth + 1 and searched by a fresh recursive
        // walk, so a scrollable nested inside it is reported at depth + 2.
        if (scrollAction != null && scrollBy != null && scrollBy.maxValue.invoke() > 0f) {
            onVisitNode.invoke(SemanticsNodeInfo(node, depth + 1, nodeBounds, coordinator))
            traverseSemanticsNodes(node, depth + 1, onVisitNode)
        } else {
            // Children of a non-scrollable node join the same stack and keep the current depth.
            unvisitedStack.addAll(unvisitedStack.size, node.getChildren(false, false, false))
        }
    }
}

// Binary search for the segment whose start index is the last one not greater than position.
fun findSegmentIndex(position: Int, segments: MutableNodeList<*>): Int {
    // Entries must be KeyedEntry items sorted by ascending startIndex. An empty list skips the
    // loop and returns 0, and so does a position before the first start. With starts 0, 10, 20,
    // 30: position 15 returns 1, position 25 returns 2 and position 35 returns 3.
    var lowIndex = 0
    var highIndex = segments.size - 1
    while (lowIndex < highIndex) {
        val middleIndex = (highIndex + lowIndex) / 2
        val segment = segments.content[middleIndex] as KeyedEntry
        if (segment.startIndex == position) {
            lowIndex = middleIndex
            break
        }
        if (segment.startIndex < position) {
            lowIndex = middleIndex + 1
            // middleIndex is always below highIndex, so reading the next slot stays in bounds; if
            // position falls before that next start, the middle segment is the answer.
            val nextSegment = segments.content[lowIndex] as KeyedEntry
            if (position < nextSegment.startIndex) {
                lowIndex = middleIndex
                break
            }
        } else {
            highIndex = middleIndex - 1
        }
    }
    return lowIndex
}

/**
 * Any level outside 0..3 maps to "Unknown".
 */
fun levelToString(level: Int): String = when (level) {
    0 -> "None"
    1 -> "Low"
    2 -> "Medium"
    3 -> "High"
    else -> "Unknown"
}

/**
 * Every bit of source must be set on the event, so a mask holding two source bits matches only
 * when both are present.
 */
fun isFromSource(event: MotionEvent, source: Int): Boolean {
    return (event.source and source) == source
}

fun formatInMillis(epochMillis: Long, pattern: String): String =
    SimpleDateFormat(pattern).format(Date(epochMillis))

fun formatMillis(epochMillis: Long, pattern: String): String =
    SimpleDateFormat(pattern).format(Date(epochMillis))

fun formatSeconds(epochSeconds: Long, pattern: String): String =
    SimpleDateFormat(pattern).format(Date(epochSeconds * 1_000L))

/**
 * Walks parentCoordinates up to the topmost coordinator; if that is a LayoutNode, it then follows
 * wrappedBy to the outermost wrapper.
 */
fun findRootNode(currentNode: NodeCoordinator): NodeCoordinator {
    var node = currentNode
    var parentCoordinator = node.parentCoordinates()
    while (parentCoordinator != null) {
        node = parentCoordinator
        parentCoordinator = node.parentCoordinates()
    }
    if (node is LayoutNode) {
        var layoutNode: LayoutNode = node
        var nextLayoutNode = layoutNode.wrappedBy
        while (nextLayoutNode != null) {
            layoutNode = nextLayoutNode
            nextLayoutNode = layoutNode.wrappedBy
        }
        return layoutNode
    }
    return node
}

/**
 * size() packs the width into the high 32 bits and the height into the low 32 bits, so a
 * parentless node 100 wide and 50 tall yields Rect2(0, 0, 100, 50).
 */
fun getBoundsInParent(node: NodeCoordinator): Rect2 {
    val parent = node.parentCoordinates()
    return if (parent != null) {
        parent.localBoundingBoxOf(node, true)
    } else {
        Rect2(
            0f, 0f,
            (node.size() shr 32).toInt().toFloat(),
            (node.size() and 4294967295L).toInt().toFloat()
        )
    }
}

// Bounds of the node clipped to the root, with all four corners mapped to window coordinates.
fun getClippedBoundsInRoot(node: LayoutNode): Rect2 {
    val root = findRootNode(node)
    val rootWidth = (root.size() shr 32).toInt().toFloat()
    val rootHeight = (root.size() and 4294967295L).toInt().toFloat()
    val bounds = root.localBoundingBoxOf(node, true)
    // Each edge is clamped into the root's extent: in a 100 x 200 root, bounds (-10, 50, 80, 250)
    // become (0, 50, 80, 200).
    val left = if (bounds.left < 0f) 0f else if (bounds.left > rootWidth) rootWidth else bounds.left
    val top = if (bounds.top < 0f) 0f else if (bounds.top > rootHeight) rootHeight else bounds.top
    val right = if (bounds.right < 0f) 0f else if (bounds.right > rootWidth) rootWidth else bounds.right
    val bottom = if (bounds.bottom < 0f) 0f else if (bounds.bottom > rootHeight) rootHeight else bounds.bottom
    // A box collapsed by the clamping yields Rect2.Zero, which traverseSemanticsNodes then skips.
    return if (left == right || top == bottom) {
        Rect2.Zero
    } else {
        // Each corner packs x's float bits into the high half and y's into the low half. All four
        // corners are mapped because localToWindow may rotate or scale, so the window box is the
        // min and max over every corner.
        val topLeftInWindow     = root.localToWindow((left.toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 4294967295L))
        val topRightInWindow    = root.localToWindow((top.toRawBits().toLong() and 4294967295L) or (right.toRawBits().toLong() shl 32))
        val bottomRightInWindow = root.localToWindow((right.toRawBits().toLong() shl 32) or (bottom.toRawBits().toLong() and 4294967295L))
        val bottomLeftInWindow  = root.localToWindow((bottom.toRawBits().toLong() and 4294967295L) or (left.toRawBits().toLong() shl 32))
        // The list always holds four values, so minOrNull and maxOrNull never return null here.
        val (minX, maxX) = listOf(
            Float.fromBits((topLeftInWindow shr 32).toInt()),
            Float.fromBits((topRightInWindow shr 32).toInt()),
            Float.fromBits((bottomLeftInWindow shr 32).toInt()),
            Float.fromBits((bottomRightInWindow shr 32).toInt())
        ).let { vals -> Pair(vals.minOrNull()!!, vals.maxOrNull()!!) }
        val (minY, maxY) = listOf(
            Float.fromBits((topLeftInWindow and 4294967295L).toInt()),
            Float.fromBits((topRightInWindow and 4294967295L).toInt()),
            Float.fromBits((bottomLeftInWindow and 4294967295L).toInt()),
            Float.fromBits((bottomRightInWindow and 4294967295L).toInt())
        ).let { vals -> Pair(vals.minOrNull()!!, vals.maxOrNull()!!) }
        Rect2(minX, minY, maxX, maxY)
    }
}

fun intsEqual(a: Int, b: Int): Boolean {
    return a == b
}

suspend fun copyToFile(
    stream: ByteReadChannel,
    mode: OpenMode,
    file: FileSource
) {
    // Any mode other than SYSTEM writes through that mode's buffered sink; use closes it even if
    // the copy throws.
    if (mode !== OpenMode.SYSTEM) {
        mode.sink(file, false).toBufferedSource().use { sink ->
            ChannelCopier.copyTo(stream, sink, Long.MAX_VALUE)
        }
    } else {
        // Mode "rw" creates a missing file. setLength(0) drops old contents first, so shorter data
        // leaves no stale tail behind.
        val raf = RandomAccessFile(file.toFile(), "rw")
        raf.use {
            it.setLength(0L)
            ChannelCopier.copyTo(stream, it.channel, Long.MAX_VALUE)
        }
    }
}

fun createTypeface(
    name: String?,
    weight: FontFamilyRef,
    style: Int
): Typeface {
    val notItalic = FontStyleValue.matches(style, 0)
    // Only a non-italic, Normal-weight request with no name, or an empty one, returns the shared
    // DEFAULT face.
    if (notItalic && weight == FontFamilyRef.Normal && (name == null || name.isEmpty())) {
        return Typeface.DEFAULT
    }
    val base = if (name == null) Typeface.DEFAULT else Typeface.create(name, Typeface.NORMAL)
    // The weight comes from weight.weight, and italic is set when style matches 1.
    return Typeface.create(base, weight.weight, FontStyleValue.matches(style, 1))
}

/**
 * Each credential subtype becomes a zzait request with a fixed provider string, and tennantId is
 * passed through in every constructed case.
 */
fun toAuthRequest(ctx: AuthCredential, tennantId: String?): zzait {
    Preconditions.checkNotNull(ctx)
    if (ctx is EmailCredential) {
        val crx = ctx as EmailCredential
        Preconditions.checkNotNull(crx)
        val idToken = crx.idToken
        val accessToken = crx.accessToken
        // An EmailCredential sends both idToken and accessToken under "google.com".
        return zzait(idToken, accessToken, "google.com", null, null, null, tennantId, null, null)
    }
    if (ctx is FacebookCredential) {
        val crx = ctx as FacebookCredential
        Preconditions.checkNotNull(crx)
        val token = crx.accessToken
        return zzait(null, token, "facebook.com", null, null, null, tennantId, null, null)
    }
    if (ctx is TwitterCredential) {
        val crx = ctx as TwitterCredential
        Preconditions.checkNotNull(crx)
        val secret = crx.secret
        val token = crx.token
        // A Twitter request also carries the secret in the fifth slot.
        return zzait(null, token, "twitter.com", null, secret, null, tennantId, null, null)
    }
    if (ctx is GitHubCredential) {
        val crx = ctx as GitHubCredential
        Preconditions.checkNotNull(crx)
        val token = crx.token
        return zzait(null, token, "github.com", null, null, null, tennantId, null, null)
    }
    if (ctx is PlayGamesCredential) {
        val crx = ctx as PlayGamesCredential
        Preconditions.checkNotNull(crx)
        val token = crx.serverAuthCode
        // Play Games sends only the server auth code, in the sixth slot, with no tokens.
        return zzait(null, null, "playgames.google.com", null, null, token, tennantId, null, null)
    }
    // Any credential outside the listed types is rejected with IllegalArgumentException.
    if (ctx !is OAuthCredential) {
        throw IllegalArgumentException("Unsupported credential type.")
    }
    val crx = ctx as OAuthCredential
    Preconditions.checkNotNull(crx)
    // An OAuthCredential without a prebuilt request supplies its own provider id, secret, pending
    // token and raw nonce.
    if (crx.request == null) {
        val oauthSecret = crx.secret
        val idToken = crx.idToken
        val accessToken = crx.accessToken
        val providerId = crx.providerId
        val pendingToken = crx.pendingToken
        val rawNonce = crx.rawNonce
        return zzait(idToken, accessToken, providerId, null, oauthSecret, null, tennantId, pendingToken, rawNonce)
    }
    // A prebuilt request is returned as is, so tennantId is ignored on this path.
    return crx.request!!
}

/**
 * The value is case-insensitive: 'b' gives 11 and 'F' gives 15.
 */
fun hexDigitValue(hex: Char): Int = when (hex) {
    in '0'..'9' -> hex - '0'
    in 'a'..'f' -> hex - 'a' + 10
    in 'A'..'F' -> hex - 'A' + 10
    else -> throw IllegalArgumentException("Unexpected hex digit: $hex")
}

/**
 * Both resolver methods delegate to createTypeface; the default variant passes no name, so only
 * weight and style decide the face.
 */
class DateFormatter : FontFamilyResolver {
    override fun createDefault(weight: FontFamilyRef, style: Int): Typeface =
        createTypeface(null, weight, style)

    override fun createNamed(family: FontFamily, weight: FontFamilyRef, style: Int): Typeface =
        createTypeface(family.name, weight, style)
}
