/*
 * Builds the navigation drawer list as one RecyclerView with a fixed row layout: a profile header
 * at position 0, titles at 1–8, a divider at 9, the remaining titles after it, and a version row
 * last. getItemViewType gives the header its own layout and every other position the item layout.
 * onBindViewHolder then turns on one of the item layout's three sections by position. The header
 * reads login state, name, level and photo from SharedPrefManager on every bind, so it shows the
 * stored values at the time it is bound.
 */
package tortetia.devtab.com.tortetia.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.manager.SharedPrefManager;
import tortetia.devtab.com.tortetia.utils.DeviceUtil;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    /**
     * Only these two values come out of getItemViewType; they choose the layout in
     * onCreateViewHolder and which views the ViewHolder looks up.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /*The Nav Drawer Items*/
    private String[] mNavTitles;
    private int[] mIcons;
    private int profile;
    private String name;
    private String level;
    private SharedPrefManager sPref;
    private BroadcastReceiver broadcastReceiver;
    public ViewHolder holder;
    public Activity context;
    public Glide glide;
    private static final int TYPE_LINE = 10;
    // Provide a suitable constructor (depends on the kind of dataset)

    public MyAdapter(String[] mNavTitles,int[] mIcons,String level,String name,int profile, Activity context){
        this.mNavTitles = mNavTitles;
        this.mIcons = mIcons;
        this.context = context;
        sPref = SharedPrefManager.getInstance(context);
        glide = Glide.get(this.context);
    }

    // Depending upon the view type return the ViewHolder
    @Override
    public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType ==  TYPE_ITEM){ // populate rows
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.nav_item_row, parent, false); //Inflating the layout
            ViewHolder vhItem = new ViewHolder(v,viewType,context);
            return vhItem;   // Returning the created object
        }
        else if (viewType == TYPE_HEADER){ //populate header line
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header,parent,false);
            ViewHolder vhHeader = new ViewHolder(v,viewType,context);
            return vhHeader;
        }

        return null;
    }
    // Returns true if this position is the header
    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // position 0 is the profile header
        if(position == 0){
            // Login state decides which header views are shown. Both branches set all three
            // visibilities, so a rebind after login or logout replaces the old state.
            if (sPref.getIsLogin()) {
                holder.pleaseLogin.setVisibility(View.GONE);
                holder.name.setVisibility(View.VISIBLE);
                holder.level.setVisibility(View.VISIBLE);

                holder.name.setText(sPref.getUsername());
                holder.level.setText(sPref.getLevel());
                // The default icon is shown while the photo loads and if it fails. dontAnimate
                // drops Glide's fade from placeholder to photo, and DiskCacheStrategy.ALL keeps
                // both the source and the resized image on disk.
                Glide.with(context)
                        .load(sPref.getPhoto())
                        .placeholder(R.drawable.ss_icon_login_default)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.ss_icon_login_default)
                        .into(holder.profile);
            }
            else {
                holder.pleaseLogin.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.GONE);
                holder.level.setVisibility(View.GONE);
                // The image is reset here so the header does not keep a photo loaded on an earlier
                // bind.
                holder.profile.setImageResource(R.drawable.ss_icon_login_default);

            }


        }
        else if (position == 9){
            // Divider and version rows reuse the item layout, and rows are recycled. So each
            // branch sets all three sections, or a reused row could keep the section of its old
            // position.
            holder.layoutRow.setVisibility(View.GONE);
            holder.layoutLine.setVisibility(View.VISIBLE);
            holder.layoutInfo.setVisibility(View.GONE);


        }
        else if(position >=1 && position <=8) {
            if(holder.isItemType == true){
                holder.layoutRow.setVisibility(View.VISIBLE);
                holder.layoutLine.setVisibility(View.GONE);
                holder.layoutInfo.setVisibility(View.GONE);

                holder.textView.setText(mNavTitles[position - 1]);
                holder.imageView.setImageResource(mIcons[position -1]);

            }
        }
        else if(position >=10 && position <=getItemCount()-2) {
            if(holder.isItemType == true){
                holder.layoutRow.setVisibility(View.VISIBLE);
                holder.layoutLine.setVisibility(View.GONE);
                holder.layoutInfo.setVisibility(View.GONE);

                holder.textView.setText(mNavTitles[position - 2]);
                holder.imageView.setImageResource(mIcons[position -2]);

            }
        }
        else if (position == getItemCount()-1){
            holder.layoutRow.setVisibility(View.GONE);
            holder.layoutLine.setVisibility(View.GONE);
            holder.layoutInfo.setVisibility(View.VISIBLE);
            holder.version.setText("v"+ DeviceUtil.getVersionName(context));

        }

    }
    // Titles plus the header, the divider line and the version row
    @Override
    public int getItemCount() {
        // For example, 12 titles give 15 positions: header 0, titles 1–8, divider 9, titles 10–13
        // and version 14.
        return mNavTitles.length + 3;
    }
    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets the header layout. The divider and the version row are also
        // TYPE_ITEM, and they differ only in which section is made visible.
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public boolean isItemType;
        public LinearLayout layoutRow;
        public LinearLayout layoutLine;
        public LinearLayout layoutInfo;
        public TextView version;
        public TextView textView;
        public ImageView imageView;
        public ImageView profile;
        public TextView name;
        public TextView level;
        public View pleaseLogin;
        public Context contxt;
        /**
         * Only the views of the inflated layout are looked up, so a header holder has null row
         * views and an item holder has null header views. onBindViewHolder relies on position 0
         * being the only header, and isItemType guards the title branches.
         */
        public ViewHolder(View itemView,int viewType,Context cxt) {
            super(itemView);
            contxt= cxt;
            if (viewType == TYPE_ITEM) {
                textView = (TextView) itemView.findViewById(R.id.rowText);
                imageView = (ImageView) itemView.findViewById(R.id.rowIcon);
                imageView = (ImageView) itemView.findViewById(R.id.rowIcon);
                layoutRow = (LinearLayout) itemView.findViewById(R.id.layout_row);
                layoutLine = (LinearLayout) itemView.findViewById(R.id.layout_line);
                layoutInfo = (LinearLayout) itemView.findViewById(R.id.layout_info);
                version = (TextView) itemView.findViewById(R.id.text_view2);
                isItemType = true;
            } else { // The HEADER VIEW
                name = (TextView) itemView.findViewById(R.id.profile_name);
                level = (TextView) itemView.findViewById(R.id.profile_level);
                pleaseLogin = itemView.findViewById(R.id.please_login);
                profile = (ImageView) itemView.findViewById(R.id.circleView);
                isItemType = false;
            }

        }

        @Override
        public void onClick(View v) {

        }
    }
}
