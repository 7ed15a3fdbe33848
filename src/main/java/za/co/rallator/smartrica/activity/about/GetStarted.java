/*
 * Activity that shows the getting-started layout and fills BaseActivity's navigation drawer with
 * the list returned by getMenuItems for the value 1.
 */
package za.co.rallator.smartrica.activity.about;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.activity.BaseActivity;

public class GetStarted extends BaseActivity {
    private static final String TAG = "GetStarted";

    private List<String> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, as Android requires of every onCreate override.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started);

        items = new ArrayList<String>();
        items = getMenuItems(1);
        setupDrawer(items);
    }
}
