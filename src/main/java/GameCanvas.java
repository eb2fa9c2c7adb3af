/*
 * Drives a full-screen pinball game: one background thread loads the resources, then runs a state
 * machine of splash, title, high-score scroll, demo, play and initials entry, stepping the Level
 * physics and repainting each tick. Key callbacks on the UI thread turn keys into bit-flag events
 * in a synchronized buffer. The game thread drains that buffer in processEvents to move flippers,
 * charge the spring and launch the ball. Text is drawn from a bitmap font strip, and options and a
 * top-ten score table are kept in record stores. Menu lists and forms share one command handler,
 * and hiding the canvas opens the current menu and pauses the loop.
 */
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

/**
 * Two threads touch this object: the display calls the key and command callbacks, and run drives
 * the ticks. queueEvent and processEvents are synchronized so the event buffer can pass safely
 * between them.
 */
public class GameCanvas extends FullCanvas implements Runnable, CommandListener {

	/**
	 * These options are saved by saveOptions and overwritten by loadOptions. frameMode sets the
	 * delay per play frame: 0 sleeps 140 ms, 1 sleeps 50 ms, and any other value only yields.
	 */
	public static boolean soundOn = true;
    public static boolean vibraOn = true;
	public static int frameMode = 2;
    /**
     * Counts play and demo frames. The status line switches its text every 80 frames, and
     * demoFlippers times its releases against this count.
     */
    public static int frameCounter = 0;

	/**
	 * Event bit flags. An event is one action bit plus one target bit, for example
	 * EVT_PRESS+EVT_LEFT = 6. Any event that has EVT_PLAYER is also passed to level.handleCommand.
	 */
	static final int EVT_RELEASE = 1;
	static final int EVT_PRESS = 2;
	static final int EVT_LEFT = 4;
	static final int EVT_RIGHT = 8;
	static final int EVT_FIRE = 16;
    static final int EVT_PLAYER = 32;

    private SpriteLayer spriteLayer;
    private Sprite ballSprite;
    private Sprite[] flipperSprites;
    private Sprite springSprite;

	private static Thread thread = null;
	private static Random random = new Random();

    // -1 not started, 0 loading, 1 playing, 5 splash, 11 title, 12 high scores, 13 demo, 20 entering initials
    private int state = -1;
    /**
     * Ticks left in the current state, decremented once per unpaused pass of run. States 5, 11, 12
     * and 13 move on when it reaches 0 or less, and the high-score scroll is timed from it.
     */
    private int stateTimer = 0;
    /**
     * charging is true while the launch key is held with the ball on the spring. ready is true
     * until a fire press reveals the ball.
     */
    private boolean charging = false;
    private boolean ready = true;
    private boolean tapPending = false;
    /**
     * Pixel position of the spring sprite. spawnX is its x and power is its y, which stays between
     * 530 and 550 while charging; a larger y gives a stronger launch.
     */
    private int spawnX = 183;
    private int power = 530;

	/**
	 * Height of the status text line above the table. The table view is drawn this many pixels
	 * down, and playHeight is the rest of the screen.
	 */
	int topOffset = getCharHeight();
    int playWidth = getWidth();
    int playHeight = getHeight() - topOffset;

	boolean paused = true;
	boolean quit = false;
	boolean gameOver = false;

	Level level;

	SpaceTaxi midlet;
	Display display;
	
	int loadProgress = 0;


    /**
     * Queue of timed messages. messages[0] is the one shown and messageTimes holds the frames it
     * has left. addMessage stores at most 15 entries, so the last slot stays null and
     * updateMessages can safely copy from i+1.
     */
    String[] messages = new String[16];
    int[] messageTimes = new int[messages.length];
    int messageCount = 0;
	
	Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	int lineHeight = font.getHeight()+1;
	int scrollStart = -lineHeight;

    /**
     * Top-ten table, kept sorted with the highest first by addHighScore. These defaults stay in
     * place if no stored record can be read.
     */
    String[] highScoreNames = {"ACE","ACE","ACE","ACE","ACE","ACE","ACE","ACE","ACE","ACE"};
    int[] highScores = {500000,300000,100000,70000,60000,50000,40000,30000,20000,10000};

	Sound sound;
	Image logo;
	Image splashLogo;
	Image[] introImages = new Image[3];
	Image buttonImage;

	private int lastLeftHit;
	private int lastRightHit;

	/**
	 * The last five keys pressed while the ball is in play, with the newest at index 0.
	 */
	int [] keyHistory = {0,0,0,0,0};
    /**
     * Bounded buffer filled by queueEvent from the key callbacks and from demoFlippers, and
     * emptied by processEvents each frame.
     */
    int [] pendingEvents = new int[16];
    int eventCount = 0;
	
	List currentMenu;
	List mainMenu;
	List pauseMenu;
	Form instructionsForm;
	Form aboutForm;

	String startLabel = TextTable.get("Start game");
	String highScoresLabel = TextTable.get("High scores");
	String instructionsLabel = TextTable.get("Instructions");
	String aboutLabel = TextTable.get("About");
	String exitLabel = TextTable.get("Exit");
	String restartLabel = TextTable.get("Restart");
	String soundLabel = TextTable.get("Sound")+": ";
	String vibraLabel = TextTable.get("Vibra")+": ";
	
	Command backCommand = new Command(TextTable.get("Back"), Command.CANCEL, 0);
	Command continueCommand = new Command(TextTable.get("Continue"), Command.CANCEL, 0);
	Command okCommand = new Command(TextTable.get("OK"), Command.OK, 0);

    /**
     * Index of the initial being edited in state 20. When it passes 2 the entry is saved.
     */
    private int initialsCursor = 0;
    char[] initials = {'a','a','a'};

    private String copyrightText; 

   /**
    * Glyph index of the space. It is also the modulus used to cycle initials through indices 1 to
    * 51.
    */
   static final int SPACE_CODE = 51;
	static Image fontImage;
	static Image fontBgImage;
	
	/**
	 * Glyph height of the bitmap font in pixels. Text lines and the status strip all use it.
	 */
	static final int CHAR_HEIGHT = 19;
	static final int LINE_HEIGHT = CHAR_HEIGHT;
	static final int ALIGN_PAD = 2;
	static final int ALIGN_NONE = 0;
	static final int ALIGN_DEFAULT = ALIGN_NONE;

	/**
	 * Glyph widths in font-strip order, indexed by charToIndex. Entry 0 is for unmapped characters
	 * and has no width. The values here are half size and are doubled once when the class loads.
	 */
	static int[] charWidths = {
	/* unknown */ 0,
	/* a */ 5,
	/* b */ 5,
	/* c */ 5,
	/* d */ 5,
	/* e */ 5,
	/* f */ 5,
	/* g */ 5,
	/* h */ 5,
	/* i */ 2,
	/* j */ 5,
	/* k */ 5,
	/* l */ 4,
	/* m */ 6,
	/* n */ 5,
	/* o */ 5,
	/* p */ 5,
	/* q */ 5,
	/* r */ 5,
	/* s */ 5,
	/* t */ 4,
	/* u */ 5,
	/* v */ 6,
	/* w */ 6,
	/* x */ 6,
	/* y */ 6,
	/* z */ 5,
	
	/* 0 */ 5,
	/* 1 */ 3,
	/* 2 */ 5,
	/* 3 */ 5,
	/* 4 */ 5,
	/* 5 */ 5,
	/* 6 */ 5,
	/* 7 */ 5,
	/* 8 */ 5,
	/* 9 */ 5,

	/* - */ 5,
	/* + */ 6,
	/* . */ 2,
	/* ! */ 2,

	/* ü */ 6,
	/* ä */ 5,
	/* ö */ 5,
	/* ß */ 5,
	/* ' */ 2,
	/* à */ 5,
	/* ù */ 5,
	/* ¡ */ 2,
	/* á */ 5,
	/* ó */ 5,
	
	/* space */ 3
	};
	/**
	 * Start x of each glyph inside font.png, which is the running sum of the widths before it.
	 */
	static final int[] charOffsets = new int[charWidths.length];

	static {
		// The doubling must happen before the offsets are summed, or every glyph would be sampled
		// at half its real position.
		for(int i=0;i<charWidths.length;i++) charWidths[i]*=2;
		// If the font images fail to load, the exception is swallowed and the fields stay null.
		try{
			fontImage = Image.createImage("/font.png");
			fontBgImage = Image.createImage("/fontbg.png");
		}catch(Exception e){

		}
		// With the doubled widths, 'a' starts at 0 and 'b' at 10, because the unknown slot has
		// width 0.
		int o = 0;
		for(int i=0;i<charOffsets.length;i++) {
			charOffsets[i]=o;
			o+=charWidths[i];
		}
	} 
	
	
	/**
	 * Only fetches the logo images and builds the notice text. The game resources wait for
	 * loadGame on the game thread.
	 */
	public GameCanvas(SpaceTaxi midlet) {
		this.midlet = midlet;
		display = Display.getDisplay(midlet);
		
		try{
			logo = Image.createImage("/logo.png");
			splashLogo = Image.createImage("/mrg.png");
		}catch(Exception e){
			// Any load failure sets logo to null. splashLogo keeps whatever loaded before the
			// failure.
			logo = null;
		}

		// Fixed notice that is shown in the about form built by createMenus.
		copyrightText = "Copyright Example Games Ltd 2003. " +
		                "All rights reserved. This game is protected " +
						"by copyright and is proprietary to Example Games Ltd. " +
						"Any copying, modification, distribution or public display " +
						"of this game without the written consent of " +
						"Example Games Ltd is strictly prohibited.";
		
	}

    /**
     * The state codes are listed at the state field. time is counted in run-loop ticks.
     */
    public void setState(int state, int time) {
        this.state = state;
        this.stateTimer = time;
    }

	/**
	 * Runs on the game thread before the main loop and repaints the loading bar after each step.
	 * Options load first so the sound label built by createMenus shows the stored setting. Level
	 * must exist before the sprites, because they come from its objects and flipper data.
	 */
	public void loadGame(){
		
		setLoadProgress(4);
		
		loadOptions();
		loadHighScores();

		setLoadProgress(10);

		level = new Level(this);

		setLoadProgress(40);
		System.gc();
        spriteLayer = new SpriteLayer();
		System.gc();

		// Every table object's sprite joins the layer, so spriteLayer.paint draws them all with
		// the same camera offset as the table image.
		for (int r = 0; r < level.objects.length; r++) {
			for (int c = 0; c < level.objects[r].length; c++) {
				spriteLayer.add(level.objects[r][c].sprite);
			}
		}

        flipperSprites = new Sprite[4];
        for (int i = 0; i < 4; i++) {
            // Flipper sprite i matches the indices stored in level.flipperGroups, which
            // processEvents uses to show and hide them.
            flipperSprites[i] = new Sprite(level.flipperImages[i]);
            spriteLayer.add(flipperSprites[i]);
            flipperSprites[i].setPosition(level.flipperPositions[i][0],level.flipperPositions[i][1]);
            flipperSprites[i].setVisible(false);
            System.gc();
			setLoadProgress(50+i*2);

        }

		// The spring starts at its resting position, power = 530.
		springSprite = new Sprite(loadImage("/spring.png"));
        springSprite.setVisible(true);
        springSprite.setPosition(spawnX,power);
        spriteLayer.add(springSprite);

        ballSprite = new Sprite(loadImage("/ball.png"));
		// The ball stays hidden until the first fire press, or until paint sees the ball in play.
		ballSprite.setVisible(false);
        spriteLayer.add(ballSprite);
		setLoadProgress(60);

		System.gc();
		
		introImages[0] = loadImage("/intro.png");
		introImages[1] = loadImage("/intro1.png");
		introImages[2] = loadImage("/intro2.png");

		setLoadProgress(70);
		buttonImage = loadImage("/napit.png");
		setLoadProgress(75);

        System.gc();
		setLoadProgress(80);


		Sound.init(this);
		System.gc();
		
		setLoadProgress(100);
		
		// Menus are built last. commandAction and returnToMenu rely on them, so no menu can be
		// shown before this point.
		createMenus();
		System.gc();
                
                logMemory();

	}

	/**
	 * Enters play state 1 and clears per-game input and message state. The pause menu becomes the
	 * one that '0' and hideNotify open.
	 */
	public void resetGame() {
        setState(1, 0);
		gameOver = false;
		level.reset();
		currentMenu = pauseMenu;
		ready = true;
		charging = false;
		power = 530;
		
		lastLeftHit = -1;
		lastRightHit = -1;

		tapPending = false;
		
		// Clearing every slot keeps the rule that slots at and past messageCount are null.
		for(int i=0;i<messages.length;i++){
			messages[i] = null;
			messageTimes[i] = 0;
		}
		messageCount = 0;

		// Switches display only when needed. Making the canvas current triggers showNotify, which
		// unpauses the loop.
		if(!isShown()) display.setCurrent(this);

        Sound.stop();
		playSound(0x12);
	}
	
	/**
	 * Enters title state 11, with the main menu as the one returnToMenu shows.
	 */
	public void showMainMenu(){
		setState(11, stateDuration);

		currentMenu = mainMenu;
		
		if(!isShown()) display.setCurrent(this);

		playSound(0x12);

	}
	
	/**
	 * Setting quit first ends the run loop on its next pass.
	 */
	public void quitGame(){
		quit = true;
		midlet.destroyApp(false);
	}

    /**
     * Base length in ticks of the splash, title and high-score states. The demo runs four times as
     * long.
     */
    private int stateDuration = 256;
	/**
	 * Shows the loading screen at once, because loadGame blocks until everything is loaded. After
	 * that it shows the splash for 256 ticks. While paused nothing advances, including stateTimer.
	 */
	public void run(){
        setState(0, 0);
		repaint();
		serviceRepaints();
		long startTime = System.currentTimeMillis();
		loadGame();
        // The splash begins once loading finishes. paused stays true until showNotify, so no state
        // advances before the canvas is visible.
        setState(5, stateDuration);
		
		while(!quit){
			if(!paused) {
				switch (state) {
                    case 0:
                        Thread.yield();
                        break;
					case 1:
						// The game ends only after the queued messages have drained, so the last
						// message is still shown before the initials screen.
						if(level.gameEnded && messages[0] == null) {
							startHighScoreEntry();
							break;
						}
                        // Two physics steps are taken for each drawn frame.
                        if(level.ballInPlay) {
                            level.step();
							level.step();
                        }
                        else {
                            // hold the ball on the spring while it is pulled back
                            if(!level.gameEnded && charging && power < 550) {
                                // power climbs by one per frame up to 550, which is 20 frames from
                                // rest.
                                power++;
                            }
                            // Positions use 10 fractional bits. The ball sits its radius, 4.5
                            // pixels, above the spring top and 7 pixels right of spawnX.
                            level.ballY = (power<<10) - Level.RADIUS;
                            level.ballX = (spawnX+7)<<10;
                        }
						// Events are applied after physics, then messages age, and the frame is
						// drawn synchronously.
						processEvents();
						updateMessages();

						repaint();
						serviceRepaints();
						frameCounter++;

						// With frameMode 0, the 140 ms sleep is also followed by the yield below,
						// because that else belongs to the frameMode==1 test.
						if(frameMode==0) {
							try{ Thread.sleep(140); }catch(Exception e){ }
						}
						
						if(frameMode==1) {
							try{ Thread.sleep(50); }catch(Exception e){ }
						}
                        else Thread.yield();
						break;
					case 2:
						repaint();
						serviceRepaints();
                        Thread.yield();
                        break;
					// State 3 shares the title's timing and moves on to the high-score scroll
					// after 256 ticks.
					case 3:
					case 11:
                       if(stateTimer <= 0) {
                           setState(12, stateDuration);
                       }

                        repaint();
						serviceRepaints();
                        Thread.yield();
						break;

					case 5:
                       // The splash ends when its ticks run out; keyPressed can also skip it
                       // early.
                       if(stateTimer <= 0) {
                           setState(11, stateDuration);
                           playSound(0x12);
                       }

                        repaint();
						serviceRepaints();
                        Thread.yield();
						break;

                    case 12:
                       if(stateTimer <= 0) {
                           // The demo lasts 1024 ticks, which is stateDuration shifted left by 2.
                           setState(13, stateDuration << 2);
                       }

                         repaint();
						serviceRepaints();
						Thread.yield();
                        break;


                    case 13:
                       if(stateTimer <= 0) {
                           setState(11, stateDuration);
                       }

                        if(level.ballInPlay) {
                            level.step();
                            level.step();
                        }
                        else {
                           // The demo launches every ball at force 100; demoFlippers drives the
                           // flippers.
                           level.launch(100);
                        }
                        // demoFlippers queues presses and releases that processEvents applies in
                        // this same pass. Player keys never reach the demo flippers, because
                        // keyPressed queues flipper events only in state 1.
                        demoFlippers();
                        processEvents();
                        updateMessages();
		                frameCounter++;

                        repaint();
						serviceRepaints();
						Thread.yield();
                        break;



                    // Initials entry only repaints here; keyPressed edits the letters.
                    case 20:

                        repaint();
						serviceRepaints();
						Thread.yield();
                        break;

					default:
						Thread.yield();
						break;
				}
                // This runs in every state. In play nothing reads it, so it keeps falling below
                // zero.
                stateTimer--;
			}
			else {
				Thread.yield();
			}
		}
	}
	
	/**
	 * Visibility drives pausing: showing the canvas resumes the loop.
	 */
	public void showNotify(){
		paused = false;
	}
	
	/**
	 * Opening the menu when hidden means that returning from an interruption lands on the current
	 * menu, not straight back into play.
	 */
	public void hideNotify(){
		returnToMenu();
		paused = true;
	}

	/**
	 * Plays the flippers for the demo. For each flipper in a group whose zone contains the ball,
	 * it records the frame and queues a press. Once more than 4 frames pass since the last hit, it
	 * queues a release; a hit at frame 100 holds until frame 105, because 104 < 105.
	 */
	public void demoFlippers() {
			for(int i=0;i<level.flipperGroups[0].length;i++) {
				int p = level.flipperGroups[0][i];
				if(level.hitsZone(level.flipperZones[0][p],level.ballX,level.ballY)) {
					lastLeftHit = frameCounter;
					queueEvent(EVT_PRESS+EVT_LEFT);
				}
			}
			
			// After a release lastLeftHit is -1, so this test stays true and a release is queued
			// every frame until the ball enters a zone again.
			if(lastLeftHit+4 < frameCounter)
			{
				lastLeftHit = -1;
				queueEvent(EVT_RELEASE+EVT_LEFT);
			}
				

			for(int i=0;i<level.flipperGroups[1].length;i++) {
				int p = level.flipperGroups[1][i];
				if(level.hitsZone(level.flipperZones[1][p],level.ballX,level.ballY)) {
					lastRightHit = frameCounter;
					queueEvent(EVT_PRESS+EVT_RIGHT);
				}
			}
			
			if (lastRightHit+4 < frameCounter)
			{
				lastRightHit = -1;
				queueEvent(EVT_RELEASE+EVT_RIGHT);
			}
				
	}

	/**
	 * Runs on the UI thread and only queues events or changes state. Flipper and launch effects
	 * happen later, when the game thread calls processEvents.
	 */
	public void keyPressed(int key) {
            // During loading, key '4' only turns sound off.
            if(state <= 0) {
				if(key == '4') {
					soundOn = false;
				}

                return;
            }

			// Any key skips the splash and goes to the title.
			if (state == 5)
			{
				setState(11, stateDuration);

                playSound(0x12);
			}
			else if (state == 1)
			{
				if(level.ballInPlay)
				{
					// Shifts the history right and puts the newest key first.
					for(int i = keyHistory.length-1; i > 0; i--) {
						keyHistory[i]=keyHistory[i - 1];
					}
					keyHistory[0] = key;

					// Because index 0 is the newest, this matches the keys 3, 7, 6, 2, 7 typed in
					// that order. It adds 10000 and shows the amount gained.
					if(keyHistory[0] == '7' && keyHistory[1] == '2' && keyHistory[2] == '6'
						&& keyHistory[3] == '7' && keyHistory[4] == '3') {
						addMessage("+"+level.addScore(10000));
					}

					// Keys -6 and '1' work the left flippers, -7 and '3' the right, and '2' both.
					// Keys -1, -3 and -4 become player commands for level.handleCommand.
					if(key==-6 || key=='1')
					{
						queueEvent(EVT_PRESS+EVT_LEFT);
					}
					else if(key==-7 || key=='3')
					{
						queueEvent(EVT_PRESS+EVT_RIGHT);
					}
					else if(key=='2')
					{
						queueEvent(EVT_PRESS+EVT_LEFT);
						queueEvent(EVT_PRESS+EVT_RIGHT);
					}
                    else if(key == -1) {
                        queueEvent(EVT_PLAYER+EVT_RELEASE);
                    }
                    else if(key == -3) {
                        queueEvent(EVT_PLAYER+EVT_LEFT);
                    }
                    else if(key == -4) {
                        queueEvent(EVT_PLAYER+EVT_RIGHT);
                    }
					else if(key=='0')
					{
						returnToMenu();
					}
				}
				else {
					// With no ball in play these keys press fire. processEvents decides whether
					// that reveals the ball or starts charging.
					if((key<=-1 && key >=-5) || key == '5' || key == -6 || key == -7) { 
						queueEvent(EVT_PRESS+EVT_FIRE);
					}
					else if(key=='0') {
						returnToMenu();
					}

				}
            }
            else if(state > 10 && state < 20) {
                // In the title, high-score and demo states, key -6 starts a game and -7 opens the
                // menu.
                if(key==-6) {
                    resetGame();
                }
                else if(key==-7) {
                    returnToMenu();
                }
            }
            else if(state == 20) {
                if(key==-6 || key == -3 || key == '1') {
					// Steps the letter back through indices 1 to 51 with wraparound. From 'a' (1):
					// (1-2+51)%51+1 = 51, the space. From 'b' (2): 51%51+1 = 1, which is 'a'.
					initials[initialsCursor] = indexToChar((charToIndex(initials[initialsCursor]) - 2 + SPACE_CODE) % SPACE_CODE + 1);
                }
                else if(key==-7 || key == -4 || key == '3') {
					// Steps the letter forward: 26 ('z') gives 27 ('0'), and 51 (space) gives 1
					// ('a').
					initials[initialsCursor] = indexToChar(charToIndex(initials[initialsCursor]) % SPACE_CODE + 1);
                }
                else if(key==-5 || key == '5') {
                    // Confirming moves to the next letter. After the third letter, addHighScore
                    // saves the entry and leaves this state.
                    initialsCursor++;
                    if(initialsCursor > 2) addHighScore(new String(initials));
                }
            }
	}

	/**
	 * Releases mirror keyPressed, but only the kind that fits the current mode is queued: flipper
	 * releases when not charging, and the fire release when charging.
	 */
	public void keyReleased(int key) {
		if (state == 1){
			if(!charging){
				if(key==-6 || key=='1') {
					queueEvent(EVT_RELEASE+EVT_LEFT);
				}
				else if(key==-7 || key=='3') {
					queueEvent(EVT_RELEASE+EVT_RIGHT);
				}
				else if(key=='2') {
					queueEvent(EVT_RELEASE+EVT_LEFT);
					queueEvent(EVT_RELEASE+EVT_RIGHT);
				}
			}
            else {
                if((key<=-1 && key >=-5) || key == '5' || key == -6 || key == -7) {
                    queueEvent(EVT_RELEASE+EVT_FIRE);
                }
			}
		}
	}

    /**
     * Drops the event once 15 are pending, one short of the buffer length. It is synchronized with
     * processEvents because key callbacks run on another thread.
     */
    public synchronized void queueEvent(int event) {
        if(eventCount < pendingEvents.length-1) {
            pendingEvents[eventCount++] = event;
        }
    }

    /**
     * Applies the queued events in order on the game thread, then empties the buffer. While the
     * table is tilted, all pending input is thrown away.
     */
    public synchronized void processEvents() {
    	if(level.tilted) {
			eventCount = 0;
    		return;
    	}
    	
        for(int i=0;i<eventCount;i++) {
            int event = pendingEvents[i];
            
            // Bits are tested in a fixed order, PRESS before RELEASE and LEFT before RIGHT before
            // FIRE, so each event takes one branch. Player events with LEFT or RIGHT carry no
            // PRESS or RELEASE bit, so they skip the flipper branches.
            if((event &EVT_PRESS)!=0){				
				if((event&EVT_LEFT)!=0){
					level.pressFlippers(0);
					for(int j = 0; j < level.flipperGroups[0].length; j++) {
						// Flipper sprites are visible only while their group is held.
						flipperSprites[level.flipperGroups[0][j]].setVisible(true);
					}
				}
				else if((event&EVT_RIGHT)!=0){
					level.pressFlippers(1);
					for(int j = 0; j < level.flipperGroups[1].length; j++) {
						flipperSprites[level.flipperGroups[1][j]].setVisible(true);
					}
				}
				else if((event&EVT_FIRE)!=0){
				 // The first fire press only reveals the ball. Later presses start charging,
				 // provided no ball is in play and the game has not ended.
				 if(ready) {
                     ready = false;
                     ballSprite.setVisible(true);
                 }
                 else{
                     if(!level.ballInPlay && !level.gameEnded) {
                         tapPending = true;
                         charging = true;
                     }
                 }
				}
			}
			else if((event & EVT_RELEASE) != 0){
				if((event&EVT_LEFT)!=0){
					level.releaseFlippers(0);
					for(int j = 0; j < level.flipperGroups[0].length; j++) {
						flipperSprites[level.flipperGroups[0][j]].setVisible(false);
					}
				}
				else if((event&EVT_RIGHT)!=0){
					level.releaseFlippers(1);
					for(int j = 0; j < level.flipperGroups[1].length; j++) {
						flipperSprites[level.flipperGroups[1][j]].setVisible(false);
					}
				}
				else if((event&EVT_FIRE)!=0 && charging){
                    charging = false;
                    // Force grows with the pull: power 530 gives 60, 540 gives 80 and 550 gives
                    // 100.
                    int force = 100 - (550-power)*2;
                    power = 530;
                    // The ball is placed at the spring's reset height before it is launched.
                    level.ballY = (power<<10) - Level.RADIUS;
                    level.launch(force);
                    ready = true;
                }
			}
			// Checked apart from the branches above, so PLAYER+RELEASE reaches handleCommand after
			// the release branch finds no target bit.
			if((event&EVT_PLAYER)!=0) {
				level.handleCommand(event);
			}
		}

        eventCount = 0;

    }

	/**
	 * Called from loadGame on the game thread. serviceRepaints draws the bar before the next
	 * blocking load step.
	 */
	public void setLoadProgress(int progress){
		System.gc();
		loadProgress = progress;
		repaint();
		serviceRepaints();
	}

	/**
	 * Draws according to state. It reads fields that the game thread also writes, without locking.
	 */
	public void paint(Graphics g) {
		switch (state){
            case 0:
				g.drawImage(logo, 0, 0, Graphics.TOP | Graphics.LEFT);
				if(loadProgress >= 0) {
					g.setColor(0xffffff);
					g.fillRect(11, 187, 154, 10);
					g.setColor(0x000000);
					g.fillRect(12, 188, 152, 8);
					g.setColor(0xfec03d);
					// The bar is 150 pixels wide at 100 percent; at 50 it fills 75.
					g.fillRect(13, 189, loadProgress*150/100, 6);
				}
                break;
            case 1:
			case 13:
				int wx, wy;

				if (level.ballInPlay){
					if(!ballSprite.isVisible())
					{
						ballSprite.setVisible(true);
					}
					
					// Camera offsets stay between playWidth-200 and 0 across, and between
					// playHeight-560 and 0 down. Across, the view pans in proportion to the ball's
					// x; down, it centers the ball. For example, playWidth 176 and ball x 100 give
					// wx = -24*100/200 = -12.
					wx = Math.min(0,Math.max(playWidth-200,(playWidth-200)*(level.ballX>>10)/200));
					wy = Math.min(0,Math.max(playHeight-560,(playHeight>>1)-(level.ballY>>10)));
				}
				else if (ready && !level.gameEnded) {
					if (ballSprite.isVisible()) {
						ballSprite.setVisible(false);
					}
					// The idle camera loops every 10 seconds. At t = 3500 ms, wy is
					// (playHeight-560)*1500/3000, half the way down.
					long t = System.currentTimeMillis()%10000;
					
					// idle camera: pause at the top, scroll down, pause, scroll back up
					if(t < 2000) {
							wx = playWidth-200;
							wy = 0;
					}
					else if(t < 5000) {
							wx = playWidth-200;
							wy = (playHeight-560)*((int)(t-2000))/3000;
					}
					else if(t< 7000) {
							wx = playWidth-200;
							wy = playHeight-560;
					}
					else {
							wx = playWidth-200;
							wy = (playHeight-560)*((int)(10000-t))/3000;
					}
				}
				else {
					if(level.gameEnded)	{
						ballSprite.setVisible(false);
					}
					wx = playWidth-200;
					wy = playHeight-560;
				}
				
				int shake = 0;
				
				if(level.getShake() > 0) {
					// A shake of s gives each axis a random offset from -((s>>2)+1) to (s>>2)+1,
					// since randomInt excludes its upper bound.
					shake = (level.getShake()>>2)+1;
					wx += randomInt(-shake,shake+1);
					wy += randomInt(-shake,shake+1);
				}

				g.drawImage(level.tableImage,wx,wy+topOffset,Graphics.TOP | Graphics.LEFT);
                // Sprite positions are in table pixels. The fixed-point center minus the radius,
                // shifted right by 10 bits, gives the top-left corner. spriteLayer.paint then adds
                // the same camera offset as the table.
                ballSprite.setPosition((level.ballX-Level.RADIUS)>>10,
                        (level.ballY-Level.RADIUS) >> 10);
                springSprite.setPosition(spawnX, power);
                spriteLayer.paint(g, wx, wy+topOffset);
                // The status strip is drawn over the top of the table, and the text below is drawn
                // at y 0.
                drawBackground(g, 0 , 0);
							
				if(level.tilted) {
					drawCentered(g, TextTable.get("TILT!"));
				}
				else if(messages[0] != null)
				{
					drawCentered(g, messages[0]);
				}
				else {
                    // Alternates every 80 frames: first the ball count (or DEMO in the demo), then
                    // the score.
                    switch(frameCounter%(80*2)/80) {
                        case 0:
                            if(state==1)
    	                      drawCentered(g, level.balls + " " + ((level.balls == 1) ? TextTable.get("ball") : TextTable.get("balls")));
                            else
                              drawCentered(g, TextTable.get("DEMO"));
                              break;
                        case 1:
                            drawCentered(g, ""+level.score);
						default:
                            break;
                    }
                }

				setClipRect(g, 0, 0,  176,208);

                if (state == 13)
                {
                    g.drawImage(buttonImage, 0, 208, Graphics.LEFT | Graphics.BOTTOM);
                }
				else if (ready && !level.ballInPlay && !level.gameEnded){
				   // Draws a half-transparent black quad, ARGB 0x80000000, behind the intro
				   // images, spanning x 9 to 166 and y 121 to 199.
				   DirectUtils.getDirectGraphics(g).fillPolygon(new int[] { 9,166,166,9 }, 0, new int[] { 121,121,79+120,79+120 }, 0, 4, 0x80000000);

					g.drawImage(introImages[0], 0, 120, Graphics.TOP | Graphics.LEFT);
					// The second intro image alternates every second.
					g.drawImage(introImages[System.currentTimeMillis()%2000 < 1000 ? 1 : 2], 88, 141, Graphics.TOP | Graphics.HCENTER);
				}
				break;

            case 2:
            case 12:
                // Pixels to scroll: ten entries of two lines plus a 4-pixel gap, minus the gap
                // after the last entry, minus the visible height below the header and above the
                // button image.
                int length = highScores.length*(getCharHeight()+getCharHeight()+4)-4
                        - getHeight() + getCharHeight() + 4 + buttonImage.getHeight();
                int speed = 1;
                int half;
                // Finds the smallest shift for which the scroll, taking length>>speed ticks, fits
                // into stateDuration. That leaves half ticks of pause at each end. For example,
                // length 300 with speed 1 gives half = (256-150)>>1 = 53.
                while(true) {
                    half = (stateDuration-(length >> speed) )>> 1;
                    speed++;

                    if(half >= 0) break;
                }

                int offset;

                // stateTimer counts down. The list holds at the top for the first half ticks,
                // slides up linearly, then holds at the bottom for the last half ticks.
                if(stateTimer > stateDuration - half) offset = getCharHeight() + 4;
                else if(stateTimer < half)
                    offset = getCharHeight() + 4 - length;
                    else
                        offset = getCharHeight() + 4 - (stateDuration-half-stateTimer)*length/(stateDuration-half-half);
                // The offset is kept even to match drawText, which also snaps to even pixels.
                offset = offset - offset % 2;

                // Tiles the strip down the screen, overlapping by one pixel each time.
                for(int yy = 0;yy < getHeight(); yy += getCharHeight() -1) {
                drawBackground(g,0, yy);
                }

                drawCentered(g, TextTable.get("HIGH SCORES"), 0);
                // The list is clipped below the header so scrolled entries do not cover it.
                setClipRect(g, 0,getCharHeight()+4,  getWidth(),getHeight());
                for(int i = 0; i< highScores.length;i++) {
                    drawText(g,(i+1)+ ".", 2*6,offset);
                    drawText(g, highScoreNames[i]
                            , 34,offset);
                    offset += getCharHeight()+1;

                    drawText(g, "" + highScores[i]
                        , getWidth()-8*2, offset, Graphics.RIGHT | Graphics.TOP);
                    offset += getCharHeight()+1;
                    offset+=2;
                }
                setClipRect(g, 0,0,  getWidth(),getHeight());
				g.drawImage(buttonImage, 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
                break;

			case 5:
				g.setColor(0xffffff);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.drawImage(splashLogo, (getWidth()-splashLogo.getWidth())>>1,
						(getHeight()-splashLogo.getHeight())>>1, Graphics.TOP | Graphics.LEFT);
				break;
			
			case 11:
				g.drawImage(logo, 0, 0, Graphics.TOP | Graphics.LEFT);
				g.drawImage(buttonImage, 0, 208, Graphics.LEFT | Graphics.BOTTOM);
				break;

			case 20:
				setClipRect(g, 0,0,  176,208);
					
				for(int yy = 0;yy < getHeight(); yy += getCharHeight() -1) {
					drawBackground(g,0, yy);
				}

				drawCentered(g, TextTable.get("0HIGH SCORE!"), 0);
				drawCentered(g, TextTable.get("1HIGH SCORE!"), CHAR_HEIGHT-1);
				drawCentered(g, TextTable.get("PLEASE"), 72);
				drawCentered(g, TextTable.get("ENTER YOUR"), 90);
				drawCentered(g, TextTable.get("INITIALS"), 108);
				int x = 62;
                for(int i = 0; i < 3; i++) {
                    // the selected initial blinks
                    if(initialsCursor != i || (System.currentTimeMillis()&0x3ff) < 512) {
						// Centers each initial in an 18-pixel cell, in steps of 3. For example,
						// 'i' has width 4 and goes (18-4)/6*3 = 6 pixels in.
						drawText(g, ""+initials[i],x + (18-charWidths[charToIndex(initials[i])])/6*3,162);
					}
						
                    x += 18;
                }
				break;
			default:
				break;
		}
	}
	

	/**
	 * Ignored once 15 messages are queued, which keeps the last slot null. t is the display time
	 * in frames.
	 */
	public void addMessage(String s, int t){
                if(messageCount >= messages.length-1) return;

		messages[messageCount] = s;
		messageTimes[messageCount] = t;
		messageCount++;
	}

	public void addMessage(String s){
		addMessage(s, 64);
	}

	/**
	 * Ages only the message being shown. When it expires, all the others shift forward one slot,
	 * and the null in slot messageCount fills the gap.
	 */
	public void updateMessages() {
		if(messages[0] == null) return;
		
		messageTimes[0]--;

		if(messageTimes[0] <= 0){
				for(int i=0;i<messageCount;i++){
					messages[i] = messages[i+1];
					messageTimes[i] = messageTimes[i+1];
				}
				messageCount--;
		}
	}
		
	/**
	 * thread is static, so at most one game thread is started per class load.
	 */
	public void startThread(){	
		if (thread == null){
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * Skips startPos bytes by reading them into a scratch array, then reads length bytes. Any
	 * exception prints the resource name and returns null.
	 */
	public static byte[] readResource(String resource, int startPos, int length){
	    try {
	        byte[] data = new byte[length];
		    InputStream is = resource.getClass().getResourceAsStream(resource);
	        is.read(new byte[startPos],0,startPos);
	        is.read(data,0,length);
	        is.close();
	        return data;
	    }catch(Exception e){
	        System.out.println("FILE: "+resource);
	        return null;
	    }
	}

	/**
	 * On failure it prints the file name and returns null, so callers get a null image instead of
	 * an exception.
	 */
	public static Image loadImage(String file) { 
		try{
		return Image.createImage(file); 
		}catch(Exception e){
		System.out.println("IMAGE: "+file);
		return null;
		}
	}

	/**
	 * The result lies from min to max-1, and max must be greater than min.
	 */
	public static int randomInt(int min, int max) {
		return Math.abs(random.nextInt()) % (max - min) + min;
	}
	

	/**
	 * Newton iteration for the square root of x<<8, so an 8.8 fixed-point input gives an 8.8
	 * result. It stops when a step moves less than 256, one whole unit. For example, x = 1024
	 * (4.0) goes 1024, 640, 524 and returns 524, close to 512. x must be below 2^23 for the shift
	 * to fit in an int.
	 */
	public static int sqrtFixed(int x){
		int delta = 256;
		int y = x;
		while (true){
			// Guards the division if an iterate reaches 0.
			if (y == 0) y=1;
			int y2 = (y + ((x << 8) / y)) >> 1;
			int diff0 = y - y2;
			int diff1 = y2 - y;
			if (diff0 < delta && diff1 < delta)	return y2;
			y = y2;
		}
	}

	public static void emptyHook(int f){
	}
	
	public static void emptyHookPair(int f0, int f1){
	}
		
	/**
	 * Replaces the clip, whereas clipRect intersects with the current one.
	 */
	public static void setClipRect(Graphics g, int x, int y, int w, int h){
		g.setClip(x, y, w, h);
	}
	

	public static void clipRect(Graphics g, int x, int y, int w, int h){
		g.clipRect(x, y, w, h);
	}

	public static void logMemory() {
		System.gc();
		System.out.println(Runtime.getRuntime().freeMemory() + "/" + Runtime.getRuntime().totalMemory());
	}
	
	public static void drawBackground(Graphics g, int x, int y) {
		g.drawImage(fontBgImage, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Maps a character to its glyph index in charWidths order, after lower-casing it. Any
	 * character not listed gives 0, which has no width and draws nothing. For example, 'C' gives 3
	 * and '7' gives 34.
	 */
	private static int charToIndex(char c) {	
		c = Character.toLowerCase(c);

		if(c>='a'&&c<='z') return c-'a'+1;
		else if(c>='0'&&c<='9') return c-'0'+1+26;
		else if(c==' ') return SPACE_CODE;

		else if(c=='+') return 38;
		else if(c=='-') return 37;
		else if(c=='.') return 39;
		else if(c=='!') return 40;
		
		else if(c=='ü' || c=='Ü') return 41;
		else if(c=='ä' || c=='Ä') return 42;
		else if(c=='ö' || c=='Ö') return 43;
		else if(c=='ß') return 44;
		else if(c=='\'') return 45;
		else if(c=='à' || c=='À') return 46;
		else if(c=='ù' || c=='Ù') return 47;
		else if(c=='¡') return 48;
		else if(c=='á' || c=='Á') return 49;
		else if(c=='ó' || c=='Ó') return 50;

		return 0;
	}

	/**
	 * Inverse of charToIndex for indices 1 to 51; any other index returns char 0.
	 */
	private static char indexToChar(int index) {
		if(index>=1&&index<=26) return (char)((index-1)+'a');
		else if(index>=27&&index<=36) return (char)((index-27)+'0');
		else if(index==SPACE_CODE) return ' ';
		else if(index==38) return '+';
		else if(index==37) return '-';
		else if(index==39) return '.';
		else if(index==40) return '!';
		
		else if(index==41) return 'ü';
		else if(index==42) return 'ä';
		else if(index==43) return 'ö';
		else if(index==44) return 'ß';
		else if(index==45) return '\'';
		else if(index==46) return 'à';
		else if(index==47) return 'ù';
		else if(index==48) return '¡';
		else if(index==49) return 'á';
		else if(index==50) return 'ó';

		return 0;
	}

	public static int getCharHeight() {
		return CHAR_HEIGHT;
	}

	/**
	 * Sums the doubled glyph widths: DEMO is 10+10+12+10 = 42 pixels.
	 */
	public static int textWidth(String s) {
		int width = 0;
		for(int i=0;i<s.length();i++){
				width += charWidths[charToIndex(s.charAt(i))];
		}
		return width;
	}

	/**
	 * Centers text on a 3-pixel grid across 174 pixels, starting at x 2. For DEMO, with width 42:
	 * (58-14)>>1 = 22, times 3 plus 2 gives x 68.
	 */
	public static void drawCentered(Graphics g, String str){
		drawText(g, str, 2+(((58-textWidth(str)/3)>>1)*3),0);
	}

	public static void drawCentered(Graphics g, String str, int y){
		drawText(g, str, 2+(((58-textWidth(str)/3)>>1)*3),y);
	}

	public static void drawText(Graphics g, String str, int x, int y){
		drawText(g, str, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws glyph by glyph from one font strip. For each glyph it narrows the clip to that cell,
	 * draws the whole strip shifted left by the glyph's offset, then restores the caller's clip.
	 */
	public static void drawText(Graphics g, String str, int x, int y, int alignment){
		int tx = g.getClipX();
	    int ty = g.getClipY();
        int tw = g.getClipWidth();
        int th = g.getClipHeight();

		int xPos, yPos;

		if ((alignment & Graphics.LEFT) != 0) {
			xPos = x;
		} else if ((alignment & Graphics.RIGHT) != 0) {
			// Right alignment subtracts the full width. BOTTOM and BASELINE both lift the text by
			// one line.
			xPos = x-textWidth(str);
		} else if ((alignment & Graphics.HCENTER) != 0) {
			xPos = x-(textWidth(str)>>1);
		} else {
			xPos = x;
  	    }	     
     	if ((alignment & Graphics.TOP) != 0) {
     	   yPos = y;
     	} else if ((alignment & Graphics.BOTTOM) != 0) {
     	   yPos = y-LINE_HEIGHT;
     	} else if ((alignment & Graphics.BASELINE) != 0) {
     	   yPos = y-LINE_HEIGHT;
     	} else if ((alignment & Graphics.VCENTER) != 0) {
     	   yPos = y-LINE_HEIGHT/2;
     	} else {
               yPos = y;
      	}

		// Snaps to even pixels, matching the doubled glyph widths.
		xPos -= xPos%2;
		yPos -= yPos%2;

	    for(int i=0;i<str.length();i++){
			int index = charToIndex(str.charAt(i));

			// clip to one glyph of the font strip
			clipRect(g, xPos, yPos, charWidths[index], LINE_HEIGHT);
	    	g.drawImage(fontImage, xPos-charOffsets[index], yPos, Graphics.TOP | Graphics.LEFT);
			xPos += charWidths[index];
			
			setClipRect(g,tx,ty,tw, th);
		}

	}


  /**
   * No sound plays in the demo, or while the table is tilted in play.
   */
  public void playSound(int s) {
    if(state!=13&&!(level.tilted&&state==1))Sound.play(s);
  }

  public void playSoundEvent(int soundCode) {
    playSound(soundCode);
  }

  
	/**
	 * Menu entries are matched by their label text. Back and Continue on a menu return to the
	 * canvas; on the forms they return to the current menu.
	 */
	public void commandAction(Command cmd, Displayable disp){
		if (disp == currentMenu){
			if (cmd == List.SELECT_COMMAND){
				int selected = currentMenu.getSelectedIndex();
				String s = currentMenu.getString(selected);
				if (s.equals(startLabel)){
					resetGame();
				}
				else if (s.equals(highScoresLabel)){
                    setState(12, stateDuration);
					display.setCurrent(this);
				}
				else if (s.equals(instructionsLabel)){
					display.setCurrent(instructionsForm);
				}
				else if (s.equals(aboutLabel)){
					display.setCurrent(aboutForm);
				}
				else if (s.equals(exitLabel)){
					quitGame();
				}
				else if (s.equals(restartLabel)){
					// Restart in the pause menu goes to the title, not straight into a new game.
					showMainMenu();
				}
				else if(s.startsWith(soundLabel)){
					soundOn = !soundOn;
					saveOptions();
			       Sound.stop();
					// Indices 2 and 1 are where createMenus placed the sound entry in each menu.
					// If those menus are reordered, these indices must change too.
					mainMenu.set(2, soundLabel + (soundOn ? TextTable.get("on") : TextTable.get("off")), null);
					pauseMenu.set(1, soundLabel + (soundOn ? TextTable.get("on") : TextTable.get("off")), null);
				}
			}
			else if (cmd == backCommand || cmd == continueCommand){
				display.setCurrent(this);
			}
		}
		else if (disp == instructionsForm){
			if (cmd == backCommand || cmd == continueCommand){
				display.setCurrent(currentMenu);
				
			}
		}
		else if (disp == aboutForm){
			if (cmd == backCommand || cmd == continueCommand){
				display.setCurrent(currentMenu);
			}
		}
	}
	
	/**
	 * Both lists share this listener, and commandAction tells them apart through currentMenu, so
	 * only the current one responds to selections.
	 */
	public void createMenus(){
		mainMenu = new List(TextTable.get("Menu"), List.IMPLICIT);
		mainMenu.append(startLabel, null);
		mainMenu.append(highScoresLabel, null);
		mainMenu.append(soundLabel + (soundOn ? TextTable.get("on") : TextTable.get("off")), null);
		mainMenu.append(instructionsLabel, null);
		mainMenu.append(aboutLabel, null);
		mainMenu.append(exitLabel, null);
		mainMenu.addCommand(continueCommand);
		mainMenu.setCommandListener(this);

		pauseMenu = new List(TextTable.get("Menu"), List.IMPLICIT);
		pauseMenu.append(restartLabel, null);
		pauseMenu.append(soundLabel + (soundOn ? TextTable.get("on") : TextTable.get("off")), null);
		pauseMenu.append(instructionsLabel, null);
		pauseMenu.append(aboutLabel, null);
		pauseMenu.append(exitLabel, null);
		pauseMenu.addCommand(continueCommand);
		pauseMenu.setCommandListener(this);
		
		currentMenu = mainMenu;
		
		instructionsForm = new Form(instructionsLabel);

		instructionsForm.append(TextTable.get("instructions_text"));

		instructionsForm.addCommand(backCommand);
		instructionsForm.setCommandListener(this);
		
		aboutForm = new Form("About");
		aboutForm.append(copyrightText);
	
		aboutForm.addCommand(backCommand);
		aboutForm.setCommandListener(this);
	}
	
	public void returnToMenu(){
		display.setCurrent(currentMenu);
	}

    public void startHighScoreEntry() {
        // Scores below the tenth entry skip initials entry and go to the title.
        if(level.score < highScores[highScores.length-1]) {
            showMainMenu();
            return;
        }

        playSound(0x14);
        initialsCursor = 0;
        // Only the cursor resets; the initials keep the letters from the previous entry.
        setState(20,0);
    }

    /**
     * Inserts the score above the first entry it matches or beats, so a tie goes before the older
     * score. Lower entries shift down and the tenth drops off. The table is saved even when the
     * loop finds no place.
     */
    public void addHighScore(String s) {
        for(int i = 0; i< highScores.length; i++) {
            if(level.score >= highScores[i]) {
                for(int ii = highScores.length-1; ii > i; ii--) {
                    highScores[ii] = highScores[ii-1];
                    highScoreNames[ii] = highScoreNames[ii-1];
                }
                highScores[i] = level.score;
                highScoreNames[i] = s;
                break;
            }
        }
        saveHighScores();
        showMainMenu();
    }

    /**
     * Record layout: sound and vibra as booleans, then frameMode as an int. If the store is
     * missing or the record is short, fields read before the error keep their new values and the
     * rest stay as they were.
     */
    public void loadOptions() {
        String record = "Options";
        DataInputStream dis;
        ByteArrayInputStream bais;

        try {
            byte[] recData = readRecord(record);

            bais = new ByteArrayInputStream(recData);
            dis = new DataInputStream(bais);

			soundOn = dis.readBoolean();
			vibraOn = dis.readBoolean();
			frameMode = dis.readInt();
        } catch (Exception e) {
        }
	}

	public void saveOptions() {
		String record = "Options";
		ByteArrayOutputStream baos;
		DataOutputStream dos;

		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			dos.writeBoolean(soundOn);
			dos.writeBoolean(vibraOn);
			dos.writeInt(frameMode);

			writeRecord(record, baos.toByteArray());
		} catch (Exception e) {
		}
    }

    /**
     * Ten pairs of UTF name and int score, best first. A read error keeps whatever entries were
     * read before it.
     */
    public void loadHighScores() {
        String record = "SpaceTaxiHS";
        DataInputStream dis;
        ByteArrayInputStream bais;

        try {
            byte[] recData = readRecord(record);

            bais = new ByteArrayInputStream(recData);
            dis = new DataInputStream(bais);

            for(int i = 0; i< highScores.length; i++) {
                highScoreNames[i] = dis.readUTF();
                highScores[i] = dis.readInt();
            }
        } catch (Exception e) {
        }
	}
	
	public void saveHighScores() {
		String record = "SpaceTaxiHS";
		ByteArrayOutputStream baos;
		DataOutputStream dos;

		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);

			for(int i = 0; i< highScores.length; i++) {
				dos.writeUTF(highScoreNames[i]);
				dos.writeInt(highScores[i]);
			}

			writeRecord (record , baos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	    
	/**
	 * Always reads record 1. Opening without create throws when the store does not exist, and the
	 * callers catch that.
	 */
	public static byte[] readRecord (String rn) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(rn,false);
		byte[] b = rs.getRecord(1);
		rs.closeRecordStore();
			
		return b;
    }

	/**
	 * A store with exactly one record is overwritten in place. Otherwise a record is added, and in
	 * a new store that becomes record 1.
	 */
	public static void  writeRecord (String rn, byte[] rd) throws Exception{
		RecordStore rs = RecordStore.openRecordStore(rn,true);
		if (rs.getNumRecords() == 1){
			rs.setRecord(1,rd,0,rd.length);
		}
		else{
			rs.addRecord(rd,0,rd.length);
		}
		
		rs.closeRecordStore();
	}	
	
	
}
