/*
 * Shows a grid of icon-and-label cells, where each cell's image resource and caption come from the
 * same index in two parallel lists. getCount is driven by the image list, so the text list must
 * hold at least as many entries. getView inflates the grid_row_more layout on each call and fills
 * its image and text views. getItem and getItemId both just return the position.
 */
package tortetia.devtab.com.tortetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tortetia.devtab.com.tortetia.R;

public class GridMoreAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Integer> gridImgList;
    private ArrayList<String> gridTextList;
    private Glide glide;

    /**
     * The two lists are read by index together, so they should be kept the same length; a shorter
     * text list throws IndexOutOfBoundsException when that cell is shown.
     */
    public GridMoreAdapter(Context context,ArrayList<Integer> gridImgList,ArrayList<String> gridTextList){
        mContext = context;
        this.gridImgList = gridImgList;
        this.gridTextList = gridTextList;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View grid;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; the view passed in is not reused.
        grid = inflater.inflate(R.layout.grid_row_more, parent, false);
        ImageView imageView = (ImageView) grid.findViewById(R.id.imageview_grid);
        TextView textView = (TextView) grid.findViewById(R.id.text_grid);
        imageView.setImageResource(gridImgList.get(position));
        textView.setText(gridTextList.get(position));

        return grid;
    }

    @Override
    public int getCount() {
        // Cell count comes from the image list alone.
        return gridImgList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
