/*
 * Shows a list of ClassItem folders in a ListView and passes each tapped row to the host through
 * IFrameContent. The fragment owns the list, and the host fills it through getClassItemList and
 * then calls notifyChange to redraw.
 */
package com.test.hlsapplication.mobil;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.test.hlsapplication.ClassItem;
import com.test.hlsapplication.ClassItemAdapter;
import com.test.hlsapplication.R;

import java.util.ArrayList;
import java.util.List;

public class VideoClassFragment extends Fragment {
    private ClassItem selectedItem;
    private ClassItemAdapter classAdapter;
	/**
	 * Created once and never replaced, so a reference the host takes before the view exists stays
	 * valid.
	 */
	private List<ClassItem> classItemList = new ArrayList<ClassItem>();
	private ListView lstClass;
    private IFrameContent frameContent;
    public VideoClassFragment() {
        // Required empty public constructor
    }

    /**
     * The host callback is set here, and again by onAttach for a fragment that the system made
     * with the empty constructor.
     */
    public static VideoClassFragment newInstance(IFrameContent iFrameContent) {
        VideoClassFragment fragment = new VideoClassFragment();
		fragment.frameContent=iFrameContent;
		return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment recreated by the system (after rotation, say) gets its host callback here.
        if (context instanceof IFrameContent) {
            frameContent = (IFrameContent) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_video_class, container, false);
		lstClass=view.findViewById(R.id.lstClass);
        // The adapter wraps this same list, so the host's changes show after notifyChange.
        classAdapter=new ClassItemAdapter(container.getContext(),classItemList);
        lstClass.setAdapter(classAdapter);
        lstClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes classItemList directly, so the list must only change
                // together with a notifyChange call.
                selectedItem=classItemList.get(position);

				// Both "-999" rows and ordinary folders go to the host, which tells them apart by
				// Vid.
				if(selectedItem.Vid.compareTo("-999")==0){
					frameContent.FrameContentData(selectedItem);
				}
				else {
					frameContent.FrameContentData(selectedItem);
				}
            }
        });
        return view;
    }

	public List<ClassItem> getClassItemList() {
		return classItemList;
	}

	/**
	 * Needs onCreateView to have run first; before that classAdapter is null.
	 */
	public void notifyChange() {
		this.classAdapter.notifyDataSetChanged();
	}
}
