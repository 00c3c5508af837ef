/*
 * One-argument callback whose kind decides what first and second hold. For kind 0 they are a path
 * and a brush drawn over the node's content. For any other kind they are a state owner and a
 * registry, combined with the incoming map into a RestoredStateRegistry.
 */
package app.platform.helpers;

import java.util.Map;

import core.Unit;
import drawing.ContentDrawScope;
import drawing.DrawScopeDefaults;
import functions.Mapper;
import graphics.Brush;
import graphics.Path;
import saveable.SaveableRegistry;
import saveable.SaveableStateOwner;
import state.RestoredStateRegistry;

public final class MappingLambda implements Mapper {
    public final int kind;
    public final Object first;
    public final Object second;

    public MappingLambda(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                ContentDrawScope drawBehind = (ContentDrawScope) obj;
                // The content is drawn before the path, so the path sits on top.
                drawBehind.drawContent();
                DrawScopeDefaults.drawPath(drawBehind, (Path) this.first, (Brush) this.second, null, 60);
                return Unit.INSTANCE;
            default:
                // The casts fail with ClassCastException if first and second were captured for the
                // other kind.
                Map it = (Map) obj;
                SaveableRegistry registry = (SaveableRegistry) this.second;
                SaveableStateOwner owner = (SaveableStateOwner) this.first;
                return new RestoredStateRegistry(owner, it, registry);
        }
    }
}
