package sessions;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.SavedStateHandle;

import com.welrotor.diamondcoming.isavemoney.supports.SortPrefActivity;

import files.FileResolver;
import formatting.AmountFormatter;
import app.budget.picker.DayBookFragment;
import functions.Provider;
import geometry.PackedSize;
import pager.PagerScrollState;
import pager.PagerThresholds;
import app.image.LazyServiceProvider;
import text.BrushSpan;
import util.Pair2;
import values.ValueSource;
import views.ContentPanel;

import java.io.File;

/**
 * Provider that runs one of several computations, chosen by the kind field, against a target
 * object cast to the type that kind expects.
 */
public final class SwitchedInvoker implements Provider {
    // Selects which action invoke() runs on the target.
    public final int kind;
    public final Object target;

    public SwitchedInvoker(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        // The first kind resolves the sessions data file under the given context and prepares it
        // before returning it. Kind 1 picks the page a pager should target. Later kinds compute a
        // value, look up a view, build a shader, format an amount, or read a saved-state entry.
        // The default kind runs a provider and returns a constant. A target of the wrong type for
        // its kind fails with ClassCastException.
        Context appContext;
        PagerScrollState pagerState;
        switch (this.kind) {
            case 0:
                appContext = (Context) this.target;
                File file = FileResolver.resolve(appContext, "firebaseSessions/sessionDataStore.data");
                // The file is prepared before the File is handed back, so callers receive it only
                // after that step has run.
                DataFiles.prepare(file);
                return file;
            case 1:
                pagerState = (PagerScrollState) this.target;
                // When no fling is in progress, the settled page is chosen. Otherwise a requested
                // page other than -1 wins. Failing that, the offset fraction is compared with
                // min(positional threshold in px, pageSize/2) / pageSize. For example, with a 1000
                // px page and a 200 px threshold the cutoff is 0.2, so an offset of 0.3 moves to
                // currentPage + 1 when scrolling forward and stays at currentPage otherwise. Below
                // the cutoff, the settled page is used.
                return pagerState.pageTarget(!pagerState.fling.isInProgress() ? pagerState.settledPage() : pagerState.requestedPage.intValue() != -1 ? pagerState.requestedPage.intValue() : Math.abs(pagerState.offsetFraction()) >= Math.abs(Math.min(pagerState.density.toPx(PagerThresholds.positional), pagerState.pageSize() / 2.0F) / pagerState.pageSize()) ? ((Boolean) pagerState.scrollingForward.getValue()).booleanValue() ? pagerState.currentPage + 1 : pagerState.currentPage : pagerState.settledPage());
            case 2:
                return ((ValueSource) this.target).compute();
            case 3:
                ContentPanel panel = (ContentPanel) this.target;
                int i = ContentPanel.defaultStyle;
                // Looks the view up in the panel by resource id; the cast yields null when no view
                // has that id.
                return (TextView) panel.findViewById(2131363759);
            // case 4 (the day book's mode button) moved to app.budget.picker.DayBookSortClick
            case 5:
                BrushSpan brushSpan = (BrushSpan) this.target;
                // Returns null when the packed size equals the fixed value checked here or is
                // empty. Otherwise it builds a shader sized to that packed value.
                return (((PackedSize) brushSpan.size.getValue()).packedValue != 9205357640488583168L && !PackedSize.isEmpty(((PackedSize) brushSpan.size.getValue()).packedValue)) ? brushSpan.brush.createShader(((PackedSize) brushSpan.size.getValue()).packedValue) : null;
            case 6:
                return AmountFormatter.format((Pair2) this.target);
            case 7:
                String str = (String) ((SavedStateHandle) this.target).get("rate_source");
                // A missing "rate_source" entry falls back to "unknown", so this case never
                // returns null.
                return str == null ? "unknown" : str;
            default:
                ((LazyServiceProvider) this.target).invoke();
                // Runs the target provider for its effect, then returns 5 × 60000 = 300000, boxed
                // as a Long.
                return Long.valueOf(5L).longValue() * 60000L;
        }
    }
}
