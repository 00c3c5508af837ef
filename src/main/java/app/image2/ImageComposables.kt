/*
 * Renders an image element described by a loosely typed map by turning its src,
 * contentDescription, contentScale and tint entries into arguments for one image-drawing call.
 * Each entry may be a literal string or a brace-wrapped key. Keys containing '#' are looked up
 * through VariableMaps.getVariableValue and all other keys through BindingResolver.resolve, both
 * against the element's "variables" map, and the result is then passed through
 * VariableMaps.resolveValue. The tint map resolves its own color and blendMode against its own
 * "variables" entry, and blendModeId turns the blend name into an integer id.
 */
package app.image2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import bindings.BindingResolver
import colors.ColorParser
import variables.VariableMaps
import java.util.LinkedHashMap

// ── IMAGE ─────────────────────────────────────────────────────────────────────

fun blendModeId(name: String): Int = when (name) {
    "Clear"      -> 0;  "Src"        -> 1;  "Dst"        -> 2
    "SrcOver"    -> 3;  "DstOver"    -> 4;  "SrcIn"      -> 5
    "DstIn"      -> 6;  "SrcOut"     -> 7;  "DstOut"     -> 8
    "SrcAtop"    -> 9;  "DstAtop"    -> 10; "Xor"        -> 11
    "Plus"       -> 12; "Modulate"   -> 13; "Screen"     -> 14
    "Overlay"    -> 15; "Darken"     -> 16; "Lighten"    -> 17
    "ColorDodge" -> 18; "ColorBurn"  -> 19; "HardLight"  -> 20
    "Softlight"  -> 21; "Difference" -> 22; "Exclusion"  -> 23
    "Multiply"   -> 24; "Hue"        -> 25; "Saturation" -> 26
    "Color"      -> 27; "Luminosity" -> 28; else          -> 5
}

/**
 * Resolves each entry on its own, so a missing or unresolvable entry only falls back to its own
 * default (null src or description, Fit scale, no tint) and leaves the others unchanged. It reads
 * LocalContext.current and other current values, so it must run inside a composition.
 */
@Composable
fun Image(
    element: LinkedHashMap<String, Any?>,
    modifier: Modifier
) {
    // If variables are missing or not a map, this is null, and every lookup below uses an empty
    // map instead, so bindings resolve against nothing rather than throwing here.
    @Suppress("UNCHECKED_CAST")
    val allVariables = element["variables"] as? Map<String, Any?>
    
    // 1. Resolve src
    val srcValue = runCatching { element["src"] }
        .onFailure { println("Error: ${it.message} - src") }
        .getOrNull()
    // Only a String src is used; any other type, including a map or null, gives a null src.
    val resolvedSrc = when {
        srcValue is String -> {
            val finalSrc = if (srcValue.startsWith("{") && srcValue.endsWith("}")) {
                // Strips the outer braces: "{user.photo}" yields the key "user.photo", which has
                // no '#', so BindingResolver.resolve handles it.
                val key = srcValue.substring(1, srcValue.length - 1)
                @Suppress("UNCHECKED_CAST")
                val value = if (key.contains("#")) {
                    VariableMaps.getVariableValue(key, allVariables ?: emptyMap())
                } else {
                    BindingResolver.resolve(key, allVariables ?: emptyMap())
                }
                // A bound value that is not a String becomes null rather than being converted to
                // text, so src ends up null.
                value as? String
            } else {
                srcValue
            }
            // The third argument is always false, since "src" does not start with "gradient"; the
            // other calls to resolveValue below follow the same pattern.
            if (finalSrc != null) {
                (VariableMaps.resolveValue(finalSrc, element, "src".startsWith("gradient")) as String)
            } else null
        }
        else -> null
    }

    // 2. Resolve contentDescription
    val contentDescriptionValue = runCatching { element["contentDescription"] }
        .onFailure { println("Error: ${it.message} - contentDescription") }
        .getOrNull()
    val resolvedContentDescription = when {
        contentDescriptionValue is String -> {
            val finalDesc = if (contentDescriptionValue.startsWith("{") && contentDescriptionValue.endsWith("}")) {
                val key = contentDescriptionValue.substring(1, contentDescriptionValue.length - 1)
                @Suppress("UNCHECKED_CAST")
                val value = if (key.contains("#")) {
                    VariableMaps.getVariableValue(key, allVariables ?: emptyMap())
                } else {
                    BindingResolver.resolve(key, allVariables ?: emptyMap())
                }
                value as? String
            } else {
                contentDescriptionValue
            }
            // A null finalDesc means no content description is passed to the image call.
            if (finalDesc != null) {
                (VariableMaps.resolveValue(finalDesc, element, "contentDescription".startsWith("gradient")) as String)
            } else null
        }
        else -> null
    }

    // 3. Resolve contentScale
    val contentScaleValue = runCatching { element["contentScale"] }
        .onFailure { println("Error: ${it.message} - contentScale") }
        .getOrNull()
    val resolvedScaleName = when {
        contentScaleValue is String -> {
            val finalScaleName = if (contentScaleValue.startsWith("{") && contentScaleValue.endsWith("}")) {
                val key = contentScaleValue.substring(1, contentScaleValue.length - 1)
                @Suppress("UNCHECKED_CAST")
                val value = if (key.contains("#")) {
                    VariableMaps.getVariableValue(key, allVariables ?: emptyMap())
                } else {
                    BindingResolver.resolve(key, allVariables ?: emptyMap())
                }
                value as? String
            } else {
                contentScaleValue
            }
            // An unresolved or non-String binding falls back to "Fit", so resolveValue below never
            // receives null.
            finalScaleName ?: "Fit"
        }
        else -> "Fit"
    }
    val resolvedContentScaleString =
        VariableMaps.resolveValue(resolvedScaleName, element, "contentScale".startsWith("gradient")) as String
    
    // Matching is exact and case-sensitive, so "fit" or any unknown name gets the same value as
    // "Fit".
    val resolvedContentScale = when (resolvedContentScaleString) {
        "Fit"         -> y1.f_2.a_2.b
        "Crop"        -> y1.f_2.a_2.a
        "None"        -> y1.f_2.a_2.f
        "FillWidth"   -> y1.f_2.a_2.d
        "FillHeight"  -> y1.f_2.a_2.c
        "Inside"      -> y1.f_2.a_2.e
        "FillBounds"  -> y1.f_2.a_2.g
        else          -> y1.f_2.a_2.b
    }

    // Read once and passed to ColorParser.parseColor, so tint colors are parsed for the current
    // theme.
    val isDark = isDarkTheme()

    // 4. Resolve tint (a static map or a {var.path} binding to a map)
    val tintValue = runCatching { element["tint"] }
        .onFailure { println("Error: ${it.message} - tint") }
        .getOrNull()
    // Accepts a map literal or a braced key whose bound value is a map; a plain unbraced string,
    // or a binding to a non-map, gives no tint.
    val resolvedTint: Map<String, Any?>? = when {
        tintValue is String && tintValue.startsWith("{") && tintValue.endsWith("}") -> {
            val key = tintValue.substring(1, tintValue.length - 1)
            @Suppress("UNCHECKED_CAST")
            val value = if (key.contains("#")) VariableMaps.getVariableValue(key, allVariables ?: emptyMap()) else BindingResolver.resolve(key, allVariables ?: emptyMap())
            @Suppress("UNCHECKED_CAST")
            value as? Map<String, Any?>
        }
        tintValue is Map<*, *> -> {
            @Suppress("UNCHECKED_CAST")
            tintValue as? Map<String, Any?>
        }
        else -> null
    }

    @Suppress("UNCHECKED_CAST")
    val tintFilterSpec: Map<String, Any?>? = resolvedTint?.let { spec ->
        VariableMaps.resolveValue(spec, element, "tint".startsWith("gradient")) as Map<String, Any?>
    }

    // Build the tint's color filter; its color and blendMode resolve against the tint map itself.
    // Without a color, the ambient default color is used unless it is unspecified.
    val tintFilter: j1.r_2? = tintFilterSpec?.let { spec ->
        @Suppress("UNCHECKED_CAST")
        val specVariables = spec["variables"] as? Map<String, Any?>

        val colorValue = runCatching { spec["color"] }
            .onFailure { println("Error: ${it.message} - color") }
            .getOrNull()
        // Braced keys here are looked up in the tint map's own "variables" entry, not in the
        // element's variables.
        val colorStr: String? = if (colorValue is String && colorValue.startsWith("{") && colorValue.endsWith("}")) {
            val key = colorValue.substring(1, colorValue.length - 1)
            @Suppress("UNCHECKED_CAST")
            val value = if (key.contains("#")) VariableMaps.getVariableValue(key, specVariables ?: emptyMap()) else BindingResolver.resolve(key, specVariables ?: emptyMap())
            value as? String
        } else {
            colorValue as? String
        }
        // resolveValue gets the tint map as its context here, not the element.
        val resolvedColorStr = colorStr?.let { VariableMaps.resolveValue(it, spec, "color".startsWith("gradient")) as String }

        val blendModeValue = runCatching { spec["blendMode"] }
            .onFailure { println("Error: ${it.message} - blendMode") }
            .getOrNull()
        val blendModeName: String = (if (blendModeValue is String && blendModeValue.startsWith("{") && blendModeValue.endsWith("}")) {
            val key = blendModeValue.substring(1, blendModeValue.length - 1)
            @Suppress("UNCHECKED_CAST")
            val value = if (key.contains("#")) VariableMaps.getVariableValue(key, specVariables ?: emptyMap()) else BindingResolver.resolve(key, specVariables ?: emptyMap())
            value as? String
        } else {
            blendModeValue as? String
        }) ?: "SrcIn"
        val blendModeStr = VariableMaps.resolveValue(blendModeName, spec, "blendMode".startsWith("gradient")) as String

        // Read on every call, even when an explicit color makes it unused.
        val defaultColor = I7.e_2.a_5.current

        // An explicit color wins over the ambient default. If neither applies, tintFilter stays
        // null and no color filter is passed.
        when {
            resolvedColorStr != null -> {
                j1.r_2(ColorParser.parseColor(resolvedColorStr, isDark), blendModeId(blendModeStr))
            }
            !j1.z_2.d(defaultColor, j1.z_2.h) -> {
                // Ambient default color fallback
                j1.r_2(defaultColor, blendModeId(blendModeStr))
            }
            else -> null
        }
    }

    // The caller's modifier is not used directly; it goes through elementModifier together with
    // the element map.
    val actualModifier = elementModifier(modifier, element)
    val imageLoader = n5.w_2.a(LocalContext.current)

    // All arguments are positional, so their order must match the callee; the resolved values sit
    // among fixed arguments.
    o5.b_2.a(
        p5.b_2(resolvedSrc, o5.n_2.a.current, imageLoader),
        resolvedContentDescription,
        actualModifier,
        o5.d_2.x,
        null,
        c1.b_2.a_2.e,
        resolvedContentScale,
        1.0f,
        tintFilter,
        1,
        true
    )
}
