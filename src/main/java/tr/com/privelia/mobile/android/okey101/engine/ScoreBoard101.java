package tr.com.privelia.mobile.android.okey101.engine;

/**
 * Holds constants only; nothing in this class computes a score.
 */
public class ScoreBoard101 {

	public final static int NOT_OPENED_PENALTY = 202;
	public final static int WORKABLE_TILE_PENALTY = 101; // Elindeki işe yarayan taşların cezası - diziler ve la3lar
	public final static int FINISHING_BONUS = 101;
	public final static int MAX_OPEN_TILE_COUNT = 21;
	public final static int MAX_HAND_COUNT = 1;

}
