/*
 * Inflates the payments layout without binding any views, and only guards access. Whenever the
 * fragment resumes or is unhidden while the TAO session is not signed in, it calls handleGuestMode
 * with the loyalty tab. Signed-in users see the layout as inflated.
 */
package com.pribevel.ui.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.home.NavigationFragment;

public class PaymentsFragment extends NavigationFragment {

  public static PaymentsFragment newInstance() {
    return new PaymentsFragment();
  }

  public PaymentsFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_payments, container, false);
    return root;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Sign-in is checked only when the fragment is being shown, not when it is hidden.
    if(!hidden && !TAO.getInstance().isSignedIn())
      handleGuestMode(HomeActivity.Tabs.LOYALTY);
  }

  @Override
  public void onResume() {
    super.onResume();
    if(!TAO.getInstance().isSignedIn())
      handleGuestMode(HomeActivity.Tabs.LOYALTY);
  }
}
