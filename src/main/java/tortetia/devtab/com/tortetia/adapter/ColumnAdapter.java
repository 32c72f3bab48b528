/*
 * Binds a list of ColumnDAO items to column_row views in a RecyclerView. It loads each item's
 * picture with Glide and forwards row taps to the callbacks given at construction. The list is
 * held by reference, so a caller that changes it must notify the adapter itself.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.model.ColumnDAO;

public class ColumnAdapter extends RecyclerView.Adapter<ColumnAdapter.ColumnViewHolder> {

    /**
     * Glide requests are tied to this activity's lifecycle.
     */
    public Activity context;
    public ArrayList<ColumnDAO> columnList;
    public OnColumnAdapterCallbacks mCallbacks;

    public interface OnColumnAdapterCallbacks {

        void onItemClick(View v, int position);

    }

    public ColumnAdapter(Activity context, ArrayList<ColumnDAO> columnList, OnColumnAdapterCallbacks callbacks) {
        super();

        this.context = context;
        this.columnList = columnList;
        this.mCallbacks = callbacks;
    }

    @Override
    public ColumnViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.column_row, viewGroup, false);

        return new ColumnViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ColumnViewHolder holder, int position) {
        ColumnDAO dao = columnList.get(position);

        // Images are cached on disk in both original and transformed form. The default picture
        // shows while loading and when loading fails.
        Glide.with(context).load(dao.getImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ss_graphic_default_pic)
                .error(R.drawable.ss_graphic_default_pic)
                .into(holder.pic);

        // Every text field is set on each bind, so a recycled holder never keeps the previous
        // row's values.
        holder.title.setText(dao.getTitle());
        holder.author.setText(dao.getAuthor());
        holder.date.setText(dao.getDate());
        holder.viewer.setText(dao.getViewCount());
        holder.comment.setText(dao.getComment_Count());
    }

    @Override
    public int getItemCount() {
        return columnList.size();
    }

    public class ColumnViewHolder extends RecyclerView.ViewHolder {

        public TextView title, author, date, viewer, comment;
        public ImageView pic;

        public ColumnViewHolder(View v) {
            super(v);

            pic = (ImageView) v.findViewById(R.id.column_row_image);
            title = (TextView) v.findViewById(R.id.column_row_title);
            author = (TextView) v.findViewById(R.id.column_row_author);
            date = (TextView) v.findViewById(R.id.column_row_date);
            viewer = (TextView) v.findViewById(R.id.column_row_viewer);
            comment = (TextView) v.findViewById(R.id.column_row_comment);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current place in the adapter, or
                    // RecyclerView.NO_POSITION (-1) while the row is being removed. Callbacks must
                    // handle -1 before indexing the list.
                    mCallbacks.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
