/*
 * Feeds a list of NotifyClass entries to a list view, inflating list_nofity rows and filling each
 * one with the entry's title and content. The adapter keeps the caller's list reference rather
 * than a copy, so the counts and rows it reports always reflect that list's current contents.
 */
package com.test.hlsapplication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class NotifyAdapter  extends BaseAdapter {
    private Context context;
    private List<NotifyClass> notifyList;
    private LayoutInflater inflater;

    public NotifyAdapter(Context context , List<NotifyClass> ntlist) {
        this.context = context;
        this.notifyList = ntlist;

        //get LayoutInflater from Activity
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return notifyList.size();
    }

    @Override
    public Object getItem(int position) {
        return notifyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return notifyList.indexOf(getItem(position));
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // A recycled row is reused as it is, so both text fields are set again below on every
            // call; otherwise a row would keep a previous entry's text.
            view = inflater.inflate(R.layout.list_nofity, null);
        }

        NotifyClass item = notifyList.get(position);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvContent = view.findViewById(R.id.tvContent);

        tvTitle.setText(item.getTitle());
        tvContent.setText(item.getContent());

        return view;
    }
}
