/*
 * Builds and shows the app's modal dialogs on a Context held since construction. These cover
 * follow and invite results, hints, follow recommendations, a version download prompt, delete
 * confirmations, anonymous-vote warnings, a follow chooser and a generic message. Every show
 * method follows one sequence: request window features, set the layout, look up views, fill text,
 * apply fonts from a lazily created shared TypefaceProvider, hand listener objects this presenter
 * and the dialog, then show and set the left icon. Some dialogs first read keys from the
 * "VOTR_SHARED_PREFS" preferences, and two are also limited by static flags in AppConstants. Any
 * exception inside a show method is printed and sent to Crashlytics, and no dialog appears.
 */
package com.zenvirio.app;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirio.R;
import com.zenvirio.VotrApplication;
import com.zenvirio.model.CurrentUser;

import java.util.Observable;
import java.util.Random;

/**
 * Extends java.util.Observable, so the listener objects built in the show methods, which each
 * receive this presenter, have an Observable to work with. Observers must be added through
 * addObserver before a dialog button fires, or a notification reaches nobody.
 */
public class DialogPresenter extends Observable {
    
    /**
     * Null until the first show method that needs fonts creates it, then reused by every later
     * dialog from this presenter. That first call's context is the one it is built from; in
     * showDistrictInvite that is the method's parameter rather than the field.
     */
    private TypefaceProvider typefaceProvider;
    /**
     * Filled once in the constructor from R.array.votr_hints_text; showHints picks one entry at
     * random by index, so the array must hold at least one string for a hint to appear.
     */
    private String[] hintsText = null;
    public final String tag = "DialogPresenter";
    /**
     * Used to build dialogs, read strings and drawables, and open the shared preferences;
     * showDistrictInvite is the one method that builds its dialog on its own Context parameter
     * instead.
     */
    Context context;
    
    /**
     * These four hold the last value read from the matching preference key and are overwritten on
     * every read; like the three flags below they are package-private, so classes in this package
     * can reach them.
     */
    boolean showHints = false;
    boolean showFollowRecommendations = false;
    boolean showAddFollowsInstructions = false;
    boolean showFollowResults = false;
    boolean hintsChecked = false;
    boolean followRecommendationsChecked = false;
    boolean resultsChecked = false;
    
    /**
     * A null context is routed into the catch by the explicit throw, and the application context
     * from VotrApplication is used instead. The hint array is read after the try, outside it, so
     * if that fallback also yields null the constructor itself throws a NullPointerException and
     * no presenter exists.
     */
    public DialogPresenter(Context context) {
        try {
            if (context != null) {
                this.context = context;
            } else {
                throw new NullPointerException();
            }
        } catch (Exception e) {
            this.context = VotrApplication.getContext();
        }
        
        //get string arrays
        hintsText = this.context.getResources().getStringArray(R.array.votr_hints_text);
        
    }
    
    /** Opened for the dialog button listeners, which mark the change before notifying. */
    @Override
    public synchronized void setChanged() {
        // java.util.Observable only delivers notifyObservers after the changed flag is set, and
        // setChanged is protected there; widening it to public lets objects that are not
        // subclasses, such as the dialog listeners, set the flag.
        super.setChanged();
    }
    
    /**
     * Classifies the current user's relationship count: 1 when there are at least five, 0 when the
     * list is null or smaller, and -1 when reading it throws. For example, 4 relationships give 0
     * and 5 give 1. It is static, so no presenter is needed to call it.
     */
    public static int getRelationshipState() {
        int result = 0;
        
        try {
            if (CurrentUser.getInstance().getRelationships() != null
                    && CurrentUser.getInstance().getRelationships().size() >= 5) {
                result = 1;
            } else {
                result = 0;
            }
        } catch (Exception e) {
            result = -1;
        }
        
        return result;
    }

    /**
     * Reports how many votes a district invite drew, on the same add/remove results layout as
     * showFollowResults but with the startup checkbox removed and FollowResults listeners on the
     * three buttons.
     */
    public void showDistrictInviteResults(int votes) {
        // this dialog shows the results of Inviting followers to District
        
        try {
            // set up dialog
        	final Dialog res_dialog = new Dialog(context);
        	// Android requires requestWindowFeature to run before setContentView and throws if a
        	// feature is requested after content is set, so these two lines must stay above the
        	// layout call; FLAG_DIM_BEHIND darkens the screen behind the dialog.
        	res_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	res_dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        	res_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        	res_dialog.setContentView(R.layout.add_remove_results_dialog);
        
        	// get dialog graphic elements
        	TextView relationship_title = (TextView) res_dialog.findViewById(R.id.add_remove_results_dialog_title);
        	TextView results_text = (TextView) res_dialog.findViewById(R.id.add_remove_results_dialog_content_text);
        	ImageButton close_btn = (ImageButton) res_dialog.findViewById(R.id.add_remove_results_dialog_close);
       		CheckBox show_on_startup = (CheckBox) res_dialog.findViewById(R.id.add_remove_results_dialog_show_on_startup);
       		// GONE drops the checkbox from the layout entirely, unlike INVISIBLE in the two-button
       		// dialogs, which keeps the space it takes.
       		show_on_startup.setVisibility(View.GONE);
       		Button yes_btn = (Button) res_dialog.findViewById(R.id.add_remove_results_dialog_yes_button);
       		Button no_btn = (Button) res_dialog.findViewById(R.id.add_remove_results_dialog_no_button);
       		
       		// set text for dialog
       		StringBuilder sb = new StringBuilder();
       		// The parts are joined with single spaces added here, so votes = 3 gives
       		// "<substring_1> 3 <substring_2>"; zero or negative counts are printed as they are,
       		// and resource strings are used untrimmed.
       		String temp_str = context.getString(R.string.district_invite_results_dialog_content_text_substring_1);
       		sb.append(temp_str);
       		sb.append(" ");
       		sb.append(votes);
       		sb.append(" ");
       		sb.append(context.getString(R.string.district_invite_results_dialog_content_text_substring_2));
       		results_text.setText(sb.toString());
       		
       		// add fonts to dialog
            if (typefaceProvider == null) {
                typefaceProvider = new TypefaceProvider(context);
            }
        	relationship_title.setTypeface(typefaceProvider.getTitleTypeface());
        	results_text.setTypeface(typefaceProvider.getBodyTypeface());
        	// The hidden checkbox still receives its typeface, so the font steps are the same
        	// whatever the checkbox's visibility.
        	show_on_startup.setTypeface(typefaceProvider.getBodyTypeface());
        	yes_btn.setTypeface(typefaceProvider.getBodyTypeface());
        	no_btn.setTypeface(typefaceProvider.getBodyTypeface());

        	// Each listener is handed this presenter and the dialog it belongs to; that pair is
        	// all the state it receives from here.
        	close_btn.setOnClickListener(new FollowResultsCloseListener(this, res_dialog));
        	yes_btn.setOnClickListener(new FollowResultsYesListener(this, res_dialog));
        	no_btn.setOnClickListener(new FollowResultsNoListener(this, res_dialog));
        
        	res_dialog.show();
        	// The left icon is set after show(); it relies on FEATURE_LEFT_ICON having been
        	// requested before setContentView above.
        	res_dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.votr_checkmark_small);
        	
        } catch (Exception e) {
        	// Any failure while building or showing the dialog ends here: the stack trace is
        	// printed, the exception and a current_action key go to Crashlytics, and the method
        	// returns normally, so callers are not told that nothing was shown.
        	e.printStackTrace();
        	com.crashlytics.android.Crashlytics.logException(e);
        	com.crashlytics.android.Crashlytics.setString("current_action", "DialogPresenter::showFollowResults");
        }
    	
    }
    
    /**
     * Summarises a batch of follow changes on the add/remove results layout. Three cases choose
     * the message: both counts positive, only adds positive, and everything else. The startup
     * checkbox stays visible here and gets its own check listener.
     */
    public void showFollowResults(int adds, int removes) {

        try {
            // set up dialog
        	final Dialog res_dialog = new Dialog(context);
        	res_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	res_dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        	res_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        	// Same layout as showDistrictInviteResults, so both methods depend on the same view
        	// ids.
        	res_dialog.setContentView(R.layout.add_remove_results_dialog);
        
        	// get dialog graphic elements
        	TextView relationship_title = (TextView) res_dialog.findViewById(R.id.add_remove_results_dialog_title);
        	TextView results_text = (TextView) res_dialog.findViewById(R.id.add_remove_results_dialog_content_text);
        	ImageButton close_btn = (ImageButton) res_dialog.findViewById(R.id.add_remove_results_dialog_close);
       		CheckBox show_on_startup = (CheckBox) res_dialog.findViewById(R.id.add_remove_results_dialog_show_on_startup);
       		Button yes_btn = (Button) res_dialog.findViewById(R.id.add_remove_results_dialog_yes_button);
       		Button no_btn = (Button) res_dialog.findViewById(R.id.add_remove_results_dialog_no_button);
       		
       		// set text for dialog
       		StringBuilder sb = new StringBuilder();
       		
        	// Example: adds = 3 and removes = 2 give "<content> 3 <follows> <and> 2 <unfollows>",
        	// while adds = 3 and removes = 0 give "<content> 3 <follows>". The removes count is
        	// only checked in this first test.
        	if (adds > 0 && removes > 0) {
        		String temp_str = context.getString(R.string.add_remove_results_dialog_content_text);
        		sb.append(temp_str);
        		sb.append(" ");
        		sb.append(adds);
        		sb.append(" ");
        		sb.append(context.getString(R.string.add_remove_results_dialog_follows_only_text));
        		sb.append(" ");
        		sb.append(context.getString(R.string.and));
        		sb.append(" ");
        		sb.append(removes);
        		sb.append(" ");
        		sb.append(context.getString(R.string.add_remove_results_dialog_unfollows_only_text));
        		
        	} else if (adds > 0) {
        		String temp_str = context.getString(R.string.add_remove_results_dialog_content_text);
        		sb.append(temp_str);
        		sb.append(" ");
        		sb.append(adds);
        		sb.append(" ");
        		sb.append(context.getString(R.string.add_remove_results_dialog_follows_only_text));
        		
        	} else {
        		String temp_str = context.getString(R.string.add_remove_results_dialog_content_text);
        		sb.append(temp_str);
        		sb.append(" ");
        		sb.append(removes);
        		sb.append(" ");
        		sb.append(context.getString(R.string.add_remove_results_dialog_unfollows_only_text));
        		
        	}
        	
        	// Every branch starts with the same content string, so the text always begins with it
        	// followed by a count.
        	results_text.setText(sb.toString());	// add text from above
        	
        	// add fonts to dialog
            if (typefaceProvider == null) {
                typefaceProvider = new TypefaceProvider(context);
            }
        	relationship_title.setTypeface(typefaceProvider.getTitleTypeface());
        	results_text.setTypeface(typefaceProvider.getBodyTypeface());
        	show_on_startup.setTypeface(typefaceProvider.getBodyTypeface());
        	yes_btn.setTypeface(typefaceProvider.getBodyTypeface());
        	no_btn.setTypeface(typefaceProvider.getBodyTypeface());
        	
        	// The checkbox gets a check-change listener holding this presenter, separate from the
        	// three button listeners, which also hold the dialog.
        	show_on_startup.setOnCheckedChangeListener(new AddRemoveResultsCheckListener(this));
        	close_btn.setOnClickListener(new AddRemoveResultsCloseListener(this, res_dialog));
        	yes_btn.setOnClickListener(new AddRemoveResultsYesListener(this, res_dialog));
            // The no button is wired to FollowResultsSaveListener, while close and yes use
            // AddRemoveResults listeners.
            no_btn.setOnClickListener(new FollowResultsSaveListener(this, res_dialog));
        	
        	res_dialog.show();
        	res_dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.votr_checkmark_small);
        	
        } catch (Exception e) {
        	e.printStackTrace();
        	com.crashlytics.android.Crashlytics.logException(e);
        	com.crashlytics.android.Crashlytics.setString("current_action", "DialogPresenter::showFollowResults");
        }
    	
    }
    
    /**
     * Builds the dialog on the context passed in, not the presenter's field, and if the shared
     * TypefaceProvider does not exist yet it is created from this parameter too. The image, title,
     * body and both button labels all come from resources, with nothing supplied by the caller.
     */
    public void showDistrictInvite(Context context) {
        
        try {
            // set up dialog
            final Dialog invite_dialog = new Dialog(context);
            invite_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            invite_dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
            invite_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            invite_dialog.setContentView(R.layout.two_button_dialog);

            // get dialog graphic elements
            ImageView dialog_image = (ImageView) invite_dialog.findViewById(R.id.two_button_dialog_content_image);
            TextView mail_title = (TextView) invite_dialog.findViewById(R.id.two_button_dialog_title);
            TextView mail_text = (TextView) invite_dialog.findViewById(R.id.two_button_dialog_content_text);
            ImageButton close_btn = (ImageButton) invite_dialog.findViewById(R.id.two_button_dialog_close);
            CheckBox startup_check = (CheckBox) invite_dialog.findViewById(R.id.two_button_dialog_show_on_startup);
            Button yes_btn = (Button) invite_dialog.findViewById(R.id.two_button_dialog_yes_button);
            Button no_btn = (Button) invite_dialog.findViewById(R.id.two_button_dialog_no_button);

            // add content to dialog
            dialog_image.setImageDrawable(context.getResources().getDrawable(R.drawable.smiley_votr));
            mail_title.setText(context.getString(R.string.district_invite_dialog_title));
            mail_text.setText(context.getString(R.string.district_invite_dialog_content_text));
            yes_btn.setText(context.getString(R.string.district_invite_dialog_yes_button));
            no_btn.setText(context.getString(R.string.district_invite_dialog_no_button));
            // INVISIBLE hides the checkbox but keeps the space it takes in the two-button layout;
            // it still gets a typeface below.
            startup_check.setVisibility(View.INVISIBLE);

            // add fonts to dialog
            if (typefaceProvider == null) {
                typefaceProvider = new TypefaceProvider(context);
            }

            mail_title.setTypeface(typefaceProvider.getTitleTypeface());
            mail_text.setTypeface(typefaceProvider.getBodyTypeface());
            startup_check.setTypeface(typefaceProvider.getBodyTypeface());
            yes_btn.setTypeface(typefaceProvider.getBodyTypeface());
            no_btn.setTypeface(typefaceProvider.getBodyTypeface());

            // add listeners for dialog
            close_btn.setOnClickListener(new DistrictInviteCloseListener(this, invite_dialog));
            yes_btn.setOnClickListener(new DistrictInviteYesListener(this, invite_dialog));
            no_btn.setOnClickListener(new DistrictInviteNoListener(this, invite_dialog));
            
            invite_dialog.show();
            invite_dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.votr_checkmark_small);
            
        } catch (Exception e) {
            e.printStackTrace();
            
            com.crashlytics.android.Crashlytics.logException(e);
            com.crashlytics.android.Crashlytics.setString("current_action", "DialogPresenter::showDistrictInvite");
        }
    }

    /**
     * Asks whether to download a newer version, on the two-button layout with resource labels for
     * both buttons.
     */
    public void showDownloadVersion(String version) {
        
        try {
            // set up dialog
            final Dialog update_dialog = new Dialog(context);
            update_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            update_dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
            update_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            update_dialog.setContentView(R.layout.two_button_dialog);

            // get dialog graphic elements
            ImageView dialog_image = (ImageView) update_dialog.findViewById(R.id.two_button_dialog_content_image);
            TextView mail_title = (TextView) update_dialog.findViewById(R.id.two_button_dialog_title);
            TextView mail_text = (TextView) update_dialog.findViewById(R.id.two_button_dialog_content_text);
            ImageButton close_btn = (ImageButton) update_dialog.findViewById(R.id.two_button_dialog_close);
            CheckBox startup_check = (CheckBox) update_dialog.findViewById(R.id.two_button_dialog_show_on_startup);
            Button yes_btn = (Button) update_dialog.findViewById(R.id.two_button_dialog_yes_button);
            Button no_btn = (Button) update_dialog.findViewById(R.id.two_button_dialog_no_button);

            // add content to dialog
            dialog_image.setImageDrawable(context.getResources().getDrawable(R.drawable.smiley_votr));
            mail_title.setText(context.getString(R.string.download_new_version_dialog_title));
            // The message is "<content text> <version>?", so a version string "X" gives "<content
            // text> X?". A null version is appended by StringBuilder as the four letters "null".
            StringBuilder sb = new StringBuilder();
            sb.append(context.getString(R.string.download_new_version_dialog_content_text));
            sb.append(" ");
            sb.append(version);
            sb.append("?");
            mail_text.setText(sb.toString());
            yes_btn.setText(context.getString(R.string.download_new_version_yes_button));
            no_btn.setText(context.getString(R.string.download_new_version_no_button));
            startup_check.setVisibility(View.INVISIBLE);

            // add fonts to dialog
            if (typefaceProvider == null) {
                typefaceProvider = new TypefaceProvider(context);
            }

            mail_title.setTypeface(typefaceProvider.getTitleTypeface());
            mail_text.setTypeface(typefaceProvider.getBodyTypeface());
            startup_check.setTypeface(typefaceProvider.getBodyTypeface());
            yes_btn.setTypeface(typefaceProvider.getBodyTypeface());
            no_btn.setTypeface(typefaceProvider.getBodyTypeface());

            // add listeners for dialog
            close_btn.setOnClickListener(new DownloadVersionCloseListener(this, update_dialog));
            yes_btn.setOnClickListener(new DownloadVersionYesListener(this, update_dialog));
            no_btn.setOnClickListener(new DownloadVersionNoListener(this, update_dialog));
            
            update_dialog.show();
            update_dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.votr_checkmark_small);
        } catch (Exception e) {
            e.printStackTrace();
            
            com.crashlytics.android.Crashlytics.logException(e);
            com.crashlytics.android.Crashlytics.setString("current_action", "DialogPresenter::showFollowChooser");
        }
    }

    /**
     * Shows a title and body supplied by the caller on the hints layout, with its startup checkbox
     * removed. Only the close button gets a click listener, so closing is the one way out offered
     * by this code.
     */
    public void showGeneric(String title_text, String content_text) {
        try {
            // set up dialog
            final Dialog generic_dialog = new Dialog(context);
            generic_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            generic_dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
            generic_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            generic_dialog.setContentView(R.layout.votr_hints_dialog);
            
            // get dialog graphic elements
            TextView hints_title = (TextView) generic_dialog.findViewById(R.id.votr_hints_dialog_title);
            TextView hints_text = (TextView) generic_dialog.findViewById(R.id.votr_hints_dialog_hint_text);
            ImageButton close_btn = (ImageButton) generic_dialog.findViewById(R.id.votr_hints_dialog_close);
            CheckBox startup_check = (CheckBox) generic_dialog.findViewById(R.id.votr_hints_dialog_show_on_startup);
            
            // set content
            startup_check.setVisibility(View.GONE);
            
            // Caller strings are used verbatim, with no resource lookup or formatting.
            hints_title.setText(title_text);
            hints_text.setText(content_text);
            
            // add fonts to dialog
            if (typefaceProvider == null) {
                typefaceProvider = new TypefaceProvider(context);
            }
            
            hints_title.setTypeface(typefaceProvider.getTitleTypeface());
            hints_text.setTypeface(typefaceProvider.getBodyTypeface());
            startup_check.setTypeface(typefaceProvider.getBodyTypeface());
            
            startup_check.setOnCheckedChangeListener(new InviteResultsCheckListener(this));
            close_btn.setOnClickListener(new DismissDialogListener(this, generic_dialog));
            
            generic_dialog.show();
            generic_dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.votr_checkmark_small);
        } catch (Exception e) {
            e.printStackTrace();
            
            com.crashlytics.android.Crashlytics.logException(e);
            com.crashlytics.android.Crashlytics.setString("current_action", "DialogPresenter::showGeneric");
        }
    }

    /**
     * Shows one random hint from hintsText, but only while AppConstants.hintsShown is false and
     * when the "ShowHints" preference is true or missing.
     */
    public void showHints() {
        // this dialog displays a random hint
        try {
            // This gate allows the hint dialog to be attempted at most once while
            // AppConstants.hintsShown stays true. The flag is flipped before anything else
            // runs, so a failure later in this block still counts as the one attempt.
            if (!AppConstants.hintsShown) {
                AppConstants.hintsShown = true;
                // MODE_PRIVATE opens the app-private preferences file; every preference read in
                // this class uses this same file name.
                SharedPreferences hints_prefs =
                    context.getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE);
                
                if (hints_prefs != null) {
                    // A missing "ShowHints" key counts as true, so hints appear until something
                    // stores false under that key.
                    showHints = hints_prefs.getBoolean("ShowHints", true);
                } else {
                    // Throwing sends the null-preferences case to the catch, where it is logged to
                    // Crashlytics like any other failure.
                    throw new NullPointerException("Could not get shared preferences.");
                }
                
                if (showHints) {
                    // set up dialog
                    final Dialog hints_dialog = new Dialog(context);
                    hints_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    hints_dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                    hints_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    hints_dialog.setContentView(R.layout.votr_hints_dialog);
                    
                    // get dialog graphic elements
                    TextView hints_title = (TextView) hints_dialog.findViewById(R.id.votr_hints_dialog_title);
                    TextView hints_text = (TextView) hints_dialog.findViewById(R.id.votr_hints_dialog_hint_text);
                    ImageButton close_btn = (ImageButton) hints_dialog.findViewById(R.id.votr_hints_dialog_close);
                    CheckBox startup_check = (CheckBox) hints_dialog.findViewById(R.id.votr_hints_dialog_show_on_startup);
                    
                    // randomize hints:
                    int minNum = 0;
                    // Random.nextInt(n) returns 0 to n-1, so with 5 hints maxNum is 4, nextInt(5)
                    // yields 0 to 4, and every result indexes a hint. An empty array makes
                    // nextInt(0) throw IllegalArgumentException, which the catch logs, and no
                    // dialog appears.
                    int maxNum = hintsText.length - 1;
                    Random rand = new Random();
                    // With minNum = 0 this reduces to rand.nextInt(hintsText.length).
                    int result = rand.nextInt(maxNum - minNum + 1) + minNum;
                    if (result < minNum || result > (hintsText.length - 1)) {
                        result = 0;
                    }
                    
                    // add dialog copy:
                    hints_text.setText(hintsText[result]);
                    
                    // add fonts to dialog
                    if (typefaceProvider == null) {
                        typefaceProvider = new TypefaceProvider(context);
                    }
                    
                    hints_title.setTypeface(typefaceProvider.getTitleTypeface());
                    hints_text.setTypeface(typefaceProvider.getBodyTypeface());
                    startup_check.setTypeface(typefaceProvider.getBodyTypeface());
                    
                    // The checkbox listener gets this presenter; the close listener gets the
                    // presenter and the dialog.
                    startup_check.setOnCheckedChangeListener(new TextHintCheckListener(this));
                    close_btn.setOnClickListener(new TextHintCloseListener(this, hints_dialog));
                    
                    hints_dialog.show();
                    hints_dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.votr_checkmark_small);
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            
            com.crashlytics.android.Crashlytics.logException(e);
            com.crashlytics.android.Crashlytics.setString("current_action", "DialogPresenter::showHints");
        }
    }

    /**
     * Suggests follows, at most once while AppConstants.followRecommendationsShown stays true and
     * only when "ShowFollowRecommendations" is true or missing. The dialog has a startup checkbox
     * plus close, yes and no buttons, each with its own listener.
     */
    public void showFollowRecommendations() {
        // suggests some follows
        try {
            // Same once-only gate as showHints, keyed on followRecommendationsShown. It is set
            // to true before the preference is read, so later calls do nothing even if this one
            // threw or the preference was off.
            if (!AppConstants.followRecommendationsShown) {
                AppConstants.followRecommendationsShown = true;
                SharedPreferences hints_prefs =
                    context.getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE);
                
                if (hints_prefs != null) {
                    // Defaults to true when the key has never been written, as with the hints
                    // preference.
                    showFollowRecommendations = hints_prefs.getBoolean("ShowFollowRecommendations", true);
                } else {
                    throw new NullPointerException("Could not get shared preferences.");
                }
                
                if (showFollowRecommendations) {
                    // set up dialog
                    final Dialog rec_dialog = new Dialog(context);
                    rec_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    rec_dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                    rec_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    rec_dialog.setContentView(R.layout.follow_recommendations_dialog);
                    
                    // get dialog graphic elements
                    TextView rec_title = (TextView) rec_dialog.findViewById(R.id.follow_recommendations_dialog_title);
                    TextView rec_text = (TextView) rec_dialog.findViewById(R.id.follow_recommendations_dialog_content_text);
                    ImageButton close_btn = (ImageButton) rec_dialog.findViewById(R.id.follow_recommendations_dialog_close);
                    CheckBox startup_check = (CheckBox) rec_dialog.findViewById(R.id.follow_recommendations_dialog_show_on_startup);
                    Button yes_btn = (Button) rec_dialog.findViewById(R.id.follow_recommendations_dialog_yes_button);
                    Button no_btn = (Button) rec_dialog.findViewById(R.id.follow_recommendations_dialog_no_button);
                    
                    // add content to dialog
                    rec_text.setText(context.getString(R.string.follow_recommendations_dialog_content_text));
                    
                    // add fonts to dialog
                    if (typefaceProvider == null) {
                        typefaceProvider = new TypefaceProvider(context);
                    }
                    
                    rec_title.setTypeface(typefaceProvider.getTitleTypeface());
                    rec_text.setTypeface(typefaceProvider.getBodyTypeface());
                    startup_check.setTypeface(typefaceProvider.getBodyTypeface());
                    yes_btn.setTypeface(typefaceProvider.getBodyTypeface());
                    no_btn.setTypeface(typefaceProvider.getBodyTypeface());
                    
                    // All four listeners receive this presenter; the three button listeners also
                    // receive the dialog.
                    startup_check.setOnCheckedChangeListener(new FollowRecommendationsCheckListener(this));
                    close_btn.setOnClickListener(new FollowRecommendationsCloseListener(this, rec_dialog));
                    yes_btn.setOnClickListener(new FollowRecommendationsYesListener(this, rec_dialog));
                    no_btn.setOnClickListener(new FollowRecommendationsNoListener(this, rec_dialog));
                    
                    rec_dialog.show();
                    rec_dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.votr_checkmark_small);
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            
            com.crashlytics.android.Crashlytics.logException(e);
            com.crashlytics.android.Crashlytics.setString("current_action", "DialogPresenter::showFollowRecommendations");
        }
    }

    /**
     * Reads "ShowFollowResults" from preferences, treating a missing key as true, stores the value
     * in the field and returns it. If anything throws, the field becomes false and false is
     * returned.
     */
    public boolean getShowFollowResults() {
        try {
            SharedPreferences follow_results_prefs =
                context.getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE);
            
            if (follow_results_prefs != null) {
            	showFollowResults = follow_results_prefs.getBoolean("ShowFollowResults", true);
            } else {
                throw new NullPointerException("Could not get shared preferences.");
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            
            // Unlike the show methods, this failure is only printed and not sent to Crashlytics;
            // the false result is the caller's only sign of it.
            showFollowResults = false;
        }
        
        return showFollowResults;
    }
    
    /**
     * Confirms profile deletion with the title, body and button labels defined in
     * delete_account_dialog, since no setText call changes them here. The yes button gets
     * ObserverNotifyListener, and close and no get DismissButtonListener and CancelButtonListener,
     * each holding this presenter and the dialog.
     */
    public void showDeleteProfile() {
        // asks the user to confirm deleting the profile
        try {
            // set up dialog
            final Dialog del_dialog = new Dialog(context);
            del_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            del_dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
            del_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            del_dialog.setContentView(R.layout.delete_account_dialog);
            
            // get dialog graphic elements
            TextView del_title = (TextView) del_dialog.findViewById(R.id.delete_profile_dialog_title);
            TextView del_text = (TextView) del_dialog.findViewById(R.id.delete_profile_dialog_content_text);
            ImageButton close_btn = (ImageButton) del_dialog.findViewById(R.id.delete_profile_dialog_close);
            Button yes_btn = (Button) del_dialog.findViewById(R.id.delete_profile_dialog_yes_button);
            Button no_btn = (Button) del_dialog.findViewById(R.id.delete_profile_dialog_no_button);
            
            // add fonts to dialog
            if (typefaceProvider == null) {
                typefaceProvider = new TypefaceProvider(context);
            }
            
            del_title.setTypeface(typefaceProvider.getTitleTypeface());
            del_text.setTypeface(typefaceProvider.getBodyTypeface());
            yes_btn.setTypeface(typefaceProvider.getBodyTypeface());
            no_btn.setTypeface(typefaceProvider.getBodyTypeface());
            
            close_btn.setOnClickListener(new DismissButtonListener(this, del_dialog));
            yes_btn.setOnClickListener(new ObserverNotifyListener(this, del_dialog));
            no_btn.setOnClickListener(new CancelButtonListener(this, del_dialog));
            
            del_dialog.show();
            del_dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.votr_checkmark_small);
            
        } catch (Exception e) {
            e.printStackTrace();
            
            com.crashlytics.android.Crashlytics.logException(e);
            com.crashlytics.android.Crashlytics.setString("current_action", "DialogPresenter::showDeleteProfile");
        }
    }
    
    /**
     * Shows add-follow instructions whenever "ShowAddFollowsInstructions" is true or missing.
     * Unlike showHints there is no AppConstants gate, so every call reads the preference again and
     * can show the dialog again.
     */
    public void showAddFollowsInstructions() {
        // describes how to add users
        try {
            SharedPreferences addusers_prefs =
                context.getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE);
            
            if (addusers_prefs != null) {
            	// Read fresh on each call, so a false stored between calls takes effect the next
            	// time.
            	showAddFollowsInstructions = addusers_prefs.getBoolean("ShowAddFollowsInstructions", true);
            } else {
                throw new NullPointerException("Could not get shared preferences.");
            }
            
            // When the preference is false the method returns without showing anything or logging.
            if (showAddFollowsInstructions) {
                // set up dialog
                final Dialog addusers_dialog = new Dialog(context);
                addusers_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                addusers_dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                addusers_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                addusers_dialog.setContentView(R.layout.add_users_instructions_dialog);
                
                // get dialog graphic elements
                TextView addusers_title = (TextView) addusers_dialog.findViewById(R.id.add_user_instructions_dialog_title);
                TextView addusers_text = (TextView) addusers_dialog.findViewById(R.id.add_user_instructions_dialog_text);
                ImageButton close_btn = (ImageButton) addusers_dialog.findViewById(R.id.add_user_instructions_dialog_close);
                CheckBox startup_check = (CheckBox) addusers_dialog.findViewById(R.id.add_user_instructions_dialog_show_on_startup);
                
                // add content to dialog
                addusers_text.setText(context.getString(R.string.add_user_instructions_dialog_content));
                
                // add fonts to dialog
                if (typefaceProvider == null) {
                    typefaceProvider = new TypefaceProvider(context);
                }
                
                addusers_title.setTypeface(typefaceProvider.getTitleTypeface());
                addusers_text.setTypeface(typefaceProvider.getBodyTypeface());
                startup_check.setTypeface(typefaceProvider.getBodyTypeface());
                
                startup_check.setOnCheckedChangeListener(new AddFollowsCheckListener(this));
                // Close is the only button handled here, wired to
                // AddFollowsInstructionsSaveListener with the dialog; the checkbox gets
                // AddFollowsCheckListener above.
                close_btn.setOnClickListener(new AddFollowsInstructionsSaveListener(this, addusers_dialog));
                
                addusers_dialog.show();
                addusers_dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.votr_checkmark_small);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            
            com.crashlytics.android.Crashlytics.logException(e);
            com.crashlytics.android.Crashlytics.setString("current_action", "DialogPresenter::showAddFollowersInstructions");
        }
    }

    /**
     * Warns about voting anonymously, on the two-button layout with the startup checkbox removed
     * and AnonymousWarning listeners on close, yes and no.
     */
    public void showAnonymousVoteWarning() {
        // this dialog describes what it means when your vote is anonymous on a poll or vote
        try {
            // set up dialog
            final Dialog anon_dialog = new Dialog(context);
            anon_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            anon_dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
            anon_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            anon_dialog.setContentView(R.layout.two_button_dialog);
            
            // get dialog graphic elements
            TextView none_title = (TextView) anon_dialog.findViewById(R.id.two_button_dialog_title);
            TextView none_text = (TextView) anon_dialog.findViewById(R.id.two_button_dialog_content_text);
            ImageButton close_btn = (ImageButton) anon_dialog.findViewById(R.id.two_button_dialog_close);
            CheckBox startup_check = (CheckBox) anon_dialog.findViewById(R.id.two_button_dialog_show_on_startup);
            Button yes_btn = (Button) anon_dialog.findViewById(R.id.two_button_dialog_yes_button);
            Button no_btn = (Button) anon_dialog.findViewById(R.id.two_button_dialog_no_button);
            
            // add content to dialog
            none_title.setText(context.getString(R.string.anonymous_warning_dialog_title));
            // The content text is set twice; the later setText below replaces this poll string, so
            // the dialog shows anonymous_warning_dialog_content_text.
            none_text.setText(context.getString(R.string.anonymous_poll_warning_dialog_content_text));
            yes_btn.setText(context.getString(R.string.anonymous_warning_dialog_yes_button));
            no_btn.setText(context.getString(R.string.anonymous_warning_dialog_no_button));
            none_text.setText(context.getString(R.string.anonymous_warning_dialog_content_text));
            startup_check.setVisibility(View.GONE);
            
            // add fonts to dialog
            if (typefaceProvider == null) {
                typefaceProvider = new TypefaceProvider(context);
            }
            
            none_title.setTypeface(typefaceProvider.getTitleTypeface());
            none_text.setTypeface(typefaceProvider.getBodyTypeface());
            startup_check.setTypeface(typefaceProvider.getBodyTypeface());
            yes_btn.setTypeface(typefaceProvider.getBodyTypeface());
            no_btn.setTypeface(typefaceProvider.getBodyTypeface());
            
            // add listeners for dialog
            close_btn.setOnClickListener(new AnonymousWarningSaveListener(this, anon_dialog));
            yes_btn.setOnClickListener(new AnonymousWarningConfirmListener(this, anon_dialog));
            no_btn.setOnClickListener(new AnonymousWarningDismissListener(this, anon_dialog));
            
            anon_dialog.show();
            anon_dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.votr_checkmark_small);
        } catch (Exception e) {
            e.printStackTrace();
            
            com.crashlytics.android.Crashlytics.logException(e);
            com.crashlytics.android.Crashlytics.setString("current_action", "DialogPresenter::showAnonymousVoteWarning");
        }
    }
    
    /**
     * Same layout, labels and wiring pattern as showAnonymousVoteWarning, but the body stays the
     * poll-specific string and the listeners are the AnonymousPollWarning classes.
     */
    public void showAnonymousPollWarning() {
        // this popup describes what it means when your vote is anonymous on a poll or vote
        try {
            // set up dialog
            final Dialog anon_poll_dialog = new Dialog(context);
            anon_poll_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            anon_poll_dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
            anon_poll_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            anon_poll_dialog.setContentView(R.layout.two_button_dialog);
            
            // get dialog graphic elements
            TextView none_title = (TextView) anon_poll_dialog.findViewById(R.id.two_button_dialog_title);
            TextView none_text = (TextView) anon_poll_dialog.findViewById(R.id.two_button_dialog_content_text);
            ImageButton close_btn = (ImageButton) anon_poll_dialog.findViewById(R.id.two_button_dialog_close);
            CheckBox startup_check = (CheckBox) anon_poll_dialog.findViewById(R.id.two_button_dialog_show_on_startup);
            Button yes_btn = (Button) anon_poll_dialog.findViewById(R.id.two_button_dialog_yes_button);
            Button no_btn = (Button) anon_poll_dialog.findViewById(R.id.two_button_dialog_no_button);
            
            // add content to dialog
            none_title.setText(context.getString(R.string.anonymous_warning_dialog_title));
            // Set once here, so the poll-specific text is what this dialog shows.
            none_text.setText(context.getString(R.string.anonymous_poll_warning_dialog_content_text));
            yes_btn.setText(context.getString(R.string.anonymous_warning_dialog_yes_button));
            no_btn.setText(context.getString(R.string.anonymous_warning_dialog_no_button));
            startup_check.setVisibility(View.GONE);
            
            // add fonts to dialog
            if (typefaceProvider == null) {
                typefaceProvider = new TypefaceProvider(context);
            }
            
            none_title.setTypeface(typefaceProvider.getTitleTypeface());
            none_text.setTypeface(typefaceProvider.getBodyTypeface());
            startup_check.setTypeface(typefaceProvider.getBodyTypeface());
            yes_btn.setTypeface(typefaceProvider.getBodyTypeface());
            no_btn.setTypeface(typefaceProvider.getBodyTypeface());
            
            // add listeners for dialog
            close_btn.setOnClickListener(new AnonymousPollWarningSaveListener(this, anon_poll_dialog));
            yes_btn.setOnClickListener(new AnonymousPollWarningConfirmListener(this, anon_poll_dialog));
            no_btn.setOnClickListener(new AnonymousPollWarningDismissListener(this, anon_poll_dialog));
            
            anon_poll_dialog.show();
            anon_poll_dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.votr_checkmark_small);
        } catch (Exception e) {
            e.printStackTrace();
            
            com.crashlytics.android.Crashlytics.logException(e);
            com.crashlytics.android.Crashlytics.setString("current_action", "DialogPresenter::showAnonymousPollWarning");
        }
    }

    /**
     * Offers two ways to follow on the two-button layout: yes is labelled for an existing member
     * and no for a new one, each with a FollowChooser listener, while close uses
     * CloseButtonListener.
     */
    public void showFollowChooser() {
        // lets the user choose between following an existing member and a new one
        try {
            // set up dialog
            final Dialog choose_follow_dialog = new Dialog(context);
            choose_follow_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            choose_follow_dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
            choose_follow_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            choose_follow_dialog.setContentView(R.layout.two_button_dialog);
            
            // get dialog graphic elements
            ImageView dialog_image = (ImageView) choose_follow_dialog.findViewById(R.id.two_button_dialog_content_image);
            TextView mail_title = (TextView) choose_follow_dialog.findViewById(R.id.two_button_dialog_title);
            TextView mail_text = (TextView) choose_follow_dialog.findViewById(R.id.two_button_dialog_content_text);
            ImageButton close_btn = (ImageButton) choose_follow_dialog.findViewById(R.id.two_button_dialog_close);
            CheckBox startup_check = (CheckBox) choose_follow_dialog.findViewById(R.id.two_button_dialog_show_on_startup);
            Button yes_btn = (Button) choose_follow_dialog.findViewById(R.id.two_button_dialog_yes_button);
            Button no_btn = (Button) choose_follow_dialog.findViewById(R.id.two_button_dialog_no_button);
            
            // add content to dialog
            dialog_image.setImageDrawable(context.getResources().getDrawable(R.drawable.smiley_votr));
            mail_title.setText(context.getString(R.string.follow_chooser_dialog_title));
            mail_text.setText(context.getString(R.string.follow_chooser_dialog_content_text));
            yes_btn.setText(context.getString(R.string.follow_chooser_dialog_existing_button));
            no_btn.setText(context.getString(R.string.follow_chooser_dialog_new_button));
            // INVISIBLE keeps the checkbox's space in the layout, as in showDistrictInvite and
            // showDownloadVersion.
            startup_check.setVisibility(View.INVISIBLE);
            
            // add fonts to dialog
            if (typefaceProvider == null) {
                typefaceProvider = new TypefaceProvider(context);
            }
            
            mail_title.setTypeface(typefaceProvider.getTitleTypeface());
            mail_text.setTypeface(typefaceProvider.getBodyTypeface());
            startup_check.setTypeface(typefaceProvider.getBodyTypeface());
            yes_btn.setTypeface(typefaceProvider.getBodyTypeface());
            no_btn.setTypeface(typefaceProvider.getBodyTypeface());
            
            // add listeners for dialog
            close_btn.setOnClickListener(new CloseButtonListener(this, choose_follow_dialog));
            yes_btn.setOnClickListener(new FollowChooserYesListener(this, choose_follow_dialog));
            no_btn.setOnClickListener(new FollowChooserNoListener(this, choose_follow_dialog));
            
            choose_follow_dialog.show();
            choose_follow_dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.votr_checkmark_small);
        } catch (Exception e) {
            e.printStackTrace();
            
            com.crashlytics.android.Crashlytics.logException(e);
            com.crashlytics.android.Crashlytics.setString("current_action", "DialogPresenter::showFollowChooser");
        }
    }

    /**
     * Reuses the delete-profile layout and its view ids for deleting a district, replacing the
     * title, body and both button labels with district strings. Both delete dialogs depend on
     * those ids in delete_account_dialog, so renaming one affects both.
     */
    public void showDeleteDistrict() {
        // asks the user to confirm deleting a district
        try {
        	// set up dialog
            final Dialog del_dialog = new Dialog(context);
            del_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            del_dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
            del_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            del_dialog.setContentView(R.layout.delete_account_dialog);
        	
        	// get dialog graphic elements
        	TextView del_title = (TextView) del_dialog.findViewById(R.id.delete_profile_dialog_title);
        	TextView del_text = (TextView) del_dialog.findViewById(R.id.delete_profile_dialog_content_text);
            ImageButton close_btn = (ImageButton) del_dialog.findViewById(R.id.delete_profile_dialog_close);
       		Button yes_btn = (Button) del_dialog.findViewById(R.id.delete_profile_dialog_yes_button);
       		Button no_btn = (Button) del_dialog.findViewById(R.id.delete_profile_dialog_no_button);
       		
       		// add content to dialog
       		del_title.setText(context.getString(R.string.delete_district_dialog_title));
       		del_text.setText(context.getString(R.string.delete_district_dialog_content_text));
       		yes_btn.setText(context.getString(R.string.delete_district_dialog_yes_button));
       		no_btn.setText(context.getString(R.string.delete_district_dialog_no_button));
       		
       		// add fonts to dialog
            if (typefaceProvider == null) {
                typefaceProvider = new TypefaceProvider(context);
            }
        	
        	del_title.setTypeface(typefaceProvider.getTitleTypeface());
        	del_text.setTypeface(typefaceProvider.getBodyTypeface());
        	yes_btn.setTypeface(typefaceProvider.getBodyTypeface());
        	no_btn.setTypeface(typefaceProvider.getBodyTypeface());
        	
        	// add listeners for dialog
        	close_btn.setOnClickListener(new DeleteDistrictCloseListener(this, del_dialog));
        	yes_btn.setOnClickListener(new DeleteDistrictYesListener(this, del_dialog));
        	no_btn.setOnClickListener(new DeleteDistrictNoListener(this, del_dialog));
        	
        	del_dialog.show();
        	del_dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.votr_checkmark_small);
        } catch (Exception e) {
            // As in the other show methods, failures are printed and logged with a current_action
            // key, and the caller gets no signal that the dialog was not shown.
            e.printStackTrace();
            
            com.crashlytics.android.Crashlytics.logException(e);
            com.crashlytics.android.Crashlytics.setString("current_action", "DialogPresenter::showDeleteDistrict");
        }
    }
    
}
