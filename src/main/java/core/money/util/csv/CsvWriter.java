package core.money.util.csv;

import android.content.Context;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Writes rows of cells into a CSV file in the chosen encoding (opencsv's writer, whose reader the
 * CSV import uses); close() answers the file's path, or null when the file could not be written.
 */
public class CsvWriter {
    public final Context context;
    public final String filePath;
    public final String encoding;
    private CSVWriter writer;

    public CsvWriter(Context context, String filePath, String encoding) {
        this.context = context;
        this.filePath = filePath;
        this.encoding = encoding;
    }

    public void open() throws IOException {
        writer = new CSVWriter(new OutputStreamWriter(new FileOutputStream(filePath), encoding));
    }

    public void writeRow(String[] cells) {
        if (writer != null) {
            writer.writeNext(cells);
        }
    }

    public String close() {
        if (writer == null) {
            return null;
        }
        try {
            writer.close();
            return filePath;
        } catch (IOException e) {
            return null;
        }
    }
}
