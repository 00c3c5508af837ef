package app.help;

import androidx.lifecycle.Observer;

import java.util.List;

import helpcenter.details.SectionAdapter;
import model.HelpSection;

/** The help center's sections, as the view model delivers them, fill the section list. */
public final class SectionListObserver implements Observer<List<HelpSection>> {
    public final HelpCenterFragment fragment;

    public SectionListObserver(HelpCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<HelpSection> obj) {
        SectionAdapter sectionAdapter = fragment.getAdapter();
        // The adapter takes the list itself, not a copy, then redraws every row.
        sectionAdapter.sections = obj;
        sectionAdapter.notifyDataSetChanged();
    }
}
