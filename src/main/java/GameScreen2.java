/*
 * Runs the whole game from one full-screen canvas. screenId picks which screen object paints and
 * which key handler runs, and drawState holds the next action for that screen. Key handlers set
 * drawState and sometimes ask for a repaint; paint then carries out the action, usually resets
 * drawState to 0, and may switch screens through the open and close methods. Most switches stop
 * the running loop, free the old screen's images, set screenId and drawState, and then either
 * start a new thread (run picks a timed repaint loop by screenId) or just repaint. Music goes
 * through audioManager and is loaded, started or stopped only while MusicOptionScreen.musicOn is
 * true.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class GameScreen2 extends Canvas implements Runnable {
    /**
     * Pending action for the current screen, written by the key handlers and updateKeyState and
     * read by the paint methods. 0 means a plain redraw; 111, 222 and 8888 are internal steps of
     * the splash and play screens.
     */
    private int drawState;
    /**
     * The four held flags (down, left, right, up) are set by handlePlayKey and cleared by
     * keyReleased. While one is set, playLoop repeats its move every 200 ms.
     */
    private boolean downHeld;
    private boolean leftHeld;
    /**
     * This is static and shared. It is cleared before a level opens, and set again by closePlay,
     * by paintMenu state 0 and by paintPlay state 8888. While it is false, keyPressed drops every
     * key.
     */
    public static boolean inputEnabled = true;
    private boolean rightHeld;
    /**
     * startThread sets this false and stopLoop sets it true; each repaint loop checks it after
     * every pass and ends once it is true.
     */
    private boolean loopStopped = true;
    private boolean upHeld;
    private int screenId;
    /**
     * Single canvas, built on first use by getInstance.
     */
    private static Displayable instance;
    /**
     * A screen field is null while that screen is closed, with two exceptions. menuScreen stays
     * alive under records, help and gallery. playScreen stays alive under help and settings opened
     * from a game, and paintHelp and paintSettings test it to decide where to return.
     */
    private GameBoardScreen recordsScreen;
    private HelpScreen helpScreen;
    private MainMenuScreen galleryScreen;
    private SplashScreen splashScreen;
    private GameData playScreen;
    private GameScreen stageScreen;
    private MenuScreen menuScreen;
    private SoundManager audioManager;
    private MusicOptionScreen settingsScreen;

    /**
     * Sets up audio and a stage screen, then starts on the splash screen with its loop thread.
     */
    public GameScreen2() {
        this.setFullScreenMode(true);
        this.audioManager = new SoundManager();
        this.stageScreen = new GameScreen();
        this.openSplash();
    }

    /**
     * Returns from help to a game in progress (screen 20). playScreen is kept, so the level
     * resumes where it was.
     */
    private void closeHelp() {
        this.stopLoop();
        this.helpScreen.releaseImages();
        this.helpScreen = null;
        this.screenId = 20;
        this.drawState = 0;
        this.startThread();
    }

    /**
     * Returns from settings to a game in progress. If music was just turned off, the player is
     * closed here directly, because stopAudio does nothing once musicOn is false. If music was
     * turned on and no player exists, the level track starts.
     */
    private void closeSettings() {
        this.stopLoop();
        this.settingsScreen.releaseImages();
        this.settingsScreen = null;
        if (!MusicOptionScreen.musicOn) {
            if (this.audioManager.midiPlayer != null) {
                this.audioManager.midiPlayer.close();
                this.audioManager.midiPlayer = null;
            }
        } else if (this.audioManager.midiPlayer == null) {
            this.playLevelMusic();
        }

        this.screenId = 20;
        this.drawState = 0;
        this.startThread();
    }

    /**
     * Goes back to the menu. menuScreen was not released when records opened from the menu, so
     * it is reused as it is.
     */
    private void closeRecords() {
        this.stopLoop();
        this.recordsScreen.releaseImages();
        this.recordsScreen = null;
        this.screenId = 10;
        this.drawState = 0;
        this.startThread();
    }

    /**
     * Help opened from the menu goes back to it, reusing the menuScreen left in place.
     */
    private void closeHelpToMenu() {
        this.stopLoop();
        this.helpScreen.releaseImages();
        this.helpScreen = null;
        this.screenId = 10;
        this.drawState = 0;
        this.startThread();
    }

    /**
     * Goes back to the menu, reusing the menuScreen kept while the gallery was open.
     */
    private void closeGallery() {
        this.stopLoop();
        this.galleryScreen.releaseImages();
        this.galleryScreen = null;
        this.screenId = 10;
        this.drawState = 0;
        this.startThread();
    }

    /**
     * Ends the level and returns to the menu. It drops playScreen, builds a fresh menu, resets
     * GameScreen.levelIndex and switches the music to the Start track.
     */
    private void closePlay() {
        this.stopLoop();
        this.playScreen.release();
        this.playScreen = null;
        this.screenId = 10;
        this.drawState = 0;
        this.menuScreen = new MenuScreen();
        GameScreen.levelIndex = 0;
        this.startThread();
        inputEnabled = true;
        this.stopAudio();
        this.loadMusic("Start");
        this.startAudio();
    }

    /**
     * Goes from stage select back to the menu. A new MenuScreen is needed because openStage
     * released the old one.
     */
    private void closeStage() {
        this.stopLoop();
        this.stageScreen.releaseImages();
        this.stageScreen = null;
        this.screenId = 10;
        this.drawState = 0;
        this.menuScreen = new MenuScreen();
        this.startThread();
    }

    /**
     * 6 and 7 scroll one step and redraw, 11 is ignored, and 12 returns to the menu.
     */
    private void paintRecords(Graphics graphics) {
        switch(this.drawState) {
            case 0:
                this.recordsScreen.paint(graphics);
                return;
            case 6:
            case 7:
                this.recordsScreen.moveScroll(this.drawState);
                this.recordsScreen.paint(graphics);
                this.drawState = 0;
                return;
            case 11:
                this.drawState = 0;
                return;
            case 12:
                this.closeRecords();
                return;
            default:
        }
    }

    /**
     * Repaints every 100 ms until stopLoop is called.
     */
    private void recordsLoop() {
        while(!this.loopStopped) {
            this.sleep(100);
            this.repaint();
        }
    }

    /**
     * Keys for the records screen (21).
     */
    private void handleRecordsKey(int keyCode) {
        switch(keyCode) {
            // Each key sets a state and asks for a repaint at once, rather than waiting up to 100
            // ms for the loop.
            case -6:
            case -5:
            case KEY_NUM5:
                this.drawState = 12;
                this.repaint();
                break;
            case -2:
            case KEY_NUM8:
                this.drawState = 7;
                this.repaint();
                break;
            case -1:
            case KEY_NUM2:
                this.drawState = 6;
                this.repaint();
        }

    }

    /**
     * Stops the loop and music and frees the menu images before quitting.
     */
    private void exitMenu() {
        this.stopLoop();
        this.stopAudio();
        this.menuScreen.releaseImages();
        this.menuScreen = null;
        GameMIDlet.quit();
    }

    /**
     * Synchronized, so first calls from two threads still create only one instance.
     */
    static synchronized Displayable getInstance() {
        if (instance == null) {
            instance = new GameScreen2();
        }

        return instance;
    }

    /**
     * screenId is set before startThread because run reads it to choose recordsLoop.
     */
    private void openRecords() {
        this.stopLoop();
        this.screenId = 21;
        this.drawState = 0;
        this.recordsScreen = new GameBoardScreen();
        this.startThread();
    }

    /**
     * No loop thread is started here, so help repaints only when a key handler asks.
     */
    public void openHelp() {
        this.stopLoop();
        this.screenId = 12;
        this.drawState = 0;
        this.helpScreen = new HelpScreen();
        this.repaint();
    }

    /**
     * Like openHelp, it starts no loop; handleGalleryKey asks for a repaint after each key.
     */
    private void openGallery() {
        this.stopLoop();
        this.screenId = 22;
        this.drawState = 0;
        this.galleryScreen = new MainMenuScreen();
        this.repaint();
    }

    /**
     * Called only from the constructor, so there is no running loop to stop yet.
     */
    private void openSplash() {
        this.screenId = 18;
        this.drawState = 0;
        this.splashScreen = new SplashScreen();
        this.startThread();
    }

    /**
     * Stage select hands over to play. The stage screen is freed, a new GameData is made, and the
     * level's track starts before the play loop runs, which begins in state 8888 to save and let
     * keys in again.
     */
    private void openPlay() {
        this.stopLoop();
        this.stageScreen.releaseImages();
        this.stageScreen = null;
        this.screenId = 20;
        this.drawState = 8888;
        this.playScreen = new GameData();
        this.playLevelMusic();
        this.startThread();
    }

    /**
     * Unlike records, help and gallery, the stage screen frees the menu, so closeStage must build a
     * new one.
     */
    private void openStage() {
        this.stopLoop();
        this.menuScreen.releaseImages();
        this.menuScreen = null;
        this.screenId = 23;
        this.drawState = 0;
        this.stageScreen = new GameScreen();
        this.repaint();
    }

    /**
     * Handles music like closeSettings, except that a switched-on player gets the Start track. It
     * also builds a fresh menu, because none is kept while settings is open.
     */
    private void closeSettingsToMenu() {
        this.stopLoop();
        this.settingsScreen.releaseImages();
        this.settingsScreen = null;
        if (!MusicOptionScreen.musicOn) {
            if (this.audioManager.midiPlayer != null) {
                this.audioManager.midiPlayer.close();
                this.audioManager.midiPlayer = null;
            }
        } else if (this.audioManager.midiPlayer == null) {
            this.loadMusic("Start");
            this.startAudio();
        }

        this.screenId = 10;
        this.drawState = 0;
        this.menuScreen = new MenuScreen();
        this.startThread();
    }

    /**
     * Picks the track for GameScreen.styleIndex 0 to 3. Other values load nothing new, but
     * startAudio is still called.
     */
    private void playLevelMusic() {
        if (this.audioManager.midiPlayer != null) {
            this.stopAudio();
        }

        switch(GameScreen.styleIndex) {
            case 0:
                this.loadMusic("Girl_1");
                break;
            case 1:
                this.loadMusic("Girl_2");
                break;
            case 2:
                this.loadMusic("Girl_3");
                break;
            case 3:
                this.loadMusic("Girl_4");
        }

        this.startAudio();
    }

    /**
     * Reached from the splash, the menu and play. The splash object, if still present, is freed
     * here, because the splash only leaves through this method.
     */
    private void openSettings() {
        this.stopLoop();
        if (this.splashScreen != null) {
            this.splashScreen.releaseLogo();
            this.splashScreen = null;
        }

        this.screenId = 13;
        this.drawState = 0;
        this.settingsScreen = new MusicOptionScreen();
        this.repaint();
    }

    /**
     * 6 and 7 scroll and redraw, 11 is ignored, and 12 leaves help.
     */
    private void paintHelp(Graphics graphics) {
        switch(this.drawState) {
            case 0:
                this.helpScreen.paint(graphics);
                return;
            case 6:
            case 7:
                this.helpScreen.scroll(this.drawState);
                this.helpScreen.paint(graphics);
                this.drawState = 0;
                return;
            case 11:
                this.drawState = 0;
                return;
            case 12:
                // A live playScreen means help came from a game, so go back to it rather than
                // to the menu.
                if (this.playScreen != null) {
                    this.closeHelp();
                } else {
                    this.closeHelpToMenu();
                }

                return;
            default:
        }
    }

    private void helpLoop() {
        while(!this.loopStopped) {
            this.sleep(200);
            this.repaint();
        }

    }

    /**
     * 8 and 9 move the selection and redraw, and 12 returns to the menu; any other state,
     * including 11, does nothing.
     */
    private void paintGallery(Graphics graphics) {
        switch(this.drawState) {
            case 0:
                this.galleryScreen.paint(graphics);
                return;
            case 8:
            case 9:
                this.galleryScreen.moveSelection(this.drawState);
                this.galleryScreen.paint(graphics);
                this.drawState = 0;
                return;
            case 12:
                this.closeGallery();
                return;
            default:
        }
    }

    /**
     * Only the left, right and confirm keys act here.
     */
    private void handleGalleryKey(int keyCode) {
        switch(keyCode) {
            case -6:
            case -5:
            case KEY_NUM5:
                this.drawState = 12;
                this.repaint();
                break;
            case -4:
            case KEY_NUM6:
                this.drawState = 9;
                this.repaint();
                break;
            case -3:
            case KEY_NUM4:
                this.drawState = 8;
                this.repaint();
        }

    }

    /**
     * Every 200 ms, turns any held direction key into a move state before repainting, so holding a
     * key repeats the move.
     */
    private void playLoop() {
        while(!this.loopStopped) {
            this.sleep(200);
            this.updateKeyState();
            this.repaint();
        }

    }

    /**
     * No repaint is asked for here; playLoop applies drawState within 200 ms. Direction keys also
     * set their held flag so the move repeats.
     */
    private void handlePlayKey(int keyCode) {
        switch(keyCode) {
            case -7:
            case KEY_NUM3:
                this.drawState = 11;
                return;
            case -6:
            case KEY_NUM1:
                // After a win (outcome 3) this key confirms like key 5; otherwise it goes to state
                // 10, which calls toggleMenu.
                if (this.playScreen.outcome == 3) {
                    this.drawState = 12;
                } else {
                    this.drawState = 10;
                }
                break;
            case -5:
            case KEY_NUM5:
                this.drawState = 12;
                return;
            case -4:
            case KEY_NUM6:
                this.rightHeld = true;
                this.drawState = 9;
                return;
            case -3:
            case KEY_NUM4:
                this.leftHeld = true;
                this.drawState = 8;
                return;
            case -2:
            case KEY_NUM8:
                this.downHeld = true;
                this.drawState = 7;
                return;
            case -1:
            case KEY_NUM2:
                this.upHeld = true;
                this.drawState = 6;
                return;
            // paintPlay state 13 then sets outcome to 3.
            case KEY_STAR:
                this.drawState = 13;
        }

    }

    /**
     * In state 0 the drawing depends on selectMode: 0 paints the screen and 1 paints the level
     * list. Moves 6 to 9 go to stageScreen.handleKey, and another repaint shows the result.
     */
    private void paintStage(Graphics graphics) {
        switch(this.drawState) {
            case 0:
                switch(this.stageScreen.selectMode) {
                    case 0:
                        this.stageScreen.paintScreen(graphics);
                        return;
                    case 1:
                        this.stageScreen.paintLevels(graphics);
                        return;
                    default:
                }
                return;
            case 6:
            case 7:
            case 8:
            case 9:
                this.stageScreen.handleKey(this.drawState);
                this.drawState = 0;
                this.repaint();
                return;
            // Back leaves for the menu from mode 0 and returns to mode 0 from mode 1.
            case 11:
                switch(this.stageScreen.selectMode) {
                    case 0:
                        this.closeStage();
                        break;
                    case 1:
                        this.stageScreen.selectMode = 0;
                }

                this.drawState = 0;
                this.repaint();
                return;
            case 12:
                switch(this.stageScreen.selectMode) {
                    case 0:
                        // Confirm only moves on when column 0 of table for the current style is
                        // 1.
                        if (GameData.table[GameScreen.styleIndex][0] == 1) {
                            this.stageScreen.loadLevelImages();
                            this.stageScreen.selectMode = 1;
                        }

                        this.drawState = 0;
                        this.repaint();
                        return;
                    case 1:
                        if (GameData.table[GameScreen.styleIndex][0] == 1) {
                            // Keys are blocked until the play screen's 8888 step has saved, so no
                            // key can act before the level is ready.
                            inputEnabled = false;
                            this.openPlay();
                        }
                    default:
                }
            default:
        }
    }

    /**
     * Every key asks for an immediate repaint, since no repaint loop runs for screen 23.
     */
    private void handleStageKey(int keyCode) {
        switch(keyCode) {
            case -7:
                this.drawState = 11;
                this.repaint();
                break;
            case -6:
            case -5:
            case KEY_NUM5:
                this.drawState = 12;
                this.repaint();
                break;
            case -4:
            case KEY_NUM6:
                this.drawState = 9;
                this.repaint();
                break;
            case -3:
            case KEY_NUM4:
                this.drawState = 8;
                this.repaint();
                break;
            case -2:
            case KEY_NUM8:
                this.drawState = 7;
                this.repaint();
                break;
            case -1:
            case KEY_NUM2:
                this.drawState = 6;
                this.repaint();
        }

    }

    private void paintMenu(Graphics graphics) {
        switch(this.drawState) {
            case 0:
                // Enabled again on every menu redraw, so a block left from an earlier screen ends
                // once the menu shows.
                inputEnabled = true;
                this.menuScreen.paintMenu(graphics);
                return;
            case 8:
            case 9:
                this.menuScreen.moveSelection(this.drawState);
                this.menuScreen.paintMenu(graphics);
                this.drawState = 0;
                return;
            case 12:
                // The screen opened here starts at state 0; resetting afterwards also covers items
                // that open nothing.
                this.openMenuItem(graphics);
                this.drawState = 0;
                return;
            default:
        }
    }

    /**
     * Repaints every 100 ms, which also animates the menu arrows. Menu keys rely on this loop,
     * since handleMenuKey asks for no repaint.
     */
    private void menuLoop() {
        while(!this.loopStopped) {
            this.sleep(100);
            this.repaint();
        }

    }

    /**
     * Keys for the menu screen (10). It only yields 12, 9 and 8, the states paintMenu
     * handles.
     */
    private void handleMenuKey(int keyCode) {
        switch(keyCode) {
            case -5:
            case KEY_NUM5:
                this.drawState = 12;
                return;
            case -4:
            case KEY_NUM6:
                this.drawState = 9;
                return;
            case -3:
            case KEY_NUM4:
                this.drawState = 8;
                return;
            default:
        }
    }

    /**
     * Routes the key to the current screen's handler. Screen 18 has none, so keys pressed during
     * the splash are ignored.
     */
    protected void keyPressed(int keyCode) {
        if (inputEnabled) {
            switch(this.screenId) {
                case 10:
                    this.handleMenuKey(keyCode);
                    return;
                case 12:
                    this.handleHelpKey(keyCode);
                    return;
                case 13:
                    this.handleSettingsKey(keyCode);
                    return;
                case 20:
                    this.handlePlayKey(keyCode);
                    return;
                case 21:
                    this.handleRecordsKey(keyCode);
                    return;
                case 22:
                    this.handleGalleryKey(keyCode);
                    return;
                case 23:
                    this.handleStageKey(keyCode);
                    return;
                default:
            }
        }
    }

    /**
     * Runs on every screen and clears the held flag of whichever direction key was released.
     */
    protected void keyReleased(int keyCode) {
        switch(keyCode) {
            case -4:
            case KEY_NUM6:
                this.rightHeld = false;
                return;
            case -3:
            case KEY_NUM4:
                this.leftHeld = false;
                return;
            case -2:
            case KEY_NUM8:
                this.downHeld = false;
                return;
            case -1:
            case KEY_NUM2:
                this.upHeld = false;
            default:
        }
    }

    /**
     * Does nothing while music is off. Otherwise it passes the name and -1 to loadMidi and sets
     * the volume to 150.
     */
    private void loadMusic(String name) {
        if (MusicOptionScreen.musicOn) {
            this.audioManager.loadMidi(name, -1);
            this.audioManager.setMidiVolume(150);
        }

    }

    /**
     * State 0 draws the logo and moves to 111. The next loop repaint waits 2500 ms inside paint,
     * sets 222 and falls through into openSettings, so the splash shows for about 2.5 s.
     */
    private void paintSplash(Graphics graphics) {
        switch(this.drawState) {
            case 0:
                this.splashScreen.paintLogo(graphics);
                this.drawState = 111;
                return;
            case 111:
                this.sleep(2500);
                this.drawState = 222;
            case 222:
                this.openSettings();
            default:
        }
    }

    /**
     * Repaints every 100 ms, stepping paintSplash through its states.
     */
    private void splashLoop() {
        while(!this.loopStopped) {
            this.sleep(100);
            this.repaint();
        }

    }

    /**
     * 6 to 9 go to moveCursor, 10 calls toggleMenu and 11 calls mark. Each one redraws the level
     * and returns to state 0 unless the level ends.
     */
    private void paintPlay(Graphics graphics) {
        switch(this.drawState) {
            case 0:
                this.playScreen.paintLevel(graphics);
                return;
            case 6:
            case 7:
            case 8:
            case 9:
                this.playScreen.moveCursor(this.drawState);
                this.playScreen.paintLevel(graphics);
                this.drawState = 0;
                return;
            case 10:
                this.playScreen.toggleMenu();
                this.playScreen.paintLevel(graphics);
                this.drawState = 0;
                return;
            case 11:
                this.playScreen.mark();
                this.playScreen.paintLevel(graphics);
                // An outcome of 3 after mark ends the level and goes back to the menu.
                if (this.playScreen.outcome == 3) {
                    this.closePlay();
                } else {
                    this.drawState = 0;
                }

                return;
            case 12:
                // Outcomes 3 and 1 put the level track back before fire runs.
                if (this.playScreen.outcome == 3 || this.playScreen.outcome == 1) {
                    this.playLevelMusic();
                }

                this.playScreen.fire();
                this.playScreen.paintLevel(graphics);
                // Checks run in this order: levelIndex 4 goes to the menu, exitState 1 to help,
                // exitState 2 to settings, then doneFlag or exitState 3 back to the menu. Only
                // when none applies does the new outcome pick the Win or GameOver track.
                if (GameScreen.levelIndex == 4) {
                    this.closePlay();
                } else if (this.playScreen.exitState == 1) {
                    this.openHelp();
                } else if (this.playScreen.exitState == 2) {
                    this.openSettings();
                } else if (this.playScreen.doneFlag == 1 || this.playScreen.exitState == 3) {
                    this.closePlay();
                } else {
                    if (this.playScreen.outcome == 3) {
                        this.stopAudio();
                        this.loadMusic("Win");
                        this.startAudio();
                    }

                    if (this.playScreen.outcome == 1) {
                        this.stopAudio();
                        this.loadMusic("GameOver");
                        this.startAudio();
                    }

                    this.drawState = 0;
                }

                return;
            case 13:
                // Forces a win: outcome becomes 3 and finished is set, so the Win track plays.
                this.playScreen.outcome = 3;
                this.playScreen.finished = true;
                this.drawState = 0;
                if (this.playScreen.outcome == 3) {
                    this.stopAudio();
                    this.loadMusic("Win");
                    this.startAudio();
                }

                if (this.playScreen.outcome == 1) {
                    this.stopAudio();
                    this.loadMusic("GameOver");
                    this.startAudio();
                }

                return;
            case 8888:
                // First paint after openPlay: saves, then lets keys in again.
                GameData.save();
                this.drawState = 0;
                inputEnabled = true;
                return;
            default:
        }
    }

    /**
     * Later checks win, so with several keys held the order is right over left over down over up.
     */
    private void updateKeyState() {
        if (this.upHeld) {
            this.drawState = 6;
        }

        if (this.downHeld) {
            this.drawState = 7;
        }

        if (this.leftHeld) {
            this.drawState = 8;
        }

        if (this.rightHeld) {
            this.drawState = 9;
        }

    }

    private void handleHelpKey(int keyCode) {
        switch(keyCode) {
            case -7:
                this.drawState = 11;
                this.repaint();
                break;
            case -6:
            case -5:
            case KEY_NUM5:
                this.drawState = 12;
                this.repaint();
                break;
            case -2:
            case KEY_NUM8:
                this.drawState = 7;
                this.repaint();
                break;
            case -1:
            case KEY_NUM2:
                this.drawState = 6;
                this.repaint();
        }

    }

    /**
     * Screens: 10 menu, 12 help, 13 settings, 18 splash, 20 play, 21 records, 22 gallery, 23 stage.
     */
    protected void paint(Graphics graphics) {
        switch(this.screenId) {
            case 10:
                this.paintMenu(graphics);
                return;
            case 12:
                this.paintHelp(graphics);
                return;
            case 13:
                this.paintSettings(graphics);
                return;
            case 18:
                this.paintSplash(graphics);
                return;
            case 20:
                this.paintPlay(graphics);
                return;
            case 21:
                this.paintRecords(graphics);
                return;
            case 22:
                this.paintGallery(graphics);
                return;
            case 23:
                this.paintStage(graphics);
                return;
            default:
        }
    }

    /**
     * Items 0 to 5 open stage, help, gallery, records or settings, or quit. For stage, gallery and
     * records, an existing save is written again after the new screen opens.
     */
    private void openMenuItem(Graphics graphics) {
        switch(this.menuScreen.selectedItem) {
            case 0:
                this.openStage();
                if (GameData.hasSave()) {
                    GameData.save();
                }
                break;
            case 1:
                this.openHelp();
                break;
            case 2:
                this.openGallery();
                if (GameData.hasSave()) {
                    GameData.save();
                }
                break;
            case 3:
                this.openRecords();
                if (GameData.hasSave()) {
                    GameData.save();
                }
                break;
            case 4:
                this.openSettings();
                break;
            case 5:
                GameMIDlet.quit();
        }

    }

    private void startAudio() {
        if (MusicOptionScreen.musicOn) {
            this.audioManager.playMidi();
        }

    }

    /**
     * Runs on each thread made by startThread and picks a loop from screenId at that moment. Any
     * other id ends the thread at once.
     */
    public void run() {
        switch(this.screenId) {
            case 10:
                this.menuLoop();
                return;
            case 12:
                this.helpLoop();
                return;
            case 13:
                this.settingsLoop();
                return;
            case 18:
                this.splashLoop();
                return;
            case 20:
                this.playLoop();
                return;
            case 21:
                this.recordsLoop();
            default:
        }
    }

    /**
     * 11 turns music off and 12 turns it on, and both then leave settings. A live playScreen sends
     * the player back to the game; otherwise a new menu is built.
     */
    private void paintSettings(Graphics graphics) {
        switch(this.drawState) {
            case 0:
                this.settingsScreen.paint(graphics);
                return;
            case 11:
                MusicOptionScreen.musicOn = false;
                if (this.playScreen != null) {
                    this.closeSettings();
                } else {
                    this.closeSettingsToMenu();
                }

                return;
            case 12:
                MusicOptionScreen.musicOn = true;
                if (this.playScreen != null) {
                    this.closeSettings();
                } else {
                    this.closeSettingsToMenu();
                }

                return;
            default:
        }
    }

    /**
     * Repaints every 200 ms until stopLoop is called.
     */
    private void settingsLoop() {
        while(!this.loopStopped) {
            this.sleep(200);
            this.repaint();
        }

    }

    private void handleSettingsKey(int keyCode) {
        switch(keyCode) {
            case -7:
                this.drawState = 11;
                this.repaint();
                break;
            case -6:
            case -5:
            case KEY_NUM5:
                this.drawState = 12;
                this.repaint();
                break;
            case -4:
            case -3:
            case KEY_NUM4:
            case KEY_NUM6:
                this.drawState = 8;
                this.repaint();
        }

    }

    /**
     * An interruption is printed, and the wait ends early.
     */
    private void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the stop flag before starting, so the new loop runs. Callers set screenId first,
     * because run reads it.
     */
    private void startThread() {
        this.loopStopped = false;
        (new Thread(this)).start();
    }

    private void stopAudio() {
        if (MusicOptionScreen.musicOn) {
            this.audioManager.closeMidi();
        }

    }

    /**
     * Sets the flag, then waits 500 ms, longer than any loop's 100 or 200 ms sleep, so the old
     * loop can see the flag and end before a new thread starts.
     */
    private void stopLoop() {
        this.loopStopped = true;
        this.sleep(500);
    }
}
