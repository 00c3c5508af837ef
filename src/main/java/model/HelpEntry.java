package model;

import java.util.ArrayList;

/**
 * One help article: the text that lists it, and the blocks that DetailsActivity shows.
 */
public class HelpEntry {
    public String text;
    public ArrayList<HelpBlock> content;
}
