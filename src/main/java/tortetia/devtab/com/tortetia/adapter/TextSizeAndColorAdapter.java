/*
 * Lists choice rows for a dialog, and the mode comes from tag. With "chooseDialog" there is one
 * row per name and a divider is shown. Any other tag adds one trailing row that shows only a back
 * button. With "color" each name is drawn in the matching color, and with "textsize" each name is
 * drawn at the matching size. getView inflates a fresh row on every call, so no text color, size
 * or shadow carries over from another position.
 */
package tortetia.devtab.com.tortetia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tortetia.devtab.com.tortetia.R;

public class TextSizeAndColorAdapter extends BaseAdapter {
    public Context mContext;
    public ArrayList<String> name;
    public String tag;
    public String textStyle;
    public TextSizeAndColorAdapter(Context context, ArrayList<String> text,String tag){
        mContext = context;
        name = text;
        this.tag = tag;
    }
    @Override
    public int getCount() {
        // tag is read only when name is non-null, so a null tag with a non-null list throws
        // NullPointerException here. For example, with tag "color" and 14 names the count is 15,
        // and position 14 is the back row.
        if (name == null) {
            return 0;
        }
        else if(tag.equalsIgnoreCase("chooseDialog")){
            return name.size();
        }
        else {
            return name.size() + 1;
        }

    }

    /**
     * The position itself is the item, and every row has id 0, so callers must work from the click
     * position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Incetanciando a Strucut Row.
        view = inflater.inflate(R.layout.choose_dialog_row, viewGroup, false);

        // Referenciando os elementos da interface.
        TextView txtNome = (TextView) view.findViewById(R.id.choose_dialog_text);
        ImageView btn_back = (ImageView) view.findViewById(R.id.back_btn_in_list);
        LinearLayout fake_divider = (LinearLayout) view.findViewById(R.id.fake_divider);

        // The divider shows only in the "chooseDialog" mode. Every other tag hides it.
        if(tag.equalsIgnoreCase("chooseDialog")){
            fake_divider.setVisibility(View.VISIBLE);
        }
        else {
            fake_divider.setVisibility(View.GONE);
        }
        if (position <= name.size() -1) {
            String mName = name.get(position);
            txtNome.setVisibility(View.VISIBLE);
            btn_back.setVisibility(View.GONE);
            // Black is set first, so a name that matches none of the known colors stays black.
            txtNome.setTextColor(mContext.getResources().getColor(R.color.black));

            // The checks are separate ifs rather than else-ifs, but the names are distinct
            // literals, so at most one of them matches a given name.
            if(tag.equalsIgnoreCase("color")){
                if(mName.equalsIgnoreCase("สีแดงเข้ม")){
                    txtNome.setTextColor(mContext.getResources().getColor(R.color.darkred));
                }
                if(mName.equalsIgnoreCase("สีแดง")){
                    txtNome.setTextColor(mContext.getResources().getColor(R.color.red));
                }
                if(mName.equalsIgnoreCase("สีน้ำตาล")){
                    txtNome.setTextColor(mContext.getResources().getColor(R.color.brown));
                }
                if(mName.equalsIgnoreCase("สีส้ม")){
                    txtNome.setTextColor(mContext.getResources().getColor(R.color.orange));
                }
                if(mName.equalsIgnoreCase("สีเหลือง")){
                    txtNome.setTextColor(mContext.getResources().getColor(R.color.yellow));
                }
                if(mName.equalsIgnoreCase("สีเขียว")){
                    txtNome.setTextColor(mContext.getResources().getColor(R.color.green));
                }
                if(mName.equalsIgnoreCase("สีมะกอก")){
                    txtNome.setTextColor(mContext.getResources().getColor(R.color.olive));
                }
                if(mName.equalsIgnoreCase("สีฟ้า")){
                    txtNome.setTextColor(mContext.getResources().getColor(R.color.cyan));
                }
                if(mName.equalsIgnoreCase("สีน้ำเงิน")){
                    txtNome.setTextColor(mContext.getResources().getColor(R.color.blue));
                }
                if(mName.equalsIgnoreCase("สีน้ำเงินเข้ม")){
                    txtNome.setTextColor(mContext.getResources().getColor(R.color.darkblue));
                }
                if(mName.equalsIgnoreCase("สีคราม")){
                    txtNome.setTextColor(mContext.getResources().getColor(R.color.indingo));
                }
                if(mName.equalsIgnoreCase("สีม่วง")){
                    txtNome.setTextColor(mContext.getResources().getColor(R.color.violet));
                }
                if(mName.equalsIgnoreCase("สีขาว")){
                    txtNome.setTextColor(mContext.getResources().getColor(R.color.white));
                    // White text gets a dark shadow with a radius of 1 and a one-pixel offset, so
                    // it keeps an outline that shows it.
                    txtNome.setShadowLayer((float) 1.0, 1, 1, mContext.getResources().getColor(R.color.text_black));
                }
                if(mName.equalsIgnoreCase("สีดำ")){
                    txtNome.setTextColor(mContext.getResources().getColor(R.color.black));
                }
            }
            // In this mode the color is always black, and only the size changes with the name.
            if(tag.equalsIgnoreCase("textsize")){
                    txtNome.setTextColor(mContext.getResources().getColor(R.color.black));

                if(mName.equalsIgnoreCase("เล็กมาก")){
                    // setTextSize(float) uses sp units, so the five size names give 7, 9, 14, 18
                    // and 24 sp. Any other name keeps the layout's size.
                    txtNome.setTextSize(7);
                }
                if(mName.equalsIgnoreCase("เล็ก")){
                    txtNome.setTextSize(9);
                }
                if(mName.equalsIgnoreCase("ปกติ")){
                    txtNome.setTextSize(14);
                }
                if(mName.equalsIgnoreCase("ใหญ่")){
                    txtNome.setTextSize(18);
                }
                if(mName.equalsIgnoreCase("ใหญ่มาก")){
                    txtNome.setTextSize(24);
                }

            }

            txtNome.setText(mName);

        }
        // This is true only for the extra last row of non-"chooseDialog" modes: the text is hidden
        // and the back button is shown.
        if (position > name.size() -1) {
            txtNome.setVisibility(View.GONE);
            btn_back.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
