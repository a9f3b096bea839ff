/*
 * Shows a two-row colour-library list, favourites first and shared libraries second. A tap adds
 * the matching fragment over main_page_container as a back-stack entry, so Back removes it and
 * uncovers this list again. Both rows are built in initView, and their order decides which
 * position opens which screen.
 */
package com.example.test02_gloss.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.example.test02_gloss.ColorHistory.ColorLib;
import com.example.test02_gloss.ColorHistory.ColorLibAdapter;
import com.example.test02_gloss.MainActivity;
import com.example.test02_gloss.R;
import com.example.test02_gloss.utils.CommonUtils;

import java.util.LinkedList;

/**
 * Colour library tab: one row for the favourites and one for the shared libraries. A tap pushes
 * the matching list on top of this fragment through a back-stack transaction.
 */
public class ColorLibFragment extends BaseFragment {
    @Override
    protected int getSubId() {
        return R.layout.fragment_colorlib;
    }

    @Override
    protected void initView(View rootView) {
        // The click listener captures this list and reads the tapped row's _type from it, so the
        // adapter and the listener see the same two entries.
        LinkedList<ColorLib> data_ = new LinkedList<>();
        data_.add(new ColorLib(ColorLib.E_COLORLIB_TYPE.e_type_favorite));
        data_.add(new ColorLib(ColorLib.E_COLORLIB_TYPE.e_type_sharedcolorlib));

        ListView list_colorlib = rootView.findViewById(R.id.lv_colorlib);
        list_colorlib.setAdapter(new ColorLibAdapter(data_, MainActivity.g_mainActivity));
        list_colorlib.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                FragmentTransaction transaction = MainActivity.g_mainActivity.getSupportFragmentManager().beginTransaction();
                if (data_.get(position)._type == ColorLib.E_COLORLIB_TYPE.e_type_favorite) {
                    // Using add rather than replace keeps this fragment underneath. The favourites
                    // entry gets a named back-stack entry, so it can be popped by that name, while
                    // the shared-libraries entry below is added unnamed.
                    transaction.add(R.id.main_page_container, new FilterHistoryFragment(FilterHistoryFragment.E_FILTERHISTORY_TYPE.e_type_colorlib_favorite), FilterHistoryFragment.class.toString());
                    transaction.addToBackStack(CommonUtils._ADDSTACK_NAME_FILTERHISTORYFRAGMENT);
                } else {
                    transaction.add(R.id.main_page_container, new SharedLibrariesFragment(), SharedLibrariesFragment.class.toString());
                    transaction.addToBackStack(null);
                }
                transaction.commit();
            }
        });
    }
}
