/*
 * Creates one randomized candidate per track of a renderer's group. All candidates share the same
 * parameters, randomize flag and viewport count for that renderer, and each also gets its own
 * track's support flag.
 */
package core.sorting;

import media.TrackGroup;

public final class TrackSelectionFactory implements DashboardFragment.Candidate.SelectionFactory {
   public final DashboardFragment owner;
   public final DashboardFragment.Parameters parameters;
   public final boolean randomize;
   public final int[] viewportCounts;

   public TrackSelectionFactory(final DashboardFragment owner, final DashboardFragment.Parameters params, final boolean randomize, final int[] viewportCounts) {
      this.owner = owner;
      this.parameters = params;
      this.randomize = randomize;
      this.viewportCounts = viewportCounts;
   }

   @Override
   public final com.google.common.collect.j_2 createTrackSelections(final int rendererIndex, final TrackGroup trackGroup, final int[] supports) {
      // One BudgetListFragment is built per call and shared by every candidate it creates.
      final BudgetListFragment budgetListFragment = new BudgetListFragment(this.owner);
      // viewportCounts is indexed by renderer, so it needs an entry for every renderer index
      // passed in.
      final int viewportCount = this.viewportCounts[rendererIndex];
      final com.google.common.collect.f_2.b_2 unused = com.google.common.collect.f_2.c;
      final com.google.common.collect.f_2.a_2 builder = new com.google.common.collect.f_2.a_2<>();
      for (int i = 0; i < trackGroup.length; ++i) {
         builder.c(new DashboardFragment.RandomizedCandidate(rendererIndex, trackGroup, i, this.parameters, supports[i], this.randomize, budgetListFragment, viewportCount));
      }
      return builder.h();
   }
}
