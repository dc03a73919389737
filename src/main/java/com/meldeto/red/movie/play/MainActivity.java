package com.meldeto.red.movie.play;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;

import com.meldeto.red.movie.play.base.BaseActivity;

/**
 * Main screen: a drawer whose entries report an index to closeDrawer, and a main area. It also
 * opens what the extras from CommunicateModule.navigateToNative ask for.
 */
public class MainActivity extends BaseActivity {

    private DrawerLayout drawerLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    }

    @Override
    public void loadData() {
        Intent intent = getIntent();
        // A "link" payload from the splash extras opens its url in the browser.
        if ("link".equals(intent.getStringExtra("type")) && !TextUtils.isEmpty(intent.getStringExtra("url"))) {
            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(intent.getStringExtra("url"))));
        }
    }

    /**
     * Closes the drawer and opens the screen of the entry at index (0 to 11; -1 opens nothing).
     */
    public void closeDrawer(int index) {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void cancelRequest() {

    }
}
