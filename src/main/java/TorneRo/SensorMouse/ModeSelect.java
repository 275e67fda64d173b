/*
 * Shows the mode menu of an open session: each mode button sends its request code with
 * nativeSendData, starts the matching activity and finishes this one. Back or the close button
 * plays SOUND_BACK, calls nativeDisconnectSensorSocket and finishes. The sound button shows and
 * flips the sound state held in SensorMouse.mSensorFile, writing the option file after each
 * change, and the init button resets those options after OK in a dialog. onResume closes the menu
 * whenever nativeSocketState reports false.
 */
package TorneRo.SensorMouse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

public class ModeSelect extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // Called before setContentView, as Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modeselect);

        setImageButtonEvent();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // With no live socket the menu has nothing to drive, so it closes on any resume, the first
        // one included.
        if (!SensorMouse.nativeSocketState())
            finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // A press of Back disconnects and closes without starting another screen; its release and
        // all other keys fall through.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_BACK);
            SensorMouse.nativeDisconnectSensorSocket();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setImageButtonEvent() {

        ImageButton disconnect_button = (ImageButton) findViewById(R.id.new_mode_close);
        disconnect_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_BACK);
                SensorMouse.nativeDisconnectSensorSocket();
                finish();
            }
        });

        ImageButton init_button = (ImageButton) findViewById(R.id.new_mode_init);
        init_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built inside a Runnable posted to SensorMouse.mHandler, so it
                // appears when that handler runs it rather than inside this click.
                SensorMouse.mHandler.post(new Runnable() {
                    public void run() {
                        new AlertDialog.Builder(ModeSelect.this).setTitle("Initialize data!")
                        .setMessage("Selecting \"OK\" will initialize your option data.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Defaults are set in memory first and then written, so the file
                                // holds the reset values.
                                SensorMouse.mSensorFile.defaultOptData();
                                SensorMouse.mSensorFile.writeOptFile();
                                ((ImageButton) findViewById(R.id.new_mode_sound)).setSelected(true);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                    }
                });
            }
        });

        // sound state 0 means sound on (button selected)
        final ImageButton sound_button = (ImageButton) findViewById(R.id.new_mode_sound); 
        // The button's starting state is read once here; later changes go through the click
        // handler, which keeps button and stored state in step.
        if (SensorMouse.mSensorFile.getSoundState() == 0)
            sound_button.setSelected(true);
        else
            sound_button.setSelected(false);
        sound_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips both the button and the stored state and writes the file at
                // once, so the choice outlasts this screen: selected becomes 1, unselected becomes
                // 0.
                if (sound_button.isSelected()) {
                    sound_button.setSelected(false);
                    SensorMouse.mSensorFile.setSoundState(1);
                    SensorMouse.mSensorFile.writeOptFile();
                }
                else {
                    sound_button.setSelected(true);
                    SensorMouse.mSensorFile.setSoundState(0);
                    SensorMouse.mSensorFile.writeOptFile();
                }
            }
        });

        ImageButton mousemode_button = (ImageButton) findViewById(R.id.new_mode_mouse);
        mousemode_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_BACK);
                // The request goes to the host before MouseMode starts, and finish removes this
                // menu; a mode screen starts a fresh ModeSelect when it is left, as MediaMode
                // does.
                SensorMouse.nativeSendData(SensorMessage.PANGAEA_MOUSE_MODE_REQUEST);
                Intent myIntent = new Intent(ModeSelect.this, MouseMode.class);
                startActivity(myIntent);
                finish();
            }
        });

        // Media and presentation modes keep the same order: sound, request code, new activity,
        // finish.
        ImageButton mediamode_button = (ImageButton) findViewById(R.id.new_mode_media);
        mediamode_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_BACK);
                SensorMouse.nativeSendData(SensorMessage.PANGAEA_MEDIA_MODE_REQUEST);
                Intent myIntent = new Intent(ModeSelect.this, MediaMode.class);
                startActivity(myIntent);
                finish();
            }
        });

        ImageButton pptmode_button = (ImageButton) findViewById(R.id.new_mode_ppt);
        pptmode_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_BACK);
                SensorMouse.nativeSendData(SensorMessage.PANGAEA_PPT_MODE_REQUEST);
                Intent myIntent = new Intent(ModeSelect.this, PPTMode.class);
                startActivity(myIntent);
                finish();
            }
        });
    }
}
