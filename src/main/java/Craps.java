/*
 * Runs a MIDP dice-game application whose balance survives restarts as a three-byte record in the
 * "CrapsBalance" record store. The first startApp call starts a thread that creates every screen,
 * moves a five-step loading gauge, loads the balance into the static sum and ends by creating a
 * SplashCanvas. The splash canvas makes itself current and shows the main menu after three seconds
 * or on any key or pointer press. commandAction then sends menu choices to the game canvas, the
 * help and about forms or the sound toggle. pauseApp and startApp together restore the last screen
 * on resume.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class Craps extends MIDlet implements CommandListener { 

	static final boolean REAL_DEVICE = false;
	/**
	 * Controls whether caught exceptions print a stack trace.
	 */
	static final boolean DEBUG = true;	
  
  /**
   * Stays null until the startup thread runs; startApp uses a null value to tell a first launch
   * from a resume, and destroyApp sets it back to null.
   */
  Display display;
  Displayable currentDisplayable, previousDisplayable;
  
  
  //score
  public static int sum;
  
  
  
  //FORMS
  Form loadingForm;
  Form helpForm, aboutForm, resultForm;

  //CANVAS
  SplashCanvas splashCanvas;
  CrapsCanvas crapsCanvas;

  //THREADS
  private Thread thread;
  
  //MISC
  Gauge gauge;
  boolean firstTime;
  
  //COMMANDS
  private Command solveCommand;
  Command exitCommand, backCommand;
  
  //LISTS
  List mainList, levelList;
  
  //STRINGS
  String[] mainStr = {"Continue", "New game", "Help", "Sound on", "About"};
  private byte level=1;
  /**
   * Field initializers run when the MIDlet is constructed, so the attributes are looked up then; a
   * missing attribute comes back null and shows as "null" in the joined text.
   */
  final String APP_VERSION =  "version " +  getAppProperty("MIDlet-Version");
  final String APP_NAME = getAppProperty("MIDlet-Name");
  /**
   * Resource path that SplashCanvas loads with Image.createImage.
   */
  final String APP_SPLASH = "/CrapsSplash.png";
  final String MAIN_STR = getAppProperty( "MIDlet-Description");
  final String ABOUT_STR = APP_NAME + ", version " + getAppProperty("MIDlet-Version") + "\nCopyright 2003 Example Soft Inc. All rights reserved. Developed by " +
                           getAppProperty("MIDlet-Vendor") + " " + getAppProperty("MIDlet-Info-URL") +
                           "\nSoftware is provided \"AS IS\" without warranty of any kind. In no event, shall we be liable for any claim, damages or other liability.";

  final String HELP_STR = "Press the '1', '2' or '3' numeric keys to set your bet (10$, 25$ or 100$ respectively). The maximum possible bet is 100$. To place a bet, move the small hand using your navigation keys and press the numeric key correspondant with the bet you want to set ('1', '2' or '3').Press the fire key to throw the dice.\n" + 
  "To learn more about this game, please visit at http://www.gamesite.example/tutorials/craps.html\n" +
  "For further assistance, please visit at www.gamesite.example or email us at craps@gamesite.example.";
	
  
  /**
   * The main list is implicit, so a selection arrives as a command on mainList; the branches
   * compare the selected label rather than its index, so the sound entry matches whichever label
   * it shows now.
   */
  public void commandAction(Command command, Displayable displayable){

    if (command == exitCommand) exit();
    
    if(displayable == mainList){ 
      if(mainList.getString(mainList.getSelectedIndex()).equals("New game")){
      		
			// A new game always starts the canvas at 1000, whatever balance is stored.
			crapsCanvas.init(1000);
			
			currentDisplayable = crapsCanvas;
			display.setCurrent(currentDisplayable);

			
      }
      else if(mainList.getString(mainList.getSelectedIndex()).equals("Continue")){
			      
		       
					// Continue starts from the balance held in sum, which loadHighScore filled at
					// startup.
					crapsCanvas.init(sum); //start from current score
					
					currentDisplayable = crapsCanvas;
					display.setCurrent(currentDisplayable);

			
      }
      else if(mainList.getString(mainList.getSelectedIndex()).equals("Help")){
        // Help records where it was opened from so that Back returns there; About's Back always
        // goes to mainList.
        previousDisplayable = mainList;
        currentDisplayable = helpForm;
        display.setCurrent(currentDisplayable);
      }
      else if(mainList.getString(mainList.getSelectedIndex()).equals("About")){
		currentDisplayable = aboutForm;
        display.setCurrent(currentDisplayable);
      }
      
      else if(mainList.getString(mainList.getSelectedIndex()).equals("Sound on")){
      	// The label says what is on now: choosing "Sound on" turns sound off and relabels entry 3,
      	// which is where mainStr puts the sound item, so the next choice hits the opposite branch.
      	crapsCanvas.sound=false;
      	mainList.set(3,"Sound off",null);
      }
      
      else if(mainList.getString(mainList.getSelectedIndex()).equals("Sound off")){
      	crapsCanvas.sound=true;
      	mainList.set(3,"Sound on",null);
      }
    }
    

    else if(displayable == helpForm && command == backCommand){
      currentDisplayable = previousDisplayable;
      display.setCurrent(currentDisplayable);
    }

    else if(displayable == aboutForm && command == backCommand){
      currentDisplayable = mainList;
      display.setCurrent(currentDisplayable);
    }
  }

  
  //STARTAPP START
  public void startApp(){    
    // A null display means no setup has run yet; otherwise this is a resume and only the saved
    // screen is shown again.
    if(display  == null){
      // Setup runs on its own thread so startApp returns at once; the gauge's maximum of 5 matches
      // the five steps that follow.
      thread = new Thread(){
      public void run(){
				try{
					display = Display.getDisplay(Craps.this);
					//LOADING
					loadingForm = new Form("Loading...");
					currentDisplayable = loadingForm; 
					gauge = new Gauge("Please wait.", false, 5 , 0);
					loadingForm.append(gauge);
					gauge.setValue(0);
					display.setCurrent(loadingForm);
					// Loads the balance before any menu exists, so sum is ready before Continue
					// can be chosen.
					loadHighScore();
					
					//main commands
					exitCommand = new Command("Exit", Command.EXIT, 2);
					backCommand = new Command("Back", Command.BACK, 2);
					firstTime = true;
					gauge.setValue(1);
	
	
					//main menu
					mainList = new List(APP_NAME, Choice.IMPLICIT, mainStr, null);
					
					mainList.addCommand(exitCommand);
					mainList.setCommandListener(Craps.this);
					gauge.setValue(2);
	
					//craps canvas
					crapsCanvas = new CrapsCanvas(Craps.this);
					
					gauge.setValue(3);
	       
					//about form
					aboutForm = new Form("About");
					aboutForm.append(ABOUT_STR);
					aboutForm.addCommand(backCommand);
					aboutForm.setCommandListener(Craps.this);
					gauge.setValue(4);
	
					//help form
					helpForm = new Form("Help");
					helpForm.append(HELP_STR);
					helpForm.addCommand(backCommand);
					helpForm.setCommandListener(Craps.this);
					gauge.setValue(5);
	
					// The loading form stays visible here; this only records the screen to
					// restore, and the splash canvas does the actual switch.
					currentDisplayable = mainList;
					
					//start splash screen
					splashCanvas = new SplashCanvas(Craps.this);
				}
				catch(Exception e){
					// An exception skips the rest of setup; if display was already set, a later
					// startApp treats the launch as a resume.
					if(DEBUG) e.printStackTrace();
				}
			}
		};
		thread.start();
      }
	  else{
			//resume
			display.setCurrent(currentDisplayable);
	  }
  }

  
  //PAUSE APP
  public void pauseApp(){ 
    // Saves the visible screen, such as the game canvas or a form, so startApp can restore it;
    // while the main menu is the recorded screen it is left unchanged.
    if(currentDisplayable  != mainList){
      currentDisplayable = display.getCurrent();
    }
  }
  
  
  //EXIT
  public void exit(){
	// destroyApp releases all screen references before the platform is told the MIDlet has ended.
	destroyApp(true);
    notifyDestroyed();
  }
  
  //DESTROY APP
  public void destroyApp(boolean unconditional){
    display  = null;
    currentDisplayable = null; 
    helpForm = null;
    aboutForm = null;
    mainList = null;
    loadingForm = null;
    gauge = null;
    exitCommand = null;
    backCommand = null;
    crapsCanvas = null;
    splashCanvas = null;
    thread = null;

  }
  
  
  //SCORE
  static byte[] calcScore(int i){
    // Splits the value into base-100 digits, for example 12345 gives 1, 23, 45; the round trip
    // through loadHighScore is exact from 0 to 1,279,999, after which the first byte wraps.
    byte[] score = new byte[3];

    score[0] = (byte) (i/10000);
    score[1] = (byte) (i%10000/100);
    score[2] = (byte) (i%100);
    
    return score;
  }


  final void loadHighScore(){
	System.out.println("LoadHighScore");
	RecordStore rs = null;
	try{
	    rs = RecordStore.openRecordStore("CrapsBalance", true);
	    // On a new, empty store record 1 does not exist, so this throws a RecordStoreException and
	    // the recovery path below runs.
	    byte[] score = rs.getRecord(1);
	    // Rebuilds the value from the three bytes, for example 1*10000 + 23*100 + 45 = 12345.
	    sum = score[0]*10000 + score[1]*100 + score[2];
	}
	catch (RecordStoreException e){
		// missing or broken store: recreate it with a starting balance of 100; a store that is
		// still open cannot be deleted, so it is closed first
		try{
		    if(rs!=null) rs.closeRecordStore();
		}
		catch(RecordStoreException ee){}
		deleteScoresDatabase();
		// Set before the write is tried, so the balance is 100 even if saving the record fails.
		sum=100;
		try{
		    rs = RecordStore.openRecordStore("CrapsBalance", true);
		    // In a new store the first added record gets ID 1, which is the ID the next load
		    // reads.
		    rs.addRecord(calcScore(100), 0, 3);
		} 
		catch (RecordStoreFullException ee) {} 
		catch (RecordStoreNotFoundException ee){} 
		catch (RecordStoreNotOpenException ee) {}
		catch (RecordStoreException ee) {}
		
		if(DEBUG) e.printStackTrace();
	}
	finally{
		try{
				// Closes whichever store is open at this point, from either the normal or the
				// recovery path.
				if(rs!=null) rs.closeRecordStore();
		}
		catch(RecordStoreException e){}
	}
  }   
  
  private void deleteScoresDatabase(){
	try {
	    // Deleting a store that does not exist throws RecordStoreNotFoundException, which the
	    // catch below absorbs.
	    RecordStore.deleteRecordStore("CrapsBalance");
	}
	catch(RecordStoreException re){
		if(DEBUG) re.printStackTrace();	
	}
  }    
  
  //SPLASH CANVAS
  static class SplashCanvas extends FullCanvas{
  
    private Timer timer;
    private Image splashImg;
    private int width, height, x, y;
    private Font bigFont, smallFont;
    
    private final Craps owner;
  
    SplashCanvas(Craps owner){
      this.owner = owner;

      timer = new Timer();
      width = getWidth();
      height = getHeight();
      bigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
      smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );
      try{
        splashImg = Image.createImage(owner.APP_SPLASH);
      }
      catch(IOException e){
        if(DEBUG) e.printStackTrace();
      }

      // Centre point used as the image anchor in paint.
      x = getWidth() / 2;
      y = getHeight() / 2;
      // Making the canvas current causes showNotify, which starts the three-second countdown.
      owner.display.setCurrent(this);
      
    }
  
    protected void showNotify(){
      // Each time the canvas becomes visible it schedules one dismissal after 3000 ms.
      timer.schedule(new CountDown(this), 3000L);
    }
    
    protected void keyPressed(int keyCode){
      dismiss();
    }

    protected void pointerPressed(int x, int y){
      dismiss();
    }

    protected void paint(Graphics g){
      g.drawImage(splashImg, x, y, Graphics.HCENTER|Graphics.VCENTER);
    }
    
    private void dismiss(){
      // Cancelling the timer stops a pending countdown from calling dismiss a second time after a
      // key or pointer press.
      timer.cancel();
      owner.currentDisplayable = owner.mainList;
      owner.display.setCurrent(owner.currentDisplayable);
    }
    
    /**
     * Runs on the Timer's thread and does the same dismissal that a key press does.
     */
    private static class CountDown extends TimerTask{
      private final SplashCanvas canvas;
              
      private CountDown(SplashCanvas canvas){
        this.canvas = canvas;
      }
   
      public void run(){
        canvas.dismiss();
      }
    }
  }
}
