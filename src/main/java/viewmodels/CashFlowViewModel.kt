/*
 * Loads the help center's sections once, while the view model is built, and holds them in
 * chartData. readSections picks the downloaded JSON in the app's files folder when that file
 * exists and otherwise reads the bundled raw resource. parseSections then turns the text into
 * HelpSection, HelpEntry and HelpBlock objects in the order they appear in the JSON.
 */
package viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.welrotor.diamondcoming.isavemoney.R
import model.HelpBlock
import model.HelpEntry
import model.HelpSection
import org.json.JSONArray
import java.io.File

/**
 * The help center's sections (chartData): the copy last downloaded from the help server
 * (files/helpcenter.json, written by AdvertisePermissionFactory) or else the articles that ship
 * with the app (res/raw/helpcenter.json).
 */
class CashFlowViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The file read and parse run in the constructor on the constructing thread, so a parse
     * failure surfaces from the view model's creation.
     */
    val chartData = MutableLiveData<List<HelpSection>>(readSections(application))

    companion object {
        const val FILE_NAME = "helpcenter.json"

        @JvmStatic
        fun readSections(application: Application): List<HelpSection> {
            val downloaded = File(application.filesDir, FILE_NAME)
            // Only the file's existence is checked: a downloaded file that exists but does not
            // parse throws and never falls back to the bundled copy.
            val json = if (downloaded.exists()) downloaded.readText()
            else application.resources.openRawResource(R.raw.helpcenter).bufferedReader().use { it.readText() }
            return parseSections(json)
        }

        /** [{"title", "entries": [{"text", "content": [{"type", "lines": [...], "link"}]}]}] */
        @JvmStatic
        fun parseSections(json: String): ArrayList<HelpSection> {
            val sections = ArrayList<HelpSection>()
            // The top level must be a JSON array of sections; anything else throws JSONException
            // before any section is built.
            val array = JSONArray(json)
            for (i in 0 until array.length()) {
                val s = array.getJSONObject(i)
                val section = HelpSection()
                // title, entries, text, content, type and lines are required: getString and
                // getJSONArray throw JSONException when one is missing, which aborts the whole
                // parse rather than skipping that item.
                section.title = s.getString("title")
                section.entries = ArrayList()
                val entries = s.getJSONArray("entries")
                for (j in 0 until entries.length()) {
                    val e = entries.getJSONObject(j)
                    val entry = HelpEntry()
                    entry.text = e.getString("text")
                    entry.content = ArrayList()
                    val blocks = e.getJSONArray("content")
                    for (k in 0 until blocks.length()) {
                        val b = blocks.getJSONObject(k)
                        val block = HelpBlock()
                        block.type = b.getString("type")
                        val lines = b.getJSONArray("lines")
                        // The array is sized from the JSON array and filled by index, so a block
                        // with lines ["a", "b"] gets a two-element array in that order.
                        block.lines = Array(lines.length()) { lines.getString(it) }
                        // link alone is optional and becomes an empty string when the key is
                        // absent.
                        block.link = b.optString("link", "")
                        entry.content.add(block)
                    }
                    section.entries.add(entry)
                }
                sections.add(section)
            }
            return sections
        }
    }
}
