package com.pribevel;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import java.lang.reflect.Field;

import com.squareup.picasso.Picasso;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Robolectric makes this in place of App (its Test&lt;Application&gt; rule). It does the host's part
 * that Robolectric leaves out: like Android, it creates the content providers that the manifest
 * declares (Picasso's among them) before the application starts, gives the device its id, lets
 * Retrofit see Android, so that answers reach the main thread as on a device, and starts with
 * clicks enabled and a new Picasso, as a new process does.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        String vm = System.getProperty("java.vm.name");
        try {
            System.setProperty("java.vm.name", "Dalvik");
            Class.forName("retrofit2.Platform", true, getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        // ButterKnife ignores clicks until the looper re-enables them; a new app starts enabled,
        // and with a Picasso of its own, not one whose queue earlier tests filled.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
            Field picasso = Picasso.class.getDeclaredField("singleton");
            picasso.setAccessible(true);
            picasso.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
