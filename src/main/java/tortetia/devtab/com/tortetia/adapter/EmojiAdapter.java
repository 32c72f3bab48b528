/*
 * List adapter that shows each EmojiDAO's image, loaded by Glide from getImg, in an emoji_row
 * ImageView.
 */
package tortetia.devtab.com.tortetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.model.EmojiDAO;

public class EmojiAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<EmojiDAO> emojiList;

    public EmojiAdapter(Context context, ArrayList<EmojiDAO> emojiList) {
        this.mContext = context;
        this.emojiList = emojiList;
    }

    @Override
    public int getCount() {
        // Create/Reply hand over the list before the emoji answer may have come
        if (emojiList == null) {
            return 0;
        }
        return emojiList.size();
    }

    @Override
    public Object getItem(int position) {
        // Only called for positions below getCount, so a null list, which counts as zero items, is
        // never indexed here.
        return emojiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A recycled view is reused as it is. Glide's into clears any earlier request on that view
        // before loading the new emoji.
        if (convertView == null) {
            imageView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.emoji_row, parent, false);
        } else {
            imageView = (ImageView) convertView;
        }

        Glide.with(mContext).load(emojiList.get(position).getImg())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);

        return imageView;
    }
}
