package shared.core.ui;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

/**
 * Paints text in the chosen theme's colours: a gradient from the theme colour to its accent across
 * the text's width.
 */
public final class TextShaderFactory {

    private static final int[] THEME_COLORS = {2131100730, 2131100731, 2131100732, 2131100733};
    private static final int[] ACCENT_COLORS = {2131100734, 2131100735, 2131100736, 2131100737};

    public static Shader createShader(Context context, TextView view, String text, float size, int themeChoice) {
        // Theme choices other than 1, 2 and 3 take the default colours, as the screens' themes do.
        int choice = themeChoice >= 1 && themeChoice <= 3 ? themeChoice : 0;
        float width = view.getPaint().measureText(text);
        return new LinearGradient(0, 0, width, size,
                context.getResources().getColor(THEME_COLORS[choice], null),
                context.getResources().getColor(ACCENT_COLORS[choice], null),
                Shader.TileMode.CLAMP);
    }
}
