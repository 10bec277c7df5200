/*
 * Serves a fixed list of fragments to a ViewPager and builds each page's tab title from the
 * current language setting. The page count and order come straight from the list given to the
 * constructor. Each title depends on the fragment's class, and the context is used only to read
 * the title strings.
 */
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

public class MainPageAdapter extends FragmentStatePagerAdapter
{

    /**
     * getItem returns these same instances each time instead of creating new fragments.
     */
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
        String classTitle, videoTitle;

        Fragment fragment = getItem(position);

        // Any language other than zh_TW falls back to the _cn strings.
        if (Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW)
        {
            classTitle = context.getResources().getString(R.string.class_tv_class_tw);
            videoTitle = context.getResources().getString(R.string.class_tv_video_tw);
            // The count suffix is the literal (0) in both language branches.
            videoTitle = videoTitle + "(0)";
        }
        else
        {
            classTitle = context.getResources().getString(R.string.class_tv_class_cn);
            videoTitle = context.getResources().getString(R.string.class_tv_video_cn);
            videoTitle = videoTitle + "(0)";
        }

        if(fragment instanceof VideoClassFragment)
        {
            SpannableString titleSpan = new SpannableString(classTitle);
            // The range 0 to 1 enlarges only the first character, so a four-character title has
            // its first character at twice the size; an empty string resource would make this
            // range invalid and throw.
            titleSpan.setSpan(new RelativeSizeSpan(2f), 0, 1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return titleSpan;
        }
        else if(fragment instanceof VideoItemFragment)
        {
            SpannableString titleSpan = new SpannableString(videoTitle);
            titleSpan.setSpan(new RelativeSizeSpan(2f), 0, 1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return titleSpan;
        }
        else
        {
            // Other fragment types get a single space, so the one-character span still has a
            // character to cover.
            SpannableString titleSpan = new SpannableString(" ");
            titleSpan.setSpan(new RelativeSizeSpan(2f), 0, 1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return titleSpan;
        }
    }
}
