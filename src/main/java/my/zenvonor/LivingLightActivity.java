/*
 * Hosts the LivingLight view, forces full brightness and shares state through MainActivity's
 * static fields. The activity adds itself to MainActivity.activities when created and removes
 * itself when destroyed. When its window gains focus, it calls MainActivity.startTimer if it was
 * launched with the "starting" extra and timerSeconds is positive; otherwise it shows the timer
 * text while a timer runs. A Back press while exitPending is set is consumed and sets
 * MainActivity.timerCancelled.
 */
package my.zenvonor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class LivingLightActivity extends Activity {
  LivingLight livingLight;
  boolean startingExtra;
  boolean exitPending;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.living);
    Window window = getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.screenBrightness = 1;
    window.setAttributes(lp);
    livingLight = (LivingLight) findViewById(R.id.livinglight);
    // The rating dialog is offered only when a start mode was chosen.
    if (MainActivity.startMode > 0) {
      AppUtils.showRatingDialog(this, false);
    }
    Intent intent = getIntent();
    startingExtra = intent.getBooleanExtra("starting", false);
    // This check keeps the same instance from being added to the list twice.
    if(!MainActivity.activities.contains(this)){
      MainActivity.activities.add(this);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
  }
  
  @Override
   protected void onDestroy() {
     super.onDestroy();
     livingLight.releaseResources();
     MainActivity.activities.remove(this);
     System.gc();
   }
  
  @Override
  public boolean onKeyDown(int keyCode,KeyEvent event){
    // Only the first Back press after the timer starts is consumed; later presses fall through to
    // the default handling.
    if (keyCode==KeyEvent.KEYCODE_BACK&&exitPending){
      exitPending = false;
      MainActivity.timerCancelled = true;
      return true;
    }
    return super.onKeyDown(keyCode,event);
  }
  
  
  @Override
   public boolean onOptionsItemSelected(MenuItem item) {
     if(item.getItemId()==R.id.helpm){
       showHelpDialog();
     }else if(item.getItemId()==R.id.setting){
      Intent prefIntent = new Intent(this,PrefActivity.class);
      // CLEAR_TOP reuses a PrefActivity already in the task and clears the activities above it,
      // instead of stacking a new one.
      prefIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION|Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(prefIntent);
     }
     return true;
   }
  
  private void showHelpDialog(){
    AlertDialog.Builder alert;
    // The Builder constructor that takes a theme exists only from API 11, which is why the version
    // is checked here.
    if(Build.VERSION.SDK_INT>10)
      alert = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK);
    else
      alert = new AlertDialog.Builder(this);
    alert.setTitle(getString(R.string.help))
    .setMessage(R.string.changeliving).setPositiveButton(android.R.string.ok,null)
    .show();
  }

  protected void onPause() {
    super.onPause();
    livingLight.pauseAnimation();
  }

  protected void onResume() {
    super.onResume();
    livingLight.resumeAnimation();
    // This runs before focus is gained, so onWindowFocusChanged shows this layout's timer view.
    MainActivity.timerText = (TextView) findViewById(R.id.timer);
  }
  
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    if (hasFocus) {
      if(startingExtra){
        if(MainActivity.timerSeconds >0){
          MainActivity.startTimer(this,MainActivity.timerSeconds);
          exitPending = true;
          // Zeroing timerSeconds stops a later regain of focus from starting the timer again.
          MainActivity.timerSeconds=0;
        }
      }else if (MainActivity.timerRunning) {
        MainActivity.timerText.setVisibility(View.VISIBLE);
      }
      // show the help dialog once, then remember that it was shown
      if((MainActivity.guideFlags&2)==0){
        showHelpDialog();
        MainActivity.guideFlags|=2;
        MainActivity.writeSettings(this);
      }
    }
  }
}
