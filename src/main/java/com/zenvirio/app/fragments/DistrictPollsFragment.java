/*
 * Shows one district's header, membership buttons and a paged list of its polls, and sends taps on
 * polls, shares, bookmarks and deletes to other screens or background tasks. loadPolls starts a
 * PollsPageTask; onPollsLoaded merges the page and its votes into CurrentUser's cached lists and
 * redraws the adapter from them. The static currentDistrict and viewMode must be set before the
 * view is created and resumed. Flags such as loading, subscribing, membershipPending and
 * checkingVote keep a second task of a kind from starting, and the matching callback clears the
 * flag. After an answer screen returns, onResume refetches that poll and vote instead of
 * reloading.
 */
package com.zenvirio.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.OpenGraphAction;
import com.facebook.model.OpenGraphObject;
import com.facebook.widget.FacebookDialog;
import com.zenvirio.R;
import com.zenvirio.adapters.DistrictPollsListAdapter;
import com.zenvirio.app.AnswerActivity;
import com.zenvirio.app.AppConstants;
import com.zenvirio.app.CombinedProfileViewActivity;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.DistrictInviteActivity;
import com.zenvirio.app.DistrictMembersActivity;
import com.zenvirio.app.ReportActivity;
import com.zenvirio.app.ResultsActivity;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.j.model.Group;
import com.zenvirio.data.membership.DistrictMembership;
import com.zenvirio.data.membership.ObjectListResponse;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.recruits.model.PollList;
import com.zenvirio.submission.api.model.Submission;
import com.zenvirio.submission.api.model.SubmissionList;
import com.zenvirio.listeners.DistrictDeleteListener;
import com.zenvirio.listeners.NotificationSentListener;
import com.zenvirio.listeners.DeletePollListener;
import com.zenvirio.listeners.PollDetailListener;
import com.zenvirio.listeners.PollLoadListener;
import com.zenvirio.listeners.PollsListener;
import com.zenvirio.listeners.ProfileCreatedListener;
import com.zenvirio.listeners.VoteCallback;
import com.zenvirio.model.BookmarkedPoll;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.model.VotrCacheHelper;
import com.zenvirio.notification.task.DistrictJoinNotifyMembersTask;
import com.zenvirio.tasks.DeletePollTask;
import com.zenvirio.tasks.GetPollAndCanVoteAsyncTask;
import com.zenvirio.tasks.GetPollByIdAsyncTask;
import com.zenvirio.tasks.MembershipStatusTask;
import com.zenvirio.tasks.PollsPageTask;
import com.zenvirio.tasks.SubmissionByKeyTask;
import com.zenvirio.tasks.SubscribeDistrictTask;
import com.zenvirio.tasks.UnsubscribeDistrictTask;
import com.zenvirio.tasks.UploadPinterestShareTask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the polls of a single district together with its membership controls.
 */
public class DistrictPollsFragment extends Fragment implements
DialogInterface.OnClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener,
AdapterView.OnItemClickListener, PollLoadListener, PollsListener,
VoteCallback, DeletePollListener, DistrictDeleteListener, NotificationSentListener,
ProfileCreatedListener, PollDetailListener
{

	/**
	 * Request code for the ResultsActivity launches made from onItemClick and
	 * onPollAndCanVoteRetrieved.
	 */
	private final int defaultRequestCode = 2;
	/**
	 * Poll awaiting the delete confirmation. deleteButtonClicked sets it, and the positive button
	 * of the dialog passes it to DeletePollTask. It is not cleared afterwards, so it holds the
	 * last poll offered for deletion.
	 */
	private Poll pendingDeletePoll = null;


	private boolean cancelledFromResults;
	boolean facebookDialogPending;
	private boolean shareReturned;
	private boolean bookmarkReturned;

	private View rootView = null;
	private ImageButton menuShowButton = null;
	private LinearLayout menuEntriesLayout = null;

	private RelativeLayout membershipLayout = null;
	private ProgressBar subscribeProgress = null;
	private ImageButton subscribeButton = null, unsubscribeButton = null;
	private ImageButton showMembersButton = null, inviteButton = null;
	private ImageView districtImage = null;
	private ImageButton customDistrictImageButton = null;
	private TextView districtName = null, districtDesc = null;
	private TextView pollCountText = null, memberCountText = null;
	private TextView emptyText;
	private ImageView emptyImage;

	SwipeRefreshLayout swipeContainer = null;

	private ProgressBar progress = null;
	private ListView pollsList = null;
	private RelativeLayout loadMoreView = null;
	private Button loadMoreButton = null;
	/**
	 * Rebuilt on each onCreateView from the current cached lists.
	 */
	private DistrictPollsListAdapter adapter;
	private ProgressBar loadMoreProgress = null;

	/**
	 * loading is true from the start of a PollsPageTask until onPollsLoaded's finally block or
	 * onStop clears it. appending marks that the running fetch adds a page rather than replacing
	 * the list, and it decides how votes are written to the cache.
	 */
	private boolean loading, appending;
	/**
	 * membershipPending guards fetchMembershipStatus until onMembershipStatusRetrieved runs.
	 * subscribing guards both join and leave requests and is cleared only in onMembershipUpdated's
	 * finally block.
	 */
	private boolean membershipPending, subscribing;
	/**
	 * Set from the isAppending argument of onPollsLoaded and reset in onPause. While it is true,
	 * loadPolls runs only with doItNow, and the footer button and scroll paths start no page.
	 */
	private boolean hasMore = false;
	/**
	 * Zero-based page requested from PollsPageTask. A fresh load resets it to 0. The footer button
	 * and the scroll listener raise it by one before calling loadPolls with append_to true.
	 */
	private int pageIndex = 0;

	/**
	 * Most recent task of each kind. onStop cancels only fetchTask.
	 */
	private PollsPageTask fetchTask = null;
	private MembershipStatusTask membershipTask = null;
	private SubscribeDistrictTask subscribeTask = null;
	private UnsubscribeDistrictTask joinTask = null;
	private DeletePollTask deleteTask;

	/**
	 * Guards sendSubscriptionNotification so that only one notify task runs at a time;
	 * onNotificationSent clears it.
	 */
	private boolean notifying = false;
	private DistrictJoinNotifyMembersTask notificationTask = null;

	/**
	 * When false, onPollsLoaded keeps retrieved votes in memory only and writes none to the cache.
	 */
	private boolean cacheEnabled = true;
	private VotrCacheHelper pollCache = null;

	/**
	 * Shared by all instances. In setValues, 0 selects the built-in district layout and any other
	 * value selects the custom district layout.
	 */
	public static int viewMode = -1;
	/**
	 * Keys returned by the answer screen in onActivityResult. onResume fetches this poll and
	 * submission when both are set, refreshAfterVote clears them, and onItemClick compares the
	 * tapped poll against pendingPollKey.
	 */
	private Long pendingPollKey = null, pendingSubmissionKey = null;
	/**
	 * pollUpdated and voteRecorded are the two halves that refreshAfterVote waits for.
	 * returnedFromAnswer makes onResume skip its regular reload and run those two fetches instead.
	 */
	private boolean pollUpdated = false, voteRecorded = false, returnedFromAnswer = false;

	/**
	 * Set when shareToPinterest starts an upload; while it is true, further calls to that method
	 * do nothing.
	 */
	boolean uploadInProgress = false;
	private UploadPinterestShareTask uploadTask = null;
	ProgressDialog uploadDialog = null;
	private TypefaceProvider fontHelper = null;

	/** The current district to use in refresh. */
	public static Group currentDistrict = null;

	/**
	 * Facebook UI helper created in onCreate. onResume, onPause, onSaveInstanceState, onDestroy
	 * and onActivityResult forward to it, and facebookShareClicked tracks its share dialog through
	 * it.
	 */
	private UiLifecycleHelper uiHelper;

	private GetPollByIdAsyncTask pollTask;
	private SubmissionByKeyTask submissionTask;

	/**
	 * Starts a page fetch unless one is already running. With append_to false it resets to page 0
	 * and shows the full-screen progress; with true it keeps pageIndex as the caller raised it.
	 * The whole body is skipped when hasMore is true and doItNow is false. currentDistrict must be
	 * non-null here, because its key is read with no check.
	 */
	void loadPolls(boolean append_to, boolean doItNow){

		if(!hasMore||doItNow){

			if(!append_to){

				this.pageIndex = 0;
				appending = false;

				progress.setVisibility(View.VISIBLE);
			}
			else{

				appending = true;

			}

			// Only this flag stops overlapping fetches. If a fetch is running, pageIndex and
			// appending above have already changed but no new task starts, and the running task's
			// result is then handled with the new appending value.
			if(!loading){

				loading = true;

				fetchTask = new PollsPageTask(pageIndex, currentDistrict.getKey());
				fetchTask.listener = this;
				fetchTask.execute();


			}
		}
	}


	/**
	 * Applies the primary typeface to the name and both counters and the secondary typeface to the
	 * description. It needs the views bound in onCreateView. Any failure is logged to Crashlytics
	 * and leaves the default fonts in place.
	 */
	private void setFonts(){

		try{

			/*
			 * Set up the font helper. One helper instance is used to preserve overhead for font load.
			 */
			if(fontHelper == null){

				fontHelper = new TypefaceProvider(getActivity());
			}

			Typeface pri = fontHelper.getPrimaryTypeface();
			Typeface sec = fontHelper.getSecondaryTypeface();


			districtName.setTypeface(pri);
			districtDesc.setTypeface(sec);
			pollCountText.setTypeface(pri);
			memberCountText.setTypeface(pri);

		}
		catch(Exception e){

			e.printStackTrace();

			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "DistrictPollsFragment::setFonts");


		}

	}

	/**
	 * Fills the header from currentDistrict. It must run after onCreateView binds the views, and
	 * again whenever the district changes, as onMembershipUpdated does after a member count
	 * update. Any exception, such as one from a null district, is logged and stops the remaining
	 * updates.
	 */
	private void setValues(){

		try{

			// Built-in districts show a bundled icon, chosen by comparing the key with each
			// AppConstants id in turn. A key that matches none leaves the image view's drawable as
			// it was. Their member text is a fixed string, and the membership, invite and members
			// controls are hidden.
			if(viewMode == 0)
			{
				//Set things as if a default district
				customDistrictImageButton.setVisibility(View.GONE);
				districtImage.setVisibility(View.VISIBLE);

				districtImage.setBackground(
						getActivity().getResources().getDrawable(R.drawable.action_icon_background_green_medium));

				if(currentDistrict.getKey().equals(AppConstants.generalDistrictId))
					districtImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_district_general));
				else if(currentDistrict.getKey().equals(AppConstants.entertainmentDistrictId))
					districtImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_district_entertainment));
				else if(currentDistrict.getKey().equals(AppConstants.musicDistrictId))
					districtImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_district_music));
				else if(currentDistrict.getKey().equals(AppConstants.celebrityDistrictId))
					districtImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_district_celebrity));
				else if(currentDistrict.getKey().equals(AppConstants.humorDistrictId))
					districtImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_district_humor));
				else if(currentDistrict.getKey().equals(AppConstants.techDistrictId))
					districtImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_district_tech));
				else if(currentDistrict.getKey().equals(AppConstants.placesDistrictId))
					districtImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_district_places));
				else if(currentDistrict.getKey().equals(AppConstants.foodAndDrinkDistrictId))
					districtImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_district_food_and_drink));
				else if(currentDistrict.getKey().equals(AppConstants.filmAndTvDistrictId))
					districtImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_district_film_and_tv));
				else if(currentDistrict.getKey().equals(AppConstants.fashionDistrictId))
					districtImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_district_fashion));
				else if(currentDistrict.getKey().equals(AppConstants.sportsDistrictId))
					districtImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_district_sports));
				else if(currentDistrict.getKey().equals(AppConstants.animalsAndPetsDistrictId))
					districtImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_district_animals_and_pets));
				else if(currentDistrict.getKey().equals(AppConstants.romanceDistrictId))
					districtImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_district_romance));
				else if(currentDistrict.getKey().equals(AppConstants.autoDistrictId))
					districtImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_district_auto));
				else if(currentDistrict.getKey().equals(AppConstants.newsAndPoliticsDistrictId))
					districtImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_district_news_and_politics));
				else if(currentDistrict.getKey().equals(AppConstants.healthDistrictId))
					districtImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_district_health));
				else if(currentDistrict.getKey().equals(AppConstants.religionDistrictId))
					districtImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_district_religion));

				memberCountText.setText(getActivity().getString(R.string.district_members_all));
				membershipLayout.setVisibility(View.GONE);
				inviteButton.setVisibility(View.GONE);
				showMembersButton.setVisibility(View.GONE);

			}
			else{

				//Set things as if a custom district
				customDistrictImageButton.setVisibility(View.VISIBLE);
				// Custom districts decode their stored image bytes and show the member count; for
				// example, a count of 12 becomes "12", a space, then the members substring.
				districtImage.setVisibility(View.GONE);
				customDistrictImageButton.setImageBitmap(
						CommonUtils.bitmapFromBytes(currentDistrict.getGroupImageBytes()));

				memberCountText.setText(
						currentDistrict.getMemberCount().toString()+
						" "+getActivity().getString(R.string.district_members_substring));

				// The creator gets the invite button instead of the join and leave controls, and
				// every other user gets the reverse. The members button shows for both.
				if(CurrentUser.getInstance().getEmail().equals(currentDistrict.getCreatorEmail())){

					//Cannot join your own district
					membershipLayout.setVisibility(View.GONE);
					inviteButton.setVisibility(View.VISIBLE);
				}
				else{
					membershipLayout.setVisibility(View.VISIBLE);
					inviteButton.setVisibility(View.GONE);
				}

				showMembersButton.setVisibility(View.VISIBLE);
			}
			
			districtName.setText(currentDistrict.getName());
			districtDesc.setText(currentDistrict.getDescription());

			// The poll count follows the same pattern as the member count: the number, a space,
			// then the string resource.
			pollCountText.setText(
					currentDistrict.getPollCount().toString()+
					" "+getActivity().getString(R.string.district_poll_count_substring));



		}
		catch(Exception e){


			e.printStackTrace();

			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "DistrictPollsFragment::setValues");

		}
	}

	/**
	 * Asks the server whether the user belongs to the district. The answer arrives in
	 * onMembershipStatusRetrieved, which sets the buttons and clears membershipPending. The
	 * request is skipped while one is pending, when no district is set, and for the district's
	 * creator, whose membership layout setValues hides.
	 */
	private void fetchMembershipStatus(){

		if(!membershipPending){

			if(currentDistrict != null){

				try{
					if(!CurrentUser.getInstance().getEmail().equals(currentDistrict.getCreatorEmail())){


						membershipPending = true;
						membershipTask = new MembershipStatusTask();
						membershipTask.listener = this;
						membershipTask.execute(currentDistrict.getKey());
						subscribeProgress.setVisibility(View.VISIBLE);
					}

				}
				catch(Exception e){

					e.printStackTrace();

					com.crashlytics.android.Crashlytics.logException(e);
					com.crashlytics.android.Crashlytics.setString("current_action", "DistrictPollsFragment::getMembershipStatus");

				}

			}
		}
	}

	//Ask to become a member
	private void requestSubscribe(){

		// Only a public district starts SubscribeDistrictTask, sending its key, name and creator
		// email. For a private district a toast is shown and no task starts, so subscribing and
		// the buttons stay as they were. Both buttons are hidden behind the progress until
		// onMembershipUpdated restores one of them.
		if(!subscribing){

			if(!currentDistrict.getPrivateFlag()){

				subscribeButton.setVisibility(View.INVISIBLE);
				unsubscribeButton.setVisibility(View.INVISIBLE);
				subscribeProgress.setVisibility(View.VISIBLE);

				subscribeTask = new SubscribeDistrictTask();
				subscribeTask.listener = this;
				subscribeTask.execute(new Object[] {currentDistrict.getKey(),
						currentDistrict.getName(),
						currentDistrict.getCreatorEmail()});
				subscribing = true;

			}
			else{

				Toast.makeText(getActivity(),	"This is a private district,  your join request has been sent", Toast.LENGTH_SHORT).show();

			}


		}
	}

	//Leave district
	private void requestUnsubscribe(){

		// Same flow as requestSubscribe, but with no private check and only the key sent. Because
		// both methods share the subscribing flag, a join request and a leave request cannot
		// overlap.
		if(!subscribing){

			subscribeButton.setVisibility(View.INVISIBLE);
			unsubscribeButton.setVisibility(View.INVISIBLE);
			subscribeProgress.setVisibility(View.VISIBLE);

			joinTask = new UnsubscribeDistrictTask();
			joinTask.listener = this;
			joinTask.execute(currentDistrict.getKey());
			subscribing = true;

		}

	}

	/**
	 * Do refresh after vote.
	 */
	private synchronized void refreshAfterVote(){

		// Runs after each of the two fetches started in onResume. The finally block clears both
		// pending keys on every call, so after the first callback onItemClick no longer compares
		// against the answered poll.
		try{

			// Both flags must be set. The list is redrawn once, by whichever of onVoteInserted and
			// onPollLoaded arrives second. The flags are then reset, so a lone later callback
			// does not redraw.
			if(voteRecorded && pollUpdated){

				adapter.refresh(CurrentUser.getInstance().getCachedPolls(),
						CurrentUser.getInstance().getMyVotes(),
						CurrentUser.getInstance().getBookmarkedPolls(getActivity()));

				voteRecorded = false;
				pollUpdated = false;

			}
		}
		catch(Exception e){

			e.printStackTrace();

			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "DistrictPollsFragment::doRefreshAfterVote");

		}
		finally{

			pendingSubmissionKey = null;
			pendingPollKey = null;
		}
	}

	/**
	 * Starts DistrictJoinNotifyMembersTask for the current district after a successful join. The
	 * notifying flag holds back a second task until onNotificationSent runs.
	 */
	private void sendSubscriptionNotification(){

		if(!notifying){

			if(currentDistrict != null){

				notificationTask = new DistrictJoinNotifyMembersTask(getActivity());
				notificationTask.listener = this;
				notificationTask.execute(currentDistrict);
				notifying = true;
			}
		}

	}

	/**
	 * The refresh work is posted with no delay to a Handler on the calling thread's looper, so it
	 * runs after the current message rather than inside the swipe callback.
	 */
	@Override
	public void onRefresh() {

		Handler handler = new Handler();
		DistrictPollsRefreshRunnable addingRunnable = 
				new DistrictPollsRefreshRunnable(this);
		handler.postDelayed(addingRunnable, 0);
	}

	/**
	 * Handles the reply to a join or leave request. A null reply shows an error and restores the
	 * join button. Otherwise item 0 carries the "active" flag and item 1 carries "memberCount" as
	 * a BigDecimal. For example, active true with 12 shows the leave button and a success toast,
	 * sends the member notification, then stores 12 and redraws the header.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void onMembershipUpdated(ObjectListResponse result) {

		try{

			if(result == null){

				Toast.makeText(getActivity(),
						getActivity().getString(R.string.error_could_not_subscribe_to_district), 
						Toast.LENGTH_SHORT).show();
				subscribeButton.setVisibility(View.VISIBLE);
				unsubscribeButton.setVisibility(View.INVISIBLE);

			}
			else{

				// If the reply has fewer than two items or items of other types, the get or the
				// cast throws. The catch logs it, and the finally block still hides the progress
				// and clears subscribing.
				com.google.api.client.util.ArrayMap districtMessage = (com.google.api.client.util.ArrayMap)result.getItems().get(0);
				com.google.api.client.util.ArrayMap count = (com.google.api.client.util.ArrayMap)result.getItems().get(1);


				if((districtMessage != null) && (count != null)){


					Boolean messageString = (Boolean)districtMessage.get("active");

					Integer records = ((BigDecimal)count.get("memberCount")).intValue();

					Log.d("DistrictPollsFragment", "memberCount = "+records.toString());

					if(messageString){
						subscribeButton.setVisibility(View.INVISIBLE);
						unsubscribeButton.setVisibility(View.VISIBLE);
						Toast.makeText(getActivity(), 
								getActivity().getString(R.string.subscribed_to_district), 
								Toast.LENGTH_SHORT).show();
						sendSubscriptionNotification();

					}
					else{

						subscribeButton.setVisibility(View.VISIBLE);
						unsubscribeButton.setVisibility(View.INVISIBLE);
						Toast.makeText(getActivity(), 
								getActivity().getString(R.string.unsubscribed_from_district), 
								Toast.LENGTH_SHORT).show();

					}


					currentDistrict.setMemberCount(records);
					setValues();

				}
				else{

					Toast.makeText(getActivity(),
							getActivity().getString(R.string.error_could_not_subscribe_to_district), 
							Toast.LENGTH_SHORT).show();
					subscribeButton.setVisibility(View.VISIBLE);
					unsubscribeButton.setVisibility(View.INVISIBLE);

				}
			}
		}
		catch(Exception e){


			e.printStackTrace();

			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "DistrictPollsFragment::onMembershipUpdated");

		}
		finally{

			subscribeProgress.setVisibility(View.INVISIBLE);
			subscribing = false;
		}
	}

	/**
	 * Sets the join and leave buttons from the stored membership: a null or inactive reply shows
	 * join, and an active one shows leave. The finally block always hides the progress and clears
	 * membershipPending, so fetchMembershipStatus can run again.
	 */
	@Override
	public void onMembershipStatusRetrieved(DistrictMembership result) {

		try{
			if(result == null){

				subscribeButton.setVisibility(View.VISIBLE);
				unsubscribeButton.setVisibility(View.INVISIBLE);

			}
			else{

				if(!result.getActive()){
					subscribeButton.setVisibility(View.VISIBLE);
					unsubscribeButton.setVisibility(View.INVISIBLE);
				}
				else{
					subscribeButton.setVisibility(View.INVISIBLE);
					unsubscribeButton.setVisibility(View.VISIBLE);
				}
			}
		}
		catch(Exception e){

			e.printStackTrace();

			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "DistrictPollsFragment::onMembershipStatusRetrieved");

		}

		finally{

			membershipPending = false;
			subscribeProgress.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Opens the report screen with the poster's email, the poll key as text and the question. The
	 * result comes back to onActivityResult under request 1004.
	 */
	public void reportPoll(final Poll currentPoll) {

		try{
			Intent intent = new Intent(this.getActivity(), ReportActivity.class);
			intent.putExtra("ReportedUserEmail", currentPoll.getUserEmail());
			intent.putExtra("ReportedPoll", currentPoll.getKey().toString());
			intent.putExtra("ReportedPollQuestion", currentPoll.getQuestion());
			startActivityForResult(intent, 1004);
		}
		catch(Exception e){

			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "DistrictPollsFragment::reportButtonClicked");
			e.printStackTrace();
		}
	}

	/**
	 * Adds the new vote to the user's in-memory votes. voteRecorded takes the result of addMyVote,
	 * so a false return leaves the list unredrawn even if the poll has also updated.
	 */
	@Override
	public void onVoteInserted(Submission insertedVote) {

		voteRecorded = false;

		Log.d("DistrictPollsFragment", "Inserted voted: "+ insertedVote.getKey().toString()); 

		voteRecorded = CurrentUser.getInstance().addMyVote(insertedVote);

		refreshAfterVote();
	}

	/**
	 * notifying is cleared in the finally block, so a later join can notify again even if the
	 * toast fails.
	 */
	@Override
	public void onNotificationSent(Boolean result) {

		try{
			Toast.makeText(getActivity(), "Notification Sent.", Toast.LENGTH_SHORT).show();
		}
		catch(Exception e){

			e.printStackTrace();

		}
		finally{

			notifying = false;
		}

	}

	/**
	 * Opens the poster's profile through the activity with request 1008. A null or empty email is
	 * ignored, and the call is refused with a toast while a page is loading or appending.
	 */
	public void viewUserProfile(String email){

		try{

			if(!loading && !appending){

				if(email == null||email.equals("")){
					return;
				}

				Intent view_intent = new Intent(getActivity(), CombinedProfileViewActivity.class);
				view_intent.putExtra("UserEmail",email);
				getActivity().startActivityForResult(view_intent, 1008);
			}
			else{

				Toast.makeText(getActivity(),
						getActivity().getString(R.string.still_loading),
						Toast.LENGTH_SHORT).show();

			}
		}
		catch(Exception e){


			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "DistrictPollsFragment::viewUserProfile");
			e.printStackTrace();

		}
	}

	/**
	 * Share to Pinterest.
	 *
	 * @param thumbnailUri the thumbnail Uri
	 * @param thisPoll the current poll
	 */
	public void shareToPinterest(boolean poll_sharing, Uri thumbnailUri, Poll thisPoll){

		// Shows one reused progress dialog and starts UploadPinterestShareTask on the thumbnail;
		// its callback receives this fragment, the sharing flag and the poll. While
		// uploadInProgress is true, further calls do nothing. Exceptions are only printed.
		try{


			if(!uploadInProgress){

				if(uploadDialog==null){
					uploadDialog = new ProgressDialog(getActivity());
				}
				uploadDialog.setMessage(getActivity().getString(R.string.pinterest_upload_progress));
				uploadDialog.show();

				uploadInProgress = true;

				uploadTask = new UploadPinterestShareTask(
						getActivity()
						);

				uploadTask.callback = new PinterestShareCallback(
						this,
						poll_sharing,
						thisPoll);

				uploadTask.execute(thumbnailUri);

			}
		}
		catch(Exception e){

			e.printStackTrace();
		}

		//Pinning is performed from the callback after uploading the photo
	}

	/**
	 * Facebook share clicked.
	 *
	 * @param poll_sharing the poll_sharing
	 * @param currentPoll the current poll
	 */
	public void facebookShareClicked(boolean poll_sharing, Poll currentPoll){


		// With sharing switched off in AppConstants, only a toast shows. Otherwise an active
		// session is created if none exists. A session in CREATED or CREATED_TOKEN_LOADED is
		// opened with DistrictPollsSessionCallback, and no dialog is shown in this call. Only an
		// OPENED session builds and presents the story; any other state does nothing.
		try{
			if(!AppConstants.facebookShareEnabled){

				Toast.makeText(getActivity(),
						getActivity().getString(R.string.error_facebook_not_implemented),
						Toast.LENGTH_LONG).show();
			}
			else{

				Session session = Session.getActiveSession();

				if(session == null){

					session = new Session(getActivity());
					Session.setActiveSession(session);
					Log.d("DistrictPollsFragment", "Had to create new session...");

				}

				Log.d("DistrictPollsFragment", session.getState().toString());
				if (session.getState().equals(SessionState.CREATED) ||
						session.getState().equals(SessionState.CREATED_TOKEN_LOADED)
						) {

					Session.openActiveSession(getActivity(), true, new DistrictPollsSessionCallback(this));

				} else if (session.getState().equals(SessionState.OPENED)) {

					Log.d("DistrictPollsFragment", "Session is open. Do stuff");

					OpenGraphObject pollObject = OpenGraphObject.Factory.createForPost("votrappns:poll");

					pollObject.setProperty("title",
							currentPoll.getUserNickname()+" "+
									getActivity().getString(R.string.facebook_story_title));
					// The story URL joins two string resources around the poll key and ends with
					// the nickname with its spaces removed, so "Ann Lee" becomes "AnnLee".
					pollObject.setProperty("url",
							getActivity().getString(R.string.facebook_story_url)+
							currentPoll.getKey().toString()+
							getActivity().getString(R.string.facebook_story_url_2)+
							currentPoll.getUserNickname().replace(" ", ""));
					pollObject.setProperty("description", currentPoll.getQuestion());
					pollObject.setProperty("image", 
							getActivity().getString(R.string.facebook_story_graphic));

					OpenGraphAction action = GraphObject.Factory.create(OpenGraphAction.class);

					// Own posts and other users' polls differ only in the action type; the object
					// and its properties are the same for both.
					if(poll_sharing){

						action.setType("votrappns:post");

					}
					else{

						action.setType("votrappns:share");

					}
					action.setProperty("poll", pollObject);

					FacebookDialog shareDialog =
							new FacebookDialog.OpenGraphActionDialogBuilder(getActivity(),
									action, "poll").build();

					// The dialog is presented only if the installed app supports it. The returned
					// pending call is tracked by uiHelper, so its result comes back through
					// onActivityResult.
					if (FacebookDialog.canPresentOpenGraphActionDialog(
							getActivity(), FacebookDialog.OpenGraphActionDialogFeature.OG_ACTION_DIALOG)) {
						uiHelper.trackPendingDialogCall(shareDialog.present());
						facebookDialogPending = true;
						
					}
					else {
						
						Log.d("DistrictPollsFragment", "Cannot present dialog.");
						Toast.makeText(getActivity(),
								getActivity().getString(R.string.error_facebook_app_mandatory),
								Toast.LENGTH_LONG).show();
						
					}

				}
			}
		}
		catch(FacebookException e){


			// A FacebookException whose message mentions the missing app shows the app-required
			// toast. Other Facebook errors are dropped silently.
			if(e.getMessage().contains("Facebook app is not installed")){

				Toast.makeText(getActivity(),
						getActivity().getString(R.string.error_facebook_app_mandatory),
						Toast.LENGTH_SHORT).show();
			}

		}
		catch(Exception e){

			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "DistrictPollsFragment::facebookShareClicked");
			e.printStackTrace();
		}
	}

	/**
	 * Twitter share clicked.
	 *
	 * @param poll_sharing the poll_sharing
	 * @param currentPoll the current poll
	 * @param thumbnailUri the thumbnail Uri
	 */
	public void twitterShareClicked(boolean poll_sharing, Poll currentPoll, Uri thumbnailUri){

		// A null poll or thumbnail returns at once. For the user's own poll the tweet uses the
		// "mine" text unless the poll is marked anonymous. Otherwise it names the poster by first
		// name, or by nickname when the first name is null. Boolean.TRUE.equals treats a null
		// anonymous flag as not anonymous.
		if(currentPoll == null||thumbnailUri == null){

			return;
		}

		try{

			final String deeplink =
					getActivity().getString(R.string.twitter_deeplink)+currentPoll.getKey().toString();

			final String hashtag = 
					getActivity().getString(R.string.twitter_suggested_hashtag);

			String pre_text = null;

			//A post

			if(poll_sharing && !Boolean.TRUE.equals(currentPoll.getAnonymous())){

				pre_text = 
						getActivity().getString(R.string.twitter_share_text_mine)+
						" "+hashtag;
			}
			//A poll
			else{

				if(currentPoll.getUserFirstName() == null){
					pre_text = currentPoll.getUserNickname()+
							" "+
							getActivity().getString(R.string.twitter_share_text_other)+
							" "+
							hashtag;
				}
				else{
					pre_text = currentPoll.getUserFirstName()+
							" "+
							getActivity().getString(R.string.twitter_share_text_other)+
							" "+
							hashtag;
				}
			}

			new com.twitter.sdk.android.tweetcomposer.TweetComposer.Builder(getActivity()).text(pre_text).image(thumbnailUri).show();

		}
		catch(Exception e){

			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "DistrictPollsFragment::twitterShareClicked");
			e.printStackTrace();
		}
	}

	/**
	 * Share button clicked.
	 *
	 * @param poll_sharing the poll_sharing
	 * @param currentPollKey the current poll key
	 */
	public void shareButtonClicked(boolean poll_sharing, Long currentPollKey){

		// Builds one text message and offers it through a chooser. For an own poll "M. " follows
		// the poll key, for other polls ". " does, and then come the download text and the short
		// package URI. So key 42 on an own poll gives the launch text, "42M. ", then that tail.
		try{

			String message_string = null;


			String source_share_text;
			String tail = null;

			if(poll_sharing){

				source_share_text = 
						getString(R.string.sms_share_text_mine)+
						" : ";

				tail = Uri.parse(getString(R.string.votr_launch_intent))+currentPollKey.toString()+"M. "+
						getString(R.string.sms_share_text_download) + " "+
						Uri.parse(getString(R.string.votr_package_short_uri));

			}
			else{

				source_share_text = 
						getString(R.string.sms_share_text_other)+
						" : ";

				tail = Uri.parse(getString(R.string.votr_launch_intent))+currentPollKey.toString()+". "+
						getString(R.string.sms_share_text_download) + " "+
						Uri.parse(getString(R.string.votr_package_short_uri));
			}

			message_string = source_share_text+tail;

			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
			sendIntent.putExtra(Intent.EXTRA_TEXT, message_string);
			sendIntent.setType("text/plain");

			// sendIntent2 is a bare text/plain send used only to list the apps that accept it; the
			// message itself is never put on it.
			PackageManager pm = getActivity().getPackageManager();
			Intent sendIntent2 = new Intent(Intent.ACTION_SEND);         
			sendIntent2.setType("text/plain");

			Intent openInChooser = Intent.createChooser(sendIntent, getString(R.string.share_intent_header));        

			List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent2, 0);
			List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();        
			for (int i = 0; i < resInfo.size(); i++) {
				// Extract the label, append it, and repackage it in a LabeledIntent
				ResolveInfo ri = resInfo.get(i);
				String packageName = ri.activityInfo.packageName;
				// Email packages are matched first and set as sendIntent's package, and when
				// several match, the last one wins. Each other listed package becomes its own
				// labeled send intent in the chooser's initial list. The subject is added only for
				// packages matching android.gm or outlook.
				if (packageName.contains("android.email")||packageName.contains("gmail")) {
					sendIntent.setPackage(packageName);
				}

				else if (packageName.contains("mms") || packageName.contains("plus") || packageName.contains("linkedin")
						|| packageName.contains("outlook") || packageName.contains("gmail") ||packageName.contains("sms")
						|| packageName.contains("android.gm")|| packageName.contains("whatsapp")|| packageName.contains("android.talk")
						|| packageName.contains("apps.messaging") || packageName.contains("bbm") ) {

					Intent intent = new Intent();
					intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("text/plain");

					if (packageName.contains("android.gm") || packageName.contains("outlook")) {

						intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
						intent.putExtra(Intent.EXTRA_TEXT, message_string);
					}else{

						intent.putExtra(Intent.EXTRA_TEXT, message_string);
					}



					intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
				}
			}   
			// The labeled intents are shown ahead of the chooser's regular targets, and the
			// chooser result returns under request 1003.
			LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[intentList.size()] );

			openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
			startActivityForResult(openInChooser, 1003);

		}
		catch(Exception e){

			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "DistrictPollsFragment::shareButtonClicked");
			e.printStackTrace();
		}

	}

	/**
	 * Share to Instagram.
	 *
	 * @param poll_sharing the poll_sharing
	 * @param thumbnailImageValid the thumbnail  valid
	 * @param thumbnailUri the thumbnail Uri
	 * @param thisPoll the current poll
	 */
	public void shareToInstagram(boolean poll_sharing, boolean thumbnailImageValid, Uri thumbnailUri, Poll thisPoll){


		// If the app's launch intent exists, a JPEG send of the thumbnail is aimed at its package
		// with a caption; otherwise the store page opens in a new task. The caption names the
		// poster, or "A user" when the nickname is null. The exception is the user's own poll with
		// no valid thumbnail, which gets the default text.
		try{

			final PackageManager pm = getActivity().getPackageManager();
			Intent intent = pm.getLaunchIntentForPackage("com.instagram.android");
			if (intent != null) {

				// The application exists on the device

				Intent share = new Intent();
				share.setAction(Intent.ACTION_SEND);
				share.setPackage("com.instagram.android");
				share.putExtra(Intent.EXTRA_STREAM, thumbnailUri);
				share.setType("image/jpeg");

				String description = null;

				if(!poll_sharing || thumbnailImageValid){

					if(thisPoll.getUserNickname() == null){
						description = "A user "+ getActivity().getString(R.string.pinterest_share_text_other);

					}
					else{

						description = thisPoll.getUserNickname() + " "+getActivity().getString(R.string.pinterest_share_text_other);
					}

				}
				else{

					//Default message
					description = getActivity().getString(R.string.pinterest_share_text_mine);
				}

				share.putExtra(Intent.EXTRA_TEXT, description);

				startActivity(share);
			}
			else{

				// The application does not exist, open Play store.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setData(Uri.parse("market://details?id=com.instagram.android"));

				startActivity(i);

			}

		}
		catch(Exception e){

			e.printStackTrace();
		}
	}

	/**
	 * Matches by key with a linear scan. A held vote with a null key never matches, and a vote
	 * whose own key is null matches nothing, so onPollsLoaded adds it.
	 */
	private boolean containsVote(List<Submission> votes, Submission vote){
		for(Submission held : votes){
			if(held.getKey() != null && held.getKey().equals(vote.getKey())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Blocks a second can-vote check while one is running. onItemClick sets it and
	 * onPollAndCanVoteRetrieved clears it.
	 */
	boolean checkingVote = false;
	GetPollAndCanVoteAsyncTask voteCheckTask = null;
	/**
	 * Indeterminate dialog shown during the check. It is dismissed in onPollAndCanVoteRetrieved
	 * and in onDestroy.
	 */
	ProgressDialog checkingDialog = null;

	/**
	 * Opens the answer or the results screen depending on whether the user can vote.
	 *
	 * @param result the poll and the can-vote flag
	 */
	@Override
	public void onPollAndCanVoteRetrieved(Object[] result) {

		// Expects result[0] to be the Poll and result[1] a Boolean. The dialog is dismissed first,
		// so it closes on every outcome.
		checkingDialog.dismiss();

		if(result == null){

			checkingVote = false;

			Toast.makeText(getActivity(), 
					getActivity().getString(R.string.error_could_not_get_poll), 
					Toast.LENGTH_LONG).show();
		}
		else{

			try{
				Poll thisPoll = (Poll)result[0];
				Boolean canVote = (Boolean)result[1];

				// A poll the user can vote on opens AnswerActivity through the activity with
				// request 1000. Otherwise ResultsActivity opens through the fragment with
				// defaultRequestCode. Types 200 to 207 are passed unchanged as PollTypeKey. Any
				// other type shows the upgrade toast and returns, and the finally block still
				// clears checkingVote.
				if(canVote){

					AnswerActivity.setCurrentPoll(thisPoll);

					Intent intent = new Intent(getActivity(), AnswerActivity.class);

					switch(thisPoll.getPollType()){

					case 200:

						intent.putExtra("PollTypeKey", 200);

						break;

					case 201:

						intent.putExtra("PollTypeKey", 201);

						break;

					case 202:

						intent.putExtra("PollTypeKey", 202);

						break;

					case 203:

						intent.putExtra("PollTypeKey", 203);

						break;

					case 204:

						intent.putExtra("PollTypeKey", 204);

						break;

					case 205:

						intent.putExtra("PollTypeKey", 205);

						break;

					case 206:

						intent.putExtra("PollTypeKey", 206);

						break;

					case 207:

						intent.putExtra("PollTypeKey", 207);

						break;

					default:

						Toast.makeText(getActivity(),
								getActivity().getString(R.string.error_feature_requires_upgrade),
								Toast.LENGTH_SHORT).show();

						return;
					}

					intent.putExtra("notificationIsSource", false);
					getActivity().startActivityForResult(intent, 1000);
				}
				else{

					ResultsActivity.setCurrentPoll(thisPoll);

					Intent intent = new Intent(getActivity(), ResultsActivity.class);

					switch(thisPoll.getPollType()){

					case 200:

						intent.putExtra("PollTypeKey", 200);

						break;

					case 201:

						intent.putExtra("PollTypeKey", 201);

						break;

					case 202:

						intent.putExtra("PollTypeKey", 202);

						break;

					case 203:

						intent.putExtra("PollTypeKey", 203);

						break;

					case 204:

						intent.putExtra("PollTypeKey", 204);

						break;

					case 205:

						intent.putExtra("PollTypeKey", 205);

						break;

					case 206:

						intent.putExtra("PollTypeKey", 206);

						break;

					case 207:

						intent.putExtra("PollTypeKey", 207);

						break;

					default:

						Toast.makeText(getActivity(),
								getActivity().getString(R.string.error_feature_requires_upgrade),
								Toast.LENGTH_SHORT).show();

						return;
					}

					startActivityForResult(intent, defaultRequestCode);

				}
			}
			catch(Exception e){

				e.printStackTrace();

				com.crashlytics.android.Crashlytics.logException(e);
				com.crashlytics.android.Crashlytics.setString("current_action", "DistrictPollsFragment::onPollAndCanVoteRetrieved");

			}
			finally{

				// Cleared once a result was delivered. A null result clears it above.
				checkingVote = false;
			}
		}
	}

	/**
	 * Stores the retrieved page of polls and votes and refreshes the list.
	 *
	 * @param result the poll list and the submission list
	 * @param requestingPoll the requesting poll
	 * @param isAppending whether more polls may follow
	 */
	@SuppressWarnings({ "unchecked" })
	@Override
	public void onPollsLoaded(Object[] result, int requestingPoll, boolean isAppending) {

		// Handles one page. hasMore takes isAppending, which gates the next paging calls. Votes
		// are merged first, then the polls, and the finally block redraws from CurrentUser
		// whatever the outcome. The cache write mode and the poll merge follow the appending field
		// set in loadPolls, not the isAppending argument.
		try{

			PollList passedPolls;
			SubmissionList passedSubmissions;
			List<Poll> polls = null;
			hasMore = isAppending;
			emptyText.setVisibility(View.INVISIBLE);
			emptyImage.setVisibility(View.INVISIBLE);

			passedPolls = (PollList)result[0];
			passedSubmissions = (SubmissionList)result[1];

			VotrCacheHelper pollCache = new VotrCacheHelper(getActivity());

			if((passedSubmissions != null) && (passedSubmissions.getItems() != null)){

				List<Submission> newVotes = passedSubmissions.getItems();
				// New votes not already held are added to the in-memory list first, so the cache
				// step below can write the full list.
				List<Submission> myVotes = CurrentUser.getInstance().getMyVotes();
				for(Submission newVote : newVotes){
					if(!containsVote(myVotes, newVote)){
						myVotes.add(newVote);
					}
				}
				//Insert or append to the cached votes
				if(cacheEnabled){

					try{

						// A fresh load overwrites the cached votes with the whole in-memory list.
						// A page being appended adds only this page's votes, including any already
						// held. Cache errors are logged and do not stop the poll update.
						if(!appending){
							pollCache.setCachedVotes(CurrentUser.getInstance().getMyVotes());
						}
						else{
							pollCache.appendCachedVotes(newVotes);
						}
					}
					catch(Exception e){


						Log.d("DistrictPollsFragment", "Inserting retrieved votes to cache failed.");
						e.printStackTrace();
					}

				}

			}

			if(passedPolls != null){

				Log.d("DistrictPollsFragment", "Retrieved polls: "+passedPolls.getItems().size());

				// An empty page returns; only an empty first page shows the empty view and
				// empties the cached polls. The finally block still runs, clears
				// the flags and redraws from the cached polls.
				if(passedPolls.getItems().isEmpty()){
					if(!appending) emptyImage.setVisibility(View.VISIBLE);
					if(!appending) emptyText.setVisibility(View.VISIBLE);
					if(!appending) CurrentUser.getInstance().setCachedPolls(passedPolls.getItems());
					return;
				}

				// An appended page is added in place to the cached list; for example, 10 cached
				// polls plus a page of 10 gives 20. A fresh load replaces the cached list with
				// this page alone.
				if(appending){

					polls = CurrentUser.getInstance().getCachedPolls();
					polls.addAll(passedPolls.getItems());
				}
				else{

					polls = null;
				}

				if(polls == null){

					CurrentUser.getInstance().setCachedPolls(passedPolls.getItems());
				}
				else{

					CurrentUser.getInstance().setCachedPolls(polls);

				}
				

			}
			else{
				
				// A null poll list empties the cache and shows the empty view, even when a page
				// was being appended.
				CurrentUser.getInstance().setCachedPolls((List<Poll>) null);

				emptyImage.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception e){

			e.printStackTrace();

			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "DistrictPollsFragment::onNewestPollsAndVotesRetrieved");

		}
		finally{

			// Clearing loading and appending here lets the next loadPolls start a task. The redraw
			// uses the cached lists even when an exception cut the update short.
			loading = false;
			appending = false;

			adapter.refresh(CurrentUser.getInstance().getCachedPolls(),
					CurrentUser.getInstance().getMyVotes(),
					CurrentUser.getInstance().getBookmarkedPolls(getActivity()));

			if(loadMoreProgress!=null&&loadMoreButton!=null){

				loadMoreProgress.setVisibility(View.INVISIBLE);

				loadMoreButton.setVisibility(View.VISIBLE);
				loadMoreButton.setEnabled(true);

			}

			progress.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * Replaces the cached copy of a poll that was updated.
	 *
	 * @param updatedPoll the updated poll
	 */
	@Override
	public void onPollLoaded(Poll updatedPoll) {
		// Replaces the matching cached poll in place, found by key. For example, an updated poll
		// whose key sits at index 3 replaces index 3 and sets pollUpdated. A poll that is not in
		// the cache leaves pollUpdated false, so refreshAfterVote does not redraw.
		pollUpdated = false;
		Log.d("DistrictPollsFragment", "Updated poll: "+updatedPoll.getKey().toString());

		int cached = -1;

		for(Poll thisPoll: CurrentUser.getInstance().getCachedPolls()){

			if(thisPoll.getKey().equals(updatedPoll.getKey())){

				// indexOf searches again with equals, so the index is that of the first element
				// equal to the matched poll.
				cached = CurrentUser.getInstance().getCachedPolls().indexOf(thisPoll);
				break;
			}
		}

		if(cached != -1){

			CurrentUser.getInstance().getCachedPolls().set(cached, updatedPoll);
			pollUpdated = true;
		}

		refreshAfterVote();
	}

	/**
	 * If Play services report a user-recoverable error, the error dialog shows with request 1 and
	 * nothing is shared. On success, or on an error that is not recoverable, the share intent is
	 * built. The deep link id is the poll key between two string parts, followed by the nickname
	 * without spaces. The result returns under request 111002, which onActivityResult handles in
	 * its default case.
	 */
	public void gplusShareClicked(boolean poll_sharing, Poll currentPoll){

		try{

			int status = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

			if (status != 0 && com.google.android.gms.common.GooglePlayServicesUtil.isUserRecoverableError(status)) {
				com.google.android.gms.common.GooglePlayServicesUtil.showErrorDialogFragment(status, getActivity(), 1);
			}
			else{

				Log.d("DistrictPollsFragment", "Play Services Version: "+4323000);

				String pollID = currentPoll.getKey().toString();
				Uri ctaUri = Uri.parse(getActivity().getString(R.string.gplus_share_content_url));
				String deep_link_id = 
						getActivity().getString(R.string.gplus_share_deeplink_id_substring_1)+
						pollID+
						getActivity().getString(R.string.gplus_share_deeplink_id_substring_2)+
						currentPoll.getUserNickname().replace(" ", "");

				String text_content;

				if(poll_sharing){

					text_content = 
							getActivity().getString(R.string.gplus_share_text_mine)+
							"\n\n"+
							currentPoll.getQuestion()+
							" "+
							getActivity().getString(R.string.gplus_share_text_other_substring_2);
				}
				else{

					text_content = 
							currentPoll.getUserNickname()+
							" "+
							getActivity().getString(R.string.gplus_share_text_other_substring_1)+
							"\n\n"+
							currentPoll.getQuestion()+
							"\n\n"+
							getActivity().getString(R.string.gplus_share_text_other_substring_2);
				}

				Intent shareIntent = new com.google.android.gms.plus.PlusShare.Builder(getActivity())
				.setText((CharSequence) text_content)
				.setType("text/plain")
				.setContentUrl(ctaUri)
				.setContentDeepLinkId(deep_link_id)
				.getIntent();

				startActivityForResult(shareIntent, 111002);

			}
		}
		catch(Exception e){

			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "DistrictPollsFragment::gplusShareClicked");
			e.printStackTrace();
		}
	}

	/**
	 * Refused with a toast while a page is loading. For a non-null poll, the poll is stored and a
	 * yes/no dialog is shown whose buttons both call onClick(DialogInterface, int); only yes
	 * deletes.
	 */
	public void deleteButtonClicked(Poll currentPoll) {


		try{

			if(!loading && !appending){

				if(currentPoll != null){

					pendingDeletePoll = currentPoll;
					new AlertDialog.Builder(getActivity())
					.setMessage(getActivity().getString(R.string.delete_poll_are_you_sure))
					.setPositiveButton(
							getActivity().getString(R.string.yes), 
							this)
							.setNegativeButton(
									getActivity().getString(R.string.no),
									this)
									.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_action_error))
									.show();

				}
			}
			else{

				Toast.makeText(getActivity(),
						getActivity().getString(R.string.still_loading),
						Toast.LENGTH_SHORT).show();

			}
		}
		catch(Exception e){

			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "DistrictPollsFragment::deleteButtonClicked");
			e.printStackTrace();
		}
	}

	/**
	 * Saves the poll's key, question, poster and post time, with the current time in milliseconds
	 * as the bookmark time, then redraws so the adapter rereads the bookmarks. A null poll throws
	 * inside the try and ends in the error toast, like any cache failure.
	 */
	public void insertBookmark(Poll thisPoll){

		try{

			if(thisPoll == null){
				throw new NullPointerException("DistrictPollsFragment::Cannot bookmark null poll");

			}

			VotrCacheHelper pollCache = new VotrCacheHelper(getActivity());
			BookmarkedPoll bookmarkedPoll = new BookmarkedPoll();

			bookmarkedPoll.setPollKey(thisPoll.getKey());
			bookmarkedPoll.setPollQuestion(thisPoll.getQuestion());
			bookmarkedPoll.setPosterDisplayName(thisPoll.getUserNickname());
			bookmarkedPoll.setPosterEmail(thisPoll.getUserEmail());
			bookmarkedPoll.setPostedTimestamp(thisPoll.getTimestamp());
			bookmarkedPoll.setBookmarkedTimestamp(System.currentTimeMillis());

			pollCache.insertBookmarkedPoll(bookmarkedPoll);

			adapter.refresh(CurrentUser.getInstance().getCachedPolls(),
					CurrentUser.getInstance().getMyVotes(),
					CurrentUser.getInstance().getBookmarkedPolls(getActivity()));

			Toast.makeText(getActivity(),
					getActivity().getString(R.string.bookmark_success),
					Toast.LENGTH_LONG).show();

		}
		catch(Exception e){

			e.printStackTrace();

			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "DistrictPollsFragment::insertBookmark");

			Toast.makeText(getActivity(), 
					getActivity().getString(R.string.error_cannot_bookmark_poll), 
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Removes the bookmark by poll key and redraws from the reread bookmark list. A null poll or
	 * any failure shows the error toast.
	 */
	public void deleteBookmark(Poll bookmarkedPoll){

		try{

			if(bookmarkedPoll == null){
				throw new NullPointerException("DistrictPollsFragment::Cannot delete poll with null reference,");
			}

			VotrCacheHelper pollCache = new VotrCacheHelper(getActivity());


			pollCache.deleteBookmark(bookmarkedPoll.getKey());

			adapter.refresh(CurrentUser.getInstance().getCachedPolls(),
					CurrentUser.getInstance().getMyVotes(),
					CurrentUser.getInstance().getBookmarkedPolls(getActivity()));

		}
		catch(Exception e){

			e.printStackTrace();

			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "DistrictPollsFragment::deleteBookmark");

			Toast.makeText(getActivity(), 
					getActivity().getString(R.string.error_cannot_delete_bookmark), 
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * After a delete the list reloads from page 0; doItNow true makes it run even while hasMore is
	 * set.
	 */
	@Override
	public void onPollDeleted(Poll deletedPoll) {

		try{
			loadPolls(false, true);

		}
		catch(Exception e){

			e.printStackTrace();

			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "DistrictPollsFragment::onPollDeleted");

		}

	}

	/**
	 * Every result is first passed to the active Facebook session and to uiHelper, whatever the
	 * request code, and then handled by the switch below.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Session.getActiveSession().onActivityResult(this.getActivity(), requestCode,
				resultCode, data);

		uiHelper.onActivityResult(requestCode, resultCode, data, new DistrictPollsFacebookCallback(this));
		
		
		switch (requestCode) {

		case 1000:	
			/**
			 * Returned from a finished AnswerActivity
			 */
			if (resultCode == Activity.RESULT_OK) {                     

				Log.d("DistrictPollsFragment", "Returned from Answer activity with ok result");

				if(data!=null){

					// Bundle.getLong returns 0 for a missing key and the value is boxed, so both
					// keys are non-null after any OK result with data, and onResume will fetch
					// them.
					this.pendingPollKey = data.getExtras().getLong("PollKey");
					this.pendingSubmissionKey = data.getExtras().getLong("SubmissionKey");
					this.returnedFromAnswer = true;
				}
			}
			else if (resultCode == Activity.RESULT_CANCELED) { 

				Log.d("DistrictPollsFragment", "Returned from Answer activity with Cancel result");
				// Also set on cancel, when the keys stay as they were. onResume then starts fetch
				// tasks only if both keys are non-null, and otherwise runs its regular reload.
				this.returnedFromAnswer = true;    
			}
			else if(resultCode == 999002){

				// A result code of 999002 from request 1000 only shows the vote-not-submitted
				// toast and leaves returnedFromAnswer unset, so onResume reloads normally.
				Toast.makeText(this.getActivity(),
						this.getActivity().getString(R.string.error_vote_not_submitted),
						Toast.LENGTH_SHORT).show();
			}

			break;

		// Request 1003 is the share chooser started by shareButtonClicked.
		case 1003:	

			this.shareReturned = true;
			break;

		// Request 1004 is the one reportPoll starts with.
		case 1004:

			this.bookmarkReturned = true;
			break;

		case 1012:

			Log.d("DistrictPollsFragment", "Returning from add followers");

			break;
			
		// Request 1002 only logs, and on cancel it sets cancelledFromResults.
		case 1002:	

			/**
			 * Returned from a finished ResultsActivity
			 */
			if (resultCode == Activity.RESULT_OK) {                     

				Log.d("DistrictPollsFragment", "Returned from Result activity with OK result");
			}
			else if (resultCode == Activity.RESULT_CANCELED) { 

				Log.d("DistrictPollsFragment", "Returned from Result activity with Cancel result");
				this.cancelledFromResults = true;        
			}

			break;

		default:

			break;
		}
	}

	/**
	 * Dialog callback for the delete confirmation. Only the positive button starts DeletePollTask
	 * on pendingDeletePoll, with this fragment as the task's callback.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

		switch (which) {

		case DialogInterface.BUTTON_POSITIVE:

			try{


				deleteTask = new DeletePollTask();
				deleteTask.callback = this;
				deleteTask.execute(pendingDeletePoll);


			}
			catch(Exception e){

				e.printStackTrace();

				com.crashlytics.android.Crashlytics.logException(e);
				com.crashlytics.android.Crashlytics.setString("current_action", "DistrictPollsFragment::onClick::Delete Post Dialog");

			}

			break;

		default:

			break;
		}

	}

	/**
	 * One listener serves the header and footer buttons, which are told apart by view id.
	 */
	@Override
	public void onClick(View v) {


		switch (v.getId()) {

		case R.id.district_polls_menu_show:

			if(menuEntriesLayout.getVisibility() == View.GONE){

				menuEntriesLayout.setVisibility(View.VISIBLE);
			}
			else{
				menuEntriesLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.district_polls_invite:

	        // The invite and members screens read the district from static fields, so those fields
	        // are set before each activity starts.
	        DistrictInviteActivity.district = currentDistrict;

	        Intent manage_followers_intent = new Intent(getActivity(), DistrictInviteActivity.class);
	        
	        getActivity().startActivity(manage_followers_intent);
			break;
		case R.id.district_polls_subscribe:

			Log.d("DistrictPollsFragment", "Subscribe clicked");
			requestSubscribe();
			break;

		case R.id.district_polls_unsubscribe:

			Log.d("DistrictPollsFragment", "unsubscribe clicked");
			requestUnsubscribe();
			break;

		case R.id.district_polls_show_members:

			DistrictMembersFragment.district = currentDistrict;

			Intent intent = new Intent(getActivity(), DistrictMembersActivity.class);

			getActivity().startActivity(intent);

			break;
		case R.id.load_more_view_load_more:

			// The footer button loads the next page only when no fetch is running and hasMore is
			// false. pageIndex rises before the call, and the button stays hidden and disabled
			// behind its progress until onPollsLoaded restores it.
			if(loadMoreProgress!=null&&loadMoreButton!=null){

				if(!loading && !hasMore){

					this.pageIndex = this.pageIndex + 1;

					loadMoreProgress.setVisibility(View.VISIBLE);
					loadMoreButton.setEnabled(false);
					loadMoreButton.setVisibility(View.INVISIBLE);
					loadPolls(true, false);
				}
			}
			break;
		default:

			break;
		}

	}

	/**
	 * uiHelper is created here, before any other lifecycle method forwards to it, and it takes no
	 * session callback.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		uiHelper = new UiLifecycleHelper(getActivity(), null);
	    uiHelper.onCreate(savedInstanceState);
	}


	/**
	 * Binds every view before setFonts and setValues run, because both use them. The adapter
	 * starts from CurrentUser's current cached polls, votes and bookmarks, and the list is filled
	 * when onResume loads.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.fragment_district_polls, container, false);

		emptyText = (TextView) rootView.findViewById(R.id.district_polls_nothing_to_display);
		emptyText.setVisibility(View.INVISIBLE);

		emptyImage = (ImageView) rootView.findViewById(R.id.district_polls_nothing_to_diplay_pic);
		emptyImage.setVisibility(View.INVISIBLE);

		menuShowButton = (ImageButton) rootView.findViewById(R.id.district_polls_menu_show);
		menuShowButton.setOnClickListener(this);
		menuEntriesLayout = (LinearLayout)rootView.findViewById(R.id.district_polls_menu_entries_layout);
		
		membershipLayout = (RelativeLayout) rootView.findViewById(R.id.district_polls_membership_layout);
		subscribeProgress = (ProgressBar) rootView.findViewById(R.id.district_polls_subscribe_progress);
		subscribeButton = (ImageButton)rootView.findViewById(R.id.district_polls_subscribe);
		subscribeButton.setOnClickListener(this);
		unsubscribeButton = (ImageButton)rootView.findViewById(R.id.district_polls_unsubscribe);
		unsubscribeButton.setOnClickListener(this);
		inviteButton = (ImageButton)rootView.findViewById(R.id.district_polls_invite);
		inviteButton.setOnClickListener(this);
		showMembersButton = (ImageButton)rootView.findViewById(R.id.district_polls_show_members);
		showMembersButton.setOnClickListener(this);
		
		districtImage = (ImageView) rootView.findViewById(R.id.district_polls_district_image);
		customDistrictImageButton = (ImageButton) rootView.findViewById(R.id.district_polls_custom_district_image);
		districtName = (TextView) rootView.findViewById(R.id.district_polls_district_name);
		districtDesc = (TextView) rootView.findViewById(R.id.district_polls_district_desc);
		pollCountText = (TextView) rootView.findViewById(R.id.district_polls_district_poll_count);
		memberCountText = (TextView) rootView.findViewById(R.id.district_polls_district_member_count);
		

		progress = (ProgressBar) rootView.findViewById(R.id.district_polls_progress);

		swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.district_polls_swipe_container);
		swipeContainer.setOnRefreshListener(this);
		swipeContainer.setColorScheme(
				R.color.green_theme_votr_green_dark,
				R.color.green_theme_votr_green_medium, 
				R.color.green_theme_votr_green_light, 
				R.color.white);

		pollsList =	(ListView) rootView.findViewById(R.id.district_polls_entries_list);

		loadMoreView = (RelativeLayout)inflater.inflate(R.layout.load_more_view, pollsList, false);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.load_more_view_load_more);
		loadMoreButton.setOnClickListener(this);
		// Stays disabled until the first page arrives. The finally block of
		// onPollsLoaded enables it.
		loadMoreButton.setEnabled(false);
		loadMoreProgress = (ProgressBar) loadMoreView.findViewById(R.id.load_more_view_progress);
		loadMoreProgress.setVisibility(View.INVISIBLE);
		// The footer is added before setAdapter because older ListView versions accept footers
		// only before an adapter is set. It is added with no data item, so onItemClick receives
		// null for it.
		pollsList.addFooterView(loadMoreView);


		adapter = new DistrictPollsListAdapter(
				getActivity(), 
				CurrentUser.getInstance().getCachedPolls(), 
				CurrentUser.getInstance().getMyVotes(), 
				CurrentUser.getInstance().getBookmarkedPolls(getActivity()));
		pollsList.setAdapter(adapter);
		pollsList.setOnItemClickListener(this);
		pollsList.setOnScrollListener(this);

		setFonts();
		setValues();
		return rootView;
	}

	/**
	 * The check dialog is dismissed here so that it is not left attached to a finished activity.
	 */
	@Override
	public void onDestroy() {
			super.onDestroy();
		    uiHelper.onDestroy();
		    if(checkingDialog != null) checkingDialog.dismiss();
	}
	

	/**
	 * A tap resolves to the adapter item; the footer yields null and is ignored. Both static
	 * current polls are set before any screen opens.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		try{

			Object humanObj = pollsList.getItemAtPosition(arg2);

			if(humanObj != null){

				if(humanObj instanceof Poll){

					AnswerActivity.setCurrentPoll((Poll)humanObj);
					ResultsActivity.setCurrentPoll((Poll)humanObj);
					Boolean no_timing_issue = true;

					final Poll DATA = (Poll)humanObj;

					if(pendingPollKey != null){

						if(DATA.getKey().equals(pendingPollKey)||(DATA.getKey() == pendingPollKey)){

							no_timing_issue = false;
						}
					}

					// A poll known to CurrentUser opens directly, by key as text with
					// notificationIsSource true. AnswerActivity opens through the activity with
					// request 1000 when the user can vote; otherwise ResultsActivity opens with
					// defaultRequestCode. An unknown poll starts one server check, shown under a
					// cancellable progress dialog.
					if(CurrentUser.getInstance().pollExists(DATA.getKey())){

						if(CurrentUser.getInstance().canVoteOnPollId(DATA.getKey())){

							final String poll_id = DATA.getKey().toString();
							final Intent intent_messageload = new Intent(getActivity(), AnswerActivity.class);
							intent_messageload.putExtra("notificationIsSource", true);
							intent_messageload.putExtra("messageLoad", poll_id);
							getActivity().startActivityForResult(
									intent_messageload,
									1000);

						}
						else{

							final String poll_id = DATA.getKey().toString();
							final Intent intent_messageload = new Intent(getActivity(), ResultsActivity.class);
							intent_messageload.putExtra("notificationIsSource", true);
							intent_messageload.putExtra("messageLoad", poll_id);
							startActivityForResult(
									intent_messageload,
									defaultRequestCode);



						}
					}
					else if(!this.checkingVote){

						this.checkingVote = true;

						voteCheckTask = new GetPollAndCanVoteAsyncTask();
						voteCheckTask.listener = this;
						voteCheckTask.execute(DATA.getKey());

						checkingDialog = new ProgressDialog(getActivity());
						checkingDialog.setMessage(getActivity().getString(R.string.checking_for_vote));
						checkingDialog.setIndeterminate(true);
						checkingDialog.setOnCancelListener(new DistrictPollsCancelListener(this));
						checkingDialog.show();
						
					}
				}
			}
		}
		catch(IllegalArgumentException e){

			// Only IllegalArgumentException is caught here; other exceptions propagate to the
			// caller.
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "DistrictPollsFragment::onItemClick");


		}

	}

	/**
	 * Leaving the screen empties the shared cached polls and resets hasMore, so the regular branch
	 * of onResume starts over from page 0.
	 */
	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
		
		Log.d("DistrictPollsFragment", "Paused");
		hasMore = false;
		CurrentUser.getInstance().clearCachedPolls();

	}
	
	/**
	 * Two paths. After an answer screen has returned both keys, only that poll and vote are
	 * fetched, and the callbacks redraw once both are in. Otherwise the list reloads from page 0
	 * and membership is checked again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();

		if(returnedFromAnswer && pendingPollKey!=null && pendingSubmissionKey!=null){
			
			if(pendingPollKey!=null && pendingSubmissionKey!=null){
				//Get the poll we just answered to refresh the poll in the cache
				pollTask = new GetPollByIdAsyncTask(pendingPollKey);
				pollTask.listener = this;
				pollTask.execute();
				
				//Get the vote we just submitted to add it to the cache
				submissionTask = new SubmissionByKeyTask(pendingSubmissionKey);
				submissionTask.listener = this;
				submissionTask.execute();
			
				// Cleared here when the two fetches start. Without both keys the regular reload
				// below clears it.
				returnedFromAnswer = false;
			}
		}
		else{

			returnedFromAnswer = false;
			loadPolls(false, true);
			fetchMembershipStatus();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	     uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem , int visibleItemCount, int totalItemCount) {
	}

	/**
	 * When scrolling stops with the last visible row within three of the end, the next page loads
	 * as it does from the footer button. For 20 rows, 19 polls plus the footer, last positions 17
	 * to 19 trigger it. loading and hasMore must both be false.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if(ListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState){

			if(view.getLastVisiblePosition() >= view.getCount() - 1 - 2) {


				if(!loading){

					if(!hasMore){

						this.pageIndex = this.pageIndex + 1;
						loadMoreProgress.setVisibility(View.VISIBLE);
						loadMoreButton.setEnabled(false);
						loadMoreButton.setVisibility(View.INVISIBLE);
						loadPolls(true, false);
					}

				}
			}
		}
	}

	/**
	 * Cancels a pending or running page fetch and clears loading and appending, so the next
	 * loadPolls can start a task after a restart. Any exception here is ignored.
	 */
	@Override
	public void onStop() {

		super.onStop();

		try{
			if((fetchTask != null) && 
					(fetchTask.getStatus() == AsyncTask.Status.RUNNING || 
					fetchTask.getStatus() == AsyncTask.Status.PENDING)){

				fetchTask.cancel(true);
				loading = false;
				appending = false;
			}

		}
		catch(Exception e){

		}

	}
}
