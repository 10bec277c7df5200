/*
 * Supplies the list rows for a list of VedioItem and reuses recycled row views through a
 * ViewHolder. getView reads each item's ImageLoad state to decide what to do. NONE starts a
 * VedioImageTask, and COMPLETED shows the cached bitmap. LOADING leaves the image blank until the
 * running task finds the row by its tag.
 */
package com.test.hlsapplication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class VedioItemAdapter extends BaseAdapter
{
    private Context context;
    private List<VedioItem> vedioItemList;
    private LayoutInflater inflater;
    static class ViewHolder
    {
        TextView vedioNameView;
        TextView vedioDescView;
        ImageView imgVedio;
    }

    public VedioItemAdapter(Context context, List<VedioItem> mProgDatas)
    {
        this.context = context;
        this.vedioItemList = mProgDatas;
        inflater = LayoutInflater.from(context);
    }

    public int getCount()
    {
        return vedioItemList.size();
    }

    public Object getItem(int position)
    {
        return vedioItemList.get(position);
    }

    public long getItemId(int position)
    {
        return vedioItemList.indexOf(getItem(position));
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        final VedioItem item = vedioItemList.get(position);
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.vedio_item, null);
            viewHolder = new ViewHolder();
            viewHolder.vedioNameView = convertView.findViewById(R.id.tv_vedio_name);
            viewHolder.imgVedio = convertView.findViewById(R.id.img_vedio);
            // The holder goes on the row view, while the item goes on the ImageView's tag below;
            // the two tags are separate.
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.vedioNameView.setText(item.Name);

        if (viewHolder.imgVedio != null && item.ImageLoad == VedioItem.ImageProce.NONE)
        {
            // Clearing the image first keeps a recycled row from showing the previous item's
            // thumbnail while this one downloads.
            viewHolder.imgVedio.setImageDrawable(null);
            VedioImageTask imgTask = new VedioImageTask(viewHolder.imgVedio, item);
            // execute runs onPreExecute at once on this thread, so the item is already LOADING
            // before getView returns, and a repeat call for it takes another branch.
            imgTask.execute(item.ImgUrl);
        }
        else if (item.ImageLoad == VedioItem.ImageProce.COMPLETED)
        {
            viewHolder.imgVedio.setImageBitmap(item.VedioImage);
        }
        else
        {
            // Still loading, started for another row: the task draws it here when it finishes.
            viewHolder.imgVedio.setImageDrawable(null);
        }

        // VedioImageTask compares against this tag when it finishes, to tell whether the row still
        // shows its item.
        viewHolder.imgVedio.setTag(item);

        return convertView;
    }
}
