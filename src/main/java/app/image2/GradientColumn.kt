/*
 * Builds a Compose Column from a loosely typed property map. Each of children, verticalArrangement
 * and horizontalAlignment goes through the same steps: it is read, given a default when the key is
 * absent, resolved from a brace-wrapped string either as a '#' expression or as a lookup in the
 * "variables" entry, coerced to the expected type, and passed to expressionHandler with a flag
 * that is always false. The two layout strings are then matched to Compose constants, and the
 * children render inside a column whose modifier is built from the properties and two remembered
 * states.
 */
package app.image2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.platform.helpers.rememberComponentState
import expressions.expressionHandler
import expressions.parseAndCalculateExpression
import variables.VariableMaps

/**
 * columnProperties supplies the three layout values, the "variables" map used to resolve braced
 * values, and the input to getModifiers and applyModifiers.
 */
@Composable
fun renderColumn(columnProperties: LinkedHashMap<String, Any?>, modifier: Modifier) {
    // Values wrapped in braces are expressions resolved against the "variables" map
    val children = (
      runCatching { columnProperties["children"] }
        .onFailure { println("Error: ${it.message} - children") }
        .getOrNull()
        ?: run {
          // An absent key gives an empty list. A key mapped to null gives null here, which the
          // non-string branch below also turns into an empty list.
          if (!columnProperties.containsKey("children")) {
            emptyList<Any?>()
          } else {
            null
          }
        }
    ).let { if (it is String && it.startsWith("{") && it.endsWith("}")) {
         // Strips the outer braces, so "{items}" becomes "items". A resolved value that is not a
         // List is replaced by an empty list.
         val innerExpr = it.substring(1, it.length - 1)
         val result = if (innerExpr.contains("#")) {
          // A '#' in the braces marks a computed expression; a missing or non-Map "variables"
          // falls back to an empty map, as in the lookup branch below.
          parseAndCalculateExpression(innerExpr, columnProperties["variables"] as? Map<String, Any?> ?: emptyMap())
         } else {
          VariableMaps.getVariableValue(innerExpr, columnProperties["variables"] as? Map<String, Any?> ?: emptyMap())
         }
         (result as? List<*>) ?: emptyList<Any?>()
        } else {
         it as? List<*> ?: emptyList<Any?>() 
        }}.let { expressionHandler(it, columnProperties, "children".startsWith(
  "gradient"
)) }
    // Uses the same steps as children, with "Top" standing in for an absent key, a null or
    // non-string value, and a non-string expression result.
    val verticalArrangement = (
      runCatching { columnProperties["verticalArrangement"] }
        .onFailure { println("Error: ${it.message} - verticalArrangement") }
        .getOrNull()
        ?: run {
          if (!columnProperties.containsKey("verticalArrangement")) {
            "Top"
          } else {
            null
          }
        }
    ).let { if (it is String && it.startsWith("{") && it.endsWith("}")) {
         val innerExpr = it.substring(1, it.length - 1)
         val result = if (innerExpr.contains("#")) {
          parseAndCalculateExpression(innerExpr, columnProperties["variables"] as? Map<String, Any?> ?: emptyMap())
         } else {
          VariableMaps.getVariableValue(innerExpr, columnProperties["variables"] as? Map<String, Any?> ?: emptyMap())
         }
         (result as? String) ?: "Top"
        } else {
         it as? String ?: "Top" 
        }}.let { expressionHandler(it, columnProperties, "verticalArrangement".startsWith(
  "gradient"
)) }
    // Uses the same steps again, with "Start" as the default in every fallback case.
    val horizontalAlignment = (
      runCatching { columnProperties["horizontalAlignment"] }
        .onFailure { println("Error: ${it.message} - horizontalAlignment") }
        .getOrNull()
        ?: run {
          if (!columnProperties.containsKey("horizontalAlignment")) {
            "Start"
          } else {
            null
          }
        }
    ).let { if (it is String && it.startsWith("{") && it.endsWith("}")) {
         val innerExpr = it.substring(1, it.length - 1)
         val result = if (innerExpr.contains("#")) {
          parseAndCalculateExpression(innerExpr, columnProperties["variables"] as? Map<String, Any?> ?: emptyMap())
         } else {
          VariableMaps.getVariableValue(innerExpr, columnProperties["variables"] as? Map<String, Any?> ?: emptyMap())
         }
         (result as? String) ?: "Start"
        } else {
         it as? String ?: "Start" 
        }}.let { expressionHandler(it, columnProperties, "horizontalAlignment".startsWith(
  "gradient"
)) }
    // Matching is exact and case-sensitive. For example, "SpaceBetween" maps to
    // Arrangement.SpaceBetween, while "spaceBetween" or any unlisted text falls back to Top.
    val resolvedVerticalArrangement =
        when (verticalArrangement as String) {
            "Top" -> Arrangement.Top
            "Bottom" -> Arrangement.Bottom
            "Center" -> Arrangement.Center
            "SpaceAround" -> Arrangement.SpaceAround
            "SpaceBetween" -> Arrangement.SpaceBetween
            "SpaceEvenly" -> Arrangement.SpaceEvenly
            else -> Arrangement.Top
        }
    // Only these three names are accepted. "Center", for example, is not listed and yields Start.
    val resolvedHorizontalAlignment =
        when (horizontalAlignment as String) {
            "Start" -> Alignment.Start
            "CenterHorizontally" -> Alignment.CenterHorizontally
            "End" -> Alignment.End
            else -> Alignment.Start
        }
    // Both states are remembered across recompositions and handed to applyModifiers as lambdas
    // that return the same remembered objects.
    val primaryState = rememberComponentState()
    val secondaryState = rememberComponentState()
    Column(
         modifier =  
    applyModifiers(
      getModifiers(
    modifier,
    columnProperties
      ),
      columnProperties,
      { primaryState },
      { secondaryState }
    )
    
,
         verticalArrangement = resolvedVerticalArrangement,
         horizontalAlignment =  resolvedHorizontalAlignment
        ) {
          // Exposes this column's scope to the nested children
          CompositionLocalProvider(LocalColumnScope provides this) {
            // Children render inside the provider, so they can read this column's ColumnScope
            // through LocalColumnScope.
            renderChildren(children)
          }
        }
  }
