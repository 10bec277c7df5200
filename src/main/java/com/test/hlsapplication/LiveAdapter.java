/*
 * Turns a list of LiveItem schedule entries into rows showing date, time and program name, and
 * highlights the entry whose IsCurrent flag is set.
 */
package com.test.hlsapplication;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class LiveAdapter extends BaseAdapter {
    private Context context;
    private List<LiveItem> liveItemList;
    private LayoutInflater inflater;


    public LiveAdapter(Context ctx, List<LiveItem> items)
    {
        context = ctx;
        liveItemList = items;
        inflater = LayoutInflater.from(context);
    }




    @Override
    public int getCount() {
        return liveItemList.size();
    }

    @Override
    public Object getItem(int i) {
        return liveItemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // indexOf returns the first equal element. LiveItem does not override equals, so this
        // matches position i unless the same object appears earlier in the list.
        return liveItemList.indexOf(getItem(i));
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {

        View v = view;



        // A recycled row is reused as is. Both background branches below always run, so a
        // highlight cannot carry over from a previous entry.
        if (v == null)
        {
            v = inflater.inflate(R.layout.live_item, null);
        }

        LiveItem liveItem = liveItemList.get(index);

        LinearLayout liveLayout = v.findViewById(R.id.live_layout);

        TextView xd = v.findViewById(R.id.xdate);
        TextView xt = v.findViewById(R.id.xtime);
        TextView prog_name = v.findViewById(R.id.live_progname);

        xd.setText(liveItem.xDate);
        xt.setText(liveItem.xTime);
        prog_name.setText(liveItem.ProgName);


        if(liveItem.IsCurrent)
            liveLayout.setBackgroundColor(context.getResources().getColor(R.color.item_second));
        else
            liveLayout.setBackgroundColor(Color.TRANSPARENT);



        return v;
    }
}
