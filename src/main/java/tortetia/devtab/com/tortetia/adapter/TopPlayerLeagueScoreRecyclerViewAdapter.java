/*
 * Feeds a RecyclerView with a league header, a sub header and rows of top-player scores. Row 0 is
 * always the header, row 1 the sub header and every later row a score cell. The row count is the
 * size of the list given to setContentList, so that list indexes rows directly. The caller sets
 * the list and league through the setters and then calls onRefresh, because those setters don't
 * notify the view. Tapping the header goes to the callback's onSelectLeagueClick, and
 * setShowProgressBarLoadLeague swaps the header for a spinner while a new league loads.
 */
package tortetia.devtab.com.tortetia.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.manager.TypefaceManager;
import tortetia.devtab.com.tortetia.model.LeagueDAO;
import tortetia.devtab.com.tortetia.model.TopPlayerLeagueScoreDAO;
import tortetia.devtab.com.tortetia.utils.DeviceUtil;

public class TopPlayerLeagueScoreRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_SUB_HEADER = 1;
    public static final int TYPE_CELL = 2;
    public static int TYPE_TOP = TYPE_SUB_HEADER;
    public static int TYPE_NEW;

    public int contentType = -99;

    private Activity activity;
    private LayoutInflater mInflater;
    private OnMainAdapterCallback mCallback;
    /**
     * Side of the square league image in pixels. It is set only by the two-argument constructor,
     * to 20% of the value from DeviceUtil.getScreenSmallestWidth2; otherwise it stays 0.
     */
    private int width;
    private int height;
    private TypefaceManager mTypefaceManager;
    private List<TopPlayerLeagueScoreDAO> contents;
    private LeagueDAO leagueContent;
    /**
     * When true, bound headers show the progress bar in place of the league layout.
     */
    private boolean isShowProgressBarChangeLeague = false;
    private boolean mIsSubHeader;
    private boolean mIsHeader;

    public class SubHeaderViewHolder extends RecyclerView.ViewHolder {
        public SubHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        /**
         * URL last handed to Glide for this holder, kept so that rebinding the same league doesn't
         * reload the image.
         */
        public String imageUrl;
        public View layoutLeagueHeader;
        public ImageView ivLeague;
        public ImageView ivMenuLeague;
        public TextView tvLeague;
        public ProgressBar progressBarChagngeLeague;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            layoutLeagueHeader = itemView.findViewById(R.id.layout_league_header);
            ivLeague = (ImageView) itemView.findViewById(R.id.iv_league);
            ivMenuLeague = (ImageView) itemView.findViewById(R.id.iv_menu_league);
            tvLeague = (TextView) itemView.findViewById(R.id.tv_league);
            progressBarChagngeLeague = (ProgressBar) itemView.findViewById(R.id.progress_bar_change_league);

            // Uses the adapter's width for both sides, so the league image is square; the holder
            // must be created after width is set.
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, width);
            ivLeague.setLayoutParams(flp);

            // The whole header layout, not only the menu icon, reports taps to the callback, which
            // must be non-null when the tap happens.
            layoutLeagueHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onSelectLeagueClick(v);
                }
            });

        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public View layoutItem;
        public TextView tvPlayerName;
        public TextView tvTeamName;
        public TextView tvScore;
        public View colorStatus;

        public ItemViewHolder(View itemView) {
            super(itemView);
            colorStatus = itemView.findViewById(R.id.color_status);
            layoutItem = itemView.findViewById(R.id.layout_item);
            tvPlayerName = (TextView) itemView.findViewById(R.id.tv_player_name);
            tvTeamName = (TextView) itemView.findViewById(R.id.tv_team_name);
            tvScore = (TextView) itemView.findViewById(R.id.tv_score);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public TopPlayerLeagueScoreRecyclerViewAdapter(Activity activity) {
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);

        mTypefaceManager = TypefaceManager.getInstance(activity);

    }

    public TopPlayerLeagueScoreRecyclerViewAdapter(Activity activity, OnMainAdapterCallback callback) {
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);

        //init callback here
        mCallback = callback;

        mTypefaceManager = TypefaceManager.getInstance(activity);
        // Multiplies before dividing so that integer division loses less: a value of 375 gives 375
        // * 20 / 100 = 75, where 375 / 100 * 20 would give 60.
        this.width = DeviceUtil.getScreenSmallestWidth2(activity) * 20 / 100;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = null;

        switch (viewType) {
            case TYPE_HEADER:
                View headerView = mInflater.inflate(R.layout.league_score_header_item, parent, false);
                vh = new HeaderViewHolder(headerView);

                break;
            case TYPE_SUB_HEADER:
                View subHeaderView = mInflater.inflate(R.layout.top_player_league_score_sub_header_item, parent, false);
                vh = new SubHeaderViewHolder(subHeaderView);
                break;

            case TYPE_CELL:
                View cellView = mInflater.inflate(R.layout.top_player_league_score_item, parent, false);

                vh = new ItemViewHolder(cellView);
                break;

        }

        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // The type follows the position alone, not the data: 0 is the header, 1 the sub header,
        // and 2 onwards are cells, so position 5 gives TYPE_CELL.
        switch (position) {
            case TYPE_HEADER:
                return TYPE_HEADER;
            case TYPE_SUB_HEADER:
                return TYPE_SUB_HEADER;
            default:
                return TYPE_CELL;
        }

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // INVISIBLE rather than GONE keeps the header's height, so the row doesn't jump
                // while the progress bar takes its place.
                if (isShowProgressBarChangeLeague) {
                    headerViewHolder.progressBarChagngeLeague.setVisibility(View.VISIBLE);
                    headerViewHolder.layoutLeagueHeader.setVisibility(View.INVISIBLE);
                } else {
                    headerViewHolder.progressBarChagngeLeague.setVisibility(View.INVISIBLE);
                    headerViewHolder.layoutLeagueHeader.setVisibility(View.VISIBLE);
                }
                if (leagueContent != null) {
                    // set photo image
                    if (TextUtils.isEmpty(headerViewHolder.imageUrl) || (!headerViewHolder.imageUrl.equalsIgnoreCase(leagueContent.getImage()))) {
                        headerViewHolder.imageUrl = leagueContent.getImage();
                        Glide.with(activity).load(leagueContent.getImage()).fitCenter().into(headerViewHolder.ivLeague);
                    }
                    headerViewHolder.tvLeague.setText(leagueContent.getTitle());
                }
                break;
            case TYPE_SUB_HEADER:
                SubHeaderViewHolder subHeaderViewHolder = (SubHeaderViewHolder)holder;
                break;
            case TYPE_CELL:
                ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
                // The position indexes the list directly, so entries 0 and 1 sit behind the header
                // and sub header rows and are never shown as cells.
                TopPlayerLeagueScoreDAO content = contents.get(position);
                // Text is only set when the list holds more than the two entries taken by the
                // header rows.
                if (contents.size() > 2) {
                    itemViewHolder.tvPlayerName.setText(content.getPlayerRank() + ". " + content.getPlayerName());
                    itemViewHolder.tvTeamName.setText(content.getPlayerTeam());
                    itemViewHolder.tvScore.setText(content.getPlayerScore());
                }
                // Alternates the row shading by position: 2, 4 and 6 get white, and 3, 5 and 7 get
                // gray_bg. Both branches set a colour, so a recycled view never keeps its old one.
                if (position % 2 == 0) {
                    itemViewHolder.layoutItem.setBackgroundColor(activity.getResources().getColor(R.color.white));
                } else {
                    itemViewHolder.layoutItem.setBackgroundColor(activity.getResources().getColor(R.color.gray_bg));
                }
                break;

        }


    }

    /**
     * Redraws every row so the header picks up the new flag at once.
     */
    public void setShowProgressBarLoadLeague(boolean isShow) {
        this.isShowProgressBarChangeLeague = isShow;
        notifyDataSetChanged();
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {

        // A null list, as before setContentList is called, yields no rows at all, not even the
        // header.
        return contents != null ? contents.size() : 0;
    }

    public void onRefresh() {
        notifyDataSetChanged();
    }


    /**
     * Lets the host react to taps; the header click calls onSelectLeagueClick with the tapped
     * view.
     */
    public interface OnMainAdapterCallback {
        void onItemClick(View v, int position);
        void onSelectLeagueClick(View v);
    }

    /**
     * Replaces the reference only. Entries 0 and 1 must be slots for the two header rows, since
     * cells read from index 2 on.
     */
    public void setContentList(List<TopPlayerLeagueScoreDAO> contents) {
        this.contents = contents;
    }

    /**
     * Read on each header bind; a null league leaves the header's image and title untouched.
     */
    public void setLeague(LeagueDAO leagueContent) {
        this.leagueContent = leagueContent;
    }

    public void showSubHeder(boolean isShow) {
        this.mIsSubHeader = isShow;
    }

    public void showHeder(boolean isShow) {
        this.mIsHeader = isShow;
    }
}
