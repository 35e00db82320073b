/*
 * Chooses a label, a list of settings activities and a number for the current device. It does this
 * by testing the lowercased manufacturer string against ten substrings in a fixed order. The first
 * seven tests are nested negative checks, so their results sit in else blocks from the innermost
 * outward; the last three are positive checks ahead of a fallback. The first substring found
 * decides the result, so a string containing two of them takes the earlier one's. Several tests
 * share a result: the first two map to one, the next three to another, and the next two to a
 * third.
 */
package app.common;

import android.content.ComponentName;
import android.os.Build;

import app.autostart.AutoStartInfo;
import app.collections.ArrayUtils;
import app.text.StringUtils;

import java.util.List;
import java.util.Locale;

import kotlin.collections.EmptyList;

public abstract class OemAutoStartHelper {
    /**
     * The result depends only on Build.MANUFACTURER, yet each call builds new ComponentName
     * objects and a new list for the named branches.
     */
    public static AutoStartInfo getOemAutoStartInfo() {
        String manufacturerLower = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        // Matching is by substring, not equality, so a manufacturer string that only contains this
        // text still matches; its result is the last else block in the method.
        if (!StringUtils.contains(manufacturerLower, "xiaomi", false)) {
            // Second test; on a hit it returns the same label and components as the first, from
            // the second-to-last else block.
            if (!StringUtils.contains(manufacturerLower, "redmi", false)) {
                // Third test; it and the next two share one label and one pair of components,
                // built separately in three else blocks.
                if (!StringUtils.contains(manufacturerLower, "oppo", false)) {
                    if (!StringUtils.contains(manufacturerLower, "realme", false)) {
                        if (!StringUtils.contains(manufacturerLower, "oneplus", false)) {
                            // Sixth test; it and the seventh share a result, which is also built
                            // twice below.
                            if (!StringUtils.contains(manufacturerLower, "vivo", false)) {
                                if (!StringUtils.contains(manufacturerLower, "iqoo", false)) {
                                    // From here the checks are positive, and each of the last
                                    // three returns its own label and pair of components.
                                    if (StringUtils.contains(manufacturerLower, "huawei", false)) {
                                        return new AutoStartInfo(
                                            "华为 / HarmonyOS",
                                            ArrayUtils.asList(new ComponentName[]{
                                                new ComponentName(
                                                    "com.huawei.systemmanager",
                                                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
                                                ),
                                                new ComponentName(
                                                    "com.huawei.systemmanager",
                                                    "com.huawei.systemmanager.optimize.process.ProtectActivity"
                                                )
                                            }),
                                            10
                                        );
                                    } else if (StringUtils.contains(manufacturerLower, "honor", false)) {
                                        // The package name differs from the previous branch's,
                                        // while the activity class paths after the package prefix
                                        // are the same.
                                        return new AutoStartInfo(
                                            "荣耀 / MagicOS",
                                            ArrayUtils.asList(new ComponentName[]{
                                                new ComponentName(
                                                    "com.hihonor.systemmanager",
                                                    "com.hihonor.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
                                                ),
                                                new ComponentName(
                                                    "com.hihonor.systemmanager",
                                                    "com.hihonor.systemmanager.optimize.process.ProtectActivity"
                                                )
                                            }),
                                            10
                                        );
                                    } else if (StringUtils.contains(manufacturerLower, "samsung", false)) {
                                        // Both components name the same activity class under two
                                        // different packages.
                                        return new AutoStartInfo(
                                            "三星 / One UI",
                                            ArrayUtils.asList(new ComponentName[]{
                                                new ComponentName(
                                                    "com.samsung.android.lool",
                                                    "com.samsung.android.sm.ui.battery.BatteryActivity"
                                                ),
                                                new ComponentName(
                                                    "com.samsung.android.sm_cn",
                                                    "com.samsung.android.sm.ui.battery.BatteryActivity"
                                                )
                                            }),
                                            10
                                        );
                                    } else {
                                        // From here manufacturerLower holds the label, taken from
                                        // the raw, original-case manufacturer string rather than
                                        // the lowercased copy.
                                        if (StringUtils.isBlank(Build.MANUFACTURER)) {
                                            // A blank manufacturer gets the platform name as its
                                            // label.
                                            manufacturerLower = "Android";
                                        } else {
                                            manufacturerLower = Build.MANUFACTURER;
                                        }
                                        // Kotlin's shared read-only empty list, so callers receive
                                        // no components.
                                        List list = EmptyList.INSTANCE;
                                        // Unmatched vendors take the empty list rather
                                        // than a built list. They also pass 8 instead of the 10
                                        // used by every named vendor.
                                        return new AutoStartInfo(
                                            manufacturerLower,
                                            list,
                                            8
                                        );
                                    }
                                } else {
                                    // Hit for the seventh test; its label and components equal the
                                    // sixth test's but are built separately, so an edit to one
                                    // block must be copied to the other.
                                    return new AutoStartInfo(
                                        "vivo / OriginOS",
                                        ArrayUtils.asList(new ComponentName[]{
                                            new ComponentName(
                                                "com.iqoo.secure",
                                                "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"
                                            ),
                                            new ComponentName(
                                                "com.vivo.permissionmanager",
                                                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
                                            )
                                        }),
                                        10
                                    );
                                }
                            } else {
                                // Hit for the sixth test; the first component's package name
                                // contains the seventh test's substring.
                                return new AutoStartInfo(
                                    "vivo / OriginOS",
                                    ArrayUtils.asList(new ComponentName[]{
                                        new ComponentName(
                                            "com.iqoo.secure",
                                            "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"
                                        ),
                                        new ComponentName(
                                            "com.vivo.permissionmanager",
                                            "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
                                        )
                                    }),
                                    10
                                );
                            }
                        } else {
                            // Hit for the fifth test; it matches the two blocks below, and all
                            // three must be kept in step when edited.
                            return new AutoStartInfo(
                                "OPPO / ColorOS",
                                ArrayUtils.asList(new ComponentName[]{
                                    new ComponentName(
                                        "com.coloros.safecenter",
                                        "com.coloros.safecenter.startupapp.StartupAppListActivity"
                                    ),
                                    new ComponentName(
                                        "com.coloros.oppoguardelf",
                                        "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"
                                    )
                                }),
                                10
                            );
                        }
                    } else {
                        // Hit for the fourth test, equal to the blocks before and after it.
                        return new AutoStartInfo(
                            "OPPO / ColorOS",
                            ArrayUtils.asList(new ComponentName[]{
                                new ComponentName(
                                    "com.coloros.safecenter",
                                    "com.coloros.safecenter.startupapp.StartupAppListActivity"
                                ),
                                new ComponentName(
                                    "com.coloros.oppoguardelf",
                                    "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"
                                )
                            }),
                            10
                        );
                    }
                } else {
                    // Hit for the third test; the second component's class lives under a package
                    // path other than its own package name, which ComponentName allows because it
                    // takes the class name in full.
                    return new AutoStartInfo(
                        "OPPO / ColorOS",
                        ArrayUtils.asList(new ComponentName[]{
                            new ComponentName(
                                "com.coloros.safecenter",
                                "com.coloros.safecenter.startupapp.StartupAppListActivity"
                            ),
                            new ComponentName(
                                "com.coloros.oppoguardelf",
                                "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"
                            )
                        }),
                        10
                    );
                }
            } else {
                // Hit for the second test; same result as the first test's.
                return new AutoStartInfo(
                    "小米 / HyperOS",
                    ArrayUtils.asList(new ComponentName[]{
                        new ComponentName(
                            "com.miui.securitycenter",
                            "com.miui.permcenter.autostart.AutoStartManagementActivity"
                        ),
                        new ComponentName(
                            "com.miui.powerkeeper",
                            "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"
                        )
                    }),
                    10
                );
            }
        } else {
            // Hit for the first test; because this test runs before all others, it wins even when
            // the string also contains a later substring.
            return new AutoStartInfo(
                "小米 / HyperOS",
                ArrayUtils.asList(new ComponentName[]{
                    new ComponentName(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity"
                    ),
                    new ComponentName(
                        "com.miui.powerkeeper",
                        "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"
                    )
                }),
                10
            );
        }
    }
}
