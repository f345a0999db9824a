/*
 * An empty FirebaseMessagingService subclass; it overrides nothing, so the library's default
 * handling applies.
 */
package tr.com.privelia.mobile.android.okey101.util;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FireBaseCloudMessagingUtil extends FirebaseMessagingService {
}
