/*
 * Base activity that owns the ANative bridge and forwards lifecycle, configuration, activity
 * results and sign-in callbacks to it. Subclasses supply the NativeConfig through
 * initNativeConfig, which getNativeConfig calls once and caches. The bridge exists only after
 * onCreate, so the forwarding methods rely on it having run.
 */
package com.dorbebex.anative;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrano.helper.ScreenInfo;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.dorbebex.anative.components.GameLib;
import com.dorbebex.anative.components.Store;

public abstract class aNativeActivity extends BaseGameActivity
{
  private ANative an;
  private NativeConfig nConfig;

  public aNativeActivity()
  {
    // games client
    int playGamesClients = 1;

    // initNativeConfig runs here, inside the base constructor, before the subclass's own field
    // initializers, so it cannot rely on them.
    if (getNativeConfig().enablePlayServicesStorage) {
      // saved games storage client
      playGamesClients |= 8;
    }
    
    setRequestedClients(playGamesClients);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    // ScreenInfo and basic screen resize support
    ScreenInfo.init(this);
    
    // init ANative
    this.an = new ANative(this);
    
    getGameHelper().setMaxAutoSignInAttempts(0);
  }

  public View getViewForPopups() {
    return getRootContentView();
  }

  public FrameLayout getRootContentView() {
    return (FrameLayout)findViewById(android.R.id.content);
  }

  abstract protected NativeConfig initNativeConfig();

  public NativeConfig getNativeConfig() {
    if (nConfig == null) {
      nConfig = initNativeConfig();
    }
    
    return nConfig;
  }

  protected void onResume()
  {
    super.onResume();
    // Components resume after the activity has resumed, and below they pause before it does.
    an.onResume();
  }

  protected void onPause()
  {
    an.onPause();
    super.onPause();
  }

  protected void onDestroy()
  {
    an.onDestroy();
    super.onDestroy();
  }

  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    an.onConfigChanged(newConfig);
  }
  
  public void beginUserInitiatedSignIn() {
	    super.beginUserInitiatedSignIn();
	  }
	  
	  public void signOut() {
	    super.signOut();
	  }

	  public GoogleApiClient getApiClient() {
	    return super.getApiClient();
	  }

  protected void onActivityResult(int requestCode, int responseCode, Intent intent)
  {
    super.onActivityResult(requestCode, responseCode, intent);
    
    switch (requestCode) {
    // Player-selection results go to GameLib, creating it if needed.
    case GameLib.RC_SELECT_PLAYERS:
      GameLib g = getGLib();
      g.onActivityResult(requestCode, responseCode, intent);
      break;
    }
    
    // The store sees every result, but only if it was already created; the cache lookup avoids
    // building one just for this.
    Store store = (Store) an.getComponentInCache(ANative.COMP_STORE_LIB);
    if (store != null)
      store.onActivityResult(requestCode, responseCode, intent);
  }

  public void onSignInFailed()
  {
    // Both sign-in callbacks create GameLib if it does not exist yet.
    getGLib().onLoginStatus(false);
  }

  public void onSignInSucceeded()
  {
    getGLib().onLoginStatus(true);
  }

  private GameLib getGLib() {
    return (GameLib)an.getComponent(ANative.COMP_GAME_LIB);
  }
}
