/*
 * One class uses an int kind and an untyped target to serve several callback roles, and each
 * method casts target to the type its role needs. A method is therefore valid only on an instance
 * built for that role. getContext and release cast target to Context and DashboardFragment, and
 * toString returns target for kind 7. The insets listener sets a top view's margins from the
 * insets its decor view fits, creates and sizes a guard view, and may zero the top value it passes
 * on.
 */
package app.callbacks;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk;

import app.auth.AuthSource;
import app.budget.preferences.DashboardFragment;
import app.context.ContextSource;
import app.devicequirks.QuirkRegistry;
import app.lifecycle.Releasable;

import com.google.android.gms.common.internal.Preconditions;

import java.lang.reflect.Method;
import java.util.WeakHashMap;

import l2.ContextCompat;

import r.ViewUtils;

import y2.OnApplyWindowInsetsListener;
import y2.ViewCompat;
import y2.ViewMetadata;
import y2.WindowInsetsCompat;

public final class BudgetSaveListener implements ContextSource, Releasable, OnApplyWindowInsetsListener {

  public final int kind;
  public Object target;

  /**
   * Sets kind 1 and stores the operation after Preconditions.checkNotNull, which throws for null.
   */
  public BudgetSaveListener(AuthSource operation) {
    kind = 1;
    target = Preconditions.checkNotNull(operation);
  }

  @Override
  public Object getContext() {
    return (Context) target;
  }

  @Override
  public void release() {
    ((DashboardFragment) target).loadBudgetData();
    return;
  }

  @Override
  public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
    // Kept unchanged so the end of the method can tell whether the top value was altered and new
    // insets must be built.
    int originalTop = insets.d();
    androidx.appcompat.app.g_2 p = (androidx.appcompat.app.g_2) target;
    int newTop = insets.d();
    View topView = p.w;
    boolean showStatusGuard;
    // Only a view with margin layout params can be repositioned; otherwise the guard is hidden and
    // the insets pass through unchanged.
    if (topView != null && topView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams layoutParams =
          (ViewGroup.MarginLayoutParams) p.w.getLayoutParams();
      // Starts true so that the hidden-view branch that clears the top margin still reapplies the
      // params.
      boolean needsApplyingSystemWindowInsets = true;
      if (p.w.isShown()) {
        // The two scratch rects are allocated on first use and reused on later passes.
        if (p.e0 == null) {
          p.e0 = new Rect();
          p.f0 = new Rect();
        }
        Rect mTempRect = p.e0;
        Rect mTempRect2 = p.f0;
        // The first rect is loaded with the four inset values, and whatever it holds after the
        // decor call supplies the view's top, left and right margins.
        mTempRect.set(insets.b(), insets.d(), insets.c(), insets.a());
        ViewGroup decor = p.C;
        // Let the decor view work out which part of the insets it fits
        if (Build.VERSION.SDK_INT >= 29) {
          boolean lookedUp = ViewUtils.a;
          ViewUtils.a_2.a(decor, mTempRect, mTempRect2);
        } else {
          // The reflective lookup runs only once because the flag is set before trying; a failed
          // lookup leaves ViewUtils.b unset, so the invocation is skipped.
          if (!ViewUtils.a) {
            ViewUtils.a = true;
            try {
              Class[] parameterTypes = {Rect.class, Rect.class};
              if (!(ViewUtils.b = View.class.getDeclaredMethod("computeFitSystemWindows", parameterTypes)).isAccessible()) {
                ViewUtils.b.setAccessible(true);
              }
            } catch (NoSuchMethodException e) {
              Log.d("ViewUtils", "Could not find method computeFitSystemWindows. Oh well.");
            }
          }
          Method computeFitSystemWindows = ViewUtils.b;
          if (computeFitSystemWindows != null) {
            try {
              // Invocation errors are logged and swallowed, so layout continues with whatever the
              // rect holds.
              computeFitSystemWindows.invoke(decor, mTempRect, mTempRect2);
            } catch (Exception e) {
              Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e);
            }
          }
        }
        int top = mTempRect.top;
        int left = mTempRect.left;
        int right = mTempRect.right;
        WeakHashMap<View, ViewMetadata> viewMetadata = ViewCompat.a;
        // The root insets' side values offset the guard; with no root insets, both default to
        // zero.
        WindowInsetsCompat rootInsets = ViewCompat.e_2.a(p.C);
        int insetLeft;
        if (rootInsets == null) {
          insetLeft = 0;
        } else {
          insetLeft = rootInsets.b();
        }
        int insetRight;
        if (rootInsets == null) {
          insetRight = 0;
        } else {
          insetRight = rootInsets.c();
        }
        boolean marginsChanged;
        // Margins are written only when they differ, and that result later decides whether
        // setLayoutParams is called.
        if (layoutParams.topMargin == top && layoutParams.leftMargin == left
            && layoutParams.rightMargin == right) {
          marginsChanged = false;
        } else {
          layoutParams.topMargin = top;
          layoutParams.leftMargin = left;
          layoutParams.rightMargin = right;
          marginsChanged = true;
        }
        Context context = p.l_4;
        // The guard is created at most once, and only while there is a top inset. It starts GONE,
        // spans MATCH_PARENT with height equal to the top margin, and uses gravity TOP|LEFT.
        if (top > 0 && p.E == null) {
          (p.E = new View(context)).setVisibility(View.GONE);
          FrameLayout.LayoutParams params =
              new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutParams.topMargin, Gravity.TOP | Gravity.LEFT);
          params.leftMargin = insetLeft;
          params.rightMargin = insetRight;
          p.C.addView(p.E, -1, params);
        } else {
          // An existing guard is resized to track the top margin and side insets, and its params
          // are touched only on a change; with top 0 and no guard, nothing is created.
          View existingGuard = p.E;
          if (existingGuard != null) {
            ViewGroup.MarginLayoutParams guardParams =
                (ViewGroup.MarginLayoutParams) existingGuard.getLayoutParams();
            int height = guardParams.height;
            int topMargin = layoutParams.topMargin;
            if (height != topMargin || guardParams.leftMargin != insetLeft
                || guardParams.rightMargin != insetRight) {
              guardParams.height = topMargin;
              guardParams.leftMargin = insetLeft;
              guardParams.rightMargin = insetRight;
              p.E.setLayoutParams(guardParams);
            }
          }
        }
        View statusGuard = p.E;
        showStatusGuard = statusGuard != null;
        // Colour is chosen only while the guard is not visible (0 is View.VISIBLE): one of two
        // colour resources, depending on bit 0x2000 of the window's system UI visibility.
        if (showStatusGuard && statusGuard.getVisibility() != 0) {
          View coloredGuard = p.E;
          coloredGuard.setBackgroundColor((coloredGuard.getWindowSystemUiVisibility() & 0x2000) != 0
              ? ContextCompat.getColor(context, 2131099654)
              : ContextCompat.getColor(context, 2131099653));
        }
        // With a guard present and p.J false, the top value is consumed; for example, an original
        // top of 63 is passed on as 0.
        if (!p.J && showStatusGuard) {
          newTop = 0;
        }
        needsApplyingSystemWindowInsets = marginsChanged;
      } else if (layoutParams.topMargin != 0) {
        layoutParams.topMargin = 0;
        showStatusGuard = false;
      } else {
        showStatusGuard = false;
        needsApplyingSystemWindowInsets = false;
      }
      if (needsApplyingSystemWindowInsets) {
        p.w.setLayoutParams(layoutParams);
      }
    } else {
      showStatusGuard = false;
    }
    // Guard visibility is settled here on every path and is VISIBLE only when the view is shown
    // and a guard exists.
    View statusGuardView = p.E;
    if (statusGuardView != null) {
      statusGuardView.setVisibility(showStatusGuard ? View.VISIBLE : View.GONE);
    }
    // New insets keep the other three values and replace only the top; either result goes through
    // ViewCompat.j with the view.
    return ViewCompat.j(v, originalTop != newTop
        ? insets.f(insets.b(), newTop, insets.c(), insets.a())
        : insets);
  }

	  @Override
	  public String toString() {
		  // Only kind 7 stores a String target; every other kind uses the default Object text.
		  switch(kind) {
		  case 7: return (String) target;
		  default:return super.toString();
		  
		  }
	  }

	  public BudgetSaveListener(Object target, int kind) {
	    this.kind = kind;
	    this.target = target;
	  }

	  /**
	   * Kind 6 leaves target null; every other kind stores whatever the global registry returns
	   * for the extra surface-combinations quirk.
	   */
	  public BudgetSaveListener(int kind) {
	    this.kind = kind;
	    switch (kind) {
	      case 6:
	        return;
	      default:
	        target = (ExtraSupportedSurfaceCombinationsQuirk)
	            QuirkRegistry.quirks.get(ExtraSupportedSurfaceCombinationsQuirk.class);
	        return;
	    }
	  }

}
