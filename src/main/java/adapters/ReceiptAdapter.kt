/*
 * Starts with an empty list and no context; the owner sets items and context before the grid
 * binds, and binding a non-PDF row before context is set throws because it is lateinit.
 */
package adapters

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.welrotor.diamondcoming.isavemoney.R
import receipts.ReceiptItem

/** The receipts grid: each image decoded from its uri, a PDF shown by its icon. */
class ReceiptAdapter : RecyclerView.Adapter<ReceiptAdapter.ReceiptHolder>() {
    var items: ArrayList<ReceiptItem> = ArrayList()
    lateinit var context: Context

    class ReceiptHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.imgReceipt)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReceiptHolder =
        ReceiptHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_receipt, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ReceiptHolder, position: Int) {
        val item = items[position]
        if (item.isPdf) {
            holder.image.setImageResource(R.drawable.ic_receipt_pdf)
        } else {
            // A missing stream (null from openInputStream), a failed read and undecodable data all
            // end as a null bitmap, which clears the image so a reused holder does not keep the
            // previous receipt; use closes the stream.
            val bitmap = try {
                context.contentResolver.openInputStream(Uri.parse(item.uri))?.use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
            holder.image.setImageBitmap(bitmap)
        }
    }
}
