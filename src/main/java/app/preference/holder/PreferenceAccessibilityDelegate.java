/*
 * Replaces the per-item accessibility delegate of a RecyclerView with a wrapper. getItemDelegate
 * hands out the inner AccessibilityDelegate, which first lets the RecyclerView's default item
 * delegate fill in the node info. It then finds the host view's adapter position and, when the
 * adapter is a PreferenceGroupAdapter, passes that position to its c method. Accessibility actions
 * go straight to the default delegate.
 */
package app.preference.holder;

import android.os.Bundle;
import android.view.View;

import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;

import app.view.AccessibilityDelegateCompat;
import app.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Item accessibility delegate for a preference RecyclerView that wraps the default item delegate.
 */
@Deprecated
public final class PreferenceAccessibilityDelegate extends RecyclerViewAccessibilityDelegate
{
    public final AccessibilityDelegate accessibilityDelegate;
    public final AccessibilityDelegateCompat defaultDelegate;
    public final RecyclerView recyclerView;

    public PreferenceAccessibilityDelegate(RecyclerView recyclerView)
    {
        super(recyclerView);
        this.accessibilityDelegate = new AccessibilityDelegate();
        // super.getItemDelegate() yields the base delegate rather than this class's override, so
        // the wrapper never forwards to itself.
        this.defaultDelegate = super.getItemDelegate();
        this.recyclerView = recyclerView;
    }

    @Override
    public final AccessibilityDelegateCompat getItemDelegate()
    {
        return this.accessibilityDelegate;
    }

    final class AccessibilityDelegate extends AccessibilityDelegateCompat
    {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info)
        {
            PreferenceAccessibilityDelegate.this.defaultDelegate.onInitializeAccessibilityNodeInfo(host, info);

            // getChildAdapterPosition gives RecyclerView.NO_POSITION (-1) when the host's adapter
            // position is unknown.
            final int position = PreferenceAccessibilityDelegate.this.recyclerView.getChildAdapterPosition(host);
            final RecyclerView.Adapter adapter = PreferenceAccessibilityDelegate.this.recyclerView.getAdapter();
            // With any other adapter, or no adapter, the node info stays as the default delegate
            // left it.
            if (!(adapter instanceof PreferenceGroupAdapter))
                return;
            ((PreferenceGroupAdapter) adapter).c(position);
        }

        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args)
        {
            return PreferenceAccessibilityDelegate.this.defaultDelegate.performAccessibilityAction(host, action, args);
        }
    }
}
