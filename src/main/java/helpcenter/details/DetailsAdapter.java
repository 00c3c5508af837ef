/*
 * Renders a help article's blocks as a mixed list. getItemViewType maps each HelpBlock's type
 * string to a number from 0 to 5, onCreateViewHolder inflates the matching layout and holder for
 * that number, and onBindViewHolder fills the holder from the block's lines. Flat, title and video
 * blocks join their lines into one text, while bullet and numbered blocks get a nested adapter
 * over the lines. The activity is kept so that a video block's link can be opened from it.
 */
package helpcenter.details;

import app.ui.ViewInflater;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivel.helpcenter.DetailsActivity;
import com.pelrivel.helpcenter.R;

import holders.BulletListHolder;
import holders.FlatTextHolder;
import holders.NumberedListHolder;
import holders.TitleHolder;
import holders.VideoHolder;

import model.HelpBlock;

import java.util.ArrayList;

public final class DetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Log tag that getItemViewType uses for each lookup.
     */
    public final String tag =  DetailsAdapter.class.getSimpleName();

    public final DetailsActivity activity;
    /**
     * Blocks in display order, indexed by adapter position; the constructor takes a raw ArrayList,
     * so nothing checks the element type until a block is read.
     */
    public final ArrayList<HelpBlock> items;

    public DetailsAdapter(DetailsActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // These numbers must match the ones getItemViewType returns; a mismatch would send a block
        // to the empty fallback view or to the wrong holder.
        final int FLAT = 1,  BULLET = 2,  TITLE_2 = 3,  NUMBER = 4,  VIDEO_YOUTUBE = 5;
        if (viewType == FLAT) {
            View v = ViewInflater.inflate(viewGroup, R.layout.block_flat, viewGroup, false);
            holder = new FlatTextHolder(v);
        }
        else if (viewType == BULLET) {
            View v = ViewInflater.inflate(viewGroup, R.layout.block_bullets, viewGroup, false);
            holder = new BulletListHolder(v);
        }
        else if (viewType == TITLE_2) {
            View v = ViewInflater.inflate(viewGroup, R.layout.block_title_2, viewGroup, false);
            holder = new TitleHolder(v);
        }
        else if (viewType == NUMBER) {
            View v = ViewInflater.inflate(viewGroup, R.layout.block_numbers, viewGroup, false);
            NumberedListHolder h = new NumberedListHolder(v);
            // The numbered list's layout manager is set only once, at creation, so binding only
            // has to swap in a new adapter.
            h.list = v.findViewById(R.id.recycler_view);
            h.list.setLayoutManager(new LinearLayoutManager(v.getContext()));
            holder = h;
        }
        else if (viewType == VIDEO_YOUTUBE) {
            View v = ViewInflater.inflate(viewGroup, R.layout.block_video, viewGroup, false);
            holder = new VideoHolder(v);
        }
        else {
            // Type 0 (unknown block type) gets an empty view that binds nothing.
            holder = new RecyclerView.ViewHolder(new View(viewGroup.getContext())) { };
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HelpBlock item = items.get(position);
        // The type stored on the holder at creation is used instead of recomputing it, so each
        // branch's cast matches the holder that was built; a type-0 holder matches no branch and
        // is left blank.
        int viewType = viewHolder.getItemViewType();
        if (viewType == 1) {
            FlatTextHolder h = (FlatTextHolder) viewHolder;
            String[] stringArray = item.lines;
            StringBuilder builder = new StringBuilder();
            int length = stringArray.length;
            int lineIndex = 0;
            // Joins the lines with a space after each one, the last included: lines {"Tap",
            // "Save"} become "Tap Save ".
            while (lineIndex < length) {
                String s = stringArray[lineIndex];
                builder.append(s);
                lineIndex = lineIndex + 1;
                builder.append(" ");
            }
            h.text.setText(builder);
        }
        else if (viewHolder.getItemViewType() == 2) {
            BulletListHolder h = (BulletListHolder) viewHolder;
            // A fresh adapter over this block's lines replaces whatever list the recycled holder
            // showed before.
            StringListAdapter adapter = new StringListAdapter(item.lines);
            h.list.setAdapter(adapter);
        }
        else if (viewHolder.getItemViewType() == 3) {
            TitleHolder h = (TitleHolder) viewHolder;
            String[] stringArray = item.lines;
            StringBuilder builder = new StringBuilder();
            int length = stringArray.length;
            int lineIndex = 0;
            while (lineIndex < length) {
                String s = stringArray[lineIndex];
                builder.append(s);
                lineIndex = lineIndex + 1;
                builder.append(" ");
            }
            h.text.setText(builder);
        }
        else if (viewHolder.getItemViewType() == 4) {
            NumberedListHolder h = (NumberedListHolder) viewHolder;
            NumberedListAdapter adapter = new NumberedListAdapter(item.lines);
            h.list.setAdapter(adapter);
        }
        else if (viewHolder.getItemViewType() == 5) {
            VideoHolder h = (VideoHolder) viewHolder;
            StringBuilder builder = new StringBuilder();
            for (String s: item.lines) {
                builder.append(s);
                builder.append(" ");
            }
            h.text.setText(builder);
            // The listener captures this block, so a tap opens the link of the block bound here,
            // not that of a block bound to this holder earlier.
            h.text.setOnClickListener(new LinkClickListener(this, item));
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Unknown type strings fall through to DEFAULT (0), which is shown as an empty view.
        final int DEFAULT = 0,  FLAT = 1,  BULLET = 2,  TITLE_2 = 3,  NUMBERS = 4,  VIDEO_YOUTUBE = 5;

        int viewType = DEFAULT;
        // Matching below is exact and case-sensitive, so "List-bullet" or "list-numbers" yields 0.
        final String s = items.get(position).type;
        String ref =  "getItemViewType() == " + s + " at postion  " + position;
        Log.d(tag, ref);

        switch (s) {
            case "list-number":
                viewType = NUMBERS;
                break;
            case "title-level2":
                viewType = TITLE_2;
                break;
            case "list-bullet":
                viewType = BULLET;
                break;
            case "flat-text":
                viewType = FLAT;
                break;
            case "video-youtub":
                viewType = VIDEO_YOUTUBE;
                break;
            default:
                break;
        }
        return viewType;
    }
}
