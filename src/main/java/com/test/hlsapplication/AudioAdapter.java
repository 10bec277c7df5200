/*
 * Feeds the program list to a ListView, binding each AudioItem's ProgName to one audio_item row
 * and colouring the row by its Vrid.
 */
package com.test.hlsapplication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class AudioAdapter extends BaseAdapter {

    private Context context;
    private List<AudioItem> audioItemList;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list itself, not a copy, so edits to it followed by notifyDataSetChanged
     * show up.
     */
    public AudioAdapter(Context context, List<AudioItem> audioItemList) {
        this.context = context;
        this.audioItemList = audioItemList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() { return audioItemList.size(); }

    @Override
    public Object getItem(int position) { return audioItemList.get(position); }

    /**
     * Returns the first index holding this same object; AudioItem has no equals override, so this
     * is position unless the object also appears earlier.
     */
    @Override
    public long getItemId(int position) { return audioItemList.indexOf(getItem(position)); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused as it is; only its text and colour are bound again.
        if(convertView == null) {
            vi = inflater.inflate(R.layout.audio_item, null);
        }
        AudioItem item = audioItemList.get(position);
        TextView tvAudioName = vi.findViewById(R.id.tv_audio_name);
        tvAudioName.setText(item.ProgName);
        // Rows with Vrid "-999" get item_back and all others white; setting both cases keeps a
        // recycled row from showing its old colour.
        if(item.Vrid.compareTo("-999") == 0)
            tvAudioName.setTextColor(context.getResources().getColor(R.color.item_back));
        else
            tvAudioName.setTextColor(context.getResources().getColor(R.color.white));

        return vi;
    }
}
