package com.test.hlsapplication.mobil;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.test.hlsapplication.R;
import com.test.hlsapplication.VedioItem;
import com.test.hlsapplication.VedioItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the videos of the current class and forwards a click to the host. The host fills the list
 * from getVedioItemList.
 */
public class VideoItemFragment extends Fragment {

	private VedioItem selectedItem;
	private VedioItemAdapter vedioAdapter;
	private List<VedioItem> vedioItemList = new ArrayList<VedioItem>();
	private ListView lstVideo;
	private IFrameContent frameContent;

	/**
	 * The host callback is set here, and again by onAttach for a fragment that the system made
	 * with the empty constructor.
	 */
	public static VideoItemFragment newInstance(IFrameContent iFrameContent) {
		VideoItemFragment fragment = new VideoItemFragment();
		fragment.frameContent=iFrameContent;
		return fragment;
	}

	public VideoItemFragment() {
		// Required empty public constructor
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view=inflater.inflate(R.layout.fragment_video_item, container, false);
		lstVideo=view.findViewById(R.id.lstVideo);
		// The adapter wraps the list the host refills, so changes show after notifyChange.
		vedioAdapter=new VedioItemAdapter(container.getContext(),vedioItemList);
		lstVideo.setAdapter(vedioAdapter);
		lstVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedItem=vedioItemList.get(position);
				frameContent.FrameContentData(selectedItem);
			}
		});
		return view;
	}

	public List<VedioItem> getVedioItemList() {
		return vedioItemList;
	}

	/**
	 * Only valid after onCreateView has created the adapter.
	 */
	public void notifyChange() {
		this.vedioAdapter.notifyDataSetChanged();
	}
}
