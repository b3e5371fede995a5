package com.pribevel.ui.activities;

import android.os.Bundle;
import android.util.Log;

import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.PermissionsManager;
import com.pribevel.sdk.services.location.LocationService;

/**
 * Base for screens that need location. On creation it registers for permission requests and checks
 * that the location service is running. It registers again on each resume.
 */
public abstract class LocationAwareActivity extends BaseActivity {
  protected boolean waitingForLocation = false;

  private final LocationService.PermissionsRequestObserver permissionsRequestObserver = new LocationService.PermissionsRequestObserver() {
      @Override
      public void onPermissionsRequired(PermissionsManager permissionsRequest) {
        handlePermissionsRequest(permissionsRequest);
      }
    };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!isExecutable()) {
      return;
    }

    TAO.getInstance().register(permissionsRequestObserver);

    handleCurrentLocation();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Only one observer is kept, and a screen opened on top replaces it, so the screen in front
    // takes it back.
    TAO.getInstance().register(permissionsRequestObserver);
  }

  /**
   * Returns true only when the location service is already started. Otherwise it sets
   * waitingForLocation and requests permission with no callback.
   */
  protected boolean handleCurrentLocation() {
    Log.d(getClass().getSimpleName(), "current location: " + TAO.getInstance().getCurrentLocation());
    if (!TAO.getInstance().isLocationServiceStarted()) {
      waitingForLocation = true;
      ensureLocationPermissionsGrant(null);
      return false;
    }

    return true;
  }

}
