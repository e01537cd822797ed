/*
 * Starts the MIDlet with four loading steps and creates the single CopterScreen on the first init.
 * It keeps the option and on/off labels passed to setDefault in static fields and ignores unknown
 * label names.
 */
import app.ui.GameMidlet;

public class Copter extends GameMidlet {
    public static String autoTurnValue;
    public static String autoFireValue;
    public static String offLabel;
    public static String onLabel;

    protected void startApp() {
        loadingSteps = 4;
        super.startApp();
    }

    /**
     * Synchronized and null-checked, so repeated init calls keep a single screen.
     */
    public synchronized void init() {
        if (screen == null) {
            this.initScreen(new CopterScreen(this));
        }

    }

    public String getAppName() {
        return "'Copter";
    }

    protected void setDefault(String nameLabel, String value) {
        if (nameLabel.equals("AUTOFIRE")) {
            autoFireValue = value;
        } else if (nameLabel.equals("AUTOTURN")) {
            autoTurnValue = value;
        } else if (nameLabel.equals("ON")) {
            onLabel = value;
        } else if (nameLabel.equals("OFF")) {
            offLabel = value;
        }

    }
}
