/*
 * Displays one Poll as an announcement, with its question as the header and its three text options
 * as the detail items. onCreateView inflates the layout, reads the poll from AnnouncementActivity,
 * looks up the five text views and only then applies fonts and values, since both helpers write to
 * those views. Each step catches its own exceptions, prints them and logs them to Crashlytics, so
 * a failure still returns the inflated view.
 */
package com.zenvirio.app.fragments;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirio.R;
import com.zenvirio.app.AnnouncementActivity;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.recruits.model.Poll;

/**
 * Class: AnnouncementFragment.java
 *
 * Shows details pertaining to the selected message/announcement.
 *
 */
public class AnnouncementFragment extends Fragment {

   /**
    * Stays null if getPoll throws; setValues then fails on its first setter, and the catch block
    * leaves every view with its layout text.
    */
   private Poll announcement = null;
   private View rootView = null;

    // views
   private TypefaceProvider fonts = null;
   private TextView headerText = null;
   private TextView detailsHeader = null;
   private TextView detailsItem1 = null;
   private TextView detailsItem2 = null;
   private TextView detailsItem3 = null;

    // helper functions

    /*
     * Sets the typeface of the various textviews using the application's typeface provider.
     */
    private void setFonts() {
        try {
            // The provider is created once and reused if the view is created again.
            if (fonts == null) {
                fonts = new TypefaceProvider(getActivity());
            }
            // Header typeface goes to the two header views, content typeface to the three option
            // items.
            Typeface header = fonts.getHeaderTypeface();
            Typeface content = fonts.getContentTypeface();

            headerText.setTypeface(header);
            detailsHeader.setTypeface(header);
            detailsItem1.setTypeface(content);
            detailsItem2.setTypeface(content);
            detailsItem3.setTypeface(content);

        } catch(Exception ex) {
            ex.printStackTrace();

            com.crashlytics.android.Crashlytics.logException(ex);
            com.crashlytics.android.Crashlytics.setString("current_action", "AnnouncementFragment::setFonts");
        }
    }

    /*
     * Puts the variables associated with the announcement into the various views.
     */
    private void setValues() {
        // One try block covers all setters, so an exception in any setter skips the ones after it.
        try {
            headerText.setText(announcement.getQuestion());
            // The details header comes from a string resource, not from the poll.
            detailsHeader.setText(getActivity().getString(R.string.announcement_details_header_text));
            detailsItem1.setText(announcement.getTextOptionOne());
            detailsItem2.setText(announcement.getTextOptionTwo());
            detailsItem3.setText(announcement.getTextOptionThree());
        } catch(Exception ex) {
            ex.printStackTrace();

            com.crashlytics.android.Crashlytics.logException(ex);
            com.crashlytics.android.Crashlytics.setString("current_action", "AnnouncementFragment::setValues");
        }
    }

    /*
     * Overrides
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // inflate the view
        rootView = inflater.inflate(R.layout.fragment_announcement, container, false);

        // get data
        try {
            // Read again on each onCreateView, so a re-created view shows whichever poll the
            // activity holds at that time.
            announcement = AnnouncementActivity.getPoll();
        } catch (Exception ex) {
            ex.printStackTrace();

            com.crashlytics.android.Crashlytics.logException(ex);
            com.crashlytics.android.Crashlytics.setString("current_action", "AnnouncementFragment::onCreateView");
        }

        // get views
        headerText = (TextView) rootView.findViewById(R.id.announcement_header_text);
        detailsHeader = (TextView) rootView.findViewById(R.id.announcement_details_header);
        detailsItem1 = (TextView) rootView.findViewById(R.id.announcement_details_item_1);
        detailsItem2 = (TextView) rootView.findViewById(R.id.announcement_details_item_2);
        detailsItem3 = (TextView) rootView.findViewById(R.id.announcement_details_item_3);

        // set details
        setFonts();
        setValues();

        return rootView;
    }

    /**
     * Both lifecycle overrides only call super and hold no extra state.
     */
    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onStop() {

        super.onStop();

    }
}
