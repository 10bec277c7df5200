package com.test.hlsapplication.mobil;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.test.hlsapplication.Gobal;
import com.test.hlsapplication.R;

import java.util.List;

/**
 * Pager over a fixed list of fragments; tab titles follow the current language.
 */
public class MainPageAdapter extends FragmentStatePagerAdapter
{

    List<Fragment> fragments;
    private Context context;
    private int[] imageResId = {
            android.R.drawable.ic_delete,
            android.R.drawable.ic_dialog_email
    };

    public MainPageAdapter(FragmentManager fm, List<Fragment> fragments, Context c)
    {
        super(fm);

        this.context = c;
        this.fragments = fragments;
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }


    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    // Tab title; the first character is drawn at double size
    @Override
    public CharSequence getPageTitle(int position)
    {
        String title1, title2;

        Fragment tmpFM = getItem(position);

        // Titles are read on every call, so a language change appears the next time titles are
        // requested.
        if (Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW)
        {
            title1 = context.getResources().getString(R.string.class_tv_class_tw);
            title2 = context.getResources().getString(R.string.class_tv_video_tw);
            // The video tab always shows a count of (0) here.
            title2 = title2 + "(0)";
        }
        else
        {
            title1 = context.getResources().getString(R.string.class_tv_class_cn);
            title2 = context.getResources().getString(R.string.class_tv_video_cn);
            title2 = title2 + "(0)";
        }

        if(tmpFM instanceof VideoClassFragment)
        {
            SpannableString sSString = new SpannableString(title1);
            // The span covers index 0 up to 1, so only the first character is doubled; an empty
            // title string would make setSpan throw.
            sSString.setSpan(new RelativeSizeSpan(2f), 0, 1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return sSString;
        }
        else if(tmpFM instanceof VideoItemFragment)
        {
            SpannableString sSString = new SpannableString(title2);
            sSString.setSpan(new RelativeSizeSpan(2f), 0, 1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sSString;
        }
        else
        {
            // A single space keeps the 0..1 span valid for any other fragment type.
            SpannableString sSString = new SpannableString(" ");
            sSString.setSpan(new RelativeSizeSpan(2f), 0, 1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sSString;
        }
    }
}
