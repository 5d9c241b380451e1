/*
 * Runs a side-scrolling surfing game on a MIDP Canvas where each call to paint advances the whole
 * simulation by one frame. In that frame it ticks a frame counter, spawns hazards, scrolls three
 * parallax layers, moves the board through its rotation poses and jump phases, advances the
 * chasing wave, applies crashes, rewards and lives, and draws the HUD. Key handlers only set
 * fields such as m_nSwipeType, m_bPause and m_nState, which paint reads at its next call. m_nState
 * chooses between loading (20), play (0) and handing the display back to the menu (4 after game
 * over, 5 on quit). loadImages must run before play because it also allocates the hazard and
 * wake-particle slot arrays that resetGame and paint use. resetGame then restores per-round
 * fields, while score and difficulty carry over.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SurfCanvas extends Canvas {
	/**
	 * The only source of randomness here: after each hazard spawn it rerolls hazardDelay.
	 */
	Random	random;
	/**
	 * Fixed pool of 100 slots allocated by loadImages, where a null slot is free. addHazard fills
	 * the lowest free slot and updateHazards nulls a slot once its hazard leaves or is resolved,
	 * so at most 100 hazards exist at once.
	 */
	private	Hazard	hazards[];
	/**
	 * Extra frames added to the base spacing of 20 in paint's spawn test, rerolled after every
	 * spawn within a range set by difficulty.
	 */
	private int	hazardDelay = 0;
	/**
	 * Set by a wipeout or a stall; while true the wake slots are emptied each frame instead of
	 * drawn. resetGame and the level-complete pause clear it.
	 */
	boolean		crashed;
	/**
	 * Used directly as an index into digitImages when drawn, so it must stay within that array's
	 * 12 entries; life pickups raise it only while it is below 3.
	 */
	int			m_nLives = 3;
	/**
	 * Latch that makes the pose-22 branch, which runs on every frame of a wipeout, take away only
	 * one life; resetGame clears it.
	 */
	private	 boolean	lifeLost = false;
	/**
	 * Frames a rotate key has been held. In paint a count above 20 pays a 300 bonus and restarts
	 * the count, and keyReleased zeroes it.
	 */
	private	int			keyHoldCount;
	/**
	 * bonusShowing starts a score popup above the board that lasts 10 frames, counted in
	 * bonusFrames; bonusType picks its digits: 0 for 300, 1 for 15, 2 for 75.
	 */
	private  boolean	bonusShowing;
	private  int		bonusFrames;
	private  int		bonusType;
	/**
	 * Ranges 1 to 3 and sets both the hazard spacing and how fast the wave closes in;
	 * drawLevelComplete raises it after each finished course.
	 */
	int			difficulty = 2;
	int			counter;
	private Surfing midlet;
	private int 	m_nScreenWidth;
	private int 	m_nScreenHeight;
	/**
	 * Frame counter that paint increments and wraps from 10000 back to 1. Every cadence test
	 * (every 2nd, 3rd and 8th frame, and the spawn gap) is a modulo of it.
	 */
	int 		m_nTimer;
	/**
	 * 20 reloads assets and resets, 0 is play, and 4 and 5 hand the display back to the menu
	 * canvas; keyPressed and endGame change it and paint acts on it.
	 */
	int 		m_nState;
	/**
	 * Set to 1 by resetGame; paint's movement code and every key action require it.
	 */
	private int 	m_nMode;
	boolean 	m_bPause;
	/**
	 * 0 means no rotate key is held, 4 and 6 rotate the pose down or up each frame while held, and
	 * 8 means the wave has caught the board. Once it is 8 the key handlers leave it unchanged
	 * until resetGame.
	 */
	private int 	m_nSwipeType;
	/**
	 * Distance climbed so far in the current jump, in steps of 8, compared against
	 * m_nMaxJumpHeight.
	 */
	private int 	m_nLenSwipe;
	/**
	 * Top-left of the board sprite; every pose, splash and wake position is an offset from this
	 * point.
	 */
	int 		m_nOffsetX;
	int 		m_nOffsetY;
	/**
	 * Scroll speed. It is 6 after reset, rises by one every third frame while airborne up to 10,
	 * rises by 5 per nitro pickup (so it can exceed 10), and falls by one every eighth frame back
	 * toward 6.
	 */
	int 		m_nSpeed;
	/**
	 * Number of 8-pixel segments drawn in the bar at the top right; each nitro adds 5 and it drops
	 * by one every eighth frame.
	 */
	private int 	m_nSpeedGain;
	/**
	 * Instead of moving the board above y 100, a jump adds to this value, which pushes the layers,
	 * the wave and the water line down. The apex and landing code remove it 12 pixels per frame.
	 */
	int 		m_nCurrentJumpHeight;
	/**
	 * Frames the board has sat below y 260 without jumping; at 20 a life is lost and past 70 the
	 * wave sweep starts.
	 */
	private int 	m_nStopTimer;
	int 		m_nCode;
	/**
	 * Values 0 to 21 are the board's rotation frames, each with its own sprite and offsets, and 22
	 * is the wipeout.
	 */
	int 		m_nPose;
	/**
	 * 1 while the board's bottom is above the water line, 0 while it is in the water; it decides
	 * how rotate keys and vertical motion act in paint.
	 */
	private int 	m_nCanSwipe;
	/**
	 * Climb target fixed at takeoff from the pose plus m_nSwipeDelay; a takeoff in pose 0 leaves
	 * the previous value in place.
	 */
	private int 	m_nMaxJumpHeight;
	/**
	 * Charge added to every takeoff height. It is reset to 24, raised by leaning poses on the
	 * water and by landings after a full jump, and drained by 3 every other frame while above 3.
	 * The below-200 test happens before adding, so it can end a little past 200.
	 */
	private int 	m_nSwipeDelay;
	/**
	 * Screen y of the water surface. The board counts as in the water when its bottom, measured
	 * with a per-pose offset, reaches this plus m_nCurrentJumpHeight.
	 */
	private int 	m_nWaterLevelOffset;
	/**
	 * Scroll offsets of the three tiled layers, advanced by speed, speed+4 and speed+8 per frame
	 * and pulled back by one tile width whenever a tile leaves the left edge.
	 */
	private int 	m_nBGOffsetX1;
	private int 	m_nBGOffsetX2;
	private int 	m_nBGOffsetX3;
	/**
	 * X of the wave that sweeps across after a crash; it moves 24 pixels per frame until 600, then
	 * goes back to 0.
	 */
	private int 	m_nWaveOverX;
	/**
	 * X of the chasing wave's right edge, because it is drawn with TOP|RIGHT anchoring; resetGame
	 * starts it half a screen left of the display.
	 */
	private int 	m_nWaveX;
	/**
	 * Jump phase: 0 on the water, 1 climbing, 2 bringing the scene back down after the apex, 3
	 * falling onto the water.
	 */
	int 		m_nJmpType;
	/**
	 * Score; resetGame never clears it, so it accumulates across lives and rounds.
	 */
	int	 	goldScore;
	/**
	 * Frames already spent on the level-complete picture; 100 ends it.
	 */
	private int 	m_nRestartDelay;
	/**
	 * Added to the wave marker's position in the progress strip; it grows by 8 or 12 per frame as
	 * the wave moves.
	 */
	private int 	m_nProgress;
	/**
	 * Course length, set to 10000 by resetGame. It is the divisor of both progress markers, so
	 * paint in state 0 needs resetGame to have run.
	 */
	private int 	m_nTrackLength;
	/**
	 * Distance travelled, growing by the speed each frame; once it is above m_nTrackLength the
	 * course is finished.
	 */
	private int 	m_nBarrelOffset;
	/**
	 * Frame of the wipeout animation, 0 to 14; at 14 the wave sweep starts.
	 */
	private int 	m_nLoseLife;
	/**
	 * The image fields below are assigned by loadImages and cleared by releaseImages.
	 */
	private Image 	m_imAnywhereBG;
	private Image 	m_imBGLayer1;
	private Image 	m_imBGLayer2;
	private Image 	m_imBGLayer3;
	private Image 	m_imWaves[];
	Image 	m_imSurfingPoses[];
	private Image 	m_imSurfingManPoses[];
	Image 	m_imFGWaterImages[];
	Image 	wakeImage;
	private Image 	m_imBGWaterImages[];
	Image 	m_imGold;
	Image 	m_imSuperman;
	private Image 	m_imBottomPanel;
	private Image 	m_imSwipeBarBack;
	private Image 	m_imSwipeBarFill;
	Image 	m_imExtraLifeItem;
	private Image 	m_imGirlImage;
	private Image 	m_imPlusSign;
	private	Image	lifeOverImage;
	/**
	 * lifeTxtFlag shows the lives overlay for 50 frames, timed by lifeTxtTimer, after a lost life,
	 * unless no lives remain.
	 */
	private	 boolean lifeTxtFlag;
	private	 int	 lifeTxtTimer;
	Image[]	smokeImages;
	/**
	 * True during the level-complete picture; blocks the rotate keys in keyPressed.
	 */
	private  boolean	inputLock;
	private 	Image 	gameOverImage;
	
	private Image 	m_imProgressWave;
	private Image 	m_imTopPanel;
	private Image 	m_imProgressMarker;
	
 	private 	Image[]	digitImages;
	/**
	 * 50 slots, where null is free; addWakeParticle fills the lowest free one and a particle is
	 * cleared once it moves past x -100.
	 */
	private WakeParticle[]	wakeParticles;
	/**
	 * Indexed by digit value 0 to 9 for the bonus popup.
	 */
	private Image[]	pointImages;
	Image[]		hazardImages;
	private	Image		splashes;

	/**
	 * Only seeds speed, water level and screen size. Images and slot arrays come later from resume
	 * or state 20, and round state from resetGame.
	 */
	public SurfCanvas( Surfing midlet)
	{
		random = new Random();
		m_nSpeed = 6;
		m_nWaterLevelOffset = 140;
		this.midlet = midlet;
		m_nScreenWidth = midlet.width;
		m_nScreenHeight= midlet.height;
	}

	/**
	 * Runs on every showNotify. In state 0 it reloads all images, which also replaces the hazard
	 * and wake arrays with empty ones, and then it unpauses.
	 */
	public final void resume() {
		midlet.menuCanvas.onGameShown();
		if (m_nState == 0)
			loadImages();
		m_bPause = false;
	}

	/**
	 * MIDP calls this when the canvas becomes visible.
	 */
	public final void showNotify() {
		resume();
	}
	
	/**
	 * Game loop body: each call is one frame, and it both updates and draws.
	 */
	public final void paint( Graphics g )
	{
		// the else branch only draws the pause banner
		if(!m_bPause){
			// Clears a fixed 240 by 320 area; the frame geometry throughout assumes that size.
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 240, 320);
			// Wrapping at 10000 keeps the counter small, and because 10000 is a multiple of 2 and
			// 8 those cadences continue unbroken across the wrap.
			if( m_nTimer < 10000 ) {
				m_nTimer += 1;
			} else {
				m_nTimer = 1;
			}
			// The spawn test uses the absolute counter, not the time since the last spawn.
			// Example: a spawn at timer 100 on medium rolls 37, giving a gap of 57, so the next
			// spawn is at 114, the first multiple of 57 after 100. It runs before the state
			// switch, in any non-paused state.
			if( m_nTimer % (20 + hazardDelay) == 0 ) {
				addHazard( );
				switch( difficulty )
		   		{
		   			case 1: // easy
						// Math.abs of the random int mod 75 gives 0 to 74 extra frames; medium
						// uses 50 and hard 25, so harder levels spawn more often.
						hazardDelay = Math.abs(random.nextInt()) % 75;
		   				break;
		   			case 2: // medium
						hazardDelay = Math.abs(random.nextInt()) % 50;
		   				break;
		   			case 3: // hard
						hazardDelay = Math.abs(random.nextInt()) % 25;
		   				break;
	    		}
			}
			switch(m_nState) {
			// One-frame loading path: the text is drawn into this frame, then assets are reloaded,
			// lives are set to 3 and the round is reset before play starts. Anchor 17 is
			// TOP|HCENTER.
			case 20:
				g.setColor(255, 255, 255);
				g.drawString("LOADING...", midlet.width/2, m_nScreenHeight/2 - 15, 17);
				releaseImagesAndGc();
				loadImages();
				m_nLives = 3;
				resetGame();
				m_nState = 0;
				break;
			case 0:
				// Anchor 20 is TOP|LEFT.
				g.drawImage( m_imAnywhereBG, 0, 0, 20 );
				// Three tile copies sit side by side, and when a tile's right edge passes 0 the
				// offset drops by one tile width. Example: with width 240 and offset 245, tile 0
				// would end at -5, so the offset becomes 5. Only tiles overlapping 0 to screen
				// width are drawn, at a y that follows the jump.
				for( int i = 0; i < 3; i++ )
				{
					if( 0 - m_nBGOffsetX1 + i * m_imBGLayer1.getWidth() + m_imBGLayer1.getWidth() < 0 )
					{
						m_nBGOffsetX1 = m_nBGOffsetX1 - m_imBGLayer1.getWidth();
					}
					if( 0 - m_nBGOffsetX1 + (i*m_imBGLayer1.getWidth()) + m_imBGLayer1.getWidth() >= 0 && 0 - m_nBGOffsetX1 + (i*m_imBGLayer1.getWidth()) < m_nScreenWidth )
					{
						g.drawImage( m_imBGLayer1, 0 - m_nBGOffsetX1 + (i*m_imBGLayer1.getWidth()), 130 + m_nCurrentJumpHeight, 20 );
					}
				}
				// Same tiling for the middle layer, lower on screen and scrolling 4 pixels per
				// frame faster.
				for( int i = 0; i < 3; i++ )
				{
					if( 0 - m_nBGOffsetX2 + (i*m_imBGLayer2.getWidth()) + m_imBGLayer2.getWidth() < 0 )
					{
						m_nBGOffsetX2 = m_nBGOffsetX2 - m_imBGLayer2.getWidth();
					}
					if( 0 - m_nBGOffsetX2 + (i*m_imBGLayer2.getWidth()) + m_imBGLayer2.getWidth() >= 0 && 0 - m_nBGOffsetX2 + (i*m_imBGLayer2.getWidth()) < m_nScreenWidth )
					{
						g.drawImage( m_imBGLayer2, 0 - m_nBGOffsetX2 + (i*m_imBGLayer2.getWidth()), 240 + m_nCurrentJumpHeight, 20 );
					}
				}
				// Every other frame a wake particle is dropped 8 pixels above the board's
				// top-left.
				if( m_nTimer % 2 == 0 ) {
					addWakeParticle(m_nOffsetX, m_nOffsetY - 8);
					System.out.println("px="+m_nOffsetX+",py="+m_nOffsetY);
				}
				if( !crashed )
					drawWakeParticles(g);
				else {
					// During a crash the wake is erased rather than drawn, so no particles survive
					// into the next round.
					for (int i = 0; i < wakeParticles.length; i++) {
						if (wakeParticles[i] != null) {
							wakeParticles[i] = null;
						}
					}
				}
				// For each pose the code tests whether the board touches the water, handles
				// landing or takeoff, then draws board, rider and spray. The chained offset sums
				// place each frame relative to the one before it.
				switch( m_nPose ) {
				case 0:
					// In-water test: the board's bottom (top plus half its height) is at or below
					// the water line, which sits lower by m_nCurrentJumpHeight during a jump.
					if( m_nOffsetY + m_imSurfingPoses[0].getHeight()/2 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						// Landing sequence: while the scene is still raised it comes down 12 per
						// frame. Only when it is back at 0 does the board touch down, sink 6
						// pixels, splash and return to phase 0.
						if( m_nJmpType > 1 ) {
							if( m_nCurrentJumpHeight - 12 > 0 ) {
								m_nCurrentJumpHeight -= 12;
							} else {
								m_nCurrentJumpHeight = 0;
								// A landing after a full fall adds charge; poses 0, 1 and 17 to 21
								// add 4, 8, 10, 15, 20, 25 and 30.
								if( m_nSwipeDelay < 200 && m_nJmpType == 3 ) {
									m_nSwipeDelay = m_nSwipeDelay + 4;
								}
								m_nOffsetY += 6;
								g.drawImage(splashes, m_nOffsetX - 24, m_nOffsetY - 35, 20);
								m_nJmpType = 0;
							}
						}
						// On the water the pose can only step within the water poses; in the air
						// any pose can be reached.
						m_nCanSwipe = 0;
					} else {
						// Breaking the surface with phase 0 starts a climb; pose 0 keeps the
						// previous m_nMaxJumpHeight.
						if( m_nJmpType == 0 ) {
							m_nLenSwipe = 0;
							m_nJmpType = 1;
						}
						m_nCanSwipe = 1;
					}
					// Alternate frames shift the board one pixel down for a bobbing look.
					if( m_nTimer % 2 == 0 ) {
    					g.drawImage( m_imSurfingPoses[0], m_nOffsetX, m_nOffsetY, 20 );
    					g.drawImage( m_imSurfingManPoses[0], m_nOffsetX+7, m_nOffsetY-25, 20 );
    				} else {
						g.drawImage( m_imSurfingPoses[0], m_nOffsetX, m_nOffsetY+1, 20 );
    					g.drawImage( m_imSurfingManPoses[0], m_nOffsetX+7, m_nOffsetY-25+1, 20 );
    				}
					if( m_nOffsetY + m_imSurfingPoses[0].getHeight()/2 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nTimer % 2 == 0 ) {
							// Anchor 40 is BOTTOM|RIGHT; the foreground and background spray
							// frames alternate each frame.
							g.drawImage( m_imFGWaterImages[0], (m_nOffsetX-30)+m_imFGWaterImages[0].getWidth(), (m_nOffsetY-23)+m_imFGWaterImages[0].getHeight()+2, 40 );
						} else {
							g.drawImage( m_imBGWaterImages[0], (m_nOffsetX-30)+m_imFGWaterImages[0].getWidth(), (m_nOffsetY-23)+m_imFGWaterImages[0].getHeight()+2, 40 );
						}
					}
					break;
				case 1:
					if( m_nOffsetY + m_imSurfingPoses[0].getHeight()/2 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nJmpType > 1 ) {
							if( m_nCurrentJumpHeight - 12 > 0 ) {
								m_nCurrentJumpHeight -= 12;
							} else {
								m_nCurrentJumpHeight = 0;
								if( m_nSwipeDelay < 200 && m_nJmpType == 3 ) {
									m_nSwipeDelay = m_nSwipeDelay + 8;
								}
								m_nOffsetY += 10;
					                                g.drawImage( splashes, m_nOffsetX - 24, m_nOffsetY - 30, 20 );
								m_nJmpType = 0;
							}
						}
						m_nCanSwipe = 0;
					} else {
						if( m_nJmpType == 0 ) {
							// Example: a charge of 24 gives a target of 39. The climb adds 8 while
							// m_nLenSwipe+8 < 39, passing 0, 8, 16, 24, 32; then 40 fails and the
							// apex phase starts after four 8-pixel steps.
							m_nMaxJumpHeight = 15 + m_nSwipeDelay;
							m_nLenSwipe = 0;
							m_nJmpType = 1;
						}
						m_nCanSwipe = 1;
					}
					g.drawImage( m_imSurfingPoses[1], m_nOffsetX+1, m_nOffsetY-4, 20 );
					g.drawImage( m_imSurfingManPoses[0], m_nOffsetX+7, m_nOffsetY-25, 20 );
					if( m_nOffsetY - 4 + m_imSurfingPoses[1].getHeight()/2 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nTimer % 2 == 0 ) {
							g.drawImage( m_imFGWaterImages[0], (m_nOffsetX+1- 30)+m_imFGWaterImages[0].getWidth(), (m_nOffsetY+4- 23)+m_imFGWaterImages[0].getHeight(), 40 );
						} else {
							g.drawImage( m_imBGWaterImages[0], (m_nOffsetX+1-30)+m_imFGWaterImages[0].getWidth(), (m_nOffsetY+4-23)+m_imFGWaterImages[0].getHeight(), 40 );
						}
					}
					break;
				case 2:
					if( m_nOffsetY + m_imSurfingPoses[0].getHeight()/2 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nJmpType > 1 ) {
							// Touching the water in pose 2 while the jump is descending is a
							// wipeout. Poses 2 to 16 all behave this way; only 0, 1 and 17 to 21
							// can land.
							m_nPose = 22;
						}
						m_nCanSwipe = 0;
					} else {
						if( m_nJmpType == 0 ) {
							// Steeper poses give higher jumps: poses 2 to 5 aim for 20, 40, 50 and
							// 60 plus the charge.
							m_nMaxJumpHeight = 20 + m_nSwipeDelay;
							m_nLenSwipe = 0;
							m_nJmpType = 1;
						}
						m_nCanSwipe = 1;
					}
	                                if( m_nOffsetY - 4 - 12 + m_imSurfingPoses[2].getHeight()/2 >= m_nWaterLevelOffset + m_nCurrentJumpHeight )       {
        	            	                        if( m_nTimer % 2 == 0 ) {
                	                                        g.drawImage( m_imFGWaterImages[0], (m_nOffsetX+1-10)+m_imFGWaterImages[0].getWidth(), (m_nOffsetY-4-12-3)+m_imFGWaterImages[0].getHeight(), 40 );
	                                                } else {
                                	                       g.drawImage( m_imBGWaterImages[0], (m_nOffsetX+1-10)+m_imFGWaterImages[0].getWidth(), (m_nOffsetY-4-12-3)+m_imFGWaterImages[0].getHeight(), 40 );
                        	                        }
                	                }
					g.drawImage( m_imSurfingPoses[2], m_nOffsetX+1, m_nOffsetY-4-12, 20 );
					g.drawImage( m_imSurfingManPoses[1], m_nOffsetX+5+1, m_nOffsetY-4-12-8, 20 );
					break;
				case 3:
					if( m_nOffsetY - 4 - 12 - 8 + m_imSurfingPoses[3].getHeight()/2 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nTimer % 2 == 0 ) {
	        					        g.drawImage( m_imFGWaterImages[0], (m_nOffsetX+1+1-10)+m_imFGWaterImages[0].getWidth(), (m_nOffsetY-4-12-8+4)+m_imFGWaterImages[0].getHeight(), 40 );
                	                                } else {
                        	                               g.drawImage( m_imBGWaterImages[0], (m_nOffsetX+1+1-10)+m_imFGWaterImages[0].getWidth(), (m_nOffsetY-4-12-8+4)+m_imFGWaterImages[0].getHeight(), 40 );
                	                                }
					}
					g.drawImage( m_imSurfingPoses[3], m_nOffsetX+1+1, m_nOffsetY-4-12-8, 20 );
					g.drawImage( m_imSurfingManPoses[1], m_nOffsetX+5+1, m_nOffsetY-4-12-8, 20 );
					if( m_nOffsetY - 4 - 12 - 8 + m_imSurfingPoses[3].getHeight()/2 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nJmpType > 1 ) {
							m_nPose = 22;
						}
						m_nCanSwipe = 0;
					} else {
						if( m_nJmpType == 0 ) {
							m_nMaxJumpHeight = 40 + m_nSwipeDelay;
							m_nLenSwipe = 0;
							m_nJmpType = 1;
						}
						m_nCanSwipe = 1;
					}
					break;
				case 4:
					if( m_nOffsetY - 4 - 12 - 8 - 10 + m_imSurfingPoses[4].getHeight()/2 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nTimer % 2 == 0 ) {
	        					        g.drawImage( m_imFGWaterImages[0], (m_nOffsetX+1+1+1-9)+m_imFGWaterImages[0].getWidth(), (m_nOffsetY-4-12-8-10+14)+m_imFGWaterImages[0].getHeight(), 40 );
                	                                } else {
                        	                               g.drawImage( m_imBGWaterImages[0], (m_nOffsetX+1+1+1-9)+m_imFGWaterImages[0].getWidth(), (m_nOffsetY-4-12-8-10+14)+m_imFGWaterImages[0].getHeight(), 40 );
                	                                }
					}
					g.drawImage( m_imSurfingPoses[4], m_nOffsetX+1+1+1, m_nOffsetY-4-12-8-10, 20 );
					if( m_nOffsetY - 4 - 12 - 8 - 10 + m_imSurfingPoses[4].getHeight()/2 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nJmpType > 1 ) {
							m_nPose = 22;
						}
						m_nCanSwipe = 0;
					} else {
						if( m_nJmpType == 0 ) {
							m_nMaxJumpHeight = 50 + m_nSwipeDelay;
							m_nLenSwipe = 0;
							m_nJmpType = 1;
						}
						m_nCanSwipe = 1;
					}
					break;
				case 5:
					if( m_nOffsetY - 4 - 12 - 8 - 10 - 6 + m_imSurfingPoses[5].getHeight()/2 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nTimer % 2 == 0 ) {
	        					        g.drawImage( m_imFGWaterImages[0], (m_nOffsetX+1+1+1+3-13)+m_imFGWaterImages[0].getWidth(), (m_nOffsetY-4-12-8-10-6+20)+m_imFGWaterImages[0].getHeight(), 40 );
                	                                } else {
                        	                               g.drawImage( m_imBGWaterImages[0], (m_nOffsetX+1+1+1+3-13)+m_imFGWaterImages[0].getWidth(), (m_nOffsetY-4-12-8-10-6+20)+m_imFGWaterImages[0].getHeight(), 40 );
                	                                }
					}
					g.drawImage( m_imSurfingPoses[5], m_nOffsetX+1+1+1+3, m_nOffsetY-4-12-8-10-6, 20 );
					if( m_nOffsetY - 4 - 12 - 8 - 10 - 6 + m_imSurfingPoses[5].getHeight()/2 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nJmpType > 1 ) {
							m_nPose = 22;
						}
						m_nCanSwipe = 0;
					} else {
						if( m_nJmpType == 0 ) {
							m_nMaxJumpHeight = 60 + m_nSwipeDelay;
							m_nLenSwipe = 0;
							m_nJmpType = 1;
						}
						m_nCanSwipe = 1;
					}
					break;
				case 6:
					// Poses 6 to 16 are reached only by rotating while airborne, since the water
					// rotation stays within 0 to 5 and 17 to 21. They start no climb and end in a
					// wipeout if they touch the water while descending.
					g.drawImage( m_imSurfingPoses[6], m_nOffsetX+1+1+1+3-5, m_nOffsetY-4-12-8-10-6, 20 );
					if( m_nOffsetY - 4 - 12 - 8 - 10 - 6 + m_imSurfingPoses[6].getHeight()/2 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nJmpType > 1 ) {
							m_nPose = 22;
						}
						m_nCanSwipe = 0;
					} else {
						m_nCanSwipe = 1;
					}
					break;
                        	case 7:
					g.drawImage( m_imSurfingPoses[7], m_nOffsetX+1+1+1+3-5-7, m_nOffsetY-4-12-8-10, 20 );
					 if( m_nOffsetY - 4 - 12 - 8 - 10 + m_imSurfingPoses[7].getHeight()/2 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nJmpType > 1 ) {
							m_nPose = 22;
						}
						m_nCanSwipe = 0;
					} else {
						m_nCanSwipe = 1;
					}
					break;
				case 8:
					g.drawImage( m_imSurfingPoses[8], m_nOffsetX+1+1+1+3-5-7-10, m_nOffsetY-4-12-8, 20 );
					g.drawImage( m_imSurfingManPoses[2], (m_nOffsetX+1+1+1+3-5-7-10)+20, (m_nOffsetY-4-12-8)+2, 20 );
					if( m_nOffsetY - 4 - 12 - 8 + m_imSurfingPoses[8].getHeight()/2 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nJmpType > 1 ) {
							m_nPose = 22;
						}
						m_nCanSwipe = 0;
					} else {
						m_nCanSwipe = 1;
					}
					break;
				case 9:
					g.drawImage( m_imSurfingPoses[9], m_nOffsetX+1+1+1+3-5-7-10-5, m_nOffsetY-4-12-8+10, 20 );
					g.drawImage( m_imSurfingManPoses[2], (m_nOffsetX+1+1+1+3-5-7-10)+20, (m_nOffsetY-4-12-8)+2, 20 );
					if( m_nOffsetY - 4 - 12 - 8 + 10 + m_imSurfingPoses[9].getHeight()/2 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nJmpType > 1 ) {
							m_nPose = 22;
						}
						m_nCanSwipe = 0;
					} else {
						m_nCanSwipe = 1;
					}
					break;
				case 10:
					g.drawImage( m_imSurfingPoses[10], m_nOffsetX+1+1+1+3-5-7-10-5-3, m_nOffsetY-4-12-8+10+12, 20 );
					g.drawImage( m_imSurfingManPoses[2], (m_nOffsetX+1+1+1+3-5-7-10)+20, (m_nOffsetY-4-12-8)+2, 20 );
					if( m_nOffsetY - 4 - 12 - 8 + 10 + 12 + m_imSurfingPoses[10].getHeight()/2 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nJmpType > 1 ) {
							m_nPose = 22;
						}
						m_nCanSwipe = 0;
					} else {
						m_nCanSwipe = 1;
					}
					break;
				case 11:
					g.drawImage( m_imSurfingPoses[11], m_nOffsetX+1+1+1+3-5-7-10-5-3, m_nOffsetY-4-12-8+10+12+4, 20 );
					g.drawImage( m_imSurfingManPoses[3], (m_nOffsetX+1+1+1+3-5-7-10-5-3)+29, (m_nOffsetY-4-12-8+10+12+4)-24, 20 );
					// From pose 11 on, the water test uses the full sprite height rather than
					// half.
					if( m_nOffsetY - 4 - 12 - 8 + 10 + 12 + 4 + m_imSurfingPoses[11].getHeight() >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nJmpType > 1 ) {
							m_nPose = 22;
						}
						m_nCanSwipe = 0;
					} else {
						m_nCanSwipe = 1;
					}
					break;
				case 12:
					g.drawImage( m_imSurfingPoses[12], (m_nOffsetX+1+1+1+3-5-7-10-5-3)+2, (m_nOffsetY-4-12-8+10+12+4)-1, 20 );
					g.drawImage( m_imSurfingManPoses[3], (m_nOffsetX+1+1+1+3-5-7-10-5-3)+29, (m_nOffsetY-4-12-8+10+12+4)-24, 20 );
					if( m_nOffsetY - 4 - 12 - 8 + 10 + 12 + 4 - 1 + m_imSurfingPoses[12].getHeight() >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nJmpType > 1 ) {
							m_nPose = 22;
						}
						m_nCanSwipe = 0;
					} else {
						m_nCanSwipe = 1;
					}
					break;
				case 13:
					g.drawImage( m_imSurfingPoses[13], ((m_nOffsetX+1+1+1+3-5-7-10-5-3)+2)+3, (m_nOffsetY-4-12-8+10+12+4-1)-6, 20 );
					g.drawImage( m_imSurfingManPoses[4], (((m_nOffsetX+1+1+1+3-5-7-10-5-3)+2)+3)+22, ((m_nOffsetY-4-12-8+10+12+4-1)-6)-16, 20 );
					if( m_nOffsetY - 4 - 12 - 8 + 10 + 12 + 4 - 1 - 6 + m_imSurfingPoses[13].getHeight() >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nJmpType > 1 ) {
							m_nPose = 22;
						}
						m_nCanSwipe = 0;
					} else {
						m_nCanSwipe = 1;
					}
					break;
				case 14:
					g.drawImage( m_imSurfingPoses[14], ((m_nOffsetX+1+1+1+3-5-7-10-5-3)+2)+3+6, (m_nOffsetY-4-12-8+10+12+4-1-6)-5, 20 );
					g.drawImage( m_imSurfingManPoses[4], (((m_nOffsetX+1+1+1+3-5-7-10-5-3)+2)+3)+22, ((m_nOffsetY-4-12-8+10+12+4-1)-6)-16, 20 );
					if( m_nOffsetY - 4 - 12 - 8 + 10 + 12 + 4 - 1 - 6 - 5 + m_imSurfingPoses[14].getHeight() >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nJmpType > 1 ) {
							m_nPose = 22;
						}
						m_nCanSwipe = 0;
					} else {
						m_nCanSwipe = 1;
					}
					break;
				case 15:
					g.drawImage( m_imSurfingPoses[15], ((m_nOffsetX+1+1+1+3-5-7-10-5-3)+2)+3+6+10, (m_nOffsetY-4-12-8+10+12+4-1-6-5)-11, 20 );
					if( m_nOffsetY - 4 - 12 - 8 + 10 + 12 + 4 - 1 - 6 - 5 - 11 + m_imSurfingPoses[15].getHeight() >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nJmpType > 1 ) {
							m_nPose = 22;
						}
						m_nCanSwipe = 0;
					} else {
						m_nCanSwipe = 1;
					}
					break;
				case 16:
					g.drawImage( m_imSurfingPoses[16], ((m_nOffsetX+1+1+1+3-5-7-10-5-3)+2)+3+6+10+1, (m_nOffsetY-4-12-8+10+12+4-1-6-5-11)+3, 20 );
					if( m_nOffsetY - 4 - 12 - 8 + 10 + 12 + 4 - 1 - 6 - 5 - 11 + 3 + m_imSurfingPoses[16].getHeight() >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nJmpType > 1 ) {
							m_nPose = 22;
						}
						m_nCanSwipe = 0;
					} else {
						m_nCanSwipe = 1;
					}
					break;
				case 17:
					// Poses 17 to 21 land like pose 0. A landing in 17 or 18 also steps the pose
					// on to 18 or 19 and pushes the board 16 or 12 pixels deeper.
					if( m_nOffsetY + m_imSurfingPoses[0].getHeight()/2 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nJmpType > 1 ) {
							if( m_nCurrentJumpHeight - 12 > 0 ) {
								m_nCurrentJumpHeight -= 12;
							} else {
								m_nCurrentJumpHeight = 0;
								if( m_nSwipeDelay < 200 && m_nJmpType == 3 ) {
									m_nSwipeDelay = m_nSwipeDelay + 10;
								}
								m_nOffsetY += 16;
								m_nPose = 18;
								g.drawImage( splashes, m_nOffsetX+1+1+1+3-5-7-10-5-3+2+3+6+10+1+15-36, m_nOffsetY-4-12-8+10+12+4-1-6-5-11+3-10, 20 );
								m_nJmpType = 0;
							}
						}
						m_nCanSwipe = 0;
					} else {
						m_nCanSwipe = 1;
					}
	                                if( m_nOffsetY - 4 - 12 - 8 + 10 + 12 + 4 - 1 - 6 - 5 - 11 + 3 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
		                                if( m_nTimer % 2 == 0 ) {
        		                                g.drawImage( m_imFGWaterImages[0], m_nOffsetX+1+1+1+3-5-7-10-5-3+2+3+6+10+1+15-27+m_imFGWaterImages[0].getWidth(), m_nOffsetY-4-12-8+10+12+4-1-6-5-11+3+m_imFGWaterImages[0].getHeight()+5, 40 );
		                                } else {
        		                                g.drawImage( m_imBGWaterImages[0], m_nOffsetX+1+1+1+3-5-7-10-5-3+2+3+6+10+1+15-27+m_imFGWaterImages[0].getWidth(), m_nOffsetY-4-12-8+10+12+4-1-6-5-11+3+m_imFGWaterImages[0].getHeight()+5, 40 );
                		                        }
		                        }
					g.drawImage( m_imSurfingPoses[17], m_nOffsetX+1+1+1+3-5-7-10-5-3+2+3+6+10+1+15, m_nOffsetY-4-12-8+10+12+4-1-6-5-11+3, 20 );
					break;
				case 18:
					if( m_nOffsetY + m_imSurfingPoses[0].getHeight()/2 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nJmpType > 1 ) {
							if( m_nCurrentJumpHeight - 12 > 0 ) {
								m_nCurrentJumpHeight -= 12;
							} else {
								m_nCurrentJumpHeight = 0;
								if( m_nSwipeDelay < 200 && m_nJmpType == 3 ) {
									m_nSwipeDelay = m_nSwipeDelay + 15;
								}
								m_nOffsetY += 12;
								m_nPose = 19;
								g.drawImage( splashes, m_nOffsetX+1+1+1+3-5-7-10-5-3+2+3+6+10+1+15-7-32, m_nOffsetY-4-12-8+10+12+4-1-6-5-11-6, 20 );
								m_nJmpType = 0;
							}
						}
						m_nCanSwipe = 0;
					} else {
						m_nCanSwipe = 1;
					}
	                                if( m_nOffsetY - 4 - 12 - 8 + 10 + 12 + 4 - 1 - 6 - 5 - 11 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
		                                if( m_nTimer % 2 == 0 ) {
        		                                g.drawImage( m_imFGWaterImages[0], m_nOffsetX+1+1+1+3-5-7-10-5-3+2+3+6+10+1+15-7-20+m_imFGWaterImages[0].getWidth(), m_nOffsetY-4-12-8+10+12+4-1-6-5-11+m_imFGWaterImages[0].getHeight()+9, 40 );
		                                } else {
        		                                g.drawImage( m_imBGWaterImages[0], m_nOffsetX+1+1+1+3-5-7-10-5-3+2+3+6+10+1+15-7-20+m_imFGWaterImages[0].getWidth(), m_nOffsetY-4-12-8+10+12+4-1-6-5-11+m_imFGWaterImages[0].getHeight()+9, 40 );
                		                        }
                        		        }
					g.drawImage( m_imSurfingPoses[18], m_nOffsetX+1+1+1+3-5-7-10-5-3+2+3+6+10+1+15-7, m_nOffsetY-4-12-8+10+12+4-1-6-5-11, 20 );
					break;
				case 19:
					if( m_nOffsetY + m_imSurfingPoses[0].getHeight()/2 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nJmpType > 1 ) {
							if( m_nCurrentJumpHeight - 12 > 0 ) {
								m_nCurrentJumpHeight -= 12;
							} else {
								m_nCurrentJumpHeight = 0;
								if( m_nSwipeDelay < 200 && m_nJmpType == 3 ) {
									m_nSwipeDelay = m_nSwipeDelay + 20;
								}
								m_nOffsetY += 10;
								g.drawImage( splashes, m_nOffsetX+1+1+1+3-5-7-10-5-3+2+3+6+10+1+15-7-4-28, m_nOffsetY-4-12-8+10+12+4-1-6-5-11+9-18, 20 );
								m_nJmpType = 0;
							}
						}
						m_nCanSwipe = 0;
					} else {
						m_nCanSwipe = 1;
					}
	                                if( m_nOffsetY - 4 - 12 - 8 + 10 + 12 + 4 - 1 - 6 - 5 - 11 + 9 - 7 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
		                                if( m_nTimer % 2 == 0 ) {
        		                                g.drawImage( m_imFGWaterImages[0], m_nOffsetX+1+1+1+3-5-7-10-5-3+2+3+6+10+1+15-7-4-23+m_imFGWaterImages[0].getWidth(), m_nOffsetY-4-12-8+10+12+4-1-6-5-11+9-7+m_imFGWaterImages[0].getHeight(), 40 );
		                                } else {
        		                                g.drawImage( m_imBGWaterImages[0], m_nOffsetX+1+1+1+3-5-7-10-5-3+2+3+6+10+1+15-7-4-23+m_imFGWaterImages[0].getWidth(), m_nOffsetY-4-12-8+10+12+4-1-6-5-11+9-7+m_imFGWaterImages[0].getHeight(), 40 );
                		                        }
                        		        }
					g.drawImage( m_imSurfingPoses[19], m_nOffsetX+1+1+1+3-5-7-10-5-3+2+3+6+10+1+15-7-4, m_nOffsetY-4-12-8+10+12+4-1-6-5-11+9, 20 );
					g.drawImage( m_imSurfingManPoses[5], m_nOffsetX+1+1+1+3-5-7-10-5-3+2+3+6+10+1+15-7-4+7, m_nOffsetY-4-12-8+10+12+4-1-6-5-11+9-13, 20 );
					break;
				case 20:
					if( m_nOffsetY + m_imSurfingPoses[0].getHeight()/2 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nJmpType > 1 ) {
							if( m_nCurrentJumpHeight - 12 > 0 ) {
								m_nCurrentJumpHeight -= 12;
							} else {
								m_nCurrentJumpHeight = 0;
								if( m_nSwipeDelay < 200 && m_nJmpType == 3 ) {
									m_nSwipeDelay = m_nSwipeDelay + 25;
								}
								m_nOffsetY += 8;
								g.drawImage( splashes, m_nOffsetX+1+1+1+3-5-7-10-5-3+2+3+6+10+1+15-7-4-2-26, m_nOffsetY-4-12-8+10+12+4-1-6-5-11+9+4-22, 20 );
								m_nJmpType = 0;
							}
						}
						m_nCanSwipe = 0;
					} else {
						m_nCanSwipe = 1;
					}
					if( m_nOffsetY + m_imSurfingPoses[0].getHeight()/2 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
		                                if( m_nTimer % 2 == 0 ) {
        		                                g.drawImage( m_imFGWaterImages[0], m_nOffsetX+1+1+1+3-5-7-10-5-3+2+3+6+10+1+15-7-4-2-23+m_imFGWaterImages[0].getWidth(), m_nOffsetY-4-12-8+10+12+4-1-6-5-11+9+4-14+m_imFGWaterImages[0].getHeight(), 40 );
		                                } else {
        		                                g.drawImage( m_imBGWaterImages[0], m_nOffsetX+1+1+1+3-5-7-10-5-3+2+3+6+10+1+15-7-4-2-23+m_imFGWaterImages[0].getWidth(), m_nOffsetY-4-12-8+10+12+4-1-6-5-11+9+4-14+m_imFGWaterImages[0].getHeight(), 40 );
               		                        }
                        		        }
					g.drawImage( m_imSurfingPoses[20], m_nOffsetX+1+1+1+3-5-7-10-5-3+2+3+6+10+1+15-7-4-2, m_nOffsetY-4-12-8+10+12+4-1-6-5-11+9+4, 20 );
					g.drawImage( m_imSurfingManPoses[5], m_nOffsetX+1+1+1+3-5-7-10-5-3+2+3+6+10+1+15-7-4+7, m_nOffsetY-4-12-8+10+12+4-1-6-5-11+9-13, 20 );
					break;
				case 21:
					if( m_nOffsetY + m_imSurfingPoses[0].getHeight()/2 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
						if( m_nJmpType > 1 ) {
							if( m_nCurrentJumpHeight - 12 > 0 ) {
								m_nCurrentJumpHeight -= 12;
							} else {
								m_nCurrentJumpHeight = 0;
								if( m_nSwipeDelay < 200 && m_nJmpType == 3 ) {
									m_nSwipeDelay = m_nSwipeDelay + 30;
								}
								m_nOffsetY += 6;
								g.drawImage( splashes, m_nOffsetX+1+1+1+3-5-7-10-5-3+2+3+6+10+1+15-7-4-2+1-26, m_nOffsetY-4-12-8+10+12+4-1-6-5-11+9+4+7-29, 20 );
								m_nJmpType = 0;
							}
						}
						m_nCanSwipe = 0;
					} else {
						m_nCanSwipe = 1;
					}
					g.drawImage( m_imSurfingPoses[21], m_nOffsetX+1+1+1+3-5-7-10-5-3+2+3+6+10+1+15-7-4-2+1, m_nOffsetY-4-12-8+10+12+4-1-6-5-11+9+4+7, 20 );
					g.drawImage( m_imSurfingManPoses[5], m_nOffsetX+1+1+1+3-5-7-10-5-3+2+3+6+10+1+15-7-4+7, m_nOffsetY-4-12-8+10+12+4-1-6-5-11+9-13, 20 );
					if( m_nOffsetY - 4 - 12 - 8 + 10 + 12 + 4 - 1 - 6 - 5 - 11 + 9 + 4 + 7 - 20 >= m_nWaterLevelOffset + m_nCurrentJumpHeight ) {
	                                        if( m_nTimer % 2 == 0 ) {
        	                                        g.drawImage( m_imFGWaterImages[0], m_nOffsetX+1+1+1+3-5-7-10-5-3+2+3+6+10+1+15-7-4-2+1-24+m_imFGWaterImages[0].getWidth(), m_nOffsetY-4-12-8+10+12+4-1-6-5-11+9+4+7-20+m_imFGWaterImages[0].getHeight(), 40 );
	                                        } else {
        	                                        g.drawImage( m_imBGWaterImages[0], m_nOffsetX+1+1+1+3-5-7-10-5-3+2+3+6+10+1+15-7-4-2+1-24+m_imFGWaterImages[0].getWidth(), m_nOffsetY-4-12-8+10+12+4-1-6-5-11+9+4+7-20+m_imFGWaterImages[0].getHeight(), 40 );
                        	                        }
                                        }
					break;
				case 22: // wipeout: board and surfer fly apart
					// Wipeout: crashed stops the wake, and lifeLost limits the loss to one life.
					crashed = true;
					if( !lifeLost ) {
						m_nLives = m_nLives - 1;
						lifeTxtFlag = true;
						lifeLost = true;
					}
					// Fourteen-step animation: the board flies right and up and the rider flies
					// left, 12 pixels further each step. From step 4 both fall, and from step 11
					// only the board is drawn. Anchor 3 is HCENTER|VCENTER.
					switch( m_nLoseLife ) {
					case 0:
						g.drawImage( m_imSurfingPoses[22], m_nOffsetX+m_imSurfingPoses[0].getWidth()/2, m_nOffsetY+m_imSurfingPoses[1].getHeight()/2, 3 );
						g.drawImage( m_imSurfingManPoses[6], m_nOffsetX+m_imSurfingPoses[0].getWidth()/2, m_nOffsetY+m_imSurfingPoses[1].getHeight()/2, 3 );
						break;
					case 1:
						g.drawImage( m_imSurfingPoses[22], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)+12, (m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-12, 3 );
						g.drawImage( m_imSurfingManPoses[6], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)-12, (m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-12, 3 );
						break;
					case 2:
						g.drawImage( m_imSurfingPoses[22], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)+24, (m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-24, 3 );
						g.drawImage( m_imSurfingManPoses[6], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)-24, (m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-24, 3 );
						break;
					case 3:
						g.drawImage( m_imSurfingPoses[22], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)+36, (m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-36, 3 );
						g.drawImage( m_imSurfingManPoses[6], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)-36, (m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-36, 3 );
						break;
					case 4:
						g.drawImage( m_imSurfingPoses[22], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)+48, ((m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-36)+10, 3 );
						g.drawImage( m_imSurfingManPoses[6], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)-48, ((m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-36)+10, 3 );
						break;
					case 5:
						g.drawImage( m_imSurfingPoses[22], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)+60, ((m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-36)+30, 3 );
						g.drawImage( m_imSurfingManPoses[6], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)-60, ((m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-36)+30, 3 );
						break;
					case 6:
						g.drawImage( m_imSurfingPoses[22], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)+72, ((m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-36)+50, 3 );
						g.drawImage( m_imSurfingManPoses[6], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)-72, ((m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-36)+50, 3 );
						break;
					case 7:
						g.drawImage( m_imSurfingPoses[22], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)+84, ((m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-36)+70, 3 );
						g.drawImage( m_imSurfingManPoses[6], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)-84, ((m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-36)+70, 3 );
						break;
					case 8:
						g.drawImage( m_imSurfingPoses[22], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)+96, ((m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-36)+90, 3 );
						g.drawImage( m_imSurfingManPoses[6], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)-96, ((m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-36)+90, 3 );
						break;
					case 9:
						g.drawImage( m_imSurfingPoses[22], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)+108, ((m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-36)+110, 3 );
						g.drawImage( m_imSurfingManPoses[6], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)-108, ((m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-36)+110, 3 );
						break;
					case 10:
						g.drawImage( m_imSurfingPoses[22], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)+120,((m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-36)+130, 3 );
						g.drawImage( m_imSurfingManPoses[6], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)-120,((m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-36)+130, 3 );
						break;
					case 11:
						g.drawImage( m_imSurfingPoses[22], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)+120,((m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-36)+160, 3 );
						break;
					case 12:
						g.drawImage( m_imSurfingPoses[22], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)+120,((m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-36)+200, 3 );
						break;
					case 13:
						g.drawImage( m_imSurfingPoses[22], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)+120,((m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-36)+220, 3 );
						break;
					case 14:
						g.drawImage( m_imSurfingPoses[22], (m_nOffsetX+m_imSurfingPoses[0].getWidth()/2)+120,((m_nOffsetY+m_imSurfingPoses[1].getHeight()/2)-36)+260, 3 );
						break;
					}
					// After the animation the wave sweeps over at 24 pixels per frame, taking 25
					// frames to reach 600. Then the game ends if no lives are left, or a new round
					// begins.
					if( m_nLoseLife < 14 ) {
						m_nLoseLife++;
					}
					else { // wave rolls over the screen
						m_nWaveOverX = m_nWaveOverX+24;
						if( m_nWaveOverX < 600 ) {
							if( m_nTimer % 2 == 0 ) {
								g.drawImage( m_imWaves[0], m_nWaveOverX, 130 + m_nCurrentJumpHeight, 24 );
							} else {
								g.drawImage( m_imWaves[1], m_nWaveOverX, 130 + m_nCurrentJumpHeight, 24 );
							}
							System.out.println("wavexOver="+m_nWaveOverX);
						} else {
							m_nWaveOverX = 0;
							if( m_nLives == 0 ) {
								endGame();
							} else resetGame();
						}
					}
					break;
				}
				// The chasing wave is hidden during a wipeout so only the sweep shows.
				if( m_nPose != 22 ) {
					if( m_nTimer % 2 == 0 ) {
						g.drawImage( m_imWaves[0], m_nWaveX, 130 + m_nCurrentJumpHeight, 24 );
					} else {
						g.drawImage( m_imWaves[1], m_nWaveX, 130 + m_nCurrentJumpHeight, 24 );
					}
				}
				// The wave moves only while its left edge is left of the screen's right side.
				// Behind board+40 it gains 8-speed per frame (9-speed on hard), so at speed 6 it
				// closes 2 pixels per frame and at speed 10 it falls back 2. Once it reaches the
				// board it surges 12 per frame and sets swipe type 8. Past board+450, endGame runs
				// if no lives are left, otherwise resetGame.
				if( m_nWaveX-m_imWaves[0].getWidth() < m_nScreenWidth ) {
					if( m_nWaveX < m_nOffsetX + 40 ) {
						 switch( difficulty )
				   		{
				   		case 1: // easy
				   			m_nWaveX += 8 - m_nSpeed;
				   			break;
				   		case 2: // medium		
				   			m_nWaveX += 8 - m_nSpeed;
				   			break;
				   		case 3: // hard
				   			m_nWaveX += 9 - m_nSpeed;
				   			break;
		    			}
						// The progress marker moves 8 here whatever the difficulty.
						m_nProgress += 8;
					} else {
						m_nWaveX += 12;
						m_nProgress += 12;
						m_nSwipeType = 8;
						if( m_nWaveX > m_nOffsetX + 450 ) {
							if( m_nLives == 0 ) {
								endGame();
							} else resetGame();
						}
					}
				}
				// Front layer: drawn after the board so it overlaps it, and scrolling 8 pixels per
				// frame faster than the speed.
				for( int i = 0; i < 3; i++ )
				{
					if( 0 - m_nBGOffsetX3 + (i*m_imBGLayer3.getWidth()) + m_imBGLayer1.getWidth() < 0 )
					{
						m_nBGOffsetX3 = m_nBGOffsetX3 - m_imBGLayer3.getWidth();
					}
					if( 0 - m_nBGOffsetX3 + (i*m_imBGLayer3.getWidth()) + m_imBGLayer1.getWidth() >= 0 && 0 - m_nBGOffsetX3 + (i*m_imBGLayer3.getWidth()) < m_nScreenWidth )
					{
						g.drawImage( m_imBGLayer3, 0 - m_nBGOffsetX3 + (i*m_imBGLayer3.getWidth()), 260 + m_nCurrentJumpHeight, 20 );
					}
				}
				// On the water, holding a lean builds charge each frame: pose 5 adds 10, 4 adds 5,
				// 3 adds 3, 2 adds 2, 1 adds 1.
				if( m_nSwipeDelay < 200 ) {
					if( m_nJmpType == 0 ) {
						if( m_nPose == 5 ) {
							m_nSwipeDelay = m_nSwipeDelay + 10;
						}
						if( m_nPose == 4 ) {
							m_nSwipeDelay = m_nSwipeDelay + 5;
						} else if( m_nPose == 3 ) {
							m_nSwipeDelay = m_nSwipeDelay + 3;
						} else if( m_nPose == 2 ) {
							m_nSwipeDelay = m_nSwipeDelay + 2;
						} else if( m_nPose == 1 ) {
							m_nSwipeDelay = m_nSwipeDelay + 1;
						}
					}
				}
				// Stall: the board is below y 260 while not jumping. At the 20th such frame one
				// life is lost; the counter then moves past 20, so this happens only once. The
				// board is parked at y 900 until frame 70, then the wave sweep runs and ends the
				// game or round. Leaving that zone resets the counter.
				if( m_nJmpType == 0 && m_nOffsetY > 260 ) {
					if( m_nStopTimer < 20 ) {
						m_nStopTimer = m_nStopTimer + 1;
					} else {
						if( m_nStopTimer == 20 ) {
							m_nLives = m_nLives - 1;
							lifeTxtFlag = true;
						}
						crashed = true;
						if( m_nStopTimer > 70 ) {
							m_nWaveOverX = m_nWaveOverX+24;
							if( m_nWaveOverX < 600 ) {
								if( m_nTimer % 2 == 0 ) {
									g.drawImage( m_imWaves[0], m_nWaveOverX, 130 + m_nCurrentJumpHeight, 24 );
								} else {
									g.drawImage( m_imWaves[1], m_nWaveOverX, 130 + m_nCurrentJumpHeight, 24 );
								}
								System.out.println("wavexOver="+m_nWaveOverX);
							} else {
								System.out.println("life="+m_nLives);
								m_nWaveOverX = 0;
								if( m_nLives == 0 ) {
									endGame();
								} else resetGame();
							}
						} else {
							m_nOffsetY = 900;
							m_nStopTimer = m_nStopTimer + 1;
						}
					}
				} else m_nStopTimer = 0;
				// Motion runs only in mode 1 and after drawing, so changes show on the next frame.
				switch( m_nMode ) {
				case 1:
					// On the water, leaning poses move the board. Poses 1 to 5 lift it 4 to 12
					// pixels per frame and 17 to 21 push it down 12 to 4, so leaning back raises
					// it to the surface for a takeoff.
					switch( m_nCanSwipe ) {
					case 0:
						switch( m_nPose ) {
						case 1:
							m_nOffsetY -= 4;
							break;
						case 2:
							m_nOffsetY -= 6;
							break;
						case 3:
							m_nOffsetY -= 8;
							break;
						case 4:
							m_nOffsetY -= 10;
                                                        break;
						case 5:
							m_nOffsetY -= 12;
							break;
						case 17:
							m_nOffsetY += 12;
							break;
						case 18:
							m_nOffsetY += 10;
							break;
						case 19:
							m_nOffsetY += 8;
							break;
						case 20:
							m_nOffsetY += 6;
							break;
						case 21:
							m_nOffsetY += 4;
							break;
						}
						break;
					case 1: //jumping
						switch( m_nJmpType ) {
						case 1:
							// The climb goes in 8-pixel steps up to the target. Above y 100 (water
							// level 140 minus 40) the board itself rises; otherwise the scene is
							// pushed down by raising m_nCurrentJumpHeight.
							if( m_nLenSwipe + 8 < m_nMaxJumpHeight ) {
								if( m_nOffsetY < m_nWaterLevelOffset - 40 ) {
									m_nOffsetY -= 8;
								} else {
									m_nCurrentJumpHeight += 8;
								}
								m_nLenSwipe += 8;
							} else {
								m_nJmpType = 2;
							}
							break;
						case 2: // apex
							// The raised scene returns 12 per frame; once it is at 0, the fall
							// phase moves the board down 12 per frame until a pose's landing test
							// fires.
							if( m_nCurrentJumpHeight - 12 > 0 ) {
								m_nCurrentJumpHeight -= 12;
							} else {
								m_nCurrentJumpHeight = 0;
								m_nJmpType = 3;
							}
							break;
						case 3:
							m_nOffsetY += 12;
							break;
						}
						if( m_nJmpType > 0 ) { // speed builds up while airborne
							if( m_nTimer % 3 == 0 ) {
								if( m_nSpeed < 10 ) m_nSpeed++;
							}
						}
						break;
					}
					// Distance covered this frame; drawLevelComplete compares the total with
					// m_nTrackLength.
					m_nBarrelOffset += m_nSpeed;
					switch( m_nSwipeType ) {
					case 4:
						// Rotate down. On the water, pose 0 wraps to 21, poses 1 to 5 and 18 to 21
						// step down, and 17 stays put. In the air every pose from 1 to 21 steps
						// down and 0 wraps to 21. A wiped-out board cannot rotate.
						if( m_nPose != 22 ) {
							switch( m_nCanSwipe ) {
							case 0:
								if( m_nPose != 0 ) {
									if( m_nPose > 0 && m_nPose <= 5)
										m_nPose = m_nPose - 1;
									else if( m_nPose > 17 && m_nPose <= 21)
										m_nPose = m_nPose - 1;
								} else m_nPose = 21;
								break;
							case 1:
								if( m_nPose > 0 ) {
									m_nPose = m_nPose - 1;
								} else {
									m_nPose = 21;
								}
								break;
							}
						}

						// Holding a rotate key pays 300 every 22 frames: the count rises from 0 to
						// 21, and the frame where it exceeds 20 pays and restarts it.
						if( keyHoldCount > 20 ) {
							keyHoldCount = 0;
							goldScore = goldScore + 300;
							bonusShowing = true;
							bonusType = 0;
						} else {
							keyHoldCount = keyHoldCount + 1;
							System.out.println("dspCount="+keyHoldCount);
						}
						break;
					case 6:
						// Rotate up. On the water, poses 0 to 4 and 17 to 20 step up and 21 wraps
						// to 0, so water poses stay within 0 to 5 and 17 to 21. In the air poses
						// step up to 21, then wrap to 0.
						if( m_nPose != 22 ) {
							switch( m_nCanSwipe ) {
							case 0:
								if( m_nPose >= 0 && m_nPose < 5) {
									m_nPose = m_nPose + 1;
								} else if( m_nPose == 21 ) {
									m_nPose = 0;
								}
								if( m_nPose >= 17 && m_nPose < 21) {
									m_nPose = m_nPose + 1;
								}
								break;
							case 1:
								if( m_nPose < 21 ) {
									m_nPose = m_nPose + 1;
								} else {
									m_nPose = 0;
								}
								break;
							}
						}

						if( keyHoldCount > 20 ) {
							keyHoldCount = 0;
							goldScore = goldScore + 300;
							bonusShowing = true;
							bonusType = 0;
						} else {
							keyHoldCount = keyHoldCount + 1;
						}
						break;
					case 8:
						// The wave has caught the board: the scene drops back, then the board
						// sinks 24 per frame, which soon trips the stall logic.
						if( m_nCurrentJumpHeight - 12 > 0 ) {
							m_nCurrentJumpHeight -= 12;
						} else {
							m_nOffsetY += 24;
						}
						break;
					}
					// Charge drains 3 every other frame, but only while it is above 3, so from its
					// positive start it never falls below 1.
					if( m_nTimer % 2 == 0 ) {
						if( m_nSwipeDelay > 3 ) m_nSwipeDelay -= 3;
					}
					if( m_nTimer % 8 == 0 ) {
						if( m_nSpeed > 6 ) {
							m_nSpeed--;
						}
						if( m_nSpeedGain > 0 ) m_nSpeedGain--;
					}
                       	                // Parallax: the back, middle and front layers scroll at
                       	                // speed, speed+4 and speed+8.
                       	                m_nBGOffsetX1 += m_nSpeed;
                       	                m_nBGOffsetX2 += m_nSpeed+4;
                               	        m_nBGOffsetX3 += m_nSpeed+8;
					break;
				}
				// The popup lasts 10 frames; a new bonus during it only changes the digits and
				// does not restart the count.
				if( bonusShowing ) {
					if( bonusFrames < 10 ) {
						bonusFrames = bonusFrames + 1;
						if( bonusType == 1 ) { // +15
							g.drawImage( m_imPlusSign, m_nOffsetX + 10, m_nOffsetY - 45, 20 );
							g.drawImage( pointImages[1], m_nOffsetX + 22, m_nOffsetY - 45, 20 );
							g.drawImage( pointImages[5], m_nOffsetX + 34, m_nOffsetY - 45, 20 );
						} else if( bonusType == 2 ) { // +75
							g.drawImage( m_imPlusSign, m_nOffsetX + 10, m_nOffsetY - 45, 20 );
							g.drawImage( pointImages[7], m_nOffsetX + 22, m_nOffsetY - 45, 20 );
							g.drawImage( pointImages[5], m_nOffsetX + 34, m_nOffsetY - 45, 20 );
						}
						else { // +300
							g.drawImage( m_imPlusSign, m_nOffsetX + 10, m_nOffsetY - 45, 20 );
							g.drawImage( pointImages[3], m_nOffsetX + 22, m_nOffsetY - 45, 20 );
							g.drawImage( pointImages[0], m_nOffsetX + 34, m_nOffsetY - 45, 20 );
							g.drawImage( pointImages[0], m_nOffsetX + 46, m_nOffsetY - 45, 20 );
						}
					} else {
						bonusFrames = 0;
						bonusShowing = false;					
					}
				}
				// Resolves collisions and pickups, then draws hazards over the front layer.
				updateHazards(g);
				// Anchor 36 is BOTTOM|LEFT, so the panel's bottom edge sits at the screen height.
				g.drawImage( m_imBottomPanel, 0, midlet.height, 36 );
				if( m_nLives >= 0 ) {
					// Glyph 10 is drawn just before the lives digit.
					g.drawImage( digitImages[10], 105, midlet.height, 36 );
					g.drawImage( digitImages[m_nLives], 120, midlet.height, 36 );
				} 
				// Speed is shown with a trailing zero: speed 6 reads 60, and after a nitro, speed
				// 15 draws the digits 1, 5, 0.
				if( (m_nSpeed/10) == 0 ) {
					g.drawImage( digitImages[m_nSpeed], 16, m_nScreenHeight, 36 );
					g.drawImage( digitImages[0], 28, m_nScreenHeight, 36 );
				} else {
					g.drawImage( digitImages[(m_nSpeed/10)], 16, m_nScreenHeight, 36 );
					g.drawImage( digitImages[(m_nSpeed-((m_nSpeed/10)*10))], 28, m_nScreenHeight, 36 );
					g.drawImage( digitImages[0], 40, m_nScreenHeight, 36 );
				}
				drawScore(g);
				g.drawImage( m_imTopPanel, 0, 0, 20 );
				// Clips to the progress strip. Example: at distance 5000 of 10000 the marker sits
				// at 7+110=117. The wave marker adds m_nProgress and m_nWaveX scaled the same way
				// and is right-anchored. The full 240 by 320 clip is restored afterwards.
				g.setClip(7, 5, 224, 11);
				g.drawImage( m_imProgressMarker, 7+((m_nBarrelOffset*220)/m_nTrackLength), 8, 20 ); // black marker
				g.drawImage( m_imProgressWave, 7+((m_nProgress*220)/m_nTrackLength)+((m_nWaveX*220)/m_nTrackLength), 5, 24 );
				g.setClip(0,0,240,320);
				g.drawImage( m_imSwipeBarBack, midlet.width, 21, 24 );
				// One 8-pixel segment is drawn per gained unit, starting at width-88; for example,
				// 5 units put segment left edges at width-88 through width-56.
				for( int i = 1; i <= m_nSpeedGain; i++ ) {
					g.drawImage( m_imSwipeBarFill, (midlet.width-96)+(i<<3), 25, 20 );
				}
				// Drawn while the final wave sweep plays, before endGame switches state.
				if( m_nLives == 0 ) {
					g.drawImage( gameOverImage, midlet.width/2, midlet.height/2, 3 );
				}
				break;
			case 4:
				// Game over: hands the display to the menu canvas with Surfing.state set to 16.
				g.setColor(0);
				g.fillRect(0,0,240,320);
				Surfing.state = 16;
				midlet.display.setCurrent(midlet.menuCanvas);
				break;
			case 5:
				// Quit: the same handover, with Surfing.state set to 15 and the menu's timeTaken
				// zeroed.
				g.setColor(0);
				g.fillRect(0,0,240,320);
				Surfing.state = 15;
				midlet.menuCanvas.timeTaken = 0;
				midlet.display.setCurrent(midlet.menuCanvas);
				break;
			}
			// Runs in every non-paused state but only acts once m_nBarrelOffset passes the course
			// length.
			drawLevelComplete(g);
			// The lives overlay shows for 50 frames after a lost life. With no lives left the
			// game-over image is shown instead, and the flag stays set.
			if( lifeTxtFlag ) {
				if( m_nLives != 0 ) {
					if( lifeTxtTimer < 50 ) {
						lifeTxtTimer = lifeTxtTimer + 1;
						drawLivesOverlay(g);
					} else {
						lifeTxtTimer = 0;
						lifeTxtFlag = false;
					}
				}
			}
		} else {
			g.setColor(0, 0, 0);
			// Pause draws only a banner; none of the game state advances.
			g.fillRect(0, m_nScreenHeight/2 - 15, m_nScreenWidth, 30);
			g.setColor(255,255,255);
			g.drawString("PAUSED", m_nScreenWidth/2, (m_nScreenHeight/2 - 15) + 8, 17);
		}
		// Blacks out 50 pixels below the 320-pixel play area in both paused and running frames.
		g.setColor(0, 0, 0);
        	g.fillRect(0, 320, 240, 50);
	}

	/**
	 * Centers the lives image and writes glyph 10 followed by the count below it. Counts of 10 or
	 * more get two digits: 12 draws 1, then 2 ten pixels further right.
	 */
	private void drawLivesOverlay(Graphics g)
	{
		g.drawImage( lifeOverImage, midlet.width/2, midlet.height/2, 3 );
		if( m_nLives >= 0 && m_nLives < 10 ) {
			g.drawImage( digitImages[10], ((midlet.width / 2) - 5)+15, (midlet.height / 2)+22, 3 );
			g.drawImage( digitImages[m_nLives], ((midlet.width / 2) + 5)+15, (midlet.height / 2)+22, 3 );
		} else if( m_nLives >= 10 ) {
			g.drawImage( digitImages[10], ((midlet.width / 2) - 5)+15, (midlet.height / 2)+22, 3 );
			g.drawImage( digitImages[(m_nLives/10)], ((midlet.width / 2) + 5)+15, (midlet.height / 2)+22, 3 );
			g.drawImage( digitImages[(m_nLives-((m_nLives/10)*10))], ((midlet.width / 2) + 15)+15, (midlet.height / 2)+22, 3 );
		}

	}

	/**
	 * Draws the score right-aligned, with the last digit at x 225 and each higher digit 12 pixels
	 * to the left, splitting digits by integer division. Example: 1234 puts 1 at 189, 2 at 201, 3
	 * at 213 and 4 at 225.
	 */
	private void drawScore(Graphics g)
	{
		String scoreText = String.valueOf( goldScore );
		// The length of the decimal string picks how many digit glyphs are drawn.
		switch(scoreText.length()) {
		case 1:
			g.drawImage( digitImages[goldScore], 225, m_nScreenHeight, 36 );
			break;
		case 2:
			g.drawImage( digitImages[(goldScore/10)], 213, m_nScreenHeight, 36 );
			g.drawImage( digitImages[(goldScore-((goldScore/10)*10))], 225, m_nScreenHeight, 36 );
			break;
		case 3:
			g.drawImage( digitImages[(goldScore/100)], 201, m_nScreenHeight, 36 );
			g.drawImage( digitImages[( (goldScore-((goldScore/100)*100)) /10)], 213, m_nScreenHeight, 36 );
			g.drawImage( digitImages[(goldScore-((goldScore/10)*10))], 225, m_nScreenHeight, 36 );
			break;
		case 4:
			g.drawImage( digitImages[(goldScore/1000)], 189, m_nScreenHeight, 36 );
			g.drawImage( digitImages[( (goldScore-((goldScore/1000)*1000)) /100)], 201, m_nScreenHeight, 36 );	
			g.drawImage( digitImages[( (goldScore-((goldScore/100)*100)) /10)], 213, m_nScreenHeight, 36 );
			g.drawImage( digitImages[(goldScore-((goldScore/10)*10))], 225, m_nScreenHeight, 36 );
			break;
		case 5:
			g.drawImage( digitImages[(goldScore/10000)], 177, m_nScreenHeight, 36 );
			g.drawImage( digitImages[( (goldScore-((goldScore/10000)*10000)) /1000)], 189, m_nScreenHeight, 36 );
			g.drawImage( digitImages[( (goldScore-((goldScore/1000)*1000)) /100)], 201, m_nScreenHeight, 36 );	
			g.drawImage( digitImages[( (goldScore-((goldScore/100)*100)) /10)], 213, m_nScreenHeight, 36 );
			g.drawImage( digitImages[(goldScore-((goldScore/10)*10))], 225, m_nScreenHeight, 36 );
			break;
		} 
	}

	/**
	 * Only records intent for paint to apply on its next call; pause also repaints at once so the
	 * banner appears or disappears.
	 */
	public final void keyPressed( int key )
	{
		switch( key )
		{
		case -7: // pause toggle
		case KEY_POUND:
			switch( m_nState )
			{
			case 0:
				if( m_nMode == 1 ) {
					m_bPause = (!m_bPause);
					repaint();
				}
				break;
			}
			break;
		case -6: // back to the menu
		case KEY_STAR:
			// Quit is ignored while paused; the next paint acts on state 5.
			if( !m_bPause ) {
				switch( m_nState )
				{
				case 0:
					if( m_nMode == 1 ) {
						m_nState = 5;
					}
					break;
				}
			}
			break;
		case -4:
		case KEY_NUM6:
			// Rotate keys are ignored while paused, during the level-complete lock, and after the
			// wave has caught the board (swipe type 8).
			if( !m_bPause && !inputLock ) {
				switch( m_nMode )
				{
				case 1:
					if( m_nSwipeType != 8 ) {
						m_nSwipeType = 4;
					}
					break;
				}
			}
			break;
		case -3:
		case KEY_NUM4:
			if( !m_bPause && !inputLock ) {
				switch( m_nMode )
				{
				case 1:
					if( m_nSwipeType != 8 ) {
						m_nSwipeType = 6;
					}
					break;
				}
			}
			break;
       		}
       	}

       	/**
       	 * Releasing either rotate key stops rotation and resets the hold-bonus count; the count is
       	 * reset even while paused.
       	 */
       	public final void keyReleased( int key )
       	{
		switch( key )
       		{
		case -4:
		case KEY_NUM6:
               		if( !m_bPause ) {
				switch( m_nMode )
				{
				case 1:
					if( m_nSwipeType != 8 ) {
						m_nSwipeType = 0;
					}
					break;
				}
			}
               		keyHoldCount = 0;
			break;
		case -3:
		case KEY_NUM4:
			if( !m_bPause ) {
				switch( m_nMode )
               			{
               			case 1:	
					if( m_nSwipeType != 8 ) {
						m_nSwipeType = 0;
					}
					break;
				}
			}
               		keyHoldCount = 0;
			break;
       		}
       	}

       	/**
       	 * Only sets state 4; the next paint hands control to the menu.
       	 */
       	private void endGame()
       	{
        	m_nState = 4;
       	}

       	/**
       	 * Restores per-round state. It clears the hazard slots, places the board at width/2-50 and
       	 * the wave half a screen to the left (on a 240-wide screen, board x 70 and wave edge
       	 * -120), and sets speed 6, charge 24 and course 10000. Lives, score, difficulty and the
       	 * wake slots are left to callers. The hazards array must already exist from loadImages.
       	 */
       	private void resetGame()
       	{
		for (int i = 0; i < hazards.length; i++)	{
			if( hazards[i] != null ) {
				hazards[i] = null;
			}
		}
		m_nProgress = 0;
		m_nTrackLength = 10000;
		m_nOffsetX = m_nScreenWidth/2 - 50;
		m_nWaveX = -m_nScreenWidth/2;
		m_nOffsetY = 200;
		m_nPose = 0;
		m_nSwipeType = 0;
		m_nMode = 1;
		m_nTimer = 1;
		m_nCode = 0;
		m_nLenSwipe = 0;
		m_nCanSwipe = 0;
		m_nJmpType = 0;
		m_nBGOffsetX1 = 0;
		m_nBGOffsetX2 = 0;
		m_nBGOffsetX3 = 0;
		m_nCurrentJumpHeight = 0;
		m_nSpeed = 6;
		m_nMaxJumpHeight = 0;
		m_nSwipeDelay = 24;
		m_nLoseLife = 0;
		m_nBarrelOffset = 0;
		hazardDelay = 0;
		crashed = false;
		lifeLost = false;
		keyHoldCount = 0;
		bonusShowing = false;
		bonusFrames = 0;
		bonusType = 0;
		m_nRestartDelay = 0;
		m_nSpeedGain = 0;
		counter = 0;
		lifeTxtFlag = false;
		lifeTxtTimer = 0;
	}

	/**
	 * Loads every image from the application's resources and allocates fresh hazard and wake slot
	 * arrays, so calling it also empties them. On an exception the error is printed and loading
	 * stops there, leaving the later fields as they were.
	 */
	private void loadImages() {
		try {
			m_imAnywhereBG = Image.createImage( "/bg.png" );
			m_imBGLayer1 = Image.createImage( "/bg1.png" );
			m_imBGLayer2 = Image.createImage( "/bg2.png" );
			m_imBGLayer3 = Image.createImage( "/bg3.png" );
			splashes = Image.createImage( "/water.png" );
			m_imTopPanel = Image.createImage( "/tpanel.png" );
			m_imProgressMarker = Image.createImage( "/dman.png" );
			m_imProgressWave = Image.createImage( "/dwave.png" );
			m_imWaves = new Image[2];
			// 23 pose sprites cover poses 0 to 22, the wipeout included.
			m_imSurfingPoses = new Image[23];
			m_imSurfingManPoses = new Image[7];
			m_imFGWaterImages = new Image[4];
			m_imBGWaterImages = new Image[4];
			hazardImages = new Image[7];
			digitImages = new Image[12];
			hazards = new Hazard[100];
			wakeParticles = new WakeParticle[50];
			pointImages = new Image[10];
			smokeImages = new Image[6];
			for( int i = 0; i < smokeImages.length; i++ ) {
				smokeImages[i] = ImageLoader.load( "/bonus/smoke" + i + ".png" );
			}
			for( int i = 0; i < m_imWaves.length; i++ ) {
				m_imWaves[i] = Image.createImage( "/wave" + i + ".png" );
			}
			for( int i = 0; i < m_imSurfingPoses.length; i++ ) {
				m_imSurfingPoses[i] = Image.createImage( "/b" + i + ".png" );
			}
			for( int i = 0; i < m_imSurfingManPoses.length; i++ ) {
				m_imSurfingManPoses[i] = Image.createImage( "/man" + i + ".png" );
			}
			for( int i = 0; i < m_imFGWaterImages.length; i++ ) {
				m_imFGWaterImages[i] = Image.createImage( "/water1" + i + ".png" );
				m_imBGWaterImages[i] = Image.createImage( "/water2" + i + ".png" );
			}
			for( int i = 0; i < hazardImages.length; i++ ) {
				hazardImages[i] = ImageLoader.load( "/r" + i + ".png" );
			}
			for( int i = 0; i < digitImages.length; i++ ) {
				digitImages[i] = ImageLoader.load( "/nos/" + i + ".png" );
			}
			ImageLoader.load("/life.png");
			m_imGold = ImageLoader.load("/bonus_gold.png");
			m_imSuperman = ImageLoader.load("/bonus/superman.png");
			m_imBottomPanel = ImageLoader.load("/panelbg.png");
			m_imSwipeBarBack = ImageLoader.load("/nitro_bar0.png");
			m_imSwipeBarFill = ImageLoader.load("/nitro_bar1.png");
			m_imExtraLifeItem= ImageLoader.load("/extra_life.png");
			m_imGirlImage = ImageLoader.load("/girl.png");
			for( int i = 0; i < pointImages.length; i++ ) {
				pointImages[i] = ImageLoader.load( "/points/" + i + ".png" );
			}
			m_imPlusSign = ImageLoader.load("/points/+.png");
			wakeImage = ImageLoader.load("/wake.png");
			gameOverImage = ImageLoader.load("/gameover.png");
			lifeOverImage = ImageLoader.load("/life_over.png");
		} catch( Exception e ) {
		       	System.out.println("Error in image loading" + e);
			}
		}

		/**
		 * Drops references to every image and to the hazard and wake arrays; the play state of
		 * paint cannot run again until loadImages recreates them.
		 */
		final void releaseImages() {
			m_imAnywhereBG = null;
			m_imBGLayer1 = null; 
			m_imBGLayer2 = null; 
			m_imBGLayer3 = null; 
			m_imProgressWave = null; 
			m_imProgressMarker = null;
			m_imWaves = null;
			m_imTopPanel = null;
			m_imSurfingPoses = null;
			m_imSurfingManPoses = null;
			m_imFGWaterImages = null;
			m_imBGWaterImages = null;
			splashes = null;
			hazards = null;
			hazardImages = null;
			digitImages = null;
			wakeParticles = null;
			pointImages = null;
			m_imGold = null;
			m_imSuperman = null;
			m_imBottomPanel = null;
			m_imSwipeBarBack = null;
			m_imSwipeBarFill = null;
			m_imExtraLifeItem = null;
			m_imGirlImage = null;
			m_imPlusSign = null;
			wakeImage = null;
			smokeImages = null;
			gameOverImage = null;
			lifeOverImage = null;
		}

		/**
		 * Releases the images, then asks for a garbage collection before state 20 reloads them;
		 * any exception is printed.
		 */
		private void releaseImagesAndGc() {
			try {
				releaseImages();
				System.gc();
        	        } catch( Exception e ) {
         	               System.out.println("Error in image loading" + e);
        	        }
        	}

	/**
	 * Puts a new Hazard in the lowest free slot; with all 100 slots full the spawn is dropped.
	 */
	private void addHazard( ) {
		for( int i = 0; i < hazards.length; i++ ) {
			if( hazards[i] == null ) {
				hazards[i] = new Hazard(this, 260, 240);
				break;
			}
		}
	}

	/**
	 * Each frame applies every live hazard's flags to the game. A hit forces the wipeout pose;
	 * nitro adds 5 speed, 5 bar units and 15 points; gold adds 75 points; and a life pickup raises
	 * lives up to 3. The hazard is then drawn or its slot is freed.
	 */
	private void updateHazards( Graphics g ) {
		for( int i = 0; i < hazards.length; i++ ) {
			if( hazards[i] != null ) {
				if( hazards[i].hit ) m_nPose = 22;
				if( hazards[i].nitroCollected ) {
					m_nSpeed += 5;
					goldScore += 15;
					m_nSpeedGain += 5;
					bonusShowing = true;
					bonusType = 1;
				}
				if( hazards[i].goldCollected ) {
					goldScore += 75;
					bonusShowing = true;
					bonusType = 2;
				}
				if( hazards[i].lifeCollected ) {
					if( m_nLives < 3 ) {
						m_nLives++;
					}
				}
				// types 7 to 9 move to the right and leave past the right edge
				if( Hazard.typeOf(hazards[i]) == 7 || Hazard.typeOf(hazards[i]) == 8 || Hazard.typeOf(hazards[i]) == 9 ) {
					// These stay until they pass 100 pixels beyond the right edge or their gold is
					// collected.
					if( hazards[i].x + hazards[i].width <= midlet.width + 100 && !hazards[i].goldCollected ) {
                                                hazards[i].draw( g );
                                        } else {
                                                hazards[i] = null;
						System.out.println("superman gone");
                                        }
				} else {
					// Other types stay while within 100 pixels left of the screen and untouched.
					// Any hit or collection frees the slot in the same frame, so for them each
					// reward applies once.
					if( hazards[i].x >= -100 && !hazards[i].hit && !hazards[i].nitroCollected && !hazards[i].goldCollected && !hazards[i].lifeCollected ) {
						hazards[i].draw( g );
					} else {
						hazards[i] = null;
						System.gc();
						System.out.println(hazards[i]);
					}
				}
			}
		}
	}

	/**
	 * While the finish picture is shown, input is locked, crashed is cleared and the board is held
	 * at x 40 in pose 0. The girl image is drawn at the bottom-right corner (anchor 40). Hard
	 * drops to medium before the increment, so 1 becomes 2, 2 becomes 3 and 3 stays 3.
	 */
	private void drawLevelComplete(Graphics g)
	{	// after the course is done the girl is shown for 100 frames, then the next round starts
		if( m_nBarrelOffset > m_nTrackLength ) {
			if( difficulty == 3 ) {
				difficulty = 2;
			}
			if( m_nRestartDelay < 100 ) {
				inputLock = true;
				crashed = false;
				m_nOffsetX = 40;
				m_nPose = 0;
				m_nOffsetY = 200;
				g.drawImage( m_imGirlImage, midlet.width, midlet.height, 40 );
				m_nRestartDelay = m_nRestartDelay + 1;
			} else {
				inputLock = false;
				m_nOffsetX = m_nScreenWidth/2 - 50;
				m_nPose = 0;
				m_nOffsetY = 200;
				difficulty++;
				m_nLives = 3;
				resetGame();
				m_nRestartDelay = 0;
				System.out.println("start again");
			}
		}
	}

	/**
	 * Uses the lowest free of the 50 slots; when all are in use the particle is dropped.
	 */
	private void addWakeParticle( int px, int py ) {
		for( int i = 0; i < wakeParticles.length; i++ ) {
			if( wakeParticles[i] == null ) {
				wakeParticles[i] = new WakeParticle(px, py);
				break;
			}
		}
	}

	/**
	 * Particles drift left at speed+4, the middle layer's rate, and are freed once they pass x
	 * -100.
	 */
	private void drawWakeParticles( Graphics g ) {
		for( int i = 0; i < wakeParticles.length; i++ ) {
			if( wakeParticles[i] != null ) {
				if( wakeParticles[i].x < -100 ) {
					wakeParticles[i] = null;
				} else {
					WakeParticle particle = wakeParticles[i];
					particle.x -= m_nSpeed + 4;
					// the wake follows the board up and down during a jump
					switch( m_nJmpType ) {
					case 1:
						particle.y += 8;
						break;
					case 2:
						particle.y -= 8;
						break;
					}
					// Drawn 10 pixels left of the particle's x with TOP|LEFT anchoring.
					g.drawImage( wakeImage, particle.x - 10, particle.y, 20 );
				}
			}
		}
	}
}
