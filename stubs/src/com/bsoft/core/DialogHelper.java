// Stand-in for the helper library's com.bsoft.core.DialogHelper (not served here): the drawer's
// feedback, share, store and more-apps actions and the permission dialog, done with plain intents
// and dialogs.
package com.bsoft.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class DialogHelper {
    private static final String STORE_URI = "market://details?id=";
    private static final String STORE_WEB_URL = "https://play.google.com/store/apps/details?id=";
    /** Placeholder: the publisher's store id is not known here. */
    private static final String DEVELOPER_ID = "example.developer";
    private static final String DEVELOPER_URI = "market://dev?id=" + DEVELOPER_ID;
    private static final String DEVELOPER_WEB_URL = "https://play.google.com/store/apps/dev?id=" + DEVELOPER_ID;

    private DialogHelper() {
    }

    /** Opens a mail to the given address with the app name as subject. */
    public static void sendFeedback(Context context, String appName, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        context.startActivity(Intent.createChooser(intent, null));
    }

    /** Shares the store link of the package as text. */
    public static void shareApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, STORE_WEB_URL + packageName);
        context.startActivity(Intent.createChooser(intent, null));
    }

    /** Opens the package's page in the store app, or on the web when there is no store app. */
    public static void openStore(Context context, String packageName) {
        openUri(context, STORE_URI + packageName, STORE_WEB_URL + packageName);
    }

    public static void openAppPage(Context context, String packageName) {
        openStore(context, packageName);
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Asks the user to allow a denied permission in the app's settings: the positive button opens
     * them for the request code, the negative button runs the given listener.
     */
    public static void showPermissionDialog(Activity activity, int requestCode,
                                            DialogInterface.OnClickListener onNegative) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setMessage("This permission is needed. Press OK to allow it in the app settings.")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivityForResult(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)), requestCode))
                .setNegativeButton(android.R.string.cancel, onNegative)
                .show();
    }

    /** Opens the developer's page in the store (on the web when there is no store app). */
    public static void showMoreApps(FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().add(new MoreAppsFragment(), "more_apps").commitAllowingStateLoss();
    }

    private static void openUri(Context context, String uri, String webUrl) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }

    /** A fragment with no view, added only to reach the host's context; it opens the page and goes. */
    public static class MoreAppsFragment extends Fragment {
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            openUri(context, DEVELOPER_URI, DEVELOPER_WEB_URL);
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
