/*
 * Lists the poll types a user can choose when asking, and passes the tapped one to
 * AskActivity.selectPollType. The list holds four fixed PollTypeInfo entries, built from type
 * codes on the first onResume and handed to the adapter. onCreateView creates the adapter before
 * that list exists.
 */
package com.zenvirio.app.fragments;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirio.R;
import com.zenvirio.adapters.AskPollTypesListAdapter;
import com.zenvirio.app.AskActivity;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.model.PollTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class AskPollTypeFragment extends Fragment implements AdapterView.OnItemClickListener{

	/**************************** Class Data Members ****************************/
	private AskPollTypesListAdapter pollTypesAdapter = null;
	
	
	/**************************** Member Data Members ****************************/
	private View rootView = null;
	private ImageView emptyImage = null;
	private TextView emptyText = null;
	private TextView instructionsText = null;
	private ListView resultsList = null;
	/**
	 * Null until the first onResume, so the adapter is created in onCreateView without items.
	 */
	private List<PollTypeInfo> pollTypes = null;
	
	// Helpers
	private TypefaceProvider fontHelper = null;
	
	
	
	/**************************** Member Methods ****************************/
    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static AskPollTypeFragment newInstance(int sectionNumber) {
    	AskPollTypeFragment fragment = new AskPollTypeFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
	
	
	
	/**
	 * Applies the provider's medium typeface to the instructions text. Failures are only printed.
	 */
	private void applyTypeface(){
		try{
			if(fontHelper == null)
				fontHelper = new TypefaceProvider(getActivity());
			
			Typeface roboRegular = fontHelper.getMediumTypeface();
			instructionsText.setTypeface(roboRegular);
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_ask_poll_types, container, false);
		
		emptyImage = (ImageView)rootView.findViewById(R.id.ask_poll_type_nothing_to_diplay_pic);
		emptyImage.setVisibility(View.INVISIBLE);
		
		emptyText = (TextView) rootView.findViewById(R.id.ask_poll_type_nothing_to_display);
		emptyText.setVisibility(View.INVISIBLE);
		
		instructionsText = (TextView)rootView.findViewById(R.id.ask_poll_type_instructions);
		
		resultsList = (ListView) rootView.findViewById(R.id.ask_poll_type_results_grid);
		// pollTypes is still null on the first view creation. The items arrive in onResume through
		// replacePollTypes.
		pollTypesAdapter = new AskPollTypesListAdapter(getActivity(), pollTypes);
		resultsList.setAdapter(pollTypesAdapter);
		resultsList.setOnItemClickListener(this);
		
		applyTypeface();
		
		return rootView;
	}
	
	
	/**
	 * Only the poll type code is passed on. The cast assumes the host is AskActivity, and any
	 * exception is printed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		try{
			PollTypeInfo pollType  = (PollTypeInfo)pollTypesAdapter.getItem(position);
			if(pollType != null){
				((AskActivity)getActivity()).selectPollType(pollType.getPollType());
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		Log.d(AskPollTypeFragment.class.getSimpleName(), "onResume");

		// The list is built only once. Later resumes keep it, and the rows appear in the order the
		// codes are added.
		if(pollTypes == null){
			pollTypes = new ArrayList<PollTypeInfo>();
			pollTypes.add(new PollTypeInfo(getActivity(), 200));
			pollTypes.add(new PollTypeInfo(getActivity(), 201));
			pollTypes.add(new PollTypeInfo(getActivity(), 206));
			pollTypes.add(new PollTypeInfo(getActivity(), 202));
			
			try{
				// This gives the adapter the items it lacked when onCreateView created it.
				pollTypesAdapter.replacePollTypes(pollTypes);
			} catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
}
