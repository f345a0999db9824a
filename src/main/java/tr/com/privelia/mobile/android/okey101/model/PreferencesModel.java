/*
 * A plain settings holder with a getter and setter per field and no checks, so text fields stay
 * null and flags stay false until set.
 */
package tr.com.privelia.mobile.android.okey101.model;

import java.io.Serializable;

/**
 * The settings a game is started with. The menu fills it in and passes it to the game screen as
 * the "prefsList" extra, so it must stay Serializable.
 */
public class PreferencesModel implements Serializable {

    /**
     * Declared explicitly so the serialized form does not depend on a computed id; a mismatch
     * between writer and reader makes deserialization fail, so keep it stable when fields change.
     */
    private static final long serialVersionUID = 1L;

    private String gameSpeed; // milliseconds, as text
    private boolean sleepMode;
    private boolean soundEnabled;
    /**
     * Names of the four seats, kept exactly as given; any may be null or empty, since no setter
     * checks its input.
     */
    private String player1Name;
    private String player2Name;
    private String player3Name;
    private String player4Name;

    /**
     * The stored text is returned as is; a caller must parse it to a number and handle null when
     * it was never set.
     */
    public String getGameSpeed() {
        return gameSpeed;
    }

    public void setGameSpeed(String gameSpeed) {
        this.gameSpeed = gameSpeed;
    }

    public boolean isSleepMode() {
        return sleepMode;
    }

    public void setSleepMode(boolean sleepMode) {
        this.sleepMode = sleepMode;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public String getPlayer1Name() {
        return player1Name;
    }

    public void setPlayer1Name(String player1Name) {
        this.player1Name = player1Name;
    }

    public String getPlayer2Name() {
        return player2Name;
    }

    public void setPlayer2Name(String player2Name) {
        this.player2Name = player2Name;
    }

    public String getPlayer3Name() {
        return player3Name;
    }

    public void setPlayer3Name(String player3Name) {
        this.player3Name = player3Name;
    }

    public String getPlayer4Name() {
        return player4Name;
    }

    public void setPlayer4Name(String player4Name) {
        this.player4Name = player4Name;
    }
}
