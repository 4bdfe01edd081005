/*
 * Binds each dtl_data to a list_row view, inflating a new row only when no recycled one is passed
 * in. Only the name and folder text views are set; fsize is not shown.
 */
package com.velvivel.log;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvivel.xmleditor.R;

import java.util.ArrayList;

/**
 * Rows of the saved files: the name in txtFname and the folder in txtfpath.
 */
public class MyCustmAdapter extends ArrayAdapter<dtl_data> {

    public MyCustmAdapter(Context context, int resource, ArrayList<dtl_data> objects) {
        // getView is overridden and always inflates list_row, so the resource id passed here never
        // decides the row layout.
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.list_row, parent, false);
        }

        dtl_data mData = getItem(position);
        ((TextView) row.findViewById(R.id.txtFname)).setText(mData.fname);
        ((TextView) row.findViewById(R.id.txtfpath)).setText(mData.fpath);
        return row;
    }
}
