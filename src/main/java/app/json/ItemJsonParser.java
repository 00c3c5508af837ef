/*
 * Turns JSON array text into a list of HelpEntry objects using Gson.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import model.HelpEntry;

public final class ItemJsonParser {

    public static ArrayList<HelpEntry> parseItems(String json) {
        // The anonymous subclass keeps the generic element type, so Gson builds HelpEntry objects.
        TypeToken<ArrayList<HelpEntry>> type = new TypeToken<ArrayList<HelpEntry>>(){};
         return new Gson().fromJson(json, type.getType());
    }
}
