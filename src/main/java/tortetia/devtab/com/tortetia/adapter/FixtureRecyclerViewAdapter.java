/*
 * Renders a flat fixture list in which each FixtureWithHeaderDAO is either a date header or a
 * match row, choosing the layout from the element's isHeader flag. The caller hands over the list
 * with setContentList and must then notify the adapter; until a list is set, nothing is shown.
 * Taps on match rows go to the callback's onItemClick with the adapter position.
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
import tortetia.devtab.com.tortetia.model.FixtureWithHeaderDAO;

/**
 * Fixture schedule: a date header followed by that date's matches
 */
public class FixtureRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType and checked in onCreateViewHolder. For [header,
     * match, match, header, match], positions 0 and 3 get TYPE_HEADER and the rest get TYPE_CELL.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CELL = 1;

    public interface OnMainAdapterCallback {
        void onItemClick(View v, int position);

        void onSelectLeagueClick(View v);
    }

    private LayoutInflater mInflater;
    private OnMainAdapterCallback mCallback;
    private List<FixtureWithHeaderDAO> contents;

    public FixtureRecyclerViewAdapter(Activity activity, OnMainAdapterCallback callback) {
        this.mCallback = callback;
        mInflater = LayoutInflater.from(activity);
    }

    public void setContentList(List<FixtureWithHeaderDAO> contents) {
        // Only replaces the reference and does not notify, so the RecyclerView keeps its old rows
        // until the caller notifies it.
        this.contents = contents;
    }

    @Override
    public int getItemViewType(int position) {
        return contents.get(position).isHeader() ? TYPE_HEADER : TYPE_CELL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(mInflater.inflate(R.layout.fixture_header_row, parent, false));
        }
        return new ItemViewHolder(mInflater.inflate(R.layout.fixture_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FixtureWithHeaderDAO item = contents.get(position);
        // The holder class follows from getItemViewType for the same position, so a header element
        // only reaches the date branch and reads just getMatchDate.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).tvMatchDate.setText(item.getMatchDate());
        } else {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.tvTime.setText(item.getTime());
            itemViewHolder.tvHomeTeam.setText(item.getHomeTeam());
            itemViewHolder.tvAwayTeam.setText(item.getAwayTeam());
            itemViewHolder.tvMatchTitle.setText(item.getMatchTitle());
            itemViewHolder.tvChannel.setText(item.getTeamChannel());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which keeps getItemViewType and onBindViewHolder from
        // running before setContentList.
        return contents != null ? contents.size() : 0;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMatchDate;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvMatchDate = (TextView) itemView.findViewById(R.id.fixture_header_date);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTime, tvHomeTeam, tvAwayTeam, tvMatchTitle, tvChannel;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.fixture_item_time);
            tvHomeTeam = (TextView) itemView.findViewById(R.id.fixture_item_home);
            tvAwayTeam = (TextView) itemView.findViewById(R.id.fixture_item_away);
            tvMatchTitle = (TextView) itemView.findViewById(R.id.fixture_item_match_title);
            tvChannel = (TextView) itemView.findViewById(R.id.fixture_item_channel);

            // Header rows get no click listener, so only match rows report taps.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
