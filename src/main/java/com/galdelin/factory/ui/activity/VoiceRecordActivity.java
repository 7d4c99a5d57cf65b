/*
 * Runs a hold-to-talk voice recorder, or, when the starting intent asks for it, plays an existing
 * audio file and closes when playback ends. A press on the record button starts the shared
 * AudioManager, and its wellPrepared callback starts the recording visuals and a one-second
 * Handler tick. Release, cancel or reaching the duration limit moves to the finished state and
 * reads the file path, which a further press returns as the activity result. The re-record
 * controls delete that file and return to the normal state.
 */
package com.galdelin.factory.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdelin.factory.R;
import com.galdelin.factory.adapter.AutoPollAdapter;
import com.galdelin.factory.common.base.SwipeBackBaseActivity;
import com.galdelin.factory.common.utils.AppDateMgr;
import com.galdelin.factory.common.utils.eventbus.EventBusUtil;
import com.galdelin.factory.common.utils.permission.DefaultRationale;
import com.galdelin.factory.common.view.AutoPollRecyclerView;
import com.galdelin.factory.common.voice_record.AudioManager;
import com.galdelin.factory.common.voice_record.FileUtils;
import com.galdelin.factory.common.voice_record.MediaManager;
import com.galdelin.factory.mvp.component.DaggerVoiceRecordComponent;
import com.galdelin.factory.mvp.module.VoiceRecordModule;
import com.galdelin.factory.mvp.presenter.VoiceRecordPresenter;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class VoiceRecordActivity extends SwipeBackBaseActivity implements AudioManager.AudioStageListener {
    /**
     * Path of the finished recording, read from the recorder in setFinishState, returned to the
     * caller as the extra "path" and deleted by resetState.
     */
    private String voicePath = "";
    /**
     * Spin applied to micCircleImg while recording; it is built once in initAnimation and
     * cancelled in setFinishState.
     */
    private Animation rotate;

    /**
     * Values of state: NORMAL waits for a press, RECORDING is set as soon as the press starts the
     * recorder, and RECORD_FINISH waits for a press that returns the file.
     */
    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_RECORD_FINISH = 3;
    @BindView(R.id.micImg)
    ImageView micImg;
    @BindView(R.id.micCircleImg)
    ImageView micCircleImg;
    @BindView(R.id.recordTimeTv)
    TextView recordTimeTv;
    @BindView(R.id.ReRecordingImg)
    ImageView ReRecordingImg;
    @BindView(R.id.ReRecordingTv)
    TextView ReRecordingTv;
    @BindView(R.id.playTv)
    TextView playTv;
    @BindView(R.id.playImg)
    ImageView playImg;
    @BindView(R.id.recordBtn)
    Button recordBtn;
    @BindView(R.id.handleVoiceLay)
    RelativeLayout handleVoiceLay;
    @BindView(R.id.welcomeSpeech)
    TextView welcomeSpeech;
    @BindView(R.id.recordingLay)
    RelativeLayout recordingLay;
    @BindView(R.id.recyclerview)
    AutoPollRecyclerView recyclerView;
    @BindView(R.id.playLay)
    RelativeLayout playLay;
    /**
     * 声波滚动图片列表
     */
    private ArrayList<Integer> mList;
    /**
     * 录音权限
     */
    private Boolean recordPermission = false;
    private Rationale mRationale;
    /**
     * 录音时长
     */
    private int recordTime = 0;

    /**
     * 录音管理类
     */
    private AudioManager mAudioManager;
    @Inject
    VoiceRecordPresenter presenter;
    /**
     * 录音时长限制 s
     */
    private int durationLimit = 30;
    /**
     * 控制按住说话的状态
     */
    private int state = STATE_NORMAL;
    /**
     * When true the screen only plays playPath instead of recording; both values come from the
     * starting intent.
     */
    private Boolean isPlayerType=false;
    private String playPath="";

    @Override
    protected void initData(Bundle bundle) {
        // Number of one-second ticks before recording stops on its own; the handler compares it
        // with recordTime, so a value of 30 stops after the 30th tick.
        durationLimit = getIntent().getIntExtra("durationLimit", 30);
        isPlayerType=getIntent().getBooleanExtra("isPlayerType",false);
        playPath=getIntent().getStringExtra("path");

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Builds the Dagger component with a module holding this activity and fills the @Inject
        // presenter field.
        DaggerVoiceRecordComponent.builder().voiceRecordModule(new VoiceRecordModule(this)).build().inject(this);
        initAnimation();
        mList = new ArrayList<>();
        mList.add(R.mipmap.acoustic_wave);
        AutoPollAdapter autoPollAdapter = new AutoPollAdapter(this, mList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false));
        recyclerView.setAdapter(autoPollAdapter);
        // Puts the views and fields into the idle layout and NORMAL state before any recording
        // exists.
        resetState();
        // 判断录音权限，没有权限则去检测权限
        mRationale = new DefaultRationale();
        // The permission result arrives asynchronously; until onGranted sets recordPermission, the
        // touch listener ignores a press in the normal state.
        AndPermission.with(this).
                permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO).rationale(mRationale).onGranted(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                recordPermission = true;
            }
        }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                recordPermission = false;
                toast(R.string.can_not_record);
            }
        }).start();
        // Recordings go under the app record directory; registering this activity as listener is
        // what routes the recorder's ready callback to wellPrepared.
        mAudioManager = AudioManager.getInstance(FileUtils.getAppRecordDir(this).toString());
        mAudioManager.setOnAudioStageListener(this);
        // Playback-only mode hides the recording controls, shows the play layout and closes the
        // screen when playback completes; a missing file closes it at once with a message.
        if (isPlayerType){
            if (new File(playPath).exists()){
                recordingLay.setVisibility(View.VISIBLE);
                recordTimeTv.setVisibility(View.INVISIBLE);
                welcomeSpeech.setVisibility(View.INVISIBLE);
                recordBtn.setVisibility(View.INVISIBLE);
                micImg.setVisibility(View.INVISIBLE);
                micCircleImg.setVisibility(View.INVISIBLE);
                recyclerView.start();
                playLay.setVisibility(View.VISIBLE);
                MediaManager.playSound(playPath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        finish();
                    }
                });

            }else {
                finish();
                toast(R.string.audio_can_not_play);
            }
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Restyles the base title bar with a white background and divider and a close icon.
        mTitleBar.setBackgroundColor(Color.WHITE);
        mTitleBar.setLeftImageResource(R.mipmap.login_close);
        mTitleBar.setDividerColor(Color.WHITE);

    }

    @Override
    protected void initListeners() {
        recordBtn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the button still gets its normal
                // press handling.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // The recorder starts only with permission; state becomes RECORDING right
                        // away, so a quick release still reaches setFinishState.
                        if (state == STATE_NORMAL && recordPermission) {
                            mAudioManager.prepareAudio();
                            recordBtn.setText(R.string.hang_up_stop);
                            state = STATE_RECORDING;
                        } else if (state == STATE_RECORD_FINISH) {
                            Intent intent = new Intent();
                            intent.putExtra("path", voicePath);
                            setResult(RESULT_OK, intent);
                            VoiceRecordActivity.this.finish();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Release or cancel ends a recording; setFinishState ignores it in any
                        // other state.
                        setFinishState();
                        break;
                }
                return false;
            }
        });
    }

    public void initAnimation() {
        // Turns 0 to 360 degrees around the view centre; linear timing and infinite repeat give a
        // steady one turn per second.
        rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(1000);//设置动画持续时间
        rotate.setRepeatCount(Animation.INFINITE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.voice_record;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        EventBusUtil.unregister(this);
        // Stops the ticks, the recording and the playback, and lets the shared recorder drop this
        // screen.
        handler.removeCallbacksAndMessages(null);
        mAudioManager.release();
        mAudioManager.setOnAudioStageListener(null);
        MediaManager.stop();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigns the @BindView fields and click handlers through VoiceRecordActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    @Override
    public void wellPrepared() {
        setRecordState();
    }

    /**
     * 手动清除数据
     */
    private void resetState() {
        // Stops playback and wave scrolling, deletes the last recording and zeroes the counter, so
        // the next recording starts from 00:00 in the normal state.
        MediaManager.stop();
        recyclerView.stop();
        welcomeSpeech.setVisibility(View.VISIBLE);
        recordingLay.setVisibility(View.INVISIBLE);
        recordBtn.setText(R.string.long_click_record);
        handleVoiceLay.setVisibility(View.INVISIBLE);
        state = STATE_NORMAL;
        FileUtils.delFile(voicePath);
        voicePath = "";
        recordTime = 0;

    }

    /**
     * 开始录音
     */
    private void setRecordState() {
        recyclerView.start();
        welcomeSpeech.setVisibility(View.INVISIBLE);
        recordingLay.setVisibility(View.VISIBLE);
        recordTimeTv.setText(String.format(getString(R.string.recording_time), "00:00"));
        micCircleImg.startAnimation(rotate);
        // First tick after one second; each tick schedules the next one while recording.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 停止录音
     */
    private void setFinishState() {
        // The guard keeps repeated release events and the duration limit from finishing the same
        // recording twice.
        if (state == STATE_RECORDING) {
            state = STATE_RECORD_FINISH;
            // State is switched first so this immediate message takes the finished branch and
            // shows the final duration, as does any tick still queued from recording.
            handler.sendEmptyMessage(0);
            handleVoiceLay.setVisibility(View.VISIBLE);
            rotate.cancel();
            // The recorder is released before its file path is read into voicePath.
            mAudioManager.release();
            voicePath = mAudioManager.getCurrentFilePath();
            recordBtn.setText(R.string.record_finish);
            recyclerView.stop();
        }
    }

    @OnClick({R.id.ReRecordingImg, R.id.ReRecordingTv, R.id.playTv, R.id.playImg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ReRecordingImg:
            case R.id.ReRecordingTv:
                resetState();
                break;
            case R.id.playTv:
            case R.id.playImg:
                // Plays the current recording; the play layout stays visible until playback
                // completes.
                playLay.setVisibility(View.VISIBLE);
                MediaManager.playSound(voicePath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playLay.setVisibility(View.GONE);
                    }
                });
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @SuppressLint("StringFormatInvalid")
        public void handleMessage(Message msg) {
            if (state == STATE_RECORDING) {
                recordTime++;
                recordTimeTv.setText(String.format(getString(R.string.recording_time), AppDateMgr.second2MD(recordTime)));
                // Example with durationLimit 30: ticks 1 to 29 reschedule, and the 30th calls
                // setFinishState about 30 seconds after the recorder became ready.
                if (durationLimit > recordTime) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    setFinishState();
                }
            } else if (state == STATE_RECORD_FINISH) {
                recordTimeTv.setText(String.format(getString(R.string.record_voice_time), AppDateMgr.second2MD(recordTime)));
            }
        }
    };
}
