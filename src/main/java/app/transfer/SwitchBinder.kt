/*
 * Stores the received sync options on the owning fragment, then mirrors each flag onto its own
 * switch. The switches therefore show exactly the options just stored.
 */
package app.transfer

import android.widget.Switch
import app.sync.SyncOptions

class SwitchBinder(
    val owner: SyncDataFragment,
    val autoSyncSwitch: Switch,
    val wifiOnlySwitch: Switch,
    val photosSwitch: Switch,
    val docsSwitch: Switch,
    val notesSwitch: Switch,
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        val settings = value as SyncOptions?
        owner.settings = settings
        autoSyncSwitch.isChecked = settings!!.autoSync
        // The remaining flags are read back through the owner, which now holds the same options
        // object.
        wifiOnlySwitch.isChecked = owner.settings!!.wifiOnly
        photosSwitch.isChecked = owner.settings!!.backupPhotos
        docsSwitch.isChecked = owner.settings!!.backupDocs
        notesSwitch.isChecked = owner.settings!!.backupNotes
        return Unit
    }
}
