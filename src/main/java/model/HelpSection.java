package model;

import java.util.ArrayList;

/**
 * A section of the help center: its title and its articles.
 */
public class HelpSection {
    public String title;
    public ArrayList<HelpEntry> entries;
}
