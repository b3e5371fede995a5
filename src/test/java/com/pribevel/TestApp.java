package com.pribevel;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

/**
 * Robolectric makes this in place of App (its Test&lt;Application&gt; rule). It does the host's part
 * that Robolectric leaves out: like Android, it creates the content providers that the manifest
 * declares (Picasso's among them) before the application starts.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers) {
                ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
                provider.attachInfo(this, info);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
