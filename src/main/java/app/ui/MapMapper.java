/*
 * Acts as a save function selected by kind, turning a value into the form to store: renderer
 * capability values, a text decoration's value, or a text style's parts. Each branch casts the
 * scope argument, but none reads it.
 */
package app.ui;

import functions.Function2;
import util.AmountFormatter;
import saveable.Scope;
import text.TextDecorationValue;
import text.TextStyleValue;

import java.util.List;
import java.util.Map;

public final class MapMapper implements Function2 {
    public final int kind;

    public MapMapper(int kind) {
        this.kind = kind;
    }

    public final Object invoke(Object scopeArg, Object valueArg) {
        switch (this.kind) {
            case 0: {
                Scope scope = (Scope) scopeArg;
                RendererCapabilities capabilities = (RendererCapabilities) valueArg;

                Map<String, List<Object>> values = capabilities.values();
                // An empty map becomes null, so nothing is stored when there are no values.
                Map<String, List<Object>> result = !values.isEmpty() ? values : null;
                return result;
            }
            case 1: {
                Scope scope = (Scope) scopeArg;
                TextDecorationValue decoration = (TextDecorationValue) valueArg;

                return decoration.value;
            }
            default: {
                Scope scope = (Scope) scopeArg;
                TextStyleValue style = (TextStyleValue) valueArg;

                Object[] parts = new Object[3];
                float fontSize = style.fontSize;
                parts[0] = new TextStyleValue.FontSize(fontSize);
                // Only the font size carries over, and weight and style are always written as 0. A
                // style with font size 12.0 saves as [FontSize(12.0), Weight(0), Style(0)].
                parts[1] = new TextStyleValue.Weight(0);
                parts[2] = new TextStyleValue.Style(0);
                return AmountFormatter.listOf(parts);
            }
        }
    }
}
