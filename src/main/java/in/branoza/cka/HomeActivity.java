/*
 * Sets up a side drawer whose three rows, built from DataModel items, each lead through
 * selectItem: the first two swap a fragment into the content frame and the third opens
 * AboutActivity. A drawer toggle tied to the action bar opens and closes the drawer from the home
 * icon, and a fresh start shows the home tabs.
 */
package in.branoza.cka;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import in.branoza.cka.ClassProperty.DataModel;
import in.branoza.cka.CommonFiles.DrawerItemCustomAdapter;
import in.branoza.cka.Fragments.FragmentChangePassword;
import in.branoza.cka.Fragments.FragmentHomeTab;

/**
 * Home: a navigation drawer with Home (the course tabs), Change Password and About; it opens on
 * Home.
 */
public class HomeActivity extends AppCompatActivity {
    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        // Row order is the position that selectItem receives: 0 is the home tabs, 1 the password
        // change and 2 About, so reordering these rows needs the same change there.
        DataModel[] drawerItem = new DataModel[]{
                new DataModel(android.R.drawable.ic_menu_view, "Home"),
                new DataModel(android.R.drawable.ic_menu_edit, "Change Password"),
                new DataModel(android.R.drawable.ic_menu_info_details, "About")};
        mDrawerList.setAdapter(new DrawerItemCustomAdapter(this, R.layout.list_view_item_row, drawerItem));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        // Both description strings are the app name; the toggle listens to the drawer so the
        // action bar icon follows its open and closed state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // syncState runs after the listener is added so the icon starts out matching the drawer's
        // current state.
        mDrawerToggle.syncState();

        // On recreation the fragment manager brings back the fragment that was shown, so only a
        // fresh start selects Home.
        if (savedInstanceState == null) {
            selectItem(0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the home icon tap first; any other item falls through to the default
        // handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    private void selectItem(int position) {
        if (position == 2) {
            startActivity(new Intent(this, AboutActivity.class));
        } else {
            // Any position other than 0 and 2 shows the password fragment.
            Fragment fragment = position == 0 ? new FragmentHomeTab() : new FragmentChangePassword();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
        // The drawer closes on every choice, About included.
        mDrawerLayout.closeDrawer(mDrawerList);
    }
}
