/*
 * Home tab fragment that inflates its layout and wires two image buttons to open ActivityBuyTacket
 * and ActivityAboutAs. The buttons are looked up through the host activity rather than through the
 * fragment's own view. That is why they are wired in onActivityCreated, after this fragment's view
 * has joined the activity's hierarchy.
 */
package com.veltalor.e7langapp.activity.main.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.about_as.ActivityAboutAs;
import com.veltalor.e7langapp.activity.buy_ticket.ActivityBuyTacket;
import com.veltalor.e7langapp.activity.main.MainActivity;

public class CustomizedFragment extends Fragment {

    private MainActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than MainActivity.
        this.activity = (MainActivity)context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With no parent, the inflated root keeps no layout parameters, so full-size ones are set
        // explicitly to make it fill its container.
        View view = inflater.inflate(R.layout.fra_main_customized, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findViewById on the activity searches its whole view hierarchy, so both ids must already
        // be present there when this runs.
        ImageView buyTicketBtn = (ImageView) getActivity().findViewById(R.id.to_buy_ticket);
        buyTicketBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CustomizedFragment.this.getContext(),
                        ActivityBuyTacket.class);
                CustomizedFragment.this.startActivity(intent);
            }
        });

        ImageView toAboutAs = (ImageView) getActivity().findViewById(R.id.toAboutAs);
        toAboutAs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CustomizedFragment.this.getContext(),
                        ActivityAboutAs.class);
                CustomizedFragment.this.startActivity(intent);
            }
        });
    }
}
