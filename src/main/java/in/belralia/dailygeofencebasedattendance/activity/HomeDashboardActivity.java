package in.belralia.dailygeofencebasedattendance.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;

/**
 * What the admin's and the employee's dashboards share: the tiles' screen with its toolbar and
 * the "Logout" menu, and the screens the tiles open, added over the tiles on the back stack
 * under their class name.
 */
public abstract class HomeDashboardActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private int backStackCount;

    /** Shows the dashboard under the title. */
    protected void setUpHome(String title) {
        setContentView(R.layout.activity_home_dashboard);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // Screens set their own toolbar as the action bar. When one is closed, the screen under
        // it (or the dashboard) takes its toolbar back, so that its menu shows.
        final FragmentManager manager = getSupportFragmentManager();
        manager.addOnBackStackChangedListener(() -> {
            int count = manager.getBackStackEntryCount();
            if (count < backStackCount) {
                Fragment top = count == 0 ? null : manager.findFragmentByTag(manager.getBackStackEntryAt(count - 1).getName());
                View screenToolbar = top == null || top.getView() == null ? null : top.getView().findViewById(R.id.toolbar);
                setSupportActionBar(screenToolbar instanceof Toolbar ? (Toolbar) screenToolbar : toolbar);
                invalidateOptionsMenu();
            }
            backStackCount = count;
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_logout) {
            AppUtils.signOut(this);
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // the back arrow of a screen's toolbar taken back as the action bar
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Adds the screen over the dashboard, on the back stack under its class name. */
    public void openFragment(Fragment fragment, Bundle bundle) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        String tag = fragment.getClass().getSimpleName();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }
}
