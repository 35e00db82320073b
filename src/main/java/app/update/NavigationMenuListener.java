package app.update;

import android.content.Intent;
import android.view.MenuItem;

import com.github.kr328.clash.MainActivity;
import com.github.kr328.clash.R;
import com.github.kr328.clash.feature.profile.UserCenterActivity;
import com.github.kr328.clash.feature.vip.VipPlansActivity;

public final class NavigationMenuListener implements g3.i_2 {
    public final int itemId;
    public final g.j_2 activity;

    public NavigationMenuListener(int i, g.j_2 activityRef) {
        this.itemId = i;
        this.activity = activityRef;
    }

    @Override
    public final boolean b(MenuItem menuItem) {
        // Reselecting the current item returns true and opens nothing. Other items return false
        // and open a screen only for the three mapped ids.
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
            g.j_2 activityRef = this.activity;
            if (targetActivity != null) {
                // 131072 is FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing instance is brought
                // forward instead of stacked again.
                activityRef.startActivity(new Intent(activityRef, targetActivity).setFlags(131072));
            }
            return false;
        }
        return true;
    }
}
