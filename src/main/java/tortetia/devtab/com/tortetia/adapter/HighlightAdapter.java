/*
 * Binds a list of HighlightDAO news entries into cards for a RecyclerView. Each card shows a flag
 * image and a title, date, view count and comment count. The tag given at construction decides the
 * layout: "highlight" picks a picture style from each item's display type, and any other tag gives
 * a text-only card. Dividers between cards depend on the next item's display type. A click on a
 * card goes to the caller's OnHighlightAdapterCallbacks with the adapter position. The list can be
 * swapped with setItem and redrawn with updateItem.
 */
package tortetia.devtab.com.tortetia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.model.HighlightDAO;
import tortetia.devtab.com.tortetia.utils.ViewUtil;
import tortetia.devtab.com.tortetia.view.CoverHighlightImageView;

public class HighlightAdapter extends RecyclerView.Adapter<HighlightAdapter.NewsViewHolder> {

    public Activity context;
    public List<HighlightDAO> highlightList;
    public OnHighlightAdapterCallbacks mCallbacks;
    /**
     * The picture size is computed once, in the constructor, and every view holder applies it to
     * its pic view.
     */
    public int width;
    public int height;
    public String tag;
    /**
     * The display type for a text-only entry, with no picture and no detail. It also chooses which
     * divider the entry above it gets.
     */
    public int TYPE3 = 3;
    public interface OnHighlightAdapterCallbacks{

        void onItemClick(View view, int itemPosition);

    }

    /**
     * The tag must not be null, because onBindViewHolder calls equalsIgnoreCase on it for every
     * row.
     */
    public HighlightAdapter(Activity context,ArrayList<HighlightDAO> highlightList, String tag, OnHighlightAdapterCallbacks callback) {
        super();

        this.highlightList = highlightList;
        this.context = context;
        this.tag = tag;
        this.mCallbacks = callback;

        width = ViewUtil.getCalculatedHighlightItemWidth(context);
        height = ViewUtil.getCalculatedProgramItemHeight(context);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.highlight_news_header, viewGroup, false);

        return new NewsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {


            // The flag is loaded for every row, whatever the tag or display type. Glide caches it
            // on disk and falls back to the default flag drawable on error.
            Glide.with(context).load(highlightList.get(position).getFlag()).
                    diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ss_graphic_flag_loading)
                    .error(R.drawable.ss_graphic_flag_defalut)
                    .into(holder.flag);

         holder.author.setVisibility(View.GONE);

        // The divider depends on the next row. For example, if row 4 is followed by a type 3 row,
        // row 4 shows the short divider and hides dividerMatch. If it is followed by a type 1 row,
        // or is the last row, it shows dividerMatch. INVISIBLE is used instead of GONE so the
        // hidden divider still takes up space and the card height does not change.
        if (position+1 < highlightList.size()) {
            if (highlightList.get(position + 1).getDisplayType() == TYPE3) {
                holder.dividerMatch.setVisibility(View.INVISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.dividerMatch.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.dividerMatch.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.INVISIBLE);
        }

        // Only the "highlight" tag branches on display type. A display type other than 1, 2 or 3
        // sets no visibility or text, so a recycled holder keeps whatever it showed before.
        if (tag.equalsIgnoreCase("highlight")) {


            // Type 1 is the full card: picture, title and detail caption.
            if (highlightList.get(position).getDisplayType() == 1) {
                holder.pic.setVisibility(View.VISIBLE);
                holder.title.setVisibility(View.VISIBLE);
                holder.detail.setVisibility(View.VISIBLE);


                Glide.with(context).load(highlightList.get(position).getImage()).
                        diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ss_graphic_default_pic)
                        .error(R.drawable.ss_graphic_default_pic)
                        .into(holder.pic);

                holder.title.setText(highlightList.get(position).getTitle());
                holder.detail.setText(highlightList.get(position).getCaption());
                holder.date.setText(highlightList.get(position).getDate());
                holder.viewer.setText(highlightList.get(position).getViewCount());
                holder.comment.setText(highlightList.get(position).getComment_Count());


            } else if (highlightList.get(position).getDisplayType() == 2) {

                // Type 2 keeps the picture and title but hides the caption, so detail text is not
                // set.
                holder.pic.setVisibility(View.VISIBLE);
                holder.title.setVisibility(View.VISIBLE);
                holder.detail.setVisibility(View.GONE);


                Glide.with(context).load(highlightList.get(position).getImage()).
                        diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ss_graphic_default_pic)
                        .error(R.drawable.ss_graphic_default_pic)
                        .into(holder.pic);

                holder.title.setText(highlightList.get(position).getTitle());
                holder.date.setText(highlightList.get(position).getDate());
                holder.viewer.setText(highlightList.get(position).getViewCount());
                holder.comment.setText(highlightList.get(position).getComment_Count());


            } else if (highlightList.get(position).getDisplayType() == TYPE3) {

                // Type 3 hides the picture, so no image load is started for it.
                holder.pic.setVisibility(View.GONE);
                holder.title.setVisibility(View.VISIBLE);
                holder.detail.setVisibility(View.GONE);

                holder.title.setText(highlightList.get(position).getTitle());
                holder.date.setText(highlightList.get(position).getDate());
                holder.viewer.setText(highlightList.get(position).getViewCount());
                holder.comment.setText(highlightList.get(position).getComment_Count());

            }
        } else {
            // With any tag other than "highlight", every row uses the text-only style, whatever
            // its display type.
            holder.pic.setVisibility(View.GONE);
            holder.title.setVisibility(View.VISIBLE);
            holder.detail.setVisibility(View.GONE);

            holder.title.setText(highlightList.get(position).getTitle());
            holder.date.setText(highlightList.get(position).getDate());
            holder.viewer.setText(highlightList.get(position).getViewCount());
            holder.comment.setText(highlightList.get(position).getComment_Count());


        }

    }

    @Override
    public int getItemCount() {
        return highlightList.size();
    }

    /**
     * This constructor takes no list, so setItem must supply one before the RecyclerView calls
     * getItemCount or binds rows.
     */
    public HighlightAdapter(Activity context, String tag, OnHighlightAdapterCallbacks callback) {
        super();

        this.highlightList = highlightList;
        this.context = context;
        this.tag = tag;
        this.mCallbacks = callback;

        width = ViewUtil.getCalculatedHighlightItemWidth(context);
        height = ViewUtil.getCalculatedProgramItemHeight(context);
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {

        public TextView title, date, author, viewer, comment, detail;
        public ImageView flag;
        public CoverHighlightImageView pic;
        public CardView cv;
        public LinearLayout divider, dividerMatch;

        public NewsViewHolder(View v) {
            super(v);

            title = (TextView) v.findViewById(R.id.title_header_news);
            date = (TextView) v.findViewById(R.id.date_header_news);
            flag = (ImageView) v.findViewById(R.id.flag_header_news);
            pic = (CoverHighlightImageView) v.findViewById(R.id.picture_header_news);
            viewer = (TextView) v.findViewById(R.id.viewer_header_news);
            detail = (TextView) v.findViewById(R.id.detail_header_news);
            comment = (TextView) v.findViewById(R.id.comment_header_news);
            author  = (TextView) v.findViewById(R.id.author_header_news);


            viewer = (TextView) v.findViewById(R.id.viewer_header_news);
            comment = (TextView) v.findViewById(R.id.comment_header_news);

            divider = (LinearLayout) v.findViewById(R.id.fake_divider);
            dividerMatch = (LinearLayout) v.findViewById(R.id.fake_divider_match);

            // The picture gets the width and height from the constructor. This works because the
            // holder is an inner class that reads those adapter fields.
            pic.setLayoutParams(new FrameLayout.LayoutParams(width, height));

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition reports the position at click time, not at bind time, so
                    // it stays right after items move. It returns RecyclerView.NO_POSITION when
                    // the holder is no longer bound to an item.
                    mCallbacks.onItemClick(v, getAdapterPosition());
                }

            });



        }

        /**
         * Returns the adapter that owns this holder.
         */
        final HighlightAdapter outer(){
            return HighlightAdapter.this;
        }

    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Replace the adapter items
     */
    public void setItem(ArrayList<HighlightDAO> highlightList) {
        // Only swaps the reference; the RecyclerView is not told, so call updateItem afterwards to
        // redraw.
        this.highlightList = highlightList;
    }

    public void updateItem() {
        // Redraws every row from the current list.
        notifyDataSetChanged();
    }
}
