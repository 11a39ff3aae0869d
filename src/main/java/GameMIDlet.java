import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

 /**
  * MIDlet entry point; keeps a static reference to itself so the static quit() and openUrl()
  * helpers can reach the running instance.
  */
 public class GameMIDlet extends MIDlet {
    private static GameMIDlet instance;
    private Display display;
   
    public GameMIDlet() {
        instance = this;
        display = Display.getDisplay(this);
    }
    
    protected void startApp() throws MIDletStateChangeException {
        display.setCurrent(GameScreen2.getInstance());
    }
    
    protected void pauseApp() {
    }
    
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        System.gc();
    }
    
    /**
     * Calls destroyApp before notifyDestroyed so cleanup runs first; after this, instance is null
     * and a later quit() or openUrl() call would fail.
     */
    static void quit() {
        try {
            instance.destroyApp(false);
            instance.notifyDestroyed();
            instance = null;
        } catch (MIDletStateChangeException e) {}
    }

    /**
     * Returns true once the phone takes the request; platformRequest's own result only says whether
     * the MIDlet must exit before the phone fetches the URL. False when it throws, as when the
     * phone cannot handle the URL.
     */
    public static boolean openUrl(String url)
    {
        try {
            instance.platformRequest(url);
            return true;
        } catch(Exception e) {
            return false;
        }
    }
}
