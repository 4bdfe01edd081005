/*
 * Shows the download history through CustmAdapter, reading it from the df_filename, df_url and
 * df_cre_on columns of the local database. A tapped row opens CommonActivity with the name and
 * path shown in that row. The list is built in onCreateView and rebuilt on every onResume, with no
 * shared flag involved.
 */
package com.velvivel.xmleditor;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvivel.log.CustmAdapter;
import com.velvivel.log.DBAdapter;

import java.util.ArrayList;

public class Open_URLFrag extends Fragment {

    public static final String RESOURCE_ID = "resID";
    ArrayList<String> arrTitle11;

    private ListView ListV;
    View view;


    /*--------------------- Fill value in List--------------------------*/
    private void fillValues() {

        // The database is opened, the three columns are read, and the database is closed again
        // before the adapter is built.
        DBAdapter myTestAdapter = new DBAdapter(getActivity().getApplicationContext());
        myTestAdapter.createDatabase();
        myTestAdapter.open();

        ArrayList<String> arrName = myTestAdapter.GetValues("df_filename");
        ArrayList<String> arr_file_url = myTestAdapter.GetValues("df_url");

        ArrayList<String> arrCre = myTestAdapter.GetValues("df_cre_on");
        myTestAdapter.close();

        String names[]= arrName.toArray(new String[0]);

        String urls[]= arr_file_url.toArray(new String[0]);

        String dates[]= arrCre.toArray(new String[0]);

        // urls, names and dates are passed as separate arrays together with the argument 1.
        CustmAdapter cus=new CustmAdapter(getActivity(), urls, names, dates, 1);

        ListV.setAdapter(cus);


        TextView tv = view.findViewById(R.id.txt_no_bm);

        // The empty check uses only the URL array; when there are no entries, the message text is
        // set here.
        if (urls.length == 0) {

            tv.setVisibility(1);
            tv.setText("No History Found !");

        } else {

            tv.setVisibility(view.GONE);
        }

    }
    /*--------------------- End of Fill value--------------------------*/



    /*---------------------- OnCreate Of Fragment --------------------*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.list_titles, container, false);

        ListV = view.findViewById(R.id.titleListView);

        fillValues();
        ListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {

                // Values come from the tapped row's TextViews as CustmAdapter filled them, not
                // from the arrays by position.
                String mName = (String) ((TextView) row.findViewById(R.id.txtFname)).getText();
                String mPath = (String) ((TextView) row.findViewById(R.id.txtfpath)).getText();

                openEdit(mName, mPath);
            }

        });


        return view;
    }/*------------------- End Of onCreate Of Fragment ------------------*/


    @Override
    public void onResume() {

        // Reloading on every resume shows entries added while the fragment was in the background.
        fillValues();

        super.onResume();
    }


    private void openEdit(String m_Name, String m_Path){


        Intent mIntent = new Intent(getActivity().getBaseContext(), CommonActivity.class);

        mIntent.putExtra("fname", m_Name);

        mIntent.putExtra("fpath", m_Path);

        // Flag 0, as in FragmentMain, for opening the given name and path.
        mIntent.putExtra("flag", 0);

        getActivity().startActivity(mIntent);

    }


}
