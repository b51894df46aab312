/*
 * Runs a single-screen craps table on a Nokia full-screen canvas. The player moves a cursor (the
 * arm) over numbered betting spots, drops $10 or $25 chips, and rolls with the fire key. Bets live
 * in the bet array, whose indices also index the spotX and spotY coordinate tables that paint,
 * moveBet and moveCome read. A roll animates two dice in keyPressed, then draws fresh dice values
 * and calls checkResults, which pays or clears each spot through moveBet or moveCome and then
 * advances the come-out/point phase held in firstThrow and point. The soft keys store the balance
 * through saveBalance and switch the display to midlet.mainList.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class CrapsCanvas extends FullCanvas{
	/**
	 * sum is the balance in dollars, die1 and die2 the face values, x1/y1 and x2/y2 the dice
	 * centres, armIndex the cursor's spot index into bet, spotX and spotY, point the current point
	 * (0 during the come-out), and win the payout of the bet being settled, which moveBet resets
	 * to 0.
	 */
	private int sum,x1,x2,y1,y2,die1,die2,armIndex,point,win;
	private Random random = new Random();
	private Craps midlet;
	/**
	 * firstThrow is true during the come-out roll; checkResults clears it when a point is set and
	 * sets it again when the point or a seven ends the round. rolling makes paint use the motion
	 * frames.
	 */
	private boolean first,inBet,rolling,firstThrow,firstPaint;
	/**
	 * removeArm hides the cursor while the chip on its own spot is being animated away.
	 */
	boolean sound,removeArm;
    private final long MIN_MEMORY=60000;
	private Graphics g;
	private int screenWidth,screenHeight;
	private Sound betSound,throwSound,winSound,loseSound;
	private String message="";
	private Font boldFont=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
	private Font plainFont=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	/**
	 * One entry per betting spot; index 0 is never drawn, and 0 means no chip on that spot.
	 */
	private int[] bet= new int[44];
	private static int[] odds=new int[11];
	/**
	 * Y position of the point puck, indexed by the point total; checkResults only ever sets point
	 * to 4, 5, 6, 8, 9 or 10.
	 */
	private static int[] pointY={0,0,0,0,46,58,70,0 ,82,94,106};
	/**
	 * Chip and cursor coordinates for each spot, indexed like bet. They are static, and moveBet
	 * and moveCome shift entries during an animation and restore them afterwards.
	 */
	private static int[] spotX={0,20,11,28,11,28,11,28,11,28, 20,45,55,55,66,66,78,78,100,115,100,115,100,115,100,115,100,115,100,115, 88,88,88,88,88,88,119,119,119,119,119,119,44,55};
	private static int[] spotY={0,10,27,27,45,45,63,63,81,81,105,99,27 ,99,22,99,30,99, 46,46,58,58,70,70,82,82,94,94,106,106, 46,58,70,82,94,106,42,54,66,78,90,102,66,66};	
	/**
	 * Die faces indexed by value 1 to 6, with slot 0 left empty; movedCraps holds motion frames 1
	 * to 5 for the roll.
	 */
	private static Image[] imgCraps=new Image[7];
	private static Image[] movedCraps=new Image[6];
	private static Image background,arm,on,off,betImg,lay;
	/**
	 * Builds the tones, loads the images into the static arrays and reads the screen size; init
	 * later supplies the balance and the come-out state.
	 */
	CrapsCanvas(Craps midlet) {
		// Four 20 ms tones at different pitches for betting, throwing, winning and losing.
		betSound=new Sound(988,20);
		throwSound=new Sound(2093,20);
		winSound=new Sound(440,20);
		loseSound=new Sound(262,20);
		try {
			// The images are static, so every construction reloads them for all instances.
			background = Image.createImage("/background.png");
			arm = Image.createImage("/arm.png");
			on = Image.createImage("/on.png");
			off = Image.createImage("/off.png");
			betImg = Image.createImage("/bet.png");
			lay = Image.createImage("/lay.png");
			movedCraps[1]= Image.createImage("/movedCrap1.png");
			movedCraps[2]= Image.createImage("/movedCrap2.png");
			movedCraps[3]= Image.createImage("/movedCrap3.png");
			movedCraps[4]= Image.createImage("/movedCrap4.png");
			movedCraps[5]= Image.createImage("/movedCrap5.png");			
			imgCraps[1]=Image.createImage("/Crap1.png");
			imgCraps[2]=Image.createImage("/Crap2.png");
			imgCraps[3]=Image.createImage("/Crap3.png");
			imgCraps[4]=Image.createImage("/Crap4.png");
			imgCraps[5]=Image.createImage("/Crap5.png");
			imgCraps[6]=Image.createImage("/Crap6.png");
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
		catch (IOException ex) {}
		sound=true;
		this.midlet = midlet;
		// Screen size is read once; the roll animation and moveBet use it as bounds.
		screenWidth = getWidth();
		screenHeight= getHeight();
		armIndex=11;
		firstPaint=true; 
	}
	/**
	 * Starts a fresh game with the given balance: come-out phase, no point, dice parked off-screen
	 * at x -10, every bet cleared and all tones set to gain 250, then paints at once.
	 */
	public void init(int sum) {
		this.sum = sum;
		System.out.println("inside init()");
		first = true;rolling=false;
		x1=x2=-10; die2= die1 = 1;firstThrow=true; point=0;
		message="COME OUT ROLL";
		for (int index = 0; index < bet.length; index++) {
			bet[index] = 0; 
		}
		loseSound.setGain(250);winSound.setGain(250);betSound.setGain(250);throwSound.setGain(250);		
		this.repaint();
        // serviceRepaints blocks until the queued paint has run, so the new state is on screen
        // before init returns.
        this.serviceRepaints();
	}
	public void paint(Graphics g) {
		// A Graphics is valid only during its own paint, so each paint keeps the one it is given.
		this.g=g;
		// The bold font is set on the first paint; it is set again before the text is drawn on
		// every paint.
		if(firstPaint){
			firstPaint=false;
			this.g.setFont(boldFont);}
		this.g.drawImage(background, 0, 0,Graphics.TOP|Graphics.LEFT);
		// The on puck marks the point box at pointY[point]; with no point the off puck sits at y
		// 38.
		if(point!=0)this.g.drawImage(on, 122, pointY[point],Graphics.HCENTER|Graphics.VCENTER);
		else this.g.drawImage(off, 122, 38,Graphics.HCENTER|Graphics.VCENTER);
		// Draws a chip on every spot that holds money.
		for(int i=1;i<bet.length;i++){
			if(bet[i]>0){
				if(!firstThrow ){
					// Odd spots 19 to 29 are the lay row and always show the lay chip.
					if(i==19 || i==21 || i==23 || i==25 || i==27 || i==29){
						this.g.drawImage(lay,spotX[i],spotY[i],Graphics.HCENTER|Graphics.VCENTER);
					}
					else this.g.drawImage(betImg,spotX[i],spotY[i],Graphics.HCENTER|Graphics.VCENTER);
				}
				else if(firstThrow){
					if(i==19 || i==21 || i==23 || i==25 || i==27 || i==29){
						this.g.drawImage(lay,spotX[i],spotY[i],Graphics.HCENTER|Graphics.VCENTER);
					}
					else{
						// During the come-out, chips on spots 2 to 5 and on non-lay spots above 17
						// show the off image; checkResults skips the hardways (2 to 5), buy (even
						// 18 to 28) and come-number (30 to 35) bets in that phase.
						if((i>1) && (i<6) || (i>17)){
							this.g.drawImage(off,spotX[i],spotY[i],Graphics.HCENTER|Graphics.VCENTER);
						}
						else this.g.drawImage(betImg,spotX[i],spotY[i],Graphics.HCENTER|Graphics.VCENTER);
				}
			}
		}
		}
		this.g.setColor(0, 250, 0);this.g.setFont(boldFont);
		// Balance at lower left and status message at lower right, both at y 116.
		this.g.drawString("$"+sum, 5, 116, Graphics.TOP|Graphics.LEFT);
		this.g.drawString(message,screenWidth-5,116,Graphics.TOP|Graphics.RIGHT);
		// The arm is anchored by its top centre on the cursor's spot.
		if(!removeArm) this.g.drawImage(arm,spotX[armIndex],spotY[armIndex],Graphics.TOP|Graphics.HCENTER);
		if(rolling){
			// While rolling, die1 and die2 hold frame numbers 1 to 5, not faces.
			this.g.drawImage(movedCraps[die1],x1,y1,Graphics.HCENTER|Graphics.VCENTER);
			this.g.drawImage(movedCraps[die2],x2,y2,Graphics.HCENTER|Graphics.VCENTER);}
		else{
			this.g.drawImage(imgCraps[die1],x1,y1,Graphics.HCENTER|Graphics.VCENTER);
			this.g.drawImage(imgCraps[die2],x2,y2,Graphics.HCENTER|Graphics.VCENTER);
		}
	}

	protected void keyPressed(int keyCode){
		// getGameAction can throw IllegalArgumentException for a key code that is not valid; the
		// catch below then handles keys 1 and 3.
		try{
			// Codes -6 and -7 copy the balance to the static Craps.sum, save it to the record
			// store and switch the display to midlet.mainList.
			if (keyCode==-6 || keyCode==-7) {
				Craps.sum = sum;saveBalance();midlet.display.setCurrent(midlet.mainList);return;
			}
			else if (keyCode==-5 || getGameAction(keyCode)==FIRE){
				// Before a roll, a cursor on spot 11 moves to 10 and one on 13 moves to 15.
				if(armIndex==11) armIndex=10;if(armIndex==13) armIndex=15;
				if(sound) throwSound.play(1);
				// Both sleeps run on the event thread and delay the roll by about 320 ms.
				try {Thread.sleep(20);}catch(InterruptedException e){}
				try{Thread.sleep(300);}catch(InterruptedException e){}		
				// Dice start at the bottom edge, 10 pixels either side of centre.
				x1=screenWidth/2 -10;
				x2=screenWidth/2 +10;
				y1=y2=screenHeight;
				int ddX1,ddY1,ddY2,ddX2,limitY=80;
				// Each die drifts 0 or 1 pixel per frame, the first to the left and the second to
				// the right, and rises 9 to 17 pixels per frame; with ddY1 = 9, die one climbs 9
				// pixels a frame until it passes y 20, then falls 9 a frame.
				ddX1=Math.abs(random.nextInt())%2;
				ddY1=Math.abs(random.nextInt())%9+9;
				ddX2=Math.abs(random.nextInt())%2;
				ddY2=Math.abs(random.nextInt())%9+9;
				// Frames start at 3 and 1 and wrap from 5 back to 1, so each index stays inside
				// movedCraps.
				die1=3;die2=1;rolling=true;
				// A zero vertical speed fails the condition, so the loop ends as soon as either
				// die has stopped.
				while(ddY1!=0 && ddY2!=0){
					die1++;die2++;
					if(die1>5) die1=1;
					if(die2>5) die2=1;
					x1-=ddX1;
					y1-=ddY1;
					x2+=ddX2;
					y2-=ddY2;
					// Reversing a positive speed above y 20 turns the climb into a fall; the speed
					// is then negative, which the stop test below checks.
					if(y1<20) ddY1=-ddY1;
					if(y2<20) ddY2=-ddY2;
					// a falling die stops once it is below the limit; the other one then stops near it
					if(y1>limitY && ddY1<0){ ddY1=0;limitY=y2+20;}
					if(y2>limitY && ddY2<0){ ddY2=0;limitY=y1+20;}
					// Each frame is painted synchronously, so paint time alone sets the animation
					// speed.
					repaint();this.serviceRepaints();
				}
					System.out.println("After for");
					rolling=false; 
					// The shown faces are drawn fresh here, independent of the animation, and
					// checkResults settles the bets on these values.
					die1=Math.abs(random.nextInt())%6+1;
					die2=Math.abs(random.nextInt())%6+1;
					repaint();this.serviceRepaints();
					checkResults();
					return;
				}
				else if(keyCode==Canvas.KEY_NUM1){
					// Refusals, in order: spots below 42 holding more than 90 (so they top out at
					// $100: 90 + 10 = 100, then 100 > 90 blocks); come and don't come (16, 17)
					// during the come-out; odds 42 or 43 if the chip would lift them above pass
					// (11) or don't pass (13); and a balance below the chip.
					if(armIndex<42 && bet[armIndex]>90) {
						return;}
					else if(firstThrow && (armIndex==16 || armIndex==17)) return;
					else if(armIndex==42 && bet[armIndex]>bet[11]-10) return;
					else if(armIndex==43 && bet[armIndex]>bet[13]-10) return;
					else if(sum<10) return;
					else {
						// Money moves from the balance onto the spot; checkResults later returns
						// stake plus winnings or simply clears it.
						sum -=10;
						bet[armIndex]+=10;
						if(sound) betSound.play(1);
						try{Thread.sleep(20);}catch(InterruptedException e){}
						if(bet[armIndex]>0) message="BET $"+bet[armIndex];
						else message="";
						repaint();
                        this.serviceRepaints();
						return;
					}
				}
				else if(keyCode==Canvas.KEY_NUM3){
					// The same rules for a $25 chip: the cap test uses 75, so 75 + 25 = 100 is the
					// last accepted chip, and the odds test subtracts 25.
					if(armIndex<42 && bet[armIndex]>75){
						return;}
					else if(firstThrow && (armIndex==16 || armIndex==17)) return;
					else if(armIndex==42 && bet[armIndex]>bet[11]-25) return;
					else if(armIndex==43 && bet[armIndex]>bet[13]-25) return;
					else if(sum<25) return;
					else{
						sum -=25;
						bet[armIndex]+=25;
						if(sound) betSound.play(1);
						try{Thread.sleep(20);}catch(InterruptedException e){}
						if(bet[armIndex]>0) message="BET $"+bet[armIndex];
						else message="";
						repaint();
                        this.serviceRepaints();
						return;
					}
				}
				System.out.println(armIndex);
				// Arrow keys move the cursor across the table layout and park the dice at x -10,
				// off the left edge, until the next roll.
				if(getGameAction(keyCode)==Canvas.RIGHT){x2=x1=-10;
				switch(armIndex){
				// From the left column (1, 3, 5, 7, 9, 10) the cursor jumps to pass (11) on the
				// come-out; later it goes to odds 42 if pass is bet, else odds 43 if don't pass is
				// bet, else the field at 15.
				case 1:
				case 3:
				case 5:
				case 7:
				case 9:
				case 10:if(firstThrow) armIndex=11;
				else if(bet[11]>0) armIndex=42;
				else if(bet[13]>0) armIndex=43;
				else armIndex=15;
				break;
				case 42:if (!firstThrow && bet[13]>0) armIndex=43;
				else armIndex=15;
				break;
				// Even spots in the paired rows (2 to 8, and 18 to 28 in the buy/lay grid) step
				// right to their odd partner.
				case 2:
				case 4:
				case 6:
				case 8:
				case 18:
				case 20:
				case 22:
				case 24:
				case 26:
				case 28:armIndex++;break;
				// Spots 11 to 15 step two to the right, e.g. 11 to 13 and 15 to 17.
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:armIndex+=2;break;
				// Come (17) jumps into the grid at 26; odds 43 returns to the field.
				case 17:armIndex=26;break;
				case 43: armIndex=15;break;
				}
				// The status shows the chip under the cursor, otherwise the phase.
				if(bet[armIndex]>0) message="BET $"+bet[armIndex];
				else if(firstThrow)message="COME OUT ROLL";
				else message="POINT - "+point;
				repaint();
                this.serviceRepaints();
				return;
				}
				if(getGameAction(keyCode)==Canvas.LEFT){x2=x1=-10;
				switch(armIndex){
				// Odd spots step left by one; 11 goes to 10.
				case 3:
				case 5:
				case 7:
				case 9:
				case 11:
				case 19:
				case 21:
				case 23:
				case 25:
				case 27:
				case 29:armIndex--;break;
				// From the field the cursor goes to don't pass (13) on the come-out, otherwise to
				// the odds spot of whichever line bet exists, else to 10.
				case 15:if(firstThrow) armIndex=13;
				else if(bet[13]>0) armIndex=43;
				else if(bet[11]>0) armIndex=42;
				else armIndex=10;break;
				case 42:armIndex=10;break;
				case 43: if(!firstThrow && bet[11]>0) armIndex=42;
				else armIndex=10;break;
				case 13:
				case 14:
				case 16:
				case 17:armIndex-=2;break;
				// Every spot in the grid's left column returns to come (17).
				case 18:
				case 20:
				case 22:
				case 24:
				case 26:
				case 28:armIndex=17;break;
				case 12: if(!firstThrow && bet[11]>0) armIndex=42; else armIndex=10;break;
				}if(bet[armIndex]>0) message="BET $"+bet[armIndex];
				else if(firstThrow)message="COME OUT ROLL";
				else message="POINT - "+point;
				repaint();
                this.serviceRepaints();
				return;
				}
				if(getGameAction(keyCode)==Canvas.DOWN){x2=x1=-10;
				// 1, 9, 14 and 16 step down one and 2 to 8 step down a row; from 12 the cursor
				// goes to 13 on the come-out, to 43 if don't pass is bet, else stays. After the
				// switch, spots 18 to 27 in the grid move two, one row down.
				switch(armIndex){
				case 1:
				case 9:
				case 14:
				case 16:armIndex++;break;
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:armIndex+=2;break;
				case 12:if(firstThrow) armIndex=13;
				else if(bet[13]>0) armIndex=43;
				else armIndex=12;break;
				}if(armIndex>17 && armIndex<28)armIndex+=2;
				if(bet[armIndex]>0) message="BET $"+bet[armIndex];
				else if(firstThrow)message="COME OUT ROLL";
				else message="POINT - "+point;repaint();
                this.serviceRepaints();
				return;
				}if(getGameAction(keyCode)==Canvas.UP){
					x2=x1=-10;
					// Mostly the reverse of down: 17 and 19 go to 16, 3 to 9 and 18 go up two, 2,
					// 10, 13 and 15 go up one, and 43 returns to 12.
					switch(armIndex){
					case 17:armIndex--;break;
					case 19:armIndex=16;break;
					case 2:
					case 10:
					case 13:
					case 15:armIndex--;break;
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 18:
						armIndex-=2;break;
					case 43:armIndex=12;break;}
					// Moving up within the buy and lay rows (20 to 29) likewise steps back one row.
					if(armIndex>19 && armIndex<30)armIndex-=2;
					if(bet[armIndex]>0) message="BET $"+bet[armIndex];
					else if(firstThrow)message="COME OUT ROLL";
					else message="POINT - "+point;repaint();
                    this.serviceRepaints();
					return;
				}
			}
			catch(IllegalArgumentException e){
				// Reached when getGameAction rejected the key code; keys 1 and 3 place chips with
				// the same rules as above.
				if(keyCode==Canvas.KEY_NUM1){
    				if(armIndex<42 && bet[armIndex]>90) {
						return;}
					else if(firstThrow && (armIndex==16 || armIndex==17)) return;
					else if(armIndex==42 && bet[armIndex]>bet[11]-10) return;
					else if(armIndex==43 && bet[armIndex]>bet[13]-10) return;
					else if(sum<10) return;
					else {
					sum -=10;
					bet[armIndex]+=10;
					if(sound) betSound.play(1);
					try{Thread.sleep(20);}catch(InterruptedException e1){}
					if(bet[armIndex]>0) message="BET $"+bet[armIndex];
					else message="";
					repaint();
                    this.serviceRepaints();
					return;}
				}
				else if(keyCode==Canvas.KEY_NUM3){
				if(armIndex<42 && bet[armIndex]>75){
						return;}
					else if(firstThrow && (armIndex==16 || armIndex==17)) return;
					else if(armIndex==42 && bet[armIndex]>bet[11]-25) return;
					else if(armIndex==43 && bet[armIndex]>bet[13]-25) return;
					else if(sum<25) return;
					else{
						sum -=25;
						bet[armIndex]+=25;
						if(sound) betSound.play(1);
						try{Thread.sleep(20);}catch(InterruptedException e1){}
						if(bet[armIndex]>0) message="BET $"+bet[armIndex];
						else message="";repaint();
                        this.serviceRepaints();return;
					}
				}
			}
		}

		/**
		 * Settles every bet against die1 + die2 in a fixed order, then updates the phase. Each win
		 * adds stake plus winnings to sum and sets the message; each settled spot goes through
		 * moveBet, which also zeroes win, so win is 0 again when the next check starts. Bets this
		 * roll does not decide stay in place.
		 */
		private void checkResults(){
     
			System.out.println("Checking Field....");
			win=0;
			// Field pays 2:1 on 2, 3:1 on 12, even money on 3, 4, 9, 10 and 11, and loses on 5 to
			// 8; $10 on a 12 adds 10 + 30 = $40.
			if(bet[15]>0){
				if(die1+die2==2)
					win=bet[15]*2;
				else if(die1+die2==12) win=bet[15]*3;
				else if(die1+die2<5 || die1+die2>8) win=bet[15];
				if(win>0){
					sum=sum+bet[15]+win;
					message="FIELD:$"+win;
					moveBet(15,true);}
				else
					moveBet(15,false);
			}
			System.out.println("Checking DON'T PASS");
			// Don't pass: on the come-out 2 or 3 wins even money, 7 or 11 loses and 12 leaves the
			// bet; after that 7 wins and the point loses.
			if(bet[13]>0){
				if(firstThrow){
					if(die1+die2<4)
						win=bet[13];
					else if(die1+die2==7 || die1+die2==11) moveBet(13,false);}
				else{
					if(die1+die2==7) win=bet[13];
					else if(die1+die2==point) moveBet(13,false);}
				if(win>0){
					sum=sum+bet[13]+win;
					message="NOT PASS:$"+win;
					moveBet(13,true);}
			}
			System.out.println("Checking PASS");
			// Pass: on the come-out 7 or 11 wins even money and 2, 3 or 12 loses; with a point,
			// the point wins and 7 loses.
			if(bet[11]>0){
				if(firstThrow){
					if(die1+die2==7 || die1+die2==11) win=bet[11];
					else if(die1+die2<4 || die1+die2==12) moveBet(11,false);
				}
				else{
					if(die1+die2==7 ) moveBet(11,false);
					else if(die1+die2==point) win=bet[11];
				}
				if(win>0){
					sum=sum+bet[11]+win;
					message="PASS:$"+win;
					moveBet(11,true);}
			}
			// Any craps loses on 4 to 11 and pays 7:1 on 2, 3 or 12, so $10 adds $80.
			if(bet[10]>0){
				if(die1+die2>=4 && die1+die2!=12) moveBet(10,false);
				else{
					win=7*bet[10];
					sum=sum+bet[10]+win;
					message="ANY CRP:$"+win;
					moveBet(10,true);}
			}
			// Seven pays 4:1 on a 7 and loses on anything else.
			if(bet[1]>0){
				if(die1+die2==7) {
					win=4*bet[1];
					sum=sum+bet[1]+win;
					message="SEVEN:$"+win;
					moveBet(1,true);}
				else moveBet(1,false);
			}
			// Spots 14 and 12 pay even money on 6 and on 8; a 7 loses them only once a point is
			// set, and other totals leave them.
			if(bet[14]>0){
				if(die1+die2==6){
					win=bet[14];
					sum=sum+bet[14]+  win;
					message="BLA 6:$"+win; moveBet(14,true); }
				else if (!firstThrow && die1+die2==7) moveBet(14,false);
			}
			if(bet[12]>0){
				if(die1+die2==8){
					win=bet[12];
					sum=sum+bet[12]+win;message="BLA 8:"+"$"+win;moveBet(12,true);}
				else if (!firstThrow && die1+die2==7) moveBet(12,false);
			}
			// Hardways are settled only with a point: the matching pair pays 7:1 for 4 and 10 or
			// 9:1 for 6 and 8, while the same total made any other way, a 7 or the point loses.
			if(bet[2]>0 && !firstThrow){
				if(die1==5 && die2==5) {
					win=bet[2]*7;
					sum=sum+bet[2]+win;
					message="HARD10:$"+win; moveBet(2,true); }
				else if(die1+die2==10 || die1+die2==7 || die1+die2==point) moveBet(2,false);
			}	
			if(bet[3]>0 && !firstThrow){
				if(die1==2 && die2==2) {
					win=bet[3]*7;
					sum=sum+bet[3]+win;
					message="HARD 4:"+win; moveBet(3,true); }
				else if(die1+die2==4 || die1+die2==7 || die1+die2==point) moveBet(3,false);
			}
			if(bet[4]>0 && !firstThrow){
				if(die1==3 && die2==3){
					win=bet[4]*9;
					sum=sum+bet[4]+win;
					message="HARD 6:$"+win; moveBet(4,true); }
				else if(die1+die2==6 || die1+die2==7 || die1+die2==point) moveBet(4,false);
			}
			if(bet[5]>0 &&!firstThrow){
				if(die1==4 && die2==4) {
					win=bet[5]*9;
					sum=sum+bet[5]+win;
					message="HARD 8:$"+win; moveBet(5,true); }
				else if(die1+die2==8 || die1+die2==7 || die1+die2==point) moveBet(5,false);
			}
			if(bet[6]>0){
				if(die1+die2==3) {
					win=bet[6]*15;
					sum=sum+bet[6]+win;
					message="HORN 3:$"+win;moveBet(6,true);}
				else moveBet(6,false);
			}
			if(bet[7]>0){
				if(die1+die2==11) {
					win=bet[7]*15;
					sum=sum+bet[7]+win;
					message="HORN11:$"+win; moveBet(7,true); }
				else moveBet(7,false);
			}
			if(bet[8]>0){
				if(die1+die2==2) {
					win=bet[8]*30;
					sum=sum+bet[8]+win;
					message="HORN 2:$"+win; moveBet(8,true); }
				else moveBet(8,false);
			}
			if(bet[9]>0){
				if(die1+die2==12){ win=bet[9]*30;
				sum=sum+bet[9]+win;
				message="HORN12:$"+win;moveBet(9,true); }
				else moveBet(9,false);
			}
			// Buy bets, also only with a point, win on their number and lose on 7. Integer
			// division drops fractions: $25 bought on 6 wins 25 * 117 / 100 = 29.
			if(!firstThrow){
				if(bet[18]>0){
					if(die1+die2==4){
						win = bet[18] * 19 / 10;
						sum = sum + bet[18] + win;
						message = "BUY 4:$" + win;
						moveBet(18, true); }
					else if (die1 + die2 == 7) moveBet(18, false);}
				if(bet[20]>0){
					if(die1+die2==5){
						win = bet[20] * 14 / 10;
						sum = sum + bet[20] + win;
						message = "BUY 5:$" + win;
						moveBet(20, true);}
					else if(die1+die2==7) moveBet(20,false);}
				if(bet[22]>0){
					if(die1+die2==6){
						win = bet[22] * 117 / 100;
						sum = sum + bet[22] + win;
						message = "BUY 6:$" + win;
						moveBet(22, true);}
					else if(die1+die2==7) moveBet(22,false);}
					if(bet[24]>0){
						if(die1+die2==8){
							win = bet[24] * 117 / 100;
							sum = sum + bet[24] + win;
							message = "BUY 8:$" + win;
							moveBet(24, true); }
						else if (die1 + die2 == 7) moveBet(24, false);}
					if(bet[26]>0){
						if(die1+die2==9){
							win = bet[26] * 14 / 10;
							sum = sum + bet[26] + win;
							message = "BUY 9:$" + win;
							moveBet(26, true); }
						else if (die1 + die2 == 7) moveBet(26, false);}
					if(bet[28]>0){
						if(die1+die2==10){
							win = bet[28] * 19 / 10;
							sum = sum + bet[28] + win;
							message = "BUY10:$" + win;
							moveBet(28, true); }
						else if (die1 + die2 == 7) moveBet(28, false);}
			}
			// Lay bets win on a 7 after the point, or on 2, 3 or 12 on the come-out, and lose on a
			// come-out 7 or 11 or when the roll equals the point; $100 on lay 4 wins 100 * 46 /
			// 100 = 46.
			if(bet[19]>0){
				if((die1+die2==7 && !firstThrow) ||( firstThrow && (die1 + die2 < 4 || die1 + die2 == 12))){
					win = bet[19] * 46 / 100;
					sum = sum + bet[19] + win;
					message = "LAY 4:$" + win;
					moveBet(19, true); }
				else if ((firstThrow && (die1 + die2 == 7 || die1 + die2 == 11)) || (!firstThrow && die1 + die2 == point)) moveBet(19, false);}
			if(bet[21]>0){
				if((die1+die2==7 && !firstThrow) ||( firstThrow && (die1 + die2 < 4 || die1 + die2 == 12))){
					win = bet[21] * 61 / 100;
					sum = sum + bet[21] + win;
					message = "LAY 5:$" + win;
					moveBet(21, true);}
				else if ((firstThrow && (die1 + die2 == 7 || die1 + die2 == 11)) || (!firstThrow && die1 + die2 == point)) moveBet(21, false);}
			if(bet[23]>0){
				if((die1+die2==7 && !firstThrow) ||( firstThrow && (die1 + die2 < 4 || die1 + die2 == 12))){
					win = bet[23] * 76 / 100;
					sum = sum + bet[23] + win;
					message = "LAY 6:$" + win;
					moveBet(23, true); }
				else if ((firstThrow && (die1 + die2 == 7 || die1 + die2 == 11)) || (!firstThrow && die1 + die2 == point)) moveBet(23, false);}
			if(bet[25]>0){
				if((die1+die2==7 && !firstThrow) ||( firstThrow && (die1 + die2 < 4 || die1 + die2 == 12))){
					win = bet[25] * 76 / 100;
					sum = sum + bet[25] + win;
					message = "LAY 8:$" + win;
					moveBet(25, true); }
				else if ((firstThrow && (die1 + die2 == 7 || die1 + die2 == 11)) || (!firstThrow && die1 + die2 == point)) moveBet(25, false);}
			if(bet[27]>0){
				if((die1+die2==7 && !firstThrow) ||( firstThrow && (die1 + die2 < 4 || die1 + die2 == 12))){
					win = bet[27] * 61 / 100;
					sum = sum + bet[27] + win;
					message = "LAY 9:$" + win;
					moveBet(27, true); }
				else if ((firstThrow && (die1 + die2 == 7 || die1 + die2 == 11)) || (!firstThrow && die1 + die2 == point)) moveBet(27, false);}
				if(bet[29]>0){
					if((die1+die2==7 && !firstThrow) ||( firstThrow && (die1 + die2 < 4 || die1 + die2 == 12))){
						win = bet[29] * 46 / 100;
						sum = sum + bet[29] + win;
						message = "LAY10:$" + win;
						moveBet(29, true); }
					else if ((firstThrow && (die1 + die2 == 7 || die1 + die2 == 11)) || (!firstThrow && die1 + die2 == point)) moveBet(29, false);}
				// Come bets already on a number (30 to 35 for 4, 5, 6, 8, 9, 10) pay even money on
				// it and lose on 7. They are checked before spot 17, so a chip moved there on this
				// roll waits for the next one.
				if(!firstThrow){
					if(bet[30]>0){
						if(die1+die2==4){
							win=bet[30]; sum=sum+bet[30]+win;
							message="COME:$"+win; moveBet(30,true);}
						else if(die1+die2==7) moveBet(30,false);
					}
					if(bet[31]>0){
						if(die1+die2==5) {
							win=bet[31]; sum=sum+bet[31]+win;
							message="COME:$"+win;moveBet(31,true);}
						else if(die1+die2==7) moveBet(31,false);
					}
					if(bet[32]>0){
						if(die1+die2==6) {
							win=bet[32]; sum=sum+bet[32]+win;
							message="COME:$"+win; moveBet(32,true); }
						else if(die1+die2==7) moveBet(32,false);
					}
					if(bet[33]>0) {
						if(die1+die2==8) {
							win=bet[33]; sum=sum+bet[33]+win;
							message="COME:$"+win;moveBet(33,true);
						}
						else if(die1+die2==7) moveBet(33,false);
					}
					if(bet[34]>0){
						if(die1+die2==9)  {
							win=bet[34];
							sum=sum+bet[34]+win;
							message="COME:$"+win;
							moveBet(34,true);
						}
						else if(die1+die2==7) moveBet(34,false);
					}
					if(bet[35]>0){
						if(die1+die2==10) {
							win=bet[35]; sum=sum+bet[35]+win; message="COME:$"+win;
							moveBet(35,true);}
						else if(die1+die2==7) moveBet(35,false);
					}
				}
				// Don't come numbers 36 to 41 (4 to 10 in the same order) lose on their number and
				// win even money on 7, in either phase.
				if(bet[36]>0){
					if(die1+die2==4)
						moveBet(36,false);
					else if(die1+die2==7) {win=bet[36]; sum=sum+bet[36]+win; message="NOT COME:$"+win;
					moveBet(36,true);}
				}
				if(bet[37]>0){
					if(die1+die2==5) moveBet(37,false); else if(die1+die2==7){
						win=bet[37];
						sum=sum+bet[37]+win;
						message="NOT COME:$"+win;
						moveBet(37,true);
					}
				}
				if(bet[38]>0){
					if(die1+die2==6) moveBet(38,false);
					else if(die1+die2==7) {
						win=bet[38];
						sum=sum+bet[38]+win;
						message="NOT COME:$"+win;
						moveBet(38,true);
					}
				}
				if(bet[39]>0){
					if(die1+die2==8) moveBet(39,false);
					else 
						if(die1+die2==7){
							win=bet[39];
							sum=sum+bet[39]+win;message="NOT COME:$"+win;
							moveBet(39,true);
						}
				}if(bet[40]>0){
					if(die1+die2==9) moveBet(40,false);
					else if(die1+die2==7) {
						win=bet[40];
						sum=sum+bet[40]+win;
						message="NOT COME:$"+win;
						moveBet(40,true);
					}
				}
				if(bet[41]>0)
				{
					if(die1+die2==10) moveBet(41,false);
					else if(die1+die2==7)
					{
						win=bet[41];
						sum=sum+bet[41]+win;message="NOT COME:$"+win;
						moveBet(41,true);
					}
				}
				// Come: 7 or 11 wins even money, 2, 3 or 12 loses, and any other total moves the
				// chip to that number's come slot.
				if(bet[17]>0)
				{
					if(die1+die2==7||die1+die2==11)
					{	win=bet[17];
					sum=sum+bet[17]+win;
					message="COME:$"+win;
					moveBet(17,true);
					}
					else if(die1+die2<4||die1+die2==12)
						moveBet(17,false);
					else moveCome(die1+die2,true);
				}
				// Don't come: 2, 3 or 12 wins even money, 7 or 11 loses, and other totals move the
				// chip to the matching don't come slot.
				if(bet[16]>0){
					if(die1+die2>=4 && die1+die2!=12){
						if(die1+die2==7 || die1+die2==11) moveBet(16,false);
						else moveCome(die1+die2,false);}
					else{
						win=bet[16];
						sum=sum+bet[16]+win;
						message="NOT COME:$"+win;
						moveBet(16,true);}
				}
				// Pass odds pay by point, rounded down: 2:1 for 4 or 10, 3:2 for 5 or 9, 6:5 for 6
				// or 8; $25 on a point of 5 wins 3 * 25 / 2 = 37. A 7 loses.
				if(bet[42]>0){
					if(die1+die2==7)
						moveBet(42,false);
					else if(die1+die2==point){
						switch(point){
						case 4:
						case 10: win=2*bet[42];break;
						case 5:
						case 9:	win=3*bet[42]/2;break;
						case 6:
						case 8:	win=6*bet[42]/5;break;}
						sum=sum+bet[42]+win;
						message="OD.PASS:$"+win;
						moveBet(42,true);
					}
				}
				// Don't pass odds lose on the point and on a 7 pay 1:2, 2:3 or 5:6 by point; $30
				// against a 6 wins 5 * 30 / 6 = 25.
				if(bet[43]>0){
					if(die1+die2==point) moveBet(43,false);
					else if(die1+die2==7){
						switch(point){
						case 4:
						case 10: win=bet[43]/2;break;
						case 5:
						case 9:	win=2*bet[43]/3;break;
						case 6:
						case 8:	win=5*bet[43]/6;break;
						}
						sum=sum+bet[43]+win;
						message="OD.N.PASS:$"+win;
						moveBet(43,true);
					}
				}
				// The phase changes only after every bet is settled, so every check above used the
				// phase the roll was made in. A come-out 4, 5, 6, 8, 9 or 10 becomes the point;
				// later a 7 or the point returns to the come-out.
				if(firstThrow){
					if(die1+die2==7 || die1+die2==11)
						message="COME OUT ROLL";
					else if(die1+die2>=4 && die1+die2!=12){
						firstThrow=false;
						point=die1+die2;message="POINT - "+point;
					} else message="COME OUT ROLL";
				}
				else{
					if(die1+die2==7||die1+die2==point){
						point=0;firstThrow=true;message="COME OUT ROLL";
					}
					else
						message="POINT - "+point;
				}
				repaint();
                this.serviceRepaints();
			}
			/**
			 * Slides the chip on spot off screen 10 pixels per frame, left after a win and right
			 * after a loss, then restores its x, clears the bet and zeroes win. A winning field
			 * chip at x 66 is drawn at 56, 46 and so on down to -4, where the loop stops. Sounds
			 * and the one-second pause after a win all run on the calling thread.
			 */
			private void moveBet(int spot,boolean won){
				int step=10;
				// The cursor is hidden while the chip on its own spot slides away.
				if(spot==armIndex) removeArm=true;
				int x=spotX[spot];
				if(won){
					step=-step;  
					if(sound) winSound.play(1);
					try{Thread.sleep(20);}catch(InterruptedException e){}
				}
				else{
					if(sound) loseSound.play(1);
					try{Thread.sleep(20);}catch(InterruptedException e){}
				}
				// The loop stops once x is at or below 0 or at or past screenWidth.
				while(spotX[spot]<screenWidth && spotX[spot]>0){
					spotX[spot]=spotX[spot]+step;
					repaint();
                    this.serviceRepaints();
				}
				spotX[spot]=x;
				if(spot==armIndex) removeArm=false;
				bet[spot]=0;
				if(won){	try{Thread.sleep(1000);}catch(InterruptedException e){}  }
				win=0;
				repaint();
                this.serviceRepaints();
			}
			/**
			 * Moves a come chip (won true, spot 17) or a don't come chip (won false, spot 16) to
			 * the slot for total, drawing four of five equal steps, then transfers the amount.
			 */
			private void moveCome(int total,boolean won){
				int target=0,spot=16;
				// target becomes the come (30..35) or don't come (36..41) slot for the rolled number
				if(won){spot++;
				// The cases fall through: for a total of 9 the cases 9, 8, 6 and 5 each add one,
				// then case 4 adds the base, giving 30 + 4 = 34 for a come bet.
				switch(total){
				case 10: target++;
				case 9: target++;
				case 8: target++;
				case 6: target++;
				case 5: target++;
				case 4: target+=30;break;}
				}
				else switch(total){
				case 10: target++;
				case 9: target++;
				case 8: target++;
				case 6: target++;
				case 5: target++;
				case 4: target+=36;break;}
				if(spot==armIndex) removeArm=true;
				int x=spotX[spot],y=spotY[spot];
				// Steps are a fifth of the distance, rounded toward zero; from 17 at (78, 99) to
				// 34 at (88, 94) each step is (2, -1), and the chip stops at (86, 95) before its
				// coordinates are restored.
				int stepX=(spotX[target]-spotX[spot])/5;
				int stepY=(spotY[target]-spotY[spot])/5;
				for(int i=1;i<5;i++){
					spotX[spot]+=stepX;
					spotY[spot]+=stepY;
					repaint();
                    this.serviceRepaints();
				}
				spotX[spot]=x;
				spotY[spot]=y;
				if(spot==armIndex)removeArm=false;
				// The amount overwrites the target slot; the number checks run earlier in
				// checkResults have already cleared that slot whenever this roll hit its number.
				bet[target]=bet[spot];
				bet[spot]=0;
				win=0;
				repaint();
                this.serviceRepaints();
			}private void saveBalance() 
			{
			    // Writes the balance into record 1 of the existing CrapsBalance store as the 3
			    // bytes from Craps.calcScore. Opening with false does not create the store, so a
			    // missing store or record raises a RecordStoreException, which is printed and the
			    // write skipped; finally closes the store whenever it was opened.
			    RecordStore store = null;
			    byte[] score = new byte[3];
			    try{
			    	store = RecordStore.openRecordStore("CrapsBalance", false);
			    	score = Craps.calcScore(sum);
			    	store.setRecord(1, score, 0, 3);
			    	System.out.println("data was writen to RMS");
			    }           
			    catch(RecordStoreException e){e.printStackTrace();}
			    finally 
			    {
				      try
			    	  {if(store!=null) store.closeRecordStore();}
			    	  catch(RecordStoreException e){}score = null;
			    }
			}
}
