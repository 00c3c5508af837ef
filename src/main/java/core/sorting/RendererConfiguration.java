/*
 * Bundles one renderer and one track selection per slot, plus the selector result and a tag. The
 * selections array is copied, but the renderers array is kept as passed, and a null renderer marks
 * a disabled slot. isEquivalentTo compares one slot of two configurations, and a null other is
 * never equivalent.
 */
package core.sorting;

import app.interop.Assertions;
import media.TrackSelectorResult;
import mediautil.DeviceInfo;
import player.Renderer;

public final class RendererConfiguration {
    public final TrackSelection[] selections;
    public final Renderer[] renderers;
    public final TrackSelectorResult info;
    public final TrackMapper.Tag tag;
    public final int rendererCount;

    public RendererConfiguration(Renderer[] renderers, TrackSelection[] selections, TrackSelectorResult info, TrackMapper.Tag tag) {
        // The two arrays must line up slot by slot.
        Assertions.checkArgument(renderers.length == selections.length);
        this.renderers = renderers;
        this.selections = (TrackSelection[])selections.clone();
        this.info = info;
        this.tag = tag;
        this.rendererCount = renderers.length;
    }

    public final boolean isEquivalentTo(RendererConfiguration other, int index) {
        if (other == null) {
            return false;
        } else {
            return DeviceInfo.areEqual(this.renderers[index], other.renderers[index]) && DeviceInfo.areEqual(this.selections[index], other.selections[index]);
        }
    }

    public final boolean isRendererEnabled(int index) {
        return this.renderers[index] != null;
    }
}
