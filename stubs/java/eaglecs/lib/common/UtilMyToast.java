// Stand-in for the maker's library eaglecs.lib (UtilMyToast): short messages as Toasts.
package eaglecs.lib.common;

import android.content.Context;
import android.widget.Toast;

public class UtilMyToast {
	public static void showMyMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(String message, Context context) {
		showMyMessage(context, message);
	}
}
