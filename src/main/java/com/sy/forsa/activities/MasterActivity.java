/*
 * Base activity for the screens: subclasses hand over their main and navigation container views
 * through the setters, so shared helpers can fetch them with the getters. Every context is wrapped
 * with ViewPump, so view inflation passes through that library's interceptors. The lifecycle
 * overrides only delegate to AppCompatActivity, and the permission callback calls super before
 * checking permissions by request code.
 */
package com.sy.forsa.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import static com.sy.forsa.utils.Constants.CONTACT_PERMISSION;
import static com.sy.forsa.utils.Constants.STORAGE_PERMISSION;

public class MasterActivity extends AppCompatActivity {
    /**
     * Set by subclasses through setMainLayout and setContainerNavigationLayout; until those are
     * called the getters return null.
     */
    ViewGroup mainLayout, containerNavigationLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public ViewGroup getMainLayout() {
        return mainLayout;
    }

    public ViewGroup getContainerNavigationLayout() {
        return containerNavigationLayout;
    }

    public void setContainerNavigationLayout(ViewGroup containerNavigationLayout) {
        this.containerNavigationLayout = containerNavigationLayout;
    }

    public void setMainLayout(ViewGroup mainLayout) {
        this.mainLayout = mainLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before the activity creates any views, is what lets ViewPump see the
        // inflation of every layout this activity loads.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // Calling super first keeps the framework's forwarding of the permission result to
        // fragments.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case STORAGE_PERMISSION: {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            case CONTACT_PERMISSION:
                checkSelfPermission(Manifest.permission.READ_CONTACTS);
                return;
        }
    }
}
