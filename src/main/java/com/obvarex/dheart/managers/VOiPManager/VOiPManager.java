/*
 * Keeps an in-memory queue of exam call requests and sends them one at a time through
 * VOiPCallTask, with this object as the task's delegate. addNewTask appends the exam token with a
 * creation timestamp and calls startRequests, which sends the head of the queue only while no send
 * is in flight. The success callback removes the head and moves on; the cancel callback keeps it
 * and retries after two minutes. The isUploading flag and the queue are shared by every path, so
 * at most one request is sent at a time.
 */
package com.obvarex.dheart.managers.VOiPManager;

import android.os.Handler;
import android.util.Log;

import com.obvarex.dheart.managers.Network.API.Telecardiology.VOiPCall.VOiPCallTask;
import com.obvarex.dheart.managers.Network.API.Telecardiology.VOiPCall.VOiPCallTaskDelegate;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.managers.preferences.PreferencesManager;
import com.obvarex.dheart.model.realm.models.Exam;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class VOiPManager implements VOiPCallTaskDelegate{

    private String TAG = "VOiPManager";
    private static VOiPManager ourInstance;
    private boolean isUploading;
    private ArrayList<JSONObject> listOfTasks;

    /**
     * Creates the single instance on first use and sets its flag and empty queue here, since the
     * constructor sets neither.
     */
    public static VOiPManager sharedInstance() {
        if(ourInstance == null){
            ourInstance = new VOiPManager();
            ourInstance.isUploading = false;
            ourInstance.listOfTasks = new ArrayList<>();
        }
        return ourInstance;
    }

    //add a task
    public void addNewTask(Exam examToCall){


        JSONObject newTask = new JSONObject();
        try {
            newTask.put("examToken", examToCall.getTelecardiologyToken());

            // The millisecond timestamp lets startRequests drop the task once it is older than 15
            // minutes.
            Date date = new Date();
            newTask.put("date",date.getTime());

        } catch (JSONException e) {
            e.printStackTrace();
        }



        listOfTasks.add(newTask);

        startRequests();
    }

    //if not already started, starts requests
    public void startRequests(){
        if(!this.isUploading) {

            Log.d(TAG, "------- VOIP REQUESTS -----------");

            //check list of tasks
            if (listOfTasks.size() > 0){

                Log.d(TAG, String.format("------- VOIP REQUESTS NUMBER: %d -----------", listOfTasks.size()));

                this.isUploading = true;
                //perform task
                try {

                    Date date = new Date();
                    // Age of the head task in milliseconds; one queued 10 minutes ago gives
                    // 600000, under the 900000 limit, so it is sent.
                    Long dateDiff = date.getTime() - listOfTasks.get(0).getLong("date");

                    if(dateDiff < (15 * 60 * 1000)){
                        //15 min max
                        Log.d(TAG, String.format("------- TIME DIFF IS %d, UPLOADING -----------", dateDiff/(60 * 1000)));

                        //ok, still valid
                        //could upload
                        new VOiPCallTask(this).execute(
                                PreferencesManager.getIDTokenForEmail(RealmManager.loggedUserEmail()),
                                listOfTasks.get(0).getString("examToken"));
                    }else{
                        // Integer division reports whole minutes, so 17.9 minutes logs as 17.
                        Log.d(TAG, String.format("------- TIME DIFF IS %d, REMOVING TOO LATE EXAM -----------", dateDiff/(60 * 1000)));
                        //too old, clean it up and continue
                        listOfTasks.remove(0);
                        // The flag is cleared before the recursive call so its guard passes; each
                        // expired head is dropped in turn until a fresh task or an empty queue is
                        // reached.
                        this.isUploading = false;
                        startRequests();
                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

                //in caso di fallimento, si lascia nella lista

            }else{
                Log.d(TAG, "-------NO VOIP REQUESTS. ABORTING... -----------");
                //no tasks, stops
            }
        }

    }

    @Override
    public void VOiPCallTaskCanceled() {

        Log.d(TAG, "------- FAIL TO UPLOAD VOIP REQUEST.----------");
        //stop process and wait
        this.isUploading = false;

        // The Handler posts to the looper of the thread that runs this callback, so the retry runs
        // on that thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                startRequests();
            }
        }, 1000 * 120);//wait 2 minutes before starting again

    }

    @Override
    public void VOiPCallTaskSuccess() {

        Log.d(TAG, "------- VOIP REQUEST DONE. PROCEEDING .... -----------");
        //remove succesful task
        listOfTasks.remove(0);
        this.isUploading = false;
        startRequests();

    }
}
