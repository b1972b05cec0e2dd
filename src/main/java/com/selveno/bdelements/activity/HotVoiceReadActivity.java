/*
 * Shows one article at a time and speaks it with the platform TextToSpeech, walking forward
 * through the list passed in the intent. launchAt puts the list and start index into the intent;
 * initViews reads them, shows the start item and creates the engine, whose init callback starts
 * the first reading. Each finished utterance calls next() on the UI thread, which shows and reads
 * the following item, so position is the cursor that show, read and next all share. onDestroy
 * stops and shuts down the engine.
 */
package com.selveno.bdelements.activity;

import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.DigitalServices;

import java.util.ArrayList;
import java.util.Locale;

import statusbar.StatusBarUtil;

/**
 * 热门播报：从所选的一条起依次朗读数字服务稿件（标题与正文），读完一条接着读下一条。
 */
public class HotVoiceReadActivity extends BaseActivity {

    public ImageView backButton;
    public TextView titleView;
    public TextView contentView;
    public ArrayList<DigitalServices> items;
    public int position;
    public TextToSpeech speech;

    /**
     * Starts the reading from the first item.
     */
    public static void launch(Context context, ArrayList<DigitalServices> items) {
        launchAt(context, items, 0);
    }

    /**
     * position must be a valid index into items, because show() passes it unchanged to items.get.
     */
    public static void launchAt(Context context, ArrayList<DigitalServices> items, int position) {
        Intent intent = new Intent(context, HotVoiceReadActivity.class);
        intent.putParcelableArrayListExtra("items", items);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_hot_voice_read);
        StatusBarUtil.setTransparent(this);
        backButton = findViewById(R.id.hot_voice_read_back);
        titleView = findViewById(R.id.hot_voice_read_title);
        contentView = findViewById(R.id.hot_voice_read_content);
    }

    @Override
    public void initViews() {
        items = getIntent().getParcelableArrayListExtra("items");
        // A missing extra gives 0, the first item.
        position = getIntent().getIntExtra("position", 0);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Finishing here returns before the engine is created, so speech stays null, which
        // onDestroy checks.
        if (items == null || items.isEmpty()) {
            finish();
            return;
        }
        show();
        // Reading can start only once the engine reports SUCCESS; on any other status the text
        // stays on screen but nothing is spoken.
        speech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // The language is set before the first speak so the Chinese text gets a
                    // Chinese voice.
                    speech.setLanguage(Locale.CHINA);
                    read();
                }
            }
        });
        // Utterance callbacks may arrive off the UI thread, hence runOnUiThread before next()
        // touches the views. onError is empty, so an utterance that fails does not advance to the
        // next item.
        speech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        next();
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
            }
        });
    }

    public final void show() {
        DigitalServices item = items.get(position);
        titleView.setText(item.getArticleTitle());
        contentView.setText(item.getArticleContent());
    }

    public final void read() {
        DigitalServices item = items.get(position);
        // QUEUE_FLUSH drops anything still queued or speaking, and the item's id is the utterance
        // id that the listener callbacks receive.
        speech.speak(item.getArticleTitle() + "。" + item.getArticleContent(), TextToSpeech.QUEUE_FLUSH, null, item.getId());
    }

    /**
     * After the last item the reading stops.
     */
    public final void next() {
        // With 3 items, next() at position 2 returns because 2 >= 2, so reading ends on the last
        // item; isFinishing stops an onDone that lands after the screen was closed.
        if (isFinishing() || position >= items.size() - 1) return;
        position++;
        show();
        read();
    }

    @Override
    public void checkLogin() {
    }

    @Override
    public void onDestroy() {
        // Stopping before shutdown ends any speech in progress, so no onDone reaches a destroyed
        // activity.
        if (speech != null) {
            speech.stop();
            speech.shutdown();
        }
        super.onDestroy();
    }
}
