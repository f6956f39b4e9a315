/*
 * Callbacks for host activity events (lifecycle steps plus exit, back press and activity results)
 * for components that need them.
 */
package com.zalbefen.sdk.core;

import android.content.Intent;

public abstract interface IActivityListener
{
  public abstract void onDestroy();

  public abstract void onPause();

  public abstract void onResume();

  public abstract void onNewIntent(Intent intent);

  public abstract void onStop();

  public abstract void onRestart();

  public abstract void onExit();

  public abstract void onBackPressed();

  public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
