/*
 * Shows webboard topics from WebboardDAO items in forum_list_row views. Each row has a title,
 * author, last comment author and time, view and comment counts, and a Glide-loaded picture.
 * setItem swaps the list and updateItem refreshes the display, so callers use them in that order.
 * A tap on a row calls back with its adapter position.
 */
package tortetia.devtab.com.tortetia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.model.WebboardDAO;

public class ForumAdapter extends RecyclerView.Adapter<ForumAdapter.ItemViewHolder> {

    private Activity mActivity;
    private LayoutInflater mInflater;
    private ArrayList<WebboardDAO> mItems;
    private OnForumAdapterCallbacks mCallbacks;

    public interface OnForumAdapterCallbacks {
        void onItemClick(View v, int position);
    }

    public ForumAdapter(Activity activity, OnForumAdapterCallbacks callbacks) {
        this.mActivity = activity;
        // The inflater is created once from the activity and reused for every row.
        this.mInflater = LayoutInflater.from(activity);
        this.mCallbacks = callbacks;
    }

    /**
     * Stores the reference without refreshing. The RecyclerView shows the new list only after
     * updateItem.
     */
    public void setItem(ArrayList<WebboardDAO> items) {
        this.mItems = items;
    }

    public void updateItem() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Until setItem is called the list is null, and the adapter reports no rows.
        if (mItems == null) {
            return 0;
        }
        return mItems.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.forum_list_row, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        WebboardDAO item = mItems.get(position);

        holder.title.setText(item.getTitle());
        holder.author.setText(item.getAuthor());
        holder.lastCommentAuthor.setText(item.getLast_comment_author());
        holder.lastCommentAt.setText(item.getLast_comment_at());
        // Each count is appended to a fixed text label. For example, a view count of 12 shows the
        // label followed by "12".
        holder.viewer.setText("คนดู: " + item.getView_count());
        holder.comment.setText("คอมเมนต์: " + item.getComment_count());

        // Unlike ColumnAdapter, no disk cache strategy is set here, so Glide's default applies.
        // The default picture covers both loading and failure.
        Glide.with(mActivity).load(item.getImage())
                .placeholder(R.drawable.ss_graphic_default_pic)
                .error(R.drawable.ss_graphic_default_pic)
                .into(holder.image);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView author;
        public TextView lastCommentAuthor;
        public TextView lastCommentAt;
        public TextView viewer;
        public TextView comment;

        public ItemViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.forum_image);
            title = (TextView) v.findViewById(R.id.forum_title);
            author = (TextView) v.findViewById(R.id.forum_author);
            lastCommentAuthor = (TextView) v.findViewById(R.id.forum_last_comment_author);
            lastCommentAt = (TextView) v.findViewById(R.id.forum_last_comment_at);
            viewer = (TextView) v.findViewById(R.id.forum_viewer);
            comment = (TextView) v.findViewById(R.id.forum_comment);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position can be RecyclerView.NO_POSITION (-1) while the row is being
                    // removed.
                    mCallbacks.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
