/*
 * Asks the profile content provider for the current profile name through a provider call, and
 * keeps the column names used for document queries.
 */
package app.profile;

import app.provider.ProviderAuthorities;

import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;
import android.util.Log;

public final class ProfileClient {
    public static final String[] QUERY_COLUMNS = {"document_id", "_display_name", "_size", "last_modified", "mime_type"};
    public final Context context;

    public ProfileClient(Context context) {
        this.context = context;
    }

    public String getCurrentProfile() {
        String name = null;
        try {
            // Calls the method currentProfile with no argument or extras. A null bundle, or any
            // exception, gives null; the exception is only logged as a warning.
            BaseBundle bundle = this.context.getContentResolver().call(new Uri.Builder().scheme("content").authority(ProviderAuthorities.PROFILE).build(), "currentProfile", null, null);
            if (bundle != null) {
                name = bundle.getString("name");
            }
        } catch (Exception e) {
            Log.w("ClashMetaForAndroid", "Query current profile: " + e, e);
        }
        return name;
    }
}
