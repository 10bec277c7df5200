/*
 * Binds a list of episodes to a ListView, one audio_mp3_item row per AudioMp3Item showing its
 * MP3Name. The activity refills the shared list and then calls notifyDataSetChanged.
 */
package com.test.hlsapplication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class AudioMp3Adapter extends BaseAdapter {

    private Context context;
    private List<AudioMp3Item> mp3ItemList;
    private LayoutInflater inflater;

    /**
     * Keeps the list reference, not a copy, so the activity's clear and add calls reach the rows.
     */
    public AudioMp3Adapter(Context context, List<AudioMp3Item> mp3ItemList) {
        this.context = context;
        this.mp3ItemList = mp3ItemList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() { return mp3ItemList.size(); }

    @Override
    public Object getItem(int position) { return mp3ItemList.get(position); }

    /**
     * Gives the first index of this object, which is position unless the same object sits earlier
     * in the list.
     */
    @Override
    public long getItemId(int position) { return mp3ItemList.indexOf(getItem(position)); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView == null) {
            vi = inflater.inflate(R.layout.audio_mp3_item, null);
        }
        AudioMp3Item item = mp3ItemList.get(position);
        TextView tvMp3Name = vi.findViewById(R.id.tv_mp3_name);
        tvMp3Name.setText(item.MP3Name);

        return vi;
    }
}
