package tr.com.privelia.mobile.android.okey101.model;

/**
 * One row of a penalty or standings list. scoreType is the sign of the score (-1, 0, 1) and
 * openType is -1 when not opened, 0 for sets and 1 for pairs.
 */
public class ScoreItem implements Comparable<ScoreItem> {

    private String name;
    private int score;
    private int scoreType;
    private int openType;

    public ScoreItem(String name, int score, int scoreType, int openType) {
        this.name = name;
        this.score = score;
        this.scoreType = scoreType;
        this.openType = openType;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public int getScoreType() {
        return scoreType;
    }

    public int getOpenType() {
        return openType;
    }

    /**
     * Highest score first.
     */
    @Override
    public int compareTo(ScoreItem other) {
        return Integer.compare(other.score, score);
    }
}
