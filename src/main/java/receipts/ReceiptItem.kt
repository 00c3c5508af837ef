package receipts

/**
 * One receipt in the receipts grid: whether it is a PDF, its description and date (blank here),
 * the uri it is shown from, and the path or content uri the list keeps.
 */
class ReceiptItem(
    @JvmField val isPdf: Boolean,
    @JvmField val description: String,
    @JvmField val date: String,
    @JvmField val uri: String,
    @JvmField val path: String
)
