package app.export;

import org.json.JSONArray;

/**
 * One line of a CSV export, as the export function takes it: its cells as a JSON array.
 */
public final class CsvRowBuilder {
    public static JSONArray build(String[] cells) {
        JSONArray row = new JSONArray();
        for (String cell : cells) {
            row.put(cell);
        }
        return row;
    }
}
