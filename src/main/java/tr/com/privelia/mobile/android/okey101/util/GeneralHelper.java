package tr.com.privelia.mobile.android.okey101.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import tr.com.privelia.mobile.android.okey101.BuildConfig;
import tr.com.privelia.mobile.android.okey101.R;
import tr.com.privelia.mobile.android.okey101.engine.Tile;
import tr.com.privelia.mobile.android.okey101.engine.TileSet;

/**
 * Static helpers shared by the screens and the engine.
 */
public class GeneralHelper {

    public static void showRedToast(Context context, String message) {
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.RED);
        textView.setBackgroundColor(Color.WHITE);
        textView.setPadding(24, 12, 24, 12);
        Toast toast = new Toast(context);
        toast.setView(textView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Hides the status and navigation bars; they come back only for a while after a swipe.
     */
    public static void turnOnImmersiveMode(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * True when any corner of dragged lies inside area.
     */
    public static boolean containsAnyEndPoint(Rect area, Rect dragged) {
        return area.contains(dragged.left, dragged.top) || area.contains(dragged.right, dragged.top)
                || area.contains(dragged.left, dragged.bottom) || area.contains(dragged.right, dragged.bottom);
    }

    /**
     * The value (1..13) a tile counts as on the table: a joker (tile type 1) counts as the value it
     * replaces, a false joker as the joker, any other tile as itself.
     */
    public static int getRealValueForTile(Tile tile, Tile joker) {
        if (tile.getTileType() == TileSet.TYPE_JOKER) {
            return tile.getReplaceRealValue();
        } else if (tile.getColour() == TileSet.FALSE_JOKER) {
            return joker.getRealValue();
        }
        return tile.getRealValue();
    }

    /**
     * The colour a tile counts as on the table, by the same rule as getRealValueForTile.
     */
    public static int getColourForTile(Tile tile, Tile joker) {
        if (tile.getTileType() == TileSet.TYPE_JOKER) {
            return tile.getReplaceColour();
        } else if (tile.getColour() == TileSet.FALSE_JOKER) {
            return joker.getColour();
        }
        return tile.getColour();
    }

    /**
     * The feedback mail of the settings screen: the game screen's mail without the game state.
     */
    public static Intent getFeedbackMailIntent(Context context) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { context.getString(R.string.mail_to) });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.mail_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT,
                context.getString(R.string.mail_body) + generateMailBody(BuildConfig.VERSION_NAME));
        emailIntent.setType("message/rfc822");
        return emailIntent;
    }

    /**
     * Device and app lines appended to a feedback mail body.
     */
    public static String generateMailBody(String versionName) {
        return "\n\n-----"
                + "\nApp version: " + versionName
                + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
