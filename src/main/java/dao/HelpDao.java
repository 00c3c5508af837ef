package dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import sectionmodel.Section;

/** The help center's cache of its sections (AppDatabase's section_table). */
public interface HelpDao {
    void deleteAllSections();

    LiveData<List<Section>> getAllSections();

    void insertSection(Section section);
}
