/*
 * A main screen with a navigation drawer whose entries come from a string array. Tapping an entry
 * closes the drawer and starts the screen at the same index in DRAWER_SCREENS. The content area
 * gets a Main_Page fragment on first creation.
 */
package com.pelvelor.s;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MainActivity extends Activity {

    /**
     * This is static so other code, such as the test helper that opens the drawer, can reach the
     * layout without the activity. It points at the layout of the most recently created screen.
     */
    public static DrawerLayout mDrawerLayout;
    ListView mDrawerList;

    //-----------Screens the drawer entries open, in the order of R.array.drawer_items-----------
    static final Class<?>[] DRAWER_SCREENS = {SendMoney.class, PaymentRequest.class, ContactUS.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.drawer_items)));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawer(mDrawerList);
                // The position indexes DRAWER_SCREENS directly, so both arrays must have the same
                // length. For example, tapping entry 1 starts PaymentRequest.
                startActivity(new Intent(MainActivity.this, DRAWER_SCREENS[position]));
            }
        });
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second Main_Page.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.content_frame, new Main_Page()).commit();
        }
    }
}
