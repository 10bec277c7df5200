/*
 * Shows ClassItem entries in a ListView, one class_item row each with the item's Name, coloured by
 * whether its Vid is "-999".
 */
package com.test.hlsapplication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class ClassItemAdapter extends BaseAdapter {

    private Context context;
    private List<ClassItem> classItemList;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list itself, so later edits show once notifyDataSetChanged is called.
     */
    public ClassItemAdapter(Context context, List<ClassItem> classItemList) {
        this.context = context;
        this.classItemList = classItemList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() { return classItemList.size(); }

    @Override
    public Object getItem(int position) { return classItemList.get(position); }

    /**
     * Returns the first index of this same object, which equals position unless that object also
     * appears earlier.
     */
    @Override
    public long getItemId(int position) { return classItemList.indexOf(getItem(position)); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView == null) {
            vi = inflater.inflate(R.layout.class_item, null);
        }
        ClassItem item = classItemList.get(position);
        TextView tvClassName = vi.findViewById(R.id.tv_class_name);
        tvClassName.setText(item.Name);
        // Rows with Vid "-999" get item_back and all others white; both cases are set so a
        // recycled row drops its previous colour.
        if(item.Vid.compareTo("-999") == 0)
            tvClassName.setTextColor(context.getResources().getColor(R.color.item_back));
        else
            tvClassName.setTextColor(context.getResources().getColor(R.color.white));

        return vi;
    }
}
