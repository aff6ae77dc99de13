package com.bribetia.android.phone.aai;

import cn.hutool.crypto.SecureUtil;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.bribetia.android.phone.aai.constant.EngineModelType;
import com.bribetia.android.phone.aai.constant.HttpParameterConstant;
import com.bribetia.android.phone.aai.constant.ServerConst;
import com.bribetia.android.phone.aai.data.TxCloudConfig;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.msg.SubmitKeyword;
import com.bribetia.android.phone.ui.data.AlarmKeyword;
import com.bribetia.android.phone.util.PropertiesUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Watches a call recording for alarm keywords while it is being written. Every second it posts
 * the bytes added to the WAV file since the last read, in chunks of at most MAX_CHUNK (the first
 * starts with the WAV header), to the real-time speech service at "http://" + asrHost setting +
 * "/asr/v1/" + app id, as one voice_id with rising seq, signed with the TxCloudConfig keys. Each
 * reply's "text" (the text recognised so far) is matched against the keywords; keywords found for
 * the first time are posted on EventBus as a SubmitKeyword. stopCheck(true) sends what is left,
 * the last chunk with end=1.
 */
public class KeyWordChecking implements Runnable {

    private static final long INTERVAL_MS = 1000;
    /** Two seconds of 8 kHz 16-bit mono audio. */
    private static final int MAX_CHUNK = 32000;

    private final List<AlarmKeyword> keywords;
    private final String wavPath;
    private final String callNO;
    private final String voiceId = UUID.randomUUID().toString().replace("-", "");
    private final Set<String> reported = new HashSet<>();
    private volatile boolean running = true;
    private volatile boolean sendLast;
    private long offset;
    private int seq;

    public KeyWordChecking(List<AlarmKeyword> keywords, String wavPath, String callNO) {
        this.keywords = keywords;
        this.wavPath = wavPath;
        this.callNO = callNO;
    }

    /**
     * Ends the loop; with sendLast the remaining audio goes out first, the last chunk with end=1.
     */
    public void stopCheck(boolean sendLast) {
        this.sendLast = sendLast;
        running = false;
        synchronized (this) {
            notifyAll();
        }
    }

    @Override
    public void run() {
        TxCloudConfig config = APP.getInstance().getTxCloudConfig();
        if (config == null || config.getTX_CLOUD_APP_ID() == null || config.getTX_CLOUD_SECRET_ID() == null
                || config.getTX_CLOUD_SECRET_KEY() == null || keywords == null || keywords.isEmpty()) {
            LogUtils.w("关键词检测未启动：无识别配置或无关键词");
            return;
        }
        try {
            while (running) {
                synchronized (this) {
                    wait(INTERVAL_MS);
                }
                byte[] chunk;
                while (running && (chunk = readChunk()).length > 0) {
                    send(config, chunk, false);
                }
            }
            if (sendLast) {
                byte[] chunk;
                do {
                    chunk = readChunk();
                    send(config, chunk, chunk.length < MAX_CHUNK);
                } while (chunk.length == MAX_CHUNK);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /** Up to MAX_CHUNK bytes written since the last read; none while the file does not exist. */
    private byte[] readChunk() throws Exception {
        File file = new File(wavPath);
        if (!file.exists()) return new byte[0];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            int size = (int) Math.min(MAX_CHUNK, Math.max(0, raf.length() - offset));
            byte[] chunk = new byte[size];
            raf.seek(offset);
            raf.readFully(chunk);
            offset += size;
            return chunk;
        }
    }

    private void send(TxCloudConfig config, byte[] chunk, boolean end) throws Exception {
        String host = PropertiesUtil.getValue("asrHost");
        String path = ServerConst.AUDIO_RECOGNIZE_SERVER_FLAG + config.getTX_CLOUD_APP_ID();
        long now = System.currentTimeMillis() / 1000;
        Map<String, String> query = new TreeMap<>();
        query.put(HttpParameterConstant.PROJECT_ID, "0");
        query.put(HttpParameterConstant.SUB_SERVICE_TYPE, "1");
        query.put(HttpParameterConstant.ENGINE_MODEL_TYPE, EngineModelType.EngineModelType8K.getType());
        query.put(HttpParameterConstant.RES_TYPE, "1");
        query.put(HttpParameterConstant.RESULT_TEXT_FORMAT, "0");
        query.put(HttpParameterConstant.VOICE_FORMAT, "1");
        query.put(HttpParameterConstant.NEEDVAD, "1");
        query.put(HttpParameterConstant.SOURCE_TYPE, "0");
        query.put(HttpParameterConstant.TIMEOUT, "5000");
        query.put(HttpParameterConstant.VOICE_ID, voiceId);
        query.put(HttpParameterConstant.SEQ, String.valueOf(seq++));
        query.put(HttpParameterConstant.END, end ? "1" : "0");
        query.put(HttpParameterConstant.SECRET_ID, config.getTX_CLOUD_SECRET_ID());
        query.put(HttpParameterConstant.TIMESTAMP, String.valueOf(now));
        query.put(HttpParameterConstant.EXPIRED, String.valueOf(now + 3600));
        query.put(HttpParameterConstant.NONCE, String.valueOf(new Random().nextInt(1000000)));
        // Signature: Base64 of HMAC-SHA1 with the secret key over "POST" + host + path + "?" +
        // the query sorted by name, unencoded, joined "k=v&k=v".
        StringBuilder plain = new StringBuilder("POST").append(host).append(path).append('?');
        for (Map.Entry<String, String> e : query.entrySet()) {
            plain.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        plain.setLength(plain.length() - 1);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", SecureUtil.hmacSha1(config.getTX_CLOUD_SECRET_KEY()).digestBase64(plain.toString(), false));
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), chunk);
        ResponseBody reply = ApiManager.getApi()
                .reqPost(ServerConst.HTTP_PROTOCOL + host + path, query, headers, body).execute().body();
        if (reply == null) return;
        JSONObject json = JSONObject.parseObject(reply.string());
        if (json != null && json.getIntValue(HttpParameterConstant.CODE) == 0) {
            match(json.getString(HttpParameterConstant.TEXT));
        } else {
            LogUtils.w("语音识别失败 %s", json);
        }
    }

    private void match(String text) {
        if (text == null || text.isEmpty()) return;
        List<String> hits = new ArrayList<>();
        for (AlarmKeyword keyword : keywords) {
            String word = keyword.getKeyword();
            if (word != null && !word.isEmpty() && text.contains(word) && reported.add(word)) {
                hits.add(word);
            }
        }
        if (hits.isEmpty()) return;
        SubmitKeyword submit = new SubmitKeyword();
        submit.setPreCallNo(callNO);
        submit.setContent(text);
        submit.setHits(String.join(",", hits));
        EventBus.getDefault().post(submit);
    }
}
