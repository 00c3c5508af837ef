package sectionmodel;

/** A help section as the help center's cache keeps it: its id, title and its subsections (JSON text). */
public class Section {
    public String sectionId;
    public String title;
    public String subsectionsArrayList;
}
