/*
 * Shows a league standings table in four row kinds, picked by position. Position 0 is the league
 * header, position 1 is the column sub-header, and later positions are team rows or colour-legend
 * rows depending on StandingLeagueDAO.isTeam. Row positions index the contents list directly, so
 * its first two entries stand behind the header rows and are not shown as data. The caller sets
 * the list with setContentList and the league with setLeague, then calls onRefresh.
 * setShowProgressBarLoadLeague switches the header to a spinner and refreshes at once.
 */
package tortetia.devtab.com.tortetia.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.model.LeagueDAO;
import tortetia.devtab.com.tortetia.model.StandingLeagueDAO;
import tortetia.devtab.com.tortetia.utils.DeviceUtil;

/**
 * Adapter for the league standings {@link RecyclerView}
 */
public class LeagueScoreRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	/*===========================================================================
	| Constants
	'--------------------------------------------------------------------------*/

	public static final int TYPE_HEADER = 0;
	public static final int TYPE_SUB_HEADER = 1;
	public static final int TYPE_CELL = 2;
	public static final int TYPE_CELL_DESCRIPTION = 3;
	/**
	 * These just point to the sub-header and header type values.
	 */
	public static int TYPE_TOP = TYPE_SUB_HEADER;
	public static int TYPE_NEW = TYPE_HEADER;
	public int contentType = -99;

	/*===========================================================================
	| Interfaces
	'--------------------------------------------------------------------------*/
	
	public interface OnMainAdapterCallback {
		public void onSelectLeagueClick(View item);
		public void onItemClick(View item, int position);
	}
	
	/*===========================================================================
	| Instances
	'--------------------------------------------------------------------------*/
	private Activity activity;

	/**
	 * Contain list main content
	 */
	private List<StandingLeagueDAO> contents;
	/**
	 * Feeds the header's image and title; while it is null, the header keeps whatever it showed
	 * before.
	 */
	private LeagueDAO leagueContent;
	private OnMainAdapterCallback mCallback;
	/**
	 * When true, the header shows the progress bar and hides the league layout, keeping its space
	 * (INVISIBLE).
	 */
	private boolean isShowProgressBarChangeLeague;

	/**
	 * Header league image size
	 */
	private int width, height;

	private boolean mIsHeader;
	private boolean mIsSubHeader;

	/*===========================================================================
	| Constructors
	'--------------------------------------------------------------------------*/

	public LeagueScoreRecyclerViewAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Sizes come from the smallest screen width. For example, 360 gives a width of 72 (20%) and a
	 * height of 90 (25%). Integer division truncates, so 359 gives 71. The one-argument
	 * constructor leaves both sizes at 0 and the callback null.
	 */
	public LeagueScoreRecyclerViewAdapter(Activity activity, OnMainAdapterCallback callback) {
		this.activity = activity;
		this.mCallback = callback;

		int screenWidth = DeviceUtil.getScreenSmallestWidth2(activity);

		this.width = (screenWidth * 20) / 100;
		this.height = (screenWidth * 25) / 100;
	}
	
	/*===========================================================================
	| Inner Methods
	'--------------------------------------------------------------------------*/

	private boolean isCellTeam(int position) {
		// Reads contents at the same index as the adapter position, so the list must reach at
		// least that position.
		if (contents.get(position).isTeam()) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isCellDescriptionTop(int position) {
		// Only called for positions 2 and up, so position - 1 is at least 1. It returns true for
		// the first legend row after a team row, which gets the top padding.
		if (contents.get(position - 1).isTeam()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The first two positions are always header rows, whatever contents holds. From position 2
		// on, the item's isTeam flag chooses a team row or a legend row. For example, with entries
		// [x, x, teamA, teamB, legend], positions 2 and 3 are TYPE_CELL and position 4 is
		// TYPE_CELL_DESCRIPTION.
		if (position == 0) {
			return TYPE_HEADER;
		} else if (position == 1) {
			return TYPE_SUB_HEADER;
		} else {
			if (isCellTeam(position)) {
				return TYPE_CELL;
			} else {
				return TYPE_CELL_DESCRIPTION;
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder rvh = null;
		View itemView;

		// getItemViewType only returns the four types handled here, so rvh is always assigned.
		switch (viewType) {
			case TYPE_HEADER:
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.league_score_header_item, parent, false);

				rvh = new HeaderViewHolder(itemView);
				break;
			case TYPE_SUB_HEADER:
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.league_score_sub_header_item, parent, false);

				rvh = new SubHeaderViewHolder(itemView);
				break;
			case TYPE_CELL:
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.league_score_item, parent, false);

				rvh = new ItemViewHolder(itemView);
				break;
			case TYPE_CELL_DESCRIPTION:
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.league_score_bottom, parent, false);

				rvh = new DescriptionViewHolder(itemView);
				break;
		}

		return rvh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int viewType = getItemViewType(position);

		switch (viewType) {
			case TYPE_HEADER:
				HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

				// This flag is read on every header bind, so setShowProgressBarLoadLeague takes
				// effect through the notifyDataSetChanged it calls.
				if (isShowProgressBarChangeLeague) {
					headerViewHolder.progressBarChagngeLeague.setVisibility(View.VISIBLE);
					headerViewHolder.layoutLeagueHeader.setVisibility(View.INVISIBLE);
				} else {
					headerViewHolder.progressBarChagngeLeague.setVisibility(View.INVISIBLE);
					headerViewHolder.layoutLeagueHeader.setVisibility(View.VISIBLE);
				}

				if (leagueContent != null) {
					// The holder remembers the last URL it loaded, so a rebind for the same league
					// (for example after toggling the progress bar) does not start another Glide
					// load. A new URL, or a fresh holder with no URL, loads the image again. The
					// title is always reset.
					if (TextUtils.isEmpty(headerViewHolder.imageUrl) || !headerViewHolder.imageUrl.equalsIgnoreCase(leagueContent.getImage())) {
						headerViewHolder.imageUrl = leagueContent.getImage();

						Glide.with(activity).load(leagueContent.getImage()).
								diskCacheStrategy(DiskCacheStrategy.RESOURCE)
								.into(headerViewHolder.ivLeague);
					}

					headerViewHolder.tvLeague.setText(leagueContent.getTitle());
				}

				break;
			case TYPE_SUB_HEADER:
				SubHeaderViewHolder subHeaderViewHolder = (SubHeaderViewHolder) holder;

				break;
			case TYPE_CELL:
				StandingLeagueDAO item = contents.get(position);
				ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
				// Team fields are filled only when the list has more than the two header-backed
				// entries.
				if (contents.size() > 2) {
					itemViewHolder.tvTeamName.setText(item.getRank() + ". " +  item.getTeam());
					itemViewHolder.tvMp.setText(String.valueOf(item.getMP()));
					itemViewHolder.tvW.setText(String.valueOf(item.getW()));
					itemViewHolder.tvD.setText(String.valueOf(item.getD()));
					itemViewHolder.tvL.setText(String.valueOf(item.getL()));
					itemViewHolder.tvF.setText(String.valueOf(item.getF()));
					itemViewHolder.tvA.setText(String.valueOf(item.getA()));
					// The goal difference is computed, not read: F of 30 and A of 12 shows 18, and
					// F of 10 and A of 14 shows -4.
					itemViewHolder.tvDD.setText(String.valueOf(item.getF() - item.getA()));
					itemViewHolder.tvP.setText(String.valueOf(item.getP()));

					// White means no status, so the bar is made transparent. Any other value must
					// be a colour Color.parseColor accepts, or it throws IllegalArgumentException.
					if (!item.getColor().equalsIgnoreCase("#FFFFFF")) {
						itemViewHolder.colorStatus.setBackgroundColor(Color.parseColor(item.getColor()));
					} else {
						itemViewHolder.colorStatus.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
					}

					// The background alternates by position: position 2 is white, 3 is gray, 4 is
					// white, and so on.
					if ((position % 2) == 0) {
						itemViewHolder.layoutItem.setBackgroundColor(activity.getResources().getColor(R.color.white));
					} else {
						itemViewHolder.layoutItem.setBackgroundColor(activity.getResources().getColor(R.color.gray_bg));
					}
				}

				break;
			case TYPE_CELL_DESCRIPTION:
				StandingLeagueDAO data = contents.get(position);
				DescriptionViewHolder descriptionViewHolder = (DescriptionViewHolder) holder;
				// The colour_status background must be a LayerDrawable holding a GradientDrawable
				// with id shape_id; otherwise these casts fail. Changing that shape's colour tints
				// only the marker.
				LayerDrawable layerDrawableColor = (LayerDrawable) descriptionViewHolder.colorStatus.getBackground();
				GradientDrawable shape = (GradientDrawable) layerDrawableColor.findDrawableByLayerId(R.id.shape_id);
				shape.setColor(Color.parseColor(data.getColor()));
				descriptionViewHolder.tvColorDescription.setText(data.getColorDescription());

				// Top padding shows only on the first legend row after the team rows.
				descriptionViewHolder.colorDescriptionPaddingTop.setVisibility(isCellDescriptionTop(position) ? View.VISIBLE : View.GONE);
				// Bottom padding shows only on the very last row of the list.
				descriptionViewHolder.colorDescriptionPaddingBottom.setVisibility((position == (getItemCount() - 1) ? View.VISIBLE : View.GONE));

				break;
		}
	}

	/**
	 * Refreshes every row, not just the header, because the flag is read in onBindViewHolder.
	 */
	public void setShowProgressBarLoadLeague(boolean isShowProgressBarChangeLeague) {
		this.isShowProgressBarChangeLeague = isShowProgressBarChangeLeague;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Gives zero rows until setContentList supplies a list.
		return contents != null ? contents.size() : 0;
	}

	/*===========================================================================
	| Setter
	'--------------------------------------------------------------------------*/

	public void showHeder(boolean isWeekSchedule) {
		this.mIsHeader = isWeekSchedule;
	}

	public void showSubHeder(boolean isShowHeader) {
		this.mIsSubHeader = isShowHeader;
	}

	/**
	 * Update main content list
	 */
	public void setContentList(List<StandingLeagueDAO> contentList) {
		// Only stores the list; call onRefresh so the RecyclerView redraws with it.
		this.contents = contentList;
	}

	public void setLeague(LeagueDAO league) {
		this.leagueContent = league;
	}

	/**
	 * Set adapter to refresh layout
	 */
	public void onRefresh() {
		// Redraws all rows from the current list and league.
		notifyDataSetChanged();
	}

	public class HeaderViewHolder extends RecyclerView.ViewHolder {
		public View layoutLeagueHeader;
		public ImageView ivLeague;
		public ImageView ivMenuLeague;
		public TextView tvLeague;
		public ProgressBar progressBarChagngeLeague;
		public String imageUrl;

		public HeaderViewHolder(View view) {
			super(view);

			layoutLeagueHeader = view.findViewById(R.id.layout_league_header);
			ivLeague = (ImageView) view.findViewById(R.id.iv_league);
			ivMenuLeague = (ImageView) view.findViewById(R.id.iv_menu_league);
			tvLeague = (TextView) view.findViewById(R.id.tv_league);
			progressBarChagngeLeague = (ProgressBar) view.findViewById(R.id.progress_bar_change_league);

			// The league image is square, with both sides set to the computed width.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
			ivLeague.setLayoutParams(params);

			layoutLeagueHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap anywhere on the header layout reports the league-selection request;
					// this needs the constructor that takes a callback.
					mCallback.onSelectLeagueClick(v);
				}
			});
		}
	}

	public class DescriptionViewHolder extends RecyclerView.ViewHolder {
		public View colorStatus;
		public TextView tvColorDescription;
		public View colorDescriptionPaddingTop;
		public View colorDescriptionPaddingBottom;

		public DescriptionViewHolder(View view) {
			super(view);

			colorStatus = view.findViewById(R.id.color_status);
			tvColorDescription = (TextView) view.findViewById(R.id.tv_color_description);
			colorDescriptionPaddingTop = view.findViewById(R.id.color_description_padding_top);
			colorDescriptionPaddingBottom = view.findViewById(R.id.color_description_padding_bottom);
		}
	}

	public class SubHeaderViewHolder extends RecyclerView.ViewHolder {
		public TextView tvMp;
		public TextView tvW;
		public TextView tvD;
		public TextView tvL;
		public TextView tvF;
		public TextView tvA;
		public TextView tvDD;
		public TextView tvP;
		public TextView tvTeamName;

		public SubHeaderViewHolder(View view) {
			super(view);

			tvMp = (TextView) view.findViewById(R.id.tv_mp);
			tvW = (TextView) view.findViewById(R.id.tv_w);
			tvD = (TextView) view.findViewById(R.id.tv_d);
			tvL = (TextView) view.findViewById(R.id.tv_l);
			tvF = (TextView) view.findViewById(R.id.tv_f);
			tvA = (TextView) view.findViewById(R.id.tv_a);
			tvDD = (TextView) view.findViewById(R.id.tv_dd);
			tvP = (TextView) view.findViewById(R.id.tv_p);
			tvTeamName = (TextView) view.findViewById(R.id.tv_team_name);
		}
	}

	public class ItemViewHolder extends RecyclerView.ViewHolder {
		public View colorStatus;
		public View layoutItem;
		public TextView tvMp;
		public TextView tvW;
		public TextView tvD;
		public TextView tvL;
		public TextView tvF;
		public TextView tvA;
		public TextView tvDD;
		public TextView tvP;
		public TextView tvTeamName;
		public View viewTransparent;
		public LinearLayout layoutScore;

		public ItemViewHolder(View view) {
			super(view);

			colorStatus = view.findViewById(R.id.color_status);
			layoutItem = view.findViewById(R.id.layout_item);
			tvMp = (TextView) view.findViewById(R.id.tv_mp);
			tvW = (TextView) view.findViewById(R.id.tv_w);
			tvD = (TextView) view.findViewById(R.id.tv_d);
			tvL = (TextView) view.findViewById(R.id.tv_l);
			tvF = (TextView) view.findViewById(R.id.tv_f);
			tvA = (TextView) view.findViewById(R.id.tv_a);
			tvDD = (TextView) view.findViewById(R.id.tv_dd);
			tvP = (TextView) view.findViewById(R.id.tv_p);
			tvTeamName = (TextView) view.findViewById(R.id.tv_team_name);
			viewTransparent = view.findViewById(R.id.view_transparent);
			layoutScore = (LinearLayout) view.findViewById(R.id.layout_score);
			// A clickable view takes the touches it receives, so taps on the score area are
			// handled there rather than passed up to the row.
			layoutScore.setClickable(true);
		}
	}
}
