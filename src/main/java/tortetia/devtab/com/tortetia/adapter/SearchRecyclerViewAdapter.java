/*
 * Shows forum search results (WebboardDAO) as rows with a title, a view count and a comment count,
 * each count after a fixed label. The list comes in through setContentList, and onRefresh calls
 * notifyDataSetChanged so the rows are rebuilt from it. A tap on a row calls the
 * OnMainAdapterCallback with the tapped view and its adapter position.
 */
package tortetia.devtab.com.tortetia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.model.WebboardDAO;

public class SearchRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private List<WebboardDAO> contents;
    private Activity activity;
    private OnMainAdapterCallback mCallback;

    public SearchRecyclerViewAdapter(Activity activity, OnMainAdapterCallback mCallback) {
        this.mInflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.mCallback = mCallback;
    }

    @Override
    public int getItemCount() {
        // Before setContentList is called the list is null, so the adapter reports zero rows and
        // never binds.
        if(contents != null) {
            return contents.size();
        }
        else return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder itemHolder = ((ItemViewHolder) holder);
        WebboardDAO content = contents.get(position);


        itemHolder.title.setText(content.getTitle());
        itemHolder.viewer.setText("คนดู: " + content.getView_count());
        itemHolder.comment.setText("คอมเมนต์: " + content.getComment_count());

        // The separator line shows under every row but the last. With 5 items, positions 0–3 show
        // it and position 4 hides it. INVISIBLE keeps its space, so the last row's height does not
        // change.
        if(position < (getItemCount() - 1)) {
            itemHolder.line.setVisibility(View.VISIBLE);
        }else{
            itemHolder.line.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = mInflater.inflate(R.layout.forum_list_row_search, parent, false);
        return new ItemViewHolder(v);

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView viewer;
        public TextView comment;

        private View line;

        public ItemViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.forum_title);
            viewer = (TextView) v.findViewById(R.id.forum_viewer);
            comment = (TextView) v.findViewById(R.id.forum_comment);
            line = v.findViewById(R.id.line);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while an update is
                    // pending, so the callback can receive -1.
                    mCallback.onItemClick(v, getAdapterPosition());
                }
            });

        }
    }

    public void onRefresh() {
        notifyDataSetChanged();
    }

    public interface OnMainAdapterCallback {
        public void onItemClick(View v, int pos);
    }

    /**
     * Only the reference is stored. The rows update once onRefresh or another notify call runs.
     */
    public void setContentList(List<WebboardDAO> contents) {
        this.contents = contents;
    }
}
