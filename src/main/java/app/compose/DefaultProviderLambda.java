/*
 * One Function0 class serves as three default providers, chosen by kind. Kind 0 returns
 * TextAppearance.DEFAULT, kind 1 reports an unexpected call and throws, and any other kind returns
 * the lazily created Settings from SettingsStore.
 */
package app.compose;

import text.TextAppearance;

import settings.Settings;
import settings.SettingsStore;

import kotlin.jvm.functions.Function0;

import kotlin.KotlinNothingValueException;

public final class DefaultProviderLambda implements Function0 {
    public final int kind;

    public DefaultProviderLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return TextAppearance.DEFAULT;
            case 1:
                androidx.compose.runtime.b_2.d("Unexpected call to default provider");
                // Kind 1 never returns a value; the throw ends the call after the message is
                // reported.
                throw new KotlinNothingValueException();
            default:
                return (Settings) SettingsStore.lazySettings.getValue();
        }
    }
}
