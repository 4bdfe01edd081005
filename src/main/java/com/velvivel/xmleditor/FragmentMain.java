/*
 * Loads every record from the local database through DBAdapter into MyCustmAdapter, shows the
 * records in a ListView, narrows the list as the user types in the search field, and opens
 * CommonActivity for a tapped row with its name and path. onCreateView inflates the layout, reads
 * the int argument and then calls fillValues, which needs view and ListV to be set already.
 * onResume reloads only when the shared AppVariable update flag is 1, and then resets that flag to
 * 0.
 */
package com.velvivel.xmleditor;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvivel.log.AppVariable;
import com.velvivel.log.DBAdapter;
import com.velvivel.log.MyCustmAdapter;
import com.velvivel.log.dtl_data;

import java.io.File;
import java.util.ArrayList;

public class FragmentMain extends Fragment {

    /**
     * Key of the int argument that onCreateView reads into mMst_id; the fragment must be created
     * with an arguments bundle that holds it.
     */
    public static final String RESOURCE_ID = "resID";

    ArrayList<String> arrTitle;
    ArrayList<String> arr_fileName;
    ArrayList<String> arr_filepath;
    ArrayList<String> arr_filesize;

    /**
     * Rows from the last database read, used as the backing list of cus.
     */
    ArrayList<dtl_data> mdtl;

    /**
     * Only the value 11 changes anything here: it allows the no-records message to be shown when
     * the list is empty.
     */
    private int mMst_id;
    private ListView ListV;
    MyCustmAdapter cus = null;

    private DBAdapter dbAdapter;
    View view;
    EditText txtSearch;

    File f_secs;
    String secStore;

    /*--------------------- Fill value in List--------------------------*/
    public void fillValues() {

        arr_fileName = new ArrayList<>();
        arr_filepath = new ArrayList<>();
        arr_filesize = new ArrayList<>();

        txtSearch = view.findViewById(R.id.inSearch);

        // The database is opened, read in full and closed again, so mdtl is a snapshot until the
        // next fillValues call.
        dbAdapter = new DBAdapter(getActivity());
        dbAdapter.createDatabase();
        dbAdapter.open();

        mdtl = dbAdapter.getAllData();
        dbAdapter.close();

        // Each reload replaces the previous adapter with a fresh one.
        cus =new MyCustmAdapter(getActivity(), 0, mdtl);
        ListV.setAdapter(cus);

        txtSearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // The full current text goes to the filter of whichever adapter cus holds at that
                // moment, so after a reload, typing filters the new adapter.
                cus.getFilter().filter(s.toString());
            }
        });

        TextView tv = view.findViewById(R.id.txt_no_bm);
        // When the list is empty, the message view is changed only if mMst_id is 11 and is
        // otherwise left as it was; any rows hide it.
        if (mdtl.isEmpty()) {

            if (mMst_id == 11) {

                tv.setVisibility(1);


            }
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

        Bundle mBundle = getArguments();

        mMst_id = mBundle.getInt(RESOURCE_ID);
        fillValues();


        ListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            // Name and path come from the tapped row's own TextViews rather than from mdtl by
            // position, so they match what is shown even when the list is filtered.
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {

                try {

                    String mName = ((TextView) row.findViewById(R.id.txtFname)).getText().toString();
                    String mPath = ((TextView) row.findViewById(R.id.txtfpath)).getText().toString();

                    openEdit(mName, mPath);
                } catch (ClassCastException cex ) {

                }catch (NullPointerException cey) {

                }


            }

        });

        return view;



    }/*------------------- End Of onCreate Of Fragment ------------------*/



    @Override
    public void onResume() {


        // MainPage.onCreate sets this flag to 1; resetting it to 0 makes later resumes skip the
        // reload until something sets it again.
        if(AppVariable.av_getupdlst() == 1) {

            fillValues();

            AppVariable.av_setupdlst(0);
        }
        super.onResume();
    }




    /*------------------------ Load Code Editor ---------------------------*/


    private void openEdit(String m_Name, String m_Path){


        Intent mIntent = new Intent(getActivity().getBaseContext(), CommonActivity.class);

        mIntent.putExtra("fname", m_Name);

        mIntent.putExtra("fpath", m_Path);

        mIntent.putExtra("flag", 0);

        getActivity().startActivity(mIntent);

    }



    /*------------------------- Code Editor Loaded --------------------------*/


}
