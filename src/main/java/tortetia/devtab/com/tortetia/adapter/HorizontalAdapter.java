/*
 * Fills a horizontally scrolled strip with one image per emoji group, loaded with Glide from each
 * EmojiGroupDAO's group image. It uses the view-holder pattern. A recycled row keeps its Holder in
 * the view's tag, so findViewById runs only when a row is first inflated. getItem and getItemId
 * return the position, not the group object.
 */
package tortetia.devtab.com.tortetia.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.model.EmojiGroupDAO;

public class HorizontalAdapter extends BaseAdapter {
	public Activity context;
	private LayoutInflater layoutInflater;
	public ArrayList<EmojiGroupDAO> emojiList;
	public BroadcastReceiver broadcastReceiver;

	public HorizontalAdapter(Activity context, ArrayList<EmojiGroupDAO> emojiList) {
		super();

		this.context = context;
		this.emojiList = emojiList;

		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return emojiList.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers get the index, not the EmojiGroupDAO; read emojiList directly for the object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		// A new row is inflated and its Holder stored in the tag only when there is no recycled
		// view. Later calls read the Holder back from the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.horizontal_emoji_group_row, parent, false);

			holder = new Holder();
			holder.iv = (ImageView) convertView.findViewById(R.id.icon_group);

			convertView.setTag(holder);
		}
		else {
			holder = (Holder) convertView.getTag();
		}

		// A gray colour stands in while the image loads and again if it fails. This also clears
		// the old image on a recycled row.
		Glide.with(context).load(emojiList.get(position).getGroupImg()).
				diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.color.gray_bg)
				.error(R.color.gray_bg)
				.into(holder.iv);

		return convertView;
	}

	public class Holder {
		public ImageView iv;
	}
}
