package com.zenvirio.app.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvirio.R;

/**
 * This fragment is used to display picture options to answer a picture poll.
 *
 */
public class AnswerPollPictureOptionsFragment extends Fragment {

    private View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_answer_picture_poll_pictures, container, false);
        return rootView;
    }
}
