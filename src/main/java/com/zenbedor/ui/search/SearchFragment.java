/*
 * Builds the search home screen: a grid of category tiles, two per row, and a search bar that
 * opens a separate search page when touched. getTypeList fills the category list, and setTypeView
 * must run after it to turn that list into rows. The FragmentMgr is set up in the same
 * onCreateView, before any tap can reach the tile or bar listeners that use it. Tapping a tile
 * opens a MusicTypeFragment for that tile's key and title and logs the key as an analytics event.
 */
package com.zenbedor.ui.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbedor.base.uilib.FragmentMgr;
import com.zenbedor.base.utils.AppInfo;
import com.zenbedor.konfast.R;
import com.zenbedor.umengkit.UmengEventTracker;

import java.util.ArrayList;

public class SearchFragment extends Fragment {
    public static final String Tag = "SearchFragment";

    View rootview;
    FragmentMgr fragmentMgr;
    /**
     * Each entry is one tile, in display order: items 0 and 1 form the first row, items 2 and 3
     * the second.
     */
    ArrayList<TypeItem> arrTypelist = new ArrayList<SearchFragment.TypeItem>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.search_fragment, container, false);
        rootview = content;
        getTypeList();
        setTypeView();

        fragmentMgr = new FragmentMgr();
        // Fragments shown from this screen go into the search_main_frag container.
        fragmentMgr.init(R.id.search_main_frag, getFragmentManager());

        EditText edit = (EditText) rootview.findViewById(R.id.search_bar_et);
        // The bar never takes focus, so no keyboard opens here; the touch listener turns a tap
        // into navigation instead.
        edit.setFocusable(false);
        edit.setOnTouchListener(touchListener);
        return content;
    }


    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v != null) {
                int id = v.getId();
                if (id == R.id.search_bar_et) {
                    // One tap sends down, move and up; only the down opens the page.
                    if (event.getAction() != MotionEvent.ACTION_DOWN)
                        return true;
                    SearchOtherFragment fragment = SearchOtherFragment.newInstance(null, 0);
                    fragmentMgr.showFragment(fragment, "SearchOtherFragment");
                    return true;
                }
            }
            return false;
        }
    };


    public void getTypeList() {
        // A recreated view fills the list again, so it starts empty.
        arrTypelist.clear();

        // AppInfo.isForbIP() chooses between two fixed sets. The first has 10 categories; the
        // second has 12, adding tag_guangbo and tag_ranxi in a different order.
        if (AppInfo.isForbIP()) {
            arrTypelist.add(new TypeItem("大家在听", "hot", 0xFF296251));
            arrTypelist.add(new TypeItem("中文", "tag_liuxing", 0xFF6F58F6));
            arrTypelist.add(new TypeItem("英文", "tag_yingwen", 0xFF233261));
            arrTypelist.add(new TypeItem("最新", "recent", 0xFF408828));
            arrTypelist.add(new TypeItem("BGM", "tag_chunyinyue", 0xFFD5325D));
            arrTypelist.add(new TypeItem("古风", "tag_gufeng", 0xFF802533));
            arrTypelist.add(new TypeItem("动漫", "tag_rixi", 0xFFAD6225));
            arrTypelist.add(new TypeItem("抖音", "tag_pianduan", 0xFF4C384E));
            arrTypelist.add(new TypeItem("DJ", "tag_dianzi", 0xFF8769A7));
            arrTypelist.add(new TypeItem("KPOP", "tag_hanxi", 0xFF8769A7));
        } else {
            arrTypelist.add(new TypeItem("大家在听", "hot", 0xFF296251));
            arrTypelist.add(new TypeItem("最新", "recent", 0xFF408828));
            arrTypelist.add(new TypeItem("中文", "tag_liuxing", 0xFF6F58F6));
            arrTypelist.add(new TypeItem("英文", "tag_yingwen", 0xFF233261));
            arrTypelist.add(new TypeItem("抖音", "tag_pianduan", 0xFF4C384E));
            arrTypelist.add(new TypeItem("BGM", "tag_chunyinyue", 0xFFD5325D));
            arrTypelist.add(new TypeItem("广播剧", "tag_guangbo", 0xFF5B799E));
            arrTypelist.add(new TypeItem("古风", "tag_gufeng", 0xFF802533));
            arrTypelist.add(new TypeItem("动漫", "tag_rixi", 0xFFAD6225));
            arrTypelist.add(new TypeItem("DJ", "tag_dianzi", 0xFF8769A7));
            arrTypelist.add(new TypeItem("燃系", "tag_ranxi", 0xFFD63334));
            arrTypelist.add(new TypeItem("KPOP", "tag_hanxi", 0xFF777777));
        }

    }

    public void setTypeView() {
        // The row count is the item count divided by two, rounded up: 10 items give 5 full rows,
        // and an odd count such as 11 gives 6 rows, the last holding one tile.
        int rowcount = arrTypelist.size() / 2 + ((arrTypelist.size() % 2 == 0) ? 0 : 1);
        ViewGroup listpanel = (ViewGroup) rootview.findViewById(R.id.typepanel);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        for (int i = 0; i < rowcount; ++i) {
            // Each inflated row holds a left and a right tile panel, each with its own title.
            View view = inflater.inflate(R.layout.musictype_item, listpanel, false);
            listpanel.addView(view);
            ViewGroup viewgroup = (ViewGroup) view;
            View viewpanel1 = viewgroup.findViewById(R.id.typepanel1);
            TextView tv1 = (TextView) viewgroup.findViewById(R.id.title1);
            View viewpanel2 = viewgroup.findViewById(R.id.typepanel2);
            TextView tv2 = (TextView) viewgroup.findViewById(R.id.title2);
            // The left tile always has an item, since for every row index i below the rounded-up
            // half, index 2i is inside the list.
            TypeItem item1 = arrTypelist.get(i * 2);
            tv1.setText(item1.title);
            viewpanel1.setBackgroundColor(item1.bkcolor);
            viewpanel1.setOnClickListener(onclick);
            // The TypeItem rides on the panel as its tag, which the click listener reads back.
            viewpanel1.setTag(item1);
            viewpanel2.setOnClickListener(onclick);
            if (i * 2 + 1 < arrTypelist.size()) {
                TypeItem item2 = arrTypelist.get(i * 2 + 1);
                viewpanel2.setVisibility(View.VISIBLE);
                tv2.setText(item2.title);
                viewpanel2.setBackgroundColor(item2.bkcolor);
                viewpanel2.setTag(item2);
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so a lone last tile
                // keeps its left-column place.
                viewpanel2.setVisibility(View.INVISIBLE);
            }
        }
    }

    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TypeItem item = (TypeItem) v.getTag();
            // The key selects the music the opened page loads and is also the value sent to
            // analytics.
            MusicTypeFragment typefrag = MusicTypeFragment.newInstance(item.key, item.title);
            fragmentMgr.showFragment(typefrag, MusicTypeFragment.Tag);
            UmengEventTracker.trackMusicType(item.key);
        }
    };

    /**
     * One category tile: title is the shown label, key is the value passed on when the tile is
     * tapped, and bkcolor is the tile's background color.
     */
    class TypeItem {
        String title;
        String key;
        int bkcolor;

        public TypeItem(String title, String key, int bkcolor) {
            this.title = title;
            this.key = key;
            this.bkcolor = bkcolor;
        }
    }
}
