/*
 * Runs the game's menu screens from one shared state number, Surfing.state. paint draws the screen
 * that number names, and several states are one-frame transitions that swap assets, set a new
 * state and make a canvas current. keyPressed and handleSelect move the number in response to
 * keys. Menu images, score digits and the MIDI player are released and rebuilt whenever control
 * passes between this canvas and the game canvas, so screens that draw menuBackground or buttons
 * rely on loadAssets having run first. Local top scores come from a delimited save string, and the
 * global scorecard is fetched over HTTP, split into entries, decoded and shown as a scrollable
 * list.
 */
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Menu canvas: main menu, pause menu, loading screen, and global scorecard.
 */
public final class SurfCanvas2 extends Canvas {

    /**
     * Shared game object whose fields (gameCanvas, display, fontRenderer, forms, soundOff) are
     * read and written throughout, so this canvas and the game canvas change each other's state
     * through it.
     */
    private Surfing game;
    /**
     * Holds the last character of the save string, parsed as a number by parseSaveData.
     */
    int parsedFlag;
    /**
     * Recomputed on every drawPagedText call from the current text's line count.
     */
    private int pageCount;
    private Image loadingImage, introImage;
    private Image menuBackground;
    /**
     * One-based page number for drawPagedText; handleSelect resets it to 0 and drawPagedText
     * clamps it into 1..pageCount before use.
     */
    private int scrollOffset;
    /**
     * Grows by 5 on each loading frame up to 120, which fits in a byte, so the bar fills in 24
     * frames.
     */
    private byte loadingProgress;
    /**
     * Set by '*' and cleared by '#' on the submission prompt, then read when a country is chosen
     * to decide whether to open the score form.
     */
    boolean submitScore;
    /**
     * True after the game was paused through state 15; makes the story screen (state 20) hand
     * control straight back to the game canvas. Play Again and New Game clear it.
     */
    private boolean continued;
    /**
     * Parallel to playerScores: slots 0-4 are the local top five, slot 5 holds the name for the
     * latest game's score.
     */
    String[] playerInfo = {"A", "B", "C", "D", "E", "F"};
    int[] playerScores = new int[6];
    /**
     * Item 0's text is rewritten to "Continue" or "Play Again" and handleSelect branches on that
     * text; item 2 flips between the two sound labels; any other selected index i becomes state i
     * + 20.
     */
    private String[] mainMenu = {"Start Game", "Instructions", "Sound On", "Top Score", "Global Scorecard", "About Wavecrest", "Exit"};
    private String[] pauseMenu = {"Continue", "New Game", "Main Menu", "Exit"};
    private String[] messageLines;
    private int mainMenuSelection;
    private int pauseSelection;
    /**
     * Set to 0 when the menu canvas is made current and to 2 when the game canvas is.
     */
    int displayMode;
    /**
     * Shares its index with countries: countries[k] lists the countries starting with letters[k].
     */
    private String[] letters;
    private String[][] countries;
    private int letterIndex;
    private int countryIndex;
    /**
     * Which of the three boxes on state 7777 is filled; up and down wrap it within 0..2.
     */
    private int helpPage;
    private int scoreCount;
    /**
     * Decoded global scorecard lines shown by state 255; rawEntries keeps each entry before escape
     * decoding.
     */
    private String[] topScores;
    private String[] rawEntries;
    private String playerName;
    private String playerEmail;
    private Image selectedButtonImage, buttonImage;
    private Image[] scoreDigits;
    private Image scoreHeader;
    private String responseBody;
    private String requestUrl;
    private HttpConnection connection;
    private Player musicPlayer;
    private InputStream midiStream;
    /**
     * Index of the first of the six global entries visible on state 255.
     */
    private int scoreScroll;
    int timeTaken;

    /**
     * Loads only what the loading and intro screens need; the menu assets are loaded later by
     * loadAssets.
     */
    public SurfCanvas2(Surfing surfing) {
        letters = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l",
                               "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
        game = surfing;

        // One row per letter in alphabetical order, aligned with letters, each ending in "other";
        // the rows for w and x hold only "other".
        countries = new String[][]{
            {"Algeria", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other"},
            {"Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "other"},
            {"Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", "other"},
            {"Denmark", "other"},
            {"Ecuador", "Egypt", "Estonia", "Ethiopia", "other"},
            {"Finland", "France", "other"},
            {"Germany", "Ghana", "Greece", "other"},
            {"Hong Kong", "Hungary", "other"},
            {"India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other"},
            {"Jamaica", "Japan", "Jordan", "other"},
            {"Kazakhstan", "Kenya", "Kuwait", "other"},
            {"Latvia", "Lebanon", "Libya", "Lithuania", "other"},
            {"Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other"},
            {"Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other"},
            {"Oman", "other"},
            {"Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other"},
            {"Qatar", "other"},
            {"Romania", "Russia", "other"},
            {"Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden", "Switzerland", "Syria", "other"},
            {"Taiwan", "Tanzania", "Thailand", "Turkey", "other"},
            {"Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "other"},
            {"Venezuela", "Vietnam", "other"},
            {"other"},
            {"other"},
            {"Yemen", "other"},
            {"Zambia", "Zimbabwe", "other"}
        };

        // A failure here is printed and leaves the remaining fields null; later musicPlayer calls
        // are each wrapped in try blocks that swallow the resulting exception.
        try {
            loadingImage = Image.createImage("/loading.png");
            introImage = Image.createImage("/intro.png");
            midiStream = getClass().getResourceAsStream("/intro.mid");
            musicPlayer = Manager.createPlayer(midiStream, "audio/midi");
            musicPlayer.realize();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drops every image reference and closes the player and its stream, each close in its own try
     * so a null or failing one does not stop the rest, then asks for garbage collection so the
     * other canvas can load its images into the freed memory.
     */
    public final void releaseImages() {
        loadingImage = null;
        introImage = null;
        menuBackground = null;
        try { musicPlayer.close(); } catch (Exception e) {}
        try { midiStream.close(); } catch (Exception e) {}
        midiStream = null;
        musicPlayer = null;
        selectedButtonImage = null;
        buttonImage = null;
        scoreDigits = null;
        scoreHeader = null;
        System.gc();
    }

    /**
     * Frees the game canvas's images first and marks it paused, then rebuilds the MIDI player from
     * a fresh stream because the old stream and player are closed, and loads the menu background,
     * both button images, the ten score digits and the score header.
     */
    private void loadAssets() {
        SurfCanvas c = game.gameCanvas;
        try {
            c.releaseImages();
            System.gc();
        } catch (Exception e) {
            System.out.println("Error in image loading" + e);
        }
        // Set even when the release above failed, so the game canvas is paused whenever the menu
        // assets are loaded.
        c.m_bPause = true;
        try { musicPlayer.close(); } catch (Exception e) {}
        try { midiStream.close(); } catch (Exception e) {}
        try {
            midiStream = getClass().getResourceAsStream("/intro.mid");
            musicPlayer = Manager.createPlayer(midiStream, "audio/midi");
            musicPlayer.realize();
            menuBackground = Image.createImage("/menubg.png");
            selectedButtonImage = ImageLoader.load("/btn0.png");
            buttonImage = ImageLoader.load("/btn1.png");
            // Indexed by digit value, so scoreDigits[d] is the image for digit d as the score
            // screen expects.
            scoreDigits = new Image[10];
            for (int i = 0; i < scoreDigits.length; i++) {
                scoreDigits[i] = ImageLoader.load("/scorecard/" + i + ".png");
            }
            scoreHeader = ImageLoader.load("/scorecard/score.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Anchor values are MIDP Graphics flags: 3 is HCENTER|VCENTER, 17 is TOP|HCENTER, 20 is
     * TOP|LEFT, 33 is BOTTOM|HCENTER, 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT.
     */
    public final void paint(Graphics g) {
        g.setFont(game.font);
        g.setColor(0, 0, 0);
        // Clears the frame before each screen draws over it.
        g.fillRect(0, 0, 250, 320);

        switch (Surfing.state) {
            case 0:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, game.width, 320);
                g.drawImage(loadingImage, game.width / 2, game.height / 2, 3);
                g.setColor(255, 255, 255);
                g.fillRect(game.width / 2 - 60, game.height - 20, 120, 10);
                g.setColor(255, 0, 0);
                // The red bar's width equals loadingProgress, out of the 120-pixel outline drawn
                // next.
                g.fillRect(game.width / 2 - 60, game.height - 20, loadingProgress, 10);
                g.setColor(0, 0, 0);
                g.drawRect(game.width / 2 - 60, game.height - 20, 120, 10);
                // Advances once per paint; on reaching 120 the counter resets and the intro screen
                // (state 1) takes over.
                loadingProgress += 5;
                if (loadingProgress >= 120) {
                    loadingProgress = 0;
                    Surfing.state = 1;
                }
                break;

            case 1:
                // soundOff of 0 means sound is on; start is called on every frame of these screens
                // and any exception is ignored.
                if (game.soundOff == 0) {
                    try { musicPlayer.start(); } catch (Exception e) {}
                }
                g.drawImage(introImage, 0, 0, 20);
                break;

            case 2:
                if (game.soundOff == 0) {
                    try { musicPlayer.start(); } catch (Exception e) {}
                }
                g.drawImage(menuBackground, 0, 0, 20);
                // Button i sits at y = 108 + 25i; the selected one uses font 2, the selected
                // button image and a white dot to the right of centre.
                for (int i = 0; i < mainMenu.length; i++) {
                    if (i != mainMenuSelection) {
                        game.fontRenderer.selectFont(0);
                        g.drawImage(buttonImage, game.width / 2, 108 + i * 25, 17);
                    } else {
                        game.fontRenderer.selectFont(2);
                        g.drawImage(selectedButtonImage, game.width / 2, 108 + i * 25, 17);
                        g.setColor(0xffffff);
                        g.fillArc(game.width / 2 + 45, 110 + i * 25, 8, 8, 0, 360);
                    }
                    game.fontRenderer.drawString(g, mainMenu[i], game.width / 2, 110 + i * 25, 17);
                }
                break;

            case 9:
                g.drawImage(menuBackground, 0, 0, 20);
                break;

            case 10:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, game.width, game.height);
                g.drawImage(menuBackground, 0, 0, 20);
                messageLines = new String[]{"Submit your", "score to compete", "with gamers all", "round the globe.",
                                            "(This feature", "will depend on", "carrier networks", "and handset", "compatibility.)"};
                // Nine lines at nine per page give a single page, so no scroll markers appear.
                drawPagedText(g, messageLines, game.width / 2, 80, 9, 12, 1);
                game.fontRenderer.selectFont(2);
                g.setColor(0);
                g.fillRect(0, game.height - 20, game.width, game.height);
                game.fontRenderer.drawString(g, "Yes(*)", 5, game.height - 4 + 20, 36);
                game.fontRenderer.drawString(g, "No(#)", game.width - 5, game.height - 4 + 20, 40);
                break;

            case 12:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, game.width, game.height);
                g.drawImage(menuBackground, 0, 0, 20);
                g.drawImage(scoreHeader, game.width / 2, 120, 17);
                g.setColor(0);
                g.fillRect(game.width / 2 - 75, 150, 150, 50);
                game.fontRenderer.selectFont(1);
                // A zero score draws a single 0 digit and a Play Again button.
                if (game.gameCanvas.goldScore == 0) {
                    g.drawImage(buttonImage, game.width / 2, 225, 17);
                    g.drawImage(scoreDigits[0], game.width / 2, 160, 17);
                    game.fontRenderer.drawString(g, "Play Again", game.width / 2, 228, 17);
                } else {
                    // The digit count picks a layout with digits 30 pixels apart around the
                    // centre. For 347, length 3 gives 347/100 = 3 at -30, (347 - 300)/10 = 4 at 0
                    // and 347 - 340 = 7 at +30. A score of six or more digits matches no case and
                    // draws no digits.
                    String scoreStr = String.valueOf(game.gameCanvas.goldScore);
                    switch (scoreStr.length()) {
                        case 1:
                            g.drawImage(scoreDigits[game.gameCanvas.goldScore], game.width / 2, 160, 17);
                            break;
                        case 2:
                            g.drawImage(scoreDigits[game.gameCanvas.goldScore / 10], game.width / 2 - 15, 160, 17);
                            // goldScore - goldScore/10*10 is the last digit, the same as goldScore
                            // % 10.
                            g.drawImage(scoreDigits[game.gameCanvas.goldScore - game.gameCanvas.goldScore / 10 * 10], game.width / 2 + 15, 160, 17);
                            break;
                        case 3:
                            g.drawImage(scoreDigits[game.gameCanvas.goldScore / 100], game.width / 2 - 30, 160, 17);
                            g.drawImage(scoreDigits[(game.gameCanvas.goldScore - game.gameCanvas.goldScore / 100 * 100) / 10], game.width / 2, 160, 17);
                            g.drawImage(scoreDigits[game.gameCanvas.goldScore - game.gameCanvas.goldScore / 10 * 10], game.width / 2 + 30, 160, 17);
                            break;
                        case 4:
                            g.drawImage(scoreDigits[game.gameCanvas.goldScore / 1000], game.width / 2 - 45, 160, 17);
                            g.drawImage(scoreDigits[(game.gameCanvas.goldScore - game.gameCanvas.goldScore / 1000 * 1000) / 100], game.width / 2 - 15, 160, 17);
                            g.drawImage(scoreDigits[(game.gameCanvas.goldScore - game.gameCanvas.goldScore / 100 * 100) / 10], game.width / 2 + 15, 160, 17);
                            g.drawImage(scoreDigits[game.gameCanvas.goldScore - game.gameCanvas.goldScore / 10 * 10], game.width / 2 + 45, 160, 17);
                            break;
                        case 5:
                            g.drawImage(scoreDigits[game.gameCanvas.goldScore / 10000], game.width / 2 - 60, 160, 17);
                            g.drawImage(scoreDigits[(game.gameCanvas.goldScore - game.gameCanvas.goldScore / 10000 * 10000) / 1000], game.width / 2 - 30, 160, 17);
                            g.drawImage(scoreDigits[(game.gameCanvas.goldScore - game.gameCanvas.goldScore / 1000 * 1000) / 100], game.width / 2, 160, 17);
                            g.drawImage(scoreDigits[(game.gameCanvas.goldScore - game.gameCanvas.goldScore / 100 * 100) / 10], game.width / 2 + 30, 160, 17);
                            g.drawImage(scoreDigits[game.gameCanvas.goldScore - game.gameCanvas.goldScore / 10 * 10], game.width / 2 + 60, 160, 17);
                            break;
                    }
                }
                break;

            case 13:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, game.width, game.height);
                g.drawImage(menuBackground, 0, 0, 20);
                messageLines = new String[]{"Submit your", "score to compete", "with gamers", "from all around",
                                            "(This feature", "will depend on", "carrier networks", "and handset", "compatibility.)"};
                drawPagedText(g, messageLines, game.width / 2, 110, 9, 18, 2);
                game.fontRenderer.selectFont(2);
                g.setColor(0);
                g.fillRect(0, game.height - 20, game.width, game.height);
                game.fontRenderer.drawString(g, "Yes(*)", 5, game.height - 4, 36);
                game.fontRenderer.drawString(g, "No(#)", game.width - 5, game.height - 4, 40);
                break;

            // One-frame transition taken when the game pauses: shows LOADING, swaps assets,
            // relabels main menu item 0 to "Continue" and opens the pause menu (state 100) with
            // its first item selected.
            case 15:
                drawLoadingScreen(g);
                loadAssets();
                mainMenu[0] = "Continue";
                continued = true;
                pauseSelection = 0;
                Surfing.state = 100;
                displayMode = 0;
                game.display.setCurrent(game.menuCanvas);
                break;

            // Game-over transition to the score screen (state 12) with main menu item 0 set to
            // "Play Again".
            case 16:
                drawLoadingScreen(g);
                releaseImages();
                loadAssets();
                mainMenu[0] = "Play Again";
                Surfing.state = 12;
                displayMode = 0;
                game.display.setCurrent(game.menuCanvas);
                break;

            // Same swap as above but ends on state 9, which draws only the background and waits
            // for '5' to move on to the submission prompt.
            case 17:
                releaseImages();
                loadAssets();
                drawLoadingScreen(g);
                mainMenu[0] = "Play Again";
                displayMode = 0;
                Surfing.state = 9;
                game.display.setCurrent(game.menuCanvas);
                break;

            // Transition to the submission prompt (state 13) that keeps "Continue" as main menu
            // item 0.
            case 18:
                drawLoadingScreen(g);
                releaseImages();
                loadAssets();
                mainMenu[0] = "Continue";
                displayMode = 0;
                Surfing.state = 13;
                game.display.setCurrent(game.menuCanvas);
                break;

            // Transition to the submission prompt (state 13) with main menu item 0 set to "Play
            // Again".
            case 19:
                drawLoadingScreen(g);
                releaseImages();
                loadAssets();
                mainMenu[0] = "Play Again";
                displayMode = 0;
                Surfing.state = 13;
                game.display.setCurrent(game.menuCanvas);
                break;

            // Story screen shown before a new game; after a pause (continued true) it is skipped
            // and the game canvas is shown at its state 20.
            case 20:
                if (!continued) {
                    g.drawImage(menuBackground, 0, 0, 20);
                    if (game.soundOff == 0) {
                        try { musicPlayer.start(); } catch (Exception e) {}
                    }
                    messageLines = new String[]{"Stay ahead of the big wave", "and ride the crests to the end ",
                                                "of each level. Show your skills", "with a few 360's and collect",
                                                "bonus points to prove you", "are Surf Rider."};
                    drawPagedText(g, messageLines, game.width / 2, 120, 9, 17, 2);
                } else {
                    game.gameCanvas.m_nState = 20;
                    displayMode = 2;
                    game.display.setCurrent(game.gameCanvas);
                }
                break;

            // Instructions: ten lines at eleven per page fit on one page, with mainMenu[1] as the
            // heading button.
            case 21:
                if (game.soundOff == 0) {
                    try { musicPlayer.start(); } catch (Exception e) {}
                }
                g.drawImage(menuBackground, 0, 0, 20);
                g.drawImage(buttonImage, game.width / 2, 100, 17);
                game.fontRenderer.selectFont(0);
                game.fontRenderer.drawString(g, mainMenu[1], game.width / 2, 103, 17);
                messageLines = new String[]{"Use your mobile keypad (4 & 6)", "to rotate your board. Boost",
                                            "your speed by jumping higher,", "just remember to hit the",
                                            "water with the board", "pointing downwards. Collect",
                                            "bonuses along the way to ", "build up your score and avoid ",
                                            "the numerous obstacles that", "can wipe you out."};
                drawPagedText(g, messageLines, game.width / 2, 125, 11, 16, 2);
                break;

            // Local top five: the loop stops at length - 1, so slot 5, which holds the latest
            // game's score, is not listed. Rows are 25 pixels apart from y = 165, with a grey rule
            // just above each.
            case 23:
                if (game.soundOff == 0) {
                    try { musicPlayer.start(); } catch (Exception e) {}
                }
                g.drawImage(menuBackground, 0, 0, 20);
                g.drawImage(buttonImage, game.width / 2, 100, 17);
                game.fontRenderer.selectFont(0);
                game.fontRenderer.drawString(g, mainMenu[3], game.width / 2, 103, 17);
                int yPos = 165;
                game.fontRenderer.selectFont(2);
                game.fontRenderer.drawString(g, "TOP 5", 40, 140, 20);
                game.fontRenderer.drawString(g, "SCORE", 120, 140, 20);
                for (int i = 0; i < playerScores.length - 1; i++) {
                    game.fontRenderer.drawString(g, (i + 1) + "", 40, yPos + 3, 20);
                    game.fontRenderer.drawString(g, playerScores[i] + "", 120, yPos + 3, 20);
                    g.setColor(140, 140, 140);
                    g.drawLine(15, yPos - 3, game.width - 15, yPos - 3);
                    yPos += 25;
                }
                break;

            // Notice shown before the global scorecard is fetched; '*' selects it (handleSelect
            // creates GlobalScoreScreen) and '#' returns to the main menu.
            case 24:
                if (game.soundOff == 0) {
                    try { musicPlayer.start(); } catch (Exception e) {}
                }
                g.drawImage(menuBackground, 0, 0, 20);
                g.drawImage(buttonImage, game.width / 2, 100, 17);
                game.fontRenderer.selectFont(0);
                game.fontRenderer.drawString(g, mainMenu[4], game.width / 2, 103, 17);
                messageLines = new String[]{"Retrieval of", "Global Scorecard", "will depend on",
                                            "carrier networks", "and handset", "compatibility"};
                drawPagedText(g, messageLines, game.width / 2, 150, 10, 17, 2);
                g.setColor(255, 255, 255);
                game.fontRenderer.selectFont(2);
                g.setColor(0);
                g.fillRect(0, game.height - 20, game.width, game.height);
                game.fontRenderer.drawString(g, "Continue(*)", 5, game.height - 4, 36);
                game.fontRenderer.drawString(g, "Back(#)", game.width - 5, game.height - 4, 40);
                break;

            case 25:
                g.drawImage(menuBackground, 0, 0, 20);
                game.fontRenderer.selectFont(0);
                g.drawImage(buttonImage, game.width / 2, 100, 17);
                game.fontRenderer.drawString(g, mainMenu[5], game.width / 2, 103, 17);
                messageLines = new String[]{"Did you know that Fugu", "is a fatal delicacy?",
                                            "Now experience the", "same heart pounding",
                                            "but yet deliciously", "prepared menu of games",
                                            "@ www.wavecrest.example.", "What are you waiting",
                                            "for? Get Hooked!"};
                drawPagedText(g, messageLines, game.width / 2, 140, 9, 17, 2);
                break;

            // Exit: stops the music when sound is on, calls destroyApp(false), then shows
            // VSERV_BCI_CLASS_000's end screen; the return skips the strip fill at the end of
            // paint.
            case 26:
                if (game.soundOff == 0) {
                    try { musicPlayer.stop(); } catch (Exception e) {}
                }
                game.destroyApp(false);
                new VSERV_BCI_CLASS_000(game).showAtEnd();
                return;

            // Pause menu: four buttons 30 pixels apart from y = 120, drawn the same way as the
            // main menu.
            case 100:
                if (game.soundOff == 0) {
                    try { musicPlayer.start(); } catch (Exception e) {}
                }
                g.drawImage(menuBackground, 0, 0, 20);
                for (int i = 0; i < pauseMenu.length; i++) {
                    if (i != pauseSelection) {
                        game.fontRenderer.selectFont(0);
                        g.drawImage(buttonImage, game.width / 2, 120 + i * 30, 17);
                    } else {
                        game.fontRenderer.selectFont(2);
                        g.drawImage(selectedButtonImage, game.width / 2, 120 + i * 30, 17);
                        g.setColor(0xffffff);
                        g.fillArc(game.width / 2 + 45, 123 + i * 30, 8, 8, 0, 360);
                    }
                    game.fontRenderer.drawString(g, pauseMenu[i], game.width / 2, 124 + i * 30, 17);
                }
                break;

            // Counts loadingProgress up to 120 like state 0, without the bar, then moves to state
            // 1; state 88888 does the same but moves to the story screen (state 20).
            case 8888:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, game.width, game.height);
                g.drawImage(null, game.width / 2, game.height / 2, 3);
                loadingProgress += 5;
                if (loadingProgress >= 120) {
                    loadingProgress = 0;
                    Surfing.state = 1;
                }
                break;

            case 88888:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, game.width, game.height);
                g.drawImage(null, game.width / 2, game.height / 2, 3);
                loadingProgress += 5;
                if (loadingProgress >= 120) {
                    loadingProgress = 0;
                    Surfing.state = 20;
                }
                break;

            // Entered by selecting on the intro: stops the tune, swaps in the menu assets and
            // opens the main menu on the next paint.
            case 11112:
                if (game.soundOff == 0) {
                    try { musicPlayer.stop(); } catch (Exception e) {}
                }
                loadingProgress = 0;
                releaseImages();
                loadAssets();
                Surfing.state = 2;
                break;

            // Transition to state 910, a background-only screen from which select moves on to the
            // submission prompt.
            case 9999:
                drawLoadingScreen(g);
                releaseImages();
                loadAssets();
                mainMenu[0] = "Play Again";
                displayMode = 0;
                Surfing.state = 910;
                game.display.setCurrent(game.menuCanvas);
                break;

            case 910:
                g.drawImage(menuBackground, 0, 0, 20);
                break;

            // Three boxes of fixed text stacked at y = 10, 90 and 170; the one numbered helpPage
            // is filled red and all three get white outlines.
            case 7777:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 240, 320);
                g.setColor(255, 0, 0);
                switch (helpPage) {
                    case 0:
                        g.fillRect(5, 10, game.width - 10, 60);
                        break;
                    case 1:
                        g.fillRect(5, 90, game.width - 10, 60);
                        break;
                    case 2:
                        g.fillRect(5, 170, game.width - 10, 20);
                        break;
                }
                game.fontRenderer.selectFont(1);
                game.fontRenderer.drawString(g, "Thoi gian su dung da het,", game.width / 2, 25, 17);
                game.fontRenderer.drawString(g, "de choi tiep hay bam vao", game.width / 2, 35, 17);
                game.fontRenderer.drawString(g, "day de gui tin nhan kich,", game.width / 2, 45, 17);
                game.fontRenderer.drawString(g, "hoat.", game.width / 2, 55, 17);
                game.fontRenderer.drawString(g, "Nhap ma so vao day de tiep", game.width / 2, 115, 17);
                game.fontRenderer.drawString(g, "tuc choi", game.width / 2, 125, 17);
                game.fontRenderer.drawString(g, "Thoat", game.width / 2, 175, 17);
                g.setColor(255, 255, 255);
                g.drawRect(5, 10, game.width - 10, 60);
                g.drawRect(5, 90, game.width - 10, 60);
                g.drawRect(5, 170, game.width - 10, 20);
                break;

            // Starts a new game: counts a play, sets difficulty 1, puts the game canvas in its
            // state 20 and makes it current.
            case 7778:
                if (game.soundOff == 0) {
                    try { musicPlayer.stop(); } catch (Exception e) {}
                }
                game.stats.plays++;
                g.setColor(255, 255, 255);
                g.drawString("LOADING...", game.width / 2, game.height / 2 - 15, Graphics.TOP | Graphics.HCENTER);
                game.gameCanvas.difficulty = 1;
                game.gameCanvas.m_nState = 20;
                displayMode = 2;
                game.display.setCurrent(game.gameCanvas);
                break;

            case 999:
                drawLoadingScreen(g);
                break;

            // Global scorecard: shows up to six entries starting at scoreScroll, and the loop
            // guard stops at the end of topScores or when it is null. "{" appears when scrolled
            // down and "}" when more entries follow, the same markers drawPagedText uses.
            case 255:
                if (game.soundOff == 0) {
                    try { musicPlayer.start(); } catch (Exception e) {}
                }
                g.drawImage(menuBackground, 0, 0, 20);
                g.drawImage(buttonImage, game.width / 2, 100, 17);
                game.fontRenderer.selectFont(0);
                game.fontRenderer.drawString(g, mainMenu[4], game.width / 2, 103, 17);
                int ty = 145;
                g.setColor(255, 255, 255);
                for (int i = 0; i < 6 && topScores != null && i + scoreScroll < topScores.length; i++) {
                    game.fontRenderer.selectFont(2);
                    game.fontRenderer.drawString(g, topScores[i + scoreScroll] + "", game.width / 2, ty + 2, 17);
                    g.setColor(140, 140, 140);
                    g.drawLine(10, ty - 2 + 25, game.width - 10, ty - 2 + 25);
                    ty += 25;
                }
                game.fontRenderer.selectFont(2);
                if (scoreScroll > 0) {
                    game.fontRenderer.drawString(g, "{", game.width / 2, game.height - 12, 33);
                }
                if (scoreScroll < scoreCount - 6) {
                    game.fontRenderer.drawString(g, "}", game.width / 2, game.height - 12, 17);
                }
                break;

            case 99999:
                // Country selection for score submission: letter row on top, countries below
                TextPainter.draw(g, "select your country", game.width / 2, 10, 20, 0, TextPainter.highlight);
                TextPainter.draw(g, "{", 10, 30, 20, 0, TextPainter.highlight);
                TextPainter.draw(g, "}", game.width - 10, 30, 20, 0, TextPainter.highlight);
                // Shows 15 letters 10 pixels apart starting at x = 50. While letterIndex is below
                // 15 the first 15 are shown with the current one highlighted; otherwise the window
                // slides so the current letter sits in slot 14, e.g. letterIndex 20 shows
                // letters[6..20] with "u" highlighted.
                int letterX = 18;
                for (int i = 0; i < 15; i++) {
                    if (letterIndex < 15) {
                        if (i == letterIndex) {
                            TextPainter.draw(g, letters[i], letterX + i * 10 + 32, 30, 20, 0, TextPainter.highlight);
                        } else {
                            TextPainter.draw(g, letters[i], letterX + i * 10 + 32, 30, 20, 0, TextPainter.normal);
                        }
                    } else {
                        if (i == 14) {
                            TextPainter.draw(g, letters[i + (letterIndex - 14)], letterX + i * 10 + 32, 30, 20, 0, TextPainter.highlight);
                        } else {
                            TextPainter.draw(g, letters[i + (letterIndex - 14)], letterX + i * 10 + 32, 30, 20, 0, TextPainter.normal);
                        }
                    }
                }
                // Lists the countries for the current letter 10 pixels apart from y = 50,
                // highlighting countryIndex.
                for (int i = 0; i < countries[letterIndex].length; i++) {
                    if (i == countryIndex) {
                        TextPainter.draw(g, countries[letterIndex][i], game.width / 2, 50 + i * 10, 20, 0, TextPainter.highlight);
                    } else {
                        TextPainter.draw(g, countries[letterIndex][i], game.width / 2, 50 + i * 10, 20, 0, TextPainter.normal);
                    }
                }
                break;
        }
        // Blanks the strip below y = 320 after every screen that reaches here.
        g.setColor(0, 0, 0);
        g.fillRect(0, 320, 240, 50);
    }

    public final void requestRedraw() {
        repaint();
    }

    // the game screen has no tune: the menu's stops when the game is shown
    final void onGameShown() {
        try { musicPlayer.stop(); } catch (Exception e) {}
    }

    /**
     * Each negative key code is paired with a keypad character and acts only in the states tested
     * below; in any other state the key does nothing.
     */
    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -7:
            case '#':
                // '#' on the global scorecard notice returns to the main menu.
                if (Surfing.state == 24) {
                    Surfing.state = 2;
                    return;
                }
                // Declining submission still records the game locally: the score goes into slot 5,
                // and if it is at least any of the top five (ties count) the name is copied and
                // the details form saves. With a top five of 50, 40, 30, 20 and 10, a score of 15
                // is saved and 5 is not.
                if (Surfing.state == 13) {
                    submitScore = false;
                    playerScores[5] = game.gameCanvas.goldScore;
                    if (game.gameCanvas.goldScore >= playerScores[0] || game.gameCanvas.goldScore >= playerScores[1]
                            || game.gameCanvas.goldScore >= playerScores[2] || game.gameCanvas.goldScore >= playerScores[3]
                            || game.gameCanvas.goldScore >= playerScores[4]) {
                        game.menuCanvas.playerScores[5] = game.gameCanvas.goldScore;
                        game.menuCanvas.playerInfo[5] = game.detailsForm.name;
                        game.detailsForm.save();
                    }
                    Surfing.state = 2;
                    game.display.setCurrent(game.menuCanvas);
                }
                break;
            case -6:
            case '*':
                // '*' on the score form or submission prompt opens the matching form instead of
                // acting as select.
                if (Surfing.state == 11) {
                    submitScore = true;
                    game.display.setCurrent(game.scoreForm);
                } else if (Surfing.state == 13) {
                    submitScore = true;
                    game.display.setCurrent(game.detailsForm);
                }
                // In every state except 10, 7, 13 and 11, '*' acts as select.
                if (Surfing.state != 10 && Surfing.state != 7 && Surfing.state != 13 && Surfing.state != 11) {
                    handleSelect();
                    return;
                }
                break;
            case -5:
            case '5':
                // '5' selects in the same states as '*', and also not in state 9, where it moves
                // on to the submission prompt instead.
                if (Surfing.state != 10 && Surfing.state != 7 && Surfing.state != 13 && Surfing.state != 11
                        && Surfing.state != 9) {
                    handleSelect();
                    return;
                }
                if (Surfing.state == 9) {
                    Surfing.state = 13;
                    game.display.setCurrent(game.menuCanvas);
                    return;
                }
                break;
            case -4:
            case '6':
                if (Surfing.state == 99999) {
                    // Moves to the next letter, wrapping 25 back to 0; countryIndex is reset
                    // because rows differ in length and the old index may not exist in the new
                    // row.
                    letterIndex = letterIndex >= 25 ? 0 : letterIndex + 1;
                    countryIndex = 0;
                    return;
                }
                break;
            case -3:
            case '4':
                if (Surfing.state == 99999) {
                    // Moves to the previous letter, wrapping 0 to 25.
                    letterIndex = letterIndex <= 0 ? letterIndex + 25 : letterIndex - 1;
                    countryIndex = 0;
                    return;
                }
                break;
            case -2:
            case '8':
                if (Surfing.state == 2) {
                    // Moves the highlight down the list, wrapping from the last item back to 0.
                    mainMenuSelection = mainMenuSelection >= mainMenu.length - 1 ? 0 : mainMenuSelection + 1;
                    return;
                }
                if (Surfing.state == 100) {
                    pauseSelection = pauseSelection >= pauseMenu.length - 1 ? 0 : pauseSelection + 1;
                    return;
                }
                // Scrolling stops at scoreCount - 6 so the last page stays full; with six or fewer
                // entries it never scrolls.
                if (Surfing.state == 255) {
                    if (scoreScroll < scoreCount - 6) {
                        scoreScroll++;
                        return;
                    }
                    break;
                }
                if (Surfing.state == 99999) {
                    countryIndex = countryIndex >= countries[letterIndex].length - 1 ? 0 : countryIndex + 1;
                    return;
                }
                // Cycles the highlighted box 0, 1, 2 and back to 0.
                if (Surfing.state == 7777) {
                    if (helpPage < 2) {
                        helpPage++;
                        return;
                    }
                    helpPage = 0;
                    return;
                }
                // On paged text screens down turns the page; drawPagedText clamps the value to the
                // last page.
                if (Surfing.state != 210 && Surfing.state != 21 && Surfing.state != 212
                        && Surfing.state != 213 && Surfing.state != 214) {
                    break;
                }
                scrollOffset++;
                return;
            case -1:
            case '2':
                if (Surfing.state == 2) {
                    // Moving up from item 0 wraps to the last item (index length - 1).
                    mainMenuSelection = mainMenuSelection <= 0 ? mainMenuSelection + (mainMenu.length - 1) : mainMenuSelection - 1;
                    return;
                }
                if (Surfing.state == 100) {
                    pauseSelection = pauseSelection <= 0 ? pauseSelection + (pauseMenu.length - 1) : pauseSelection - 1;
                    return;
                }
                if (Surfing.state == 99999) {
                    countryIndex = countryIndex <= 0 ? countryIndex + (countries[letterIndex].length - 1) : countryIndex - 1;
                    return;
                }
                if (Surfing.state == 255) {
                    if (scoreScroll > 0) {
                        scoreScroll--;
                        return;
                    }
                    break;
                }
                if (Surfing.state == 7777) {
                    if (helpPage > 0) {
                        helpPage--;
                        return;
                    }
                    helpPage = 2;
                    return;
                }
                if (Surfing.state != 210 && Surfing.state != 21 && Surfing.state != 212
                        && Surfing.state != 213 && Surfing.state != 214) {
                    break;
                }
                scrollOffset--;
                return;
            default:
                break;
        }
    }

    /**
     * Acts on the current state when select is pressed, then resets scrolling and handles the
     * score screen last.
     */
    private void handleSelect() {
        // Information screens and the global scorecard return to the main menu.
        if (Surfing.state == 23 || Surfing.state == 21 || Surfing.state == 25 || Surfing.state == 211
                || Surfing.state == 212 || Surfing.state == 213 || Surfing.state == 214 || Surfing.state == 255) {
            Surfing.state = 2;
        } else if (Surfing.state == 1) {
            // Selecting on the intro goes to state 11112, which loads the menu assets and opens
            // the main menu.
            Surfing.state = 11112;
        } else if (Surfing.state == 20) {
            // Selecting on the story screen starts the game through state 7778.
            Surfing.state = 7778;
            game.gameCanvas.difficulty = 1;
        } else if (Surfing.state == 2) {
            if (mainMenuSelection <= 0) {
                // Both "Play Again" and "Start Game" zero the score and show the story screen;
                // "Play Again" also clears continued so the story is not skipped.
                if (mainMenu[0].equals("Play Again")) {
                    continued = false;
                    game.gameCanvas.goldScore = 0;
                    Surfing.state = 20;
                    game.display.setCurrent(game.menuCanvas);
                }
                if (mainMenu[0].equals("Start Game")) {
                    game.gameCanvas.goldScore = 0;
                    Surfing.state = 20;
                    game.display.setCurrent(game.menuCanvas);
                }
                // "Continue" resumes the paused game canvas in its state 0 without the story
                // screen.
                if (mainMenu[0].equals("Continue")) {
                    if (game.soundOff == 0) {
                        try { musicPlayer.stop(); } catch (Exception e) {}
                    }
                    game.gameCanvas.resume();
                    game.gameCanvas.m_nState = 0;
                    displayMode = 2;
                    game.display.setCurrent(game.gameCanvas);
                }
            } else if (mainMenuSelection == 2) {
                // Toggles the label and soundOff together, stopping or starting the tune to match.
                if (mainMenu[2].equals("Sound On")) {
                    mainMenu[2] = "Sound Off";
                    try { musicPlayer.stop(); } catch (Exception e) {}
                    game.soundOff = 1;
                } else if (mainMenu[2].equals("Sound Off")) {
                    mainMenu[2] = "Sound On";
                    try { musicPlayer.start(); } catch (Exception e) {}
                    game.soundOff = 0;
                }
            } else {
                // Maps the remaining items to screens: 1 to 21 (instructions), 3 to 23 (top
                // score), 4 to 24 (global notice), 5 to 25 (about) and 6 to 26 (exit).
                Surfing.state = mainMenuSelection + 20;
            }
        } else if (Surfing.state == 24) {
            // From the global notice (or state 240) a GlobalScoreScreen is built with this canvas.
            new GlobalScoreScreen(this);
        } else if (Surfing.state == 240) {
            new GlobalScoreScreen(this);
        } else if (Surfing.state == 100) {
            switch (pauseSelection) {
                case 0:
                    // Continue
                    if (game.soundOff == 0) {
                        try { musicPlayer.stop(); } catch (Exception e) {}
                    }
                    game.gameCanvas.m_nState = 0;
                    displayMode = 2;
                    game.display.setCurrent(game.gameCanvas);
                    break;
                case 1:
                    // New Game
                    game.gameCanvas.difficulty = 1;
                    continued = false;
                    game.gameCanvas.goldScore = 0;
                    Surfing.state = 20;
                    game.display.setCurrent(game.menuCanvas);
                    break;
                case 2:
                    // Main Menu
                    Surfing.state = 2;
                    game.display.setCurrent(game.menuCanvas);
                    break;
                case 3:
                    // Exit
                    Surfing.state = 26;
                    break;
            }
        } else if (Surfing.state == 910) {
            // Selecting on the background-only screen moves on to the submission prompt.
            Surfing.state = 13;
            game.display.setCurrent(game.menuCanvas);
        } else if (Surfing.state == 99999) {
            // Stores the chosen country, then records the score locally by the same top-five test
            // as '#'.
            game.detailsForm.country = countries[letterIndex][countryIndex];
            playerScores[5] = game.gameCanvas.goldScore;
            if (game.gameCanvas.goldScore >= playerScores[0] || game.gameCanvas.goldScore >= playerScores[1]
                    || game.gameCanvas.goldScore >= playerScores[2] || game.gameCanvas.goldScore >= playerScores[3]
                    || game.gameCanvas.goldScore >= playerScores[4]) {
                game.menuCanvas.playerScores[5] = game.gameCanvas.goldScore;
                game.menuCanvas.playerInfo[5] = game.detailsForm.name;
                game.detailsForm.save();
            }
            // When submission was chosen, primes the score form with the score, zeroed status and
            // step, the player's name and a summary of name, email, country and score, then shows
            // the submit screen if it reports available and the score form otherwise; state 11 is
            // set either way.
            if (submitScore) {
                Surfing.state = 11;
                ScoreEntryForm s = game.scoreForm;
                s.score = game.gameCanvas.goldScore;
                s.status = 0;
                s.step = 0;
                s.playerName = game.detailsForm.name;
                s.append("Name: " + s.playerName + "\nEmail: " + game.detailsForm.email
                        + "\nCountry: " + game.detailsForm.country
                        + "\nScore: " + s.score + "\n");
                s.addCommand(s.submitCommand);
                game.submitScreen = new SubmitScreen(game);
                if (game.submitScreen.available) {
                    game.display.setCurrent(game.submitScreen);
                    System.out.println(":::::::::::>>>>");
                } else {
                    Surfing.state = 11;
                    game.display.setCurrent(game.scoreForm);
                    System.out.println(":::::::::::>>>");
                }
            } else {
                Surfing.state = 2;
                game.display.setCurrent(game.menuCanvas);
            }
        }

        // Reset so the next paged text starts on page 1 (drawPagedText raises 0 to 1) and the
        // scorecard starts at its top.
        scoreScroll = 0;
        scrollOffset = 0;
        // State 12 is the score screen: a non-zero score moves on to the submission prompt, a zero
        // score goes back to the main menu.
        if (Surfing.state == 12) {
            if (game.gameCanvas.goldScore == 0) {
                Surfing.state = 2;
                return;
            }
            Surfing.state = 13;
        }
    }

    /**
     * Plain black screen with centred LOADING text, drawn during the asset-swapping transitions.
     */
    private void drawLoadingScreen(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, game.width, game.height);
        g.setColor(255, 255, 255);
        g.drawString("LOADING...", game.width / 2, game.height / 2 - 15, Graphics.TOP | Graphics.HCENTER);
    }

    private void drawPagedText(Graphics g, String[] lines, int x, int startY, int linesPerPage,
                               int lineHeight, int fontIndex) {
        if (lines.length % linesPerPage == 0) {
            pageCount = lines.length / linesPerPage;
        } else {
            pageCount = lines.length / linesPerPage + 1;
        }
        if (scrollOffset < 1) scrollOffset = 1;
        if (scrollOffset > pageCount) scrollOffset = pageCount;
        game.fontRenderer.selectFont(fontIndex);
        for (int i = scrollOffset * linesPerPage - linesPerPage; i < scrollOffset * linesPerPage; i++) {
            game.fontRenderer.drawString(g, lines[i], x, startY + (i - scrollOffset * linesPerPage + linesPerPage) * lineHeight,
                    Graphics.TOP | Graphics.HCENTER);
            // Jumping i to 100 ends the loop after the last line, so a short final page does not
            // index past the array.
            if (i == lines.length - 1) {
                i = 100;
            }
        }
        // The first of several pages shows only "}", the last only "{", middle pages both, and a
        // single page neither.
        if (scrollOffset == 1 && pageCount != 1) {
            game.fontRenderer.drawString(g, "}", game.width / 2, game.height - 12, 17);
        } else if (scrollOffset == pageCount && pageCount != 1) {
            game.fontRenderer.drawString(g, "{", game.width / 2, game.height - 12, 33);
        } else if (pageCount > 1) {
            game.fontRenderer.drawString(g, "}", game.width / 2, game.height - 12, 17);
            game.fontRenderer.drawString(g, "{", game.width / 2, game.height - 12, 33);
        }
    }

    /**
     * Each field is cut out between its own pair of delimiters using the first occurrence of each
     * character, and the scores are parsed as decimal integers.
     */
    final void parseSaveData(String data) {
        try {
            // Format: name0@score0/name1*score1~name2^score2(name3)score3!name4#score4%name5&score5[$extra]; the last character is a flag digit
            playerInfo[0] = data.substring(0, data.indexOf('@'));
            playerScores[0] = Integer.parseInt(data.substring(data.indexOf('@') + 1, data.indexOf('/')));
            playerInfo[1] = data.substring(data.indexOf('/') + 1, data.indexOf('*'));
            playerScores[1] = Integer.parseInt(data.substring(data.indexOf('*') + 1, data.indexOf('~')));
            playerInfo[2] = data.substring(data.indexOf('~') + 1, data.indexOf('^'));
            playerScores[2] = Integer.parseInt(data.substring(data.indexOf('^') + 1, data.indexOf('(')));
            playerInfo[3] = data.substring(data.indexOf('(') + 1, data.indexOf(')'));
            playerScores[3] = Integer.parseInt(data.substring(data.indexOf(')') + 1, data.indexOf('!')));
            playerInfo[4] = data.substring(data.indexOf('!') + 1, data.indexOf('#'));
            playerScores[4] = Integer.parseInt(data.substring(data.indexOf('#') + 1, data.indexOf('%')));
            playerInfo[5] = data.substring(data.indexOf('%') + 1, data.indexOf('&'));
            // When a '$' section exists, score 5 ends at the '$' and the text after it is stored
            // as extra data.
            if (data.indexOf("$") != -1) {
                playerScores[5] = Integer.parseInt(data.substring(data.indexOf('&') + 1, data.indexOf('$')));
                game.extraData = data.substring(data.indexOf('$') + 1, data.length());
            } else {
                playerScores[5] = Integer.parseInt(data.substring(data.indexOf('&') + 1, data.length()));
            }
            game.extraData = data.substring(data.indexOf('$') + 1, data.length() - 1);
            // A missing delimiter or non-numeric field throws and is caught, leaving fields
            // assigned before the failure and keeping old values in the rest.
            parsedFlag = Integer.parseInt(data.substring(data.length() - 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored name and email (empty when absent) as query parameters, reads the whole
     * response into responseBody and hands it to parseScoreEntries. Any failure returns to the
     * main menu, and the connection is closed and cleared in every case.
     */
    public final void fetchGlobalScores() {
        try {
            if (game.detailsForm.storedValues[0] != null && game.detailsForm.storedValues[0] != "") {
                playerName = game.detailsForm.storedValues[0];
            } else {
                playerName = "";
            }
            if (game.detailsForm.storedValues[1] != null && game.detailsForm.storedValues[1] != "") {
                playerEmail = game.detailsForm.storedValues[1];
            } else {
                playerEmail = "";
            }
            responseBody = "";
            requestUrl = "http://www.wavecrest.example/backend/globalhighscore1.asp?game=SurfRider&name="
                    + urlEncode(playerName) + "&email=" + urlEncode(playerEmail);
            connection = (HttpConnection) Connector.open(requestUrl);
            InputStream is = connection.openInputStream();
            connection.getLength();
            connection.getResponseCode();
            while (true) {
                int c = is.read();
                if (c == -1) {
                    break;
                }
                // Each byte becomes one char, so bytes above 127 land as chars 128-255 rather than
                // being decoded as UTF-8.
                responseBody = responseBody + (char) c;
            }
            System.out.println(responseBody);
            parseScoreEntries();
        } catch (Exception e) {
            Surfing.state = 2;
            e.printStackTrace();
        } finally {
            try {
                connection.close();
                connection = null;
                System.gc();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // Percent-encodes a query parameter value (UTF-8)
    static String urlEncode(String value) throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        byte[] bytes = value.getBytes("UTF-8");
        for (int i = 0; i < bytes.length; i++) {
            // Masking undoes byte sign extension so b stays in 0..255.
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.') {
                sb.append((char) b);
            } else {
                sb.append('%');
                // OR-ing 0x100 forces three hex digits and dropping the first leaves two with a
                // leading zero: space 0x20 gives "120", then "%20", and "é" (UTF-8 C3 A9) becomes
                // "%C3%A9".
                sb.append(Integer.toHexString(0x100 | b).substring(1).toUpperCase());
            }
        }
        return sb.toString();
    }

    /**
     * Expects entries separated by "~~" followed by "{" and the entry count, e.g. "Ann 90~~Bo
     * 75~~{2". A count below zero or above the number of separators returns to the main menu;
     * otherwise each entry is decoded and the scorecard (state 255) is shown.
     */
    private void parseScoreEntries() {
        try {
            int count = Integer.parseInt(responseBody.substring(responseBody.indexOf('{') + 1, responseBody.length()));
            int entryTotal = 0;
            // Counts non-overlapping separators by resuming each search two characters past the
            // last match.
            for (int p = responseBody.indexOf("~~"); p != -1; p = responseBody.indexOf("~~", p + 2)) {
                entryTotal++;
            }
            if (count < 0 || count > entryTotal) {
                Surfing.state = 2;
                return;
            }
            scoreCount = count;
            rawEntries = new String[scoreCount];
            topScores = new String[scoreCount];
            int entryIdx = 0;
            // Each pass cuts the first entry off responseBody, so the loop ends with only the
            // count tail left.
            while (responseBody.indexOf("~~") != -1) {
                rawEntries[entryIdx] = responseBody.substring(0, responseBody.indexOf("~~"));
                String entry = rawEntries[entryIdx];
                // Decode literal \\uXXXX escapes in the entry
                StringBuffer sb = new StringBuffer();
                int start = -2;
                int end = entry.indexOf("\\u", start);
                while (start != end) {
                    if (end == -1) {
                        sb.append(entry);
                        break;
                    }
                    // Clamped so the negative search start is never used as a substring index.
                    if (start < 0) {
                        start = 0;
                    }
                    // An entry that begins with an escape searches for the next one; if there is
                    // none, end becomes 0, an empty first part is copied and the next pass takes
                    // the rest of the entry.
                    if (end == 0) {
                        end = entry.indexOf("\\u", start + 2);
                    }
                    if (end == -1) {
                        end = 0;
                    }
                    String part = entry.substring(start, end);
                    if (part.indexOf("\\u") >= 0) {
                        String code = part.substring(2, 6);
                        String remainder = part.substring(6, part.length());
                        char ch = (char) Integer.parseInt(code, 16);
                        sb.append(ch);
                        sb.append(remainder);
                    } else {
                        sb.append(part);
                    }
                    start = end;
                    // Searching from start + 2 skips the escape just handled; with none left, end
                    // becomes the entry's length so the tail is taken, and the loop stops once
                    // start reaches that end.
                    end = entry.indexOf("\\u", start + 2);
                    if (end == -1) {
                        end = entry.length();
                    }
                }
                topScores[entryIdx] = sb.toString();
                responseBody = responseBody.substring(responseBody.indexOf("~~") + 2);
                // entryIdx stops at the last slot, so entries beyond scoreCount overwrite that
                // slot instead of running past the arrays.
                if (entryIdx < scoreCount - 1) {
                    entryIdx++;
                }
            }
            Surfing.state = 255;
            game.display.setCurrent(game.menuCanvas);
        } catch (Exception e) {
            Surfing.state = 2;
            e.printStackTrace();
        }
    }
}
