package com.lordatra.reachall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lordatra.reachall.R;

/**
 * Invites friends: its button hands the invitation text to Android's share sheet.
 */
public class ShareScreen extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_invite_text));
                startActivity(Intent.createChooser(send, getString(R.string.share_title)));
            }
        });
    }
}
