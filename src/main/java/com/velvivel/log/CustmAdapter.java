package com.velvivel.log;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvivel.xmleditor.R;

/**
 * Rows of the download history: the name, the folder downloads are saved in, the URL and the date.
 * The views get Strings, as Open_URLFrag casts their text to String.
 */
public class CustmAdapter extends ArrayAdapter<String> {

    private final String[] mUrls;
    private final String[] mDates;

    public CustmAdapter(Context context, String[] urls, String[] names, String[] dates, int mType) {
        super(context, 0, names);
        mUrls = urls;
        mDates = dates;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.list_row, parent, false);
        }

        ((TextView) row.findViewById(R.id.txtFname)).setText(getItem(position));
        ((TextView) row.findViewById(R.id.txtfpath)).setText(AppVariable.av_getfolder());

        TextView txtUrl = row.findViewById(R.id.txtfurl);
        txtUrl.setText(mUrls[position]);
        txtUrl.setVisibility(View.VISIBLE);

        TextView txtDate = row.findViewById(R.id.txtfdate);
        txtDate.setText(mDates[position]);
        txtDate.setVisibility(View.VISIBLE);
        return row;
    }
}
