/*
 * Shows a CollectionFragment, placed by onCreate in the collectionMain container under the tag
 * collectionMain; tapping the con_menue_button image finishes the activity.
 */
package com.torvevo.pandanews.view.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.torvevo.pandanews.R;

public class MyCollection extends FragmentActivity implements View.OnClickListener {

    private ImageView back;
    private FragmentManager mManager;
    private FragmentTransaction mTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_mycollection_main);
        back = (ImageView) this.findViewById(R.id.con_menue_button);
        mManager = getSupportFragmentManager();
        // savedInstanceState is not read, so when the activity is recreated a fresh
        // CollectionFragment replaces the restored one.
        mTransaction = mManager.beginTransaction();
        Fragment fragment = new CollectionFragment();
        mTransaction.replace(R.id.collectionMain, fragment,"collectionMain");
        mTransaction.commit();
        back.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.con_menue_button) {
            this.finish();
        }
    }


}
