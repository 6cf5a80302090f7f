// Stand-in for Flutter's embedding (not served): what the host hands a plugin when it registers
// it, and the activity-result hook.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Intent;

public interface PluginRegistry {

    interface Registrar {
        Activity activity();

        BinaryMessenger messenger();

        Registrar addActivityResultListener(ActivityResultListener listener);
    }

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
