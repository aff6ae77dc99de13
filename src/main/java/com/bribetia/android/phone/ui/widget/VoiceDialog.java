/*
 * Shows a modal dialog that plays a list of call recordings through the shared MusicManager
 * player. The Builder inflates the layout in its constructor. build() then binds the seek bar,
 * time label and play button, turns each CallRecord into a SongInfo queue, starts the first entry
 * and wires the close, play/pause, mute and record-picker buttons. Player events start and stop a
 * TimerTaskManager that polls the player position into the seek bar, and the seek bar's change
 * listener moves and rewrites the time label. setRecordList must be given a non-null, non-empty
 * list before build(), because the queue loop iterates it and get(0) reads its first element.
 */
package com.bribetia.android.phone.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.apkfuns.logutils.LogUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lzx.musiclibrary.aidl.listener.OnPlayerEventListener;
import com.lzx.musiclibrary.aidl.model.SongInfo;
import com.lzx.musiclibrary.manager.MusicManager;
import com.lzx.musiclibrary.manager.TimerTaskManager;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.ui.data.CallRecord;
import com.bribetia.android.phone.util.TimeUtil;
import com.bribetia.android.phone.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dialog that also keeps a reference to its content view, which the builder sets to the inflated
 * layout.
 */
public class VoiceDialog extends Dialog {

    private View view;

    public VoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * The builder also receives player events. It registers itself while building and removes
     * itself on close, and its callbacks use views that are bound only at that point.
     */
    public static class Builder implements OnPlayerEventListener {
        private Context context;
        private String content;
        private List<CallRecord> callRecordList;
        private CallRecord currentCallRecord;
        private VoiceDialog dialog;

        /**
         * Pixel widths of the time label and seek bar, measured after layout; while viewWidth is
         * still 0 the progress listener skips repositioning the label.
         */
        int viewWidth = 0;
        int seekbarWidth = 0;
        /**
         * Created in createRecordDialog before the builder registers as a player listener, so
         * every player callback below can use it along with the bound views.
         */
        TimerTaskManager manager;
        SeekBar mSeekBar;
        TextView mCurrProgress;
        ImageView startButton;
        /**
         * Playback queue whose indexes match callRecordList, so a list position can be passed
         * straight to playMusicByIndex.
         */
        private List<SongInfo> mSongInfoList;
        private View layout;
        /**
         * Index of the selected record in both callRecordList and the player queue; it is shown to
         * the user 1-based.
         */
        private int currentRecordItem = 0;


        /**
         * Inflates the layout once; its child views are looked up later, when build() runs.
         */
        public Builder(Context context) {
            this.context = context;
            dialog = new VoiceDialog(context, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.dialog_voice_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public Builder setContentText(String content) {
            this.content = content;
            return this;
        }

        public Builder setRecordList(List<CallRecord> recordList) {
            this.callRecordList = recordList;
            return this;
        }

        /**
         * Starts playback right away and returns the dialog created in the constructor; the caller
         * is responsible for showing it.
         */
        public VoiceDialog build() {
            return createRecordDialog();
        }

        /**
         * Stops polling and sets the seek bar range to the new track's duration; polling resumes
         * only when onPlayerStart fires.
         */
        @Override
        public void onMusicSwitch(SongInfo music) {
            manager.stopSeekBarUpdate();
            mSeekBar.setMax((int) music.getDuration());
        }

        @Override
        public void onPlayerStart() {
            LogUtils.d("开始播放");
            manager.scheduleSeekBarUpdate();
        }

        @Override
        public void onPlayerPause() {
            LogUtils.d("播放暂停");
            manager.stopSeekBarUpdate();
        }

        /**
         * The bar is reset to 0, but onProgressChanged returns early for progress 0, so the time
         * label keeps its last text.
         */
        @Override
        public void onPlayCompletion(SongInfo music) {
            manager.stopSeekBarUpdate();
            mSeekBar.setProgress(0);
        }

        @Override
        public void onPlayerStop() {
            LogUtils.d("播放停止");
            manager.stopSeekBarUpdate();
        }

        /**
         * The Handler uses the looper of the thread delivering this callback, so the seek bar and
         * label are reset after the callback returns.
         */
        @Override
        public void onError(String errorMsg) {
            LogUtils.d("播放出错 " + errorMsg);
            manager.stopSeekBarUpdate();
            Handler handler = new Handler();
            handler.post(() -> {
                mSeekBar.setProgress(0);
                mCurrProgress.setText("播放失败");
            });
        }

        /**
         * When loading is reported as true, the play button is enabled and the seek bar range is
         * taken from the player's current duration; otherwise the label shows the loading text.
         */
        @Override
        public void onAsyncLoading(boolean isAsyncLoading) {
            LogUtils.d("播放 loading " + isAsyncLoading);
            if (isAsyncLoading) {
                startButton.setEnabled(true);
                mSeekBar.setMax(MusicManager.get().getDuration());
            } else {
                Handler handler = new Handler();
                handler.post(() -> {
                    mCurrProgress.setText("加载中...");
                });
            }
        }

        /**
         * Pauses playback when a call rings and resumes it on idle only if the play button's tag
         * is 1, meaning the user had not paused it.
         */
        private final class CustomPhoneListener extends PhoneStateListener {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        MusicManager.get().pauseMusic();
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        if ("1".equals(startButton.getTag().toString())) {
                            MusicManager.get().resumeMusic();
                        }
                        break;
                }
            }
        }

        /**
         * Binds views and creates the timer manager before registering for player events, then
         * builds the queue and starts playback, and finally wires the buttons that rely on that
         * state.
         */
        private VoiceDialog createRecordDialog() {
            manager = new TimerTaskManager();
            mSeekBar = layout.findViewById(R.id.dialog_record_select);
            mCurrProgress = layout.findViewById(R.id.dialog_record_time);
            startButton = layout.findViewById(R.id.dialog_record_play);
            MusicManager.get().addPlayerEventListener(this);
            // Formats a millisecond count as minutes and seconds; UTC keeps the device's time zone
            // offset out of it, so 83000 ms gives "01:23".
            SimpleDateFormat sDateFormat = new SimpleDateFormat("mm:ss");
            sDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int halfViewWidth = viewWidth / 2;
                    int maxProgress = mSeekBar.getMax();
                    // Zero max or zero label width would leave nothing to scale against, and
                    // progress 0 leaves the initial loading text in place.
                    if (maxProgress == 0 || halfViewWidth == 0|| progress == 0) {
                        return;
                    }
                    // The label slides across the track's width minus its own. For example, with a
                    // 600 px bar, a 100 px label, progress 30000 and max 60000, it moves (500 ×
                    // 30000) / 60000 = 250 px. The product is an int, so it stays exact only while
                    // (seekbarWidth − viewWidth) × progress fits below Integer.MAX_VALUE.
                    int curTranslationX = (seekbarWidth - viewWidth) * progress / maxProgress;
                    mCurrProgress.setTranslationX(curTranslationX);
                    mCurrProgress.setText(sDateFormat.format(progress) + "/" +
                            sDateFormat.format(maxProgress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeks once, when the finger is lifted, rather than on every drag step.
                    MusicManager.get().seekTo(seekBar.getProgress());
                }
            });
            // Posted so the reset runs after the current setup finishes on this thread's looper.
            Handler handler = new Handler();
            handler.post(() -> {
                mSeekBar.setProgress(0);
                mCurrProgress.setText("加载中...");
            });
            // 因为进度条的进度变化是通过定时任务不断更新的，所以停止播放、播放暂停、播放完成三种状态下要停止这个任务
            manager.setUpdateProgressTask(() -> {
                long progress = MusicManager.get().getProgress();
                mSeekBar.setProgress((int) progress);
                mSeekBar.setSecondaryProgress((int) MusicManager.get().getBufferedPosition());
            });
            mCurrProgress.post(() -> {
                viewWidth = mCurrProgress.getWidth();
                seekbarWidth = mSeekBar.getWidth();
            });//获取view,seekbar宽度，用于动态设置view位置

            mSongInfoList = new ArrayList<>();
            // Playback starts at the first record, matching currentCallRecord and
            // currentRecordItem, which are both 0.
            int clickItemIndex = 0;
            for (CallRecord record : callRecordList) {
                SongInfo info = new SongInfo();
                info.setSongId(String.valueOf(record.getId()));
                info.setSongUrl(record.getVoiceUrl());
                // The song name is the record's creation date, formatted by hutool's DateUtil.
                info.setSongName(DateUtil.formatDate(record.getCreateTime()));
                mSongInfoList.add(info);
            }
            currentCallRecord = callRecordList.get(0);
            // Play button tag convention: 1 shows icon_record_play while playing, and 0 shows
            // icon_record_play_c while paused.
            startButton.setTag(1);
            startButton.setImageResource(R.mipmap.icon_record_play);
            MusicManager.get().playMusic(mSongInfoList, clickItemIndex);
            MusicManager.get().setPlayMode(1);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // OFFHOOK is not handled, so playback paused on ringing stays paused through the call
            // and resumes once the line is idle, unless the button shows it paused.
            CustomPhoneListener phoneListener = new CustomPhoneListener();
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

            // The content text is optional; without it the layout's own text stays.
            if (content != null) {
                TextView contentView = layout.findViewById(R.id.dialog_record_content);
                contentView.setText(content);
            }
            // Guards against a null first element in the record list.
            if (currentCallRecord != null) {
                TextView createTimeView = layout.findViewById(R.id.dialog_record_create_time);
                createTimeView.setText(TimeUtil.toStringYMDHMS(currentCallRecord.getCreateTime().getTime()));
                ((TextView)layout.findViewById(R.id.dialog_record_more_text)).setText((currentRecordItem + 1) + "");
            }
            layout.findViewById(R.id.dialog_record_close).setOnClickListener(view -> {
                // Playback is stopped and the listeners released before dismissing so neither audio
                // nor callbacks outlive the dialog.
                MusicManager.get().stopMusic();
                MusicManager.get().removePlayerEventListener(this);
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                dialog.dismiss();
            });
            layout.findViewById(R.id.dialog_record_play).setOnClickListener((view) -> {
                // Reads the Integer tag as a string and parses it; only 0 and 1 are handled, and
                // any other value does nothing.
                int currentTag = Integer.parseInt(layout.findViewById(R.id.dialog_record_play).getTag().toString());
                switch (currentTag) {
                    case 0:
                        // A record with no voice URL is not played, and the button stays in the
                        // paused state.
                        if (StrUtil.isEmpty(currentCallRecord.getVoiceUrl())) {
                            ToastUtils.showShortToast("该条录音正在处理，请稍后再试");
                            return;
                        }
                        ((ImageView) layout.findViewById(R.id.dialog_record_play)).setImageResource(R.mipmap.icon_record_play);
                        layout.findViewById(R.id.dialog_record_play).setTag(1);
                        // Plays by index from the queue built at startup, which stays in the same
                        // order as callRecordList.
                        MusicManager.get().playMusicByIndex(currentRecordItem);
                        break;
                    case 1:
                        ((ImageView) layout.findViewById(R.id.dialog_record_play)).setImageResource(R.mipmap.icon_record_play_c);
                        layout.findViewById(R.id.dialog_record_play).setTag(0);
                        MusicManager.get().pauseMusic();
                        break;
                }
            });
            layout.findViewById(R.id.dialog_record_voice).setOnClickListener((view) -> {
                // The mute button's first tag comes from the layout, not from this code; 0 means
                // sound on and 1 means muted, and the volume is set to 0 or 1 to match.
                int currentTag = Integer.parseInt(layout.findViewById(R.id.dialog_record_voice).getTag().toString());
                switch (currentTag) {
                    case 0:
                        ((ImageView) layout.findViewById(R.id.dialog_record_voice)).setImageResource(R.mipmap.icon_record_voice_c);
                        layout.findViewById(R.id.dialog_record_voice).setTag(1);
                        MusicManager.get().setVolume(0);
                        break;
                    case 1:
                        ((ImageView) layout.findViewById(R.id.dialog_record_voice)).setImageResource(R.mipmap.icon_record_voice);
                        layout.findViewById(R.id.dialog_record_voice).setTag(0);
                        MusicManager.get().setVolume(1);
                        break;
                }
            });

            // Picker labels are built once at build time in list order, so the picker position
            // maps directly onto callRecordList and the player queue.
            List<String> list = new ArrayList<>();
            for (CallRecord record : callRecordList) {
                list.add(TimeUtil.toStringYMDHMS(record.getCreateTime().getTime()));
            }
            layout.findViewById(R.id.dialog_record_more).setOnClickListener((view) -> {
                // Returns without building the picker if the record list is null or empty.
                if (callRecordList == null || callRecordList.isEmpty()) {
                    return;
                }
                OptionsPickerView pvOptions = new OptionsPickerBuilder(context,
                        (options1, options2, options3,v) -> {
                            //返回的分别是三个级别的选中位置
                            currentRecordItem = options1;
                            currentCallRecord = callRecordList.get(options1);
                            // Picking a record first resets the play button to the paused state.
                            // Playback starts below, with the button set playing, only if that
                            // record has a URL.
                            layout.findViewById(R.id.dialog_record_play).setTag(0);
                            ((ImageView) layout.findViewById(R.id.dialog_record_play)).setImageResource(R.mipmap.icon_record_play_c);
                            ((TextView)layout.findViewById(R.id.dialog_record_create_time)).setText(TimeUtil.toStringYMDHMS(currentCallRecord.getCreateTime().getTime()));
                            ((TextView)layout.findViewById(R.id.dialog_record_more_text)).setText(String.format(Locale.CHINA, "%d", currentRecordItem + 1));
                            if (StrUtil.isEmpty(currentCallRecord.getVoiceUrl())) {
                                ToastUtils.showShortToast("该条录音正在处理，请稍后再试");
                                return;
                            }
                            ((ImageView) layout.findViewById(R.id.dialog_record_play)).setImageResource(R.mipmap.icon_record_play);
                            layout.findViewById(R.id.dialog_record_play).setTag(1);
                            // options1 is the picker's first-level position, which is the same
                            // index in the player queue.
                            MusicManager.get().playMusicByIndex(options1);
                        })
                        .setOutSideCancelable(false)
                        .setSelectOptions(currentRecordItem)
                        .isDialog(true)
                        .build();

                pvOptions.setPicker(list);
                pvOptions.show();
            });
            // Setting the same layout as content view again replaces the copy added in the
            // constructor, so it is attached only once.
            dialog.setContentView(layout);
            // Not cancelable, so back or outside taps cannot dismiss it; only the close button
            // does, which also runs the teardown that stops playback and drops the listeners.
            dialog.setCancelable(false);
            // Stores the layout so callers can reach the dialog's views through getView().
            dialog.setView(layout);
            return dialog;
        }

    }
}
