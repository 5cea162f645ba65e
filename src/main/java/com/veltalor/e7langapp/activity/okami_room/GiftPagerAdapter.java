/*
 * Splits the gift list into pages of eight and shows each page as a grid inside a ViewPager.
 * instantiateItem inflates a page, fills its grid with a new GiftAdapter over that page's slice
 * and adds it to the container. destroyItem removes it again, and the page view itself is the key
 * that isViewFromObject matches. A tap on a grid cell is turned back into an index into the whole
 * list and passed to the IndexCallback.
 */
package com.veltalor.e7langapp.activity.okami_room;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.okami_room.model.RoomItem;
import com.veltalor.e7langapp.utils.callback.IndexCallback;

import java.util.ArrayList;
import java.util.List;

public class GiftPagerAdapter extends PagerAdapter {
    private List<RoomItem> items;
    private IndexCallback listener;

    public GiftPagerAdapter(List<RoomItem> items, IndexCallback listener){
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Ceiling of size / 8: 17 items give 17 % 8 = 1, so (17 - 1) / 8 + 1 = 3 pages; 16 items
        // give exactly 2; an empty list gives 0 pages.
        return items.size()==0?0:items.size()%8==0?items.size()/8:(items.size()-items.size()%8)/8+1;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pager_layout,null);
        fillGridPage(position,(GridView)view.findViewById(R.id.gridPager));
        container.addView(view,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private void fillGridPage(int page,GridView gridView){
        List<RoomItem> pageItems  = new ArrayList<RoomItem>();

        // Page 2 scans indices 16 to 23; with 17 items only index 16 exists, so the last page may
        // hold fewer than eight gifts.
        for(int i=page*8;i<(page+1)*8;i++){
            if(items.size()>i) {
                pageItems.add(items.get(i));
            }
        }

        GiftAdapter adapter = new GiftAdapter(pageItems);

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(GiftPagerAdapter.this.listener != null){
                    // Grid positions restart at 0 on each page, so the page offset is added back:
                    // cell 3 on page 1 reports index 11.
                    GiftPagerAdapter.this.listener.onIndex(page*8+position);
                }
            }
        });
    }
}
