/*
 * Fills leaderboard rows with rank, name and score from ScoreItemGameServices entries, all in a
 * bold font loaded from the assets once per adapter. Rows are reused through a holder kept in the
 * view's tag, and an entry in dot state is drawn as a gap marker instead of a player.
 */
package tr.com.privelia.mobile.android.okey101.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.privelia.mobile.android.okey101.R;
import tr.com.privelia.mobile.android.okey101.model.ScoreItemGameServices;

/**
 * TopScores Adapter sinifi.
 *
 * Bu sinif skorlari takip edip, skorlari tekrar yerlestiren adaptor sinifidir.
 */

public class TopScoresAdapter extends ArrayAdapter<ScoreItemGameServices> {

    private Context context;
    private ArrayList<ScoreItemGameServices> scoreItemGameServicesList;
    private Typeface faceBold;

    private class ListItemRow {
        private TextView textViewName;
        private TextView textViewScore;
        private TextView textViewRank;
    }

    /**
     * Points at the holder of the row being bound, reassigned at each getView call.
     */
    private ListItemRow itemRow;

    public TopScoresAdapter(Context context, ArrayList<ScoreItemGameServices> values) {
        super(context, R.layout.score_list_item, values);
        this.scoreItemGameServicesList = values;
        this.context = context;
        // The typeface is created from the asset file once here and shared by every row.
        faceBold = Typeface.createFromAsset(context.getAssets(), "fonts/myriad_pro_bold.otf");
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A row is inflated and its three TextViews looked up only for a new view; recycled rows
        // get their holder back from the tag.
        if (view == null) {
            itemRow = new ListItemRow();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.score_list_item, null, false);
            itemRow.textViewRank = (TextView) view.findViewById(R.id.textViewRank);
            itemRow.textViewName = (TextView) view.findViewById(R.id.textViewName);
            itemRow.textViewScore = (TextView) view.findViewById(R.id.textViewScore);
            itemRow.textViewRank.setTypeface(faceBold);
            itemRow.textViewName.setTypeface(faceBold);
            itemRow.textViewScore.setTypeface(faceBold);
            view.setTag(itemRow);
        } else {
            itemRow = (ListItemRow) view.getTag();
        }

        // A dot-state row shows "..." as its rank and empties its name and score, which a recycled
        // view may still hold.
        if (!scoreItemGameServicesList.get(position).isDotState()) {
            // The rank is followed by a dot and a space, so rank 3 shows as "3. ".
            itemRow.textViewRank.setText(String.valueOf(scoreItemGameServicesList.get(position).getRank()) + ". ");
            itemRow.textViewName.setText(String.valueOf(scoreItemGameServicesList.get(position).getName()));
            itemRow.textViewScore.setText(String.valueOf(scoreItemGameServicesList.get(position).getScore()));
        } else {
            itemRow.textViewRank.setText("...");
            itemRow.textViewName.setText("");
            itemRow.textViewScore.setText("");
        }

        return view;
    }
}
