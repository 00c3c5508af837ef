package sync

/** What a Bluetooth sync sends: the six switches of the sync screen and the backup's parts. */
class SyncOptions {
    var optionA = true
    var optionB = true
    var optionC = true
    var optionD = true
    var optionE = true
    var optionF = true
    var includeBudgets = true
    var includePayees = true
    var includePayers = true
    var includeAccounts = true
    var includePreferences = true
    var includeRecurringTransactions = true
}
