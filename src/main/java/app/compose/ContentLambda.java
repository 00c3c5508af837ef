/*
 * Adapts a ContentBlock to a function of a composer and an int flag word, passing the shared
 * ContentScope.instance as the block's scope.
 */
package app.compose;

import kotlin.Unit;

import foundation.ContentScope;

import kotlin.jvm.functions.Function2;

import composables.ContentBlock;

import androidx.compose.runtime.Composer;

public final class ContentLambda implements Function2 {
    public final ContentBlock content;

    public ContentLambda(ContentBlock content) {
        this.content = content;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // composer.p gets bit 0 of the flags and whether the low two bits differ from 2. For
        // example, flags 2 give p(0, false).
        int intValue = (Integer) obj2;
        // Runs the content unless the composer may skip this group.
        if (composer.p(intValue & 1, (intValue & 3) != 2)) {
            // The block always receives changed flags of 0, whatever flags this lambda was given.
            Integer changed = 0;
            this.content.invoke(ContentScope.instance, composer, changed);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
