package helpdata;

import java.util.ArrayList;

import model.HelpBlock;

/**
 * The blocks of the help article being opened: set before DetailsActivity starts, which shows them.
 */
public final class HelpCenterValues {
    public static ArrayList<HelpBlock> DETAILS = new ArrayList<>();
}
