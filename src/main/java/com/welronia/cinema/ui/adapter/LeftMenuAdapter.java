/*
 * Backs a menu list built from a list of strings and picks each row's look from its position.
 * Positions 0 and 4 are header rows. Position 2 becomes an empty row when ParsedData reports a
 * coming-data size of zero, and the rest are text rows. The selected text row is drawn white and
 * the others semi-transparent. ViewHolder tags let recycled rows skip repeated view lookups.
 */
package com.welronia.cinema.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welronia.cinema.R;
import com.welronia.cinema.data.ParsedData;

import java.util.ArrayList;

public class LeftMenuAdapter extends BaseAdapter {
    /**
     * Used both as view type ids and as switch cases in getView, so each must stay below
     * getViewTypeCount().
     */
    public static final int TYPE_ITEM_TEXT = 0;
    public static final int TYPE_ITEM_SEPARATOR = 1;
    public static final int TYPE_ITEM_BLANK = 2;

    private Context mContext;
    private ArrayList<String> mData;
    private LayoutInflater mInflater;

    /**
     * Starts at 1, the first row after the header at 0.
     */
    private int selected = 1;

    public LeftMenuAdapter(Context context, ArrayList<String> data) {
        this.mData = data;
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {

        int type;

        // Worked example with six strings and no coming data: 0 header, 1 text, 2 empty, 3 text, 4
        // header, 5 text.
        if (position == 0 || position == 4) {
            type = TYPE_ITEM_SEPARATOR;
        } else if (position == 2 &&
                ParsedData.get().getComingCinemaDataSize() == 0) {
            type = TYPE_ITEM_BLANK;
        } else if (position < mData.size()) {
            type = TYPE_ITEM_TEXT;
        } else {
            type = TYPE_ITEM_BLANK;
        }


        return type;
    }

    public void setSelected(int position) {
        this.selected = position;
        // Redraws the rows so the highlight colour moves to the new position.
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // The empty type has id 2, so the count must be 3 whenever position 2 can be empty;
        // otherwise only types 0 and 1 appear.
        return ParsedData.get().getComingCinemaDataSize() == 0 ? 3 : 2;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int rowType = getItemViewType(position);

        ViewHolder holder;

        // ListView recycles views only within the same type, so the tag read below always matches
        // this row's layout.
        if (convertView == null) {
            holder = new ViewHolder();

            switch (rowType) {
                case TYPE_ITEM_TEXT:
                    convertView = mInflater.inflate(R.layout.left_menu_item_text, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.text_item);
                    break;
                case TYPE_ITEM_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.left_menu_header, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.text_header);
                    break;
                case TYPE_ITEM_BLANK:
                    // An empty row's holder keeps a null textView, which is why text is only set
                    // for text and header rows.
                    convertView = mInflater.inflate(R.layout.blank_layout, null);
                    break;
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (rowType == TYPE_ITEM_TEXT || rowType == TYPE_ITEM_SEPARATOR) {
            holder.textView.setText(mData.get(position));
        }

        if (rowType == TYPE_ITEM_TEXT) {

            if (position == selected) {
                holder.textView.setTextColor(mContext.getResources().getColor(android.R.color.white));
            } else {
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.white_trans));
            }
        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView textView;
    }
}
