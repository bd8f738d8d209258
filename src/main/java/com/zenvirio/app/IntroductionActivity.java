package com.zenvirio.app;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.zenvirio.R;
import com.zenvirio.app.fragments.IntroFirstFragment;
import com.zenvirio.app.fragments.IntroSecondFragment;
import com.zenvirio.app.fragments.IntroThirdFragment;
import com.zenvirio.listeners.IntroListener;

/**
 * This activity controls the display of the introductory screens 
 *
 */
public class IntroductionActivity extends Activity implements IntroListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_introduction);
		
		// load the first fragment
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// The tags given here are the names later looked up with findFragmentByTag, so they must
		// stay in step.
		ft.add(R.id.intro_frame, new IntroFirstFragment(), "IntroFirstFragment");
		ft.commit();
	}

	@Override
	public void showSecondStep(String currentFragmentTag) {
		// replace the current fragment with the second
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// The add and the remove commit together as one swap. If no fragment has the given tag,
		// only the add happens, and the new step is placed over whatever is already in the frame.
		ft.add(R.id.intro_frame, new IntroSecondFragment(), "IntroSecondFragment");
		if(getFragmentManager().findFragmentByTag(
				currentFragmentTag) != null){
			ft.remove(getFragmentManager().findFragmentByTag(currentFragmentTag));
		}
		ft.commit();
	}

	@Override
	public void showThirdStep(String currentFragmentTag) {
		// replace the current fragment with the third
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(R.id.intro_frame, new IntroThirdFragment(), "IntroThirdFragment");
		if(getFragmentManager().findFragmentByTag(
				currentFragmentTag) != null){
			ft.remove(getFragmentManager().findFragmentByTag(currentFragmentTag));
		}
		ft.commit();
	}

	@Override
	public void onIntroFinished(boolean rememberChoice) {
		// save show again settings
		if(rememberChoice){
			// Without rememberChoice, the stored flag is left unchanged.
			saveIntroSeen();
		}
		// remove the fragment
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Only the third step is removed here, and finish() then closes the activity regardless.
		if(getFragmentManager().findFragmentByTag("IntroThirdFragment") != null){
			ft.remove(getFragmentManager().findFragmentByTag("IntroThirdFragment"));
		}
		ft.commit();
		finish();
	}

	@Override
	public void showFirstStep(String currentFragmentTag) {
		// replace the current fragment with the first
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(R.id.intro_frame, new IntroFirstFragment(), "IntroFirstFragment");
		if(getFragmentManager().findFragmentByTag(
				currentFragmentTag) != null){
			ft.remove(getFragmentManager().findFragmentByTag(currentFragmentTag));
		}
		ft.commit();
	}
	
	// save the applications shared preferences
	private void saveIntroSeen(){
		// save to the application's shared preferences
		SharedPreferences settings 
					= getSharedPreferences(
							"VOTR_SHARED_PREFS", Context.MODE_PRIVATE);
		// The file name and key must match wherever the intro flag is read.
		if(null != settings){
			SharedPreferences.Editor publicEditor
								= settings.edit();
			// set the show intro to false
			publicEditor.putBoolean("SettingsShowIntro", false);
			// commit() writes to storage before returning, unlike apply().
			publicEditor.commit();
		}
	}
	
}
