/*
 * Handles clicks on the devices screen: actionId 0 closes it, and any other value gathers every
 * device the adapter lists except the current one, then asks for confirmation before removing
 * them. The confirm button is wired to DialogClickListener with action 0, which hands the gathered
 * list to DevicesActivity.removeDevices.
 */
package app.ui.account;

import android.app.AlertDialog;
import android.view.View;

import com.github.kr328.clash.feature.profile.DevicesActivity;

import java.util.ArrayList;

public final class DevicesClickListener implements View.OnClickListener {
    public final int actionId;
    public final DevicesActivity activity;

    public DevicesClickListener(DevicesActivity devicesActivity, int i) {
        this.actionId = i;
        this.activity = devicesActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.actionId;
        DevicesActivity devicesActivity = this.activity;
        switch (i) {
            case 0:
                devicesActivity.finish();
                return;
            default:
                // every listed device except the current one
                ArrayList<Item> removable = new ArrayList<>();
                // Only Item entries are considered. Other list item types are skipped.
                for (Object element : (Iterable) devicesActivity.getDeviceAdapter().getItems()) {
                    // Every adapter entry is cast to DeviceListItem before the Item check, so the
                    // adapter has to hold only DeviceListItem values.
                    DeviceListItem item = (DeviceListItem) element;
                    if (item instanceof Item && !((Item) item).isCurrent()) {
                        removable.add((Item) item);
                    }
                }
                // Sized to the filtered count; this ArrayList is the object that
                // DialogClickListener later casts back to ArrayList.
                ArrayList devices = new ArrayList<>(removable.size());
                for (Item deviceItem : removable) {
                    devices.add(deviceItem.getDevice());
                }
                // With nothing removable, for example when only the current device is listed, no
                // dialog appears and the click does nothing.
                if (!devices.isEmpty()) {
                    new AlertDialog.Builder(devicesActivity).setMessage(2131756096)
                            .setPositiveButton(android.R.string.ok, new DialogClickListener(devicesActivity, devices, 0))
                            .setNegativeButton(android.R.string.cancel, null).show();
                }
                return;
        }
    }
}
