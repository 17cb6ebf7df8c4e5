/*
 * Base activity that applies the theme before super.onCreate runs. It returns whatever
 * DispatchingAndroidInjector was assigned to its public field.
 */
package app.injection.activity;

import android.os.Bundle;

import dagger.android.DispatchingAndroidInjector;

import androidx.appcompat.app.AppCompatActivity;

import app.callback.ThemeUtils;
import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;

/**
 * Activity基类
 */
public abstract class DaggerActivity extends AppCompatActivity implements HasAndroidInjector {
    public DispatchingAndroidInjector<Object> androidInjector;

    @Override
    public AndroidInjector<Object> androidInjector() {
        // Returns the field as it is, which is null until something assigns it.
        return androidInjector;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
    }
}
