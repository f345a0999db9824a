/*
 * Fills penalty list rows with a name and a colored score from ScoreItem entries, both in a bold
 * font loaded from the assets when the adapter is built. The type passed at construction picks the
 * mode: dialog rows show the name in black, normal rows add a suffix from the item's open type.
 * The score color and sign come from the item's score type.
 */
package tr.com.privelia.mobile.android.okey101.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import tr.com.privelia.mobile.android.okey101.R;
import tr.com.privelia.mobile.android.okey101.model.ScoreItem;

/**
 * Skorlarin Adapter sinifi.
 *
 * Bu sinif skorlari takip edip, skorlari tekrar yerlestiren adaptor sinifidir.
 */

public class PenaltyAdapter extends ArrayAdapter<ScoreItem> {

    private Context context;
    private List<ScoreItem> scoreItemList;
    private Typeface faceBold;
    /**
     * TYPE_DIALOG or TYPE_NORMAL; any value other than TYPE_DIALOG takes the normal branch.
     */
    private int type;

    public static final int TYPE_DIALOG = 1;
    public static final int TYPE_NORMAL = 0;

    private class ListItemRow {
        private TextView textViewPenaltyName;
        private TextView textViewPenalty;
    }

    /**
     * Reassigned on every getView call to the row holder of the view being bound, so it only has
     * meaning during that call.
     */
    private ListItemRow itemRow;

    public PenaltyAdapter(Context context, List<ScoreItem> values, int type) {
        super(context, R.layout.penalty_list_item, values);
        this.scoreItemList = values;
        this.context = context;
        this.type = type;
        faceBold = Typeface.createFromAsset(context.getAssets(), "fonts/myriad_pro_bold.otf");
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A row is inflated only when no recycled view is given; the holder then keeps its two
        // TextViews so later binds skip the lookups.
        if (view == null) {
            itemRow = new ListItemRow();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.penalty_list_item, null, false);
            itemRow.textViewPenaltyName = (TextView) view.findViewById(R.id.textViewPenaltyName);
            itemRow.textViewPenalty = (TextView) view.findViewById(R.id.textViewPenaltyScore);
            itemRow.textViewPenaltyName.setTypeface(faceBold);
            itemRow.textViewPenalty.setTypeface(faceBold);
            view.setTag(itemRow);
        } else {
            itemRow = (ListItemRow) view.getTag();
        }

        if (type == TYPE_DIALOG) {
            itemRow.textViewPenaltyName.setTextColor(context.getResources().getColor(R.color.black));
            itemRow.textViewPenaltyName.setText(scoreItemList.get(position).getName());
        } else {
            String openSuffix = "";

            // Open type 0 appends the sets acronym, 1 the pair acronym, and any other value leaves
            // the name bare.
            if (scoreItemList.get(position).getOpenType() == 0)  {
                openSuffix = context.getString(R.string.acronymSets2);
            } else if (scoreItemList.get(position).getOpenType() == 1)  {
                openSuffix = context.getString(R.string.acronymPair2);
            }

            itemRow.textViewPenaltyName.setText(scoreItemList.get(position).getName() + openSuffix);
        }

        // Score type -1 shows the score in dark red, 0 in black, and 1 in orange with a leading
        // plus, so 5 shows as +5; any other score type leaves the score view as it was.
        if (scoreItemList.get(position).getScoreType() == -1) {
            itemRow.textViewPenalty.setTextColor(context.getResources().getColor(R.color.redDark));
            itemRow.textViewPenalty.setText(String.valueOf(scoreItemList.get(position).getScore()));
        } else if (scoreItemList.get(position).getScoreType() == 0) {
            itemRow.textViewPenalty.setTextColor(context.getResources().getColor(R.color.black));
            itemRow.textViewPenalty.setText(String.valueOf(scoreItemList.get(position).getScore()));
        } else if (scoreItemList.get(position).getScoreType() == 1) {
            itemRow.textViewPenalty.setTextColor(context.getResources().getColor(R.color.Orange));
            itemRow.textViewPenalty.setText("+" + String.valueOf(scoreItemList.get(position).getScore()));
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
