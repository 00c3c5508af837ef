package app.drawable;

import app.callbacks.DrawableHelper;

import compat.DrawableCompat;

import res.TypedValueCache;

import theme.ThemeContextWrapper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

// Загрузка Drawable с учётом темы и запасными путями.
public final class DrawableLoader {
    // Сбрасывается, если загрузка с темой недоступна (NoClassDefFoundError)
    public static volatile boolean useResourcesCompat = true;

    // 1) Пока флаг включён — загрузка через контекст с нужной темой.
    // 2) IllegalStateException для ресурса из того же пакета пробрасывается дальше,
    //    для чужого пакета — загрузка без темы.
    // 3) Иначе — загрузка напрямую из Resources с темой.

    public static Drawable loadDrawableCompat(Context baseContext,
                                              final Context resContext,
                                              int resId, Resources.Theme theme) {
        // Once cleared, the volatile flag stays false for all threads, and later calls go straight
        // to the Resources path.
        try {
            if (useResourcesCompat) return loadThemedDrawable(resContext, resId, theme);
        } catch (NoClassDefFoundError ncde) {
            // Falls through to the Resources path below for this call as well.
            useResourcesCompat=false;
        } catch (IllegalStateException ise) {
            if (baseContext.getPackageName().equals(resContext.getPackageName())) throw ise;
            // Ресурс из другого пакета: загрузка без темы
            return DrawableCompat.getDrawable(resContext, resId);
        } catch (Resources.NotFoundException nfe) {}
        // Запасной путь: напрямую из Resources, по умолчанию с темой resContext
        if (theme == null) theme = resContext.getTheme();
        // A missing resource also reaches this point and is retried here. If it is still missing,
        // getDrawable throws NotFoundException.
        final Resources resources = resContext.getResources();
        ThreadLocal<TypedValue> currentValue = TypedValueCache.cache;
        return resources.getDrawable(resId, theme);
    }

    /**
     * With a null theme the given context is used unchanged.
     */
    public static Drawable loadThemedDrawable(Context context,
        int resId, final Resources.Theme theme) {
        // При заданной теме создаётся контекст с этой темой и её конфигурацией
        if (theme != null) {
            ThemeContextWrapper themed = new ThemeContextWrapper(context, theme);
            // Uses the configuration of the theme's own Resources, so the drawable resolves with
            // the same qualifiers as the theme.
            Configuration cfg = theme.getResources().getConfiguration();
            themed.applyOverrideConfiguration(cfg);
            context = themed;
        }

        return DrawableHelper.getDrawable(context, resId);
    }

}
