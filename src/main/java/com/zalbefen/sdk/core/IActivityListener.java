package com.zalbefen.sdk.core;

import android.content.Intent;

/**
 * Activity lifecycle callbacks forwarded to components.
 */
public abstract interface IActivityListener
{
  public abstract void onDestroy();

  public abstract void onPause();

  public abstract void onResume();

  public abstract void onNewIntent(Intent paramIntent);

  public abstract void onStop();

  public abstract void onRestart();

  public abstract void onExit();

  public abstract void onBackPressed();

  public abstract void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent);
}
