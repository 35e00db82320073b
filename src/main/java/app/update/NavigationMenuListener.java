/*
 * Bottom-navigation handler that opens the home, VIP or user-center screen for the tapped item,
 * unless that item belongs to the current screen.
 */
package app.update;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.github.kr328.clash.MainActivity;
import com.github.kr328.clash.R;
import com.github.kr328.clash.feature.profile.UserCenterActivity;
import com.github.kr328.clash.feature.vip.VipPlansActivity;
import com.google.android.material.navigation.NavigationBarView;

public final class NavigationMenuListener implements NavigationBarView.OnItemSelectedListener {
    public final int itemId;
    public final AppCompatActivity activity;

    public NavigationMenuListener(int i, AppCompatActivity activityRef) {
        this.itemId = i;
        this.activity = activityRef;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        // itemId is the item that stands for the current screen. Tapping it does nothing and
        // returns true, so it stays shown as selected.
        if (menuItem.getItemId() != this.itemId) {
            int itemId = menuItem.getItemId();
            Class<?> targetActivity = null;
            if (itemId == R.id.menu_home) {
                targetActivity = MainActivity.class;
            } else if (itemId == R.id.menu_vip) {
                targetActivity = VipPlansActivity.class;
            } else if (itemId == R.id.menu_user) {
                targetActivity = UserCenterActivity.class;
            }
            AppCompatActivity activityRef = this.activity;
            if (targetActivity != null) {
                // 131072 is FLAG_ACTIVITY_REORDER_TO_FRONT, so an already running instance of the
                // target screen is brought forward instead of a new one being stacked.
                activityRef.startActivity(new Intent(activityRef, targetActivity).setFlags(131072));
            }
            // Returns false even after navigating, so the bar does not move its selection. Unknown
            // items also return false without navigating.
            return false;
        }
        return true;
    }
}
