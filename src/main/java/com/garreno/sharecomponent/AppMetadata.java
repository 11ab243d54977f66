/*
 * Each getInstance call builds a new object that reads the bundle once from the package manager,
 * with no caching between calls.
 */
package com.garreno.sharecomponent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The application's manifest meta-data; getValue gives the string under a key, or null.
 */
public final class AppMetadata
{
  private Bundle metaData;

  private AppMetadata(Context context)
  {
    try
    {
      this.metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
    }
    catch (PackageManager.NameNotFoundException exception)
    {
      exception.printStackTrace();
    }
  }

  public static AppMetadata getInstance(Context context)
  {
    return new AppMetadata(context);
  }

  public final String getValue(String key)
  {
    // A null bundle, from the caught NameNotFoundException or an app without meta-data, gives null
    // for every key.
    return this.metaData == null ? null : this.metaData.getString(key);
  }
}
