/*
 * Lists the audio recordings (.mp3, .wav, .wma) in a "leave" folder on external storage and lets
 * the user play them one at a time or delete them. Deletion works by long-press on one row, or in
 * edit mode by checking rows and confirming. Each onResume starts the updateUI task, which runs
 * readFiles off the main thread and then fills the adapter and leaves edit mode. Playback goes
 * through one shared MediaPlayer created in onCreate and released in onDestroy. Edit mode has no
 * flag of its own: the title button, row taps and Back all test whether editRelativeLayout is
 * visible.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansato.sip.adapter.LeaveAdapter;
import com.lansato.sip.adapter.item.LeaveMessage;
import com.lansato.sip.ui.TitleView;
import com.lansato.sip.util.DateUtil;
import com.lansato.sip.util.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import www.wrt.huishare.R;

public class LeaveMessageActivity extends Activity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private ListView listView = null;
    private LeaveAdapter leaveAdapter = null;
    private ImageButton deleteButton = null;
    private CheckBox checkBoxAll = null;
    /**
     * Shared playback player for taps on rows; readFiles uses its own player so duration probing
     * on the background thread never touches this one.
     */
    private MediaPlayer mediaPlayer = null;
    private TitleView titleView = null;
    /**
     * Path of the last recording that started successfully; onItemClick compares it to the tapped
     * row to decide whether a tap means stop or switch.
     */
    private String tempPath = null;
    private ProgressBar progressBar = null;
    private RelativeLayout editRelativeLayout = null;
    private LinearLayout optionsLinearLayout = null;
    /**
     * Set in onCreate before any load runs, because readFiles reads it from the background task.
     */
    private String leavePath = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_cloud);
        // Yields "<external storage root>/WRT_FILE/leave"; readFiles creates it if absent.
        leavePath = Environment.getExternalStorageDirectory().toString() + File.separator + "WRT_FILE" + File.separator + "leave";
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        titleView = (TitleView)this.findViewById(R.id.titleView);
        titleView.setTitle(R.string.leave_message);
        titleView.setLeftButton(R.string.return_, new TitleView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                LeaveMessageActivity.this.finish();
            }
        });
        titleView.setRightButton(R.string.edit, new TitleView.OnRightButtonClickListener() {
            @Override
            public void onClick(View button) {
                // Playback is stopped and its row highlight cleared before switching modes, so no
                // row is shown as playing while checkboxes are toggled.
                if(mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    leaveAdapter.unSelectPlay();
                }
                Button mRightBtn = (Button) titleView.findViewById(R.id.right_btn);
                if (editRelativeLayout.getVisibility() == View.GONE) {
                    editRelativeLayout.setVisibility(View.VISIBLE);
                    optionsLinearLayout.setVisibility(View.VISIBLE);
                    mRightBtn.setText(R.string.cancle);
                    leaveAdapter.showCheckBox(true);
                } else {
                    editRelativeLayout.setVisibility(View.GONE);
                    optionsLinearLayout.setVisibility(View.GONE);
                    mRightBtn.setText(R.string.edit);
                    // Clearing every row's check on leaving edit mode keeps stale selections from
                    // being deleted the next time edit mode is used.
                    leaveAdapter.selectAll(false);
                    leaveAdapter.showCheckBox(false);
                    checkBoxAll.setChecked(false);
                }
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        leaveAdapter = new LeaveAdapter(getApplicationContext(),new ArrayList<LeaveMessage>());
        listView.setAdapter(leaveAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        TextView mTextView = (TextView) findViewById(R.id.emptyHit);
        listView.setEmptyView(mTextView);
        editRelativeLayout = (RelativeLayout) findViewById(R.id.editRe);
        optionsLinearLayout = (LinearLayout) findViewById(R.id.options);
        deleteButton = (ImageButton) findViewById(R.id.deletebutton);
        checkBoxAll = (CheckBox) findViewById(R.id.check_all);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(LeaveMessageActivity.this)
                        .setIcon(R.drawable.waring_48)
                        .setTitle(getString(R.string.delete_msg))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int whichButton) {
                                // Files are deleted before the loop below removes the rows; both
                                // steps read isCheckFlag, so the checks must still be set when
                                // deleteMore runs.
                                deleteMore(getApplicationContext(), leaveAdapter.getAllItem());
                                for (Iterator<LeaveMessage> iterator = leaveAdapter.getAllItem().iterator(); iterator.hasNext();) {
                                    LeaveMessage leaveMessage = iterator.next();
                                    if (leaveMessage.isCheckFlag()) //删除我们需要删除的项
                                        iterator.remove(); //删除的方法，不能用list.remove(item);
                                }
                                // The rows were removed straight from the adapter's item list, so
                                // the ListView must be told to redraw.
                                leaveAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancle),	new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,	int whichButton) {
                            }
                        }).show();
            }
        });
        checkBoxAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // Checking or unchecking "all" sets every row's check flag to match.
                leaveAdapter.selectAll(isChecked);
            }
        });
        mediaPlayer = new MediaPlayer();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up recordings added or removed while the screen was
        // hidden; doInBackground ignores the "" argument.
        new updateUI().execute("");
    }
    @Override
    protected void onDestroy() {
        // Only a playing player is stopped, but reset and release always run so the native player
        // is freed.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
        mediaPlayer.release();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
         // In edit mode Back only leaves edit mode; a second Back closes the screen.
         if(editRelativeLayout.getVisibility()== View.VISIBLE){
             cancelEdit();
         } else {
             super.onBackPressed();
         }
    }
    /**
     * Makes the same changes as the title button's cancel branch; the updateUI task also calls it
     * after each reload.
     */
    private void cancelEdit() {
        Button mRightBtn = (Button) titleView.findViewById(R.id.right_btn);
        editRelativeLayout.setVisibility(View.GONE);
        optionsLinearLayout.setVisibility(View.GONE);
        mRightBtn.setText(R.string.edit);
        leaveAdapter.selectAll(false);
        leaveAdapter.showCheckBox(false);
        checkBoxAll.setChecked(false);
    }
    /**
     * Removes only the files of checked items from storage; the caller updates the list itself.
     */
    private void deleteMore(Context context,ArrayList<LeaveMessage> leaveMessages) {
        for (Iterator<LeaveMessage> iterator = leaveMessages.iterator(); iterator.hasNext();) {
            LeaveMessage tempLeaveMessage = iterator.next();
            if (tempLeaveMessage.isCheckFlag()) {
                FileUtils.deleteFileWithPath(tempLeaveMessage.getPath());
            }
        }
    }
    /**
     * Returns an empty list if the folder cannot be listed or an error occurs, so the adapter then
     * shows the empty-view hint.
     */
    private ArrayList<LeaveMessage> readFiles() {
        ArrayList<LeaveMessage> leaveMessages = new ArrayList<LeaveMessage>();
        try {
            File rootFile = new File(leavePath);
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }
            File[] Files = rootFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    // Suffix matching is case-sensitive, so a name ending in ".MP3" is not listed.
                    return (filename.endsWith(".mp3") || filename
                            .endsWith(".wav") || filename.endsWith(".wma") ? true
                            : false);
                }
            });
            // One temporary player is reused for every file and reset after each probe, so it
            // always returns to the idle state before the next setDataSource.
            MediaPlayer mediaPlayer = new MediaPlayer();
            for (int i = 0; Files != null && i < Files.length; i++) {
                try {
                    mediaPlayer.setDataSource(Files[i].getAbsolutePath());
                    mediaPlayer.prepare();
                    // The duration is whole seconds, truncated: 65400 ms becomes 65.
                    int duration = mediaPlayer.getDuration() / 1000;
                    mediaPlayer.reset();
                    String time = DateUtil.convert(new Date(Files[i]
                                    .lastModified()),
                            "yyyy-MM-dd HH:mm:ss");
                    LeaveMessage leaveMessage = new LeaveMessage();
                    leaveMessage.setName(Files[i].getName());
                    leaveMessage.setPath(Files[i].getAbsolutePath());
                    leaveMessage.setDuration(duration);
                    leaveMessage.setTime(time);
                    leaveMessages.add(leaveMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A file that cannot be prepared is skipped, and the reset lets the next file
                    // be probed with the same player.
                    mediaPlayer.reset();
                }
            }
            // The probe player is freed once the whole folder has been scanned.
            mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return leaveMessages;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         // This local leaveAdapter, taken from the list, hides the field; it is the adapter
         // attached in onCreate.
         final LeaveAdapter leaveAdapter = (LeaveAdapter) parent.getAdapter();
         final LeaveMessage leaveMessage = (LeaveMessage) leaveAdapter.getItem(position);
         // In edit mode a tap only toggles the row's check and never plays.
         if (editRelativeLayout.getVisibility() == View.VISIBLE) {
              if (leaveMessage.isCheckFlag()) {
                   leaveMessage.setCheckFlag(false);
              } else {
                    leaveMessage.setCheckFlag(true);
               }
               // The item's flag and the row's CheckBox are flipped separately, so both must
               // change together to stay in step.
               LeaveAdapter.ViewHolder viewHolder = (LeaveAdapter.ViewHolder) view.getTag();
                // 更改CheckBox的选中状态
               viewHolder.checkBox.toggle();
          } else {
               // A tap while something is playing always stops it. If the tapped row is the one
               // playing (tempPath matches), the tap acts as stop and returns. Otherwise execution
               // falls through and the new row starts, so tapping A and then B switches to B.
               if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                   if (tempPath.equals(leaveMessage.getPath())) {
                       leaveAdapter.unSelectPlay();
                       return;
                   }
               }
               // Clears any old highlight, including one left from a track that finished or
               // failed, before trying the new file.
               leaveAdapter.unSelectPlay();
               try {
                    // a finished or failed player must be back in the idle state before reuse
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(leaveMessage.getPath());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    // The path and highlight are recorded only after start succeeds, so a failed
                    // file leaves no row marked as playing.
                    tempPath = leaveMessage.getPath();
                    leaveAdapter.selectPlay(position);
                    // When a track ends on its own, its highlight is cleared.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            leaveAdapter.unSelectPlay();
                        }
                    });
               } catch (IllegalArgumentException e) {
                    e.printStackTrace();
               } catch (SecurityException e) {
                    e.printStackTrace();
               } catch (IllegalStateException e) {
                    e.printStackTrace();
               } catch (IOException e) {
                    e.printStackTrace();
               }
          }
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
         final LeaveAdapter leaveAdapter = (LeaveAdapter) parent.getAdapter();
         final LeaveMessage leaveMessage = (LeaveMessage) leaveAdapter.getItem(position);
         // A one-entry menu, so index 0 is the only delete choice.
         final String[] hint = new String[] { getString(R.string.delete_leave) };
         AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(leaveMessage.getName())
                .setItems(hint, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                              case 0:
                                   // Deletes the file and drops the row at the position captured
                                   // when the long-press happened.
                                   FileUtils.deleteFileWithPath(leaveMessage.getPath());
                                   leaveAdapter.remove(position);
                                   break;
                              default:
                                    break;
                               }
                          }
                        }).create();
          // Tapping outside closes the menu without deleting anything.
          alertDialog.setCanceledOnTouchOutside(true);
          alertDialog.show();
          // Returning true consumes the press, so it does not also reach onItemClick.
          return true;
    }
    /**
     * Loading runs on a worker thread in doInBackground; onPostExecute runs on the main thread and
     * casts the untyped result back to the list.
     */
    class updateUI extends AsyncTask {
        @Override
        protected ArrayList<LeaveMessage> doInBackground(Object... params) {
             ArrayList<LeaveMessage> result =  readFiles();
            return result;
        }
        @Override
        protected void onPostExecute(Object result) {
             // Hidden after the first load finishes; later reloads leave it hidden.
             progressBar.setVisibility(View.GONE);
             leaveAdapter.replaceAll((ArrayList<LeaveMessage>)result);
             // Each reload ends in normal mode, so checkboxes and selections never carry over onto
             // the new list.
             cancelEdit();
        }
    }
}
