/*
 * Communication tab fragment that inflates the communication layout, removes the header's left
 * button and sets the title. It fills the list with seven placeholder rows through
 * CommunicationAdapter. The right header button gets this fragment as its listener, but onClick
 * has no cases, so taps on it have no effect.
 */
package com.company.seektrain.fragement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.CommunicationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CommFragement extends Fragment implements View.OnClickListener{
	
	private Activity mContext;
	private TextView imgLeft;
	private TextView txvTitle;
	private TextView imgRight;
	
	private ListView list_view;

	private View view = null;
	private List<JSONObject> dataList;
	private CommunicationAdapter listviewadapter;
	private JSONObject json;

	public CommFragement() {
		super();
	}

	/**
	 * Only this constructor sets mContext; the no-arg constructor, which the framework uses when
	 * it recreates the fragment, leaves mContext null.
	 */
	public CommFragement(Activity mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Because the root is null, layout_* attributes on the layout's root are not applied here.
		view = inflater.inflate(R.layout.communication, null);
		initView();
		radioClick();
		return view;
	}

	private void initView() {
		imgLeft = (TextView) view.findViewById(R.id.imgLeft);
		txvTitle = (TextView) view.findViewById(R.id.txvTitle);
		imgRight =(TextView) view.findViewById(R.id.imgRight);
		// GONE takes the left button out of the header layout entirely.
		imgLeft.setVisibility(View.GONE);
		txvTitle.setText("沟通");
		
		list_view = (ListView) view.findViewById(R.id.list_view);
		dataList = new ArrayList<JSONObject>();
		// Builds seven identical one-key JSON objects; a JSONException skips only that row.
		for (int i = 0; i < 7; i++) {
			json = new JSONObject();
			try {
				json.put("w", "");
				dataList.add(json);
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		// The adapter gets getActivity() rather than mContext, so it works with either
		// constructor.
		listviewadapter = new CommunicationAdapter(getActivity(), dataList);
		list_view.setAdapter(listviewadapter);
	}

	private void radioClick() {
		imgRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

}
